/*
 * Runs the app's main screen: it reads the login data from the launching intent, builds the menu
 * tiles and two navigation drawers, and starts a background MiTarea that logs in, reads the
 * balance and the online users, and parses the latest news. Login data, mode, token, community id
 * and the news lists are static, so the static helpers here and the screens fed from here share
 * one copy. Mode 1 talks to a JSON API with a session token, while any other mode reads values out
 * of HTML pages, and most methods branch on it. Login has to finish before the balance,
 * online-users and news requests, because it sets the token and idComunidad they send. Every
 * screen opened from here receives the same bundle of login data through openScreen.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/** Activity principal de la App.
 * Muestra las ultimas noticias, la Clasificacion, etc. */
public class Panel extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four menu tiles are LinearLayoutButton wrappers around layout ids; onClick tells them
     * apart by those R.id values, so a new tile needs both a field here and a branch there.
     */
    private LinearLayoutButton menuButtonNews = null;
    private LinearLayoutButton menuButtonRanking = null;
    private LinearLayoutButton menuButtonMarket = null;
    private LinearLayoutButton menuButtonSquad = null;
    private Button botonUsersOnline = null;
    private Button botonActualizar = null;

    /**
     * Formatted balance text from obtener_fondos; logout sets it to "-", and openScreen passes it
     * to every opened screen under the "fondos" key.
     */
    String funds = "";
    /**
     * Static so that static helpers such as reloguear and obtener_fondos can use them without an
     * instance; onCreate sets the credentials from the intent, and in mode 1 token and idComunidad
     * are filled during login.
     */
    static String user, password, token = "", idComunidad = "", league;
    /**
     * Value of the prefDinero preference; mostrar_fondos reloads it on every call, so a change
     * made in settings shows on the next onResume.
     */
    static String moneda;
    String accountNumber, accountName, userId;
    private static SharedPreferences prefs;

    static TextView saldoTV;
	static ImageView saldoIV;
	/**
	 * Parallel lists, one entry per news item at the same index in all eight; the Noticias parse
	 * methods receive them to fill, and clearNewsLists empties them before a new load.
	 */
	static ArrayList<String> bodyNews = new ArrayList<String>();
    static ArrayList<String> dateNews = new ArrayList<String>();
    static ArrayList<String> autorNews = new ArrayList<String>();
    static ArrayList<String> titleNews = new ArrayList<String>();
    static ArrayList<String> idNews = new ArrayList<String>();
    static ArrayList<Boolean> readNews = new ArrayList<Boolean>();
    static ArrayList<String> extrasNews = new ArrayList<String>();
    static ArrayList<String> imageNews = new ArrayList<String>();
    /**
     * The same eight fields for the single chosen item, kept at index 0 by selectLatestNews;
     * showLatestNews reads only index 0.
     */
    static ArrayList<String> bodyLatest = new ArrayList<String>();
    static ArrayList<String> dateLatest = new ArrayList<String>();
    static ArrayList<String> autorLatest = new ArrayList<String>();
    static ArrayList<String> titleLatest = new ArrayList<String>();
    static ArrayList<String> idLatest = new ArrayList<String>();
    static ArrayList<Boolean> readLatest = new ArrayList<Boolean>();
    static ArrayList<String> extrasLatest = new ArrayList<String>();
    static ArrayList<String> imageLatest = new ArrayList<String>();

	static ComuniappApi api;
	
	/**
	 * Picks the job of the next MiTarea (INICIAR_SESION, CERRAR_SESION or REFRESH_NOTICIA);
	 * onPreExecute, doInBackground and onPostExecute all read it, so it must be set before
	 * execute.
	 */
	int taskMode = 0;
	/**
	 * Login outcome written by logeo; it starts at 2, so a refresh before any successful login
	 * skips parsing, since that branch needs 1.
	 */
	int conResult = 2;
	/**
	 * Raw login response, or in web mode the news page fetched by a refresh; it is parsed for
	 * online users and news and then set to null in onPostExecute, logout and onDestroy.
	 */
	String textoConexion, usuariosConectados = "";
	/**
	 * maxLogins comes from prefReconex and caps the login retries counted by counter; cantPosts is
	 * the online-users count shown on the button; actionType is passed as tipo_accion, 1 from the
	 * ranking tile and 2 from the Abonos/Penalizaciones drawer entry.
	 */
	int cantPosts = 0, maxLogins = 10, auxiliar = 0, counter = 0, actionType = 0;
    /**
     * From prefLowMemory; when true, setupMenuButtons hides the tile icons and never loads their
     * drawables.
     */
    boolean memBaja = false;
    /**
     * Set by a successful logeo and reset in onCreate; onResume and onPostExecute only show the
     * balance once it is true.
     */
    static boolean fondosOk;
	/**
	 * Set from UiHelper.getLoginMode(league); 1 selects the token-based JSON path everywhere in
	 * this class, any other value the HTML path.
	 */
	static int mode;
	
	/**
	 * INICIAR_SESION and CERRAR_SESION reuse the values 1 and 2 of UPDATED_OK and UPDATED_NOOK, so
	 * REFRESH_NOTICIA is 3 and TRUCAR_COMUNIDAD is 4; a new task mode needs a value distinct from
	 * these.
	 */
	final static int UPDATED_OK = 1;
	final static int UPDATED_NOOK = 2;
	final static int INICIAR_SESION = UPDATED_OK;
	final static int CERRAR_SESION = UPDATED_NOOK;
    final static int REFRESH_NOTICIA = UPDATED_NOOK + 1;
    final static int TRUCAR_COMUNIDAD = UPDATED_NOOK + 2;

    final static int NO_CHECKED = 0;

    /**
     * Static references to the most recently created Panel; the reminder dialogs cast appContext
     * to Activity to check isFinishing before showing.
     */
    static Context appContext;
    static Activity thatActivity;
    LinearLayout main_layout;
    ActionBarDrawerToggle mDrawerToggle;
    ListView drawerList, drawerListC;
    LinearLayout drawerPanel, leftLayout, rightLayout, unoLayout;
    DrawerLayout mDrawerLayout;
    SimpleAdapter adapter;
    View mainContentFrame;
    TextView textViewLogin;
    ProgressDialog progressDialog;
    /**
     * Static so that initImageLoader configures the loader only on its first call in the process.
     */
    static ImageLoader uil;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * True for an active network that is connected or connecting, false when there is no active
     * network; loadNewsOrShowError uses it before starting the login task.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Logs in again with the stored static credentials, by token in mode 1 and by web login
     * otherwise; it returns early if user, password or league is null, discards the returned text,
     * and logs any exception instead of throwing.
     */
    public static void reloguear() {
        try {
            if (Panel.user == null || Panel.password == null || Panel.league == null) {
                ComuniappApi.logDebug("Parametros null. " + user + league);
                return;
            }
            if (mode == 1) {
                api.loginForToken(Panel.user, Panel.password, Panel.league);
            } else {
                api.login(Panel.user, Panel.password, Panel.league);
            }
        } catch (Exception e) {
            Log.d("Error encontrado", "reloguear - El error es: " + e.toString());
        }
    }

    /**
     * Clears the shown balance and the response text, then ends the session: in mode 1 through the
     * API with community, user and token, otherwise by requesting the web logout page and then
     * shutting down and dropping the shared HTTP client. It does network work, so MiTarea calls it
     * in the background.
     */
    public void logout() {
        try {
            funds = "-";
            textoConexion = null;
            if (mode == 1) {
                ComuniappApi.logDebug("Logout: " + ComuniappApi.logoutUser(idComunidad, userId, league, token));
            } else {
                HttpGet instruccion = new HttpGet(ComuniappApi.buildWebUrl("logout", league));
                ComuniappApi.httpClient.execute(instruccion);
                ComuniappApi.httpClient.getConnectionManager().shutdown();
                ComuniappApi.httpClient = null;
            }
            Log.w("Comuniapp", "Se realiza logout");
        } catch (Exception e) {
            Log.d("Error encontrado", "cerrar_sesion - El error es: " + e.toString());
        }
    }


/**
 * Builds the screen in a fixed order: toolbar, preferences, tiles, login data from the extras,
 * drawers, listeners, api and image loader, and last the network check that starts the login task.
 * The static appContext, prefs and api are set here, so static helpers rely on onCreate having
 * run.
 */
@Override
public void onCreate (Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.comuniapp_panel);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("Comuniapp");
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
        ab.setElevation(0f); //sin sombreado
    }

mainContentFrame = findViewById(android.R.id.content);
General.manageBanner(this);

// Set before any dialog or task code below, which reads appContext.
appContext = this;
thatActivity = this;

