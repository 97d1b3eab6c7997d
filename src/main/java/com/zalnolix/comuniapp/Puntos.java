/*
 * Shows, for a chosen matchday, the points of the players in a user's squad, marks which of them
 * were in that matchday's lineup and adds them up. onCreate copies the intent extras into static
 * fields and sets up a matchday spinner; each selection runs loadTask. loadTask loads the squad (a
 * JSON API when leagueType is 1, scraped HTML otherwise), marks the starters, collects starters no
 * longer owned into soldPlayers, and fills every player's rating label through assignPoints.
 * onPostExecute then refreshes the list and the totals. Nearly all state is held in static fields
 * shared by the activity, the task and the static helpers, so those helpers assume onCreate has
 * already set context, league and the labels.
 */
package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Activity, para mostrar los puntos de los jugadores que el usuario posee (que estaban en el once y no se han vendido)
public class Puntos extends AppCompatActivity {
    ///VARIABLES DE LA COMUNIDAD///
    static String username, password, jornadaComuniazo, funds;
    static String communityId;
    int initCount;
    ///VARIABLES PROPIAS///
    static String league, puntosContent;
    /**
     * Set from UiHelper.getLeagueType; the value 1 selects the JSON API paths throughout, and any
     * other value selects HTML scraping.
     */
    static int leagueType = 0;
    static String userId, myUserId;	//Si no llega el ID propio se usa el del usuario mostrado
    /**
     * Auth token passed to the API helpers; getPuntos replaces it whenever the server hands back a
     * different one.
     */
    static String token = null;

    /**
     * The adapter is built over this same list object, so it is only ever cleared and refilled
     * here, never reassigned.
     */
    static ArrayList<Player> players = new ArrayList<>();
    /**
     * Starters of the shown matchday that match no squad player; they are created with an empty
     * code and get their points from a second assignPoints pass.
     */
    static ArrayList<Player> soldPlayers = new ArrayList<>();
    /**
     * Passed along with playerNames to Partidos.findMatchdayId; both lists are emptied by
     * clearLists.
     */
    static ArrayList<String> playerIds = new ArrayList<>();
    static ArrayList<String> playerNames = new ArrayList<>();
    /**
     * Number of squad players matched as starters; used as the denominator of countLabel
     * ("a_favor/totalPlayers").
     */
    static int totalPlayers = 0;

    static ComuniappApi api;
    static Context context;
    /**
     * True from a spinner selection until the end of onPostExecute; while it is set, new
     * selections are rejected and the spinner is moved back.
     */
    static boolean loading = false;
    boolean finished = false, resumed = false;
    static Spinner matchdaySpinner = null;
    /**
     * matchday is 1-based (spinner position + 1); initialMatchday is the one chosen in onCreate.
     */
    static int matchday, initialMatchday;
    /**
     * Tags stored under the "tP" key of each stats player so assignPoints can tell official from
     * provisional values.
     */
    static String defaultPointsType = "pDef";
    static String provisionalPointsType = "pProv";
    // Listas de soporte para el Once Ideal/Ptos de ComStats
    static JSONArray statsPlayers;
    /**
     * Teams whose match has finished; a player of one of these teams with no stats entry gets "-"
     * instead of "?".
     */
    static ArrayList<String> statsTeamNames;
    private String[] matchdayLabels;

    RecyclerView playerList;
    /**
     * Static so that loadTask, which is a static nested class, can call notifyDataSetChanged.
     */
    static PlayerListAdapter2 adapter;

    static ProgressDialog progressDialog; //Dialogos de carga y espera
    static String message = "";

    //Para el modo de la tarea As (AsyncTask)
    static int taskMode;
    /**
     * Values of taskMode, read by loadTask to pick its work; taskMode must be set before
     * execute().
     */
    final static int DESCARGANDO_DATOS = 1;
    final static int OBTENIENDO_PUNTOS = 2;
    //Para realizar pujas (definidas en el AsyncTask)
    static String teamId, templateJson, startersHtml;
    static String bidAmount = "", operationResult, credit_str;
    /**
     * selectedIndex points into players for a bid; emptySlots is the count of lineup places with
     * no player, and each one takes 4 points off the total.
     */
    static int selectedIndex = 0, bidValue = 0, credit = 0, emptySlots = 0;
    /**
     * totalPoints is rebuilt from zero on each computeTotalPoints call.
     */
    static int updatedCount, totalPoints; //Puntos
    final static int REALIZAR_PUJA = 3;
    final static int OBTENER_TOKEN = 4;
    static TextView totalLabel, countLabel;
    /**
     * Set to true in onPostExecute just before showTotals; computeTotalPoints only shows the
     * sold-players alert while it is true.
     */
    static boolean refreshNeeded = false;
    static String savedMoney = "";
    /**
     * Anchor view for every UiHelper.showMessage call in this class.
     */
    static CoordinatorLayout rootLayout;

    /**
     * Gives the static task access to the private markOnceIdeal.
     */
    static void refreshOnceIdeal() {
        markOnceIdeal();
    }

    /**
     * Gives the task access to the private markSoldPlayers.
     */
    static void loadSoldPlayers(String html) {
        markSoldPlayers(html);
    }

    /**
     * Downloads the league's public points page and returns the text of the option marked selected
     * after the "selectorWeek" marker. For example, `selected="selected">7</option>` gives "7".
     * Any exception, including a missing marker that makes substring fail, returns "1".
     */
    public static String getCurrentWeek(String liga){
        String url;
        String result;
        int pos_aux;
        try {
            url = getBaseUrl(liga)+"/puntos-comunio";
            result = ComuniappApi.downloadPage(url, "sinGzip");

            pos_aux = result.indexOf("\"selectorWeek\">");
            pos_aux = result.indexOf("selected=\"selected\">",pos_aux);
            // The +20 skips the length of `selected="selected">`.
            return result.substring(pos_aux+20, result.indexOf("</option>",pos_aux+20));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error obteniendo jornada_PtosPremier: " + e.toString());
            return "1";
        }
    }

    /**
     * Counts the occurrences of the right-aligned row marker. With limit -1, split keeps trailing
     * empty pieces, so n occurrences always give n+1 pieces, even when a marker ends the string.
     * For example, "aXbX" gives 3 pieces and so 2 rows.
     */
    private static int countRows(String html) {
        return html.split("\"><td align=\"right\">", -1).length-1;
    }

    /**
     * Reads each name cell of the scraped lineup in startersHtml and matches it by exact text
     * against the squad. Each matched squad player is marked favorite and counted in totalPlayers,
     * each "-" cell counts as an empty slot, and any other unmatched name becomes a sold player.
     * emptySlots and totalPlayers are reset here, but soldPlayers is only appended to.
     */
    private static void markSoldPlayers(String htmlContent) {
        ArrayList<String> soldNames = new ArrayList<>();
        //Se obtienen los nombres de los jugadores alineados
        int n_boards = htmlContent.split("td class=\"name_cont\"", -1).length-1;
        int posBegin, posEnd, nameInit, nameEnd;

        posEnd = 0;
        for (int i = 0; i < n_boards; i++) {
            posBegin = htmlContent.indexOf("td class=\"name_cont\"", posEnd);
            nameInit = htmlContent.indexOf("\">",posBegin) + 2;
            nameEnd = htmlContent.indexOf("</td>", nameInit);
            soldNames.add(Html.fromHtml(UiHelper.normalizeName(htmlContent.substring(nameInit,nameEnd))).toString());
            // Starting the next search just past this cell's name moves the loop forward to the
            // following name cell.
            posEnd = nameInit +1;
        }
        boolean enc;
        emptySlots = 0;
        totalPlayers = 0;

        for (int i = 0; i < soldNames.size(); i++) {
            enc = false;
            for (int j=0; j < players.size(); j++) {
                // The inner loop does not stop at the first hit, so two squad players with the
                // same name are both marked and both counted.
                if (players.get(j).getPlayerName().equals(soldNames.get(i))) {
                    players.get(j).setFavorite(true);
                    totalPlayers += 1;
                    enc = true;
                }
            }
            if (soldNames.get(i).equals("-")) {
                emptySlots++;
            } else if (enc == false) {
                //Jugadores vendidos
                soldPlayers.add(new Player(soldPlayers.size(),"",soldNames.get(i),"NoEquipo","","",""));
            }
        }
        ComuniappApi.logDebug("Jugadores vendidos: "+soldPlayers.size());
    }
    
