/*
 * Opens Panel the way General does after an account is picked, then checks the first screen for an
 * API and a classic account: the user, the formatted balance, the online count and the newest
 * news. Other cases follow the tiles, drawer and reminder into the next screens, and cover the
 * reconnect, refused-login and no-network paths. Panel keeps the session in static fields,
 * Panel.token and Panel.idComunidad, which the tests read after open. AsyncTasks run inline, and
 * each action is followed by idling the main looper so dialogs and views are ready to check.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The dashboard after choosing an account: login, balance, members online, the latest news, its tiles, drawer and menu. */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    private static final String API = "LaLiga Beta", WEB = "Liga BBVA";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shared ComuniappApi instance, used to log other members in and to post as them.
     */
    private final ComuniappApi api = ComuniappApi.getInstance();

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the dialogs kept from earlier tests, so getLatestAlertDialog returns only ones
        // this test opened.
        ShadowAlertDialog.reset();
        // The balance asserts below are written for prefDinero set to "Fondos".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefDinero", "Fondos").commit();
    }

    /** Starts Panel as General.openAccount does. */
    private static Panel open(String id, String user, String pass, String league) {
        // NumCuenta and NombreCuenta stay fixed; only the id, the credentials and the league
        // change per test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Panel.class).putExtra("ID", id).putExtra("User", user)
                .putExtra("Pass", pass).putExtra("Liga", league).putExtra("NumCuenta", "1").putExtra("NombreCuenta", user + " @ Amigos")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Panel panel = Robolectric.buildActivity(Panel.class, intent).setup().get();
        // Idling runs the login and page loads that Panel posts to the main looper, before any
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    private static String text(Panel panel, int id) {
        // Trimmed so padding spaces in the views do not spoil the equality checks.
        return String.valueOf(((TextView) panel.findViewById(id)).getText()).trim();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** luis posts on the API league's wall. */
    private void luisPosts(String title, String text) {
        String token = UiHelper.extractSessionId(api.loginForToken("luis", "luis123", API));
        // "77" places the post in the community that Panel reports as idComunidad.
        ComuniappApi.shareLineupOnWall(title, text, "77", "12", API, token);
    }

    @Test
    public void anApiAccountShowsItsBalanceTheMembersOnlineAndTheNewestNews() throws Exception {
        // marta logs in first so she counts as online when ana opens the panel.
        api.loginForToken("marta", "marta123", API);
        luisPosts("Alineación", "Juego con 4-4-2 esta jornada");
        Panel panel = open("11", "ana", "ana123", API);
        assertEquals("ana", text(panel, R.id.textViewUser));
        // The expected balance is fetched fresh with the token Panel got, which is why this
        // happens after open: Panel.token is set by Panel's own login.
        JSONObject general = new JSONObject(ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", API, null, null, -1, -1),
                "ana", "ana123", API, Panel.token, false)[0]);
        // FormatoDinero formats the raw budget with the separators the view uses, and " €" is
        // appended.
        assertEquals(UiHelper.FormatoDinero(general.getJSONObject("user").getString("budget")) + " €", text(panel, R.id.txtSaldo));
        assertEquals("77", Panel.idComunidad);
        assertEquals("Alineación", text(panel, R.id.txtTitulo));
        assertEquals("Juego con 4-4-2 esta jornada", text(panel, R.id.txtBody));
        assertEquals("Luis", text(panel, R.id.txtAutor));
        // At least one other member must be online: the count starts with a digit from 1 to 9.
        assertTrue(text(panel, R.id.onlinebtn).matches("\\(\\+[1-9]\\d* usuarios online\\)"));
        panel.findViewById(R.id.onlinebtn).performClick();
        assertEquals("Usuarios online", String.valueOf(shadowOf(dialog()).getTitle()));
        assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).contains(" - marta ("));
        // ana, the panel's own user, is left out of her own online list.
        assertTrue(!String.valueOf(shadowOf(dialog()).getMessage()).contains(" - ana ("));
    }

    @Test
    public void aClassicAccountShowsItsBalanceTheMembersOnlineAndTheNewestNews() {
        api.login("rosa", "Rosa2024", WEB);
        ComuniappApi.postNews("Quedamos el domingo", "Cena", WEB);
        Panel panel = open("21", "pepe", "pepe123", WEB);
        assertEquals("pepe", text(panel, R.id.textViewUser));
        // The classic balance is checked only for its form, groups of three digits split by dots,
        // as in 12.345.678 €.
        assertTrue(text(panel, R.id.txtSaldo), text(panel, R.id.txtSaldo).matches("\\d{1,3}(\\.\\d{3})* €"));
        assertEquals("Cena", text(panel, R.id.txtTitulo));
        assertEquals("Quedamos el domingo", text(panel, R.id.txtBody));
        assertEquals("Rosa", text(panel, R.id.txtAutor));
        panel.findViewById(R.id.onlinebtn).performClick();
        assertTrue(String.valueOf(shadowOf(dialog()).getMessage()).contains(" - Rosa ("));
    }

    @Test
    public void refreshingShowsNewsPostedSinceTheLogin() {
        // The panel opens before luis posts, so its first load cannot show the post.
        Panel panel = open("11", "ana", "ana123", API);
        luisPosts("Aviso", "Mañana cierro el mercado");
        // The refresh button reloads the news, and idle lets the new post reach the views.
        panel.findViewById(R.id.refreshbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Aviso", text(panel, R.id.txtTitulo));
        assertEquals("Mañana cierro el mercado", text(panel, R.id.txtBody));
    }

    @Test
    public void theTilesTheDrawerAndTheReminderOpenScreensWithTheSession() {
        Panel panel = open("11", "ana", "ana123", API);
        // The first login reminds of the notifications; "Abrir" opens their settings.
        assertEquals("Recuerda!", String.valueOf(shadowOf(dialog()).getTitle()));
        // The negative button of the reminder is the one that opens the notification settings in
        // AlarmMan.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmMan.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        panel.findViewById(R.id.menuLinLayRanking).performClick();
        Intent ranking = shadowOf(panel).getNextStartedActivity();
        assertEquals(Clasificacion.class.getName(), ranking.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing tipo_accion fails this check.
        assertEquals(1, ranking.getIntExtra("tipo_accion", 0));
        // The tile passes the session on, so Clasificacion needs no login of its own.
        assertEquals(Panel.token, ranking.getStringExtra("TOKEN"));
        assertEquals("77", ranking.getStringExtra("IDcomunidad"));
        assertEquals("ana", ranking.getStringExtra("USUARIO"));
        assertEquals("11", ranking.getStringExtra("ID_user"));
        ListView drawer = panel.findViewById(R.id.drawerList);
        // Drawer item 0 opens Administracion; item 7 opens the rules page in WebviewClass.
        shadowOf(drawer).performItemClick(0);
        assertEquals(Administracion.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        shadowOf(drawer).performItemClick(7);
        Intent rules = shadowOf(panel).getNextStartedActivity();
        assertEquals(WebviewClass.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("URL"), rules.getStringExtra("URL").endsWith("/rules"));
    }

    @Test
    public void reconnectingLogsOutAndCloses() {
        Panel panel = open("11", "ana", "ana123", API);
        // Kept before the menu action, because Panel.token is a static that the logout may change.
        String token = Panel.token;
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.panel_reconnect));
        assertTrue(panel.isFinishing());
        // The old token is then refused, and the server answers with "unauthorized".
        String answer = ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", API, null, null, -1, -1), "ana", "ana123", API, token, false)[0];
        assertTrue(answer, answer.contains("unauthorized"));
    }

    @Test
    public void aRefusedLoginOffersToRetryOrGoBack() {
        // "mala" is a wrong password, so the web login is refused.
        Panel panel = open("21", "pepe", "mala", WEB);
        assertEquals("Error de conexión", String.valueOf(shadowOf(dialog()).getTitle()));
        assertEquals(UiHelper.getResultsString(app, 8), String.valueOf(shadowOf(dialog()).getMessage()));
        AlertDialog first = dialog();
        // Positive retries the login; with the same wrong password it fails again, and a new
        // dialog replaces the first.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog() != first);
        // Negative on the second dialog gives up and finishes Panel.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void withoutNetworkItAsksToCheckTheConnection() {
        // A null active network makes ConnectivityManager report no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Panel panel = open("11", "ana", "ana123", API);
        assertEquals("Compruebe si tiene conexión a Internet", String.valueOf(shadowOf(dialog()).getMessage()));
        // The negative button of the connection dialog closes the panel.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }
}
