package com.zalnolix.comuniapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing the matches of one matchday for a league, with a spinner to change matchday.
 * Match data lives in static lists that a background task fills from the API or by scraping
 * results pages. MatchAdapter then shows those lists.
 */
public class Partidos extends AppCompatActivity {
    private String[] matchdayNames;
    int pendingCount =0;
    ArrayList<String>extraList=new ArrayList<String>();
    /**
     * Four parallel lists: index i in each describes the same match. They are static and shared by
     * the fetch methods, the background task and the adapter.
     */
    static ArrayList<String> dates= new ArrayList<String>();
    static ArrayList<String> homeTeams= new ArrayList<String>();
    static ArrayList<String> awayTeams= new ArrayList<String>();
    static ArrayList<String> results= new ArrayList<String>();
    static String pageText;
    Context context;
    /**
     * Match count of the last page or JSON read; every loader overwrites it.
     */
    static int matchCount = 10;
    /**
     * Selected matchday, 1-based. The spinner sets it, and parseMatches can overwrite it.
     */
    static int matchday = 1;
    CoordinatorLayout coordinatorLayout;
    ProgressDialog progressDialog;
    Spinner matchdaySpinner;
    static String userName;
    static String password;
    static String league;
    static String userId;
    static int leagueId;
    static String communityId;
    /**
     * The fetch methods replace it when the server returns a new one.
     */
    static String token;
    /**
     * Parallel with matchdayIds: the key at i belongs to the id at i. Filled once per screen and
     * reused as a cache.
     */
    static ArrayList<String> matchdayKeys=new ArrayList<String>(); //Json jornadas
    static ArrayList<String> matchdayIds=new ArrayList<String>(); // Json IDs jornadas
    /**
     * Read by the JORNADA_POR_ID branch of fetchMatches. LoadMatchesTask resets it to "NoID"
     * before each API load.
     */
    static String matchdayId= ""; //jornada buscada por id
    /**
     * Both sentinels are negative so they cannot clash with a real matchday number, which starts
     * at 1.
     */
    static final int JORNADA_CURRENT=-1; // Jornada "normal"
    static final int JORNADA_POR_ID=-99; // Jornada por ID
    RecyclerView recyclerView;
    //Adaptador listado
    MatchAdapter adapter;



    /**
     * Static entry point the spinner listener uses to start a reload.
     */
    static void reloadMatches(Partidos partidos) {
        partidos.loadMatches();
    }
    public static String teamNameForLeague(String league, String teamName) {
        // Rewrites provider names to the form used for that league. The contains tests run in
        // order and the first hit wins. Leagues not listed, and names that match nothing, return
        // the input unchanged.
        if (league.equals("Liga BBVA") || league.equals("LaLiga Beta"))
        {
            if (teamName.equals("R. Sociedad")) {teamName = "Real Sociedad";}
            else if (teamName.equals("R. Madrid")) {teamName = "Real Madrid";}
            else if (teamName.contains("Valladolid")) {teamName = "Valladolid";}
            else if (teamName.contains("Rayo") || teamName.contains("Vallecano")) {teamName = "Rayo";}
        }
        else if (league.equals("Premier League"))
        {
            if (teamName.contains("Arsenal")) {teamName = "Arsenal";}
            else if (teamName.contains("Bournemouth")) {teamName = "Bournemouth";}
            else if (teamName.contains("Brighton")) {teamName = "Brighton";}
            else if (teamName.contains("Burnley")) {teamName = "Burnley";}
            else if (teamName.contains("Chelsea")) {teamName = "Chelsea";}
            else if (teamName.contains("Crystal")) {teamName = "Crystal Palace";}
            else if (teamName.contains("Everton")) {teamName = "Everton";}
            else if (teamName.contains("Huddersfield")) {teamName = "Huddersfield";}
            else if (teamName.contains("Leicester")) {teamName = "Leicester";}
            else if (teamName.contains("Liverpool")) {teamName = "Liverpool";}
            else if (teamName.contains("M. City")) {teamName = "Manchester City";}
            else if (teamName.contains("M. United")) {teamName = "Manchester United";}
            else if (teamName.contains("Newcastle")) {teamName = "Newcastle";}
            else if (teamName.contains("Southampton")) {teamName = "Southampton";}
            else if (teamName.contains("Stoke")) {teamName = "Stoke";}
            else if (teamName.contains("Swansea")) {teamName = "Swansea";}
            else if (teamName.contains("Tottenham")) {teamName = "Tottenham";}
            else if (teamName.contains("Watford")) {teamName = "Watford";}
            else if (teamName.contains("WBA") || teamName.contains("Bromwich")) {teamName = "West bromwich";}
            else if (teamName.contains("West Ham")) {teamName = "West Ham";}
            else if (teamName.contains("Wolverhampton")) {teamName = "Wolves";}
            else if (teamName.contains("Cardiff")) {teamName = "Cardiff";}
            else if (teamName.contains("Norwich")) {teamName = "Norwich";}
            else if (teamName.contains("Sheffield")) {teamName = "Sheff United";}
            else if (teamName.contains("Leeds")) {teamName = "Leeds United";}
            else if (teamName.contains("Brentford")) {teamName = "Brentford";}
            else if (teamName.contains("Nottingham")) {teamName = "Nottingham Forest";}
            else if (teamName.contains("Sunderland")) {teamName = "Sunderland";}
        }
        else if (league.equals("Champions League"))
        {
            if (teamName.contains("Basilea") || teamName.contains("Basel")) {teamName = "Basel";}
            else if (teamName.contains("Oporto") || teamName.contains(" Porto")) {teamName = "Porto";}
            else if (teamName.contains("M. City")) {teamName = "Man. City";}
            else if (teamName.contains("M. United")) {teamName = "Man. United";}
            else if (teamName.contains("Sevilla")) {teamName = "Sevilla";}
            else if (teamName.contains("Tottenham")) {teamName = "tottenham";}
            else if (teamName.contains("Roma")) {teamName = "Roma";}
            else if (teamName.contains("FC Shakhtar")) {teamName = "Shakhtar Donetsk";}
            else if (teamName.contains("FC Bayern")) {teamName = "Bayern Munich";}
            else if (teamName.contains("Barcelona")) {teamName = "Barcelona";}
            else if (teamName.contains("Juventus")) {teamName = "Juventus";}
            else if (teamName.contains("Liverpool")) {teamName = "Liverpool";}
            else if (teamName.contains("Real Madrid")) {teamName = "Real Madrid";}
            else if (teamName.contains("Chelsea")) {teamName = "Chelsea";}
            else if (teamName.contains("Besiktas")) {teamName = "Besiktas";}
        }
        else if (league.contains("Mundial"))
        {
            // Returns at once; only these three names are rewritten for this tournament.
            if (teamName.contains("Qatar")) {return "Catar";}
            else if (teamName.contains("Cameroon")) {return "Camerun";}
            else if (teamName.contains("USA")) {return "Estados Unidos";}
        }
        return teamName;
    }

    // BUSCA EL ID DE UNA JORNADA [ID, Jornada real]
    public static String findMatchdayId(String userName, String password, String league, String communityId, String userId, String token,
                                ArrayList<String> matchdayKeysOut, ArrayList<String> matchdayIdsOut, int matchdayToFind) {
        // Returns the id paired with matchdayToFind in the two parallel lists, or "NoID". The
        // lists act as a cache: they are downloaded and filled only when either is null or empty,
        // so a filled pair is reused until onCreate clears them. A null list cannot be filled, and
        // the search then ends in "NoID".
        try {
            if ((matchdayIdsOut == null) || (matchdayKeysOut == null) || (matchdayIdsOut.size()== 0) || (matchdayKeysOut.size() == 0))
            {
                String textoJornadas = fetchMatchdays(userName, password, league, communityId, userId, token);
                ComuniappApi.logDebug("#CheckLive - texto_jornadas: " + textoJornadas);
                parseMatchdays(textoJornadas, matchdayKeysOut, matchdayIdsOut, matchdayToFind);
            }
            //Una vez que ya tengo ids y listas recorro buscando jornada
            if (matchdayIdsOut!= null && matchdayKeysOut!= null)
            {
                try
                {
                    for(int i=0;i<matchdayKeysOut.size();i++)
                    {
                        // Keys are compared as text, so the number must match the key's exact
                        // form. The first match wins.
                        if (matchdayKeysOut.get(i).equals(String.valueOf(matchdayToFind)))
                        {
                            //Omitimos el ID de la doble jornada 9
                            if ((matchdayToFind == 9) && (matchdayIdsOut.get(i).equals("949678")))
                            {
                                ComuniappApi.logDebug("#CheckLive - Omitimos ID Jornada buscada (doble 9): " + matchdayIdsOut.get(i));
                            }
                            else
                            {
                                ComuniappApi.logDebug("#CheckLive - ID Jornada buscada: " + matchdayIdsOut.get(i));
                                return matchdayIdsOut.get(i);
                            }
                        }
                    }
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    Log.e("Error encontrado", "check_jornadas newDesign iter: " + ex.toString());
                }
            }
            else
            {
                ComuniappApi.logDebug("No se han conseguido las IDs de las jornadas");
            }
        }catch(Exception ex) {
            ex.printStackTrace();
            Log.e("Error encontrado", "check_jornadas newDesign: " + ex.toString());
        }
        // Sentinel checked by fetchMatches. Any exception above also ends here.
        return "NoID";
    }



    //Conseguimos nombres de las jornadas
    public static String[] getMatchdayNames(String league)
    {
        // The array length caps the spinner, and position i stands for matchday i + 1. It must
        // therefore cover every matchday getCurrentMatchday can return for the same league.
        // Eurocopa needs the exact name, while the other tests use contains.
        if (league.contains("Mundial"))
        {
            return new String[]{"Jornada 1", "Jornada 2", "Jornada 3", "Jornada 4", "Jornada 5", "Jornada 6", "Jornada 7"};
        }
        else if (league.equals("Eurocopa"))
        {
            return new String[]{"Grupos J1", "Grupos J2", "Grupos J3", "Octavos", "Cuartos", "Semifinal", "Final"};
        }
        else if (league.contains("Bundesliga"))
        {
            return new String[]{"Jornada 1", "Jornada 2", "Jornada 3", "Jornada 4", "Jornada 5", "Jornada 6", "Jornada 7", "Jornada 8",
                    "Jornada 9", "Jornada 10", "Jornada 11", "Jornada 12", "Jornada 13", "Jornada 14", "Jornada 15", "Jornada 16", "Jornada 17", "Jornada 18",
                    "Jornada 19", "Jornada 20", "Jornada 21", "Jornada 22", "Jornada 23", "Jornada 24", "Jornada 25", "Jornada 26", "Jornada 27", "Jornada 28",
                    "Jornada 29", "Jornada 30", "Jornada 31", "Jornada 32", "Jornada 33", "Jornada 34"};
        }
        else if (league.contains("LaLiga Hypermotion"))
        {
            return new String[]{"Jornada 1", "Jornada 2", "Jornada 3", "Jornada 4", "Jornada 5", "Jornada 6", "Jornada 7", "Jornada 8",
                    "Jornada 9", "Jornada 10", "Jornada 11", "Jornada 12", "Jornada 13", "Jornada 14", "Jornada 15", "Jornada 16", "Jornada 17", "Jornada 18",
                    "Jornada 19", "Jornada 20", "Jornada 21", "Jornada 22", "Jornada 23", "Jornada 24", "Jornada 25", "Jornada 26", "Jornada 27", "Jornada 28",
                    "Jornada 29", "Jornada 30", "Jornada 31", "Jornada 32", "Jornada 33", "Jornada 34", "Jornada 35", "Jornada 36", "Jornada 37", "Jornada 38",
                    "Jornada 39", "Jornada 40", "Jornada 41", "Jornada 42"};
        }
        else if (league.contains("Champions League"))
        {
            return new String[]{"Grupos J1", "Grupos J2", "Grupos J3", "Grupos J4", "Grupos J5", "Grupos J6",
                    "Grupos J7", "Grupos J8", "Eliminatoria Ida", "Eliminatoria Vuelta", "Octavos Ida", "Octavos Vuelta",
                    "Cuartos Ida", "Cuartos Vuelta", "Semifinal Ida", "Semifinal Vuelta", "Final"};
        }
        else
        {
            return new String[]{"Jornada 1", "Jornada 2", "Jornada 3", "Jornada 4", "Jornada 5", "Jornada 6", "Jornada 7", "Jornada 8",
                    "Jornada 9", "Jornada 10", "Jornada 11", "Jornada 12", "Jornada 13", "Jornada 14", "Jornada 15", "Jornada 16", "Jornada 17", "Jornada 18",
                    "Jornada 19", "Jornada 20", "Jornada 21", "Jornada 22", "Jornada 23", "Jornada 24", "Jornada 25", "Jornada 26", "Jornada 27", "Jornada 28",
                    "Jornada 29", "Jornada 30", "Jornada 31", "Jornada 32", "Jornada 33", "Jornada 34", "Jornada 35", "Jornada 36", "Jornada 37", "Jornada 38"};
        }
    }
    //FETCH JORNADAS
    public static String fetchMatchdays (String userName, String password, String league, String communityId, String userId, String token) {
        // Downloads the matchday list for the community as the JSON array that parseMatchdays
        // reads. The static token is replaced when none was held or the server returns a different
        // one.
        String apiUrl = ComuniappApi.buildApiUrl ("partidos",
                league,
                communityId,
                userId,
                JORNADA_CURRENT,
                -1);

        String[] respuestas = ComuniappApi.fetchAuthorizedPage (apiUrl, userName, password, league, token, true);
        String textoJornadas = respuestas[0];
        String nuevoToken = respuestas[1];


        //Miramos si ha cambiado el token para reasignarlo
        if ((token == null) || (! nuevoToken.equals (token))) {
            ComuniappApi.logDebug ("Reasignamos TOKEN");
            Partidos.token = nuevoToken;
        }
        ComuniappApi.logDebug ("jornadas_partidos: " + textoJornadas);

        return textoJornadas;

    }


