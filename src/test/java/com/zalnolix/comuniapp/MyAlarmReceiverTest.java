/*
 * Drives MyAlarmReceiver the way an alarm or a boot broadcast would, then checks what it leaves
 * behind: notifications, the stored day and offers, the local bid records and the rearmed alarms.
 * Each test starts GameServer and saves two accounts, one per league kind. Bids or accepted offers
 * are then set up through ComuniappApi before the receiver is fired. fire runs onReceive in its
 * own thread group so the threads the receiver spawns can be found and joined before the asserts.
 * clockAt moves the JVM's default zone, and restoreZone puts it back after every test.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The alarm jobs over every saved account: offers received, today's transfers, boot. */
@RunWith(RobolectricTestRunner.class)
public class MyAlarmReceiverTest {

    /**
     * API is the league that ComuniappApi reaches with loginForToken and manageOffer; WEB is the
     * one it reaches with login and page fetches.
     */
    private static final String API = "LaLiga Beta", WEB = "Liga BBVA";
    private Application app;
    private NotificationManager notifications;
    /**
     * Captured when the instance is built, before any clockAt call, so restoreZone can put back
     * the zone the run began with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The accounts are stored under numbered keys 1 and 2, with CuentasCreadas giving their
        // count; marta (id 13) is in the API league and juan (id 23) in the web one. commit writes
        // synchronously, so the receiver sees them on its first read.
        app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putInt("CuentasCreadas", 2)
                .putString("User1", "marta").putString("Pass1", "marta123").putString("Liga1", API).putString("ID1", "13")
                .putString("User2", "juan").putString("Pass2", "juan123").putString("Liga2", WEB).putString("ID2", "23").commit();
    }

    @After
    public void restoreZone() {
        // clockAt changes the zone for the whole JVM; without this, a later test would read dates
        // in a shifted zone.
        TimeZone.setDefault(zone);
    }

    /** Delivers the alarm as AlarmMan's PendingIntent does and waits for its job, cutting the job's wait short. */
    private void fire(Intent intent) throws Exception {
        // A thread created inside this group joins it by default, so the threads the receiver
        // starts, and the threads those start, land here.
        ThreadGroup jobs = new ThreadGroup("alarm");
        Thread caller = new Thread(jobs, () -> new MyAlarmReceiver().onReceive(app, intent));
        caller.start();
        caller.join();
        // enumerate copies at most four live threads; caller has already ended after join, so what
        // remains are the threads its job started.
        Thread[] started = new Thread[4];
        for (int i = jobs.enumerate(started) - 1; i >= 0; i--) {
            started[i].interrupt();
            // Each join waits at most 60000 ms, one minute per thread, so a job that never ends
            // cannot block the run forever.
            started[i].join(60000);
        }
    }

    private void fire(int action) throws Exception {
        fire(new Intent(app, MyAlarmReceiver.class).putExtra("TIPO_ACCION", action));
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into the string "null", so the contains asserts fail
        // with a message rather than a NullPointerException.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Bids of luis and rosa on this player of marta (API) and juan (web) at this price; returns the two offer ids. */
    private static String[] bidOnMartaAndJuan(String playerId, String name, String price) throws Exception {
        ComuniappApi api = ComuniappApi.getInstance();
        String luis = UiHelper.extractSessionId(api.loginForToken("luis", "luis123", API));
        // Action 0 of manageOffer places luis's bid, and the offer id is read from the first
        // element of the response array; "12" sits in the slot that takes marta's id 13 when she
        // accepts later.
        String apiOffer = new JSONObject(ComuniappApi.manageOffer(0, "77", "12", API, luis, playerId, price, null))
                .getJSONArray("response").getJSONObject(0).getString("offerid");
        // Index 0 holds the API offer id and index 1 the web choice id, in the order the transfers
        // test passes them on.
        return new String[] {apiOffer, webBidOnJuan("rosa", "Rosa2024", playerId, name, price)};
    }

    /** A web bid of this user on this player of juan at this price; returns the choice id of juan's offer, with juan logged in. */
    private static String webBidOnJuan(String login, String pass, String playerId, String name, String price) {
        ComuniappApi api = ComuniappApi.getInstance();
        api.login(login, pass, WEB);
        api.makeOffer("5", playerId, price, WEB);
        api.login("juan", "juan123", WEB);
        String choices = ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("id_ofertas", WEB), "juan", "juan123", WEB);
        // The whole page is replaced by the number inside choice[...] of the accept input whose
        // row names this player; the greedy leading .* makes the last such row in the page win. If
        // no row matches, replaceAll leaves the page text unchanged.
        return choices.replaceAll("(?s).*choice\\[(\\d+)\\]\" value=\"accept\" /><input[^>]*></td><td align=\"left\">" + name + ".*", "$1");
    }

