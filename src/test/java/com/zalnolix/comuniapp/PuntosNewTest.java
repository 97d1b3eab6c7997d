/*
 * Launches PuntosNew with credentials and league as extras, against a GameServer started per test,
 * with AsyncTask work run inline and the main looper idled once after launch. The loaded users and
 * the ranking are then read from the activity's static fields, with users found by display name.
 * Ranking rows are bound by laying out the RecyclerView. The tests cover API and classic leagues,
 * repeated refreshes, sorting by matchday, opening a user's lineup from a row, and a refused
 * login.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/** Live points of every user of the community, opened from the accounts list with its four extras. */
@RunWith(RobolectricTestRunner.class)
public class PuntosNewTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // Background jobs run inline, so the single idle after launch leaves the users loaded.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * No login is made here. The activity gets the credentials as extras and signs in itself,
     * which the wrong-password test relies on.
     */
    private static PuntosNew open(String user, String pass, String league, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuntosNew.class)
                .putExtra("ID", id).putExtra("User", user).putExtra("Pass", pass).putExtra("Liga", league);
        PuntosNew puntos = Robolectric.buildActivity(PuntosNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return puntos;
    }

    private static UsuarioClasificacion user(String name) {
        // An unknown name fails the test instead of returning null.
        for (UsuarioClasificacion u : PuntosNew.users) if (u.getName().equals(name)) return u;
        throw new AssertionError(name);
    }

    private static View rankingRow(int position) {
        RecyclerView list = PuntosNew.standingsRecycler;
        // Laying the list out 2000 px tall binds a holder for each of the three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void apiLeagueLoadsEveryUsersLiveLineup() {
        open("ana", "ana123", "LaLiga Beta", "11");
        assertEquals(3, PuntosNew.users.size());
        // The title uses the login as passed in the extras.
        assertEquals("Puntos de ana", String.valueOf(PuntosNew.toolbar.getTitle()));
        UsuarioClasificacion ana = user("Ana");
        assertEquals(11, ana.getPlayers().size());
        // Matchday 7: official and provisional points of the eleven (Atlético-Betis is still played).
        assertEquals("42", ana.getMatchdayPoints());
        assertEquals("20", user("Luis").getMatchdayPoints());
        assertEquals("11", ana.getScoredPlayers());
        assertEquals("6", ana.getAlignedPlayers());
    }

    private static String rowText(int position, int id) {
        return ((TextView) rankingRow(position).findViewById(id)).getText().toString();
    }

    @Test
    public void classicLeagueLoadsTheUsersFromTheCommunityPageAndCountsTheRoundOnceThroughRefreshes() {
        PuntosNew puntos = open("pepe", "pepe123", "Liga BBVA", "21");
        assertEquals(3, PuntosNew.users.size());
        UsuarioClasificacion pepe = user("Pepe Team");
        assertEquals(11, pepe.getPlayers().size());
        assertEquals("42", pepe.getMatchdayPoints());
        // Three checks with a refresh after each: the total must stay the same, so a refresh must
        // not count the round's points a second time.
        for (int refresh = 0; refresh <= 2; refresh++) {
            // The points column of the community page (matchdays 1-6: 203) plus the round's 42, on the row too.
            assertEquals("245", user("Pepe Team").getPoints());
            // Rows follow sortedUsers, so the user's index there is the row to read.
            int row = PuntosNew.sortedUsers.indexOf(user("Pepe Team"));
            assertEquals("Pepe Team 245 42", rowText(row, R.id.txtNameTeam) + " " + rowText(row, R.id.txtPuntos) + " " + rowText(row, R.id.txtSpecial));
            shadowOf(puntos).clickMenuItem(R.id.menu_item_actualizar);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rankingSortsByMatchdayAndARowShowsThatUsersLineup() {
        open("ana", "ana123", "LaLiga Beta", "11");
        // Sorting by matchday points puts Luis, with 20 against Ana's 42, at index 2, the last of
        // three.
        PuntosNew.matchdayView.findViewById(R.id.button_orden_jornada).performClick();
        assertEquals("Luis", PuntosNew.sortedUsers.get(2).getName());
        // Tapping that row switches the title and currentUserIndex to the user at that position of
        // sortedUsers.
        rankingRow(2).performClick();
        assertEquals("Puntos de Luis", String.valueOf(PuntosNew.toolbar.getTitle()));
        assertEquals(2, PuntosNew.currentUserIndex);
    }

    @Test
    public void aRefusedLoginSaysThePointsCouldNotBeLoaded() {
        open("ana", "wrong", "LaLiga Beta", "11");
        // A refused login leaves the users list empty and reports through a toast.
        assertEquals(0, PuntosNew.users.size());
        assertEquals("No se pudieron obtener los puntos", ShadowToast.getTextOfLatestToast());
    }
}
