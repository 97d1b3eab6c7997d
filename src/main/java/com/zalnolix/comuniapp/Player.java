/*
 * Holds one footballer's data for display: identity, team, position, injury, market-value history,
 * season points and averages, and the points of the last five matchdays, all kept mostly as
 * strings. Each constructor fills the fields one kind of player needs and records that kind in
 * kind. The JSONObject constructor instead reads a player JSON and runs parseInjury,
 * fillMarketValues, fillStats and fillLastPoints in turn, each catching its own errors and writing
 * fallback text such as "Sin datos" or "-". Those parse methods share the seasons field as scratch
 * space, so after construction it holds whatever the last one read. Getters such as
 * getPositionName, getInjuryLabel and getSeasonStats turn stored codes into Spanish labels when
 * read.
 */
package com.zalnolix.comuniapp;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
    /**
     * Season keys tried by fillStats for the current season, in the order TEMPORADA_ACTUAL,
     * FIN_TEMPORADA_ACTUAL, INI_TEMPORADA_ACTUAL; getSeasonStats compares its argument with
     * TEMPORADA_ACTUAL only.
     */
    static final String INI_TEMPORADA_ACTUAL = "2025";
    static final String TEMPORADA_ACTUAL = "25/26";
    static final String FIN_TEMPORADA_ACTUAL = "2026";

    /**
     * Key read by fillStats for the previous season's points and average.
     */
    static final String TEMPORADA_PASADA = "24/25";

    String injuryDescription;
    String injuryType;
    String positionCode;
    String teamName;
    /**
     * Values stored in kind, one per constructor family; the two JUGADOR_JUGADORES constructors
     * share a value, and the JSONObject constructor sets none, so kind keeps the int default 0,
     * equal to JUGADOR_MERCADO.
     */
    static final int JUGADOR_MERCADO=0, JUGADOR_PLANTILLA=1, JUGADOR_OFERTAS=2, JUGADOR_PUNTOS=3, JUGADOR_ONCE_IDEAL=4, JUGADOR_JUGADORES=5;
    // Status de venta:
    static String soldStatus = "JUGADOR_VENDIDO";
    /**
     * The squad constructor starts transferDate at noSaleStatus; setTransferDate can later replace
     * it with any string. Both fields are static but not final.
     */
    static String noSaleStatus = "JUGADOR_NO_VENTA";

    // Indices del array que devuelve getSeasonStats:
    static final int STATS_PUNTOS=0, STATS_MEDIA=1;

    // Variables propias de cada jugador

    String badge;
    String priceLabel;
    String ratingLabel;
    String valueNote;
    /**
     * Boolean wrappers: a field that a constructor does not set stays null, and getters such as
     * getLocked and getFavorite return that null as is.
     */
    Boolean locked;
    Boolean favorite;
    String extraInfo;
    String secondaryNote;
    String recentForm;
    String transferDate;

    Boolean selected;
    String code;
    String slug;
    String playerName;

    // Variables de estadisticas del jugador
    String injuryDuration;
    /**
     * Season figures as text, filled by fillStats, setSeasonStats or the "Sin datos" defaults of
     * some constructors, and read back through getSeasonStats.
     */
    String currentAverage;
    String previousAverage;
    String currentPoints;
    String previousPoints;
    /**
     * Only the once-ideal constructor gives substitute a value; elsewhere it stays null until
     * setSubstitute, and isSubstitute reads that null as false.
     */
    Boolean substitute;

    // Array con los puntos de las ultimas 5 jornadas, hasta la jornada actual
    String[] lastPoints = new String[5];


    // Variables para el mercado
    String[] marketNames = new String[5];
    /**
     * Paired with marketNames by index: marketNames[i] holds a reformatted key of the "valores"
     * object and marketValues[i] its value, with index 0 holding the highest key after
     * sortedEntries.
     */
    String[] marketValues = new String[5];


    /**
     * Scratch object reused by parseInjury, fillMarketValues, fillStats and fillLastPoints; each
     * overwrites it, so it holds whatever the last one read.
     */
    JSONObject seasons;
    /**
     * Also scratch: fillStats points it first at the current-season object and then at the
     * previous-season one.
     */
    JSONObject currentSeason;

    String teamSlug;
    String teamId;
    String marketTrend;

    String matchInfo;

    String shortName;


    /**
     * playerId is set only by the market, offers, squad, points and once-ideal constructors; the
     * others leave it 0.
     */
    int playerId, kind;

    // JSON original del jugador
    JSONObject rawJson;
    String[] matchdayScores = new String[38];

    Boolean highlighted;
