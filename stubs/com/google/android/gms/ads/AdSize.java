// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not rebuilt here): a width and
// height in dp, with the BANNER size AppHelper.getAdSize returns.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
