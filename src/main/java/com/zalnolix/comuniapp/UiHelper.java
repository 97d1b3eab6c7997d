package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's shared static helpers: the league rules (which leagues use the JSON API, where their
 * points come from), text and number formats, login results, messages and links.
 */
public class UiHelper {

    private static final List<String> POSITIONS = Arrays.asList("Portero", "Defensa", "Centrocampista", "Delantero");

    // ---------------------------------------------------------------- Leagues

    /** 1 for the leagues that log in with a token on the JSON API (the current LaLiga and the Eurocopa), 0 for the classic web site. */
    public static int getLoginMode(String league) {
        return league.equals("LaLiga Beta") || league.equals("Eurocopa") ? 1 : 0;
    }

    /** 1 when the league's data come from the JSON API, which serves the leagues that log in with a token. */
    public static int getLeagueType(String league) {
        return getLoginMode(league);
    }

    /** Leagues whose points, ideal eleven and player stats come from Comuniazo. */
    public static boolean isComuniazoLeague(String league) {
        return league.equals("Liga BBVA") || league.equals("LaLiga Beta") || league.contains("Mundial") || league.equals("Eurocopa");
    }

    /** The other leagues ClubComunio serves: their points and player pages are under Puntos.getBaseUrl. */
    public static boolean isClubComunio(String league) {
        return !isComuniazoLeague(league) && !Puntos.getBaseUrl(league).equals("");
    }

    // ---------------------------------------------------------------- Numbers and text