// Obtenemos las preferencias
PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
prefs = PreferenceManager.getDefaultSharedPreferences(this);
// The retry limit is stored as text and parsed here; with the default "10" a run of failed logins
// makes ten attempts in all.
maxLogins = Integer.parseInt(prefs.getString("prefReconex", "10"));
memBaja = prefs.getBoolean("prefLowMemory", false);
moneda = prefs.getString("prefDinero", "-");

// Cleared so the balance stays hidden until this instance logs in successfully.
fondosOk = false;
menuButtonNews = new LinearLayoutButton (this, R.id.menuLinLayNews);
menuButtonRanking = new LinearLayoutButton (this, R.id.menuLinLayRanking);
menuButtonMarket = new LinearLayoutButton (this, R.id.menuLinLayMercado);
menuButtonSquad = new LinearLayoutButton (this, R.id.menuLinLayPlantilla);
setupMenuButtons();
botonUsersOnline = (Button) findViewById(R.id.onlinebtn);
botonActualizar = (Button) findViewById (R.id.refreshbtn);
saldoTV = findViewById(R.id.txtSaldo);
textViewLogin = findViewById(R.id.textViewUser);
leftLayout = findViewById(R.id.leftLayout);
rightLayout = findViewById(R.id.rightLayout);
saldoIV = findViewById(R.id.imageFunds);
// The balance icon stays hidden until mostrar_fondos shows it.
saldoIV.setVisibility(View.GONE);

Intent miIntent = getIntent();
Bundle miBundle = miIntent.getExtras();
// Without extras the static credentials and mode keep the values a previous Panel left.
if (miBundle != null) {
    userId = miBundle.getString("ID");
    user = miBundle.getString("User");
    password = miBundle.getString("Pass");
    accountNumber = miBundle.getString("NumCuenta");
    accountName = miBundle.getString("NombreCuenta");
    league = miBundle.getString("Liga");
    mode = UiHelper.getLoginMode(league);
}

// The static lists outlive a Panel instance, so they are emptied before this instance loads news
// for its account.
clearNewsLists();

drawerPanel = findViewById(R.id.left_drawer);
drawerList = (ListView) findViewById (R.id.drawerList);
drawerListC = (ListView) findViewById (R.id.drawerListC);
mDrawerLayout = findViewById(R.id.drawer_layout);

// The click handler matches on these labels, not on positions, so a renamed label must be renamed
// there too; the icon array must have the same length and order, because buildMenuAdapter pairs
// them by index.
final String[] drawerOptions = new String[] {
        "Administraci\u00f3n",
        "Jugadores",
        "Puntos",
        "Once Ideal",
        "Notificaciones",
        "Abonos/Penalizaciones",
        "Extras",
        "Reglas"
};

int [] iconosDrawerOptions = {
        R.drawable.ic_action_settings,
        R.drawable.ic_action_palyers,
        R.drawable.ic_action_points,
        R.drawable.ic_action_ideal11,
        R.drawable.ic_action_alarms,
        R.drawable.ic_action_msplus,
        R.drawable.ic_action_plugins,
        R.drawable.ic_action_rules
};

// buildMenuAdapter leaves its result in the adapter field, so it has to be attached to the list
// before the next call replaces it.
buildMenuAdapter(appContext, drawerOptions, iconosDrawerOptions);

drawerList.setAdapter(adapter);
drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
if (drawerOptions[position].equals("Administraci\u00f3n")) {
    openScreen(Administracion.class);
} else if (drawerOptions[position].equals("Partidos")) {
    openScreen(Partidos.class);
} else if (drawerOptions[position].equals("Jugadores")) {
    openScreen(Jugadores.class);
} else if (drawerOptions[position].equals("Notificaciones")) {
    openScreen(AlarmMan.class);
} else if (drawerOptions[position].equals("Puntos")) {
    openScreen(Puntos.class);
} else if (drawerOptions[position].equals("Once Ideal")) {
    openScreen(OnceIdeal.class);
} else if (drawerOptions[position].equals("Abonos/Penalizaciones")) {
    // openScreen copies actionType into the bundle at call time, so it is set just before; the
    // ranking tile sets 1 the same way.
    actionType = 2;
    openScreen(Clasificacion.class);
} else if (drawerOptions[position].equals("Extras")) {
    openScreen(Plugins.class);
} else if (drawerOptions[position].equals("Reglas")) {
    // The rules page uses the web URL by default and the API URL in mode 1.
    String url = ComuniappApi.buildWebUrl("reglas", league);
    if (mode == 1) {
        url = ComuniappApi.buildApiUrl("reglas", league, null, null, -1, -1);
    }
    UiHelper.openPage(Panel.this, url, "Reglas");
}
mDrawerLayout.closeDrawers();
}
});

final String[] drawerOptionsC = new String[] {
"Ajustes", "Contactar"
};

int [] iconosDrawerOptionsC = {
R.drawable.ic_action_preferences,
R.drawable.ic_action_helpdesk
};

buildMenuAdapter(appContext, drawerOptionsC, iconosDrawerOptionsC);

// Takes the second adapter; drawerList already holds the first.
drawerListC.setAdapter(adapter);
drawerListC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
if (drawerOptionsC[position].equals("Ajustes")) {
    openScreen(PreferencesFromXml.class);
    // Only requests a redraw; the balance text itself is rebuilt by mostrar_fondos in onResume
    // after the settings screen closes.
    saldoTV.invalidate();
} else if (drawerOptionsC[position].equals("Contactar")) {
    General.sendFeedback(appContext);
}
mDrawerLayout.closeDrawers();
}
});

// Ties the toolbar's home button to the drawer; each open or close changes the title and
// invalidates the options menu, so onPrepareOptionsMenu can hide items while the drawer is open.
mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
@Override
public void onDrawerClosed (View view) {
getSupportActionBar().setTitle("Menu");
supportInvalidateOptionsMenu();
}

@Override
public void onDrawerOpened (View drawerView)
{
getSupportActionBar().setTitle(getResources().getString(R.string.drawer_open));
supportInvalidateOptionsMenu();
}
};

mDrawerLayout.setDrawerListener(mDrawerToggle);
// Applies the layout for the current orientation; onConfigurationChanged repeats it on rotation.
updateOrientation();
applyTextColors();

menuButtonNews.setOnClickListener(this);
menuButtonRanking.setOnClickListener(this);
menuButtonMarket.setOnClickListener(this);
menuButtonSquad.setOnClickListener(this);
botonUsersOnline.setOnClickListener(this);
botonActualizar.setOnClickListener(this);

// Must be assigned before loadNewsOrShowError, whose login task uses api.
api = ComuniappApi.getInstance();

// A loader created by an earlier call is kept as it is.
initImageLoader(this);

textViewLogin.setText(user);
loadNewsOrShowError();
}

/**
 * Sets fixed colors on the news card: date, author and title in fontdark2, body and extras in
 * colorPrimary, which is also the background of the news layout.
 */
private void applyTextColors() {
// Definimos los colores
LinearLayout linearLayoutL = (LinearLayout) findViewById (R.id.linLayNews);
TextView tvDate = findViewById(R.id.txtFecha);
TextView tvAutor = findViewById(R.id.txtAutor);
TextView tvTitulo = findViewById(R.id.txtTitulo);
TextView tvBody = findViewById(R.id.txtBody); //negativo
TextView tvExtras = findViewById(R.id.txtExtras); //negativo

//entorno general
tvDate.setTextColor(ContextCompat.getColor(this, R.color.fontdark2));
tvAutor.setTextColor(ContextCompat.getColor(this, R.color.fontdark2));
tvTitulo.setTextColor(ContextCompat.getColor(this, R.color.fontdark2));
tvBody.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
tvExtras.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
linearLayoutL.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
}

/**
 * Fills each tile's label from string resources, reusing one TextView variable for all four, and
 * shows or hides the tile icons by memBaja; icons are assigned only when shown.
 */
