/*
 * Shows the ad-removal licences as a list, asks Google Play Billing which of them the user owns,
 * and starts a purchase when a still-offered row is tapped. onCreate builds the adapter and calls
 * connectBilling, which creates the client through initializeBilling and then connects. A
 * successful setup chains queryProductDetails, then queryPurchases, then onQueryPurchasesResponse
 * and processPurchases, which marks owned ids and hands the flags to General through
 * syncPurchasesToGeneral. Purchase results come back through purchasesListener into
 * handlePurchase. The four static sku lists are parallel by index and shared by every instance,
 * and General always receives indexes 0 to 2. The IabHelper listeners return at once while
 * iabHelper is null.
 */
package com.zalnolix.comuniapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
@SuppressLint({"ViewHolder", "DefaultLocale", "InflateParams", "SetTextI18n"})
public class Plugins extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    // Context for dialogs, set by onCreate or by initializeBilling's appContext argument.
    Context context;
    // Assigned only in onCreate; the activity parameters of connectBilling and initializeBilling
    // are not stored here, yet processPurchases and startBillingFlow read this field.
    Activity activity;
    // Every legacy IAB callback and onActivityResult returns early while this is null.
    IabHelper iabHelper;
    ListView skuListView;
    // Either ONLY_CHECK or CHECK_BUY, stored by connectBilling; processPurchases reads it to
    // choose between closing the connection and refreshing the list.
    int buyMode;
    // Created in onCreate; code reached without onCreate wraps its refresh calls in try blocks for
    // that case.
    SkuAdapter adapter;
    // uiVisible becomes true in onCreate and makes reportError show a dialog instead of logging;
    // hasPendingPurchase is reset by initializeBilling and set when an unacknowledged purchase is
    // seen.
    boolean purchased = false, uiVisible = false, hasPendingPurchase = false;
    // When querySku is non-null, queryFinishedListener updates only that id; requestedSku holds
    // the id of the last tapped row and gates the legacy purchase callback.
    String querySku = null, requestedSku = null;
    // Index into the parallel sku lists of the last tapped row; both purchase callbacks mark this
    // index as bought.
    int selectedIndex = 0;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 11594;
    // buyMode value for callers that only want ownership refreshed, after which the connection is
    // closed.
    static final int ONLY_CHECK = 0;
    // buyMode used by onCreate, which keeps the connection open so a tap can start a purchase.
    static final int CHECK_BUY = 1;

    // SESION -----------------------------------------------------
    static String Any1 = "24", Any2 = "25", Any3 = "26";
    // The season ids join two year fragments, e.g. "24" + "25" gives "2425", so
    // SKU_PUBLI_TEMP_ANTERIOR becomes "publi_2425" and SKU_PUBLI_TEMP_ACTUAL "publi_2526". They
    // are computed once at class load, so later changes to Any1..Any3 do not alter them.
    static String temporadaAnterior = Any1 + Any2;
    static String temporadaActual = Any2 + Any3;
    // Not added by populateSkus; the adapter still gives it its own icon and refuses taps on it.
    static final String SKU_MUNDIAL = "mundial";
    static final String SKU_PUBLI_ILIMITADO = "publi_ilimitada";
    static final String SKU_PUBLI_TEMP_ANTERIOR = "publi_" + temporadaAnterior;
    static final String SKU_PUBLI_TEMP_ACTUAL = "publi_" + temporadaActual;

    // LISTAS DE SKUS ---------------------------------------------
    static ArrayList<String> skuTitles = new ArrayList<>();
    // Titles, descriptions, ids and purchased flags share one index per product, so all four must
    // stay the same length. They are static and outlive the activity, which is why
    // initializeBilling clears them before refilling.
    static ArrayList<String> skuDescriptions = new ArrayList<>();
    static ArrayList<String> skuIds = new ArrayList<>();
    // Only ever set to true by processPurchases; the legacy inventory listener can also write
    // false.
    static ArrayList<Boolean> skuPurchased = new ArrayList<>();

    // Listener IAB antiguo
    IabHelper.OnIabPurchaseFinishedListener iabPurchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Legacy IabHelper purchase callback; it does nothing once iabHelper has been disposed and
        // nulled in onDestroy.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (iabHelper == null) return;
            if (result.isFailure()) {
                String msg = result.toString();
                // The helper's English cancel text is replaced by a Spanish message before it is
                // shown.
                if (msg.contains("User canceled"))
                    msg = "Cancelado por el usuario";
                showMessageDialog("Compra no realizada.\n\n" + msg);
                return;
            }
            // isPurchaseValid returns true, so any purchase that did not fail reaches the sku
            // check.
            if (!isPurchaseValid(purchase)) {
                showMessageDialog("Se ha producido algún error, autenticación fallida");
                return;
            }
            // Only a purchase of the id the user tapped updates state, and the flag is stored at
            // selectedIndex, the row of that tap.
            if (purchase.getSku().equals(requestedSku)) {
                showMessageDialog("Gracias por realizar la compra.\n\nSería necesario cerrar Comuniapp para que todos los cambios sean efectivos");
                purchased = true;
                skuPurchased.set(selectedIndex, true);
                adapter.notifyDataSetChanged();
                // Passes the unlimited, previous-season and current-season flags, in the order
                // populateSkus adds them.
                General.set_premiums(skuPurchased.get(0), skuPurchased.get(1), skuPurchased.get(2));
            }
        }
    };

    // EXPERIMENTAL --------------------------------------------------------------------------------------------

    // --- DECLARACIÓN DE VARIABLES (para v4/7+) ---
    BillingClient billingClient;
    // Built once in initializeBilling and reused if the client is rebuilt; this, not the activity
    // itself, receives purchase results.
    PurchasesUpdatedListener purchasesListener;
    // Null until the first OK product details response; startBillingFlow searches it by product
    // id.
    private List<ProductDetails> productDetailsList; // v7 only
    // Static so other screens can poll it through isBillingBusy; set in initializeBilling and
    // cleared only by syncPurchasesToGeneral.
    static boolean billingBusy = false; // v4/7+ only

    // --- VERSIÓN AUTENTICACIÓN INTERFACE PURCHASE ---
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> purchases) {
        // Only logs; the client is built with purchasesListener, so real purchase results are
        // handled there.
        ComuniappApi.logDebug("#Billing v4 EXTRA (onPurchasesUpdated)");
    }

    // --- VERSIÓN v4/v7 ---
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only logs; connectBilling passes its own anonymous listener to startConnection.
        ComuniappApi.logDebug("#Billing v4 EXTRA (onBillingSetupFinished)");
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // Reached because queryPurchases passes this activity to queryPurchasesAsync.
        processPurchases(purchases);
    }

    // ERROR FALLO CONEXION INTERFACE PURCHASE
    @Override
    public void onBillingServiceDisconnected() {
        ComuniappApi.logDebug("#Billing v4 EXTRA (onBillingServiceDisconnected)");
    }

    // OBTENER DATOS DE COMPRA (5) PARA VERSIÓN 4 Y SUPERIORES
    private void processPurchases(List<com.android.billingclient.api.Purchase> purchasesList) {
        // A null list only logs, so syncPurchasesToGeneral does not run and billingBusy stays
        // true.
        if (purchasesList != null) {
            for (int i = 0; i < purchasesList.size(); i++) {
                // An unacknowledged purchase is found by searching the raw JSON text for the
                // literal "acknowledged":false.
                if (purchasesList.get(i).getOriginalJson().contains("\"acknowledged\":false")) {
                    hasPendingPurchase = true;
                    ComuniappApi.logDebug("Purchase (" + i + "): PAGO PENDIENTE");
                }
                // The product list's string form loses its brackets, e.g. "[publi_2526]" becomes
                // "publi_2526". A purchase with several products would give "a, b" and match no
                // id.
                String singleProductId = purchasesList.get(i).getProducts().toString().replace("[", "").replace("]", "");
                ComuniappApi.logDebug("#Billing v4 (processPurchases) - SKU (" + i + "): " + singleProductId);
                // Each purchase is compared with every known id. Matches set true and nothing is
                // reset, so flags from earlier queries remain.
                for (int j = 0; j < skuIds.size(); j++) {
                    if (skuIds.get(j).equals(singleProductId)) {
                        skuPurchased.set(j, true);
                        ComuniappApi.logDebug("#Billing v4 (processPurchases) -         Registramos sku comprado: " + singleProductId);
                    }
                }
            }
            // Runs once after all purchases are applied, which also clears billingBusy.
            syncPurchasesToGeneral();
            // SI ES UNA COMPRA O SI DE VUELTA DE UNA COMPRA
            if (buyMode == ONLY_CHECK) {
                endBillingConnection();
            }
            else {
                try {
                    // The refresh is posted through activity, which only onCreate sets; any
                    // exception, including a null activity or adapter, is only logged.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception adaptadorEx) {
                    ComuniappApi.logDebug("#Billing v4 (processPurchases) - Error adaptadorEx.notifyDataSetChanged > " + adaptadorEx.toString());
                }
            }
        }
        else {
            ComuniappApi.logDebug("#Billing v4 (processPurchases) - processPurchases: with no purchases");
        }
    }

    // MENSAJE RÁPIDO USUARIO
    void showMessageDialog(String text) {
        // Needs context to be set first, by onCreate or initializeBilling.
        AlertDialog.Builder bld = new AlertDialog.Builder(context);
        bld.setMessage(text);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    // CIERRE DE BILLING CLIENT
    public void endBillingConnection() {
        // Ends the connection only when the client reports ready, so a client that never connected
        // is left alone.
        if (billingClient.isReady()) {
            billingClient.endConnection();
            ComuniappApi.logDebug("#Billing v4 (close_billingClient) <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }
    }

    void reportError(String errorMsg) {
        // Without a visible screen the message goes only to the log, because no dialog can be
        // shown.
        if (uiVisible) showMessageDialog("Error: " + errorMsg);
        else ComuniappApi.logDebug("Error: " + errorMsg);
    }

    // Appends exactly three products in a fixed order; indexes 0, 1 and 2 are what
    // syncPurchasesToGeneral and General.set_premiums read, so changing the order changes which
    // flag General sees.
    private void populateSkus() {
        // Licencia ilimitada
        skuIds.add(SKU_PUBLI_ILIMITADO);
        skuTitles.add("Licencia ilimitada");
        skuDescriptions.add("Elimina la publicidad sin límite de temporada");
        skuPurchased.add(false);
        // Temporada anterior
        skuIds.add(SKU_PUBLI_TEMP_ANTERIOR);
        // Title and description are assembled from the same year fragments used for the season
        // ids.
        skuTitles.add("Licencia 20" + Any1 + "/" + Any2);
        skuDescriptions.add("Elimina la publicidad durante la temporada " + Any1 + "/" + Any2  + " (hasta el 01/08/20" + Any2  +")");
        skuPurchased.add(false);
        // Temporada actual
        skuIds.add(SKU_PUBLI_TEMP_ACTUAL);
        skuTitles.add("Licencia 20" + Any2 + "/" + Any3);
        skuDescriptions.add("Elimina la publicidad durante la temporada " + Any2 + "/" + Any3  + " (hasta el 01/08/20" + Any3  +")");
        skuPurchased.add(false);
        // The try absorbs the failure when this runs before onCreate has created the adapter.
        try { adapter.notifyDataSetChanged(); } catch (Exception ignore) {}
    }

    // Caches a row's child views in the row's tag so recycled rows skip findViewById.
    static class ViewHolder {
        ImageView iconView;
        LinearLayout containerLayout;
        TextView titleView, descriptionView, statusView;
        CardView cardView;
    }

    // Backed directly by skuIds, so the row count equals the number of ids, and getView reads the
    // other lists at the same position.
    class SkuAdapter extends ArrayAdapter<String> {
        Activity hostActivity;
        SkuAdapter(Activity ctx) {
            // The shared static skuIds list is the adapter's data, so clearing and refilling it
            // changes the rows after notifyDataSetChanged.
            super(ctx, R.layout.item_product, skuIds);
            hostActivity = ctx;
        }
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // Inflates through the activity's layout inflater service with no parent; the
                // holder is stored in the tag for reuse.
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_product, null);
                holder = new ViewHolder();

                holder.iconView = convertView.findViewById(R.id.item_icon);
                holder.containerLayout = convertView.findViewById(R.id.item_container);
                holder.titleView = convertView.findViewById(R.id.item_title);
                holder.descriptionView = convertView.findViewById(R.id.item_description);
                holder.statusView = convertView.findViewById(R.id.item_status);
                holder.cardView = convertView.findViewById(R.id.item_card);

                convertView.setTag(holder);
            } else {
                // Recycled rows reuse the cached holder instead of looking up the views again.
                holder = (ViewHolder) convertView.getTag();
            }

            try
            {
                // The card is disabled so the status view is the only tap target.
                holder.cardView.setEnabled(false);

                holder.titleView.setText(skuTitles.get(position));
                holder.descriptionView.setText(skuDescriptions.get(position));
                // Bought rows show the purchased style; an unbought previous-season row shows as
                // expired; every other row shows the buy button.
                if (skuPurchased.get(position)) {
                    holder.statusView.setText(R.string.premium_status_purchased);
                    holder.statusView.setBackgroundResource(R.drawable.style_button_premium_status_purchased);
                }
                else {
                    // SOLO TEMPORADA INMEDIATA ANTERIOR
                    if (skuIds.get(position).equals(SKU_PUBLI_TEMP_ANTERIOR)) {
                        holder.statusView.setText(R.string.premium_status_expired);
                        holder.statusView.setBackgroundResource(R.drawable.style_button_premium_status_expired);
                    }
                    else {
                        holder.statusView.setText(R.string.premium_status_purchase);
                        holder.statusView.setBackgroundResource(R.drawable.style_button);
                    }
                }

                // ICONOS
                if (skuIds.get(position).equals(SKU_MUNDIAL))
                    holder.iconView.setImageResource(R.drawable.ic_gratis);
                else if (skuIds.get(position).equals(SKU_PUBLI_TEMP_ANTERIOR) || skuIds.get(position).equals(SKU_PUBLI_TEMP_ACTUAL))
                    holder.iconView.setImageResource(R.drawable.ic_publi_temp);
                else
                    holder.iconView.setImageResource(R.drawable.ic_publi);

                // The listener is set again on every bind, so a recycled view acts on its current
                // position, not the one it was first created for.
                holder.statusView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The retired and the expired products are refused with a dialog before
                        // any billing call.
                        if (skuIds.get(position).equals(SKU_MUNDIAL)) { showMessageDialog("Este extra ya no está disponible"); return; }
                        if (skuIds.get(position).equals(SKU_PUBLI_TEMP_ANTERIOR)) { showMessageDialog("Este extra ya ha caducado"); return; }
                        // selectedIndex and requestedSku are stored before the flow starts because
                        // the purchase callbacks mark the bought row by this index.
                        selectedIndex = position;
                        requestedSku = skuIds.get(selectedIndex);
                        ComuniappApi.logDebug("Solicitando '" + requestedSku + "'");
                        // Assumes product details have already arrived; otherwise startBillingFlow
                        // only logs.
                        startBillingFlow(requestedSku);
                    }
                });
            }
            catch(Exception e)
            {
                // Binding errors are only logged, and the row is returned in whatever state it
                // reached.
                Log.d("Error encontrado", "GetView - El error es: " + e.toString());
            }
            return convertView;
        }
    }

    // Lets other screens check whether an ownership check started by initializeBilling has not yet
    // finished.
    public static boolean isBillingBusy() {
        return billingBusy;
    }

    static final String TAG = "Comuniapp In-appB";

    // Pads the content root by the system bar insets so nothing sits under the status bar that
    // onPostCreate makes transparent. It returns the insets unconsumed.
    private static WindowInsetsCompat applyInsetPadding(View root, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        root.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    // Required before populateSkus because the lists are static; without it each initialization
    // would add three more rows.
    private void clearSkuLists() {
        skuTitles.clear();
        skuDescriptions.clear();
        skuIds.clear();
        skuPurchased.clear();
    }

    // INICIALIZAR BILLING
    public void initializeBilling(Activity activity, Context appContext) {
        // Marks billing busy, refills the sku lists and builds a new client; it does not connect,
        // which connectBilling does next.
        ComuniappApi.logDebug("#Billing v4 (initialize_billingClient) >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // INICIAMOS PURCHASES UPDATED LISTENER PROVISIONALMENTE PARA TENER CONTROL DE BILLING BUSY
        billingBusy = true;
        // Reset so a pending purchase flag from an earlier check does not carry over.
        hasPendingPurchase = false;
        // appContext is kept as the dialog context, while the client below is built from the
        // activity argument.
        context = appContext;

        // Nuevas definiciones/declaraciones
        clearSkuLists();
        // Calls the adapter refresh inside a try, since the adapter may not exist yet.
        populateSkus();

        // The listener is created only once per instance and shared by every client this instance
        // builds.
        if (purchasesListener == null) {
            purchasesListener = new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
                    try {
                        // OK with a list sends each purchase to handlePurchase. Each known failure
                        // code gets its own message; ITEM_ALREADY_OWNED is only logged, and any
                        // other code is shown as a number.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            ComuniappApi.logDebug("#Billing v4 (initialize_billingClient) onPurchasesUpdated OK - list: " + list.toString());
                            for (com.android.billingclient.api.Purchase purchase : list) {
                                handlePurchase(purchase);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // Handle an error caused by a user cancelling the purchase flow.
                            showMessageDialog("Compra no realizada.\n\nCancelado por el usuario");
                            ComuniappApi.logDebug("Compra no realizada.\n\nCancelado por el usuario");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                            showMessageDialog("Compra no realizada.\n\nDEVELOPER ERROR");
                            ComuniappApi.logDebug("Compra no realizada.\n\nDEVELOPER ERROR");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            ComuniappApi.logDebug("Compra no realizada.\n\nLicencia ya disponible");
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                            showMessageDialog("Compra no realizada.\n\nPago rechazado");
                            ComuniappApi.logDebug("Compra no realizada.\n\nPago rechazado");
                        }
                        else {
                            showMessageDialog("Compra no realizada.\n\nError Code: " + billingResult.getResponseCode());
                            ComuniappApi.logDebug("Compra no realizada.\n\nError Code: " + billingResult.getResponseCode());
                        }
                    } catch (Exception error) {
                        // Any exception in handling a result, such as a null adapter in
                        // handlePurchase, is logged rather than allowed to propagate.
                        ComuniappApi.logDebug("Billing v4 (initialize_billingClient) onPurchasesUpdated - Error: " + error.toString());
                    }
                }
            };
        }

        // Initialize Billing Client
        PendingPurchasesParams pendingPurchaseParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
        // Pending purchases are enabled for one-time products, which lets handlePurchase receive
        // the PENDING state.
        billingClient = BillingClient.newBuilder(activity).setListener(purchasesListener).enablePendingPurchases(pendingPurchaseParams).build();
    }

    // CONEXIÓN BILLING
    public void connectBilling(Activity activity, Context context, int buyMode) {
        // Stores the mode, creates the client on first use, and connects unless the client already
        // reports the state compared against 2, in which case no new product or purchase query is
        // made.
        ComuniappApi.logDebug("#Billing v4 (connect_billingClient) ---------------------------------------------------------------------");
        // CREAMOS LA CONEXIÓN
        this.buyMode = buyMode;
        // With an existing client the sku lists are not refilled and billingBusy is left
        // unchanged.
        if (billingClient == null) {
            initializeBilling(activity, context);
        }
        if (billingClient.getConnectionState() == 2) {
            ComuniappApi.logDebug("#Billing v4 (connect_billingClient) - billingClient YA iniciado");
        }
        else {
            // Products are queried only after a setup result of OK; any other result is just
            // logged and the check stops there.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // FORZAMOS (aunque realmente ya está implícito) PARA CONTROLAR SI ESTÁ CONECTADO
                        ComuniappApi.logDebug("#Billing v4 (connect_billingClient) - onBillingSetupFinished >> onBillingSetupFinished OK");
                        if (billingClient.getConnectionState() == 2) {
                            ComuniappApi.logDebug("#Billing v4 (connect_billingClient) - billingClient CONNECTED");
                        } else {
                            ComuniappApi.logDebug("#Billing v4 (connect_billingClient) - onBillingSetupFinished >> ConnectionState: " + billingClient.getConnectionState());
                        }
                        // OBTENEMOS PRODUCTOS
                        queryProductDetails();
                    }
                    else
                        ComuniappApi.logDebug("#Billing v4 (connect_billingClient) -  onBillingSetupFinished >> onBillingSetupFinished NOOK");
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A lost connection is only logged; nothing reconnects here.
                    ComuniappApi.logDebug("#Billing v4 (connect_billingClient) - onBillingServiceDisconnected");
                }
            });
        }
    }

    // CONSULTA DE DETALLES DE COMPRA
    public void queryProductDetails() {
        // Builds one "inapp" product entry per id in skuIds, so populateSkus must have run, or the
        // request lists nothing.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku :skuIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("inapp").build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();
        // The response arrives asynchronously; queryPurchases is started from inside it, so
        // ownership is never asked for before product details have returned.
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            // The outer field is replaced only on an OK response; on failure the
                            // previous list, possibly null, stays.
                            Plugins.this.productDetailsList = productDetailsList;
                            ComuniappApi.logDebug("#Billing v7 >> onProductDetailsResponse list: " + (Plugins.this.productDetailsList != null ? Plugins.this.productDetailsList.size() : 0) + " Product(s)");
                        } catch (Exception e) {
                            ComuniappApi.logDebug("#Billing v7 - onProductDetailsResponse list error");
                        }
                    }
                    else {
                        ComuniappApi.logDebug("#Billing v7 - onProductDetailsResponse Result NOOK: " + billingResult.getDebugMessage());
                    }
                } catch (Exception e) {
                    ComuniappApi.logDebug("#Billing v7 - onProductDetailsResponse Result null");
                }
                // Ownership is queried only when the details text contains that licence
                // description. Otherwise queryPurchases is skipped and billingBusy stays true.
                if (productDetailsList != null && productDetailsList.toString().contains("Licencia que elimina la publicidad"))
                    queryPurchases();
                else
                    ComuniappApi.logDebug("#Billing v7 - Error obteniendo SKUs o lista vacía");
            }
        });
    }

    // DEL PURCHASE LISTENER UPDATED PARA v7
    void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        // The token is needed only for the acknowledgement below.
        String token = purchase.getPurchaseToken();

        // A completed purchase marks the row at selectedIndex rather than looking up the
        // purchase's product id, then refreshes General and acknowledges the purchase.
        if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
            ComuniappApi.logDebug("#Billing v4 (handlePurchase) - PURCHASED");
            showMessageDialog("Gracias por realizar la compra.\n\nSería necesario cerrar Comuniapp para que todos los cambios sean efectivos");
            purchased = true;
            skuPurchased.set(selectedIndex, true);
            adapter.notifyDataSetChanged();
            General.set_premiums(skuPurchased.get(0), skuPurchased.get(1), skuPurchased.get(2));
            // Acknowledge purchase
            if (!purchase.isAcknowledged()) {
                // Only purchases not yet acknowledged are acknowledged; the response is just
                // logged, and failures are not retried here.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(token)
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        ComuniappApi.logDebug("#Billing v4 (handlePurchase) onAcknowledgePurchaseResponse - acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                    }
                });
            }
        }
        else if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PENDING) {
            // Aquí mostraríamos el mensaje habitual de compra pendiente
            showMessageDialog("Compra todavía no realizada.\n\nPago no recibido. Puede que tarde unos minutos en confirmarse/rechazarse");
            // A pending payment changes no flags; the user is only told to wait.
            ComuniappApi.logDebug("Compra todavía no realizada.\n\nPago no recibido. Puede que tarde unos minutos en confirmarse/rechazarse");
        } else {
            showMessageDialog("Compra no realizada.\n\nError desconocido");
            ComuniappApi.logDebug("Compra no realizada.\n\nError desconocido");
            // Any other state is logged with its numeric value after a generic error dialog.
            ComuniappApi.logDebug("#Billing v4 (handlePurchase) - PURCHASED NOOK: " + purchase.getPurchaseState());
        }
    }

    // OBTENER SKUS COMPRADOS CON LA NUEVA VERSIÓN DE BILLING LIBRARY
    public void queryPurchases() {
        // Asks for the user's current one-time purchases; the answer reaches
        // onQueryPurchasesResponse on this activity.
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build();

        billingClient.queryPurchasesAsync(params, Plugins.this);
    }

    // REFERENCIAMOS COMPRAS ACTIVAS EN GENERAL.JAVA
    public void syncPurchasesToGeneral() {
        // Reads the first three flags, so the lists must have been filled by populateSkus first.
        General.initPublicity(skuPurchased.get(0), skuPurchased.get(1), skuPurchased.get(2));
        // Clearing the flag here marks the end of the check that initializeBilling started.
        billingBusy = false;
    }

    // COMPRA V7
    public void startBillingFlow(String skuName) {
        // Linear search of the cached details; if several share the id, the last one wins.
        ProductDetails productDetails = null;
        if (productDetailsList != null) {
            for (int i = 0; i < productDetailsList.size(); i++) {
                if (productDetailsList.get(i).getProductId().equals(skuName)) {
                    productDetails = productDetailsList.get(i);
                    ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - productDetails: " + productDetails.toString());
                }
            }
        }
        else {
            ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - productDetailsList null");
        }
        // Without matching details nothing is launched and the user sees no message; the failure
        // is only logged.
        if (productDetails != null) {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build());

            // Launch the billing flow
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // Launches the store purchase screen from the activity field; the outcome of the
            // purchase arrives later in purchasesListener, and this result only reports whether
            // launching worked.
            BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
            int responseCode = result.getResponseCode();
            String debugMessage = result.getDebugMessage();
            ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - debugMessage: " + debugMessage);
            if (responseCode == BillingClient.BillingResponseCode.OK)
                ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - responseCode: OK");
            else
                ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - responseCode: " + responseCode);
        } else {
            ComuniappApi.logDebug("#Billing v7 (start_billing_flow) - productDetails null");
        }
    }

    // --------------------------------------------------------------------------------------------
    // ------- final experimental -----------------------------------------------------------------

    /** Accepts every purchase; the developer payload is read but not checked. */
    boolean isPurchaseValid(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    // INICIO DESCARGA DE SKU DISPONIBLES PARA VERSIÓN <= 3
    IabHelper.QueryInventoryFinishedListener queryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Legacy inventory callback that writes ownership into skuPurchased and then notifies
        // General.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (iabHelper == null) return;
            // On failure, reportError runs and the flags and General are left untouched.
            if (result.isFailure()) {
                reportError("Fallo al obtener extras disponibles: " + result);
                return;
            }
            // CONTROL DE QUE ES CONSULTA DE UNA SOLA
            if (querySku != null) {
                // Single-id query: ownership is the presence of a purchase for querySku, as
                // isPurchaseValid returns true.
                Purchase purchase = inventory.getPurchase(querySku);
                purchased = (purchase != null && isPurchaseValid(purchase));
                // BUSCAMOS POS DE SKU PARA SABER QUE BOOLEAN CAMBIAR
                int posPurchased = 0;
                // If querySku is not in the list, posPurchased stays 0 and index 0 receives the
                // result.
                for (int i = 0; i < skuIds.size(); i++) {
                    if (skuIds.get(i).equals(querySku)) posPurchased = i;
                }
                skuPurchased.set(posPurchased, purchased);
            }
            else {
                // AQUI RECORREMOS TODOS LOS SKU PARA IR OBTENIENDo SU INVENTARIO
                for (int i = 0; i < skuIds.size(); i++) {
                    // Full query: each id's flag is overwritten, so an id with no purchase goes
                    // back to false.
                    Purchase purchase = inventory.getPurchase(skuIds.get(i));
                    purchased = (purchase != null && isPurchaseValid(purchase));
                    skuPurchased.set(i, purchased);
                }
            }

            // Also clears billingBusy, as in processPurchases.
            syncPurchasesToGeneral();

            try {
                // The refresh is in a try because the adapter may not have been created.
                adapter.notifyDataSetChanged();
            } catch (Exception ignore) {
            }
        }
    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        // Legacy consume callback; the result only drives a dialog or reportError.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (iabHelper == null) return;
            if (result.isSuccess())
                showMessageDialog("Extra utilizado");
            else
                reportError("Error utilizando el extra: " + result);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar and list lookups below.
        setContentView(R.layout.activity_plugins);
        Toolbar toolbar = findViewById(R.id.toolbar_plugins);
        toolbar.setTitle(R.string.otros_plugins);
        setSupportActionBar(toolbar);
        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Relies on the toolbar set just above as the support action bar, so the action bar is not
        // null here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        skuListView = findViewById(R.id.product_list);
        adapter = new SkuAdapter(this);
        // The adapter exists before connectBilling, so purchase callbacks can refresh the list.
        skuListView.setAdapter(adapter);

        // CALL TO CONNECT BILLING CLIENT
        uiVisible = true;
        // activity and context are assigned before connectBilling because processPurchases,
        // handlePurchase and startBillingFlow read them.
        activity = this;
        context = this;
        // CHECK_BUY keeps the connection open after the ownership check so taps can start
        // purchases.
        connectBilling(activity, context, CHECK_BUY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The legacy helper is disposed and nulled, so its listeners return early if they are
        // called afterwards.
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
                iabHelper = null;
            }
            catch (Exception ex) {
                Log.d("Error encontrado", "onDestroy - El error es: " + ex.toString());
            }
        }

        // Versiones >= 6, nueva Pro
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (iabHelper == null) return;
        // Results that the legacy helper does not handle go to the default handling.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // MENU Y BOTON ATRAS
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (up) button closes the screen.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, so no other menu handling runs.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The transparent status bar is why the inset padding below is needed.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // Insets are applied to the content root once the view hierarchy exists.
            ViewCompat.setOnApplyWindowInsetsListener(contentView, Plugins::applyInsetPadding);
        }
    }
}
