/*
 * Drives the notification-settings screen AlarmMan under Robolectric and checks that each checkbox
 * and frequency spinner arms or cancels a repeating alarm in the shadow AlarmManager and records
 * its choice in the default shared preferences. open() starts the activity with the extras the
 * drawer passes and drains the main looper, so posted work has run before any assertion. alarms()
 * exposes what has been scheduled. The tests also cover re-arming from saved preferences when the
 * screen opens, and the clear button resetting the stored transfer day and the stored offers.
 */
package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The notification settings: each check's alarm follows its checkbox and frequency, and the saved settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmManTest {

    /**
     * Application context shared by the screen and the test, so alarms and preferences seen here
     * are the ones the screen wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Same default preference store in which the screen saves keys such as ofertas_saved,
     * frec_saved_c and frec_saved_s; tests seed it before open() and read it afterwards.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Opens the screen as Panel's drawer does. */
    private static AlarmMan open() {
        // Same extras as the drawer sends; tipo_accion 0 opens the screen in its plain settings
        // mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmMan.class).putExtra("ID_user", "11").putExtra("USUARIO", "ana")
                .putExtra("PASSWORD", "ana123").putExtra("LIGA", "LaLiga Beta").putExtra("tipo_accion", 0);
        AlarmMan screen = Robolectric.buildActivity(AlarmMan.class, intent).setup().get();
        // Without draining the looper, posted snackbars and alarm scheduling would not yet be
        // visible to the assertions.
        idle();
        return screen;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper up to the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        // The shadow records every set or cancelled alarm, giving getScheduledAlarms and
        // peekNextScheduledAlarm.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theOffersCheckRunsAtOnceAndRepeatsAtTheChosenFrequencyUntilTurnedOff() {
        AlarmMan screen = open();
        CheckBox offers = screen.findViewById(R.id.CheckOfertas);
        Spinner frequency = screen.findViewById(R.id.spinnerOfertas);
        // The first click yields the general-deactivated message and leaves nothing scheduled; the
        // offers alarm appears only once a frequency is chosen below.
        offers.performClick();
        assertEquals(app.getString(R.string.notify_general_desactivated), snackbar(screen, app.getString(R.string.notify_general_desactivated)));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // Taken before the selection so the trigger check below can show the first run is due
        // almost at once, within 60 s of this moment.
        long now = System.currentTimeMillis();
        // Position 2 is the "2 horas" entry, as the interval 2 * 3600 * 1000 = 7,200,000 ms and
        // the saved frec_saved_c value confirm.
        frequency.setSelection(2);
        idle();
        assertEquals(app.getString(R.string.notify_ofert_enabled), snackbar(screen, app.getString(R.string.notify_ofert_enabled)));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(2 * 3600 * 1000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() - now < 60000);
        // TIPO_ACCION 0 in the pending intent is what the offers alarm carries; -1 would mean the
        // extra is missing.
        assertEquals(0, shadowOf(alarm.operation).getSavedIntent().getIntExtra("TIPO_ACCION", -1));
        assertTrue(prefs.getBoolean("ofertas_saved", false));
        assertEquals("2 horas", prefs.getString("frec_saved_c", ""));
        // checkNotify(app, 1012) follows the offers checkbox here: true while it is armed, false
        // after the second click cancels it.
        assertTrue(AlarmMan.checkNotify(app, 1012));
        offers.performClick();
        assertEquals(app.getString(R.string.notify_ofert_ondisabled), snackbar(screen, app.getString(R.string.notify_ofert_ondisabled)));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean("ofertas_saved", true));
        assertFalse(AlarmMan.checkNotify(app, 1012));
    }

    @Test
    public void reopeningArmsTheSavedChecksWithoutAMessage() {
        // Transfers and stats are saved as on, with stats every 12 hours; transfers has no saved
        // frequency, so the screen uses its own default.
        prefs.edit().putBoolean("fichajes_saved", true).putBoolean("stats_saved", true).putString("frec_saved_s", "12 horas").commit();
        AlarmMan screen = open();
        assertTrue(((CheckBox) screen.findViewById(R.id.CheckFichajes)).isChecked());
        assertEquals("12 horas", ((Spinner) screen.findViewById(R.id.spinnerStats)).getSelectedItem());
        // Restoring saved choices must not raise any snackbar.
        assertEquals(null, snackbar(screen, null));
        assertEquals(2, alarms().getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            int action = shadowOf(alarm.operation).getSavedIntent().getIntExtra("TIPO_ACCION", -1);
            // The alarm whose intent carries TIPO_ACCION 1 repeats hourly (3,600,000 ms); the
            // other repeats at the saved 12 hours (43,200,000 ms).
            assertEquals(action == 1 ? 3600000 : 12 * 3600000, alarm.getIntervalMs());
        }
        assertTrue(AlarmMan.checkNotify(app, 1010));
        assertTrue(AlarmMan.checkNotify(app, 1011));
        assertFalse(AlarmMan.checkNotify(app, 1012));
    }

    @Test
    public void clearingForgetsTheNotifiedOffersAndTheDayOfTheLastTransfers() {
        // A non-zero day is seeded so the reset to 0 can be told apart from an untouched value.
        prefs.edit().putInt("lastTransferNotify", 200).commit();
        // One offer row keyed "k1" in the ofertasRX table, which the clear button must delete.
        OfferDbHelper.insertOffer(app, "ofertasRX", "Koke Tena", "ana", "Luis", "1", "01/10 10:00", "Pendiente", "k1");
        AlarmMan screen = open();
        screen.findViewById(R.id.clear_cache).performClick();
        assertEquals(0, prefs.getInt("lastTransferNotify", -1));
        assertFalse(OfferDbHelper.recordExists(app, "ofertasRX", "k1"));
    }
}