    /**
     * Maps a league display name to its host. Any name not listed gives "", so callers end up with
     * a bare path. The Bundesliga test uses contains, so any name that includes that word matches.
     */
    public static String getBaseUrl(String liga) {
        if (liga.equals("Liga BBVA") || liga.equals("LaLiga Beta")) return "https://clubcomunio.com";
        if (liga.equals("Premier League")) return "https://premier.clubcomunio.com";
        if (liga.contains("Bundesliga")) return "https://bundesliga.clubcomunio.com";
        if (liga.equals("Ligue 1")) return "https://ligue1.clubcomunio.com";
        if (liga.equals("Serie A")) return "https://seriea.clubcomunio.com";
        if (liga.equals("Champions League")) return "https://champions.clubcomunio.com";
        if (liga.equals("LaLiga Hypermotion")) return "https://segunda.clubcomunio.com";
        if (liga.equals("Eurocopa")) return "https://eurocopa.clubcomunio.com";
        return "";
    }

    /**
     * A null jornada costs one extra download through getCurrentWeek. The debug log repeats the
     * URL with the p value masked.
     */
    public static String downloadPoints(String user_id, String comunidad, String liga, String jornada) {
        if (jornada == null) jornada = getCurrentWeek(liga);
        final String url = getBaseUrl(liga)+"/points"+"?w="+jornada+"&u=" + user_id + "&p=" + comunidad+"&consumer=comuniapp";
        ComuniappApi.logDebug("getPuntos_ClubComunio - URL: "+getBaseUrl(liga)+"/points"+"?w="+jornada+"&u=" + user_id + "&p=***&consumer=comuniapp");
        return ComuniappApi.downloadPage(url, "sinGzip");
    }

    /**
     * Fetches the lineup of another user for the given matchday id. fetchAuthorizedPage returns
     * the body at index 0 and a token at index 1.
     */
    public static String getPuntos(String usuario, String comunidad, String liga, String communityId, String otheruserId, String token, String jornadaObtener){
        final String ulrEnd = ComuniappApi.buildApiUrl("titulares_jornada", liga, communityId, otheruserId, -1, -1)+jornadaObtener+"&state=game.standings.mode";
        ComuniappApi.logDebug("URL Titulares: " +ulrEnd);
        
        final String[] response = ComuniappApi.fetchAuthorizedPage(ulrEnd, usuario, comunidad, liga, token, true);
        final String outputXHR = response[0];
        final String newToken = response[1];
        // The parameter token shadows the static field, so the update has to name Puntos.token; it
        // happens when no token was passed or the returned one differs.
        if (token==null || !newToken.equals(token)){
            ComuniappApi.logDebug("Reasignamos TOKEN");
            Puntos.token = newToken;
        }
        ComuniappApi.logDebug("titulares_jornada: "+outputXHR);
        return outputXHR;
    }

    /**
     * Reads the label of the selected option inside the gameweek select. The +17 skips the length
     * of "selected>Jornada ". A label that toInt reads as 0, or any parse failure, gives "".
     */
    public static String parseComuniazoMatchday(String html) {
        String jornada = "";
        try {
            int pos_aux2 = html.indexOf("select id=\"gameweek");
            int pos_aux = html.indexOf("selected>Jornada ", pos_aux2)+17;
            jornada = html.substring(pos_aux, html.indexOf("</option>", pos_aux));
            if (UiHelper.toInt(jornada)==0) jornada = "";    //Si devuelve "Resumen" o "Sueltos"
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error obteniendo jornada_PtsComuniazo: " + e.toString());
            jornada = "";
        }
        return jornada;
    }