private void setupMenuButtons() {
TextView tvNews = menuButtonNews.findViewById(R.id.buttonName);
LinearLayout linearLayoutNews = menuButtonNews.findViewById(R.id.layoutNews);
ImageView ivNews = menuButtonNews.findViewById(R.id.icon);
ImageView ivRanking = menuButtonRanking.findViewById(R.id.icon);
ImageView ivMercado = menuButtonMarket.findViewById(R.id.icon);
ImageView ivSquad = menuButtonSquad.findViewById(R.id.icon);
ImageView ivMisEquipos = findViewById(R.id.classImg);
ImageView ivMercado2 = findViewById(R.id.marketImg);
ImageView ivMisJugadores = findViewById(R.id.squadImg);
ImageView ivNoticias = findViewById(R.id.newsImg);

//traducciones
tvNews.setText(R.string.news);

tvNews = (TextView) menuButtonRanking.findViewById(R.id.buttonName);
tvNews.setText(R.string.ranking);

tvNews = (TextView) menuButtonMarket.findViewById(R.id.buttonName);
tvNews.setText(R.string.market);

tvNews = (TextView) menuButtonSquad.findViewById(R.id.buttonName);
tvNews.setText(R.string.squad);

//imagenes
if (memBaja == true) {
    // No Images
    ivNews.setVisibility(View.GONE);
    ivRanking.setVisibility(View.GONE);
    ivMercado.setVisibility(View.GONE);
    ivSquad.setVisibility(View.GONE);
} else {
    // Yes Images
    ivNews.setVisibility(View.VISIBLE);
    ivRanking.setVisibility(View.VISIBLE);
    ivMercado.setVisibility(View.VISIBLE);
    ivSquad.setVisibility(View.VISIBLE);
    ivNews.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.nguser));
    ivRanking.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.nranking));
    ivMercado.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.nmarket));
    ivSquad.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.nsquad));
}
}

/**
 * When the activity receives a configuration change here instead of being recreated, the drawer
 * toggle must be told too, and the tile layout is recomputed.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
super.onConfigurationChanged(newConfig);

mDrawerToggle.onConfigurationChanged(newConfig);
updateOrientation();
}

/**
 * When UiHelper.getOrientation returns 0 the tiles stack vertically and the side columns show; for
 * any other value the tiles lay out in a row and the side columns are hidden.
 */
private void updateOrientation() {
// Panel
main_layout = (LinearLayout) findViewById (R.id.mainLayout);
unoLayout = (LinearLayout) findViewById (R.id.doslineasLayout);

if (UiHelper.getOrientation(this) == 0) {
    menuButtonMarket.setOrientation(LinearLayout.VERTICAL);
    menuButtonSquad.setOrientation(LinearLayout.VERTICAL);
    menuButtonRanking.setOrientation(LinearLayout.VERTICAL);
    menuButtonNews.setOrientation(LinearLayout.VERTICAL);
    leftLayout.setVisibility(View.VISIBLE);
    rightLayout.setVisibility(View.VISIBLE);
    unoLayout.setOrientation(LinearLayout.VERTICAL);
} else {
    menuButtonMarket.setOrientation(LinearLayout.HORIZONTAL);
    menuButtonSquad.setOrientation(LinearLayout.HORIZONTAL);
    menuButtonRanking.setOrientation(LinearLayout.HORIZONTAL);
    menuButtonNews.setOrientation(LinearLayout.HORIZONTAL);
    leftLayout.setVisibility(View.GONE);
    rightLayout.setVisibility(View.GONE);
    unoLayout.setOrientation(LinearLayout.HORIZONTAL);
}
}

/**
 * Shows the balance in the given TextView; a null funds hides both text and icon. Only a
 * prefDinero value of "Fondos" keeps the balance text, and any other value is shown in its place;
 * pref1 decides whether it is visible. A leading '-' paints it red, so "-1.234.567" shows in red
 * as "-1.234.567 €". An empty string makes substring throw, and the catch hides the icon.
 */
public static void mostrar_fondos(Context context, String funds, TextView saldoTextView) {
try {
if (funds != null) {
//recuperamos preferencias si procede
if (prefs == null) {
 PreferenceManager.setDefaultValues(context, R.xml.preferencias, false);
 prefs = PreferenceManager.getDefaultSharedPreferences(context);
}

//mostramos o no los fondos
moneda = prefs.getString("prefDinero", "-");
if (!moneda.equals("Fondos")) {
 funds = moneda;
}
if (prefs.getBoolean("pref1", true)) {
 // The sign test runs on the text after the prefDinero substitution above, so a substituted text
 // is colored by its own first character.
 if (funds.substring(0, 1).equals("-")) {
     saldoTextView.setTextColor(Color.RED);
 } else {
     saldoTextView.setTextColor(Color.WHITE);
 }
 // A single space leaves the previous text in place while still showing the view.
 if (!funds.equals(" ")) {
     saldoTextView.setText(funds + " \u20ac");
 }
 saldoTextView.setVisibility(View.VISIBLE);
} else {
 saldoTextView.setText("");
 saldoTextView.setVisibility(View.INVISIBLE);
}
saldoIV.setVisibility(View.VISIBLE);
} else {
saldoTextView.setText("");
saldoTextView.setVisibility(View.INVISIBLE);
saldoIV.setVisibility(View.GONE);
}
} catch (Exception e) {
Log.d("Error encontrado", " --> mostrar_fondos - El error es: " + e.toString());
saldoIV.setVisibility(View.GONE);
}
}

/**
 * Without a network the dialog's retry calls this method again, so the user can retry until
 * connected; Volver finishes the activity.
 */
private void loadNewsOrShowError() {
if (isNetworkAvailable(appContext) == true) {
    taskMode = INICIAR_SESION;
    new MiTarea().execute();
} else {
    new AlertDialog.Builder(this)
            .setTitle("Error de conexi\u00f3n")
            .setMessage("Compruebe si tiene conexi\u00f3n a Internet")
            .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    loadNewsOrShowError();
                }
            })
            .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .show();
}
}

private void clearNewsLists() {
//listas
dateNews.clear();
autorNews.clear();
titleNews.clear();
bodyNews.clear();
idNews.clear();
readNews.clear();
extrasNews.clear();
imageNews.clear();
bodyLatest.clear();
dateLatest.clear();
autorLatest.clear();
titleLatest.clear();
idLatest.clear();
readLatest.clear();
extrasLatest.clear();
imageLatest.clear();
}

/**
 * Reuses the task class; in REFRESH_NOTICIA mode it fetches the first news page again without
 * logging in.
 */
private void refreshNews() {
taskMode = REFRESH_NOTICIA;
new MiTarea().execute();
}

/**
 * Every screen gets the same bundle of login data, balance and actionType under fixed keys that
 * the target screens read by these names. Exceptions are logged. startActivity is overridden
 * below, so Noticias.handleViewIntent sees each of these intents first.
 */
private void openScreen(Class<?> siguienteActivity) {
try {
Intent miIntent = new Intent(Panel.this, siguienteActivity);
Bundle miBundle = new Bundle();
miBundle.putString("ID_user", userId);
miBundle.putString("USUARIO", user);
miBundle.putString("PASSWORD", password);
miBundle.putString("LIGA", league);
miBundle.putString("NumCuenta", accountNumber);
miBundle.putString("NombreCuenta", accountName);
miBundle.putString("TOKEN", token);
miBundle.putString("IDcomunidad", idComunidad);
miBundle.putString("fondos", funds);
miBundle.putInt("tipo_accion", actionType);
miIntent.putExtras(miBundle);
startActivity(miIntent);
} catch (Exception e) {
Log.d("Error encontrado", "El error es: " + e.toString());
}
}

