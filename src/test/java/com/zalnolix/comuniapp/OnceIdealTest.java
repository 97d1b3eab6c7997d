/*
 * Opens OnceIdeal for a round and checks the eleven players it lists, the points total, and how
 * picking rounds in the spinner reloads the list. That includes an empty round and a pick made
 * while another load is still running. A second case opens the screen from the panel for a Premier
 * League account. player reduces a row to "name points price" so one string can be compared.
 */
package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.ClasificacionTest.idle;
import static com.zalnolix.comuniapp.ClasificacionTest.row;
import static com.zalnolix.comuniapp.Screens.snackbar;
import static com.zalnolix.comuniapp.ClasificacionTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The ideal eleven of a round, from Comuniazo (Liga BBVA) or ClubComunio (Premier League) as the stand-in serves them. */
@RunWith(RobolectricTestRunner.class)
public class OnceIdealTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // Loads run inline here; the pending-pick part of the first test swaps in a queue.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static OnceIdeal open(Intent intent) {
        OnceIdeal screen = Robolectric.buildActivity(OnceIdeal.class, intent).setup().get();
        idle();
        return screen;
    }

    private static String player(OnceIdeal screen, int position) {
        View row = row(screen.findViewById(R.id.gamesList), position);
        // Runs of whitespace in the points cell become single spaces, so a cell split over lines
        // still compares as "10 pts".
        return text(row, R.id.mer_jugador) + " " + text(row, R.id.mer_puntos).replaceAll("\\s+", " ") + " " + text(row, R.id.mer_precio);
    }

    @Test
    public void puntosOpensItsRoundAndTheSpinnerPicksAnother() {
        // Puntos starts it with the round it shows.
        OnceIdeal screen = open(new Intent(RuntimeEnvironment.getApplication(), OnceIdeal.class)
                .putExtra("jornadaComuniazo", "7").putExtra("LIGA", "Liga BBVA").putExtra("ID_user", "21"));
        // A full eleven must be listed.
        assertEquals(11, ((RecyclerView) screen.findViewById(R.id.gamesList)).getAdapter().getItemCount());
        assertEquals("Carlos Soto 10 pts 3.600.000", player(screen, 0));
        // The total is read from the whole content view, outside the list.
        assertEquals("81", text(screen.findViewById(android.R.id.content), R.id.total));

        Spinner rounds = screen.findViewById(R.id.temporada);
        // Calling the listener with position 5 stands for the user picking that spinner entry.
        rounds.getOnItemSelectedListener().onItemSelected(rounds, null, 5, 5);
        idle();
        assertEquals("Álvaro Ruiz 8 pts 9.800.000", player(screen, 0));
        rounds.getOnItemSelectedListener().onItemSelected(rounds, null, 7, 7);
        idle();
        // The round at position 7 has no players, so the list empties and a snackbar shows the
        // empty-list message.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.gamesList)).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.empty_list_msg), snackbar(screen, screen.getString(R.string.empty_list_msg)));

        // A round picked while another one loads is loaded once that load ends.
        ArrayList<Runnable> running = new ArrayList<>();
        // From here AsyncTasks are queued instead of run, so the test decides when each load ends.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        rounds.getOnItemSelectedListener().onItemSelected(rounds, null, 6, 6);
        // Position 5 is picked while the load for position 6 still sits in the queue.
        rounds.getOnItemSelectedListener().onItemSelected(rounds, null, 5, 5);
        // Running one task can queue the next, so the loop goes on until the queue stays empty,
        // idling after each task so its result reaches the list.
        while (!running.isEmpty()) {
            running.remove(0).run();
            idle();
        }
        // The list ends on the later pick, position 5, not on 6.
        assertEquals("Álvaro Ruiz 8 pts 9.800.000", player(screen, 0));
    }

    @Test
    public void clubComunioLeagueTakesPositionsAndPricesFromItsPlayersPage() {
        OnceIdeal screen = open(ClasificacionTest.panelIntent(OnceIdeal.class, new String[] {"pepe", "pepe123", "Premier League", "21", "5"}, 0));
        assertEquals(11, ((RecyclerView) screen.findViewById(R.id.gamesList)).getAdapter().getItemCount());
        // The first row matches round 7 of the Liga BBVA case, so both sources yield the same
        // name, points and price.
        assertEquals("Carlos Soto 10 pts 3.600.000", player(screen, 0));
    }
}
