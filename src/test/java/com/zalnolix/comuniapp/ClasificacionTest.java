/*
 * Exercises the standings and payments screen Clasificacion against GameServer in two leagues: the
 * API league, where ana leads, and the classic one, where pepe leads. setUp restarts the server
 * for both leagues, makes AsyncTask work run inline and forgets earlier dialogs. panelIntent
 * builds the same extras Panel sends, with action 1 for the ranking and 2 for payments. Tests read
 * rows from the static lists listaTotal and listaUltima through row(), which forces a layout so
 * the holders exist. Payments are verified by reading the league news back from the server.
 */
package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The standings and payments screen against the stand-in game server, in the API league (ana, its leader) and the
 * classic one (pepe, its leader). Seed: matchday 7 is still being played, so the totals are those of matchdays 1-6.
 */
@RunWith(RobolectricTestRunner.class)
public class ClasificacionTest {

    /**
     * Each account is {login, password, league, user id, community id}; news() tells the classic
     * account apart by reference, so callers must pass WEB itself, not a copy.
     */
    static final String[] API = {"ana", "ana123", "LaLiga Beta", "11", "77"}, WEB = {"pepe", "pepe123", "Liga BBVA", "21", "5"};

    @Before
    public void setUp() throws Exception {
        // Restarts the server for both leagues before each test.
        Screens.restartServer(API[2], WEB[2]);
        // AsyncTask background work runs on the calling thread at once, but its results are still
        // posted to the main looper, hence the idle() after each action.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears recorded dialogs so getLatestAlertDialog returns one raised by the current test.
        ShadowAlertDialog.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras Panel.openScreen puts for the account {login, password, league, user id, community id}. */
    static Intent panelIntent(Class<?> screen, String[] account, int action) {
        // When getLeagueType gives 1 the account logs in and the session id from the reply becomes
        // TOKEN; any other league gets an empty TOKEN.
        String token = UiHelper.getLeagueType(account[2]) == 1
                ? UiHelper.extractSessionId(ComuniappApi.getInstance().loginForToken(account[0], account[1], account[2])) : "";
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID_user", account[3]).putExtra("USUARIO", account[0])
                .putExtra("PASSWORD", account[1]).putExtra("LIGA", account[2]).putExtra("NumCuenta", "1").putExtra("NombreCuenta", account[0])
                .putExtra("TOKEN", token).putExtra("IDcomunidad", account[4]).putExtra("fondos", "5.000.000").putExtra("tipo_accion", action);
    }

    /** Opens the screen as the ranking button (action 1) or the drawer's payments item (action 2) does. */
    private static Clasificacion open(String[] account, int action) {
        Clasificacion screen = Robolectric.buildActivity(Clasificacion.class, panelIntent(Clasificacion.class, account, action)).setup().get();
        idle();
        return screen;
    }

    static View row(RecyclerView list, int position) {
        // A 20,000-pixel-tall exact layout binds every row; without it
        // findViewHolderForAdapterPosition returns null for unbound positions and itemView would
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The league's news as the stand-in serves them to the account (payments are told there). */
    private static String news(String[] account) throws Exception {
        // The classic league's news page is fetched with login and password; the API league needs
        // a fresh access_token from the login JSON and reads the first ten noticias_items (offset
        // 0, count 10), keeping the body at index 0.
        if (account == WEB) return ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("noticias", account[2]), account[0], account[1], account[2]);
        String token = new JSONObject(ComuniappApi.getInstance().loginForToken(account[0], account[1], account[2])).getString("access_token");
        return ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("noticias_items", account[2], account[4], account[3], 0, 10),
                account[0], account[1], account[2], token, true)[0];
    }

