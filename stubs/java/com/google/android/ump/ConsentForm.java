package com.google.android.ump;

/** Stand-in for the consent SDK's ConsentForm: only its dismissed listener; the stand-in never needs a form. */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