//-------------------------------------------------------------------------------------CONSTRUCTOR MERCADO
    public Player(int playerId, String code, String playerName, String teamName, String teamId, String teamSlug,
                  String badge, String matchInfo, String shortName, String position,
                  String extraInfo, String marketTrend) {

        // HTML-escaped apostrophes are turned into "'". This constructor stores the name without
        // normalizeName.
        playerName = playerName.replaceAll("&#039;", "'");

        // Fields this constructor does not take, such as priceLabel, transferDate and the season
        // figures, stay null.
        kind = JUGADOR_MERCADO;

        this.playerId = playerId;
        this.code = code;
        this.playerName = playerName;
        this.teamName = teamName;
        this.teamId = teamId;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.matchInfo = matchInfo;
        this.shortName = shortName;
        this.positionCode = position;
        selected = false;
        this.extraInfo = extraInfo;
        this.marketTrend = marketTrend;


        // slug and the injury fields start as "" so that getInjuryDuration returns "" and
        // getInjuryLabel passes "" through translateInjuryType unchanged.
        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";
    }

//-------------------------------------------------------------------------------------CONSTRUCTOR OFERTAS
    public Player(int playerId, String code, String playerName, String teamName, String teamId, String teamSlug,
                  String badge, String matchInfo, String shortName, String position,
                  String priceLabel, String secondaryNote, String recentForm) {

        // Same apostrophe replacement as the market constructor, and also no normalizeName.
        playerName = playerName.replaceAll("&#039;", "'");

        kind = JUGADOR_OFERTAS;

        this.playerId = playerId;
        this.code = code;
        this.playerName = playerName;
        this.teamName = teamName;
        this.teamId = teamId;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.matchInfo = matchInfo;
        this.shortName = shortName;
        this.positionCode = position;
        selected = false;
        this.priceLabel = priceLabel;
        this.secondaryNote = secondaryNote;
        this.recentForm = recentForm;
        // Offers players start with highlighted false, so isHighlighted returns a value before any
        // setHighlighted call.
        highlighted = false;

        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";
    }

//-------------------------------------------------------------------------------------CONSTRUCTOR PLANTILLA
    public Player(int playerId, String code, String playerName, String teamName, String teamSlug,
                  String badge, String positionCode, String priceLabel) {
        // The apostrophe replacement runs before normalizeName, so normalizeName sees the plain
        // apostrophe.
        playerName = playerName.replaceAll("&#039;", "'");

        kind = JUGADOR_PLANTILLA;

        this.playerId = playerId;
        this.code = code;
        this.playerName = UiHelper.normalizeName(playerName);
        this.teamName = teamName;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.positionCode = positionCode;
        this.priceLabel = priceLabel;

        // Squad players start marked with noSaleStatus until setTransferDate changes it.
        transferDate = noSaleStatus;
        selected = false;


        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";
        highlighted = false;
    }

