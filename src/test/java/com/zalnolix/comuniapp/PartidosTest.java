package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.ClasificacionTest.idle;
import static com.zalnolix.comuniapp.ClasificacionTest.row;
import static com.zalnolix.comuniapp.ClasificacionTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The matches of a matchday: from the API (LaLiga Beta) or the results site (Liga BBVA), as the stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class PartidosTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Opens the screen as Panel's menu does and picks the matchday in its spinner. */
    private static Partidos open(String[] account, int matchday) {
        Partidos screen = Robolectric.buildActivity(Partidos.class, ClasificacionTest.panelIntent(Partidos.class, account, 0)).setup().get();
        idle();
        Spinner matchdays = screen.findViewById(R.id.jornadas);
        matchdays.setSelection(matchday - 1);
        matchdays.getOnItemSelectedListener().onItemSelected(matchdays, null, matchday - 1, matchday - 1);
        idle();
        return screen;
    }

    private static String match(Partidos screen, int position) {
        View row = row(screen.findViewById(R.id.lstDatos), position);
        return text(row, R.id.tvTeamLocal) + " " + text(row, R.id.tvResultado) + " " + text(row, R.id.tvVisitor);
    }

    @Test
    public void pickingAMatchdayShowsItsResults() {
        for (String[] account : new String[][] {ClasificacionTest.API, ClasificacionTest.WEB}) {
            Partidos screen = open(account, 7);
            assertEquals(3, ((RecyclerView) screen.findViewById(R.id.lstDatos)).getAdapter().getItemCount());
            // The API gives the goals, the results site its own text.
            assertEquals(account == ClasificacionTest.API ? "Sevilla 2-1 Barcelona" : "Sevilla 2 - 1 Barcelona", match(screen, 0));
        }
    }

    @Test
    public void aMatchdayTheApiLacksIsTakenFromTheResultsSite() {
        Partidos screen = open(ClasificacionTest.API, 20);
        // The stand-in's results site answers its last matchday (8, not yet played) for any later one.
        assertEquals("Betis 21:00 Barcelona", match(screen, 0));
    }

    @Test
    public void aChampionsGroupMatchdayPastTheSixthIsTakenFromItsGroupPage() {
        Partidos screen = open(new String[] {"pepe", "pepe123", "Champions League", "21", "5"}, 7);
        assertEquals("Sevilla 2 - 1 Barcelona", match(screen, 0));
    }
}
