/*
 * Opens the Puntos activity for a viewed user after logging in as the viewer, with matchday 7
 * passed in, against a GameServer started per test with AsyncTask work run inline. Results are
 * read from Puntos' static fields and from list rows bound by laying out the RecyclerView. The
 * tests cover the API and classic leagues reading the same eleven, taking a player out of the
 * total, switching matchday, an empty slot on the viewer's own team, and the menu's two
 * destinations.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import standin.GameServer;

/** The matchday points of one user's lineup, opened from a ranking row, in the API and the classic league. */
@RunWith(RobolectricTestRunner.class)
public class PuntosTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the points of user `id` as RankingAdapter does for the logged-in user `me`, on matchday 7 of the stand-in. */
    private static Puntos open(String user, String pass, String league, String id, String me) {
        // The API league needs a token and community 77; the classic league relies on the client's
        // web session and passes both empty.
        String token = "", community = "";
        if (league.equals("LaLiga Beta")) {
            token = UiHelper.extractSessionId(ComuniappApi.getInstance().loginForToken(user, pass, league));
            community = "77";
        } else {
            ComuniappApi.getInstance().login(user, pass, league);
        }
        // ID_user is the lineup shown and miID_user the viewer; when they match, the team is the
        // viewer's own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Puntos.class).putExtra("ID_user", id).putExtra("NombreCuenta", "x")
                .putExtra("miID_user", me).putExtra("USUARIO", user).putExtra("PASSWORD", pass).putExtra("jornadaComuniazo", "7")
                .putExtra("LIGA", league).putExtra("TOKEN", token).putExtra("IDcomunidad", community);
        Puntos puntos = Robolectric.buildActivity(Puntos.class, intent).setup().get();
        idle();
        return puntos;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(Puntos puntos, int position) {
        RecyclerView list = puntos.findViewById(R.id.jugadoresListView);
        // 6000 px tall lays out every one of the eleven rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Luis's (API) and Rosa's (classic) lineups are the same eleven: 6 official scores summing 12, 5 still provisional. */
    private static void assertLuisLineup(Puntos puntos) {
        assertEquals(11, Puntos.players.size());
        assertEquals("12", Puntos.totalLabel.getText().toString());
        // countLabel reads players with official points over players counted, 6 of 11.
        assertEquals("6/11", Puntos.countLabel.getText().toString());
        View keeper = row(puntos, 0);
        assertEquals("Bruno Gil", text(keeper, R.id.mer_jugador));
        // Row 0 is the keeper, with 5 points.
        assertEquals("5", text(keeper, R.id.mer_puntos));
        // Another user's team: the bid controls show.
        assertEquals(View.VISIBLE, keeper.findViewById(R.id.linearBotones).getVisibility());
    }

    @Test
    public void apiLeagueShowsTheViewedLineupsPointsAndTotal() {
        assertLuisLineup(open("ana", "ana123", "LaLiga Beta", "12", "11"));
        // The second player's value note must read "6".
        assertEquals("6", Puntos.players.get(1).getValueNote());
    }

    @Test
    public void classicLeagueReadsTheSquadPageAndItsLineup() {
        assertLuisLineup(open("pepe", "pepe123", "Liga BBVA", "22", "21"));
    }

    @Test
    public void longPressTakesAPlayerOutOfTheTotal() {
        Puntos puntos = open("ana", "ana123", "LaLiga Beta", "12", "11");
        // Long-pressing the keeper (5 points) drops him: 12 - 5 = 7, and the count falls from 6/11
        // to 5/10.
        row(puntos, 0).findViewById(R.id.card_player).performLongClick();
        idle();
        assertEquals("7", Puntos.totalLabel.getText().toString());
        assertEquals("5/10", Puntos.countLabel.getText().toString());
    }

    @Test
    public void anotherMatchdayReloadsItsPoints() {
        Puntos puntos = open("pepe", "pepe123", "Liga BBVA", "22", "21");
        // Spinner position 5 is expected to load matchday 6.
        Puntos.matchdaySpinner.setSelection(5);
        idle();
        assertEquals(6, Puntos.matchday);
        // Matchday 6 is finished: every starter has official points.
        assertEquals("39", Puntos.totalLabel.getText().toString());
        assertEquals("11/11", Puntos.countLabel.getText().toString());
        // The keeper scored 0 on matchday 6.
        assertEquals("0", text(row(puntos, 0), R.id.mer_puntos));
    }

    private static void pepeLineup(String keeper) {
        ComuniappApi.getInstance().login("pepe", "pepe123", "Liga BBVA");
        // Logs pepe in and sets the lineup of user 21, keeper id first and then ten outfield ids.
        // An empty string leaves the keeper slot empty.
        ComuniappApi.changeLineup("21", "0", new String[] {keeper, "105", "106", "107", "108", "118", "119", "120", "121", "131", "132"}, "Liga BBVA");
    }

    @Test
    public void anEmptySlotCostsFourPointsAndOwnTeamHidesTheBids() {
        // Pepe's lineup without its keeper (0 points on matchday 7).
        pepeLineup("");
        try {
            // Viewer and viewed user are both 21, so this is pepe's own team.
            Puntos puntos = open("pepe", "pepe123", "Liga BBVA", "21", "21");
            assertEquals(1, Puntos.emptySlots);
            // Official 8+10+6-2+1+5-2+4 = 30, less 4 for the empty slot.
            assertEquals("26", Puntos.totalLabel.getText().toString());
            // On the viewer's own team the bid controls are hidden.
            assertEquals(View.GONE, row(puntos, 1).findViewById(R.id.linearBotones).getVisibility());
        } finally {
            // Restores keeper 101 even when an assertion fails, so pepe's lineup is back as
            // seeded.
            pepeLineup("101");
        }
    }

    @Test
    public void menuOpensThePointsPageAndTheIdealEleven() {
        Puntos puntos = open("pepe", "pepe123", "Liga BBVA", "22", "21");
        shadowOf(puntos).clickMenuItem(R.id.action_showClub_web);
        Intent web = shadowOf(puntos).getNextStartedActivity();
        assertEquals(WebviewClass.class.getName(), web.getComponent().getClassName());
        // The web page's address must equal what buildComuniazoUrl builds for the classic league's
        // points page.
        assertEquals(ComuniappApi.buildComuniazoUrl("Liga BBVA", "puntos_movil", "puntos", ""), web.getStringExtra("URL"));
        shadowOf(puntos).clickMenuItem(R.id.oncene_comuniazo);
        Intent once = shadowOf(puntos).getNextStartedActivity();
        assertEquals(OnceIdeal.class.getName(), once.getComponent().getClassName());
        // The ideal eleven gets the matchday shown and the viewed user's id, not the viewer's.
        assertEquals("7", once.getStringExtra("jornadaComuniazo"));
        assertEquals("22", once.getStringExtra("ID_user"));
        assertTrue(once.getStringExtra("LIGA").equals("Liga BBVA"));
    }
}
