/*
 * Shows the matchday points of every user in a fantasy football community. A background
 * PointsLoadTask fills the shared static users list, either from a JSON API when leagueType is 1
 * or by scraping HTML pages otherwise. It then computes scored players, aligned players and
 * matchday totals for each user. onPostExecute draws the current user's lineup on a pitch of
 * sixteen slot buttons and refreshes the standings list, whose order the matchday tab can re-sort
 * by round or total points. Fragments, static helpers and the task all share state through static
 * fields. The slot buttons built in findButtons must exist before showTeamSummary runs.
 */
package com.zalnolix.comuniapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps most of its state in static fields so that the static nested fragments and
 * static helpers can reach it without holding a reference to the activity instance.
 */
public class PuntosNew extends AppCompatActivity {

    /**
     * Credentials, league and community identifiers are copied from the launching intent in
     * onCreate. loadLiveStandings may overwrite token, userId and communityId with the values the
     * API returns.
     */
    static String user;
    static String pass;
    static String userId;
    static String token;
    static String league;
    static String communityId;
    static String liveMatchdayId;
    /**
     * Selects the loading path in PointsLoadTask: 1 uses the JSON API methods, any other value
     * uses the HTML scraping methods.
     */
    static int leagueType;
    /**
     * Set to the activity itself in onCreate. The static fragment and slot code use it for
     * inflating slot buttons, showing toasts and reading resources.
     */
    static Context appContext;
    static ComuniappApi session;
    Context context;
    /**
     * HTML text of the last played matchday, filled by loadDefinitivePoints and scanned afterwards
     * to count official results.
     */
    String lastMatchdayName = "";
    String matchdayInfo = "";
    /**
     * Index in users of the logged-in user, found by loadUsers by comparing each scraped pid with
     * userId.
     */
    int userIndex;
    ProgressDialog progressDialog;

    /**
     * Sixteen pitch slots: four forwards, six midfielders, five defenders and one goalkeeper. They
     * are created by findButtons and filled by showTeamSummary through their jugador_linea text.
     */
    private static LinearLayoutButton forwardSlot1;
    private static LinearLayoutButton forwardSlot2;
    private static LinearLayoutButton forwardSlot3;
    private static LinearLayoutButton forwardSlot4;
    private static LinearLayoutButton midfieldSlot1;
    private static LinearLayoutButton midfieldSlot2;
    private static LinearLayoutButton midfieldSlot3;
    private static LinearLayoutButton midfieldSlot4;
    private static LinearLayoutButton midfieldSlot5;
    private static LinearLayoutButton midfieldSlot6;
    private static LinearLayoutButton defenseSlot1;
    private static LinearLayoutButton defenseSlot2;
    private static LinearLayoutButton defenseSlot3;
    private static LinearLayoutButton defenseSlot4;
    private static LinearLayoutButton defenseSlot5;
    private static LinearLayoutButton goalkeeperSlot;
    /**
     * Best-XI players parsed on the initial API load. loadLiveLineups locks each starter whose
     * name matches an entry here and counts it as aligned.
     */
    ArrayList<Player> lineupPlayers = new ArrayList<Player>();
    /**
     * Users in the order they were loaded. Each user owns its starters and bench players, and
     * indexes into this list, such as currentUserIndex, stay valid across sorting.
     */
    public static ArrayList<UsuarioClasificacion> users;
    /**
     * Holds the same user objects as users in display order. It backs the RankingAdapter and is
     * rebuilt by applySort and by PointsLoadTask.onPostExecute.
     */
    public static ArrayList<UsuarioClasificacion> sortedUsers;
    FloatingActionButton floatingButton;
    /**
     * Panels and views inside the lineup fragment's layout. They are assigned when that fragment's
     * view is inflated.
     */
    static LinearLayout pointsPanel;
    static LinearLayout infoPanel;
    static LinearLayout summaryPanel;
    static Toolbar toolbar;
    static ViewPager viewPager;

    PuntosPagerAdapter pagerAdapter;

    /**
     * Squad tab showing currentPlayers, the bench players of the selected user, through a
     * PlayerListAdapter.
     */
    public static class SquadFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // The inflated view is kept in a static field so static code can reach it after the
            // fragment returns.
            squadView = layoutInflater.inflate(R.layout.fragment_puntos_plantilla, viewGroup, false);

            // Ajustamos el color del separador
            LinearLayout separador = squadView.findViewById(R.id.separador_lista);
            // playerCountText, pointsSumText and playersRecycler are shared static fields, so
            // whichever fragment inflates last owns them. updateSummaryTexts writes to that owner.
            separador.setBackgroundColor(getContext().getResources().getColor(R.color.separador_puntos));

            // Obtenemos referencia a todas las vistas
            Spinner spinner = squadView.findViewById(R.id.spinner_usuarios);
            playerCountText = squadView.findViewById(R.id.texto_numero_jugadores);
            pointsSumText = squadView.findViewById(R.id.texto_suma_puntos);
            playersRecycler = squadView.findViewById(R.id.listview_resumen);

            // Ocultamos el spinner para cambiar de usuario
            spinner.setVisibility(View.GONE);

