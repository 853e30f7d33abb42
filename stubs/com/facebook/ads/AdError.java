// Stand-in for com.facebook.ads.AdError (Facebook Audience Network SDK, not rebuilt here): the error the
// stand-in native ad always reports ("No fill").
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
