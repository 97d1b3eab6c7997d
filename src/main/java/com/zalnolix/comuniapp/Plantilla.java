package com.zalnolix.comuniapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Squad and lineup screen. All state is static and shared by the two pages, the dialog adapters
 * and CargaDatosTask; each new instance overwrites it in onCreate.
 */
public class Plantilla extends AppCompatActivity {
    /**
     * Each value is a codigoTarea job handled by CargaDatosTask; for example, 3 saves the lineup
     * and 8 saves and then shares it.
     */
    static final int LOADING_COPIAR_ALINEACION = 6;
    static final int LOADING_COPIAR_Y_GUARDAR_ALINEACION = 8;
    static final int LOADING_DESCARGA_DATOS = 1;
    static final int LOADING_FORZAR_COMUNIAZO = 11;
    static final int LOADING_GUARDAR_ALINEACION = 3;
    static final int LOADING_OBTENER_PARTIDOS = 2;
    static final int LOADING_PONER_MERCADO = 4;
    static final int LOADING_QUITAR_MERCADO = 5;
    static final int LOADING_QUITAR_TODOS_MERCADO = 10;
    static final int LOADING_REPONER_MERCADO = 9;
    static final int LOADING_VENTA_BLOQ = 7;
    static Activity actividadPrincipal;
    static PlayerListAdapter2 adaptadorPlantilla;
    static ListView listaCambios;
    static AdaptadorCambioJugador adaptadorCambios;
    static ListView listaTacticas;
    static AdaptadorTacticas adaptadorTacticas;
    static String fondosTexto;
    static String textoPoner;
    static String textoQuitar;
    static String textoMiOnce;
    static Context contextoApp;
    static boolean modoBajoConsumo;
    static String idUsuario;
    static String credencialUsuario;
    static String credencialClave;
    static String liga;
    static String tokenSesion;
    static String idComunidad;
    static String htmlPartidos;
    static ComuniappApi servicioComunio;
    static String htmlMercado;
    static String respuestaGuardado;
    static ViewPager pagerPrincipal;
    static ArrayList<String> listaDelanterosTitulares = new ArrayList<>();
    static ArrayList<String> listaCentrocampistasTitulares = new ArrayList<>();
    static ArrayList<String> listaDefensasTitulares = new ArrayList<>();
    static ArrayList<String> listaPorterosTitulares = new ArrayList<>();
    static ArrayList<String> listaDelanterosTodos = new ArrayList<>();
    static ArrayList<String> listaCentrocampistasTodos = new ArrayList<>();
    static ArrayList<String> listaDefensasTodos = new ArrayList<>();
    static ArrayList<String> listaPorterosTodos = new ArrayList<>();
    /**
     * Parallel lists taken from the lineup select options: the name, value and line of one option
     * share an index.
     */
    static ArrayList<String> listaNombresSelect = new ArrayList<>();
    static ArrayList<String> listaPosicionesSelect = new ArrayList<>();
    static ArrayList<String> listaReserva = new ArrayList<>();
    static ArrayList<String> listaValoresSelect = new ArrayList<>();
    static ArrayList<String> listaDelanterosDisponibles = new ArrayList<>();
    static ArrayList<String> listaCentrocampistasDisponibles = new ArrayList<>();
    static ArrayList<String> listaDefensasDisponibles = new ArrayList<>();
    static ArrayList<String> listaPorterosDisponibles = new ArrayList<>();
    static ArrayList<String> listaAuxiliarH = new ArrayList<>();
    static ArrayList<String> listaAuxiliarI = new ArrayList<>();
    static ArrayList<String> listaAuxiliarJ = new ArrayList<>();
    static ArrayList<String> listaAuxiliarK = new ArrayList<>();
    static boolean[] marcasJugadores;
    static ArrayList<String> listaEquiposLocales = new ArrayList<>();
    static ArrayList<String> listaEquiposVisitantes = new ArrayList<>();
    static View vistaAlineacion;
    static View vistaJugadores;
    static RecyclerView recyclerPlantilla;
    static ProgressDialog dialog_progreso;
    static AlertDialog dialogoActual;
    static LinearLayout layoutAlineacion;
    static LinearLayout layoutBanquillo;
    static HorizontalScrollView scrollBanquillo;
    static Button botonMostrarBanquillo;
    static Button botonTacticas;
    private static LinearLayoutButton botonDelantero1 = null;
    private static LinearLayoutButton botonDelantero2 = null;
    private static LinearLayoutButton botonDelantero3 = null;
    private static LinearLayoutButton botonDelantero4 = null;
    private static LinearLayoutButton botonCentrocampista1 = null;
    private static LinearLayoutButton botonCentrocampista2 = null;
    private static LinearLayoutButton botonCentrocampista3 = null;
    private static LinearLayoutButton botonCentrocampista4 = null;
    private static LinearLayoutButton botonCentrocampista5 = null;
    private static LinearLayoutButton botonCentrocampista6 = null;
    private static LinearLayoutButton botonDefensa1 = null;
    private static LinearLayoutButton botonDefensa2 = null;
    private static LinearLayoutButton botonDefensa3 = null;
    private static LinearLayoutButton botonDefensa4 = null;
    private static LinearLayoutButton botonDefensa5 = null;
    private static LinearLayoutButton botonPortero = null;
    static LinearLayoutButton botonSeleccionado;
    static LinearLayout layoutPartido1;
    static LinearLayout layoutPartido2;
    static LinearLayout layoutPartido3;
    static LinearLayout layoutPartido4;
    static LinearLayout layoutPartido5;
    static LinearLayout layoutPartido6;
    static LinearLayout layoutPartido7;
    static LinearLayout layoutPartido8;
    static LinearLayout layoutPartido9;
    static LinearLayout layoutPartido10;
    static LinearLayout layoutPartido11;
    static LinearLayout layoutPartido12;
    static LinearLayout layoutPartido13;
    static LinearLayout layoutPartido14;
    static LinearLayout layoutPartido15;
    static LinearLayout layoutPartido16;
    static ImageView escudoLocal1;
    static ImageView escudoLocal2;
    static ImageView escudoLocal3;
    static ImageView escudoLocal4;
    static ImageView escudoLocal5;
    static ImageView escudoLocal6;
    static ImageView escudoLocal7;
    static ImageView escudoLocal8;
    static ImageView escudoLocal9;
    static ImageView escudoLocal10;
    static ImageView escudoLocal11;
    static ImageView escudoLocal12;
    static ImageView escudoLocal13;
    static ImageView escudoLocal14;
    static ImageView escudoLocal15;
    static ImageView escudoLocal16;
    static ImageView escudoVisitante1;
    static ImageView escudoVisitante2;
    static ImageView escudoVisitante3;
    static ImageView escudoVisitante4;
    static ImageView escudoVisitante5;
    static ImageView escudoVisitante6;
    static ImageView escudoVisitante7;
    static ImageView escudoVisitante8;
    static ImageView escudoVisitante9;
    static ImageView escudoVisitante10;
    static ImageView escudoVisitante11;
    static ImageView escudoVisitante12;
    static ImageView escudoVisitante13;
    static ImageView escudoVisitante14;
    static ImageView escudoVisitante15;
    static ImageView escudoVisitante16;
    static int modoAcceso;
    static int codigoTarea;
    static int numDelanterosTitulares;
    static int numCentrocampistasTitulares;
    static int numDefensasTitulares;
    static int numPorterosTitulares;
    static int numDelanteros;
    static int numCentrocampistas;
    static int numDefensas;
    static int numPorteros;
    static ArrayList<String> listaCandidatosCambio = new ArrayList<>();
    static ArrayList<Boolean> listaEsSuplente = new ArrayList<>();
    static String posicionCambio = "";
    /**
     * Slot labels in setFormationVisibility order; applyFormation replaces them with blanks.
     */
    static String[] textosSlots = new String[16];
    /**
     * Saved formations are stored as an index into the active list. The full list begins with the
     * five normal shapes in the same order, so indices 0 to 4 mean the same formation in both
     * lists.
     */
    private static final String[] formacionesNormales = {"4-4-2", "3-4-3", "3-5-2", "4-3-3", "4-5-1"};
    private static final String[] formacionesCompletas = {"4-4-2", "3-4-3", "3-5-2", "4-3-3", "4-5-1", "3-6-1", "4-2-4",
            "5-3-2", "5-4-1", "3-3-4", "4-6-0"};
    private static String[] formacionesActuales = Plantilla.formacionesNormales;
    /**
     * Holds tipoNormal or tipoPro; pro enables the full formation list and substitutes.
     */
    static int tipoUsuario = 0;
    static int tipoNormal = 0;
    static int tipoPro = 1;
    static String formacionActual;
    /**
     * Index in formacionesActuales, kept as text for the older save calls.
     */
    static String indiceFormacion = "0";
    static int precioVenta;
    static int indiceJugadorSeleccionado = 0;
    private static String[] jornadasDisponibles;
    static int jornadaSeleccionada = 1;
    static int jornadaMostrada = 1;
    static String textoAuxiliar = "";
    /**
     * Eleven starting ids and four substitute ids (forward, midfielder, defender, goalkeeper),
     * filled just before each save.
     */
    private static final String[] idsTitulares = new String[11];
    private static final String[] idsSuplentes = new String[4];
    static String suplenteDelantero = "";
    static String suplenteCentrocampista = "";
    static String suplenteDefensa = "";
    static String suplentePortero = "";
    /**
     * Each marker contains "noSuplente", which findSubstituteName and the change adapter test for.
     */
    static String marcadorSinSuplenteDelantero = "noSuplenteDC";
    static String marcadorSinSuplenteCentrocampista = "noSuplenteMC";
    static String marcadorSinSuplenteDefensa = "noSuplenteDF";
    static String marcadorSinSuplentePortero = "noSuplentePT";
    static View vistaDialogoCambio;
    static ViewGroup contenedorTacticas;
    static ViewGroup contenedorCambio;
    static ViewGroup contenedorAlerta;
    static String htmlPlantilla;
    static boolean alineacionCargada = false;
    static String htmlPlantillaTexto = "";
    private static SharedPreferences preferencias;
    static boolean datosDescargados;
    static int jugadoresActualizados;
    static boolean alineacionDistribuida = false;
    /**
     * The squad in load order. Player indices and indiceJugadorSeleccionado point into this list.
     */
    static ArrayList<Player> listaJugadores = new ArrayList<>();
    static boolean esPrimeraCarga;
    static boolean noMostrarAlertaFF = false;
    PlantillaPagerAdapter adaptadorPaginas;
    FloatingActionButton botonFlotante;

    static void refreshGoalkeepers() {
        updateFreeGoalkeepers();
    }

    private static void loadSavedTactic(String texto_alineacion, int tipoComunidad) {
        try {
            // The offset 29 is the 27 characters of name="current_tactic" value plus the two
            // characters =" after it, so the substring starts at the first digit. If the marker is
            // missing, indexOf gives -1, the start becomes 28, and the parse fails into the
            // fallback below.
            int localizador = texto_alineacion.indexOf("name=\"current_tactic\" value") + 29;
            // The number is an index into formacionesActuales, not a shape. An index past the end
            // of the chosen list throws and also lands in the fallback that counts titulares.
            int indice_sistema = Integer.parseInt(texto_alineacion.substring(localizador,
                    texto_alineacion.indexOf("\" />", localizador)));
            // The community type must be known before indexing, because indices 5 to 10 exist only
            // in the full list.
            if (tipoComunidad == Plantilla.tipoPro) {
                formacionesActuales = formacionesCompletas;
            } else {
                formacionesActuales = formacionesNormales;
            }
            formacionActual = formacionesActuales[indice_sistema];
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.e("ERROR ENCONTRADO", "Error en 'obtener_sistema_guardado': " + e_2.toString());
            // Sin sistema guardado: se deduce de los titulares por línea
            int defensas = numDefensasTitulares;
            // If no shape matches the counts, formacionActual keeps whatever value it had before.
            // If the parse failed early, formacionesActuales also keeps its previous list.
            if (defensas == 4 && numCentrocampistasTitulares == 4 && numDelanterosTitulares == 2) {
                formacionActual = "4-4-2";
            } else if (defensas == 3 && numCentrocampistasTitulares == 4 && numDelanterosTitulares == 3) {
                formacionActual = "3-4-3";
            } else if (defensas == 3 && numCentrocampistasTitulares == 5 && numDelanterosTitulares == 2) {
                formacionActual = "3-5-2";
            } else if (defensas == 4 && numCentrocampistasTitulares == 3 && numDelanterosTitulares == 3) {
                formacionActual = "4-3-3";
            } else if (defensas == 4 && numCentrocampistasTitulares == 5 && numDelanterosTitulares == 1) {
                formacionActual = "4-5-1";
            } else if (defensas == 3 && numCentrocampistasTitulares == 6 && numDelanterosTitulares == 1) {
                formacionActual = "3-6-1";
            } else if (defensas == 4 && numCentrocampistasTitulares == 2 && numDelanterosTitulares == 4) {
                formacionActual = "4-2-4";
            } else if (defensas == 5 && numCentrocampistasTitulares == 3 && numDelanterosTitulares == 2) {
                formacionActual = "5-3-2";
            } else if (defensas == 5 && numCentrocampistasTitulares == 4 && numDelanterosTitulares == 1) {
                formacionActual = "5-4-1";
            } else if (defensas == 3 && numCentrocampistasTitulares == 3 && numDelanterosTitulares == 4) {
                formacionActual = "3-3-4";
            } else if (defensas == 4 && numCentrocampistasTitulares == 6 && numDelanterosTitulares == 0) {
                formacionActual = "4-6-0";
            }
        }
    }

    static void applySavedTactic(String texto_alineacion, int tipoComunidad) {
        loadSavedTactic(texto_alineacion, tipoComunidad);
    }

    /**
     * Lays out the sixteen match rows. orientation is a LinearLayout constant (0 horizontal, 1
     * vertical): each row takes the other axis, and its inner layout takes orientation. One
     * LayoutParams object is shared by all sixteen inner layouts, so changing it later changes
     * every row.
     */
    public static void setLinesOrientation(int orientation) {
        LinearLayout linearLayout1 = layoutPartido1.findViewById(R.id.partidos);
        LinearLayout linearLayout2 = layoutPartido2.findViewById(R.id.partidos);
        LinearLayout linearLayout3 = layoutPartido3.findViewById(R.id.partidos);
        LinearLayout linearLayout4 = layoutPartido4.findViewById(R.id.partidos);
        LinearLayout linearLayout5 = layoutPartido5.findViewById(R.id.partidos);
        LinearLayout linearLayout6 = layoutPartido6.findViewById(R.id.partidos);
        LinearLayout linearLayout7 = layoutPartido7.findViewById(R.id.partidos);
        LinearLayout linearLayout8 = layoutPartido8.findViewById(R.id.partidos);
        LinearLayout linearLayout9 = layoutPartido9.findViewById(R.id.partidos);
        LinearLayout linearLayout10 = layoutPartido10.findViewById(R.id.partidos);
        LinearLayout linearLayout11 = layoutPartido11.findViewById(R.id.partidos);
        LinearLayout linearLayout12 = layoutPartido12.findViewById(R.id.partidos);
        LinearLayout linearLayout13 = layoutPartido13.findViewById(R.id.partidos);
        LinearLayout linearLayout14 = layoutPartido14.findViewById(R.id.partidos);
        LinearLayout linearLayout15 = layoutPartido15.findViewById(R.id.partidos);
        LinearLayout linearLayout16 = layoutPartido16.findViewById(R.id.partidos);
        ViewGroup.MarginLayoutParams params;
        if (orientation == 1) {
            params = new LinearLayout.LayoutParams(-1, -1);
            // For orientation 1 the margins are 1 dp sideways and 3 dp vertically; the other
            // branch swaps them.
            params.setMargins(dpToPx(1), dpToPx(3), dpToPx(1), dpToPx(3));
            layoutPartido1.setOrientation(0);
            layoutPartido2.setOrientation(0);
            layoutPartido3.setOrientation(0);
            layoutPartido4.setOrientation(0);
            layoutPartido5.setOrientation(0);
            layoutPartido6.setOrientation(0);
            layoutPartido7.setOrientation(0);
            layoutPartido8.setOrientation(0);
            layoutPartido9.setOrientation(0);
            layoutPartido10.setOrientation(0);
            layoutPartido11.setOrientation(0);
            layoutPartido12.setOrientation(0);
            layoutPartido13.setOrientation(0);
            layoutPartido14.setOrientation(0);
            layoutPartido15.setOrientation(0);
            layoutPartido16.setOrientation(0);
        } else {
            params = new LinearLayout.LayoutParams(-1, -1);
            params.setMargins(dpToPx(3), dpToPx(1), dpToPx(3), dpToPx(1));
            layoutPartido1.setOrientation(1);
            layoutPartido2.setOrientation(1);
            layoutPartido3.setOrientation(1);
            layoutPartido4.setOrientation(1);
            layoutPartido5.setOrientation(1);
            layoutPartido6.setOrientation(1);
            layoutPartido7.setOrientation(1);
            layoutPartido8.setOrientation(1);
            layoutPartido9.setOrientation(1);
            layoutPartido10.setOrientation(1);
            layoutPartido11.setOrientation(1);
            layoutPartido12.setOrientation(1);
            layoutPartido13.setOrientation(1);
            layoutPartido14.setOrientation(1);
            layoutPartido15.setOrientation(1);
            layoutPartido16.setOrientation(1);
        }
        linearLayout1.setLayoutParams(params);
        linearLayout2.setLayoutParams(params);
        linearLayout3.setLayoutParams(params);
        linearLayout4.setLayoutParams(params);
        linearLayout5.setLayoutParams(params);
        linearLayout6.setLayoutParams(params);
        linearLayout7.setLayoutParams(params);
        linearLayout8.setLayoutParams(params);
        linearLayout9.setLayoutParams(params);
        linearLayout10.setLayoutParams(params);
        linearLayout11.setLayoutParams(params);
        linearLayout12.setLayoutParams(params);
        linearLayout13.setLayoutParams(params);
        linearLayout14.setLayoutParams(params);
        linearLayout15.setLayoutParams(params);
        linearLayout16.setLayoutParams(params);
        linearLayout1.setOrientation(orientation);
        linearLayout2.setOrientation(orientation);
        linearLayout3.setOrientation(orientation);
        linearLayout4.setOrientation(orientation);
        linearLayout5.setOrientation(orientation);
        linearLayout6.setOrientation(orientation);
        linearLayout7.setOrientation(orientation);
        linearLayout8.setOrientation(orientation);
        linearLayout9.setOrientation(orientation);
        linearLayout10.setOrientation(orientation);
        linearLayout11.setOrientation(orientation);
        linearLayout12.setOrientation(orientation);
        linearLayout13.setOrientation(orientation);
        linearLayout14.setOrientation(orientation);
        linearLayout15.setOrientation(orientation);
        linearLayout16.setOrientation(orientation);
    }

    static void refreshPlayerValues(String htmlMercadoFichajes) {
        updatePlayerValuesFromHtml(htmlMercadoFichajes);
    }

    /**
     * When getOrientation reports 0, the pitch stacks vertically, the bench runs horizontally and
     * match rows get vertical inner layouts. Otherwise all three flip.
     */
    public static void updateOrientationLayout() {
        if (UiHelper.getOrientation(contextoApp) == 0) {
            layoutAlineacion.setOrientation(1);
            layoutBanquillo.setOrientation(0);
            setLinesOrientation(1);
        } else {
            layoutAlineacion.setOrientation(0);
            layoutBanquillo.setOrientation(1);
            setLinesOrientation(0);
        }
    }

    static int[] getFormationVisibility(String formacion_seleccionada) {
        return applyFormation(formacion_seleccionada);
    }

    /**
     * Only orientation 0 gets a top padding of padding_dp; any other orientation clears the
     * padding.
     */
    private static void setLayoutPadding(LinearLayout linearLayout, int padding_dp) {
        try {
            if (UiHelper.getOrientation(linearLayout.getContext()) == 0) {
                linearLayout.setPadding(0, UiHelper.dpToPx(linearLayout.getContext(), padding_dp), 0, 0);
            } else {
                linearLayout.setPadding(0, 0, 0, 0);
            }
        } catch (Exception e_2) {
            Log.e("Error encontrado", "padding_linears_orientacion: " + e_2.toString());
        }
    }

    /**
     * Maps the four German position names to the Spanish ones that every position lookup and list
     * uses. Other names are left unchanged.
     */
    public static void translatePositions() {
        for (int i = 0; i < listaJugadores.size(); i++) {
            if (listaJugadores.get(i).getPositionName().equals("Torh\u00fcter")) {
                listaJugadores.get(i).setPositionName("Portero");
            }
            if (listaJugadores.get(i).getPositionName().equals("Abwehr")) {
                listaJugadores.get(i).setPositionName("Defensa");
            }
            if (listaJugadores.get(i).getPositionName().equals("Mittelfeld")) {
                listaJugadores.get(i).setPositionName("Centrocampista");
            }
            if (listaJugadores.get(i).getPositionName().equals("Sturm")) {
                listaJugadores.get(i).setPositionName("Delantero");
            }
        }
    }

