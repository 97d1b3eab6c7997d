/*
 * Robolectric tests of the Administracion screen talking to GameServer, which is started afresh
 * before each test. open launches the screen with its intent extras and polls until the settings
 * are loaded or a given condition holds. saveOtherPendingDays changes one setting, applies it and
 * waits for the screen's answer, either a snackbar or a dialog. The tests then read the community
 * back through ComuniappApi to check what the server kept.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.GameServer;

/** The community's settings: loaded for its leader, changed in the league, refused to the others. */
@RunWith(RobolectricTestRunner.class)
public class AdministracionTest {

    /**
     * API is a league that logs in with a token (UiHelper.getLoginMode gives 1); WEB is a league
     * on the classic web site.
     */
    private static final String API = "LaLiga Beta", WEB = "Liga BBVA";

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // Without this reset, dialog() could return a dialog left over from an earlier test.
        ShadowAlertDialog.reset();
    }

    /** Opens the screen with the extras Panel.openScreen puts, and waits for its requests until the condition holds. */
    private static Administracion open(String user, String pass, String league, String userId, Predicate<Administracion> until) throws Exception {
        // Only the API league gets a community id ("77"); the web screen gets "".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Administracion.class).putExtra("ID_user", userId).putExtra("USUARIO", user)
                .putExtra("PASSWORD", pass).putExtra("LIGA", league).putExtra("IDcomunidad", league.equals(API) ? "77" : "")
                .putExtra("TOKEN", "").putExtra("fondos", "1.000").putExtra("tipo_accion", 0);
        Administracion screen = Robolectric.buildActivity(Administracion.class, intent).setup().get();
        // With no condition given, the screen counts as loaded once the pending-days spinner has
        // an adapter.
        waitFor(() -> until == null ? screen.Spn_CLD_Spinner.getAdapter() != null : until.test(screen));
        return screen;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 500 rounds. Each round advances the main looper's clock by 20 ms and sleeps
        // 20 ms of real time, so the background requests can finish. The assertion after the loop
        // fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // The clock moves on too: a snackbar waits for the one before it to leave.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks another value in the offers' pending days and saves: the answer the screen shows, and the value picked. */
    private static String saveOtherPendingDays(Administracion screen) throws Exception {
        Spinner days = screen.Spn_CLD_Spinner;
        // Switches between positions 0 and 1, so the picked value always differs from the loaded
        // one.
        days.setSelection(days.getSelectedItemPosition() == 0 ? 1 : 0);
        // Idling lets the selection reach the screen before the apply button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.Btn_AplicarCambios).performClick();
        // A success shows a snackbar; a refusal shows a dialog.
        waitFor(() -> Screens.snackbar(screen, null) != null || dialog() != null);
        return String.valueOf(days.getSelectedItem());
    }

    @Test
    public void theApiLeaderSeesTheRulesAndSavesThem() throws Exception {
        Administracion screen = open("ana", "ana123", API, "11", null);
        // The tradable-players rule loads as "Ilimitado" among 22 choices and must still be
        // "unlimited" on the server after the save.
        assertEquals("Ilimitado", screen.Spn_PTUM_Spinner.getSelectedItem());
        assertEquals(22, screen.Spn_PTUM_Spinner.getCount());
        String picked = saveOtherPendingDays(screen);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_config_change), Screens.snackbar(screen, RuntimeEnvironment.getApplication().getString(R.string.success_config_change)));
        // Logs in again for a fresh token, then reads community 77 straight from the league.
        String token = UiHelper.extractSessionId(ComuniappApi.getInstance().loginForToken("ana", "ana123", API));
        JSONObject community = new JSONObject(ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("comunidad", API, "77", null, -1, -1),
                "ana", "ana123", API, token, true)[0]);
        assertEquals(picked, community.getJSONObject("rules").getString("max_days_offers_are_pending"));
        assertEquals("unlimited", community.getJSONObject("rules").getString("players_tradables_on_exchangemarket"));
    }

    @Test
    public void theWebLeaderSavesTheWholeFormKeepingThePassword() throws Exception {
        String page = adminPage();
        Administracion screen = open("pepe", "pepe123", WEB, "21", null);
        assertEquals("Sí", screen.Spn_CF_Spinner.getSelectedItem());
        String picked = saveOtherPendingDays(screen);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_config_change), Screens.snackbar(screen, RuntimeEnvironment.getApplication().getString(R.string.success_config_change)));
        String after = adminPage();
        // Takes the value of the selected option inside the max_days_offers_are_pending select;
        // the pattern does not look past that select's closing tag.
        assertEquals(picked, after.replaceAll("(?s).*name=\"max_days_offers_are_pending\">(?:(?!</select>).)*?<option value=\"([^\"]*)\" selected.*", "$1"));
        // The web form is sent whole, so the community's password and name must come back
        // unchanged.
        assertEquals(field(page, "communitypass"), field(after, "communitypass"));
        assertEquals(field(page, "communityname"), field(after, "communityname"));
    }

    private static String adminPage() {
        ComuniappApi.getInstance().login("pepe", "pepe123", WEB);
        return ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("cambiar_comunidad", WEB), "pepe", "pepe123", WEB);
    }

    private static String field(String page, String name) {
        // Returns the value attribute of the input with that name; if the pattern does not match,
        // replaceAll returns the page unchanged.
        return page.replaceAll("(?s).*name=\"" + name + "\" value=\"([^\"]*)\".*", "$1");
    }

    @Test
    public void aMemberWhoIsNotTheLeaderIsToldAndSentBack() throws Exception {
        // Rosa is not the web community's leader, so the screen opens a dialog instead of the
        // form, and its negative button finishes the screen.
        Administracion web = open("rosa", "Rosa2024", WEB, "22", s -> dialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_community_admin), String.valueOf(shadowOf(dialog()).getMessage()));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        // An API member sees the rules, but the league refuses the change.
        ShadowAlertDialog.reset();
        // Luis is an API member: his screen loads the rules, and the refusal only comes back when
        // he saves.
        Administracion api = open("luis", "luis123", API, "12", null);
        saveOtherPendingDays(api);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_community_admin), String.valueOf(shadowOf(dialog()).getMessage()));
    }

    @Test
    public void aWrongPasswordIsReported() throws Exception {
        // With a wrong password the screen only shows the error snackbar, and the spinner never
        // gets an adapter.
        Administracion screen = open("ana", "mala", API, "11", s -> Screens.snackbar(s, null) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_login_pass_fail), Screens.snackbar(screen, RuntimeEnvironment.getApplication().getString(R.string.error_login_pass_fail)));
        assertNull(screen.Spn_CLD_Spinner.getAdapter());
    }
}