            // Cargamos la lista de jugadores
            playersAdapter = new PlayerListAdapter(getContext(), currentPlayers, league);
            // The adapter wraps the shared currentPlayers list, so loadCurrentPlayers refilling
            // that list changes what this view shows once the adapter is notified.
            playersRecycler.setAdapter(playersAdapter);
            playersRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            return squadView;
        }
    }

    /**
     * Matchday tab: the standings list of sortedUsers, with two buttons that re-sort it by
     * matchday points or by total points.
     */
    public static class MatchdayFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            matchdayView = layoutInflater.inflate(R.layout.fragment_puntos_jornada, viewGroup, false);

            LinearLayout linearLayout = matchdayView.findViewById(R.id.layout_ordenar);
            linearLayout.setVisibility(View.VISIBLE);
            Button buttonRefresh = matchdayView.findViewById(R.id.button_actualizar);
            buttonRefresh.setVisibility(View.GONE);
            Button buttonSortRound = matchdayView.findViewById(R.id.button_orden_jornada);
            Button buttonSortTotal = matchdayView.findViewById(R.id.button_orden_total);
            // Every new view resets both direction flags to false. The first click on either
            // button then sets its own flag to true.
            sortPending = true;
            ascendingRoundSort = false;
            ascendingTotalSort = false;

            // Each click flips the round flag and clears the total flag. With the flag true,
            // applySort puts the highest matchday points first, and the next click puts the lowest
            // first.
            buttonSortRound.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        sortPending = false;
                        if (ascendingRoundSort) {
                            ascendingRoundSort = false;
                            ascendingTotalSort = false;
                        } else {
                            ascendingRoundSort = true;
                            ascendingTotalSort = false;
                        }
                        // applySort rebuilds sortedUsers in place, and notifyDataSetChanged is
                        // needed because the adapter reads that same list.
                        applySort(sortKeyRound, ascendingRoundSort);
                        rankingAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.d("Error encontrado", "reordenar usuarios - El error es: " + e.toString());
                    }
                }
            });
            // Works like the round button but orders by total points through getPoints. Clearing
            // the round flag means the next round click starts again with highest first.
            buttonSortTotal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        sortPending = false;
                        if (ascendingTotalSort) {
                            ascendingTotalSort = false;
                            ascendingRoundSort = false;
                        } else {
                            ascendingTotalSort = true;
                            ascendingRoundSort = false;
                        }
                        applySort(sortKeyTotal, ascendingTotalSort);
                        rankingAdapter.notifyDataSetChanged();
                        ComuniappApi.logDebug("TOTAL_DESCENDENTE: " + ascendingTotalSort);
                    } catch (Exception e) {
                        Log.d("Error encontrado", "reordenar usuarios - El error es: " + e.toString());
                    }
                }
            });
            standingsRecycler = matchdayView.findViewById(R.id.listview_resumen);
            // The adapter is built over sortedUsers, which is only reordered or refilled and never
            // replaced, so later sorts and reloads reach it through notifyDataSetChanged.
            rankingAdapter = new RankingAdapter(appContext, Clasificacion.tipoClasificacion, sortedUsers, userId, user, null, league, null, null);
            standingsRecycler.setAdapter(rankingAdapter);
            RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
            standingsRecycler.setLayoutManager(linearLayoutManager);
            return matchdayView;
        }
    }

    /**
     * Lineup tab: the pitch with its slot buttons, the floating info panel and a player list that
     * shares the static list fields with the squad tab.
     */
    public static class LineupFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            lineupView = layoutInflater.inflate(R.layout.fragment_puntos_alineacion, viewGroup, false);

            // The panel and list setup sits in its own try block, so a failure there still lets
            // findButtons below build the slot wrappers that showTeamSummary and renderSlots
            // depend on.
            try {
                //Panel flotante info alineación
                infoPanel = lineupView.findViewById(R.id.panel_info_flotante);
                playerCountText = lineupView.findViewById(R.id.texto_numero_jugadores);
                pointsSumText = lineupView.findViewById(R.id.texto_suma_puntos);
                playersRecycler = lineupView.findViewById(R.id.listview_resumen);
                Button buttonCerrarPanelInfo = lineupView.findViewById(R.id.boton_cerrar_flotante);
                // Closing only hides the floating panel, and nothing in this class shows it again.
                buttonCerrarPanelInfo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        infoPanel.setVisibility(View.GONE);
                    }
                });
                //Cargamos la lista de jugadores
                playersAdapter = new PlayerListAdapter(getContext(), currentPlayers, league);
                playersRecycler.setAdapter(playersAdapter);
                playersRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error encontrado", "Error en cambiar fondo alineacion: " + e.toString());
            }

            //Buscamos los botones de la alineación
            findButtons(lineupView);
            return lineupView;
        }
    }

    /**
     * Redraws the pitch when the orientation changes, because renderSlot chooses a vertical or
     * horizontal arrangement for each slot from the current orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Volvemos a pintar la alineación con la nueva orientación
        if (dataLoaded) {
            // Guarded by dataLoaded, which showTeamSummary sets, so slots are only redrawn after
            // players have been assigned to them.
            renderSlots(users.get(currentUserIndex).getPlayers());
        }
        rankingAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the toolbar, pager and tabs, reads the session from the intent extras, then starts
     * the first PointsLoadTask in initial mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntos_new);
        toolbar = findViewById(R.id.toolbar3);
        toolbar.setTitle(R.string.title_activity_puntos);
        // The toolbar is static so onPageSelected and selectUser can change its scroll flags and
        // title.
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setElevation(0);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // Desactivamos los scroll flags de la toolbar
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Scroll flags 0 keep the toolbar fixed while the lineup tab, the first page, is shown.
        // onPageSelected sets the flags again on each tab change.
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);

        // Gestionamos el banner
        General.manageBanner(this);

        // Fresh lists are created here, which replaces any static lists left over from an earlier
        // instance of the activity.
        users = new ArrayList<UsuarioClasificacion>();
        sortedUsers = new ArrayList<UsuarioClasificacion>();

        // Preparamos el pageadapter que alojará las subvistas
        pagerAdapter = new PuntosPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.puntos_pager);
        viewPager.setAdapter(pagerAdapter);
        // Each tab switch updates the toolbar scroll flags and, on the lineup tab, redraws the
        // current user's summary.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No necesitamos capturar ningún evento del scroll gestionado por el pagerAdapter
            }

            @Override
            public void onPageSelected(int position) {
                // These are the toolbar's own layout params. The flags set below only take effect
                // through the setLayoutParams call at the end.
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                if (position == 0) {
                    // Alineación
                    // Desactivamos los scroll flags
                    params.setScrollFlags(0);
                    if (dataLoaded) {
                        // Redrawn on every return to the lineup tab, since selectUser or a reload
                        // may have changed the current user or their points while another tab was
                        // visible.
                        showTeamSummary(users.get(currentUserIndex).getPlayers());
                    }
                } else if (position == 2) {
                    // Plantilla
                    try {
                        // Scrolls the shared player list back to the top. Failures are only logged
                        // because playersRecycler may belong to another fragment or have no layout
                        // manager yet.
                        playersRecycler.getLayoutManager().scrollToPosition(0);
                    } catch (Exception ex) {
                        ComuniappApi.logDebug("Error en 'PuntosNew.onPageSelected: " + ex.toString());
                    }

                    // Non-lineup tabs restore a non-zero scroll flag set so the toolbar can move
                    // with the list content.
                    params.setScrollFlags(21);
                } else {
                    params.setScrollFlags(21);
                }
                toolbar.setLayoutParams(params);
                // Ajustamos el padding bajo el banner de anuncios de ser necesario
                Plantilla.managePubliHorizontal(viewPager, appContext);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No necesitamos capturar ningún evento del scroll gestionado por el pagerAdapter
            }
        });

        //Creamos el tablayout asociado al viewpager
        TabLayout tabLayout = findViewById(R.id.puntos_tabs);
        // The tabs take their labels from PuntosPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // Preparamos el floatingButton
        floatingButton = findViewById(R.id.fab1);
        // The floating action button exists in the layout but is hidden on this screen.
        floatingButton.hide();

        // Obtenemos algunas variables por intent
        Bundle bundle = getIntent().getExtras();
        // Without extras, the static credential fields keep whatever values they already held.
        if(bundle != null) {
            user = bundle.getString("User");
            pass = bundle.getString("Pass");
            league = bundle.getString("Liga");
            userId = bundle.getString("ID");
            // leagueType is derived from the league name and decides which loading path
            // PointsLoadTask follows.
            leagueType = UiHelper.getLeagueType(league);
            communityId = bundle.getString("IDcomunidad");
            token = bundle.getString("TOKEN");
        }

        // context must be assigned before PointsLoadTask is executed, because onPreExecute builds
        // the progress dialog from it.
        context = this;
        appContext = this;

        Panel.initImageLoader(this);

        // The title shows the logged-in user name until selectUser replaces it with the selected
        // user's name.
        toolbar.setTitle(context.getResources().getString(R.string.title_activity_puntos) + " de " + user);
        session = ComuniappApi.getInstance();

        //Obtener datos jugadores activity
        loadMode = LOAD_MODE_INITIAL;
        // loadMode must be set before execute, because doInBackground reads it to choose between a
        // first load and a refresh.
        new PointsLoadTask().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_puntos, menu);
        return true;
    }

    /**
     * Home closes the activity. The refresh item starts a new task in reload mode, which reuses
     * the users already loaded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_item_actualizar) {
            // Actualizar puntos
            loadMode = LOAD_MODE_RELOAD;
            // In reload mode the task skips fetching users and the best XI, and subtracts the
            // previous matchday points from the totals before adding them again.
            new PointsLoadTask().execute();
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The status bar is made transparent, so the content view is padded below by the insets
        // listener.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Ajustamos el padding a las barras del sistema
        final View content = findViewById(android.R.id.content);
        if (content != null) {
            // The listener is attached to the root content view, so every inset change re-pads it.
            ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> applyWindowInsets(v, insets));
        }
    }
    /**
     * Pads the target view by the system bar insets on all four sides and returns the same insets
     * object without consuming it.
     */
    private static WindowInsetsCompat applyWindowInsets(View target, WindowInsetsCompat insets) {
        final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        target.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }

    /* ------- Definimos el tipo adapter personalizado para las Vistas con pestañas ------- */

    public class PuntosPagerAdapter extends FragmentPagerAdapter {

        /**
         * Builds the tab fragments. Each one is created with an empty arguments bundle and reads
         * everything it needs from the activity's static fields.
         */
        public PuntosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 gives the lineup fragment, 1 the matchday standings, and any other position
         * the squad fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle args;
            if (position == 0) {
                //Presentar Alineación
                fragment = new LineupFragment();
                args = new Bundle();
                fragment.setArguments(args);
            } else if (position == 1) {
                //Presentar Jornada (clasificación)
                fragment = new MatchdayFragment();
                args = new Bundle();
                fragment.setArguments(args);
            } else {
                //Plantilla
                fragment = new SquadFragment();
                args = new Bundle();
                fragment.setArguments(args);
            }
            return fragment;
        }

        /**
         * The pager exposes two pages, lineup and matchday, so positions passed to getItem and
         * getPageTitle are 0 and 1.
         */
        @Override
        public int getCount() {
            // Tenemos 2 vistas con pestañas
            return 2;
        }

        /**
         * Fixed Spanish tab labels for positions 0 to 2, and null for any other position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Locale.getDefault();
            switch (position) {
                case 0:
                    return "ALINEACI\u00d3N";
                case 1:
                    return "JORNADA";
                case 2:
                    return "PLANTILLA";
            }
            return null;
        }
    }

    /**
     * Derives roundInProgress for the scraping path from three values set earlier: matchesInPlay
     * and matchesScheduled from loadProvisionalPoints, and officialPointsCount from
     * loadDefinitivePoints.
     */
    private void updateRoundState() {

        ComuniappApi.logDebug("Estado jornada " + matchdayName
                + ": \n - PARTIDOS_EN_JUEGO: " + matchesInPlay
                + "\n - PARTIDOS_PUNTOS_DEF: " + officialPointsCount
                + "\n - PARTIDOS_HORARIO: " + matchesScheduled);

        // The first branch also resets every user's counters and marks all starters and bench
        // players as unrated ("?") and unlocked. It only applies when matches are in play and the
        // official count equals 10.
        if ((matchesInPlay == true) && (officialPointsCount == 10)) {
            // Jornada empieza
            roundInProgress = true;
            ComuniappApi.logDebug("Arranca nueva jornada -> reset datos definitivos");
            // Reseteamos puntos definitivos
            for (int i = 0; i < users.size(); i++) {
                users.get(i).setAlignedPlayers("0");
                users.get(i).setScoredPlayers("0");
                users.get(i).setMatchdayPoints("0");
                for (int j = 0; j < users.get(i).getPlayers().size(); j++) {
                    users.get(i).getPlayers().get(j).setRatingLabel("?");
                    users.get(i).getPlayers().get(j).setLocked(false);
                }
                for (int j = 0; j < users.get(i).getBenchPlayers().size(); j++) {
                    users.get(i).getBenchPlayers().get(j).setRatingLabel("?");
                    users.get(i).getBenchPlayers().get(j).setLocked(false);
                }
            }
        } else if ((matchesInPlay == true) && (officialPointsCount == 9)) {
            // Ultimo partido de la jornada
            ComuniappApi.logDebug("Ultimo partido de la jornada");
            roundInProgress = true;
        } else if (officialPointsCount < 10) {
            // Jornada en marcha
            ComuniappApi.logDebug("Jornada en marcha");
            // Catches every count below 10 that the branches above did not, whatever the other
            // values. The branches below are therefore only reached with a count of 10 or more.
            roundInProgress = true;
        } else if ((matchesInPlay == false) && (officialPointsCount == 10) && (matchesScheduled == 10)) {
            // Jornada aún no empezada
            ComuniappApi.logDebug("Jornada por empezar");
            // With no match in play and a count of 10, matchesScheduled decides the outcome: 10
            // means not started and 0 means finished. Any other combination falls through to the
            // final branch, and all three leave the round marked as not in progress.
            roundInProgress = false;
        } else if ((matchesInPlay == false) && (officialPointsCount == 10) && (matchesScheduled == 0)) {
            // Jornada finalizada
            ComuniappApi.logDebug("Jornada finalizada");
            roundInProgress = false;
        } else {
            // Estado no definido
            ComuniappApi.logDebug("Estado jornada diferente!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            roundInProgress = false;
        }
    }

    /**
     * Recomputes each user's scored players, aligned players and matchday points from their
     * starters. When roundInProgress is set, it also adds the matchday points to the user's total
     * points.
     */
    public static void computeTotals(ArrayList<UsuarioClasificacion> users) {
        for (int i = 0; i < users.size(); i++) {
            int jugadores_puntuados = 0;
            int jugadores_alineados = 0;
            int puntos_totales = 0;
            // For example, with labels "6", "?" and "" and value notes "", "3" and "-", the first
            // player adds 6 definitive points and the second adds 3 provisional points. The third
            // adds nothing, so the result is 9 points from 2 scored players.
            for (int j = 0; j < users.get(i).getPlayers().size(); j++) {
                String puntosDefinitivos = users.get(i).getPlayers().get(j).getRatingLabel();
                String puntosProvisionales = users.get(i).getPlayers().get(j).getValueNote();
                boolean alineado = users.get(i).getPlayers().get(j).getLocked();
                // Usamos los puntos definitivos y, si no los hay, los provisionales
                if (!puntosDefinitivos.equals("?") && !puntosDefinitivos.equals("")) {
                    // A definitive rating takes priority. The provisional value note is only used
                    // when the rating is "?" or empty.
                    puntos_totales += UiHelper.toInt(puntosDefinitivos);
                    jugadores_puntuados++;
                } else if (!puntosProvisionales.equals("-") && !puntosProvisionales.equals("")) {
                    puntos_totales += UiHelper.toInt(puntosProvisionales);
                    jugadores_puntuados++;
                }
                // The aligned count includes locked players whether or not they have scored.
                if (alineado) {
                    jugadores_alineados++;
                }
            }
            users.get(i).setScoredPlayers("" + jugadores_puntuados);
            users.get(i).setAlignedPlayers("" + jugadores_alineados);
            users.get(i).setMatchdayPoints("" + puntos_totales);
            // Adding the matchday points to the total is not idempotent. PointsLoadTask subtracts
            // them again before a reload, otherwise a refresh would count the same round twice.
            if (roundInProgress) {
                int puntosGenerales = UiHelper.toInt(users.get(i).getPoints());
                int puntosJornada = UiHelper.toInt(users.get(i).getMatchdayPoints());
                ComuniappApi.logDebug(users.get(i).getName() + ": Sumamos a los puntos totales los de la jornada ("
                        + puntosGenerales + "+" + puntosJornada + ")");
                // For example, a total of 100 with 12 matchday points becomes 112.
                users.get(i).setPoints("" + (puntosGenerales + puntosJornada));
            }
        }
    }

    /**
     * Scraping path: downloads the last played matchday's page into lastMatchdayName, lets
     * Clasificacion parse it into users, and counts official results in it for updateRoundState.
     */
    private void loadDefinitivePoints() {
        // Obtenemos puntos definitivos y jugadores
        try {
            // Only the Comuniazo and Club Comunio league kinds download a page. For any other
            // league lastMatchdayName stays at its previous value, which is "" on a fresh
            // activity.
            if (UiHelper.isComuniazoLeague(league)) {
                // Obtenemos los resultados de la ultima jornada jugada
                lastMatchdayName = Clasificacion.getPuntosComuniazo(league, "Sin Jornada");
                // Comprobamos si es una jornada de liguilla o eliminatoria y asignamos el número correspondiente
                String temp = Puntos.parseComuniazoMatchday(lastMatchdayName);
                // In the Comuniazo case, knockout round names are turned into matchday numbers
                // through mapKnockoutRound before parsing.
                matchdayInfo = mapKnockoutRound(league, temp);
            } else if (UiHelper.isClubComunio(league)) {
                lastMatchdayName = Puntos.downloadPoints(user, pass, league, null);
            }
            // Invocamos función para parsear los puntos
            Clasificacion.cargarPuntosLive(context, users, user, pass, league, userId,
                    communityId, lastMatchdayName, matchdayInfo, leagueType);

            // Calculamos los puntos definitivos para saber si hemos finalizado la jornada
            officialPointsCount = lastMatchdayName.split("class=\"box box-match\"", -1).length - 1;
            // Splitting with limit -1 keeps trailing empty pieces, so length minus one equals the
            // number of occurrences. For example, "aXbX" split on "X" gives ["a", "b", ""], which
            // means 2 occurrences.
            if (officialPointsCount > 0) {
                // When at least one match box exists and the page contains the official-points
                // marker, the count is taken from the occurrences of "Puntos oficiales" instead of
                // from the match boxes.
                if (lastMatchdayName.contains("Puntos oficiales<")) {
                    officialPointsCount = lastMatchdayName.split("Puntos oficiales", -1).length - 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en get Puntos_definitivos: " + e.toString());
        }

    }

    /**
     * Scraping path: reads the current matchday's fixture list, records each match's state in the
     * static counters, and copies provisional points of matches being played into the users'
     * starters by exact name match. The parameter is not read.
     */
    private void loadProvisionalPoints(String matchdayNameProvisional) {
        try {
            ArrayList<String> provisionales_Nombres = new ArrayList<String>();
            ArrayList<String> provisionales_Puntos = new ArrayList<String>();
            // Everything below works on this one downloaded page. Any exception outside the inner
            // try is logged, and the counters keep whatever values they had reached.
            String webPage = ComuniappApi.downloadPage("https://www.comuniazo.com/laliga", "gzip");
            try {
                int lastMatchOfTheWeek = webPage.length();
                // Counts the ">Jornada " headings on the page with the same split-with-limit -1
                // trick.
                int numeroJornadas = webPage.split(">Jornada ", -1).length - 1;
                // Con tres jornadas en la página nos saltamos la primera
                int startIndex = numeroJornadas == 3 ? webPage.indexOf(">Jornada ", 0) + 1 : 0;
                // ">Jornada " is 9 characters long, so adding 9 points just past the heading text.
                // When the page holds three headings, the search starts one character after the
                // first heading, so the second one is used.
                int startIndexJornada = webPage.indexOf(">Jornada ", startIndex) + 9;
                // The matchday name runs from there up to the next closing tag.
                matchdayName = webPage.substring(startIndexJornada, webPage.indexOf("</", startIndexJornada));
                // With three headings, the section is cut just past the next heading after the
                // chosen one. Otherwise it runs to the end of the page.
                if (numeroJornadas == 3) {
                    lastMatchOfTheWeek = webPage.indexOf(">Jornada ", startIndexJornada) + 9;
                }
                webPage = webPage.substring(startIndexJornada, lastMatchOfTheWeek);
            } catch (Exception e) {
                Log.d("Error encontrado", "Error obteniendo Jornada: " + e.toString());
                // If parsing the heading fails, webPage keeps any value it already had, possibly
                // the whole page, and the match loop below still runs over it.
                matchdayName = "0";
            }
            // The counters are reset on every call, so they only describe the page just read.
            matchesScheduled = 0;
            totalMatches = 0;
            matchesInPlay = false;

            // Analizamos cada uno de los partidos
            int numeroPartidos = webPage.split("class=\"btn match", -1).length - 1;
            int endIndex = webPage.indexOf("class=\"btn match");
            // endIndex moves forward through the page on each pass, so each match link is found
            // after the previous one.
            for (int i = 0; i < numeroPartidos; ++i) {
                // `" href=` is 7 characters long, and the extra 1 skips the quote that opens the
                // link value.
                int startIndexEnlace = webPage.indexOf("\" href=", endIndex) + 7 + 1;
                endIndex = webPage.indexOf("\">", startIndexEnlace);
                String enlace = webPage.substring(startIndexEnlace, endIndex);
                // Match states are only read for these two league names. For others, links are
                // found but no counters change and no provisional points are fetched.
                if ((league.equals("Liga BBVA")) || (league.equals("LaLiga Beta"))) {
                    // `class="score ` is 13 characters long, so the state text starts right after
                    // it and runs to the closing `">`.
                    int startIndexEstado = webPage.indexOf("class=\"score ", endIndex) + 13;
                    String estado = webPage.substring(startIndexEstado, webPage.indexOf("\">", startIndexEstado));
                    // Postponed matches are not counted at all. Of the rest, fixtures add to
                    // matchesScheduled, and playing matches set matchesInPlay and have their
                    // player points fetched.
                    if (!estado.contains("postponed")) {
                        totalMatches++;
                        if (estado.contains("fixture")) {
                            // Partido por empezar
                            matchesScheduled++;
                        } else if (estado.contains("playing")) {
                            //Partido en juego
                            matchesInPlay = true;
                            // Analizar puntos provisionales
                            fetchProvisionalPoints(enlace, provisionales_Nombres, provisionales_Puntos);
                        }
                    }
                }
            }
            //------------ASOCIAR JUGADORES A PROVISIONALES-------------//
            if (provisionales_Nombres.size() > 0) {
                // Every starter of every user is compared with every provisional name. If a name
                // appears twice, the later entry wins because the loop does not stop at the first
                // match.
                for (int i = 0; i < users.size(); i++) {
                    for (int j = 0; j < users.get(i).getPlayers().size(); j++) {
                        Player player = users.get(i).getPlayers().get(j);
                        String finalPlayerId = player.getPlayerName();
                        for (int k = 0; k < provisionales_Nombres.size(); k++) {
                            if (finalPlayerId.equals(provisionales_Nombres.get(k))) {
                                String prevTemp = player.getValueNote();
                                String newTemp = provisionales_Puntos.get(k);
                                ComuniappApi.logDebug("Asignamos provisionales Comuniazo Puntos -> " + player.getPlayerName() + ": " + newTemp + " ------> Previo: " + prevTemp);
                                // An empty scraped value leaves the player's previous value note
                                // in place.
                                if (!newTemp.equals("")) {
                                    player.setValueNote(newTemp);
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.d("Error encontrado", "Error get Puntos_provisionales: " + e.toString());
        }
    }

    /**
     * Scrapes one match page into the parallel lists names and points: the name at index k goes
     * with the points at index k. On an exception it stops, keeping the entries already added.
     */
    private void fetchProvisionalPoints(String matchUrl, ArrayList<String> names, ArrayList<String> points) {
        try {
            ComuniappApi.logDebug("Buscamos provisionales de " + matchUrl);
            String webPage = ComuniappApi.downloadPage(matchUrl, "gzip");
            // Descartamos la convocatoria
            if (webPage.contains("<h2>Convocatoria")) {
                // Everything from the squad-list heading onward is dropped, so only the players in
                // the match report are counted and read.
                webPage = webPage.substring(0, webPage.indexOf("<h2>Convocatoria"));
            }
            int jugadoresActuales = 0;
            int startIndexProvisionales = 0;
            // En las plantillas de comuniazo buscamos el numero de enlaces con la ruta a la ficha y obtenemos el nombre de los jugadores
            String playerLinkPrefix = "<a href=\"https://www.comuniazo.com/comunio/jugadores/";
            // One player is read for each profile link counted here.
            int numeroJugadores = webPage.split(playerLinkPrefix, -1).length - 1;
            while (jugadoresActuales < numeroJugadores) {
                // startIndexProvisionales moves forward each pass, because each search starts from
                // the previous name, so successive passes read successive players.
                startIndexProvisionales = webPage.indexOf("href=\"https://www.comuniazo.com/comunio/jugadores", startIndexProvisionales);
                // "<strong>" is 8 characters long, so the name starts right after it and runs to
                // the next tag.
                startIndexProvisionales = webPage.indexOf("<strong>", startIndexProvisionales) + 8;
                int endIndexProvisionales = webPage.indexOf("<", startIndexProvisionales);
                String provisionales_nombre = webPage.substring(startIndexProvisionales, endIndexProvisionales);
                ComuniappApi.logDebug("Encontramos provisionales de " + provisionales_nombre);
                // Extraemos la puntuación
                String provisionalesPuntos;
                // The points are the text of the first element after the name whose class begins
                // with "pt".
                int startIndexPuntos = webPage.indexOf("class=\"pt", endIndexProvisionales);
                startIndexPuntos = webPage.indexOf(">", startIndexPuntos) + 1;
                provisionalesPuntos = webPage.substring(startIndexPuntos, webPage.indexOf("<", startIndexPuntos));
                //Añadimos parametros al array
                names.add(provisionales_nombre);
                points.add(provisionalesPuntos);
                jugadoresActuales++;
            }
        } catch (Exception e) {
            Log.d("Error encontrado", "Error get ProvisionalesPartido: " + e.toString());
        }
    }

    /**
     * Scraping path, initial load only: logs in, finds the user's team id, scrapes the team page
     * into new UsuarioClasificacion entries, and mirrors them into sortedUsers.
     */
    private void loadUsers() {
        try {
            //Iniciar sesion
            session.login(user, pass, league);
            //Obtención del ID de nuestro equipo
            String texto_json = Mercado.fetchPlayerInfo(userId, league);
            // The team id is extracted from the player-info response for userId and appended to
            // the teamInfo URL.
            String teamId = Jugadores.extractTeamId(texto_json);

            //obtenemos el html de la visualización de los usuarios
            String prefijo_jugadores_comunio = ComuniappApi.buildWebUrl("teamInfo", league);
            String textejugadores = ComuniappApi.fetchPage(prefijo_jugadores_comunio + teamId, user, pass, league);
            //Extraemos nombres, puntos
            int numero_usuarios;

            String pids, team, user_names, user_points;
            int i = 0;
            int inicio;
            int indexRequest = 0;

            // The marker count is halved, so every two occurrences of "playerInfo" are taken as
            // one user row.
            numero_usuarios = textejugadores.split("playerInfo", -1).length - 1;
            numero_usuarios = numero_usuarios / 2;
            while (i < numero_usuarios) {
                i++;
                //User ID
                inicio = textejugadores.indexOf("href=\"playerInfo.phtml?pid=", indexRequest) + 27;
                int fin = textejugadores.indexOf("\" ", inicio);
                pids = textejugadores.substring(inicio, fin);
                //Team
                inicio = textejugadores.indexOf(")\">", fin) + 3;
                fin = textejugadores.indexOf("</", inicio);
                team = textejugadores.substring(inicio, fin);
                //User Name
                inicio = textejugadores.indexOf("\">", fin) + 2;
                fin = textejugadores.indexOf("</", inicio);
                user_names = textejugadores.substring(inicio, fin);
                //User Points
                inicio = textejugadores.indexOf("\">", fin) + 2;
                fin = textejugadores.indexOf("</", inicio);
                user_points = textejugadores.substring(inicio, fin);
                // The next row is searched after this row's points.
                indexRequest = fin;
                // Buscamos nuestro usuario (comparando con nuestra ID)
                if (pids.equals(userId)) {
                    // userIndex is recorded before the add, so it equals the position the new
                    // entry will take.
                    userIndex = users.size();
                    currentUserIndex = userIndex;
                }
                //Creamos el objeto users
                users.add(new UsuarioClasificacion(team, pids, user_points, "", user_names, i));
            }

            //Añadimos las referencias de los usuarios al array ordenable (inicialmente sin orden)
            for (i = 0; i < users.size(); i++) {
                // The same objects go into sortedUsers, in load order, so changes made through
                // either list affect the same users.
                sortedUsers.add(users.get(i));
            }

            ComuniappApi.logDebug("Obtenemos usuarios PuntosNew");

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en get Users: " + e.toString());
        }

    }

    /**
     * Asks the API for the community's matchdays and returns the id of the first one flagged
     * finished, in array order. It returns "" when none is finished or the response cannot be
     * parsed.
     */
    private static String findFinishedMatchdayId(String user, String pass, String league, String userId, String communityId, String token) {
        String response_pointsData = Partidos.fetchMatchdays(user, pass, league, communityId, userId, token);
        try {
            JSONArray jPointsData = new JSONArray(response_pointsData);
            for (int i = 0; i < jPointsData.length(); i++) {
                JSONObject matchday = jPointsData.getJSONObject(i);
                String matchdayId = matchday.getString("id");
                String matchdayKey = matchday.getString("matchdayKey");
                boolean finished = matchday.getBoolean("finished");
                if (finished) {
                    //Jornada finalizada
                    ComuniappApi.logDebug("get_ID_jornada - Jornada finalizada: " + matchdayKey);
                    return matchdayId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error encontrado", "get_ID_jornada newDesign: " + e.toString());
        }
        return "";
    }

    /**
     * API path, initial load only: refreshes the token, stores the user and community ids returned
     * by the API in the static fields, and fills users from the live standings if it is still
     * empty.
     */
    public static void loadLiveStandings(ArrayList<UsuarioClasificacion> users, String user, String pass, String league, String userId, String communityId, String token) {
        ComuniappApi.logDebug("PuntosNew - get_clasif_live");
        try {
            String api_clasificacion = ComuniappApi.buildApiUrl("general", league, null, null, -1, -1);
            // fetchAuthorizedPage returns the body in slot 0 and the token in effect after the
            // request in slot 1.
            String[] results = ComuniappApi.fetchAuthorizedPage(api_clasificacion, user, pass, league, token, true);
            String response_general = results[0];
            String token_tras_respuesta = results[1];
            // The new token is stored both in the static field and in the local parameter, so the
            // standings request below already uses it.
            if (!token_tras_respuesta.equals(token)) {
                token = PuntosNew.token = token_tras_respuesta;
                ComuniappApi.logDebug("Reasignamos TOKEN");
            }
            ComuniappApi.logDebug("api.comunio: " + response_general);

            JSONObject jLive_comunio = JsonFetcher.parseJsonObject(response_general);
            try {
                JSONObject jUser = jLive_comunio.getJSONObject("user");
                // The API's ids overwrite the static fields. The standings URL below reads these
                // static fields rather than the parameters.
                PuntosNew.userId = jUser.getString("id");
                JSONObject jCommunity = jLive_comunio.getJSONObject("community");
                PuntosNew.communityId = jCommunity.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error encontrado", "obtener IDcomunidad: " + e.toString());
            }

            // Standings are only requested when users is empty, so calling this again never
            // duplicates entries.
            if (users.size() == 0) {
                // No tengo todavía la clasificación. La obtengo
                ComuniappApi.logDebug("#get_clasif_live: No tengo usuarios todavía, obtenemos");
                String prefijo_clasif = ComuniappApi.buildApiUrl("clasif_live", league, PuntosNew.communityId, PuntosNew.userId, -1, -1);

                response_general = ComuniappApi.fetchAuthorizedPage(prefijo_clasif, user, pass, league, token, true)[0];
                ComuniappApi.logDebug("texto_live: " + response_general);
                Clasificacion.parseClasificacionNueva(response_general, 0, users);
            } else {
                // Ya tenemos clasificación. No vuelvo a pedirla
                ComuniappApi.logDebug("#get_clasif_live: Ya tengo usuarios, omitimos");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en get_clasif_live: " + e.toString());
        }
    }

    /**
     * API path: reads the current matchday into the static fields matchdayName, roundInProgress,
     * totalMatches, matchesInPlay and matchesScheduled. These values are only logged here.
     */
    public static void loadCurrentMatchday(String user, String pass, String league, String userId, String communityId, String token) {
        int i;

        //Obtenemos los partidos de la jornada actual
        String api_partidos_jornada = ComuniappApi.buildApiUrl("current_matchday", league, communityId, userId, -1, -1);
        String[] results = ComuniappApi.fetchAuthorizedPage(api_partidos_jornada, user, pass, league, token, true);
        String response_pointsData = results[0];

        ComuniappApi.logDebug("current_matchday: " + response_pointsData);

        try {
            // If a key is missing, the fields assigned before it keep their new values and the
            // rest keep the values of the previous call.
            JSONObject jPointsData = JsonFetcher.parseJsonObject(response_pointsData);
            try {
                matchdayName = jPointsData.getString("matchdayKey");
                String matchdayId = jPointsData.getString("id");
                String started = jPointsData.getString("started");
                boolean has_started = Boolean.parseBoolean(started);
                String finished = jPointsData.getString("finished");
                boolean is_finished = Boolean.parseBoolean(finished);
                // The round counts as in progress only when it has started and has not finished.
                if ((has_started == true) && (is_finished == false)) {
                    roundInProgress = true;
                } else {
                    roundInProgress = false;
                }
                JSONArray jMatches = jPointsData.getJSONArray("items");
                //Calculamos el número de partidos
                totalMatches = jMatches.length();
                matchesInPlay = false;
                matchesScheduled = 0;
                for (i = 0; i < totalMatches; i++) {
                    JSONObject jMatchData = jMatches.getJSONObject(i);
                    String startDate = jMatchData.getString("started");
                    // A match is counted in matchesScheduled when its kickoff text contains the
                    // substring "202".
                    if (jMatchData.getString("kickoff").contains("202")) {
                        //Añadimos el partido al marcador (para saber si la jornada está por empezar)
                        matchesScheduled++;
                    }
                    //Miramos si comunio ya ha habilitado el marcador
                    JSONObject jAway = jMatchData.getJSONObject("guest");
                    String awayGoals = jAway.getString("goals");
                    JSONObject jHome = jMatchData.getJSONObject("home");
                    String homeGoals = jHome.getString("goals");
                    // A match counts as in play once both goal values differ from "-1". One such
                    // match is enough to set matchesInPlay.
                    if (!awayGoals.equals("-1") && !homeGoals.equals("-1")) {
                        //PARTIDO EN JUEGO
                        matchesInPlay = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Error encontrado", "get_jornada_comunio - El error es: " + e.toString());
        }
        ComuniappApi.logDebug("Estado jornada " + matchdayName
                + ": \n - PARTIDOS_JORNADA: " + totalMatches
                + "\n - JORNADA_EN_CURSO: " + roundInProgress
                + "\n - PARTIDOS_EN_JUEGO: " + matchesInPlay
                + "\n - PARTIDOS_HORARIO: " + matchesScheduled);
    }

    /**
     * API path: for each user, fetches the squad for the chosen matchday and builds the starting
     * eleven and the scoring bench players. Empty formation places are filled with "-"
     * placeholders or bench players, starters in lineupPlayers are locked, and the per-user
     * counters are stored.
     */
    public static void loadLiveLineups(int load_mode, ArrayList<UsuarioClasificacion> users, ArrayList<UsuarioClasificacion> sortedUsers, ArrayList<Player> lineupPlayers,
                                       String user, String pass, String league, String userId, String communityId, String token) {
        int i;
        // These two lists are reused for every user. addPlayers then receives them before they are
        // cleared for the next user.
        ArrayList<Player> jugadores_once = new ArrayList<Player>();
        ArrayList<Player> recambios = new ArrayList<Player>();
        // MODE_SPECIFIC replaces "live" in the URL with liveMatchdayId. Any other mode uses
        // "live".
        String matchdayIdMode = "live"; // Indica que jornada está seleccionada en la URL de API_JUGADORES
        // This is static and is only reset once per call, so after one user has a bench player it
        // stays true for every later user.
        hasBenchSubstitutes = false;
        // Indica si algún usuario tiene jugadores en el once
        boolean hayTitulares = false;
        try {
            if (load_mode == MODE_SPECIFIC) {
                // La url de obtención de datos contendrá un valor específico de jornada
                matchdayIdMode = liveMatchdayId;
            }

            // Vaciamos sortedUsers para ir añadiendo los usuarios
            if (sortedUsers != null) {
                // sortedUsers is refilled below with every user in load order. PointsLoadTask
                // passes its own loadedUsers here, not the static list.
                sortedUsers.clear();
            }

            //Obtenemos posición Jugadores y puntos de la jornada
            for (i = 0; i < users.size(); i++) {
                jugadores_once.clear();
                recambios.clear();
                // The matchday mode and a fixed state parameter are appended to the per-user URL.
                String api_live_userplayers = ComuniappApi.buildApiUrl("titulares_jornada", league, communityId, users.get(i).getId(), -1, -1) + matchdayIdMode + "&state=game.standings.mode";
                ComuniappApi.logDebug("URL Titulares: " + api_live_userplayers);

                String response_jPlayers = ComuniappApi.fetchAuthorizedPage(api_live_userplayers, user, pass, league, token, true)[0];
                ComuniappApi.logDebug("titulares_jornada " + users.get(i).getName() + ": " + response_jPlayers);

                JSONObject jPlayersData = JsonFetcher.parseJsonObject(response_jPlayers);
                try {
                    // Formación de la jornada escogida (atributo 'tactic')
                    String jornadaString = jPlayersData.getString("tactic");
                    // The tactic digits give the number of defenders, midfielders and forwards.
                    // For example, "442" means 4 defenders, 4 midfielders and 2 forwards, while
                    // the goalkeeper counter starts at 1. Each starter found decrements its
                    // counter.
                    int numDefensas = Integer.parseInt(jornadaString.substring(0, 1));
                    int numCentrocampistas = Integer.parseInt(jornadaString.substring(1, 2));
                    int numDelanteros = Integer.parseInt(jornadaString.substring(2, 3));
                    // items contiene la plantilla al completo
                    JSONArray jLive_titulares = jPlayersData.getJSONArray("items");
                    // The items are copied into an array so they can be sorted locally instead of
                    // relying on the order the API returns.
                    JSONObject[] jLive_titulares_ordd = new JSONObject[jLive_titulares.length()];
                    // Añadimos objetos uno por uno para poder ordenarlos y evitar problemas de reordenación de la API
                    for (int k = 0; k < jLive_titulares.length(); k++) {
                        try {
                            jLive_titulares_ordd[k] = jLive_titulares.getJSONObject(k);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The array is sorted twice. Arrays.sort on objects is stable, so the
                        // second sort by the normalized "position" groups players by line while
                        // keeping the "pos" order from the first sort inside each group.
                        Arrays.sort(jLive_titulares_ordd, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject lhs, JSONObject rhs) {
                                try {
                                    String s1 = lhs.getString("pos");
                                    String s2 = rhs.getString("pos");
                                    return UiHelper.positionSortKey(s1).compareTo(UiHelper.positionSortKey(s2));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ComuniappApi.logDebug("Error1 al reordenar por 'pos'");
                                }
                                return 0;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ComuniappApi.logDebug("Error2 al reordenar por 'pos'");
                    }
                    try {
                        Arrays.sort(jLive_titulares_ordd, new Comparator<JSONObject>() {
                            @Override
                            public int compare(JSONObject lhs, JSONObject rhs) {
                                try {
                                    String s1 = UiHelper.normalizePosition(lhs.getString("position"));
                                    String s2 = UiHelper.normalizePosition(rhs.getString("position"));
                                    return UiHelper.positionSortKey(s1).compareTo(UiHelper.positionSortKey(s2));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return 0;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int puntos_totales = 0;
                    int jugadores_puntuados = 0;
                    // Lineups always have one goalkeeper, so only that counter does not come from
                    // the tactic string.
                    int numPorteros = 1;
                    int k;

                    // Iterates over the sorted array. Its length equals the original items count.
                    for (k = 0; k < jLive_titulares.length(); k++) {

                        JSONObject jLive_titular = jLive_titulares_ordd[k];

                        String playerId = jLive_titular.getString("id");
                        String playerName = jLive_titular.getString("name");
                        ComuniappApi.logDebug("Nombre jugador PuntosNew: " + playerName);
                        String teamName = Partidos.translateTeamName(jLive_titular.getJSONObject("club").getString("name"));
                        String posicion = UiHelper.normalizePosition(jLive_titular.getString("position"));
                        String jornada_def = jLive_titular.getString("matchdayPoints");
                        String estado_juego = jLive_titular.getString("matchStatus");
                        Boolean playing = jLive_titular.getBoolean("linedup");
                        Boolean suplente = jLive_titular.getBoolean("substitute");
                        jLive_titular.getString("pos");
                        // A "-" for a match that is neither finished nor without a state becomes
                        // "?", meaning still pending. This keeps the player out of the scored
                        // count below.
                        if (jornada_def.equals("-")) {
                            if (!estado_juego.equals("finished") && !estado_juego.equals(""))
                                // Partido aún sin terminar
                                jornada_def = "?";
                        }
                        // Only players lined up and not substitutes count as starters. Substitutes
                        // go to the bench list, and players not lined up are ignored.
                        if (playing && !suplente) {
                            // Jugador alineado en el once
                            jugadores_once.add(new Player(jugadores_once.size(), playerId, playerName, teamName, "", "", posicion));
                            jugadores_once.get(jugadores_once.size() - 1).setSubstitute(false);
                            ComuniappApi.logDebug("Jugador en el once: " + playerName);
                            // A starter whose normalized position matches none of the four names
                            // still joins the eleven but decrements no counter.
                            if (posicion.equals("Delantero")) {
                                numDelanteros--;
                            } else if (posicion.equals("Centrocampista")) {
                                numCentrocampistas--;
                            } else if (posicion.equals("Defensa")) {
                                numDefensas--;
                            } else if (posicion.equals("Portero")) {
                                numPorteros--;
                            }
                            // A "-" rating counts as scored but adds no points, while "?" counts
                            // as neither.
                            if (!jornada_def.equals("?")) {
                                jugadores_puntuados++;
                                if (!jornada_def.equals("-")) {
                                    puntos_totales += UiHelper.toInt(jornada_def);
                                }
                            }
                            // During a running match the points are provisional and stored as the
                            // value note. Otherwise they become the rating label.
                            if (estado_juego.equals("running")) {
                                // Partido en juego: puntuación provisional
                                jugadores_once.get(jugadores_once.size() - 1).setValueNote(jornada_def);
                            } else {
                                jugadores_once.get(jugadores_once.size() - 1).setRatingLabel(jornada_def);
                            }
                            hayTitulares = true;
                        } else {
                            if (playing && suplente) {
                                hasBenchSubstitutes = true; // Al menos un jugador pro es suplente
                                //Tratamos el recambio detectado
                                recambios.add(new Player(recambios.size(),
                                        playerId,
                                        playerName,
                                        teamName,
                                        "",
                                        "",
                                        posicion));
                                ComuniappApi.logDebug("Jugador recambio PRO: " + playerName);
                                // Asterisks are removed from a bench player's points before
                                // storing them.
                                jornada_def = jornada_def.replace("*", "");

                                ComuniappApi.logDebug("  >> Jugador suplente que puntua (o servirá para ocupar posición vacía con '-'): " + playerName + " >> " + jornada_def);
                                if (estado_juego.equals("running")) {
                                    // Partido en juego: puntuación provisional
                                    recambios.get(recambios.size() - 1).setValueNote(jornada_def);
                                } else {
                                    recambios.get(recambios.size() - 1).setRatingLabel(jornada_def);
                                }
                            }
                        }
                    }
                    // Rellenamos posiciones vacías si hay jugadores en el once
                    if (jugadores_once.size() > 0) {
                        // Each place the formation still expects gets a "-" placeholder rated
                        // "-4". For example, tactic "433" with only two forwards lined up adds one
                        // blank forward.
                        while (numDelanteros > 0) {
                            numDelanteros--;
                            //Añadir delantero en blanco
                            jugadores_once.add(new Player(jugadores_once.size(), "NoID", "-", "", "", "", "Delantero"));
                            jugadores_once.get(jugadores_once.size() - 1).setRatingLabel("-4");
                            ComuniappApi.logDebug("Añadimos delantero en blanco a " + users.get(i).getName());
                        }
                        while (numCentrocampistas > 0) {
                            numCentrocampistas--;
                            //Añadir centrocampista en blanco
                            jugadores_once.add(new Player(jugadores_once.size(), "NoID", "-", "", "", "", "Centrocampista"));
                            jugadores_once.get(jugadores_once.size() - 1).setRatingLabel("-4");
                            ComuniappApi.logDebug("Añadimos centrocampista en blanco a " + users.get(i).getName());
                        }
                        while (numDefensas > 0) {
                            numDefensas--;
                            //Añadir defensa en blanco
                            jugadores_once.add(new Player(jugadores_once.size(), "NoID", "-", "", "", "", "Defensa"));
                            jugadores_once.get(jugadores_once.size() - 1).setRatingLabel("-4");
                            ComuniappApi.logDebug("Añadimos defensa en blanco a " + users.get(i).getName());
                        }
                        while (numPorteros > 0) {
                            numPorteros--;
                            //Añadir portero en blanco
                            jugadores_once.add(new Player(jugadores_once.size(), "NoID", "-", "", "", "", "Portero"));
                            jugadores_once.get(jugadores_once.size() - 1).setRatingLabel("-4");
                            ComuniappApi.logDebug("Añadimos portero en blanco a " + users.get(i).getName());
                        }
                        // Comprobamos jugadores posiciones vacías
                        // Si hay suplentes los colocamos según demarcación
                        for (int m = 0; m < jugadores_once.size(); m++) {
                            // Placeholders are named "-". Real starters are only replaced in the
                            // later pass, when their rating is "-".
                            if (jugadores_once.get(m).getPlayerName().equals("-")) {
                                // When bench players exist, the first one with the same position
                                // takes the place. Otherwise the last bench player is used and
                                // relabelled to the missing position. Either way it is marked as a
                                // substitute and removed from the bench list.
                                if (hasBenchSubstitutes && recambios.size() > 0) {
                                    String demarcacion = jugadores_once.get(m).getPositionName();
                                    boolean posicion_ocupada = false;
                                    for (int n = 0; n < recambios.size(); n++) {
                                        if (recambios.get(n).getPositionName().equals(demarcacion)) {
                                            jugadores_once.set(m, recambios.get(n));
                                            jugadores_once.get(m).setSubstitute(true);
                                            posicion_ocupada = true;
                                            ComuniappApi.logDebug("Comunidad PRO - Cambiamos posición en blanco por suplente (demarcación OK): " + recambios.get(n).getPlayerName());
                                            recambios.remove(n);
                                            break;
                                        }
                                    }
                                    // Si no hay suplente de esa demarcación colocamos el último recambio
                                    if (!posicion_ocupada) {
                                        jugadores_once.set(m, recambios.get(recambios.size() - 1));
                                        jugadores_once.get(m).setSubstitute(true);
                                        jugadores_once.get(m).setPositionName(demarcacion);
                                        ComuniappApi.logDebug("Comunidad PRO - Cambiamos posición en blanco por suplente al azar: " + recambios.get(recambios.size() - 1).getPlayerName());
                                        recambios.remove((recambios.size() - 1));
                                        ComuniappApi.logDebug("Tamaño jugadores_titulares: " + jugadores_once.size());
                                    }
                                } else {
                                    // Without bench players the user loses 4 points for each empty
                                    // place. The placeholder's "-4" label is not added to the
                                    // total at this point.
                                    puntos_totales = puntos_totales - 4;
                                    ComuniappApi.logDebug("Posición en blanco de " + users.get(i).getName());
                                }
                            }
                        }
                    }
                    // Intercambio de recambios PRO por jugadores titulares no puntuados
                    if (hasBenchSubstitutes && recambios.size() > 0) {
                        // A second pass replaces starters rated "-" with the first same-position
                        // bench player that has a rating other than "-". The total computed above
                        // is not changed by these swaps.
                        for (int m = 0; m < jugadores_once.size(); m++) {
                            if (jugadores_once.get(m).getRatingLabel().equals("-")) {
                                String demarcacion = jugadores_once.get(m).getPositionName();
                                for (int n = 0; n < recambios.size(); n++) {
                                    if (demarcacion.equals(recambios.get(n).getPositionName())) {
                                        // Comprobamos puntos
                                        if (!recambios.get(n).getRatingLabel().equals("-")) {
                                            // Sustituimos al titular en su mismo índice
                                            ComuniappApi.logDebug("Comunidad PRO - Cambiamos jugador no puntuado por suplente: " + jugadores_once.get(m).getPlayerName() + " >> " + recambios.get(n).getPlayerName());
                                            jugadores_once.set(m, recambios.get(n));
                                            jugadores_once.get(m).setSubstitute(true);
                                            ComuniappApi.logDebug("Check puntos: " + jugadores_once.get(m).getPlayerName() + " con " + jugadores_once.get(m).getRatingLabel() + " puntos");
                                            recambios.remove(n);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Contamos los jugadores del once que están en lineupPlayers

                    int jugadores_titulares_alineados = 0;

                    // Each starter is matched by name against every entry in lineupPlayers, and
                    // each match locks the player and increases the aligned count.
                    for (k = 0; k < jugadores_once.size(); k++) {
                        for (int m = 0; m < lineupPlayers.size(); m++) {
                            if (jugadores_once.get(k).getPlayerName().equals(lineupPlayers.get(m).getPlayerName())) {
                                jugadores_once.get(k).setLocked(true);
                                jugadores_titulares_alineados++;
                            }
                        }
                    }

                    // Rellenamos los datos de cada usuario
                    // Jugadores puntuados
                    users.get(i).setScoredPlayers(jugadores_puntuados + "");
                    // Titulares alineados
                    users.get(i).setAlignedPlayers(jugadores_titulares_alineados + "");
                    // Puntos totales
                    users.get(i).setMatchdayPoints(puntos_totales + "");

                    // Añadir jugadores y recambios al objeto user
                    users.get(i).getPlayers().clear();
                    // The user's previous starters and bench are replaced with this load's lists.
                    users.get(i).getBenchPlayers().clear();
                    users.get(i).addPlayers(jugadores_once);
                    // Añadimos suplentes que puntuen
                    if (recambios.size() > 0) {
                        ComuniappApi.logDebug("Jugadores suplentes PRO");
                        users.get(i).addBenchPlayers(recambios);
                    } else {
                        ComuniappApi.logDebug("Sin jugadores suplentes PRO (que puntuen)");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Error encontrado", "Error en JSON live_comunio: " + e.toString());
                }
                // Runs even if this user's JSON failed, so the current user is found for every
                // user attempted.
                if (users.get(i).getId().equals(userId)) {
                    currentUserIndex = i;
                }
                // Añadimos el usuario en el mismo orden (no por puntos)
                if (PuntosNew.sortedUsers != null) {
                    // Users are added in load order, not by points.
                    sortedUsers.add(users.get(i));
                }
            }
            // Sin titulares en modo live: repetimos con la última jornada finalizada
            if (!hayTitulares && load_mode != MODE_SPECIFIC) {
                // When no user had any starter in live mode, sortedUsers is emptied and the whole
                // load repeats once for the last finished matchday. The nested call runs in
                // MODE_SPECIFIC, so it never recurses again.
                ComuniappApi.logDebug("Re-obtener jugadores según jornada (LIVE sin titulares)");
                if (PuntosNew.sortedUsers != null) {
                    sortedUsers.clear();
                }
                liveMatchdayId = findFinishedMatchdayId(user, pass, league, userId, communityId, token);
                loadLiveLineups(MODE_SPECIFIC, users, sortedUsers, lineupPlayers, user, pass, league, userId, communityId, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error en live_comunio: " + e.toString());
        }
    }

    /**
     * Wraps the sixteen slot views found in the lineup layout and hides them. showTeamSummary
     * later decides which ones get a player, and renderSlots decides which are visible.
     */
    private static void findButtons(View view) {
        // Each slot is replaced by a new wrapper on every call, so only the most recently inflated
        // lineup view is drawn to.
        forwardSlot1 = new LinearLayoutButton(appContext, view, R.id.jugador_ataque_lateral1);
        forwardSlot2 = new LinearLayoutButton(appContext, view, R.id.jugador_ataque_centro1);
        forwardSlot3 = new LinearLayoutButton(appContext, view, R.id.jugador_ataque_centro2);
        forwardSlot4 = new LinearLayoutButton(appContext, view, R.id.jugador_ataque_lateral2);
        // Ocultamos todos los LinearLayout
        forwardSlot1.setVisibility(View.GONE);
        forwardSlot2.setVisibility(View.GONE);
        forwardSlot3.setVisibility(View.GONE);
        forwardSlot4.setVisibility(View.GONE);

        midfieldSlot1 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_lateral1);
        midfieldSlot2 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_centro1);
        midfieldSlot3 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_centro2);
        midfieldSlot4 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_centro3);
        midfieldSlot5 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_centro4);
        midfieldSlot6 = new LinearLayoutButton(appContext, view, R.id.jugador_medio_lateral2);
        // Ocultamos todos los LinearLayout
        midfieldSlot1.setVisibility(View.GONE);
        midfieldSlot2.setVisibility(View.GONE);
        midfieldSlot3.setVisibility(View.GONE);
        midfieldSlot4.setVisibility(View.GONE);
        midfieldSlot5.setVisibility(View.GONE);
        midfieldSlot6.setVisibility(View.GONE);

        defenseSlot1 = new LinearLayoutButton(appContext, view, R.id.jugador_defensa_lateral1);
        defenseSlot2 = new LinearLayoutButton(appContext, view, R.id.jugador_defensa_central1);
        defenseSlot3 = new LinearLayoutButton(appContext, view, R.id.jugador_defensa_central2);
        defenseSlot4 = new LinearLayoutButton(appContext, view, R.id.jugador_defensa_central3);
        defenseSlot5 = new LinearLayoutButton(appContext, view, R.id.jugador_defensa_lateral2);
        // Ocultamos todos los LinearLayout
        defenseSlot1.setVisibility(View.GONE);
        defenseSlot2.setVisibility(View.GONE);
        defenseSlot3.setVisibility(View.GONE);
        defenseSlot4.setVisibility(View.GONE);
        defenseSlot5.setVisibility(View.GONE);

        goalkeeperSlot = new LinearLayoutButton(appContext, view, R.id.jugador_portero);
        // Ocultamos todos los LinearLayout
        goalkeeperSlot.setVisibility(View.GONE);

        //Ocultamos las líneas
        Button linea1 = view.findViewById(R.id.boton_linea1);
        // The two line buttons of the shared lineup layout are hidden on this screen.
        linea1.setVisibility(View.GONE);
        Button linea2 = view.findViewById(R.id.boton_linea2);
        linea2.setVisibility(View.GONE);

        //Panel puntos
        pointsPanel = view.findViewById(R.id.panel_puntos);
        // The points panel and its text view are captured here, so showTeamSummary needs this
        // method to have run first.
        summaryPanel = view.findViewById(R.id.panel_resumen);
        pointsText = view.findViewById(R.id.texto_puntos_once);

    }

    /**
     * Draws every slot from the given player list and then adjusts the spacing of the pitch lines
     * on the lineup view.
     */
    private static void renderSlots(ArrayList<Player> players) {
        // Adjusts the padding of the pager against the ad banner before drawing.
        Plantilla.managePubliHorizontal(viewPager, appContext);
        // Each slot is matched by the name showTeamSummary wrote into it and by the position given
        // here, so a player is only drawn in a slot of its own line.
        renderSlot(players, forwardSlot1, "Delantero");
        renderSlot(players, forwardSlot2, "Delantero");
        renderSlot(players, forwardSlot3, "Delantero");
        renderSlot(players, forwardSlot4, "Delantero");
        renderSlot(players, midfieldSlot1, "Centrocampista");
        renderSlot(players, midfieldSlot2, "Centrocampista");
        renderSlot(players, midfieldSlot3, "Centrocampista");
        renderSlot(players, midfieldSlot4, "Centrocampista");
        renderSlot(players, midfieldSlot5, "Centrocampista");
        renderSlot(players, midfieldSlot6, "Centrocampista");
        renderSlot(players, defenseSlot1, "Defensa");
        renderSlot(players, defenseSlot2, "Defensa");
        renderSlot(players, defenseSlot3, "Defensa");
        renderSlot(players, defenseSlot4, "Defensa");
        renderSlot(players, defenseSlot5, "Defensa");
        renderSlot(players, goalkeeperSlot, "Portero");
        // Ajustamos la altura de las lineas!
        Plantilla.ajustar_padding_lineas(lineupView);
    }

    /**
     * Draws one slot: hides it when it holds the empty label, otherwise lays it out for the
     * current orientation and shows the player's photo, points, status icon and border.
     */
    private static void renderSlot(ArrayList<Player> players, LinearLayoutButton button, String position) {

        // showTeamSummary writes either a player name or the "Jugador alineado" label into this
        // text, and this method reads it back.
        String playerId = button.getTextById(R.id.jugador_linea).toString();
        //Los botones sin jugador se ocultan
        if (playerId.equals("Jugador alineado")) {
            button.setVisibility(View.GONE);
        } else {
            // Mantenemos el botón visible que contendrá un jugador
            button.setVisibility(View.VISIBLE);
            //Obtenemos las vistas del botón
            TextView dorsal_button = button.findViewById(R.id.jugador_linea);
            TextView puntos_button = button.findViewById(R.id.puntos_jugador);
            ImageView foto_jugador_button = button.findViewById(R.id.jugador_linea_imagen);
            ImageView imagen_boton = button.findViewById(R.id.imagen_boton);
            ImageView icono_titular_suplente_provisional = button.findViewById(R.id.icono_titular_suplente_provisional);
            ImageView puntos_provisionales_button = button.findViewById(R.id.fondo_provisionales_jugador);


            // -1 means no player with this name and position was found.
            int indice_seleccionado = -1;

            // The name's layout depends on orientation: centred under the photo in portrait,
            // bottom-aligned beside it in landscape.
            LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //En vertical la imagen va encima del nombre; en horizontal a un lado
            if (UiHelper.getOrientation(appContext) == 0) {
                // Modo vertical (icono encima del nombre)
                button.setOrientation(LinearLayout.VERTICAL);
                parametros.gravity = Gravity.CENTER;
            } else {
                // Modo horizontal (icono a un lado del nombre)
                button.setOrientation(LinearLayout.HORIZONTAL);
                parametros.gravity = Gravity.BOTTOM;
            }
            dorsal_button.setGravity(Gravity.CENTER);
            dorsal_button.setLayoutParams(parametros);
            dorsal_button.setTextColor(Color.WHITE);

            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setBackgroundResource(R.drawable.jugador);

            //buscamos al jugador con ese nombre
            for (int f = 0; f < players.size(); f++) {
                // Obtenemos jugador con ese nombre y de esa demarcación
                if ((playerId.equals(players.get(f).getPlayerName())) && (position.equals(players.get(f).getPositionName()))) {
                    // The loop does not stop at the first match, so when two players share a name
                    // and position, the last one is drawn.
                    indice_seleccionado = f;
                }
            }
            // Ocultamos la imagen del botón
            imagen_boton.setVisibility(View.GONE);
            // Mostramos marcador de puntos
            puntos_button.setVisibility(View.VISIBLE);
            //Obtenemos el enlace a la imagen del jugador
            if ((!playerId.equals("")) && (!playerId.equals("         ")) && (indice_seleccionado != -1)) {
                // Cargamos la foto del jugador
                Mercado.loadPlayerImage(playerId, players.get(indice_seleccionado).getCode(), foto_jugador_button, null, league);
                String puntosjornada = players.get(indice_seleccionado).getRatingLabel();
                String puntosprovisionalesvalor = players.get(indice_seleccionado).getValueNote();
                String puntosjornadas_provisionales = "";
                // Sin puntos definitivos pero con provisionales
                if (puntosjornada.equals("?") && (!puntosprovisionalesvalor.equals(""))) {
                    // Points count as provisional when the rating is still "?" and a value note
                    // exists. Only then is the value note shown instead of the rating.
                    puntosjornadas_provisionales = "true";
                } else {
                    puntosjornadas_provisionales = "false";
                }
                // Locked means the player is also in lineupPlayers. Substitute means they came
                // from the bench to fill a starter's place.
                boolean jugador_XI = players.get(indice_seleccionado).getLocked();
                boolean AntiguoTitular_nuevoSuplente = players.get(indice_seleccionado).isSubstitute();

                if (puntosjornadas_provisionales.equals("true")) {
                    // Mostrar solo los puntos provisionales
                    ViewStyleHelper.bindPointsView(puntos_button, puntosprovisionalesvalor, ViewStyleHelper.highlightMode);
                    // Activamos icono provisional
                    icono_titular_suplente_provisional.setVisibility(View.VISIBLE);
                    icono_titular_suplente_provisional.setBackgroundResource(R.drawable.icono_puntos_provisionales);
                    puntos_provisionales_button.setVisibility(View.VISIBLE);
                } else {
                    // Mostramos los puntos definitivos
                    ViewStyleHelper.bindPointsView(puntos_button, puntosjornada, ViewStyleHelper.highlightMode);
                }
                // A locked player's icon is set after the provisional one, so the squad icon
                // replaces the provisional icon when both apply.
                if (jugador_XI == true) {
                    // Activar marca de titular
                    icono_titular_suplente_provisional.setVisibility(View.VISIBLE);
                    icono_titular_suplente_provisional.setBackgroundResource(R.drawable.icono_plantilla);
                    puntos_provisionales_button.setVisibility(View.VISIBLE);
                }
                // Desactivamos el icono si no tiene puntos provisionales ni está alineado
                if (puntosjornadas_provisionales.equals("false")) {
                    // The icon and its background stay visible only for provisional or locked
                    // players.
                    if (jugador_XI == false) {
                        icono_titular_suplente_provisional.setVisibility(View.GONE);
                        puntos_provisionales_button.setVisibility(View.GONE);
                    }
                }
                //Tema recambios
                if (AntiguoTitular_nuevoSuplente == true) {
                    // Bench players moved into the eleven get the yellow-bordered name background.
                    button.setBackgroundById(R.id.jugador_linea, R.drawable.linea_titular_borde_amarillo);
                } else {
                    button.setBackgroundById(R.id.jugador_linea, R.drawable.linea_titular);
                }
            } else {
                // Without a match, the image is loaded with the "NoID" code and the points show
                // "-".
                Mercado.loadPlayerImage(playerId, "NoID", foto_jugador_button, null, league);
                puntos_button.setText("-");
            }
        }

    }

    /**
     * Rebuilds sortedUsers from users by insertion sort, on matchday points or, for sortKeyTotal,
     * on total points. The users list itself is not reordered. The flag true puts higher values
     * first.
     */
    private static void applySort(int tipo_reordenar, Boolean descendente) {

        // Reordenamos auxiliar (sin cambiar orden inicial)
        sortedUsers.clear();

        // For example, descending matchday points 5, 9, 7 give [5], then [9, 5] because 9 beats 5
        // at index 0, then [9, 7, 5] because 7 first beats 5 at index 1.
        int i = 0;
        for (i = 0; i < users.size(); i++) {
            // The first user is always placed directly, because there is nothing to compare it
            // with.
            if (sortedUsers.size() == 0) {
                //Añadir vacío
                sortedUsers.add(users.get(i));
            } else {
                // Mirar orden por jornada o con puntos (que ya llevan los de la jornada en juego)
                int nueva_jornada = UiHelper.toInt(users.get(i).getMatchdayPoints());
                if (tipo_reordenar == sortKeyTotal) {
                    nueva_jornada = UiHelper.toInt(users.get(i).getPoints());
                }
                // f is set to the first index whose value the new user strictly beats. Equal
                // values never beat each other, so ties keep their order from users.
                int y = 0;
                // El valor -99 indica que se añade al final del array
                int f = -99;
                for (y = 0; y < sortedUsers.size(); y++) {
                    int jornada_cmp = UiHelper.toInt(sortedUsers.get(y).getMatchdayPoints());
                    if (tipo_reordenar == sortKeyTotal) {
                        jornada_cmp = UiHelper.toInt(sortedUsers.get(y).getPoints());
                    }
                    if (descendente) {
                        //Comparar de mayor a menor
                        if (nueva_jornada > jornada_cmp) {
                            f = y;
                            // Setting y to the size ends the loop at the first qualifying index.
                            y = sortedUsers.size();
                        }
                    } else {
                        //Comparar de menor a mayor
                        if (nueva_jornada < jornada_cmp) {
                            f = y;
                            y = sortedUsers.size();
                        }
                    }
                }
                //Añadimos elemento en el índice marcado o añadimos al final
                if (f == -99) {
                    //Añadir al final
                    sortedUsers.add(users.get(i));
                } else {
                    // Añadimos un duplicado al final y rellenamos índices desde atrás
                    sortedUsers.add(sortedUsers.get(sortedUsers.size() - 1));
                    for (int e = sortedUsers.size() - 2; e > f; e--) {
                        sortedUsers.set(e, sortedUsers.get(e - 1));
                    }
                    sortedUsers.set(f, users.get(i));
                }

            }


        }
    }

    /**
     * Shows the lineup's points total on the points panel. Assigned by findButtons.
     */
    static TextView pointsText;

    /**
     * Fills the pitch slots with a user's starters grouped by position, shows the definitive and
     * provisional points total on the points panel, wires its toast, draws the slots, and finally
     * marks the data as loaded.
     */
    private static void showTeamSummary(final ArrayList<Player> players_Info) {
        final ArrayList<Player> players_delanteros = new ArrayList<Player>();
        final ArrayList<Player> players_medios = new ArrayList<Player>();
        final ArrayList<Player> players_defensas = new ArrayList<Player>();
        final ArrayList<Player> players_porteros = new ArrayList<Player>();
        int delanteros, medios, defensas, porteros;
        delanteros = 0;
        defensas = 0;
        porteros = 0;
        medios = 0;
        int i = 0;

        // Players whose position matches none of the four names are only logged and get no slot.
        for (i = 0; i < players_Info.size(); i++) {
            //Comprobamos la posicion del jugador

            if (players_Info.get(i).getPositionName().equals("Delantero")) {
                //delantero
                delanteros++;
                players_delanteros.add(players_Info.get(i));
            } else if (players_Info.get(i).getPositionName().equals("Centrocampista")) {
                //medio
                medios++;
                players_medios.add(players_Info.get(i));
            } else if (players_Info.get(i).getPositionName().equals("Defensa")) {
                //defensas
                defensas++;
                players_defensas.add(players_Info.get(i));
            } else if (players_Info.get(i).getPositionName().equals("Portero")) {
                //portero
                porteros++;
                players_porteros.add(players_Info.get(i));
            } else {
                //Duda, por aclarar
                ComuniappApi.logDebug(players_Info.get(i).getPlayerName() + " buscando asignar posicion " + players_Info.get(i).getPositionName());
            }
        }

        //Ocultamos posiciones vacías primero
        forwardSlot1.setTextById(R.id.jugador_linea, "Jugador alineado");
        // Every slot is reset to the empty label first, so slots from the previously shown user do
        // not keep old names.
        forwardSlot2.setTextById(R.id.jugador_linea, "Jugador alineado");
        forwardSlot3.setTextById(R.id.jugador_linea, "Jugador alineado");
        forwardSlot4.setTextById(R.id.jugador_linea, "Jugador alineado");

        midfieldSlot1.setTextById(R.id.jugador_linea, "Jugador alineado");
        midfieldSlot2.setTextById(R.id.jugador_linea, "Jugador alineado");
        midfieldSlot3.setTextById(R.id.jugador_linea, "Jugador alineado");
        midfieldSlot4.setTextById(R.id.jugador_linea, "Jugador alineado");
        midfieldSlot5.setTextById(R.id.jugador_linea, "Jugador alineado");
        midfieldSlot6.setTextById(R.id.jugador_linea, "Jugador alineado");

        defenseSlot1.setTextById(R.id.jugador_linea, "Jugador alineado");
        defenseSlot2.setTextById(R.id.jugador_linea, "Jugador alineado");
        defenseSlot3.setTextById(R.id.jugador_linea, "Jugador alineado");
        defenseSlot4.setTextById(R.id.jugador_linea, "Jugador alineado");
        defenseSlot5.setTextById(R.id.jugador_linea, "Jugador alineado");

        goalkeeperSlot.setTextById(R.id.jugador_linea, "Jugador alineado");

        // Players go into slots in list order, and only up to each line's slot count. Anyone
        // beyond that, such as a fifth forward, is not drawn.
        if (porteros > 0) {
            // Posiciones porteros
            goalkeeperSlot.setTextById(R.id.jugador_linea, (players_porteros.get(0)).getPlayerName());
        }

        // Defender slots are only filled from three defenders up, the first three together. With
        // one or two defenders all defence slots stay empty. Midfield starts at two, and forwards
        // and the goalkeeper start at one.
        if (defensas > 2) {
            // Posiciones defensas
            defenseSlot1.setTextById(R.id.jugador_linea, (players_defensas.get(0)).getPlayerName());
            defenseSlot2.setTextById(R.id.jugador_linea, (players_defensas.get(1)).getPlayerName());
            defenseSlot3.setTextById(R.id.jugador_linea, (players_defensas.get(2)).getPlayerName());
        }
        if (defensas > 3) {
            defenseSlot4.setTextById(R.id.jugador_linea, (players_defensas.get(3)).getPlayerName());
        }
        if (defensas > 4) {
            defenseSlot5.setTextById(R.id.jugador_linea, (players_defensas.get(4)).getPlayerName());
        }
        if (medios > 1) {
            // Posiciones medios
            midfieldSlot1.setTextById(R.id.jugador_linea, (players_medios.get(0)).getPlayerName());
            midfieldSlot2.setTextById(R.id.jugador_linea, (players_medios.get(1)).getPlayerName());
        }
        if (medios > 2) {
            midfieldSlot3.setTextById(R.id.jugador_linea, (players_medios.get(2)).getPlayerName());
        }
        if (medios > 3) {
            midfieldSlot4.setTextById(R.id.jugador_linea, (players_medios.get(3)).getPlayerName());
        }
        if (medios > 4) {
            midfieldSlot5.setTextById(R.id.jugador_linea, (players_medios.get(4)).getPlayerName());
        }
        if (medios > 5) {
            midfieldSlot6.setTextById(R.id.jugador_linea, (players_medios.get(5)).getPlayerName());
        }
        if (delanteros > 0) {
            // Posiciones delanteros
            forwardSlot1.setTextById(R.id.jugador_linea, (players_delanteros.get(0)).getPlayerName());
        }
        if (delanteros > 1) {
            forwardSlot2.setTextById(R.id.jugador_linea, (players_delanteros.get(1)).getPlayerName());
        }
        if (delanteros > 2) {
            forwardSlot3.setTextById(R.id.jugador_linea, (players_delanteros.get(2)).getPlayerName());
        }
        if (delanteros > 3) {
            forwardSlot4.setTextById(R.id.jugador_linea, (players_delanteros.get(3)).getPlayerName());
        }

        // Summing for the points panel: a non-zero rating counts as definitive. Otherwise the
        // value note counts as provisional, and each non-zero provisional player is listed for the
        // toast.
        String jugadores_provisionales = "";
        int puntos_definitivos = 0;
        int puntos_provisionales = 0;
        int puntos = 0;

        for (i = 0; i < players_Info.size(); i++) {
            // A rating that converts to 0, whether a real 0 or "?", falls back to the value note.
            // For example, ratings "8", "?" and "0" with notes "", "5" and "" give 8 definitive
            // and 5 provisional points, shown as "8 + 5".
            puntos = UiHelper.toInt(players_Info.get(i).getRatingLabel());
            if (puntos != 0) {
                puntos_definitivos = puntos_definitivos + puntos;
            } else {
                puntos = UiHelper.toInt(players_Info.get(i).getValueNote());
                puntos_provisionales = puntos_provisionales + puntos;
                if (puntos != 0) {
                    jugadores_provisionales = jugadores_provisionales + "\n  \u00b7 " + players_Info.get(i).getPlayerName() + " (" + players_Info.get(i).getValueNote() + ")";
                }
            }
        }
        // Mostramos el panelPuntos con los puntos totales alineados
        pointsPanel.setVisibility(View.VISIBLE);

        // The provisional part is only shown when it is non-zero.
        if (puntos_provisionales != 0) {
            pointsText.setText(puntos_definitivos + " + " + puntos_provisionales + "\n" + "PUNTOS");
        } else {
            pointsText.setText(puntos_definitivos + "\n" + "PUNTOS");
        }
        final String mensaje = jugadores_provisionales;
        final int finalPuntos_definitivos = puntos_definitivos;
        final int finalPuntos_provisionales = puntos_provisionales;
        // The listener captures the values of this call, so a later call must set a new listener
        // to update the toast.
        pointsPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Informamos sobre los puntos
                if (finalPuntos_provisionales == 0) {
                    UiHelper.showToast(appContext,
                            "Puntos definitivos: " + finalPuntos_definitivos);
                } else {
                    UiHelper.showToast(appContext,
                            "Puntos definitivos: " + finalPuntos_definitivos +
                                    "\n\n" + "Puntos provisionales: " + finalPuntos_provisionales + mensaje);
                }
            }
        });

        // Slots are drawn only after the names have been written into them, since renderSlot reads
        // those names back.
        renderSlots(players_Info);
        // Set only after the first complete draw. onConfigurationChanged and onPageSelected check
        // it before redrawing.
        dataLoaded = true;
    }

    /**
     * Turns a knockout round name into a matchday number for seasons whose key contains "Mundial".
     * Other seasons, and keys that UiHelper.toInt turns into a non-zero number, are returned
     * unchanged.
     */
    public String mapKnockoutRound(String seasonKey, String roundKey) {
        // En el mundial convertimos el nombre de la ronda eliminatoria en su número de jornada
        if (seasonKey.contains("Mundial")) {
            int intKey = UiHelper.toInt(roundKey);
            // "Octavos", "Cuartos", "Semifinal" and "Final" become "4", "5", "6" and "7". Any
            // other name that converts to 0 is returned as it is.
            if (intKey == 0) {
                if (roundKey.equals("Octavos")) {
                    roundKey = "4";
                } else if (roundKey.equals("Cuartos")) {
                    roundKey = "5";
                } else if (roundKey.equals("Semifinal")) {
                    roundKey = "6";
                } else if (roundKey.equals("Final")) {
                    roundKey = "7";
                }
            }
        }
        return roundKey;
    }

    /**
     * Loads or refreshes all points in the background and then draws the result on the main
     * thread. A new task instance is created for each load.
     */
    public class PointsLoadTask extends AsyncTask<Void, Void, Void> {

        // Lista de usuarios preparada en segundo plano para la clasificación
        private final ArrayList<UsuarioClasificacion> loadedUsers = new ArrayList<UsuarioClasificacion>();

        /**
         * Each branch follows a required order: users first, then player points, then the round
         * state, then computeTotals. computeTotals reads roundInProgress to decide whether to add
         * the matchday points to the totals.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // dataLoaded is cleared so that page changes do not redraw half-loaded data.
            // showTeamSummary sets it again in onPostExecute.
            try {
                // Marcamos los datos como no cargados
                dataLoaded = false;
                // Al actualizar, los totales llevan ya los puntos de la jornada de la carga anterior: los quitamos
                if (loadMode == LOAD_MODE_RELOAD && roundInProgress) {
                    // Undoes the previous load's addition of matchday points to totals, because
                    // computeTotals adds the new matchday points again. For example, 112 with 12
                    // matchday points returns to 100 before the new points are added.
                    for (UsuarioClasificacion u : users) u.setPoints("" + (UiHelper.toInt(u.getPoints()) - UiHelper.toInt(u.getMatchdayPoints())));
                }

                // API path. The best XI and standings are only fetched on the initial load, while
                // lineups and the round state are fetched on every load.
                if (leagueType == 1) {
                    if (loadMode == LOAD_MODE_INITIAL) {
                        // Obtenemos el html para poder parsear el once ideal
                        String webPage = ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(league, "once", "clasificacion", ""), "sinGzip");
                        // The best XI must be parsed before loadLiveLineups, which locks starters
                        // by comparing them with lineupPlayers.
                        OnceIdeal.parseBestXi(lineupPlayers, webPage, league);
                        // On a reload users is already filled, so this call is skipped.
                        loadLiveStandings(users, user, pass, league, userId, communityId, token);
                    }
                    // Obtenemos las posiciones de cada jugador, sus puntos y las guardamos en memoria
                    loadLiveLineups(matchdayMode, users, loadedUsers, lineupPlayers, user, pass,
                            league, userId, communityId, token);
                    // If no users could be loaded, no totals are computed and onPostExecute
                    // reports the error.
                    if (users.size() > 0) {
                        // Obtenemos el estado de la jornada actual
                        loadCurrentMatchday(user, pass, league, userId, communityId, token);
                        //Calculamos los totales de cada usuario
                        computeTotals(users);
                    }
                } else {
                    // Scraping path. Users are only scraped on the initial load and are updated in
                    // place on reloads.
                    if (loadMode == LOAD_MODE_INITIAL) {
                        // Obtenemos todos los usuarios
                        loadUsers();
                    }
                    if (users.size() > 0) {
                        // loadDefinitivePoints fills lastMatchdayName and officialPointsCount,
                        // loadProvisionalPoints fills the match counters, and updateRoundState
                        // combines both.
                        loadDefinitivePoints();
                        // Obtenemos los puntos provisionales de la jornada
                        loadProvisionalPoints(lastMatchdayName);
                        // Calculamos el estado de la jornada
                        updateRoundState();
                        //Calculamos los totales de cada usuario
                        computeTotals(users);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error encontrado", "Error en doInBackgroud: " + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // For the API path, the standings order built in the background replaces
                // sortedUsers here on the main thread, where the adapter reads it.
                if (leagueType == 1) {
                    // Volcamos los usuarios en la lista de la clasificación desde el hilo principal
                    sortedUsers.clear();
                    sortedUsers.addAll(loadedUsers);
                }
                // Success is judged by the first user having starters. Otherwise only an error
                // toast and per-user counts are shown.
                if ((users.size() > 0) && (users.get(0).getPlayers().size() > 0)) {
                    // Pintamos los datos del usuario actual en la vista inicial
                    showTeamSummary(users.get(currentUserIndex).getPlayers());
                    // The current user's bench players become the list shown by the player
                    // adapters.
                    loadCurrentPlayers(currentUserIndex);

                    // Actualizamos el adaptador de clasificación
                    rankingAdapter.notifyDataSetChanged();
                } else {
                    // No se cargaron los jugadores o los usuarios. Informamos del error
                    UiHelper.showToast(context, "No se pudieron obtener los puntos");
                    ComuniappApi.logDebug("No se pudieron obtener los puntos >>> Usuarios encontrados: " + users.size());
                    for (int i = 0; i < users.size(); i++) {
                        ComuniappApi.logDebug("Usuario " + users.get(i).getName() + ": " + users.get(i).getPlayers().size() + " jugadores");
                    }
                }
                // The dialog is dismissed on both outcomes, and a failure to dismiss is only
                // logged.
                if (progressDialog != null) {
                    try {
                        // Cerramos la ProgressDialog si aún sigue en pantalla
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error encontrado", "Error en onPostExecute: " + e.toString());
            }

        }

        /**
         * onPreExecute se ejecuta antes de doInBackground, y se ejecuta en el thread principal, así que se puede interactuar con la IU.
         * Creamos y mostramos un diálogo de progreso que espere que se realice la carga de datos
         **/
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground and shows a progress dialog that
            // onPostExecute dismisses.
            String progressDialogTitle = context.getResources().getString(R.string.mensaje_carga_puntos_usuarios);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressDialogTitle);
            progressDialog.show();
        }
    }

    /**
     * Shows the number of favourite players in currentPlayers and the sums of their definitive and
     * provisional points in the shared summary views.
     */
    public static void updateSummaryTexts() {
        // comprobamos los jugadores puntuados
        int jugadores_puntuados = 0;
        int puntos_definitivos = 0;
        int puntos_sin_definir = 0;
        for (int i = 0; i < currentPlayers.size(); i++) {
            // Only players flagged as favourites are counted and summed, and the rating and value
            // note are both added for each of them.
            if (currentPlayers.get(i).getFavorite()) {
                jugadores_puntuados++;
                puntos_definitivos = puntos_definitivos + UiHelper.toInt(currentPlayers.get(i).getRatingLabel());
                puntos_sin_definir = puntos_sin_definir + UiHelper.toInt(currentPlayers.get(i).getValueNote());
            }
        }
        // Mostramos los datos generales en la vista
        playerCountText.setText(jugadores_puntuados + "");
        // The provisional part is shown as "definitive + provisional" only when it is non-zero.
        if (puntos_sin_definir == 0) {
            pointsSumText.setText(puntos_definitivos + "");
        } else {
            pointsSumText.setText(puntos_definitivos + " + " + puntos_sin_definir);
        }
    }

    /**
     * The views and adapters below are assigned by whichever fragment inflated last and are read
     * by the static methods.
     */
    static TextView playerCountText;
    static TextView pointsSumText;
    static View squadView;
    static View matchdayView;
    static View lineupView;
    static RecyclerView standingsRecycler;
    static RankingAdapter rankingAdapter;
    static PlayerListAdapter playersAdapter;
    /**
     * Direction flags for the two sort buttons. MatchdayFragment resets both to false whenever it
     * creates its view.
     */
    static Boolean ascendingRoundSort = true;
    static Boolean ascendingTotalSort = true;
    static Boolean sortPending = true;
    /**
     * Sort keys passed to applySort. Only sortKeyTotal is tested there, and any other value sorts
     * by matchday points.
     */
    static int sortKeyRound = 0;
    static int sortKeyTotal = 1;
    static RecyclerView playersRecycler;
    /**
     * Index in users of the user whose lineup is shown. It is set while loading and by selectUser.
     */
    static int currentUserIndex = 0;
    static boolean dataLoaded = false;
    /**
     * Load modes read by PointsLoadTask: initial loads fetch users and the best XI, reloads reuse
     * them and only refresh points.
     */
    static int LOAD_MODE_INITIAL = 0;
    static int LOAD_MODE_RELOAD = 1;
    static int loadMode = LOAD_MODE_INITIAL;

    /**
     * Round state counters written by loadProvisionalPoints or loadCurrentMatchday and read by
     * updateRoundState.
     */
    static boolean matchesInPlay = false;
    static int officialPointsCount = 0;
    static int matchesScheduled = 0;
    static int totalMatches = 0;

    static String matchdayName = "";
    /**
     * Backing list of the player adapters, refilled in place by loadCurrentPlayers so the adapters
     * keep the same list.
     */
    static ArrayList<Player> currentPlayers = new ArrayList<Player>();
    /**
     * When true, computeTotals adds each user's matchday points to their total and a reload
     * subtracts them first.
     */
    static boolean roundInProgress = false;

    // Modo de jornada para las llamadas de carga: 0 -> LIVE, 1 -> ESPECIFICO
    static int matchdayMode = 0;
    /**
     * Passed as the load mode to loadLiveLineups to request the matchday in liveMatchdayId instead
     * of the live one.
     */
    static int MODE_SPECIFIC = 1;
    /**
     * Set by loadLiveLineups when any lined-up substitute is found. It enables filling empty
     * places and swapping in bench players.
     */
    static boolean hasBenchSubstitutes = false;

    /**
     * Switches the shown lineup to the user at the given index in users, updates the title,
     * redraws the pitch and moves the pager to the lineup tab.
     */
    public static void selectUser(int position) {
        // Mostramos el resumen de un usuario concreto
        currentUserIndex = position;
        // The index refers to the load-ordered users list, not to the sorted standings.
        toolbar.setTitle(appContext.getResources().getString(R.string.title_activity_puntos) + " de " + users.get(position).getName());
        showTeamSummary(users.get(position).getPlayers());
        // Mostramos la pestaña de alineación
        viewPager.setCurrentItem(0);
    }

    /**
     * Replaces currentPlayers with the bench players of the user at the given index, adding the
     * same Player objects rather than copies. The caller must notify the adapters for the lists to
     * redraw.
     */
    public static void loadCurrentPlayers(int index) {
        // Copiamos los jugadores suplentes del usuario a currentPlayers
        currentPlayers.clear();
        for (int i = 0; i < users.get(index).getBenchPlayers().size(); i++) {
            currentPlayers.add(users.get(index).getBenchPlayers().get(i));
        }
    }

}