    /**
     * Two passes over the market data. Accepted sale offers first mark the player as sold. The
     * player's own listings on the exchange market then overwrite the same field with the
     * recommended price, so a player found in both passes ends with the price.
     */
    public static void updateMarketStatus(String usuario, String password, String ligaActual, String comunidad,
            String usuarioId, String token) {
        JSONObject json_ofertas = JsonFetcher.parseJsonObject(
                Mercado.fetchCurrentOffers(usuario, password, ligaActual, comunidad, usuarioId, token));
        try {
            // A JSONException ends the whole pass; items handled before it keep their update.
            JSONArray jsonArray = json_ofertas.getJSONArray("items");
            for (int indice = 0; indice < jsonArray.length(); indice++) {
                JSONObject jsonObject = jsonArray.getJSONObject(indice);
                String tipo = jsonObject.getString("type");
                String estado = jsonObject.getString("state");
                UiHelper.FormatoDinero(jsonObject.getString("price"));
                // Only SALE items in state ACCEPTED mark a player sold. The tradable id is read
                // before the state is checked, so a SALE item without 'tradable' ends the pass.
                if (tipo.equals("SALE")) {
                    String id_jugador = jsonObject.getJSONObject("tradable").getString("id");
                    for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
                        if (id_jugador.equals(listaJugadores.get(indice_2).getCode()) && estado.equals("ACCEPTED")) {
                            listaJugadores.get(indice_2).setTransferDate(Player.soldStatus);
                        }
                    }
                }
            }
        } catch (JSONException e_2) {
            e_2.printStackTrace();
        }
        // This request takes the static credential fields rather than the method's parameters.
        JSONObject json_mercado = JsonFetcher.parseJsonObject(Mercado.fetchMarketPage(credencialUsuario,
                credencialClave, liga, idComunidad, idUsuario, tokenSesion));
        try {
            JSONArray jsonArray = json_mercado.getJSONArray("items");
            int length = jsonArray.length();
            for (int indice = 0; indice < length; indice++) {
                JSONObject jsonObject = jsonArray.getJSONObject(indice).getJSONObject("_embedded");
                JSONObject json_jugador = jsonObject.getJSONObject("player");
                String id_jugador = json_jugador.getString("id");
                String precio_recomendado = json_jugador.getString("recommendedPrice");
                // Only listings whose owner id equals idUsuario update the squad.
                if (jsonObject.getJSONObject("owner").getString("id").equals(idUsuario)) {
                    for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
                        if (id_jugador.equals(listaJugadores.get(indice_2).getCode())) {
                            listaJugadores.get(indice_2).setTransferDate(precio_recomendado);
                        }
                    }
                }
            }
        } catch (JSONException e_2) {
            e_2.printStackTrace();
        }
    }

    /**
     * Cleans a name read from a select option. It strips a wrapping pair of characters when any
     * asterisk is present, then one leading space, everything from the first colon on, then a
     * trailing double space and finally a single trailing space. It needs a non-empty input, and
     * at least two characters must remain after the colon cut.
     */
    public static String sanitizeName(String texto_nombre) {
        // Any asterisk, wherever it appears, removes the first and last characters, which assumes
        // the name arrives as *name*.
        if (texto_nombre.contains("*")) {
            texto_nombre = texto_nombre.substring(1, texto_nombre.length() - 1);
        }
        // An empty string throws here.
        if (texto_nombre.substring(0, 1).equals(" ")) {
            texto_nombre = texto_nombre.substring(1, texto_nombre.length());
        }
        // "Ana Gil: lesionado" becomes "Ana Gil".
        int indexOf = texto_nombre.indexOf(":");
        if (indexOf != -1) {
            texto_nombre = texto_nombre.substring(0, indexOf);
        }
        // A single character left at this point makes the substring start at -1 and throw.
        if (texto_nombre.substring(texto_nombre.length() - 2, texto_nombre.length()).equals("  ")) {
            texto_nombre = texto_nombre.substring(0, texto_nombre.length() - 2);
        }
        // "*Ana Gil *" loses its asterisks first and its trailing space here, ending as "Ana Gil".
        return texto_nombre.substring(texto_nombre.length() - 1, texto_nombre.length()).equals(" ")
                ? texto_nombre.substring(0, texto_nombre.length() - 1) : texto_nombre;
    }

    public static void loadLineupPlayers(String texto_completo) {
        // Counters and substitute markers are reset first, so a reload starts from an empty
        // lineup. listaJugadores is not cleared here, so callers run resetLists before loading
        // again; otherwise every player is added a second time.
        numDelanterosTitulares = 0;
        numCentrocampistasTitulares = 0;
        numDefensasTitulares = 0;
        numPorterosTitulares = 0;
        suplentePortero = marcadorSinSuplentePortero;
        suplenteDefensa = marcadorSinSuplenteDefensa;
        suplenteCentrocampista = marcadorSinSuplenteCentrocampista;
        suplenteDelantero = marcadorSinSuplenteDelantero;
        clearLineupLists();
        JSONObject json_punto = JsonFetcher.parseJsonObject(texto_completo);
        int tamano;
        JSONObject[] jsonValues;
        try {
            JSONArray json_items = json_punto.getJSONArray("items");
            tamano = json_items.length();
            jsonValues = new JSONObject[tamano];
            for (int indice_entrada = 0; indice_entrada < tamano; indice_entrada++) {
                try {
                    jsonValues[indice_entrada] = json_items.getJSONObject(indice_entrada);
                } catch (JSONException e_2) {
                    e_2.printStackTrace();
                }
            }
        } catch (JSONException e_2) {
            // Without 'items' the method returns here. The line lists stay cleared, counts stay at
            // zero, and datosDescargados and marcasJugadores keep their previous values.
            e_2.printStackTrace();
            return;
        }
        // Arrays.sort on objects is stable, so three sorts run from least to most significant key.
        // The last sort, by position, decides the order; players in the same position keep their
        // 'pos' order, and ties there keep club-name order. Two defenders with equal 'pos'
        // therefore stay in alphabetical club order.
        try {
            Arrays.sort(jsonValues, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a_2, JSONObject b_2) {
                    // Returning 0 when a field is missing leaves that entry where the previous
                    // sort put it, instead of aborting the whole sort.
                    try {
                        return a_2.getJSONObject("club").getString("name")
                                .compareTo(b_2.getJSONObject("club").getString("name"));
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                        return 0;
                    }
                }
            });
        } catch (Exception e_2) {
            e_2.printStackTrace();
        }
        try {
            Arrays.sort(jsonValues, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a_2, JSONObject b_2) {
                    try {
                        String string1Pos = a_2.getString("pos");
                        String string2Pos = b_2.getString("pos");
                        return UiHelper.positionSortKey(string1Pos).compareTo(UiHelper.positionSortKey(string2Pos));
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                        ComuniappApi.logDebug("Error1 al reordenar por 'pos'");
                        return 0;
                    }
                }
            });
        } catch (Exception e_2) {
            e_2.printStackTrace();
            ComuniappApi.logDebug("Error2 al reordenar por 'pos'");
        }
        try {
            Arrays.sort(jsonValues, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a_2, JSONObject b_2) {
                    try {
                        String string1Position = UiHelper.normalizePosition(a_2.getString("position"));
                        String string2Position = UiHelper.normalizePosition(b_2.getString("position"));
                        return UiHelper.positionSortKey(string1Position)
                                .compareTo(UiHelper.positionSortKey(string2Position));
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                        return 0;
                    }
                }
            });
        } catch (Exception e_2) {
            e_2.printStackTrace();
        }
        // Entries are handled in the sorted order, so each line's titulares list ends up in
        // position then 'pos' order. That order is the slot order distribuirAlineacion uses.
        for (int indice_3 = 0; indice_3 < tamano; indice_3++) {
            try {
                JSONObject json_jugadorApi = jsonValues[indice_3];
                String id_jugador = json_jugadorApi.getString("id");
                // The &#039; entity is replaced after cleaning, so stored names carry a plain
                // apostrophe.
                String nombre_jugador = UiHelper.normalizeName(json_jugadorApi.getString("name")).replaceAll("&#039;", "'");
                String nombre_equipo = Partidos.translateTeamName(json_jugadorApi.getJSONObject("club").getString("name"));
                String puntos = json_jugadorApi.getString("points");
                json_jugadorApi.getString("lastPoints");
                json_jugadorApi.getString("status");
                json_jugadorApi.getString("statusInfo");
                String posicion = UiHelper.normalizePosition(json_jugadorApi.getString("position"));
                String orden = json_jugadorApi.getString("pos");
                String precio_cotizado = json_jugadorApi.getString("quotedprice");
                String alineado = json_jugadorApi.getString("linedup");
                boolean es_suplente = json_jugadorApi.getBoolean("substitute");
                String precio_compra2 = "-";
                try {
                    JSONObject json_jugadorApiCompra = json_jugadorApi.getJSONObject("purchaseInfo");
                    json_jugadorApiCompra.getString("date");
                    String precio_compra = json_jugadorApiCompra.getString("price");
                    // A purchase price of "0" is shown as "-", and a missing purchaseInfo block
                    // also leaves "-". The catch covers only this block, so the player is still
                    // added.
                    if (!precio_compra.equals("0")) {
                        precio_compra2 = precio_compra;
                    }
                } catch (Exception e_2) {
                    ComuniappApi.logDebug("Error en datos de compra: " + e_2.toString());
                }
                JSONObject json_propietario = json_jugadorApi.getJSONObject("owner");
                json_propietario.getString("id");
                json_propietario.getString("name");
                // The first argument is the player's index in listaJugadores at the moment of
                // insertion.
                listaJugadores.add(new Player(listaJugadores.size(), id_jugador, nombre_jugador, nombre_equipo,
                        UiHelper.FormatoDinero(precio_cotizado), puntos, posicion, precio_compra2));
                // A player is a titular only when 'linedup' is the string "true" and 'substitute'
                // is false. A non-titular that is not a substitute stays on the bench, and a
                // substitute is recorded as its line's substitute.
                if (alineado.equals("true") && !es_suplente) {
                    ComuniappApi.logDebug("TITULAR a " + nombre_jugador + " con 'pos' " + orden);
                } else if (!es_suplente) {
                    ComuniappApi.logDebug("SUPLENTE a " + nombre_jugador + " (substitute: " + es_suplente + " / pos: '"
                            + orden + "')");
                } else {
                    ComuniappApi.logDebug("RECAMBIO a " + nombre_jugador + " (substitute: " + es_suplente + " / pos: '"
                            + orden + "')");
                    // The substitute is stored per line. If two players of one line are flagged,
                    // the later one in sorted order wins.
                    if (posicion.equals("Delantero")) {
                        suplenteDelantero = nombre_jugador;
                    } else if (posicion.equals("Centrocampista")) {
                        suplenteCentrocampista = nombre_jugador;
                    } else if (posicion.equals("Defensa")) {
                        suplenteDefensa = nombre_jugador;
                    } else if (posicion.equals("Portero")) {
                        suplentePortero = nombre_jugador;
                    }
                }
                if (posicion.equals("Delantero")) {
                    listaDelanterosTodos.add(nombre_jugador);
                    if (alineado.equals("true") && !es_suplente) {
                        listaDelanterosTitulares.add(nombre_jugador);
                        numDelanterosTitulares++;
                    } else {
                        listaDelanterosDisponibles.add(nombre_jugador);
                        // Substitutes are also offered as free players of their line, so they can
                        // be moved into a slot.
                        if (es_suplente) {
                            suplenteDelantero = nombre_jugador;
                        }
                    }
                } else if (posicion.equals("Centrocampista")) {
                    listaCentrocampistasTodos.add(nombre_jugador);
                    if (alineado.equals("true") && !es_suplente) {
                        listaCentrocampistasTitulares.add(nombre_jugador);
                        numCentrocampistasTitulares++;
                    } else {
                        listaCentrocampistasDisponibles.add(nombre_jugador);
                        if (es_suplente) {
                            suplenteCentrocampista = nombre_jugador;
                        }
                    }
                } else if (posicion.equals("Defensa")) {
                    listaDefensasTodos.add(nombre_jugador);
                    if (alineado.equals("true") && !es_suplente) {
                        listaDefensasTitulares.add(nombre_jugador);
                        numDefensasTitulares++;
                    } else {
                        listaDefensasDisponibles.add(nombre_jugador);
                        if (es_suplente) {
                            suplenteDefensa = nombre_jugador;
                        }
                    }
                } else if (posicion.equals("Portero")) {
                    listaPorterosTodos.add(nombre_jugador);
                    if (alineado.equals("true") && !es_suplente) {
                        listaPorterosTitulares.add(nombre_jugador);
                        numPorterosTitulares++;
                    } else {
                        listaPorterosDisponibles.add(nombre_jugador);
                        if (es_suplente) {
                            suplentePortero = nombre_jugador;
                        }
                    }
                }
            } catch (JSONException e_2) {
                e_2.printStackTrace();
            }
        }
        // Every free list ends with an empty entry. In the change dialog it resolves to no squad
        // player (index -1), is drawn as the empty-slot row, and choosing it clears the slot.
        listaDelanterosDisponibles.add("");
        listaCentrocampistasDisponibles.add("");
        listaDefensasDisponibles.add("");
        listaPorterosDisponibles.add("");
        int delanteros = numDelanterosTitulares;
        int centrocampistas = numCentrocampistasTitulares;
        int defensas = numDefensasTitulares;
        // With a full eleven, the shape is read from the counts: the five basic shapes, then any
        // other shape of formacionesCompletas (the pro ones). Any other split leaves
        // formacionActual unchanged.
        if (delanteros + centrocampistas + defensas + numPorterosTitulares == 11) {
            if (defensas == 4 && centrocampistas == 4 && delanteros == 2) {
                formacionActual = "4-4-2";
            } else if (defensas == 3 && centrocampistas == 4 && delanteros == 3) {
                formacionActual = "3-4-3";
            } else if (defensas == 3 && centrocampistas == 5 && delanteros == 2) {
                formacionActual = "3-5-2";
            } else if (defensas == 4 && centrocampistas == 3 && delanteros == 3) {
                formacionActual = "4-3-3";
            } else if (defensas == 4 && centrocampistas == 5 && delanteros == 1) {
                formacionActual = "4-5-1";
            } else if (Arrays.asList(formacionesCompletas).contains(defensas + "-" + centrocampistas + "-" + delanteros)) {
                formacionActual = defensas + "-" + centrocampistas + "-" + delanteros;
            }
            numDelanterosTitulares = listaDelanterosTitulares.size();
            numCentrocampistasTitulares = listaCentrocampistasTitulares.size();
            numDefensasTitulares = listaDefensasTitulares.size();
            numPorterosTitulares = listaPorterosTitulares.size();
        } else {
            // Alineación incompleta: se completan los huecos según la táctica guardada
            JSONObject json_alineacion = JsonFetcher.parseJsonObject(
                    fetchLineup(credencialUsuario, credencialClave, liga, idComunidad, idUsuario, tokenSesion));
            try {
                String tactica_guardada = json_alineacion.getString("tactic");
                // The saved tactic is three digits ordered defenders, midfielders, forwards. For
                // "352" this means 3 defenders, 5 midfielders and 2 forwards.
                int necesitaDel = Integer.parseInt(tactica_guardada.substring(2, 3));
                int necesitaCen = Integer.parseInt(tactica_guardada.substring(1, 2));
                int necesitaDef = Integer.parseInt(tactica_guardada.substring(0, 1));
                // Lines are padded with empty names up to the saved count, so distribuirAlineacion
                // can index every visible slot. A line that already has more titulares than the
                // tactic is left as it is.
                if (numDelanterosTitulares != necesitaDel) {
                    while (numDelanterosTitulares < necesitaDel) {
                        listaDelanterosTitulares.add("");
                        numDelanterosTitulares++;
                    }
                }
                if (numCentrocampistasTitulares != necesitaCen) {
                    while (numCentrocampistasTitulares < necesitaCen) {
                        listaCentrocampistasTitulares.add("");
                        numCentrocampistasTitulares++;
                    }
                }
                if (numDefensasTitulares != necesitaDef) {
                    while (numDefensasTitulares < necesitaDef) {
                        listaDefensasTitulares.add("");
                        numDefensasTitulares++;
                    }
                }
                // An empty goalkeeper line gets one blank slot, so the goalkeeper button always
                // has an entry.
                if (numPorterosTitulares == 0) {
                    listaPorterosTitulares.add("");
                    numPorterosTitulares = 1;
                }
                // "352" becomes "3-5-2", the form used in the formation lists and by
                // applyFormation.
                String tactica = tactica_guardada.substring(0, 1) + "-" + tactica_guardada.substring(1, 2) + "-"
                        + tactica_guardada.substring(2, 3);
                ComuniappApi.logDebug("Tactica: " + tactica);
                formacionActual = tactica;
            } catch (JSONException e_2) {
                e_2.printStackTrace();
            }
        }
        // The num fields drive the formation dialog, the share text and the free-goalkeeper list,
        // so they are seeded from the titulares just loaded.
        numDelanteros = numDelanterosTitulares;
        numCentrocampistas = numCentrocampistasTitulares;
        numDefensas = numDefensasTitulares;
        numPorteros = numPorterosTitulares;
        // An empty squad counts as a failed download in this path, so onPostExecute offers a retry
        // rather than the empty-squad notice.
        if (listaJugadores.size() == 0) {
            datosDescargados = false;
        } else {
            datosDescargados = true;
        }
        // One flag per player in listaJugadores order, all starting false.
        marcasJugadores = new boolean[listaJugadores.size()];
        for (int indice_4 = 0; indice_4 < marcasJugadores.length; indice_4++) {
            marcasJugadores[indice_4] = false;
        }
    }

    static String[] getStartingIds() {
        return idsTitulares;
    }

    /**
     * Every slot sets botonSeleccionado first, since the change dialog writes its choice there.
     * The slot then rebuilds its line's free list from the current labels. listaCandidatosCambio
     * is pointed at that same list object, so the dialog adapter and the click handlers index one
     * shared list.
     */
    public static void setupFormationButtons() {
        botonDelantero1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDelantero1Button();
                Plantilla.refreshFreeForwards();
                Plantilla.listaCandidatosCambio = Plantilla.listaDelanterosDisponibles;
                Plantilla.posicionCambio = "Delantero";
                Plantilla.showSubstituteDialog(Plantilla.listaDelanterosDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDelantero2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDelantero2Button();
                Plantilla.refreshFreeForwards();
                Plantilla.listaCandidatosCambio = Plantilla.listaDelanterosDisponibles;
                Plantilla.posicionCambio = "Delantero";
                Plantilla.showSubstituteDialog(Plantilla.listaDelanterosDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDelantero3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDelantero3Button();
                Plantilla.refreshFreeForwards();
                Plantilla.listaCandidatosCambio = Plantilla.listaDelanterosDisponibles;
                Plantilla.posicionCambio = "Delantero";
                Plantilla.showSubstituteDialog(Plantilla.listaDelanterosDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDelantero4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDelantero4Button();
                Plantilla.refreshFreeForwards();
                Plantilla.listaCandidatosCambio = Plantilla.listaDelanterosDisponibles;
                Plantilla.posicionCambio = "Delantero";
                Plantilla.showSubstituteDialog(Plantilla.listaDelanterosDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista1Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista2Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista3Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista4Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista5Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonCentrocampista6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getCentrocampista6Button();
                Plantilla.refreshFreeMidfielders();
                Plantilla.listaCandidatosCambio = Plantilla.listaCentrocampistasDisponibles;
                Plantilla.posicionCambio = "Centrocampista";
                Plantilla.showSubstituteDialog(Plantilla.listaCentrocampistasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDefensa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDefensa1Button();
                Plantilla.refreshFreeDefenders();
                Plantilla.listaCandidatosCambio = Plantilla.listaDefensasDisponibles;
                Plantilla.posicionCambio = "Defensa";
                Plantilla.showSubstituteDialog(Plantilla.listaDefensasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDefensa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDefensa2Button();
                Plantilla.refreshFreeDefenders();
                Plantilla.listaCandidatosCambio = Plantilla.listaDefensasDisponibles;
                Plantilla.posicionCambio = "Defensa";
                Plantilla.showSubstituteDialog(Plantilla.listaDefensasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDefensa3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDefensa3Button();
                Plantilla.refreshFreeDefenders();
                Plantilla.listaCandidatosCambio = Plantilla.listaDefensasDisponibles;
                Plantilla.posicionCambio = "Defensa";
                Plantilla.showSubstituteDialog(Plantilla.listaDefensasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDefensa4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDefensa4Button();
                Plantilla.refreshFreeDefenders();
                Plantilla.listaCandidatosCambio = Plantilla.listaDefensasDisponibles;
                Plantilla.posicionCambio = "Defensa";
                Plantilla.showSubstituteDialog(Plantilla.listaDefensasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonDefensa5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getDefensa5Button();
                Plantilla.refreshFreeDefenders();
                Plantilla.listaCandidatosCambio = Plantilla.listaDefensasDisponibles;
                Plantilla.posicionCambio = "Defensa";
                Plantilla.showSubstituteDialog(Plantilla.listaDefensasDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonPortero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.botonSeleccionado = Plantilla.getPorteroButton();
                Plantilla.refreshGoalkeepers();
                Plantilla.listaCandidatosCambio = Plantilla.listaPorterosDisponibles;
                Plantilla.posicionCambio = "Portero";
                Plantilla.showSubstituteDialog(Plantilla.listaPorterosDisponibles, Plantilla.contenedorCambio);
            }
        });
        botonTacticas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                ComuniappApi.logDebug("Tipo Comunidad: " + Plantilla.tipoUsuario);
                Plantilla.showFormationDialog(Plantilla.contenedorTacticas);
            }
        });
        botonMostrarBanquillo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.updateOrientationLayout();
                // 0 and 8 are View.VISIBLE and View.GONE, so the bench toggles between shown and
                // gone. The orientation is refreshed first, so the bench opens with the layout
                // that matches the screen.
                if (Plantilla.scrollBanquillo.getVisibility() == 0) {
                    Plantilla.scrollBanquillo.setVisibility(8);
                } else {
                    Plantilla.scrollBanquillo.setVisibility(0);
                }
            }
        });
    }

    /**
     * Copies the market value of each row of the exchange-market page onto the squad player with
     * the same name and team. Rows with no matching player are ignored.
     */
    private static void updatePlayerValuesFromHtml(String texto_completo) {
        // split with limit -1 keeps trailing empty parts, so each split yields one more part than
        // there are matches. With 3 tr1 rows and 2 tr2 rows this gives (4 - 1) + (3 - 1) = 5
        // players.
        int nroJugadores = texto_completo.split("tr class=\"tr1\"", -1).length - 1
                + texto_completo.split("tr class=\"tr2\"", -1).length - 1;
        int localizador = 0;
        for (int fila = 0; fila < nroJugadores; fila++) {
            localizador = texto_completo.indexOf("<tr class=", localizador);
            // 17 is the length of <td align="left">, so the index lands on the first character of
            // the name.
            int inicio_nombre = texto_completo.indexOf("<td align=\"left\">", localizador) + 17;
            int fin_nombre = texto_completo.indexOf("</td>", inicio_nombre);
            String nombre_jugador = UiHelper.normalizeName(
                    Html.fromHtml(texto_completo.substring(inicio_nombre, fin_nombre)).toString());
            // 5 skips alt=". The team is the first alt attribute after the name cell.
            int inicio_equipo = texto_completo.indexOf("alt=\"", fin_nombre) + 5;
            String equipo_jugador = Html.fromHtml(
                    texto_completo.substring(inicio_equipo, texto_completo.indexOf("\"", inicio_equipo))).toString();
            // 18 is the length of <td align="right">, so the value starts right after the tag.
            int inicio_valor = texto_completo.indexOf("<td align=\"right\">", fin_nombre) + 18;
            int fin_valor = texto_completo.indexOf("</td>", inicio_valor);
            String valor_jugador = Html.fromHtml(texto_completo.substring(inicio_valor, fin_valor)).toString();
            int inicio_compra = texto_completo.indexOf("<td align=\"left\">", fin_valor) + 17;
            Html.fromHtml(texto_completo.substring(inicio_compra, texto_completo.indexOf("</td>", inicio_compra)))
                    .toString();
            for (int indice_10 = 0; indice_10 < listaJugadores.size(); indice_10++) {
                // Name and team must both match, so two players with the same name at different
                // clubs are kept apart.
                if (listaJugadores.get(indice_10).getPlayerName().equals(nombre_jugador)
                        && listaJugadores.get(indice_10).getTeamName().equals(equipo_jugador)) {
                    listaJugadores.get(indice_10).setTransferDate(valor_jugador);
                }
            }
            // Moving ten characters past the current "<tr class=" makes the next search find the
            // following row instead of this one.
            localizador += 10;
        }
    }

    static LinearLayoutButton getDefensa1Button() {
        return botonDefensa1;
    }

    /**
     * Both arrays use the slot order forwards 1-4 (0-3), midfielders 1-6 (4-9), defenders 1-5
     * (10-14), goalkeeper (15), and each needs sixteen entries.
     */
    private static void setFormationVisibility(int[] visibilidades, String[] textos) {
        botonDelantero1.setVisibility(visibilidades[0]);
        botonDelantero2.setVisibility(visibilidades[1]);
        botonDelantero3.setVisibility(visibilidades[2]);
        botonDelantero4.setVisibility(visibilidades[3]);
        botonCentrocampista1.setVisibility(visibilidades[4]);
        botonCentrocampista2.setVisibility(visibilidades[5]);
        botonCentrocampista3.setVisibility(visibilidades[6]);
        botonCentrocampista4.setVisibility(visibilidades[7]);
        botonCentrocampista5.setVisibility(visibilidades[8]);
        botonCentrocampista6.setVisibility(visibilidades[9]);
        botonDefensa1.setVisibility(visibilidades[10]);
        botonDefensa2.setVisibility(visibilidades[11]);
        botonDefensa3.setVisibility(visibilidades[12]);
        botonDefensa4.setVisibility(visibilidades[13]);
        botonDefensa5.setVisibility(visibilidades[14]);
        botonPortero.setVisibility(visibilidades[15]);
        botonDelantero1.setTextById(R.id.jug_name, textos[0]);
        botonDelantero2.setTextById(R.id.jug_name, textos[1]);
        botonDelantero3.setTextById(R.id.jug_name, textos[2]);
        botonDelantero4.setTextById(R.id.jug_name, textos[3]);
        botonCentrocampista1.setTextById(R.id.jug_name, textos[4]);
        botonCentrocampista2.setTextById(R.id.jug_name, textos[5]);
        botonCentrocampista3.setTextById(R.id.jug_name, textos[6]);
        botonCentrocampista4.setTextById(R.id.jug_name, textos[7]);
        botonCentrocampista5.setTextById(R.id.jug_name, textos[8]);
        botonCentrocampista6.setTextById(R.id.jug_name, textos[9]);
        botonDefensa1.setTextById(R.id.jug_name, textos[10]);
        botonDefensa2.setTextById(R.id.jug_name, textos[11]);
        botonDefensa3.setTextById(R.id.jug_name, textos[12]);
        botonDefensa4.setTextById(R.id.jug_name, textos[13]);
        botonDefensa5.setTextById(R.id.jug_name, textos[14]);
        botonPortero.setTextById(R.id.jug_name, textos[15]);
    }

    /**
     * Sums the market value of the highlighted players. On an error it returns the sum reached so
     * far.
     */
    public static int sumMarketValues() {
        int recuento = 0;
        try {
            for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
                if (listaJugadores.get(indice_2).isHighlighted()) {
                    recuento += UiHelper.toInt(listaJugadores.get(indice_2).getTeamSlug());
                }
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.d("Error encontrado", "recuento_valores: " + e_2.toString());
        }
        return recuento;
    }

    static LinearLayoutButton getDefensa2Button() {
        return botonDefensa2;
    }

    /**
     * Colours each slot label by its player's injury label: one colour for "Ok" and another for
     * anything else. Runs only when player data exists; one exception stops the pass and leaves
     * later slots with their old colour.
     */
    private static void colorFormationButtons() {
        if (UiHelper.hasPlayerData(listaJugadores)) {
            try {
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDelantero1.getTextById(R.id.jug_name).toString(),
                        "Delantero")).getInjuryLabel().equals("Ok")) {
                    botonDelantero1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDelantero1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDelantero2.getTextById(R.id.jug_name).toString(),
                        "Delantero")).getInjuryLabel().equals("Ok")) {
                    botonDelantero2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDelantero2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDelantero3.getTextById(R.id.jug_name).toString(),
                        "Delantero")).getInjuryLabel().equals("Ok")) {
                    botonDelantero3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDelantero3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDelantero4.getTextById(R.id.jug_name).toString(),
                        "Delantero")).getInjuryLabel().equals("Ok")) {
                    botonDelantero4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDelantero4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista1.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista2.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista3.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista4.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista5.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista5.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista5.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(
                        botonCentrocampista6.getTextById(R.id.jug_name).toString(), "Centrocampista")).getInjuryLabel()
                        .equals("Ok")) {
                    botonCentrocampista6.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonCentrocampista6.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDefensa1.getTextById(R.id.jug_name).toString(),
                        "Defensa")).getInjuryLabel().equals("Ok")) {
                    botonDefensa1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDefensa1.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDefensa2.getTextById(R.id.jug_name).toString(),
                        "Defensa")).getInjuryLabel().equals("Ok")) {
                    botonDefensa2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDefensa2.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDefensa3.getTextById(R.id.jug_name).toString(),
                        "Defensa")).getInjuryLabel().equals("Ok")) {
                    botonDefensa3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDefensa3.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDefensa4.getTextById(R.id.jug_name).toString(),
                        "Defensa")).getInjuryLabel().equals("Ok")) {
                    botonDefensa4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDefensa4.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonDefensa5.getTextById(R.id.jug_name).toString(),
                        "Defensa")).getInjuryLabel().equals("Ok")) {
                    botonDefensa5.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonDefensa5.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
                if (listaJugadores.get(findPlayerIndexByNameAndPosition(botonPortero.getTextById(R.id.jug_name).toString(),
                        "Portero")).getInjuryLabel().equals("Ok")) {
                    botonPortero.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
                } else {
                    botonPortero.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_not_ok));
                }
            } catch (Exception e_2) {
                e_2.printStackTrace();
                Log.d("Error encontrado", "colorear_alineacion - El error encontrado es: " + e_2.toString());
            }
        }
    }

    /**
     * Records the shape, sets the per-line counts, blanks all labels, and returns sixteen
     * visibilities in setFormationVisibility order, where 0 means shown and 8 means gone.
     */
    private static int[] applyFormation(String formacion_seleccionada) {
        Plantilla.formacionActual = formacion_seleccionada;
        // An unknown shape keeps this all-zero array, which shows every slot, and leaves the
        // counts unchanged.
        int[] visibilidades = new int[16];
        if (formacion_seleccionada.equals("4-4-2")) {
            // For 4-4-2, forwards 1-2, midfielders 1-4, defenders 1-4 and the goalkeeper are
            // shown, and the rest are gone.
            visibilidades = new int[]{0, 0, 8, 8, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 8, 0};
            numDefensas = 4;
            numCentrocampistas = 4;
            numDelanteros = 2;
        } else if (formacion_seleccionada.equals("3-4-3")) {
            visibilidades = new int[]{0, 0, 0, 8, 0, 0, 0, 0, 8, 8, 0, 0, 0, 8, 8, 0};
            numDefensas = 3;
            numCentrocampistas = 4;
            numDelanteros = 3;
        } else if (formacion_seleccionada.equals("3-5-2")) {
            visibilidades = new int[]{0, 0, 8, 8, 0, 0, 0, 0, 0, 8, 0, 0, 0, 8, 8, 0};
            numDefensas = 3;
            numCentrocampistas = 5;
            numDelanteros = 2;
        } else if (formacion_seleccionada.equals("4-3-3")) {
            visibilidades = new int[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 8, 0, 0, 0, 0, 8, 0};
            numDefensas = 4;
            numCentrocampistas = 3;
            numDelanteros = 3;
        } else if (formacion_seleccionada.equals("4-5-1")) {
            visibilidades = new int[]{0, 8, 8, 8, 0, 0, 0, 0, 0, 8, 0, 0, 0, 0, 8, 0};
            numDefensas = 4;
            numCentrocampistas = 5;
            numDelanteros = 1;
        } else if (formacion_seleccionada.equals("3-6-1")) {
            visibilidades = new int[]{0, 8, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 8, 0};
            numDefensas = 3;
            numCentrocampistas = 6;
            numDelanteros = 1;
        } else if (formacion_seleccionada.equals("4-2-4")) {
            visibilidades = new int[]{0, 0, 0, 0, 0, 0, 8, 8, 8, 8, 0, 0, 0, 0, 8, 0};
            numDefensas = 4;
            numCentrocampistas = 2;
            numDelanteros = 4;
        } else if (formacion_seleccionada.equals("5-3-2")) {
            visibilidades = new int[]{0, 0, 8, 8, 0, 0, 0, 8, 8, 8, 0, 0, 0, 0, 0, 0};
            numDefensas = 5;
            numCentrocampistas = 3;
            numDelanteros = 2;
        } else if (formacion_seleccionada.equals("5-4-1")) {
            visibilidades = new int[]{0, 8, 8, 8, 0, 0, 0, 0, 8, 8, 0, 0, 0, 0, 0, 0};
            numDefensas = 5;
            numCentrocampistas = 4;
            numDelanteros = 1;
        } else if (formacion_seleccionada.equals("3-3-4")) {
            visibilidades = new int[]{0, 0, 0, 0, 0, 0, 0, 8, 8, 8, 0, 0, 0, 8, 8, 0};
            numDefensas = 3;
            numCentrocampistas = 3;
            numDelanteros = 4;
        } else if (formacion_seleccionada.equals("4-6-0")) {
            visibilidades = new int[]{8, 8, 8, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0};
            numDefensas = 4;
            numCentrocampistas = 6;
            numDelanteros = 0;
        }
        // Every label becomes nine spaces, the empty-slot marker. The tactics dialog applies these
        // labels, so choosing a formation empties the lineup and players must be picked again.
        textosSlots = new String[]{"         ", "         ", "         ", "         ", "         ",
                "         ", "         ", "         ", "         ", "         ", "         ",
                "         ", "         ", "         ", "         ", "         "};
        return visibilidades;
    }

    static LinearLayoutButton getDefensa3Button() {
        return botonDefensa3;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, and the result is truncated: 3 dp at density 1.5 is
     * 4.5 and returns 4.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, dp, contextoApp.getResources().getDisplayMetrics());
    }

    /**
     * Reports whether a player's sale is blocked, using the blocked-sales page in htmlMercado. If
     * the page is not loaded yet, the download starts in the background and this call answers
     * false.
     */
    public static boolean isAlreadyListed(String ID_jugador) {
        if (htmlMercado == null) {
            // Job 7 fills htmlMercado only after the task finishes, so the check below still sees
            // null.
            codigoTarea = 7;
            new CargaDatosTask().execute(new Void[0]);
        }
        ComuniappApi.logDebug("Venta bloqueada: " + htmlMercado);
        // La descarga de ventas bloqueadas es asíncrona; mientras no llegue no hay bloqueo conocido
        if (htmlMercado == null) {
            return false;
        }
        int localizador = htmlMercado.indexOf(ID_jugador);
        if (localizador != -1) {
            int fin = htmlMercado.indexOf("</td></tr>", localizador);
            String resultado_html = htmlMercado.substring(localizador, fin);
            // A player counts as blocked when his row, from the id to the next "</td></tr>",
            // contains ">Bloqueado " or ">Blocked ".
            return resultado_html.indexOf(">Bloqueado ") != -1 || resultado_html.indexOf(">Blocked ") != -1;
        }
        return false;
    }

    static LinearLayoutButton getDefensa4Button() {
        return botonDefensa4;
    }

    static LinearLayoutButton getDefensa5Button() {
        return botonDefensa5;
    }

    /**
     * Binds the slot buttons, the bench and the match rows. It needs contextoApp, liga and
     * jornadasDisponibles, which onCreate sets before the pager builds this page.
     */
    private static void bindViews(View view) {
        layoutAlineacion = view.findViewById(R.id.linear_ppal_alineacion);
        layoutBanquillo = view.findViewById(R.id.LinearPartidos);
        scrollBanquillo = view.findViewById(R.id.scrollPartidos);
        botonDelantero1 = new LinearLayoutButton(contextoApp, view, R.id.btnDelantero1);
        botonDelantero2 = new LinearLayoutButton(contextoApp, view, R.id.btnDelantero2);
        botonDelantero3 = new LinearLayoutButton(contextoApp, view, R.id.btnDelantero3);
        botonDelantero4 = new LinearLayoutButton(contextoApp, view, R.id.btnDelantero4);
        // Slots start gone; distribuirAlineacion or a formation choice reveals them.
        botonDelantero1.setVisibility(8);
        botonDelantero2.setVisibility(8);
        botonDelantero3.setVisibility(8);
        botonDelantero4.setVisibility(8);
        botonCentrocampista1 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio1);
        botonCentrocampista2 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio2);
        botonCentrocampista3 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio3);
        botonCentrocampista4 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio4);
        botonCentrocampista5 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio5);
        botonCentrocampista6 = new LinearLayoutButton(contextoApp, view, R.id.btnMedio6);
        botonCentrocampista1.setVisibility(8);
        botonCentrocampista2.setVisibility(8);
        botonCentrocampista3.setVisibility(8);
        botonCentrocampista4.setVisibility(8);
        botonCentrocampista5.setVisibility(8);
        botonCentrocampista6.setVisibility(8);
        botonDefensa1 = new LinearLayoutButton(contextoApp, view, R.id.btnDefensa1);
        botonDefensa2 = new LinearLayoutButton(contextoApp, view, R.id.btnDefensa2);
        botonDefensa3 = new LinearLayoutButton(contextoApp, view, R.id.btnDefensa3);
        botonDefensa4 = new LinearLayoutButton(contextoApp, view, R.id.btnDefensa4);
        botonDefensa5 = new LinearLayoutButton(contextoApp, view, R.id.btnDefensa5);
        botonDefensa1.setVisibility(8);
        botonDefensa2.setVisibility(8);
        botonDefensa3.setVisibility(8);
        botonDefensa4.setVisibility(8);
        botonDefensa5.setVisibility(8);
        botonPortero = new LinearLayoutButton(contextoApp, view, R.id.btnPortero);
        botonPortero.setVisibility(8);
        botonMostrarBanquillo = view.findViewById(R.id.btnPartidos);
        botonTacticas = view.findViewById(R.id.btnSistemas);
        layoutPartido1 = view.findViewById(R.id.linearPartido1);
        escudoLocal1 = layoutPartido1.findViewById(R.id.imgLocal);
        escudoVisitante1 = layoutPartido1.findViewById(R.id.imgVisitante);
        layoutPartido1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                // Each row opens the match at its fixed index. Rows stay hidden until
                // showMatchdayMatches fills them, so a visible row always has its two teams.
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(0),
                        Plantilla.listaEquiposVisitantes.get(0));
            }
        });
        layoutPartido2 = view.findViewById(R.id.linearPartido2);
        escudoLocal2 = layoutPartido2.findViewById(R.id.imgLocal);
        escudoVisitante2 = layoutPartido2.findViewById(R.id.imgVisitante);
        layoutPartido2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(1),
                        Plantilla.listaEquiposVisitantes.get(1));
            }
        });
        layoutPartido3 = view.findViewById(R.id.linearPartido3);
        escudoLocal3 = layoutPartido3.findViewById(R.id.imgLocal);
        escudoVisitante3 = layoutPartido3.findViewById(R.id.imgVisitante);
        layoutPartido3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(2),
                        Plantilla.listaEquiposVisitantes.get(2));
            }
        });
        layoutPartido4 = view.findViewById(R.id.linearPartido4);
        escudoLocal4 = layoutPartido4.findViewById(R.id.imgLocal);
        escudoVisitante4 = layoutPartido4.findViewById(R.id.imgVisitante);
        layoutPartido4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(3),
                        Plantilla.listaEquiposVisitantes.get(3));
            }
        });
        layoutPartido5 = view.findViewById(R.id.linearPartido5);
        escudoLocal5 = layoutPartido5.findViewById(R.id.imgLocal);
        escudoVisitante5 = layoutPartido5.findViewById(R.id.imgVisitante);
        layoutPartido5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(4),
                        Plantilla.listaEquiposVisitantes.get(4));
            }
        });
        layoutPartido6 = view.findViewById(R.id.linearPartido6);
        escudoLocal6 = layoutPartido6.findViewById(R.id.imgLocal);
        escudoVisitante6 = layoutPartido6.findViewById(R.id.imgVisitante);
        layoutPartido6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(5),
                        Plantilla.listaEquiposVisitantes.get(5));
            }
        });
        layoutPartido7 = view.findViewById(R.id.linearPartido7);
        escudoLocal7 = layoutPartido7.findViewById(R.id.imgLocal);
        escudoVisitante7 = layoutPartido7.findViewById(R.id.imgVisitante);
        layoutPartido7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(6),
                        Plantilla.listaEquiposVisitantes.get(6));
            }
        });
        layoutPartido8 = view.findViewById(R.id.linearPartido8);
        escudoLocal8 = layoutPartido8.findViewById(R.id.imgLocal);
        escudoVisitante8 = layoutPartido8.findViewById(R.id.imgVisitante);
        layoutPartido8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(7),
                        Plantilla.listaEquiposVisitantes.get(7));
            }
        });
        layoutPartido9 = view.findViewById(R.id.linearPartido9);
        escudoLocal9 = layoutPartido9.findViewById(R.id.imgLocal);
        escudoVisitante9 = layoutPartido9.findViewById(R.id.imgVisitante);
        layoutPartido9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(8),
                        Plantilla.listaEquiposVisitantes.get(8));
            }
        });
        layoutPartido10 = view.findViewById(R.id.linearPartido10);
        escudoLocal10 = layoutPartido10.findViewById(R.id.imgLocal);
        escudoVisitante10 = layoutPartido10.findViewById(R.id.imgVisitante);
        layoutPartido10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(9),
                        Plantilla.listaEquiposVisitantes.get(9));
            }
        });
        layoutPartido11 = view.findViewById(R.id.linearPartido11);
        escudoLocal11 = layoutPartido11.findViewById(R.id.imgLocal);
        escudoVisitante11 = layoutPartido11.findViewById(R.id.imgVisitante);
        layoutPartido11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(10),
                        Plantilla.listaEquiposVisitantes.get(10));
            }
        });
        layoutPartido12 = view.findViewById(R.id.linearPartido12);
        escudoLocal12 = layoutPartido12.findViewById(R.id.imgLocal);
        escudoVisitante12 = layoutPartido12.findViewById(R.id.imgVisitante);
        layoutPartido12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(11),
                        Plantilla.listaEquiposVisitantes.get(11));
            }
        });
        layoutPartido13 = view.findViewById(R.id.linearPartido13);
        escudoLocal13 = layoutPartido13.findViewById(R.id.imgLocal);
        escudoVisitante13 = layoutPartido13.findViewById(R.id.imgVisitante);
        layoutPartido13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(12),
                        Plantilla.listaEquiposVisitantes.get(12));
            }
        });
        layoutPartido14 = view.findViewById(R.id.linearPartido14);
        escudoLocal14 = layoutPartido14.findViewById(R.id.imgLocal);
        escudoVisitante14 = layoutPartido14.findViewById(R.id.imgVisitante);
        layoutPartido14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(13),
                        Plantilla.listaEquiposVisitantes.get(13));
            }
        });
        layoutPartido15 = view.findViewById(R.id.linearPartido15);
        escudoLocal15 = layoutPartido15.findViewById(R.id.imgLocal);
        escudoVisitante15 = layoutPartido15.findViewById(R.id.imgVisitante);
        layoutPartido15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(14),
                        Plantilla.listaEquiposVisitantes.get(14));
            }
        });
        layoutPartido16 = view.findViewById(R.id.linearPartido16);
        escudoLocal16 = layoutPartido16.findViewById(R.id.imgLocal);
        escudoVisitante16 = layoutPartido16.findViewById(R.id.imgVisitante);
        layoutPartido16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
                Plantilla.openFutbolFantasyMatch(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaEquiposLocales.get(15),
                        Plantilla.listaEquiposVisitantes.get(15));
            }
        });
        jornadaSeleccionada = Partidos.getCurrentMatchday(liga);
        Spinner spinner = view.findViewById(R.id.lista_jorn);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(contextoApp, android.R.layout.simple_spinner_item,
                jornadasDisponibles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Matchdays are 1-based and spinner positions 0-based: matchday 5 is position 4, and the
        // listener adds 1 back.
        spinner.setSelection(jornadaSeleccionada - 1);
        // A Spinner also reports its initial selection, so this listener starts the first match
        // download (job 2).
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View vista, int position, long id) {
                Plantilla.jornadaSeleccionada = position + 1;
                Plantilla.codigoTarea = 2;
                new CargaDatosTask().execute(new Void[0]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                        Plantilla.contextoApp, R.string.select_matchday);
            }
        });
    }

    static LinearLayoutButton getDelantero1Button() {
        return botonDelantero1;
    }

    private void showCopyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00bfCopiar la alineaci\u00f3n en el muro de noticias?").setTitle("Alineaci\u00f3n")
                .setCancelable(true).setPositiveButton("Copiar y guardar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The share text is built from the labels before the ids are collected. Mode 1
                // collects player ids; other modes collect select values and the formation index.
                Plantilla.this.buildLineupText();
                if (Plantilla.modoAcceso == 1) {
                    Plantilla.collectLineupIds();
                } else {
                    Plantilla.this.updateFormationIndex();
                }
                Plantilla.codigoTarea = 8;
                new CargaDatosTask().execute(new Void[0]);
            }
        });
        builder.create().show();
    }

    static LinearLayoutButton getDelantero2Button() {
        return botonDelantero2;
    }

    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\u00bfGuardar la alineaci\u00f3n?").setTitle("Alineaci\u00f3n").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Ids are gathered on the UI thread from the visible slots before job 3 sends
                // them.
                if (Plantilla.modoAcceso == 1) {
                    Plantilla.collectLineupIds();
                } else {
                    Plantilla.this.updateFormationIndex();
                }
                Plantilla.codigoTarea = 3;
                new CargaDatosTask().execute(new Void[0]);
            }
        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    static LinearLayoutButton getDelantero3Button() {
        return botonDelantero3;
    }

    /**
     * Shows and fills slots from the titulares lists. The first two midfielders and three
     * defenders are always used, which matches the smallest lines in any listed formation (4-2-4
     * and the 3-x-x shapes). Forwards may be zero, as in 4-6-0.
     */
    private static void distribuirAlineacion() {
        try {
            int delanteros = numDelanterosTitulares;
            if (delanteros == 1) {
                botonDelantero1.setVisibility(0);
                botonDelantero1.setTextById(R.id.jug_name, listaDelanterosTitulares.get(0));
            } else if (delanteros == 2) {
                botonDelantero1.setVisibility(0);
                botonDelantero1.setTextById(R.id.jug_name, listaDelanterosTitulares.get(0));
                botonDelantero2.setVisibility(0);
                botonDelantero2.setTextById(R.id.jug_name, listaDelanterosTitulares.get(1));
            } else if (delanteros == 3) {
                botonDelantero1.setVisibility(0);
                botonDelantero1.setTextById(R.id.jug_name, listaDelanterosTitulares.get(0));
                botonDelantero2.setVisibility(0);
                botonDelantero2.setTextById(R.id.jug_name, listaDelanterosTitulares.get(1));
                botonDelantero3.setVisibility(0);
                botonDelantero3.setTextById(R.id.jug_name, listaDelanterosTitulares.get(2));
            } else if (delanteros == 4) {
                botonDelantero1.setVisibility(0);
                botonDelantero1.setTextById(R.id.jug_name, listaDelanterosTitulares.get(0));
                botonDelantero2.setVisibility(0);
                botonDelantero2.setTextById(R.id.jug_name, listaDelanterosTitulares.get(1));
                botonDelantero3.setVisibility(0);
                botonDelantero3.setTextById(R.id.jug_name, listaDelanterosTitulares.get(2));
                botonDelantero4.setVisibility(0);
                botonDelantero4.setTextById(R.id.jug_name, listaDelanterosTitulares.get(3));
            }
            botonCentrocampista1.setVisibility(0);
            botonCentrocampista1.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(0));
            botonCentrocampista2.setVisibility(0);
            botonCentrocampista2.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(1));
            int centrocampistas = numCentrocampistasTitulares;
            if (centrocampistas == 3) {
                botonCentrocampista3.setVisibility(0);
                botonCentrocampista3.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(2));
            } else if (centrocampistas == 4) {
                botonCentrocampista3.setVisibility(0);
                botonCentrocampista3.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(2));
                botonCentrocampista4.setVisibility(0);
                botonCentrocampista4.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(3));
            } else if (centrocampistas == 5) {
                botonCentrocampista3.setVisibility(0);
                botonCentrocampista3.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(2));
                botonCentrocampista4.setVisibility(0);
                botonCentrocampista4.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(3));
                botonCentrocampista5.setVisibility(0);
                botonCentrocampista5.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(4));
            } else if (centrocampistas == 6) {
                botonCentrocampista3.setVisibility(0);
                botonCentrocampista3.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(2));
                botonCentrocampista4.setVisibility(0);
                botonCentrocampista4.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(3));
                botonCentrocampista5.setVisibility(0);
                botonCentrocampista5.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(4));
                botonCentrocampista6.setVisibility(0);
                botonCentrocampista6.setTextById(R.id.jug_name, listaCentrocampistasTitulares.get(5));
            }
            botonDefensa1.setVisibility(0);
            botonDefensa1.setTextById(R.id.jug_name, listaDefensasTitulares.get(0));
            botonDefensa2.setVisibility(0);
            botonDefensa2.setTextById(R.id.jug_name, listaDefensasTitulares.get(1));
            botonDefensa3.setVisibility(0);
            botonDefensa3.setTextById(R.id.jug_name, listaDefensasTitulares.get(2));
            int defensas = numDefensasTitulares;
            if (defensas == 4) {
                botonDefensa4.setVisibility(0);
                botonDefensa4.setTextById(R.id.jug_name, listaDefensasTitulares.get(3));
            } else if (defensas == 5) {
                botonDefensa4.setVisibility(0);
                botonDefensa4.setTextById(R.id.jug_name, listaDefensasTitulares.get(3));
                botonDefensa5.setVisibility(0);
                botonDefensa5.setTextById(R.id.jug_name, listaDefensasTitulares.get(4));
            }
            botonPortero.setVisibility(0);
            // The goalkeeper slot is always shown, but it gets a name only when exactly one
            // goalkeeper was loaded.
            if (numPorterosTitulares == 1) {
                botonPortero.setTextById(R.id.jug_name, listaPorterosTitulares.get(0));
            }
            // Set only after every slot was filled. A titulares list shorter than its count throws
            // first and leaves this false, so onConfigurationChanged will not restyle the slots.
            alineacionDistribuida = true;
        } catch (Exception e_2) {
            Log.d("Error encontrado", "distribuir_alineacion - El error es: " + e_2.toString());
        }
    }

    static LinearLayoutButton getDelantero4Button() {
        return botonDelantero4;
    }

    /**
     * Returns -1 when no player has that name in that line. The change adapter uses this to draw
     * the empty-slot row.
     */
    private static int findIndexInSquad(ArrayList<String> lista, int posicion_lista, String posicion) {
        for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
            if (lista.get(posicion_lista).equals(listaJugadores.get(indice_2).getPlayerName())
                    && posicion.equals(listaJugadores.get(indice_2).getPositionName())) {
                return indice_2;
            }
        }
        return -1;
    }

    static LinearLayoutButton getCentrocampista1Button() {
        return botonCentrocampista1;
    }

    /**
     * Restyles all sixteen slots and the line paddings. It must run again after an orientation
     * change, because styleSlot depends on it.
     */
    private static void refreshLineupViews() {
        managePubliHorizontal(pagerPrincipal, contextoApp);
        styleSlot(botonDelantero1, "Delantero");
        styleSlot(botonDelantero2, "Delantero");
        styleSlot(botonDelantero3, "Delantero");
        styleSlot(botonDelantero4, "Delantero");
        styleSlot(botonCentrocampista1, "Centrocampista");
        styleSlot(botonCentrocampista2, "Centrocampista");
        styleSlot(botonCentrocampista3, "Centrocampista");
        styleSlot(botonCentrocampista4, "Centrocampista");
        styleSlot(botonCentrocampista5, "Centrocampista");
        styleSlot(botonCentrocampista6, "Centrocampista");
        styleSlot(botonDefensa1, "Defensa");
        styleSlot(botonDefensa2, "Defensa");
        styleSlot(botonDefensa3, "Defensa");
        styleSlot(botonDefensa4, "Defensa");
        styleSlot(botonDefensa5, "Defensa");
        styleSlot(botonPortero, "Portero");
        ajustar_padding_lineas(vistaAlineacion);
    }

    static LinearLayoutButton getCentrocampista2Button() {
        return botonCentrocampista2;
    }

    /**
     * Lays out one slot for the current orientation and loads its photo and status icon. With
     * orientation 0, photo and name stack vertically and centre (gravity 17 is CENTER). Otherwise
     * they sit side by side with the name at the bottom (80 is BOTTOM). Text colour -1 is opaque
     * white.
     */
    private static void styleSlot(LinearLayoutButton boton, String posicion) {
        TextView textView_nombre = boton.findViewById(R.id.jug_name);
        ImageView imageView_superior = boton.findViewById(R.id.jug_image);
        ImageView imageView_inferior = boton.findViewById(R.id.jug_image_extra);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        if (UiHelper.getOrientation(contextoApp) == 0) {
            boton.setOrientation(1);
            params.gravity = 17;
        } else {
            boton.setOrientation(0);
            params.gravity = 80;
        }
        textView_nombre.setGravity(17);
        textView_nombre.setLayoutParams(params);
        textView_nombre.setTextColor(-1);
        boton.setGravity(17);
        boton.setPadding(0, 0, 0, 0);
        boton.setBackgroundResource(R.drawable.fondo_neutro);
        String nombre_jugador = boton.getTextById(R.id.jug_name).toString();
        int pos_lista = findPlayerIndexByNameAndPosition(boton.getTextById(R.id.jug_name).toString(), posicion);
        try {
            // An empty label or nine spaces marks an empty slot, which gets the "NoID" image and a
            // transparent status icon.
            if (!nombre_jugador.equals("") && !nombre_jugador.equals("         ")) {
                Mercado.loadPlayerImage(nombre_jugador, listaJugadores.get(pos_lista).getCode(), imageView_superior,
                        htmlPlantilla, liga);
                try {
                    if (UiHelper.hasPlayerData(listaJugadores)) {
                        Mercado.setStatusIcon(listaJugadores.get(pos_lista).getInjuryLabel(), imageView_inferior, "color");
                    } else {
                        Mercado.setStatusIcon("Transparente", imageView_inferior, "color");
                    }
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                    Mercado.setStatusIcon("Transparente", imageView_inferior, "color");
                }
            } else {
                Mercado.loadPlayerImage(nombre_jugador, "NoID", imageView_superior, htmlPlantilla, liga);
                Mercado.setStatusIcon("Transparente", imageView_inferior, "color");
            }
        } catch (Exception e_2) {
            Log.e("Error encontrado", "Error en estructurar_elemento: " + e_2.toString());
            Mercado.loadPlayerImage(nombre_jugador, "NoID", imageView_superior, htmlPlantilla, liga);
            Mercado.setStatusIcon("Transparente", imageView_inferior, "color");
        }
    }

    static LinearLayoutButton getCentrocampista3Button() {
        return botonCentrocampista3;
    }

    /**
     * Page 0 is the lineup and any other page the player list; the result anchors snackbars.
     */
    public static View getCurrentPageView(ViewPager pager) {
        if (pager.getCurrentItem() == 0) {
            return vistaAlineacion;
        }
        return vistaJugadores;
    }

    static LinearLayoutButton getCentrocampista4Button() {
        return botonCentrocampista4;
    }

    /**
     * Builds one flag per candidate, in the same order, marking names that are the current
     * substitute of any line. The empty entry is never marked. Rebuild it whenever the candidate
     * list or a substitute changes, since the adapter indexes it by row.
     */
    private static void markSubstitutes(ArrayList<String> lista_candidatos) {
        ComuniappApi.logDebug("Entramos en getListaSuplentes");
        listaEsSuplente.clear();
        for (int indice = 0; indice < lista_candidatos.size(); indice++) {
            String nombre_jugador = lista_candidatos.get(indice);
            if (!nombre_jugador.equals("") && (nombre_jugador.equals(suplenteDelantero)
                    || nombre_jugador.equals(suplenteCentrocampista) || nombre_jugador.equals(suplenteDefensa)
                    || nombre_jugador.equals(suplentePortero))) {
                listaEsSuplente.add(Boolean.TRUE);
                ComuniappApi.logDebug("Marcamos como suplente a: " + nombre_jugador);
            } else {
                listaEsSuplente.add(Boolean.FALSE);
            }
        }
    }

    static LinearLayoutButton getCentrocampista5Button() {
        return botonCentrocampista5;
    }

    /**
     * A community is pro when the tactics section, from its heading to the lineup div, offers
     * 4-2-4, a shape found only in the full list. A missing section or any error means normal.
     */
    private static int parseCommunityType(String texto_alineacion) {
        try {
            int indice_inicial = texto_alineacion.indexOf("<h2>Sistema de juego</h2>");
            if (texto_alineacion.substring(indice_inicial,
                    texto_alineacion.indexOf("div id=\"lineup_bg\"", indice_inicial)).contains("value=\"4-2-4\"")) {
                return Plantilla.tipoPro;
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
            ComuniappApi.logDebug("Error en getTipoComunidad: " + e_2.toString());
        }
        return tipoNormal;
    }

    static LinearLayoutButton getCentrocampista6Button() {
        return botonCentrocampista6;
    }

    /**
     * Returns the select option value for a name, not a name. Marker names give an empty string; a
     * position of "-" matches by name alone; no match also gives an empty string.
     */
    private static String findSubstituteName(String nombre, String posicion) {
        if (nombre.contains("noSuplente")) {
            return "";
        }
        for (int indice = 0; indice < listaNombresSelect.size(); indice++) {
            if (!posicion.equals("-")) {
                if (nombre.equals(listaNombresSelect.get(indice)) && posicion.equals(listaPosicionesSelect.get(indice))) {
                    return listaValoresSelect.get(indice);
                }
            } else if (nombre.equals(listaNombresSelect.get(indice))) {
                return listaValoresSelect.get(indice);
            }
        }
        return "";
    }

    static LinearLayoutButton getPorteroButton() {
        return botonPortero;
    }

    /**
     * Returns the first player with that name in any position, or "NoID" when there is none.
     */
    public static String getPlayerIdByName(String nombre) {
        for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
            if (nombre.equals(listaJugadores.get(indice_2).getPlayerName())) {
                return listaJugadores.get(indice_2).getCode();
            }
        }
        return "NoID";
    }

    static String[] getNormalFormations() {
        return formacionesNormales;
    }

    /**
     * The helper returns the body and the token it used. A changed token is kept in tokenSesion,
     * so later calls use the renewed session.
     */
    public static String fetchLineup(String usuario, String password, String ligaActual, String comunidad,
            String usuarioId, String token) {
        String[] array = ComuniappApi.fetchAuthorizedPage(
                ComuniappApi.buildApiUrl("alineacion", ligaActual, comunidad, usuarioId, -1, -1), usuario, password,
                ligaActual, token, true);
        String alineacion = array[0];
        String token_nuevo = array[1];
        if (!token_nuevo.equals(token)) {
            ComuniappApi.logDebug("Reasignamos TOKEN");
            tokenSesion = token_nuevo;
        }
        ComuniappApi.logDebug("alineacion: " + alineacion);
        return alineacion;
    }

    static String[] getFullFormations() {
        return formacionesCompletas;
    }

    /**
     * Same token handling as fetchLineup.
     */
    public static String fetchSquadPage(String usuario, String password, String ligaActual, String comunidad,
            String usuarioId, String token) {
        String[] array = ComuniappApi.fetchAuthorizedPage(
                ComuniappApi.buildApiUrl("plantilla", ligaActual, comunidad, usuarioId, -1, -1), usuario, password,
                ligaActual, token, true);
        String plantilla = array[0];
        String token_nuevo = array[1];
        if (!token_nuevo.equals(token)) {
            ComuniappApi.logDebug("Reasignamos TOKEN");
            tokenSesion = token_nuevo;
        }
        ComuniappApi.logDebug("plantilla: " + plantilla);
        return plantilla;
    }

    static String[] getFormationButtons() {
        return formacionesActuales;
    }

    /**
     * Unlike findIndexInSquad, a miss returns 0, so callers receive the first player of
     * listaJugadores. With an empty list, the caller's get throws.
     */
    private static int findPlayerIndexByNameAndPosition(String nombre_jugador, String posicion) {
        for (int indice_2 = 0; indice_2 < listaJugadores.size(); indice_2++) {
            if (nombre_jugador.equals(listaJugadores.get(indice_2).getPlayerName())
                    && posicion.equals(listaJugadores.get(indice_2).getPositionName())) {
                return indice_2;
            }
        }
        return 0;
    }

    static SharedPreferences getPreferencias() {
        return preferencias;
    }

    public static void ajustar_padding_lineas(View view) {
        LinearLayout layout_delanteros = view.findViewById(R.id.LineaDelantera);
        LinearLayout layout_medios = view.findViewById(R.id.LineaMedios);
        LinearLayout layout_defensas = view.findViewById(R.id.LineaDefensa);
        setLayoutPadding(layout_delanteros, 10);
        setLayoutPadding(layout_medios, 10);
        setLayoutPadding(layout_defensas, 10);
    }

    static String[] getSubstituteIds() {
        return idsSuplentes;
    }

    /**
     * Packs the visible slots into idsTitulares in the order forwards, midfielders, defenders,
     * goalkeeper, skipping hidden ones. For 4-4-2 the forwards go to 0-1, midfielders to 2-5,
     * defenders to 6-9 and the goalkeeper to 10. The array holds eleven ids, so the visible slots
     * must total eleven.
     */
    public static void collectLineupIds() {
        int posicion;
        if (botonDelantero1.getVisibility() == 0) {
            // Ids are looked up from the button label by name alone, so an empty or unknown label
            // yields "NoID".
            idsTitulares[0] = getPlayerIdByName(botonDelantero1.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos 0 >> " + botonDelantero1.getTextById(R.id.jug_name).toString());
            posicion = 1;
        } else {
            posicion = 0;
        }
        if (botonDelantero2.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonDelantero2.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonDelantero2.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonDelantero3.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonDelantero3.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonDelantero3.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonDelantero4.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonDelantero4.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonDelantero4.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        // The first two midfielders and the first three defenders are always sent, because every
        // listed formation has at least two and three.
        idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista1.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonCentrocampista1.getTextById(R.id.jug_name).toString());
        posicion++;
        idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista2.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonCentrocampista2.getTextById(R.id.jug_name).toString());
        posicion++;
        if (botonCentrocampista3.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista3.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonCentrocampista3.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonCentrocampista4.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista4.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonCentrocampista4.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonCentrocampista5.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista5.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonCentrocampista5.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonCentrocampista6.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonCentrocampista6.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonCentrocampista6.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        idsTitulares[posicion] = getPlayerIdByName(botonDefensa1.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonDefensa1.getTextById(R.id.jug_name).toString());
        posicion++;
        idsTitulares[posicion] = getPlayerIdByName(botonDefensa2.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonDefensa2.getTextById(R.id.jug_name).toString());
        posicion++;
        idsTitulares[posicion] = getPlayerIdByName(botonDefensa3.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonDefensa3.getTextById(R.id.jug_name).toString());
        posicion++;
        if (botonDefensa4.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonDefensa4.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonDefensa4.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        if (botonDefensa5.getVisibility() == 0) {
            idsTitulares[posicion] = getPlayerIdByName(botonDefensa5.getTextById(R.id.jug_name).toString());
            ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                    + botonDefensa5.getTextById(R.id.jug_name).toString());
            posicion++;
        }
        idsTitulares[posicion] = getPlayerIdByName(botonPortero.getTextById(R.id.jug_name).toString());
        ComuniappApi.logDebug("#GuardarAlineaci\u00f3n: Pos " + posicion + " >> "
                + botonPortero.getTextById(R.id.jug_name).toString());
        // Only pro users send substitutes, in the order forward, midfielder, defender, goalkeeper.
        // A marker such as noSuplenteDC matches no player and yields "NoID".
        if (tipoUsuario == tipoPro) {
            idsSuplentes[0] = getPlayerIdByName(suplenteDelantero);
            ComuniappApi.logDebug("#GuardarSuplentes >>>> " + suplenteDelantero + " (ID: "
                    + getPlayerIdByName(suplenteDelantero) + ")");
            idsSuplentes[1] = getPlayerIdByName(suplenteCentrocampista);
            ComuniappApi.logDebug("#GuardarSuplentes >>>> " + suplenteCentrocampista + " (ID: "
                    + getPlayerIdByName(suplenteCentrocampista) + ")");
            idsSuplentes[2] = getPlayerIdByName(suplenteDefensa);
            ComuniappApi.logDebug("#GuardarSuplentes >>>> " + suplenteDefensa + " (ID: "
                    + getPlayerIdByName(suplenteDefensa) + ")");
            idsSuplentes[3] = getPlayerIdByName(suplentePortero);
            ComuniappApi.logDebug("#GuardarSuplentes >>>> " + suplentePortero + " (ID: "
                    + getPlayerIdByName(suplentePortero) + ")");
        } else {
            // Non-pro saves send four empty substitute ids.
            idsSuplentes[0] = "";
            idsSuplentes[1] = "";
            idsSuplentes[2] = "";
            idsSuplentes[3] = "";
        }
    }

    static void setCurrentFormations(String[] nuevaFormacion) {
        Plantilla.formacionesActuales = nuevaFormacion;
    }

    private static void setClubImage(String nombreEquipo, ImageView imagen) {
        imagen.setImageResource(Partidos.getTeamBadgeId(contextoApp, nombreEquipo, liga));
    }

    static void applyFormationView(int[] visibilidades, String[] textos) {
        setFormationVisibility(visibilidades, textos);
    }

    /**
     * Copies the system bar inset sizes into the view's padding and returns the insets unchanged.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return windowInsets;
    }

    static void refreshButtonColors() {
        colorFormationButtons();
    }

    /**
     * Empties every list, including listaJugadores and the select lists. Run it before a full
     * reload so players are not added twice.
     */
    private static void clearLists() {
        listaDelanterosTitulares.clear();
        listaCentrocampistasTitulares.clear();
        listaDefensasTitulares.clear();
        listaPorterosTitulares.clear();
        listaDelanterosTodos.clear();
        listaCentrocampistasTodos.clear();
        listaDefensasTodos.clear();
        listaPorterosTodos.clear();
        listaNombresSelect.clear();
        listaValoresSelect.clear();
        listaPosicionesSelect.clear();
        listaReserva.clear();
        listaDelanterosDisponibles.clear();
        listaCentrocampistasDisponibles.clear();
        listaDefensasDisponibles.clear();
        listaPorterosDisponibles.clear();
        listaJugadores.clear();
        listaAuxiliarI.clear();
        listaAuxiliarJ.clear();
        listaAuxiliarH.clear();
        listaAuxiliarK.clear();
    }

    static void initViews(View view) {
        bindViews(view);
    }

    private static void resetAllButtons() {
        resetButton(botonDelantero1);
        resetButton(botonDelantero2);
        resetButton(botonDelantero3);
        resetButton(botonDelantero4);
        resetButton(botonCentrocampista1);
        resetButton(botonCentrocampista2);
        resetButton(botonCentrocampista3);
        resetButton(botonCentrocampista4);
        resetButton(botonCentrocampista5);
        resetButton(botonCentrocampista6);
        resetButton(botonDefensa1);
        resetButton(botonDefensa2);
        resetButton(botonDefensa3);
        resetButton(botonDefensa4);
        resetButton(botonDefensa5);
        resetButton(botonPortero);
    }

    static void mostrarAlineacion() {
        distribuirAlineacion();
    }

    /**
     * Returns a slot to the placeholder image, no status icon and the default label colour.
     */
    private static void resetButton(LinearLayoutButton boton) {
        ImageView imageView_inferior = boton.findViewById(R.id.jug_image_extra);
        boton.setImageById(R.id.jug_image, R.drawable.ic_slot_jugador_vacio);
        Mercado.setStatusIcon("Transparente", imageView_inferior, "color");
        boton.setTextColorById(R.id.jug_name, contextoApp.getResources().getColor(R.drawable.label_color_ok));
    }

    static int getSquadIndex(ArrayList<String> lista, int posicion_lista, String posicion) {
        return findIndexInSquad(lista, posicion_lista, posicion);
    }

    private static void hideAllLayouts() {
        hideLayout(layoutPartido1);
        hideLayout(layoutPartido2);
        hideLayout(layoutPartido3);
        hideLayout(layoutPartido4);
        hideLayout(layoutPartido5);
        hideLayout(layoutPartido6);
        hideLayout(layoutPartido7);
        hideLayout(layoutPartido8);
        hideLayout(layoutPartido9);
        hideLayout(layoutPartido10);
        hideLayout(layoutPartido11);
        hideLayout(layoutPartido12);
        hideLayout(layoutPartido13);
        hideLayout(layoutPartido14);
        hideLayout(layoutPartido15);
        hideLayout(layoutPartido16);
    }

    static void refreshLineupStyle() {
        refreshLineupViews();
    }

    private static void hideLayout(LinearLayout layout) {
        layout.setVisibility(8);
    }

    static void refreshSubstituteMarks(ArrayList<String> lista_candidatos) {
        markSubstitutes(lista_candidatos);
    }

    /**
     * Empties only the per-line lists, leaving listaJugadores and the select lists untouched.
     */
    public static void clearLineupLists() {
        listaDelanterosTodos.clear();
        listaDelanterosTitulares.clear();
        listaDelanterosDisponibles.clear();
        listaCentrocampistasTodos.clear();
        listaCentrocampistasTitulares.clear();
        listaCentrocampistasDisponibles.clear();
        listaDefensasTodos.clear();
        listaDefensasTitulares.clear();
        listaDefensasDisponibles.clear();
        listaPorterosTodos.clear();
        listaPorterosTitulares.clear();
        listaPorterosDisponibles.clear();
    }

    static int getCommunityType(String texto_alineacion) {
        return parseCommunityType(texto_alineacion);
    }

    public static void managePubliHorizontal(ViewPager pager, Context context) {
        ComuniappApi.logDebug("Plantilla - manage_publi_horizontal (omitimos)");
    }

    static String getSubstituteId(String nombre, String posicion) {
        return findSubstituteName(nombre, posicion);
    }

    /**
     * Shows the match-alert dialog only while the preference allows it, on the first load, for the
     * two listed leagues, and when the current minute is a multiple of 3 (field 12 is
     * Calendar.MINUTE), so about one minute in three. esPrimeraCarga is cleared only when the
     * dialog shows, so a later match download may still show it.
     */
    private static void showFfAlertIfNeeded() {
        if (Boolean.valueOf(preferencias.getBoolean("alertPartidosFF", true)) && esPrimeraCarga
                && (liga.equals("Liga BBVA") || liga.equals("LaLiga Beta")) && new GregorianCalendar().get(12) % 3 == 0) {
            View layout = ((LayoutInflater) contextoApp.getSystemService("layout_inflater")).inflate(R.layout.dialog_aviso_partidos,
                    contenedorAlerta);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(contextoApp);
            alertDialog.setView(layout);
            dialogoActual = alertDialog.create();
            ((CheckBox) layout.findViewById(R.id.checkbox_mostrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v_2) {
                    if (((CheckBox) v_2).isChecked()) {
                        Plantilla.noMostrarAlertaFF = true;
                    } else {
                        Plantilla.noMostrarAlertaFF = false;
                    }
                }
            });
            ((Button) layout.findViewById(R.id.btn_alert)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v_2) {
                    Plantilla.dialogoActual.cancel();
                    // The preference is written only when the dialog is closed with its button
                    // while the box is checked. Closing it any other way keeps the alert enabled.
                    if (Plantilla.noMostrarAlertaFF) {
                        SharedPreferences.Editor preference = Plantilla.getPreferencias().edit();
                        preference.putBoolean("alertPartidosFF", false);
                        preference.commit();
                    }
                }
            });
            dialogoActual.show();
            esPrimeraCarga = false;
        }
    }

    static int findPlayerIndexByPosition(String nombre_jugador, String posicion) {
        return findPlayerIndexByNameAndPosition(nombre_jugador, posicion);
    }

    /**
     * Rows 1-9 are filled unconditionally. With fewer than nine matches a lookup throws, and the
     * rows already filled stay visible. Rows 10-16 appear only when that many matches exist, and
     * the away list must be as long as the home list.
     */
    private static void showMatchdayMatches() {
        hideAllLayouts();
        try {
            setClubImage(listaEquiposLocales.get(0), escudoLocal1);
            setClubImage(listaEquiposVisitantes.get(0), escudoVisitante1);
            layoutPartido1.setVisibility(0);
            setClubImage(listaEquiposLocales.get(1), escudoLocal2);
            setClubImage(listaEquiposVisitantes.get(1), escudoVisitante2);
            layoutPartido2.setVisibility(0);
            setClubImage(listaEquiposLocales.get(2), escudoLocal3);
            setClubImage(listaEquiposVisitantes.get(2), escudoVisitante3);
            layoutPartido3.setVisibility(0);
            setClubImage(listaEquiposLocales.get(3), escudoLocal4);
            setClubImage(listaEquiposVisitantes.get(3), escudoVisitante4);
            layoutPartido4.setVisibility(0);
            setClubImage(listaEquiposLocales.get(4), escudoLocal5);
            setClubImage(listaEquiposVisitantes.get(4), escudoVisitante5);
            layoutPartido5.setVisibility(0);
            setClubImage(listaEquiposLocales.get(5), escudoLocal6);
            setClubImage(listaEquiposVisitantes.get(5), escudoVisitante6);
            layoutPartido6.setVisibility(0);
            setClubImage(listaEquiposLocales.get(6), escudoLocal7);
            setClubImage(listaEquiposVisitantes.get(6), escudoVisitante7);
            layoutPartido7.setVisibility(0);
            setClubImage(listaEquiposLocales.get(7), escudoLocal8);
            setClubImage(listaEquiposVisitantes.get(7), escudoVisitante8);
            layoutPartido8.setVisibility(0);
            setClubImage(listaEquiposLocales.get(8), escudoLocal9);
            setClubImage(listaEquiposVisitantes.get(8), escudoVisitante9);
            layoutPartido9.setVisibility(0);
            if (listaEquiposLocales.size() > 9) {
                setClubImage(listaEquiposLocales.get(9), escudoLocal10);
                setClubImage(listaEquiposVisitantes.get(9), escudoVisitante10);
                layoutPartido10.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 10) {
                setClubImage(listaEquiposLocales.get(10), escudoLocal11);
                setClubImage(listaEquiposVisitantes.get(10), escudoVisitante11);
                layoutPartido11.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 11) {
                setClubImage(listaEquiposLocales.get(11), escudoLocal12);
                setClubImage(listaEquiposVisitantes.get(11), escudoVisitante12);
                layoutPartido12.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 12) {
                setClubImage(listaEquiposLocales.get(12), escudoLocal13);
                setClubImage(listaEquiposVisitantes.get(12), escudoVisitante13);
                layoutPartido13.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 13) {
                setClubImage(listaEquiposLocales.get(13), escudoLocal14);
                setClubImage(listaEquiposVisitantes.get(13), escudoVisitante14);
                layoutPartido14.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 14) {
                setClubImage(listaEquiposLocales.get(14), escudoLocal15);
                setClubImage(listaEquiposVisitantes.get(14), escudoVisitante15);
                layoutPartido15.setVisibility(0);
            }
            if (listaEquiposLocales.size() > 15) {
                setClubImage(listaEquiposLocales.get(15), escudoLocal16);
                setClubImage(listaEquiposVisitantes.get(15), escudoVisitante16);
                layoutPartido16.setVisibility(0);
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.d("Error encontrado", "mostrarPartidosJornada - El error encontrado es: " + e_2.toString());
        }
    }

    static void loadClubImage(String equipo_jugador, ImageView equipo_imagen) {
        setClubImage(equipo_jugador, equipo_imagen);
    }

    /**
     * Substitute flags are built only for pro users, and the adapter reads them only then.
     * dialogoActual holds this dialog so that a row click can dismiss it.
     */
    public static void showSubstituteDialog(ArrayList<String> lista_candidatos, ViewGroup viewGroup) {
        if (tipoUsuario == tipoPro) {
            markSubstitutes(lista_candidatos);
        }
        vistaDialogoCambio = ((LayoutInflater) contextoApp.getSystemService("layout_inflater")).inflate(R.layout.dialog_cambio_jugador,
                viewGroup);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextoApp);
        builder.setView(vistaDialogoCambio);
        dialogoActual = builder.create();
        listaCambios = vistaDialogoCambio.findViewById(R.id.LstJugadores);
        adaptadorCambios = new AdaptadorCambioJugador(contextoApp, R.layout.fila_dialogo_jugador, lista_candidatos);
        listaCambios.setAdapter(adaptadorCambios);
        dialogoActual.show();
    }

    static void resetLists() {
        clearLists();
    }

    /**
     * Opens the external match page, for the listed leagues only. The page id is looked up in
     * htmlPartidos, which fetchMatchdayCalendar fills, so that calendar must match the matchday on
     * screen.
     */
    public static void openFutbolFantasyMatch(Context context, String liga, String equipoLocal, String equipoVisitante) {
        try {
            if (liga.equals("Liga BBVA") || liga.equals("LaLiga Beta") || liga.equals("Premier League")
                    || liga.equals("Champions League") || liga.contains("Mundial") || liga.contains("Eurocopa")) {
                String equipoLocal2 = Partidos.teamNameForLeague(liga, equipoLocal);
                String equipoVisitante2 = Partidos.teamNameForLeague(liga, equipoVisitante);
                // The search tag is "-" + home slug + "-" + away slug.
                String ls_tag_ffantasy = "-" + PlayerListAdapter2.toUrlSlug(equipoLocal2) + "-" + PlayerListAdapter2.toUrlSlug(equipoVisitante2);
                if (liga.equals("Eurocopa")) {
                    ls_tag_ffantasy = ls_tag_ffantasy.replace("holanda", "paises-bajos").replace("republica-checa",
                            "rep-checa");
                }
                ComuniappApi.logDebug("Buscamos tag: " + ls_tag_ffantasy);
                ComuniappApi.logDebug("partidos_ffantasy: " + htmlPartidos);
                int localizador = htmlPartidos.indexOf(ls_tag_ffantasy);
                // The id is the text between the quote before the tag and the tag itself: in
                // "123-a-b" with tag "-a-b" the id is "123". A missing tag throws inside the try
                // and nothing opens.
                int inicio1 = htmlPartidos.lastIndexOf("\"", localizador) + 1;
                String lsID = htmlPartidos.substring(inicio1, localizador);
                ComuniappApi.logDebug("id: " + lsID);
                UiHelper.openPage(context, "http://www.futbolfantasy.com/partidos/" + lsID + ls_tag_ffantasy,
                        "FutbolFantasy.com");
            }
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.d("mostrar_alineacion", "Error: " + e_2.toString());
        }
    }

    static void resetButtons() {
        resetAllButtons();
    }

    public static void showFormationDialog(ViewGroup viewGroup) {
        View vista_tacticas = ((LayoutInflater) contextoApp.getSystemService("layout_inflater")).inflate(R.layout.dialog_sistemas,
                viewGroup);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextoApp);
        builder.setView(vista_tacticas);
        dialogoActual = builder.create();
        listaTacticas = vista_tacticas.findViewById(R.id.LstSistema);
        adaptadorTacticas = new AdaptadorTacticas(contextoApp, R.layout.fila_dialogo_jugador, formacionesActuales);
        listaTacticas.setAdapter(adaptadorTacticas);
        dialogoActual.show();
    }

    static void hideLayouts() {
        hideAllLayouts();
    }

    /**
     * Same count as in updatePlayerValuesFromHtml: each split has one more part than matches, so 3
     * tr1 rows and 2 tr2 rows give 5.
     */
    public static int countLineupRows(String texto_html) {
        return texto_html.split("<tr class=\"tr1\"><td align", -1).length - 1
                + texto_html.split("<tr class=\"tr2\"><td align", -1).length - 1;
    }

    static void checkFfAlert() {
        showFfAlertIfNeeded();
    }

    /**
     * Downloads the matchday calendar into htmlPartidos for the listed leagues. Other leagues
     * leave htmlPartidos as it was.
     */
    public static void fetchMatchdayCalendar(String ls_liga_seleccionada, int jornada_seleccionada) {
        if (ls_liga_seleccionada.equals("Liga BBVA") || ls_liga_seleccionada.equals("LaLiga Beta")
                || ls_liga_seleccionada.equals("Premier League") || ls_liga_seleccionada.equals("Champions League")
                || ls_liga_seleccionada.contains("Mundial") || ls_liga_seleccionada.contains("Eurocopa")) {
            try {
                String competicion = "laliga";
                if (ls_liga_seleccionada.equals("Premier League")) {
                    competicion = "premier-league";
                } else if (ls_liga_seleccionada.equals("Champions League")) {
                    competicion = "champions";
                } else if (ls_liga_seleccionada.contains("Mundial")) {
                    competicion = "world-cup";
                } else if (ls_liga_seleccionada.contains("Eurocopa")) {
                    competicion = "eurocopa";
                }
                String link_calendario = "http://www.futbolfantasy.com/api/" + competicion + "/2026/jornada/"
                        + jornada_seleccionada;
                ComuniappApi.logDebug("link_calendario: " + link_calendario);
                htmlPartidos = ComuniappApi.downloadPage(link_calendario, "nogzip");
                ComuniappApi.logDebug("Futbol Fantasy: Partidos jornada " + jornada_seleccionada + ": " + htmlPartidos);
            } catch (Exception e_2) {
                e_2.printStackTrace();
                Log.d("Error encontrado", "El error es: " + e_2.toString());
            }
        }
    }

    static void displayMatches() {
        showMatchdayMatches();
    }

    /**
     * In mode 1 the matches come from the API; an empty answer falls back to scraping and takes
     * the requested day as shown. jornadaMostrada is the day the server actually answered with.
     * Other modes use the league-specific sources.
     */
    private static void loadMatchesForDay() {
        if (modoAcceso == 1) {
            String texto_partidos = Partidos.fetchMatches(credencialUsuario, credencialClave, liga, idComunidad,
                    idUsuario, tokenSesion, jornadaSeleccionada);
            if (!texto_partidos.equals("")) {
                jornadaMostrada = Partidos.parseMatches(texto_partidos, listaEquiposLocales, listaEquiposVisitantes,
                        null, null);
            } else {
                Partidos.scrapeAsMatches(listaEquiposLocales, listaEquiposVisitantes, liga, jornadaSeleccionada);
                jornadaMostrada = jornadaSeleccionada;
            }
        } else if (liga.contains("Mundial")) {
            Partidos.scrapeComunioMatches(listaEquiposLocales, listaEquiposVisitantes, liga, jornadaSeleccionada);
        } else if (liga.equals("Liga BBVA") || liga.equals("Premier League") || liga.contains("Bundesliga")
                || liga.equals("Serie A") || liga.equals("Ligue 1") || liga.equals("LaLiga Hypermotion")
                || liga.equals("Champions League")) {
            Partidos.scrapeAsMatches(listaEquiposLocales, listaEquiposVisitantes, liga, jornadaSeleccionada);
        }
    }

    static void loadMatches() {
        loadMatchesForDay();
    }

    private static String fetchLineupHtml() {
        try {
            String URL_lineup = ComuniappApi.buildWebUrl("alineacion", liga);
            ComuniappApi.logDebug("URL_lineup: " + URL_lineup);
            return ComuniappApi.fetchPage(URL_lineup, credencialUsuario, credencialClave, liga);
        } catch (Exception e_2) {
            Log.d("Error encontrado", "obtener_alineacion - El error es: " + e_2.toString());
            return null;
        }
    }

    static String getLineupHtml() {
        return fetchLineupHtml();
    }

    /**
     * Rebuilds the free defenders as every defender whose name is on none of the five slots,
     * hidden slots included, then appends the empty entry used to clear a slot.
     */
    private static void updateFreeDefenders() {
        listaDefensasDisponibles.clear();
        for (int indice = 0; indice < listaDefensasTodos.size(); indice++) {
            if (!listaDefensasTodos.get(indice).equals(botonDefensa1.getTextById(R.id.jug_name).toString())
                    && !listaDefensasTodos.get(indice).equals(botonDefensa2.getTextById(R.id.jug_name).toString())
                    && !listaDefensasTodos.get(indice).equals(botonDefensa3.getTextById(R.id.jug_name).toString())
                    && !listaDefensasTodos.get(indice).equals(botonDefensa4.getTextById(R.id.jug_name).toString())
                    && !listaDefensasTodos.get(indice).equals(botonDefensa5.getTextById(R.id.jug_name).toString())) {
                listaDefensasDisponibles.add(listaDefensasTodos.get(indice));
            }
        }
        listaDefensasDisponibles.add("");
    }

    static void refreshFreeDefenders() {
        updateFreeDefenders();
    }

    /**
     * Same rule for the four forward slots.
     */
    private static void updateFreeForwards() {
        listaDelanterosDisponibles.clear();
        for (int indice = 0; indice < listaDelanterosTodos.size(); indice++) {
            if (!listaDelanterosTodos.get(indice).equals(botonDelantero1.getTextById(R.id.jug_name).toString())
                    && !listaDelanterosTodos.get(indice).equals(botonDelantero2.getTextById(R.id.jug_name).toString())
                    && !listaDelanterosTodos.get(indice).equals(botonDelantero3.getTextById(R.id.jug_name).toString())
                    && !listaDelanterosTodos.get(indice).equals(botonDelantero4.getTextById(R.id.jug_name).toString())) {
                listaDelanterosDisponibles.add(listaDelanterosTodos.get(indice));
            }
        }
        listaDelanterosDisponibles.add("");
    }

    static void refreshFreeForwards() {
        updateFreeForwards();
    }

    /**
     * Reads the HTML lineup page in four passes: forwards, midfielders, defenders, goalkeeper.
     * Each pass fills the titulares and counts for the line, then the names and option values from
     * the line's select. Pro communities then also read the four substitutes.
     */
    private static void parseLineupHtml(String contenido) {
        int indice_suplente = 0;
        for (int linea = 0; linea < 4; linea++) {
            try {
                String patron1;
                String patron2;
                if (linea == 0) {
                    patron1 = "lineup_striker_bg";
                    patron2 = "_striker\"";
                } else if (linea == 1) {
                    patron1 = "lineup_midfielder_bg";
                    patron2 = "_midfielder\"";
                } else if (linea == 2) {
                    patron1 = "lineup_defender_bg";
                    patron2 = "_defender\"";
                } else if (linea == 3) {
                    patron1 = "lineup_keeper_bg";
                    patron2 = "_keeper\"";
                } else {
                    patron1 = "";
                    patron2 = "";
                }
                int inicio = contenido.indexOf(patron1);
                // Each line is read from its background marker to the first </tr> after it. A
                // missing marker throws, and that line is skipped with its lists left unchanged.
                String texto3 = contenido.substring(inicio, contenido.indexOf("</tr>", inicio));
                // The slot count for a line is the number of pattern2 occurrences inside it. For
                // example, three _striker" hits give three forward slots.
                int ciclos = texto3.split(patron2, -1).length - 1;
                int cursor = 0;
                for (int j_2 = 0; j_2 < ciclos; j_2++) {
                    int inicio2 = texto3.indexOf("selected=\"selected\"", cursor);
                    String jugador_titular;
                    if (inicio2 != -1) {
                        int fin2 = texto3.indexOf("</option>", inicio2);
                        // The cursor moves one past the match, so the next slot finds the next
                        // selected option rather than this one.
                        cursor = inicio2 + 1;
                        // 20 is the 19 characters of selected="selected" plus the closing >, so
                        // the substring begins at the player's name.
                        jugador_titular = sanitizeName(Html.fromHtml(texto3.substring(inicio2 + 20, fin2)).toString());
                    } else {
                        // A slot with no selected option gets nine spaces, the label that
                        // styleSlot and the change adapter treat as an empty slot.
                        jugador_titular = "         ";
                    }
                    if (linea == 0) {
                        listaDelanterosTitulares.add(jugador_titular);
                    } else if (linea == 1) {
                        listaCentrocampistasTitulares.add(jugador_titular);
                    } else if (linea == 2) {
                        listaDefensasTitulares.add(jugador_titular);
                    } else {
                        listaPorterosTitulares.add(jugador_titular);
                    }
                }
                if (linea == 0) {
                    numDelanteros = ciclos;
                    numDelanterosTitulares = ciclos;
                } else if (linea == 1) {
                    numCentrocampistas = ciclos;
                    numCentrocampistasTitulares = ciclos;
                } else if (linea == 2) {
                    numDefensas = ciclos;
                    numDefensasTitulares = ciclos;
                } else {
                    numPorteros = ciclos;
                    numPorterosTitulares = ciclos;
                }
                int comienzo = texto3.indexOf("<select class");
                String texto4 = texto3.substring(comienzo, texto3.indexOf("</select>", comienzo));
                int nroOpciones = texto4.split("option value", -1).length - 1;
                int cursor_opcion = 0;
                for (int j2 = 0; j2 < nroOpciones; j2++) {
                    // 15 is the length of <option value=", so the cursor lands on the first
                    // character of the value.
                    cursor_opcion = texto4.indexOf("<option value", cursor_opcion) + 15;
                    int fin_valor = texto4.indexOf("\"", cursor_opcion);
                    int comienzo_nombre = texto4.indexOf(">", fin_valor) + 1;
                    String jugador_reserva = sanitizeName(
                            texto4.substring(comienzo_nombre, texto4.indexOf("</option>", comienzo_nombre)));
                    // The &nbsp; option is the empty choice and is not recorded as a player.
                    if (!jugador_reserva.equals("&nbsp;")) {
                        // listaNombresSelect, listaValoresSelect and listaPosicionesSelect are
                        // parallel: one entry per option at the same index. findSubstituteName
                        // relies on this to map a name and line back to its option value.
                        listaNombresSelect.add(UiHelper.normalizeName(jugador_reserva));
                        listaValoresSelect.add(texto4.substring(cursor_opcion, fin_valor));
                        if (linea == 0) {
                            listaDelanterosTodos.add(jugador_reserva);
                            listaPosicionesSelect.add("Delantero");
                        } else if (linea == 1) {
                            listaCentrocampistasTodos.add(jugador_reserva);
                            listaPosicionesSelect.add("Centrocampista");
                        } else if (linea == 2) {
                            listaDefensasTodos.add(jugador_reserva);
                            listaPosicionesSelect.add("Defensa");
                        } else {
                            listaPorterosTodos.add(jugador_reserva);
                            listaPosicionesSelect.add("Portero");
                        }
                    }
                    // Stepping one past the current value makes the next search find the following
                    // option.
                    cursor_opcion++;
                }
            } catch (Exception e_2) {
                e_2.printStackTrace();
                Log.e("ERROR ENCONTRADO", "Error en 'obtener_jugadores_alineacion': " + e_2.toString());
            }
        }
        // Substitutes are parsed only for pro communities, which is why tipoUsuario must be set
        // before this runs.
        if (tipoUsuario == Plantilla.tipoPro) {
            String texto_clave = "substitute[striker]";
            while (indice_suplente < 4) {
                try {
                    if (indice_suplente == 0) {
                        texto_clave = "substitute[striker]";
                    } else if (indice_suplente == 1) {
                        texto_clave = "substitute[midfielder]";
                    } else if (indice_suplente == 2) {
                        texto_clave = "substitute[defender]";
                    } else if (indice_suplente == 3) {
                        texto_clave = "substitute[keeper]";
                    }
                    int comienzo2 = contenido.indexOf(texto_clave);
                    String texto5 = contenido.substring(comienzo2, contenido.indexOf("</select>", comienzo2));
                    // indexOf returns -1 when no option is selected, and -1 + 20 is 19. A start of
                    // 19 therefore means the line has no substitute.
                    int comienzo_nombre2 = texto5.indexOf("selected=\"selected\"") + 20;
                    String jugador_suplente;
                    if (comienzo_nombre2 != 19) {
                        jugador_suplente = sanitizeName(Html.fromHtml(
                                texto5.substring(comienzo_nombre2, texto5.indexOf("</option>", comienzo_nombre2)))
                                .toString());
                    } else {
                        jugador_suplente = "noSuplente";
                    }
                    if (indice_suplente == 0) {
                        suplenteDelantero = jugador_suplente;
                        ComuniappApi.logDebug("DELANTERO SUPLENTE: " + jugador_suplente);
                    } else if (indice_suplente == 1) {
                        suplenteCentrocampista = jugador_suplente;
                        ComuniappApi.logDebug("MEDIO SUPLENTE: " + jugador_suplente);
                    } else if (indice_suplente == 2) {
                        suplenteDefensa = jugador_suplente;
                        ComuniappApi.logDebug("DEFENSA SUPLENTE: " + jugador_suplente);
                    } else if (indice_suplente == 3) {
                        suplentePortero = jugador_suplente;
                        ComuniappApi.logDebug("PORTERO SUPLENTE: " + jugador_suplente);
                    }
                    indice_suplente++;
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                    Log.e("ERROR ENCONTRADO",
                            "Error en 'obtener_jugadores_alineacion' Pro Players: " + e_2.toString());
                    // A failure stops the substitute scan. Lines not yet reached keep whatever
                    // substitute they held before.
                    return;
                }
            }
        }
    }

    static void parseLineup(String contenido) {
        parseLineupHtml(contenido);
    }

    /**
     * Same rule for the six midfield slots.
     */
    private static void updateFreeMidfielders() {
        listaCentrocampistasDisponibles.clear();
        for (int indice = 0; indice < listaCentrocampistasTodos.size(); indice++) {
            if (!listaCentrocampistasTodos.get(indice).equals(botonCentrocampista1.getTextById(R.id.jug_name).toString())
                    && !listaCentrocampistasTodos.get(indice).equals(botonCentrocampista2.getTextById(R.id.jug_name).toString())
                    && !listaCentrocampistasTodos.get(indice).equals(botonCentrocampista3.getTextById(R.id.jug_name).toString())
                    && !listaCentrocampistasTodos.get(indice).equals(botonCentrocampista4.getTextById(R.id.jug_name).toString())
                    && !listaCentrocampistasTodos.get(indice).equals(botonCentrocampista5.getTextById(R.id.jug_name).toString())
                    && !listaCentrocampistasTodos.get(indice).equals(botonCentrocampista6.getTextById(R.id.jug_name).toString())) {
                listaCentrocampistasDisponibles.add(listaCentrocampistasTodos.get(indice));
            }
        }
        listaCentrocampistasDisponibles.add("");
    }

    static void refreshFreeMidfielders() {
        updateFreeMidfielders();
    }

    /**
     * Builds listaJugadores from the squad table and returns the trimmed table HTML, or null on
     * any error. htmlPrevio, when set, is reused instead of downloaded. htmlAlineacion supplies
     * player ids when the table carries no photos.
     */
    private static String obtenerPlantilla(String usuarioId, String ligaPlantilla, String htmlPrevio,
            String htmlAlineacion) {
        try {
            String resultado_html;
            if (htmlPrevio == null) {
                // fetchPlayerInfo logs in with Mercado's account fields: they get this screen's account.
                Mercado.userName = credencialUsuario;
                Mercado.password = credencialClave;
                resultado_html = Mercado.fetchPlayerInfo(usuarioId, ligaPlantilla);
            } else {
                resultado_html = htmlPrevio;
            }
            // Without lineup markers, the main league's squad is read through the JSON API under
            // the alternate league name, and the JSON text is returned in place of HTML.
            if (!resultado_html.contains("lineup_striker_") && ligaPlantilla.equals("Liga BBVA")) {
                ComuniappApi.logDebug("\u00a1\u00a1\u00a1\u00a1\u00a1\u00a1\u00a1 No obtenemos la plantilla de la forma habitual !!!!!!!!");
                resultado_html = fetchSquadPage(credencialUsuario, credencialClave, "LaLiga Beta", idComunidad, idUsuario,
                        tokenSesion);
                loadLineupPlayers(resultado_html);
            } else if (resultado_html.contains("tablecontent03")) {
                int inicio_cuerpo_tabla = resultado_html.indexOf("tablecontent03");
                // Only the squad table body is kept, and every offset below refers to it.
                resultado_html = resultado_html.substring(inicio_cuerpo_tabla,
                        resultado_html.indexOf("</table>", inicio_cuerpo_tabla));
                int numero_jugadores = countLineupRows(resultado_html);
                int cursor = 0;
                String identificacion_jugador = "NoID";
                for (int fila = 0; fila < numero_jugadores; fila++) {
                    int inicio = resultado_html.indexOf("<tr class=\"tr", cursor);
                    try {
                        // The photo file name carries the player id: for a path ending /123.gif
                        // the id is "123".
                        if (ComuniappApi.containsText(resultado_html, "tradablePhoto")) {
                            int fin = resultado_html.indexOf(".gif", inicio);
                            identificacion_jugador = resultado_html.substring(resultado_html.lastIndexOf("/", fin) + 1,
                                    fin);
                        }
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                        Log.d("ID no encontrada", "No se puedo encotrar la ID: " + e_2.toString());
                    }
                    // 13 is align="left" (12 characters) plus the closing >.
                    cursor = resultado_html.indexOf("align=\"left\"", inicio) + 13;
                    int fin_nombre = resultado_html.indexOf("</td>", cursor);
                    String nombre_celda = resultado_html.substring(cursor, fin_nombre);
                    int inicio_equipo = resultado_html.indexOf("align=\"center\"", fin_nombre);
                    int fin_equipo = resultado_html.indexOf("</td>", inicio_equipo);
                    // 15 is align="center" (14 characters) plus the closing >.
                    String celda_equipo = resultado_html.substring(inicio_equipo + 15, fin_equipo);
                    String equipo_jugador;
                    if (celda_equipo.indexOf("title=\"") != -1) {
                        int inicio_titulo = celda_equipo.indexOf("title=\"") + 7;
                        equipo_jugador = Html.fromHtml(celda_equipo.substring(inicio_titulo,
                                celda_equipo.indexOf("\">", inicio_titulo)).toString()).toString();
                    } else {
                        equipo_jugador = Html.fromHtml(celda_equipo).toString();
                    }
                    // Team labels shorter than three characters are replaced by the badge's alt
                    // text.
                    if (equipo_jugador.length() < 3) {
                        int inicio_alt = resultado_html.indexOf("alt=\"", inicio_equipo) + 5;
                        equipo_jugador = resultado_html.substring(inicio_alt,
                                resultado_html.indexOf("\"", inicio_alt + 1));
                    }
                    // 14 is the length of align="right">, so the index lands on the price. The
                    // points use the next such cell.
                    int inicio_precio = resultado_html.indexOf("align=", fin_equipo) + 14;
                    int fin_precio = resultado_html.indexOf("</td>", inicio_precio);
                    int inicio_puntos = resultado_html.indexOf("align=", fin_precio) + 14;
                    int fin_puntos = resultado_html.indexOf("</td>", inicio_puntos);
                    // The position is the next "left" after the name, and 6 skips left">.
                    int inicio_posicion = resultado_html.indexOf("left", fin_nombre);
                    int fin_posicion = resultado_html.indexOf("</td>", inicio_posicion);
                    // One leading and one trailing space are trimmed from the name.
                    int inicio_limpio = cursor + 1;
                    if (!resultado_html.substring(cursor, inicio_limpio).equals(" ")) {
                        inicio_limpio = cursor;
                    }
                    if (resultado_html.substring(fin_nombre - 1, fin_nombre).equals(" ")) {
                        fin_nombre = fin_nombre - 1;
                    }
                    String nombre_jugador = resultado_html.substring(inicio_limpio, fin_nombre);
                    // Los apodos vienen entre &quot; y se convierten en comillas normales
                    int inicio_comillas = resultado_html.indexOf("&quot;", inicio_limpio);
                    int inicio_apodo = inicio_comillas + 6;
                    int fin_comillas = resultado_html.indexOf("&quot;", inicio_apodo);
                    // Only a &quot; inside the name cell counts, and 6 is the length of &quot;. A
                    // &quot;B&quot; C becomes A "B" C.
                    if (inicio_comillas != -1 && inicio_comillas < fin_nombre) {
                        nombre_jugador = resultado_html.substring(inicio_limpio, inicio_comillas) + "\""
                                + resultado_html.substring(inicio_apodo, fin_comillas) + "\""
                                + resultado_html.substring(fin_comillas + 6, fin_nombre);
                    }
                    try {
                        if (!ComuniappApi.containsText(resultado_html, "tradablePhoto")) {
                            // Without photos, the id is the value of the lineup option whose text
                            // equals the name, tried first wrapped in asterisks. 14 is the length
                            // of option value=".
                            int indice_opcion = htmlAlineacion.indexOf(">*" + nombre_celda + "*</option>");
                            if (indice_opcion == -1) {
                                indice_opcion = htmlAlineacion.indexOf(">" + nombre_celda + "</option>");
                            }
                            int inicio_valor = htmlAlineacion.lastIndexOf("option value=\"", indice_opcion) + 14;
                            identificacion_jugador = htmlAlineacion.substring(inicio_valor,
                                    htmlAlineacion.indexOf("\"", inicio_valor));
                            ComuniappApi.logDebug("ID por Caso Segunda Division: " + identificacion_jugador + " - "
                                    + nombre_celda);
                        }
                    } catch (Exception e_2) {
                        e_2.printStackTrace();
                        Log.d("ID no encontrada",
                                "Error LaLiga Hypermotion - No se puedo encotrar la ID: " + e_2.toString());
                    }
                    String nombre_final = Html.fromHtml(nombre_jugador).toString();
                    String posicion_jugador = UiHelper.normalizePosition(
                            resultado_html.substring(inicio_posicion + 6, fin_posicion));
                    String precio_jugador = resultado_html.substring(inicio_precio, fin_precio);
                    String puntos_jugador = resultado_html.substring(inicio_puntos, fin_puntos);
                    listaJugadores.add(new Player(listaJugadores.size(), identificacion_jugador,
                            UiHelper.normalizeName(nombre_final), equipo_jugador, UiHelper.FormatoDinero(precio_jugador),
                            puntos_jugador, posicion_jugador, ""));
                }
                // Purchase prices are filled once, after every row has been added.
                Mercado.fillPurchasePrice(contextoApp, listaJugadores, credencialUsuario);
            } else {
                ComuniappApi.logDebug("Plantilla sin jugadores");
            }
            return resultado_html;
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.d("Error encontrado", "Error al obtener plantilla: " + e_2.toString());
            return null;
        }
    }

    static String parseSquadHtmlWrapper(String usuarioId, String ligaPlantilla, String htmlPrevio,
            String htmlAlineacion) {
        return obtenerPlantilla(usuarioId, ligaPlantilla, htmlPrevio, htmlAlineacion);
    }

    /**
     * Goalkeepers are offered only when the lineup has exactly one; otherwise the list holds just
     * the empty entry.
     */
    private static void updateFreeGoalkeepers() {
        listaPorterosDisponibles.clear();
        if (numPorteros == 1) {
            for (int indice = 0; indice < listaPorterosTodos.size(); indice++) {
                if (!listaPorterosTodos.get(indice).equals(botonPortero.getTextById(R.id.jug_name).toString())) {
                    listaPorterosDisponibles.add(listaPorterosTodos.get(indice));
                }
            }
        }
        listaPorterosDisponibles.add("");
    }

    public void buildLineupText() {
        textoMiOnce = "<center>";
        if (numDelanteros > 0) {
            textoMiOnce = textoMiOnce + UiHelper.buildPlayerLink(liga, botonDelantero1.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDelantero1.getTextById(R.id.jug_name).toString()));
        }
        if (numDelanteros > 1) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonDelantero2.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDelantero2.getTextById(R.id.jug_name).toString()));
        }
        if (numDelanteros > 2) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonDelantero3.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDelantero3.getTextById(R.id.jug_name).toString()));
        }
        if (numDelanteros > 3) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonDelantero4.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDelantero4.getTextById(R.id.jug_name).toString()));
        }
        textoMiOnce = textoMiOnce + "</center><br><br>";
        textoMiOnce = textoMiOnce + "<center>"
                + UiHelper.buildPlayerLink(liga, botonCentrocampista1.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonCentrocampista1.getTextById(R.id.jug_name).toString()))
                + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                + UiHelper.buildPlayerLink(liga, botonCentrocampista2.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonCentrocampista2.getTextById(R.id.jug_name).toString()));
        if (numCentrocampistas > 2) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonCentrocampista3.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonCentrocampista3.getTextById(R.id.jug_name).toString()));
        }
        if (numCentrocampistas > 3) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonCentrocampista4.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonCentrocampista4.getTextById(R.id.jug_name).toString()));
        }
        if (numCentrocampistas > 4) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonCentrocampista5.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonCentrocampista5.getTextById(R.id.jug_name).toString()));
        }
        if (numCentrocampistas > 5) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonCentrocampista6.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonCentrocampista6.getTextById(R.id.jug_name).toString()));
        }
        textoMiOnce = textoMiOnce + "</center><br><br>";
        textoMiOnce = textoMiOnce + "<center>"
                + UiHelper.buildPlayerLink(liga, botonDefensa1.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonDefensa1.getTextById(R.id.jug_name).toString()))
                + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                + UiHelper.buildPlayerLink(liga, botonDefensa2.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonDefensa2.getTextById(R.id.jug_name).toString()))
                + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                + UiHelper.buildPlayerLink(liga, botonDefensa3.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonDefensa3.getTextById(R.id.jug_name).toString()));
        if (numDefensas > 3) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonDefensa4.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDefensa4.getTextById(R.id.jug_name).toString()));
        }
        if (numDefensas > 4) {
            textoMiOnce = textoMiOnce + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
                    + UiHelper.buildPlayerLink(liga, botonDefensa5.getTextById(R.id.jug_name).toString(),
                    getPlayerIdByName(botonDefensa5.getTextById(R.id.jug_name).toString()));
        }
        textoMiOnce = textoMiOnce + "</center><br><br>";
        textoMiOnce = textoMiOnce + "<center>"
                + UiHelper.buildPlayerLink(liga, botonPortero.getTextById(R.id.jug_name).toString(),
                getPlayerIdByName(botonPortero.getTextById(R.id.jug_name).toString())) + "</center>";
    }

    /**
     * Same packing order as collectLineupIds, but each slot holds the option value from the lineup
     * select lists, which the older save calls take. It also works out the formation index.
     */
    public void updateFormationIndex() {
        // Labels that are markers, or not in the select lists for that line, become empty strings.
        String[] ids2 = {findSubstituteName(botonDelantero1.getTextById(R.id.jug_name).toString(), "Delantero"),
                findSubstituteName(botonDelantero2.getTextById(R.id.jug_name).toString(), "Delantero"),
                findSubstituteName(botonDelantero3.getTextById(R.id.jug_name).toString(), "Delantero"),
                findSubstituteName(botonDelantero4.getTextById(R.id.jug_name).toString(), "Delantero"),
                findSubstituteName(botonCentrocampista1.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonCentrocampista2.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonCentrocampista3.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonCentrocampista4.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonCentrocampista5.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonCentrocampista6.getTextById(R.id.jug_name).toString(), "Centrocampista"),
                findSubstituteName(botonDefensa1.getTextById(R.id.jug_name).toString(), "Defensa"),
                findSubstituteName(botonDefensa2.getTextById(R.id.jug_name).toString(), "Defensa"),
                findSubstituteName(botonDefensa3.getTextById(R.id.jug_name).toString(), "Defensa"),
                findSubstituteName(botonDefensa4.getTextById(R.id.jug_name).toString(), "Defensa"),
                findSubstituteName(botonDefensa5.getTextById(R.id.jug_name).toString(), "Defensa"),
                findSubstituteName(botonPortero.getTextById(R.id.jug_name).toString(), "Portero")};
        int primera_vacia;
        if (botonDelantero1.getVisibility() == 0) {
            idsTitulares[0] = ids2[0];
            primera_vacia = 1;
        } else {
            primera_vacia = 0;
        }
        if (botonDelantero2.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[1];
            primera_vacia++;
        }
        if (botonDelantero3.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[2];
            primera_vacia++;
        }
        if (botonDelantero4.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[3];
            primera_vacia++;
        }
        idsTitulares[primera_vacia] = ids2[4];
        primera_vacia++;
        idsTitulares[primera_vacia] = ids2[5];
        primera_vacia++;
        if (botonCentrocampista3.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[6];
            primera_vacia++;
        }
        if (botonCentrocampista4.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[7];
            primera_vacia++;
        }
        if (botonCentrocampista5.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[8];
            primera_vacia++;
        }
        if (botonCentrocampista6.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[9];
            primera_vacia++;
        }
        idsTitulares[primera_vacia] = ids2[10];
        primera_vacia++;
        idsTitulares[primera_vacia] = ids2[11];
        primera_vacia++;
        idsTitulares[primera_vacia] = ids2[12];
        primera_vacia++;
        if (botonDefensa4.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[13];
            primera_vacia++;
        }
        if (botonDefensa5.getVisibility() == 0) {
            idsTitulares[primera_vacia] = ids2[14];
            primera_vacia++;
        }
        idsTitulares[primera_vacia] = ids2[15];
        // The formation is sent as its index in formacionesActuales. If formacionActual is not in
        // the list, indiceFormacion keeps its previous value.
        for (int indice = 0; indice < formacionesActuales.length; indice++) {
            if (formacionActual.equals(formacionesActuales[indice])) {
                indiceFormacion = "" + indice;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Slots are restyled only once a lineup is on them, since styling reads their labels.
        if (alineacionDistribuida) {
            refreshLineupViews();
        }
        updateOrientationLayout();
        adaptadorPlantilla.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plantilla);
        final Toolbar toolbar = findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle(R.string.tag_plantilla);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0f);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Page 0 keeps the toolbar fixed (flags 0).
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        params.setScrollFlags(0);
        toolbar.setLayoutParams(params);
        General.manageBanner(this);
        adaptadorPaginas = new PlantillaPagerAdapter(getSupportFragmentManager());
        pagerPrincipal = findViewById(R.id.mViewPager);
        pagerPrincipal.setAdapter(adaptadorPaginas);
        pagerPrincipal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                AppBarLayout.LayoutParams params2 = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                if (position != 0) {
                    // 21 is SCROLL (1) + ENTER_ALWAYS (4) + SNAP (16): on the player list the
                    // toolbar scrolls away and snaps back.
                    params2.setScrollFlags(21);
                } else {
                    params2.setScrollFlags(0);
                }
                toolbar.setLayoutParams(params2);
                Plantilla.managePubliHorizontal(Plantilla.pagerPrincipal, Plantilla.contextoApp);
            }
        });
        ((TabLayout) findViewById(R.id.appbartabs)).setupWithViewPager(pagerPrincipal);
        // Without extras these fields keep earlier values. liga must be set by the time the
        // matchday labels are built below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            credencialUsuario = extras.getString("USUARIO");
            credencialClave = extras.getString("PASSWORD");
            liga = extras.getString("LIGA");
            idUsuario = extras.getString("ID_user");
            idComunidad = extras.getString("IDcomunidad");
            tokenSesion = extras.getString("TOKEN");
            modoAcceso = UiHelper.getLoginMode(liga);
            fondosTexto = extras.getString("fondos");
        }
        actividadPrincipal = this;
        servicioComunio = ComuniappApi.getInstance();
        contextoApp = this;
        Panel.initImageLoader(this);
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        preferencias = PreferenceManager.getDefaultSharedPreferences(this);
        modoBajoConsumo = preferencias.getBoolean("prefLowMemory", false);
        botonFlotante = findViewById(R.id.fab);
        botonFlotante.setImageResource(R.drawable.ic_fab_plantilla);
        botonFlotante.hide();
        botonFlotante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_2) {
            }
        });
        // Matchday labels per competition: 34, 42, 17 (eight group days plus the knockout legs) or
        // 38, and 7 for the tournaments. Spinner position + 1 is the matchday number.
        if (!liga.contains("Mundial") && !liga.equals("Eurocopa")) {
            if (liga.contains("Bundesliga")) {
                jornadasDisponibles = new String[]{"J1", "J2", "J3", "J4", "J5", "J6", "J7", "J8", "J9", "J10", "J11",
                        "J12", "J13", "J14", "J15", "J16", "J17", "J18", "J19", "J20", "J21", "J22", "J23", "J24", "J25",
                        "J26", "J27", "J28", "J29", "J30", "J31", "J32", "J33", "J34"};
            } else if (liga.contains("LaLiga Hypermotion")) {
                jornadasDisponibles = new String[]{"J1", "J2", "J3", "J4", "J5", "J6", "J7", "J8", "J9", "J10", "J11",
                        "J12", "J13", "J14", "J15", "J16", "J17", "J18", "J19", "J20", "J21", "J22", "J23", "J24", "J25",
                        "J26", "J27", "J28", "J29", "J30", "J31", "J32", "J33", "J34", "J35", "J36", "J37", "J38", "J39",
                        "J40", "J41", "J42"};
            } else if (liga.contains("Champions League")) {
                jornadasDisponibles = new String[]{"J1", "J2", "J3", "J4", "J5", "J6", "J7", "J8", "Eliminatoria Ida",
                        "Eliminatoria Vuelta", "Octavos Ida", "Octavos Vuelta", "Cuartos Ida", "Cuartos Vuelta", "Semifinal Ida",
                        "Semifinal Vuelta", "Final"};
            } else {
                jornadasDisponibles = new String[]{"J1", "J2", "J3", "J4", "J5", "J6", "J7", "J8", "J9", "J10", "J11",
                        "J12", "J13", "J14", "J15", "J16", "J17", "J18", "J19", "J20", "J21", "J22", "J23", "J24", "J25",
                        "J26", "J27", "J28", "J29", "J30", "J31", "J32", "J33", "J34", "J35", "J36", "J37", "J38"};
            }
        } else {
            jornadasDisponibles = new String[]{"J1", "J2", "J3", "J4", "J5", "J6", "J7"};
        }
        // Reset so onConfigurationChanged does not restyle slots before any data has arrived.
        alineacionDistribuida = false;
        try {
            // Clears state left in the static lists by an earlier instance.
            clearLists();
        } catch (Exception e_2) {
            e_2.printStackTrace();
            Log.d("Error encontrado", "onCreate - limpiarListas(): " + e_2.toString());
        }
        contenedorTacticas = findViewById(R.id.layout_alertdialog_sistema);
        contenedorCambio = findViewById(R.id.layout_alertdialog_alineacion);
        contenedorAlerta = findViewById(R.id.layout_alertdialog_partido);
        // Allows the match alert on this load only.
        esPrimeraCarga = true;
        datosDescargados = false;
        // Job 1 starts last, after the dialog containers are looked up.
        codigoTarea = 1;
        new CargaDatosTask().execute(new Void[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plantilla, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a task finishing later does not dismiss a dialog of the destroyed activity.
        if (dialog_progreso != null && dialog_progreso.isShowing()) dialog_progreso.dismiss();
        dialog_progreso = null;
        ViewGroup contenedor_primero = (LinearLayout) vistaAlineacion.findViewById(R.id.linearLayoutAlineacion);
        ViewGroup contenedor_segundo = (LinearLayout) vistaJugadores.findViewById(R.id.linearLayoutMercado);
        contenedor_primero.removeAllViews();
        contenedor_segundo.removeAllViews();
        Panel.unbindDrawables(vistaAlineacion);
        Panel.unbindDrawables(vistaJugadores);
        // Dropping the cached squad page makes the next launch download it again instead of
        // reusing it.
        htmlPlantilla = null;
        Panel.forceGarbageCollection();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ID_MENU_1) {
            showSaveDialog();
        } else if (item.getItemId() == R.id.ID_MENU_2) {
            showCopyDialog();
        } else if (item.getItemId() == R.id.ID_MENU_3) {
            codigoTarea = 9;
            new CargaDatosTask().execute(new Void[0]);
        } else if (item.getItemId() == R.id.ID_MENU_4) {
            codigoTarea = 10;
            new CargaDatosTask().execute(new Void[0]);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setStatusBarColor(0);
        View root = findViewById(android.R.id.content);
        if (root != null) {
            ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> applyWindowInsets(view, insets));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        General.emptyHook();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Two pages: 0 is the lineup and 1 the player list. Each fragment stores its view in the
     * static fields when created.
     */
    public static class PlantillaPagerAdapter extends FragmentPagerAdapter {
        public PlantillaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new FragmentAlineacion();
                fragment.setArguments(new Bundle());
            } else {
                fragment = new FragmentJugadores();
                fragment.setArguments(new Bundle());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale.getDefault();
            if (position != 0) {
                if (position != 1) {
                    return null;
                }
                return "JUGADORES";
            }
            return "ALINEACI\u00d3N";
        }
    }

    /**
     * Runs one network job chosen by codigoTarea: 1 loads the squad, 2 the matchday matches, 3
     * saves the lineup, 4 lists one player, 5 delists one, 6 shares the lineup, 7 fetches blocked
     * sales, 8 saves and then shares, 9 relists every listed player, 10 delists all of them, and
     * 11 refreshes player info. Each task keeps the codigoTarea it was created with, in
     * tarea, so codigoTarea must be set right before the task is created.
     */
    public static class CargaDatosTask extends AsyncTask<Void, Void, Void> {
        final int tarea = Plantilla.codigoTarea;
        // Each task dismisses the dialog it showed, as a second job can start before the first ends.
        ProgressDialog dialogoTarea;

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                if (tarea == 1) {
                    if (Plantilla.modoAcceso == 1) {
                        // Field 4 of the user info decides the account type. "PRO" selects the
                        // full formation list and enables substitutes.
                        if (UiHelper.fetchUserAndCommunity(Plantilla.credencialUsuario, Plantilla.credencialClave, Plantilla.liga,
                                Plantilla.tokenSesion)[4].equals("PRO")) {
                            Plantilla.tipoUsuario = Plantilla.tipoPro;
                            Plantilla.setCurrentFormations(Plantilla.getFullFormations());
                            ComuniappApi.logDebug("Usuario PRO");
                        } else {
                            Plantilla.tipoUsuario = Plantilla.tipoNormal;
                            Plantilla.setCurrentFormations(Plantilla.getNormalFormations());
                            ComuniappApi.logDebug("Usuario NORMAL");
                        }
                        Plantilla.loadLineupPlayers(Plantilla.fetchSquadPage(Plantilla.credencialUsuario,
                                Plantilla.credencialClave, Plantilla.liga, Plantilla.idComunidad, Plantilla.idUsuario,
                                Plantilla.tokenSesion));
                        Plantilla.updateMarketStatus(Plantilla.credencialUsuario, Plantilla.credencialClave,
                                Plantilla.liga, Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.tokenSesion);
                        if (UiHelper.isComuniazoLeague(Plantilla.liga)) {
                            Mercado.addComuniazoInfo(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaJugadores);
                        }
                    } else {
                        String texto_alineacion = Plantilla.getLineupHtml();
                        if (texto_alineacion != null && !texto_alineacion.equals("")) {
                            // The community type is set before parseLineup, which reads
                            // tipoUsuario to decide whether to parse substitutes, and before
                            // applySavedTactic, which picks the formation list from it.
                            Plantilla.tipoUsuario = Plantilla.getCommunityType(texto_alineacion);
                            Plantilla.parseLineup(texto_alineacion);
                            // The saved tactic is applied after parsing, because its fallback
                            // counts the titulares that parseLineup has just set.
                            Plantilla.applySavedTactic(texto_alineacion, Plantilla.tipoUsuario);
                            Plantilla.htmlMercado = ComuniappApi.downloadLockedSales(Plantilla.liga);
                            // The cached squad page is passed in, and a non-null htmlPlantilla
                            // skips the download. Only onDestroy clears it.
                            Plantilla.htmlPlantilla = Plantilla.parseSquadHtmlWrapper(Plantilla.idUsuario, Plantilla.liga,
                                    Plantilla.htmlPlantilla, texto_alineacion);
                            // Positions are translated before any lookup by position name, since
                            // every lookup and list uses the Spanish names.
                            Plantilla.translatePositions();
                            // A null squad page marks the download as failed, and onPostExecute
                            // then offers a retry.
                            if (Plantilla.htmlPlantilla == null) {
                                Plantilla.datosDescargados = false;
                            } else {
                                Plantilla.refreshPlayerValues(ComuniappApi.fetchPage(
                                        ComuniappApi.buildWebUrl("vacio", Plantilla.liga)
                                                + "/exchangemarket.phtml?takeplayeroff_x=22",
                                        Plantilla.credencialUsuario, Plantilla.credencialClave, Plantilla.liga));
                                Plantilla.datosDescargados = true;
                                if (Plantilla.liga.equals("Liga BBVA") || Plantilla.liga.equals("LaLiga Beta")) {
                                    Mercado.addComuniazoInfo(Plantilla.contextoApp, Plantilla.liga,
                                            Plantilla.listaJugadores);
                                }
                            }
                        } else {
                            Plantilla.datosDescargados = false;
                        }
                    }
                } else if (tarea == 11) {
                    if (Plantilla.liga.equals("Liga BBVA") || Plantilla.liga.equals("LaLiga Beta")
                            || Plantilla.liga.contains("Mundial") || Plantilla.liga.equals("Eurocopa")) {
                        Mercado.forceComuniazoInfo(Plantilla.contextoApp, Plantilla.liga, Plantilla.listaJugadores);
                    }
                } else if (tarea == 7) {
                    if (Plantilla.modoAcceso == 0) {
                        Plantilla.htmlMercado = ComuniappApi.downloadLockedSales(Plantilla.liga);
                    }
                } else if (tarea == 4) {
                    if (Plantilla.modoAcceso == 1) {
                        ArrayList<String> lista_jugador_mercado = new ArrayList<>();
                        ArrayList<String> lista_valor_mercado = new ArrayList<>();
                        lista_jugador_mercado.add(Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado).getCode());
                        lista_valor_mercado.add("" + Plantilla.precioVenta);
                        Plantilla.textoPoner = ComuniappApi.putPlayersOnMarket(lista_jugador_mercado, lista_valor_mercado,
                                Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga, Plantilla.tokenSesion);
                        ComuniappApi.logDebug("texto_poner: " + Plantilla.textoPoner);
                    } else {
                        for (int indice_2 = 0; indice_2 < Plantilla.listaJugadores.size(); indice_2++) {
                        }
                        Plantilla.textoPoner = Plantilla.servicioComunio.putPlayerOnMarket(Plantilla.idUsuario,
                                Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado).getCode(),
                                "" + Plantilla.precioVenta, Plantilla.liga);
                    }
                } else if (tarea == 5) {
                    if (Plantilla.modoAcceso == 1) {
                        ArrayList<String> lista_jugador_mercado = new ArrayList<>();
                        lista_jugador_mercado.add(Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado).getCode());
                        Plantilla.textoQuitar = ComuniappApi.takePlayersOffMarketJson(lista_jugador_mercado,
                                Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga, Plantilla.tokenSesion);
                        ComuniappApi.logDebug("texto_quitar: " + Plantilla.textoQuitar);
                    } else {
                        Plantilla.servicioComunio.takePlayerOffMarket(Plantilla.idUsuario,
                                Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado).getCode(), Plantilla.liga);
                    }
                } else if (tarea == 9) {
                    if (Plantilla.modoAcceso == 1) {
                        ArrayList<String> lista_jugador_mercado = new ArrayList<>();
                        ArrayList<String> lista_valor_mercado = new ArrayList<>();
                        for (int indice_2 = 0; indice_2 < Plantilla.listaJugadores.size(); indice_2++) {
                            // For players neither sold nor off the market, the status holds the
                            // current asking price. Every such player is taken off and put back at
                            // that same price.
                            if (!Plantilla.listaJugadores.get(indice_2).getTransferDate().equals(Player.soldStatus)
                                    && !Plantilla.listaJugadores.get(indice_2).getTransferDate()
                                    .equals(Player.noSaleStatus)) {
                                lista_jugador_mercado.add(Plantilla.listaJugadores.get(indice_2).getCode());
                                lista_valor_mercado.add(Plantilla.listaJugadores.get(indice_2).getTransferDate());
                            }
                        }
                        Plantilla.textoQuitar = ComuniappApi.takePlayersOffMarketJson(lista_jugador_mercado,
                                Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga, Plantilla.tokenSesion);
                        ComuniappApi.logDebug("Reponer - texto_quitar: " + Plantilla.textoQuitar);
                        Plantilla.textoPoner = ComuniappApi.putPlayersOnMarket(lista_jugador_mercado, lista_valor_mercado,
                                Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga, Plantilla.tokenSesion);
                        ComuniappApi.logDebug("Reponer - texto_poner: " + Plantilla.textoPoner);
                    } else {
                        Plantilla.textoPoner = Plantilla.servicioComunio.transferOffMarket(Plantilla.listaJugadores,
                                Plantilla.liga);
                    }
                } else if (tarea == 10) {
                    if (Plantilla.modoAcceso == 1) {
                        ArrayList<String> lista_jugador_mercado = new ArrayList<>();
                        for (int indice_2 = 0; indice_2 < Plantilla.listaJugadores.size(); indice_2++) {
                            if (!Plantilla.listaJugadores.get(indice_2).getTransferDate().equals(Player.noSaleStatus)
                                    && !Plantilla.listaJugadores.get(indice_2).getTransferDate()
                                    .equals(Player.soldStatus)) {
                                lista_jugador_mercado.add(Plantilla.listaJugadores.get(indice_2).getCode());
                            }
                        }
                        Plantilla.textoQuitar = ComuniappApi.takePlayersOffMarketJson(lista_jugador_mercado,
                                Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga, Plantilla.tokenSesion);
                        ComuniappApi.logDebug("texto_quitar: " + Plantilla.textoQuitar);
                    } else {
                        Plantilla.textoQuitar = Plantilla.servicioComunio.takeAllOffMarket(Plantilla.listaJugadores,
                                Plantilla.liga);
                    }
                } else if (tarea == 3) {
                    Plantilla.respuestaGuardado = " ";
                    if (Plantilla.modoAcceso == 1) {
                        // The API expects the formation without dashes, so "4-4-2" is sent as
                        // "442".
                        Plantilla.respuestaGuardado = ComuniappApi.saveLineupNewDesign(
                                Plantilla.formacionActual.replaceAll("-", ""), Plantilla.getStartingIds(),
                                Plantilla.getSubstituteIds(), Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga,
                                Plantilla.tokenSesion);
                    } else if (Plantilla.tipoUsuario == Plantilla.tipoPro) {
                        // The older pro save sends the option values of the four substitutes,
                        // looked up by name and line.
                        Plantilla.getSubstituteIds()[0] = Plantilla.getSubstituteId(Plantilla.suplenteDelantero, "Delantero");
                        Plantilla.getSubstituteIds()[1] = Plantilla.getSubstituteId(Plantilla.suplenteCentrocampista,
                                "Centrocampista");
                        Plantilla.getSubstituteIds()[2] = Plantilla.getSubstituteId(Plantilla.suplenteDefensa, "Defensa");
                        Plantilla.getSubstituteIds()[3] = Plantilla.getSubstituteId(Plantilla.suplentePortero, "Portero");
                        Plantilla.respuestaGuardado = ComuniappApi.saveLineup(Plantilla.idUsuario, Plantilla.indiceFormacion,
                                Plantilla.getStartingIds(), Plantilla.getSubstituteIds(), Plantilla.liga);
                    } else {
                        Plantilla.respuestaGuardado = ComuniappApi.changeLineup(Plantilla.idUsuario,
                                Plantilla.indiceFormacion, Plantilla.getStartingIds(), Plantilla.liga);
                    }
                } else if (tarea == 6) {
                    if (Plantilla.modoAcceso == 1) {
                        ComuniappApi.shareLineupOnWall("Comuniapp - App Android para Comunio. Mi once:",
                                Plantilla.textoMiOnce, Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga,
                                Plantilla.tokenSesion);
                    } else {
                        ComuniappApi.postNews(Plantilla.textoMiOnce, "Comuniapp - App Android para Comunio. Mi once:",
                                Plantilla.liga);
                    }
                } else if (tarea == 8) {
                    Plantilla.respuestaGuardado = " ";
                    if (Plantilla.modoAcceso == 1) {
                        Plantilla.respuestaGuardado = ComuniappApi.saveLineupNewDesign(
                                Plantilla.formacionActual.replaceAll("-", ""), Plantilla.getStartingIds(),
                                Plantilla.getSubstituteIds(), Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga,
                                Plantilla.tokenSesion);
                        // The lineup is posted to the wall only after the save reports success.
                        if (UiHelper.isSuccessResponse(Plantilla.respuestaGuardado, 1)) {
                            ComuniappApi.shareLineupOnWall("Comuniapp - App Android para Comunio. Mi once:",
                                    Plantilla.textoMiOnce, Plantilla.idComunidad, Plantilla.idUsuario, Plantilla.liga,
                                    Plantilla.tokenSesion);
                            ComuniappApi.logDebug("Copiando alineaci\u00f3n.......");
                        } else {
                            ComuniappApi.logDebug("Nooooooooooooo Copiando alineaci\u00f3n.......");
                        }
                    } else {
                        if (Plantilla.tipoUsuario == Plantilla.tipoPro) {
                            Plantilla.getSubstituteIds()[0] = Plantilla.getSubstituteId(Plantilla.suplenteDelantero,
                                    "Delantero");
                            Plantilla.getSubstituteIds()[1] = Plantilla.getSubstituteId(Plantilla.suplenteCentrocampista,
                                    "Centrocampista");
                            Plantilla.getSubstituteIds()[2] = Plantilla.getSubstituteId(Plantilla.suplenteDefensa,
                                    "Defensa");
                            Plantilla.getSubstituteIds()[3] = Plantilla.getSubstituteId(Plantilla.suplentePortero,
                                    "Portero");
                            Plantilla.respuestaGuardado = ComuniappApi.saveLineup(Plantilla.idUsuario,
                                    Plantilla.indiceFormacion, Plantilla.getStartingIds(), Plantilla.getSubstituteIds(),
                                    Plantilla.liga);
                        } else {
                            Plantilla.respuestaGuardado = ComuniappApi.changeLineup(Plantilla.idUsuario,
                                    Plantilla.indiceFormacion, Plantilla.getStartingIds(), Plantilla.liga);
                        }
                        // The older flow has no status code, so success is read from the response
                        // text. The second message, about empty positions, also counts as saved.
                        if (Plantilla.respuestaGuardado.contains("Tu alineaci\u00f3n se ha guardado")
                                || Plantilla.respuestaGuardado.contains(
                                "cada posici\u00f3n desocupada recibir\u00e1 menos 4 puntos")
                                || Plantilla.respuestaGuardado.contains("Your new lineup was saved")) {
                            ComuniappApi.postNews(Plantilla.textoMiOnce,
                                    "Comuniapp - App Android para Comunio. Mi once:", Plantilla.liga);
                        }
                    }
                } else if (tarea == 2) {
                    Plantilla.loadMatches();
                    Plantilla.fetchMatchdayCalendar(Plantilla.liga, Plantilla.jornadaSeleccionada);
                }
                return null;
            } catch (Exception e_2) {
                e_2.printStackTrace();
                Log.d("Error encontrado", "Error en doInBackgroud: " + e_2.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (tarea == 1) {
                try {
                    if (Plantilla.datosDescargados) {
                        Plantilla.mostrarAlineacion();
                        Plantilla.refreshLineupStyle();
                        Plantilla.refreshButtonColors();
                        if (Plantilla.jugadoresActualizados > 0) {
                            ComuniappApi.showDebugToast(Plantilla.contextoApp, "Datos actualizados desde Comuniazo ("
                                    + Plantilla.jugadoresActualizados + " jugadores)");
                        } else if (Plantilla.listaJugadores.size() == 0) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp, "Todav\u00eda no tienes jugadores en tu plantilla");
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Plantilla.contextoApp);
                        builder.setMessage("Error en la descarga de datos").setTitle("Alineaci\u00f3n")
                                .setCancelable(false)
                                .setNegativeButton("Volver", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Plantilla.actividadPrincipal.finish();
                            }
                        }).setPositiveButton("Reintentar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Plantilla.resetLists();
                                Plantilla.codigoTarea = 1;
                                new CargaDatosTask().execute(new Void[0]);
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                    Log.d("Error encontrado", "Error en onPostExecute: " + e_2.toString());
                    UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                            Plantilla.contextoApp, R.string.error_show_data);
                }
            } else if (tarea == 11) {
                if (Plantilla.liga.equals("Liga BBVA") || Plantilla.liga.equals("LaLiga Beta")
                        || Plantilla.liga.contains("Mundial") || Plantilla.liga.equals("Eurocopa")) {
                    Plantilla.refreshLineupStyle();
                    Plantilla.refreshButtonColors();
                    UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                            Plantilla.contextoApp, R.string.data_updated);
                }
            } else if (tarea != 3 && tarea != 8) {
                if (tarea == 4) {
                    if (Plantilla.modoAcceso == 1) {
                        if (UiHelper.isSuccessResponse(Plantilla.textoPoner, 2)) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp, R.string.player_listed);
                            Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado)
                                    .setTransferDate("" + Plantilla.precioVenta);
                        } else if (Plantilla.textoPoner.contains("TRADABLE_NOT_PUT_ON_MARKET_FURTHER_ALLOWED_HINT")) {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.market_limit);
                        } else if (Plantilla.textoPoner.contains("TRADABLE_BANNED_FROM_MARKET_HINT")) {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.player_banned_market);
                        } else {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_operation);
                        }
                    } else if (ComuniappApi.containsAnyText(Plantilla.textoPoner,
                            "Por favor quita primero alguno de tus jugadores del mercado",
                            "No puedes poner m\u00e1s jugadores en el mercado de fichajes")) {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.market_limit);
                    } else if (!Plantilla.textoPoner.equals("")
                            && Plantilla.textoPoner.contains("heading\">Mercado de fichajes")) {
                        Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado)
                                .setTransferDate("" + Plantilla.precioVenta);
                    } else {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_operation);
                    }
                } else if (tarea == 5) {
                    if (Plantilla.modoAcceso == 1) {
                        if (UiHelper.isSuccessResponse(Plantilla.textoQuitar, 1)) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp, R.string.player_unlisted);
                            Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado)
                                    .setTransferDate(Player.noSaleStatus);
                        } else {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_operation);
                        }
                    } else {
                        Plantilla.listaJugadores.get(Plantilla.indiceJugadorSeleccionado)
                                .setTransferDate(Player.noSaleStatus);
                    }
                } else if (tarea == 9) {
                    if (Plantilla.modoAcceso == 1) {
                        if (UiHelper.isSuccessResponse(Plantilla.textoPoner, 1)) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp, R.string.players_relisted);
                        } else {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_relist);
                        }
                    } else if (ComuniappApi.containsText(Plantilla.textoPoner,
                            "jugadores en el mercado de transferencias de los permitidos")) {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.relist_over_limit);
                    } else if (Plantilla.textoPoner.equals("")) {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_relist);
                    } else {
                        UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                Plantilla.contextoApp, R.string.players_relisted);
                    }
                } else if (tarea == 10) {
                    if (Plantilla.modoAcceso == 1) {
                        if (UiHelper.isSuccessResponse(Plantilla.textoQuitar, 1)) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp, R.string.players_unlisted);
                            for (int indice_3 = 0; indice_3 < Plantilla.listaJugadores.size(); indice_3++) {
                                if (!Plantilla.listaJugadores.get(indice_3).getTransferDate()
                                        .equals(Player.noSaleStatus)
                                        && !Plantilla.listaJugadores.get(indice_3).getTransferDate()
                                        .equals(Player.soldStatus)) {
                                    Plantilla.listaJugadores.get(indice_3).setTransferDate(Player.noSaleStatus);
                                }
                            }
                        } else {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_operation);
                        }
                    } else if (!Plantilla.textoQuitar.equals("")) {
                        for (int indice_3 = 0; indice_3 < Plantilla.listaJugadores.size(); indice_3++) {
                            if (!Plantilla.listaJugadores.get(indice_3).getTransferDate()
                                    .equals(Player.noSaleStatus)
                                    && !Plantilla.listaJugadores.get(indice_3).getTransferDate()
                                    .equals(Player.soldStatus)) {
                                Plantilla.listaJugadores.get(indice_3).setTransferDate(Player.noSaleStatus);
                            }
                        }
                        UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                Plantilla.contextoApp, R.string.players_unlisted);
                    } else {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_operation);
                    }
                } else if (tarea == 2) {
                    // When the chosen day has no matches, every row is hidden.
                    if (Plantilla.listaEquiposLocales.size() == 0) {
                        Plantilla.hideLayouts();
                        UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                Plantilla.contextoApp, R.string.no_matches);
                    } else {
                        Plantilla.displayMatches();
                        Plantilla.checkFfAlert();
                        // The server may answer with a different matchday than the one asked for,
                        // and the user is told which one is shown.
                        if (Plantilla.modoAcceso == 1 && Plantilla.jornadaSeleccionada != Plantilla.jornadaMostrada) {
                            UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                    Plantilla.contextoApp,
                                    Plantilla.contextoApp.getResources().getString(R.string.showing_matchday) + Plantilla.jornadaMostrada);
                        }
                    }
                }
            } else if (Plantilla.modoAcceso == 1) {
                if (UiHelper.isSuccessResponse(Plantilla.respuestaGuardado, 1)) {
                    // Counts "NoID" (empty) starting ids: none means the lineup is complete, all
                    // eleven means nothing usable was saved, and anything in between is partial.
                    int vacio = 0;
                    for (int indice_3 = 0; indice_3 < Plantilla.getStartingIds().length; indice_3++) {
                        if (Plantilla.getStartingIds()[indice_3].equals("NoID")) {
                            vacio++;
                        }
                    }
                    if (vacio == 0) {
                        UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                Plantilla.contextoApp, R.string.lineup_saved);
                    } else if (vacio == 11) {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.lineup_none_saved);
                    } else {
                        UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.lineup_incomplete);
                    }
                } else {
                    UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_save_lineup);
                }
            } else {
                String respuesta = Plantilla.respuestaGuardado;
                if (respuesta != null) {
                    if (!respuesta.contains("Tu alineaci\u00f3n se ha guardado")
                            && !Plantilla.respuestaGuardado.contains("Your new lineup was saved")) {
                        if (Plantilla.respuestaGuardado.contains(
                                "cada posici\u00f3n desocupada recibir\u00e1 menos 4 puntos")) {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.lineup_incomplete);
                        } else {
                            UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_save_lineup);
                        }
                    } else {
                        UiHelper.showMessage(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal),
                                Plantilla.contextoApp, R.string.lineup_saved);
                    }
                } else {
                    UiHelper.showErrorDialog(Plantilla.contextoApp, R.string.error_save_lineup);
                }
            }
            // onDestroy clears dialog_progreso, so a task finishing after the activity is destroyed
            // skips the dismiss.
            Dialog dialogo = Plantilla.dialog_progreso != null ? dialogoTarea : null;
            if (dialogo != null) {
                try {
                    dialogo.dismiss();
                } catch (Exception e_2) {
                    Log.d("Error encontrado", "ProgressDialog.dismiss() - El error es: " + e_2.toString());
                }
            }
            Plantilla.adaptadorPlantilla.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            String texto_mostrado = Plantilla.contextoApp.getResources().getString(R.string.loading_squad);
            int tarea = Plantilla.codigoTarea;
            // Write operations get one progress message, the match download another, and
            // everything else keeps the default.
            if (tarea == 4 || tarea == 5 || tarea == 9 || tarea == 8 || tarea == 3 || tarea == 10) {
                texto_mostrado = Plantilla.contextoApp.getResources().getString(R.string.sending_data);
            } else if (tarea == 2) {
                texto_mostrado = Plantilla.contextoApp.getResources().getString(R.string.loading_matches);
            }
            Plantilla.dialog_progreso = dialogoTarea = new ProgressDialog(Plantilla.contextoApp);
            Plantilla.dialog_progreso.setMessage(texto_mostrado);
            Plantilla.dialog_progreso.show();
        }
    }

    /**
     * Lists the candidates for the slot in botonSeleccionado. Its backing list is the same
     * ArrayList as listaCandidatosCambio, so position indexes both, and listaEsSuplente when it
     * was built.
     */
    public static class AdaptadorCambioJugador extends ArrayAdapter<String> {
        public AdaptadorCambioJugador(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderJugador holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Plantilla.contextoApp.getApplicationContext()).inflate(R.layout.fila_dialogo_jugador,
                        parent, false);
                holder = new ViewHolderJugador();
                holder.textoNombre = (TextView) convertView.findViewById(R.id.spinner_name);
                holder.textoPuntos = (TextView) convertView.findViewById(R.id.spinner_puntos);
                holder.textoAvisoSuplente = (TextView) convertView.findViewById(R.id.txt_suplente);
                holder.imagenEscudo = (ImageView) convertView.findViewById(R.id.spinner_icon);
                holder.imagenEstado = (ImageView) convertView.findViewById(R.id.spinner_estado);
                holder.imagenSuplente = (ImageView) convertView.findViewById(R.id.spinner_suplente);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderJugador) convertView.getTag();
            }
            // -1 means no player of posicionCambio has that name, which is always the case for the
            // trailing empty entry.
            int pos_lista = Plantilla.getSquadIndex(Plantilla.listaCandidatosCambio, position, Plantilla.posicionCambio);
            if (pos_lista == -1) {
                holder.textoNombre.setText(R.string.empty_slot);
                holder.imagenEscudo.setImageResource(R.drawable.ic_fila_vacia);
                holder.textoPuntos.setText("");
                holder.imagenEstado.setVisibility(8);
                holder.imagenSuplente.setVisibility(8);
                // The substitute notice appears only for pro users, and only when there is at
                // least one real candidate besides the empty entry.
                if (Plantilla.listaCandidatosCambio.size() >= 2 && Plantilla.tipoUsuario == Plantilla.tipoPro) {
                    holder.textoAvisoSuplente.setVisibility(0);
                    if (Plantilla.posicionCambio.equals("Delantero")) {
                        if (Plantilla.suplenteDelantero.contains("noSuplente")) {
                            holder.textoAvisoSuplente.setText(R.string.no_substitute);
                        } else {
                            holder.textoAvisoSuplente.setText(Plantilla.contextoApp.getResources().getString(R.string.current_substitute)
                                    + " " + Plantilla.suplenteDelantero + "\n"
                                    + Plantilla.contextoApp.getResources().getString(R.string.substitute_hint));
                        }
                    } else if (Plantilla.posicionCambio.equals("Centrocampista")) {
                        if (Plantilla.suplenteCentrocampista.contains("noSuplente")) {
                            holder.textoAvisoSuplente.setText(R.string.no_substitute);
                        } else {
                            holder.textoAvisoSuplente.setText(Plantilla.contextoApp.getResources().getString(R.string.current_substitute)
                                    + " " + Plantilla.suplenteCentrocampista + "\n"
                                    + Plantilla.contextoApp.getResources().getString(R.string.substitute_hint));
                        }
                    } else if (Plantilla.posicionCambio.equals("Defensa")) {
                        if (Plantilla.suplenteDefensa.contains("noSuplente")) {
                            holder.textoAvisoSuplente.setText(R.string.no_substitute);
                        } else {
                            holder.textoAvisoSuplente.setText(Plantilla.contextoApp.getResources().getString(R.string.current_substitute)
                                    + " " + Plantilla.suplenteDefensa + "\n"
                                    + Plantilla.contextoApp.getResources().getString(R.string.substitute_hint));
                        }
                    } else if (Plantilla.posicionCambio.equals("Portero")) {
                        if (Plantilla.suplentePortero.contains("noSuplente")) {
                            holder.textoAvisoSuplente.setText(R.string.no_substitute);
                        } else {
                            holder.textoAvisoSuplente.setText(Plantilla.contextoApp.getResources().getString(R.string.current_substitute)
                                    + " " + Plantilla.suplentePortero + "\n"
                                    + Plantilla.contextoApp.getResources().getString(R.string.substitute_hint));
                        }
                    }
                } else {
                    holder.textoAvisoSuplente.setVisibility(8);
                }
            } else {
                holder.textoNombre.setText(Plantilla.listaCandidatosCambio.get(position));
                Plantilla.loadClubImage(Plantilla.listaJugadores.get(pos_lista).getTeamName(), holder.imagenEscudo);
                try {
                    float media = Float.parseFloat(Plantilla.listaJugadores.get(pos_lista).getCurrentAverage());
                    // new BigDecimal(float) takes the exact binary value, and HALF_UP to two
                    // places turns 5.125 into 5.13.
                    double media_redondeada = new BigDecimal(media).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    holder.textoPuntos.setText(Plantilla.listaJugadores.get(pos_lista).getBadge() + " pts ("
                            + media_redondeada + ")");
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                    Log.d("Error encontrado", "Error en AdaptadorListaCambio con media puntos: " + e_2.toString());
                    holder.textoPuntos.setText(Plantilla.listaJugadores.get(pos_lista).getBadge() + " pts");
                }
                holder.textoAvisoSuplente.setVisibility(8);
                try {
                    if (UiHelper.hasPlayerData(Plantilla.listaJugadores)) {
                        Mercado.setStatusIcon(Plantilla.listaJugadores.get(pos_lista).getInjuryLabel(),
                                holder.imagenEstado, "black");
                        holder.imagenEstado.setVisibility(0);
                    } else {
                        holder.imagenEstado.setVisibility(8);
                    }
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                    Log.d("Error encontrado", "Error en AdaptadorListaCambio: " + e_2.toString());
                    Mercado.setStatusIcon("Transparente", holder.imagenEstado, "black");
                }
                // The pro check comes first so listaEsSuplente, which is filled only for pro
                // users, is never read otherwise.
                if (Plantilla.tipoUsuario == Plantilla.tipoPro && Plantilla.listaEsSuplente.get(position).booleanValue()) {
                    holder.imagenSuplente.setVisibility(0);
                } else {
                    holder.imagenSuplente.setVisibility(8);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v_2) {
                    // Writes the chosen name into the slot opened by setupFormationButtons;
                    // choosing the empty entry leaves the slot blank.
                    Plantilla.botonSeleccionado.setTextById(R.id.jug_name, Plantilla.listaCandidatosCambio.get(position));
                    ImageView imagen_superior = Plantilla.botonSeleccionado.findViewById(R.id.jug_image);
                    ImageView imagen_inferior = Plantilla.botonSeleccionado.findViewById(R.id.jug_image_extra);
                    String nombre_nuevo = Plantilla.botonSeleccionado.getTextById(R.id.jug_name).toString();
                    int pos_lista_nuevo = Plantilla.findPlayerIndexByPosition(nombre_nuevo, Plantilla.posicionCambio);
                    ComuniappApi.logDebug("Cambiamos a " + nombre_nuevo + " con posicion " + Plantilla.posicionCambio
                            + " con pos_lista = " + pos_lista_nuevo);
                    try {
                        if (!nombre_nuevo.equals("") && !nombre_nuevo.equals("         ")) {
                            Mercado.loadPlayerImage(nombre_nuevo, Plantilla.listaJugadores.get(pos_lista_nuevo).getCode(),
                                    imagen_superior, Plantilla.htmlPlantilla, Plantilla.liga);
                            if (UiHelper.hasPlayerData(Plantilla.listaJugadores)) {
                                try {
                                    Mercado.setStatusIcon(Plantilla.listaJugadores.get(pos_lista_nuevo).getInjuryLabel(),
                                            imagen_inferior, "color");
                                } catch (Exception e_2) {
                                    e_2.printStackTrace();
                                    Mercado.setStatusIcon("Transparente", imagen_inferior, "color");
                                }
                            } else {
                                Mercado.setStatusIcon("Transparente", imagen_inferior, "color");
                            }
                        } else {
                            Mercado.loadPlayerImage(nombre_nuevo, "NoID", imagen_superior, Plantilla.htmlPlantilla,
                                    Plantilla.liga);
                            Mercado.setStatusIcon("Transparente", imagen_inferior, "color");
                        }
                    } catch (Exception e_2) {
                        Log.e("Error encontrado", "Error en onClick AdaptadorListaCambio: " + e_2.toString());
                        Mercado.loadPlayerImage(nombre_nuevo, "NoID", imagen_superior, Plantilla.htmlPlantilla,
                                Plantilla.liga);
                        Mercado.setStatusIcon("Transparente", imagen_inferior, "color");
                    }
                    Plantilla.refreshButtonColors();
                    Plantilla.dialogoActual.dismiss();
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v_2) {
                    // On a long press, a pro user toggles the line's substitute. Pressing the
                    // current substitute resets it to the line's marker; any other name replaces
                    // it.
                    if (Plantilla.tipoUsuario == Plantilla.tipoPro) {
                        String nombre_jugador = Plantilla.listaCandidatosCambio.get(position);
                        if (!nombre_jugador.equals("")) {
                            if (Plantilla.posicionCambio.equals("Delantero")) {
                                if (nombre_jugador.equals(Plantilla.suplenteDelantero)) {
                                    Plantilla.suplenteDelantero = Plantilla.marcadorSinSuplenteDelantero;
                                } else {
                                    Plantilla.suplenteDelantero = nombre_jugador;
                                }
                            } else if (Plantilla.posicionCambio.equals("Centrocampista")) {
                                if (nombre_jugador.equals(Plantilla.suplenteCentrocampista)) {
                                    Plantilla.suplenteCentrocampista = Plantilla.marcadorSinSuplenteCentrocampista;
                                } else {
                                    Plantilla.suplenteCentrocampista = nombre_jugador;
                                }
                            } else if (Plantilla.posicionCambio.equals("Defensa")) {
                                if (nombre_jugador.equals(Plantilla.suplenteDefensa)) {
                                    Plantilla.suplenteDefensa = Plantilla.marcadorSinSuplenteDefensa;
                                } else {
                                    Plantilla.suplenteDefensa = nombre_jugador;
                                }
                            } else if (Plantilla.posicionCambio.equals("Portero")) {
                                if (nombre_jugador.equals(Plantilla.suplentePortero)) {
                                    Plantilla.suplentePortero = Plantilla.marcadorSinSuplentePortero;
                                } else {
                                    Plantilla.suplentePortero = nombre_jugador;
                                }
                            }
                            // Flags are rebuilt and the list redrawn so the substitute icon moves
                            // at once.
                            Plantilla.refreshSubstituteMarks(Plantilla.listaCandidatosCambio);
                            Plantilla.adaptadorCambios.notifyDataSetChanged();
                        }
                    }
                    // Returning true consumes the long press, so the click handler does not also
                    // put the player into the slot.
                    return true;
                }
            });
            return convertView;
        }
    }

    public static class AdaptadorTacticas extends ArrayAdapter<String> {
        public AdaptadorTacticas(Context context, int textViewResourceId, String[] objetos) {
            super(context, textViewResourceId, objetos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderJugador holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Plantilla.contextoApp.getApplicationContext()).inflate(R.layout.fila_dialogo_jugador,
                        parent, false);
                holder = new ViewHolderJugador();
                holder.textoNombre = (TextView) convertView.findViewById(R.id.spinner_name);
                holder.textoPuntos = (TextView) convertView.findViewById(R.id.spinner_puntos);
                holder.imagenEscudo = (ImageView) convertView.findViewById(R.id.spinner_icon);
                holder.imagenEstado = (ImageView) convertView.findViewById(R.id.spinner_estado);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderJugador) convertView.getTag();
            }
            holder.textoPuntos.setVisibility(8);
            holder.imagenEstado.setVisibility(8);
            // position indexes formacionesActuales, the array the adapter was built with.
            holder.textoNombre.setText(Plantilla.getFormationButtons()[position]);
            holder.imagenEscudo.setImageResource(R.drawable.ic_tactica);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v_2) {
                    // Java evaluates arguments left to right. getFormationVisibility runs first
                    // and replaces textosSlots with sixteen blank labels, and only then is
                    // Plantilla.textosSlots read. The second argument therefore sees the new
                    // blanks, so every slot label is cleared whenever a formation is chosen.
                    Plantilla.applyFormationView(
                            Plantilla.getFormationVisibility(Plantilla.getFormationButtons()[position]),
                            Plantilla.textosSlots);
                    // Slot images, status icons and colours are reset, because every label was
                    // just blanked.
                    Plantilla.resetButtons();
                    Plantilla.dialogoActual.dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * Row views for both dialogs. imagenSuplente and textoAvisoSuplente are looked up only by
     * AdaptadorCambioJugador, so they stay null in tactics rows.
     */
    static class ViewHolderJugador {
        TextView textoNombre;
        TextView textoPuntos;
        ImageView imagenEscudo;
        ImageView imagenEstado;
        ImageView imagenSuplente;
        TextView textoAvisoSuplente;
    }

    public static class FragmentJugadores extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Plantilla.vistaJugadores = inflater.inflate(R.layout.fragment_plantilla_jugadores, container, false);
            Plantilla.recyclerPlantilla = (RecyclerView) Plantilla.vistaJugadores.findViewById(R.id.recyclerView);
            Plantilla.adaptadorPlantilla = new PlayerListAdapter2(Plantilla.contextoApp, Plantilla.listaJugadores,
                    Plantilla.idUsuario, Plantilla.credencialUsuario, Plantilla.modoAcceso, Plantilla.liga,
                    Plantilla.tokenSesion, Plantilla.idComunidad);
            Plantilla.recyclerPlantilla.setAdapter(Plantilla.adaptadorPlantilla);
            Plantilla.recyclerPlantilla.setLayoutManager(new LinearLayoutManager(Plantilla.contextoApp, 1, false));
            final SwipeRefreshLayout lista_swipe_refresh = (SwipeRefreshLayout) Plantilla.vistaJugadores
                    .findViewById(R.id.swipeRefreshLayout);
            lista_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // For the four league names checked here, a pull only reruns job 11 on the
                    // loaded squad. Any other league clears all lists and reloads everything with
                    // job 1.
                    if (!Plantilla.liga.equals("Liga BBVA") && !Plantilla.liga.equals("LaLiga Beta")
                            && !Plantilla.liga.contains("Mundial") && !Plantilla.liga.equals("Eurocopa")) {
                        Plantilla.resetLists();
                        Plantilla.codigoTarea = 1;
                    } else {
                        Plantilla.codigoTarea = 11;
                    }
                    new CargaDatosTask().execute(new Void[0]);
                    // The pull spinner stops after two seconds whatever the task's state; the
                    // progress dialog follows the actual task.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lista_swipe_refresh.setRefreshing(false);
                        }
                    }, 2000L);
                }
            });
            return Plantilla.vistaJugadores;
        }
    }

    public static class FragmentAlineacion extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Panel.forceGarbageCollection();
            Plantilla.vistaAlineacion = inflater.inflate(R.layout.fragment_plantilla_alineacion, container, false);
            // initViews must run first, because setupFormationButtons attaches listeners to the
            // buttons it creates.
            Plantilla.initViews(Plantilla.vistaAlineacion);
            Plantilla.setupFormationButtons();
            return Plantilla.vistaAlineacion;
        }
    }
}