/** Inicializa Universal Image Loader y limpia su cache una vez por semana */
public static void initImageLoader(Context context) {
// Images are cached in memory and on disk as RGB_565 with a one-second fade. The week of the last
// cache clear is stored in uilRefreshW; when the current WEEK_OF_YEAR differs, both caches are
// cleared and the new week stored. With the default of 1, a first run in week 1 clears nothing and
// a first run in any other week clears at once.
if (uil == null) {
//opciones para las imagenes
DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new FadeInBitmapDisplayer(1000))
        .build();

//configuracion
ImageLoaderConfiguration config =
        new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .build();

uil = ImageLoader.getInstance();
uil.init(config);

//sacamos la semana actual
int semAnio = new GregorianCalendar().get(Calendar.WEEK_OF_YEAR);

//revisamos el contenido de la cache
try {
    boolean borrar = false;

    if (prefs == null) {
        PreferenceManager.setDefaultValues(context, R.xml.preferencias, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Example: stored 12 and now week 13 sets borrar, while a second start in week 13 clears
    // nothing. Week numbers restart each year, so the same number a year later does not clear.
    if (prefs.getInt("uilRefreshW", 1) != semAnio) borrar = true;

    //si toca borramos cache
    if (borrar) {
        uil.clearMemoryCache();
        uil.clearDiskCache();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("uilRefreshW", semAnio);
        editor.commit();
        Log.e("Cache", "Limpiamos cache");
    }
} catch (Exception e) {
    Log.e("Error encontrado", "iniUIL - El error es: " + e.toString());
}

Log.d("iniUIL", "Inicializamos UIL");
}
}

/** Selecciona la noticia mas reciente */
private void selectLatestNews() {
//comprobamos cual es la noticia mas reciente
boolean add = true;
int cantNews = dateNews.size();
SimpleDateFormat sdf = null;
Date date1, date2;

//la primera noticia quitamos la carga previa
bodyLatest.add("");
dateLatest.add("");
autorLatest.add("");
titleLatest.add("");
idLatest.add("");
readLatest.add(false);
extrasLatest.add("");
imageLatest.add("");

int salir = 0;
String fechaAnt = "01.01.10 00:00";
String fecha;

// On a ParseException add keeps its value from the previous item, or true on the first item, so
// the unparsable item is copied when that value was true, and then the walk ends.
for (int j=0; j<cantNews; j++) {
fecha = dateNews.get(j);

//si es una fecha relativa ya la tenemos solo guardarla
if (fecha.indexOf("hace ") != -1) {
 add = true;
}
//si no es una fecha relativa comparamos
else {
 //comprobamos si la fecha a comprobar es mas reciente que la anterior
 sdf = new SimpleDateFormat("dd.MM.yy HH:mm"); //formato de las fechas a comparar
 try {
     date1 = sdf.parse(fecha);
     date2 = sdf.parse(fechaAnt);
     add = date1.after(date2); //comprobamos si es posterior
 } catch (ParseException e) {
     e.printStackTrace();
     salir = 1;
 }
}

if (add == true) {
 //guardamos los datos de la noticia
 bodyLatest.set(0, bodyNews.get(j));
 dateLatest.set(0, dateNews.get(j));
 autorLatest.set(0, autorNews.get(j));
 titleLatest.set(0, titleNews.get(j));
 idLatest.set(0, idNews.get(j));
 readLatest.set(0, readNews.get(j));
 extrasLatest.set(0, extrasNews.get(j));
 imageLatest.set(0, imageNews.get(j));
}

//salimos del bucle si es una fecha relativa
if (fecha.indexOf("hace ") != -1 || salir == 1) {
 break;
}

fechaAnt = fecha;
}

//recuperamos los datos desde la noticia 0
if (bodyLatest.size() == 0) {
bodyLatest.set(0, bodyNews.get(0));
dateLatest.set(0, dateNews.get(0));
autorLatest.set(0, autorNews.get(0));
titleLatest.set(0, titleNews.get(0));
idLatest.set(0, idNews.get(0));
readLatest.set(0, readNews.get(0));
extrasLatest.set(0, extrasNews.get(0));
imageLatest.set(0, imageNews.get(0));
}
}

/**
 * Dispatches by view id for the four tiles and the two buttons registered in onCreate; other ids
 * are ignored.
 */
@Override
public void onClick(View v) {
if (v.getId() == R.id.menuLinLayNews) {
openScreen(Noticias.class);
}
else if (v.getId() == R.id.menuLinLayRanking){
    actionType = 1;
    openScreen(Clasificacion.class);
}
else if (v.getId() == R.id.menuLinLayMercado) {
    openScreen(Mercado.class);
}
else if (v.getId() == R.id.menuLinLayPlantilla) {
    openScreen(Plantilla.class);
}
else if (v.getId() == R.id.onlinebtn) {
    showOnlineUsersDialog();
}
else if (v.getId() == R.id.refreshbtn) {
    refreshNews();
}
}

/**
 * Shows usuariosConectados as filled by the last successful login; it is empty before that, and a
 * refresh does not update it.
 */
@SuppressWarnings("deprecation")
private void showOnlineUsersDialog() {
AlertDialog.Builder builder = new AlertDialog.Builder(this);
builder.setMessage(usuariosConectados)
 .setTitle("Usuarios online")
 .setCancelable(false)
 .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int id) {
         dialog.cancel();
     }
 });
AlertDialog alert = builder.create();
alert.show();
}

/**
 * Needs both reminder flags already true, so it can first appear on the second successful login,
 * right after showUnofficialReminder commits the second flag in the same onPostExecute; from then
 * on it shows on every successful login for that one league.
 */
private void showOldVersionDialog() {
PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
boolean recordatorioNoOficial = preferencias.getBoolean("recordatorioNoOficial", false);
boolean recordatorioNotif = preferencias.getBoolean("recordatorioNotif", false);

if (recordatorioNoOficial == true && recordatorioNotif == true && !((Activity) appContext).isFinishing()) {
AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
dialogAlert.setTitle("Versi\u00f3n antigua de Comunio")
 .setMessage("Esta cuenta utiliza la versi\u00f3n antigua de Comunio. " +
         "Se recomienda a\u00f1adirla de nuevo en la app " +
         "utilizando la opci\u00f3n 'LaLiga'." +
         "\nMantendr\u00e1s tu usuario, comunidad, plantilla... todo." +
         "\n\nEl cambio ser\u00e1 transparente " +
         "y tu cuenta pasar\u00e1 a funcionar con la versi\u00f3n nueva de Comunio. Tendr\u00e1s disponibles algunas nuevas opciones como las transferencias inmediatas.")
 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     }
 })
 .show();
}
}

/** Recuerda (una sola vez) que la app no es oficial */
private void showUnofficialReminder() {
// Works in a chain with showNotificationReminder: this runs first but needs recordatorioNotif,
// which the other sets on the first login, so this reminder appears at the second successful login
// and then commits recordatorioNoOficial, showing once.
PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
boolean recordatorioNoOficial = preferencias.getBoolean("recordatorioNoOficial", false);

if (preferencias.getBoolean("recordatorioNotif", false) && !recordatorioNoOficial && !((Activity) appContext).isFinishing()) {
new AlertDialog.Builder(this)
 .setTitle("App NO oficial")
 .setMessage("Recuerda que Comuniapp es una app NO oficial de Comunio.\n\n" +
         "Hay muchas cosas (normas, accesos, servidores con sobrecarga, Plus Player, ...) que dependen de Comunio " +
         "y no est\u00e1 en nuestras manos cambiarlas o solucionarlas.\n\n" +
         "Confiamos en que lo tengas en cuenta y disfrutes de la app")
 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     }
 })
 .show();
SharedPreferences.Editor preferencesEditor = preferencias.edit();
preferencesEditor.putBoolean("recordatorioNoOficial", true);
preferencesEditor.commit();
}
}

/** Recuerda (una sola vez) que se pueden configurar notificaciones */
private void showNotificationReminder() {
PreferenceManager.setDefaultValues(this, R.xml.preferencias, false);
SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);

// Abrir opens the notifications screen through openScreen with the usual bundle; the flag is
// committed right after show(), whatever the user taps.
if (!preferencias.getBoolean("recordatorioNotif", false) && !((Activity) appContext).isFinishing()) {
new AlertDialog.Builder(this)
 .setTitle("Recuerda!")
 .setMessage("En el apartado de Notificaciones puedes habilitar distintos avisos para tus cuentas.")
 .setNegativeButton("Abrir", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
         openScreen(AlarmMan.class);
     }
 })
 .setPositiveButton("Volver", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog, int which) {
     }
 })
 .show();
SharedPreferences.Editor preferencesEditor = preferencias.edit();
preferencesEditor.putBoolean("recordatorioNotif", true);
preferencesEditor.commit();
}
}

/**
 * Muestra automaticamente las noticias mas recientes: ultima noticia
 */
