/*
 * Groups integer constants identifying raw resources under a class that cannot be instantiated.
 */
package com.zalnolix.comuniapp;

public final class R$raw {

    /**
     * Private so only the static constants are used.
     */
    private R$raw() {
    }
    public static final int changelog = 2131820544;
    public static final int com_android_billingclient_heterodyne_info = 2131820545;
    public static final int com_android_billingclient_registration_info = 2131820546;
}
