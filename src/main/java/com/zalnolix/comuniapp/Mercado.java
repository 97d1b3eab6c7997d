/*
 * Runs the transfer-market screen of a fantasy-league account. The screen has two tabs: players
 * listed for sale with the user's bids, and offers received for the user's own players. Every
 * network step runs in MarketLoadTask, which reads the static tipo_carga to decide what to do. The
 * task fills static lists (marketPlayers, offers and the four parallel bid lists), and the
 * fragments' adapters display those lists. When apiMode is 1, data comes from JSON endpoints and
 * offers are handled by id; any other mode scrapes HTML pages by searching for fixed markers and
 * slicing between index offsets. Before a task starts, callers set tipo_carga and, for bid and
 * offer actions, selectedIndex, selectedBid, bidCost or offer_info.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zalnolix.comuniapp.ComuniappApi.acceptOffer;
import static com.zalnolix.comuniapp.ComuniappApi.buildApiUrl;
import static com.zalnolix.comuniapp.ComuniappApi.buildWebUrl;
import static com.zalnolix.comuniapp.ComuniappApi.deleteOffer;
import static com.zalnolix.comuniapp.ComuniappApi.fetchAuthorizedPage;
import static com.zalnolix.comuniapp.ComuniappApi.fetchPage;
import static com.zalnolix.comuniapp.ComuniappApi.getInstance;
import static com.zalnolix.comuniapp.ComuniappApi.getPlayersDataName;
import static com.zalnolix.comuniapp.ComuniappApi.logDebug;
import static com.zalnolix.comuniapp.ComuniappApi.manageOffer;
import static com.zalnolix.comuniapp.ComuniappApi.refreshPlayersData;
import static com.zalnolix.comuniapp.ComuniappApi.rejectOffer;
import static com.zalnolix.comuniapp.UiHelper.FormatoDinero;
import static com.zalnolix.comuniapp.UiHelper.isSuccessResponse;
import static com.zalnolix.comuniapp.UiHelper.normalizeName;
import static com.zalnolix.comuniapp.UiHelper.indexOfName;
import static com.zalnolix.comuniapp.UiHelper.isComuniazoLeague;
import static com.zalnolix.comuniapp.UiHelper.getLoginMode;
import static com.zalnolix.comuniapp.UiHelper.fetchUserAndCommunity;
import static com.zalnolix.comuniapp.UiHelper.lookupIdDefault;
import static com.zalnolix.comuniapp.UiHelper.normalizeDate;
import static com.zalnolix.comuniapp.UiHelper.formatDate;
import static com.zalnolix.comuniapp.UiHelper.normalizePosition;
import static com.zalnolix.comuniapp.UiHelper.showMessage;
import static com.zalnolix.comuniapp.UiHelper.showInfoDialog;
import static com.zalnolix.comuniapp.UiHelper.showToast;
import static com.zalnolix.comuniapp.UiHelper.sortByKey;
import static com.zalnolix.comuniapp.UiHelper.toInt;
import static com.zalnolix.comuniapp.UiHelper.toShortName;
import static com.zalnolix.comuniapp.PlayerListAdapter2.toUrlSlug;
import static com.zalnolix.comuniapp.JsonFetcher.parseJsonObject;
import static com.zalnolix.comuniapp.Panel.obtener_fondos;
import static com.zalnolix.comuniapp.Panel.forceGarbageCollection;
import static com.zalnolix.comuniapp.Panel.initImageLoader;
import static com.zalnolix.comuniapp.Panel.unbindDrawables;
import static com.zalnolix.comuniapp.PlayerDatabaseHelper.queryField;

/**
 * Almost all state lives in static fields, so the fragments, the task and the adapters all see the
 * same lists and values without passing them around. Static fields outlive an activity instance,
 * which is why onCreate clears the data lists before the first download.
 */
public class Mercado extends AppCompatActivity {

    /**
     * Set to the activity in onCreate. The task casts it to Activity to check isFinishing() and
     * uses it for dialogs, resources and file access, so it must point to a live Activity whenever
     * a task runs.
     */
    static Context context;
    Activity activity;
    MarketPagerAdapter pagerAdapter;

    static ViewPager pager;
    static TabLayout tabLayout;

    /**
     * HTML of the "poner_mercado" page, fetched in web mode after an accept when more than ten
     * offers exist, or by the verification task. isOfferVerified searches it for a "Ya vendido"
     * mark next to the player.
     */
    static String put_on_market_called;
    /**
     * Account id of the logged-in user. It comes from the intent, from stored accounts, from the
     * market HTML (web mode) or from fetchUserAndCommunity. Market parsers compare owner ids with
     * it to tag the user's own players.
     */
    static String userId;
    static String communityId;
    static String league;
    static String userName;
    static String password;
    /**
     * Integer form of the spendable amount. It is recomputed from server data by refresh_budget,
     * parse_pujas_new_design or parse_info_mercado, and adjusted locally after bids, cancellations
     * and accepted offers so the display changes without a reload.
     */
    static int budget;
    /**
     * Formatted text shown as the maximum bid. Each local change to budget re-formats it with the
     * default locale's integer format, so budget and maxBid move together.
     */
    static String maxBid;

    /**
     * Formatted current balance. It starts from the intent extra "fondos" and is overwritten by
     * the parsers. calculateFutureMoney converts it back with toInt.
     */
    static String currentMoney = "";
    /**
     * Projected balance in API mode, computed by refresh_budget. Web mode ignores it and
     * calculates the figure on demand.
     */
    static String futureMoney;
    static String pendingOffersSum;
    static String salesSum;
    /**
     * Remembers the checkbox in the alert built by show_dialog. The preference is only written
     * when the accept button is pressed while this is true.
     */
    static boolean dontShowAgain = false;
    /**
     * 1 selects the JSON API path everywhere in this class; any other value selects HTML scraping.
     * onCreate sets it from getLoginMode(league).
     */
    static int apiMode;
    /**
     * Set by several parsers and fetch steps during a full download. The last step that writes it
     * wins, and onPostExecute shows a no-data message when it ends true.
     */
    static boolean noData;
    /**
     * Reset at the start of a full download. It becomes true when the offers section cannot be
     * found or when the download throws, and then onPostExecute shows an error toast.
     */
    static boolean parseError = false;
    /**
     * Session token for API calls. fetchMarketPage and fetchCurrentOffers replace it when the
     * server returns a different one, so later calls use the newer token.
     */
    static String token;
    static FloatingActionButton FAB;

    static ComuniappApi comuniapp_cliente;

    /**
     * Raw HTML of the offer-id page loaded by obtener_ofertas; parse_id_ofertas searches it. A
     * full download first resets it to an empty string.
     */
    static String offers_html;
    /**
     * Slot indexes into the eight-string arrays returned by parseOfferRow and parseBidRow;
     * addOffer and addBid read those arrays through these constants. The slot order is fixed by
     * the datos assignments in the two row parsers, so a change on one side needs the same change
     * on the other. Slot 7 holds the offset where the next row search resumes.
     */
    static final int POS_OFER_NOMBRE = 0;
    static final int POS_OFER_OFERTANTE = 1;
    static final int POS_OFER_EQUIPO = 2;
    static final int POS_OFER_PRECIO = 3;
    static final int POS_OFER_FECHA = 4;
    static final int POS_OFER_CAMBIO = 5;
    static final int POS_OFER_ESTADO = 6;
    static final int POS_OFER_REF_HTML = 7;
    static final int SIZE_RESPUESTA_OFER = 8;
    /**
     * Number of offer rows found on the last parsed offers page (web) or SALE items (API).
     * obtener_siguiente_pagina_ofertas treats exactly 10 as a full page that may be followed by
     * another.
     */
    static int saleCount;
    static int bidCount;
    /**
     * Address of the next offers page, or the literal "No hay más" when there is none. Every
     * paging check compares against that exact text.
     */
    static String nextOffersUrl;
    /**
     * Raw server reply of the last bid, cancel or accept call. onPostExecute inspects it and then
     * resets it to an empty string.
     */
    static String operation_result;

    /**
     * loadGeneralImage builds its own display options only while this is null; otherwise the
     * loader's defaults apply.
     */
    static ImageLoader lazyImageOptions;
    /**
     * Cached player-info HTML used by fillMarketValues. clearAllData resets it to null, which
     * forces the next read to download it again.
     */
    static String market_html;

    // Fichajes:
    static boolean put_on_sale_inmediatly;
    /**
     * After an accepted offer, three quarters of this value are added to budget. The
     * multiplication runs first in int arithmetic: 4,000,000 gives 12,000,000 / 4 = 3,000,000. The
     * product must stay within int range.
     */
    static int last_sale_credits;

    // Ofertas:
    static String last_offers_result;
    /**
     * Root views of the two fragments. getCurrentPageView picks one of them as the anchor for
     * messages, and onDestroy unbinds their drawables.
     */
    static View fichajes, ofertas;
    static LinearLayout filter_fichajes, filter_ofertas;
    static Spinner filtro1mkt, filtro2, filtro3mkt;

    /**
     * Full market list in server order, after sorting. filteredMarket holds the subset the
     * Fichajes adapter shows. Both lists are only cleared and refilled, never replaced, so the
     * adapters built over them stay valid.
     */
    static ArrayList<Player> marketPlayers = new ArrayList<>();
    static RecyclerView fichajesList, ofertasList;
    static ArrayList<Player> filteredMarket = new ArrayList<>();
    static PlayerListAdapter2 adapterFichajes;

    /**
     * Received offers, or a single placeholder row named "Actualmente no tienes ofertas" when
     * there are none. Other code checks for that name to skip the row.
     */
    static ArrayList<Player> offers = new ArrayList<>();
    static ArrayList<Player> filteredOffers = new ArrayList<>();
    static PlayerListAdapter2 adapterOfertas;

    /**
     * Four parallel lists describing the user's bids. Index k in each list refers to the same bid,
     * so every add and clear must touch all four to keep them aligned.
     */
    static ArrayList<String> bidPlayerNames = new ArrayList<>();
    static ArrayList<String> bidPrices = new ArrayList<>();
    static ArrayList<String> bidStatuses = new ArrayList<>();
    static ArrayList<String> bidOwners = new ArrayList<>();

    /**
     * Row index used by the action tasks: into marketPlayers for bid and cancel, and into offers
     * for accept, reject and verify. It must still point at the same row when onPostExecute runs.
     */
    static int selectedIndex = 0;
    /**
     * Amount subtracted from budget when a bid or cancel task reports success. The caller sets it
     * before starting the task.
     */
    static int bidCost = 0;
    static String selectedBid;
    /**
     * Opaque offer descriptor that web-mode accept and reject pass unchanged to acceptOffer and
     * rejectOffer.
     */
    static String offer_info = "";
    static String tradeInfo = "";

    /**
     * One shared mode value for every MarketLoadTask. Both doInBackground and onPostExecute read
     * it at run time, so it must be set before execute() and keep its value until that task has
     * finished.
     */
    static int tipo_carga;
    /**
     * Task modes. Each one selects a progress message, a background action and a result handler in
     * MarketLoadTask.
     */
    static final int LOADING_DESCARGA_DATOS = 1;
    static final int LOADING_ACEPTAR_OFERTA = 2;
    static final int LOADING_RECHAZAR_OFERTA = 3;
    static final int LOADING_REALIZAR_PUJA = 4;
    static final int LOADING_DESCARGA_MAS_OFERTAS = 5;
    static final int LOADING_RECUENTO_PUJAS = 6;
    static final int LOADING_DINERO_LIVE = 7;
    static final int LOADING_CANCELAR_PUJA = 8;
    static final int LOADING_VERIFICAR_OFERTA = 9;
    /**
     * Created in onPreExecute only when the activity is not finishing. onDestroy sets it to null,
     * and onPostExecute checks for null before dismissing.
     */
    static ProgressDialog progressDialog;

    /**
     * Choices of the offer filter. filtrar_ofertas matches only "Pendientes"; any other text shows
     * all offers.
     */
    private static String[] filtro2mkt_ARRAY = {"Todas", "Pendientes"};
    public static String[] groupByOptions = {"No filtrar", "Posición", "Propietario"};
    /**
     * Items of the owner spinner. The first three fixed entries are added by FichajesFragment, and
     * the market parsers append each new owner name once.
     */
    static ArrayList<String> filtro3mkt_LIST = new ArrayList<>();
    /**
     * Marker written into the bid field of the user's own market players. refresh_budget and
     * calculateFutureMoney compare against the literal "Jugador Propio", so this text and those
     * literals must match.
     */
    static String ownPlayerText = "Jugador Propio";
    /**
     * Set true on each onCreate and false once the alert has been shown, which limits the alert to
     * one showing per activity instance.
     */
    static boolean showAlert;
    static AlertDialog ffantasyAlert;
    static ViewGroup container_dialog;
    /**
     * Tracks whether the FAB opened the Fichajes filter panel. The owner spinner's listener hides
     * the panel when this is false and "all owners" is selected.
     */
    static boolean filtroDesplegado = false;