    /** Types an amount and a concept in a row of the last round (payments opening) and confirms. */
    private static void pay(int position, String amount, String concept) {
        // In payments mode each last-round row carries its own amount and concept inputs and a
        // confirm button.
        View row = row(Clasificacion.listaUltima, position);
        ((EditText) row.findViewById(R.id.inputImporteIngreso)).setText(amount);
        ((EditText) row.findViewById(R.id.inputConceptoIngreso)).setText(concept);
        row.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    @Test
    public void opensBothRankingsWithTheDifferenceToTheUser() {
        open(API, 1);
        // Differences are measured against the user's own row: Luis 268 - 273 = -5, Marta 260 -
        // 273 = -13, and Ana's own row is left blank.
        String[][] total = {{"Ana", "273", ""}, {"Luis", "268", "(-5)"}, {"Marta", "260", "(-13)"}};
        for (int i = 0; i < 3; i++) {
            View row = row(Clasificacion.listaTotal, i);
            assertEquals(total[i][0] + " " + total[i][1] + " " + total[i][2],
                    text(row, R.id.txtNameTeam) + " " + text(row, R.id.txtPuntos) + " " + text(row, R.id.txtDifference));
        }
        assertEquals("86.100.000", text(row(Clasificacion.listaTotal, 0), R.id.txtDueno));
        // The last-round list is ordered by that round's points, so Marta's 69 tops it although
        // she is third overall.
        assertEquals("Marta 69", text(row(Clasificacion.listaUltima, 0), R.id.txtNameTeam) + " " + text(row(Clasificacion.listaUltima, 0), R.id.txtPuntos));

        open(WEB, 1);
        View first = row(Clasificacion.listaTotal, 0);
        // In the classic league pepe is not first: Juan's 274 is shown as (+71), so pepe's total
        // is 274 - 71 = 203.
        assertEquals("Juan 274 (+71) 24", text(first, R.id.txtNameTeam) + " " + text(first, R.id.txtPuntos) + " "
                + text(first, R.id.txtDifference) + " " + text(first, R.id.txtDueno));
        // The classic league's last round lists three users; the third row has 23 points.
        assertEquals(3, Clasificacion.listaUltima.getAdapter().getItemCount());
        assertEquals("23", text(row(Clasificacion.listaUltima, 2), R.id.txtPuntos));
    }

    @Test
    public void liveButtonShowsTheRoundPointsOfEachLineup() {
        // API: every starter's points; web: only the official ones (Atlético-Betis is still being played).
        for (String[] account : new String[][] {API, WEB}) {
            Clasificacion screen = open(account, 1);
            screen.findViewById(R.id.clasificacion_flotante).performClick();
            idle();
            // The user's own row is index 0 for ana in the API league and index 1 for pepe in the
            // classic one.
            View own = row(Clasificacion.listaTotal, account == API ? 0 : 1);
            // After the live button the row shows the matchday label J7 and that round's points:
            // 42 in the API league against 30 in the classic league, where unfinished matches are
            // not counted yet.
            assertEquals(account == API ? "J7: 42 11" : "J7: 30 9", text(own, R.id.txtJornadaLabel) + " " + text(own, R.id.txtPuntosJornada)
                    + " " + text(own, R.id.txtNombreCuenta));
            assertEquals(View.VISIBLE, own.findViewById(R.id.txtPuntosJornada).getVisibility());
        }
    }

    @Test
    public void aPaymentTypedInARowReachesThatUser() throws Exception {
        Clasificacion screen = open(API, 2);
        // Row 2 of the last round is Luis in the API league; the 1000000 typed is reported in the
        // news as 1.000.000 €.
        pay(2, "1000000", "Premio");
        assertEquals(screen.getString(R.string.pago_ok), snackbar(screen, screen.getString(R.string.pago_ok)));
        assertTrue(news(API).contains("1.000.000 € serán abonados a Luis. Motivo: Premio"));

        screen = open(WEB, 2);
        // A negative amount is a penalty: it gets its own message and the news says the 500.000 €
        // were subtracted from Rosa, with no sign.
        pay(2, "-500000", "Multa");
        assertEquals(screen.getString(R.string.penalizado_ok), snackbar(screen, screen.getString(R.string.penalizado_ok)));
        assertTrue(news(WEB).contains("500.000 € han sido restados a Rosa. Motivo: Multa"));
    }

    @Test
    public void refusedPaymentsSayWhy() {
        Clasificacion screen = open(API, 2);
        // An empty amount is refused with mensaje_problemaingreso before anything is sent.
        pay(1, "", "Premio");
        assertEquals(screen.getString(R.string.mensaje_problemaingreso), snackbar(screen, screen.getString(R.string.mensaje_problemaingreso)));
        // An amount of 20,000,000 is refused with error_pago_dinero.
        pay(1, "20000000", "Premio");
        assertEquals(screen.getString(R.string.error_pago_dinero), snackbar(screen, screen.getString(R.string.error_pago_dinero)));
        // luis (id 12) is not the community's leader, so even a 1000 payment is refused with
        // error_pago_propiedad.
        screen = open(new String[] {"luis", "luis123", "LaLiga Beta", "12", "77"}, 2);
        pay(1, "1000", "Premio");
        assertEquals(screen.getString(R.string.error_pago_propiedad), snackbar(screen, screen.getString(R.string.error_pago_propiedad)));

        // A classic league asks the site whether the user leads the community before showing the payments.
        screen = open(new String[] {"rosa", "Rosa2024", "Liga BBVA", "22", "5"}, 2);
        // rosa does not lead the classic community: the screen shows alerta_inactiva and hides the
        // auto-payment button.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.alerta_inactiva), shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnAbonar).getVisibility());
    }

    @Test
    public void autoPaymentPaysEachUserItsLastRoundPoints() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Clasificacion screen = open(account, 2);
            // The auto-payment dialog takes an amount per point; 10000 per point pays Marta 69 ×
            // 10000 = 690,000 and Rosa 23 × 10000 = 230,000, each quoting the points as the
            // reason.
            screen.findViewById(R.id.btnAbonar).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.dialog_abonar_puntos)).setText("10000");
            dialog.findViewById(R.id.dialog_abonar_aceptar).performClick();
            idle();
            assertEquals(screen.getString(R.string.abonos_ok), snackbar(screen, screen.getString(R.string.abonos_ok)));
            assertTrue(news(account).contains(account == API ? "690.000 € serán abonados a Marta. Motivo: 69 puntos"
                    : "230.000 € serán abonados a Rosa. Motivo: 23 puntos"));
        }
    }
}
