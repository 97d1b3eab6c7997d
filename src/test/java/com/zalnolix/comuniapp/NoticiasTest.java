package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.ClasificacionTest.idle;
import static com.zalnolix.comuniapp.ClasificacionTest.row;
import static com.zalnolix.comuniapp.ClasificacionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.GameServer;

/** The league's news wall in the API league (ana) and the classic one (pepe), against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Noticias open(String[] account) {
        Noticias screen = Robolectric.buildActivity(Noticias.class, ClasificacionTest.panelIntent(Noticias.class, account, 0)).setup().get();
        idle();
        return screen;
    }

    private static String item(Noticias screen, int position) {
        View row = row(screen.findViewById(R.id.recycler_view), position);
        return text(row, R.id.textViewAuthor) + ": " + text(row, R.id.textViewBody);
    }

    private static void send(Noticias screen, String message) {
        ((EditText) screen.findViewById(R.id.messageInput)).setText(message);
        screen.findViewById(R.id.sendButton).performClick();
        idle();
    }

    @Test
    public void publishEditAndDeleteOwnNews() {
        for (String[] account : new String[][] {ClasificacionTest.API, ClasificacionTest.WEB}) {
            Noticias screen = open(account);
            screen.findViewById(R.id.add_fab).performClick();
            String text = "Hola " + account[0] + " " + System.nanoTime();
            send(screen, text);
            assertTrue(item(screen, 0).startsWith(account == ClasificacionTest.API ? "Ana: " + text : "Pepe: " + text));
            screen.selectedIndex = 0;
            screen.onContextItemSelected(new RoboMenuItem().setTitle("Editar noticia"));
            assertEquals(text, ((EditText) screen.findViewById(R.id.messageInput)).getText().toString().trim());
            send(screen, text + " editada");
            assertTrue(item(screen, 0).contains(text + " editada"));
            screen.selectedIndex = 0;
            screen.onContextItemSelected(new RoboMenuItem().setTitle("Borrar noticia"));
            idle();
            assertTrue(item(screen, 0).startsWith(account == ClasificacionTest.API ? "Luis: " : "Rosa: "));
        }
    }

    @Test
    public void aLoadChangesTheListOnlyWhenItsResultIsPosted() throws Exception {
        java.util.List<Runnable> background = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Robolectric.buildActivity(Noticias.class, ClasificacionTest.panelIntent(Noticias.class, ClasificacionTest.API, 0)).setup();
        Thread load = new Thread(background.get(0));
        load.start();
        load.join();
        // The rows the adapter reads stay as they were while the load runs off the UI thread.
        assertEquals(0, Noticias.newsTexts.size());
        idle();
        assertTrue(Noticias.newsTexts.size() > 0);
    }
}
