package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError: why an AdView could not load its ad. */
public class LoadAdError {

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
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
        return "LoadAdError{code=" + code + ", message='" + message + "'}";
    }
}
