/*
 * Drives the Mercado market activity under Robolectric in Spanish, once with an API-league account
 * and once with a classic web-league account, and checks both what it lists and what the server
 * holds after each action. setUp restores the server seed and makes AsyncTask work run inline, so
 * after open() and one idle() the static lists, adapters and tab titles on Mercado are ready to
 * read. Actions are clicks on buttons of holders found by row(). Their effect is checked on
 * Mercado's static fields and through serverState(), which reads the offers back from the server.
 * Loop tests reopen the activity per account, so static state always comes from the latest load.
 */
package com.zalnolix.comuniapp;

import static com.zalnolix.comuniapp.Screens.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The market screen against the stand-in game server, in the API league (ana) and the classic one (pepe): the load,
 * bids, offers, menus and filters. Seed: each user has a pending offer for Gonzalo Lara (7.000.000 €) and bids 2.500.000 €
 * for the computer's Oriol Arias.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rES")
public class MercadoTest {

    /**
     * Each array holds user, password, league, user id and community id in that order; open() and
     * serverState() compare with API by reference, so a copy of API would take the web path.
     */
    private static final String[] API = {"ana", "ana123", "LaLiga Beta", "11", "77"}, WEB = {"pepe", "pepe123", "Liga BBVA", "21", "5"};

    @Before
    public void setUp() throws Exception {
        // Restores both leagues' seed before each test, because bids and offers placed in one test
        // would otherwise change what the next one loads.
        Screens.restartServer(API[2], WEB[2]);
        // Running AsyncTask bodies on the calling thread makes the network work finish inside the
        // click or setup call, so a single looper idle is enough afterwards.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears recorded dialogs so getLatestAlertDialog() sees only this test's.
        ShadowAlertDialog.reset();
        // The FutbolFantasy notice shows on every third minute; "don't show again" keeps the runs alike.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("alertEquipoFF", false).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String token(String[] account) throws Exception {
        return new JSONObject(ComuniappApi.getInstance().loginForToken(account[0], account[1], account[2])).getString("access_token");
    }

    /** Opens the market as Panel.openScreen does, with the account's extras. */
    private static Mercado open(String[] account, String token) {
        // The extras mirror those Panel.openScreen puts; fondos is a fixed formatted string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mercado.class).putExtra("USUARIO", account[0]).putExtra("PASSWORD", account[1])
                .putExtra("LIGA", account[2]).putExtra("ID_user", account[3]).putExtra("IDcomunidad", account[4]).putExtra("TOKEN", token)
                .putExtra("fondos", "5.000.000").putExtra("NumCuenta", "1").putExtra("NombreCuenta", account[0]).putExtra("tipo_accion", 0);
        // setup() runs the activity through create, start and resume, which starts the market
        // load.
        Mercado mercado = Robolectric.buildActivity(Mercado.class, intent).setup().get();
        idle();
        return mercado;
    }

    private static Mercado open(String[] account) throws Exception {
        // Only the API account is given a fresh access token; the web account logs in with its
        // password, so an empty token is passed.
        return open(account, account == API ? token(API) : "");
    }