    /**
     * Fixed two-page adapter. Page 0 is Fichajes and page 1 is Ofertas; getCurrentPageView, the
     * FAB handler and the tab counters all rely on that order.
     */
    public class MarketPagerAdapter extends FragmentPagerAdapter {

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The page count matches the two fragments handled in getItem.
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Position 0 gets a FichajesFragment; every other position gets an OffersFragment. Both
         * receive an empty argument Bundle because they read everything from the static fields.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new FichajesFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
            } else {
                fragment = new OffersFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
            }
            return fragment;
        }

        /**
         * Initial tab titles. onPostExecute later rewrites them with bid and offer counts through
         * tabLayout.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return "FICHAJES";
                case 1:
                    return "OFERTAS";
            }
            return null;
        }

    }

    /**
     * Fichajes Fragment
     */
    public static class FichajesFragment extends Fragment {

        /**
         * Builds the Fichajes page and publishes its views and adapter into static fields that the
         * task and the FAB use. The adapter wraps filteredMarket itself, so later in-place refills
         * appear after notifyDataSetChanged. Recreating the view replaces the static adapter and
         * spinner references.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            fichajes = inflater.inflate(R.layout.fragment_fichajes, container, false);
            fichajesList = fichajes.findViewById(R.id.l_item_list);
            adapterFichajes = new PlayerListAdapter2(context, filteredMarket, userId, userName, apiMode, league, token, communityId);
            fichajesList.setAdapter(adapterFichajes);
            fichajesList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            filter_fichajes = fichajes.findViewById(R.id.l_filter);
            filtro1mkt = fichajes.findViewById(R.id.spinner_1);
            final Spinner filtro2mkt = fichajes.findViewById(R.id.spinner_2);
            filtro3mkt = fichajes.findViewById(R.id.spinner_3);
            TextView info_extra = fichajes.findViewById(R.id.t_extra_info);
            info_extra.setVisibility(View.GONE);

            // Attaches swipe handling to the list rows, backed by the same adapter.
            NarrowIconSwipeCallback swipeItemTouchHelper = new NarrowIconSwipeCallback(adapterFichajes);
            ItemTouchHelper mIth = new ItemTouchHelper(swipeItemTouchHelper);
            mIth.attachToRecyclerView(fichajesList);

            // Hides the FAB while the list scrolls down (positive dy) and shows it on any other
            // scroll, so the button does not cover rows while the user reads down.
            fichajesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Al bajar ocultamos el botón flotante
                    if (dy > 0) {
                        FAB.hide();
                    } else {
                        FAB.show();
                    }
                }
            });

            // The shared layout has three spinners. This page hides the first, uses the second for
            // position and the third for owner.
            filtro1mkt.setVisibility(View.GONE);
            filtro2mkt.setVisibility(View.VISIBLE);
            filtro3mkt.setVisibility(View.VISIBLE);
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, Jugadores.positionOptions);
            dataAdapter2.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            filtro2mkt.setAdapter(dataAdapter2);
            filtro2mkt.setSelection(0);
            // Every change of either spinner rebuilds filteredMarket from the full marketPlayers
            // using both current selections, so the two filters always combine.
            filtro2mkt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    // The position value comes straight from Jugadores.positionOptions; the owner
                    // value is the other spinner's current item.
                    filtrar_mercado(marketPlayers, filteredMarket, Jugadores.positionOptions[position], filtro3mkt.getSelectedItem().toString());
                    adapterFichajes.notifyDataSetChanged();
                    logDebug("Jugadores filtrados filtro2mkt: " + filtro2mkt.getSelectedItem().toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    // volver al principio
                    filtro2mkt.setSelection(0);
                }
            });

            filtro3mkt_LIST.clear();
            filtro3mkt_LIST.add("Todos propietarios");
            filtro3mkt_LIST.add("Libres");
            filtro3mkt_LIST.add("Usuarios");
            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, filtro3mkt_LIST);
            dataAdapter3.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            filtro3mkt.setAdapter(dataAdapter3);
            filtro3mkt.setSelection(0);
            filtro3mkt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    // The owner text comes from filtro3mkt_LIST at the selected position, which is
                    // the list backing this spinner's adapter.
                    filtrar_mercado(marketPlayers, filteredMarket, filtro2mkt.getSelectedItem().toString(), filtro3mkt_LIST.get(position));
                    adapterFichajes.notifyDataSetChanged();
                    logDebug("Jugadores filtrados filtro3mkt: " + filtro3mkt.getSelectedItem().toString());
                    // After the FAB closes the panel by resetting the owner to position 0, this
                    // hides the panel; while the panel is open on purpose it stays visible.
                    if (!filtroDesplegado && position == 0)
                        filter_fichajes.setVisibility(View.GONE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    // volver al principio
                    filtro3mkt.setSelection(0);
                    logDebug("filtro3mkt: onNothingSelected");
                }
            });

            // Botón para reset del filtro
            Button reset = fichajes.findViewById(R.id.b_reset);
            // Resetting the selections fires the spinner listeners, which refilter the list.
            reset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filtro1mkt.setSelection(0);
                    filtro2mkt.setSelection(0);
                    filtro3mkt.setSelection(0);
                }
            });

            // Refrescar datos con swipe:
            final SwipeRefreshLayout swipeRefreshLayout = fichajes.findViewById(R.id.swiperefresh);
            // Pull-to-refresh clears all data, resets the filters, hides the panel and starts a
            // full download. The spinner animation is stopped after 2 seconds whether or not the
            // task has finished, because the task shows its own progress dialog.
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            resetData();
                            filtro1mkt.setSelection(0);
                            filtro2mkt.setSelection(0);
                            filtro3mkt.setSelection(0);
                            filter_fichajes.setVisibility(View.GONE);
                            tipo_carga = LOADING_DESCARGA_DATOS;
                            new MarketLoadTask().execute();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 2000);
                        }
                    }
            );

            return fichajes;
        }

    }

    /**
     * Offers Fragment
     */
    public static class OffersFragment extends Fragment {

        /**
         * Builds the Ofertas page from the same layout as Fichajes. Only the first spinner is
         * shown, and it holds the offer-status filter. The adapter wraps filteredOffers, which
         * filtrar_ofertas refills in place.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ofertas = inflater.inflate(R.layout.fragment_fichajes, container, false);
            ofertasList = ofertas.findViewById(R.id.l_item_list);
            adapterOfertas = new PlayerListAdapter2(context, filteredOffers, userId, userName, apiMode, league, token, communityId);
            ofertasList.setAdapter(adapterOfertas);
            ofertasList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            ofertasList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Al bajar ocultamos el botón flotante
                    if (dy > 0) {
                        FAB.hide();
                    } else {
                        FAB.show();
                    }
                }
            });

            filter_ofertas = ofertas.findViewById(R.id.l_filter);
            filtro2 = ofertas.findViewById(R.id.spinner_1);
            View spinner2 = (Spinner) ofertas.findViewById(R.id.spinner_2);
            View spinner3 = (Spinner) ofertas.findViewById(R.id.spinner_3);
            filtro2.setVisibility(View.VISIBLE);
            spinner2.setVisibility(View.GONE);
            spinner3.setVisibility(View.GONE);
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(
                    context, android.R.layout.simple_spinner_item, getFiltro2mkt_ARRAY());
            dataAdapter2.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            filtro2.setAdapter(dataAdapter2);
            filtro2.setSelection(0);
            // The selected text is looked up in the same array that backs the adapter.
            // filtrar_ofertas notifies adapterOfertas itself.
            filtro2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    filtrar_ofertas(offers, filteredOffers, getFiltro2mkt_ARRAY()[position]);
                }

                // With nothing selected, all offers are shown again.
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                    // volver al principio
                    filtrar_ofertas(offers, filteredOffers, "Todas");
                }
            });

            Button reset = ofertas.findViewById(R.id.b_reset);
            reset.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filtro2.setSelection(0);
                }
            });

            // Same refresh sequence as the Fichajes page: clear, reset the filter, hide the panel
            // and run a full download. The spinner stops after a fixed 2 seconds.
            final SwipeRefreshLayout swipeRefreshLayout = ofertas.findViewById(R.id.swiperefresh);
            swipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            resetData();
                            filtro2.setSelection(0);
                            filter_ofertas.setVisibility(View.GONE);
                            tipo_carga = LOADING_DESCARGA_DATOS;
                            new MarketLoadTask().execute();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, 2000);
                        }
                    }
            );

            return ofertas;
        }

    }

    /**
     * AsyncTask para cargar todos los datos en segundo plano
     */
    public static class MarketLoadTask extends AsyncTask<Void, Integer, Void> {
        /**
         * One task class serves every market operation. The background step performs the network
         * calls and parsing for the mode in tipo_carga, and onPostExecute applies the result to
         * the static state, then refreshes tab counts and adapters. Each instance can run only
         * once, so every action creates a new task.
         */
        @Override
        protected void onPreExecute() {
            // The progress text depends on the mode. Modes without their own branch use the
            // generic loading text.
            String texto = context.getResources().getString(R.string.loading_data);
            if (tipo_carga == LOADING_REALIZAR_PUJA) {
                texto = context.getResources().getString(R.string.loading_bid);
            } else if (tipo_carga == LOADING_CANCELAR_PUJA) {
                texto = context.getResources().getString(R.string.loading_cancel);
            } else if (tipo_carga == LOADING_ACEPTAR_OFERTA || tipo_carga == LOADING_RECHAZAR_OFERTA) {
                texto = context.getResources().getString(R.string.loading_wait);
            } else if (tipo_carga == LOADING_DESCARGA_MAS_OFERTAS) {
                texto = context.getResources().getString(R.string.loading_more_offers);
            }

            // No dialog is created while the activity is finishing, so progressDialog may keep an
            // old value or stay null. onPostExecute guards its dismissal.
            if (!((Activity) context).isFinishing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(texto);
                progressDialog.show();
            }

        }

        /**
         * Does the network and parsing work for the current mode. Any exception is logged. Only a
         * full download then raises parseError; the other modes leave operation_result as it was,
         * and onPostExecute reports that as a failure.
         */
        @Override
        protected Void doInBackground(Void... args) {
            try {
                JSONArray json_array_result;
                if (tipo_carga == LOADING_DESCARGA_DATOS) {
                    offers_html = "";
                    parseError = false;
                    // API order matters. Market players are parsed first because
                    // parse_pujas_new_design writes pending bids into them by matching player
                    // codes. refresh_budget runs last because it sums values from both lists.
                    // fetchMarketPage also fills communityId, userId and token when they are
                    // missing.
                    if (apiMode == 1) {
                        parse_ofertas_new_design(fetchMarketPage(userName, password, league, communityId, userId, token));
                        parse_pujas_new_design(last_offers_result = fetchCurrentOffers(userName, password, league, communityId, userId, token));
                        if (isComuniazoLeague(league)) {
                            addComuniazoInfo(context, league, marketPlayers);
                            addComuniazoInfo(context, league, offers);
                        }
                        logDebug("Comprobamos saldos");
                        refresh_budget(userName, password, league, communityId, userId, token, marketPlayers, offers);
                    } else {
                        // Obtenemos datos del mercado:
                        String market_page = fetchPage(buildWebUrl("mercado", league), userName, password, league);
                        // Web mode. An empty market page sets noData, but the offers step below
                        // writes noData again, so a later successful offers fetch clears it.
                        if (market_page.equals("")) {
                            noData = true;
                        } else {
                            noData = false;
                            // loadMarketInfo runs before parseMarketPlayers because it reads
                            // userId from the page, and the player parser compares each ownerId
                            // with userId to mark the user's own players.
                            String market_json = fetchPage(buildWebUrl("vacio", league) + "/rest/exchangeMarketService.php", userName, password, league);
                            loadMarketInfo(market_page);
                            json_array_result = new JSONArray(market_json);
                            parseMarketPlayers(json_array_result);
                            if (isComuniazoLeague(league)) {
                                addComuniazoInfo(context, league, marketPlayers);
                            }
                        }
                        // Obtenemos datos de las ofertas:
                        last_offers_result = fetchPage(buildWebUrl("ofertas", league), userName, password, league);
                        // Extra offer pages are fetched only when the first page had rows.
                        // Enrichment and the offer-id page (offers_html) follow, so
                        // parse_id_ofertas has HTML to search.
                        if (last_offers_result.equals("")) {
                            noData = true;
                        } else {
                            noData = false;
                            parseOffers(last_offers_result);
                            if (saleCount > 0) {
                                fetchNextOfferPages();
                                if (isComuniazoLeague(league)) {
                                    addComuniazoInfo(context, league, offers);
                                }
                                loadOffersPage();
                            }
                            // Bids come from the same page as the offers. The player-info page is
                            // fetched only if parse_ofertas did not already load it, for example
                            // when there were no offer rows.
                            parseBids(last_offers_result);
                            if (market_html == null) market_html = fetchPlayerInfo(userId, league);
                        }
                    }
                } else if (tipo_carga == LOADING_REALIZAR_PUJA) {
                    // Places a bid on the selected market player. API mode uses action 0 with the
                    // player code and amount; the reply is judged in onPostExecute.
                    if (apiMode == 1) {
                        operation_result = manageOffer(0, communityId, userId, league, token, marketPlayers.get(selectedIndex).getCode(), selectedBid, null);
                        logDebug("Resultado operacion: " + operation_result);
                    } else
                        operation_result = comuniapp_cliente.makeOffer(communityId, marketPlayers.get(selectedIndex).getCode(), selectedBid, league);
                } else if (tipo_carga == LOADING_CANCELAR_PUJA) {
                    // Cancels the selected player's bid. API mode sends action 1 with the amount
                    // stored in the player's extra info and the offer id kept in its market-trend
                    // field. That id is filled by parse_pujas_new_design or by a successful bid.
                    if (apiMode == 1) {
                        if (marketPlayers.get(selectedIndex).getMarketTrend().equals("")) logDebug("ERROR: NO TENEMOS EL offerid DE LA PUJA");
                        operation_result = manageOffer(1, communityId, userId, league, token, marketPlayers.get(selectedIndex).getCode(), marketPlayers.get(selectedIndex).getExtraInfo(), marketPlayers.get(selectedIndex).getMarketTrend());
                        logDebug("Resultado operacion: " + operation_result);
                    } else
                        operation_result = comuniapp_cliente.makeOffer(communityId, marketPlayers.get(selectedIndex).getCode(), selectedBid, league);
                } else if (tipo_carga == LOADING_ACEPTAR_OFERTA) {
                    // Accepts the selected offer. API mode sends action 2 with the offer's stored
                    // id, and a reply containing "processImmediately":true marks the sale as done
                    // at once. Web mode also fetches the market page when more than ten offers
                    // exist, so onPostExecute can verify the acceptance there.
                    if (apiMode == 1) {
                        operation_result = manageOffer(2, communityId, userId, league, token, offers.get(selectedIndex).getCode(), selectedBid, offers.get(selectedIndex).getSecondaryNote());
                        put_on_sale_inmediatly = false;
                        if (operation_result.contains("\"processImmediately\":true")) {
                            put_on_sale_inmediatly = true;
                            logDebug("Contabilizamos venta inmediata");
                        }
                    } else {
                        operation_result = acceptOffer(offer_info, league);
                        if (offers.size() > 10) {
                            logDebug("Tenemos más de 10 ofertas pendientes");
                            put_on_market_called = fetchPage(buildWebUrl("poner_mercado", league), userName, password, league);
                        }
                    }
                } else if (tipo_carga == LOADING_RECHAZAR_OFERTA) {
                    // Rejects the selected offer by id in API mode, or by offer_info in web mode.
                    // onPostExecute has no branch for this mode; it only refreshes counts and
                    // lists.
                    if (apiMode == 1) {
                        operation_result = deleteOffer(communityId, userId, league, token, offers.get(selectedIndex).getSecondaryNote());
                        logDebug("Resultado rechazar_oferta_new_design: " + operation_result);
                    } else
                        rejectOffer(offer_info, league);
                } else if (tipo_carga != LOADING_RECUENTO_PUJAS && tipo_carga != LOADING_DINERO_LIVE) {
                    // Loads the next page of offers in web mode only, and only while a next
                    // address exists. parseOffers appends to offers instead of replacing them.
                    if (tipo_carga == LOADING_DESCARGA_MAS_OFERTAS) {
                        if (apiMode != 1 && !nextOffersUrl.equals("No hay más")) {
                            last_offers_result = fetchPage(nextOffersUrl, userName, password, league);
                            parseOffers(last_offers_result);
                        }
                    } else if (tipo_carga == LOADING_VERIFICAR_OFERTA && apiMode != 1) {
                        // Verification fetches the market page for isOfferVerified; in API mode
                        // this mode does nothing in the background.
                        put_on_market_called = fetchPage(buildWebUrl("poner_mercado", league), userName, password, league);
                    }
                } else if (apiMode == 1) {
                    // Reached only for the bid recount and live-money modes in API mode. The
                    // recount re-reads all transfers, which rebuilds offers and the bid lists;
                    // then both modes recompute balances.
                    if (tipo_carga == LOADING_RECUENTO_PUJAS) {
                        String texto_pujas = fetchAuthorizedPage(buildApiUrl("pujas", league, communityId, userId, -1, -1), userName, password, league, token, true)[0];
                        logDebug("texto_pujas: " + texto_pujas);
                        parse_pujas_new_design(texto_pujas);
                    }
                    logDebug("Comprobamos saldos tras refresh");
                    refresh_budget(userName, password, league, communityId, userId, token, marketPlayers, offers);
                } else {
                    // Web mode for the recount and live-money modes: re-reads the offers page and
                    // rebuilds only the bid lists.
                    last_offers_result = fetchPage(buildWebUrl("ofertas", league), userName, password, league);
                    parseBids(last_offers_result);
                }

            } catch (Exception exc) {
                exc.printStackTrace();
                Log.d("Error encontrado", "Error en doInBackgroud: " + exc.toString());
                if (tipo_carga == LOADING_DESCARGA_DATOS) parseError = true;
            }
            return null;
        }

        /**
         * Sets the dialog's progress to the first value published.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            int progreso = values[0];
            progressDialog.setProgress(progreso);

        }

        /**
         * Applies the outcome of the mode, then always recounts tab badges, notifies both
         * adapters, clears operation_result and dismisses the progress dialog.
         */
        @Override
        protected void onPostExecute(Void args) {
            // After a full download it shows the no-data and error messages where they apply, then
            // may show the one-time alert.
            if (tipo_carga == LOADING_DESCARGA_DATOS) {
                if (noData) {
                    showMessage(getCurrentPageView(pager), context, R.string.no_data);
                }
                if (parseError) {
                    showToast(context, R.string.error);
                }
                show_ffantasy_alert(context);
            } else if (tipo_carga == LOADING_ACEPTAR_OFERTA) {
                try {
                    // On API success the offer leaves its selected state and becomes "Efectuada"
                    // when the sale was processed at once, otherwise "Aceptada". Any market row
                    // with the same player name gets "Vendido" in its team-slug field, and budget
                    // grows by three quarters of last_sale_credits.
                    if (apiMode == 1) {
                        if (isSuccessResponse(operation_result, 0)) {
                            offers.get(selectedIndex).setSelected(false);
                            if (put_on_sale_inmediatly) {
                                offers.get(selectedIndex).setRecentForm("Efectuada");
                            } else {
                                offers.get(selectedIndex).setRecentForm("Aceptada");
                            }
                            for (int y = 0; y < marketPlayers.size(); y++) {
                                if (offers.get(selectedIndex).getPlayerName().equals(marketPlayers.get(y).getPlayerName())) {
                                    logDebug("Jugador en MERCADO tras aceptar oferta: " + marketPlayers.get(y).getPlayerName());
                                    marketPlayers.get(y).setTeamSlug("Vendido");
                                }
                            }
                            budget += (last_sale_credits * 3 / 4);
                            maxBid = NumberFormat.getIntegerInstance().format(budget);
                            showMessage(getCurrentPageView(pager), context, R.string.offer_success);
                        } else {
                            showToast(context, R.string.offer_error);
                        }
                    } else {
                        // Web results are checked in order. First come known refusal texts, in
                        // English and Spanish, for times when accepting is blocked. Then the reply
                        // itself showing the offer as accepted. Then the market page, which was
                        // fetched only when more than ten offers exist. Otherwise the user is
                        // asked to verify, which starts the verification task.
                        if (operation_result.indexOf(":00 the acceptance of an offer is not possible.") != -1 || operation_result.indexOf("la aceptación de la oferta no es posible") != -1 || operation_result.indexOf("de 03:00 no es posible la confirmaci") != -1 || operation_result.indexOf("de 04:00 no es posible la confirmaci") != -1 || (operation_result.indexOf("transfers the acceptance of an offer is not possible") != -1)) {
                            showToast(context, R.string.offer_cant_accept);
                        } else if (isOfferAccepted(operation_result, selectedIndex)) {
                            offers.get(selectedIndex).setSelected(false);
                            offers.get(selectedIndex).setRecentForm("Aceptada");
                            budget += (last_sale_credits * 3 / 4);
                            maxBid = NumberFormat.getIntegerInstance().format(budget);
                            showMessage(getCurrentPageView(pager), context, R.string.offer_success);
                        } else if (offers.size() > 10 && isOfferVerified(put_on_market_called, selectedIndex)) {
                            offers.get(selectedIndex).setSelected(false);
                            offers.get(selectedIndex).setRecentForm("Aceptada");
                            budget += (last_sale_credits * 3 / 4);
                            maxBid = NumberFormat.getIntegerInstance().format(budget);
                            showMessage(getCurrentPageView(pager), context, R.string.offer_success);
                            logDebug("Verificamos oferta con +10");
                        } else { // Avisamos al usuario de comprobar el mercado
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.offer_check_market)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.offer_check, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                // Comprobamos en el mercado si el jugador se ha puesto a la venta
                                                tipo_carga = LOADING_VERIFICAR_OFERTA;
                                                // A new task runs in verification mode, so the
                                                // accepted sale is confirmed from the market page.
                                                new MarketLoadTask().execute();
                                            } catch (Exception ex) {
                                                Log.d("Error encontrado", "LOADING ACEPTAR_OFERTA - El error es: " + ex.toString());
                                            }
                                        }
                                    })
                                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Error encontrado", "onPostExecute LOADING ACEPTAR_OFERTA - El error es: " + ex.toString());
                    showToast(context, R.string.offer_error_generic);
                }
            } else if (tipo_carga == LOADING_VERIFICAR_OFERTA) {
                // Verification applies only in web mode; in API mode this branch changes nothing.
                if (apiMode != 1) {
                    if (isOfferVerified(put_on_market_called, selectedIndex)) {
                        offers.get(selectedIndex).setSelected(false);
                        offers.get(selectedIndex).setRecentForm("Aceptada");
                        budget += (last_sale_credits * 3 / 4);
                        maxBid = NumberFormat.getIntegerInstance().format(budget);
                        showMessage(getCurrentPageView(pager), context, R.string.offer_success);
                    } else {
                        showToast(context, R.string.offer_check_market);
                    }
                }
            } else if (tipo_carga == LOADING_REALIZAR_PUJA) {
                try {
                    // Success detection: API replies go through isSuccessResponse. Web replies
                    // count "boxcontentdown" markers, and more than one means success. Example:
                    // text with two markers splits into 3 parts, giving count 2 and success; a
                    // single marker gives 2 parts, count 1 and failure.
                    boolean realizado = false;
                    if (apiMode == 1) {
                        realizado = isSuccessResponse(operation_result, 0);
                    } else {
                        if (operation_result.split("boxcontentdown", -1).length - 1 > 1) {
                            realizado = true;
                        } else {
                            logDebug("Resultado operacion: " + operation_result);
                        }
                    }
                    if (realizado) {
                        // The new offer id from the API reply is kept in the player's market-trend
                        // field so a later cancel can send it. If it cannot be read, the bid still
                        // counts as placed.
                        if (apiMode == 1) {
                            try {
                                JSONObject json = parseJsonObject(operation_result);
                                // Obtenemos y guardamos el offerid:
                                JSONArray response_array = json.getJSONArray("response");
                                JSONObject item_1 = response_array.getJSONObject(0);
                                String offerid = item_1.getString("offerid");
                                marketPlayers.get(selectedIndex).setMarketTrend(offerid);
                            } catch (Exception ex) {
                                Log.e("Error encontrado", "Obtener 'offerid' al realizar puja - El error es: " + ex.toString());
                            }
                        }
                        // The bid amount goes into extra info, where the budget sums and the
                        // cancel call read it. budget drops by the caller-supplied bidCost.
                        marketPlayers.get(selectedIndex).setExtraInfo(selectedBid);
                        budget -= bidCost;
                        maxBid = NumberFormat.getIntegerInstance().format(budget);
                        showMessage(getCurrentPageView(pager), context, R.string.bid_success);
                        // Comprobación de pujas repetidas:
                        boolean repetido = false;
                        // A pending entry for the same player name means the bid is already
                        // listed, so it is not added again. When it is added, all four lists grow
                        // together.
                        for (int k = 0; k < bidPlayerNames.size(); k++) {
                            if (bidPlayerNames.get(k).equals(marketPlayers.get(selectedIndex).getPlayerName()) && bidStatuses.get(k).equals("Pendiente")) {
                                repetido = true;
                            }
                        }
                        if (!repetido) {
                            bidPlayerNames.add(marketPlayers.get(selectedIndex).getPlayerName());
                            bidPrices.add(marketPlayers.get(selectedIndex).getExtraInfo());
                            bidStatuses.add("Pendiente");
                            bidOwners.add(marketPlayers.get(selectedIndex).getShortName());
                            logDebug("Añadimos puja en 'listaPujas' de " + marketPlayers.get(selectedIndex).getPlayerName());
                        } else {
                            logDebug("No añadimos puja por repetida en 'listaPujas' de " + marketPlayers.get(selectedIndex).getPlayerName());
                        }
                    } else {
                        // Known refusal texts map to specific toasts; any other failure gets a
                        // generic toast and the raw reply is logged.
                        if (operation_result.contains("no se pueden presentar ofertas")) {
                            showToast(context, R.string.err_bid_saleoff);
                        } else if (operation_result.contains("Credits are currently deactivated")) {
                            showToast(context, R.string.err_bid_overload);
                        } else {
                            showToast(context, R.string.err_bid_generic);
                            logDebug("No se pudo realizar la oferta: " + operation_result);
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Error encontrado", "onPostExecute LOADING_REALIZAR PUJA - El error es: " + ex.toString());
                    showToast(context, R.string.err_bid_overload_generic);
                }
            } else if (tipo_carga == LOADING_CANCELAR_PUJA) {
                try {
                    boolean cancelado = false;
                    // Cancel success is judged the same way as a bid: isSuccessResponse in API
                    // mode, more than one "boxcontentdown" marker in web mode.
                    if (apiMode == 1) {
                        cancelado = isSuccessResponse(operation_result, 0);
                    } else {
                        if (operation_result.split("boxcontentdown", -1).length - 1 > 1) {
                            cancelado = true;
                        } else {
                            logDebug("Resultado operacion: " + operation_result);
                        }
                    }

                    // A cancelled bid's extra info is emptied, so budget sums and
                    // calculateFutureMoney no longer count it.
                    if (cancelado) { // Puja eliminada
                        marketPlayers.get(selectedIndex).setExtraInfo("");
                        budget -= bidCost;
                        maxBid = NumberFormat.getIntegerInstance().format(budget);
                        showMessage(getCurrentPageView(pager), context, R.string.bid_cancelled);
                        // Marcamos la puja como cancelada en 'listaPujas'
                        for (int k = 0; k < bidPlayerNames.size(); k++) {
                            // Every bid entry with this player name becomes "Cancelada", whatever
                            // its earlier status.
                            if (bidPlayerNames.get(k).equals(marketPlayers.get(selectedIndex).getPlayerName())) {
                                bidStatuses.set(k, "Cancelada");
                                logDebug("Cancelamos puja en 'listaPuja' a " + bidPlayerNames.get(k));
                            }
                        }

                    } else {
                        showToast(context, R.string.err_bid_cancel);
                        logDebug("No se pudo cancelar la oferta: " + operation_result);
                    }
                } catch (Exception ex) {
                    Log.d("Error encontrado", "onPostExecute LOADING_CANCELAR_PUJA - El error es: " + ex.toString());
                    showToast(context, R.string.err_bid_cancel_generic);
                }

            } else if (tipo_carga == LOADING_RECUENTO_PUJAS) {
                try {
                    // Each bid becomes two lines, "name - owner" and then the price with its
                    // status, with a blank line between bids. With no bids a short message is
                    // shown instead.
                    if (bidPlayerNames.size() > 0) {
                        String pujas = "";
                        for (int k = 0; k < bidPlayerNames.size(); k++) {
                            pujas += bidPlayerNames.get(k) + " - " + bidOwners.get(k) + "\n" + "  " + bidPrices.get(k) + " €  (" + bidStatuses.get(k) + ")";
                            if (k < (bidPlayerNames.size() - 1))
                                pujas += "\n\n";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.bids_title)
                                .setMessage(pujas)
                                .setPositiveButton(R.string.bids_title2, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        showMessage(getCurrentPageView(pager), context, R.string.emptybids);
                    }
                } catch (Exception ex) {
                    Log.d("Error encontrado", "LOADING_RECUENTO_PUJAS - El error es: " + ex.toString());
                    showMessage(getCurrentPageView(pager), context, R.string.tag_recountbids_2);
                }

            } else if (tipo_carga == LOADING_DINERO_LIVE) {
                if (!((Activity) context).isFinishing()) {
                    // API mode shows the values stored by refresh_budget. Web mode computes the
                    // future amount now from the current lists.
                    if (apiMode == 1) {
                        new AlertDialog.Builder(context)
                                .setTitle("Fondos de la cuenta")
                                .setMessage("Dinero actual: " + currentMoney + " €" + "\n" + "Dinero futuro: " + futureMoney + " €\n\n" + "Puja máxima: " + maxBid + " €\n\n" + "Suma ofertas: " + pendingOffersSum + " €\n" + "Suma ventas: " + salesSum + " €")
                                .setPositiveButton("Volver", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("Fondos de la cuenta")
                                .setMessage("Dinero actual:\n  " + currentMoney + " €" + "\n\nDinero futuro:\n  " + calculateFutureMoney() + " €" + "\n\nPuja máxima:\n  " + maxBid + " €")
                                .setPositiveButton("Volver", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }

                }
            }

            // Actualizamos recuento de pujas y ofertas en las pestañas
            int puja_activa = 0;
            // The Fichajes badge counts bids whose status is "Pendiente".
            for (int k = 0; k < bidStatuses.size(); k++) {
                if (bidStatuses.get(k).equals("Pendiente"))
                    puja_activa++;
            }
            int oferta_activa = 0;
            int oferta_mercado = 0;
            // Pending offers are split by bidder: "Computer" offers count as market offers and the
            // rest as user offers. Example: 2 market and 3 user offers give "OFERTAS (2+3)"; with
            // 0 user offers the tab shows "OFERTAS (2)".
            for (int k = 0; k < offers.size(); k++) {
                if (offers.get(k).getRecentForm().equals("Pendiente")) {
                    if (offers.get(k).getShortName().equals("Computer")) {
                        oferta_mercado++;
                    } else {
                        oferta_activa++;
                    }
                }
            }
            // Tabs may be missing, so each title is set only when its tab exists.
            TabLayout.Tab tabOne = tabLayout.getTabAt(0);
            TabLayout.Tab tabTwo = tabLayout.getTabAt(1);
            if (tabOne != null) {
                tabOne.setText("FICHAJES" + " (" + puja_activa + ")");
            }
            if (tabTwo != null) {
                if (oferta_activa == 0) {
                    tabTwo.setText("OFERTAS" + " (" + oferta_mercado + ")");
                } else {
                    tabTwo.setText("OFERTAS" + " (" + oferta_mercado + "+" + oferta_activa + ")");
                }
            }

            // Actualizamos las tablas tras la descarga:
            adapterFichajes.notifyDataSetChanged();
            // Both adapters are refreshed here, which assumes both fragment views, and so both
            // adapters, already exist when a task finishes.
            adapterOfertas.notifyDataSetChanged();

            // Cleared so the next task never judges a stale reply.
            operation_result = "";

            // progressDialog is null after onDestroy or when the activity was finishing as the task
            // began. Dismiss errors are only logged.
            if (progressDialog != null && progressDialog.isShowing()){
                try {
                    progressDialog.dismiss();
                } catch (Exception ex){
                    Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + ex.toString());
                }
            }

        }
    }

    /**
     * No extra work on pause; the data stays in the static fields.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Calls General.emptyHook() after the normal resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        General.emptyHook();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Redraws both lists after a configuration change; the data is unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapterFichajes.notifyDataSetChanged();
        adapterOfertas.notifyDataSetChanged();
    }

    /**
     * Sets up the toolbar, pager and tabs, reads the login extras, falls back to stored accounts
     * for a missing user id, wires the FAB, then clears the static data and starts the full
     * download. context is assigned before the task starts because onPreExecute uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mercado);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tag_market);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0f);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        General.manageBanner(this);

        // Initialize the ViewPager and set an adapter
        pagerAdapter = new MarketPagerAdapter(getSupportFragmentManager());
        // The pager must have its adapter before setupWithViewPager, because the tabs are built
        // from the adapter's pages.
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        // Cleared first, so an id left over from an earlier screen is not reused when the intent
        // carries none.
        userId = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("USUARIO");
            password = bundle.getString("PASSWORD");
            league = bundle.getString("LIGA");
            currentMoney = bundle.getString("fondos");
            userId = bundle.getString("ID_user"); // Ahora ID_user puede ser null
            communityId = bundle.getString("IDcomunidad");
            token = bundle.getString("TOKEN");
            // The mode depends only on the league name from the intent.
            apiMode = getLoginMode(league);
        }
        // Without an id from the intent, the stored accounts are searched by user name and league,
        // and the Ofertas tab is opened. If no account matches, userId stays null, and in API mode
        // fetchMarketPage then asks the server for the ids.
        if (userId == null) { // si no tenemos el userId lo buscamos en las cuentas guardadas
            userId = getStoredId(userName, league);
            pager.setCurrentItem(1); // Ofertas
        }

        // The FAB toggles the filter panel of the visible tab.
        FAB = findViewById(R.id.fab);
        FAB.setImageResource(R.drawable.ic_filtro);
        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Fichajes, opening selects "Libres" and shows the panel. Closing hides it
                // directly when the owner filter is already at position 0. Otherwise closing
                // resets that filter to 0, and once filtroDesplegado is false the spinner listener
                // hides the panel.
                if (pager.getCurrentItem() == 0) {
                    if (filtroDesplegado) {
                        if (filtro3mkt.getSelectedItemPosition() == 0) {
                            filter_fichajes.setVisibility(View.GONE);
                        } else {
                            filtro3mkt.setSelection(0);
                        }
                        filtroDesplegado = false;
                    } else {
                        filtro3mkt.setSelection(1);
                        filter_fichajes.setVisibility(View.VISIBLE);
                        filtroDesplegado = true;
                    }
                } else {
                    // On Ofertas, closing the panel also resets the filter and shows all offers
                    // again, so no hidden filter stays active.
                    if (filter_ofertas.getVisibility() == View.VISIBLE) {
                        filtro2.setSelection(0);
                        filter_ofertas.setVisibility(View.GONE);
                        filtrar_ofertas(offers, filteredOffers, "Todas");
                    } else {
                        filter_ofertas.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The FAB is shown again on every page change because scrolling may have hidden it.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                FAB.show();
            }
        });

        // Shared client used by the web-mode bid calls.
        comuniapp_cliente = getInstance();

        activity = this;
        // Image loader setup needs the context assigned on the line above.
        context = this;
        initImageLoader(context);

        // Reset data static variables:
        clearAllData();
        // Static lists survive between activity instances, so they are emptied before the new
        // download. The alert may show once more on this instance.
        showAlert = true; // Activamos alerta FFantasy
        container_dialog = findViewById(R.id.dialog);

        filtroDesplegado = false;

        // Download the data:
        tipo_carga = LOADING_DESCARGA_DATOS;
        // Starts the first full download, which fills both tabs.
        new MarketLoadTask().execute();
    }

    /**
     * Used by both pull-to-refresh handlers before a new download.
     */
    static void resetData() {
        clearAllData();
    }

    /**
     * Pads the view by the system-bar insets so content does not sit under the transparent status
     * bar, and returns the insets unchanged.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets margins = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(margins.left, margins.top, margins.right, margins.bottom);
        return insets;
    }

    /**
     * Makes the status bar transparent and applies the system-bar insets as padding on the content
     * root.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View root = findViewById(android.R.id.content);
        if (root != null)
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyWindowInsets(view, insets));
    }

    /**
     * A test build gets its own menu resource; both are handled by onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (ComuniappApi.isTesting())
            getMenuInflater().inflate(R.menu.mercado_test, menu);
        else
            getMenuInflater().inflate(R.menu.mercado, menu);
        return true;
    }

    /**
     * Dismisses and drops the progress dialog, unbinds the drawables of both fragment views and
     * requests garbage collection before the normal destroy.
     */
    @Override
    public void onDestroy() {
        // Dropping the reference makes tasks that finish after the activity is destroyed skip the
        // dismiss.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
        unbindDrawables(fichajes);
        unbindDrawables(ofertas);
        forceGarbageCollection();
        super.onDestroy();
    }

    /**
     * Menu actions: live money and the bid recount start tasks in their modes, "calculo" compares
     * saved and current owners, "saveOwners" writes a snapshot, and Home closes the screen. Every
     * item reports as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.refresh) {
            tipo_carga = LOADING_DINERO_LIVE;
            new MarketLoadTask().execute();
        } else if (item.getItemId() == R.id.refresh_mkt) {
            tipo_carga = LOADING_RECUENTO_PUJAS;
            new MarketLoadTask().execute();
        } else if (item.getItemId() == R.id.calculo) {
            showPossibleSales();
        } else if (item.getItemId() == R.id.saveOwners) {
            showSaveDialog();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * After confirmation, writes one entry per market player as "/name(owner-team#slug)" to a
     * private file named after userName. Example: name A, owner B, team C, slug 5 gives
     * "/A(B-C#5)". showPossibleSales reads it back.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.ask_save)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String buffer = "";
                        for (int k = 0; k < marketPlayers.size(); k++) {
                            String jugador = marketPlayers.get(k).getPlayerName();
                            String corto = marketPlayers.get(k).getShortName();
                            String equipo = marketPlayers.get(k).getTeamName();
                            String codigoEquipo = marketPlayers.get(k).getTeamSlug();
                            // API mode shortens the team name before saving.
                            if (apiMode == 1) equipo = toShortName(equipo);
                            buffer += "/" + jugador + "(" + corto + "-" + equipo + "#" + codigoEquipo + ")";
                        }
                        logDebug(buffer);
                        saveTextFile(context, userName, buffer);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /* Filtrar datos */

    static String[] getFiltro2mkt_ARRAY() {
        // Returns the shared array itself, so both the adapter and the selection listener index
        // the same choices.
        return filtro2mkt_ARRAY;
    }

    /**
     * Reads "<fichero>.txt" from private storage and joins its lines without separators. A missing
     * or unreadable file is logged and gives an empty string.
     */
    private String readSavedText(Context context, String fichero) {
        String result = "";
        String nombre_fichero = fichero + ".txt";
        try {
            InputStream inputStream = context.openFileInput(nombre_fichero);
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                result = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return result;
    }

    /**
     * Overwrites "<fichero>.txt" in private storage; write errors are only logged.
     */
    public static void saveTextFile(Context context, String fichero, String texto) {
        try {
            String nombre_fichero = fichero + ".txt";
            OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(nombre_fichero, Context.MODE_PRIVATE));
            writer.write(texto);
            writer.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /* MERCADO LOGICA */

    static void loadMarketInfo(String html) {
        // This and the wrappers below forward to private parsing and fetching helpers further
        // down.
        parse_info_mercado(html);
    }

    static void parseMarketPlayers(JSONArray market) {
        parse_jugadores_en_mercado(market);
    }

    static void parseOffers(String offersResult) {
        parse_ofertas(offersResult);
    }

    static void parseBids(String betsResult) {
        parse_pujas(betsResult);
    }

    static void loadOffersPage() {
        obtener_ofertas();
    }

    static void fetchNextOfferPages() {
        obtener_siguiente_pagina_ofertas();
    }

    static boolean isOfferAccepted(String operationResult, int index) {
        return oferta_aceptada(operationResult, index);
    }

    static boolean isOfferVerified(String putOnMarketResult, int index) {
        return verificar_oferta(putOnMarketResult, index);
    }

    /**
     * Turns the market JSON array into Player rows sorted newest first by comparing the "date"
     * strings as text. Each new owner is added to the owner filter list. An empty result sets
     * noData.
     */
    private static void parse_jugadores_en_mercado(JSONArray market) {
        int total = market.length(); // Obtenemos cantidad de jugadores:

        JSONObject[] jsons = new JSONObject[total];
        // An entry that cannot be read as an object is logged and its array slot stays null.
        for (int i = 0; i < market.length(); i++) {
            try {
                jsons[i] = market.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Ordenamos por fecha, de más reciente a más antigua
        try {
            Arrays.sort(jsons, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    try {
                        return b.getString("date").compareTo(a.getString("date"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return 0;
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (int i = 0; i < total; i++) {
            // Obtenemos los datos de cada jugador:
            try {
                JSONObject player = jsons[i];
                String playerId = player.getString("playerId");
                String playerName = player.getString("playerName");
                String club = player.getString("club");
                String recommendedPrice = player.getString("recommendedPrice");
                String quotedPrice = player.getString("quotedPrice"); // valor mercado
                String point = player.getString("points");
                String date = player.getString("date");
                String owner = player.getString("owner");
                String ownerId = player.getString("ownerId");
                String position = normalizePosition(player.getString("positionfilter"));
                String price = player.getString("bid");
                Player.translateStatus(player.getString("status"));
                player.getString("statusText");

                // The owner text "null" marks a free player and becomes "Computer", the value the
                // owner filters and offer counts test for.
                if (owner.equals("null")) owner = "Computer";
                // A date containing ".202" is cut just before it; other dates go through
                // normalizeDate. Example: "12.03.2024 10:00" gives "12.03".
                String fecha;

                if (date.indexOf(".202") == -1)
                    fecha = normalizeDate(date);
                else {
                    int k1 = date.indexOf(".202");
                    fecha = date.substring(0, k1);
                }
                // Si el ownerId es el usuario, lo marcamos como jugador propio
                if (ownerId.equals(userId)) {
                    // A player owned by the user shows the own-player marker instead of a bid; any
                    // other non-empty bid is formatted as money.
                    price = ownPlayerText;
                } else if (!price.equals(""))
                    price = FormatoDinero(price);

                marketPlayers.add(new Player(marketPlayers.size(), playerId, normalizeName(playerName), club, FormatoDinero(recommendedPrice), FormatoDinero(quotedPrice), point, fecha, owner, position, price, ""));
                // The filtered list is rebuilt after each added player, so once the loop ends it
                // mirrors marketPlayers.
                copyList(marketPlayers, filteredMarket);
                // Array para el filtro de usuario:
                boolean repetido = false;
                // "Computer" and owners already listed are not added. When the list is empty the
                // loop does not run, and the owner, even "Computer", is added.
                for (int j = 0; j < filtro3mkt_LIST.size(); j++) {
                    if (owner.equals("Computer")) repetido = true;
                    else if (filtro3mkt_LIST.get(j).equals(owner)) {
                        repetido = true;
                    }
                }
                if (!repetido) {
                    filtro3mkt_LIST.add(owner);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (marketPlayers.size() == 0) {
            noData = true;
        }
    }

    /**
     * Finds the id of an offer in offers_html: the row must name the player and the owner cell
     * must match. When the row was found by the plain text search, it must also contain the price.
     * The offset moves past each match until one fits. When no match is left, the index arithmetic
     * throws and the catch returns an empty string.
     */
    public static String parse_id_ofertas(String jugador, String precio, String propietario) {
        int desde = 0;
        int en_fila = 0;
        try {
            while (true) {
                int k1 = indexOfName(jugador, offers_html, desde);
                if (k1 == -1) {
                    k1 = offers_html.indexOf(jugador, desde);
                    int fin_fila = offers_html.indexOf("</tr>", k1);
                    en_fila = offers_html.substring(k1, fin_fila).indexOf(precio);
                }
                // The offsets skip the marker texts: 13 is the length of name="choice[ and 6 the
                // length of left">. The id is read between the choice marker before the name and
                // the "]\" value" text after it.
                int inicio_id = offers_html.lastIndexOf("name=\"choice[", k1) + 13;
                int fin_id = offers_html.indexOf("]\" value", inicio_id);
                int inicio_propietario = offers_html.indexOf("left\">", k1) + 6;
                int fin_propietario = offers_html.indexOf("</td>", inicio_propietario);
                String nombre_propietario = Html.fromHtml(offers_html.substring(inicio_propietario, fin_propietario)).toString();
                k1 += 10;
                if (propietario.equals(nombre_propietario) && en_fila != -1) {
                    return Html.fromHtml(offers_html.substring(inicio_id, fin_id)).toString();
                }
                desde = k1;
            }
        } catch (Exception ex) {
            Log.e("Error parse_id_ofertas", "Error: " + ex.toString());
            return "";
        }
    }

    /**
     * Recomputes the balances in API mode from the general endpoint and the current transfers,
     * then derives the maximum bid and future money. Example: budget 10,000,000, team value
     * 40,000,000, pending bids 5,000,000 and accepted offers 2,000,000 give a maximum of
     * 17,000,000 and a future amount of 7,000,000.
     */
    static void refresh_budget(String user, String password, String liga, String community_id, String user_id, String token, ArrayList<Player> jugadoresVenta, ArrayList<Player> ofertas) {
        // 1. Obtenemos presupuesto y valor del equipo
        String presupuestoActual = "";
        // If the first request fails, these stay empty and toInt decides the value used below.
        String valor_equipo = "";
        String maximo_pujas = "";
        try {
            // The creditfactor lookup is not stored. If that path is missing, the JSONException
            // skips the offers request and maximo_pujas ends up empty.
            String general_result = fetchAuthorizedPage(buildApiUrl("general", liga, null, null, -1, -1), user, password, liga, "Relogin", true)[0];
            logDebug("api.comunio: " + general_result);
            JSONObject general_json = parseJsonObject(general_result);
            JSONObject user_info = general_json.getJSONObject("user");
            presupuestoActual = user_info.getString("budget");
            valor_equipo = user_info.getString("teamValue");
            general_json.getJSONObject("community").getJSONObject("rules").getJSONObject("items").getString("creditfactor");

            // 2. Obtenemos máximo puja total
            String offers_result = fetchCurrentOffers(user, password, liga, community_id, user_id, token);
            JSONObject offers_json = parseJsonObject(offers_result);
            maximo_pujas = offers_json.getString("credit");

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Error encontrado", "refresh_budget_nD: " + ex.toString());
            maximo_pujas = "";
        }

        // 3. Recuento de las pujas y de los jugadores propios en venta:
        int suma_pujas = 0;
        // In the market list, own players add the value held in their team-slug field to the
        // sellable sum; other rows with a bid add that bid to the bid sum.
        int suma_vendibles = 0;
        if (jugadoresVenta != null)
            for (int k = 0; k < jugadoresVenta.size(); k++)
            {
                if (jugadoresVenta.get(k).getExtraInfo().equals("Jugador Propio"))
                    suma_vendibles += toInt(jugadoresVenta.get(k).getTeamSlug());
                else if (!jugadoresVenta.get(k).getExtraInfo().equals(""))
                    suma_pujas += toInt(jugadoresVenta.get(k).getExtraInfo());
            }

        // Contabilizamos las ofertas aceptadas y pendientes:
        int suma_pujas_aceptadas = 0;
        // Offer prices sit in the team-id field. Accepted and pending offers are summed
        // separately, and the placeholder row is neither summed nor logged.
        int suma_ofertas_pendientes = 0;
        if (ofertas != null)
            for (int k = 0; k < ofertas.size(); k++) {
                if (ofertas.get(k).getRecentForm().equals("Aceptada")) {
                    suma_pujas_aceptadas += toInt(ofertas.get(k).getTeamId());
                } else if (ofertas.get(k).getRecentForm().equals("Pendiente")) {
                    suma_ofertas_pendientes += toInt(ofertas.get(k).getTeamId());
                } else if (!ofertas.get(k).getPlayerName().equals("Actualmente no tienes ofertas")) {
                    logDebug("Oferta no contabilizada por " + ofertas.get(k).getPlayerName() + " - Estado: " + ofertas.get(k).getRecentForm());
                }
            }

        // 4. Dinero actual, máximo pujas y dinero futuro:
        currentMoney = FormatoDinero("" + presupuestoActual);
        // Dinero máximo apuesta:
        String presupuestoMax = (toInt(presupuestoActual) + (toInt(valor_equipo) / 4) - suma_pujas + suma_pujas_aceptadas) + "";
        presupuestoMax = FormatoDinero(presupuestoMax);
        budget = toInt(presupuestoMax);
        maxBid = presupuestoMax;
        // Dinero futuro (las ofertas pendientes no se contabilizan):
        String presupuestoFuturo = (toInt(presupuestoActual) - suma_pujas + suma_pujas_aceptadas) + "";
        // Future money leaves out pending offers and the team-value share.
        presupuestoFuturo = FormatoDinero(presupuestoFuturo);
        futureMoney = presupuestoFuturo;

        // Suma ofertas pendientes y sumas vendibles:
        pendingOffersSum = FormatoDinero(suma_ofertas_pendientes + "");
        // Both sums are stored as formatted text for the live-money dialog.
        salesSum = FormatoDinero(suma_vendibles + "");

        logDebug("SALDO_ACTUAL: " + currentMoney);
        logDebug("VALOR EQUIPO: " + FormatoDinero(valor_equipo));
        logDebug("MÁXIMO PUJAS TOTAL: " + FormatoDinero(maximo_pujas));
        logDebug("  suma_pujas: " + FormatoDinero(suma_pujas + ""));
        logDebug("  suma_vendibles: " + salesSum);
        logDebug("  suma_ofertas_pendientes: " + pendingOffersSum);
        logDebug("  suma_ofertas_aceptadas: " + FormatoDinero(suma_pujas_aceptadas + ""));
    }

    /**
     * The alert itself and its conditions live in show_dialog.
     */
    static void show_ffantasy_alert(Context context) {
        show_dialog(context);
    }

    /**
     * Sum of the pending offers that are highlighted in the list.
     */
    public static int sumPendingOffers() {
        int suma = 0;
        for (int k = 0; k < offers.size(); k++) {
            // Only offers starred in the list and still "Pendiente" count. The price is kept in the
            // team-id field.
            if (offers.get(k).isHighlighted() && offers.get(k).getRecentForm().equals("Pendiente")) {
                suma += toInt(offers.get(k).getTeamId());
            }
        }
        return suma;
    }

    /**
     * Web mode only. Reads the community id from the first teamInfo link and the user id from the
     * first playerInfo link, then the balance and maximum bid. The offsets 36 and 21 are the
     * lengths of those link prefixes. Any failure sets noData.
     */
    private static void parse_info_mercado(String html) {
        if (apiMode != 1) {
            try {
                int ofertas_activas = html.indexOf("openSmallWindow('teamInfo.phtml?tid=") + 36;
                communityId = html.substring(ofertas_activas, html.indexOf("','", ofertas_activas));

                int k1 = html.indexOf("playerInfo.phtml?pid=") + 21;
                userId = html.substring(k1, html.indexOf("\"", k1));

                currentMoney = obtener_fondos(html, token);

                maxBid = parseMaxBid(html);
                budget = toInt(maxBid);
            } catch (Exception ex) {
                Log.d("Error encontrado", "get InfoMarket - El error es: " + ex.toString());
                noData = true;
            }
        }

    }

    /* Añade datos de Comuniazo a los jugadores */
    public static void addComuniazoInfo(Context context, String liga, ArrayList<Player> jugadores) {
        // A list holding only the placeholder row is skipped. Failures are logged with every
        // player name so the row that broke can be found.
        try {
            if (!(jugadores.size() == 1 && jugadores.get(0).getPlayerName().equals("Actualmente no tienes ofertas"))) {
                refreshPlayersData(context, liga, jugadores, 0);
            }
        } catch (Exception ex) {
            Log.d("Error encontrado", "add_ComuniazoInfo Mercado (" + liga + ") - El error es: " + ex.toString());
            for (int k = 0; k < jugadores.size(); k++) {
                Log.d("Error encontrado", "add_ComuniazoInfo Mercado: " + jugadores.get(k).getPlayerName());
            }
        }
    }

    /**
     * Same as addComuniazoInfo, but calls refreshPlayersData with mode 1 and does not skip the
     * placeholder row.
     */
    public static void forceComuniazoInfo(Context context, String liga, ArrayList<Player> jugadores) {
        try {
            logDebug("Ejecutamos force_ComuniazoInfo");
            refreshPlayersData(context, liga, jugadores, 1);
        } catch (Exception ex) {
            Log.d("Error encontrado", "force_ComuniazoInfo Mercado (" + liga + ") - El error es: " + ex.toString());
            for (int k = 0; k < jugadores.size(); k++) {
                Log.d("Error encontrado", "force_ComuniazoInfo Mercado: " + jugadores.get(k).getPlayerName());
            }
        }
    }

    /**
     * Compares the saved owner snapshot with the current market. Saved players no longer listed
     * count as possible sales per owner and get a "* " mark in the purchases list. Players owned
     * by "Computer" or by the user are left out of both lists.
     */
    private void showPossibleSales() {
        // Recuperamos el texto guardado
        String texto = readSavedText(context, userName);

        ArrayList<String> listaJugadores = new ArrayList<>();
        // Array para futura eliminación
        ArrayList<Boolean> porEliminar = new ArrayList<>();
        ArrayList<String> propietarios = new ArrayList<>();
        ArrayList<String> listaPropietarios = new ArrayList<>();
        ArrayList<String> listaIDs = new ArrayList<>();
        ArrayList<String> listaPrecios = new ArrayList<>();

        // Each saved entry has the form "/player(shortName-teamName#teamSlug)". The count of "/"
        // gives the number of entries, so names must not contain "/" and owners must not contain
        // "-".
        int numero_jugadores = texto.split("/", -1).length - 1;
        int k = 0;
        // Each entry is sliced between its markers: the name before "(", the owner up to "-", the
        // team up to "#" and the last value up to ")".
        for (int i = 0; i < numero_jugadores; i++) {
            k = texto.indexOf("/", k);
            int k1 = texto.indexOf("(", k);
            listaJugadores.add(normalizeName(texto.substring(k + 1, k1)));
            porEliminar.add(true);
            k = texto.indexOf("-", k1);
            propietarios.add(texto.substring(k1 + 1, k));
            int k2 = texto.indexOf("#", k);
            listaIDs.add(texto.substring(k + 1, k2));
            k1 = texto.indexOf(")", k2);
            listaPrecios.add(texto.substring(k2 + 1, k1));
        }
        // Marcamos los jugadores que siguen en el mercado
        String posibles_compras = "";
        // A saved player still in the market is not marked for removal and gets three spaces
        // instead of the "* " mark.
        for (int i = 0; i < listaJugadores.size(); i++) {
            String prefijo_falso = "* ";
            for (int j = 0; j < marketPlayers.size(); j++) {
                if (marketPlayers.get(j).getPlayerName().equals(listaJugadores.get(i))) {
                    porEliminar.set(i, false);
                    prefijo_falso = "   ";
                }
            }
            if (!propietarios.get(i).equals("Computer") && !propietarios.get(i).equals(userName)) {
                posibles_compras += prefijo_falso + listaJugadores.get(i) + " - " + propietarios.get(i) + " (" + listaIDs.get(i) + ")" + "\n";
            }

        }
        // Collects each other user's owner name once, in order of first appearance.
        for (int i = 0; i < propietarios.size(); i++) {
            boolean repetido = false;
            for (int j = 0; j < listaPropietarios.size(); j++) {
                if (propietarios.get(i).equals(listaPropietarios.get(j))) {
                    repetido = true;
                }
            }
            if (!repetido && !propietarios.get(i).equals("Computer") && !propietarios.get(i).equals(userName)) {
                listaPropietarios.add(propietarios.get(i));
            }
        }

        // Generar mensaje final con la suma de los jugadores:
        String posibles_ventas = "POSIBLES VENTAS" + "\n";
        // For each owner, players that have left the market are listed and their saved values
        // summed after removing dots. Example: "1.250.000" counts as 1250000; a value that does
        // not parse is skipped.
        for (int j = 0; j < listaPropietarios.size(); j++) {
            posibles_ventas += "\n" + listaPropietarios.get(j) + "\n";
            int suma_propietario = 0;
            for (int i = 0; i < propietarios.size(); i++) {
                if (listaPropietarios.get(j).equals(propietarios.get(i)) && porEliminar.get(i)) {
                    posibles_ventas += " - " + listaJugadores.get(i) + "\n";
                    try {
                        suma_propietario += Integer.parseInt(listaPrecios.get(i).replace(".", ""));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            posibles_ventas += "   >> Posibles ventas: " + FormatoDinero(suma_propietario + "") + " € " + "\n";
        }

        // Mostrar ventana:
        showInfoDialog(getCurrentPageView(pager), context, posibles_ventas + "\n" + "#############################" + "\n\n" + posibles_compras);

    }

    /**
     * API mode returns the value stored by refresh_budget. Web mode subtracts bids from the
     * current money and adds accepted offers.
     */
    public static String calculateFutureMoney() {
        if (apiMode == 1) {
            return futureMoney;
        }

        int posibles_ventas = 0; // pujas en mercado + pendientes
        int posibles_descuentos = 0; // ofertas aceptadas

        // Pujas mostradas en el mercado que no son jugadores propios
        for (int k = 0; k < marketPlayers.size(); k++) {
            // Bids shown on market rows count, except the own-player marker.
            if (!marketPlayers.get(k).getExtraInfo().equals("") && !marketPlayers.get(k).getExtraInfo().equals("Jugador Propio")) {
                posibles_ventas += toInt(marketPlayers.get(k).getExtraInfo());
            }
        }

        for (int k = 0; k < bidStatuses.size(); k++) {
            if (bidStatuses.get(k).equals("Pendiente")) {
                // Solo si no se ha contabilizado ya desde el mercado
                boolean repetido = true;
                // A pending bid counts here only when its player is no longer in the market,
                // because bids on listed players were already counted above.
                for (int m = 0; m < marketPlayers.size(); m++) {
                    if (marketPlayers.get(m).getPlayerName().equals(bidPlayerNames.get(k))) {
                        repetido = false;
                    }
                }
                if (repetido) posibles_ventas += toInt(bidPrices.get(k));
            }
        }

        // Contabilizar ofertas aceptadas pendientes:
        for (int k = 0; k < offers.size(); k++) {
            // Accepted offers add their price, held in the team-id field.
            if (offers.get(k).getRecentForm().equals("Aceptada")) {
                posibles_descuentos += toInt(offers.get(k).getTeamId());
            }
        }
        // Example: money 10,000,000, bids 3,000,000 and accepted offers 1,000,000 give 8,000,000.
        return FormatoDinero((toInt(currentMoney) - posibles_ventas + posibles_descuentos) + "");
    }


    /**
     * Copies references, not players. Both lists share the same Player objects, so edits
     * through one show in the other.
     */
    public static void copyList(ArrayList<Player> source, ArrayList<Player> target) {
        // Clearing first makes repeated calls safe. Passing the same list as source and target
        // leaves it empty.
        target.clear();
        for (int k = 0; k < source.size(); k++) {
            target.add(source.get(k));
        }
    }

    /**
     * The code starts as "NoID"; fillPositionAndId fills it later. Fields are taken from the row
     * array through the slot constants, and the status is translated.
     */
    private static void addOffer(String[] oferta) {
        offers.add(new Player(offers.size(), "NoID", oferta[POS_OFER_NOMBRE], oferta[POS_OFER_EQUIPO], oferta[POS_OFER_PRECIO], "", "", oferta[POS_OFER_FECHA], oferta[POS_OFER_OFERTANTE], "", "", "", UiHelper.translateOfferStatus(oferta[POS_OFER_ESTADO])));
    }

    /**
     * Adds one entry to each of the four bid lists, keeping them aligned.
     */
    private static void addBid(String[] oferta) {
        bidPlayerNames.add(normalizeName(oferta[POS_OFER_NOMBRE]));
        bidPrices.add(oferta[POS_OFER_PRECIO]);
        bidStatuses.add(oferta[POS_OFER_ESTADO]);
        bidOwners.add(oferta[POS_OFER_OFERTANTE]);
    }

    /**
     * "Pendientes" keeps only rows whose status is "Pendiente"; any other text copies every offer.
     * The adapter is notified here, so callers need not do it.
     */
    public static void filtrar_ofertas(ArrayList<Player> original, ArrayList<Player> filtrado, String filtro) {
        filtrado.clear();
        if (filtro.equals("Pendientes")) {
            for (int k = 0; k < original.size(); k++) {
                if (original.get(k).getRecentForm().equals("Pendiente")) {
                    filtrado.add(original.get(k));
                }
            }
        } else {
            for (int k = 0; k < original.size(); k++) {
                filtrado.add(original.get(k));
            }
        }
        adapterOfertas.notifyDataSetChanged();
    }


    public static void filtrar_mercado(ArrayList<Player> original, ArrayList<Player> filtrado, String filtro2, String filtro3) {
        try {
            filtrado.clear();
            if ((filtro3.contains("Todos"))) { // Filtro 3 no limita propietarios
                if (filtro2.contains("Todas")) {
                    for (int k = 0; k < original.size(); k++) {
                        filtrado.add(original.get(k));
                    }
                } else { // filtro 2 limita la posición
                    for (int k = 0; k < original.size(); k++) {
                        if (original.get(k).getPositionName().equals(filtro2)) {
                            filtrado.add(original.get(k));
                        }
                    }
                }
            } else if ((filtro2.contains("Todas"))) { // Filtro 3 limita propietarios, filtro 2 no filtra posiciones
                if (filtro3.equals("Usuarios")) {
                    for (int k = 0; k < original.size(); k++) {
                        if (!original.get(k).getShortName().equals("Computer")) {
                            filtrado.add(original.get(k));
                        }
                    }
                } else if (filtro3.equals("Libres")) {
                    for (int k = 0; k < original.size(); k++) {
                        if (original.get(k).getShortName().equals("Computer")) {
                            filtrado.add(original.get(k));
                        }
                    }
                } else { // filtro de usuario
                    for (int k = 0; k < original.size(); k++) {
                        if (original.get(k).getShortName().equals(filtro3)) {
                            filtrado.add(original.get(k));
                        }
                    }
                }


            } else { // filtro 3 limita propietarios y filtro 2 la posición:
                if (filtro3.equals("Usuarios")) {
                    for (int k = 0; k < original.size(); k++) {
                        if (!original.get(k).getShortName().equals("Computer") && original.get(k).getPositionName().equals(filtro2)) {
                            filtrado.add(original.get(k));
                        }
                    }
                } else if (filtro3.equals("Libres")) {
                    for (int k = 0; k < original.size(); k++) {
                        if (original.get(k).getShortName().equals("Computer") && original.get(k).getPositionName().equals(filtro2)) {
                            filtrado.add(original.get(k));
                        }
                    }
                } else {
                    for (int k = 0; k < original.size(); k++) {
                        if (original.get(k).getShortName().equals(filtro3) && original.get(k).getPositionName().equals(filtro2)) {
                            filtrado.add(original.get(k));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("Error encontrado", "filtrar_mercado propietario/demarcacion - El error es: " + ex.toString());
        }
    }

    /**
     * Page 0 gives the Fichajes root view and any other page the Ofertas root view; this view
     * anchors messages.
     */
    public static View getCurrentPageView(ViewPager pager) {
        if (pager.getCurrentItem() == 0)
            return fichajes;
        else
            return ofertas;
    }

    /**
     * For each player, asks the local player table first for the position and then for the id. A
     * "-" id falls back to lookupIdDefault. A failure sets "-" and "NoID". With no table name,
     * nothing changes.
     */
    public static void fillPositionAndId(Context c, ArrayList<Player> jugadores, String liga, String mundial) {
        String playersDataName = getPlayersDataName(mundial);
        if (!playersDataName.equals("")) {
            String fields_demarcacion[] = {"Nombre", "Demarcación"};
            String fields_id[] = {"Nombre", "ID"};
            for (int i = 0; i < jugadores.size(); i++) {
                try {
                    String resultado = queryField(c, playersDataName, jugadores.get(i).getPlayerName(), fields_demarcacion);
                    jugadores.get(i).setPositionName(resultado);
                    // Segunda consulta para obtener también los IDs:
                    resultado = queryField(c, playersDataName, jugadores.get(i).getPlayerName(), fields_id);
                    if (resultado.equals("-")) {
                        String id_antiguo;
                        // Solo se usa si hay jugadores que no están en la base de datos.
                        if (mundial.contains("Mundial") || mundial.contains("LaLiga Hypermotion")) {
                            id_antiguo = lookupIdDefault(jugadores.get(i).getPlayerName(), mundial);
                        } else if (mundial.equals("Serie A") || mundial.equals("Ligue 1") || mundial.contains("Champions League")) {
                            id_antiguo = lookupIdDefault(jugadores.get(i).getPlayerName(), mundial);
                        } else {
                            id_antiguo = lookupIdDefault(jugadores.get(i).getPlayerName(), mundial);
                        }
                        resultado = id_antiguo;
                        logDebug(jugadores.get(i).getPlayerName() + ": Obtenemos ID en Ofertas por 'getSavedID'");
                    }
                    jugadores.get(i).setCode(resultado);
                } catch (Exception ex) {
                    Log.d("Error encontrado", "get_Demarcacion - El error es: " + ex.toString());
                    jugadores.get(i).setPositionName("-");
                    jugadores.get(i).setCode("NoID");
                }
            }
        }
    }

    /**
     * Sets each player's price label to the last price recorded for that player and user in the
     * "pujasTX" table, or "-" on error.
     */
    public static void fillPurchasePrice(Context c, ArrayList<Player> jugadores, String user) {
        String fields[] = {"Jugador", "Precio"};
        for (int i = 0; i < jugadores.size(); i++) {
            try {
                String resultado = OfferDbHelper.queryLastValue(c, "pujasTX", jugadores.get(i).getPlayerName(), user, fields);
                jugadores.get(i).setPriceLabel(FormatoDinero(resultado));
            } catch (Exception ex) {
                Log.d("Error encontrado", "get_PrecioCompra - El error es: " + ex.toString());
                jugadores.get(i).setPriceLabel("-");
            }
        }
    }

    /**
     * Fills the team-slug and badge fields from the two right-aligned cells after each player's
     * name in the player-info HTML, searching after "El equipo:". The position is read from the
     * HTML only when no local player table exists. A player that is not found, or that fails, gets
     * "-".
     */
    public static void fillMarketValues(ArrayList<Player> jugadores) {
        if (market_html == null) market_html = fetchPlayerInfo(userId, league);
        int inicio = market_html.indexOf("El equipo:");
        for (int i = 0; i < jugadores.size(); i++) {
            try {
                // Comprobamos si hay 2 jugadores del mismo nombre:
                String nombre = jugadores.get(i).getPlayerName();
                // When the row first matched lacks the player's team name in quotes, the next
                // match of the same name is used, which handles two players with one name.
                int k1 = indexOfName(nombre, market_html, inicio);
                if (k1 != -1) {
                    int pos_tr = market_html.indexOf("</tr>", k1);
                    String mini_html = market_html.substring(k1, pos_tr);
                    int m1 = mini_html.indexOf("\"" + jugadores.get(i).getTeamName() + "\"");
                    if (m1 == -1) {
                        k1 = indexOfName(nombre, market_html, k1 + 1);
                    }
                    // 14 and 13 are the lengths of the align="right"> and align="left"> markers
                    // that the slices skip.
                    k1 = market_html.indexOf("align=\"right\">", k1) + 14;
                    int k2 = market_html.indexOf("</td>", k1);
                    jugadores.get(i).setTeamSlug(market_html.substring(k1, k2));

                    int k3 = market_html.indexOf("align=\"right\">", k2) + 14;
                    int k4 = market_html.indexOf("</td>", k3);
                    jugadores.get(i).setBadge(market_html.substring(k3, k4));

                    if (getPlayersDataName(league).equals("")) {
                        // Demarcación
                        int k5 = market_html.indexOf("align=\"left\">", k2) + 13;
                        int k6 = market_html.indexOf("</td>", k5);
                        jugadores.get(i).setPositionName(market_html.substring(k5, k6));
                    }
                } else {
                    jugadores.get(i).setTeamSlug("-");
                }

            } catch (Exception ex) {
                Log.d("Error encontrado", "Ofertas.get_ValorMercado " + jugadores.get(i).getPlayerName() + " - El error es: " + ex.toString());
                jugadores.get(i).setTeamSlug("-");
            }
        }
    }

    public static String findPlayerId(String jugador, String users, String competicion) {
        String id = "";
        // Every branch asks lookupIdDefault. Only when it returns "NoID" is the squad HTML
        // searched.
        if (competicion.contains("Mundial") || competicion.contains("LaLiga Hypermotion")) {
            id = lookupIdDefault(jugador, competicion);
        } else if (competicion.equals("Serie A") || competicion.equals("Ligue 1") || competicion.contains("Mundial") || competicion.contains("Champions League") || competicion.contains("LaLiga Hypermotion")) {
            id = lookupIdDefault(jugador, competicion);
        } else {
            id = lookupIdDefault(jugador, competicion);
        }
        if (!id.equals("NoID"))
            return id;
        else {
            try {
                // Buscamos el ID en el HTML de la plantilla:
                if (users != null) {
                    // The squad section starts at one of three headings; with none found,
                    // substring(-1) throws and the catch returns "NoID".
                    int k = users.indexOf(">El equipo");
                    if (k == -1) k = users.indexOf(">Team:");
                    if (k == -1) k = users.indexOf(">Kader<");
                    String users_section = users.substring(k);
                    // Rows are counted by their start marker. For each row, the id is the image
                    // file name before ".gif" and the name is the next left cell; the first
                    // normalized name equal to jugador wins.
                    int numero_jugadores = users_section.split("\"><td align=\"right\">", -1).length - 1;
                    k = 0;
                    for (int i = 0; i < numero_jugadores; i++) {
                        // Obtenemos los datos de cada jugador (nombre id)
                        k += 5;
                        // Adding 5 before each search moves past the previous row's marker.
                        k = users_section.indexOf("\"><td align=\"right\">", k);
                        int k1 = users_section.indexOf(".gif", k);
                        String ifrg = users_section.substring(users_section.lastIndexOf("/", k1) + 1, k1);
                        int k2 = users_section.indexOf("align=\"left\"", k1) + 13;
                        String nombre_buff = Html.fromHtml(users_section.substring(k2, users_section.indexOf("</td>", k2))).toString();
                        if (jugador.equals(normalizeName(nombre_buff))) {
                            return ifrg;
                        }
                    }
                }
                logDebug("No obtenemos ID: >" + jugador + "<");
                return "NoID";
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("Debug", "Error - No obtenemos ID (catch): " + jugador + " -> " + ex.toString());
                return "NoID";
            }
        }
    }

    public static String fetchMarketPage(String USUARIO, String PASSWORD, String liga, String user, String user_id, String token) {
        // 1. Obtenemos los IDs de comunidad y usuario si no los tenemos
        if (user == null || user_id == null) {
            // Without community or user id, they are fetched, and the statics, token and current
            // money are updated with them.
            String[] datos = fetchUserAndCommunity(USUARIO, PASSWORD, liga, token);
            user = datos[1];
            user_id = datos[0];
            token = datos[3];
            communityId = user;
            userId = user_id;
            Mercado.token = token;
            currentMoney = FormatoDinero(datos[2]);
        }

        // A token returned by the server that differs from the one sent, or any token when none
        // was held, replaces Mercado.token.
        String api_info[] = fetchAuthorizedPage(buildApiUrl("mercado", liga, user, user_id, -1, -1), USUARIO, PASSWORD, liga, token, true);
        String result = api_info[0];
        String new_token = api_info[1];
        if (token == null || !new_token.equals(token)) {
            logDebug("Reasignamos TOKEN");
            Mercado.token = new_token;
        }
        logDebug("mercado: " + result);
        return result;
    }

    /**
     * Parses one offer row starting at offset i and returns eight strings. Slot 7 holds the row
     * start plus 10, where the next call resumes.
     */
    public static String[] parseOfferRow(String array, int i) {
        int k = array.indexOf("class=\"tr", i);
        int i1 = array.indexOf("<td align=\"left\">", k) + 17;
        // A link in the first ten characters of the name cell means names are wrapped in links, so
        // the end of each name is taken 4 characters before "</td>" to drop "</a>".
        int enlace = array.substring(i1, i1 + 10).indexOf("<a href");
        // When an acceptOffer marker follows, the search for names starts from it, and a further
        // price column is skipped below.
        int aceptar = array.indexOf("'acceptOffer'", k);
        if (aceptar != -1) k = aceptar;

        int fin_nombre;
        String nombre_objeto;
        String nombre_propietario;
        if (enlace == -1) {
            int i2 = array.indexOf("<td align=\"left\">", k) + 17;
            fin_nombre = array.indexOf("</td>", i2);
            nombre_objeto = Html.fromHtml(array.substring(i2, fin_nombre)).toString();
            int i3 = array.indexOf("<td align=\"left\">", fin_nombre) + 17;
            nombre_propietario = Html.fromHtml(array.substring(i3, array.indexOf("</td>", i3))).toString();
        } else {
            // Nombres dentro de un enlace: se descarta el cierre "</a>"
            int i2 = array.indexOf("\">", array.indexOf("<td align=\"left\">", k) + 17) + 2;
            fin_nombre = array.indexOf("</td>", i2) - 4;
            nombre_objeto = Html.fromHtml(array.substring(i2, fin_nombre)).toString();
            int i3 = array.indexOf("\">", array.indexOf("<td align=\"left\">", fin_nombre) + 17) + 2;
            nombre_propietario = Html.fromHtml(array.substring(i3, array.indexOf("</td>", i3) - 4)).toString();
        }

        // ESTADO OFERTA
        int i3 = array.indexOf("<td align=\"center\">", fin_nombre) + 19;
        // The status is the title attribute of the centre cell when it has one, otherwise the
        // cell's text.
        int fin_estado = array.indexOf("</td>", i3);
        String estado_temp = array.substring(i3, fin_estado);
        String estado_bok;
        if (estado_temp.indexOf("title=\"") != -1) {
            int i5 = estado_temp.indexOf("title=\"") + 7;
            estado_bok = Html.fromHtml(estado_temp.substring(i5, estado_temp.indexOf("\"><", i5))).toString();
        } else {
            estado_bok = Html.fromHtml(estado_temp).toString();
        }
        // A status shorter than 3 characters is replaced by the alt text that follows in the row.
        if (estado_bok.length() < 3) {
            int i5 = array.indexOf("alt=\"", i3) + 5;
            estado_bok = array.substring(i5, array.indexOf("\"", i5 + 1));
        }

        // PRECIO OFERTA
        int i4 = array.indexOf("<td align=\"right\">", fin_estado) + 18;
        // The offer price is the first right-aligned cell after the status.
        int fin_precio = array.indexOf("</td>", i4);
        String precio_oferta = Html.fromHtml(array.substring(i4, fin_precio)).toString();

        // PRECIO MERCADO (con 'acceptOffer' se salta una columna más)
        int i5 = array.indexOf("<td align=\"right\">",
                aceptar != -1 ? array.indexOf("<td align=\"right\">", fin_precio) + 18 : fin_precio) + 18;
        // The last character before "</td>" is dropped from the market price and the date.
        int fin_mercado = array.indexOf("</td>", i5);
        String precio_mercado = Html.fromHtml(array.substring(i5, fin_mercado - 1)).toString();

        // FECHA OFERTA
        int i6 = array.indexOf("<td align=\"right\">", fin_mercado) + 18;
        int fin_fecha = array.indexOf("</td>", i6);
        String fecha_oferta = Html.fromHtml(array.substring(i6, fin_fecha - 1)).toString();

        // RENDIMIENTO OFERTA
        int i7 = array.indexOf("<td align=\"left\">", fin_fecha) + 17;
        if (array.indexOf("class=\"tr", fin_fecha) == -1) {
            array.indexOf("boxcontentdown", fin_fecha);
        }
        String rendimiento_oferta;
        try {
            // The last left cell runs up to "</td></tr>". If it cannot be read, it becomes "-".
            rendimiento_oferta = Html.fromHtml(array.substring(i7, array.indexOf("</td></tr>", i7))).toString();
        } catch (Exception ex) {
            Log.d("Error encontrado", "get_oferta - El error es: " + ex.toString());
            rendimiento_oferta = "-";
        }

        String[] datos = new String[SIZE_RESPUESTA_OFER];
        // Adding 10 to the row start makes the next search find the following row marker.
        k += 10;
        datos[0] = normalizeName(nombre_objeto);
        datos[1] = nombre_propietario;
        datos[2] = estado_bok;
        datos[3] = precio_oferta;
        datos[4] = precio_mercado;
        datos[5] = fecha_oferta;
        datos[6] = rendimiento_oferta;
        datos[7] = Integer.toString(k);
        return datos;
    }

    /**
     * Fetches the current transfers in API mode and, like fetchMarketPage, keeps a newer token.
     */
    public static String fetchCurrentOffers(String USUARIO, String PASSWORD, String liga, String user, String user_id, String token) {
        String api_info[] = fetchAuthorizedPage(buildApiUrl("ofertas_current", liga, user, user_id, -1, -1), USUARIO, PASSWORD, liga, token, true);
        String result = api_info[0];
        String new_token = api_info[1];
        if (!new_token.equals(token)) {
            logDebug("Reasignamos TOKEN");
            Mercado.token = new_token;
        }
        logDebug("ofertas_current: " + result);
        return result;
    }

    public static String extractOffersSection(String resultado) {
        // Finds the offers section by its Spanish or English heading and ends it at the next
        // "boxcontentdown". When either marker is missing, parseError is set and the substring
        // call throws to the caller.
        int inicio = resultado.indexOf("Ofertas para ti:");
        if (inicio == -1) inicio = resultado.indexOf("Offers to you:");
        int fin = resultado.indexOf("boxcontentdown", inicio);
        if (inicio != -1 && fin != -1) {
            parseError = false;
        } else {
            logDebug("Error ofertas: " + resultado);
            parseError = true;
        }
        return resultado.substring(inicio, fin);
    }

    /**
     * Finds the next-page link in the offers block, or in the bids block when tipo is "pujas". A
     * navigation block is used only when it starts before the divider. The link is taken only when
     * the block has "Siguiente". Otherwise the method returns "No hay más".
     */
    public static String getNextOffersUrl(String resultado, String tipo, String liga) {
        int k1 = resultado.indexOf("Ofertas para ti:");
        int k2 = resultado.indexOf("newsnavibegin", k1);
        int divider = resultado.indexOf("Tus pujas");
        if (tipo.equals("pujas")) {
            k1 = resultado.indexOf("Tus pujas");
            k2 = resultado.indexOf("newsnavibegin", k1);
            divider = resultado.length();
        }

        try {
            if (k2 != -1 && k2 < divider) {
                resultado = resultado.substring(k1, k2);
                // Si hay página siguiente, el enlace está tras "newsnaviends"
                if (resultado.indexOf("Siguiente") != -1) {
                    // The address sits after "newsnaviends", from 6 characters past "href=" up to
                    // 2 characters before "target". It is then decoded and given a Spanish
                    // language parameter.
                    k1 = resultado.indexOf("newsnaviends");
                    k1 = resultado.indexOf("href=", k1) + 6;
                    k2 = resultado.indexOf("target", k1) - 2;
                    String next_page_elements = resultado.substring(k1, k2);
                    return buildWebUrl("vacio", liga) + "/" + Html.fromHtml(next_page_elements).toString() + "?language=es_ES";
                }
            }
        } catch (Exception exc) {
            Log.d("Error encontrado", "get_ofertas_url_next - El error es: " + exc.toString());
        }
        return "No hay más";
    }

    /**
     * Fetches the player-info page for the given id with the stored login.
     */
    public static String fetchPlayerInfo(String id_jugador, String liga) {
        String html = fetchPage(buildWebUrl("vacio", liga) + "/" + "playerInfo.phtml?pid=" + id_jugador, userName, password, liga);
        return html;
    }

    /**
     * Parses one bid row like parseOfferRow, but with no accept column and a last cell ending at
     * "</td>". Slot 7 gives the offset for the next row.
     */
    public static String[] parseBidRow(String array, int i) {
        int k = array.indexOf("class=\"tr", i);
        int i1 = array.indexOf("<td align=\"left\">", k) + 17;

        int fin_nombre;
        String nombre_objeto;
        String nombre_propietario;
        if (array.substring(i1, i1 + 10).indexOf("<a href") == -1) {
            int i2 = array.indexOf("<td align=\"left\">", k) + 17;
            fin_nombre = array.indexOf("</td>", i2);
            nombre_objeto = Html.fromHtml(array.substring(i2, fin_nombre)).toString();
            int i3 = array.indexOf("<td align=\"left\">", fin_nombre) + 17;
            nombre_propietario = Html.fromHtml(array.substring(i3, array.indexOf("</td>", i3))).toString();
        } else {
            // Nombres dentro de un enlace: se descarta el cierre "</a>"
            int i2 = array.indexOf("\">", array.indexOf("<td align=\"left\">", k) + 17) + 2;
            fin_nombre = array.indexOf("</td>", i2) - 4;
            nombre_objeto = Html.fromHtml(array.substring(i2, fin_nombre)).toString();
            int i3 = array.indexOf("\">", array.indexOf("<td align=\"left\">", fin_nombre) + 17) + 2;
            nombre_propietario = Html.fromHtml(array.substring(i3, array.indexOf("</td>", i3) - 4)).toString();
        }

        // ESTADO OFERTA
        int i3 = array.indexOf("<td align=\"center\">", fin_nombre) + 19;
        int fin_estado = array.indexOf("</td>", i3);
        String estado_temp = array.substring(i3, fin_estado);
        String estado_bok;
        if (estado_temp.indexOf("title=\"") != -1) {
            int i5 = estado_temp.indexOf("title=\"") + 7;
            estado_bok = Html.fromHtml(estado_temp.substring(i5, estado_temp.indexOf("\"><", i5))).toString();
        } else {
            estado_bok = Html.fromHtml(estado_temp).toString();
        }

        String[] datos = new String[SIZE_RESPUESTA_OFER];

        // PRECIO OFERTA/PUJA
        int i4 = array.indexOf("<td align=\"right\">", fin_estado) + 18;
        int fin_precio = array.indexOf("</td>", i4);
        String precio_oferta = Html.fromHtml(array.substring(i4, fin_precio)).toString();

        // PRECIO MERCADO
        int i5 = array.indexOf("<td align=\"right\">", fin_precio) + 18;
        int fin_mercado = array.indexOf("</td>", i5);
        String precio_mercado = Html.fromHtml(array.substring(i5, fin_mercado - 1)).toString();

        // FECHA OFERTA
        int i6 = array.indexOf("<td align=\"right\">", fin_mercado) + 18;
        int fin_fecha = array.indexOf("</td>", i6);
        String fecha_oferta = Html.fromHtml(array.substring(i6, fin_fecha - 1)).toString();

        // RENDIMIENTO OFERTA
        int i7 = array.indexOf("<td align=\"left\">", fin_fecha) + 17;
        String rendimiento_oferta = Html.fromHtml(array.substring(i7, array.indexOf("</td>", i7))).toString();

        // Row start plus 10, so the next search skips the current row marker.
        k += 10;
        datos[0] = normalizeName(nombre_objeto);
        datos[1] = nombre_propietario;
        datos[2] = estado_bok;
        datos[3] = precio_oferta;
        datos[4] = precio_mercado;
        datos[5] = fecha_oferta;
        datos[6] = rendimiento_oferta;
        datos[7] = Integer.toString(k);
        return datos;
    }

    /**
     * Maps a status text, in any of the listed spellings, to an icon group: available, injured,
     * suspended, doubtful or not called up. The theme "white" or "black" picks a variant. Any
     * other status gets the grey icon.
     */
    public static void setStatusIcon(String status, ImageView img, String tema) {
        if (status.equals("ok") || status.equals("") || status.equals("Jugador disponible") || status.equals("Ok") || status.equals("false")) {
            if (tema.equals("white"))
                img.setImageResource(R.drawable.ic_status_ok_white);
            else if (tema.equals("black"))
                img.setImageResource(R.drawable.ic_status_ok_black);
            else
                img.setImageResource(R.drawable.ic_status_ok);
        } else if (status.equals("lesion") || status.equals("Lesionado")) {
            if (tema.equals("white"))
                img.setImageResource(R.drawable.ic_status_lesion_white);
            else if (tema.equals("black"))
                img.setImageResource(R.drawable.ic_status_lesion_black);
            else
                img.setImageResource(R.drawable.ic_status_lesion);
        } else if (status.equals("acum_tarjetas") || status.equals("doble_tarjeta") || status.equals("tarjeta_roja") || status.equals("sancionado") || status.equals("Sancionado") || status.equals("roja_directa") || status.equals("Roja Directa") || status.equals("Doble Amarilla") || status.equals("Acum. Tarjetas") || status.equals("sancion")) {
            if (tema.equals("white"))
                img.setImageResource(R.drawable.ic_status_tarjeta_white);
            else if (tema.equals("black"))
                img.setImageResource(R.drawable.ic_status_tarjeta_black);
            else
                img.setImageResource(R.drawable.ic_status_tarjeta);
        } else if (status.equals("molestias") || status.equals("Molestias") || status.equals("Duda")) {
            if (tema.equals("white"))
                img.setImageResource(R.drawable.ic_status_duda_white);
            else if (tema.equals("black"))
                img.setImageResource(R.drawable.ic_status_duda_black);
            else
                img.setImageResource(R.drawable.ic_status_duda);
        } else if (status.equals("no_convocado") || status.equals("No convocado") || status.equals("seleccion") || status.equals("Ausente")) {
            if (tema.equals("white"))
                img.setImageResource(R.drawable.ic_status_no_convocado_white);
            else if (tema.equals("black"))
                img.setImageResource(R.drawable.ic_status_no_convocado_black);
            else
                img.setImageResource(R.drawable.ic_status_no_convocado);
        } else
            img.setImageResource(R.drawable.ic_comunio_menu_gris);
    }

    /**
     * Empties the cached page and all data lists. The owner filter list, the counters and the
     * money fields keep their values.
     */
    private static void clearAllData() {
        market_html = null;
        marketPlayers.clear();
        filteredMarket.clear();
        offers.clear();
        filteredOffers.clear();
        bidPlayerNames.clear();
        bidPrices.clear();
        bidStatuses.clear();
        bidOwners.clear();
    }

    /**
     * Shows a player photo. A "NoID" id is first looked up through findPlayerId. The image address
     * depends on the mode taken from liga, not on the static apiMode. Without an id the
     * placeholder is shown.
     */
    public static void loadPlayerImage(String nombre, String idReal, ImageView imageView, String html, String liga) {
        int apiMode = getLoginMode(liga);

        try {
            if (idReal.equals("NoID"))
                idReal = findPlayerId(nombre, html, liga);
            if (!idReal.equals("NoID")) {
                // Web photos use the player id in the tradablePhoto path; API mode uses the image
                // endpoint with "b" appended.
                String img_url = buildWebUrl("vacio", liga) + "/tradablePhoto.phtml/b/" + idReal + ".gif";
                if (apiMode == 1) {
                    img_url = buildApiUrl("imagen_jugador", liga, null, idReal, -1, -1) + "b";
                }
                idReal.equals("99999");
                try {
                    ImageLoader.getInstance().displayImage(img_url, imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("lazyImage", "Error: " + ex.toString());
                    imageView.setImageResource(R.drawable.ic_comunio_menu_gris);
                }
            } else {
                imageView.setImageResource(R.drawable.ic_placeholder_jugador_opaco);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("lazyImage", "Error: " + ex.toString());
            imageView.setImageResource(R.drawable.ic_placeholder_jugador_opaco);
        }
    }

    /**
     * Builds display options without memory or disk cache only while lazyImageOptions is null;
     * otherwise null options leave the loader's defaults. Failures show the placeholder.
     */
    public static void loadGeneralImage(String img_url, ImageView imageView) {
        DisplayImageOptions opciones = null;
        if (lazyImageOptions == null) {
            try {
                opciones = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY).displayer(new SimpleBitmapDisplayer()).build();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("lazyImageGeneral", "Error: " + ex.toString());
                imageView.setImageResource(R.drawable.lazy_placeholder);
                opciones = null;
            }
        }
        try {
            ImageLoader.getInstance().displayImage(img_url, imageView, opciones);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("lazyImageGeneral", "Error: " + ex.toString());
            imageView.setImageResource(R.drawable.lazy_placeholder);
        }
    }

    /**
     * Fetches further offer pages in web mode while each page is full. Paging goes on while the
     * last offer of the newest page (index 9, 19, and so on) has status "Pendiente", "Aceptada" or
     * "Rechazada" and a next page exists. It stops after index 59, so at most five more pages are
     * fetched.
     */
    private static void obtener_siguiente_pagina_ofertas() {
        int k = 9;
        boolean compra_mediante_ofertas = false;
        // Paging starts only when the first page had exactly 10 rows.
        if (saleCount == 10 && !nextOffersUrl.equals("No hay más") && (offers.get(9).getRecentForm().equals("Pendiente") || offers.get(9).getRecentForm().equals("Aceptada") || offers.get(9).getRecentForm().equals("Rechazada")))
            compra_mediante_ofertas = true;
        while (compra_mediante_ofertas) {
            String last_offers_result = fetchPage(nextOffersUrl, userName, password, league);
            parseOffers(last_offers_result);
            // A page with fewer than 10 rows ends the paging; otherwise the row 10 places further
            // must still be an offer.
            if (saleCount >= 10) {
                k += 10;
                if (!(offers.get(k).getRecentForm().equals("Pendiente") || offers.get(k).getRecentForm().equals("Aceptada") || offers.get(k).getRecentForm().equals("Rechazada")) || nextOffersUrl.equals("No hay más") || k >= 50)
                    compra_mediante_ofertas = false;
            } else {
                compra_mediante_ofertas = false;
            }
        }
    }

    /**
     * Shows the team alert only for the two named leagues, only when the preference allows it,
     * only once per activity, and only when the current minute is a multiple of 3 (10:12 shows,
     * 10:13 does not).
     */
    private static void show_dialog(Context context) {
        try {
            if (league.equals("Liga BBVA") || league.equals("LaLiga Beta")) {
                PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                boolean mostrar = Boolean.valueOf(prefs.getBoolean("alertEquipoFF", true));
                if (mostrar && showAlert && new GregorianCalendar().get(Calendar.MINUTE) % 3 == 0) { // solo en minutos múltiplos de 3
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The layout is inflated into container_dialog. The accept button cancels the
                    // alert and, when the checkbox was ticked, turns the preference off.
                    View layout = inflater.inflate(R.layout.warning_ffantasy, container_dialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(layout);
                    ffantasyAlert = builder.create();
                    CheckBox checkBox = layout.findViewById(R.id.checkBox1);
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (((CheckBox) v).isChecked()) {
                                dontShowAgain = true;
                            } else {
                                dontShowAgain = false;
                            }
                        }
                    });

                    Button aceptar = layout.findViewById(R.id.b_aceptar);

                    aceptar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            ffantasyAlert.cancel();
                            if (dontShowAgain) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean("alertEquipoFF", false);
                                editor.commit();
                            }
                        }
                    });
                    ffantasyAlert.show();
                    // Prevents a second showing on later downloads in the same activity.
                    showAlert = false;
                }
            }
        } catch (Exception ex) {
            Log.d("Error encontrado", "mostrarAlertFFantasy - El error es: " + ex.toString());
        }
    }


    /**
     * Takes the amount after the Spanish phrase, or else after the English one, up to the next
     * space. On error it returns an empty string.
     */
    public static String parseMaxBid(String html) {
        try {
            int i;
            i = html.indexOf("por un máximo de ");
            if (i != -1)
                i += 17;
            else
                i = html.indexOf("bids for a maximum of ") + 22;
            return html.substring(i, html.indexOf(" ", i));
        } catch (Exception ex) {
            Log.d("Error encontrado", "obtener_puja_max - El error es: " + ex.toString());
        }
        return "";
    }

    /**
     * Opens an external team page. The team name is first mapped for the league, a short name is
     * expanded, and a league-specific path segment is chosen. The slug comes from toUrlSlug.
     * Errors are logged.
     */
    public static void openTeamPage(Context context, String equipo, String liga) {
        try {
            equipo = Partidos.teamNameForLeague(liga, equipo);
            if (equipo.equals("Rayo")) equipo = "Rayo Vallecano";
            String xi = "laliga";
            if (liga.equals("Premier League")) xi = "premier-league";
            else if (liga.equals("Champions League")) xi = "champions";
            else if (liga.contains("Mundial")) xi = "world-cup";
            else if (liga.contains("Eurocopa")) xi = "eurocopa";
            String link = "http://www.futbolfantasy.com/" + xi + "/equipos/" + toUrlSlug(equipo);
            logDebug(link);
            UiHelper.openPage(context, link, "FutbolFantasy.com");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mostrar_alineacion", "Error: " + ex.toString());
        }

    }

    /**
     * Confirms an acceptance from the market page. It finds the player's name with each of four
     * spacing variants around it and reads up to the next row or the table end. "Ya vendido" in
     * that slice means the sale went through.
     */
    private static boolean verificar_oferta(String respuesta, int offerId) {
        String jugador = offers.get(offerId).getPlayerName();

        logDebug("Buscando a " + jugador);
        try {
            String inicio = ">" + jugador + "<";
            int numero_nombre = respuesta.split(inicio, -1).length - 1;
            if (numero_nombre == 0) {
                inicio = ">" + jugador + " <";
                numero_nombre = respuesta.split(inicio, -1).length - 1;
                if (numero_nombre == 0) {
                    inicio = "> " + jugador + "<";
                    numero_nombre = respuesta.split(inicio, -1).length - 1;
                    if (numero_nombre == 0) {
                        inicio = "> " + jugador + " <"; // los espacios según el idioma de la página
                        numero_nombre = respuesta.split(inicio, -1).length - 1;
                    }
                }

            }
            // The first variant with any occurrence is used. The slice ends at the next row, or at
            // "</table>" for the last row.
            int k1 = respuesta.indexOf(inicio);
            int k2 = respuesta.indexOf("<tr class=\"tr", k1);

            if (k2 == -1) {
                logDebug("Ultimo jugador de la plantilla?");
                k2 = respuesta.indexOf("</table>", k1);
            }

            respuesta = respuesta.substring(k1, k2);
            if (respuesta.contains("Ya vendido")) {
                return true;
            }
        } catch (Exception exc) {
            Log.d("Error encontrado", "verificar_oferta - El error es: " + exc.toString());
        }
        return false;
    }

    /**
     * Checks the accept reply. Inside the offers section, a row starting with the player name must
     * contain the offer price, the bidder name and "Aceptada".
     */
    private static boolean oferta_aceptada(String respuesta, int id) {
        String jugador = offers.get(id).getPlayerName();
        String estado = offers.get(id).getTeamId(); // precio
        String propietario = offers.get(id).getShortName(); // propietario

        try {
            int k1 = respuesta.indexOf("Ofertas para ti");
            if (k1 == -1) k1 = respuesta.indexOf("Offers to you");
            int k2 = respuesta.indexOf("boxcontentdown", k1);
            respuesta = respuesta.substring(k1, k2);
            String inicio = ">" + jugador + "<";
            int numero_nombre = respuesta.split(inicio, -1).length - 1;
            if (numero_nombre == 0) {
                inicio = ">" + jugador + " <";
                numero_nombre = respuesta.split(inicio, -1).length - 1;
                if (numero_nombre == 0) {
                    inicio = "> " + jugador + "<";
                    numero_nombre = respuesta.split(inicio, -1).length - 1;
                    if (numero_nombre == 0) {
                        inicio = "> " + jugador + " <";
                        numero_nombre = respuesta.split(inicio, -1).length - 1;
                    }
                }
            }
            // Each occurrence of the name is checked up to its row end, from the previous row end
            // onward.
            k2 = 0;
            for (int i = 0; i < numero_nombre; i++) {
                k1 = respuesta.indexOf(inicio, k2);
                k2 = respuesta.indexOf("</tr>", k1);
                String oferta = respuesta.substring(k1, k2);
                if (oferta.contains(estado) && oferta.contains(propietario) && oferta.contains("Aceptada")) {
                    return true;
                }
                logDebug("Oferta no coincide con la que buscamos para aceptar:" + inicio + "-" + estado + "-" + propietario + "-");

            }
        } catch (Exception exc) {
            Log.d("Error encontrado", "oferta_aceptada - El error es: " + exc.toString());
        }
        return false;
    }

    /**
     * Appends the rows of one offers page to offers, records the next-page address and enriches
     * every offer. A page with no rows adds the placeholder row.
     */
    private static void parse_ofertas(String resultadoOfertas) {
        // Obtenemos todas las ofertas existentes:
        String ofertas = extractOffersSection(resultadoOfertas);
        nextOffersUrl = getNextOffersUrl(resultadoOfertas, "ofertas", league);

        // Rows are counted by the "class=\"tr" marker inside the offers section.
        saleCount = ofertas.split("class=\"tr", -1).length - 1;
        int k = 0;
        if (saleCount == 0) {
            addEmptyOffersRow();
        } else {
            for (int i = 0; i < saleCount; i++) {
                // Obtenemos los datos de cada oferta
                String[] datos = parseOfferRow(ofertas, k);
                // Each row parse resumes at the offset stored in slot 7 of the previous result.
                k = toInt(datos[POS_OFER_REF_HTML]);
                addOffer(datos);
            }
            // The filtered list is copied before the enrichment calls. Those calls change the
            // shared Player objects, so the filtered view sees the new values too.
            copyList(offers, filteredOffers);
            fillMarketValues(offers);
            fillPurchasePrice(context, offers, userName);
            fillPositionAndId(context, offers, userName, league);
        }
        // noData is set only when the list is still empty, so an earlier page or the placeholder
        // keeps it false.
        if (offers.size() == 0)
            noData = true;
    }

    public static void addEmptyOffersRow() {
        // Adds the placeholder row that the other code recognises by name, and updates the
        // filtered list.
        offers.add(new Player(offers.size(), "", "Actualmente no tienes ofertas", "", "", "", "", "", "", "", "", "", ""));
        copyList(offers, filteredOffers);
    }

    private static void obtener_ofertas() {
        try {
            // Downloads the offer-id page into offers_html through the shared HTTP client.
            // getInstance() is called before ComuniappApi.httpClient is read, and its return value
            // is not kept. Errors are only logged, leaving offers_html as it was.
            String url = buildWebUrl("id_ofertas", league);
            HttpResponse response;
            HttpGet request = new HttpGet(url);
            getInstance();
            response = ComuniappApi.httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
            offers_html = ComuniappApi.readStream(br);
        } catch (Exception exc) {
            Log.d("Error encontrado", "obtener_ofertas - El error es: " + exc.toString());
        }
    }

    private static void parse_pujas(String resultadoPujas) {
        // Obtenemos el número de pujas activas y su nombre:
        bidPlayerNames.clear();
        bidPrices.clear();
        bidStatuses.clear();
        bidOwners.clear();
        // All four bid lists were cleared first, so a re-parse replaces them. With no rows, all
        // four stay empty.
        try {
            // The bids section runs from "Tus pujas" to the next "boxcontentdown". If it is
            // missing, the exception is logged, the lists stay empty and bidCount keeps its old
            // value.
            int inicio = resultadoPujas.indexOf("Tus pujas");
            int fin = resultadoPujas.indexOf("boxcontentdown", inicio);
            String pujas = resultadoPujas.substring(inicio, fin);
            // Rows are counted by their start marker, and each parse resumes at slot 7 of the
            // previous row.
            bidCount = pujas.split("class=\"tr", -1).length - 1;
            if (bidCount > 0) {
                int k = 0;
                for (int i = 0; i < bidCount; i++) {
                    String[] datos = parseBidRow(pujas, k);
                    k = toInt(datos[POS_OFER_REF_HTML]);
                    addBid(datos);
                }

            }
        } catch (Exception exc) {
            Log.d("Error encontrado", "parse_pujas - El error es: " + exc.toString());
        }
    }

    /**
     * API mode: appends market items sorted by "date" through sortByKey. The user's own players
     * get the own-player marker; bids on other players are filled in later by
     * parse_pujas_new_design. Each new owner name except "Computer" joins the owner filter list.
     */
    public static void parse_ofertas_new_design(String result) {
        JSONObject json = parseJsonObject(result);
        try {
            JSONObject[] jsonArray = sortByKey(json.getJSONArray("items"), "date");
            for (int i = 0; i < jsonArray.length; i++) {
                // Obtenemos los datos de cada jugador:
                JSONObject offer = jsonArray[i];
                String date = offer.getString("date");
                JSONObject tradable = offer.getJSONObject("_embedded");
                JSONObject player = tradable.getJSONObject("player");
                String playerId = player.getString("id");
                String playerName = player.getString("name");
                JSONObject club = player.getJSONObject("club");
                String matchtrend = club.getString("name");
                matchtrend = Partidos.translateTeamName(matchtrend);
                String position = player.getString("position");
                position = normalizePosition(position);
                String sellingPrice = player.getString("quotedPrice");
                String marketValue = player.getString("recommendedPrice");
                player.getString("purchasePrice");
                player.getString("status");
                player.getString("statusInfo");
                String score = player.getString("points");
                JSONObject owner = tradable.getJSONObject("owner");
                String ownerId = owner.getString("id");
                String shortName = owner.getString("name");
                String market_text = "";
                if (ownerId.equals(userId)) market_text = ownPlayerText;
                // The date is formatted as "dd/MM HH:mm", and the filtered list is rebuilt after
                // each row.
                marketPlayers.add(new Player(marketPlayers.size(), playerId, playerName, matchtrend, FormatoDinero(marketValue), FormatoDinero(sellingPrice), score, formatDate(date, "dd/MM HH:mm"), shortName, position, market_text, ""));
                copyList(marketPlayers, filteredMarket);
                boolean repetido = false;
                for (int j = 0; j < filtro3mkt_LIST.size(); j++) {
                    if (shortName.equals("Computer")) repetido = true;
                    else if (filtro3mkt_LIST.get(j).equals(shortName)) {
                        repetido = true;
                    }
                }
                if (!repetido) {
                    filtro3mkt_LIST.add(shortName);
                }
            }
            // noData is set when no market row exists after the loop.
            if (marketPlayers.size() == 0)
                noData = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void parse_pujas_new_design(String result) {
        // API mode: reads the credit as maximum bid and budget, then walks transfers sorted by
        // "datechanged". SALE items become offers, and PURCHASE items become bid entries. Since
        // marketPlayers is not cleared here, market rows must be parsed first for pending bids to
        // find their player.
        JSONObject json = parseJsonObject(result);
        // The offers and the four bid lists are cleared first, so a re-parse (the bid recount)
        // replaces them instead of listing every item twice.
        offers.clear();
        bidPlayerNames.clear();
        bidPrices.clear();
        bidStatuses.clear();
        bidOwners.clear();
        try {
            // Puja máxima actual:
            maxBid = FormatoDinero(json.getString("credit"));
            budget = toInt(maxBid);
            JSONObject[] jsonArray = sortByKey(json.getJSONArray("items"), "datechanged");
            // saleCount counts only SALE items; with none, the placeholder row is added.
            saleCount = 0;
            for (int i = 0; i < jsonArray.length; i++) {
                JSONObject transfer = jsonArray[i];
                String id = transfer.getString("id");
                String type = transfer.getString("type");
                if (type.equals("SALE")) {
                    saleCount++;
                    JSONObject tradable = transfer.getJSONObject("tradable");
                    String playerId = tradable.getString("id");
                    String playerName = tradable.getString("name");
                    JSONObject club = tradable.getJSONObject("club");
                    String matchtrend = club.getString("name");
                    matchtrend = Partidos.translateTeamName(matchtrend);
                    String position = tradable.getString("position");
                    position = normalizePosition(position);
                    String marketValue = tradable.getString("quotedPrice");
                    tradable.getString("status");
                    String score = tradable.getString("points");
                    String purchasePrice = tradable.getString("purchasePrice");
                    JSONObject userbuyer = transfer.getJSONObject("user");
                    userbuyer.getString("id");
                    String userNick = userbuyer.getString("name");
                    String datechanged = transfer.getString("datechanged");
                    String state = transfer.getString("state");
                    String sellingPrice = transfer.getString("price");
                    // Each offer keeps its transfer id alongside the translated status, and the
                    // filtered list is rebuilt after every offer.
                    offers.add(new Player(offers.size(), playerId, playerName, matchtrend, FormatoDinero(sellingPrice), FormatoDinero(marketValue), score, formatDate(datechanged, "dd/MM HH:mm"), userNick, position, FormatoDinero(purchasePrice), id, UiHelper.translateOfferStatus(state)));
                    copyList(offers, filteredOffers);

                } else if (type.equals("PURCHASE")) {
                    JSONObject tradable = transfer.getJSONObject("tradable");
                    String playerId = tradable.getString("id");
                    String playerName = tradable.getString("name");
                    // This one escaped name is turned back into plain text.
                    if (playerName.equals("O&#039;Shea")) playerName = "O'Shea";
                    JSONObject owner = tradable.getJSONObject("owner");
                    String userNick = owner.getString("name");
                    String state = transfer.getString("state");
                    String bidValue = transfer.getString("price");
                    bidValue = FormatoDinero(bidValue);
                    // Guardamos la puja pendiente y su offerid en el jugador del mercado
                    if (state.equals("PENDING")) {
                        // A pending bid writes its amount and transfer id into every market row
                        // with the same player code; the cancel call later reads both.
                        for (int j = 0; j < marketPlayers.size(); j++) {
                            if (playerId.equals(marketPlayers.get(j).getCode())) {
                                marketPlayers.get(j).setExtraInfo(bidValue);
                                marketPlayers.get(j).setMarketTrend(id);
                            }
                        }
                    }
                    // Every purchase, whatever its state, is added to all four bid lists with its
                    // translated status.
                    bidPlayerNames.add(playerName);
                    bidPrices.add(bidValue);
                    bidStatuses.add(UiHelper.translateOfferStatus(state));
                    bidOwners.add(userNick);
                }
            }
            if (saleCount == 0) {
                offers.add(new Player(offers.size(), "", "Actualmente no tienes ofertas", "", "", "", "", "", "", "", "", "", ""));
                copyList(offers, filteredOffers);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the accounts in "MisPreferencias", numbered from 1 up to "CuentasCreadas". It
     * returns the stored ID of the first account whose User and Liga values match, or an empty
     * string if that ID is missing. With no accounts or no match it returns null.
     */
    public String getStoredId(String username, String liga) {
        SharedPreferences temp;
        // Buscamos la cuenta con el usuario y la liga indicados
        temp = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        int numero_cuentas = temp.getInt("CuentasCreadas", 0);
        if (numero_cuentas == 0) return null;
        for (int i = 0; i < numero_cuentas; i++) {
            String ident = (i + 1) + "";
            String user = "User" + ident;
            String lig = "Liga" + ident;
            // Keys are built from the account number, so account 2 uses "User2", "Liga2" and
            // "ID2".
            if (temp.getString(user, "").equals(username) && temp.getString(lig, "").equals(liga)) {
                return temp.getString("ID" + ident, "");
            }
        }
        return null;
    }

}
