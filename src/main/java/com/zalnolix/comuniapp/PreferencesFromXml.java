/*
 * Opens a settings screen built from the preferences XML resource and titled "Ajustes", using the
 * framework's preference activity.
 */
package com.zalnolix.comuniapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class PreferencesFromXml extends PreferenceActivity
{
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        setTitle("Ajustes");
    }
}
