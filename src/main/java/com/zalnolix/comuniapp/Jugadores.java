/*
 * Shows a searchable, filterable list of football players with club, position, price, points and
 * owner, loaded over the network with Volley. leagueType picks the load path: type 1 logs in to a
 * JSON API for a bearer token and pages through tradables 40 at a time before parsing them. Other
 * types scrape a players page whose cc.tp.init(...) call holds a JSON array; owners come later
 * from a web login, then the current user's page, the team page and each other member's page,
 * merged by applyOwners. The static players list holds everything loaded, and filteredPlayers is
 * what the adapter shows; the spinners, the search box and the floating button hand both lists to
 * a filter step and then notify the adapter. Every request passes through addRequest, which tags
 * it with the activity so onDestroy can cancel it.
 */
package com.zalnolix.comuniapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The master list, the filtered list and the adapter are static, so the static filter and parse
 * helpers and the static getters can reach them without an instance; the scraped owner tables are
 * instance lists. Most network steps are Volley requests chained from the previous step's response
 * listener, while getUsers and fetchMissingIds fire whole batches at once.
 */
public class Jugadores extends AppCompatActivity {

    // =============================================================
    // Static fields
    // =============================================================

    static PlayerListAdapter2 playerAdapter;
    /**
     * Set to this activity in onCreate, so the AlertDialog and ProgressDialog instances built from
     * it belong to this screen; the Volley singleton is fetched with its application context
     * instead.
     */
    static Context appContext;
    /**
     * Master list of every loaded player. parsePlayers and parseClubComunioPlayers append to it,
     * applyOwners edits its entries and the filters only read it. onCreate replaces it with a new
     * empty list, and only the API refresh clears it.
     */
    private static ArrayList<Player> players;
    /**
     * Subset currently shown. It is the very list handed to the adapter, so every filter clears
     * and refills it in place, and it must not be reassigned while that adapter exists.
     */
    private static ArrayList<Player> filteredPlayers;

    // =============================================================
    // Filter options
    // =============================================================

    public static String[] ownerOptions = {
            "Todos propietarios",
            "Libres",
            "Usuarios"
    };

    /**
     * Spinner entries read by index in the listener, with index 0 meaning no position filter.
     * Entries 1 to 4 are the same strings getPositionName returns, so the text passed to
     * Mercado.filtrar_mercado lines up with the positions stored by the players-page path.
     */
    public static String[] positionOptions = {
            "Todas demarcaciones",
            "Portero",
            "Defensa",
            "Centrocampista",
            "Delantero"
    };

    // =============================================================
    // Fields
    // =============================================================

    private VolleySingleton volleyManager;
    /**
     * Taken from VolleySingleton in onCreate and fetched again by addRequest if still null;
     * onDestroy cancels everything on it that is tagged with this activity.
     */
    protected RequestQueue requestQueue;
    CoordinatorLayout coordinatorLayout;
    /**
     * Credentials and ids come only from the launching intent extras. The credentials are sent as
     * form fields by loginComunio, login and getUserPlayers, so they stay null if the extras were
     * absent.
     */
    String username;
    String password;
    String leagueId;
    String userId;
    String communityId;
    /**
     * Filled by loginComunio from the token reply and read by requestPlayers.getHeaders each time
     * a page request is sent.
     */
    String authToken;
    /**
     * Result of UiHelper.getLeagueType. A value of 1 selects the JSON API path, and every other
     * value selects the HTML path, including the default 0 when no extras were passed.
     */
    int leagueType;
    private RecyclerView recyclerView;
    /**
     * Parallel lists filled by parseTeamPage, where playerNames.get(i) belongs to the owner
     * teamNames.get(i). applyOwners pairs them by index, so they must always grow together.
     */
    ArrayList<String> playerNames = new ArrayList<>();
    ArrayList<String> teamNames = new ArrayList<>();
    /**
     * Parallel lists filled by parseUsers, pairing userNames.get(i) with userIds.get(i).
     * restartLogin clears both before scraping again, and getUsers walks them by the same index.
     */
    ArrayList<String> userNames = new ArrayList<>();
    ArrayList<String> userIds = new ArrayList<>();
    /**
     * Single slot: each loader creates a new dialog and stores it here, and response listeners
     * dismiss whatever dialog is stored when they run.
     */
    ProgressDialog progressDialog;
    FloatingActionButton refreshFab;
    LinearLayout filterPanel;
    Spinner positionSpinner;
    Spinner ownerSpinner;
    /**
     * Collects every page of tradables across requestPlayers calls; it is reset to an empty array
     * each time loginComunio succeeds, so a refresh starts from nothing.
     */
    JSONArray tradablesArray;

    // =============================================================
    // Bridge methods for inner classes
    // =============================================================

    static void requestMyPlayers(Jugadores act, String lid, String uid) {
        // These static bridges only forward to the instance method of the given activity; the
        // anonymous listeners call them with Jugadores.this.
        act.getMyPlayers(lid, uid);
    }

    static void parsePlayersBridge(Jugadores act, JSONArray json) {
        act.parsePlayers(json);
    }

    /**
     * Shares its name with the private instance requestPlayers but takes the activity as its first
     * argument, so calls with an activity resolve to this overload.
     */
    static void requestPlayers(Jugadores act, String lid, String cid, String uid, int offset, int limit) {
        act.requestPlayers(lid, cid, uid, offset, limit);
    }

    static void restartLoading(Jugadores act) {
        act.restartLogin();
    }

    /**
     * The flag reaches getUserPlayers as its salir parameter.
     */
    static void requestUserPlayers(Jugadores act, String lid, String pid, boolean flag) {
        act.getUserPlayers(lid, pid, flag);
    }

    static void requestTeamUsers(Jugadores act, String lid, String tid) {
        act.getUsers(lid, tid);
    }

    /**
     * Returns the team id found by parseTeamPage, or an empty string if parsing stopped before the
     * id was read.
     */
    static String parsePlayerPageBridge(Jugadores act, String html) {
        return act.parseTeamPage(html);
    }

    static void parseUsersBridge(Jugadores act, String html) {
        act.parseUsers(html);
    }

    // =============================================================
    // Lifecycle methods
    // =============================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Builds the toolbar, reads the intent, creates the lists and adapter, wires the filter
        // controls and only then starts one of the two loads. The loads come last because their
        // listeners use the adapter, lists and coordinatorLayout set up above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jugadores);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(R.string.title_activity_jugadores);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        General.manageBanner(this);

        Bundle extras = getIntent().getExtras();

        // Without extras, every id and credential stays null and leagueType stays 0, so the HTML
        // path is taken.
        if (extras != null) {

            username = extras.getString("USUARIO");
            password = extras.getString("PASSWORD");
            leagueId = extras.getString("LIGA");
            userId = extras.getString("ID_user");
            communityId = extras.getString("IDcomunidad");
            // Derived from leagueId, so it must follow the assignment above.
            leagueType = UiHelper.getLeagueType(leagueId);
        }

        // Must be set before the adapters, the image loader and the Volley lookup below, which all
        // read appContext.
        appContext = this;
        coordinatorLayout = findViewById(R.id.layout);

        Panel.initImageLoader(appContext);

        // The static lists are recreated on each onCreate, so a recreated activity loads from
        // scratch instead of reusing an earlier list.
        players = new ArrayList<>();
        filteredPlayers = new ArrayList<>();

        recyclerView = findViewById(R.id.rv);