    /** Lenient integer: keeps the digits and the minus sign, so "1.250.000 €" gives 1250000; text without a number gives 0. */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.replaceAll("[^0-9-]", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    /** Money with "." between thousands: "1250000" and "1.250.000" give "1.250.000", "-1500" gives "-1.500"; text without digits comes back as it is. */
    public static String FormatoDinero(String amount) {
        String digits = amount.replaceAll("[^0-9]", "");
        if (digits.equals("")) return amount;
        String grouped = String.format(Locale.ITALY, "%,d", Long.parseLong(digits));
        return amount.trim().startsWith("-") ? "-" + grouped : grouped;
    }

    /** Login fields as typed, without the blanks around them. */
    public static String normaliza(String text) {
        return text.trim();
    }

    /** A player name in the form every source is compared in: blanks (non-breaking ones too) joined into one space, none at the ends. */
    public static String normalizeName(String name) {
        return name.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    /** Where the name starts as the whole text of a cell or tag (">name<") at or after from; -1 when it does not occur. */
    public static int indexOfName(String name, String html, int from) {
        int k = html.indexOf(">" + name + "<", from);
        return k == -1 ? -1 : k + 1;
    }

    /** "Portero", "Defensa", "Centrocampista" or "Delantero" for the API's, the web's (also English and German) and the coded positions; anything else trimmed. */
    public static String normalizePosition(String position) {
        String text = position.trim();
        switch (text.toLowerCase(Locale.ROOT)) {
            case "keeper": case "goalkeeper": case "torh\u00fcter": case "portero":
                return "Portero";
            case "defender": case "abwehr": case "defensa":
                return "Defensa";
            case "midfielder": case "mittelfeld": case "centrocampista":
                return "Centrocampista";
            case "striker": case "forward": case "sturm": case "delantero":
                return "Delantero";
            default:
                return Jugadores.getPositionName(text);
        }
    }

    /** Sort key: slot numbers zero-padded so they sort by value, positions from the keeper to the strikers, other text as it is. */
    public static String positionSortKey(String position) {
        if (position.matches("\\d+")) return String.format(Locale.ROOT, "%06d", Long.parseLong(position));
        int order = POSITIONS.indexOf(normalizePosition(position));
        return order == -1 ? position : String.valueOf(order);
    }

    /** A team name for one saved market entry: the entry's separators ("/", "#", "(", ")") dropped, at most 15 characters. */
    public static String toShortName(String team) {
        String name = team.replaceAll("[/#()]", "").trim();
        return name.length() > 15 ? name.substring(0, 15).trim() : name;
    }

    /** The id this session already read for the player in that competition (squad or market lists); "NoID" when none is known. */
    public static String lookupIdDefault(String name, String competition) {
        ArrayList<Player> known = new ArrayList<>();
        if (competition.equals(Plantilla.liga)) known.addAll(Plantilla.listaJugadores);
        if (competition.equals(Mercado.league)) known.addAll(Mercado.marketPlayers);
        for (Player player : known) {
            String code = player.getCode();
            if (name.equals(player.getPlayerName()) && code != null && !code.equals("") && !code.equals("NoID")) return code;
        }
        return "NoID";
    }

    /** A link to the player's page, "name-id" after the API's player address: {@code <a href="...players/.../name-id">name</a>}. */
    public static String buildPlayerLink(String league, String name, String id) {
        return "<a href=\"" + ComuniappApi.buildApiUrl("player", league, null, null, -1, -1) + name + "-" + id + "\">" + name + "</a>";
    }

    /** A news title as its category; an empty one becomes "\t", which the lists show as no category. */
    public static String formatTitle(String title) {
        return title.equals("") || title.equals("null") ? "\t" : title;
    }

    /** Lineups shared on the wall (the ideal eleven and the app's own) are drawn centred, in both league kinds. */
    public static boolean isCenteredCategory(int leagueKind, String category) {
        return category.contains("Once ideal de Comunio") || category.contains("Comuniapp - App Android para Comunio");
    }

    /** True once Comuniazo's injury and status data are in the list (a player has an injury label). */
    public static boolean hasPlayerData(ArrayList<Player> players) {
        for (Player player : players) {
            if (!player.getInjuryLabel().equals("")) return true;
        }
        return false;
    }

    /** The array's objects ordered by the text of key, highest (for dates the newest) first; pairs that cannot be compared count as equal. */
    public static JSONObject[] sortByKey(JSONArray items, String key) {
        JSONObject[] sorted = new JSONObject[items.length()];
        for (int i = 0; i < sorted.length; i++) sorted[i] = items.optJSONObject(i);
        Arrays.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                try {
                    return b.getString(key).compareTo(a.getString(key));
                } catch (Exception e) {
                    return 0;
                }
            }
        });
        return sorted;
    }

    // ---------------------------------------------------------------- Dates and states

    /** An API date and time ("2025-08-16T21:00:00+02:00", with or without zone or fraction of a second) in the pattern, in local time; text that does not parse comes back as it is. */
    public static String formatDate(String date, String pattern) {
        String text = date.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String form : new String[] {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(new SimpleDateFormat(form, Locale.ROOT).parse(text));
            } catch (Exception e) {
                // the next form
            }
        }
        return date;
    }

    /** A web market date cut to day and month ("05.06.25 18:00" gives "05.06"); other text as it is. */
    public static String normalizeDate(String date) {
        return date.matches("\\d\\d\\.\\d\\d.*") ? date.substring(0, 5) : date;
    }

    /** Today as "dd-MM-yy", the form of the stored market value dates. */
    public static String getCurrentDateLabel() {
        return new SimpleDateFormat("dd-MM-yy", Locale.ROOT).format(new Date());
    }

    /** An offer or bid state of the API ("PENDING", ...) in the words the lists show; the web's own words come back as they are. */
    public static String translateOfferStatus(String state) {
        switch (state.toUpperCase(Locale.ROOT)) {
            case "PENDING": return "Pendiente";
            case "ACCEPTED": return "Aceptada";
            case "REJECTED": case "DECLINED": return "Rechazada";
            case "EXECUTED": case "DONE": return "Efectuada";
            case "EXPIRED": return "Caducada";
            case "OPEN": return "Abierta";
            case "CANCELLED": case "WITHDRAWN": return "Cancelada";
            default: return state;
        }
    }

    // ---------------------------------------------------------------- Login and API answers

    /**
     * Login result: 1 logged in, 2 no answer, 3 another answer (the callers try again), 8 user or
     * password refused. Mode 1 is the JSON API, whose token answer carries "expires_in" and whose
     * refusal carries "error"; on the web a logged-in page shows the budget ("userbudget") and a
     * refused one shows the login form (its "pass" field) again.
     */
    public static int checkLoginResponse(String response, int mode) {
        if (response == null || response.equals("")) return 2;
        if (mode == 1) {
            if (response.contains("\"expires_in\":")) return 1;
            return response.contains("\"error\"") ? 8 : 3;
        }
        if (response.contains("userbudget")) return 1;
        return response.contains("name=\"pass\"") ? 8 : 3;
    }

    /** The access token of a token login answer: the quoted text after "access_token". */
    public static String extractSessionId(String response) {
        int start = response.indexOf(":\"", response.indexOf("access_token")) + 2;
        return response.substring(start, response.indexOf("\"", start));
    }

    /** The message for a login result code (see checkLoginResponse; 7 is a user unknown or blocked, 9 and 10 an empty user or password). */
    public static String getResultsString(Context context, int code) {
        switch (code) {
            case 2: return context.getString(R.string.login_resultado_sin_respuesta);
            case 3: return context.getString(R.string.login_resultado_reintentar);
            case 7: return context.getString(R.string.login_resultado_usuario);
            case 8: return context.getString(R.string.login_resultado_clave);
            case 9: return context.getString(R.string.login_resultado_sin_usuario);
            case 10: return context.getString(R.string.login_resultado_sin_clave);
            default: return context.getString(R.string.login_resultado_error);
        }
    }

    /**
     * Whether an API operation went through: a JSON answer without "error" or "message". The kind
     * names the operation (0 offers and bids, 1 lineup and taking off the market, 2 listing);
     * every kind is judged alike.
     */
    public static boolean isSuccessResponse(String response, int kind) {
        if (response == null || response.equals("")) return false;
        JSONObject json = JsonFetcher.parseJsonObject(response);
        return json != null && !json.has("error") && !json.has("message");
    }

    /** The account's "general" API data: {user id, community id, budget, token in force, account type ("PRO" for pro users)}; what cannot be read stays "". */
    public static String[] fetchUserAndCommunity(String user, String password, String league, String token) {
        String[] data = {"", "", "", token, ""};
        String[] page = ComuniappApi.fetchAuthorizedPage(ComuniappApi.buildApiUrl("general", league, null, null, -1, -1), user, password, league, token, true);
        data[3] = page[1];
        try {
            JSONObject json = JsonFetcher.parseJsonObject(page[0]);
            JSONObject account = json.getJSONObject("user");
            data[0] = account.getString("id");
            data[2] = account.getString("budget");
            data[4] = account.optString("type");
            data[1] = json.getJSONObject("community").getString("id");
        } catch (Exception e) {
            ComuniappApi.logDebug("fetchUserAndCommunity: " + e);
        }
        return data;
    }

    // ---------------------------------------------------------------- Screen

    /** 0 in portrait, 1 in landscape. */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- Messages

    /** A Snackbar on the page with a string resource. */
    public static void showMessage(View anchor, Context context, int resId) {
        Snackbar.make(anchor, context.getString(resId), Snackbar.LENGTH_LONG).show();
    }

    /** A Snackbar on the page with a text. */
    public static void showMessage(View anchor, Context context, String text) {
        Snackbar.make(anchor, text, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** A dialog with a string resource and an OK button. */
    public static void showErrorDialog(Context context, int resId) {
        new AlertDialog.Builder(context).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
    }

    /** A dialog with a text of several lines, for the page the anchor is on, and an OK button. */
    public static void showInfoDialog(View anchor, Context context, String text) {
        new AlertDialog.Builder(context).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Debug builds: an ad failure shown on the screen. */
    public static void reportAdFail(View root, Activity activity, String message) {
        activity.runOnUiThread(() -> showMessage(root, activity, message));
    }

    // ---------------------------------------------------------------- Links

    /** Opens the address inside the app, in WebviewClass with the title on its toolbar. */
    public static void openPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebviewClass.class).putExtra("URL", url).putExtra("titulo", title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
