package com.zalnolix.comuniapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import standin.GameServer;

/** What the screens' tests share: the snackbar reader and a fresh stand-in game server. */
final class Screens {

    /**
     * The text of the newest snackbar on the screen, once it reads as expected (null: at once) or after ~10 s: a snackbar
     * shows only when the one before it (maybe another test's) has left, which takes the looper's clock.
     */
    static String snackbar(Activity screen, String expected) {
        shadowOf(Looper.getMainLooper()).idle();
        String text = lastSnackbar(screen.getWindow().getDecorView(), null);
        for (int i = 0; i < 100 && expected != null && !expected.equals(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            text = lastSnackbar(screen.getWindow().getDecorView(), null);
        }
        if (expected != null && expected.equals(text)) {
            // It times out and leaves while its screen is in front, so the next snackbar is not queued behind it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        }
        return text;
    }

    private static String lastSnackbar(View view, String found) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) found = String.valueOf(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found = lastSnackbar(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    /** Restarts the stand-in server; the client's pooled connections died with the old one: a GET (retried) on each league's host clears them. */
    static void restartServer(String apiLeague, String webLeague) throws Exception {
        GameServer.stop();
        GameServer.start();
        ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", apiLeague, null, null, -1, -1), "", "", apiLeague, "none", false);
        ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("rules", webLeague), "", "", webLeague);
    }
}
