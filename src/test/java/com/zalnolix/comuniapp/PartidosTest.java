package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.ClasificacionTest.idle;
import static com.zalnolix.comuniapp.ClasificacionTest.row;
import static com.zalnolix.comuniapp.ClasificacionTest.snackbar;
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

    private static String match(Partidos screen, int position) {
        View row = row(screen.findViewById(R.id.lstDatos), position);
        return text(row, R.id.tvTeamLocal) + " " + text(row, R.id.tvResultado) + " " + text(row, R.id.tvVisitor);
    }

    @Test
    public void pickingAMatchdayShowsItsResults() {
        for (String[] account : new String[][] {ClasificacionTest.API, ClasificacionTest.WEB}) {
            Partidos screen = Robolectric.buildActivity(Partidos.class, ClasificacionTest.panelIntent(Partidos.class, account, 0)).setup().get();
            idle();
            Spinner matchdays = screen.findViewById(R.id.jornadas);
            matchdays.setSelection(6);
            matchdays.getOnItemSelectedListener().onItemSelected(matchdays, null, 6, 6);
            idle();
            assertEquals(3, ((RecyclerView) screen.findViewById(R.id.lstDatos)).getAdapter().getItemCount());
            // The API gives the goals, the results site its own text.
            assertEquals(account == ClasificacionTest.API ? "Sevilla 2-1 Barcelona" : "Sevilla 2 - 1 Barcelona", match(screen, 0));
        }
    }

    @Test
    public void aMatchdayTheApiLacksShowsTheOneItAnswered() {
        Partidos screen = Robolectric.buildActivity(Partidos.class, ClasificacionTest.panelIntent(Partidos.class, ClasificacionTest.API, 0)).setup().get();
        idle();
        Spinner matchdays = screen.findViewById(R.id.jornadas);
        matchdays.setSelection(19);
        matchdays.getOnItemSelectedListener().onItemSelected(matchdays, null, 19, 19);
        idle();
        assertEquals("Betis - Barcelona", match(screen, 0).replaceAll(" \\S+ ", " - "));
        assertEquals(screen.getString(2131886246) + "8", snackbar(screen));
    }
}
