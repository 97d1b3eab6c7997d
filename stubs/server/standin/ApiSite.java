package standin;

import static standin.GameServer.data;
import static standin.GameServer.has;
import static standin.GameServer.league;
import static standin.GameServer.matchday;
import static standin.GameServer.player;
import static standin.GameServer.points;
import static standin.GameServer.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the game's JSON API (part of the stand-in game server, see GameServer): the league "LaLiga Beta"
 * behind api.*, with a Bearer token from POST /login. Answers are JSON built from the league's state; a refused
 * request answers {"error":…} or {"message":…} with a 4xx status, a missing or unknown token 401.
 */
final class ApiSite {

    static final String LEAGUE = "LaLiga Beta";
    /** Token → user id. */
    static final Map<String, String> tokens = new HashMap<>();
    /** User id → the time of the user's last request, as the online list gives it. */
    static final Map<String, String> lastActions = new HashMap<>();
    private static final Pattern COMMUNITY = Pattern.compile("^/communities/([^/]+)(/users/([^/]+))?(/[^?]*)?$");

    static String handle(GameServer.Req r) throws Exception {
        JSONObject lg = league(LEAGUE);
        String p = r.path, m = r.method;
        if (p.equals("/login") && m.equals("POST")) {
            JSONObject u = user(lg, "login", r.param("username"));
            if (u == null || !u.getString("pass").equals(r.param("password")))
                return error(r, 400, "error", "invalid_grant");
            String token = UUID.randomUUID().toString();
            // Tokens stay valid until /logout or a restart, so the expires_in of 3600 seconds in
            // the reply is never enforced, whereas under OAuth 2.0 that value is the token's
            // lifetime in seconds.
            tokens.put(token, u.getString("id"));
            lastActions.put(u.getString("id"), League.now());
            return r.json(new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 3600));
        }
        String token = r.headers.get("Authorization").replaceFirst("^Bearer ", "");
        JSONObject me = tokens.containsKey(token) ? user(lg, "id", tokens.get(token)) : null;
        if (me == null) return error(r, 401, "error", "unauthorized");
        lastActions.put(me.getString("id"), League.now());
        if (p.equals("/logout")) {
            tokens.remove(token);
            return r.json(new JSONObject().put("status", "logged out"));
        }
        if (p.equals("/general")) {
            JSONObject c = lg.getJSONObject("community");
            return r.json(new JSONObject()
                    .put("user", new JSONObject().put("id", me.getString("id")).put("name", me.getString("name")).put("login", me.getString("login"))
                            .put("budget", String.valueOf(me.getLong("budget"))).put("teamValue", String.valueOf(GameServer.teamValue(me))).put("type", ""))
                    .put("community", new JSONObject().put("id", c.getString("id")).put("name", c.getString("name"))
                            .put("rules", new JSONObject().put("items", c.getJSONObject("rules")))));
        }
        if (p.equals("/matchdays")) {
            JSONArray out = new JSONArray(), mds = data.getJSONArray("matchdays");
            for (int i = 0; i < mds.length(); i++)
                out.put(new JSONObject().put("id", mds.getJSONObject(i).getString("id")).put("matchdayKey", String.valueOf(i + 1))
                        .put("finished", finished(i + 1)));
            return r.json(out);
        }
        if (p.startsWith("/matchdays/")) {
            int n = p.endsWith("/current") ? matchday() : dayOf(p.substring(11));
            return n < 1 ? error(r, 404, "message", "MATCHDAY_NOT_FOUND") : r.json(matchdayJson(n));
        }
        if (p.startsWith("/players/") && !p.endsWith("/photo")) return Sites.page("Jugador", "<h1>" + GameServer.html(p.substring(9)) + "</h1>");
        Matcher mt = COMMUNITY.matcher(p);
        if (!mt.matches()) return null;
        JSONObject c = lg.getJSONObject("community");
        if (!mt.group(1).equals(c.getString("id"))) return error(r, 403, "message", "NOT_MEMBER");
        JSONObject target = mt.group(3) == null ? null : user(lg, "id", mt.group(3));
        String sub = mt.group(4) == null ? "" : mt.group(4);
        if (mt.group(3) != null && target == null) return error(r, 404, "message", "USER_NOT_FOUND");
        boolean leader = me.getString("id").equals(c.getString("leader"));
        if (target == null) switch (sub) {
            case "":
                if (m.equals("POST")) {
                    if (!leader) return error(r, 403, "message", "NO_LEADER");
                    JSONObject in = new JSONObject(r.body).getJSONObject("data"), rules = c.getJSONObject("rules");
                    for (String k : in.keySet()) if (rules.has(k)) rules.put(k, in.getString(k));
                    if (in.has("leagueLanguage")) rules.put("language", in.getString("leagueLanguage"));
                    return r.json(new JSONObject().put("data", in));
                }
                return r.json(new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("rules", c.getJSONObject("rules")));
            case "/standings":
                return r.json(standings(lg, r.param("period")));
            case "/onlineusers": {
                JSONArray out = new JSONArray();
                // Each member with a live session once, however many sessions they hold.
                for (String id : new TreeSet<>(tokens.values()))
                    out.put(new JSONObject().put("loginName", user(lg, "id", id).getString("login")).put("lastAction", lastActions.get(id)));
                return r.json(new JSONObject().put("users", out));
            }
            case "/news":
                if (m.equals("POST")) {
                    JSONObject in = new JSONObject(r.body);
                    League.addNews(lg, me.getString("id"), in.getString("title"), in.getString("text"), null);
                    return r.json(new JSONObject().put("status", "posted"));
                }
                return r.json(news(lg, num(r.param("start"), 0), num(r.param("limit"), 10)));
            case "/tradables": {
                JSONArray all = data.getJSONArray("players"), out = new JSONArray();
                int start = num(r.param("start"), 0), limit = num(r.param("limit"), all.length());
                for (int i = start; i < Math.min(all.length(), start + limit); i++) out.put(item(lg, all.getJSONObject(i), matchday()));
                return r.json(new JSONObject().put("tradables", out));
            }
            case "/exchangemarket":
                return market(r, lg, me);
            default:
                if (sub.startsWith("/news/")) {
                    String id = sub.substring(6);
                    if (!League.ownNews(lg, id, me.getString("id"))) return error(r, 403, "message", "NOT_OWNER");
                    if (m.equals("DELETE")) League.deleteNews(lg, id);
                    else League.editNews(lg, id, new JSONObject(r.body).getString("title"), new JSONObject(r.body).getString("text"));
                    return r.json(new JSONObject().put("id", id));
                }
                return null;
        }
        if (sub.equals("/penalties") && m.equals("POST")) {
            JSONObject in = new JSONObject(r.body);
            String answer = League.pay(lg, me, target, in.getString("amount"), in.getString("reason"));
            return answer.equals("OK") ? r.json(new JSONObject().put("status", "OK")) : error(r, 400, "message", answer);
        }
        if (sub.equals("/squad") || sub.equals("/lineup")) {
            if (sub.equals("/lineup") && m.equals("PUT")) {
                if (target != me) return error(r, 403, "message", "NOT_OWNER");
                JSONObject in = new JSONObject(r.body);
                String err = League.saveLineup(me, in.getString("tactic"), in.getJSONArray("starters"));
                return err.equals("OK") ? r.json(in) : error(r, 400, "message", err);
            }
            String md = r.param("matchday");
            int n = md.isEmpty() || md.equals("live") ? matchday() : dayOf(md);
            JSONArray items = new JSONArray(), squad = target.getJSONArray("squad");
            for (int i = 0; i < squad.length(); i++) items.put(item(lg, player(squad.getString(i)), n));
            return r.json(new JSONObject().put("tactic", target.getString("tactic")).put("items", items));
        }
        if (sub.startsWith("/offers")) {
            if (target != me) return error(r, 403, "message", "NOT_OWNER");
            return offers(r, lg, me, sub);
        }
        return null;
    }

    /** News entries start..start+limit, newest first, in one group. */
    static JSONObject news(JSONObject lg, int start, int limit) throws Exception {
        JSONArray all = lg.getJSONArray("news"), entries = new JSONArray();
        for (int i = start; i < Math.min(all.length(), start + limit); i++) {
            JSONObject n = all.getJSONObject(i), message = new JSONObject().put("text", n.getString("text"));
            String type = n.getString("owner").isEmpty() ? "SYSTEM_ADMINISTRATION" : "USER_MESSAGE";
            if (n.has("transfer")) {
                JSONObject t = n.getJSONObject("transfer"), pl = player(t.getString("player")), from = user(lg, "id", t.getString("from")), to = user(lg, "id", t.getString("to"));
                type = "TRANSACTION_TRANSFER";
                message = new JSONObject().put(from == null ? "FROM_COMPUTER" : to == null ? "TO_COMPUTER" : "BETWEEN_USERS", new JSONArray().put(new JSONObject()
                        .put("tradable", new JSONObject().put("id", pl.getString("id")).put("name", pl.getString("name")))
                        .put("from", owner(lg, from)).put("to", owner(lg, to)).put("price", t.getLong("price"))));
            }
            entries.put(new JSONObject().put("id", n.getString("id")).put("date", n.getString("date")).put("lastEdit", n.opt("lastEdit") == null ? JSONObject.NULL : n.get("lastEdit"))
                    .put("title", n.getString("title")).put("type", type).put("message", message).put("owner", owner(lg, user(lg, "id", n.getString("owner")))));
        }
        return new JSONObject().put("newsList", new JSONObject().put("groups", new JSONObject().put("g1", new JSONObject().put("entries", entries))));
    }

    static String error(GameServer.Req r, int status, String key, String text) throws Exception {
        r.status = status;
        return r.json(new JSONObject().put(key, text));
    }

    static int num(String text, int otherwise) {
        int n = Sites.num(text);
        return n < 0 ? otherwise : n;
    }

    /** The matchday number of an API matchday id, -1 when none. */
    static int dayOf(String id) throws Exception {
        JSONArray mds = data.getJSONArray("matchdays");
        for (int i = 0; i < mds.length(); i++) if (mds.getJSONObject(i).getString("id").equals(id)) return i + 1;
        return -1;
    }

    static boolean finished(int n) throws Exception {
        JSONArray ms = Sites.day(n).getJSONArray("matches");
        for (int i = 0; i < ms.length(); i++) if (!ms.getJSONObject(i).getString("state").equals("finished")) return false;
        return true;
    }

    static JSONObject matchdayJson(int n) throws Exception {
        JSONObject day = Sites.day(n);
        JSONArray items = new JSONArray(), ms = day.getJSONArray("matches");
        boolean started = false;
        for (int i = 0; i < ms.length(); i++) {
            JSONObject mt = ms.getJSONObject(i);
            boolean on = !mt.getString("state").equals("fixture");
            started |= on;
            JSONObject[] sides = new JSONObject[2];
            for (int s = 0; s < 2; s++) {
                String club = mt.getString(s == 0 ? "home" : "guest");
                sides[s] = new JSONObject().put("id", Sites.club(club).get(0).getString("clubId")).put("name", club)
                        .put("goals", String.valueOf(mt.getJSONArray("goals").getInt(s)));
            }
            items.put(new JSONObject().put("home", sides[0]).put("guest", sides[1]).put("kickoff", day.getString("kickoff")).put("started", on));
        }
        return new JSONObject().put("id", day.getString("id")).put("matchdayKey", String.valueOf(n)).put("started", started)
                .put("finished", finished(n)).put("items", items);
    }

    static JSONObject owner(JSONObject lg, JSONObject u) throws Exception {
        return u == null ? new JSONObject().put("id", "1").put("name", "Computer") : new JSONObject().put("id", u.getString("id")).put("name", u.getString("name"));
    }

    /** A player as every API list shows it, with its points on matchday n and its owner in this league. */
    static JSONObject item(JSONObject lg, JSONObject pl, int n) throws Exception {
        JSONObject own = GameServer.owner(lg, pl.getString("id"));
        String state = "";
        JSONArray ms = Sites.day(n).getJSONArray("matches");
        for (int i = 0; i < ms.length(); i++) {
            JSONObject mt = ms.getJSONObject(i);
            if (mt.getString("home").equals(pl.getString("club")) || mt.getString("guest").equals(pl.getString("club")))
                state = mt.getString("state").equals("playing") ? "running" : mt.getString("state").equals("finished") ? "finished" : "";
        }
        String pts = points(pl, n), value = String.valueOf(pl.getLong("value"));
        boolean linedup = own != null && has(own.getJSONArray("lineup"), pl.getString("id"));
        Object listed = own == null ? null : own.getJSONObject("onMarket").opt(pl.getString("id"));
        return new JSONObject().put("id", pl.getString("id")).put("name", pl.getString("name"))
                .put("club", new JSONObject().put("id", pl.getString("clubId")).put("name", pl.getString("club")))
                .put("position", pl.getString("position")).put("pos", String.valueOf(Sites.pos(pl)))
                .put("points", String.valueOf(GameServer.totalPoints(pl))).put("lastPoints", points(pl, matchday() - 1))
                .put("matchdayPoints", pts.isEmpty() ? "-" : pts).put("matchStatus", state)
                .put("status", pl.getString("status")).put("statusInfo", pl.getString("status").equals("ACTIVE") ? "" : "Lesión muscular")
                .put("quotedprice", value).put("quotedPrice", value).put("recommendedPrice", listed == null ? value : String.valueOf(listed))
                .put("purchasePrice", value).put("linedup", linedup).put("substitute", false)
                .put("owner", own == null ? JSONObject.NULL : owner(lg, own));
    }

    static JSONObject standings(JSONObject lg, String period) throws Exception {
        JSONArray users = lg.getJSONArray("users"), items = new JSONArray();
        java.util.List<JSONObject> sorted = new java.util.ArrayList<>();
        Map<JSONObject, Integer> key = new HashMap<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            sorted.add(u);
            key.put(u, period.equals("matchday") ? last(u) : period.equals("live") ? GameServer.livePoints(u) : GameServer.userTotal(u));
        }
        sorted.sort((a, b) -> key.get(b) - key.get(a));
        for (JSONObject u : sorted)
            items.put(new JSONObject().put("totalPoints", String.valueOf(GameServer.userTotal(u))).put("lastPoints", String.valueOf(last(u)))
                    .put("livePoints", String.valueOf(GameServer.livePoints(u)))
                    .put("_embedded", new JSONObject().put("user", new JSONObject().put("name", u.getString("name")).put("id", u.getString("id")))
                            .put("teamInfo", new JSONObject().put("teamValue", String.valueOf(GameServer.teamValue(u))))));
        return new JSONObject().put("items", items);
    }

    /** The user's points on the last finished matchday. */
    static int last(JSONObject u) throws Exception {
        JSONArray pts = u.getJSONArray("points");
        return pts.length() == 0 ? 0 : pts.getInt(pts.length() - 1);
    }

    private static String market(GameServer.Req r, JSONObject lg, JSONObject me) throws Exception {
        if (r.method.equals("POST")) {
            JSONArray in = new JSONObject(r.body).getJSONArray("tradables");
            for (int i = 0; i < in.length(); i++) {
                String answer = League.list(me, in.getJSONObject(i).getString("id"), in.getJSONObject(i).getString("price"));
                if (!answer.equals("OK")) return error(r, 400, "message", answer);
            }
            return r.json(new JSONObject().put("tradables", in));
        }
        if (r.method.equals("DELETE")) {
            for (String id : r.param("ids").split(",")) League.list(me, id, null);
            return r.json(new JSONObject().put("ids", r.param("ids")));
        }
        JSONArray items = new JSONArray();
        for (JSONObject[] entry : League.listings(lg))
            items.put(new JSONObject().put("date", League.now())
                    .put("_embedded", new JSONObject().put("player", item(lg, entry[0], matchday())).put("owner", owner(lg, entry[1]))));
        return r.json(new JSONObject().put("items", items));
    }

    private static String offers(GameServer.Req r, JSONObject lg, JSONObject me, String sub) throws Exception {
        String[] parts = sub.split("/");
        if (parts.length == 2 && r.method.equals("POST")) {
            JSONObject in = new JSONObject(r.body);
            String answer = League.bid(lg, me, in.getString("tradableId"), in.getString("price"));
            return answer.matches("\\d+") ? r.json(new JSONObject().put("response", new JSONArray().put(new JSONObject().put("offerid", answer))))
                    : error(r, 400, "message", answer);
        }
        if (parts.length >= 3) {
            boolean accept = parts.length == 4 && parts[3].equals("accept");
            String answer = accept ? League.accept(lg, me, parts[2]) : League.cancel(lg, me, parts[2]);
            return answer.equals("OK") ? r.json(new JSONObject().put("id", parts[2]).put("processImmediately", accept)) : error(r, 400, "message", answer);
        }
        JSONArray items = new JSONArray(), all = lg.getJSONArray("offers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            boolean mine = o.getString("from").equals(me.getString("id"));
            if (!mine && !o.getString("to").equals(me.getString("id"))) continue;
            JSONObject bidder = user(lg, "id", o.getString("from")), tradable = item(lg, player(o.getString("player")), matchday());
            if (tradable.isNull("owner")) tradable.put("owner", owner(lg, null)); // the offers name the computer as the seller
            items.put(new JSONObject().put("id", o.getString("id")).put("type", mine ? "PURCHASE" : "SALE").put("state", o.getString("state"))
                    .put("price", String.valueOf(o.getLong("price"))).put("datechanged", o.getString("date"))
                    .put("tradable", tradable).put("user", owner(lg, bidder)));
        }
        return r.json(new JSONObject().put("credit", String.valueOf(League.credit(me))).put("items", items));
    }
}
