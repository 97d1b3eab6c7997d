/*
 * Serves the classic web pages of one league by path, keeping logins in a static in-memory map
 * from a random session id, sent as the SID cookie, to the user id and login time. handle first
 * answers a few public information pages, then runs a login action, reads the SID cookie and
 * handles logout, and answers the login form to any other request that has no user. Only then does
 * the switch pass the page's action to League (news, bids, accepting or rejecting offers,
 * listings, lineups, payments) and render the resulting state as HTML. Those calls change the
 * league's JSON objects in place, so the next page any user asks for already shows them. A
 * logged-in request for a path the switch does not know gets null.
 */
package standin;

import static standin.GameServer.html;
import static standin.GameServer.league;
import static standin.GameServer.money;
import static standin.GameServer.player;
import static standin.GameServer.user;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's classic web site (part of the stand-in game server, see GameServer): the league
 * "Liga BBVA" behind www.comunio.*, HTML pages with a cookie session from the login form. Pages are built from the
 * league's state; a page asked for without a session answers the login form.
 */
final class WebSite {

    static final String LEAGUE = "Liga BBVA";
    /** Session cookie → {user id, login time}. */
    static final Map<String, String[]> sessions = new HashMap<>();
    static final List<String> TACTICS = Arrays.asList("4-4-2", "3-4-3", "3-5-2", "4-3-3", "4-5-1", "3-6-1", "4-2-4", "5-3-2", "5-4-1", "3-3-4", "4-6-0");
    static final String[] LINES = {"striker", "midfielder", "defender", "keeper"}, NAMES = {"Delantero", "Centrocampista", "Defensa", "Portero"};