    @Test
    public void newOffersAreNotifiedOnceAndOpenTheMarket() throws Exception {
        // The price 4300017 must show as "4.300.017 €", with thousands split by dots.
        bidOnMartaAndJuan("135", "Jorge Salas", "4300017");
        fire(0);
        // Both accounts' new offers are gathered in one notification, id 9013, with a section
        // headed " · user" for each.
        Notification n = shadowOf(notifications).getNotification(9013);
        assertEquals("Ofertas recibidas", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(text(n), text(n).contains(" · marta\nJorge Salas: 4.300.017 € (Luis)"));
        assertTrue(text(n), text(n).contains(" · juan\nJorge Salas: 4.300.017 € (Rosa)"));
        // The tap intent carries the name and league of juan, the second saved account.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Mercado.class.getName(), tap.getComponent().getClassName());
        assertEquals("juan", tap.getStringExtra("USUARIO"));
        assertEquals(WEB, tap.getStringExtra("LIGA"));
        // The offers are stored: the next run tells of nothing new.
        notifications.cancelAll();
        // With the shade cleared by cancelAll, a null here means nothing was posted again, not
        // that an old notice was left.
        fire(0);
        assertNull(shadowOf(notifications).getNotification(9013));
    }

    /** Sets the clock's zone to one that shares the server's date, at an hour from hourFrom to hourTo there. */
    private static void clockAt(int hourFrom, int hourTo) {
        ZonedDateTime madrid = ZonedDateTime.now(ZoneId.of("Europe/Madrid"));
        // target clamps Madrid's current hour into hourFrom..hourTo.
        int hour = madrid.getHour(), target = Math.max(hourFrom, Math.min(hourTo, hour));
        // The offset is Madrid's plus the hour difference, so the local clock shows the target
        // hour with Madrid's date and minutes. For example, at 20:40 in Madrid on +02:00,
        // clockAt(6, 18) gives target 18 and offset +00:00, and the device reads 18:40 on the same
        // day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(madrid.getOffset().getTotalSeconds() + 3600 * (target - hour))));
    }

    @Test
    public void todaysTransfersAreNotifiedOnceADayInDaytimeAndOpenTheList() throws Exception {
        // offers[0] is marta's API offer, accepted next with action 2; offers[1] is juan's web
        // choice, accepted after juan logs in.
        String[] offers = bidOnMartaAndJuan("136", "Koke Tena", "4300023");
        ComuniappApi api = ComuniappApi.getInstance();
        ComuniappApi.manageOffer(2, "77", "13", API, UiHelper.extractSessionId(api.loginForToken("marta", "marta123", API)), null, null, offers[0]);
        api.login("juan", "juan123", WEB);
        ComuniappApi.acceptOffer(offers[1], WEB);
        // At night nothing is looked at.
        int night = ZonedDateTime.now(ZoneId.of("Europe/Madrid")).getHour() < 12 ? 2 : 22;
        // Picking 2 before noon and 22 after it keeps the shift under twelve hours, inside
        // ZoneOffset's range of ±18 hours; choosing 22 at 03:00 in Madrid on +01:00 would need
        // +20:00.
        clockAt(night, night);
        fire(1);
        // Notification 9012 is the one that carries the transfers.
        assertNull(shadowOf(notifications).getNotification(9012));
        clockAt(6, 18);
        // A day stored late last year does not hold back this year's notices.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastTransferNotify", Calendar.getInstance().get(Calendar.DAY_OF_YEAR) + 1).commit();
        fire(1);
        Notification n = shadowOf(notifications).getNotification(9012);
        assertEquals("Últimos fichajes", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Here each account's section header ends in " ·", unlike the headers in the offers
        // notice.
        assertTrue(text(n), text(n).contains(" · marta ·\nKoke Tena cambia por 4.300.023 € de Marta a Luis."));
        assertTrue(text(n), text(n).contains(" · juan ·\nKoke Tena cambia por 4.300.023 € de Juan a Rosa."));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifContent.class.getName(), tap.getComponent().getClassName());
        // The list screen gets the exact notification text in CONTENT and splits it itself, as
        // NotifContentTest shows.
        assertEquals(text(n), tap.getStringExtra("CONTENT"));
        notifications.cancelAll();
        // The first run stored today's day, so a second run on the same day posts nothing.
        fire(1);
        assertNull(shadowOf(notifications).getNotification(9012));
    }

    @Test
    public void aCarriedOutBidIsRecordedWithItsPriceAndShowsAsThePurchasePriceInTheSquad() throws Exception {
        // pepe bids 8100031 on juan's player 128 and juan accepts at once, so the bid is carried
        // out before pepe's account is opened.
        ComuniappApi.acceptOffer(webBidOnJuan("pepe", "pepe123", "128", "César León", "8100031"), WEB);
        // Opening pepe's account logs in and records his carried-out bids; his squad reads them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Panel panel = Robolectric.buildActivity(Panel.class, new Intent(app, Panel.class).putExtra("ID", "21").putExtra("User", "pepe")
                .putExtra("Pass", "pepe123").putExtra("Liga", WEB).putExtra("NumCuenta", "1").putExtra("NombreCuenta", "pepe @ Peña")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored price is already formatted with dots, the same way the squad shows it.
        assertEquals("8.100.031", OfferDbHelper.queryLastValue(app, "pujasTX", "César León", "pepe", new String[] {"Jugador", "Precio"}));
        panel.findViewById(R.id.menuLinLayPlantilla).performClick();
        // Plantilla is built from the very intent Panel started, so it gets the session extras the
        // tile puts in.
        Robolectric.buildActivity(Plantilla.class, shadowOf(panel).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = null;
        // listaJugadores is static; if the player is absent, shown stays null and the assert
        // fails.
        for (Player p : Plantilla.listaJugadores) if (p.getPlayerName().equals("César León")) shown = p.getPriceLabel();
        assertEquals("8.100.031", shown);
    }

    @Test
    public void bootRearmsTheSavedAlarmsAfterOneInterval() throws Exception {
        // Three jobs are switched on; stats use the "4 horas" frequency, and frec_saved_c is set
        // to "Desactivado".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stats_saved", true).putString("frec_saved_s", "4 horas")
                .putBoolean("fichajes_saved", true).putBoolean("ofertas_saved", true).putString("frec_saved_c", "Desactivado").commit();
        long now = System.currentTimeMillis();
        fire(new Intent("android.intent.action.BOOT_COMPLETED"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertTrue(AlarmMan.checkNotify(app, 1011));
        assertTrue(AlarmMan.checkNotify(app, 1010));
        // Each alarm must first go off a full interval after the boot, not at once, and its period
        // must be 14400000 ms (4 h) or 3600000 ms (1 h).
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
            assertTrue(a.getTriggerAtMs() >= now + a.getIntervalMs() && (a.getIntervalMs() == 14400000 || a.getIntervalMs() == 3600000));
    }
}
