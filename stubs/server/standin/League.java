package standin;

import static standin.GameServer.has;
import static standin.GameServer.owner;
import static standin.GameServer.player;
import static standin.GameServer.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The league's writes, shared by the stand-in game server's API and web sites (see GameServer): bids and offers,
 * the market, lineups, news and money. Each answers "OK" (or the new id) or the reason it refused, in the
 * API's words; the web site puts its own page around them.
 */
final class League {

    static String now() {
        return ZonedDateTime.now(ZoneId.of("Europe/Madrid")).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME).replaceAll("\\.\\d+", "");
    }

    /** Players for sale: each user's listings, then every player nobody owns (the computer's): {player, owner or null}. */
    static List<JSONObject[]> listings(JSONObject lg) throws Exception {
        List<JSONObject[]> out = new ArrayList<>();
        JSONArray users = lg.getJSONArray("users"), free = GameServer.computerPlayers(lg);
        for (int i = 0; i < users.length(); i++)
            for (String id : users.getJSONObject(i).getJSONObject("onMarket").keySet()) out.add(new JSONObject[]{player(id), users.getJSONObject(i)});
        for (int i = 0; i < free.length(); i++) out.add(new JSONObject[]{player(free.getString(i)), null});
        return out;
    }

    /** The asking price: the owner's, or the player's value for the computer's. */
    static long price(JSONObject pl, JSONObject owner) throws Exception {
        return owner == null ? pl.getLong("value") : owner.getJSONObject("onMarket").getLong(pl.getString("id"));
    }

    /** Money a user may bid: the budget and a quarter of the team's value. */
    static long credit(JSONObject u) throws Exception {
        return u.getLong("budget") + GameServer.teamValue(u) / 4;
    }

    static JSONObject offer(JSONObject lg, String id) throws Exception {
        JSONArray all = lg.getJSONArray("offers");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        return null;
    }

    /** The user's pending bid on the player, or null. */
    static JSONObject bidOn(JSONObject lg, JSONObject me, String playerId) throws Exception {
        JSONArray all = lg.getJSONArray("offers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("player").equals(playerId) && o.getString("from").equals(me.getString("id")) && o.getString("state").equals("PENDING")) return o;
        }
        return null;
    }

    /** A bid (or a new amount for the user's pending bid) on a player of the computer or of another user: the offer's id. */
    static String bid(JSONObject lg, JSONObject me, String playerId, String amount) throws Exception {
        JSONObject pl = player(playerId), seller = owner(lg, playerId);
        long price = Sites.num(amount.replaceAll("[^0-9]", "")) < 0 ? -1 : Long.parseLong(amount.replaceAll("[^0-9]", ""));
        if (pl == null) return "TRADABLE_NOT_FOUND";
        if (seller == me) return "OWN_TRADABLE";
        if (price <= 0) return "INVALID_PRICE";
        JSONObject o = bidOn(lg, me, playerId);
        if (o == null) {
            o = new JSONObject().put("id", GameServer.nextId(lg.getJSONArray("offers"), 9000)).put("player", playerId).put("from", me.getString("id"))
                    .put("to", seller == null ? "" : seller.getString("id")).put("state", "PENDING");
            lg.getJSONArray("offers").put(o);
        }
        o.put("price", price).put("date", now());
        return o.getString("id");
    }

    /** The seller accepts: the player and the money change hands at once; other bids on the player are rejected. */
    static String accept(JSONObject lg, JSONObject me, String offerId) throws Exception {
        JSONObject o = offer(lg, offerId);
        if (o == null || !o.getString("to").equals(me.getString("id")) || !o.getString("state").equals("PENDING")) return "OFFER_NOT_FOUND";
        JSONObject buyer = user(lg, "id", o.getString("from"));
        GameServer.transfer(lg, o.getString("player"), buyer, o.getLong("price"));
        JSONArray all = lg.getJSONArray("offers");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("player").equals(o.getString("player")) && all.getJSONObject(i).getString("state").equals("PENDING"))
                all.getJSONObject(i).put("state", "REJECTED").put("date", now());
        o.put("state", "ACCEPTED").put("date", now());
        addNews(lg, "", "Fichajes", player(o.getString("player")).getString("name") + " cambia por " + GameServer.money(o.getLong("price"))
                + " € de " + me.getString("name") + " a " + buyer.getString("name") + ".", o);
        return "OK";
    }

    /** The bidder withdraws a pending bid, or the seller rejects a pending offer. */
    static String cancel(JSONObject lg, JSONObject me, String offerId) throws Exception {
        JSONObject o = offer(lg, offerId);
        if (o == null || !o.getString("state").equals("PENDING")) return "OFFER_NOT_FOUND";
        if (o.getString("from").equals(me.getString("id"))) o.put("state", "WITHDRAWN");
        else if (o.getString("to").equals(me.getString("id"))) o.put("state", "REJECTED");
        else return "OFFER_NOT_FOUND";
        o.put("date", now());
        return "OK";
    }

    /** Lists players of the user's squad (id → price), or takes them off (price null). */
    static String list(JSONObject me, String playerId, String price) throws Exception {
        if (!has(me.getJSONArray("squad"), playerId)) return "TRADABLE_NOT_OWNED";
        if (price == null) me.getJSONObject("onMarket").remove(playerId);
        else me.getJSONObject("onMarket").put(playerId, Long.parseLong(price.replaceAll("[^0-9]", "")));
        return "OK";
    }

    /** The starters (ids, "" or the app's "NoID" for an empty slot) in a tactic like "442" or "4-4-2"; each must be in the squad. */
    static String saveLineup(JSONObject me, String tactic, JSONArray starters) throws Exception {
        JSONArray lineup = new JSONArray();
        for (int i = 0; i < starters.length(); i++) {
            String id = starters.getString(i);
            if (id.isEmpty() || id.equals("NoID")) continue;
            if (!has(me.getJSONArray("squad"), id)) return "TRADABLE_NOT_IN_SQUAD";
            lineup.put(id);
        }
        me.put("tactic", tactic.replace("-", "")).put("lineup", lineup);
        return "OK";
    }

    /** The leader credits (amount > 0) or fines a user, at most 10 million either way; the league's news tells it. */
    static String pay(JSONObject lg, JSONObject me, JSONObject target, String amount, String reason) throws Exception {
        if (!me.getString("id").equals(lg.getJSONObject("community").getString("leader"))) return "user is not leader";
        long money;
        try {
            money = Long.parseLong(amount.trim().replace(".", ""));
        } catch (NumberFormatException e) {
            money = Long.MAX_VALUE;
        }
        if (money == 0 || Math.abs(money) > 10000000L) return "Only values between -10 M and +10 M can be entered";
        target.put("budget", target.getLong("budget") + money);
        addNews(lg, "", "Administración", GameServer.money(Math.abs(money)) + " € " + (money > 0 ? "serán abonados a " : "han sido restados a ")
                + target.getString("name") + ". Motivo: " + reason, null);
        return "OK";
    }

    // ---------------------------------------------------------------- news

    static JSONObject news(JSONObject lg, String id) throws Exception {
        JSONArray all = lg.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
        return null;
    }

    /** A news item, newest first; owner "" is the computer, transfer the accepted offer it tells of. */
    static void addNews(JSONObject lg, String owner, String title, String text, JSONObject transfer) throws Exception {
        JSONArray all = lg.getJSONArray("news"), out = new JSONArray();
        JSONObject item = new JSONObject().put("id", GameServer.nextId(all, 500)).put("date", now()).put("owner", owner).put("title", title).put("text", text);
        if (transfer != null) item.put("transfer", new JSONObject().put("player", transfer.getString("player")).put("from", transfer.getString("to"))
                .put("to", transfer.getString("from")).put("price", transfer.getLong("price")));
        out.put(item);
        for (int i = 0; i < all.length(); i++) out.put(all.get(i));
        lg.put("news", out);
    }

    static boolean ownNews(JSONObject lg, String id, String userId) throws Exception {
        JSONObject n = news(lg, id);
        return n != null && n.getString("owner").equals(userId);
    }

    static void editNews(JSONObject lg, String id, String title, String text) throws Exception {
        news(lg, id).put("title", title).put("text", text).put("lastEdit", now());
    }

    static void deleteNews(JSONObject lg, String id) throws Exception {
        JSONArray all = lg.getJSONArray("news");
        for (int i = all.length() - 1; i >= 0; i--) if (all.getJSONObject(i).getString("id").equals(id)) all.remove(i);
    }

    static String author(JSONObject lg, JSONObject n) throws Exception {
        JSONObject u = user(lg, "id", n.getString("owner"));
        return u == null ? "Computer" : u.getString("name");
    }
}