    //FETCH PARTIDOS
    public static String fetchMatches (String userName, String password, String league, String communityId, String userId, String token, int matchdayToCheck) {
        // Fetches the matches JSON for a matchday. matchdayToCheck takes one of three forms.
        // JORNADA_CURRENT asks for the current matchday. JORNADA_POR_ID uses the static
        // matchdayId. Any other value is a 1-based matchday number turned into an id. Returns ""
        // when no text with team data could be found, and may replace the static token.
        String apiUrl = null;
        //Construimos
        if (matchdayToCheck == JORNADA_CURRENT) {
            // For the current matchday no matchday number or id goes into the URL.
            apiUrl = ComuniappApi.buildApiUrl ("partido_actual", league, communityId, userId,
                    JORNADA_CURRENT, -1);
        } else if (matchdayToCheck == JORNADA_POR_ID) {
            apiUrl = ComuniappApi.buildApiUrl ("partidos", league, communityId, userId,
                    JORNADA_CURRENT, -1) + "/" + matchdayId;
        } else {
            //Casos especiales: jornada 4 -> 170732, jornada 5 -> 170758
            int matchdayIdToCheck = 164979 + (matchdayToCheck - 1) * 13;
            // The base id grows by 13 per matchday, e.g. matchday 3 gives 164979 + 2 * 13 =
            // 165005. The two matchdays below use fixed ids instead.
            if (matchdayToCheck == 4) {matchdayIdToCheck = 170732;}
            else if (matchdayToCheck == 5) {matchdayIdToCheck = 170758;}
            apiUrl = ComuniappApi.buildApiUrl ("partidos", league, communityId, userId,
                    JORNADA_CURRENT, -1) + "/" + matchdayIdToCheck;
        }

        String[] respuestas = ComuniappApi.fetchAuthorizedPage (apiUrl, userName, password, league, token, true);
        String textoPartidos = respuestas[0];
        String nuevoToken = respuestas[1];

        //Miramos si ha cambiado el token para reasignarlo
        if (! nuevoToken.equals (token)) {
            // The new token goes only into the static field; the token parameter of this call
            // keeps the value it came in with.
            ComuniappApi.logDebug ("Reasignamos TOKEN");
            Partidos.token = nuevoToken;
        }
        ComuniappApi.logDebug ("partido_jornada: " + textoPartidos);

        // LLAMADA para buscar el ID de la jornada y probar de nuevo
        //  Si no contiene "home":{"id":
        if (! textoPartidos.contains ("\"home\":{\"id\":")) {
            ComuniappApi.logDebug ("--> Texto partidos sin equipos - Seguimos buscando");
            // The id list is downloaded only if the static lists are empty and is reused
            // afterwards. The result goes into matchdayId because the JORNADA_POR_ID branch reads
            // it from there, not from a parameter, so this assignment must come before the
            // recursive call.
            matchdayId = findMatchdayId (userName, password, league, communityId, userId, token, matchdayKeys, matchdayIds, matchdayToCheck);
            if (matchdayId.equals ("NoID")) {
                //Si seguimos sin encontrar partidos
                return "";
            }
            // Tratamos de nuevo con el ID
            else {
                ComuniappApi.logDebug ("Buscamos jornada por ID: " + matchdayId);
                // Recursion is bounded. On the second pass matchdayToCheck is JORNADA_POR_ID
                // (-99), which equals no matchday key, so a second answer without teams ends in
                // "NoID" and an empty string.
                return fetchMatches (userName, password, league, communityId, userId, token, JORNADA_POR_ID);
            }
        }

        return textoPartidos;
    }


    //Limpiamos listas
    private void clearLists()
    {
        // Clears only the four row lists. The matchday id cache is cleared separately in onCreate.
        homeTeams.clear();
        awayTeams.clear();
        results.clear();
        dates.clear();
    }
    //Aplicamos los insets como padding
    private static WindowInsetsCompat applyWindowInsets(View adderView, WindowInsetsCompat windowInsets) {
        // Padding is replaced, not added to, and the insets are returned as received so they still
        // reach child views.
        Insets adder = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        adderView.setPadding(adder.left, adder.top, adder.right, adder.bottom);
        return windowInsets;
    }

