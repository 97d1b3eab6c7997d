/*
 * Feeds NotifContent a CONTENT string shaped like MyAlarmReceiver's transfers notification. It
 * checks that the string becomes one list row per account, and that the up button leads to
 * General.
 */
package com.zalnolix.comuniapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The transfers notification's list: one row per account, its name over its news. */
@RunWith(RobolectricTestRunner.class)
public class NotifContentTest {

    @Test
    public void listsEachAccountsTransfersAndGoesUpToTheAccounts() {
        // The extras and text as MyAlarmReceiver's transfers notification puts them.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotifContent.class).putExtra("USUARIO", "juan").putExtra("PASSWORD", "juan123")
                .putExtra("LIGA", "Liga BBVA").putExtra("CONTENT", " · marta ·\nKoke Tena cambia por 4.300.023 € de Marta a Luis.\n\n"
                        + " · juan ·\nJorge Salas cambia por 10.600.000 € de Computer a Juan.");
        // The sections are split at the blank line; each row takes the name between the " · "
        // marks as its title and the rest as its body.
        NotifContent screen = Robolectric.buildActivity(NotifContent.class, tap).setup().get();
        ListView list = screen.findViewById(R.id.listView);
        // Two sections must give exactly two rows.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("marta", ((TextView) first.findViewById(R.id.txtTitleNotif)).getText().toString());
        // The body keeps the full sentence without the header line or the trailing blank line.
        assertEquals("Koke Tena cambia por 4.300.023 € de Marta a Luis.", ((TextView) first.findViewById(R.id.txtBodyNotif)).getText().toString());
        assertEquals("juan", ((TextView) second.findViewById(R.id.txtTitleNotif)).getText().toString());
        assertEquals("Jorge Salas cambia por 10.600.000 € de Computer a Juan.", ((TextView) second.findViewById(R.id.txtBodyNotif)).getText().toString());
        // android.R.id.home is the action bar's up button; it must start General rather than
        // simply close the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(General.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
