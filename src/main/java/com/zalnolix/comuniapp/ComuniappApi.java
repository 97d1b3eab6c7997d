package com.zalnolix.comuniapp;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.http.HttpHost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * The app's session and network client: the game's classic web site (a cookie session on the
 * shared httpClient), its JSON API (Bearer token), Comuniazo and the stats site, plus the debug
 * log and the build flags (a release build).
 *
 * Hosts and paths it uses:
 * - Game web site, base per league (buildWebUrl "vacio"): https://www.comunio.es (Liga BBVA,
 *   LaLiga Beta, LaLiga Hypermotion, Mundial, Champions League), https://www.comunio.co.uk
 *   (Premier League), https://www.comunio.de (Bundesliga, Eurocopa), https://www.comunio.it
 *   (Serie A), https://www.comunio.fr (Ligue 1). Pages (GET unless said; forms are
 *   application/x-www-form-urlencoded UTF-8, answers are HTML):
 *   /login.phtml (POST login, pass, action=login, ">> Login"=-1; sets the session cookie),
 *   /logout.phtml, /playerInfo.phtml?pid=, /teamInfo.phtml?tid=, /exchangemarket.phtml,
 *   /rest/exchangeMarketService.php, /tradablePhoto.phtml/b/ID.gif, /standings.phtml,
 *   /standings.phtml?currentweekonly_x=34, /team_news.phtml (?start=N for older news; POST
 *   action=postNews title text | action=editNews nid title text | action=deleteNews nid),
 *   /offers.phtml (POST action=makeOffer tid pid offer, offer "" withdraws the bid),
 *   /offerChoices.phtml (POST choice[ID]=accept|reject), /putOnMarket.phtml (the squad with its
 *   sold and blocked sales; POST action=put pid price | action=takeoff pid... |
 *   action=relist pid... price...), /bids.phtml, /lineup.phtml (POST action=saveLineup tactic
 *   l[0..10], substitute[striker|midfielder|defender|keeper] for pro communities),
 *   /administration.phtml (POST action=communityEdit communityname communitypass tid locked
 *   [public_transaction_values tradables_on_exchangemarket players_tradables_on_exchangemarket
 *   new_members] | action=sendMoney pid amount reason), /invite.phtml, /rules.phtml,
 *   /forum.phtml, /lostPass.phtml, /signup.phtml; API leagues' pages /rules, /lostpassword,
 *   /signup. A page with the login form (name="pass") or a 401/403 means the session is gone.
 * - Game JSON API, https://api.comunio.de (JSON bodies; "Authorization: Bearer TOKEN"; 401 means
 *   the token expired): POST /login (form username, password; answers
 *   {"access_token":"…","expires_in":N}), POST /logout, GET /general,
 *   GET /matchdays, /matchdays/ID, /matchdays/current, /players/NAME-ID, /players/ID/photo?size=b,
 *   and under /communities/C: GET (and the app's own POST JSON) the community,
 *   /standings[?period=matchday|live], /onlineusers, /news?start=A&limit=B (POST, PUT /news/ID,
 *   DELETE /news/ID with {"title","text"}), /tradables?start=A&limit=B, /exchangemarket (GET;
 *   POST {"tradables":[{"id","price"}]}; DELETE ?ids=A,B), /users/T/penalties (POST
 *   {"amount","reason"}), /users/U/offers (GET; POST {"tradableId","price"}; DELETE
 *   /offers/ID; POST /offers/ID/accept), /users/U/squad, /users/U/lineup (GET; PUT
 *   {"tactic","starters":[11],"substitutes":[4]}), /users/U/lineup?matchday=ID|live&state=….
 * - Comuniazo, https://www.comuniazo.com/comunio (LaLiga), /mundial, /eurocopa: /once-ideal
 *   [?jornada=N], /puntos[?jornada=N], /jugadores/SLUG, /api/jugadores?ids=A,B (JSON object keyed
 *   by player id), /api/token?scope=S, /api/dinero?user=&amount=&token=, /api/puntos?user=&token=.
 * - Stats: http://stats.comunio2018.com (Mundial), https://stats.comunio.es (the others).
 */
public class ComuniappApi {

    private static final String TAG = "Comuniapp";
    private static final String API = "https://api.comunio.de";

    /** The web session: its cookie store keeps the login. Callers shut it down and null it at logout. */
    static HttpClient httpClient;
    /** Stateless client for plain downloads and the JSON API. Neither client asks for gzip unless downloadPage does. */
    private static HttpClient plainClient;
    private static ComuniappApi instance;
    /** False once a bid was refused because the market is closed; the next bid answer sets it again. */
    private static boolean marketOpen = true;
    private static final HashMap<String, long[]> matchdayCache = new HashMap<>();

    public static synchronized ComuniappApi getInstance() {
        if (instance == null) instance = new ComuniappApi();
        session();
        return instance;
    }

    private static synchronized HttpClient session() {
        if (httpClient == null) {
            httpClient = HttpClients.custom().setConnectionManager(connections()).setDefaultCookieStore(new BasicCookieStore()).disableContentCompression()
                    .setRedirectStrategy(new LaxRedirectStrategy()).build();
        }
        return httpClient;
    }

    /**
     * Connections for both clients. httpclient's own TLS factory cannot load where the platform carries its older
     * org.apache.http.conn.ssl classes (Android's boot classes, Robolectric's android-all), so https sockets come from
     * the platform's SSLSocketFactory, which checks the host name in the handshake.
     */
    private static PoolingHttpClientConnectionManager connections() {
        LayeredConnectionSocketFactory tls = new LayeredConnectionSocketFactory() {
            @Override
            public Socket createSocket(HttpContext context) {
                return new Socket();
            }

            @Override
            public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                                        InetSocketAddress local, HttpContext context) throws java.io.IOException {
                Socket plain = socket != null ? socket : new Socket();
                if (local != null) plain.bind(local);
                plain.connect(remote, timeout);
                return createLayeredSocket(plain, host.getHostName(), remote.getPort(), context);
            }

            @Override
            public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws java.io.IOException {
                javax.net.ssl.SSLSocket ssl = (javax.net.ssl.SSLSocket) ((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault())
                        .createSocket(socket, target, port, true);
                javax.net.ssl.SSLParameters params = ssl.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(params);
                ssl.startHandshake();
                return ssl;
            }
        };
        return new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).register("https", tls).build());
    }

    private static synchronized HttpClient plain() {
        if (plainClient == null) {
            plainClient = HttpClients.custom().setConnectionManager(connections()).disableCookieManagement().disableContentCompression()
                    .setRedirectStrategy(new LaxRedirectStrategy()).build();
        }
        return plainClient;
    }

    // ---------------------------------------------------------------- Build flags and log

    public static boolean isDebug() {
        return false;
    }

    public static boolean isTesting() {
        return false;
    }

    public static void logDebug(String text) {
        Log.d(TAG, String.valueOf(text));
    }

    public static void logWarning(String text) {
        Log.w(TAG, String.valueOf(text));
    }

    public static void showDebugToast(Context context, String text) {
        logDebug(text);
        if (isDebug()) Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showDebugDialog(Context context, String text) {
        logDebug(text);
        if (isDebug()) new AlertDialog.Builder(context).setMessage(text).setPositiveButton("OK", null).show();
    }

    // ---------------------------------------------------------------- URLs

    private static String domain(String league) {
        if (league == null) return "comunio.es";
        if (league.equals("Premier League")) return "comunio.co.uk";
        if (league.contains("Bundesliga") || league.equals("Eurocopa")) return "comunio.de";
        if (league.equals("Serie A")) return "comunio.it";
        if (league.equals("Ligue 1")) return "comunio.fr";
        return "comunio.es";
    }

    /** A page of the league's classic web site; "vacio" is the site itself, without a final "/". */
    public static String buildWebUrl(String key, String league) {
        String base = "https://www." + domain(league);
        switch (key) {
            case "login": return base + "/login.phtml";
            case "logout": return base + "/logout.phtml";
            case "playerInfo": return base + "/playerInfo.phtml?pid=";
            case "teamInfo": return base + "/teamInfo.phtml?tid=";
            case "mercado": return base + "/exchangemarket.phtml";
            case "poner_mercado": return base + "/putOnMarket.phtml";
            case "ofertas": return base + "/offers.phtml";
            case "id_ofertas": return base + "/offerChoices.phtml";
            case "modificar_puja": return base + "/bids.phtml";
            case "clasificacion": return base + "/standings.phtml";
            case "clasif_ultima": return base + "/standings.phtml?currentweekonly_x=34";
            case "noticias": return base + "/team_news.phtml";
            case "alineacion": return base + "/lineup.phtml";
            case "cambiar_comunidad": return base + "/administration.phtml";
            case "reglas": return base + "/rules.phtml";
            case "foro": return base + "/forum.phtml";
            case "password": return base + "/lostPass.phtml";
            case "crear_cuenta": return base + "/signup.phtml";
            default: return base;
        }
    }

    /** An API URL; offset/limit below 0 mean no paging. Some keys end where the caller appends an id. */
    public static String buildApiUrl(String key, String league, String communityId, String userId, int offset, int limit) {
        String community = API + "/communities/" + communityId;
        String user = community + "/users/" + userId;
        String paging = offset >= 0 && limit >= 0 ? "?start=" + offset + "&limit=" + limit : "";
        String site = "https://www." + domain(league);
        switch (key) {
            case "login": return API + "/login";
            case "general": return API + "/general";
            case "comunidad": return community;
            case "clasificacion_total": return community + "/standings";
            case "clasificacion_jornada": return community + "/standings?period=matchday";
            case "clasif_live": return community + "/standings?period=live";
            case "users_online": return community + "/onlineusers";
            case "noticias_items": return community + "/news" + paging;
            case "all_players": return community + "/tradables" + paging;
            case "mercado": return community + "/exchangemarket";
            case "ofertas_current":
            case "pujas": return user + "/offers";
            case "plantilla": return user + "/squad";
            case "alineacion": return user + "/lineup";
            case "titulares_jornada": return user + "/lineup?matchday=";
            case "partidos": return API + "/matchdays";
            case "partido_actual":
            case "current_matchday": return API + "/matchdays/current";
            case "player": return API + "/players/";
            case "imagen_jugador": return API + "/players/" + userId + "/photo?size=";
            case "reglas": return site + "/rules";
            case "password": return site + "/lostpassword";
            case "crear_cuenta": return site + "/signup";
            default: return API;
        }
    }

    private static String comuniazoBase(String league) {
        if (league != null && league.contains("Mundial")) return "https://www.comuniazo.com/mundial";
        if ("Eurocopa".equals(league)) return "https://www.comuniazo.com/eurocopa";
        return "https://www.comuniazo.com/comunio";
    }

    /** A Comuniazo page; section names the calling screen and only goes to the log. */
    public static String buildComuniazoUrl(String league, String page, String section, String param) {
        String base = comuniazoBase(league);
        logDebug("Comuniazo " + page + " (" + section + ")");
        switch (page) {
            case "once": return base + "/once-ideal";
            case "once_jornada": return base + "/once-ideal?jornada=" + param;
            case "puntos_movil": return base + "/puntos";
            case "puntos_movil_jornada": return base + "/puntos?jornada=" + param;
            case "jugadores": return base + "/jugadores/" + param;
            default: return base;
        }
    }

    public static String buildStatsUrl(String league) {
        if (league.contains("Mundial")) return "http://stats.comunio2018.com";
        return "https://stats." + domain(league);
    }

    /** The league's player-stats table (PlayerDatabaseHelper), or "" where Comuniazo has none. */
    public static String getPlayersDataName(String league) {
        if (league.equals("Liga BBVA") || league.equals("LaLiga Beta")) return "datosJugadores";
        if (league.contains("Mundial")) return "datosJugadoresMundial";
        if (league.equals("Eurocopa")) return "datosJugadoresEurocopa";
        return "";
    }

    // ---------------------------------------------------------------- Transport

    private static String read(HttpResponse response) throws Exception {
        HttpEntity entity = response.getEntity();
        if (entity == null) return "";
        Header encoding = entity.getContentEncoding();
        if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
            Charset charset = ContentType.getOrDefault(entity).getCharset();
            InputStream raw = entity.getContent();
            try {
                InputStream in = new GZIPInputStream(raw);
                return readStream(new BufferedReader(new InputStreamReader(in, charset != null ? charset : StandardCharsets.UTF_8)));
            } finally {
                raw.close();
            }
        }
        return EntityUtils.toString(entity, StandardCharsets.UTF_8);
    }

    private static HttpEntity form(String... nameValues) {
        ArrayList<NameValuePair> fields = new ArrayList<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) fields.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
        return new UrlEncodedFormEntity(fields, StandardCharsets.UTF_8);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /** A request on the web session; "" when it fails. */
    private static String sessionRequest(HttpRequestBase request) {
        try {
            return read(session().execute(request));
        } catch (Exception e) {
            Log.d("Error encontrado", "sesion " + request.getURI() + " - " + e);
            return "";
        }
    }

    private static String sessionPost(String url, HttpEntity body) {
        HttpPost post = new HttpPost(url);
        post.setEntity(body);
        return sessionRequest(post);
    }

    private static HttpEntity json(JSONObject body) {
        return new StringEntity(body.toString(), ContentType.APPLICATION_JSON);
    }

    /** An API request with the token; the answer's body whatever its status, "" when it fails. */
    private static String apiRequest(HttpRequestBase request, String token, HttpEntity body) {
        return apiCall(request, token, body)[1];
    }

    /** {status, body}; status "0" when the request failed. */
    private static String[] apiCall(HttpRequestBase request, String token, HttpEntity body) {
        try {
            if (token != null) request.setHeader("Authorization", "Bearer " + token);
            request.setHeader("Accept", "application/json");
            if (body != null) ((org.apache.http.HttpEntityEnclosingRequest) request).setEntity(body);
            HttpResponse response = plain().execute(request);
            return new String[]{String.valueOf(response.getStatusLine().getStatusCode()), read(response)};
        } catch (Exception e) {
            Log.d("Error encontrado", "api " + request.getURI() + " - " + e);
            return new String[]{"0", ""};
        }
    }

    public static String readStream(BufferedReader reader) {
        StringBuilder text = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) text.append(line).append('\n');
        } catch (Exception e) {
            Log.d("Error encontrado", "readStream - " + e);
        }
        return text.toString();
    }

    public static boolean containsText(String text, String part) {
        return text != null && text.contains(part);
    }

    public static boolean containsAnyText(String text, String... parts) {
        for (String part : parts) if (containsText(text, part)) return true;
        return false;
    }

    // ---------------------------------------------------------------- Fetchers and logins

    /** A plain GET without session; mode "gzip" asks for a gzip answer. "" when it fails. */
    public static String downloadPage(String url, String mode) {
        try {
            HttpGet get = new HttpGet(url);
            if ("gzip".equals(mode)) get.setHeader("Accept-Encoding", "gzip");
            return read(plain().execute(get));
        } catch (Exception e) {
            Log.d("Error encontrado", "downloadPage " + url + " - " + e);
            return "";
        }
    }

    /** The web login: posts the login form on the shared session and returns the page it leads to. */
    public String login(String user, String pass, String league) {
        return sessionPost(buildWebUrl("login", league), form("login", user, "pass", pass, "action", "login", ">> Login", "-1"));
    }

    /** The API login: returns the JSON answer with the access token. */
    public String loginForToken(String user, String pass, String league) {
        HttpPost post = new HttpPost(buildApiUrl("login", league, null, null, -1, -1));
        return apiRequest(post, null, form("username", user, "password", pass));
    }

    /** A GET on the web session, logging in again first when there is no session or it has ended. */
    public static String fetchPage(String url, String user, String pass, String league) {
        boolean fresh = httpClient == null;
        if (fresh) getInstance().login(user, pass, league);
        try {
            HttpResponse response = session().execute(new HttpGet(url));
            int status = response.getStatusLine().getStatusCode();
            String page = read(response);
            if (!fresh && (status == 401 || status == 403 || page.contains("name=\"pass\""))) {
                getInstance().login(user, pass, league);
                page = sessionRequest(new HttpGet(url));
            }
            return page;
        } catch (Exception e) {
            Log.d("Error encontrado", "fetchPage " + url + " - " + e);
            return "";
        }
    }

    /** A GET with the token, logging in again when it has expired (if allowed): {body, token in force}. */
    public static String[] fetchAuthorizedPage(String url, String user, String pass, String league, String token, boolean relogin) {
        String[] answer = token == null || token.equals("") ? new String[]{"401", ""} : apiCall(new HttpGet(url), token, null);
        if (relogin && answer[0].equals("401")) {
            String login = getInstance().loginForToken(user, pass, league);
            JSONObject json = JsonFetcher.parseJsonObject(login);
            if (json != null && json.has("access_token")) {
                token = json.optString("access_token");
                answer = apiCall(new HttpGet(url), token, null);
            }
        }
        return new String[]{answer[1], token == null ? "" : token};
    }

    public static String logoutUser(String communityId, String userId, String league, String token) {
        return apiRequest(new HttpPost(API + "/logout"), token, null);
    }

    // ---------------------------------------------------------------- Market and offers

    /** Web bid on a player; an empty amount withdraws the bid. Answers the offers page. */
    public String makeOffer(String teamId, String playerId, String amount, String league) {
        String page = sessionPost(buildWebUrl("ofertas", league), form("action", "makeOffer", "tid", teamId, "pid", playerId, "offer", amount));
        marketOpen = !page.contains("no se pueden presentar ofertas");
        return page;
    }

    public static boolean isMarketOpen() {
        return marketOpen;
    }

    /** API offers: 0 places a bid, 1 withdraws the bid offerId, 2 accepts the offer offerId. */
    public static String manageOffer(int operation, String communityId, String userId, String league, String token,
                                     String playerId, String amount, String offerId) {
        String offers = buildApiUrl("ofertas_current", league, communityId, userId, -1, -1);
        if (operation == 1) return deleteOffer(communityId, userId, league, token, offerId);
        if (operation == 2) return apiRequest(new HttpPost(offers + "/" + offerId + "/accept"), token, null);
        try {
            String answer = apiRequest(new HttpPost(offers), token,
                    json(new JSONObject().put("tradableId", playerId).put("price", amount)));
            marketOpen = !answer.contains("no se pueden presentar ofertas");
            return answer;
        } catch (Exception e) {
            return "";
        }
    }

    public static String deleteOffer(String communityId, String userId, String league, String token, String offerId) {
        return apiRequest(new HttpDelete(buildApiUrl("ofertas_current", league, communityId, userId, -1, -1) + "/" + offerId), token, null);
    }

    /** Web: accepts the offer with this choice id; answers the offers page. */
    public static String acceptOffer(String choiceId, String league) {
        return sessionPost(buildWebUrl("id_ofertas", league), form("choice[" + choiceId + "]", "accept"));
    }

    public static String rejectOffer(String choiceId, String league) {
        return sessionPost(buildWebUrl("id_ofertas", league), form("choice[" + choiceId + "]", "reject"));
    }

    public static String putPlayersOnMarket(ArrayList<String> playerIds, ArrayList<String> prices, String communityId,
                                            String userId, String league, String token) {
        try {
            JSONArray tradables = new JSONArray();
            for (int i = 0; i < playerIds.size(); i++) tradables.put(new JSONObject().put("id", playerIds.get(i)).put("price", prices.get(i)));
            return apiRequest(new HttpPost(buildApiUrl("mercado", league, communityId, userId, -1, -1)), token,
                    json(new JSONObject().put("tradables", tradables)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String takePlayersOffMarketJson(ArrayList<String> playerIds, String communityId, String userId,
                                                  String league, String token) {
        return apiRequest(new HttpDelete(buildApiUrl("mercado", league, communityId, userId, -1, -1)
                + "?ids=" + encode(String.join(",", playerIds))), token, null);
    }

    /** Web: lists a player at this price; answers the market page. */
    public String putPlayerOnMarket(String userId, String playerId, String price, String league) {
        return sessionPost(buildWebUrl("poner_mercado", league), form("action", "put", "pid", playerId, "price", price));
    }

    public String takePlayerOffMarket(String userId, String playerId, String league) {
        return sessionPost(buildWebUrl("poner_mercado", league), form("action", "takeoff", "pid", playerId));
    }

    /** Web: takes every listed player off and lists it again at its asking price. */
    public String transferOffMarket(ArrayList<Player> players, String league) {
        return sessionPost(buildWebUrl("poner_mercado", league), listedForm("relist", players, true));
    }

    public String takeAllOffMarket(ArrayList<Player> players, String league) {
        return sessionPost(buildWebUrl("poner_mercado", league), listedForm("takeoff", players, false));
    }

    /** The players on the market: their status is the asking price, neither sold nor off sale. */
    private static HttpEntity listedForm(String action, ArrayList<Player> players, boolean withPrice) {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("action");
        fields.add(action);
        for (Player player : players) {
            String status = player.getTransferDate();
            if (status == null || status.equals(Player.soldStatus) || status.equals(Player.noSaleStatus)) continue;
            fields.add("pid");
            fields.add(player.getCode());
            if (withPrice) {
                fields.add("price");
                fields.add(status);
            }
        }
        return form(fields.toArray(new String[0]));
    }

    /** Web: the squad page with the sold and blocked sales. */
    public static String downloadLockedSales(String league) {
        return sessionRequest(new HttpGet(buildWebUrl("poner_mercado", league)));
    }

    // ---------------------------------------------------------------- Lineups

    public static String saveLineupNewDesign(String tactic, String[] starters, String[] substitutes, String communityId,
                                             String userId, String league, String token) {
        try {
            JSONObject body = new JSONObject().put("tactic", tactic)
                    .put("starters", new JSONArray(starters)).put("substitutes", new JSONArray(substitutes));
            return apiRequest(new HttpPut(buildApiUrl("alineacion", league, communityId, userId, -1, -1)), token, json(body));
        } catch (Exception e) {
            return "";
        }
    }

    /** Web, pro communities: the starters and the substitutes (striker, midfielder, defender, keeper). */
    public static String saveLineup(String userId, String tactic, String[] starters, String[] substitutes, String league) {
        ArrayList<String> fields = lineupFields(tactic, starters);
        String[] lines = {"striker", "midfielder", "defender", "keeper"};
        for (int i = 0; i < lines.length && i < substitutes.length; i++) {
            fields.add("substitute[" + lines[i] + "]");
            fields.add(substitutes[i]);
        }
        return sessionPost(buildWebUrl("alineacion", league), form(fields.toArray(new String[0])));
    }

    public static String changeLineup(String userId, String tactic, String[] starters, String league) {
        return sessionPost(buildWebUrl("alineacion", league), form(lineupFields(tactic, starters).toArray(new String[0])));
    }

    private static ArrayList<String> lineupFields(String tactic, String[] starters) {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("action");
        fields.add("saveLineup");
        fields.add("tactic");
        fields.add(tactic);
        for (int i = 0; i < starters.length; i++) {
            fields.add("l[" + i + "]");
            fields.add(starters[i]);
        }
        return fields;
    }

    // ---------------------------------------------------------------- News

    /** API: posts a news item on the community's wall. */
    public static String shareLineupOnWall(String title, String text, String communityId, String userId, String league, String token) {
        return apiRequest(new HttpPost(buildApiUrl("noticias_items", league, communityId, userId, -1, -1)), token, news(title, text));
    }

    public static String editNews(String newsId, String title, String text, String communityId, String userId, String league, String token) {
        return apiRequest(new HttpPut(buildApiUrl("noticias_items", league, communityId, userId, -1, -1) + "/" + newsId), token, news(title, text));
    }

    public static String deleteNews(String newsId, String communityId, String userId, String league, String token) {
        return apiRequest(new HttpDelete(buildApiUrl("noticias_items", league, communityId, userId, -1, -1) + "/" + newsId), token, null);
    }

    private static HttpEntity news(String title, String text) {
        try {
            return json(new JSONObject().put("title", title).put("text", text));
        } catch (Exception e) {
            return null;
        }
    }

    /** Web: posts a news item; answers the news page. */
    public static String postNews(String text, String title, String league) {
        return sessionPost(buildWebUrl("noticias", league), form("action", "postNews", "title", title, "text", text));
    }

    public static String editNewsHtml(String newsId, String text, String title, String league) {
        return sessionPost(buildWebUrl("noticias", league), form("action", "editNews", "nid", newsId, "title", title, "text", text));
    }

    public static String deleteNewsHtml(String newsId, String league) {
        return sessionPost(buildWebUrl("noticias", league), form("action", "deleteNews", "nid", newsId));
    }

    /** Web: the news page starting at this offset (10, 20, …). */
    public static String loadMoreNews(int offset, String league) {
        return sessionRequest(new HttpGet(buildWebUrl("noticias", league) + "?start=" + offset));
    }

    // ---------------------------------------------------------------- Community

    /** API: credits (positive) or fines (negative) a user; answers the server's text. */
    public static String payPenalty(String communityId, String targetUserId, String league, String token, String amount, String concept) {
        try {
            return apiRequest(new HttpPost(buildApiUrl("comunidad", league, communityId, null, -1, -1) + "/users/" + targetUserId + "/penalties"),
                    token, json(new JSONObject().put("amount", amount).put("reason", concept)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Web: the same for classic leagues; answers the result page. */
    public static String sendMoney(String league, String targetUserId, String amount, String concept) {
        return sessionPost(buildWebUrl("cambiar_comunidad", league), form("action", "sendMoney", "pid", targetUserId, "amount", amount, "reason", concept));
    }

    /** Web: whether the logged-in user may open the community's administration page. */
    public static boolean isAdmin(String league) {
        return containsAnyText(sessionRequest(new HttpGet(buildWebUrl("cambiar_comunidad", league))), "Nombre de la comunidad", "Community name");
    }

    public static String getInvitePage(String league) {
        return sessionRequest(new HttpGet("https://www." + domain(league) + "/invite.phtml"));
    }

    public static String editCommunityLocked(String league, String name, String pass, String locked, String teamId) {
        return sessionPost(buildWebUrl("cambiar_comunidad", league), form("action", "communityEdit", "communityname", name,
                "communitypass", pass, "tid", teamId, "locked", locked));
    }

    public static String editCommunity(String league, String name, String pass, String publicValues, String tradables,
                                       String playerTradables, String newMembers, String teamId) {
        return sessionPost(buildWebUrl("cambiar_comunidad", league), form("action", "communityEdit", "communityname", name,
                "communitypass", pass, "tid", teamId, "public_transaction_values", publicValues,
                "tradables_on_exchangemarket", tradables, "players_tradables_on_exchangemarket", playerTradables,
                "new_members", newMembers));
    }

    // ---------------------------------------------------------------- Comuniazo

    /** Comuniazo's data for these player ids ("12,34,56"), keyed by id; null when unreadable. */
    public static JSONObject fetchComuniazoJson(String playerIds, String league) {
        return JsonFetcher.parseJsonObject(downloadPage(comuniazoBase(league) + "/api/jugadores?ids=" + playerIds, "gzip"));
    }

    public static Player createPlayer(JSONObject comuniazo, String playerId) throws Exception {
        return new Player(comuniazo.getJSONObject(playerId));
    }

    /** Comuniazo's current matchday for the league (0 when unknown), read at most once an hour. */
    public static int getComuniazoMatchday(String league) {
        synchronized (matchdayCache) {
            long[] cached = matchdayCache.get(league);
            if (cached != null && System.currentTimeMillis() - cached[1] < 3600000L) return (int) cached[0];
        }
        int matchday = UiHelper.toInt(Puntos.parseComuniazoMatchday(downloadPage(buildComuniazoUrl(league, "puntos_movil", "jornada", ""), "gzip")));
        synchronized (matchdayCache) {
            matchdayCache.put(league, new long[]{matchday, System.currentTimeMillis()});
        }
        return matchday;
    }

    public static String getComuniazoToken(String scope) {
        return downloadPage("https://www.comuniazo.com/api/token?scope=" + encode(scope), "sinGzip");
    }

    public static String fetchComuniazoMoney(String user, String amount, String token) {
        return downloadPage("https://www.comuniazo.com/api/dinero?user=" + encode(user) + "&amount=" + encode(amount) + "&token=" + encode(token), "sinGzip");
    }

    public static String fetchComuniazoPoints(String user, String token) {
        return downloadPage("https://www.comuniazo.com/api/puntos?user=" + encode(user) + "&token=" + encode(token), "sinGzip");
    }

    /**
     * Fills the players' Comuniazo data (slug, injury, season stats, market values, last points)
     * from the league's stats table, first downloading those missing or older than 3 hours (mode 1:
     * all of them).
     */
    public static void refreshPlayersData(Context context, String league, ArrayList<Player> players, int mode) throws Exception {
        String table = getPlayersDataName(league);
        if (table.equals("")) return;
        ArrayList<String> expired = new ArrayList<>();
        for (Player player : players) {
            String id = player.getCode();
            if (id == null || id.equals("") || expired.contains(id)) continue;
            // With limit -1 (mode 1) every stored row counts as expired; isCacheExpired drops it.
            if (PlayerDatabaseHelper.isCacheExpired(context, table, id, mode == 1 ? -1 : PlayerDatabaseHelper.CACHE_3_HORAS)) expired.add(id);
        }
        if (expired.size() > 0) {
            JSONObject comuniazo = fetchComuniazoJson(String.join(",", expired), league);
            for (String id : expired) {
                if (comuniazo == null || !comuniazo.has(id)) continue;
                Player p = createPlayer(comuniazo, id);
                PlayerDatabaseHelper.insertPlayer(context, table, id, p.getPlayerName(), p.getSlug(), p.getPositionName(),
                        p.getTeamName(), p.getCurrentPoints(), p.getInjuryLabel(), p.getInjuryDescription(), p.getInjuryDuration(),
                        p.getCurrentPoints(), p.getCurrentAverage(), p.getPreviousPoints(), p.getPreviousAverage(),
                        p.getMarketNames(), p.getMarketValues(), p.getLastPoints());
            }
        }
        for (Player player : players) {
            String[] row = PlayerDatabaseHelper.loadPlayer(context, table, player.getCode());
            if (row[PlayerDatabaseHelper.POS_ID] == null) continue;
            player.setSlug(row[PlayerDatabaseHelper.POS_SLUG]);
            player.setInjury(row[PlayerDatabaseHelper.POS_LESION], row[PlayerDatabaseHelper.POS_DESCRIP], row[PlayerDatabaseHelper.POS_DURACION]);
            player.setSeasonStats(new String[]{row[PlayerDatabaseHelper.POS_ACTUALPTOS], row[PlayerDatabaseHelper.POS_ACTUALMEDIA]},
                    new String[]{row[PlayerDatabaseHelper.POS_PASADAPTOS], row[PlayerDatabaseHelper.POS_PASADAMEDIA]});
            player.setMarketData(
                    new String[]{row[PlayerDatabaseHelper.POS_DIA1], row[PlayerDatabaseHelper.POS_DIA2], row[PlayerDatabaseHelper.POS_DIA3],
                            row[PlayerDatabaseHelper.POS_DIA4], row[PlayerDatabaseHelper.POS_DIA5]},
                    new String[]{row[PlayerDatabaseHelper.POS_VALOR1], row[PlayerDatabaseHelper.POS_VALOR2], row[PlayerDatabaseHelper.POS_VALOR3],
                            row[PlayerDatabaseHelper.POS_VALOR4], row[PlayerDatabaseHelper.POS_VALOR5]});
            player.setLastPoints(new String[]{row[PlayerDatabaseHelper.POS_PUNTOS1], row[PlayerDatabaseHelper.POS_PUNTOS2],
                    row[PlayerDatabaseHelper.POS_PUNTOS3], row[PlayerDatabaseHelper.POS_PUNTOS4], row[PlayerDatabaseHelper.POS_PUNTOS5]});
        }
    }
}
