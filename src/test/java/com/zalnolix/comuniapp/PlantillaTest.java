package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The squad screen: lineup and player pages, the matchday's matches, and the writes of its menu and rows, in an API and a classic league. */
@RunWith(RobolectricTestRunner.class)
public class PlantillaTest {

    /** login → {id, password, league}, as league.json seeds them. */
    private static final Map<String, String[]> USERS = Map.of(
            "ana", new String[] {"11", "ana123", "LaLiga Beta"}, "luis", new String[] {"12", "luis123", "LaLiga Beta"},
            "marta", new String[] {"13", "marta123", "LaLiga Beta"}, "pepe", new String[] {"21", "pepe123", "Liga BBVA"},
            "rosa", new String[] {"22", "Rosa2024", "Liga BBVA"}, "juan", new String[] {"23", "juan123", "Liga BBVA"});
    private static final int[] SLOTS = {R.id.btnDelantero1, R.id.btnDelantero2, R.id.btnDelantero3, R.id.btnDelantero4, R.id.btnMedio1,
            R.id.btnMedio2, R.id.btnMedio3, R.id.btnMedio4, R.id.btnMedio5, R.id.btnMedio6, R.id.btnDefensa1, R.id.btnDefensa2,
            R.id.btnDefensa3, R.id.btnDefensa4, R.id.btnDefensa5, R.id.btnPortero};
    private static final String ANA_LINEUP = "Fede Olmo|Guille Prieto|Raúl Abad|Sergio Bravo|Toni Campos|Unai Durán|";

