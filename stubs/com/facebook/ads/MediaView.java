// Stand-in for com.facebook.ads.MediaView (Facebook Audience Network SDK, not rebuilt here): the media and
// icon slot of a Facebook native ad; an empty view that shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void destroy() {
    }
}