    //PARTE DE ESCUDOS -- ID (Escudo de equipos)
    public static int getTeamBadgeId(Context context, String equipo, String league)
    {
        // Returns a drawable resource id looked up by name. getIdentifier gives 0 when no drawable
        // of that name exists, and teams not listed map to sinequipo. Leading and trailing spaces
        // are stripped first. The name must hold at least one non-space character, since an empty
        // remainder makes substring throw.
        String nombre=equipo;
        while (nombre.substring(0,1).equals(" ")) {nombre = nombre.substring(1,nombre.length());}
        while (nombre.substring(nombre.length()-1,nombre.length()).equals(" ")) {nombre = nombre.substring(0,nombre.length()-1);}
        // Names with this marker are already drawable names and skip the league tables.
        if (nombre.contains(     "inocentes_"))
        {
            return context.getResources().getIdentifier("drawable/"+nombre, "drawable", context.getPackageName());
        }

        String escudo;
        // Within each league the first matching branch wins. Many branches use contains, so order
        // matters: a broad test placed earlier captures names meant for a later one.
        if (league.equals("Liga BBVA") || league.equals("LaLiga Beta"))
        {
            if (nombre.equals("Valencia"))
            {

                escudo = "valencia";
            }
            else if (nombre.equals("Barcelona"))
            {
                escudo = "barsa";
            }
            else if (nombre.equals("R. Madrid") || nombre.equals("Real Madrid"))
            {
                escudo = "rmadrid";
            }
            else if (nombre.equals("Atlético"))
            {
                escudo = "atmadrid";
            }
            else if (nombre.equals("Betis"))
            {
                escudo = "betis";
            }
            else if (nombre.equals("Athletic"))
            {
                escudo = "bilbao";
            }
            else if (nombre.equals("Sevilla"))
            {
                escudo = "sevilla";
            }
            else if (nombre.equals("R. Sociedad") || nombre.equals("Real Sociedad"))
            {
                escudo = "rsociedad";
            }
            else if (nombre.equals("Espanyol"))
            {
                escudo = "espanyol";
            }
            else if (nombre.equals("Levante"))
            {
                escudo = "levante";
            }
            else if (nombre.equals("Celta"))
            {
                escudo = "celta";
            }
            else if (nombre.equals("Villarreal"))
            {
                escudo = "villareal";
            }
            else if (nombre.equals("Eibar"))
            {
                escudo = "eibar";
            }
            else if (nombre.equals("Leganés"))
            {
                escudo = "leganes";
            }
            else if (nombre.equals("Alavés"))
            {
                escudo = "alaves";
            }
            else if (nombre.equals("Girona"))
            {
                escudo = "girona";
            }
            else if (nombre.equals("Getafe"))
            {
                escudo = "getafe";
            }
            else if (nombre.contains("Valladolid"))
            {
                escudo = "valladolid";
            }
            else if (nombre.equals("Huesca"))
            {
                escudo = "huesca";
            }
            else if (nombre.equals("Rayo") || nombre.equals("Rayo Vallecano"))
            {
                escudo = "rayo";
            }
            else if (nombre.equals("Málaga"))
            {
                escudo = "malaga";
            }
            else if (nombre.equals("Deportivo"))
            {
                escudo = "deportivo";
            }
            else if (nombre.equals("Las Palmas"))
            {
                escudo = "laspalmas";
            }
            else if (nombre.equals("Almería"))
            {
                escudo = "almeria";
            }
            else if (nombre.equals("Elche"))
            {
                escudo = "elche";
            }
            else if (nombre.equals("Córdoba"))
            {
                escudo = "cordoba";
            }
            else if (nombre.equals("Zaragoza"))
            {
                escudo = "zaragoza";
            }
            else if (nombre.equals("Sporting"))
            {
                escudo = "sporting";
            }
            else if (nombre.equals("Osasuna"))
            {
                escudo = "osasuna";
            }
            else if (nombre.equals("Granada"))
            {
                escudo = "granada";
            }
            else if (nombre.equals("Mallorca"))
            {
                escudo = "mallorca";
            }
            else if (nombre.equals("Cádiz"))
            {
                escudo = "cadiz";
            }
            else if (nombre.equals("Tenerife"))
            {
                escudo = "tenerife";
            }
            else if (nombre.contains("Oviedo"))
            {
                escudo = "oviedo";
            }
            else
            {
                if (!nombre.equals("ha dejado la liga")) {ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");}
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }

            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else if (league.equals("Premier League"))
        {
            if(nombre.contains("Bournemouth"))
            {
                escudo = "bournemouth";
            }
            else if (nombre.contains("Arsenal"))
            {

                escudo = "arsenal";
            }
            else if(nombre.contains("Burnley"))
            {
                escudo = "burnley";
            }
            else  if(nombre.contains("Chelsea"))
            {
                escudo = "chelsea";
            }
            else if (nombre.contains("Crystal"))
            {
                escudo = "crystal_palace";
            }
            else if (nombre.contains("Everton"))
            {
                escudo = "everton";
            }
            else if (nombre.contains("Hull"))
            {
                escudo = "hull_city";
            }
            else if (nombre.contains("Leicester"))
            {
                escudo = "leicester";
            }
            else if (nombre.contains("Liverpool"))
            {
                escudo = "liverpool";
            }
            else if (nombre.equals("Manchester City") || nombre.equals("M. City"))
            {
                escudo = "man_city";
            }
            else if (nombre.equals("Manchester United") || nombre.equals("Manchester U.") || nombre.equals("M. United"))
            {
                escudo = "man_united";
            }
            else if (nombre.contains("Middlesbrough"))
            {
                escudo = "middlesbrough";
            }
            else if (nombre.contains("Southampton"))
            {
                escudo = "southampton";
            }
            else if (nombre.contains("Stoke"))
            {
                escudo = "stoke_city";
            }
            else if (nombre.contains("Sunderland"))
            {
                escudo = "sunderland";
            }
            else if (nombre.contains("Swansea"))
            {
                escudo = "swansea";
            }
            else if (nombre.contains("Tottenham"))
            {
                escudo = "tottenham";
            }
            else if (nombre.contains("Watford"))
            {
                escudo = "watford";
            }
            else if (nombre.contains("West Bromwich") || nombre.equals("WBA"))
            {
                escudo = "wba";
            }
            else if (nombre.contains("West Ham"))
            {
                escudo = "west_ham";
            }
            else if (nombre.contains("Newcastle"))
            {
                escudo = "newcastle";
            }
            else  if(nombre.contains("Huddersfield"))
            {
                escudo = "huddersfield";
            }
            else if(nombre.contains("Brighton"))
            {
                escudo = "brighton";
            }
            else  if(nombre.contains("Cardiff"))
            {
                escudo = "cardiff";
            }
            else if(nombre.contains("Wolverhampton") || nombre.equals("Wolves"))
            {
                escudo = "wolves";
            }
            else if(nombre.contains("Fulham"))
            {
                escudo = "fulham";
            }
            else if(nombre.contains("Norwich"))
            {
                escudo = "norwich";
            }
            else if(nombre.contains("Sheffield"))
            {
                escudo = "sheffield";
            }
            else if(nombre.contains("Aston Villa"))
            {
                escudo = "astonvilla";
            }
            else if(nombre.contains("Leeds"))
            {
                escudo = "leeds";
            }
            else if(nombre.contains("Brentford"))
            {
                escudo = "brentford";
            }
            else if(nombre.contains("Nottingham"))
            {
                escudo = "nottingham";
            }
            else if(nombre.contains("Luton"))
            {
                escudo = "luton_town";
            }
            else if(nombre.contains("Ipswich"))
            {
                escudo = "ipswich";
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }

            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else if (league.equals("Bundesliga") || league.equals("Bundesliga Beta"))
        {
            // This branch needs the exact league name, while the names and date tables accept any
            // league containing Bundesliga.
            if(nombre.equals("FC Augsburg") || nombre.equals("Augsburgo"))
            {
                escudo = "augsburgo";
            }
            else if (nombre.equals("FC Bayern München") || nombre.equals("Bayern"))
            {

                escudo = "bayern";
            }
            else if(nombre.equals("SV Werder Bremen") || nombre.equals("W. Bremen"))
            {
                escudo = "bremen";
            }
            else  if(nombre.equals("1. FC Köln") || nombre.equals("Colonia"))
            {
                escudo = "colonia";
            }
            else if (nombre.equals("SV Darmstadt 98") || nombre.equals("Darmstadt 98"))
            {
                escudo = "darmstadt";
            }
            else if (nombre.equals("Borussia Dortmund") || nombre.equals("B. Dortmund"))
            {
                escudo = "dortmund";
            }
            else if (nombre.equals("Eintracht Frankfurt") || nombre.equals("Eintracht Fr."))
            {
                escudo = "eintracht";
            }
            else if (nombre.contains("Freiburg") || nombre.contains("Friburgo"))
            {
                escudo = "friburgo";
            }
            else if (nombre.equals("Hamburger SV") || nombre.equals("Hamburgo"))
            {
                escudo = "hamburgo";
            }
            else if (nombre.equals("Hertha BSC") || nombre.equals("Hertha"))
            {
                escudo = "hertha";
            }
            else if (nombre.equals("1899 Hoffenheim") || nombre.contains("Hoffenheim"))
            {
                escudo = "hoffenheim";
            }
            else if (nombre.equals("FC Ingolstadt 04") || nombre.equals("Ingolstadt 04"))
            {
                escudo = "ingolstadt";
            }
            else if (nombre.equals("RB Leipzig"))
            {
                escudo = "leipzig";
            }
            else if (nombre.equals("Bayer 04 Leverkusen") || nombre.equals("Leverkusen"))
            {
                escudo = "leverkusen";
            }
            else if (nombre.equals("1. FSV Mainz 05") || nombre.equals("Mainz 05"))
            {
                escudo = "mainz";
            }
            else if (nombre.equals("Borussia M'gladbach") || nombre.equals("B. MGladbach") || nombre.contains("Mönchengladbach"))
            {
                escudo = "mgladbach";
            }
            else if (nombre.equals("FC Schalke 04") || nombre.equals("Schalke 04"))
            {
                escudo = "schalke";
            }
            else if (nombre.equals("VfL Wolfsburg") || nombre.equals("Wolfsburgo"))
            {
                escudo = "wolfsburgo";
            }
            else if(nombre.contains("Stuttgart"))
            {
                escudo = "stuttgart";
            }
            else if(nombre.contains("Hannover"))
            {
                escudo = "hannover";
            }
            else if(nombre.contains("Fortuna"))
            {
                escudo = "fortuna";
            }
            else if(nombre.contains("Nürnberg"))
            {
                escudo = "nuremberg";
            }
            else if(nombre.contains("Paderborn"))
            {
                escudo = "paderborn";
            }
            else if (nombre.contains("Berlin") || nombre.contains("Berlín"))
            {
                escudo = "berlin";
            }
            else if(nombre.contains("Arminia"))
            {
                escudo = "arminia";
            }
            else if(nombre.contains("Bochum"))
            {
                escudo = "bochum";
            }
            else if(nombre.contains("Greuther"))
            {
                escudo = "greuther";
            }
            else if(nombre.contains("Heidenheim"))
            {
                escudo = "heidenheim";
            }
            else if(nombre.contains("Pauli"))
            {
                escudo = "pauli";
            }
            else if(nombre.contains("Holstein"))
            {
                escudo = "holstein";
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else if (league.equals("Serie A"))
        {
            if(nombre.equals("Lazio"))
            {
                escudo = "lazio";
            }
            else if (nombre.equals("Inter"))
            {
                escudo = "inter";
            }
            else if(nombre.equals("Torino"))
            {
                escudo = "torino";
            }
            else  if(nombre.equals("Sampdoria"))
            {
                escudo = "sampdoria";
            }
            else if (nombre.equals("Crotone"))
            {
                escudo = "crotone";
            }
            else if (nombre.equals("Sassuolo"))
            {
                escudo = "sassuolo";
            }
            else if (nombre.equals("Fiorentina"))
            {
                escudo = "fiorentina";
            }
            else if (nombre.equals("Cagliari"))
            {
                escudo = "cagliari";
            }
            else if (nombre.equals("Udinese"))
            {
                escudo = "udinese";
            }
            else if (nombre.equals("Napoli") || nombre.equals("Nápoles"))
            {
                escudo = "napoli";
            }
            else if (nombre.equals("Chievo"))
            {
                escudo = "chivoverona";
            }
            else if (nombre.equals("Pescara"))
            {
                escudo = "pescara";
            }
            else if (nombre.equals("Atalanta"))
            {
                escudo = "atalanta";
            }
            else if (nombre.equals("Roma"))
            {
                escudo = "roma";
            }
            else if (nombre.equals("Empoli"))
            {
                escudo = "empoli";
            }
            else if (nombre.equals("Juventus"))
            {
                escudo = "juventus";
            }
            else if (nombre.equals("Genoa"))
            {
                escudo = "genoa";
            }
            else if (nombre.equals("Bologna") || nombre.equals("Bolonia"))
            {
                escudo = "bolo";
            }
            else if (nombre.equals("Milan"))
            {
                escudo = "milan";
            }
            else if (nombre.equals("Palermo"))
            {
                escudo = "palermo";
            }
            else if(nombre.contains("SPAL"))
            {
                escudo = "spal";
            }
            else if(nombre.contains("Verona"))
            {
                escudo = "verona";
            }
            else if(nombre.contains("Benevento"))
            {
                escudo = "benevento";
            }
            else if(nombre.contains("Parma"))
            {
                escudo = "parma";
            }
            else if(nombre.contains("Frosinone"))
            {
                escudo = "frosinone";
            }
            else if(nombre.contains("Brescia"))
            {
                escudo = "brescia";
            }
            else if(nombre.contains("Lecce"))
            {
                escudo = "lecce";
            }
            else if(nombre.contains("Spezia"))
            {
                escudo = "spezia";
            }
            else if(nombre.contains("Venezia"))
            {
                escudo = "venezia";
            }
            else if(nombre.contains("Salernitana"))
            {
                escudo = "salernitana";
            }
            else if(nombre.contains("Monza"))
            {
                escudo = "monza";
            }
            else if(nombre.contains("Cremonese"))
            {
                escudo = "cremonese";
            }
            else if(nombre.contains("Como"))
            {
                escudo = "como";
            }
            else if(nombre.contains("Pisa"))
            {
                escudo = "pisa";
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else if (league.equals("Ligue 1"))
        {
            if(nombre.equals("MARSEILLE") || nombre.equals("Marsella"))
            {
                escudo = "marsella";
            }
            else if (nombre.equals("LYON") || nombre.equals("Lyon"))
            {
                escudo = "lyon";
            }
            else if(nombre.equals("BASTIA") || nombre.equals("Bastia"))
            {
                escudo = "bastia";
            }
            else  if(nombre.equals("LORIENT") || nombre.equals("Lorient"))
            {
                escudo = "lorient";
            }
            else if (nombre.equals("NANCY") || nombre.equals("Nancy"))
            {
                escudo = "lorraine";
            }
            else if (nombre.equals("ANGERS") || nombre.equals("Angers"))
            {
                escudo = "angers";
            }
            else if (nombre.equals("RENNES") || nombre.equals("Rennes"))
            {
                escudo = "rennais";
            }
            else if (nombre.equals("NICE") || nombre.equals("Niza"))
            {
                escudo = "nice";
            }
            else if (nombre.equals("TOULOUSE") || nombre.equals("Toulouse"))
            {
                escudo = "toulouse";
            }
            else if (nombre.equals("PARIS") || nombre.equals("PSG") || nombre.equals("PARIS SG"))
            {
                escudo = "psg";
            }
            else if (nombre.equals("PARIS FC") || nombre.equals("París FC"))
            {
                escudo = "parisfc";
            }
            else if (nombre.equals("MONTPELLIER") || nombre.equals("Montpellier"))
            {
                escudo = "montpellier";
            }
            else if (nombre.equals("LILLE") || nombre.equals("Lille"))
            {
                escudo = "lille";
            }
            else if (nombre.equals("CAEN") || nombre.equals("Caen"))
            {
                escudo = "caen";
            }
            else if (nombre.equals("DIJON") || nombre.equals("Dijon"))
            {
                escudo = "dijon";
            }
            else if (nombre.equals("BORDEAUX") || nombre.equals("Girondins"))
            {
                escudo = "girondins";
            }
            else if (nombre.equals("METZ") || nombre.equals("Metz"))
            {
                escudo = "metz";
            }
            else if (nombre.equals("NANTES") || nombre.equals("Nantes"))
            {
                escudo = "nantes";
            }
            else if (nombre.equals("GUINGAMP") || nombre.equals("Guingamp"))
            {
                escudo = "guingamp";
            }
            else if (nombre.equals("SAINT-ETIENNE") || nombre.equals("Saint-Etienne"))
            {
                escudo = "saintetienne";
            }
            else if (nombre.equals("MONACO") || nombre.equals("Mónaco") || nombre.contains("Monaco"))
            {
                escudo = "monaco";
            }
            else if (nombre.equals("AMIENS") || nombre.contains("Amiens"))
            {
                escudo = "amiens";
            }
            else if (nombre.equals("TROYES") || nombre.contains("Troyes"))
            {
                escudo = "troyes";
            }
            else if (nombre.equals("STRASBOURG") || nombre.contains("Strasbourg") || nombre.contains("strasburg"))
            {
                escudo = "strasbourg";
            }
            else if (nombre.equals("NIMES") || nombre.contains("Nimes") || nombre.contains("Nîmes"))
            {
                escudo = "nimes";
            }
            else if(nombre.equals("REIMS") || nombre.contains("Reims"))
            {
                escudo = "reims";
            }
            else if (nombre.contains("BREST") || nombre.contains("Brest"))
            {
                escudo = "brest";
            }
            else if (nombre.contains("LENS") || nombre.contains("Lens"))
            {
                escudo = "lens";
            }
            else if (nombre.contains("CLERMONT") || nombre.contains("Clermont"))
            {
                escudo = "clermont";
            }
            else  if (nombre.contains("AUXERRE") || nombre.contains("Auxerre"))
            {
                escudo = "auxerre";
            }
            else if(nombre.contains("AJACCIO") || nombre.contains("Ajaccio"))
            {
                escudo = "ajaccio";
            }
            else if(nombre.contains("HAVRE") || nombre.contains("Havre"))
            {
                escudo = "le_havre";
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());

        }
        else if (league.equals("LaLiga Hypermotion"))
        {
            if (nombre.equals("Elche"))
            {
                escudo = "elche";
            }
            else if (nombre.contains("Sevilla"))
            {
                // Matches any name containing Sevilla, so every Sevilla side in this league gets
                // the same badge.
                escudo = "sevillaat";
            }
            else if (nombre.equals("Gimnàstic"))
            {
                escudo = "gimnastic";
            }
            else if (nombre.equals("Alcorcón"))
            {
                escudo = "alcorcon";
            }
            else if (nombre.equals("Mirandes") || nombre.equals("Mirandés"))
            {
                escudo = "mirandes";
            }
            else if (nombre.contains("Valladolid"))
            {
                escudo = "valladolid";
            }
            else if (nombre.equals("Numancia"))
            {
                escudo = "numancia";
            }
            else if (nombre.equals("Córdoba"))
            {
                escudo = "cordoba";
            }
            else if (nombre.equals("Mallorca"))
            {
                escudo = "mallorca";
            }
            else if (nombre.equals("Almería"))
            {
                escudo = "almeria";
            }
            else if (nombre.contains("Zaragoza"))
            {
                escudo = "zaragoza";
            }
            else if (nombre.equals("Girona"))
            {
                escudo = "girona";
            }
            else if (nombre.equals("Tenerife"))
            {
                escudo = "tenerife";
            }
            else if (nombre.equals("Huesca"))
            {
                escudo = "huesca";
            }
            else if (nombre.equals("Levante"))
            {
                escudo = "levante";
            }
            else if (nombre.equals("Reus"))
            {
                escudo = "reus";
            }
            else if (nombre.equals("Rayo") || nombre.equals("Rayo Vallecano"))
            {
                escudo = "rayo";
            }
            else if (nombre.equals("Getafe"))
            {
                escudo = "getafe";
            }
            else if (nombre.equals("UCAM Murcia"))
            {
                escudo = "murcia";
            }
            else if (nombre.equals("Cádiz"))
            {
                escudo = "cadiz";
            }
            else if (nombre.contains("Oviedo"))
            {
                escudo = "oviedo";
            }
            else if (nombre.equals("Lugo"))
            {
                escudo = "lugo";
            }
            else if (nombre.equals("Sporting"))
            {
                escudo = "sporting";
            }
            else if (nombre.equals("Osasuna"))
            {
                escudo = "osasuna";
            }
            else if (nombre.equals("Granada"))
            {
                escudo = "granada";
            }
            else if(nombre.contains("Albacete"))
            {
                escudo = "albacete";
            }
            else if(nombre.contains("Cultural") || nombre.contains("Leonesa"))
            {
                escudo = "cultural";
            }
            else if(nombre.contains("Lorca"))
            {
                escudo = "lorca";
            }
            else if(nombre.contains("Barcelona"))
            {
                escudo = "barsa";
            }
            else if(nombre.equals("Málaga"))
            {
                escudo = "malaga";
            }
            else if(nombre.equals("Deportivo"))
            {
                escudo = "deportivo";
            }
            else if(nombre.equals("Las Palmas"))
            {
                escudo = "laspalmas";
            }
            else if(nombre.contains("Extremadura"))
            {
                escudo = "extremadura";
            }
            else if(nombre.contains("Majadaonda"))
            {
                escudo = "rayomajadaonda";
            }
            else if(nombre.contains("Fuenlabrada"))
            {
                escudo = "fuenlabrada";
            }
            else if(nombre.contains("Ponferradina"))
            {
                escudo = "ponferradina";
            }
            else if(nombre.contains("Ferrol"))
            {
                escudo = "ferrol";
            }
            else if(nombre.contains("Racing"))
            {
                escudo = "racing";
            }
            else if(nombre.equals("Leganés"))
            {
                escudo = "leganes";
            }
            else if(nombre.equals("Espanyol"))
            {
                escudo = "espanyol";
            }
            else if(nombre.contains("Sabadell"))
            {
                escudo = "sabadell";
            }
            else if(nombre.contains("Castellón"))
            {
                escudo = "castellon";
            }
            else if(nombre.contains("Logroñés"))
            {
                escudo = "logronyes";
            }
            else if(nombre.contains("Cartagena"))
            {
                escudo = "cartagena";
            }
            else if(nombre.contains("Ibiza"))
            {
                escudo = "ibiza";
            }
            else if(nombre.contains("R. Sociedad") || nombre.contains("Real Sociedad"))
            {
                escudo = "rsociedad";
            }
            else if(nombre.contains("Eibar"))
            {
                escudo = "eibar";
            }
            else if(nombre.contains("Amorebieta"))
            {
                escudo = "amorebieta";
            }
            else if(nombre.contains("Burgos"))
            {
                escudo = "burgos";
            }
            else if(nombre.contains("Alavés"))
            {
                escudo = "alaves";
            }
            else if(nombre.contains("Villarreal"))
            {
                escudo = "villareal";
            }
            else if(nombre.contains("Andorra"))
            {
                escudo = "andorra";
            }
            else if(nombre.contains("Eldense"))
            {
                escudo = "eldense";
            }
            else if(nombre.contains("Ceuta"))
            {
                escudo = "ceuta";
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }

            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else if (league.contains("Mundial"))
        {
            // Tournament branches return directly instead of setting escudo. The same country can
            // map to different drawable names here and in the Eurocopa branch.
            if (nombre.equals("Russland") || nombre.equals("Rusia") || nombre.equals("Russia"))
            {
                return context.getResources().getIdentifier("drawable/rusia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Belgien") || nombre.equals("Bélgica") || nombre.equals("Belgium"))
            {
                return context.getResources().getIdentifier("drawable/belgi", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Portugal"))
            {
                return context.getResources().getIdentifier("drawable/portu", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Spanien") || nombre.equals("España") || nombre.equals("Spain"))
            {
                return context.getResources().getIdentifier("drawable/espan", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Kroatien") || nombre.equals("Croacia") || nombre.equals("Croatia"))
            {
                return context.getResources().getIdentifier("drawable/croac", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Deutschland") || nombre.equals("Alemania") || nombre.equals("Germany"))
            {
                return context.getResources().getIdentifier("drawable/alema", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Argentinien") || nombre.equals("Argentina"))
            {
                return context.getResources().getIdentifier("drawable/argen", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Brasilien") || nombre.equals("Brasil") || nombre.equals("Brazil"))
            {
                return context.getResources().getIdentifier("drawable/brasi", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Schweiz") || nombre.equals("Suiza") || nombre.equals("Switzerland"))
            {
                return context.getResources().getIdentifier("drawable/suiza", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Frankreich") || nombre.equals("Francia") || nombre.equals("France"))
            {
                return context.getResources().getIdentifier("drawable/franc", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Serbien") || nombre.equals("Serbia"))
            {
                return context.getResources().getIdentifier("drawable/serbia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Costa Rica"))
            {
                return context.getResources().getIdentifier("drawable/crica", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Nigeria"))
            {
                return context.getResources().getIdentifier("drawable/niger", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Schweden") || nombre.equals("Suecia") || nombre.equals("Sweden"))
            {
                return context.getResources().getIdentifier("drawable/suecia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Südkorea") || nombre.equals("Corea del Sur") || nombre.equals("South Korea") || nombre.equals("Korea Republic"))
            {
                return context.getResources().getIdentifier("drawable/korea", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Mexiko") || nombre.equals("México") || nombre.equals("Mexico"))
            {
                return context.getResources().getIdentifier("drawable/mexic", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Japón") || nombre.equals("Japan"))
            {
                return context.getResources().getIdentifier("drawable/japon", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Denmark") || nombre.equals("Dänemark") || nombre.equals("Dinamarca"))
            {
                return context.getResources().getIdentifier("drawable/dinamarca", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Ägypten") || nombre.equals("Egypt") || nombre.equals("Egipto"))
            {
                return context.getResources().getIdentifier("drawable/egipto", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Arabia Saudi") || nombre.equals("Saudi-Arabien") || nombre.equals("Saudi Arabia"))
            {
                return context.getResources().getIdentifier("drawable/arabia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Uruguay"))
            {
                return context.getResources().getIdentifier("drawable/urugu", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Kolumbien") || nombre.equals("Colombia") || nombre.equals("Columbia"))
            {
                return context.getResources().getIdentifier("drawable/colom", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Australien") || nombre.equals("Australia"))
            {
                return context.getResources().getIdentifier("drawable/austr", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Perú") || nombre.equals("Peru"))
            {
                return context.getResources().getIdentifier("drawable/peru", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Kamerun") || nombre.equals("Camerún") || nombre.equals("Cameroon"))
            {
                return context.getResources().getIdentifier("drawable/camer", "drawable", context.getPackageName());
            }
            else if (nombre.equals("England") || nombre.equals("Inglaterra"))
            {
                return context.getResources().getIdentifier("drawable/ingla", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Iran") || nombre.equals("Irán"))
            {
                return context.getResources().getIdentifier("drawable/iran", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Panamá") || nombre.equals("Panama"))
            {
                return context.getResources().getIdentifier("drawable/panama", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Island") || nombre.equals("Iceland") || nombre.equals("Islandia"))
            {
                return context.getResources().getIdentifier("drawable/islandia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Tunesien") || nombre.equals("Túnez") || nombre.equals("Tunisia"))
            {
                return context.getResources().getIdentifier("drawable/tunez", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Senegal"))
            {
                return context.getResources().getIdentifier("drawable/senegal", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Polen") || nombre.equals("Polonia") || nombre.equals("Poland"))
            {
                return context.getResources().getIdentifier("drawable/polonia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Marruecos") || nombre.equals("Marokko") || nombre.equals("Morocco"))
            {
                return context.getResources().getIdentifier("drawable/marruecos", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Niederlande") || nombre.equals("Holanda") || nombre.equals("Netherlands") || nombre.equals("Países Bajos"))
            {
                return context.getResources().getIdentifier("drawable/holan", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Ecuador"))
            {
                return context.getResources().getIdentifier("drawable/ecuad", "drawable", context.getPackageName());
            }
            else if (nombre.equals("EEUU") || nombre.equals("Estados Unidos de Norteamérica") || nombre.equals("USA") || nombre.equals("United States"))
            {
                return context.getResources().getIdentifier("drawable/estun", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Ghana"))
            {
                return context.getResources().getIdentifier("drawable/ghana", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Gales") || nombre.equals("Wales"))
            {
                return context.getResources().getIdentifier("drawable/wal", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Qatar"))
            {
                return context.getResources().getIdentifier("drawable/qatar", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Canada"))
            {
                return context.getResources().getIdentifier("drawable/canada", "drawable", context.getPackageName());
            }
            else
            {
                ComuniappApi.logDebug("Sin escudo del Mundial para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
        }
        else if (league.equals("Eurocopa"))
        {
            if (nombre.equals("Russland") || nombre.equals("Rusia") || nombre.equals("Russia"))
            {
                return context.getResources().getIdentifier("drawable/rus", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Albanien") || nombre.equals("Albania"))
            {
                return context.getResources().getIdentifier("drawable/alb", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Belgien") || nombre.equals("Bélgica") || nombre.equals("Belgium"))
            {
                return context.getResources().getIdentifier("drawable/bel", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Portugal"))
            {
                return context.getResources().getIdentifier("drawable/por", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Schweiz") || nombre.equals("Suiza") || nombre.equals("Switzerland"))
            {
                return context.getResources().getIdentifier("drawable/sui", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Spanien") || nombre.equals("España") || nombre.equals("Spain"))
            {
                return context.getResources().getIdentifier("drawable/esp", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Kroatien") || nombre.equals("Croacia") || nombre.equals("Croatia"))
            {
                return context.getResources().getIdentifier("drawable/cro", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Italien") || nombre.equals("Italia") || nombre.equals("Italy"))
            {
                return context.getResources().getIdentifier("drawable/ita", "drawable", context.getPackageName());
            }
            else if (nombre.equals("England") || nombre.equals("Inglaterra"))
            {
                return context.getResources().getIdentifier("drawable/eng", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Frankreich") || nombre.equals("Francia") || nombre.equals("France"))
            {
                return context.getResources().getIdentifier("drawable/fra", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Deutschland") || nombre.equals("Alemania") || nombre.equals("Germany"))
            {
                return context.getResources().getIdentifier("drawable/ger", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Österreich") || nombre.equals("Austria"))
            {
                return context.getResources().getIdentifier("drawable/aut", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Tschechien") || nombre.equals("República Checa") || nombre.equals("Czech Republic"))
            {
                return context.getResources().getIdentifier("drawable/cze", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Ungarn") || nombre.equals("Hungría") || nombre.equals("Hungary"))
            {
                return context.getResources().getIdentifier("drawable/hun", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Irland") || nombre.equals("Irlanda"))
            {
                return context.getResources().getIdentifier("drawable/irl", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Island") || nombre.equals("Islandia"))
            {
                return context.getResources().getIdentifier("drawable/isl", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Nordirland") || nombre.equals("Irlanda del Norte"))
            {
                return context.getResources().getIdentifier("drawable/nir", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Polen") || nombre.equals("Polonia") || nombre.equals("Poland"))
            {
                return context.getResources().getIdentifier("drawable/pol", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Rumänien") || nombre.equals("Rumanía"))
            {
                return context.getResources().getIdentifier("drawable/rou", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Slowakei") || nombre.equals("Eslovaquia") || nombre.equals("Slovakia"))
            {
                return context.getResources().getIdentifier("drawable/svk", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Schweden") || nombre.equals("Suecia") || nombre.equals("Sweden"))
            {
                return context.getResources().getIdentifier("drawable/swe", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Türkei") || nombre.equals("Turquía") || nombre.equals("Turkey"))
            {
                return context.getResources().getIdentifier("drawable/tur", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Ukraine") || nombre.equals("Ucrania"))
            {
                return context.getResources().getIdentifier("drawable/ukr", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Wales") || nombre.equals("Gales"))
            {
                return context.getResources().getIdentifier("drawable/wal", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Denmark") || nombre.equals("Dinamarca"))
            {
                return context.getResources().getIdentifier("drawable/dinamarca", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Finland") || nombre.equals("Finlandia"))
            {
                return context.getResources().getIdentifier("drawable/fin", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Netherlands") || nombre.equals("Holanda"))
            {
                return context.getResources().getIdentifier("drawable/holan", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Scotland") || nombre.equals("Escocia"))
            {
                return context.getResources().getIdentifier("drawable/sco", "drawable", context.getPackageName());
            }
            else if (nombre.equals("North Macedonia") || nombre.equals("Macedonia") || nombre.equals("Nordmazedonien"))
            {
                return context.getResources().getIdentifier("drawable/mac", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Serbia") || nombre.equals("Serbien"))
            {
                return context.getResources().getIdentifier("drawable/serbia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Georgia"))
            {
                return context.getResources().getIdentifier("drawable/georgia", "drawable", context.getPackageName());
            }
            else if (nombre.equals("Eslovenia"))
            {
                return context.getResources().getIdentifier("drawable/eslovenia", "drawable", context.getPackageName());
            }
            else
            {
                // Unknown teams get the placeholder here without the log the other leagues write.
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
        }
        else  if (league.equals("Champions League"))
        {
            if (nombre.contains("PSV"))
            {
                escudo = "psv";
            }
            else if (nombre.equals("Paris Saint-Germain") || nombre.contains("PSG"))
            {

                escudo = "psg";
            }
            else if(nombre.equals("Manchester City") || nombre.equals("M. City"))
            {
                escudo = "man_city";
            }
            else  if(nombre.equals("Manchester United") || nombre.equals("M. United"))
            {
                escudo = "man_united";
            }
            else if (nombre.equals("FC Bayern München") || nombre.equals("Bayern"))
            {
                escudo = "bayern";
            }
            else if (nombre.contains("Barcelona"))
            {
                escudo = "barsa";
            }
            else if (nombre.equals("FC Basel 1893") || nombre.equals("Basilea"))
            {
                escudo = "basel";
            }
            else if (nombre.equals("FC Dynamo Kyiv") || nombre.equals("Dinamo Kiev"))
            {
                escudo = "kiev";
            }
            else if (nombre.contains("Benfica"))
            {
                escudo = "benfica";
            }
            else if (nombre.contains("Legia"))
            {
                escudo = "legia";
            }
            else if (nombre.contains("Leverkusen"))
            {
                escudo = "leverkusen";
            }
            else if (nombre.contains("Brugge") || nombre.contains("Brujas"))
            {
                escudo = "brujas";
            }
            else if (nombre.contains("Lyonnais")|| nombre.contains("Lyon"))
            {
                escudo = "lyon";
            }
            else if (nombre.contains("Tottenham"))
            {
                escudo = "tottenham";
            }
            else if (nombre.contains("Real Madrid") ) {
                escudo = "rmadrid";
            }
            else if (nombre.contains("Juventus"))
            {
                escudo = "juventus";
            }
            else if(nombre.contains("orto") || nombre.contains("Oporto"))
            {
                // This is a substring test, so any name containing "orto" lands here unless an
                // earlier branch took it.
                escudo = "oporto";
            }
            else if (nombre.contains("Rostov"))
            {
                escudo = "rostov";
            }
            else if (nombre.contains("Ludogorets"))
            {
                escudo = "ludogorets";
            }
            else if (nombre.contains("Celtic"))
            {
                escudo = "celtic";
            }
            else if (nombre.equals("Club Atlético de Madrid") || nombre.equals("Atlético"))
            {
                escudo = "atmadrid";
            }
            else if (nombre.equals("Borussia M'gladbach") || nombre.equals("B. MGladbach") || nombre.contains("Mönchengladbach"))
            {
                escudo = "mgladbach";
            }
            else if (nombre.contains("Arsenal"))
            {
                escudo = "arsenal";
            }
            else if (nombre.contains("Besiktas"))
            {
                escudo = "besiktas";
            }
            else if (nombre.equals("SSC Napoli") || nombre.contains("Nápoles"))
            {
                escudo = "napoli";
            }
            else if (nombre.equals("Sporting Clube de Portugal") || nombre.equals("Sp. Portugal"))
            {
                escudo = "sportingportugal";
            }
            else if (nombre.contains("AS Monaco") || nombre.contains("Mónaco"))
            {
                escudo = "monaco";
            }
            else if (nombre.equals("FC København") || nombre.equals("Copenhague"))
                {escudo = "kobenhavn"; }
            else if (nombre.contains("Sevilla"))
                {escudo = "sevilla"; }
            else if (nombre.contains("CSKA"))
                {escudo = "cska"; }
            else if (nombre.contains("Dortmund"))
                {escudo = "dortmund"; }
            else if (nombre.contains("Dinamo Zagreb") || nombre.equals("D. Zagreb"))
                {escudo = "zagreb"; }
            else if (nombre.contains("Leicester"))
                {escudo = "leicester"; }
            else if (nombre.contains("Leipzig"))
                {escudo = "leipzig"; }
            else if (nombre.contains("Chelsea"))
                {escudo = "chelsea"; }
            else if (nombre.contains("Tottenham"))
                {escudo = "tottenham"; }
            else if (nombre.contains("Roma"))
                {escudo = "roma"; }
            else if (nombre.contains("Spartak"))
                {escudo = "spartak"; }
            else if (nombre.contains("Shakhtar"))
                {escudo = "shakhtar"; }
            else if (nombre.contains("Feyenoord"))
                {escudo = "feyenoord"; }
            else if (nombre.contains("Anderlecht"))
            {escudo = "anderlecht"; }
            else if (nombre.contains("Liverpool"))
                {escudo = "liverpool"; }
            else if (nombre.contains("Olympiakos") || nombre.contains("Olympiacos"))
                {escudo = "olympiakos"; }
            else if (nombre.contains("Young Boys"))
                {escudo = "youngboys"; }
            else if (nombre.contains("Astana"))
                {escudo = "astana"; }
            else if (nombre.contains("Hoffenheim"))
            {escudo = "hoffenheim"; }
            else if (nombre.contains("APOEL"))
                {escudo = "apoel"; }
            else if (nombre.contains("Maribor"))
                {escudo = "maribor"; }
            else if (nombre.contains("Steaua"))
                {escudo = "steaua"; }
            else if(nombre.contains("Qarabag"))
                {escudo = "qarabag"; }
            else if(nombre.contains("Zenit"))
                {escudo = "zenit"  ;}
            else if(nombre.contains("Internazionale Milano") || nombre.contains("Inter Milan") || nombre.equals("Inter") )
                {escudo = "inter";  }
            else if(nombre.equals("Milan") || nombre.equals("AC Milan") )
                {escudo = "milan"; }
            else if(nombre.contains("Valencia")  )
                {escudo = "valencia"; }
            else if(nombre.contains("Galatasaray") )
                {escudo = "galatasaray";}
            else if(nombre.contains("Lokomotiv"))
                {escudo = "lokomotiv"; }
            else if(nombre.contains("Plzeň") || nombre.contains("Plzen"))
                {escudo = "vplzen";  }
            else if(nombre.contains("Schalke"))
                {escudo = "schalke"; }
            else if(nombre.contains("Ajax"))
                {escudo = "ajax"; }
            else if(nombre.contains("E. Roja") || nombre.contains("Crvena Zvezda"))
                {escudo = "estrellaroja"; }
            else if(nombre.contains("AEK"))
                {escudo = "aek"; }
            else if(nombre.contains("Lille"))
                {escudo = "lille"; }
            else if(nombre.contains("Atalanta"))
                {escudo = "atalanta"; }
            else if(nombre.contains("Salzburg"))
                {escudo = "salzburgo"; }
            else if(nombre.contains("Genk"))
                {escudo = "genk"; }
            else if(nombre.contains("Slavia Praha") || nombre.contains("Slavia Praga") || nombre.contains("Slavia P."))
                {escudo = "slaviapraga"; }
            else if(nombre.contains("Krasnodar"))
                {escudo = "krasnodar"; }
            else if(nombre.contains("Midtjylland"))
                {escudo = "midtjylland"; }
            else if(nombre.contains("Marsella") || nombre.contains("Marseille"))
                {escudo = "marsella"; }
            else if(nombre.contains("Lazio"))
                {escudo = "lazio"; }
            else if(nombre.equals("Rennes") || nombre.contains("Rennais") )
                {escudo = "rennais"; }
            else if(nombre.contains("Ferencváros") || nombre.contains("Ferencvaros"))
                {escudo = "ferencvaros"; }
            else if(nombre.contains("Istanbul") || nombre.contains("Basaksehir"))
                {escudo = "istanbul"; }
            else if(nombre.contains("Villarreal"))
                {escudo = "villareal"; }
            else if(nombre.contains("Wolfsburg"))
                {escudo = "wolfsburgo"; }
            else if(nombre.contains("Malmo") || nombre.contains("Malmö"))
                {escudo = "malmo"; }
            else if(nombre.contains("Sheriff") || nombre.contains("Tiraspol"))
            {escudo = "tiraspol"; }
            else if(nombre.equals("Eintracht Frankfurt") || nombre.equals("Eintracht Fr."))
                {escudo = "eintracht"; }
            else if(nombre.contains("Maccabi Haifa"))
                {escudo = "mhaifa"; }
            else if(nombre.equals("Rangers FC"))
                {escudo = "grangers"; }
            else if(nombre.contains("Newcastle"))
                {escudo = "newcastle"; }
            else if(nombre.contains("R. Sociedad") || nombre.contains("Real Sociedad"))
                    {escudo = "rsociedad"; }
            else if(nombre.contains("Berlin") || nombre.contains("Berlín"))
                {escudo = "berlin"; }
            else if(nombre.contains("Lens"))
                {escudo = "lens";}
            else if(nombre.contains("Girona"))
                {escudo = "girona";}
            else if(nombre.contains("Brest"))
                {escudo = "brest";}
            else if(nombre.contains("Aston Villa"))
                {escudo = "astonvilla";}
            else if(nombre.contains("Sturm"))
                {escudo = "sturm";}
            else if(nombre.contains("Stuttgart"))
                {escudo = "stuttgart";}
            else if(nombre.contains("Bologna") || nombre.contains("Bolonia"))
                {escudo = "bolo";}
            else if(nombre.contains("Bilbao")|| nombre.equals("Athletic Club"))
                {escudo = "bilbao";}
            else if(nombre.contains("Gilloise"))
                {escudo = "gilloise";}
            else
            {
                ComuniappApi.logDebug("Sin escudo para >" + nombre + "<");
                return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
            }
            return context.getResources().getIdentifier("drawable/"+escudo, "drawable", context.getPackageName());
        }
        else
        {
            // Leagues not listed always get the placeholder.
            ComuniappApi.logDebug(league + " - Equipo no encontrado: " + nombre);
            return context.getResources().getIdentifier("drawable/sinequipo", "drawable", context.getPackageName());
        }

    }

    //----------------------
    //PARTE DE CONSEGUIR DATOS
    //---------------------

    //Usamos la fecha actual para ver qué jornada mostramos
    public static int getCurrentMatchday(String league)
    {
        // The index is the matchday number, and 44 slots cover up to matchday 43. Slot 0 stays 0
        // and only serves as the "previous" of matchday 1 in the search loop. Every slot from 1 to
        // lastMatchday must be filled, and the search assumes they ascend.
        long [] dates={0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0,0,0,0,0,0,0,
                0,0,0,0};
        int lastMatchday;
        if (league.equals("Liga BBVA")  || league.equals("LaLiga Beta"))
        {
            dates[1] = Date.parse("08/16/2025");
            dates[2] = Date.parse("08/23/2025");
            dates[3] = Date.parse("08/30/2025");
            dates[4] = Date.parse("09/13/2025");
            dates[5] = Date.parse("09/20/2025");
            dates[6] = Date.parse("09/24/2025");
            dates[7] = Date.parse("09/27/2025");
            dates[8] = Date.parse("10/04/2025");
            dates[9] = Date.parse("10/18/2025");
            dates[10] = Date.parse("10/25/2025");
            dates[11] = Date.parse("11/01/2025");
            dates[12] = Date.parse("11/08/2025");
            dates[13] = Date.parse("11/22/2025");
            dates[14] = Date.parse("11/29/2025");
            dates[15] = Date.parse("12/06/2025");
            dates[16] = Date.parse("12/13/2025");
            dates[17] = Date.parse("12/20/2025");
            dates[18] = Date.parse("01/03/2026");
            dates[19] = Date.parse("01/10/2026");
            dates[20] = Date.parse("01/17/2026");
            dates[21] = Date.parse("01/24/2026");
            dates[22] = Date.parse("01/31/2026");
            dates[23] = Date.parse("02/07/2026");
            dates[24] = Date.parse("02/14/2026");
            dates[25] = Date.parse("02/21/2026");
            dates[26] = Date.parse("02/28/2026");
            dates[27] = Date.parse("03/07/2026");
            dates[28] = Date.parse("03/14/2026");
            dates[29] = Date.parse("03/21/2026");
            dates[30] = Date.parse("04/04/2026");
            dates[31] = Date.parse("04/11/2026");
            dates[32] = Date.parse("04/18/2026");
            dates[33] = Date.parse("04/25/2026");
            dates[34] = Date.parse("05/02/2026");
            dates[35] = Date.parse("05/09/2026");
            dates[36] = Date.parse("05/13/2026");
            dates[37] = Date.parse("05/18/2026");
            dates[38] = Date.parse("05/23/2026");
            lastMatchday = 38;
        }
        else if (league.equals("Premier League"))
        {
            dates[1] = Date.parse("08/16/2025");
            dates[2] = Date.parse("08/23/2025");
            dates[3] = Date.parse("08/30/2025");
            dates[4] = Date.parse("09/13/2025");
            dates[5] = Date.parse("09/20/2025");
            dates[6] = Date.parse("09/27/2025");
            dates[7] = Date.parse("10/04/2025");
            dates[8] = Date.parse("10/18/2025");
            dates[9] = Date.parse("10/25/2025");
            dates[10] = Date.parse("11/01/2025");
            dates[11] = Date.parse("11/08/2025");
            dates[12] = Date.parse("11/22/2025");
            dates[13] = Date.parse("11/29/2025");
            dates[14] = Date.parse("12/03/2025");
            dates[15] = Date.parse("12/06/2025");
            dates[16] = Date.parse("12/13/2025");
            dates[17] = Date.parse("12/20/2025");
            dates[18] = Date.parse("12/26/2025");
            dates[19] = Date.parse("12/31/2025");
            dates[20] = Date.parse("01/03/2026");
            dates[21] = Date.parse("01/07/2026");
            dates[22] = Date.parse("01/17/2026");
            dates[23] = Date.parse("01/24/2026");
            dates[24] = Date.parse("01/31/2026");
            dates[25] = Date.parse("02/07/2026");
            dates[26] = Date.parse("02/11/2026");
            dates[27] = Date.parse("02/21/2026");
            dates[28] = Date.parse("02/28/2026");
            dates[29] = Date.parse("03/07/2026");
            dates[30] = Date.parse("03/14/2026");
            dates[31] = Date.parse("03/28/2026");
            dates[32] = Date.parse("04/04/2026");
            dates[33] = Date.parse("04/11/2026");
            dates[34] = Date.parse("04/18/2026");
            dates[35] = Date.parse("04/25/2026");
            dates[36] = Date.parse("05/02/2026");
            dates[37] = Date.parse("05/09/2026");
            dates[38] = Date.parse("05/24/2026");
            lastMatchday = 38;
        }
        else if (league.contains("Bundesliga"))
        {
            dates[1] = Date.parse("08/23/2025");
            dates[2] = Date.parse("08/30/2025");
            dates[3] = Date.parse("09/13/2025");
            dates[4] = Date.parse("09/20/2025");
            dates[5] = Date.parse("09/27/2025");
            dates[6] = Date.parse("10/04/2025");
            dates[7] = Date.parse("10/18/2025");
            dates[8] = Date.parse("10/25/2025");
            dates[9] = Date.parse("11/01/2025");
            dates[10] = Date.parse("11/08/2025");
            dates[11] = Date.parse("11/22/2025");
            dates[12] = Date.parse("11/29/2025");
            dates[13] = Date.parse("12/06/2025");

            dates[14] = Date.parse("12/13/2025");
            dates[15] = Date.parse("12/20/2025");
            dates[16] = Date.parse("01/10/2026");
            dates[17] = Date.parse("01/17/2026");
            dates[18] = Date.parse("01/24/2026");
            dates[19] = Date.parse("01/31/2026");
            dates[20] = Date.parse("02/07/2026");
            dates[21] = Date.parse("02/14/2026");
            dates[22] = Date.parse("02/21/2026");
            dates[23] = Date.parse("02/28/2026");

            dates[24] = Date.parse("03/07/2026");
            dates[25] = Date.parse("03/14/2026");
            dates[26] = Date.parse("03/28/2026");
            dates[27] = Date.parse("04/04/2026");
            dates[28] = Date.parse("04/11/2026");
            dates[29] = Date.parse("04/18/2026");
            dates[30] = Date.parse("04/25/2026");
            dates[31] = Date.parse("05/02/2026");
            dates[32] = Date.parse("05/09/2026");
            dates[33] = Date.parse("05/16/2026");

            dates[34] = Date.parse("05/16/2026"); // FALSO

            lastMatchday = 34;

        }else if (league.contains("LaLiga Hypermotion"))
        {
            dates[1] = Date.parse("08/16/2025");
            dates[2] = Date.parse("08/23/2025");
            dates[3] = Date.parse("08/30/2025");
            dates[4] = Date.parse("09/13/2025");
            dates[5] = Date.parse("09/20/2025");
            dates[6] = Date.parse("09/27/2025");
            dates[7] = Date.parse("10/04/2025");
            dates[8] = Date.parse("10/18/2025");
            dates[9] = Date.parse("10/25/2025");
            dates[10] = Date.parse("11/01/2025");
            dates[11] = Date.parse("11/22/2025");
            dates[12] = Date.parse("11/29/2025");
            dates[13] = Date.parse("12/06/2025");
            dates[14] = Date.parse("12/13/2025");
            dates[15] = Date.parse("12/20/2025");
            dates[16] = Date.parse("01/03/2026");
            dates[17] = Date.parse("01/10/2026");
            dates[18] = Date.parse("01/17/2026");
            dates[19] = Date.parse("01/24/2026");
            dates[20] = Date.parse("01/31/2026");
            dates[21] = Date.parse("02/07/2026");
            dates[22] = Date.parse("02/14/2026");
            dates[23] = Date.parse("02/21/2026");
            dates[24] = Date.parse("02/28/2026");
            dates[25] = Date.parse("03/07/2026");
            dates[26] = Date.parse("03/14/2026");
            dates[27] = Date.parse("03/21/2026");
            dates[28] = Date.parse("04/04/2026");
            dates[29] = Date.parse("04/08/2026");
            dates[30] = Date.parse("04/11/2026");
            dates[31] = Date.parse("04/15/2026");
            dates[32] = Date.parse("04/18/2026");
            dates[33] = Date.parse("04/22/2026");
            dates[34] = Date.parse("04/25/2026");
            dates[35] = Date.parse("04/29/2026");
            dates[36] = Date.parse("05/02/2026");
            dates[37] = Date.parse("05/06/2026");
            dates[38] = Date.parse("05/09/2026");
            dates[39] = Date.parse("05/16/2026");
            dates[40] = Date.parse("05/23/2026");
            dates[41] = Date.parse("05/30/2026");
            dates[42] = Date.parse("05/30/2026"); // FALSO

            lastMatchday = 42;
        }


        else if (league.contains("Serie A"))
        {
            dates[1] = Date.parse("08/24/2025");
            dates[2] = Date.parse("08/31/2025");
            dates[3] = Date.parse("09/14/2025");
            dates[4] = Date.parse("09/21/2025");
            dates[5] = Date.parse("09/28/2025");
            dates[6] = Date.parse("10/05/2025");
            dates[7] = Date.parse("10/19/2025");
            dates[8] = Date.parse("10/26/2025");
            dates[9] = Date.parse("10/29/2025");
            dates[10] = Date.parse("11/02/2025");
            dates[11] = Date.parse("11/23/2025");
            dates[12] = Date.parse("11/30/2025");
            dates[13] = Date.parse("12/07/2025");

            dates[14] = Date.parse("12/14/2025");
            dates[15] = Date.parse("12/21/2025");
            dates[16] = Date.parse("12/28/2025");
            dates[17] = Date.parse("01/03/2026");
            dates[18] = Date.parse("01/06/2026");
            dates[19] = Date.parse("01/11/2026");
            dates[20] = Date.parse("01/18/2026");
            dates[21] = Date.parse("01/25/2026");
            dates[22] = Date.parse("02/01/2026");
            dates[23] = Date.parse("02/08/2026");

            dates[24] = Date.parse("02/15/2026");
            dates[25] = Date.parse("02/22/2026");
            dates[26] = Date.parse("03/01/2026");
            dates[27] = Date.parse("03/08/2026");
            dates[28] = Date.parse("03/15/2026");
            dates[29] = Date.parse("03/22/2026");
            dates[30] = Date.parse("04/05/2026");
            dates[31] = Date.parse("04/12/2026");
            dates[32] = Date.parse("04/19/2026");
            dates[33] = Date.parse("04/26/2026");

            dates[34] = Date.parse("05/03/2026");
            dates[35] = Date.parse("05/10/2026");
            dates[36] = Date.parse("05/17/2026");
            dates[37] = Date.parse("05/24/2026");
            dates[38] = Date.parse("05/24/2026"); // FALSO

            lastMatchday = 38;
        }
        else if (league.contains("Ligue 1"))
        {
            dates[1] = Date.parse("08/17/2025");
            dates[2] = Date.parse("08/24/2025");
            dates[3] = Date.parse("08/31/2025");
            dates[4] = Date.parse("09/14/2025");
            dates[5] = Date.parse("09/21/2025");
            dates[6] = Date.parse("09/28/2025");
            dates[7] = Date.parse("10/05/2025");
            dates[8] = Date.parse("10/19/2025");

            dates[9] = Date.parse("10/26/2025");
            dates[10] = Date.parse("10/29/2025");
            dates[11] = Date.parse("11/02/2025");
            dates[12] = Date.parse("11/23/2025");
            dates[13] = Date.parse("11/30/2025");
            dates[14] = Date.parse("12/07/2025");
            dates[15] = Date.parse("12/14/2025");
            dates[16] = Date.parse("01/04/2026");

            dates[17] = Date.parse("01/11/2026");
            dates[18] = Date.parse("01/18/2026");
            dates[19] = Date.parse("01/25/2026");
            dates[20] = Date.parse("02/01/2026");
            dates[21] = Date.parse("02/08/2026");
            dates[22] = Date.parse("02/15/2026");
            dates[23] = Date.parse("02/22/2026");
            dates[24] = Date.parse("03/01/2026");

            dates[25] = Date.parse("03/08/2026");
            dates[26] = Date.parse("03/15/2026");
            dates[27] = Date.parse("03/22/2026");
            dates[28] = Date.parse("04/05/2026");
            dates[29] = Date.parse("04/12/2026");
            dates[30] = Date.parse("04/19/2026");
            dates[31] = Date.parse("04/26/2026");
            dates[32] = Date.parse("05/03/2026");
            dates[33] = Date.parse("05/10/2026");
            dates[34] = Date.parse("05/17/2026");

            lastMatchday = 34;
        }

        else if (league.contains("Champions League"))
        {
            dates[1] = Date.parse("09/16/2025");
            dates[2] = Date.parse("09/30/2025"); //+14
            dates[3] = Date.parse("10/21/2025"); //+21
            dates[4] = Date.parse("11/04/2025"); //+14
            dates[5] = Date.parse("11/25/2025"); //+21
            dates[6] = Date.parse("12/09/2025"); //+14
            dates[7] = Date.parse("01/20/2026");
            dates[8] = Date.parse("01/28/2026");
            dates[9] = Date.parse("02/17/2026");
            dates[10] = Date.parse("02/24/2026");
            dates[11] = Date.parse("03/10/2026");
            dates[12] = Date.parse("03/17/2026");
            dates[13] = Date.parse("04/07/2026");
            dates[14] = Date.parse("04/14/2026");
            dates[15] = Date.parse("04/28/2026");
            dates[16] = Date.parse("05/05/2026");
            dates[17] = Date.parse("05/30/2026");

            lastMatchday = 17;
        }

        // MUNDIAL
        else if (league.contains("Mundial"))
        {
            dates[1] = Date.parse("11/20/2026");
            dates[2] = Date.parse("11/25/2026");
            dates[3] = Date.parse("11/29/2026");
            dates[4] = Date.parse("12/03/2026");
            dates[5] = Date.parse("12/09/2026");
            dates[6] = Date.parse("12/13/2026");
            dates[7] = Date.parse("12/18/2026");
            lastMatchday = 7;

        }
        else if (league.equals("Eurocopa"))
        {
            dates[1] = Date.parse("06/14/2028");
            dates[2] = Date.parse("06/19/2028");
            dates[3] = Date.parse("06/23/2028");
            dates[4] = Date.parse("06/29/2028");
            dates[5] = Date.parse("07/05/2028");
            dates[6] = Date.parse("07/09/2028");
            dates[7] = Date.parse("07/14/2028");
            lastMatchday = 7;
        }
        else
        {
            // Leagues without a date table open on matchday 1.
            return 1;
        }

        //Obtenemos la fecha actual
        try {
            Calendar calendar = new GregorianCalendar();
            String dia = Integer.toString(calendar.get(Calendar.DATE));
            String mes = Integer.toString(calendar.get(Calendar.MONTH) + 1);
            String ano = Integer.toString(calendar.get(Calendar.YEAR));
            // Today is rebuilt from day, month and year so the time of day is dropped and it
            // parses as local midnight, the same form as the table entries. On a matchday's own
            // date the difference is then exactly 0.
            long fecha_actual = Date.parse(mes + "/" + dia + "/" + ano);


            //Si estamos antes de empezar
            if ((fecha_actual - dates[1]) < 0)
            {
                // Before the first date the first matchday is shown.
                return 1;
            }
            //Si estamos después
            else if ((fecha_actual - dates[lastMatchday] > 0))
            {
                return lastMatchday;
            }
            else
            {
                // The loop walks consecutive pairs (aux - 1, aux) and stops at the first pair that
                // brackets today. Differences are in milliseconds, and dividing by 86400000 gives
                // whole days rounded down. Example: three days after matchday 3 gives 3, which is
                // more than 2, so matchday 4 is shown. Two and a half days after gives 2, so the
                // nearer matchday decides. One day after matchday 3 and six days before matchday 4
                // compares 1 against 6, so 3 is returned.
                for (int aux = 1; aux < lastMatchday + 1; aux++) {
                    long diferenciadia = fecha_actual - dates[aux - 1];
                    long diferenciadia2 = fecha_actual - dates[aux];
                    //Si hoy es el día de la jornada, cargamos esa
                    if (diferenciadia2 == 0) {
                        return aux;
                    }
                    //Buscamos entre la anterior (+) y esta (-)
                    else if ((diferenciadia > 0) && (diferenciadia2 < 0)) {
                        //Si han pasado más de 2 días desde la jornada anterior, se muestra la siguiente
                        if ((diferenciadia / 86400000) > 2) {
                            return aux;
                        }
                        // Si estamos más cerca de la jornada anterior, mostramos esa
                        else if (Math.abs(diferenciadia) < Math.abs(diferenciadia2)) {
                            return aux - 1;
                        }
                        // Si no, mostramos la siguiente
                        else {
                            // Equal distances also land here, so a tie shows the later matchday.
                            return aux;
                        }
                    }
                }
                // Reached only when no consecutive pair brackets today; the screen then falls back
                // to matchday 1.
                ComuniappApi.logDebug("Forzado de jornada a 1");
                return 1;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.d("Error encontrado", "El error es: "+e.toString());
            return 1;
        }

    }

    //SCRAPING PÁGINA AS
    public static void scrapeAsMatches(ArrayList<String> listadoLocales, ArrayList<String> listadoVisitantes, String league, int matchday) {
        // Fills the home and away lists and appends to the static results and dates lists. Only
        // the first two are cleared here, so callers must clear results and dates beforehand, as
        // loadMatches does. The matchday parameter shadows the static field, so the remapping
        // below changes only the URL, not the selected matchday.
        try { //Comprobamos la liga
            // Reset on every call because each league sets its own count below and the value is
            // shared.
            matchCount = 10;
            String liga = "primera";
            String jornadaActual = "regular_a_";
            // Season segment built from two two-digit year parts, in the form 20xx_20yy.
            String temporada = "20" + Plugins.Any2 + "_20" + Plugins.Any3;
            if (league.equals("Premier League")) {
                liga = "inglaterra";
            } else if (league.contains("Bundesliga")) {
                liga = "alemania";
                matchCount = 9;
            } else if (league.equals("Serie A")) {
                liga = "italia";
            } else if (league.equals("Ligue 1")) {
                liga = "francia";
            } else if (league.equals("LaLiga Hypermotion")) {
                liga = "segunda";
                matchCount = 11;
            } else if (league.equals("Champions League")) {
                liga = "champions";
                // Champions matchdays 1 to 8 use the group pages. Matchdays 9 to 16 map to the
                // first and second legs of a round, e.g. 12 becomes round-of-16 page 2 and 15
                // becomes semi-final page 1. Matchday 17 is the final. The match count shrinks
                // with each round.
                if (matchday < 9)
                {
                    matchCount = 16;
                    jornadaActual = "grupos_a_";
                }
                else if (matchday < 11)
                {
                    matchCount = 8;
                    jornadaActual = "eliminatoria_a_";
                    matchday = matchday - 8;
                }
                else if (matchday < 13)
                {
                    matchCount = 8;
                    jornadaActual = "octavos_a_";
                    if (matchday == 12)
                    {
                        matchday = 2;
                    }
                    else
                    {
                        matchday = 1;
                    }
                }
                else if (matchday < 15)
                {
                    matchCount = 4;
                    jornadaActual = "cuartos_a_";
                    if (matchday == 14)
                    {
                        matchday = 2;
                    }
                    else
                    {
                        matchday = 1;
                    }
                }
                else if (matchday < 17)
                {
                    matchCount = 2;
                    jornadaActual = "semifinal_a_";
                    if (matchday == 16)
                    {
                        matchday = 2;
                    }
                    else
                    {
                        matchday = 1;
                    }
                }
                else
                {
                    if (matchday == 17)
                    {
                        matchCount = 1;
                        jornadaActual = "final_a_";
                    }
                    matchday = 1;
                }

            }
            else if (league.contains("Mundial"))
            {
                liga = "mundial";
                temporada = "2018";

                // Matchdays 1 to 3 are group pages with 16 matches. Matchdays 4 to 7 each map to
                // one knockout round with 8, 4, 2 and 1 matches, all fetched as page 1.
                if (matchday < 4)
                {
                    matchCount = 16;
                    jornadaActual = "grupos_a_";
                }
                else
                {
                    if (matchday < 5)
                    {
                        matchCount = 8;
                        jornadaActual = "octavos_a_";
                    }
                    else if (matchday < 6)
                    {
                        matchCount = 4;
                        jornadaActual = "cuartos_a_";
                    }
                    else if (matchday < 7)
                    {
                        matchCount = 2;
                        jornadaActual = "semifinal_a_";
                    }
                    else if (matchday == 7)
                    {
                        matchCount = 1;
                        jornadaActual = "final_a_";
                    }
                    matchday = 1;
                }
            }
            else if (league.contains("Eurocopa"))
            {
                liga = "eurocopa";
                temporada = "2028";

                // Same mapping as the Mundial branch, but the group pages hold 12 matches.
                if (matchday < 4)
                {
                    matchCount = 12;
                    jornadaActual = "grupos_a_";
                }
                else
                {
                    if (matchday < 5)
                    {
                        matchCount = 8;
                        jornadaActual = "octavos_a_";
                    }
                    else if (matchday < 6)
                    {
                        matchCount = 4;
                        jornadaActual = "cuartos_a_";
                    }
                    else if (matchday < 7)
                    {
                        matchCount = 2;
                        jornadaActual = "semifinal_a_";
                    }
                    else if (matchday == 7)
                    {
                        matchCount = 1;
                        jornadaActual = "final_a_";
                    }
                    matchday = 1;
                }
            }

            // Path pattern is league/season/jornada/<prefix><number>/, e.g. prefix regular_a_ and
            // matchday 5 give regular_a_5.
            String URL = "https://resultados.as.com/resultados/futbol/" + liga + "/" + temporada + "/jornada/" + jornadaActual + matchday + "/";
            ComuniappApi.logDebug("URL: " + URL);
            pageText = ComuniappApi.downloadPage(URL, "gzip");
            listadoLocales.clear();
            listadoVisitantes.clear();
            //Posición en la página desde la que buscamos el siguiente partido
            int pos = 0;
            // Matches are read in page order. pos moves to each match's start-time tag, so the
            // next search begins after it. With fewer than matchCount matches on the page, indexOf
            // returns -1 and substring throws. The catch then keeps what was read so far.
            for (int i = 0; i < matchCount; i++) {
                int start = pageText.indexOf("class=\"list-resultado\"", pos);
                pos = pageText.indexOf("<time itemprop=\"startDate\"", start);
                String plantillaPartido = pageText.substring(start, pos);

                //Coger nombre equipo local
                start = plantillaPartido.indexOf("class=\"nombre-equipo\"");
                start = plantillaPartido.indexOf(">", start) + 1;
                int end = plantillaPartido.indexOf("</span>", start);
                // Kept because the result marker is searched from the end of the home name, while
                // the date is searched from the end of the away name.
                int finLocal = end;
                String local = Html.fromHtml(plantillaPartido.substring(start, end)).toString();

                //Coger nombre equipo visitante
                start = plantillaPartido.indexOf("class=\"nombre-equipo\"", end);
                start = plantillaPartido.indexOf(">", start) + 1;
                end = plantillaPartido.indexOf("</span>", start);
                String visitante = Html.fromHtml(plantillaPartido.substring(start, end)).toString();


                listadoLocales.add(local);
                listadoVisitantes.add(visitante);

                //Miramos si tenemos resultado o fecha
                int test = plantillaPartido.indexOf("cont-resultado finalizado\"", finLocal);
                // A finished match is looked for first. A started one also counts as having a
                // result, so live scores are shown as results.
                if (test == -1) {
                    test = plantillaPartido.indexOf("cont-resultado comenzado\"", finLocal);
                }

                if (test != -1) { //UN PARTIDO CON RESULTADO: COGEMOS EL RESULTADO
                    // 18 is the length of class="resultado">, so start lands on the result text
                    // itself.
                    start = plantillaPartido.indexOf("class=\"resultado\">", test) + 18;
                    end = plantillaPartido.indexOf("</a>", start);
                    int aux_div = plantillaPartido.indexOf("</div>", start);
                    // The result normally ends at </a>. When that tag lies past the next </div> it
                    // belongs to a later block, and the span close is used instead.
                    if (end > aux_div) {
                        end = plantillaPartido.indexOf("</span>", start);
                        ComuniappApi.logDebug("Caso diferente para obtener RESULTADO: " + local + "-" + visitante);
                    }
                    String resultado = Html.fromHtml(plantillaPartido.substring(start, end)).toString();
                    // Spaces are dropped and the dash re-spaced, e.g. "2 -1" becomes "2-1" and
                    // then "2 - 1".
                    resultado = resultado.replace(" ", "");
                    resultado = resultado.replace("-", " - ");
                    results.add(resultado);
                    // An empty date keeps the dates list aligned index by index with results.
                    dates.add("");
                } else { //UN PARTIDO SIN RESULTADO: COGEMOS FECHA PRIMARIA

                    //Si lleva guion, cogemos lo de detrás. si no, lo normal
                    start = plantillaPartido.indexOf("<span class=\"fecha\">", end) + 20;
                    end = plantillaPartido.indexOf("</span>", start);

                    // The start above skipped the 20 characters of the opening fecha span. When
                    // the text has a dash only what follows the first dash is kept, e.g. "a-b"
                    // becomes "b".
                    String fecha = plantillaPartido.substring(start, end);
                    if (fecha.contains("-")) {
                        fecha = fecha.substring(fecha.indexOf("-") + 1);
                    }

                    fecha = Html.fromHtml(fecha).toString();
                    // "-:-" tells the adapter there is no result, so the row shows this date
                    // instead.
                    results.add("-:-");
                    dates.add(fecha);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "El error es: " + e.toString());
        }
    }

    //SCRAPING PÁGINA COMUNIO
    public static void scrapeComunioMatches(ArrayList<String> listadoLocales, ArrayList<String> listadoVisitantes, String league, int matchday)
    {
        // Unlike the other scraper, this one clears all four lists itself and takes matchCount
        // from the page.
        try {

            pageText =ComuniappApi.downloadPage("http://stats.comunio2018.com/matchday/"+matchday+"?lang=es","gzip" );
            listadoLocales.clear();
            listadoVisitantes.clear();
            results.clear();
            dates.clear();


            // Counts occurrences of 'sptPaar'. The -1 limit keeps trailing empty pieces, so 3
            // occurrences give 4 pieces and a count of 3.
            matchCount= pageText.split("'sptPaar'",-1).length-1;

            //Posición en la página desde la que buscamos el siguiente partido
            int pos=0;

            for (int i = 0; i < matchCount; i++)
            {
                //Coger local
                int inicioLocal = pageText.indexOf("clubnameGr", pos);
                // The +6 skips the <span> tag itself.
                int start = pageText.indexOf("<span>", inicioLocal)+6;
                int end= pageText.indexOf("</span>", start);
                String local = Html.fromHtml (pageText.substring(start,end)).toString();
                listadoLocales.add(local);
                //Coger resultado
                start = pageText.indexOf("ergebnisGr", end);
                start = pageText.indexOf(">", start)+1;
                end= pageText.indexOf("</td>", start);
                // The result is taken raw, without HTML decoding, unlike the names and the date.
                String resultado = pageText.substring(start,end);
                results.add(resultado);

                //Coger visitante
                start = pageText.indexOf("clubnameGr", end);
                start = pageText.indexOf("<span>", start)+6;
                // pos ends at the away name, so the next match's search starts after this one.
                pos= pageText.indexOf("</span>", start);
                String visitante = Html.fromHtml (pageText.substring(start,pos)).toString();
                listadoVisitantes.add(visitante);

                //Coger fecha (anterior al equipo local)
                start = pageText.lastIndexOf("sptDatumGr", inicioLocal);
                start = pageText.indexOf(">", start)+1;
                end= pageText.indexOf("</td>", start);
                String fecha=Html.fromHtml(pageText.substring(start,end)).toString();
                dates.add(fecha);

            }

        } catch(Exception ex) {
            ex.printStackTrace();
            Log.d("Error encontrado", "El error es: " + ex.toString());
        }
    }

    // Parseamos JSON jornadas <ID, JORNADA>
    public static void parseMatchdays (String textoJornadas, ArrayList<String> matchdayKeysOut, ArrayList<String> matchdayIdsOut, int matchdayToFind) {
        // Vaciamos las matrices
        if (matchdayIdsOut != null) {
            // Outputs are cleared first. A parse error therefore leaves them empty, or holding
            // only the entries read before the failure. After success, index i of the ids and of
            // the keys describes the same matchday.
            matchdayIdsOut.clear();
        }
        if (matchdayKeysOut != null) {
            matchdayKeysOut.clear();
        }

        try {
            String id;
            JSONArray json = new JSONArray (textoJornadas);
            ComuniappApi.logDebug ("ID jornadas: " + json.toString());

            int n = json.length();
            for (int i = 0; i < n; i++) {
                JSONObject jsonIter = json.getJSONObject (i);

                id = jsonIter.getString ("id");
                String jornada = jsonIter.getString ("matchdayKey");
                // Both lists must be non-null here; a null one throws, and the catch below only
                // logs it.
                matchdayIdsOut.add (id);
                matchdayKeysOut.add (jornada);
            }

            ComuniappApi.logDebug ("#CheckLive - lstIDjornadas: " + matchdayIdsOut);
            ComuniappApi.logDebug ("#CheckLive - lstJornadas: " + matchdayKeysOut);
        }

        catch (Exception ex) {
            ex.printStackTrace();
            Log.e ("Error encontrado", "parse_jornadas newDesign: " + ex.toString());
        }
    }



    /**
     * Clears the outputs first. The home and away lists must be non-null. A null results list
     * skips both results and dates. Returns the matchday from the JSON, which is also written to
     * the static matchday. On any parse error it returns -1, and the lists can be left partly
     * filled.
     */
    public static int parseMatches (String textoPartidos, ArrayList<String> listadoLocales,
                                    ArrayList<String> listadoVisitantes, ArrayList<String> results, ArrayList<String> dates) {
        // Vaciamos listas
        if (listadoLocales != null) {
            listadoLocales.clear();
        }
        if (listadoVisitantes != null) {
            listadoVisitantes.clear();
        }
        if (results != null) {
            results.clear();
        }
        if (dates != null) {
            dates.clear();
        }

        String local;
        String visitante;
        String golesLocal;
        String golesVisitante;
        String horario;
        String terminado;

        // parseamos el JSON
        JSONObject json = JsonFetcher.parseJsonObject (textoPartidos);

        try {
            // Read only so that a JSON without an id fails here, before any list is filled.
            json.getString ("id");
            String jornadaActual = json.getString ("matchdayKey");
            // A key of the text "null" keeps the matchday the user chose. A numeric key overwrites
            // the static matchday, so the screen follows the server's matchday.
            if (! jornadaActual.equals ("null")) {
                int jornActJSON = Integer.parseInt (jornadaActual);
                if (jornActJSON != matchday) {
                    matchday = jornActJSON;
                    ComuniappApi.logDebug ("Asignamos jornada actual -> " + matchday + " <-");
                }
            }
            JSONArray jsonPartidos = json.getJSONArray ("items");

            // matchCount is shared static state; every loader overwrites it with the number of
            // matches it read.
            matchCount = jsonPartidos.length ();
            for (int i = 0; i < matchCount; i++) {
                json = jsonPartidos.getJSONObject (i);

                JSONObject jsonEquipo = json.getJSONObject ("home");
                local = jsonEquipo.getString ("name");
                local = translateTeamName(local);
                golesLocal = jsonEquipo.getString ("goals");

                jsonEquipo = json.getJSONObject ("guest");
                visitante = jsonEquipo.getString ("name");
                visitante = translateTeamName(visitante);
                golesVisitante = jsonEquipo.getString ("goals");

                horario = json.getString ("kickoff");

                terminado = json.getString ("started");

                listadoLocales.add (local);
                listadoVisitantes.add (visitante);
                if (results != null) {
                    // There are three result states, read by the adapter. "-:-" means not started
                    // and the row shows the kickoff. "" means started but a side has goals -1, and
                    // the row also shows the kickoff. Anything else is "home-away", e.g. "2-1".
                    if (terminado.equals ("false")) {
                        results.add ("-:-");
                    } else if (golesLocal.equals ("-1") || golesVisitante.equals ("-1")) {
                        results.add ("");
                    } else {
                        results.add (golesLocal + "-" + golesVisitante);
                    }
                    // Dates are added only together with results, which keeps the two lists
                    // aligned.
                    dates.add (UiHelper.formatDate (horario, "dd/MM HH:mm"));
                }
            }
            return matchday;
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e ("Error encontrado", " Json partidos: " + e.toString());
            return -1;
        }
    }

    //Limpiamos listas y lanzamos la carga de partidos
    private void loadMatches() {
        // Lists are cleared before the task starts because scrapeAsMatches appends to results and
        // dates without clearing them. The adapter is emptied here and refilled when the task finishes.
        clearLists();
        adapter.itemCount = 0;
        adapter.notifyDataSetChanged();
        pageText = null;
        new LoadMatchesTask().execute();
    }

    public static String translateTeamName(String nombre) // PAIS (Equipo)
    {
        // Exact, case-sensitive mapping of German or English country names to the Spanish form;
        // anything else, clubs included, comes back unchanged. It runs both in parseMatches and
        // again in the adapter, so no output may also be an input that maps to something else.
        if (nombre.equals("Albanien")) { return "Albania";}
        else if (nombre.equals("Belgien") || nombre.equals("Belgium")) { return "Bélgica";}
        else if (nombre.equals("Deutschland") || nombre.equals("Germany")) { return "Alemania";}
        else if (nombre.equals("England")) { return "Inglaterra"; }
        else if (nombre.equals("Frankreich") || nombre.equals("France")) { return "Francia"; }
        else if (nombre.equals("Irland")) { return "Irlanda"; }
        else if (nombre.equals("Island") || nombre.equals("Iceland")) { return "Islandia"; }
        else if (nombre.equals("Italien") || nombre.equals("Italy")) { return "Italia"; }
        else if (nombre.equals("Kroatien") || nombre.equals("Croatia")) { return "Croacia"; }
        else if (nombre.equals("Nordirland")) { return "Irlanda del Norte"; }
        else if (nombre.equals("Österreich")) { return "Austria"; }
        else if (nombre.equals("Polen") || nombre.equals("Poland")) { return "Polonia"; }
        else if (nombre.equals("Portugal")) { return "Portugal"; }
        else if (nombre.equals("Rumänien") || nombre.equals("Romania")) { return "Rumanía"; }
        else if (nombre.equals("Russland") || nombre.equals("Russia")) { return "Rusia"; }
        else if (nombre.equals("Schweden") || nombre.equals("Sweden")) { return "Suecia"; }
        else if (nombre.equals("Schweiz") || nombre.equals("Switzerland")) { return "Suiza"; }
        else if (nombre.equals("Slowakei")) { return "Eslovaquia"; }
        else if (nombre.equals("Spanien") || nombre.equals("Spain")) { return "España"; }
        else if (nombre.equals("Tschechien")) { return "República Checa"; }
        else if (nombre.equals("Türkei") || nombre.equals("Turkey")) { return "Turquía"; }
        else if (nombre.equals("Ukraine")) { return "Ucrania"; }
        else if (nombre.equals("Ungarn")) { return "Hungría"; }
        else if (nombre.equals("Wales")) { return "Gales"; }
        else if (nombre.equals("Finland")) { return "Finlandia"; }
        else if (nombre.equals("North Macedonia") || nombre.equals("Nordmazedonien")) { return "Macedonia"; }
        else if (nombre.equals("Netherlands")) { return "Holanda"; }
        else if (nombre.equals("Scotland")) { return "Escocia"; }
        else if (nombre.equals("Czech Republic")) { return "República Checa"; }
        else if (nombre.equals("Slovakia")) { return "Eslovaquia"; }
        else if (nombre.equals("Hungary")) { return "Hungría"; }
        else if (nombre.equals("Slovenia")) { return "Eslovenia"; }
        else if (nombre.equals("Georgien")) { return "Georgia"; }

        else if (nombre.equals("Saudi-Arabien") || nombre.equals("Saudi Arabia")) { return "Arabia Saudi"; }
        else if (nombre.equals("Dänemark") || nombre.equals("Denmark")) { return "Dinamarca"; }
        else if (nombre.equals("Ägypten") || nombre.equals("Egypt")) { return "Egipto"; }
        else if (nombre.equals("Marokko") || nombre.equals("Morocco")) { return "Marruecos"; }
        else if (nombre.equals("Argentinien")) { return "Argentina"; }
        else if (nombre.equals("Serbien")) { return "Serbia"; }
        else if (nombre.equals("Tunesien") || nombre.equals("Tunisia")) { return "Túnez"; }
        else if (nombre.equals("Brasilien") || nombre.equals("Brazil")) { return "Brasil"; }
        else if (nombre.equals("Iran")) { return "Irán"; }
        else if (nombre.equals("Australien")) { return "Australia"; }
        else if (nombre.equals("Mexiko") || nombre.equals("Mexico")) { return "México"; }
        else if (nombre.equals("Südkorea") || nombre.equals("Korea Republic")) { return "Corea del Sur"; }
        else if (nombre.equals("Kolumbien")) { return "Colombia"; }
        else if (nombre.equals("Panama")) { return "Panamá"; }
        else if (nombre.equals("Peru")) { return "Perú"; }

        else if (nombre.equals("Japan")) { return "Japón"; }
        else
        {
            return nombre;
        }
    }
    //----------------------
    // Funciones necesarias
    //----------------------

    // CONTROLES DE ACTIVITY
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_partidos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_partidos);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        coordinatorLayout=findViewById(R.id.main_content);
        General.manageBanner(Partidos.this);
        context = Partidos.this;
        recyclerView = findViewById(R.id.lstDatos);

        //Creamos el adaptador y metemos la lista
        adapter= new MatchAdapter();
        recyclerView.setAdapter(adapter);
        //Creamos layout manager como vertical
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);

        //Inicializamos y limpiamos listados
        clearLists();
        // The matchday id cache is static. Clearing it makes the first lookup on this screen
        // download a fresh list.
        matchdayKeys.clear();
        matchdayIds.clear();

        // Credentials and league come only from the launching intent. Without extras the static
        // fields keep the values from an earlier screen.
        Bundle b = getIntent().getExtras();
        if(b!= null)
        {
            userName = b.getString("USUARIO");
            password = b.getString("PASSWORD");
            league = b.getString("LIGA");
            userId = b.getString("ID_user");
            communityId = b.getString("IDcomunidad");
            token = b.getString("TOKEN");
            leagueId = UiHelper.getLeagueType (league);
        }

        //Hay que mirar en que jornada ponerse
        matchdayNames=getMatchdayNames(league);
        // 1-based; the spinner below selects position matchday - 1.
        matchday = getCurrentMatchday(league);

        matchdaySpinner = findViewById(R.id.jornadas);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item,matchdayNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        matchdaySpinner.setAdapter(adapter);
        matchdaySpinner.setSelection(matchday-1);
        // The spinner reports its initial selection through this listener once laid out, and that
        // is what starts the first load. onCreate itself starts none.
        matchdaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions are 0-based, matchdays 1-based.
                matchday = position+1;
                reloadMatches(Partidos.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UiHelper.showMessage (coordinatorLayout, Partidos.this, R.string.label_jornada_seleccionada_invalida);
            }
        });


    }

    //Evitamos memory leaks
    @Override
    public void onDestroy() {
        LinearLayout viewGroup = (LinearLayout) findViewById (R.id.layout_partidos);
        Panel.unbindDrawables(viewGroup);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, including items other than home.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //Limpiamos el color de la barra de estado y colocamos el padding por código
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //Ponemos padding a la view general según los insets
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // The listener runs each time insets are dispatched, so the padding follows rotations
            // and bar changes.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, Partidos::applyWindowInsets);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(Partidos.this);
        }

        General.emptyHook();

    }
    @Override
    public void onStop() {
        super.onStop();

    }

    /*ADAPTADOR RECYCLERVIEW
---------------------*/

    public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {
        private int itemCount = 0;

        @Override
        public void onBindViewHolder(MatchAdapter.MatchViewHolder holder, int position) {
            holder.bind(position);
        }


        @Override
        public MatchAdapter.MatchViewHolder onCreateViewHolder (ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from (viewGroup.getContext ())
                    .inflate (R.layout.partido_item, viewGroup, false);
            return new MatchAdapter.MatchViewHolder (v);
        }

        @Override
        public int getItemCount()
        {
            // The row count is the home list size, taken on the main thread when a load starts or
            // ends. bind reads the other three lists at the same index, so all four must have the
            // same length.
            return itemCount;
        }

        //VIEWHOLDER
        //---------------

        public class MatchViewHolder extends RecyclerView.ViewHolder
        {
            TextView localTeamTv;
            TextView awayTeamTv;
            TextView resultTv;
            ImageView localBadge;
            ImageView awayBadge;
            CardView cardView;

            MatchViewHolder(View v) {
                super(v);
                //Asociamos los componentes para modificarlos
                localTeamTv = v.findViewById(R.id.tvTeamLocal);
                awayTeamTv = v.findViewById(R.id.tvVisitor);
                resultTv = v.findViewById(R.id.tvResultado);
                localBadge =v.findViewById(R.id.imgLocal);
                awayBadge = v.findViewById(R.id.imgVisita);
                cardView = v.findViewById(R.id.card);
            }

            public void bind(int position)
            {
                try
                {
                    final String homeTeam = homeTeams.get(position);
                    final String awayTeam = awayTeams.get(position);

                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Plantilla.openFutbolFantasyMatch(context,league,homeTeam,awayTeam);
                        }
                    });
                    //Componentes imagenes
                    PlayerListAdapter2.loadTeamBadge(context, homeTeam, league, localBadge, 0);
                    PlayerListAdapter2.loadTeamBadge(context, awayTeam, league, awayBadge, 0);

                    //Para que al pinchar, vaya al mercado
                    localBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public  void onClick(View v) {
                            try {
                                // Team pages open only for these leagues; for others the tap does
                                // nothing.
                                if (league.equals("Liga BBVA")|| league.equals("LaLiga Beta") ||  league.equals("Premier League") ||  league.contains("Mundial") || league.contains("Eurocopa")) {
                                    Mercado.openTeamPage(context, homeTeam, league);
                                }
                            }
                            catch (Exception e) {
                                Log.d("Error encontrado", "equipo - El error es: " + e.toString());
                            }
                        }
                    });
                    awayBadge.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public  void onClick(View v) {
                            try
                            {
                                if (league.equals("Liga BBVA")|| league.equals("LaLiga Beta") ||  league.equals("Premier League") ||  league.contains("Mundial") || league.contains("Eurocopa")) {
                                    Mercado.openTeamPage(context, awayTeam, league);
                                }
                            }
                            catch (Exception e) {
                                Log.d("Error encontrado", "equipo - El error es: " + e.toString());
                            }
                        }
                    });

                    //asociamos datos
                    localTeamTv.setText(translateTeamName(homeTeams.get(position)));
                    awayTeamTv.setText(translateTeamName(awayTeams.get(position)));
                    //Resultado
                    String resultado = results.get(position);
                    String horario = dates.get(position);
                    int padding=1;
                    //Concatenación y eliminación de fecha
                    if (resultado.equals("-:-"))
                    {
                        // For matches not yet started only the part after the first ", " is shown,
                        // e.g. "Sab, 21:00" shows "21:00". Text without that separator is shown
                        // whole.
                        int aux=horario.indexOf(", ");
                        if (aux != -1) {
                            horario = horario.substring(aux + 2);
                        }
                        resultTv.setText(horario);

                        resultTv.setBackgroundResource(R.drawable.fecha_background);

                        padding = 4;
                    }
                    else if (! resultado.equals(""))
                    {
                        resultTv.setText(resultado);
                        resultTv.setBackgroundResource(R.drawable.resultado_background);

                        padding=10;
                    }
                    else
                    {
                        resultTv.setText(horario);
                        resultTv.setBackgroundResource(R.drawable.fecha_background);
                        padding=4;
                    }
                    //Aplicamos padding correspondiente
                    padding= UiHelper.dpToPx(context,padding);
                    resultTv.setPadding(0, padding, 0, padding);
                }//Try

                catch (Exception e) {
                    // A failing row is only logged and keeps whatever its recycled view showed
                    // before.
                    Log.d("Error encontrado", "GetView - El error es: " + e.toString());
                }

            }
        }
    }

    //-----------------
    // Tarea asíncrona
    //----------------
    private class LoadMatchesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... notused) {
            try {
                // leagueId 1 uses the API and falls back to scraping when no text with teams came
                // back. The listed leagues are scraped directly. Leagues in neither group load
                // nothing, so the empty-list message shows.
                if (leagueId == 1) {
                    matchdayId = "NoID"; //JORNADA NORMAL; si el texto_partidos no está vacío, no entra a buscar
                    // Reads the static matchday, which parseMatches may then overwrite with the
                    // server's matchday.
                    String textoPartidos = fetchMatches(userName, password, league, communityId, userId, token, matchday);
                    // Si lo ha conseguido
                    if (! textoPartidos.equals("")) {
                        parseMatches(textoPartidos, homeTeams, awayTeams, results, dates);
                    }
                    // Si no lo consigue obtenemos datos mediante scraping a AS
                    else {
                        ComuniappApi.logDebug("No obtenemos correctamente los partidos nD");
                        scrapeAsMatches(homeTeams, awayTeams, league,matchday);
                    }
                } else if (league.equals("Liga BBVA") || league.equals("Premier League") || league.contains("Bundesliga") || league.equals("Serie A") || league.equals("Ligue 1") ||  league.equals("LaLiga Hypermotion") || league.equals("Champions League")) {
                    scrapeAsMatches(homeTeams, awayTeams, league,matchday);
                } else if (league.contains("Mundial")) {
                    scrapeComunioMatches(homeTeams, awayTeams, league,matchday);
                }
                // Runs after whichever branch ran, even when nothing was loaded.
                Plantilla.fetchMatchdayCalendar(league, matchday);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error encontrado", "Error en doInBackgroud: " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void notused) {
            // Primero se cierra el pop up
            if (progressDialog != null) {
                // dismiss can throw when the activity window is already gone. The failure is only
                // logged so the list still refreshes.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
                }
            }
            // The lists were filled on the background thread; the adapter learns of the new
            // contents only here.
            adapter.itemCount = homeTeams.size();
            adapter.notifyDataSetChanged();
            if (homeTeams.size() == 0) {
                UiHelper.showMessage (coordinatorLayout, Partidos.this, R.string.label_sin_resultados);
            } else if ((leagueId == 1) && (matchday != matchdaySpinner.getSelectedItemPosition() + 1)) {
                UiHelper.showMessage (coordinatorLayout, Partidos.this, getResources ().getString (R.string.showing_matchday) + matchday);
            }

        }

        @Override
        protected void onPreExecute() {
            // A new dialog is created per load. onPostExecute dismisses whichever dialog the field
            // holds at that time.
            progressDialog = new ProgressDialog(Partidos.this);
            progressDialog.setMessage(getResources().getString(R.string.label_cargando_elemento ));
            progressDialog.show();
        }

    }

}