private void showLatestNews() {
//globales para poder usar los layouts en menuprincipal
LinearLayout linearLayoutL = (LinearLayout) findViewById (R.id.linLayNews);
// Fills the news card from slot 0 of the Latest lists in two guarded phases, first the lineup rows
// for the two special titles, then the common fields; each phase has its own catch, so a failure
// in the rows still lets date, author and body be set.
TextView tvDate = findViewById(R.id.txtFecha);
TextView tvAutor = findViewById(R.id.txtAutor);
TextView tvTitulo = findViewById(R.id.txtTitulo);
TextView tvBody = findViewById(R.id.txtBody);
TextView tvExtras = findViewById(R.id.txtExtras);
ImageView ivTipo = findViewById(R.id.imageDrawable);
CardView cardView = findViewById(R.id.cardView);
ImageView ivImgIntegrada = findViewById(R.id.imgNoticia);
LinearLayout barraAlineamiento = findViewById(R.id.barraAlineamiento);

try {
// lineas de alineamiento para las noticias con formato especial
LinearLayoutButton linLayAlignA1 = new LinearLayoutButton (this, R.id.btnDelantero1);
LinearLayoutButton linLayAlignA2 = new LinearLayoutButton (this, R.id.btnDelantero2);
LinearLayoutButton linLayAlignA3 = new LinearLayoutButton (this, R.id.btnDelantero3);
LinearLayoutButton linLayAlignA4 = new LinearLayoutButton (this, R.id.btnDelantero4);
LinearLayoutButton linLayAlignB1 = new LinearLayoutButton (this, R.id.btnMedio1);
LinearLayoutButton linLayAlignB2 = new LinearLayoutButton (this, R.id.btnMedio2);
LinearLayoutButton linLayAlignB3 = new LinearLayoutButton (this, R.id.btnMedio3);
LinearLayoutButton linLayAlignB4 = new LinearLayoutButton (this, R.id.btnMedio4);
LinearLayoutButton linLayAlignB5 = new LinearLayoutButton (this, R.id.btnMedio5);
LinearLayoutButton linLayAlignB6 = new LinearLayoutButton (this, R.id.btnMedio6);
LinearLayoutButton linLayAlignC1 = new LinearLayoutButton (this, R.id.btnDefensa1);
LinearLayoutButton linLayAlignC2 = new LinearLayoutButton (this, R.id.btnDefensa2);
LinearLayoutButton linLayAlignC3 = new LinearLayoutButton (this, R.id.btnDefensa3);
LinearLayoutButton linLayAlignC4 = new LinearLayoutButton (this, R.id.btnDefensa4);
LinearLayoutButton linLayAlignC5 = new LinearLayoutButton (this, R.id.btnDefensa5);
LinearLayoutButton linLayAlignPie = new LinearLayoutButton (this, R.id.btnPortero);

// The special layout keys off the selected item in the *Latest lists, like the fields below.
String titleText = titleLatest.get(0);
String bodyText = bodyLatest.get(0);

//para dar formato especifico a otras noticias
if (titleText.contains("Comuniapp - App Android para Comunio") || titleText.contains("Once ideal de Comunio")) {
barraAlineamiento.setVisibility(View.VISIBLE);
tvBody.setVisibility(View.GONE);

// Four text blocks. For the first special title they are cut from the body one after another; for
// the second, Noticias.splitOnceLines returns them. The separator symbol tells the count and
// extract calls how entries are delimited in each format.
String[] idealUpdates = new String[] {null, null, null, null};
int idealSeparatorSymbol = 0;
if (titleText.contains("Comuniapp - App Android para Comunio")) {
    String body = bodyText.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;", "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
    idealUpdates[0] = Noticias.extractCenterBlock(mode, body, 0);
    // Each block is searched from the position of the previous block inside body, so the four
    // calls must run in this order.
    idealUpdates[1] = Noticias.extractCenterBlock(mode, body, body.indexOf(idealUpdates[0]));
    idealUpdates[2] = Noticias.extractCenterBlock(mode, body, body.indexOf(idealUpdates[1]));
    idealUpdates[3] = Noticias.extractCenterBlock(mode, body, body.indexOf(idealUpdates[2]));
    idealSeparatorSymbol = Noticias.formatNbspSeparated;
} else if (titleText.contains("Once ideal de Comunio")) {
    idealUpdates = Noticias.splitOnceLines(mode, bodyText, league);
    idealSeparatorSymbol = Noticias.formatPlayerPoints;
}

// Only blocks 0 to 2 are counted; block 3 goes as a whole into the footer row.
int cantRegistros0 = Noticias.countFormatEntries(mode, idealUpdates[0], idealSeparatorSymbol);
int cantRegistros1 = Noticias.countFormatEntries(mode, idealUpdates[1], idealSeparatorSymbol);
int cantRegistros2 = Noticias.countFormatEntries(mode, idealUpdates[2], idealSeparatorSymbol);

// Block 0 fills up to four rows: a count of 0 hides them all, 1 to 3 fill that many and hide the
// rest, and 4 or more fills exactly four.
if (cantRegistros0 == 0) { //no visible
    linLayAlignA1.setVisibility(View.GONE);
    linLayAlignA2.setVisibility(View.GONE);
    linLayAlignA3.setVisibility(View.GONE);
    linLayAlignA4.setVisibility(View.GONE);
} else if (cantRegistros0 == 1) { //solo la primera
    Noticias.bindAlignmentLine(linLayAlignA1, Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, 0), league, Noticias.accentColor);
    linLayAlignA2.setVisibility(View.GONE);
    linLayAlignA3.setVisibility(View.GONE);
    linLayAlignA4.setVisibility(View.GONE);
} else if (cantRegistros0 == 2) { //dos filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignA1, texto_update, league, Noticias.accentColor);
    // Each next entry is extracted from one character past the index where the previous entry was
    // found; if entry 1 starts at index 10, entry 2 is searched from 11, so the same entry is not
    // returned twice.
    Noticias.bindAlignmentLine(linLayAlignA2, Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update) + 1), league, Noticias.accentColor);
    linLayAlignA3.setVisibility(View.GONE);
    linLayAlignA4.setVisibility(View.GONE);
} else if (cantRegistros0 == 3) { //tres filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignA1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignA2, texto_update2, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignA3, Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update2) + 1), league, Noticias.accentColor);
    linLayAlignA4.setVisibility(View.GONE);
}  else { //cuatro filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignA1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignA2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignA3, texto_update3, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignA4, Noticias.extractEntry(mode, idealUpdates[0], idealSeparatorSymbol, idealUpdates[0].indexOf(texto_update3) + 1), league, Noticias.accentColor);
}

// Block 1 handles only counts 2 to 6; any other count leaves the B rows unchanged.
if (cantRegistros1 == 2) {	//dos filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignB1, texto_update, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignB2, Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update) + 1), league, Noticias.accentColor);
    linLayAlignB3.setVisibility(View.GONE);
    linLayAlignB4.setVisibility(View.GONE);
    linLayAlignB5.setVisibility(View.GONE);
    linLayAlignB6.setVisibility(View.GONE);
} else if (cantRegistros1 == 3) { //tres filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignB1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignB2, texto_update2, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignB3, Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update2) + 1), league, Noticias.accentColor);
    linLayAlignB4.setVisibility(View.GONE);
    linLayAlignB5.setVisibility(View.GONE);
    linLayAlignB6.setVisibility(View.GONE);
}  else if (cantRegistros1 == 4) { //cuatro filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignB1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignB2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignB3, texto_update3, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignB4, Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update3) + 1), league, Noticias.accentColor);
    linLayAlignB5.setVisibility(View.GONE);
    linLayAlignB6.setVisibility(View.GONE);
} else if (cantRegistros1 == 5) { //cinco filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignB1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignB2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignB3, texto_update3, league, Noticias.accentColor);
    String texto_update4 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update3) + 1);
    Noticias.bindAlignmentLine(linLayAlignB4, texto_update4, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignB5, Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update4) + 1), league, Noticias.accentColor);
    linLayAlignB6.setVisibility(View.GONE);
} else if (cantRegistros1 == 6) { //seis filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignB1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignB2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignB3, texto_update3, league, Noticias.accentColor);
    String texto_update4 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update3) + 1);
    Noticias.bindAlignmentLine(linLayAlignB4, texto_update4, league, Noticias.accentColor);
    String texto_update5 = Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update4) + 1);
    Noticias.bindAlignmentLine(linLayAlignB5, texto_update5, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignB6, Noticias.extractEntry(mode, idealUpdates[1], idealSeparatorSymbol, idealUpdates[1].indexOf(texto_update5) + 1), league, Noticias.accentColor);
}

// Block 2 handles only counts 3 to 5, and any other count leaves the C rows unchanged.
if (cantRegistros2 == 3) {	//tres filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignC1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignC2, texto_update2, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignC3, Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update2) + 1), league, Noticias.accentColor);
    linLayAlignC4.setVisibility(View.GONE);
    linLayAlignC5.setVisibility(View.GONE);
} else if (cantRegistros2 == 4) { //cuatro filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignC1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignC2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignC3, texto_update3, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignC4, Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update3) + 1), league, Noticias.accentColor);
    linLayAlignC5.setVisibility(View.GONE);
} else if (cantRegistros2 == 5) { //cinco filas
    String texto_update = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, 0);
    Noticias.bindAlignmentLine(linLayAlignC1, texto_update, league, Noticias.accentColor);
    String texto_update2 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update) + 1);
    Noticias.bindAlignmentLine(linLayAlignC2, texto_update2, league, Noticias.accentColor);
    String texto_update3 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update2) + 1);
    Noticias.bindAlignmentLine(linLayAlignC3, texto_update3, league, Noticias.accentColor);
    String texto_update4 = Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update3) + 1);
    Noticias.bindAlignmentLine(linLayAlignC4, texto_update4, league, Noticias.accentColor);
    Noticias.bindAlignmentLine(linLayAlignC5, Noticias.extractEntry(mode, idealUpdates[2], idealSeparatorSymbol, idealUpdates[2].indexOf(texto_update4) + 1), league, Noticias.accentColor);
}
// The footer row takes block 3 without splitting.
Noticias.bindAlignmentLine(linLayAlignPie, idealUpdates[3], league, Noticias.accentColor);
}
else {
// Any other news hides the row bar and shows the plain body instead.
barraAlineamiento.setVisibility(View.GONE);
tvBody.setVisibility(View.VISIBLE);
}
} catch (Exception e) {
 Log.d("Error encontrado", "distribuir noticia - El error es: " + e.toString());
}

