// Stand-in for ads.AdsManager, the app's missing ad/player manager, which GuerisoComba starts with the book
// number on a tap on the title and stops when the screen pauses or closes. It is not rebuilt here: this
// stand-in does nothing but log.
package ads;

import android.content.Context;
import android.util.Log;

public class AdsManager {

    public static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    public void start(Context context, int bookNumber) {
        Log.i("AdsManager", "start " + bookNumber);
    }

    public void stop() {
        Log.i("AdsManager", "stop");
    }
}
