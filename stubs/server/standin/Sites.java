/*
 * Serves made-up HTML and JSON pages for several football-site hosts, chosen in handle by host
 * name and then path, and returns null for any request it does not recognise. Every page is
 * rebuilt on each call from the shared data object's players and matchdays through helpers such as
 * day, club, points and idealEleven, so nothing is kept between requests. day clamps the matchday
 * number into the existing range: 0, the -1 that num gives for bad text, or a number past the last
 * matchday fall back to the first or last matchday instead of failing. calendar, stats and
 * matchDetails share one match id, the matchday times 100 plus the match's index, which
 * matchDetails splits again with / 100 and % 100.
 */
package standin;

import static standin.GameServer.data;
import static standin.GameServer.matchday;
import static standin.GameServer.points;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sites around the game (part of the stand-in game server, see GameServer): Comuniazo's points,
 * ideal eleven, matches and player data, ClubComunio's points and players (every subdomain alike), futbolfantasy's
 * calendar, the results pages of resultados.as.com, the stats site and the store page of the update check. All are
 * built from the league's players and matchdays.
 */
final class Sites {

    static String handle(GameServer.Req r) throws Exception {
        String h = r.host, p = r.path;
        if (h.endsWith("clubcomunio.com")) return clubComunio(r);
        if (h.endsWith("comuniazo.com")) return comuniazo(r);
        if (h.endsWith("futbolfantasy.com")) {
            if (p.startsWith("/api/") && p.contains("/jornada/")) return calendar(num(p.substring(p.lastIndexOf('/') + 1)));
            return page("FutbolFantasy", "<p>" + GameServer.html(p) + "</p>");
        }
        if (h.equals("resultados.as.com")) return asResults(num(p.replaceAll(".*_a_(\\d+)/?$", "$1")));
        if (h.startsWith("stats.")) {
            if (p.startsWith("/xhr/matchDetails.php")) return r.json(matchDetails(num(r.param("mid"))));
            if (p.startsWith("/matchday")) return stats(p.matches(".*/\\d+$") ? num(p.substring(p.lastIndexOf('/') + 1)) : matchday());
        }
        if (h.equals("play.google.com") && p.startsWith("/store/apps/details")) // the version published is the one the manifest builds
            return page("Store", "<div>Current Version</div><span class=\"htlgb\"><div class=\"IQ1z0d\"><span class=\"htlgb\">"
                    + GameServer.read("src/main/AndroidManifest.xml").replaceAll("(?s).*versionName=\"([^\"]*)\".*", "$1") + "</span></div></span>");
        return null;
    }

    // ---------------------------------------------------------------- data helpers

    static int num(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    static String slug(String name) {
        return Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    static JSONObject day(int n) throws Exception {
        JSONArray mds = data.getJSONArray("matchdays");
        return mds.getJSONObject(Math.max(0, Math.min(n, mds.length()) - 1));
    }

    /** The players of one club. */
    static List<JSONObject> club(String club) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.getJSONArray("players");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("club").equals(club)) out.add(all.getJSONObject(i));
        return out;
    }

    static final String[] POSITIONS = {"keeper", "defender", "midfielder", "striker"};

    /** 1..4 for keeper..striker. */
    static int pos(JSONObject player) throws Exception {
        return java.util.Arrays.asList(POSITIONS).indexOf(player.getString("position")) + 1;
    }

    /** The best eleven of matchday n (1-4-4-2 by points; none before it is played). */
    static List<JSONObject> idealEleven(int n) throws Exception {
        List<JSONObject> all = new ArrayList<>(), out = new ArrayList<>();
        java.util.Map<JSONObject, Integer> pts = new java.util.HashMap<>();
        JSONArray players = data.getJSONArray("players");
        for (int i = 0; i < players.length(); i++)
            if (!points(players.getJSONObject(i), n).isEmpty()) {
                all.add(players.getJSONObject(i));
                pts.put(players.getJSONObject(i), Integer.parseInt(points(players.getJSONObject(i), n)));
            }
        all.sort((a, b) -> pts.get(b) - pts.get(a));
        int[] wanted = {1, 4, 4, 2};
        for (int k = 0; k < 4; k++)
            for (JSONObject p : all) if (pos(p) == k + 1 && wanted[k]-- > 0) out.add(p);
        return out;
    }

