/*
 * Drives the launcher activity General through Robolectric: start() launches it from the package's
 * launch intent and drains the main looper. Accounts live in the "MisPreferencias" store as
 * numbered keys NombreN, UserN, PassN, LigaN and IDN, counted by CuentasCreadas; seed() writes
 * them, and tests read them back after swipes, drags and additions. Many views are reached through
 * General's static fields (misCuentasList, accountsAdapter, editUser and others), so each
 * assertion reads them after the latest start(). AsyncTask work runs inline, GameServer is started
 * for the tests that log in or compare versions, and tearDown clears the unlimited licence.
 */
package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.android.billingclient.api.StandInStore;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The launcher: start-up, the accounts list and its gestures, the add-account tab, the drawer and the menu. */
@RunWith(RobolectricTestRunner.class)
public class GeneralTest {

    /**
     * Set in setUp, before each test.
     */
    private Context app;
    /**
     * The accounts store General reads and writes, separate from the default preferences the
     * notification settings use.
     */
    private SharedPreferences accounts;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        accounts = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Background work (update check, login) runs at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Clears the purchase anUnlimitedLicenceHidesTheBanner sets, so the next test starts with
        // no licence bought.
        StandInStore.setBought("publi_ilimitada", false);
    }

    /** Starts General as the launcher does. */
    private General start() {
        // Resolves the manifest's launcher activity, which these tests expect to be General.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        General general = Robolectric.buildActivity(General.class, launch).setup().get();
        idle();
        return general;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves accounts as saveAccount does: name "User @ Community", then login, password, league, id. */
    private void seed(String[]... rows) {
        SharedPreferences.Editor editor = accounts.edit();
        // Keys are 1-based: rows[0] is written under Nombre1, User1 and so on.
        for (int n = 1; n <= rows.length; n++) {
            String[] row = rows[n - 1];
            editor.putString("Nombre" + n, row[0]).putString("User" + n, row[1]).putString("Pass" + n, row[2])
                    .putString("Liga" + n, row[3]).putString("ID" + n, row[4]);
        }
        // The count must match the rows written, since General lists that many accounts.
        editor.putInt("CuentasCreadas", rows.length).commit();
    }

    private void seedThree() {
        seed(new String[] {"Ana @ Amigos", "ana", "ana123", "LaLiga Beta", "11"},
                new String[] {"Pepe @ Peña", "pepe", "pepe123", "Liga BBVA", "21"},
                new String[] {"Rosa @ Peña", "rosa", "Rosa2024", "Liga BBVA", "22"});
    }

    private static RecyclerView.ViewHolder row(int position) {
        // A fixed 480×800 layout binds the holders of the visible rows; without it
        // findViewHolderForAdapterPosition returns null.
        General.misCuentasList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        General.misCuentasList.layout(0, 0, 480, 800);
        return General.misCuentasList.findViewHolderForAdapterPosition(position);
    }

    private static String rowText(int position) {
        View item = row(position).itemView;
        // Rebuilds the account name from its two text views joined by " @ ", so "Ana @ Amigos"
        // compares directly with the stored Nombre value.
        return ((TextView) item.findViewById(R.id.cuentaDetalle)).getText() + " @ " + ((TextView) item.findViewById(R.id.idCuenta)).getText();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share and mail actions are wrapped in a chooser; this checks the wrapper and returns the
        // intent inside it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String label(ListView list, int position) {
        // The drawer adapters hold maps whose "text" entry is the visible label.
        return String.valueOf(((Map<?, ?>) list.getAdapter().getItem(position)).get("text"));
    }

    @Test
    public void firstStartShowsTheAddAccountTabTheDrawerAndWhatIsNew() {
        General general = start();
        TabLayout tabs = general.findViewById(R.id.tabs);
        assertEquals("Mis cuentas", tabs.getTabAt(0).getText().toString());
        assertEquals("Añadir cuenta", tabs.getTabAt(1).getText().toString());
        // With no saved accounts the pager opens on the add-account tab, index 1.
        assertEquals(1, ((ViewPager) general.findViewById(R.id.container)).getCurrentItem());
        ListView menu = general.findViewById(R.id.menu_drawer);
        ListView settings = general.findViewById(R.id.settings_drawer);
        assertEquals("Valorar", label(menu, 0));
        assertEquals("Compartir", label(menu, 1));
        assertEquals("Ajustes", label(settings, 0));
        assertEquals("Contactar", label(settings, 1));
        // What's new, from raw/changelog, once per version; that first run turns on the stats every 8 hours.
        assertTrue(message(latestDialog()).startsWith("Versión 1.0"));
        // Default preferences, where the first run writes the notification choices.
        SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(settingsPrefs.getBoolean("stats_saved", false));
        assertEquals("8 horas", settingsPrefs.getString("frec_saved_s", ""));
        latestDialog().dismiss();
        // After the reset, a null latest dialog on the second start shows what's new is not
        // repeated for the same version.
        ShadowAlertDialog.reset();
        start();
        assertNull(latestDialog());
    }

    @Test
    public void savedAccountsAreListedAndOpenInPanelWithTheirExtras() {
        seedThree();
        General general = start();
        ViewPager pager = general.findViewById(R.id.container);
        // With saved accounts the pager opens on the accounts tab, index 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, General.misCuentasList.getAdapter().getItemCount());
        assertEquals("Ana @ Amigos", rowText(0));
        assertEquals("Rosa @ Peña", rowText(2));
        // Cleared so the next started activity is the one opened by the row click.
        shadowOf(general).clearNextStartedActivities();
        row(1).itemView.performClick();
        Intent panel = shadowOf(general).getNextStartedActivity();
        assertEquals(Panel.class.getName(), panel.getComponent().getClassName());
        // Every extra comes from the second account's keys: ID2, User2, Pass2, Liga2 and Nombre2.
        assertEquals("21", panel.getStringExtra("ID"));
        assertEquals("pepe", panel.getStringExtra("User"));
        assertEquals("pepe123", panel.getStringExtra("Pass"));
        assertEquals("Liga BBVA", panel.getStringExtra("Liga"));
        assertEquals("Pepe @ Peña", panel.getStringExtra("NombreCuenta"));
        assertNotNull(panel.getStringExtra("NumCuenta"));
        // The FAB leads to the add-account tab and hides there.
        general.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(general.findViewById(R.id.fab).isShown());
    }

    @Test
    public void swipingAnAccountAsksAndDeletesItShiftingTheLaterKeysDown() {
        seedThree();
        start();
        // The callback is built on the adapter directly; calling onSwiped with END plays a swipe
        // without any touch events.
        QuarterIconSwipeCallback swipe = new QuarterIconSwipeCallback(General.accountsAdapter);
        swipe.onSwiped(row(0), ItemTouchHelper.END);
        AlertDialog confirm = latestDialog();
        assertEquals("Ana @ Amigos", String.valueOf(shadowOf(confirm).getTitle()));
        assertEquals(app.getString(R.string.msg_borrar_cuenta), message(confirm));
        // Deleting the first account moves each later one down a slot: Pepe goes from 2 to 1, Rosa
        // from 3 to 2, slot 3 is removed and the count drops from 3 to 2.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, accounts.getInt("CuentasCreadas", 0));
        assertEquals("Pepe @ Peña", accounts.getString("Nombre1", ""));
        assertEquals("pepe123", accounts.getString("Pass1", ""));
        assertEquals("Rosa @ Peña", accounts.getString("Nombre2", ""));
        assertEquals("22", accounts.getString("ID2", ""));
        assertFalse(accounts.contains("Nombre3"));
        assertEquals(2, General.accountsAdapter.getItemCount());
        assertEquals("Pepe @ Peña", rowText(0));
    }

    @Test
    public void answeringNoKeepsTheSwipedAccount() {
        seedThree();
        start();
        new QuarterIconSwipeCallback(General.accountsAdapter).onSwiped(row(2), ItemTouchHelper.END);
        // Answering no keeps all three accounts and leaves the swiped row in place.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, accounts.getInt("CuentasCreadas", 0));
        assertEquals("Rosa @ Peña", rowText(2));
    }

    @Test
    public void draggingAnAccountSwapsItsKeysAndRefreshesTheListWhenDropped() {
        seedThree();
        start();
        boolean[] refreshed = {false};
        General.accountsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0] = true;
            }
        });
        QuarterIconSwipeCallback drag = new QuarterIconSwipeCallback(General.accountsAdapter);
        // onMove swaps all five keys of the two slots at once, but the list is only told of the
        // change when the drag ends.
        drag.onMove(General.misCuentasList, row(0), row(1));
        assertEquals("Pepe @ Peña", accounts.getString("Nombre1", ""));
        assertEquals("pepe", accounts.getString("User1", ""));
        assertEquals("Ana @ Amigos", accounts.getString("Nombre2", ""));
        assertEquals("LaLiga Beta", accounts.getString("Liga2", ""));
        assertEquals("11", accounts.getString("ID2", ""));
        // No onChanged yet, so the move alone did not refresh the adapter.
        assertFalse(refreshed[0]);
        // clearView ends the drag; only then is the adapter notified and the rows redrawn in the
        // swapped order.
        drag.clearView(General.misCuentasList, row(0));
        assertTrue(refreshed[0]);
        assertEquals("Pepe @ Peña", rowText(0));
        assertEquals("Ana @ Amigos", rowText(1));
    }

    @Test
    public void theLinksOpenTheWebPageWithItsAddressAndTitle() {
        General general = start();
        selectLeague("LaLiga (classic)");
        shadowOf(general).clearNextStartedActivities();
        // In the classic league the forgotten-password link opens WebviewClass on the site's
        // /lostPass.phtml page with its title.
        General.btnRecordar_pass.performClick();
        Intent page = shadowOf(general).getNextStartedActivity();
        assertEquals(WebviewClass.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("/lostPass.phtml"));
        assertEquals("Recuperar contraseña", page.getStringExtra("titulo"));
        // In an API league the pages are the API's; creating an account asks first.
        selectLeague("LaLiga");
        // In the API league registering first asks for confirmation; only after yes does
        // WebviewClass open on /signup.
        General.btnRegistrar.performClick();
        AlertDialog ask = latestDialog();
        assertEquals(app.getString(R.string.msg_cuenta_registro), message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        page = shadowOf(general).getNextStartedActivity();
        assertEquals(WebviewClass.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL"), page.getStringExtra("URL").endsWith("/signup"));
        assertEquals("Crear cuenta", page.getStringExtra("titulo"));
    }

    private static void selectLeague(String league) {
        Spinner spinner = General.rootLoginView.findViewById(R.id.spinner2);
        // The spinner is chosen by the league's display name, looked up in getGrupos().
        spinner.setSelection(Arrays.asList(General.getGrupos()).indexOf(league));
        idle();
    }

    @Test
    public void theEyeShowsAndHidesThePasswordKeepingIt() {
        start();
        General.editPass.setText("secreto");
        General.btnViewPass.performClick();
        // The eye toggles the input type between plain text and text with the password variation;
        // the typed text survives both switches.
        assertEquals(InputType.TYPE_CLASS_TEXT, General.editPass.getInputType());
        assertEquals("secreto", General.editPass.getText().toString());
        General.btnViewPass.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, General.editPass.getInputType());
        assertEquals("secreto", General.editPass.getText().toString());
    }

    @Test
    public void theExtrasButtonOpensPlugins() {
        General general = start();
        shadowOf(general).clearNextStartedActivities();
        General.btnComprarPlugins.performClick();
        assertEquals(Plugins.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawerRatesSharesOpensSettingsAndWritesToSupport() {
        General general = start();
        shadowOf(general).clearNextStartedActivities();
        // Menu drawer item 0 rates (playStoreURL as data) and item 1 shares that address through a
        // chooser; settings item 0 opens PreferencesFromXml and item 1 mails SUPPORT_EMAIL.
        shadowOf((ListView) general.findViewById(R.id.menu_drawer)).performItemClick(0);
        assertEquals(General.playStoreURL, shadowOf(general).getNextStartedActivity().getDataString());
        shadowOf((ListView) general.findViewById(R.id.menu_drawer)).performItemClick(1);
        Intent share = chosen(shadowOf(general).getNextStartedActivity());
        assertEquals(General.playStoreURL, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf((ListView) general.findViewById(R.id.settings_drawer)).performItemClick(0);
        assertEquals(PreferencesFromXml.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
        shadowOf((ListView) general.findViewById(R.id.settings_drawer)).performItemClick(1);
        Intent mail = chosen(shadowOf(general).getNextStartedActivity());
        assertEquals(General.SUPPORT_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theOptionsMenuOpensEachOfItsPages() {
        General general = start();
        shadowOf(general).clearNextStartedActivities();
        // Each options-menu item is clicked in turn and the next started activity checked, so
        // every click must start exactly one activity.
        shadowOf(general).clickMenuItem(R.id.action_share_app);
        assertEquals(General.playStoreURL, chosen(shadowOf(general).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(general).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesFromXml.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
        shadowOf(general).clickMenuItem(R.id.menu_item_rate);
        assertEquals(General.playStoreURL, shadowOf(general).getNextStartedActivity().getDataString());
        shadowOf(general).clickMenuItem(R.id.menu_item_twitter);
        assertEquals(general.twitterURL, shadowOf(general).getNextStartedActivity().getDataString());
        shadowOf(general).clickMenuItem(R.id.menu_item_contact_feedback);
        assertEquals("message/rfc822", chosen(shadowOf(general).getNextStartedActivity()).getType());
        shadowOf(general).clickMenuItem(R.id.plugins_menu_item);
        assertEquals(Plugins.class.getName(), shadowOf(general).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enoughLaunchesOverEnoughDaysAskForARating() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Nine recorded launches and a first launch six days ago; this start makes the rating
        // request appear.
        rater.edit().putLong("launch_count", 9).putLong("date_firstlaunch", System.currentTimeMillis() - 6 * 86400000L).commit();
        start();
        AlertDialog rate = latestDialog();
        assertEquals(app.getString(R.string.dialog_message_rating_request), message(rate));
        // The neutral answer sets launch_count back to 0, so the counting starts over.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(0, rater.getLong("launch_count", -1));
    }

    @Test
    public void noRatingPromptBeforeFiveDaysButTheLaunchIsCounted() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Twenty launches but only four days since the first: no rating request, though this start
        // still raises the count from 20 to 21.
        rater.edit().putLong("launch_count", 20).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
        start();
        // The latest dialog may be another one, such as what's new; the check is only that it is
        // not the rating request.
        assertFalse(message(latestDialog()).equals(app.getString(R.string.dialog_message_rating_request)));
        assertEquals(21, rater.getLong("launch_count", 0));
    }

    @Test
    public void startRearmsTheNotificationAlarmsTheSettingsAskFor() {
        // Stats every 2 hours and transfers on, offers off; nothing is armed yet, as the
        // checkNotify(1011) check before start confirms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("stats_saved", true).putString("frec_saved_s", "2 horas")
                .putBoolean("fichajes_saved", true).putBoolean("ofertas_saved", false).commit();
        assertFalse(AlarmMan.checkNotify(app, 1011));
        start();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Start arms exactly the two alarms the saved settings ask for, leaving offers (1012)
        // unarmed.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(AlarmMan.checkNotify(app, 1011));
        assertTrue(AlarmMan.checkNotify(app, 1010));
        assertFalse(AlarmMan.checkNotify(app, 1012));
    }

    @Test
    public void aNewerVersionInTheStoreOffersTheUpdateUntilToldNotToAsk() throws Exception {
        standin.GameServer.start();
        // An installed version of 0.9.0 is older than the one the server reports, which raises the
        // update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        General general = start();
        AlertDialog update = latestDialog();
        assertEquals("La versión de la app es antigua.\n¿Deseas actualizarla?", message(update));
        shadowOf(general).clearNextStartedActivities();
        // Yes opens WebviewClass on playStoreURL rather than the store app.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(general).getNextStartedActivity();
        assertEquals(WebviewClass.class.getName(), store.getComponent().getClassName());
        assertEquals(General.playStoreURL, store.getStringExtra("URL"));
        start();
        // The neutral answer writes prefUpdates = false; after that a further start shows no
        // update dialog.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefUpdates", true));
        ShadowAlertDialog.reset();
        start();
        assertNull(latestDialog());
    }

    @Test
    public void theBillingCheckShowsTheBannerWhenNoLicenceIsBought() {
        General general = start();
        FrameLayout ads = general.findViewById(R.id.adsView);
        // The billing check has finished, no licence is bought, so the ad container is visible
        // with an AdView as its last child.
        assertTrue(General.bCheckPluginsEnded);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void anUnlimitedLicenceHidesTheBanner() {
        // With the unlimited licence bought, isPublicidadON() is false and manageBanner hides the
        // ad container.
        StandInStore.setBought("publi_ilimitada", true);
        General general = start();
        assertTrue(General.bCheckPluginsEnded);
        assertFalse(General.isPublicidadON());
        General.manageBanner(general);
        assertEquals(View.GONE, general.findViewById(R.id.adsView).getVisibility());
    }

    @Test
    public void aUserNameOverTenCharactersIsRefusedBeforeAnyLogin() {
        start();
        // "nombrelargo" has 11 characters, one over the limit: a toast is shown and nothing is
        // saved or sent.
        General.editUser.setText("nombrelargo");
        General.editPass.setText("x");
        General.btnAnyadir.performClick();
        assertEquals(app.getString(R.string.login_error_user_longitud), ShadowToast.getTextOfLatestToast());
        assertEquals(0, accounts.getInt("CuentasCreadas", 0));
    }
    /** Starts General against the stand-in server and adds an account from the add-account tab. */
    private General addAccount(String league, String user, String password) throws Exception {
        // Needs the server for the login; start, league choice, credentials and click then follow
        // the user's own order.
        standin.GameServer.start();
        General general = start();
        selectLeague(league);
        General.editUser.setText(user);
        General.editPass.setText(password);
        // Cleared so the only started activity left is the Panel opened after a successful add.
        shadowOf(general).clearNextStartedActivities();
        General.btnAnyadir.performClick();
        idle();
        return general;
    }

    /** The account was saved as the first one, is listed, and its Panel was opened with it. */
    private void assertAddedAndOpened(General general, String name, String user, String password, String league, String id) {
        // A first account lands in slot 1, the pager returns to the accounts tab, the user field
        // is emptied and Panel receives the same values as extras.
        assertEquals(1, accounts.getInt("CuentasCreadas", 0));
        assertEquals(name, accounts.getString("Nombre1", ""));
        assertEquals(user, accounts.getString("User1", ""));
        assertEquals(password, accounts.getString("Pass1", ""));
        assertEquals(league, accounts.getString("Liga1", ""));
        assertEquals(id, accounts.getString("ID1", ""));
        assertEquals(0, ((ViewPager) general.findViewById(R.id.container)).getCurrentItem());
        assertEquals(name, rowText(0));
        assertEquals("", General.editUser.getText().toString());
        Intent panel = shadowOf(general).getNextStartedActivity();
        assertEquals(Panel.class.getName(), panel.getComponent().getClassName());
        assertEquals(id, panel.getStringExtra("ID"));
        assertEquals(user, panel.getStringExtra("User"));
        assertEquals(password, panel.getStringExtra("Pass"));
        assertEquals(league, panel.getStringExtra("Liga"));
        assertEquals(name, panel.getStringExtra("NombreCuenta"));
    }

    @Test
    public void anAccountOfAnApiLeagueIsAddedAndOpened() throws Exception {
        General general = addAccount("LaLiga", "ana", "ana123");
        // The saved name comes from the server ("Ana @ Amigos de la API"), and the league shown as
        // "LaLiga" is stored as "LaLiga Beta".
        assertAddedAndOpened(general, "Ana @ Amigos de la API", "ana", "ana123", "LaLiga Beta", "11");
    }

    @Test
    public void anAccountOfAClassicLeagueIsAddedAndOpened() throws Exception {
        General general = addAccount("LaLiga (classic)", "pepe", "pepe123");
        // In the classic league the name is built from the login as typed plus the community, and
        // the league is stored as "Liga BBVA".
        assertAddedAndOpened(general, "pepe @ Peña Clásica", "pepe", "pepe123", "Liga BBVA", "21");
    }

    @Test
    public void aRefusedPasswordStartingUpperCaseIsTriedOnceMoreLowerCasedAndTheNextAddStartsAfresh() throws Exception {
        // "Pepe123" is refused, then retried with its first letter lower-cased; the accepted
        // "pepe123" is what gets saved.
        General general = addAccount("LaLiga (classic)", "pepe", "Pepe123");
        assertAddedAndOpened(general, "pepe @ Peña Clásica", "pepe", "pepe123", "Liga BBVA", "21");
        // A second add with "Rosa2024" is sent as typed and saved unchanged, so the lower-casing
        // retry does not carry over.
        General.editUser.setText("rosa");
        General.editPass.setText("Rosa2024");
        General.btnAnyadir.performClick();
        idle();
        assertEquals(2, accounts.getInt("CuentasCreadas", 0));
        assertEquals("Rosa2024", accounts.getString("Pass2", ""));
        assertEquals("rosa", shadowOf(general).getNextStartedActivity().getStringExtra("User"));
    }

    @Test
    public void aWrongPasswordIsReportedAndCleared() throws Exception {
        // A refused password is reported, the password field emptied while the user name stays,
        // nothing is saved and no Panel opens.
        General general = addAccount("LaLiga (classic)", "pepe", "Mala123");
        assertEquals(app.getString(R.string.login_resultado_clave), snackbar(general, app.getString(R.string.login_resultado_clave)));
        assertEquals("pepe", General.editUser.getText().toString());
        assertEquals("", General.editPass.getText().toString());
        assertEquals(0, accounts.getInt("CuentasCreadas", 0));
        assertNull(shadowOf(general).getNextStartedActivity());
    }

    @Test
    public void anUnknownUserOfAnApiLeagueIsRefused() throws Exception {
        // An unknown API user gets the same message as a wrong password and leaves the list empty.
        General general = addAccount("LaLiga", "nadie", "nadie123");
        assertEquals(app.getString(R.string.login_resultado_clave), snackbar(general, app.getString(R.string.login_resultado_clave)));
        assertEquals(0, accounts.getInt("CuentasCreadas", 0));
        assertEquals(0, General.accountsAdapter.getItemCount());
        assertNull(shadowOf(general).getNextStartedActivity());
    }

    @Test
    public void anEmptyUserOrPasswordIsReportedWithoutSavingAnything() {
        General general = start();
        // An empty user is reported first with login_resultado_sin_usuario; an empty password
        // afterwards gets login_resultado_sin_clave, and neither saves an account.
        General.editPass.setText("x");
        General.btnAnyadir.performClick();
        idle();
        assertEquals(app.getString(R.string.login_resultado_sin_usuario), snackbar(general, app.getString(R.string.login_resultado_sin_usuario)));
        General.editUser.setText("ana");
        General.editPass.setText("");
        General.btnAnyadir.performClick();
        idle();
        assertEquals(app.getString(R.string.login_resultado_sin_clave), snackbar(general, app.getString(R.string.login_resultado_sin_clave)));
        assertEquals(0, accounts.getInt("CuentasCreadas", 0));
    }
}