    private Plantilla screen;
    private org.robolectric.android.controller.ActivityController<Plantilla> controller;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowAlertDialog.reset();
        // The FutbolFantasy notice shows on every third minute; "don't show again" keeps the runs alike.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("alertPartidosFF", false).commit();
    }

    /** Leaves the screen, as the back button does: onDestroy drops the cached squad page. */
    @After
    public void leave() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    private static boolean api(String login) {
        return USERS.get(login)[2].equals("LaLiga Beta");
    }

    /** Panel's login: the API's token, or the web session. */
    private static String login(String login, String password) {
        String[] u = USERS.get(login);
        if (api(login)) return UiHelper.extractSessionId(ComuniappApi.getInstance().loginForToken(login, password, u[2]));
        ComuniappApi.getInstance().login(login, password, u[2]);
        return "";
    }

    /** Starts Plantilla as Panel.openScreen does after its login with this password, and this token (null: the login's). */
    private Plantilla open(String login, String token, String password) {
        leave();
        String[] u = USERS.get(login);
        String panelToken = login(login, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Plantilla.class)
                .putExtra("ID_user", u[0]).putExtra("USUARIO", login).putExtra("PASSWORD", password).putExtra("LIGA", u[2])
                .putExtra("NumCuenta", "1").putExtra("NombreCuenta", login + " @ X").putExtra("TOKEN", token == null ? panelToken : token)
                .putExtra("IDcomunidad", api(login) ? "77" : "").putExtra("fondos", "5.000.000").putExtra("tipo_accion", 0);
        controller = Robolectric.buildActivity(Plantilla.class, intent).setup();
        screen = controller.get();
        idle();
        return screen;
    }

    private Plantilla open(String login) {
        return open(login, null, USERS.get(login)[1]);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible slots' labels, forwards first, "" for an empty one. */
    private String lineup() {
        StringBuilder s = new StringBuilder();
        for (int id : SLOTS) {
            View slot = screen.findViewById(id);
            if (slot.getVisibility() == View.VISIBLE) s.append(((TextView) slot.findViewById(R.id.jug_name)).getText().toString().trim()).append('|');
        }
        return s.toString();
    }

    /** Taps a slot and picks the row of the change dialog that shows the name ("" for the empty row). */
    private void change(int slot, String name) {
        screen.findViewById(slot).performClick();
        idle();
        Plantilla.adaptadorCambios.getView(Plantilla.listaCandidatosCambio.indexOf(name), null, Plantilla.listaCambios).performClick();
        idle();
    }

    private void menu(int item) {
        shadowOf(screen).clickMenuItem(item);
        idle();
    }

    /** The last dialog shown, past the progress dialogs of the background jobs. */
    private static AlertDialog alert() {
        AlertDialog last = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (!(d instanceof android.app.ProgressDialog)) last = (AlertDialog) d;
        return last;
    }

    private static void confirm() {
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String dialog() {
        return alert() == null ? null : String.valueOf(shadowOf(alert()).getMessage());
    }

    private static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The row of the players page that shows this player, laid out. */
    private PlayerListAdapter2.PlayerViewHolder row(String name) {
        RecyclerView list = Plantilla.recyclerPlantilla;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < Plantilla.listaJugadores.size(); i++)
            if (Plantilla.listaJugadores.get(i).getPlayerName().equals(name)) return (PlayerListAdapter2.PlayerViewHolder) list.findViewHolderForAdapterPosition(i);
        throw new AssertionError(name);
    }

    private static Player player(String name) {
        for (Player p : Plantilla.listaJugadores) if (p.getPlayerName().equals(name)) return p;
        throw new AssertionError(name);
    }

    /** Opens a row's actions and puts the player on the market at this price (the accept button). */
    private void sell(String name, String price) {
        row(name).cv.performClick();
        PlayerListAdapter2.PlayerViewHolder holder = row(name);
        holder.valuePuja.setText(price);
        holder.btnAceptar.performClick();
        idle();
    }

    /** What the stand-in holds for the user, read with the app's own client: the API squad, or the web pages named. */
    private static String server(String login, String webPage) {
        String[] u = USERS.get(login);
        String token = login(login, u[1]);
        if (api(login)) return ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl(webPage.equals("noticias") ? "noticias_items" : "plantilla",
                u[2], "77", u[0], -1, -1), login, u[1], u[2], token, true)[0];
        return ComuniappApi.fetchPage(ComuniappApi.buildWebUrl(webPage, u[2]), login, u[1], u[2]);
    }

    @Test
    public void anApiLeagueShowsTheLineupAndTheSquadWithItsListing() {
        open("ana");
        assertEquals(ANA_LINEUP + "Fran Peña|Gonzalo Lara|Hugo Rey|Emilio Mora|Álvaro Ruiz|", lineup());
        assertEquals(11, Plantilla.recyclerPlantilla.getAdapter().getItemCount());
        assertEquals("4000000", player("Guille Prieto").getTransferDate());
        assertEquals(Player.noSaleStatus, player("Fede Olmo").getTransferDate());
        assertEquals("9.800.000", player("Guille Prieto").getTeamSlug());
    }

    @Test
    public void theSquadsAndTheMatchdaysLoadsEachCloseTheirDialogWhenTheyOverlap() {
        java.util.List<Runnable> jobs = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(jobs::add);
        open("ana");
        // The matchday's load started while the squad's was still running.
        while (!jobs.isEmpty()) {
            jobs.remove(0).run();
            idle();
        }
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void aClassicLeagueShowsTheLineupAndTheSquadWithItsListing() {
        open("pepe");
        assertEquals(ANA_LINEUP + "Emilio Mora|Fran Peña|Gonzalo Lara|Hugo Rey|Álvaro Ruiz|", lineup());
        assertEquals(11, Plantilla.recyclerPlantilla.getAdapter().getItemCount());
        assertEquals("4.000.000", player("Guille Prieto").getTransferDate());
        assertEquals("Delantero", player("Guille Prieto").getPositionName());
    }

    @Test
    public void anExpiredApiTokenIsRenewedAndTheSquadStillLoads() {
        open("ana", "caducado", "ana123");
        assertEquals(ANA_LINEUP + "Fran Peña|Gonzalo Lara|Hugo Rey|Emilio Mora|Álvaro Ruiz|", lineup());
        assertNotEquals("caducado", Plantilla.tokenSesion);
    }

    @Test
    public void aSquadThatCannotBeDownloadedIsReportedAndTheScreenLeft() {
        ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("logout", "Liga BBVA"), "pepe", "pepe123", "Liga BBVA");
        open("juan", null, "cambiada");
        assertEquals("Error en la descarga de datos", dialog());
        assertEquals("", lineup());
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aChosenMatchdayShowsItsMatchesWhichOpenOnFutbolFantasy() {
        for (String login : new String[] {"ana", "pepe"}) {
            open(login);
            ((Spinner) screen.findViewById(R.id.lista_jorn)).setSelection(6);
            idle();
            assertEquals(login, Arrays.asList("Sevilla", "Valencia", "Atlético"), Plantilla.listaEquiposLocales);
            assertEquals(Arrays.asList("Barcelona", "Real Madrid", "Betis"), Plantilla.listaEquiposVisitantes);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.linearPartido3).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.linearPartido4).getVisibility());
            screen.findViewById(R.id.btnPartidos).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollPartidos).getVisibility());
            screen.findViewById(R.id.linearPartido2).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebviewClass.class.getName(), page.getComponent().getClassName());
            assertEquals("http://www.futbolfantasy.com/partidos/701-valencia-real-madrid", page.getStringExtra("URL"));
        }
    }

    @Test
    public void aFormationEmptiesTheSlotsItShows() {
        open("ana");
        screen.findViewById(R.id.btnSistemas).performClick();
        idle();
        Plantilla.adaptadorTacticas.getView(Plantilla.adaptadorTacticas.getPosition("3-4-3"), null, Plantilla.listaTacticas).performClick();
        idle();
        assertEquals("|||||||||||", lineup());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnDelantero3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnDefensa4).getVisibility());
        change(R.id.btnDelantero2, "Guille Prieto");
        assertEquals("|Guille Prieto||||||||||", lineup());
    }

    @Test
    public void anApiLineupWithAnEmptySlotIsSavedAndReportedIncomplete() throws Exception {
        open("luis");
        change(R.id.btnDelantero1, "");
        assertTrue(lineup().startsWith("|Héctor Quesada|"));
        menu(R.id.ID_MENU_1);
        confirm();
        assertEquals(text(R.string.lineup_incomplete), dialog());
        JSONArray squad = new JSONObject(server("luis", "")).getJSONArray("items");
        for (int i = 0; i < squad.length(); i++)
            assertEquals(squad.getJSONObject(i).getString("id"), !squad.getJSONObject(i).getString("id").equals("134"), squad.getJSONObject(i).getBoolean("linedup"));
    }

    @Test
    public void aFullElevenInAnExtendedShapeIsSavedInThatShape() throws Exception {
        java.lang.reflect.Field data = GameServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JSONObject ana = ((JSONObject) data.get(null)).getJSONObject("leagues").getJSONObject("LaLiga Beta").getJSONArray("users").getJSONObject(0);
        ana.put("tactic", "532").put("lineup", new JSONArray(Arrays.asList("101", "105", "106", "107", "108", "117", "118", "119", "120", "131", "132")));
        ana.getJSONArray("squad").put("117");
        try {
            open("ana");
            menu(R.id.ID_MENU_1);
            confirm();
            assertEquals(text(R.string.lineup_saved), Screens.snackbar(screen, text(R.string.lineup_saved)));
            assertEquals("532", new JSONObject(server("ana", "")).getString("tactic"));
        } finally {
            leave();
            Screens.restartServer("LaLiga Beta", "Liga BBVA");
        }
    }

    @Test
    public void aClassicLineupWithAnEmptySlotIsSavedAndReportedIncomplete() {
        open("rosa");
        change(R.id.btnDelantero1, "");
        menu(R.id.ID_MENU_1);
        confirm();
        assertEquals(text(R.string.lineup_incomplete), dialog());
        String page = server("rosa", "alineacion");
        assertFalse(page, page.contains("value=\"133\" selected"));
        assertTrue(page.contains("value=\"134\" selected"));
    }

    @Test
    public void copyingTheLineupSavesItAndPostsItOnTheWall() {
        for (String login : new String[] {"ana", "pepe"}) {
            open(login);
            menu(R.id.ID_MENU_2);
            confirm();
            assertEquals(login, text(R.string.lineup_saved), Screens.snackbar(screen, text(R.string.lineup_saved)));
            String news = server(login, "noticias");
            assertTrue(news, news.contains("Comuniapp - App Android para Comunio. Mi once:"));
            assertTrue(news.contains("Guille Prieto"));
        }
    }

    @Test
    public void playersArePutOnTheMarketRelistedAndTakenOff() {
        for (String login : new String[] {"marta", "juan"}) {
            open(login);
            String listed = api(login) ? "\"recommendedPrice\":\"3000000\"" : "En venta por 3.000.000";
            String salesPage = api(login) ? "" : "poner_mercado";
            sell("Jorge Salas", "3.000.000");
            if (api(login)) assertEquals(text(R.string.player_listed), Screens.snackbar(screen, text(R.string.player_listed)));
            assertTrue(server(login, salesPage).contains(listed));
            assertEquals("3000000", player("Jorge Salas").getTransferDate());
            menu(R.id.ID_MENU_3);
            assertEquals(text(R.string.players_relisted), Screens.snackbar(screen, text(R.string.players_relisted)));
            assertTrue(server(login, salesPage).contains(listed));
            menu(R.id.ID_MENU_4);
            assertEquals(text(R.string.players_unlisted), Screens.snackbar(screen, text(R.string.players_unlisted)));
            assertEquals(Player.noSaleStatus, player("Jorge Salas").getTransferDate());
            assertFalse(server(login, salesPage).contains(listed));
            sell("Jorge Salas", "3.000.000");
            row("Jorge Salas").cv.performClick();
            row("Jorge Salas").btnCancelar.performClick();
            idle();
            assertEquals(Player.noSaleStatus, player("Jorge Salas").getTransferDate());
            assertFalse(server(login, salesPage).contains(listed));
        }
    }

    @Test
    public void longPressedPlayersAddUpTheirValuesAndTheBalance() {
        open("ana");
        row("Guille Prieto").cv.performLongClick();
        row("Fede Olmo").cv.performLongClick();
        java.text.NumberFormat n = java.text.NumberFormat.getIntegerInstance();
        assertEquals("Recuento valores de mercado:\n  Suma:  " + n.format(17400000) + " €\n  Saldo: " + n.format(22400000) + " €", dialog());
    }

    @Test
    public void pullingThePlayersPageRefreshesTheirData() throws Exception {
        open("pepe");
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(Plantilla.vistaJugadores.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        idle();
        assertEquals(text(R.string.data_updated), Screens.snackbar(screen, text(R.string.data_updated)));
        assertEquals(ANA_LINEUP + "Emilio Mora|Fran Peña|Gonzalo Lara|Hugo Rey|Álvaro Ruiz|", lineup());
    }
}
