/*
 * Starts the PreferencesFromXml settings screen and checks its title. It also checks that each of
 * six preference keys resolves, which holds only if the preference XML the screen loads declares
 * them all.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFromXmlTest {

    @SuppressWarnings("deprecation")
    @Test
    public void settingsScreenShowsThePreferencesOfTheXml() {
        PreferenceActivity activity = Robolectric.setupActivity(PreferencesFromXml.class);
        assertEquals("Ajustes", activity.getTitle().toString());
        // findPreference gives null for an undeclared key, so the key is used as the failure
        // message.
        for (String key : new String[] {"stats_saved", "frec_saved_s", "fichajes_saved", "ofertas_saved", "frec_saved_c", "prefUpdates"}) {
            assertNotNull(key, activity.findPreference(key));
        }
    }
}