try {
tvDate.setText(dateLatest.get(0));

tvAutor.setText(autorLatest.get(0));

// A title of a single tab marks news without a title and hides the title view.
if (!titleLatest.get(0).equals("\t")) {
 tvTitulo.setText(titleLatest.get(0));
 tvTitulo.setVisibility(View.VISIBLE);
} else {
 tvTitulo.setVisibility(View.GONE);
}

// The lineup body is set as plain text; every other body is rendered from HTML with its web URLs
// linked, and LinkMovementMethod makes those links respond to taps.
if (titleLatest.get(0).indexOf("Once ideal de Comunio") != -1) {
    tvBody.setText(bodyLatest.get(0).toString());
} else {
    tvBody.setText(Html.fromHtml(bodyLatest.get(0)));
    //si se detecta contenido web lo hace un enlace
    Linkify.addLinks(tvBody, Linkify.WEB_URLS);
    Linkify.addLinks(tvBody, Linkify.WEB_URLS);
    tvBody.setMovementMethod(LinkMovementMethod.getInstance());
}

cardView.setLongClickable(true);

String titleN = titleLatest.get(0);

// Whether the body is centered is decided per title by UiHelper.isCenteredCategory for the current
// mode.
if (UiHelper.isCenteredCategory(mode, titleN)) tvBody.setGravity(Gravity.CENTER);
else tvBody.setGravity(Gravity.LEFT);

// Any author other than "Computer" gets the message icon; for "Computer" the title or body text
// picks among three other icons, and anything else keeps the icon the view already had.
if (!autorLatest.get(0).equals("Computer")) {
ivTipo.setImageResource(R.drawable.message);
} //otros mensajes
else {
if (titleLatest.get(0).equals("Fichajes")) ivTipo.setImageResource(R.drawable.fichajes);
else if (titleLatest.get(0).indexOf("Once ideal de Comunio") != -1 ||
 titleN.indexOf("La computaci\u00f3n de los puntos ha terminado") != -1) ivTipo.setImageResource(R.drawable.comunio);
else if ((String.valueOf(Html.fromHtml(bodyLatest.get(0))).indexOf("han sido restados a") != -1)
 || (String.valueOf(Html.fromHtml(bodyLatest.get(0))).indexOf("ser\u00e1n abonados a") != -1)) {
 ivTipo.setImageResource(R.drawable.comunio_shop);
}
}

if (extrasLatest.get(0).equals("")) {
 tvExtras.setVisibility(View.GONE);
} else {
 tvExtras.setText(extrasLatest.get(0));
 tvExtras.setVisibility(View.VISIBLE);
}

//imagen
if (!imageLatest.get(0).equals("")) {
 ivImgIntegrada.setVisibility(View.VISIBLE);
 Mercado.loadGeneralImage(imageLatest.get(0), ivImgIntegrada);
} else {
 ivImgIntegrada.setVisibility(View.GONE);
}
} catch (Exception e) {
 Log.d("Error encontrado", "Panel.AdaptadorNoticias - El error es: " + e.toString());
}
}

/**
 * Only requests a collection; the runtime is free to ignore it.
 */
public static void forceGarbageCollection() {
final Runtime runtime = Runtime.getRuntime();
runtime.gc();
}

/**
 * Maps names[i] and icons[i] to one row each, storing the icon as a decimal string of its resource
 * id, which SimpleAdapter parses back for the ImageView. A longer icons array is ignored and a
 * shorter one throws. The result goes to the adapter field instead of being returned.
 */
public void buildMenuAdapter (Context context, String[] names, int[] icons) {
List<HashMap<String,String>> aList = new ArrayList<HashMap<String,String>>();
for (int i=0; i<names.length; i++) {
HashMap<String,String> hm = new HashMap<String,String>();
hm.put("text", names[i]);
hm.put("icon", Integer.toString(icons[i]));
aList.add(hm);
}

String [] from = {"icon","text"};
int [] to = {R.id.imageViewIcon, R.id.textViewName};

adapter = new SimpleAdapter(context, aList, R.layout.comuniapp_option_drawer2, from, to);
}

@Override
protected void onPostCreate(Bundle savedInstanceState)
{
super.onPostCreate(savedInstanceState);
// With a transparent status bar the content would run under the system bars, so the listener below
// pads it by their insets.
getWindow().setStatusBarColor(Color.TRANSPARENT);
//ajustamos el padding a los insets del sistema
View contenido = findViewById(android.R.id.content);
if (contenido != null) {
 ViewCompat.setOnApplyWindowInsetsListener(contenido, (v, insets) -> applyWindowInsets(v, insets));
}
// Called after the activity's state is restored, so the toggle icon matches whether the drawer is
// open.
mDrawerToggle.syncState();
}
/**
 * Pads the view by the system-bar insets and returns the insets unconsumed, so child views still
 * receive them.
 */
private static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
return insets;
}

@Override
public boolean onCreateOptionsMenu (Menu menu) {
getMenuInflater().inflate(R.menu.comuniapp_menu_panel, menu);
return true;
}

@Override
public boolean onOptionsItemSelected (MenuItem item) {
// Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled the app icon touch event
if (mDrawerToggle.onOptionsItemSelected(item)) {
    return true;
}
else if(item.getItemId() == R.id.panel_partidos) {
    openScreen(Partidos.class);
}
else if(item.getItemId() == R.id.panel_reconnect) {
    // Logs out in the background and finishes at once; onPostExecute has no branch for
    // CERRAR_SESION beyond dismissing the progress dialog.
    taskMode = CERRAR_SESION;
    new MiTarea().execute();
    finish();
}
else if(item.getItemId() == R.id.mi_comuniazo) {
    // The page from buildComuniazoUrl opens only for leagues UiHelper.isComuniazoLeague accepts;
    // others get a dialog naming the league.
    boolean hasComuniazo = UiHelper.isComuniazoLeague(league);
    if (hasComuniazo == true) {
        String urlComuniazo = ComuniappApi.buildComuniazoUrl(
                league,
                "home",
                "principal",
                "");
        UiHelper.openPage(Panel.this, urlComuniazo, "Comuniazo");
    }
    else {
        new AlertDialog.Builder(this)
                .setMessage("No disponible para la " + league)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }
}
else if(item.getItemId() == R.id.panel_config) {
    openScreen(PreferencesFromXml.class);
    saldoTV.invalidate();
}
else if(item.getItemId() == R.id.menu_foro) {
    // The forum has no page for the Eurocopa and Mundial leagues, and the external site below has
    // a separate page for each of them.
    if(league.equals("Eurocopa") || league.equals("Mundial")) {
        UiHelper.showMessage (mainContentFrame, appContext, "Foro no disponible para " + league);
    } else {
        UiHelper.openPage(Panel.this, ComuniappApi.buildWebUrl("foro", league), "Foro oficial");
    }
}
else if (item.getItemId() == R.id.menu_futbolfantasy) {
    if (league.equals("Eurocopa")) {
        UiHelper.openPage(Panel.this, "https://www.futbolfantasy.com/eurocopa/home/", "FutbolFantasy.com");
    }
    else if (league.equals("Mundial")) {
        UiHelper.openPage(Panel.this, "https://www.futbolfantasy.com/world-cup/home/", "FutbolFantasy.com");
    }
    else {
        UiHelper.openPage(Panel.this, "http://www.futbolfantasy.com/", "FutbolFantasy.com");
    }
}
else return super.onOptionsItemSelected(item);
return true;
}

/**	Metodo post iniciar menu. En este caso aplicamos un condicional
* para mostrar o no ciertos iconos.
*/
@Override
public boolean onPrepareOptionsMenu (Menu menu)
{
// Runs after each supportInvalidateOptionsMenu from the drawer toggle; the five listed items are
// hidden while the left drawer is open, and panel_reconnect is left as it is.
boolean drawerOpen = mDrawerLayout.isDrawerOpen(drawerPanel);

menu.findItem(R.id.panel_partidos).setVisible(!drawerOpen);
menu.findItem(R.id.mi_comuniazo).setVisible(!drawerOpen);
menu.findItem(R.id.panel_config).setVisible(!drawerOpen);
menu.findItem(R.id.menu_foro).setVisible(!drawerOpen);
menu.findItem(R.id.menu_futbolfantasy).setVisible(!drawerOpen);

return super.onPrepareOptionsMenu(menu);
}

