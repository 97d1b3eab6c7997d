package com.google.android.ump;

/** Stand-in for the consent SDK's FormError: a code and a message. The stand-in consent never fails, so it makes none. */
public class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
