// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK), which is not served here.
package com.google.android.gms.ads;

/**
 * Why an ad failed to load: the SDK's error code and message.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