    private static PlayerListAdapter2.PlayerViewHolder row(RecyclerView list, String name) {
        // The 20000-pixel height lays out every row as a child view, so a player lower in the list
        // is still found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            PlayerListAdapter2.PlayerViewHolder holder = (PlayerListAdapter2.PlayerViewHolder) list.getChildViewHolder(list.getChildAt(i));
            // Matching on the displayed name finds the row as bound, whatever its adapter
            // position.
            if (holder.txtNombre.getText().toString().equals(name)) return holder;
        }
        // A missing row fails the test with the player's name instead of a null pointer later.
        throw new AssertionError(name + " is not listed");
    }

    private static Player player(java.util.List<Player> list, String name) {
        for (Player p : list) if (p.getPlayerName().equals(name)) return p;
        throw new AssertionError(name + " is not in the list");
    }

    /** The state the server holds for the account's offer or bid on the player, in the web site's words. */
    private static String serverState(String[] account, String name) throws Exception {
        if (account == API) {
            // For the API league the current offers come back as JSON items; the last item whose
            // tradable name matches decides the state.
            String body = ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("ofertas_current", API[2], API[4], API[3], -1, -1), API[0], API[1], API[2], token(API), false)[0];
            JSONArray items = new JSONObject(body).getJSONArray("items");
            String state = "none";
            for (int i = 0; i < items.length(); i++)
                if (items.getJSONObject(i).getJSONObject("tradable").getString("name").equals(name)) state = items.getJSONObject(i).getString("state");
            // API states are mapped to the Spanish words of the web page so both paths return the
            // same labels; an unmapped state passes through as it is, and no match gives "none".
            return state.equals("PENDING") ? "Pendiente" : state.equals("ACCEPTED") ? "Aceptada" : state.equals("REJECTED") ? "Rechazada" : state.equals("WITHDRAWN") ? "Cancelada" : state;
        }
        String page = ComuniappApi.fetchPage(ComuniappApi.buildWebUrl("ofertas", WEB[2]), WEB[0], WEB[1], WEB[2]);
        // On the web page the name stands in a cell as >name<, and the state is the text after the
        // row's last > before </td></tr>, so "...<td>Pendiente</td></tr>" gives "Pendiente".
        int at = page.indexOf(">" + name + "<");
        if (at < 0) return "none";
        String cells = page.substring(at, page.indexOf("</td></tr>", at));
        return cells.substring(cells.lastIndexOf('>') + 1);
    }

    private static String lastDialog() {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void apiLoadListsTheMarketTheOffersAndTheBids() throws Exception {
        open(API);
        // With the filter panel closed the filtered list holds all 8 seeded market players.
        assertEquals(8, Mercado.filteredMarket.size());
        PlayerListAdapter2.PlayerViewHolder oriol = row(Mercado.fichajesList, "Oriol Arias");
        assertEquals("2.000.000", oriol.txtValor.getText().toString());
        // The bid column shows the seeded pending bid with its euro sign, while the value column
        // has none.
        assertEquals("2.500.000 €", oriol.txtPuja.getText().toString());
        // The account's own listed player is marked in its extra info.
        assertEquals("Jugador Propio", player(Mercado.marketPlayers, "Guille Prieto").getExtraInfo());
        PlayerListAdapter2.PlayerViewHolder offer = row(Mercado.ofertasList, "Gonzalo Lara");
        assertEquals("Luis", offer.txtApodo.getText().toString());
        assertEquals("7.000.000", offer.txtValor.getText().toString());
        // The offer's state is shown with a leading space and parentheses.
        assertEquals(" (Pendiente)", offer.txtAccion.getText().toString());
        assertEquals("FICHAJES (1)", Mercado.tabLayout.getTabAt(0).getText().toString());
        assertEquals("OFERTAS (0+1)", Mercado.tabLayout.getTabAt(1).getText().toString());
        // The load leaves the pager on the first tab.
        assertEquals(0, Mercado.pager.getCurrentItem());
    }

    @Test
    public void webLoadListsTheMarketTheOffersAndTheBids() throws Exception {
        open(WEB);
        assertEquals(8, Mercado.filteredMarket.size());
        assertEquals("2.500.000 €", row(Mercado.fichajesList, "Oriol Arias").txtPuja.getText().toString());
        PlayerListAdapter2.PlayerViewHolder offer = row(Mercado.ofertasList, "Gonzalo Lara");
        assertEquals("Rosa", offer.txtApodo.getText().toString());
        assertEquals("5.700.000", offer.txtMercado.getText().toString());
        assertEquals("FICHAJES (1)", Mercado.tabLayout.getTabAt(0).getText().toString());
        assertEquals("OFERTAS (0+1)", Mercado.tabLayout.getTabAt(1).getText().toString());
        // maxBid holds the figure as the formatted string read from the web page.
        assertEquals("26.525.000", Mercado.maxBid);
        // The club's badge opens its page on FutbolFantasy.
        Mercado mercado = (Mercado) Mercado.context;
        // Clicking the club badge starts an activity, and getNextStartedActivity returns that
        // intent with the club page's URL extra.
        row(Mercado.fichajesList, "Dani Vega").imgEscudo.performClick();
        assertEquals("http://www.futbolfantasy.com/laliga/equipos/betis", shadowOf(mercado).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void aBidIsPlacedAndTakenFromTheBudget() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Mercado mercado = open(account);
            // The budget is read after the load, so only this bid's cost is measured.
            int budget = Mercado.budget;
            PlayerListAdapter2.PlayerViewHolder dani = row(Mercado.fichajesList, "Dani Vega");
            dani.valuePuja.setText("7.000.000");
            dani.btnAceptar.performClick();
            // The account's user name is the assertion message, so a failure tells which league
            // broke.
            assertEquals(account[0], "Puja realizada", snackbar(mercado, "Puja realizada"));
            assertEquals("Pendiente", serverState(account, "Dani Vega"));
            // The 7.000.000 is taken from the budget as soon as the bid is pending.
            assertEquals(budget - 7000000, Mercado.budget);
            assertEquals("7.000.000 €", row(Mercado.fichajesList, "Dani Vega").txtPuja.getText().toString());
            // The bid count goes from the seeded 1 to 2.
            assertEquals("FICHAJES (2)", Mercado.tabLayout.getTabAt(0).getText().toString());
        }
    }

    @Test
    public void aBidIsRefusedBelowTheComputersPriceOrAboveTheBudget() throws Exception {
        open(API);
        PlayerListAdapter2.PlayerViewHolder dani = row(Mercado.fichajesList, "Dani Vega");
        // 6.000.000 is under the computer's asking price, so the bid is refused in the row's
        // waiting text and nothing is sent.
        dani.valuePuja.setText("6.000.000");
        dani.btnAceptar.performClick();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(2131886451), dani.txtEspera.getText().toString());
        // Bidding again on Oriol Arias frees the pending 2.500.000 first; the maximum shown includes it.
        PlayerListAdapter2.PlayerViewHolder oriol = row(Mercado.fichajesList, "Oriol Arias");
        // 40.000.000 is over the budget even with the pending 2.500.000 freed; with a budget of
        // 10.000.000 the message would end in (12.500.000).
        oriol.valuePuja.setText("40.000.000");
        int budget = Mercado.budget;
        oriol.btnAceptar.performClick();
        assertEquals(app.getString(2131886450) + "(" + UiHelper.FormatoDinero("" + (budget + 2500000)) + ")", oriol.txtEspera.getText().toString());
        // Neither refusal moves the budget, and the server keeps no bid on the first player and
        // the old pending bid on the second.
        assertEquals(budget, Mercado.budget);
        assertEquals("none", serverState(API, "Dani Vega"));
        assertEquals("Pendiente", serverState(API, "Oriol Arias"));
    }

    @Test
    public void aBidTheServerRefusesIsToldAndCostsNothing() throws Exception {
        java.util.ArrayList<String> id = new java.util.ArrayList<>(java.util.List.of("133")), price = new java.util.ArrayList<>(java.util.List.of("6000000"));
        // Player 133 is put on the market at 6.000.000 with user 12's token, so the API account
        // sees another user's listing to bid on.
        ComuniappApi.putPlayersOnMarket(id, price, "77", "12", API[2], token(new String[] {"luis", "luis123", API[2]}));
        open(API);
        int budget = Mercado.budget;
        PlayerListAdapter2.PlayerViewHolder hector = row(Mercado.fichajesList, "Héctor Quesada");
        // The server refuses a bid of 0 for this listing.
        hector.valuePuja.setText("0");
        hector.btnAceptar.performClick();
        idle();
        // The refusal is shown as a toast, not a snackbar.
        assertEquals("No se pudo realizar la puja", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(budget, Mercado.budget);
        // The budget stays put and the extra info stays empty, so no bid amount is recorded.
        assertEquals("", player(Mercado.marketPlayers, "Héctor Quesada").getExtraInfo());
    }

    @Test
    public void aBidIsWithdrawnAndItsMoneyReturned() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Mercado mercado = open(account);
            int budget = Mercado.budget;
            // The cancel button on a row with a pending bid withdraws that bid.
            row(Mercado.fichajesList, "Oriol Arias").btnCancelar.performClick();
            assertEquals(account[0], "Puja cancelada", snackbar(mercado, "Puja cancelada"));
            assertEquals("Cancelada", serverState(account, "Oriol Arias"));
            // The pending 2.500.000 goes back into the budget.
            assertEquals(budget + 2500000, Mercado.budget);
            assertEquals("", player(Mercado.marketPlayers, "Oriol Arias").getExtraInfo());
            // Withdrawing the only bid brings the count to 0.
            assertEquals("FICHAJES (0)", Mercado.tabLayout.getTabAt(0).getText().toString());
        }
    }

    @Test
    public void anOfferIsAcceptedAfterTheQuestion() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Mercado mercado = open(account);
            int budget = Mercado.budget;
            // Accepting an offer first asks a question, whose message ends with the player's name
            // and a question mark.
            row(Mercado.ofertasList, "Gonzalo Lara").btnAceptar.performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(mercado.getString(2131886114) + " Gonzalo Lara?", lastDialog());
            // Only the positive button sends the acceptance.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(account[0], "Oferta aceptada", snackbar(mercado, "Oferta aceptada"));
            assertEquals("Aceptada", serverState(account, "Gonzalo Lara"));
            // After acceptance the offer's recent form reads Efectuada in the API league and
            // Aceptada in the web one.
            assertEquals(account == API ? "Efectuada" : "Aceptada", player(Mercado.offers, "Gonzalo Lara").getRecentForm());
            // The budget rises by three quarters of the offer in integer arithmetic: 7000000 * 3 /
            // 4 = 5.250.000.
            assertEquals(budget + 7000000 * 3 / 4, Mercado.budget);
        }
    }

    @Test
    public void anOfferIsRejectedAfterTheQuestion() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Mercado mercado = open(account);
            // Rejecting also asks first, with its own question text and the player's name.
            row(Mercado.ofertasList, "Gonzalo Lara").btnCancelar.performClick();
            assertEquals(mercado.getString(2131886467) + " Gonzalo Lara?", lastDialog());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the updates the rejection posts.
            idle();
            assertEquals(account[0], "Rechazada", serverState(account, "Gonzalo Lara"));
            assertEquals(" (Rechazada)", row(Mercado.ofertasList, "Gonzalo Lara").txtAccion.getText().toString());
            // With the only offer rejected no pending offer is counted.
            assertEquals("OFERTAS (0)", Mercado.tabLayout.getTabAt(1).getText().toString());
            // The filter on the offers tab keeps the pending ones: none is left.
            Mercado.pager.setCurrentItem(1);
            mercado.findViewById(R.id.fab).performClick();
            // Filter option 1 keeps pending offers, and none is left after the rejection.
            Mercado.filtro2.setSelection(1);
            idle();
            assertEquals(View.VISIBLE, Mercado.filter_ofertas.getVisibility());
            assertEquals(0, Mercado.filteredOffers.size());
        }
    }

    @Test
    public void theMenuShowsTheFundsAndRecountsTheBids() throws Exception {
        for (String[] account : new String[][] {API, WEB}) {
            Mercado mercado = open(account);
            // The refresh item opens the dialog with the account's funds.
            mercado.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
            idle();
            assertEquals("Fondos de la cuenta", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
            // The API's maximum bid leaves out the pending bid; the web site's is the page's own.
            assertTrue(lastDialog(), lastDialog().contains(account == API ? "24.025.000 €" : "26.525.000 €"));
            // The refresh_mkt item recounts the bids and lists each as player and owner, then
            // amount and state.
            mercado.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_mkt));
            idle();
            assertEquals("Oriol Arias - Computer\n  2.500.000 €  (Pendiente)", lastDialog());
        }
    }

    @Test
    public void withNoBidsOrOffersTheRecountSaysSo() throws Exception {
        // A classic account seeded with no bids and no offers.
        Mercado mercado = open(new String[] {"juan", "juan123", "Liga BBVA", "23", "5"}, "");
        // With no offers the list holds one placeholder row whose player name is the message.
        assertEquals("Actualmente no tienes ofertas", Mercado.offers.get(0).getPlayerName());
        assertEquals("FICHAJES (0)", Mercado.tabLayout.getTabAt(0).getText().toString());
        mercado.onOptionsItemSelected(new RoboMenuItem(R.id.refresh_mkt));
        // With no bids the recount shows a snackbar instead of a dialog.
        assertEquals("No tienes pujas", snackbar(mercado, "No tienes pujas"));
    }

    @Test
    public void aStaleTokenIsRenewedAndAStartFromTheNotificationFindsTheStoredAccount() throws Exception {
        // Stores one account under MisPreferencias, because this intent carries no user id,
        // community id or token and the activity has to find them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putInt("CuentasCreadas", 1)
                .putString("User1", "ana").putString("Liga1", "LaLiga Beta").putString("ID1", "11").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mercado.class).putExtra("USUARIO", "ana").putExtra("PASSWORD", "ana123")
                .putExtra("LIGA", "LaLiga Beta").putExtra("CONTENT", "Ofertas");
        Robolectric.buildActivity(Mercado.class, intent).setup();
        idle();
        assertEquals(1, Mercado.pager.getCurrentItem());
        // The user id and the community id are filled in, though neither was in the intent.
        assertEquals("11", Mercado.userId);
        assertEquals("77", Mercado.communityId);
        assertEquals(8, Mercado.marketPlayers.size());
        assertEquals("Pendiente", player(Mercado.offers, "Gonzalo Lara").getRecentForm());

        // A token the server does not accept is replaced, and the market still loads in full.
        open(API, "stale");
        assertNotEquals("stale", Mercado.token);
        assertEquals(8, Mercado.marketPlayers.size());
        // For the API league the extra info holds the pending bid amount without a euro sign.
        assertEquals("2.500.000", player(Mercado.marketPlayers, "Oriol Arias").getExtraInfo());
    }

    @Test
    public void theFilterShowsFreePlayersAndASwipeHidesARow() throws Exception {
        Mercado mercado = open(WEB);
        // The floating button toggles the market filter; opening it with its first selection
        // leaves 7 of the 8 players.
        mercado.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(View.VISIBLE, Mercado.filter_fichajes.getVisibility());
        assertEquals(7, Mercado.filteredMarket.size());
        // Tapping it again hides the panel and lists all 8 once more.
        mercado.findViewById(R.id.fab).performClick();
        idle();
        assertEquals(View.GONE, Mercado.filter_fichajes.getVisibility());
        assertEquals(8, Mercado.filteredMarket.size());
        // A swipe removes the row from filteredMarket only, while marketPlayers still holds all 8.
        new NarrowIconSwipeCallback(Mercado.adapterFichajes).onSwiped(row(Mercado.fichajesList, "Dani Vega"), ItemTouchHelper.END);
        assertEquals(7, Mercado.filteredMarket.size());
        assertEquals(8, Mercado.marketPlayers.size());
    }

    @Test
    public void starringAPendingOfferForecastsTheSale() throws Exception {
        open(API);
        // A long press on a pending offer's card highlights it and opens a dialog whose first line
        // sums the forecast sales, here the single 7.000.000 offer.
        row(Mercado.ofertasList, "Gonzalo Lara").cv.performLongClick();
        assertEquals("Previsión de ventas: 7.000.000 €", lastDialog().split("\n")[0]);
        assertTrue(player(Mercado.offers, "Gonzalo Lara").isHighlighted());
    }
}
