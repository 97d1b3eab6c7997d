package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers and the sites around it, so that runs and tests on this machine need no network.
 * It listens on 127.0.0.1, port 80 (http) and 443 (https, key store stubs/server/standin.p12), and tells the sites
 * apart by the Host header; the JVM reaches it through the hosts file stubs/server/hosts. It holds one small league
 * in memory, read from stubs/server/standin/league.json (paths relative to the project directory): an API league
 * ("LaLiga Beta", JSON with a Bearer token, ApiSite) and a classic one ("Liga BBVA", HTML with a cookie session,
 * WebSite); Sites serves the points, players and match pages of Comuniazo, ClubComunio, futbolfantasy, AS, the stats
 * site and the store page. Every page is built from that state, and every write the app sends changes it.
 * Tests call start() (idempotent) and stop(); stop() then start() begins again from the data file.
 */
public final class GameServer {

    static final String DATA = "stubs/server/standin/league.json";
    private static HttpServer http, https;
    /** The whole state: the data file's JSON, changed in place by the writes (every request holds its lock). */
    static JSONObject data;

    public static synchronized void start() throws Exception {
        if (http != null) return;
        data = new JSONObject(read(DATA));
        ApiSite.tokens.clear();
        WebSite.sessions.clear();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        https = secure;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", GameServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = https = null;
    }

    /** One request: what the sites read from it, and the answer they set. */
    static final class Req {
        String host, method, path, body, cookie = "", contentType = "text/html; charset=utf-8";
        final Map<String, String> query = new HashMap<>(), form = new HashMap<>(), headers = new HashMap<>();
        int status = 200;

        String param(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v;
        }

        String json(Object value) {
            contentType = "application/json; charset=utf-8";
            return value.toString();
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req();
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("x-www-form-urlencoded")) parseForm(r.body, r.form);
            for (String name : new String[]{"Cookie", "Authorization"}) {
                String v = ex.getRequestHeaders().getFirst(name);
                r.headers.put(name, v == null ? "" : v);
            }
            String out;
            synchronized (GameServer.class) {
                out = route(r);
            }
            if (out == null) {
                r.status = 404;
                out = "<html><body>Not found: " + r.host + r.path + "</body></html>";
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.contentType);
            if (!r.cookie.isEmpty()) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
            ex.sendResponseHeaders(r.status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String route(Req r) throws Exception {
        String h = r.host;
        if (h.startsWith("api.")) return ApiSite.handle(r);
        if (h.startsWith("www.comunio.")) return WebSite.handle(r);
        return Sites.handle(r);
    }

    static String read(String file) throws java.io.IOException {
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.merge(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8), (a, b) -> a + "," + b);
        }
    }

    // ---------------------------------------------------------------- the league's state

    static JSONObject league(String name) throws Exception {
        return data.getJSONObject("leagues").getJSONObject(name);
    }

    static int matchday() throws Exception {
        return data.getInt("currentMatchday");
    }

    static JSONObject player(String id) throws Exception {
        JSONArray all = data.getJSONArray("players");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        return null;
    }

    /** A player's points on matchday n ("" before it is played). */
    static String points(JSONObject player, int n) throws Exception {
        JSONArray pts = player.getJSONArray("points");
        return n >= 1 && n <= pts.length() ? String.valueOf(pts.getInt(n - 1)) : "";
    }

    static int totalPoints(JSONObject player) throws Exception {
        int sum = 0;
        for (int i = 0; i < player.getJSONArray("points").length(); i++) sum += player.getJSONArray("points").getInt(i);
        return sum;
    }

    static JSONObject user(JSONObject league, String key, String value) throws Exception {
        JSONArray users = league.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString(key).equalsIgnoreCase(value)) return users.getJSONObject(i);
        return null;
    }

    /** The user who owns the player in this league, or null (the computer). */
    static JSONObject owner(JSONObject league, String playerId) throws Exception {
        JSONArray users = league.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (has(users.getJSONObject(i).getJSONArray("squad"), playerId)) return users.getJSONObject(i);
        return null;
    }

    static boolean has(JSONArray ids, String id) throws Exception {
        for (int i = 0; i < ids.length(); i++) if (ids.getString(i).equals(id)) return true;
        return false;
    }

    static void remove(JSONArray ids, String id) throws Exception {
        for (int i = ids.length() - 1; i >= 0; i--) if (ids.getString(i).equals(id)) ids.remove(i);
    }

    static long teamValue(JSONObject user) throws Exception {
        long sum = 0;
        JSONArray squad = user.getJSONArray("squad");
        for (int i = 0; i < squad.length(); i++) sum += player(squad.getString(i)).getLong("value");
        return sum;
    }

    /** The user's points on the current matchday, from the lineup as it stands. */
    static int livePoints(JSONObject user) throws Exception {
        int sum = 0;
        JSONArray lineup = user.getJSONArray("lineup");
        for (int i = 0; i < lineup.length(); i++) {
            JSONObject p = player(lineup.getString(i));
            if (p != null) sum += Integer.parseInt(points(p, matchday()).isEmpty() ? "0" : points(p, matchday()));
        }
        return sum;
    }

    /** The seeded finished matchdays plus the current one once it is finished (while it runs the app adds it itself). */
    static int userTotal(JSONObject user) throws Exception {
        int sum = ApiSite.finished(matchday()) ? livePoints(user) : 0;
        for (int i = 0; i < user.getJSONArray("points").length(); i++) sum += user.getJSONArray("points").getInt(i);
        return sum;
    }

    /** Players nobody in the league owns: the computer's offer on the market. */
    static JSONArray computerPlayers(JSONObject league) throws Exception {
        JSONArray free = new JSONArray(), all = data.getJSONArray("players");
        for (int i = 0; i < all.length(); i++)
            if (owner(league, all.getJSONObject(i).getString("id")) == null) free.put(all.getJSONObject(i).getString("id"));
        return free;
    }

    /** Moves a player from its owner (or the computer) to the buyer (or the computer), with the money. */
    static void transfer(JSONObject league, String playerId, JSONObject buyer, long price) throws Exception {
        JSONObject seller = owner(league, playerId);
        if (seller != null) {
            remove(seller.getJSONArray("squad"), playerId);
            remove(seller.getJSONArray("lineup"), playerId);
            seller.getJSONObject("onMarket").remove(playerId);
            seller.put("budget", seller.getLong("budget") + price);
        }
        if (buyer != null) {
            buyer.getJSONArray("squad").put(playerId);
            buyer.put("budget", buyer.getLong("budget") - price);
        }
    }

    static String nextId(JSONArray items, int first) throws Exception {
        int max = first;
        for (int i = 0; i < items.length(); i++) max = Math.max(max, Integer.parseInt(items.getJSONObject(i).getString("id")));
        return String.valueOf(max + 1);
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String money(long amount) {
        return String.format(java.util.Locale.ITALY, "%,d", amount);
    }
}