    // ---------------------------------------------------------------- Comuniazo

    private static String comuniazo(GameServer.Req r) throws Exception {
        String p = r.path;
        int n = r.param("jornada").isEmpty() ? matchday() : num(r.param("jornada"));
        if (p.equals("/laliga")) return laliga();
        if (p.startsWith("/laliga/partidos/")) return comuniazoMatch(num(p.split("/")[3]), num(p.split("/")[4]));
        if (p.endsWith("/api/jugadores")) return r.json(comuniazoJson(r.param("ids")));
        if (p.startsWith("/api/")) return null;
        if (p.endsWith("/once-ideal")) return comuniazoOnce(n);
        if (p.endsWith("/puntos")) return comuniazoPoints(n);
        return page("Comuniazo", "<h1>" + GameServer.html(p) + "</h1>");
    }

    static String gameweekSelect(int n) throws Exception {
        StringBuilder s = new StringBuilder("<select id=\"gameweek\">");
        for (int i = 1; i <= data.getJSONArray("matchdays").length(); i++)
            s.append("<option value=\"").append(i).append(i == n ? "\" selected>" : "\">").append("Jornada ").append(i).append("</option>");
        return s.append("</select>").toString();
    }

    /** Points of matchday n by match: official for finished matches, provisional while one is played. */
    static String comuniazoPoints(int n) throws Exception {
        StringBuilder s = new StringBuilder(gameweekSelect(n)).append("<div class=\"form-puntos\">");
        JSONArray matches = day(n).getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            if (m.getString("state").equals("fixture")) continue;
            s.append("<div class=\"box box-match\"><h3>").append(m.getString("home")).append(" - ").append(m.getString("guest")).append("</h3><p>")
                    .append(m.getString("state").equals("finished") ? "Puntos oficiales" : "Puntos provisionales").append("</p><table>");
            for (String club : new String[]{m.getString("home"), m.getString("guest")}) {
                s.append("<tr><th>").append(club).append("</th></tr>");
                for (JSONObject pl : club(club))
                    s.append("<tr><td>").append(pl.getString("name")).append("</td><td><span class=\"pt-comunio\">")
                            .append(points(pl, n)).append("</span></td></tr>");
            }
            s.append("</table></div>");
        }
        return page("Puntos Jornada " + n, s.append("</div>").toString());
    }

    static String comuniazoOnce(int n) throws Exception {
        List<JSONObject> xi = idealEleven(n);
        StringBuilder list = new StringBuilder(gameweekSelect(n)).append("<div class=\"player-list\">"),
                panel = new StringBuilder("<div class=\"panels panels-best_xi-comunio\">");
        String[] codes = {"PT", "DF", "MC", "DL"};
        for (JSONObject pl : xi) {
            list.append("<div class='player-position pos-").append(codes[pos(pl) - 1]).append("'><img src=\"/img/teams/").append(slug(pl.getString("club")))
                    .append(".png?v=1\"><div class=\"name\">").append(pl.getString("name")).append("</div><div class=\"under-name\">")
                    .append(GameServer.money(pl.getLong("value"))).append("</div><span class=\"right pt-g\">").append(points(pl, n)).append("</span></div>");
            panel.append("<a href=\"https://www.comuniazo.com/comunio/jugadores/").append(slug(pl.getString("name"))).append("\"><img src=\"/img/players/")
                    .append(pl.getString("id")).append(".png\"><div>").append(pl.getString("name")).append("</div></a>");
        }
        return page("Once ideal", list + "</div><h2>Once Ideal - Jornada " + n + "</h2>" + panel + "</div><div class=\"panel panel-stats\"></div>");
    }

    /** The current matchday's matches, each with its state and a link to its page. */
    static String laliga() throws Exception {
        int n = matchday();
        StringBuilder s = new StringBuilder("<h2>Jornada ").append(n).append("</h2>");
        JSONArray matches = day(n).getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            JSONArray g = m.getJSONArray("goals");
            s.append("<a class=\"btn match\" href=\"https://www.comuniazo.com/laliga/partidos/").append(n).append("/").append(i).append("\">")
                    .append(m.getString("home")).append(" <span class=\"score ").append(m.getString("state")).append("\">")
                    .append(g.getInt(0) < 0 ? "-" : g.getInt(0) + "-" + g.getInt(1)).append("</span> ").append(m.getString("guest")).append("</a>");
        }
        return page("LaLiga", s.toString());
    }

    static String comuniazoMatch(int n, int i) throws Exception {
        JSONObject m = day(n).getJSONArray("matches").getJSONObject(i);
        StringBuilder s = new StringBuilder("<h1>").append(m.getString("home")).append(" - ").append(m.getString("guest")).append("</h1>");
        for (String club : new String[]{m.getString("home"), m.getString("guest")})
            for (JSONObject pl : club(club))
                s.append("<div><a href=\"https://www.comuniazo.com/comunio/jugadores/").append(slug(pl.getString("name"))).append("\"><strong>")
                        .append(pl.getString("name")).append("</strong></a> <span class=\"pts\">").append(points(pl, n)).append("</span></div>");
        return page("Partido", s.append("<h2>Convocatoria</h2>").toString());
    }

    /** Player data keyed by id, for the ids asked ("12,34"). */
    static JSONObject comuniazoJson(String ids) throws Exception {
        JSONObject out = new JSONObject();
        for (String id : ids.split(",")) {
            JSONObject pl = GameServer.player(id.trim());
            if (pl == null) continue;
            JSONObject seasons = new JSONObject().put(data.getString("season"), new JSONObject().put("puntos", GameServer.totalPoints(pl))
                    .put("media", GameServer.totalPoints(pl) / (double) pl.getJSONArray("points").length()));
            JSONObject days = new JSONObject();
            for (int n = 1; n <= pl.getJSONArray("points").length(); n++) days.put(String.valueOf(n), points(pl, n));
            out.put(pl.getString("id"), new JSONObject().put("id", pl.getString("id")).put("nombre", pl.getString("name"))
                    .put("nombre_equipo", pl.getString("club")).put("posicion", String.valueOf(pos(pl))).put("slug", slug(pl.getString("name")))
                    .put("baja", pl.getString("status").equals("ACTIVE") ? (Object) false
                            : new JSONObject().put("tipo", "lesion").put("descripcion", "Lesión muscular").put("duracion", "Dos semanas ."))
                    .put("valores", new JSONObject().put("2025-10-01", pl.getLong("value"))).put("temporadas", seasons).put("jornadas", days));
        }
        return out;
    }

    // ---------------------------------------------------------------- ClubComunio

    private static String clubComunio(GameServer.Req r) throws Exception {
        String base = "https://" + r.host, p = r.path;
        if (p.equals("/puntos-comunio")) {
            StringBuilder s = new StringBuilder("<select class=\"selectorWeek\">");
            for (int i = 1; i <= matchday(); i++)
                s.append("<option value=\"").append(i).append(i == matchday() ? "\" selected=\"selected\">" : "\">").append(i).append("</option>");
            s.append("</select><h2>Puntos</h2><h3>Once ideal</h3><ul>");
            for (JSONObject pl : idealEleven(matchday()))
                s.append("<li><a href=\"").append(base).append("/jugador/").append(slug(pl.getString("name"))).append("\">").append(pl.getString("name"))
                        .append("</a><div class=\"pt\">").append(points(pl, matchday())).append("</div></li>");
            return page("Puntos", s.append("</ul>").toString());
        }
        if (p.equals("/points")) {
            int w = num(r.param("w"));
            if (w < 1 || w > matchday()) return "no se ha iniciado la jornada";
            List<JSONObject> xi = idealEleven(w);
            JSONArray m = new JSONArray(), all = data.getJSONArray("players");
            for (int i = 0; i < all.length(); i++) {
                JSONObject pl = all.getJSONObject(i);
                m.put(new JSONObject().put("n", pl.getString("name")).put("p", points(pl, w)).put("b", xi.contains(pl) ? "1" : "0"));
            }
            return r.json(new JSONObject().put("m", m));
        }
        if (p.equals("/jugadores")) {
            JSONArray list = new JSONArray(), all = data.getJSONArray("players");
            for (int i = 0; i < all.length(); i++) {
                JSONObject pl = all.getJSONObject(i);
                JSONArray k = new JSONArray();
                for (int n = matchday(); n > matchday() - 5 && n >= 1; n--) k.put(new JSONArray().put(n).put(num(points(pl, n))));
                list.put(new JSONObject().put("n", pl.getString("name")).put("t", pl.getString("clubId")).put("v", String.valueOf(pl.getLong("value") / 10000))
                        .put("o", String.valueOf(pos(pl))).put("tp", String.valueOf(GameServer.totalPoints(pl))).put("k", k));
            }
            return page("Jugadores", "<script>cc.tp.init(" + list + ");</script>");
        }
        if (p.startsWith("/jugador/")) return page("Jugador", "<h1>" + GameServer.html(p.substring(9)) + "</h1><!-- " + p.substring(9) + " -->");
        return null;
    }

    // ---------------------------------------------------------------- futbolfantasy, AS, stats

    /** The match ids of matchday n, as "<id>-<home>-<away>" strings. */
    static String calendar(int n) throws Exception {
        JSONArray out = new JSONArray(), matches = day(n).getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            out.put((n * 100 + i) + "-" + slug(m.getString("home")) + "-" + slug(m.getString("guest")));
        }
        return new JSONObject().put("partidos", out).toString();
    }

    static String asResults(int n) throws Exception {
        StringBuilder s = new StringBuilder();
        JSONArray matches = day(n).getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            JSONArray g = m.getJSONArray("goals");
            s.append("<div class=\"list-resultado\"><span class=\"nombre-equipo\">").append(m.getString("home")).append("</span>");
            if (!m.getString("state").equals("fixture"))
                s.append("<div class=\"cont-resultado ").append(m.getString("state").equals("finished") ? "finalizado" : "comenzado")
                        .append("\"><a class=\"resultado\">").append(g.getInt(0)).append(" - ").append(g.getInt(1)).append("</a></div>");
            s.append("<span class=\"nombre-equipo\">").append(m.getString("guest")).append("</span>");
            if (m.getString("state").equals("fixture"))
                s.append("<span class=\"fecha\">").append(day(n).getString("kickoff"), 8, 10).append("/").append(day(n).getString("kickoff"), 5, 7)
                        .append(" - 21:00</span>");
            s.append("<time itemprop=\"startDate\" datetime=\"").append(day(n).getString("kickoff")).append("\"></time></div>");
        }
        return page("Jornada " + n, s.toString());
    }

    static String stats(int n) throws Exception {
        StringBuilder s = new StringBuilder("<h3>").append(n).append(". Jornada</h3><table>");
        JSONArray matches = day(n).getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject m = matches.getJSONObject(i);
            JSONArray g = m.getJSONArray("goals");
            String result = m.getString("state").equals("fixture") ? "-:-"
                    : m.getString("state").equals("playing") ? "<span class=\"liveScore\">" + g.getInt(0) + ":" + g.getInt(1) + "</span>" : g.getInt(0) + ":" + g.getInt(1);
            s.append("<tr><td class=\"leftClub\"><span class='clubname'>").append(m.getString("home")).append("</span></td><td class=\"matchdayResult\">")
                    .append(result).append("</td><td class=\"rightClub\"><span class='clubname'>").append(m.getString("guest"))
                    .append("</span></td><td class=\"zoomable\" onclick=\"d('m").append(n * 100 + i).append("' )\" title='Mostrar detalles'>+</td></tr>")
                    .append("<tr><td><div class=\"expandableDetails\"></div></td></tr>");
        }
        return page("Matchday " + n, s.append("</table>").toString());
    }

    static JSONObject matchDetails(int mid) throws Exception {
        JSONObject m = day(mid / 100).getJSONArray("matches").getJSONObject(mid % 100), out = new JSONObject();
        for (String side : new String[]{"home", "guest"}) {
            JSONArray list = new JSONArray();
            for (JSONObject pl : club(m.getString(side))) {
                String pts = m.getString("state").equals("fixture") ? "" : points(pl, mid / 100);
                list.put(new JSONObject().put("name", pl.getString("name")).put("points", pts.isEmpty() ? JSONObject.NULL : (Object) Integer.parseInt(pts)));
            }
            out.put(side.equals("home") ? "homePlayers" : "awayPlayers", list);
        }
        return out;
    }
}
