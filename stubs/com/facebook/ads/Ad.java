// Stand-in for com.facebook.ads.Ad (Facebook Audience Network SDK, not rebuilt here): the ad handed to the
// listener callbacks.
package com.facebook.ads;

public interface Ad {
}