/**
 * Dismisses a showing progress dialog first, since a dialog still attached to a destroyed activity
 * leaks its window, then detaches drawables in main_layout and requests a collection before
 * super.onDestroy.
 */
@Override
public void onDestroy() {
try {
    if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
    }
    progressDialog = null;
    textoConexion = null;
} catch(Exception e) {
    Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
}
unbindDrawables(main_layout);
forceGarbageCollection();
super.onDestroy();
}

/**
 * Walks the view tree depth first: clears each background's callback so the drawable keeps no
 * reference to its view, recurses into the children and then removes them. A null view throws
 * inside the try and is only logged.
 */
public static void unbindDrawables(View view) {
try {
if (view.getBackground() != null) {
 view.getBackground().setCallback(null);
}
// AdapterView is skipped because removeAllViews is not supported on it and throws.
if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
     unbindDrawables(((ViewGroup) view).getChildAt(i));
 }
 ((ViewGroup) view).removeAllViews();
}
} catch (Exception e) {
Log.w("Error encontrado", "unbindDrawables - El error es: " + e.toString());
}
}

@Override
public void onPause() {
super.onPause();
}

@Override
protected void onUserLeaveHint() {
super.onUserLeaveHint();
}

@Override
public void onRestart() {
super.onRestart();
}

/**
 * Every startActivity from this activity, including openScreen and link taps in the news body,
 * goes first to Noticias.handleViewIntent; when that returns true the intent is treated as handled
 * and not started.
 */
@Override
public void startActivity(Intent intent) {
if (Noticias.handleViewIntent(this, intent, league)) {
    return;
}
super.startActivity(intent);
}

/**
 * Redraws the balance on return from another screen, for example settings, where prefDinero or
 * pref1 may have changed.
 */
@Override
public void onResume() {
super.onResume();
if (fondosOk) {
    mostrar_fondos (this, funds, saldoTV);
}
General.emptyHook();
}

@Override
public void onStop() {
super.onStop();
}

/**
 * Runs the job chosen by taskMode: a progress dialog on the main thread in onPreExecute, network
 * and parsing in doInBackground, and view updates in onPostExecute. Exceptions in the background
 * are logged and the view step still runs.
 */
private class MiTarea extends AsyncTask<Void, Void, Void> {
@Override
protected void onPreExecute() {
String espere_noticias = getResources().getString(R.string.espere_noticias);
// Login and logout have their own messages; a refresh uses the default news message.
if(taskMode == INICIAR_SESION) espere_noticias = getResources().getString(R.string.loging);
else if( taskMode == CERRAR_SESION) espere_noticias = getResources().getString(R.string.closing_session);

// No dialog is created for a finishing activity, which could not attach it.
if(!(isFinishing())) {
    try{
        progressDialog = new ProgressDialog(Panel.this);
        progressDialog.setMessage(espere_noticias);
        progressDialog.show();
    } catch(Exception e) {
        Log.d("Error encontrado", "ProgressDialog onPreExecute - El error es: " + e.toString());
    }}
}

@Override
protected Void doInBackground(Void... arg0) {
try {
if(taskMode == INICIAR_SESION) {
    // login() blocks through all its retries and sets conResult; the rest of this branch runs only
    // on success.
    login();

    if (conResult == 1) {
        //sacamos los usuarios online
        usuariosConectados = obtener_us_on_pag1(textoConexion);

        if (mode == 1) {
            // Mode 1 requests the first page of 10 items; web mode parses the news out of the same
            // login response.
            Noticias.parseNewsJson(
                    Noticias.fetchNewsPage(user, password, league, token, idComunidad, userId, 0, 10),
                    league, bodyNews, dateNews, autorNews, titleNews, idNews, readNews, extrasNews, imageNews);
        } else {
            Noticias.parseNewsHtml(textoConexion, league, bodyNews, dateNews, autorNews, titleNews,
                    idNews, readNews, extrasNews, imageNews);

            MyAlarmReceiver.checkPujas(user, password, league);
        }

        //seleccionamos la noticia mas reciente
        selectLatestNews();
    }
}
else if( taskMode == CERRAR_SESION) {
    Panel.this.logout();
}
else if ( taskMode == REFRESH_NOTICIA) {
    //recuperamos las 10 noticias mas recientes
    String jsonNoticias;
    if (mode == 1) {
        jsonNoticias = Noticias.fetchNewsPage(user, password, league, token, idComunidad, userId, 0, 10);
    } else {
        // In web mode the page text goes into textoConexion for parseNewsHtml.
        textoConexion = Noticias.fetchNewsHtml(league, 0);
        jsonNoticias = null;
    }

    //limpiamos las noticias previas
    clearNewsLists();
    // conResult still holds the outcome of the last login, so a refresh parses only when that
    // login succeeded.
    if (conResult == 1) {
        //y las parseamos de nuevo
        if (mode == 1) Noticias.parseNewsJson(jsonNoticias, league, bodyNews, dateNews, autorNews,
                titleNews, idNews, readNews, extrasNews, imageNews);
        else Noticias.parseNewsHtml(textoConexion, league, bodyNews, dateNews, autorNews,
                titleNews, idNews, readNews, extrasNews, imageNews);

        //seleccionamos la noticia mas reciente
        selectLatestNews();
    }
}
else if (taskMode == TRUCAR_COMUNIDAD) {
    //datos de acceso a la comunidad
    String texto = ComuniappApi.getInvitePage(league);
    int start = texto.indexOf("teamInfo.phtml?tid=") + "teamInfo.phtml?tid=".length();
    int end = texto.indexOf("\"", start);
    String IDuser = texto.substring(start, end);
    start = texto.indexOf("comunidad privada se llama \"") + "comunidad privada se llama \"".length();
    end = texto.indexOf("\" ", start);
    String nombre = texto.substring(start, end).replaceAll("&nbsp;", " ");
    start = texto.indexOf("su contrase\u00f1a es \"", end) + "su contrase\u00f1a es \"".length();
    end = texto.indexOf("\".", start);
    String password = texto.substring(start, end).replaceAll("&nbsp;", " ");

    ComuniappApi.editCommunityLocked(league, nombre, password, "true", IDuser);
    ComuniappApi.editCommunityLocked(league, nombre, password, "false", IDuser);
    logout();
    login();
    ComuniappApi.editCommunity(league, nombre, password, "0", "13", "-1", "true", IDuser);
}
} catch(Exception e) {
    e.printStackTrace();
    Log.d("Error encontrado", "Error en doInBackgroud: " + e.toString());
}

return null;
}

@Override
protected void onPostExecute(Void result) {
// Only the login and refresh modes update views; any other mode just dismisses the progress dialog
// below.
if(taskMode == INICIAR_SESION)
{
    if(conResult == 1)
    {
        //sacamos los datos mas recientes
        showLatestNews();
        textoConexion = null;
        textViewLogin.setText(user);

        //texto conexion
        botonUsersOnline.setText("(+" + cantPosts + " " + Panel.this.getResources().getString(R.string.users_online)+")");

        // NavDrawFirst makes the drawer open by itself only on the first successful login after
        // install.
        boolean navDrawStarted = prefs.getBoolean("NavDrawFirst", false);
        if(! navDrawStarted) //abrimos el menu lateral la primera vez
        {
            mDrawerLayout.openDrawer(Gravity.LEFT);
            SharedPreferences.Editor preferencesEditor = prefs.edit();
            preferencesEditor.putBoolean("NavDrawFirst", true);
            preferencesEditor.commit();
        }

        // Order matters: showUnofficialReminder reads the flag showNotificationReminder sets, and
        // showOldVersionDialog reads both.
        showUnofficialReminder();
        showNotificationReminder();

        //mensaje de actualizacion si es liga BBVA
        if (league.equals("Liga BBVA")) showOldVersionDialog();
        General.showInterstitial(appContext);
    }
    else
    {
        if (!(isFinishing()))
        {
            // Dialog if connection fail
            new AlertDialog.Builder(Panel.this)
                    .setTitle("Error de conexi\u00f3n")
                    .setMessage(UiHelper.getResultsString(appContext, conResult))
                    .setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry starts a new task; taskMode is still INICIAR_SESION, so it
                            // logs in again.
                            new MiTarea().execute();
                        }
                    })
                    .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }
    // Outside the success branch, so after a failed retry a balance from an earlier successful
    // login stays shown.
    if (fondosOk) mostrar_fondos (Panel.this, funds, saldoTV);
}

else if(taskMode == REFRESH_NOTICIA) {
    //sacamos los datos mas recientes
    showLatestNews();
}

