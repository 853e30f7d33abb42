// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, not rebuilt here): an empty
// request built by its Builder.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