    static String handle(GameServer.Req r) throws Exception {
        JSONObject lg = league(LEAGUE);
        String p = r.path;
        if (p.matches("/(rules|forum|lostPass|signup|invite)\\.phtml|/(rules|lostpassword|signup)"))
            return Sites.page("Liga", "<h1>" + html(p.substring(1)) + "</h1><p>" + html(lg.getJSONObject("community").getString("description")) + "</p>");
        JSONObject me = null;
        if (r.param("action").equals("login")) {
            JSONObject u = user(lg, "login", r.param("login"));
            if (u == null || !u.getString("pass").equals(r.param("pass"))) return loginForm("Usuario o contraseña incorrectos.");
            String sid = UUID.randomUUID().toString();
            sessions.put(sid, new String[]{u.getString("id"), String.valueOf(System.currentTimeMillis())});
            r.cookie = "SID=" + sid + "; Path=/";
            me = u;
            if (p.equals("/login.phtml")) return news(lg, me, 0);
        }
        String sid = r.headers.get("Cookie").replaceAll(".*SID=([^;]*).*", "$1");
        if (me == null && sessions.containsKey(sid)) me = user(lg, "id", sessions.get(sid)[0]);
        if (p.equals("/logout.phtml")) {
            sessions.remove(sid);
            return loginForm("");
        }
        if (me == null) return loginForm("");
        String a = r.param("action");
        switch (p) {
            case "/login.phtml":
            case "/team_news.phtml":
                if (a.equals("postNews")) League.addNews(lg, me.getString("id"), r.param("title"), r.param("text"), null);
                if ((a.equals("editNews") || a.equals("deleteNews")) && League.ownNews(lg, r.param("nid"), me.getString("id"))) {
                    if (a.equals("deleteNews")) League.deleteNews(lg, r.param("nid"));
                    else League.editNews(lg, r.param("nid"), r.param("title"), r.param("text"));
                }
                return news(lg, me, ApiSite.num(r.param("start"), 0));
            case "/playerInfo.phtml":
                JSONObject u = user(lg, "id", r.param("pid"));
                return u == null ? Sites.page("Liga", "<p>Usuario no encontrado</p>") : userPage(lg, u);
            case "/teamInfo.phtml":
                return teamInfo(lg);
            case "/standings.phtml":
                return standings(lg, !r.param("currentweekonly_x").isEmpty());
            case "/exchangemarket.phtml":
                return market(lg, me);
            case "/rest/exchangeMarketService.php":
                return r.json(marketJson(lg, me));
            case "/offers.phtml":
                if (a.equals("makeOffer")) {
                    JSONObject bid = League.bidOn(lg, me, r.param("pid"));
                    if (r.param("offer").isEmpty()) {
                        if (bid != null) League.cancel(lg, me, bid.getString("id"));
                    } else if (!League.bid(lg, me, r.param("pid"), r.param("offer")).matches("\\d+"))
                        return Sites.page("Ofertas", "<p>La oferta no es válida.</p>");
                }
                return offers(lg, me, false);
            case "/offerChoices.phtml":
                for (String k : r.form.keySet())
                    if (k.startsWith("choice[")) {
                        String id = k.substring(7, k.length() - 1);
                        if (r.form.get(k).equals("accept")) League.accept(lg, me, id);
                        else League.cancel(lg, me, id);
                    }
                return r.form.isEmpty() ? offers(lg, me, true) : offers(lg, me, false);
            case "/putOnMarket.phtml":
                if (a.isEmpty()) return squadSales(lg, me);
                String[] ids = r.param("pid").split(","), prices = r.param("price").split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!a.equals("put")) League.list(me, ids[i], null);
                    if (!a.equals("takeoff") && !League.list(me, ids[i], prices[Math.min(i, prices.length - 1)]).equals("OK"))
                        return Sites.page("Mercado", "<p>No puedes poner este jugador en el mercado de fichajes</p>");
                }
                return market(lg, me);
            case "/bids.phtml":
                return bids(lg, me);
            case "/lineup.phtml":
                String saved = "";
                if (a.equals("saveLineup")) {
                    JSONArray ids2 = new JSONArray();
                    boolean full = true;
                    for (int i = 0; i < 11; i++) {
                        ids2.put(r.param("l[" + i + "]"));
                        full &= !r.param("l[" + i + "]").isEmpty();
                    }
                    String tactic = TACTICS.get(Math.max(0, Math.min(TACTICS.size() - 1, ApiSite.num(r.param("tactic"), 0))));
                    saved = !League.saveLineup(me, tactic, ids2).equals("OK") ? "<p>Error</p>"
                            : full ? "<p>Tu alineación se ha guardado</p>" : "<p>Alineación guardada con huecos: cada posición desocupada recibirá menos 4 puntos</p>";
                }
                return lineup(lg, me, saved);
            case "/administration.phtml":
                return administration(r, lg, me, a);
            default:
                return null;
        }
    }

    static String loginForm(String message) {
        return Sites.page("Liga", "<p>" + message + "</p><form method=\"post\" action=\"login.phtml\"><input type=\"text\" name=\"login\" />"
                + "<input type=\"password\" name=\"pass\" /><input type=\"hidden\" name=\"action\" value=\"login\" /><input type=\"submit\" name=\"&gt;&gt; Login\" value=\"-1\" /></form>");
    }

    static String funds(JSONObject me) throws Exception {
        return "<div id=\"userbudget\">Fondos de la cuenta:&nbsp;" + money(me.getLong("budget")) + "&nbsp;€</div>"
                + "<div>Valor del equipo:&nbsp;" + money(GameServer.teamValue(me)) + "&nbsp;€</div>";
    }

    /** The home page after login: account, members online and the news. */
    static String news(JSONObject lg, JSONObject me, int start) throws Exception {
        StringBuilder s = new StringBuilder(funds(me)).append("<p class=\"userid\">ID de usuario&nbsp;: ").append(me.getString("id")).append("</p>")
                .append("<p><table><tr><td>Miembros online:&nbsp;");
        for (String[] on : sessions.values())
            if (!on[0].equals(me.getString("id")))
                s.append("<a class=\"singleplayeronline\">").append(html(user(lg, "id", on[0]).getString("name"))).append("</a> (")
                        .append((System.currentTimeMillis() - Long.parseLong(on[1])) / 60000).append(")");
        s.append("</td></tr></table></p><div id=\"postwrap\">");
        JSONArray all = lg.getJSONArray("news");
        for (int i = start; i < Math.min(all.length(), start + 10); i++) {
            JSONObject n = all.getJSONObject(i);
            String k = (i - start) % 2 == 0 ? "2" : "1", date = ZonedDateTime.parse(n.getString("date")).format(DateTimeFormatter.ofPattern("dd.MM.yy HH:mm"));
            s.append("<div class=\"article_header").append(k).append("\"><div class=\"newsheader\">").append(date).append(" – ")
                    .append(html(League.author(lg, n))).append(" &gt; ").append(html(n.getString("title"))).append("</div><div class=\"articleicons\">");
            if (n.getString("owner").equals(me.getString("id")))
                s.append("<a href=\"team_news.phtml?action=editNews&amp;nid=").append(n.getString("id")).append("\">Editar</a> <a href=\"team_news.phtml?action=deleteNews&amp;nid=")
                        .append(n.getString("id")).append("\">Borrar</a>");
            else s.append("<a href=\"team_news.phtml?start=").append(start).append("&amp;nid=").append(n.getString("id")).append("\">#</a>");
            s.append("</div></div><div class=\"article_content").append(k).append("\"><div class=\"article_content_text\"><p>").append(n.getString("text")).append("</p></div>");
            if (n.has("lastEdit")) s.append("<div class=\"news_edit\">Editado ").append(n.getString("lastEdit"), 0, 10).append(" .</div>");
            s.append("</div>");
        }
        return Sites.page("Noticias", s.append("</div>").toString());
    }

    /** The league's users as the community page lists them. */
    static String teamInfo(JSONObject lg) throws Exception {
        StringBuilder s = new StringBuilder("<h1>").append(html(lg.getJSONObject("community").getString("name"))).append("</h1><table>");
        JSONArray users = lg.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            s.append("<tr><td align=\"left\"><a href=\"playerInfo.phtml?pid=").append(u.getString("id")).append("\" onclick=\"openSmallWindow('playerInfo.phtml?pid=")
                    .append(u.getString("id")).append("')\">").append(html(u.getString("team"))).append("</a></td><td class=\"name\">").append(html(u.getString("name")))
                    .append("</td><td class=\"points\">").append(GameServer.userTotal(u)).append("</td></tr>");
        }
        return Sites.page("Comunidad", s.append("</table>").toString());
    }

    /** The club cell: its name as the link's title and the badge's alt text. */
    static String club(JSONObject pl) throws Exception {
        return "<a title=\"" + pl.getString("club") + "\"><img alt=\"" + pl.getString("club") + "\"></a>";
    }

    /** One player of a squad table: photo, name, club, value, points, position. */
    static String squadRow(int i, JSONObject pl, String extra) throws Exception {
        return "<tr class=\"tr" + (i % 2 + 1) + "\"><td align=\"right\">" + (i + 1) + ".</td><td align=\"center\"><img src=\"./tradablePhoto.phtml/s/" + pl.getString("id")
                + ".gif\"></td><td align=\"left\">" + html(pl.getString("name")) + "</td><td align=\"center\">" + club(pl) + "</td><td align=\"right\">" + money(pl.getLong("value")) + "</td><td align=\"right\">" + GameServer.totalPoints(pl)
                + "</td><td align=\"left\">" + NAMES[4 - Sites.pos(pl)] + "</td>" + extra + "</tr>";
    }

    /** The starters of one line (striker .. keeper), padded with "" to the tactic's count. */
    static String[] line(JSONObject u, int k) throws Exception {
        String t = u.getString("tactic");
        int count = k == 3 ? 1 : t.charAt(2 - k) - '0';
        String[] out = new String[count];
        Arrays.fill(out, "");
        int n = 0;
        JSONArray lineup = u.getJSONArray("lineup");
        for (int i = 0; i < lineup.length(); i++) {
            JSONObject pl = player(lineup.getString(i));
            if (pl != null && Sites.pos(pl) == 4 - k && n < count) out[n++] = pl.getString("id");
        }
        return out;
    }

    static String userPage(JSONObject lg, JSONObject u) throws Exception {
        JSONObject c = lg.getJSONObject("community");
        StringBuilder s = new StringBuilder("<div id=\"title\"><h1>").append(html(u.getString("team"))).append(" (").append(html(u.getString("login")))
                .append(")</h1><a href=\"teamInfo.phtml?tid=").append(c.getString("id")).append("\">").append(html(c.getString("name")))
                .append("</a></div><h2>Alineación de la ultima jornada</h2>");
        for (int k = 0; k < 4; k++) {
            s.append("<div class=\"lineup_").append(LINES[k]).append("_bg\"><table><tr>");
            for (String id : line(u, k)) s.append("<td class=\"name_cont\">").append(id.isEmpty() ? "-" : html(player(id).getString("name"))).append("</td>");
            s.append("</tr></table></div>");
        }
        s.append("<div class=\"titlecontent\"><h2><b>El equipo:</b></h2></div><table class=\"tablecontent03\">");
        JSONArray squad = u.getJSONArray("squad");
        for (int i = 0; i < squad.length(); i++) s.append(squadRow(i, player(squad.getString(i)), ""));
        return "<html><head><meta charset=\"utf-8\"><title>" + html(u.getString("team")) + "</title></head><body>" + s + "</table></body></html>";
    }

    static String standings(JSONObject lg, boolean lastOnly) throws Exception {
        JSONArray items = ApiSite.standings(lg, lastOnly ? "matchday" : "").getJSONArray("items");
        StringBuilder s = new StringBuilder("<table class=\"tablestandings\">");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i), u = it.getJSONObject("_embedded").getJSONObject("user");
            s.append("<tr class=\"tr").append(i % 2 + 1).append("\"><td>").append(i + 1).append("</td><td><a href=\"javascript:openSmallWindow('playerInfo.phtml?pid=")
                    .append(u.getString("id")).append("','u')\">").append(html(u.getString("name"))).append("</a></td><td align=\"right\">")
                    .append(it.getString(lastOnly ? "lastPoints" : "totalPoints")).append("</td>");
            if (!lastOnly) s.append("<td align=\"right\">").append(it.getString("lastPoints")).append("</td>");
            s.append("</tr>");
        }
        return Sites.page("Clasificación", s.append("</table>").toString());
    }

    /** The market page: account, credit and every player for sale (asking price and owner). */
    static String market(JSONObject lg, JSONObject me) throws Exception {
        JSONObject c = lg.getJSONObject("community");
        StringBuilder s = new StringBuilder("<h1 class=\"heading\">Mercado de fichajes</h1><a href=\"javascript:openSmallWindow('teamInfo.phtml?tid=")
                .append(c.getString("id")).append("','c')\">").append(html(c.getString("name"))).append("</a> <a href=\"playerInfo.phtml?pid=").append(me.getString("id"))
                .append("\">").append(html(me.getString("name"))).append("</a>").append(funds(me)).append("<p>Puedes pujar por un máximo de ")
                .append(money(League.credit(me))).append(" €</p><table>");
        int i = 0;
        for (JSONObject[] e : League.listings(lg))
            s.append("<tr class=\"tr").append(i++ % 2 + 1).append("\"><td align=\"left\">").append(html(e[0].getString("name"))).append("</td><td align=\"center\">")
                    .append(club(e[0])).append("</td><td align=\"right\">")
                    .append(money(League.price(e[0], e[1]))).append("</td><td align=\"left\">").append(e[1] == null ? "Computer" : html(e[1].getString("name"))).append("</td></tr>");
        return Sites.page("Mercado", s.append("</table>").toString());
    }

    static JSONArray marketJson(JSONObject lg, JSONObject me) throws Exception {
        JSONArray out = new JSONArray();
        String date = ZonedDateTime.parse(League.now()).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
        for (JSONObject[] e : League.listings(lg)) {
            JSONObject bid = League.bidOn(lg, me, e[0].getString("id"));
            out.put(new JSONObject().put("playerId", e[0].getString("id")).put("playerName", e[0].getString("name")).put("club", e[0].getString("club"))
                    .put("recommendedPrice", String.valueOf(League.price(e[0], e[1]))).put("quotedPrice", String.valueOf(e[0].getLong("value")))
                    .put("points", String.valueOf(GameServer.totalPoints(e[0]))).put("date", date)
                    .put("owner", e[1] == null ? JSONObject.NULL : e[1].getString("name")).put("ownerId", e[1] == null ? "" : e[1].getString("id"))
                    .put("positionfilter", e[0].getString("position")).put("bid", bid == null ? "" : String.valueOf(bid.getLong("price")))
                    .put("status", e[0].getString("status")).put("statusText", e[0].getString("status").equals("ACTIVE") ? "" : "Lesionado"));
        }
        return out;
    }

    static final Map<String, String> STATES = Map.of("PENDING", "Pendiente", "ACCEPTED", "Aceptada", "REJECTED", "Rechazada", "WITHDRAWN", "Cancelada");

    /** A row of an offer to the user, or of the user's own bid (bid): the stand-in carries a transfer out as its offer is accepted, so the bidder reads it done. */
    static String offerRow(JSONObject lg, JSONObject o, int i, String other, boolean choice, boolean bid) throws Exception {
        JSONObject pl = player(o.getString("player"));
        String state = bid && o.getString("state").equals("ACCEPTED") ? "Efectuada" : STATES.get(o.getString("state"));
        String date = ZonedDateTime.parse(o.getString("date")).format(DateTimeFormatter.ofPattern("dd.MM.yy HH:mm"));
        return "<tr class=\"tr" + (i % 2 + 1) + "\">" + (choice ? "<td><input type=\"radio\" name=\"choice[" + o.getString("id") + "]\" value=\"accept\" />"
                + "<input type=\"radio\" name=\"choice[" + o.getString("id") + "]\" value=\"reject\" /></td>" : "") + "<td align=\"left\">" + html(pl.getString("name"))
                + "</td><td align=\"left\">" + html(other) + "</td><td align=\"center\">" + club(pl) + "</td><td align=\"right\">" + money(o.getLong("price")) + "</td><td align=\"right\">" + money(pl.getLong("value")) + "€</td><td align=\"right\">"
                + date + "h</td><td align=\"left\">" + state + "</td></tr>";
    }

    /** Offers to the user (with a choice per pending one on the choices page) and the user's own bids. */
    static String offers(JSONObject lg, JSONObject me, boolean choices) throws Exception {
        StringBuilder to = new StringBuilder(), from = new StringBuilder();
        JSONArray all = lg.getJSONArray("offers");
        int a = 0, b = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i), seller = user(lg, "id", o.getString("to"));
            if (o.getString("to").equals(me.getString("id")) && (!choices || o.getString("state").equals("PENDING")))
                to.append(offerRow(lg, o, a++, user(lg, "id", o.getString("from")).getString("name"), choices, false));
            if (o.getString("from").equals(me.getString("id")) && !choices)
                from.append(offerRow(lg, o, b++, seller == null ? "Computer" : seller.getString("name"), false, true));
        }
        if (choices)
            return Sites.page("Ofertas", "<form method=\"post\" action=\"offerChoices.phtml\"><h2>Ofertas:</h2><table>" + to + "</table></form>");
        return Sites.page("Ofertas", "<div class=\"boxcontent\"><h2>Ofertas para ti:</h2><table>" + to + "</table></div><div class=\"boxcontentdown\"></div>"
                + "<div class=\"boxcontent\"><h2>Tus pujas</h2><table>" + from + "</table></div><div class=\"boxcontentdown\"></div>");
    }

    /** The squad with each player's state on the market: listed, sold (no longer in the squad) or free. */
    static String squadSales(JSONObject lg, JSONObject me) throws Exception {
        StringBuilder s = new StringBuilder("<table>");
        JSONArray squad = me.getJSONArray("squad");
        for (int i = 0; i < squad.length(); i++) {
            JSONObject pl = player(squad.getString(i));
            JSONObject listed = me.getJSONObject("onMarket");
            s.append(squadRow(i, pl, "<td align=\"left\">" + (listed.has(pl.getString("id")) ? "En venta por " + money(listed.getLong(pl.getString("id"))) : "") + "</td>"));
        }
        JSONArray all = lg.getJSONArray("offers");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("to").equals(me.getString("id")) && o.getString("state").equals("ACCEPTED"))
                s.append(squadRow(squad.length() + i, player(o.getString("player")), "<td align=\"left\">Ya vendido</td>"));
        }
        return Sites.page("Poner en el mercado", s.append("</table>").toString());
    }

    static String bids(JSONObject lg, JSONObject me) throws Exception {
        StringBuilder s = new StringBuilder(funds(me)).append("<table>");
        JSONArray all = lg.getJSONArray("offers");
        int n = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (o.getString("from").equals(me.getString("id")) && o.getString("state").equals("PENDING"))
                s.append("<tr class=\"tr").append(n++ % 2 + 1).append("\"><td align=\"left\">").append(html(player(o.getString("player")).getString("name")))
                        .append("</td><td align=\"right\">").append(money(o.getLong("price"))).append("</td></tr>");
        }
        return Sites.page("Pujas", s.append("</table>").toString());
    }

    static String lineup(JSONObject lg, JSONObject me, String message) throws Exception {
        StringBuilder s = new StringBuilder(message).append("<form method=\"post\" action=\"lineup.phtml\"><h2>Sistema de juego</h2>");
        String current = me.getString("tactic");
        for (int i = 0; i < 5; i++)
            s.append("<input type=\"radio\" name=\"tactic\" value=\"").append(TACTICS.get(i)).append("\" />").append(TACTICS.get(i));
        s.append("<div id=\"lineup_bg\"><table>");
        int slot = 0;
        for (int k = 0; k < 4; k++) {
            s.append("<tr class=\"lineup_").append(LINES[k]).append("_bg\">");
            for (String id : line(me, k)) {
                s.append("<td class=\"pos_").append(LINES[k]).append("\"><select class=\"s\" name=\"l[").append(slot++).append("]\"><option value=\"\">&nbsp;</option>");
                JSONArray squad = me.getJSONArray("squad");
                for (int i = 0; i < squad.length(); i++) {
                    JSONObject pl = player(squad.getString(i));
                    if (Sites.pos(pl) == 4 - k)
                        s.append("<option value=\"").append(pl.getString("id")).append(pl.getString("id").equals(id) ? "\" selected=\"selected\">" : "\">")
                                .append(html(pl.getString("name"))).append("</option>");
                }
                s.append("</select></td>");
            }
            s.append("</tr>");
        }
        int index = TACTICS.indexOf(current.charAt(0) + "-" + current.charAt(1) + "-" + current.charAt(2));
        return Sites.page("Alineación", s.append("</table></div><input type=\"hidden\" name=\"current_tactic\" value=\"").append(Math.max(index, 0))
                .append("\" /></form>").toString());
    }

    static final String[][] SELECTS = {{"community_language", "es_ES", "Español", "en_GB", "English", "de_DE", "Deutsch"},
            {"public_transaction_values", "1", "Sí", "0", "No"}, {"sales_ban", "0", "0", "1", "1", "2", "2", "3", "3"}, {"new_members", "1", "Sí", "0", "No"},
            {"locked", "false", "No", "true", "Sí"}, {"next_season", "1", "Sí", "0", "No"}, {"max_days_offers_are_pending", "1", "1", "2", "2", "3", "3", "4", "4", "5", "5"},
            {"tradables_on_exchangemarket", "1", "1", "3", "3", "5", "5", "unlimited", "sin límite"},
            {"players_tradables_on_exchangemarket", "1", "1", "3", "3", "5", "5", "unlimited", "sin límite"},
            {"creditfactor", "dynamic", "25% del valor actual del equipo", "none", "sin crédito"}};

    /** The community's settings (its leader only) and money for a user. */
    static String administration(GameServer.Req r, JSONObject lg, JSONObject me, String action) throws Exception {
        JSONObject c = lg.getJSONObject("community"), rules = c.getJSONObject("rules");
        if (action.equals("sendMoney")) {
            JSONObject target = user(lg, "id", r.param("pid"));
            String answer = target == null ? "Usuario no encontrado" : League.pay(lg, me, target, r.param("amount"), r.param("reason"));
            String text = answer.equals("OK") ? html(lg.getJSONArray("news").getJSONObject(0).getString("text"))
                    : answer.startsWith("Only") ? "Solo números enteros entre -10 Millones y +10 Millones son permitidos." : answer;
            return Sites.page("Administración", "<div class=\"contentfullsize\">" + text + "</div><div class=\"titleboxcontent\"></div>");
        }
        if (!me.getString("id").equals(c.getString("leader")))
            return Sites.page("Administración", "<div class=\"contentfullsize\">Solo el administrador de la comunidad puede cambiar sus datos.</div><div class=\"titleboxcontent\"></div>");
        String done = "";
        if (action.equals("communityEdit")) {
            for (String k : new String[]{"communityname:name", "communitypass:pass", "community_description:description", "community_language:language"})
                if (r.form.containsKey(k.split(":")[0])) c.put(k.split(":")[1], r.param(k.split(":")[0]));
            for (String[] sel : SELECTS)
                if (r.form.containsKey(sel[0])) (rules.has(sel[0]) ? rules : c).put(sel[0], r.param(sel[0]));
            if (r.form.containsKey("community_language")) rules.put("language", r.param("community_language"));
            if (!r.param("team").isEmpty()) me.put("team", r.param("team"));
            done = "<p>Tus datos han sido modificados</p>";
        }
        StringBuilder s = new StringBuilder(done).append("<form method=\"post\" action=\"administration.phtml\"><table>")
                .append("<tr><td>Nombre de la comunidad</td><td><input type=\"text\" name=\"communityname\" value=\"").append(html(c.getString("name"))).append("\" /></td></tr>")
                .append("<tr><td>Contraseña</td><td><input type=\"text\" name=\"communitypass\" value=\"").append(html(c.getString("pass"))).append("\" /></td></tr>")
                .append("<tr><td>Equipo</td><td><input type=\"text\" name=\"team\" value=\"").append(html(me.getString("team"))).append("\" /></td></tr>")
                .append("<tr><td>Descripción</td><td><textarea name=\"community_description\" rows=\"4\">").append(html(c.getString("description"))).append("</textarea></td></tr>");
        for (String[] sel : SELECTS) {
            String value = sel[0].equals("community_language") ? rules.getString("language") : (rules.has(sel[0]) ? rules : c).getString(sel[0]);
            s.append("<tr><td><select name=\"").append(sel[0]).append("\">");
            for (int i = 1; i < sel.length; i += 2)
                s.append("<option value=\"").append(sel[i]).append(sel[i].equals(value) ? "\" selected=\"selected\">" : "\">").append(sel[i + 1]).append("</option>");
            s.append("</select></td></tr>");
        }
        return Sites.page("Administración", s.append("</table></form>").toString());
    }
}