//-------------------------------------------------------------------------------------CONSTRUCTOR PUNTOS
    public Player(int playerId, String code, String playerName, String teamName, String teamSlug, String badge, String position) {
        // Same apostrophe replacement as the other named constructors, followed by normalizeName
        // below.
        playerName = playerName.replaceAll("&#039;", "'");

        kind = JUGADOR_PUNTOS;

        this.playerId = playerId;
        this.code = code;
        this.playerName = UiHelper.normalizeName(playerName);
        this.teamName = teamName;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.positionCode = position;

        // ratingLabel starts as "?" and the lock and favourite flags as false until
        // setRatingLabel, setLocked and setFavorite change them.
        ratingLabel = "?";
        valueNote = "";
        locked = false;
        favorite = false;
        extraInfo = "";
        selected = false;

        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";
    }

    //-------------------------------------------------------------------------------------CONSTRUCTOR ONCE IDEAL
    public Player(int playerId, String code, String playerName, String teamName, String teamSlug, String badge, String posicion, int titular) {
        // Unlike the other constructors with a name, this one stores it without the apostrophe
        // replacement or normalizeName. It also leaves the parameter titular unused.
        kind = JUGADOR_ONCE_IDEAL;

        this.playerId = playerId;
        this.code = code;
        this.playerName = playerName;
        this.teamName = teamName;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.positionCode = posicion;
        selected = false;

        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";

        // This constructor fills every season figure with "Sin datos" and every market slot with
        // "", so getSeasonStats and the market getters return text rather than null.
        currentAverage = "Sin datos";
        currentPoints = "Sin datos";
        previousAverage = "Sin datos";
        previousPoints ="Sin datos";

        marketNames[0] = "";
        marketNames[1] = "";
        marketNames[2] = "";
        marketNames[3] = "";
        marketNames[4] = "";

        marketValues[0] = "";
        marketValues[1] = "";
        marketValues[2] = "";
        marketValues[3] = "";
        marketValues[4] = "";

        // The only constructor that gives substitute a value before setSubstitute is called.
        substitute = false;
    }


