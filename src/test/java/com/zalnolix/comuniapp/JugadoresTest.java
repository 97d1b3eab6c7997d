/*
 * Exercises the Jugadores player list under Robolectric against the game server started before
 * each test: a refused login, the API league with owners, a refresh after a trade, the classic
 * league's owner filter panel and the search box. Each test builds the activity from intent() with
 * the extras it reads. It then polls with await() until the static Jugadores.playerAdapter holds
 * the expected rows, since network answers arrive on other threads. Rows are read through
 * rowText(), which forces a layout so their view holders exist. State lives in static fields on
 * Jugadores, so each test opens its own activity and does not rely on another test's.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

/** Every player of the game, from the API league's JSON or from ClubComunio, with owners and filters. */
@RunWith(RobolectricTestRunner.class)
public class JugadoresTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so each one has a server to talk to; tests that change its data
        // also call Screens.restartServer.
        GameServer.start();
    }

    /** Volley answers on its own threads and posts back to the main looper. */
    private static void await(BooleanSupplier done) throws Exception {
        // Polls at most 200 times with a 50 ms sleep, about ten seconds, and returns without
        // failing if the condition never holds, leaving the caller's assertions to report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idling the main looper runs the callbacks posted back from the background threads;
            // the sleep gives those threads time to deliver the next ones.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs anything posted after the final check, so the views match the state the
        // condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras Panel.openScreen puts. */
    private static Intent intent(String user, String pass, String league, String id, String community) {
        // tipo_accion is an int extra while every other one is a String; the token is empty, so
        // the activity must log in with the password.
        return new Intent(RuntimeEnvironment.getApplication(), Jugadores.class).putExtra("ID_user", id).putExtra("USUARIO", user)
                .putExtra("PASSWORD", pass).putExtra("LIGA", league).putExtra("NumCuenta", "1").putExtra("NombreCuenta", user)
                .putExtra("TOKEN", "").putExtra("IDcomunidad", community).putExtra("fondos", "0").putExtra("tipo_accion", 0);
    }

    private static Jugadores open(String user, String pass, String league, String id, String community) throws Exception {
        Jugadores jugadores = Robolectric.buildActivity(Jugadores.class, intent(user, pass, league, id, community)).setup().get();
        // 40 is the full player count of the seeded leagues, so reaching it means the whole list
        // has been loaded and bound.
        await(() -> Jugadores.playerAdapter.getItemCount() == 40);
        return jugadores;
    }

    @Test
    public void aRefusedLoginSaysSoAndClosesItsLoadingDialog() throws Exception {
        // The wrong password makes login fail; open() is not used because it would wait for 40
        // rows that never come.
        Jugadores jugadores = Robolectric.buildActivity(Jugadores.class, intent("ana", "mala", "LaLiga Beta", "11", "77")).setup().get();
        await(() -> !jugadores.progressDialog.isShowing());
        assertFalse(jugadores.progressDialog.isShowing());
        assertEquals("Error obteniendo los datos", Screens.snackbar(jugadores, "Error obteniendo los datos"));
    }

    private static String rowText(Jugadores jugadores, int position, int id) {
        RecyclerView list = jugadores.findViewById(R.id.rv);
        // Measuring and laying out with a 6000-pixel height makes the RecyclerView bind the rows,
        // so findViewHolderForAdapterPosition returns a holder instead of null and the cast does
        // not throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void apiLeagueListsEveryPlayerWithItsOwner() throws Exception {
        Jugadores jugadores = open("ana", "ana123", "LaLiga Beta", "11", "77");
        assertEquals(40, Jugadores.playerAdapter.getItemCount());
        assertEquals("Álvaro Ruiz", rowText(jugadores, 0, R.id.mer_jugador));
        assertEquals("Ana", rowText(jugadores, 0, R.id.mer_propietario));
        // The price uses dots as thousands separators.
        assertEquals("9.800.000", rowText(jugadores, 0, R.id.mer_precio));
        assertEquals("16 pts", rowText(jugadores, 0, R.id.mer_puntos));
        // Row 3 is a player nobody owns, shown as Computer.
        assertEquals("Computer", rowText(jugadores, 3, R.id.mer_propietario));
    }

    @Test
    public void apiRefreshReloadsThePlayersWithTheirCurrentOwners() throws Exception {
        // Restarting both leagues gives a known ownership before the trade; the restart at the end
        // undoes the trade for later tests.
        Screens.restartServer("LaLiga Beta", "Liga BBVA");
        Jugadores jugadores = open("ana", "ana123", "LaLiga Beta", "11", "77");
        // Luis buys Jorge Salas from Marta.
        ComuniappApi api = ComuniappApi.getInstance();
        // The first call, made with user 12's session, answers with JSON whose response array
        // carries the offerid; the second call, made with user 13's session, uses that id to
        // complete the sale before the refresh.
        String offer = new JSONObject(ComuniappApi.manageOffer(0, "77", "12", "LaLiga Beta",
                UiHelper.extractSessionId(api.loginForToken("luis", "luis123", "LaLiga Beta")), "135", "4300017", null))
                .getJSONArray("response").getJSONObject(0).getString("offerid");
        ComuniappApi.manageOffer(2, "77", "13", "LaLiga Beta", UiHelper.extractSessionId(api.loginForToken("marta", "marta123", "LaLiga Beta")), null, null, offer);
        ((Toolbar) jugadores.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.refresh_item, 0);
        // Both the new owner and the full count of 40 must hold, so a half-reloaded list cannot
        // pass.
        BooleanSupplier salasIsLuis = () -> Jugadores.getPlayers().stream()
                .anyMatch(p -> "Jorge Salas".equals(((Player) p).getPlayerName()) && "Luis".equals(((Player) p).getShortName()));
        await(() -> salasIsLuis.getAsBoolean() && Jugadores.playerAdapter.getItemCount() == 40);
        assertTrue(salasIsLuis.getAsBoolean());
        assertEquals(40, Jugadores.playerAdapter.getItemCount());
        // No snackbar means the refresh raised no error.
        assertNull(Screens.snackbar(jugadores, null));
        Screens.restartServer("LaLiga Beta", "Liga BBVA");
    }

    @Test
    public void classicLeagueLoadsOwnersWhenTheFilterPanelOpensAndFilters() throws Exception {
        Jugadores jugadores = open("pepe", "pepe123", "Liga BBVA", "21", "");
        assertEquals("0", rowText(jugadores, 0, R.id.jug_puntos_1));
        // The refresh button here toggles the filter panel, and opening the panel is what starts
        // loading each user's page for the owners.
        jugadores.findViewById(R.id.refresh_fab).performClick();
        assertEquals(View.VISIBLE, jugadores.findViewById(R.id.filtros_ll).getVisibility());
        // Each user's page answers on its own: wait till the last one has set the owners (7 players left to the computer).
        await(() -> "Juan Atlético".equals(rowText(jugadores, 2, R.id.mer_propietario))
                && Jugadores.getPlayers().stream().filter(p -> "Computer".equals(((Player) p).getShortName())).count() == 7);
        // The first row belongs to the account's own team once owners are set.
        assertEquals("Pepe Team", rowText(jugadores, 0, R.id.mer_propietario));
        // The 7 players nobody owns; of them one keeper.
        ((Spinner) jugadores.findViewById(R.id.spinnerOwner)).setSelection(1);
        // Idling lets the spinner's selection listener run and the adapter refilter before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Owner option 1 keeps only the 7 players nobody owns.
        assertEquals(7, Jugadores.playerAdapter.getItemCount());
        ((Spinner) jugadores.findViewById(R.id.spinnerPosition)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Position option 1 narrows those 7 to the one keeper.
        assertEquals(1, Jugadores.playerAdapter.getItemCount());
        assertEquals("Dani Vega", rowText(jugadores, 0, R.id.mer_jugador));
    }

    @Test
    public void searchKeepsThePlayersWhoseNameHoldsTheText() throws Exception {
        Jugadores jugadores = open("ana", "ana123", "LaLiga Beta", "11", "77");
        SearchView search = (SearchView) ((Toolbar) jugadores.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // The upper-case query still matches, so the match ignores case.
        search.setQuery("GIL", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Jugadores.playerAdapter.getItemCount());
        assertEquals("Bruno Gil", rowText(jugadores, 0, R.id.mer_jugador));
        search.setQuery("G", false);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-letter query leaves all 40 rows listed.
        assertEquals(40, Jugadores.playerAdapter.getItemCount());
    }
}
