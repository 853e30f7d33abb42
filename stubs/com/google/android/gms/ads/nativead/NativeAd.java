// Stand-in for com.google.android.gms.ads.nativead.NativeAd (Google Mobile Ads SDK, not rebuilt here): the
// loaded native ad. The stand-in loader never delivers one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