//------------------------------------------------------------------
//==================================================================

    public Player(String playerName, String teamName, String position, String teamSlug, String badge,
                  String lastPoint1, String lastPoint2, String lastPoint3, String lastPoint4, String lastPoint5) {
        // Builds a listing player whose five recent points are passed in directly: lastPoint1
        // lands at index 0 and lastPoint5 at index 4, the same oldest-to-current order
        // fillLastPoints writes.
        kind = JUGADOR_JUGADORES;
        // This path has no code: "" keeps the code.equals calls of the rows working.
        code = "";

        this.playerName = UiHelper.normalizeName(playerName);
        this.teamName = teamName;
        this.positionCode = position;
        this.teamSlug = teamSlug;
        this.badge = badge;

        lastPoints[0] = lastPoint1;
        lastPoints[1] = lastPoint2;
        lastPoints[2] = lastPoint3;
        lastPoints[3] = lastPoint4;
        lastPoints[4] = lastPoint5;

        slug = "";

        injuryType = "";
        injuryDescription = "";
        injuryDuration = "";

        currentAverage = "Sin datos";
        currentPoints = "Sin datos";
        previousAverage = "Sin datos";
        previousPoints ="Sin datos";

        marketNames[0] = "";
        marketNames[1] = "";
        marketNames[2] = "";
        marketNames[3] = "";
        marketNames[4] = "";

        marketValues[0] = "";
        marketValues[1] = "";
        marketValues[2] = "";
        marketValues[3] = "";
        marketValues[4] = "";

        selected = false;
    }

    public Player(String playerCode, String playerName, String teamName, String position, String teamSlug, String badge, String shortName, String injury) {
        // Same defaults as the constructor above, but with a code, a short name and an injury type
        // instead of recent points; the injury value is read through translateInjuryType, so
        // "lesion" shows as "Lesionado".
        kind = JUGADOR_JUGADORES;

        this.code = playerCode;
        this.playerName = UiHelper.normalizeName(playerName);
        this.teamName = teamName;
        this.positionCode = position;
        this.teamSlug = teamSlug;
        this.badge = badge;
        this.shortName = shortName;
        this.injuryType = injury;

        // Recent points start as "" here, not the "-" that fillLastPoints writes for missing
        // matchdays.
        lastPoints[0] = "";
        lastPoints[1] = "";
        lastPoints[2] = "";
        lastPoints[3] = "";
        lastPoints[4] = "";

        slug = "";

        injuryDescription = "";
        injuryDuration = "";

        currentAverage = "Sin datos";
        currentPoints = "Sin datos";
        previousAverage = "Sin datos";
        previousPoints ="Sin datos";

        marketNames[0] = "";
        marketNames[1] = "";
        marketNames[2] = "";
        marketNames[3] = "";
        marketNames[4] = "";

        marketValues[0] = "";
        marketValues[1] = "";
        marketValues[2] = "";
        marketValues[3] = "";
        marketValues[4] = "";

        selected = false;
    }

    //------------------------------------------------------------------
    // Constructor a partir del JSON del jugador
    public Player(JSONObject jugador) {
// ********************************
// Constructor para obtener toda la info por separado
// ********************************
        rawJson = jugador;
        // One try covers all five keys: once one is missing, the keys after it are not read and
        // their fields stay null; e.g. a missing "nombre" leaves playerName, teamName,
        // positionCode and slug null while code is set.
        try {
            code = jugador.getString("id");
            playerName = jugador.getString("nombre");
            teamName = jugador.getString("nombre_equipo");
            positionCode = jugador.getString("posicion");
        slug = jugador.getString("slug");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error encontrado", "Parseando json: " + e.toString());
        }
        // These four steps run even when the try above failed, each with its own fallbacks. They
        // all write seasons, so this order decides what that field holds afterwards.
        parseInjury(rawJson);
        fillMarketValues(rawJson);
        fillStats(rawJson);
        fillLastPoints(rawJson);
    }

    //------------------------------------------------------------------
    public static String translateStatus(String status) {
        // Maps a status code and its WAS_ variant to a Spanish label: "INJURED" and
        // "REHABILITATION" both give "Lesionado", and SUSPENDED, RETIRED and DECEASED all give "No
        // convocado". Unknown codes come back unchanged; a null status throws NullPointerException
        // at the first equals.
        if (status.equals("ACTIVE"))
            return "Ok";
        else if (status.equals("YELLOW_BANNED") || status.equals("WAS_YELLOW_BANNED"))
            return "Acum. Tarjetas";
        else if (status.equals("YELLOW_RED_BANNED") || status.equals("WAS_YELLOW_RED_BANNED"))
            return "Doble Amarilla";
        else if (status.equals("RED_BANNED") || status.equals("WAS_RED_BANNED"))
            return "Roja Directa";
        else if (status.equals("INJURED") || status.equals("WAS_INJURED"))
            return "Lesionado";
        else if (status.equals("SUSPENDED") || status.equals("WAS_SUSPENDED"))
            return "No convocado";
        else if (status.equals("WEAKENED") || status.equals("WAS_WEAKENED"))
            return "Duda";
        else if (status.equals("AWAY") || status.equals("WAS_AWAY"))
            return "Ausente";
        else if (status.equals("RETIRED") || status.equals("WAS_RETIRED"))
            return "No convocado";
        else if (status.equals("REHABILITATION") || status.equals("WAS_REHABILITATION"))
            return "Lesionado";
        else if (status.equals("DECEASED") || status.equals("WAS_DECEASED"))
            return "No convocado";
        else
            return status;
    }

    //------------------------------------------------------------------
    public List < Object > sortedEntries(JSONObject jsObj) throws JSONException {
        // Returns one two-element list [key, value] per key of jsObj, ordered by reverseOrder;
        // e.g. keys "b", "A", "c" come out as "c", "b", "A". An empty object gives an empty list.
        List < Object > result = new ArrayList < Object > ();
        List<String> keys = new ArrayList < String > ();
        for (Iterator < String > it = jsObj.keys();it.hasNext();) {
            keys.add(it.next());
        }
        Collections.sort(keys, reverseOrder);

        for (String s: keys) {
            List < Object > thisEntry = new ArrayList< Object >();
            thisEntry.add(s);
            thisEntry.add(jsObj.get(s));
            result.add(thisEntry);
        }
        return result;
    }
    //------------------------------------------------------------------
    public static Comparator < String > reverseOrder = new Comparator<String>(){
        @Override
        public int compare(String s1, String s2) {
            // Swapping the arguments turns the case-insensitive ascending order into descending;
            // keys equal apart from case compare as 0, and Collections.sort, being stable, keeps
            // their input order.
            return s2.compareToIgnoreCase(s1);
        }
    };
    //------------------------------------------------------------------
    public void setMarketData(String[] namesMkt, String[] valuesMkt) {
        // Copies the first five elements of each array into the existing field arrays; an array
        // shorter than five throws ArrayIndexOutOfBoundsException, and extra elements are ignored.
        for (int mercadoLoc=0;mercadoLoc<5;mercadoLoc++) {
            marketNames[mercadoLoc] = namesMkt[mercadoLoc];
            marketValues[mercadoLoc] = valuesMkt[mercadoLoc];
        }
    }

    //------------------------------------------------------------------
    public void fillMarketValues(JSONObject json) {
        try {
            // A missing or non-object "valores" throws here, and the outer catch fills all ten
            // slots with "Sin datos".
            seasons = json.getJSONObject("valores");
            List< Object > sortedMarketValues = sortedEntries(seasons);
            for (int mercadoLoc=0; mercadoLoc<5; mercadoLoc++) {

                try {
                    // With fewer than five entries, get throws IndexOutOfBoundsException for the
                    // missing slots, which then get an empty name and "Sin datos"; e.g. three keys
                    // fill slots 0 to 2 and blank slots 3 and 4.
                    List < Object > thisEntry = (List < Object > )sortedMarketValues.get(mercadoLoc);
                    marketNames[mercadoLoc] = PlayerDatabaseHelper.reformatDate((String)thisEntry.get(0));
                    // String.valueOf keeps the value's own text, so a number 1500000 becomes
                    // "1500000".
                    marketValues[mercadoLoc] = String.valueOf(thisEntry.get(1));
                } catch (Exception ex) {

                    marketNames[mercadoLoc] = "";
                    marketValues[mercadoLoc] = "Sin datos";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error encontrado", "Parseando mercado_valores json: " + e.toString());
            for (int mercadoLoc=0;mercadoLoc<5;mercadoLoc++) {
                marketValues[mercadoLoc]="Sin datos";
                marketNames[mercadoLoc]="Sin datos";
            }
        }

    } // function fillMarketValues


    public void fillStats(JSONObject json){

        // Temporada actual: puntos y media
    try {
        seasons = json.getJSONObject("temporadas");
        ComuniappApi.logDebug(playerName + " -> " + seasons.toString());
        // If none of the three keys exists, the last getJSONObject throws and the catch sets
        // points "0" and average "0.0000".
        if (seasons.has(TEMPORADA_ACTUAL)) {
            currentSeason = seasons.getJSONObject(TEMPORADA_ACTUAL);
        } else if (seasons.has(FIN_TEMPORADA_ACTUAL)) {
            currentSeason = seasons.getJSONObject(FIN_TEMPORADA_ACTUAL);
        } else {
            currentSeason = seasons.getJSONObject(INI_TEMPORADA_ACTUAL);
        }
        currentPoints = String.valueOf(currentSeason.getInt("puntos"));
        // getDouble turns the average into double text, so a stored 7 becomes "7.0" and 6.25 stays
        // "6.25"; getInt truncates a fractional points value toward zero.
        currentAverage = String.valueOf(currentSeason.getDouble("media"));

    } catch (Exception e) {
        // When "temporadas" is missing, seasons still holds whatever an earlier parse step left
        // there, and that is what this log prints.
        Log.w("Error encontrado", playerName + " - JSON fillStats Temporada 25/26: " + e.toString() + " / " + String.valueOf(seasons));
        currentPoints = "0";
        currentAverage = "0.0000";
    }
        // Temporada pasada: puntos y media
        try {
            // Read again in its own try so a missing previous season leaves the current figures
            // alone; its fallback is "Sin datos", not "0".
            seasons = json.getJSONObject("temporadas");
            currentSeason = seasons.getJSONObject(TEMPORADA_PASADA);
            previousPoints = String.valueOf(currentSeason.getInt("puntos"));
            previousAverage = String.valueOf(currentSeason.getDouble("media"));
        } catch (Exception e) {
            previousPoints = "Sin datos";
            previousAverage = "Sin datos";
        }
    } // function fillStats


    //------------------------------------------------------------------
    public void fillLastPoints(JSONObject json) {
        // liga picks which competition's matchday the two calls below report: a season key "2018"
        // or "2022" gives "Mundial", otherwise "2024" gives "Eurocopa", otherwise the default
        // stays, as it also does when "temporadas" is missing.
        String liga = "Liga BBVA";
        try
        {
            seasons = json.getJSONObject("temporadas");

            if ((seasons.has("2018")) || (seasons.has("2022"))) {
                liga = "Mundial";
            }
            else if (seasons.has("2024"))
                liga = "Eurocopa";
        }
        catch (Exception ex)
        {
            Log.e("Error encontrado", playerName + " - JSON fillLastPoints getLiga: " + ex.toString());
        }
        int calendar_matchdayPartidos = ComuniappApi.getComuniazoMatchday(liga);
        // The matchday used is the smaller of the two values, e.g. 12 and 11 give 11; it decides
        // which keys of "jornadas" fill lastPoints.
        int partidosMatchday = Partidos.getCurrentMatchday(liga);
        // Si se adelanta la jornada del calendario, la dejamos donde está:
        if (calendar_matchdayPartidos > partidosMatchday)
            calendar_matchdayPartidos = partidosMatchday;

        try
        {
            // lastPoints guarda las 5 ultimas jornadas (desde la actual hasta la -4).
            JSONObject jornadas = json.getJSONObject("jornadas");
            seasons = jornadas;
            // Matchdays 1 to 5 read the fixed keys "1" to "5" instead of counting back, so slot 0
            // is matchday 1; e.g. at matchday 3 keys "4" and "5" are read too and give "-" when
            // absent.
            if (calendar_matchdayPartidos < 6 && calendar_matchdayPartidos > 0) {
                try {
                    lastPoints[0] = seasons.getString(String.valueOf(1));
                } catch (Exception e)
                {
                    lastPoints[0] = "-";
                }
                try {
                    lastPoints[1] = seasons.getString(String.valueOf(2));
                } catch (Exception e)
                {
                    lastPoints[1] = "-";
                }
                try {
                    lastPoints[2] = seasons.getString(String.valueOf(3));
                } catch (Exception e)
                {
                    lastPoints[2] = "-";
                }
                try {
                    lastPoints[3] = seasons.getString(String.valueOf(4));
                } catch (Exception e)
                {
                    lastPoints[3] = "-";
                }

                try {
                    lastPoints[4] = seasons.getString(String.valueOf(5));
                } catch (Exception e)
                {
                    lastPoints[4] = "-";
                }
            } else {
                // From matchday 6 on, slot 4 holds the chosen matchday and each lower slot the one
                // before: at matchday 10 the slots read keys "6" to "10". A matchday of 0 or below
                // also lands here, fails every guard and gives five "-".
                if (calendar_matchdayPartidos > 0) {
                    try {
                        lastPoints[4] = seasons.getString(String.valueOf(calendar_matchdayPartidos));
                    } catch (Exception e)
                    {
                        lastPoints[4] = "-";
                    }
                } else { lastPoints[4] = "-"; }
                if (calendar_matchdayPartidos > 1){
                    try {
                        lastPoints[3] = seasons.getString(String.valueOf(calendar_matchdayPartidos - 1));
                    } catch (Exception e)
                    {
                        lastPoints[3] = "-";
                    }
                } else { lastPoints[3] = "-"; }
                if (calendar_matchdayPartidos > 2){
                    try {
                        lastPoints[2] = seasons.getString(String.valueOf(calendar_matchdayPartidos-2));
                    } catch (Exception e)
                    {
                        lastPoints[2] = "-";
                    }
                } else { lastPoints[2] = "-"; }
                if (calendar_matchdayPartidos > 3) {
                    try {
                        lastPoints[1] = seasons.getString(String.valueOf(calendar_matchdayPartidos-3));
                    } catch (Exception e) {
                        lastPoints[1] = "-";
                    }
                } else { lastPoints[1] = "-"; }
                if (calendar_matchdayPartidos > 4) {
                    try {
                        lastPoints[0] = seasons.getString(String.valueOf(calendar_matchdayPartidos-4));
                    } catch (Exception e) {
                        lastPoints[0] = "-";
                    }
                } else { lastPoints[0] = "-"; }
            }
            // Sustituir null por "-"
            for (int i=0; i < lastPoints.length; i++){
                // getString returns the text "null" for a JSON null value, so such matchdays show
                // as "-" like missing ones.
                if (lastPoints[i].equals("null"))
                    lastPoints[i] = "-";
            }

        } catch (Exception e)
        {
            Log.w("Error encontrado", playerName + " - JSON fillLastPoints: " + e.toString());
            // Reached when "jornadas" is missing or not an object; all five slots become "-".
            lastPoints[4] = "-";
            lastPoints[3] = "-";
            lastPoints[2] = "-";
            lastPoints[1] = "-";
            lastPoints[0] = "-";
        }
    } // fillLastPoints


    //------------------------------------------------------------------
    public void parseInjury(JSONObject json){
        try{
            // optBoolean falls back to true when "baja" is absent or holds an object, so only a
            // boolean false or the string "false" skips the object read. With "baja" absent,
            // getJSONObject throws and the catch writes the same "null" strings.
            Boolean lesion = json.optBoolean("baja", true);
            if (!lesion) {
                // The text "null" is what translateInjuryType maps to "Ok".
                injuryType = "null";
                injuryDescription = "null";
                injuryDuration = "null";
            }
            else {
                seasons = json.getJSONObject("baja");
                injuryType = seasons.getString("tipo");
                injuryDescription = seasons.getString("descripcion");
                injuryDuration = seasons.getString("duracion");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.d("Error encontrado", "Parseando json - Lesion v1: "+e.toString());
            injuryType = "null";
            injuryDescription = "null";
            injuryDuration = "null";
        }
    } // parseInjury

    /**
     * Stores the three values exactly as given; getInjuryLabel translates the type and
     * getInjuryDuration trims a final period only when they are read.
     */
    public void setInjury(String injuryType, String injuryDescription, String injuryDuration)
    {
        this.injuryType = injuryType;
        this.injuryDescription = injuryDescription;
        this.injuryDuration = injuryDuration;
    }


    public int getKind() {
        return kind;
    }

    public String getSlug() {
        return slug;
    }

    public String getBadge() {
        return badge;
    }

    public String getCode() {
        return code;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public String getPreviousAverage() {
        return previousAverage;
    }

    public String getShortName() {
        return shortName;
    }

    public String getMatchInfo() {
        return matchInfo;
    }

    public void setValueNote(String newMatchInfo){
        valueNote = newMatchInfo;
    }

    public void setLocked(Boolean value) {
        locked = value;
    }

    public void setFavorite(Boolean value) {
        favorite = value;
    }

    public void setRecentForm(String value) {
        recentForm = value;
    }

    public void setSubstitute(Boolean value) {
        substitute = value;
    }

    /**
     * Copies the first five points into the existing array in slot order 0 to 4; a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setLastPoints(String[] points) {
        for (int i = 0; i < 5; i++) {
            lastPoints[i] = points[i];
        }
    }

    public void setSlug(String newSlug){
        slug = newSlug;
    }

    public void setTransferDate(String newSlug){
        transferDate = newSlug;
    }

    public String getCurrentPoints() {
        return currentPoints;
    }

    public String getCurrentAverage() {
        return currentAverage;
    }

    public String getPreviousPoints() {
        return previousPoints;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setMarketTrend(String newMatchInfo){
        marketTrend = newMatchInfo;
    }

    public void setCode(String newCode){
        code = newCode;
    }

    public void setBadge(String newBadge){
        badge = newBadge;
    }

    public void setShortName(String newShortName){ shortName = newShortName; }

    public void setPriceLabel(String value) {
        priceLabel = value;
    }

    public void setExtraInfo(String value) {
        extraInfo = value;
    }

    public void setTeamSlug(String value) {
        teamSlug = value;
    }

    /**
     * Index 0 of each array is points and index 1 the average, the STATS_PUNTOS and STATS_MEDIA
     * layout that getSeasonStats returns; arrays shorter than two throw.
     */
    public void setSeasonStats(String[] current, String[] previous) {
        currentPoints = current[0];
        currentAverage = current[1];
        previousPoints = previous[0];
        previousAverage = previous[1];
    }

    public void setRatingLabel(String value) {
        ratingLabel = value;
    }

    public void setHighlighted(Boolean selected) {
        this.highlighted = selected;
    }

    public Boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Stores a position code as given; getPositionName maps "1" to "4" to names only when read.
     */
    public void setPositionName(String newShortName){
        positionCode = newShortName;
    }

    public void setTeamName(String newTeamName){
        teamName = newTeamName;
    }

    /**
     * Unlike the market and offers constructors, this setter passes the name through
     * normalizeName.
     */
    public void setPlayerName(String newPlayerName) {
        playerName = UiHelper.normalizeName(newPlayerName);
    }

    public String getPriceLabel() {
        return priceLabel;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public int getPlayerId() {
        return playerId;
    }

    /**
     * Unboxing a null substitute throws NullPointerException, which the catch turns into false, so
     * players from the other constructors read as not substitutes until setSubstitute is called.
     */
    public boolean isSubstitute() {
        try {
            return substitute;
        } catch (Exception err)
        {
            ComuniappApi.logDebug("Exception en getJugRecambio: " + err.toString());
            return false;
        }
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * Returns the field's own array, so a caller's changes to it show up in this player.
     */
    public String[] getMarketValues() {
        return marketValues;
    }

    public Boolean getLocked() {
        return locked;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public String[] getMarketNames() {
        return marketNames;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSecondaryNote() {
        return secondaryNote;
    }

    public String getMarketTrend() {
        return marketTrend;
    }

    public String getRatingLabel() {
        return ratingLabel;
    }

    public String getValueNote() {
        return valueNote;
    }

    public String getRecentForm() {
        return recentForm;
    }

    public String[] getSeasonStats(String season){
        String[] shownStat = {"Sin datos", "Sin datos"};
        // shownStat = points, average
    try {
        // Only the exact TEMPORADA_ACTUAL text selects current figures; any other season, e.g.
        // "24/25" or "2025", returns the previous ones. A null season throws inside the try and
        // the two "Sin datos" defaults are returned.
        if (season.equals(TEMPORADA_ACTUAL)) {
            shownStat[STATS_PUNTOS] = currentPoints;
            shownStat[STATS_MEDIA] = currentAverage;
        } else {
            shownStat[STATS_PUNTOS] = previousPoints;
            shownStat[STATS_MEDIA] = previousAverage;
        }
    } catch (Exception e)
    {
        e.printStackTrace();
        Log.e("Error encontrado", "JSON getStats Temporada: " + e.toString());
    }
        return shownStat;
    } // getSeasonStats


    public String getDisplayName() {
        // A name of "-" shows as an empty string; any other name is returned as stored, and a null
        // name throws.
        return (playerName.equals("-")) ? "": playerName;
    }

    public Boolean isSelected() {
        return selected;
    }

    public String translateInjuryType(String injuryTyp) {
        // The "null" text written by parseInjury maps to "Ok"; unknown codes come back unchanged,
        // and a null argument throws NullPointerException.
        if (injuryTyp.equals("null"))
            return "Ok";
        else if (injuryTyp.equals("molestias"))
            return "Duda";
        else if (injuryTyp.equals("lesion"))
            return "Lesionado";
        else if (injuryTyp.equals("roja_directa"))
            return "Roja Directa";
        else if (injuryTyp.equals("acum_tarjetas"))
            return "Acum. Tarjetas";
        else if (injuryTyp.equals("doble_tarjeta"))
            return "Doble Amarilla";
        else if (injuryTyp.equals("no_convocado"))
            return "No convocado";
        else
            return injuryTyp;
    }

    public String getInjuryLabel() {
        return translateInjuryType(injuryType);
    }

    public String getInjuryDescription() {
        return injuryDescription;
    }

    /**
     * Strips at most one trailing period, e.g. "2 semanas." becomes "2 semanas" and "..." becomes
     * ".."; an empty duration is returned unchanged and a null one throws.
     */
    public String getInjuryDuration() {
        // Quita el punto final, si lo hay
    if (!injuryDuration.equals("") && injuryDuration.substring(injuryDuration.length() - 1, injuryDuration.length()).equals("."))
        return injuryDuration.substring(0,injuryDuration.length() - 1);
    return injuryDuration;
}

    public String getPositionName() {
        String stringPos;
        // Codes "1" to "4" map to the four position names; anything else is returned unchanged, so
        // "5" gives "5".
        if (positionCode.equals("1")) {
            stringPos = "Portero";
        } else if (positionCode.equals("2")) {
            stringPos = "Defensa";
        } else if (positionCode.equals("3")) {
            stringPos = "Centrocampista";
        } else if (positionCode.equals("4")) {
            stringPos = "Delantero";
        }
        else
            stringPos = positionCode;

        return stringPos;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * Returns the field's own array, slot 0 the oldest matchday and slot 4 the current one, so a
     * caller's changes show up in this player.
     */
    public String[] getLastPoints() {
        return lastPoints;
    }

}