    /**
     * Scrapes a team page. It records teamId, keeps the lineup section in startersHtml, then reads
     * each row of the players table into a Player appended to lista_jug, with the list's current
     * size as its index. If any row throws, the outer catch stops the loop, and rows added before
     * that point stay in the list.
     */
    public static void parseSquad(String liga, String html_str, ArrayList<Player> lista_jug) {
        int n_boards, posBegin, posEnd;
        try {
            //Si no obtenemos la ID correcta en esta consulta NUNCA la obtenemos
            int pos_aux = html_str.indexOf("teamInfo.phtml?tid=") + 19;
            // Used later by api.makeOffer for HTML-league bids.
            teamId = html_str.substring(pos_aux, html_str.indexOf("\"", pos_aux));
            String startMarker = "Alineaci\u00f3n de la ultima jornada";
            String endMarker = ">El equipo";
            // These two league names use the German section headings instead of the Spanish ones.
            if (liga.equals("Eurocopa") || liga.equals("Bundesliga")) {
                startMarker = "Aufstellung am letzten Spieltag";
                endMarker = ">Kader";
            }

            try {
                //Recortamos la parte de la alineacion de la ultima jornada
                posBegin = html_str.indexOf(startMarker);
                // With no start heading the section starts at the beginning of the page.
                if (posBegin == -1) posBegin = 0;
                posEnd = html_str.indexOf(endMarker);
                if (liga.equals("Premier League") && posEnd == -1)
                    posEnd = html_str.indexOf("Team:");
                // For names that contain Bundesliga but are not exactly "Bundesliga", endMarker is
                // still the Spanish one, so this retries with the German heading.
                if (liga.contains("Bundesliga") && posEnd == -1)
                    posEnd = html_str.indexOf(">Kader");
                // When no end heading is found, the cut stops at the players table, so the lineup
                // section never includes it.
                startersHtml = html_str.substring(posBegin, posEnd == -1 ? html_str.indexOf("tablecontent03") : posEnd);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("jug_titulares", "No se ha obtenido jug_titulares: " + e.toString());
            }

            //Tabla donde obtenemos la info relevante de los jugadores (nombre, equipo, precio, etc)
            posBegin = html_str.indexOf("tablecontent03");
            posEnd = html_str.indexOf("</table>", posBegin);
            html_str = html_str.substring(posBegin, posEnd);

            n_boards = countRows(html_str);
            int[] pos_tr=new int[n_boards], posNameInit=new int[n_boards], posNameEnd=new int[n_boards];
            html_str.indexOf("','", html_str.indexOf("openSmallWindow('teamInfo.phtml?tid=") + 36);
            int posRow = 0, posSlash = 0, posAux = 0;
            // Each row gives a card id taken from the last path segment before ".gif", then name,
            // team, price, points and position cells found by searching forward from the row
            // start. For example, ".../1234.gif" gives "1234".
            for (int i = 0; i < n_boards; i++) {
                pos_tr[i] = html_str.indexOf("<tr class=\"tr", posRow);
                String infoCard;
                try {
                    posAux = html_str.indexOf(".gif", pos_tr[i]);
                    posSlash = html_str.lastIndexOf("/",posAux);
                    infoCard = html_str.substring(posSlash+1, posAux);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ID no encontrada", "No se puede encontrar la ID: ("+pos_tr[i]+"/"+posSlash+"/"+posAux+") >> "+e.toString());
                    infoCard = "NoID";
                }

                // The +13 skips `align="left"` (12 characters) and the closing ">".
                posNameInit[i] = html_str.indexOf("align=\"left\"", pos_tr[i]) + 13;
                posNameEnd[i] = html_str.indexOf("</td>", posNameInit[i]);
                // The next row search starts from this name, so rows are read in order.
                posRow = posNameInit[i];
                int posTeamBegin = html_str.indexOf("align=\"center\"", posNameEnd[i]);
                int posTeamEnd = html_str.indexOf("</td>", posTeamBegin);
                // The +15 skips `align="center"` and its ">".
                String nombreEquipo = html_str.substring(posTeamBegin+15, posTeamEnd);
                int posTitle = nombreEquipo.indexOf("title=\"");
                // A title attribute inside the team cell (an image or link) is preferred over the
                // raw cell text.
                if (posTitle != -1) nombreEquipo = nombreEquipo.substring(posTitle + 7, nombreEquipo.indexOf("\">", posTitle));
                nombreEquipo = Html.fromHtml(nombreEquipo).toString();
                // Team text shorter than 3 characters falls back to the alt text of the next image
                // after the team cell.
                if (nombreEquipo.length() < 3) {
                    int posAlt = html_str.indexOf("alt=\"", posTeamBegin)+5;
                    nombreEquipo = html_str.substring(posAlt, html_str.indexOf("\"", posAlt+1));
                }

                // The +14 skips `align="right">`; the price cell comes first and the points cell
                // follows it.
                int posPrice = html_str.indexOf("align=", posTeamEnd)+14;
                int posPriceEnd = html_str.indexOf("</td>", posPrice);
                int posPoints = html_str.indexOf("align=", posPriceEnd)+14;
                int posPointsEnd = html_str.indexOf("</td>", posPoints);
                // The +6 skips `left">` of the position cell found after the name.
                int posPosition = html_str.indexOf("left", posNameEnd[i]);
                int posPositionEnd = html_str.indexOf("</td>", posPosition);
                // Trims at most one leading and one trailing space from the name bounds.
                if (html_str.substring(posNameInit[i], posNameInit[i]+1).equals(" "))
                   posNameInit[i] += 1;
                if (html_str.substring(posNameEnd[i] - 1, posNameEnd[i]).equals(" "))
                   posNameEnd[i] -= 1;

                String nombreJugador = html_str.substring(posNameInit[i], posNameEnd[i]);
                //Los apodos vienen entre &quot;
                int posQuot = html_str.indexOf("&quot;", posNameInit[i]);
                int posQuotText = posQuot+6;
                int posQuotEnd = html_str.indexOf("&quot;", posQuotText);
                if (posQuot != -1 && posQuot < posNameEnd[i]) {
                    nombreJugador = html_str.substring(posNameInit[i], posQuot) + "\"" + html_str.substring(posQuotText, posQuotEnd) + "\"" + html_str.substring(posQuotEnd+6, posNameEnd[i]);
                }

                nombreJugador = UiHelper.normalizeName(Html.fromHtml(nombreJugador).toString());
                String posicion = UiHelper.normalizePosition(html_str.substring(posPosition+6, posPositionEnd));
                String precioJugador = html_str.substring(posPrice, posPriceEnd);
                String points = html_str.substring(posPoints, posPointsEnd);
                lista_jug.add(new Player(lista_jug.size(), infoCard, nombreJugador, nombreEquipo, UiHelper.FormatoDinero(precioJugador), points, posicion));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error encontrado", "Error al obtener plantilla: " + e.toString());
        }
    }

    //Recibimos un Array (una cadena con todos los datos de los jugadores) y lo covertimos en un ArrayList
    public static void parsePlayersJson(String contenidoAux) {
    	JSONObject objetoData;
        String id_code, nombreJug, equipo, points, precio, url_jugador, infoProvisional, debugJug, posicion, owner_id, owner_user, statusJugador, statusInfoJug;
        int u;
        // This also resets templateJson to null; the caller has already stored the page it passes
        // in.
        clearLists();
        totalPlayers = 0;
        JSONObject result = JsonFetcher.parseJsonObject(contenidoAux);
        JSONArray array;
        try {
            array = result.getJSONArray("items");
            final JSONObject[] arraySorted = new JSONObject[array.length()];
            for (int y=0; y < array.length(); y++){
            	try {
					arraySorted[y] = array.getJSONObject(y);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
            }
            try {
	            //Ordenamos primero alfabeticamente por nombre de equipo
	            Arrays.sort(arraySorted,new Comparator<JSONObject>() {
	                 @Override
	                 public int compare(final JSONObject object1, final JSONObject object2) {
	                     int resulta = 0;
	                     try {
	                    	 String jugador1 = object1.getJSONObject("club").getString("name");
	                    	 String jugador2 = object2.getJSONObject("club").getString("name");
	                    	 resulta = jugador1.compareTo(jugador2);
	                     } catch (Exception e) {
	                         e.printStackTrace();
	                     }
	                    return resulta;
	                 }
	            });
            } catch (Exception e) {
            	e.printStackTrace();
            }

            try {
	            //Ordenamos los jugadores por posicion (y dentro de cada posicion por nombre de equipo)
	            Arrays.sort(arraySorted, new Comparator<JSONObject>() {
	                 @Override
	                 public int compare(final JSONObject jugador1, final JSONObject jugador2) {
	                      int resulta = 0;
	                      try {
	                          String posicion1 = UiHelper.normalizePosition(jugador1.getString("position"));
	                          String posicion2 = UiHelper.normalizePosition(jugador2.getString("position"));
	                          resulta = UiHelper.positionSortKey(posicion1).compareTo(UiHelper.positionSortKey(posicion2));
	                      } catch (Exception e) {
	  	                      e.printStackTrace();
	  	     			  }
	                     return resulta;
	                 }
	            });
            } catch (Exception e) {
            	e.printStackTrace();
            }

            for (u=0; u < array.length(); u++) {
            	try {
            		objetoData = arraySorted[u];
            		id_code = objetoData.getString("id");

            		nombreJug = objetoData.getString("name");
            		// The one HTML-escaped name handled here is unescaped by hand.
            		if (nombreJug.equals("O&#039;Shea")) nombreJug = "O'Shea";
            		equipo = objetoData.getJSONObject("club").getString("name");
            		points = objetoData.getString("points");

            		infoProvisional = objetoData.getString("lastPoints");
            		statusJugador = objetoData.getString("status");
            		statusInfoJug = objetoData.getString("statusInfo");

            		posicion = UiHelper.normalizePosition(objetoData.getString("position"));
            		debugJug = objetoData.getString("pos");
            		precio = objetoData.getString("quotedprice");
            		url_jugador = objetoData.getString("linedup");

            		try {
	            		JSONObject objeto_purchase = objetoData.getJSONObject("purchaseInfo");

	            		String fechaCompra = objeto_purchase.getString("date");
	            		String purchasePrice = objeto_purchase.getString("price");
            		} catch (Exception e) {
            			ComuniappApi.logDebug("Error en datos de compra: "+e.toString());
            		}

	            	try {
	            		//Solo se añaden los jugadores con propietario
	            		JSONObject objeto_owner = objetoData.getJSONObject("owner");
	            		owner_id = objeto_owner.getString("id");
	            		owner_user = objeto_owner.getString("name");
	            		// The club name goes through Partidos.translateTeamName, the same call
	            		// parseStarters applies to its clubs.
	            		players.add(new Player(players.size(), id_code, nombreJug, Partidos.translateTeamName(equipo), UiHelper.FormatoDinero(precio), points, posicion));
	            	} catch (JSONException e) {
	            		e.printStackTrace();
	            	}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the starters JSON for the matchday. Items with linedup true are matched by player id
     * (not name) against the squad, and unmatched ones become sold players that keep their
     * translated club name. totalPlayers is added to here, not reset; parsePlayersJson is where it
     * is zeroed. For example, 9 lined-up items give emptySlots = 2.
     */
    public static void parseStarters(String html) {
    	int k;
    	String id_code, name, equipo;
    	Boolean started;
        ArrayList<String> listStarters = new ArrayList<String>();
        ArrayList<String> listStarters2 = new ArrayList<String>();
        ArrayList<String> soldNamesAux = new ArrayList<String>();
        JSONArray array;
        JSONObject objetoData;
        JSONObject result = JsonFetcher.parseJsonObject(html);

        try {
            array = result.getJSONArray("items");
            for (int i=0; i < array.length(); i++) {
            	objetoData = array.getJSONObject(i);
        		id_code = objetoData.getString("id");
        		name = objetoData.getString("name");
        		equipo = objetoData.getJSONObject("club").getString("name");
                equipo = Partidos.translateTeamName(equipo);
                // Only lined-up items feed the three parallel lists, so index i refers to the same
                // player in all of them.
                started = Boolean.valueOf(objetoData.getBoolean("linedup"));
                if (started) {
                    listStarters.add(name);
                    listStarters2.add(id_code);
                    soldNamesAux.add(equipo);
                } else {
                    ComuniappApi.logDebug("Ojooooo "+name+" -> Titular no alineado??? ");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Los vendidos son los que no estan en la lista de jugadores obtenida por la API

        emptySlots = 11 - listStarters2.size();
        for (int i = 0; i < listStarters2.size(); i++) {
            boolean enc=false;
            for (k=0; k < players.size(); k++) {
                if (players.get(k).getCode().equals(listStarters2.get(i))) {
                    players.get(k).setFavorite(true);
                    totalPlayers += 1;
                    enc = true;
                }
            }
            if (enc==false) {
                //Jugadores vendidos
                soldPlayers.add(new Player(soldPlayers.size(), "", listStarters.get(i), soldNamesAux.get(i), "", "", ""));
            }
        }
        ComuniappApi.logDebug("Jugadores vendidos: "+soldPlayers.size());
    }
    
    /**
     * Shows the user's pending bids on the squad and works out credit. The JSON path matches each
     * PENDING purchase by player code and stores the bid in extraInfo and the offer id in
     * marketTrend, so the offer can later be found again. The HTML path scrapes the bid page,
     * matches by name and derives credit from funds and team value.
     */
    public static void loadPendingBids() {
        ArrayList<String> nombreJugador = new ArrayList<String>();
        ArrayList<String> precioJugador = new ArrayList<String>();

        if (leagueType==1) {
            JSONObject result = JsonFetcher.parseJsonObject(Mercado.fetchCurrentOffers(username, password, league, communityId, myUserId, token));
            try {
                credit_str = UiHelper.FormatoDinero(result.getString("credit"));
                credit = UiHelper.toInt(credit_str);
                JSONArray array = result.getJSONArray("items");
                int found = 0;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject objeto_aux = array.getJSONObject(i);
                    String ofertaID = objeto_aux.getString("id");
                    // Only PURCHASE offers are considered; the amount is attached to a player only
                    // while the offer is still PENDING.
                    if (objeto_aux.getString("type").equals("PURCHASE")) {
                        JSONObject objeto_subuser = objeto_aux.getJSONObject("tradable");
                        String codeJug = objeto_subuser.getString("id");
                        String nombreJug = objeto_subuser.getString("name");
                        String estado_oferta = objeto_aux.getString("state");
                        String ofertaPropuesta = UiHelper.FormatoDinero(objeto_aux.getString("price"));
                        objeto_aux.getJSONObject("user").getString("name");
                        if (estado_oferta.equals("PENDING")) {
                            for (int j=0; j < players.size(); j++) {
                                if (codeJug.equals(players.get(j).getCode())){
                                    //Asignamos puja e ID para poder eliminarla
                                    players.get(j).setExtraInfo(ofertaPropuesta);
                                    players.get(j).setMarketTrend(ofertaID);
                                }
                            }
                        }
                        nombreJugador.add(nombreJug);
                        precioJugador.add(ofertaPropuesta);
                        found = 1;
                    }
                }
                // With no purchase offers, one empty placeholder pair is added to the lists.
                if (found == 0) {
                    //Sin jugadores pujados
                    nombreJugador.add("");
                    precioJugador.add("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
	    	final String url_vuelta = ComuniappApi.buildWebUrl("modificar_puja",league);
	        String html_aux = ComuniappApi.fetchPage(url_vuelta, username, password, league);
	        String fundsValue = Panel.obtener_fondos(html_aux, token);
	        String team_value = Panel.extractTeamValue(html_aux);
	        
            // The row count is the number of `class="tr` occurrences; zero means no bids.
            int n_boards = html_aux.split("class=\"tr",-1).length-1;
	        if (n_boards == 0) {
	            //Sin jugadores pujados
	            nombreJugador.add("");
	            precioJugador.add("");
	        } else {
		    	int pos_tr = html_aux.indexOf("<tr class=\"tr");
		    	int pos1, pos2, pos3;
		    	for (int i = 0; i < n_boards; i++) {
					// The +17 and +18 skip `<td align="left">` and `<td align="right">`; each
					// row's search starts from the end of the previous row.
					pos1 = html_aux.indexOf("<td align=\"left\">",pos_tr)+17;
					nombreJugador.add(html_aux.substring(pos1, html_aux.indexOf("</td>", pos1)));

					pos2 = html_aux.indexOf("<td align=\"right\">",pos_tr)+18;
					pos3 = html_aux.indexOf("</td>", pos2);
					precioJugador.add(html_aux.substring(pos2, pos3));

					pos_tr = html_aux.indexOf("</td></tr>", pos3);
				}
	        }
	    	// The empty placeholder name can only match a player whose name is empty.
	    	for (int i = 0; i < players.size(); i++) {
	            for (int j = 0; j < nombreJugador.size(); j++) {
	                if (players.get(i).getPlayerName().equals(nombreJugador.get(j))) {
	                	players.get(i).setExtraInfo(precioJugador.get(j));
	                }
				}
	    	}
	        credit= UiHelper.toInt(fundsValue) + UiHelper.toInt(team_value)/4 - 0;
	        credit_str = NumberFormat.getIntegerInstance().format(credit);
        }
    }

    /**
     * Clearing templateJson makes the next spinner selection choose DESCARGANDO_DATOS and reload
     * the squad.
     */
    public static void clearLists() {
        templateJson = null;
        players.clear();
        soldPlayers.clear();
        playerIds.clear();
        playerNames.clear();
    }
    
    //Muestra el total de puntos que conseguiria el equipo alineado
    public static void showTotals(){
    	int a_favor=0;
    	for (int i = 0; i < players.size(); i++) {
    		try {
    			if (!players.get(i).getRatingLabel().equals("?")) {
    				if (players.get(i).getFavorite() == true) a_favor++;
    			}
    		} catch (Exception e) {
    			Log.d("Error encontrado", "mostrar_puntos - El error es: " + e.toString());
    		}
    	}
    	
    	totalLabel.setText(computeTotalPoints());
    	countLabel.setText(a_favor+"/"+totalPlayers);
    }
    
    /**
     * For the four listed league names, downloads the best XI of the current matchday and sets
     * locked on each squad player whose name appears in it, after clearing the flag first. For
     * other leagues it clears both locked and favorite on every player, which also removes the
     * starter marks. An exception part way through leaves the flags partly updated.
     */
    private static void markOnceIdeal() {
        if (league.equals("Liga BBVA") || league.contains("Mundial") || league.equals("Eurocopa") || league.equals("LaLiga Beta")) {
            try {
    			String urlAux = ComuniappApi.buildComuniazoUrl(league, "once_jornada", "puntos", String.valueOf(matchday));
            	String puntosOnce = ComuniappApi.downloadPage(urlAux, "sinGzip");
            	
            	ArrayList<Player> oncePlayers = new ArrayList<Player>();
            	OnceIdeal.parseBestXi(oncePlayers, puntosOnce, league);
            	for (int i = 0; i < players.size(); i++) {
            		players.get(i).setLocked(false);
            		for (int j=0; j < oncePlayers.size(); j++) {
            			if ((players.get(i).getPlayerName().equals(oncePlayers.get(j).getPlayerName()))) {
            				players.get(i).setLocked(true);
            			}
            		}
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Error encontrado", "Once Ideal - El error es: " + e.toString());
            }
        } else {
        	 for (int i = 0; i < players.size(); i++) {
        		 players.get(i).setLocked(false);
        		 players.get(i).setFavorite(false);
             }
        }
    }
    
    /**
     * Adds up the integer labels of starters, skipping "", "sc", "?" and "-"; any other label that
     * fails to parse is logged and skipped. It then applies the empty-slot penalty and adds the
     * sold players' labels. For example, starters worth 40 with 2 empty slots give 40 - 8 = 32,
     * plus any sold players' points. It can also show a message and an alert on every call.
     */
    private static String computeTotalPoints() {
        totalPoints = 0;
        String alertMessage;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getFavorite()) {
                if (!players.get(i).getRatingLabel().equals("")) {
                    if (!players.get(i).getRatingLabel().equals("sc")) {
                        if (!players.get(i).getRatingLabel().equals("?")) {//Ponemos estas comprobaciones para no sumar "sc", "?", "-" o ""
                            if (!players.get(i).getRatingLabel().equals("-")) {
                                try {
                                    totalPoints += Integer.parseInt(players.get(i).getRatingLabel());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Error encontrado", "El error es: " + e.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        // 0 empty slots means a full lineup and 11 means none was found, so the penalty only
        // applies for 1 to 10. Eurocopa matchdays after 3 are exempt.
        if (emptySlots!=0 && emptySlots!=11) {
        	try {
	        	if (league.equals("Eurocopa") && matchday>3){
	        		ComuniappApi.logDebug("No restamos posiciones en blanco para rondas finales de la Euro");
	        	} else {
		            totalPoints -= (emptySlots*4);
		        	UiHelper.showMessage(rootLayout, context, R.string.alert_unoccupied_slots);
	        	}
        	} catch (Exception e) {
        		e.printStackTrace();
        		Log.d("Error encontrado", "El error es: " + e.toString());
        	}
        }
        if (soldPlayers.size()  > 0) {
            String soldPlayersList = "";
            for (int i = 0; i < soldPlayers.size(); i++) {
                // Sold players were starters, so their points count toward the total the same way.
                if (!soldPlayers.get(i).getRatingLabel().equals("")) {
                    if (!soldPlayers.get(i).getRatingLabel().equals("sc")) {
                        if (!soldPlayers.get(i).getRatingLabel().equals("?")) {
                            if (!soldPlayers.get(i).getRatingLabel().equals("-")) {
                                try {
                                    totalPoints += Integer.parseInt(soldPlayers.get(i).getRatingLabel());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("Error encontrado", "El error es: " + e.toString());
                                }
                            }
                        }
                    }
                }
                soldPlayersList += "  " + soldPlayers.get(i).getPlayerName() + ": " + soldPlayers.get(i).getRatingLabel() + " puntos\n";
                ComuniappApi.logDebug("Jugador vendido: " + soldPlayers.get(i).getPlayerName());
            }
            if (refreshNeeded) {
                alertMessage = "Hay jugadores en el once que ya se han vendido:\n\n" + soldPlayersList ;
                alertMessage += "\nSus puntos se han sumado al total";
                showAlert(alertMessage, context);
            }
        }
        return String.valueOf(totalPoints);
    }
    
    /**
     * The finishing check uses the static Puntos.context, not the parameter, and casts it to
     * Activity.
     */
    public static void showAlert(String msg, Context context) {
        if (!((Activity) Puntos.context).isFinishing()) {
            AlertDialog.Builder showMembers = new AlertDialog.Builder(context);
            showMembers.setMessage(msg);
            showMembers.setNeutralButton("OK", null);
            AlertDialog showTasks = showMembers.create();
            showTasks.show();
        }
    }
    
    /**
     * Used when the squad is already loaded and only the matchday changed. For leagueType 1 it
     * refetches the starters for the new matchday's id. It then downloads the points page for that
     * matchday and runs assignPoints, first over the squad and then over soldPlayers.
     */
    public static void refreshPoints() {
        if (UiHelper.isComuniazoLeague(league) || UiHelper.isClubComunio(league)) {
            if (leagueType==1) {
            	//Si no hemos obtenido aun la Jornada no tenemos su ID
    			String otherLeagueJornada_ID = Partidos.findMatchdayId(username, password, league, communityId, userId, token, playerIds, playerNames, matchday);

            	if (!otherLeagueJornada_ID.equals("NoID")) {
            		startersHtml = getPuntos(username, password, league, communityId, userId, token, otherLeagueJornada_ID);
            		parseStarters(startersHtml);
            	} else ComuniappApi.logDebug("No tenemos ID de la jornada");
            }
    
            if (UiHelper.isComuniazoLeague(league)) {
                ComuniappApi.logDebug("Entra para reobtenerpuntos");
                puntosContent = ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(league, "puntos_movil_jornada", "puntos", String.valueOf(matchday)), "gzip");
                markOnceIdeal();
            } else if (UiHelper.isClubComunio(league)) {
                puntosContent = ComuniappApi.downloadPage(getBaseUrl(league) + "/points?w="+matchday+"&u=" + username + "&p=" + password+"&consumer=comuniapp", "sinGzip");
            }
            
            String statsContent = assignPoints(puntosContent, "", matchday, players, username, password, league);
            //Si hay algun jugador vendido hacer lo mismo para esos jugadores
            if (soldPlayers.size()>0) {
                // Passing the returned stats page as the second argument keeps assignPoints from
                // downloading the stats and rebuilding statsPlayers again.
                assignPoints(puntosContent, statsContent, matchday, soldPlayers, username, password, league);
            }
        }
    }
    
    /**
     * Sets each player's rating label for startingMatchday from the source that fits the league,
     * and returns the stats page (or the string passed in) so the caller can reuse it. Labels "?"
     * (not found), "-" (no points), "" (nothing available) and "-4" (empty slot) are the values
     * that computeTotalPoints skips or counts.
     */
    public static String assignPoints(String pointsCMovil, String pointsComuniazoStats, int startingMatchday, 
            ArrayList<Player> jugadores, String usuario, String password, String league) {
    	String pointsComuniazo = pointsCMovil;
    	String jornadaCurrently = String.valueOf(startingMatchday);
    	String pointsStats = pointsComuniazoStats;
    	
        // Leagues outside the four names take this branch and return "" from it.
        if (!league.equals("Liga BBVA") && !league.contains("Mundial") && !league.equals("Eurocopa") && !league.equals("LaLiga Beta")) {
            if (UiHelper.isClubComunio(league)) {
                //Puntos de ClubComunio
                if (startingMatchday < 1) startingMatchday = 1;
                String url, points_lines, search_Str;
                if (pointsComuniazo == null) {
                    url = getBaseUrl(league) + "/points?w=" + startingMatchday + "&u=" + usuario + "&p=" + password + "&consumer=comuniapp";
                	ComuniappApi.logDebug("ClubComunio URL: " + getBaseUrl(league) + "/points?w=" + startingMatchday + "&u=" + usuario + "&p=***&consumer=comuniapp");
                    pointsComuniazo = ComuniappApi.downloadPage(url, "sinGzip");
                }

                ComuniappApi.logDebug("ClubComunio: " + pointsComuniazo);
                // An empty page, or one saying the matchday has not started, blanks every label
                // instead.
                if (!pointsComuniazo.equals("") && !pointsComuniazo.contains("no se ha iniciado la jornada")) {
                    JSONObject result;
                    try {
                        result = JsonFetcher.parseJsonObject(pointsComuniazo);
                        points_lines = result.getJSONArray("m").toString();
                        for (int i = 0; i < jugadores.size(); i++) {
                            jugadores.get(i).setLocked(false);

                            try {
                                search_Str = UiHelper.normalizeName(jugadores.get(i).getPlayerName());
                                // Three spellings of the quoted name are tried: exact, with a
                                // trailing space and with a leading space.
                                int pos_init = points_lines.indexOf("\"" + search_Str + "\"");
                                if (pos_init == -1) {
                                    pos_init = points_lines.indexOf("\"" + search_Str + " \"");
                                    if (pos_init == -1)
                                        pos_init = points_lines.indexOf("\" " + search_Str + "\"");
                                }
                                if (pos_init != -1) {
                                    // The entry is cut from the nearest "{" before the name to the
                                    // next "}", which yields the whole entry only when it holds no
                                    // nested object. For example, `{…,"p":"7","b":"1"}` gives
                                    // label "7" and locked = true.
                                    int pos_begin = points_lines.lastIndexOf("{", pos_init);
                                    int pos_end = points_lines.indexOf("}", pos_init);
                                    String tempLine = points_lines.substring(pos_begin, pos_end + 1);

                                    JSONObject statsLine = JsonFetcher.parseJsonObject(tempLine);
                                    String tempPoints = statsLine.getString("p");
                                    jugadores.get(i).setRatingLabel(tempPoints);

                                    // A missing "b" key counts as "0", so the player stays
                                    // unlocked.
                                    if (statsLine.optString("b", "0").equals("1")) {
                                        jugadores.get(i).setLocked(true);
                                        ComuniappApi.logDebug(jugadores.get(i).getPlayerName() + " en el once ideal");
                                    }
                                } else {
                                    ComuniappApi.logDebug("Puntos de " + jugadores.get(i).getPlayerName() + " no encontrados");
                                    jugadores.get(i).setRatingLabel("?");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("Error encontrado", jugadores.get(i).getPlayerName() + " - Puntos.tag_jugador - El error es: " + e.toString());
                                jugadores.get(i).setRatingLabel("?");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //puntos_content vacio O Jornada por iniciar
                    for (int i = 0; i < jugadores.size(); i++) {
                        jugadores.get(i).setRatingLabel("");
                    }
                    Log.e("Comuniapp", "puntos_content vacio o jornada por iniciar: " + pointsComuniazo);
                }
            } else {
                // These leagues have no points source here, so every label becomes "-".
                for (int i = 0; i < jugadores.size(); i++) jugadores.get(i).setRatingLabel("-");
            }
            ComuniappApi.logDebug("Fin setPuntos2jug");
            return "";
        }
		
        //Liga BBVA, LaLiga Beta, Mundial y Eurocopa
		if (pointsComuniazo == null) {
			// A matchday below 1 loads the page for the current matchday; its number is read back
			// further down.
			if (startingMatchday < 1) pointsComuniazo = ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(league, "puntos_movil", "puntos", ""), "gzip");
			else pointsComuniazo = ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(league, "puntos_movil_jornada", "puntos", jornadaCurrently), "gzip");
			ComuniappApi.logDebug("Obtenemos puntos de Comuniazo con J" + startingMatchday);
		} else {
			if (pointsStats != null && pointsStats.equals(""))
				ComuniappApi.logDebug("Ya teniamos los puntos de Comuniazo en 'setPuntos2jug'");
		}
		
		// An empty page gives every player an empty label.
		if (pointsComuniazo.equals(""))
			for (int i = 0; i < jugadores.size(); i++) jugadores.get(i).setRatingLabel("");
		else {
			int pos_bPrinc, pos_bPrinc2, startValue, pos_fCentro;
			String name_jugador, statsValue;
			if (startingMatchday < 1) {
				// The matchday number taken from the page is used by the stats download below.
				startingMatchday = UiHelper.toInt(parseComuniazoMatchday(pointsComuniazo));
				if (pointsStats != null && pointsStats.equals(""))
					ComuniappApi.logDebug("Asignamos jornada seg\u00fan Comuniazo a: " + startingMatchday);
			}
			
			//Avanzamos al inicio del script que contiene los puntos
			int pos_form = pointsComuniazo.indexOf("form-puntos");
			// Names are only searched after the form-puntos marker, when it is present.
			if (pos_form != -1) pointsComuniazo = pointsComuniazo.substring(pos_form);
			for (int i = 0; i < jugadores.size(); i++) {
				name_jugador = UiHelper.normalizeName(jugadores.get(i).getPlayerName());
				// A "-" name is an empty lineup slot and is labelled -4.
				if (name_jugador.equals("-")) jugadores.get(i).setRatingLabel("-4");
				else {
					// Buscamos el nombre del jugador en la web
					pos_bPrinc = pointsComuniazo.indexOf(">" + name_jugador + "<");
					// Compruebo si aparece el nombre abreviado, ejemplo: J. Isaac
					if (pos_bPrinc == -1) {
						try {
							// Abbreviated form: first letter, ". ", then the text after the first
							// space; "Jose Isaac" gives "J. Isaac". With no space indexOf is -1,
							// so "Isco" gives "I. Isco".
							int pos_fStr = name_jugador.indexOf(" ");
							int finStr = name_jugador.length();
							String nombre_short = name_jugador.substring(0,1) + ". " + name_jugador.substring(pos_fStr + 1,finStr);
							pos_bPrinc = pointsComuniazo.indexOf(">" + nombre_short + "<");
						} catch (Exception e) {
							ComuniappApi.logDebug("Error nombre abreviado Comuniazo: " + e.toString());
						}
					}

					try {
						//Comprobamos si el jugador tiene puntuacion
						if (pos_bPrinc != -1) {
							// The +12 skips `pt-comunio">`.
							startValue = pointsComuniazo.indexOf("pt-comunio\">", pos_bPrinc) + 12;

							int endValue1 = pointsComuniazo.indexOf("</span>", startValue);
							int endValue2 = pointsComuniazo.indexOf("</span>", startValue);
							int endValue3 = pointsComuniazo.indexOf("</td>", startValue);
							// Si los puntos terminan antes con un </td>, nos quedamos con ese final
							if (endValue3 != -1 && endValue3 < endValue2) {
								ComuniappApi.logDebug("Reasignamos final de puntos: span vs td");
								endValue1 = endValue3;
							}
							statsValue = pointsComuniazo.substring(startValue, endValue1);
						} else {
							// When the name is missing, finding the team on the page means the
							// team played without this player ("-"); otherwise the points are
							// unknown ("?").
							String equipoJug = jugadores.get(i).getTeamName();
							//Si el nombre del equipo tiene una 'ñ'...
							if (equipoJug.contains("\u00F1")) {
								// Team names are matched with ñ replaced by "ny".
								equipoJug = equipoJug.replace("\u00F1","ny");
							}
							// Para mostrar en fondo gris los jugadores que no estan jugando
							if (pointsComuniazo.contains("> " + equipoJug + "</") || pointsComuniazo.contains(">" + equipoJug + " <")|| pointsComuniazo.contains(">" + equipoJug + "<")) {
								statsValue = "-";
							} else {
								statsValue = "?";
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("Error encontrado", name_jugador + " - Error obteniendo puntos: " + e.toString());
						statsValue = "?";
					}
					//Comprobamos si los puntos que vienen son oficiales o provisionales
					pos_bPrinc2 = pointsComuniazo.lastIndexOf("Puntos oficiales", pos_bPrinc);
					pos_fCentro = pointsComuniazo.lastIndexOf("Puntos provisionales", pos_bPrinc);
					if (pos_bPrinc2 != -1 && pos_fCentro == -1 || pos_bPrinc2 > pos_fCentro) {
						//Puntos OFICIALES
						jugadores.get(i).setRatingLabel(statsValue);
					} else if (pos_fCentro != -1 && pos_bPrinc2 == -1 || pos_fCentro > pos_bPrinc2) {
						//Puntos PROVISIONALES
						ComuniappApi.logDebug("Asignamos provisionales Comuniazo LaLiga-> " + name_jugador + ": " + statsValue + " ------> Previo: "+ jugadores.get(i).getValueNote());
						jugadores.get(i).setRatingLabel("?"); //Puntos oficiales los veremos mediante ComStats
						// valueNote keeps the provisional value so the stats step below can
						// compare against it.
						jugadores.get(i).setValueNote(statsValue);
					} else {
						jugadores.get(i).setRatingLabel(statsValue);
					}
				}
			}
		}
		
		// A partir de aqui son funciones especificas para la Liga Española (puntos de ComStats)
		if (league.equals("Liga BBVA") || league.equals("LaLiga Beta") || league.contains("Mundial")) {
			try {
				boolean recolectData = false;
				String statsArray;
				// Only an empty pointsStats triggers the download and the rebuild of statsPlayers;
				// a non-empty one reuses the static lists built by an earlier call.
				if (pointsStats.equals("")) {
					if (startingMatchday < 1) {
						recolectData = true;
						pointsStats = ComuniappApi.downloadPage(ComuniappApi.buildStatsUrl(league) + "/matchday", "gzip");
					} else {
						recolectData = true;
						pointsStats = ComuniappApi.downloadPage(ComuniappApi.buildStatsUrl(league) + "/matchday/" + 2026 + "/" + startingMatchday, "gzip");
					}
				}
				
				if (!pointsStats.equals("")) {
					if (recolectData) {
						int pos_aux, posBegin, posEnd;
						int infoInit, infoEnd, nameBegin, nameEnd, nameBegin2, popUp, resultBegin;
						String pos_stResult, pos_stEncode, mid_code;
						String nombreEquipoLocal, nombreEquipoVisitante;
						posEnd = 0;
						
						String pointsType;
						statsPlayers = new JSONArray();
						statsTeamNames = new ArrayList<String>();
						JSONObject matchDetails;
						JSONArray homePlayers, awayPlayers;
						
						// Each "expandableDetails" block is one match; posEnd moves past it so the
						// next search finds the following block.
						int howManyPartidos = pointsStats.split("expandableDetails", -1).length - 1;
						for (int i = 0; i < howManyPartidos; i++) {
							posBegin = pointsStats.indexOf("expandableDetails", posEnd);
							// The match id is the text between the last "'m" before the block and
							// the next "' ".
							infoInit = pointsStats.lastIndexOf("'m", posBegin) + 2;
							infoEnd = pointsStats.indexOf("' ", infoInit);
							posEnd = posBegin + 5;
							popUp = pointsStats.lastIndexOf("zoomable", posBegin);
							pos_stEncode = pointsStats.substring(popUp, pointsStats.indexOf("</td>", popUp));
							
							// Only matches with a details link, in either language, are read.
							if (pos_stEncode.contains("'Mostrar detalles'") || pos_stEncode.contains("'Details anzeigen'")) {
								// Obtenemos nombre equipos
								nameBegin = pointsStats.indexOf("clubname'>", pointsStats.lastIndexOf("leftClub", posBegin)) + 10;
								nameEnd = pointsStats.indexOf("</span>", nameBegin);
								nombreEquipoLocal = pointsStats.substring(nameBegin, nameEnd);
								nameBegin2 = pointsStats.indexOf("clubname'>", pointsStats.lastIndexOf("rightClub", posBegin)) + 10;
								nombreEquipoVisitante = pointsStats.substring(nameBegin2, pointsStats.indexOf("</span>", nameBegin2));
								
								resultBegin = pointsStats.indexOf("matchdayResult", nameEnd);
								pos_stResult = pointsStats.substring(resultBegin, pointsStats.indexOf("</td>", resultBegin));
								pointsType = defaultPointsType;
								// Los partidos sin terminar solo tienen puntos provisionales
								if (!pos_stResult.contains("-:-") && !pos_stResult.contains("liveScore")) {
									statsTeamNames.add(nombreEquipoLocal);
									statsTeamNames.add(nombreEquipoVisitante);
								} else {
									pointsType = provisionalPointsType;
									ComuniappApi.logDebug("Puntos provisionales ComStats: " + nombreEquipoLocal + "-" + nombreEquipoVisitante);
								}
								
								mid_code = pointsStats.substring(infoInit, infoEnd);
								statsArray = ComuniappApi.downloadPage(ComuniappApi.buildStatsUrl(league) + "/xhr/matchDetails.php?mid=" + mid_code, "gzip");
								matchDetails = JsonFetcher.parseJsonObject(statsArray);
								try {
									// Puntos de homePlayers
									homePlayers = matchDetails.getJSONArray("homePlayers");
									for (int j = 0; j < homePlayers.length(); j++) {
										JSONObject player = homePlayers.getJSONObject(j);
										// Every home and away player object gets the match's tP
										// tag before it is added to the shared array.
										player.put("tP", pointsType);
										statsPlayers.put(player);
									}
									// Puntos de awayPlayers
									awayPlayers = matchDetails.getJSONArray("awayPlayers");
									for (int j = 0; j < awayPlayers.length(); j++) {
										JSONObject player = awayPlayers.getJSONObject(j);
										player.put("tP", pointsType);
										statsPlayers.put(player);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						
						// Obtenemos el numero de la jornada de ComStats
						try {
							pos_aux = pointsStats.indexOf("<h3>") + 4;
							UiHelper.toInt(pointsStats.substring(pos_aux, pointsStats.indexOf(". ", pos_aux)));
						} catch (Exception e) {
							ComuniappApi.logDebug("Error obteniendo jornada ComStats: " + e.toString());
						}
					}
					
					for (int i = 0; i < jugadores.size(); i++) {
						String name_jugador_aux = UiHelper.normalizeName(jugadores.get(i).getPlayerName());
						if (!name_jugador_aux.equals("-")) {
							String valueNote_aux;
							boolean exactName = false;
							String pointsType = defaultPointsType;
							String statsValue = "?";
							try {
								// The whole array is scanned, so the last entry with the same
								// normalized name wins; a "null" points value becomes "-".
								for (int u = 0; u < statsPlayers.length(); u++) {
									if (name_jugador_aux.equals(UiHelper.normalizeName(statsPlayers.getJSONObject(u).getString("name")))) {
										statsValue = statsPlayers.getJSONObject(u).getString("points");
										pointsType = statsPlayers.getJSONObject(u).getString("tP");
										if (statsValue.equals("null")) {
											statsValue = "-";
										}
										exactName = true;
									}
								}
								//Equipo con el partido terminado, pero sin puntos para el jugador
								if (exactName == false) {
									for (int k = 0; k < statsTeamNames.size(); k++) {
										if (jugadores.get(i).getTeamName().equals(statsTeamNames.get(k))) {
											statsValue = "-";
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.d("Error encontrado", jugadores.get(i).getPlayerName()+" - Error obteniendo puntos: " + e.toString());
							}
							// Provisional stats are compared against valueNote; official ones are
							// compared against the current label.
							valueNote_aux = jugadores.get(i).getRatingLabel();
							if (pointsType.equals(provisionalPointsType)) {
								valueNote_aux = jugadores.get(i).getValueNote();
							}
							
							// Only "-", "0" or a value toInt reads as nonzero replaces the earlier
							// one, and only when it differs. Official values overwrite the label;
							// provisional ones only update valueNote.
							if ((statsValue.equals("-") || statsValue.equals("0") || UiHelper.toInt(statsValue)!=0) && !statsValue.equals(valueNote_aux)) {
								if (pointsType.equals(provisionalPointsType)) {
									ComuniappApi.logDebug("Asignamos provisionales ComStats -> " + name_jugador_aux + ": " + statsValue + " ------> Previo: " + jugadores.get(i).getValueNote());
									jugadores.get(i).setValueNote(statsValue);
								} else {
									jugadores.get(i).setRatingLabel(statsValue);
									ComuniappApi.logDebug("  >>> No coinciden puntos de " + name_jugador_aux + " -> Comuniazo: " + valueNote_aux + " | ComStats: " + statsValue);
								}
							}
						} else {
							// Empty lineup slot, the same -4 as in the step above.
							jugadores.get(i).setRatingLabel("-4");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Error encontrado", "setPuntosStats2Jugadores - Error: " + e.toString());
			}
		}
		return pointsStats;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ComuniappApi.logDebug("#PuntosBug 4 - tipoApartado");
        super.onCreate(savedInstanceState);

        //Carga del layout
        setContentView(R.layout.points_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_points);
        setSupportActionBar(toolbar);

        ComuniappApi.logDebug("...onCreate Puntos...");

        ActionBar actionh2 = getSupportActionBar();
        if (actionh2 != null) {
            actionh2.setElevation(0F);
            actionh2.setDisplayHomeAsUpEnabled(true);
        }

		rootLayout = findViewById(R.id.coordinator_layout);
		General.manageBanner(Puntos.this);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	username = extras.getString("USUARIO"); // Cargamos el nombre de usuario
        	password = extras.getString("PASSWORD");
        	funds = extras.getString("fondos");
            puntosContent = extras.getString("puntosContent");
        	jornadaComuniazo = extras.getString("jornadaComuniazo");
            league = extras.getString("LIGA");
        	userId = extras.getString("ID_user");
        	myUserId = extras.getString("miID_user");
        	communityId = extras.getString("IDcomunidad");
        	token = extras.getString("TOKEN");
            leagueType = UiHelper.getLeagueType(league);
        }
        if (myUserId == null) myUserId = userId;
        
        // The static helpers and the task use this for dialogs, messages and resources.
        context = this;
        api = ComuniappApi.getInstance();
        Panel.initImageLoader(this);

        totalLabel = findViewById(R.id.total_label);
        countLabel = findViewById(R.id.count_label);
        if (jornadaComuniazo==null) jornadaComuniazo ="";
        // The matchday from the extras is used only for the three Spanish-stats leagues and only
        // when it is non-empty; otherwise Partidos.getCurrentMatchday decides. parseInt throws on
        // a non-numeric value.
        if (jornadaComuniazo.equals("") || !(league.equals("Liga BBVA") || league.equals("LaLiga Beta") || league.contains("Mundial"))) initialMatchday = Partidos.getCurrentMatchday(league);
        else initialMatchday = Integer.parseInt(jornadaComuniazo);
        loading = false;
        matchdayLabels = Partidos.getMatchdayNames(league);
        matchdaySpinner = findViewById(R.id.jornada_spinner);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(this, R.layout.simple_spinner_item_centre, matchdayLabels);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        matchdaySpinner.setAdapter(adapter3);
        // Spinner positions are 0-based, so matchday 5 is position 4.
        matchdaySpinner.setSelection(initialMatchday-1);
        matchday =  initialMatchday;
        ComuniappApi.logDebug("Jornada: "+initialMatchday);
        matchdaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	if (!loading) {
                	matchday = pos + 1; //Empieza desde 0
                	loading = true;
                    // A null templateJson means the squad is not loaded, so the task does the full
                    // download; otherwise it only refreshes points.
                    if (templateJson == null) taskMode = DESCARGANDO_DATOS;
                	else taskMode = OBTENIENDO_PUNTOS;
                    new loadTask().execute();
            	} else {
            		Log.e("Comuniapp", "spinner BLOCKED");
            		parent.setSelection(matchday - 1);
            	}
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            	UiHelper.showMessage(rootLayout, context, R.string.error_internet);
            }
        });
        
        initCount = 0;
        playerList = findViewById(R.id.jugadoresListView);
        // Built over the static players list, which the task fills in place.
        adapter = new PlayerListAdapter2(context, players, myUserId, username, leagueType, league, token, communityId);
        playerList.setAdapter(adapter);
        playerList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // This runs after the listener is set, so templateJson is null when the first selection
        // callback arrives after layout, and that callback takes the full-download path.
        clearLists();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_points, menu);

        //Ponemos el icono de ClubComunio, para los casos de ClubComunio
        if (UiHelper.isClubComunio(league)) {
	        // For leagues where UiHelper.isClubComunio holds, the first menu item gets a different
	        // icon and title.
	        MenuItem item = menu.getItem(0);
	        item.setIcon(R.drawable.ic_assistant_photo_white_24dp);
	        item.setTitle("Club Comunio");
        }
        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only rebinds the list after a configuration change.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
    	// Releases drawables under the main LinearLayout before the activity is torn down.
    	Panel.unbindDrawables((LinearLayout) findViewById(R.id.LinearLayout1));
    	System.gc();
    	super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_showClub_web) {
            if (UiHelper.isComuniazoLeague(league) || UiHelper.isClubComunio(league)) {
                final String urlStr = ComuniappApi.buildComuniazoUrl(league, "puntos_movil", "puntos", "");
                // These leagues open the public points page on the league's host; the others open
                // the URL from buildComuniazoUrl.
                String url_ok = UiHelper.isClubComunio(league) ? getBaseUrl(league) + "/puntos-comunio" : urlStr;
                
                UiHelper.openPage(this, url_ok, "Puntos");
            } else {
        		UiHelper.showMessage(rootLayout, context, getResources().getString(R.string.alert_noViewable_comuniazo)+" "+league);
        		ComuniappApi.logDebug("Comuniazo no disponible para la "+league);
        	}
        } else if (item.getItemId() == R.id.oncene_comuniazo) {
            if (UiHelper.isComuniazoLeague(league) || UiHelper.isClubComunio(league)) {
    			try {
	                // The best-XI screen gets the matchday text, the league and the shown user.
	                Intent activity = new Intent(Puntos.this, OnceIdeal.class);
	                activity.putExtra("jornadaComuniazo", jornadaComuniazo);
	                activity.putExtra("LIGA", league);
	                activity.putExtra("ID_user", userId);
	                startActivity(activity);
    			} catch (Exception e) {
    				Log.d("Error encontrado","El error es: "+e.toString());
    			}
            } else {
        		UiHelper.showMessage(rootLayout, context, getResources().getString(R.string.alert_noViewable_onceIdeal)+" "+league);
        	}

        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Pads the root view by the system-bar insets so content is not drawn under the bars.
     */
    private static WindowInsetsCompat applyWindowInsets(View rootView, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        rootView.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return insets;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // With a transparent status bar, the listener below supplies the top padding.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, insets) -> {
                return applyWindowInsets(view, insets);
            });
        }
    }

	@Override
    public void onResume() {
		super.onResume();
        ComuniappApi.logDebug("...onResume Puntos...");
        General.emptyHook();
    }

	/**
	 * Runs one step chosen by taskMode on a background thread, using only static fields.
	 * onPreExecute shows a progress dialog, doInBackground downloads and parses, and onPostExecute
	 * updates the list and totals, then clears loading. Any exception in the background step is
	 * logged, and the UI update still runs.
	 */
	public static class loadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				// Full load: squad, starters (by matchday id for JSON, by lineup section for
				// HTML), extra info, pending bids when testing, then points for squad and sold
				// players.
				if (taskMode == DESCARGANDO_DATOS) {
					if (leagueType==1) {
						templateJson = Plantilla.fetchSquadPage(username, password, league, communityId, userId, token);
						parsePlayersJson(templateJson);
						String otherLeagueJornada_ID = Partidos.findMatchdayId(username, password, league, communityId, userId, token, playerIds, playerNames, matchday);
						if (!otherLeagueJornada_ID.equals("NoID")) {
							startersHtml = getPuntos(username, password, league, communityId, userId, token, otherLeagueJornada_ID);
							parseStarters(startersHtml);
						} else ComuniappApi.logDebug("No tenemos ID de la jornada");
					} else {
						if (templateJson == null) templateJson = Mercado.fetchPlayerInfo(userId, league);
						parseSquad(league, templateJson, players);
						// startersHtml was set by parseSquad just above.
						loadSoldPlayers(startersHtml);
					}
					if (UiHelper.isComuniazoLeague(league)) Mercado.addComuniazoInfo(context, league, players);
					if (ComuniappApi.isTesting()) loadPendingBids(); //Mostrar o no ofertas
					if (UiHelper.isComuniazoLeague(league) || UiHelper.isClubComunio(league)) {
						if (UiHelper.isComuniazoLeague(league)) {
							refreshOnceIdeal();
							// When the extras carried a matchday, the puntosContent from the
							// extras is used as is.
							if (jornadaComuniazo.equals("")) {
								puntosContent = ComuniappApi.downloadPage(ComuniappApi.buildComuniazoUrl(league, "puntos_movil_jornada", "puntos", String.valueOf(matchday)), "gzip");
							}
						} else if (UiHelper.isClubComunio(league)) {
							puntosContent = ComuniappApi.downloadPage(getBaseUrl(league) + "/points?w=" + matchday + "&u=" + username + "&p=" + password + "&consumer=comuniapp", "sinGzip");
						}
						String statsContent = assignPoints(puntosContent, "", matchday, players, username, password, league);
						if (soldPlayers.size() > 0) {
							assignPoints(puntosContent, statsContent, matchday, soldPlayers, username, password, league);
						}
					}
				} else if (taskMode == OBTENIENDO_PUNTOS) {
					refreshPoints();
				} else if (taskMode == REALIZAR_PUJA) {
					if (leagueType==1) {
						operationResult = ComuniappApi.manageOffer(0, communityId, myUserId, league, token,
								players.get(selectedIndex).getCode(), bidAmount, null);
						ComuniappApi.logDebug("Resultado operacion: "+operationResult);			
					} else {
						operationResult = api.makeOffer(teamId, players.get(selectedIndex).getCode(), bidAmount, league);
					}
				} else if (taskMode == OBTENER_TOKEN && leagueType != 1) {
					final String money = ComuniappApi.fetchComuniazoMoney("demo_user", "20000000", savedMoney = ComuniappApi.getComuniazoToken("PUNTOS"));
					System.out.println("Dinero:"+money);
					ComuniappApi.logDebug("Dinero: "+money);
					ComuniappApi.fetchComuniazoPoints("demo_user", savedMoney);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Error encontrado","Error en doInBackgroud: "+e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// Only the full load shows the update dialog, and only when updatedCount is above 0.
			if (taskMode == DESCARGANDO_DATOS) {
				if (updatedCount>0) {
					ComuniappApi.showDebugDialog(context, "Datos actualizados desde Comuniazo ("+updatedCount+" jugadores)\n\n"+message);
				}
			} else if (taskMode == REALIZAR_PUJA) {
				Boolean puja_ok = false;
				// JSON bids are checked with isSuccessResponse; HTML bids count as placed when the
				// reply contains "Tus pujas".
				if (leagueType==1) puja_ok = UiHelper.isSuccessResponse(operationResult, 0);
				else {
					if (operationResult.contains("Tus pujas")) puja_ok = true;
				}
				try {
					if (puja_ok) {
						// On success the bid and credit are updated locally, without a reload.
						players.get(selectedIndex).setExtraInfo(bidAmount);
						credit -= bidValue;
						credit_str = NumberFormat.getIntegerInstance().format(credit);
					} else {
						if (operationResult.indexOf("no se pueden presentar ofertas")!=-1) {
							UiHelper.showMessage(rootLayout, context, R.string.error_bid_no_added);
						}
						else {
							UiHelper.showMessage(rootLayout, context, R.string.error_bid_not_valid);
						}
					}
				} catch (Exception e) {
					Log.d("Error encontrado","onPostExecute LOADING_REALIZAR_PUJA - El error es: "+e.toString());
					UiHelper.showMessage(rootLayout, context, R.string.alert_error_taking_bid);
				}
			}

			// Leagues with no points source get a notice after every task.
			if(!UiHelper.isComuniazoLeague(league) && !UiHelper.isClubComunio(league)) {
				UiHelper.showMessage(rootLayout, context, context.getResources().getString(R.string.alert_comuniazo_notAvailable_forPoints)+" "+league);
			}
	
			adapter.notifyDataSetChanged();
			// Set before showTotals so computeTotalPoints can show the sold-players alert.
			refreshNeeded = true;
			showTotals();

			if (progressDialog != null)
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e.toString());
				}
			// Reset last so the spinner only accepts a new selection once the UI has been updated.
			loading = false;
		}

  	 	@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step; the dialog is dismissed in
			// onPostExecute.
			String progressString = context.getResources().getString(R.string.loading_points);

			progressDialog = new ProgressDialog(context);
			progressDialog.setIcon(R.drawable.ic_cloud_download_white_24dp);
			progressDialog.setMessage(progressString);
			progressDialog.show();
		}
    }
}