//kill progressDialog
if (progressDialog != null && progressDialog.isShowing()) {
    try{
        progressDialog.dismiss();
    }
    catch (Exception e) {
        Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
    }
}
}

}

/** Inicia sesion y procesa la respuesta */
private void login() {
// Stores the raw response in textoConexion for later parsing; logeo then checks it and may call
// login again, so retries are recursive and nest as deep as maxLogins.
try{
if(mode == 1) {
    textoConexion = api.loginForToken(user, password, league);
    ComuniappApi.logDebug("texto_conexion1 recibido");
}
else {
    textoConexion = api.login(user, password, league);
}

logeo(textoConexion);
}
catch(Exception e) {
Log.d("Error encontrado", "iniciar_sesion - El error es: " + e.toString());
}
}

/** Comprueba el resultado del login y reintenta si procede */
private int logeo(String respuesta) {
// conResult is overwritten on every attempt, so after retries it holds the outcome of the last
// one. 1 means success, 3 means retry, and any other value is passed to getResultsString.
int resultado = UiHelper.checkLoginResponse(respuesta, mode);
conResult = resultado;
if(resultado == 1) {
    counter = 0;
    if(mode == 1) {
        // In mode 1 the token comes from the login response and must be set before obtener_fondos,
        // which sends it.
        token = UiHelper.extractSessionId(respuesta);
    }
    funds = obtener_fondos(respuesta, token);
    fondosOk = true;
}
else if(resultado == 3) {
    // With maxLogins at 10, a run of failures makes ten attempts: counter reaches 1 to 9 with a
    // retry each time, and at 10 the retries stop and counter resets to 0 for the next login.
    if(++counter < maxLogins) {
        login();
    }
    else {
        counter = 0;
    }
}

return conResult;
}

/**
 * Mode 1 ignores html: it fetches the general API page with the token, keeps a changed token,
 * reads the balance from user.budget and the community id, and returns "" on any JSON error. Web
 * mode cuts the balance out of the login HTML.
 */
public static String obtener_fondos(String html, String token) {
//parte_top
String fondos = "";
String[] resultado = null;
int start;
if(mode == 1) {
    String url_p_saldo =  ComuniappApi.buildApiUrl("general", league, null, null, -1, -1);
    resultado = ComuniappApi.fetchAuthorizedPage(
            url_p_saldo,
            user,
            password,
            league,
            token,
            true
    );
    String texto = resultado[0], token_aux = resultado[1];
    // fetchAuthorizedPage returns the page text and the token in use; a different token is saved
    // so later requests send the new one.
    if(!(token_aux.equals(token))) {
        ComuniappApi.logDebug("Reasignamos TOKEN");
        Panel.token = token_aux;
    }
    ComuniappApi.logDebug("api.comunio: " + texto);
    JSONObject json = JsonFetcher.parseJsonObject(texto);
    try {
        JSONObject user = json.getJSONObject("user");
        String saldo = user.getString("budget");
        JSONObject community = json.getJSONObject("community");
        // Side effect: idComunidad is set here during login. The users-online URL and
        // fetchNewsPage both use it, so they must run after login().
        idComunidad = community.getString("id");
        fondos = UiHelper.FormatoDinero(saldo);
    } catch (Exception e) {
        e.printStackTrace();
        Log.e("Error encontrado", "obtener_fondos: " + e.toString());
        return "";
    }

}
else {
    start = html.indexOf("Fondos de la cuenta");
    if(start == -1) start = html.indexOf("Account balance");
    // If neither label is found, start is -1 and the search runs from the beginning. The +5 skips
    // "nbsp;", so "…cuenta:&nbsp;1.234.567&nbsp;" yields "1.234.567".
    start = html.indexOf("nbsp;", start) + 5;
    fondos = html.substring(start, html.indexOf("&nbsp;", start));

    /*Control caracteres que puedan sobrar*/
    try{
        // Newlines and spaces are stripped and a space put before the euro sign only when the
        // value spans lines; "\n 1.234.567€" becomes "1.234.567 €".
        if (fondos.contains("\n")){
            fondos = fondos.replaceAll("\n", "");
            fondos = fondos.replaceAll(" ", "");
            fondos = fondos.replaceAll("\u20ac", " \u20ac");
        }
    }
    catch(Exception e){
        e.printStackTrace();
        Log.e("Error encontrado", "obtener_fondos -> recortar linea en blanco: "+e.toString());
    }
}

return fondos;
}

/** Extrae el valor del equipo de la pagina web */
public static String extractTeamValue(String html) {
// The Spanish label is looked for first, then the English one.
int start = html.indexOf("Valor del equipo");
if (start == -1) start = html.indexOf("Team value");
// Same extraction as the web balance: the value lies between "nbsp;" (5 characters) and the next
// "&nbsp;".
start = html.indexOf("nbsp;", start);
return html.substring(start + 5, html.indexOf("&nbsp;", start));
}

/**
 * Builds the online-users text and sets cantPosts. Mode 1 fetches the community's online list and
 * adds " - name (minutes)" for each user other than the logged-in one; web mode cuts the member
 * block out of the login HTML and adds one line per member. Errors are logged and the text built
 * so far is returned.
 */
private String obtener_us_on_pag1(String response_html) {
String usuarios = "";

try{
if(mode == 1) {
    String url_users_online =  ComuniappApi.buildApiUrl("users_online", league, idComunidad, null, -1, -1);
    String[] resultado = ComuniappApi.fetchAuthorizedPage(
            url_users_online,
            user,
            password,
            league,
            token,
            true
    );
    String texto = resultado[0], token_aux = resultado[1];
    if(!(token_aux.equals(token))) {
        ComuniappApi.logDebug("Reasignamos TOKEN");
        token = token_aux;
    }
    JSONObject json = JsonFetcher.parseJsonObject(texto);
    try {
        JSONArray usuarios_array = json.getJSONArray("users");
        cantPosts = usuarios_array.length();
        for (int i = 0; i < cantPosts; i++) {
            JSONObject t = usuarios_array.getJSONObject(i);
            String name = t.getString("loginName");
            String ultimaAccion = t.getString("lastAction");
            if(!(name.equals(user)))
            {
                // The time of day is taken between the 'T' and the '+', so "…T14:05:30+02:00"
                // gives "14:05:30"; the offset is dropped and the time is compared as a local
                // clock time. A parse failure leaves date at the current time, giving 0 minutes.
                String ultAccion = ultimaAccion.substring(ultimaAccion.indexOf("T")+1, ultimaAccion.indexOf("+"));
                String pattern = "HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                Date date = new Date();
                try {
                    date = simpleDateFormat.parse(ultAccion);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int hora = cal.get(Calendar.HOUR_OF_DAY);
                int min = cal.get(Calendar.MINUTE);
                int horaAc = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minAc = Calendar.getInstance().get(Calendar.MINUTE);
                // Minutes since the action within one day: at 10:15 (615) an action at 09:50 (590)
                // gives 25, and one at 23:50 (1430) gives -815, plus 1440 makes 625.
                int resta = (horaAc*60+minAc)-(hora*60+min);
                if (resta < 0) resta += 24*60;

                usuarios = usuarios + " - " + name + " (" + resta + ")" + "\n";
            }
        }
        // The loop counted every user, including the logged-in one who gets no line, so one is
        // subtracted.
        cantPosts--; //no contamos al usuario propio
        return usuarios;
    } catch (Exception e) {
        e.printStackTrace();
        Log.e("Error encontrado", "Json obtener_usuarios: " + e.toString());
    }
}
else {
    final String filtro1 = "Miembros online";
    int numMiembros = 0;
    String filtro2 = null;

    // When the heading is missing, "" is returned and cantPosts keeps its previous value.
    int start = response_html.indexOf(filtro1);

    if (start != -1) {
        // Skips the 6 characters of "&nbsp;" that follow the heading.
        start = response_html.indexOf("&nbsp;", start) + 6;
        int end = response_html.indexOf("</td></tr></table></p>", start);
        String memOnline = response_html.substring(start, end);
        filtro2 = Html.fromHtml(memOnline).toString();

        //sacamos la linea
        int splits = memOnline.split("singleplayeronline", -1).length;
        numMiembros = splits - 1;

        start = 0;
        // The names are read from the plain text, each ending at the next ')'; "a (1) b (2)" gives
        // "a (1)" and then " b (2)".
        for (int k = 0; k < numMiembros; k++) {
            end = filtro2.indexOf(")", start) + 1;
            String member = filtro2.substring(start, end);
            usuarios = usuarios + " - " + member + "\n";
            start = end;
        }

        cantPosts = numMiembros;
    }
}
} catch (Exception e) {
Log.d("Error encontrado", " --> obtener_usuarios - El error es: " + e.toString());
}
return usuarios;
}
}