        // The adapter receives filteredPlayers rather than players, so the screen always shows the
        // filtered view; the remaining arguments are passed as they stand.
        playerAdapter = new PlayerListAdapter2(appContext, filteredPlayers, userId, username, 0, leagueId, "", "");
        recyclerView.setAdapter(playerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        volleyManager = VolleySingleton.getInstance(appContext.getApplicationContext());
        requestQueue = volleyManager.getRequestQueue();

        // Installs a process-wide cookie store that accepts every cookie. Cookies set by the web
        // login can then be sent back with the later page requests made through HttpURLConnection.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

        // Initialize arrays in memory
        playerNames.clear();
        teamNames.clear();
        userNames.clear();
        userIds.clear();

        // Panel toggled by the floating button and hidden again when the search view opens.
        filterPanel = findViewById(R.id.filtros_ll);

        final Spinner groupSpinner = findViewById(R.id.spinner_group);
        positionSpinner = findViewById(R.id.spinnerPosition);
        ownerSpinner = findViewById(R.id.spinnerOwner);

        refreshFab = findViewById(R.id.refresh_fab);
        // The button doubles as the filter toggle, which is why it carries the filter icon.
        refreshFab.setImageResource(R.drawable.ic_filter_list_white_24dp);

        refreshFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closing the panel resets all three spinners and restores the full list, so no
                // filter stays active while the panel is hidden.
                if (filterPanel.getVisibility() == View.VISIBLE) {

                    groupSpinner.setSelection(0);
                    positionSpinner.setSelection(0);
                    ownerSpinner.setSelection(0);
                    filterPanel.setVisibility(View.GONE);
                    // Copying after the resets shows the full list even when a spinner was already
                    // at 0, because setting the same position again fires no listener.
                    Mercado.copyList(Jugadores.getPlayers(), filteredPlayers);
                    playerAdapter.notifyDataSetChanged();
                } else {

                    // When the panel opens in an HTML league whose owners have not been scraped
                    // yet (teamNames empty), restartLogin runs so the owner filter has data. API
                    // leagues get owners straight from the JSON and skip this.
                    filterPanel.setVisibility(View.VISIBLE);

                    // Sólo obtenemos propietarios si no se han obtenido del todo
                    if (teamNames.size() == 0 && leagueType != 1) {

                        restartLoading(Jugadores.this);

                        ComuniappApi.logDebug("Forzamos obtención de propietarios");
                    }
                }
            }
        });

        // Esconde/muestra botón Refresh
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A positive dy means the list moved toward later items, so the button hides while
                // reading down and reappears on any upward or zero scroll step.
                if (dy > 0)
                    refreshFab.hide();
                else
                    refreshFab.show();

            }
        });

        // Creamos un array para alimentar el spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext,
                android.R.layout.simple_spinner_item, Mercado.groupByOptions);

        // The group-by spinner only receives options and is reset to 0 elsewhere; no listener
        // reacts to its choice.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setSelection(0);

        ArrayAdapter<String> adapterPos = new ArrayAdapter<>(appContext,
                android.R.layout.simple_spinner_item, positionOptions);

        adapterPos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(adapterPos);
        positionSpinner.setSelection(0);
        // Spinner listeners can also fire on the first layout, before any players have loaded.
        positionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Combines the newly chosen position, read through its index in positionOptions,
                // with the owner spinner's current text, so both filters apply together. For
                // example, picking index 2 while the owner spinner is at 0 passes entry 2 and the
                // all-owners text.
                Mercado.filtrar_mercado(getPlayers(), Jugadores.getFilteredPlayers(), positionOptions[position], ownerSpinner.getSelectedItem().toString());
                playerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

                // Having no selection is treated as the all-positions entry.
                positionSpinner.setSelection(0);

            }
        });

        ArrayAdapter<String> adapterowner = new ArrayAdapter<>(appContext,
                android.R.layout.simple_spinner_item, ownerOptions);

        adapterowner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ownerSpinner.setAdapter(adapterowner);
        ownerSpinner.setSelection(0);
        ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Mirrors the position listener: the owner text comes by index, and the position
                // text comes from the other spinner's current item.
                Mercado.filtrar_mercado(getPlayers(), Jugadores.getFilteredPlayers(), positionSpinner.getSelectedItem().toString(), ownerOptions[position]);
                playerAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

                ownerSpinner.setSelection(0);

            }
        });

        // Clear only resets the spinners. Each spinner whose selection changes fires its listener,
        // which filters again, and the panel stays open.
        Button clear = findViewById(R.id.clearBtn);

        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                groupSpinner.setSelection(0);
                positionSpinner.setSelection(0);
                ownerSpinner.setSelection(0);
            }
        });

        // Type 1 leagues load everything, owners included, from the JSON API after a token login.
        // Other leagues scrape the players page first and leave owners to the later web-login
        // chain.
        if (leagueType == 1) {

            ComuniappApi.logDebug("Obtenemos jugadores por Comunio (new)");
            loginComunio(leagueId, communityId, userId);
        } else {

            ComuniappApi.logDebug("Obtenemos jugadores por Club Comunio");
            requestClubComunio(leagueId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_jugadores, menu);

        // If the search item or its action view is null, the case is only logged, and the menu
        // still appears without search.
        MenuItem searchItem = menu.findItem(R.id.search);

        if (searchItem != null) {

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            if (searchView != null) {

                // Opening search closes the filter panel and shows the full list, so search and
                // spinner filters never combine.
                searchView.setOnSearchClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Escondemos el panel de filtros
                        filterPanel.setVisibility(View.GONE);
                        positionSpinner.setSelection(0);
                        ownerSpinner.setSelection(0);
                        Mercado.copyList(getPlayers(), Jugadores.getFilteredPlayers());
                        playerAdapter.notifyDataSetChanged();

                    }
                });

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String s) {

                        // Returning false leaves submit to the SearchView's default handling,
                        // since filtering already happens on every change.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {

                        // Runs on every keystroke, so the list narrows live; surrounding spaces
                        // are trimmed before filterPlayers lowercases the text.
                        filterPlayers(getPlayers(), Jugadores.getFilteredPlayers(), s.toString().trim());
                        playerAdapter.notifyDataSetChanged();
                        return true;
                    }
                });
            } else {

                ComuniappApi.logDebug("searchView null");
            }
        } else {

            ComuniappApi.logDebug("searchItem null");
        }

        return true;
    }

    // onResume after onCreate
    @Override
    public void onResume() {

        super.onResume();
    }

    // onPause after onResume
    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Cancels every request tagged with this activity in addRequest, so Volley delivers none
        // of their responses to the destroyed screen.
        if (requestQueue != null)
            requestQueue.cancelAll(this);

        Panel.forceGarbageCollection();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In debug builds, refresh only looks up missing ids. Otherwise an API league loads its
        // players again, and any other repeats the web login, which reloads the owners.
        if (item.getItemId() == R.id.refresh_item) {

            // Debug builds reuse the refresh item to look up player ids instead of reloading.
            if(ComuniappApi.isDebug())
                fetchMissingIds();
            else if (leagueType == 1) {
                // Both lists are emptied first because parsePlayers appends to them; otherwise
                // every player would appear twice after the reload.
                players.clear();
                filteredPlayers.clear();
                loginComunio(leagueId, communityId, userId);
            } else
                restartLogin();
        } else if (item.getItemId() != R.id.search && item.getItemId() == android.R.id.home) {

            // The condition reduces to the home id, so only the up arrow finishes the activity;
            // the search item falls through and returns true.
            finish();
        }

        return true;
    }

    /**
     * Makes the status bar transparent, then pads the content view by the system bar insets so the
     * layout is not hidden beneath the bars.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        Window window = getWindow();

        window.setStatusBarColor(Color.TRANSPARENT);

        View content = findViewById(android.R.id.content);

        if (content != null) {

            ViewCompat.setOnApplyWindowInsetsListener(content, Jugadores::applyWindowInsets);
        }
    }

    /**
     * Pads the root by the status and navigation bar sizes on each inset change and returns the
     * insets unconsumed, so child views still receive them.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {

        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);

        return windowInsets;
    }

    /**
     * Runs only for configuration changes the activity handles itself; notifying the adapter
     * rebinds every row under the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        playerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the raw static list, so callers can pass it where a typed Player list is expected.
     */
    static ArrayList getPlayers() {

        return players;
    }

    static ArrayList getFilteredPlayers() {

        return filteredPlayers;
    }

    /**
     * Debug helper: for each player that Mercado.findPlayerId reports as "NoID", it requests the
     * player's web page and logs the text of its last HTML comment; the value is only logged, not
     * stored. At most 150 requests go out per call, and they share one progress dialog.
     */
    private void fetchMissingIds() {

        // Como máximo se lanzan 150 peticiones
        int peticiones = 0;

        for (int i = 0; i < players.size(); i++) {

            String playerName = players.get(i).getPlayerName();

            try {

                // findPlayerId is evaluated for every player, even after the cap is reached,
                // because it comes before the counter test; an exception from it skips only that
                // player.
                if (Mercado.findPlayerId(playerName, null, leagueId).equals("NoID") && peticiones < 150) {

                    peticiones++;

                    // Esta petición obtiene el último ID
                    String url = Puntos.getBaseUrl(leagueId) + "/jugador/" + PlayerListAdapter2.toUrlSlug(playerName);

                    StringRequest jsObjRequest = new StringRequest(

                            Request.Method.GET,

                            url,

                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {


                                    ComuniappApi.logDebug("response: " + response);

                                    // Finds the last "<!-- ", steps 5 characters past it, and
                                    // takes the text up to the next " -->". For example, "...<!--
                                    // 12345 -->" gives "12345". When the markers are absent, the
                                    // substring call normally throws, and the catch below logs it.
                                    int position = response.lastIndexOf("<!-- ") + 5;
                                    int position2 = response.indexOf(" -->", position);

                                    try {

                                        String valor = response.substring(position, position2);

                                        ComuniappApi.logDebug("Jugador ->" + playerName + "//" + valor + "*");

                                    } catch (Exception e) {

                                        ComuniappApi.logDebug("Exception al extraer ID de " + playerName);
                                    }

                                    // No va por httpresponse, sino por String
                                    hideProgress();
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            showConnectionError(error.toString());
                            ComuniappApi.logDebug("getClubComunio ErrorListener: " + error.toString());

                            progressDialog.dismiss();
                        }
                    }) {
                    };

                    // The dialog is created only if none is showing, so the whole batch shares
                    // one; the first response or error to arrive dismisses it.
                    addRequest(jsObjRequest);

                    if (progressDialog == null || !progressDialog.isShowing()) {

                        progressDialog = new ProgressDialog(appContext);
                        progressDialog.setMessage(getResources().getString(R.string.loading));
                        progressDialog.show();
                    }
                }

            } catch (Exception e) {
                ComuniappApi.logDebug("Exception al obtener IDs de " + playerName);
            }
        }

        // Logs how many requests were sent, at most 150.
        ComuniappApi.logDebug("Jugadores sin ID: " + peticiones);
    }

    /**
     * Repeats the web-login chain to reload owners. Only the user lists are reset here, because
     * parseUsers would otherwise add the same users again.
     */
    private void restartLogin() {

        userNames.clear();
        userIds.clear();

        login(leagueId, userId);
    }

    /**
     * HTML path: fetches the players page and accepts it only if it contains the cc.tp.init call
     * whose argument holds the player array. Parsing appends to the static lists and refreshes the
     * adapter.
     */
    private void requestClubComunio(String leagueId) {

        String url = Puntos.getBaseUrl(leagueId) + "/jugadores";

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.GET,

                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // No va por httpresponse, sino por String
                        if (response.contains("cc.tp.init")) {

                            // Parseamos y actualizamos el Adapter
                            parseClubComunioPlayers(response, leagueId, players, filteredPlayers, playerAdapter);

                            hideProgress();

                        } else {

                            UiHelper.showMessage(coordinatorLayout, appContext, R.string.snack_error_obta_datos);
                            ComuniappApi.logDebug("getClubComunio no cuadra: " + response);
                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("getClubComunio ErrorListener: " + error.toString());
                // On a network error, both a connection log line and a visible snackbar message
                // are produced.
                UiHelper.showMessage(coordinatorLayout, appContext, "Información no disponible");

                progressDialog.dismiss();
            }
        }) {
        };

        addRequest(jsObjRequest);

        // The dialog is created after queuing. Volley delivers responses on the main thread, so
        // the listeners above run only after onCreate returns and find this dialog already set.
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

    }

    /**
     * API path, first step: posts the credentials as a form. If the reply carries "expires_in", it
     * takes the access token from it and starts paging players from offset 0, 40 at a time.
     */
    private void loginComunio(String leagueId, String communityId, String userId) {

        String url = ComuniappApi.buildApiUrl("login", leagueId, null, null, -1, -1);

        ComuniappApi.logDebug("URL loginComunio: " + url);

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.POST,

                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // La respuesta incluye el token de acceso, no se registra entera
                        ComuniappApi.logDebug("response loginComunio recibida");

                        // No va por httpresponse, sino por String
                        if (response.indexOf("\"expires_in\":") != -1) {

                            // The token is cut out by string search rather than JSON parsing.
                            // After "access_token", the next :" marks the start of the value (+2
                            // skips those two characters), and the next quote marks its end. For
                            // example, {"access_token":"abc","expires_in":3600} gives "abc".
                            int index = response.indexOf("access_token");
                            int start = response.indexOf(":\"", index) + 2;
                            int end = response.indexOf("\"", start);

                            authToken = response.substring(start, end);

                            // Reset before the first page so a refresh does not append to the
                            // previous run's tradables.
                            tradablesArray = new JSONArray();

                            requestPlayers(Jugadores.this, leagueId, communityId, userId, 0, 40);


                        } else {

                            // A reply without "expires_in" counts as a failed login; the dialog is
                            // closed and no pages are requested.
                            UiHelper.showMessage(coordinatorLayout, appContext, "Error obteniendo los datos");
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                ComuniappApi.logDebug("loginComunio: " + error.toString());
                UiHelper.showMessage(coordinatorLayout, appContext, "Error obteniendo los datos");
                progressDialog.dismiss();
            }
        }) {

            @Override
            public String getBodyContentType() {
                // Declares form encoding, so the map from getParams is sent as URL-encoded fields.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("username", username);
                params.put("password", password);

                return params;
            }
        };

        addRequest(jsObjRequest);

        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage("Obteniendo datos");
        progressDialog.show();
    }

    /**
     * Fetches one page of tradables with the bearer token (a StringRequest built without a method
     * is a GET) and appends it to tradablesArray. It then asks for the next page or, after a short
     * page, parses everything gathered.
     */
    private void requestPlayers(String leagueId, String communityId, String userId, int offset, int step) {

        String url = ComuniappApi.buildApiUrl("all_players", leagueId, communityId, userId, offset, step);

        ComuniappApi.logDebug("URL Players: " + url);

        StringRequest jsObjRequest = new StringRequest(

                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        ComuniappApi.logDebug("Resultado: " + response);

                        // Obtenemos los tradables y se los pasamos a Parse_Players

                        if (response.contains("\"tradables\"")) {

                            try {

                                // A JSONException here or from getJSONArray is printed and stops
                                // paging, so parsePlayers is never reached for this run.
                                JSONObject jRoot = JsonFetcher.parseJsonObject(response);
                                JSONArray jArray = jRoot.getJSONArray("tradables");

                                // Lo concatenamos al actual
                                for (int j = 0; j < jArray.length(); j++) {

                                    tradablesArray.put(jArray.get(j));
                                }

                                ComuniappApi.logDebug("INI: " + offset + " / Size array: " + tradablesArray.length());

                                // A full page means more may follow. With 95 tradables, offsets 0
                                // and 40 return 40 each, offset 80 returns 15, and since 15 is not
                                // 40, all 95 are parsed. With exactly 80, a further request at
                                // offset 80 must return fewer than 40 before parsing starts.
                                if (jArray.length() == step) {

                                    // Pedimos más
                                    requestPlayers(leagueId, communityId, userId, offset + step, 40);
                                } else {

                                    // Si no, parseamos todos y revalidamos
                                    if (progressDialog != null && progressDialog.isShowing()) {

                                        try{

                                            progressDialog.dismiss();

                                        } catch (Exception e) {

                                            Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
                                        }
                                    }

                                    // Parses the accumulated array once, after the last page, so
                                    // every player is added in a single pass.
                                    parsePlayersBridge(Jugadores.this, tradablesArray);
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            hideProgress();

                        } else {

                            // A reply without a "tradables" key is treated as unusable: a
                            // non-cancelable dialog explains this, and its only button closes the
                            // activity.
                            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

                            builder.setMessage(R.string.snack_error_obta_datos_noclas)
                                    .setCancelable(false)
                                    .setNegativeButton(R.string.alert_btn_aceptar, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Cierra esta actividad
                                            dialog.cancel();
                                            finish();
                                        }
                                    });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("getPlayers: " + error.toString());
            }
        }) {

            // Read when Volley sends the request, so it uses whatever token loginComunio stored.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + authToken);

                return headers;
            }
        };

        addRequest(jsObjRequest);
    }

    /**
     * HTML owner chain, first step: posts the web login form. A reply containing "userbudget"
     * counts as logged in and moves on to getMyPlayers for the current user; anything else shows a
     * message and closes the dialog.
     */
    private void login(final String leagueId, final String userId) {

        String url = ComuniappApi.buildWebUrl("login", leagueId);

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.POST,

                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // No va por httpresponse, sino por String
                        if (response.contains("userbudget")) {

                            requestMyPlayers(Jugadores.this, leagueId, userId);

                            hideProgress();

                        } else {

                            UiHelper.showMessage(coordinatorLayout, appContext, R.string.snack_error_obta_datos_noclas);
                            ComuniappApi.logDebug("login no cuadra: " + response);

                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("login ErrorListener: " + error.toString());

                progressDialog.dismiss();
            }
        }) {

            // Fixed field values are sent along with the credentials; getUserPlayers sends the
            // same four fields.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("login", username);
                params.put("pass", password);
                params.put("action", "login");
                params.put(">> Login", "-1");

                return params;
            }
        };

        addRequest(jsObjRequest);

        // On success this dialog stays up through getMyPlayers, whose success branch does not
        // dismiss it; getUsers and getUserPlayers responses close it later.
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setMessage(getResources().getString(R.string.logging_in));
        progressDialog.show();

    }

    /**
     * Second step: GETs the current user's own page and, through parseTeamPage, records its
     * players as owned by the page title. With the team id found there, it moves on to getUsers;
     * an empty id ends the chain.
     */
    private void getMyPlayers(String leagueId, String userId) {

        String url = ComuniappApi.buildWebUrl("vacio", leagueId) + "/playerInfo.phtml?pid=" + userId;

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.GET,
                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Aquí habrá que parsear siempre este html
                        if (response.contains("<div class=\"titlecontent\"><h2><b>") && response.contains("<tr class=\"tr2")) {

                            // Both markers were required above: the heading marks where the player
                            // table starts, and a "tr2" row shows that at least one player row
                            // exists.
                            String teamId = parsePlayerPageBridge(Jugadores.this, response);

                            if (!teamId.equals("")) {

                                getUsers(leagueId, teamId);
                            }

                            hideProgress();

                        } else {

                            UiHelper.showMessage(coordinatorLayout, appContext, R.string.snack_error_obta_datos_noclas);
                            ComuniappApi.logDebug("getMyPlayers no cuadra: " + response);

                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("getMyPlayers ErrorListener: " + error.toString());

                progressDialog.dismiss();
            }
        }) {
        };

        addRequest(jsObjRequest);
    }

    /**
     * Scrapes one user's page. The <title> becomes the owner name, the first team link gives the
     * team id, and each table row after the heading adds one name to playerNames and that owner to
     * teamNames. An exception stops the loop but keeps rows already added and any id already read.
     */
    private String parseTeamPage(String html) {

        String teamId = "";

        try {

            // El nombre del equipo es el Title
            String teamName = extractTitle(html);

            // El id del equipo hay que extraerlo
            teamId = extractTeamId(html);

            // Truncamos a la altura de la tabla
            String subHTML = html.substring(html.indexOf("<div class=\"titlecontent\"><h2><b>"));

            // Search position in subHTML; each row search starts from the end of the previous
            // row's name cell.
            int navegador = 0;

            // Dividimos el array para saber cuantas veces se presenta TD
            String[] tempArray = subHTML.split("<tr class=\"tr", -1);

            // El -1 es necesario para incluir los trailing empty strings
            int iteraciones = tempArray.length - 1;

            // For example, "H<tr class="tr1 ... <tr class="tr2 ..." splits into 3 pieces, which
            // gives 2 rows to walk.
            for (int i = 0; i < iteraciones; i++) {

                // Extraemos todo el bloque correspondiente a un jugador
                int index = subHTML.indexOf("<tr class=\"tr", navegador);
                // Finds the row start, then the first left-aligned cell after it, then that cell's
                // closing tag. The substring keeps the cell's opening tag, which Html.fromHtml
                // strips while turning entities such as &aacute; into characters.
                int index2 = subHTML.indexOf("<td align=\"left\"", index);
                int index3 = subHTML.indexOf("</td>", index2);

                // Nombre player
                // Traducimos el HTML al Unicode que corresponda
                String toParse = subHTML.substring(index2, index3);
                Spanned spanned = Html.fromHtml(toParse);
                toParse = spanned.toString();
                // Uses the same UiHelper.normalizeName that the players-page parser applies for
                // one league, so equal names compare equal in applyOwners.
                String playerName = UiHelper.normalizeName(toParse);
                playerNames.add(playerName);

                // Team/Owner name
                teamNames.add(teamName);

                // Seguimos la búsqueda desde el final del bloque
                navegador = index3;
            }

        } catch (Exception e) {

            Log.e("Error encontrado", "Error: " + e.toString());
        }

        return teamId;
    }

    /**
     * Returns the text between "teamInfo.phtml?tid=" (19 characters, hence +19) and the next
     * quote. For example, href="teamInfo.phtml?tid=42" gives "42". The link is assumed to be
     * present.
     */
    public static String extractTeamId(String html) {

       int index = html.indexOf("teamInfo.phtml?tid=") + 19;

       String userId = html.substring(index, html.indexOf("\"", index));

       return userId;
    }

    /**
     * 7 is the length of "<title>"; for example, "<title>X</title>" gives "X".
     */
    public static String extractTitle(String html) {

        int index = html.indexOf("<title>") + 7;

        return html.substring(index, html.indexOf("</title>", index));
    }

    /**
     * Fourth step for one other user: posts the login form to that user's page, parses its players
     * as owned by that page's title, and applies owners again. The dialog is dismissed on every
     * response, whichever arrives first.
     */
    private void getUserPlayers(String leagueId, String userId, boolean salir) {

        String url = ComuniappApi.buildWebUrl("vacio", leagueId) + "/playerInfo.phtml?pid=" + userId;

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.POST,
                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Aquí habrá que parsear siempre este html
                        if (response.contains("<div class=\"titlecontent\"><h2><b>") && response.contains("<tr class=\"tr2")) {

                            parsePlayerPageBridge(Jugadores.this, response);

                            // The pages may answer in any order, so the owners are applied after each one.
                            applyOwners();

                            hideProgress();

                        } else {

                            UiHelper.showMessage(coordinatorLayout, appContext, R.string.snack_error_obta_datos_noclas);
                            ComuniappApi.logDebug("getUserPlayers no cuadra: " + response);

                        }

                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("getUserPlayers ErrorListener: " + error.toString());

                progressDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();

                params.put("login", username);
                params.put("pass", password);
                params.put("action", "login");
                params.put(">> Login", "-1");

                return params;
            }
        };

        addRequest(jsObjRequest);
    }

    /**
     * Third step: GETs the team page and collects its members with parseUsers. It then applies
     * owners at once when there is a single member, or requests the page of every member other
     * than the current user.
     */
    private void getUsers(final String leagueId, String teamId) {

        String url = ComuniappApi.buildWebUrl("vacio", leagueId) + "/teamInfo.phtml?tid=" + teamId;

        StringRequest jsObjRequest = new StringRequest(

                Request.Method.GET,
                url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        // Aquí habrá que parsear siempre este html
                        if (response.contains("href=\"playerInfo.phtml?pid=")) {

                            parseUsersBridge(Jugadores.this, response);

                            // Si sólo es un usuario (yo), aplicamos sin más y salimos
                            if (userNames.size() == 1) {

                                // With a single member, only the current user's page, already
                                // parsed by getMyPlayers, carries owner data.
                                applyOwners();

                                progressDialog.dismiss();

                            } else {

                                // En caso contrario, pedimos todos los players de cada otro usuario
                                int iteracion = 0;

                                for (int i = 0; i < userNames.size(); i++) {

                                    // Pedimos todos menos el mío
                                    if (!userId.equals(userIds.get(i))) {

                                        // Counts the other members, and salir becomes true for the
                                        // request whose count equals userNames.size() - 1. For
                                        // example, with four members the third request sent gets
                                        // true.
                                        iteracion++;
                                        // Si es la última iteración, le pasamos un true para que salga, sin ella pasamos un false
                                        boolean salir = iteracion == userNames.size() - 1;

                                        if (salir) {

                                            ComuniappApi.logDebug("Quiero usuarios");
                                        }

                                        // These requests are queued together and answer
                                        // independently, so owners fill in as each page arrives.
                                        getUserPlayers(leagueId, userIds.get(i), salir);
                                    }
                                }
                            }

                        } else {

                            UiHelper.showMessage(coordinatorLayout, appContext, R.string.snack_error_obta_datos_noclas);
                            ComuniappApi.logDebug("getUsers no cuadra: " + response);

                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                showConnectionError(error.toString());
                ComuniappApi.logDebug("getUsers ErrorListener: " + error.toString());

                progressDialog.dismiss();
            }
        }) {
        };

        addRequest(jsObjRequest);

    }

    /**
     * Recomputes every owner from the pages parsed so far into playerNames and teamNames.
     */
    public void applyOwners() {

        int i, j;

        // Primero todos como Computer y luego buscamos su propietario
        for (i = 0; i < players.size(); i++) {

            // Every player first becomes "Computer" (no owner), then the inner loop scans every
            // scraped name, and the last equal entry wins. For example, a name at indexes 2 and 5
            // of playerNames takes teamNames.get(5). The owner is stored through setShortName.
            players.get(i).setShortName("Computer");

            for (j = 0; j < playerNames.size(); j++) {

                // Comparamos para ver si los nombres coinciden
                if (players.get(i).getPlayerName().equals(playerNames.get(j)))
                    players.get(i).setShortName(teamNames.get(j));
            }
        }

        // Para que notifique al Adapter que la lista ha cambiado
        playerAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds filterPlayers from sourcePlayers. Queries of zero or one character show everything;
     * longer ones keep players whose lowercased name contains the query anywhere. For example, "a"
     * shows the full list, and "ab" keeps only names containing "ab". Both sides are lowercased
     * with the default locale.
     */
    public static void filterPlayers(ArrayList<Player> sourcePlayers, ArrayList<Player> filterPlayers, String strSearch) {

        strSearch = strSearch.toLowerCase(Locale.getDefault());
        // Cleared first, so the result never mixes with an earlier filter.
        filterPlayers.clear();

        if (strSearch.length() > 1) {

            for (int i = 0; i < sourcePlayers.size(); i++) {

                if (sourcePlayers.get(i).getPlayerName().toLowerCase().contains(strSearch)) {

                    filterPlayers.add(sourcePlayers.get(i));
                }
            }
        } else {

            // Mostramos la lista completa si no hay parámetro de búsqueda
            for (int i = 0; i < sourcePlayers.size(); i++) {

                filterPlayers.add(sourcePlayers.get(i));
            }
        }
    }

    /**
     * Maps the two-letter code or its digit 1 to 4 to the Spanish position name and returns
     * anything else unchanged. For example, "4" and "DL" both give "Delantero", while "XX" stays
     * "XX". The results match positionOptions entries 1 to 4.
     */
    public static String getPositionName(String strPosition) {

        if (strPosition.equals("PT") || strPosition.equals("1"))
            return "Portero";
        else if (strPosition.equals("DF") || strPosition.equals("2"))
            return "Defensa";
        else if (strPosition.equals("MC") || strPosition.equals("3"))
            return "Centrocampista";
        else if (strPosition.equals("DL") || strPosition.equals("4"))
            return "Delantero";
        else
            return strPosition;
    }

    /**
     * Looks up a club's display name from a numeric code given as text, with a separate table per
     * league name, so the same code names different clubs in different leagues. Unknown leagues or
     * codes are logged, and the code is returned as given; for example, "999" comes back as "999".
     */
    public static String getClubName(String numero, String leagueName) {

        if (leagueName.equals("Liga BBVA")) {

            if (numero.equals("13"))
                return "Real Sociedad";
            else if (numero.equals("10"))
                return "Levante";
            else if (numero.equals("15"))
                return "Real Madrid";
            else if (numero.equals("70"))
                return "Rayo Vallecano";
            else if (numero.equals("3"))
                return "Barcelona";
            else if (numero.equals("2"))
                return "Atlético";
            else if (numero.equals("17"))
                return "Sevilla";
            else if (numero.equals("7"))
                return "Espanyol";
            else if (numero.equals("5"))
                return "Celta";
            else if (numero.equals("1"))
                return "Athletic";
            else if (numero.equals("97"))
                return "Girona";
            else if (numero.equals("19"))
                return "Villarreal";
            else if (numero.equals("98"))
                return "Huesca";
            else if (numero.equals("8"))
                return "Getafe";
            else if (numero.equals("88"))
                return "Leganés";
            else if (numero.equals("18"))
                return "Valencia";
            else if (numero.equals("4"))
                return "Betis";
            else if (numero.equals("89"))
                return "Alavés";
            else if (numero.equals("76"))
                return "Eibar";
            else if (numero.equals("21"))
                return "Valladolid";
            else if (numero.equals("11"))
                return "Mallorca";
            else if (numero.equals("12"))
                return "Osasuna";
            else if (numero.equals("71"))
                return "Granada";
            else if (numero.equals("75"))
                return "Elche";
            else if (numero.equals("105"))
                return "Cádiz";
            else if (numero.equals("87"))
                return "Las Palmas";
            else if (numero.equals("22"))
                return "Almería";
            else if (numero.equals("111"))
                return "Oviedo";

        } else if (leagueName.equals("Premier League")) {

            if (numero.equals("88"))
                return "Bournemouth";
            else if (numero.equals("3"))
                return "Arsenal";
            else if (numero.equals("24"))
                return "Burnley";
            else if (numero.equals("2"))
                return "Chelsea";
            else if (numero.equals("78"))
                return "Crystal Palace";
            else if (numero.equals("8"))
                return "Everton";
            else if (numero.equals("10"))
                return "Hull City";
            else if (numero.equals("79"))
                return "Leicester";
            else if (numero.equals("4"))
                return "Liverpool";
            else if (numero.equals("11"))
                return "Manchester City";
            else if (numero.equals("1"))
                return "Manchester United";
            else if (numero.equals("74"))
                return "Southampton";
            else if (numero.equals("15"))
                return "Stoke City";
            else if (numero.equals("28"))
                return "Swansea";
            else if (numero.equals("17"))
                return "Tottenham";
            else if (numero.equals("87"))
                return "Watford";
            else if (numero.equals("18"))
                return "WBA";
            else if (numero.equals("19"))
                return "West Ham";
            else if (numero.equals("13"))
                return "Newcastle";
            else if (numero.equals("97"))
                return "Huddersfield";
            else if (numero.equals("96"))
                return "Brighton";
            else if (numero.equals("77"))
                return "Cardiff City";
            else if (numero.equals("9"))
                return "Fulham FC";
            else if (numero.equals("23"))
                return "Wolverhampton";
            else if (numero.equals("27"))
                return "Norwich";
            else if (numero.equals("5"))
                return "Aston Villa";
            else if (numero.equals("98"))
                return "Sheffield";
            else if (numero.equals("99"))
                return "Leeds";
            else if (numero.equals("100"))
                return "Brentford";

        } else if (leagueName.equals("Ligue 1")) {

            if (numero.equals("10"))
                return "Marsella";
            else if (numero.equals("9"))
                return "Lyon";
            else if (numero.equals("86"))
                return "Angers";
            else if (numero.equals("17"))
                return "Rennes";
            else if (numero.equals("14"))
                return "Niza";
            else if (numero.equals("19"))
                return "Toulouse";
            else if (numero.equals("15"))
                return "PSG";
            else if (numero.equals("12"))
                return "Montpellier";
            else if (numero.equals("7"))
                return "Lille";
            else if (numero.equals("21"))
                return "Caen";
            else if (numero.equals("27"))
                return "Dijon";
            else if (numero.equals("2"))
                return "Girondins";
            else if (numero.equals("78"))
                return "Metz";
            else if (numero.equals("75"))
                return "Nantes";
            else if (numero.equals("76"))
                return "Guingamp";
            else if (numero.equals("16"))
                return "Saint-Etienne";
            else if (numero.equals("11"))
                return "Monaco";
            else if (numero.equals("96"))
                return "Amiens";
            else if (numero.equals("74"))
                return "Troyes";
            else if (numero.equals("95"))
                return "Strasbourg";
            else if (numero.equals("97"))
                return "Nimes";
            else if (numero.equals("22"))
                return "Brest";
            else if (numero.equals("73"))
                return "Reims";
            else if (numero.equals("6"))
                return "Lens";
            else if (numero.equals("8"))
                return "Lorient";
            else if (numero.equals("98"))
                return "Clermont";

        } else if (leagueName.equals("Bundesliga") || leagueName.equals("Bundesliga Beta")) {

            // Two league names share this table.
            if (numero.equals("68"))
                return "FC Augsburg";
            else if (numero.equals("1"))
                return "FC Bayern München";
            else if (numero.equals("6"))
                return "SV Werder Bremen";
            else if (numero.equals("13"))
                return "1. FC Köln";
            else if (numero.equals("5"))
                return "Borussia Dortmund";
            else if (numero.equals("9"))
                return "Eintracht Frankfurt";
            else if (numero.equals("21"))
                return "SC Freiburg";
            else if (numero.equals("4"))
                return "Hamburger SV";
            else if (numero.equals("7"))
                return "Hertha BSC";
            else if (numero.equals("62"))
                return "1899 Hoffenheim";
            else if (numero.equals("92"))
                return "RB Leipzig";
            else if (numero.equals("8"))
                return "Bayer 04 Leverkusen";
            else if (numero.equals("18"))
                return "1. FSV Mainz 05";
            else if (numero.equals("3"))
                return "Borussia M'gladbach";
            else if (numero.equals("10"))
                return "FC Schalke 04";
            else if (numero.equals("12"))
                return "VfL Wolfsburg";
            else if (numero.equals("14"))
                return "Stuttgart";
            else if (numero.equals("17"))
                return "Hannover";
            else if (numero.equals("109"))
                return "Union Berlin";
            else if (numero.equals("77"))
                return "Düsseldorf";
            else if (numero.equals("81"))
                return "Paderborn";
            else if (numero.equals("76"))
                return "Greuther";
            else if (numero.equals("15"))
                return "Bochum";
            else if (numero.equals("16"))
                return "Arminia";

        } else if (leagueName.equals("Serie A")) {

            if (numero.equals("6"))
                return "Lazio";
            else if (numero.equals("3"))
                return "Inter";
            else if (numero.equals("23"))
                return "Torino";
            else if (numero.equals("13"))
                return "Sampdoria";
            else if (numero.equals("85"))
                return "Crotone";
            else if (numero.equals("73"))
                return "Sassuolo";
            else if (numero.equals("4"))
                return "Fiorentina";
            else if (numero.equals("16"))
                return "Cagliari";
            else if (numero.equals("15"))
                return "Udinese";
            else if (numero.equals("58"))
                return "Napoli";
            else if (numero.equals("7"))
                return "Chievo";
            else if (numero.equals("21"))
                return "Atalanta";
            else if (numero.equals("5"))
                return "Roma";
            else if (numero.equals("1"))
                return "Juventus";
            else if (numero.equals("57"))
                return "Genoa";
            else if (numero.equals("65"))
                return "Bologna";
            else if (numero.equals("2"))
                return "Milan";
            else if (numero.equals("93"))
                return "SPAL";
            else if (numero.equals("74"))
                return "Verona";
            else if (numero.equals("94"))
                return "Benevento";
            else if (numero.equals("10"))
                return "Parma";
            else if (numero.equals("11"))
                return "Empoli";
            else if (numero.equals("84"))
                return "Frosinone";
            else if (numero.equals("19"))
                return "Lecce";
            else if (numero.equals("68"))
                return "Brescia";
            else if (numero.equals("97"))
                return "Venezia";
            else if (numero.equals("96"))
                return "Salernitana";
            else if (numero.equals("95"))
                return "Spezia";

        } else if (leagueName.equals("Champions League")) {

            if (numero.equals("114"))
                return "Paris Saint-Germain";
            else if (numero.equals("107"))
                return "Manchester City";
            else if (numero.equals("6"))
                return "Manchester United";
            else if (numero.equals("34"))
                return "FC Bayern München";
            else if (numero.equals("3"))
                return "Barcelona";
            else if (numero.equals("82"))
                return "FC Basel 1893";
            else if (numero.equals("31"))
                return "Benfica";
            else if (numero.equals("2"))
                return "Real Madrid";
            else if (numero.equals("78"))
                return "Juventus";
            else if (numero.equals("12"))
                return "FC Porto";
            else if (numero.equals("83"))
                return "Club Atlético de Madrid";
            else if (numero.equals("18"))
                return "Besiktas";
            else if (numero.equals("122"))
                return "AS Monaco";
            else if (numero.equals("104"))
                return "Dortmund";
            else if (numero.equals("144"))
                return "Leipzig";
            else if (numero.equals("7"))
                return "Chelsea";
            else if (numero.equals("100"))
                return "Tottenham";
            else if (numero.equals("5"))
                return "Roma";
            else if (numero.equals("93"))
                return "Spartak Moscú";
            else if (numero.equals("27"))
                return "Shakhtar";
            else if (numero.equals("145"))
                return "Feyenoord";
            else if (numero.equals("119"))
                return "Anderlecht";
            else if (numero.equals("32"))
                return "Sevilla";
            else if (numero.equals("108"))
                return "SSC Napoli";
            else if (numero.equals("13"))
                return "Sporting Clube de Portugal";
            else if (numero.equals("15"))
                return "Olympiakos";
            else if (numero.equals("146"))
                return "Qarabag";
            else if (numero.equals("92"))
                return "APOEL";
            else if (numero.equals("123"))
                return "Maribor";
            else if (numero.equals("16"))
                return "CSKA";
            else if (numero.equals("20"))
                return "Celtic";
            else if (numero.equals("24"))
                return "Liverpool";
            else if (numero.equals("116"))
                return "Galatasaray";
            else if (numero.equals("4"))
                return "Inter Milan";
            else if (numero.equals("11"))
                return "Schalke 04";
            else if (numero.equals("148"))
                return "Lokomotiv";
            else if (numero.equals("30"))
                return "Valencia";
            else if (numero.equals("132"))
                return "Brugge";
            else if (numero.equals("8"))
                return "Lyonnais";
            else if (numero.equals("147"))
                return "Hoffenheim";
            else if (numero.equals("113"))
                return "Viktoria Plzeň";
            else if (numero.equals("103"))
                return "Ajax";
            else if (numero.equals("149"))
                return "AEK";
            else if (numero.equals("14"))
                return "PSV";
            else if (numero.equals("150"))
                return "Young Boys";
            else if (numero.equals("151"))
                return "Crvena Zvezda";
            else if (numero.equals("110"))
                return "Genk";
            else if (numero.equals("35"))
                return "Zenit";
            else if (numero.equals("105"))
                return "Leverkusen";
            else if (numero.equals("106"))
                return "Lille";
            else if (numero.equals("152"))
                return "Salzburg";
            else if (numero.equals("153"))
                return "Atalanta";
            else if (numero.equals("111"))
                return "Dinamo Zagreb";
            else if (numero.equals("28"))
                return "Crvena Zvezda";
            else if (numero.equals("1"))
                return "AC Milan";
            else if (numero.equals("21"))
                return "Dinamo Kiev";
            else if (numero.equals("162"))
                return "Tiraspol";
            else if (numero.equals("37"))
                return "Villarreal";
            else if (numero.equals("85"))
                return "Wolfsburg";
            else if (numero.equals("124"))
                return "Malmo";
            else if (numero.equals("155"))
                return "Rennes";

        } else if (leagueName.equals("LaLiga Hypermotion")) {

            if (numero.equals("18"))
                return "Sevilla";
            else if (numero.equals("9"))
                return "Gimnàstic";
            else if (numero.equals("33"))
                return "Alcorcón";
            else if (numero.equals("31"))
                return "Valladolid";
            else if (numero.equals("26"))
                return "Numancia";
            else if (numero.equals("6"))
                return "Córdoba";
            else if (numero.equals("37"))
                return "Almería";
            else if (numero.equals("22"))
                return "Zaragoza";
            else if (numero.equals("20"))
                return "Tenerife";
            else if (numero.equals("12"))
                return "Huesca";
            else if (numero.equals("82"))
                return "Reus";
            else if (numero.equals("15"))
                return "Rayo";
            else if (numero.equals("27"))
                return "Cádiz";
            else if (numero.equals("68"))
                return "Oviedo";
            else if (numero.equals("61"))
                return "Lugo";
            else if (numero.equals("41"))
                return "Sporting";
            else if (numero.equals("62"))
                return "Osasuna";
            else if (numero.equals("35"))
                return "Granada";
            else if (numero.equals("2"))
                return "Albacete";
            else if (numero.equals("84"))
                return "Cultural";
            else if (numero.equals("85"))
                return "Lorca";
            else if (numero.equals("34"))
                return "Barcelona";
            else if (numero.equals("89"))
                return "Fuenlabrada";
            else if (numero.equals("8"))
                return "Elche";
            else if (numero.equals("13"))
                return "Las Palmas";
            else if (numero.equals("10"))
                return "Girona";
            else if (numero.equals("36"))
                return "Deportivo";
            else if (numero.equals("44"))
                return "Mirandes";
            else if (numero.equals("42"))
                return "Racing";
            else if (numero.equals("87"))
                return "Málaga";
            else if (numero.equals("32"))
                return "Ponferradina";
            else if (numero.equals("88"))
                return "Extremadura";
            else if (numero.equals("94"))
                return "Ibiza";
            else if (numero.equals("93"))
                return "Burgos";
            else if (numero.equals("92"))
                return "Amorebieta";
            else if (numero.equals("28"))
                return "Cartagena";
            else if (numero.equals("7"))
                return "Eibar";
            else if (numero.equals("95"))
                return "Real Sociedad";
            else if (numero.equals("65"))
                return "Leganes";

        } else if (leagueName.equals("Eurocopa")) {

            if (numero.equals("10"))
                return "Turkey";
            else if (numero.equals("2"))
                return "Italy";
            else if (numero.equals("20"))
                return "Wales";
            else if (numero.equals("19"))
                return "Switzerland";
            else if (numero.equals("18"))
                return "Denmark";
            else if (numero.equals("11"))
                return "Finland";
            else if (numero.equals("1"))
                return "Belgium";
            else if (numero.equals("4"))
                return "Russia";
            else if (numero.equals("7"))
                return "England";
            else if (numero.equals("14"))
                return "Croatia";
            else if (numero.equals("16"))
                return "Austria";
            else if (numero.equals("21"))
                return "North Macedonia";
            else if (numero.equals("15"))
                return "Netherlands";
            else if (numero.equals("5"))
                return "Ukraine";
            else if (numero.equals("24"))
                return "Scotland";
            else if (numero.equals("9"))
                return "Czech Republic";
            else if (numero.equals("3"))
                return "Poland";
            else if (numero.equals("23"))
                return "Slovakia";
            else if (numero.equals("6"))
                return "Spain";
            else if (numero.equals("12"))
                return "Sweden";
            else if (numero.equals("22"))
                return "Hungary";
            else if (numero.equals("17"))
                return "Portugal";
            else if (numero.equals("8"))
                return "France";
            else if (numero.equals("13"))
                return "Germany";

        }

        // Reached only when no branch above returned.
        ComuniappApi.logDebug("No encontramos equipo: " + numero + " - " + leagueName);

        return numero;
    }

    // Equipos tipo Comuniazo
    public static String translateClubName(String team, String leagueName) {

        // Works like getClubName, but the first table accepts either a lowercase hyphenated slug
        // or a numeric code, and some of its entries accept only the slug. The second table takes
        // codes only, and the third branch matches when the league name merely contains the word.
        // Unmatched input comes back unchanged, and only the third branch logs the miss.
        if (leagueName.equals("Liga BBVA") || leagueName.equals("LaLiga Beta")) {

            if (team.equals("valencia") || team.equals("18")) return "Valencia";
            if (team.equals("barcelona") || team.equals("3")) return "Barcelona";
            if (team.equals("real-madrid") || team.equals("15")) return "Real Madrid";
            if (team.equals("atletico") || team.equals("2")) return "Atlético";
            if (team.equals("getafe") || team.equals("8")) return "Getafe";
            if (team.equals("betis") || team.equals("4")) return "Betis";
            if (team.equals("athletic") || team.equals("1")) return "Athletic";
            if (team.equals("sevilla") || team.equals("17")) return "Sevilla";
            if (team.equals("granada") || team.equals("71")) return "Granada";
            if (team.equals("rayo-vallecano") || team.equals("70")) return "Rayo Vallecano";
            if (team.equals("real-sociedad") || team.equals("13")) return "Real Sociedad";
            if (team.equals("espanyol") || team.equals("7")) return "Espanyol";
            if (team.equals("levante") || team.equals("10")) return "Levante";
            if (team.equals("malaga")) return "Málaga";
            if (team.equals("celta") || team.equals("5")) return "Celta";
            if (team.equals("villarreal") || team.equals("19")) return "Villarreal";
            if (team.equals("eibar") || team.equals("76")) return "Eibar";
            if (team.equals("deportivo")) return "Deportivo";
            if (team.equals("sporting")) return "Sporting";
            if (team.equals("las-palmas") || team.equals("87")) return "Las Palmas";
            if (team.equals("alaves") || team.equals("89")) return "Alavés";
            if (team.equals("leganes") || team.equals("88")) return "Leganés";
            if (team.equals("girona") || team.equals("97")) return "Girona";
            if (team.equals("osasuna") || team.equals("12")) return "Osasuna";
            if (team.equals("valladolid") || team.equals("21")) return "Valladolid";
            if (team.equals("elche") || team.equals("75")) return "Elche";
            if (team.equals("almeria") || team.equals("22")) return "Almería";
            if (team.equals("huesca") || team.equals("98")) return "Huesca";
            if (team.equals("mallorca") || team.equals("11")) return "Mallorca";
            if (team.equals("cadiz") || team.equals("105")) return "Cádiz";
            if (team.equals("cadiz") || team.equals("105")) return "Cádiz";
            if (team.equals("oviedo") || team.equals("111")) return "Oviedo";

        } else if (leagueName.equals("Eurocopa")) {

            if (team.equals("21")) return "Macedonia";
            if (team.equals("24")) return "Escocia";
            if (team.equals("15")) return "Holanda";
            if (team.equals("11")) return "Finlandia";
            if (team.equals("18")) return "Dinamarca";
            if (team.equals("20")) return "Gales";
            if (team.equals("5")) return "Ucrania";
            if (team.equals("10")) return "Turquía";
            if (team.equals("12")) return "Suecia";
            if (team.equals("23")) return "Eslovaquia";
            if (team.equals("3")) return "Polonia";
            if (team.equals("22")) return "Hungría";
            if (team.equals("9")) return "República Checa";
            if (team.equals("16")) return "Austria";
            if (team.equals("13")) return "Alemania";
            if (team.equals("8")) return "Francia";
            if (team.equals("7")) return "Inglaterra";
            if (team.equals("2")) return "Italia";
            if (team.equals("14")) return "Croacia";
            if (team.equals("6")) return "España";
            if (team.equals("19")) return "Suiza";
            if (team.equals("17")) return "Portugal";
            if (team.equals("1")) return "Bélgica";
            if (team.equals("4")) return "Rusia";

        } else if (leagueName.contains("Mundial")) {

            if (team.equals("rusia")) return "Rusia";
            if (team.equals("arabia-saudi") || team.equals("10")) return "Arabia Saudi";
            if (team.equals("egipto")) return "Egipto";
            if (team.equals("uruguay") || team.equals("31")) return "Uruguay";
            if (team.equals("marruecos") || team.equals("23")) return "Marruecos";
            if (team.equals("iran") || team.equals("6")) return "Irán";
            if (team.equals("portugal") || team.equals("29")) return "Portugal";
            if (team.equals("espana") || team.equals("17")) return "España";
            if (team.equals("francia") || team.equals("13")) return "Francia";
            if (team.equals("australia") || team.equals("16")) return "Australia";
            if (team.equals("argentina") || team.equals("9")) return "Argentina";
            if (team.equals("islandia")) return "Islandia";
            if (team.equals("peru")) return "Peru";
            if (team.equals("dinamarca") || team.equals("14")) return "Dinamarca";
            if (team.equals("croacia") || team.equals("24")) return "Croacia";
            if (team.equals("nigeria")) return "Nigeria";
            if (team.equals("costa-rica") || team.equals("20")) return "Costa Rica";
            if (team.equals("serbia") || team.equals("26")) return "Serbia";
            if (team.equals("alemania") || team.equals("18")) return "Alemania";
            if (team.equals("mexico") || team.equals("11")) return "Mexico";
            if (team.equals("brasil") || team.equals("25")) return "Brasil";
            if (team.equals("suiza") || team.equals("27")) return "Suiza";
            if (team.equals("suecia")) return "Suecia";
            if (team.equals("corea-del-sur") || team.equals("32")) return "Corea del Sur";
            if (team.equals("belgica") || team.equals("21")) return "Bélgica";
            if (team.equals("panama")) return "Panamá";
            if (team.equals("tunez") || team.equals("15")) return "Túnez";
            if (team.equals("inglaterra") || team.equals("5")) return "Inglaterra";
            if (team.equals("colombia")) return "Colombia";
            if (team.equals("japon") || team.equals("19")) return "Japón";
            if (team.equals("polonia") || team.equals("12")) return "Polonia";
            if (team.equals("senegal") || team.equals("3")) return "Senegal";
            if (team.equals("ecuador") || team.equals("2")) return "Ecuador";
            if (team.equals("holanda") || team.equals("4")) return "Holanda";
            if (team.equals("catar") || team.equals("1")) return "Qatar";
            if (team.equals("estados-unidos") || team.equals("7")) return "USA";
            if (team.equals("gales") || team.equals("8")) return "Gales";
            if (team.equals("canada") || team.equals("22")) return "Canada";
            if (team.equals("camerun") || team.equals("28")) return "Cameroon";
            if (team.equals("ghana") || team.equals("30")) return "Ghana";

            ComuniappApi.logDebug("No encontramos equipo 'nombre_comuniazo': " + team);
        }

        return team;
    }

    /**
     * Turns the players page into Player objects: cuts out the JSON array passed to
     * cc.tp.init(...), builds one Player per element and appends it to sourcePlayers. It then
     * copies into filteredPlayers and notifies the adapter, skipping either step when its argument
     * is null. Any exception aborts the rest and is only logged.
     */
    public static void parseClubComunioPlayers(String strJSON, String leagueId, ArrayList<Player> sourcePlayers, ArrayList<Player> filteredPlayers, PlayerListAdapter2 playerAdapter) {

        try {

            JSONArray jArray;

            Player data;

            // Extraemos el contenido de cc.tp.init(...)
            int navegador = strJSON.indexOf("cc.tp.init") + 11;
            // +11 skips "cc.tp.init" and its opening parenthesis, and the end is the first ");"
            // after that. For example, "cc.tp.init([{...}]);" yields "[{...}]".
            strJSON = strJSON.substring(navegador, strJSON.indexOf(");", navegador));

            // Creamos el objeto json con el contenido, que es un array
            jArray = JsonFetcher.parseJsonArray(strJSON);

            ComuniappApi.logDebug("parse_clubcomunio jArray: " + jArray);

            // Recorremos el jArray
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject jObject = jArray.getJSONObject(i);

                String playerName = jObject.getString("n");

                // leagueId carries a league name here, and names are normalized only for that one
                // league.
                if (leagueId.equals("Liga BBVA")) {

                    // Normalizamos el nombre del jugador
                    playerName = UiHelper.normalizeName(playerName);
                }

                // Short keys read here: "t" is the club code, "v" the value, "o" the position,
                // "tp" the total points and "k" the recent match entries.
                String team = getClubName(jObject.getString("t"), leagueId);
                // Four zeros are appended before formatting; for example, "125" becomes "1250000".
                String price = UiHelper.FormatoDinero(jObject.getString("v") + "0000");
                String position = jObject.getString("o");

                position = getPositionName(position);

                // Players without "tp" show 0 points.
                String puntos = "0";

                if (jObject.has("tp"))
                    puntos = jObject.getString("tp");

                // El array de jornadas puede tener menos de cinco valores
                String jornada1 = "";
                String jornada2 = "";
                String jornada3 = "";
                String jornada4 = "";
                String jornada5 = "";

                try {

                    if (jObject.has("k")) {

                        JSONArray tempArray = jObject.getJSONArray("k");

                        // Each entry is read separately. With only three entries, the fourth read
                        // throws, and the catch leaves the fourth and fifth blank while keeping
                        // the first three.
                        jornada1 = extractPoints(tempArray.getJSONArray(0));
                        jornada2 = extractPoints(tempArray.getJSONArray(1));
                        jornada3 = extractPoints(tempArray.getJSONArray(2));
                        jornada4 = extractPoints(tempArray.getJSONArray(3));
                        jornada5 = extractPoints(tempArray.getJSONArray(4));
                    }
                } catch (Exception e) {

                    // Déjalas en blanco
                }

                data = new Player(playerName, team, position, price, puntos, jornada1, jornada2, jornada3, jornada4, jornada5);
                sourcePlayers.add(data);
            }

            // La copia del original
            if (filteredPlayers != null) {

                // Appends every element of sourcePlayers, including any that were already there
                // before this call.
                for (int j = 0; j < sourcePlayers.size(); j++) {

                    filteredPlayers.add(sourcePlayers.get(j));
                }
            }

            // Para que notifique al Adapter que la lista ha cambiado
            if (playerAdapter != null) {

                playerAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {

            ComuniappApi.logDebug("Error en parse_clubcomunio: " + e.toString());
        }
    }

    /**
     * Reads the value after the first comma in a two-element array's text. For example, [3,7]
     * gives "7", and ["x","-"] gives "-" once its quotes are stripped; other string values keep
     * their quotes. Errors are logged and give "".
     */
    private static String extractPoints(JSONArray jPartidoClub) {

        try {

            String jornada1 = jPartidoClub.toString();
            int p = jornada1.indexOf(",") + 1;
            jornada1 = jornada1.substring(p, jornada1.indexOf("]"));

            if (jornada1.equals("\"-\""))
                jornada1 = "-";

            return jornada1;
        } catch (Exception e) {

            ComuniappApi.logDebug("Error en extraePuntos_clubComunio: " + e.toString());
            return "";
        }
    }

    /**
     * API path: turns each tradable into a Player, then appends the whole list to filteredPlayers
     * and notifies the adapter. An exception on any entry stops the loop; entries before it stay
     * in players, but none reach filteredPlayers.
     */
    private void parsePlayers(JSONArray jArray) {

        try {

            for (int j = 0; j < jArray.length(); j++) {

                JSONObject jObject = jArray.getJSONObject(j);

                String playerId = jObject.getString("id");
                String playerName = jObject.getString("name");

                // Club
                JSONObject jClub = jObject.getJSONObject("club");
                String teamShortName = Partidos.translateTeamName(jClub.getString("name"));

                // Asking price
                String price = jObject.getString("quotedprice");
                price = UiHelper.FormatoDinero(price);

                // Position
                String strPosition = jObject.getString("position");
                strPosition = UiHelper.normalizePosition(strPosition);

                String points = jObject.getString("points");

                // Status / estadoJugador (health)
                String strOwner = jObject.getString("owner");
                String estado = jObject.getString("status");
                estado = Player.translateStatus(estado);

                // Owner/team
                String teamName;

                // org.json returns the text "null" for a JSON null, which means no owner
                // ("Computer"); otherwise the field is read again as an object for its name.
                if (strOwner.equals("null")) {

                    teamName = "Computer";
                } else {

                    JSONObject jOwner = jObject.getJSONObject("owner");
                    teamName = jOwner.getString("name");
                }

                // A null points value is shown as 0, like players without points on the
                // players-page path.
                if (points.equals("null")) {

                    points = "0";
                }

                // Arguments go in this order: id, name, club, position, price, points, owner,
                // status.
                players.add(new Player(playerId, playerName, teamShortName, strPosition, price, points, teamName, estado));
            }

            // Aquí la copia del original
            for (int j = 0; j < players.size(); j++) {

                filteredPlayers.add(players.get(j));
            }

            // Para que notifique al Adapter que la lista ha cambiado
            playerAdapter.notifyDataSetChanged();

        } catch (Exception e) {

            ComuniappApi.logDebug("Error en parsePlayers: " + e.toString());
        }
    }

    /**
     * Collects team members from the team page. Each playerInfo link yields an id, read from after
     * "pid=" up to the quote and space that close the attribute, and a name, read from the nearest
     * left-aligned cell starting at or before the link. For example, <td align="left"><a
     * href="playerInfo.phtml?pid=7" >X</a></td> gives id "7" and name "X". An exception stops the
     * loop but keeps users already added.
     */
    private void parseUsers(String html) {

        try {

            String userName = "";
            String userId = "";

            // Dividimos el array para saber cuantas veces se presenta TD
            String[] tempArray = html.split("\"playerInfo.phtml", -1);

            int navegador = 0;

            // El -1 es necesario para incluir los trailing empty strings
            int iteraciones = tempArray.length - 1;

            for (int i = 0; i < iteraciones; i++) {

                // Extraemos todo el el bloque correspondiente a un usuario
                int index = html.indexOf("playerInfo.phtml?pid=", navegador) + 21;
                // +21 is the length of "playerInfo.phtml?pid=".
                userId = html.substring(index, html.indexOf("\" ", index));

                // Extraemos usernames
                int index1 = html.lastIndexOf("<td align=\"left\"", index);
                int index2 = html.indexOf("</td>", index1);
                String toParse = html.substring(index1, index2);

                // Traducimos el HTML al Unicode que corresponda
                Spanned spanned = Html.fromHtml(toParse);
                userName = spanned.toString();

                userNames.add(userName);
                userIds.add(userId);

                // The next search starts after this member's cell, so each link is read once.
                navegador = index2;
            }

        } catch (Exception e) {

            Log.e("Error encontrado", "Error parseUsers: " + e.toString());
        }
    }

    /**
     * Every request goes through here: it is tagged with this activity for onDestroy's cancelAll,
     * given a 60-second timeout with 3 retries, and the window progress indicator is switched on.
     * With a multiplier of 1.0, Volley grows the timeout by its own size after each failure, so up
     * to four attempts wait 60, 120, 240 and 480 seconds.
     */
    public void addRequest(Request<?> request) {

        // Not null
        if (request != null) {

            // Añadimos la request al Queue
            request.setTag(this);

            if (requestQueue == null)
                requestQueue = volleyManager.getRequestQueue();

            // 60000 = 1 min, 3 reintentos
            request.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    3,
                    1.0f));

            // Mostramos el progreso
            showProgress();

            requestQueue.add(request);
        }
    }

    /**
     * Only turns off the window indicator and logs the message; the user sees nothing unless the
     * caller shows its own message.
     */
    public void showConnectionError(String mensaje) {

        setProgressBarIndeterminateVisibility(false);
        ComuniappApi.logDebug("onConnectionFailed: " + mensaje);
    }

    /**
     * No count of pending requests is kept, so the first request to finish turns the indicator off
     * for all of them.
     */
    public void hideProgress() {

        setProgressBarIndeterminateVisibility(false);
    }

    public void showProgress() {

        setProgressBarIndeterminateVisibility(true);
    }
}
