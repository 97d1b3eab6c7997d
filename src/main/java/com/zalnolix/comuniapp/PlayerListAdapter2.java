/*
 * Binds Player objects to one shared card layout used by several screens, with each Player's kind
 * picking what the card shows and which actions it offers. bind reads every value from the Player,
 * resets the common views, runs one branch per kind plus a common stats section, and wires the
 * buttons to BidClickListener and SellClickListener. Those listeners carry the row's values into
 * static fields of Mercado, Plantilla and Puntos and start their tasks. List-wide settings such as
 * listType and league are static and are overwritten by each new adapter. Static helpers build
 * stats links and slugs, colour point boxes, set badges and position backgrounds, check whether a
 * squad player is sold and share a screenshot.
 */
package com.zalnolix.comuniapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlayerListAdapter2 extends RecyclerView.Adapter<PlayerListAdapter2.PlayerViewHolder> implements View.OnClickListener {

    /**
     * These fields are static, so all adapter instances and the listener classes share one copy.
     * Each constructor call replaces them, and the last adapter created decides listType and
     * league for every card bound afterwards.
     */
    static Context appContext;
    /**
     * listType is read by checkSoldPlayer and by the bid and sell listeners, which use it to
     * decide whether to rebuild offer ids or check an existing listing.
     */
    static int listType;
    /**
     * myUserId is compared with Puntos.userId to hide bidding on one's own team. league selects
     * links, badges and which stats sections appear.
     */
    static String myUserId, community_id, league;
    private View.OnClickListener onItemClickListener;
    /**
     * The caller's list object itself is kept, not a copy. Removals in onItemSwiped are therefore
     * visible to whoever passed it in, and changes made outside need a notify call to be redrawn.
     */
    ArrayList<Player> players;

    /**
     * code, member, leag and type are written into the static fields shared by every instance.
     */
    public PlayerListAdapter2(Context context, ArrayList<Player> datosJugadores, String code, String member, int type, String leag, String state1, String state2) {
        appContext = context;
        this.players = datosJugadores;
        myUserId = code;
        community_id = member;
        league = leag;
        listType = type;
    }


    /**
     * Builds the player's stats URL and opens it with the page title "Estadísticas de " followed
     * by the name.
     */
    public static void openStatsPage(Context context, String league, String name, String slug) {

        String link;

        // For isClubComunio leagues the link is always built from the name, and the slug argument
        // is not used.
        if(UiHelper.isClubComunio(league)) {

            link = Puntos.getBaseUrl(league) + "/jugador/" + toUrlSlug(name);

        } else {

            // A missing slug arrives as the text "null", not as a null reference, and is then
            // rebuilt from the name. A real null reference throws here, which the callers in bind
            // catch and log.
            if(slug.equals("null")){
                ComuniappApi.logDebug("Error con 'slug=null' de Comuniazo con " + name);
                slug = toUrlSlug(name);
            }
            link = ComuniappApi.buildComuniazoUrl(league, "jugadores", "mercado", slug);

        }

        ComuniappApi.logDebug("URL jugador:" + link);
        UiHelper.openPage(context, link,"Estadísticas de " + name);
    }


    /**
     * Colours the background of a recent-points box from its text. The background must be a
     * GradientDrawable; any other drawable type, and any text that is not an integer, lands in the
     * catch and hides the box.
     */
    public static void colorizePoints(TextView text, String points) {

        Context context = text.getContext();

        try{
            // null hides the box but keeps its space (INVISIBLE), while "-", "" and "?" show it in
            // grey.
            if (points == null) {
                text.setVisibility(View.INVISIBLE);
            } else if (points.equals("-") || points.equals("") || points.equals("?")) {
                ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.gris_central));
                text.setVisibility(View.VISIBLE);
            } else {
                int num = Integer.valueOf(points);

                // Bands are: above 9 excellent, 6 to 9 good, 1 to 5 neutral, 0 grey and below 0
                // bad. Example: "7" fails the first test and passes num > 5, so it gets
                // color_bien, while "-2" falls through to the last test and gets color_mal.
                // Decimal text such as "7.5" makes Integer.valueOf throw, and the box is hidden.
                if (num > 9) {
                    ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.color_excelente));
                } else if (num > 5) {
                    ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.color_bien));
                } else if (num > 0) {
                    ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.color_neutral));
                } else if (num == 0) {
                    ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.gris_central));
                } else if (num < 0) {
                    ((GradientDrawable) text.getBackground()).setColor(context.getResources().getColor(R.color.color_mal));
                }
                text.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("Error encontrado", "Error colorear_puntos: " + e.toString());
            text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty team name leaves the image as it was, which on a recycled row may be the badge of
     * the holder's previous player. A null name throws at equals and is only logged.
     */
    public static void loadTeamBadge(Context context, String team, String league, ImageView img, int tipo) {

        try {
            if (!team.equals("")) {
                img.setImageResource(Partidos.getTeamBadgeId(context, team, league));
            }
        } catch (Exception e) {
            Log.d("Error encontrado", "imagen_equipo (" + team + ") - El error es: " + e.toString());
        }
    }

    /**
     * Spanish, English or two-letter names are accepted for each of the four positions, and
     * anything else gets the neutral background. A null position throws to the caller.
     */
    public static void setPositionBackground(String position, ImageView img) {
        if (position.equals("Portero") || position.equals("Goalkeeper") || position.equals("PT")) {
            img.setBackgroundResource(R.drawable.fondo_posicion_pt);
        } else if (position.equals("Defensa") || position.equals("Defender") || position.equals("DF")) {
            img.setBackgroundResource(R.drawable.fondo_posicion_df);
        } else if (position.equals("Centrocampista") || position.equals("Midfielder") || position.equals("MC")) {
            img.setBackgroundResource(R.drawable.fondo_posicion_mc);
        } else if (position.equals("Delantero") || position.equals("Striker") || position.equals("DL")) {
            img.setBackgroundResource(R.drawable.fondo_posicion_dl);
        } else {
            img.setBackgroundResource(R.drawable.fondo_neutro);
        }
    }


    /**
     * Saves a capture of a view from Mercado.fichajes as a JPEG and sends it with ACTION_SEND.
     * Every Exception is caught here and ends in a message or a logged stack trace.
     */
    private static void captureAndShare(Context context) {

        View v;
        try {
            // If the layout is not found, the null view throws at the next call and the outer
            // catch prints the stack trace.
            v = Mercado.fichajes.findViewById(R.id.linearLayoutMercado);
            v.getRootView();
            // Without mounted external storage nothing is captured and the "Error al obtener la
            // captura" message is shown.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The drawing cache has to be enabled and built before getDrawingCache returns a
                // bitmap. It is destroyed again after the save and share attempt.
                v.setDrawingCacheEnabled(true);
                v.buildDrawingCache(true);
                Bitmap b = v.getDrawingCache();

                // The images go to an app-specific external directory. mkdir creates only this one
                // level under the directory returned by getExternalFilesDir.
                File extDir = new File(context.getExternalFilesDir(null), "my_images");
                if (!extDir.exists()) {
                    extDir.mkdir();
                }
                // The file name is fixed, so each capture replaces the previous one, and
                // FileOutputStream truncates the file when it opens it.
                File myPath = new File(extDir, "inocentes_cap" + ".jpg");
                // getUriForFile needs a FileProvider with this authority whose configured paths
                // cover the file. Otherwise it throws IllegalArgumentException, which the outer
                // catch prints.
                Uri uri = FileProvider.getUriForFile(v.getContext(), "com.zalnolix.fileprovider", myPath);

                try {
                    boolean saved = false;
                    myPath.createNewFile();
                    FileOutputStream fos = new FileOutputStream(myPath);
                    // The finally block closes the stream even when copying or compressing throws.
                    try {
                        int width = b.getWidth();
                        int height = b.getHeight();
                        Bitmap b2 = Bitmap.createBitmap(b, 0, 0, width, height);
                        // The image is written as JPEG at quality 100. compress returns false when
                        // it cannot write, and that leads to the "Error al obtener la captura"
                        // message instead of a share.
                        saved = b2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }

                    if (saved) {
                        // One ACTION_SEND intent of type image/jpeg carries both the fixed text
                        // with General.playStoreURL and the image URI.
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("image/jpeg");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "¡Feliz día de los Inocentes con @exampleFantasyApp!\n" + General.playStoreURL);
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);

                        try {
                            // Prefer the Twitter composer when it is installed
                            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(whatsappIntent, 0);
                            // Every resolved activity is checked, and the last one whose class
                            // name matches wins; setClassName then sends the intent straight to
                            // it. With no match the intent stays implicit and the system picks the
                            // receiver.
                            for (int i = 0; i < list.size(); ++i) {
                                ResolveInfo info = list.get(i);
                                if (info.activityInfo.name.indexOf("twitter.composer") != -1) {
                                    whatsappIntent.setClassName("com.twitter.android", info.activityInfo.name);
                                }
                            }
                            context.startActivity(whatsappIntent);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al compartir la captura");
                        }

                    } else {
                        UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al obtener la captura");
                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException ae) {
                        UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al intentar compartir la captura");
                    } catch (Exception eq) {
                        eq.printStackTrace();
                    }
                }
                // This is reached after both a successful and a failed save, so the cache is
                // released either way. Failures thrown before the save go to the outer catch and
                // skip this step.
                try {
                    v.destroyDrawingCache();
                } catch (ActivityNotFoundException ae) {
                    UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al intentar compartir la captura");
                } catch (Exception eq) {
                    eq.printStackTrace();
                }
            } else {
                UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al obtener la captura");
            }
        } catch (ActivityNotFoundException ae) {
            UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Error al intentar compartir la captura");
        } catch (Exception eq) {
            eq.printStackTrace();
        }
    }


    /**
     * Turns the transfer field into the label bind uses for sales. Both the no-sale and sold
     * statuses become "NoVenta", and any other value is returned unchanged and shown as the sale
     * price. A null value throws at equals.
     */
    private static String getSaleLabel(Player player) {
        String dinero = player.getTransferDate();

        if (dinero.equals(Player.noSaleStatus) || dinero.equals(Player.soldStatus)) {
            dinero = "NoVenta";
        }
        return dinero;
    }


    /**
     * Tells whether a squad player is marked sold, with the text search starting at limite; bind
     * calls it with 0.
     */
    public static boolean checkSoldPlayer(Player jugadorActual, int limite) {
        int rowLimit, p;
        String nombreJugador, nombreEquipo, textoParcial;

        if (listType == 1) {
            // For listType 1 the Player's own transfer status decides, and Objects.equals also
            // handles a null status.
            return Objects.equals(jugadorActual.getTransferDate(), Player.soldStatus);

        } else {

            nombreJugador = jugadorActual.getPlayerName();
            nombreEquipo = jugadorActual.getTeamName();

            // When no market HTML is loaded yet, a Plantilla task with code 7 is started. The
            // search below still runs in this same call, on the value the field has now.
            if(Plantilla.htmlMercado == null) {
                Plantilla.codigoTarea = 7;
                new Plantilla.CargaDatosTask().execute();
            }

            // The player's name is searched from limite; -1 means it was not found, and the result
            // is false.
            p = UiHelper.indexOfName(nombreJugador, Plantilla.htmlMercado, limite);

            if (p != -1) {
                // The row runs from the name to the next "</td></tr>". If none follows, indexOf
                // gives -1, substring throws, and bind's catch ends that bind.
                rowLimit = Plantilla.htmlMercado.indexOf("</td></tr>", p);
                textoParcial = Plantilla.htmlMercado.substring(p, rowLimit);

                if(textoParcial.indexOf(nombreEquipo) != -1) {
                    // A row of the right team counts as sold only if it contains "Ya vendido".
                    return (textoParcial.indexOf("Ya vendido") != -1);
                } else {
                    // Same name in another team's row: keep searching after it
                    return checkSoldPlayer(jugadorActual, rowLimit);
                }
            }
            return false;
        }
    }


    /**
     * Builds a URL slug from a display name. Example: " Á. Peña " loses its outer spaces and
     * becomes "á. peña", then "a. peña", "a.-peña", "a-peña" and finally "a-pena". Only one
     * leading and one trailing space are removed, and accented letters outside the replaced set
     * are kept as they are.
     */
    public static String toUrlSlug(String input) {

        String nombre = input;

        // Empty input throws here. Input of a single space leaves nombre empty, so the next
        // substring throws.
        String primerCar = input.substring(0, 1);
        if (primerCar.equals(" ")) {
            nombre = input.substring(1, input.length());
        }
        String ultimoCar = nombre.substring(nombre.length() - 1, nombre.length());
        if (ultimoCar.equals(" ")) {
            nombre = nombre.substring(0, nombre.length() - 1);
        }

        String doc = nombre.toLowerCase();
        // The whole lowercased name is compared before accents are replaced, so only exactly
        // "español" becomes "espanyol".
        if (doc.equals("español")) {
            doc = "espanyol";
        }

        // Each space becomes its own hyphen, so a double space gives "--". Dots and apostrophes
        // are dropped.
        doc = doc.replace("á", "a").replace("é", "e").replace("í", "i").replace("ó", "o").replace("ú", "u").replace(" ", "-").replace(".", "").replace("ñ", "n")
                .replace('ü', 'u').replace('ö', 'o').replace('â', 'a').replace('ä', 'a').replace("'", "");

        return doc;
    }


    /**
     * v is passed in at bind time, so the message is anchored to the page view that was current
     * then, not when the icon is tapped. Each call replaces the button's earlier click listener.
     */
    private static void attachPopupListener(View v, Context context, ImageView button, String msg) {

        try {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        UiHelper.showMessage(v, context, msg);

                    } catch (Exception e) {
                        Log.d("Error encontrado", "imgValor - El error es: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.d("Error encontrado", "popup iconos (Mercado) - El error es: " + e.toString());
        }
    }


    /**
     * position must be in 0..size-1, or ArrayList.remove throws. The redraw goes through
     * Mercado.adapterFichajes.
     */
    public void onItemSwiped(int position) {
        players.remove(position);
        Mercado.adapterFichajes.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        // bind rebuilds the card from the Player each time. A recycled holder keeps any view
        // property that the chosen branch does not set itself.
        holder.bind(players.get(position));
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every kind uses the same fila_jugador layout whatever the viewType, and the row view
        // forwards its taps to this adapter's onClick.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_jugador, parent, false);
        itemView.setOnClickListener(this);
        return new PlayerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return players != null ? players.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Taps are forwarded only when an item listener has been set.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }


    /**
     * Holds the views of one fila_jugador card. They are looked up once when the row is inflated
     * and reused by every later bind of that row.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {
        TextView txtNombre;
        TextView txtPuntos;
        TextView txtApodo;
        TextView txtDetalles;
        TextView txtValor;
        TextView txtMercado;
        TextView txtPujaTitulo;
        TextView txtPuja;
        TextView txtSobrepuja;
        TextView txtTemporadaActual;
        TextView txtPuntosActual;
        TextView txtPuntosPasado;
        TextView txtAccion;
        TextView txtInfo;
        TextView txtFechaValor1;
        TextView txtFechaValor2;
        TextView txtFechaValor3;
        TextView txtFechaValor4;
        TextView txtFechaValor5;
        TextView txtImporteValor1;
        TextView txtImporteValor2;
        TextView txtImporteValor3;
        TextView txtImporteValor4;
        TextView txtImporteValor5;
        ImageView iconPosition;
        LinearLayout layPuja;
        LinearLayout layComuniazo;
        LinearLayout layPuntosActual;
        LinearLayout layPuntosPasado;
        LinearLayout layPuntosTemporadas;
        LinearLayout layValores;
        LinearLayout layEnlace;
        LinearLayout layLesion;
        LinearLayout layDatos;
        ImageView imgEscudo;
        ImageView imgLesion;
        ImageView imgFoto;
        ImageView imgFondo;
        ImageView imgInfo1;
        ImageView imgInfo2;
        ImageView imgDetalle;
        ImageView imgInfo3;
        ImageView imgOferta;
        Button btnAceptar;
        Button btnCancelar;
        Button btnComuniazo;
        EditText valuePuja;
        TextView txtEspera;
        TextView txtLesion;
        LinearLayout layPuja1;
        LinearLayout layPuja2;
        LinearLayout layAcciones;
        LinearLayout layNombres;
        ImageView imgLesion2;
        CardView cv;
        HorizontalScrollView layUltimosPuntos;
        TextView txtPunto1;
        TextView txtPunto2;
        TextView txtPunto3;
        TextView txtPunto4;
        TextView txtPunto5;



        /**
         * findViewById returns null for an id the layout lacks. Such a field would make bind throw
         * and stop at one of its catches.
         */
        public PlayerViewHolder(View itemView) {
            super(itemView);

            txtNombre = itemView.findViewById(R.id.mer_jugador);
            txtPuntos = itemView.findViewById(R.id.mer_puntos);
            txtApodo = itemView.findViewById(R.id.mer_propietario);
            txtDetalles = itemView.findViewById(R.id.text_fecha);
            txtValor = itemView.findViewById(R.id.mer_precio);
            txtMercado = itemView.findViewById(R.id.mer_valor);
            txtPujaTitulo = itemView.findViewById(R.id.txtOfertado);
            txtPuja = itemView.findViewById(R.id.valorOfertado);
            txtSobrepuja = itemView.findViewById(R.id.sobrecosteOfertado);
            txtTemporadaActual = itemView.findViewById(R.id.cabPtosActual);
            txtPuntosActual = itemView.findViewById(R.id.textPtosActual);
            txtPuntosPasado = itemView.findViewById(R.id.textPtosPasada);
            txtAccion = itemView.findViewById(R.id.txtOferStat);
            txtInfo = itemView.findViewById(R.id.textComuniazo);
            txtFechaValor1 = itemView.findViewById(R.id.dia1);
            txtFechaValor2 = itemView.findViewById(R.id.dia2);
            txtFechaValor3 = itemView.findViewById(R.id.dia3);
            txtFechaValor4 = itemView.findViewById(R.id.dia4);
            txtFechaValor5 = itemView.findViewById(R.id.dia5);
            txtImporteValor1 = itemView.findViewById(R.id.valor1);
            txtImporteValor2 = itemView.findViewById(R.id.valor2);
            txtImporteValor3 = itemView.findViewById(R.id.valor3);
            txtImporteValor4 = itemView.findViewById(R.id.valor4);
            txtImporteValor5 = itemView.findViewById(R.id.valor5);
            iconPosition = itemView.findViewById(R.id.ImgPos);
            layPuja = itemView.findViewById(R.id.LinearOferta);
            layComuniazo = itemView.findViewById(R.id.linearAmpliadoStats);
            layPuntosActual = itemView.findViewById(R.id.linearPtosActual);
            layPuntosPasado = itemView.findViewById(R.id.linearPtosPasada);
            layPuntosTemporadas = itemView.findViewById(R.id.linearPtosStats);
            layValores = itemView.findViewById(R.id.linearValores);
            layEnlace = itemView.findViewById(R.id.linearComuniazo);
            layLesion = itemView.findViewById(R.id.linearEstadoDetalle);
            layDatos = itemView.findViewById(R.id.linear_propietario);
            imgEscudo = itemView.findViewById(R.id.ImgEquip);
            imgLesion = itemView.findViewById(R.id.ImgEstado);
            imgFoto = itemView.findViewById(R.id.ImgJug);
            imgFondo = itemView.findViewById(R.id.FondoImgJug);
            imgInfo1 = itemView.findViewById(R.id.ImgPuntos);
            imgInfo2 = itemView.findViewById(R.id.ImgValor);
            imgDetalle = itemView.findViewById(R.id.imgOferStat);
            imgInfo3 = itemView.findViewById(R.id.ImgPrecio);
            imgOferta = itemView.findViewById(R.id.ImgPropietario);
            btnAceptar = itemView.findViewById(R.id.buttonAceptar);
            btnCancelar = itemView.findViewById(R.id.buttonCancelar);
            btnComuniazo = itemView.findViewById(R.id.btComuniazo);
            valuePuja = itemView.findViewById(R.id.editText1);
            txtEspera = itemView.findViewById(R.id.textAviso);
            txtLesion = itemView.findViewById(R.id.textEstado);
            layPuja1 = itemView.findViewById(R.id.linearBotones);
            layPuja2 = itemView.findViewById(R.id.linearCifraOferta);
            layAcciones = itemView.findViewById(R.id.linearAmpliado);
            layNombres = itemView.findViewById(R.id.linearOrientacion);
            imgLesion2 = itemView.findViewById(R.id.ImgEstadoDialog);
            cv = itemView.findViewById(R.id.card_player);
            layUltimosPuntos = itemView.findViewById(R.id.linearLastPoints);
            txtPunto1 = itemView.findViewById(R.id.jug_puntos_1);
            txtPunto2 = itemView.findViewById(R.id.jug_puntos_2);
            txtPunto3 = itemView.findViewById(R.id.jug_puntos_3);
            txtPunto4 = itemView.findViewById(R.id.jug_puntos_4);
            txtPunto5 = itemView.findViewById(R.id.jug_puntos_5);

        }

        /**
         * Fills the card for one Player. Everything runs inside two catch blocks, so any exception
         * ends the bind where it happened and leaves the rest of the row as it was from its
         * previous use.
         */
        public void bind(Player player) {
            try {
                // kind: 0 market, 1 squad, 2 offers, 3 points, 4 and 5 other player lists
                int kind = player.getKind();
                int id = player.getPlayerId();
                String code = player.getCode();
                String nombre = player.getPlayerName();
                String nombreEquipo = player.getTeamName();
                // Several locals come from getters with other names: precio is getTeamId(),
                // mercado is getTeamSlug(), puntos is getBadge() and disponibilidad is
                // getMatchInfo(). The rest of bind uses the local names.
                String precio = player.getTeamId();
                String mercado = player.getTeamSlug();
                String puntos = player.getBadge();
                String disponibilidad = player.getMatchInfo();
                String abreviatura = player.getShortName();
                String posicion = player.getPositionName();
                String url = player.getSlug();

                String lesion = player.getInjuryLabel();
                String detallesLesion = player.getInjuryDescription();
                String diasLesion = player.getInjuryDuration();

                // Season stats are looked up by season label. Index 0 holds the season points and
                // index 1 the average, and either may be null.
                String stats25 [] = player.getSeasonStats("25/26");
                String stats24 [] = player.getSeasonStats("24/25");

                // Dates and amounts are paired by index, and the values section below reads five
                // entries of each.
                String fechasValor[] = player.getMarketNames();
                String importesValor[] = player.getMarketValues();

                // Five recent point values are shown. A shorter array throws in that section, and
                // the row of boxes is then hidden.
                String puntosRecientes[] = player.getLastPoints();

                // For kinds 0 and 3, detalles is the pending bid: "" for none, "Jugador Propio"
                // for an own player. Other kinds get "". Kind 3 reads it further down, and the
                // value is captured into both button listeners.
                String detalles;
                if (kind == 0) {
                    detalles = player.getExtraInfo();
                } else {
                    detalles = "";
                }

                String sanciones, oferta;
                Boolean estrella = false;

                // For offers, sanciones holds the purchase price, oferta the offer status and
                // estrella whether the offer is starred.
                if (kind == 2) {
                    sanciones = player.getPriceLabel();
                    oferta = player.getRecentForm();
                    estrella = player.isHighlighted();
                } else {
                    oferta = "";
                    sanciones = "";
                }
                // Squad rows also use sanciones for the purchase price.
                if (kind == 1) {
                    sanciones = player.getPriceLabel();
                    player.getTransferDate();
                }

                String apodo;
                boolean favorito;
                boolean bloqueado;
                // Only points rows carry a rating, a favourite flag and a locked flag, and the
                // locked flag picks the lineup icon.
                if (kind == 3) {
                    apodo = player.getRatingLabel();
                    favorito = player.getFavorite();
                    bloqueado = player.getLocked();
                    detalles = player.getExtraInfo();
                } else {
                    apodo = "?";
                    favorito = false;
                    bloqueado = false;
                }

                Context context = cv.getContext();

                btnComuniazo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With no stats slug and a league that is not isClubComunio there is
                            // no link to open. isClubComunio leagues can always build one from the
                            // name.
                            if (url.equals("") && !UiHelper.isClubComunio(league)) {
                                // 99999 marks the Innocents' Day joke row
                                if (code.equals("99999")) {
                                    captureAndShare(context);
                                } else {
                                    UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, "Enlace no disponible");
                                }
                            } else {
                                openStatsPage(context, league, nombre, url);
                            }
                        } catch (Exception e) {
                            Log.d("Error encontrado", "BtnComuniazo - El error es: " + e.toString());
                            UiHelper.showMessage(Mercado.getCurrentPageView(Mercado.pager), context, R.string.error_abrir_enlace);
                        }
                    }
                });

                // New listeners are made on every bind with this row's current values, replacing
                // those of the holder's previous player. setOnClickListener also makes both
                // buttons clickable again, which the disabled-button branches below rely on
                // switching off.
                btnAceptar.setOnClickListener(new BidClickListener(this, context, kind, precio, abreviatura, detalles, player, id, nombre));
                btnCancelar.setOnClickListener(new SellClickListener(this, player, id, kind, detalles, context, nombre, nombreEquipo, abreviatura));

                try {
                    // Kinds 4 and 5 can only be deselected. Selection is stored in the Player, so
                    // it survives recycling, and the list adapter for the kind is refreshed to
                    // redraw it; kind 4 has no adapter to refresh.
                    cv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!player.isSelected() && kind != 4 && kind != 5) {
                                player.setSelected(true);
                            } else {
                                player.setSelected(false);
                            }
                            if (kind == 0) {
                                Mercado.adapterFichajes.notifyDataSetChanged();
                            } else if (kind == 2) {
                                Mercado.adapterOfertas.notifyDataSetChanged();
                            } else if (kind == 1) {
                                Plantilla.adaptadorPlantilla.notifyDataSetChanged();
                            } else if (kind == 3) {
                                Puntos.adapter.notifyDataSetChanged();
                            } else if (kind == 5) {
                                Jugadores.playerAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Selected cards show the action panel and hide the bid summary. Unselected
                    // cards only hide the action panel and leave layPuja to the branches below.
                    if (player.isSelected()) {
                        layAcciones.setVisibility(View.VISIBLE);
                        layPuja.setVisibility(View.GONE);
                    } else {
                        layAcciones.setVisibility(View.GONE);
                    }

                    // Orientation 0 stacks the name views vertically, and any other value lays
                    // them side by side.
                    if(UiHelper.getOrientation(context) == 0) {
                        layNombres.setOrientation(LinearLayout.VERTICAL);
                    } else {
                        layNombres.setOrientation(LinearLayout.HORIZONTAL);
                    }

                    // Common texts are reset on each bind, which also clears a warning that a
                    // refused bid left in txtEspera.
                    txtNombre.setText(nombre);
                    txtApodo.setText(abreviatura);
                    txtAccion.setVisibility(View.GONE);
                    txtDetalles.setText("");
                    txtValor.setText(precio);
                    txtEspera.setText("");
                    txtEspera.setVisibility(View.GONE);

                    setPositionBackground(posicion, iconPosition);

                    loadTeamBadge(context, nombreEquipo, league, imgEscudo, kind);

                    imgEscudo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Team pages are opened only for these five league names, two of
                                // them matched by substring. Rows of players who left the league
                                // and the 99999 row are skipped too.
                                if ((!league.equals("Liga BBVA") && !league.equals("LaLiga Beta") && !league.equals("Premier League")
                                        && !league.contains("Mundial") && !league.contains("Eurocopa"))
                                        || nombreEquipo.equals("ha dejado la liga") || code.equals("99999")) {
                                    ComuniappApi.logDebug("Omitimos FFantasy: " + nombreEquipo);
                                } else {
                                    Mercado.openTeamPage(context, nombreEquipo, league);
                                }
                            } catch (Exception e) {
                                Log.d("Error encontrado", "equipo - El error es: " + e.toString());
                            }
                        }
                    });

                    imgFoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Unlike btnComuniazo, the photo does nothing and shows no message
                                // when there is no link.
                                if ( !url.equals("") || UiHelper.isClubComunio(league) ) {
                                    openStatsPage(context, league, nombre, url);
                                }
                            } catch (Exception e) {
                                Log.d("Error encontrado", "equipo - El error es: " + e.toString());
                            }
                        }
                    });

                    // Setting even an empty listener makes layPuja1 clickable, so taps on it are
                    // consumed there instead of passing to a parent view.
                    layPuja1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });


                    if (kind == 0) {
                        // The default text is the points plus the pts label. When an average is
                        // available, it is replaced by "points (average)" without the label.
                        txtPuntos.setText(puntos + " " + context.getResources().getString(R.string.pts));
                        Double media = 0.0;
                        try {
                            String x = stats25[1];
                            if (x != null) {
                                float num = Float.parseFloat(x);
                                // The float is widened to double and then rounded HALF_UP to two
                                // places: "4.125" is exact in float and gives 4.13. Non-numeric
                                // text throws and keeps the default text.
                                media = new BigDecimal(num).setScale(2, RoundingMode.HALF_UP).doubleValue();
                                txtPuntos.setText(puntos + " (" + media + ")");
                            }
                        } catch (Exception e) {
                            Log.d("Error encontrado", "txt_puntos.setText - El error es: " + e.toString());
                        }

                        try {
                            String mensaje = "Puntos temporada: " + puntos;
                            if (stats25[1] != null) {
                                // If media stayed 0.0, the raw average is parsed again with
                                // Double.valueOf. If that throws, the catch skips all three attach
                                // calls, and the icons keep whatever listeners an earlier bind
                                // left.
                                mensaje = "Puntos temporada: " + puntos + " \nMedia temporada: " + (media == 0.0 ? Double.valueOf(stats25[1]) : media) + " puntos/partido";
                            }
                            // Popups in market rows are anchored on Mercado's current page.
                            attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo1, mensaje);
                            attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo2, "Valor de mercado: " + mercado + " €");
                            attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo3, "Precio de venta: " + precio + " €");

                        } catch (Exception e) {
                            Log.d("Error encontrado", "popup iconos (Mercado) - El error es: " + e.toString());
                        }

                        txtMercado.setText(mercado);
                        txtDetalles.setText(" (" + disponibilidad +  ")");

                        // The photo is looked up with the market HTML.
                        Mercado.loadPlayerImage(nombre, code, imgFoto, Mercado.market_html, league);

                        // Own players cannot be bid on: the bid controls are hidden, the card is
                        // greyed and the info text is shown.
                        if (detalles.equals("Jugador Propio")) {
                            layPuja.setVisibility(View.GONE);
                            cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_inactiva));
                            layPuja1.setVisibility(View.GONE);
                            layPuja2.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                        } else {
                            layPuja1.setVisibility(View.VISIBLE);
                            layPuja2.setVisibility(View.VISIBLE);
                            txtInfo.setVisibility(View.GONE);
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(valuePuja, 0);

                            // With no pending bid, the input starts at the asking price and cancel
                            // is switched off, undoing the clickable state set when its listener
                            // was attached.
                            if (detalles.equals("")) {
                                layPuja.setVisibility(View.GONE);
                                txtSobrepuja.setVisibility(View.GONE);
                                cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_normal));
                                valuePuja.setText(precio);
                                btnCancelar.setClickable(false);
                                btnCancelar.setBackgroundResource(R.drawable.boton_desactivado);
                            } else {
                                layPuja.setVisibility(View.VISIBLE);
                                txtSobrepuja.setVisibility(View.VISIBLE);
                                cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_destacada));

                                String diferencia;
                                try {
                                    // Shows how far the pending bid is from the market value.
                                    // Example: a bid read as 1,200,000 on a value of 1,000,000
                                    // gives "(+" plus the formatted 200,000, while 900,000 gives
                                    // the negative amount with its own sign. Equal values hide the
                                    // line.
                                    int calculo = UiHelper.toInt(detalles) - UiHelper.toInt(mercado);
                                    if (calculo != 0) {
                                        if (calculo < 0) {
                                            diferencia = " (" + UiHelper.FormatoDinero("" + calculo) + " €)";
                                        } else {
                                            diferencia = " (+" + UiHelper.FormatoDinero("" + calculo) + " €)";
                                        }
                                    } else {
                                        txtSobrepuja.setVisibility(View.GONE);
                                        diferencia = "";
                                    }
                                } catch (Exception e) {
                                    Log.d("Error encontrado", "Sobrecoste puja - El error es: " + e.toString());
                                    txtSobrepuja.setVisibility(View.GONE);
                                    diferencia = "";
                                }
                                txtPuja.setText(detalles + " €");
                                txtSobrepuja.setText(diferencia);
                                // setEnabled(true) undoes a disabled state, and clickability was
                                // already restored when the listener was attached.
                                btnCancelar.setEnabled(true);
                                btnCancelar.setBackgroundResource(R.drawable.boton_cancelar);
                                valuePuja.setText(detalles);
                            }
                        }

                        // Computer-owned players whose market value exceeds the asking price get a
                        // highlighted price. Otherwise the price takes txtMercado's colours, which
                        // removes any highlight left from an earlier bind.
                        if (abreviatura.equals("Computer") && UiHelper.toInt(mercado) > UiHelper.toInt(precio)) {
                            txtValor.setTextColor(context.getResources().getColor(R.color.texto_destacado));
                        } else {
                            txtValor.setTextColor(txtMercado.getTextColors());
                        }


                    } else if (kind == 2) {
                        // Offer rows reuse the two buttons as accept and reject, and never show
                        // the bid input or the pending-bid panel.
                        layPuja2.setVisibility(View.GONE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtLesion.setVisibility(View.GONE);
                        btnAceptar.setText(R.string.offer_accept);
                        btnCancelar.setText(R.string.offer_reject);
                        layPuja.setVisibility(View.GONE);

                        // "Actualmente no tienes ofertas" is the placeholder row of an empty
                        // offers list. It takes the else branch, which hides almost every view.
                        if (!nombre.equals("Actualmente no tienes ofertas")) {
                            txtAccion.setVisibility(View.VISIBLE);
                            layDatos.setVisibility(View.VISIBLE);
                            imgDetalle.setVisibility(View.VISIBLE);
                            txtMercado.setVisibility(View.VISIBLE);
                            imgInfo2.setVisibility(View.VISIBLE);
                            txtValor.setVisibility(View.VISIBLE);
                            imgInfo3.setVisibility(View.VISIBLE);
                            txtPuntos.setVisibility(View.VISIBLE);
                            imgInfo1.setVisibility(View.VISIBLE);
                            imgEscudo.setVisibility(View.VISIBLE);
                            imgFoto.setVisibility(View.VISIBLE);
                            imgFondo.setVisibility(View.VISIBLE);
                            // Selected offers add disponibilidad to the status; this is the same
                            // value compared with tradeInfo below.
                            if(!player.isSelected()) {
                                txtAccion.setText(" (" + oferta + ")");
                            } else {
                                txtAccion.setText(" (" + oferta + " " + disponibilidad + ")");
                            }

                            Mercado.loadPlayerImage(nombre, code, imgFoto, Mercado.market_html, league);
                            imgInfo1.setImageResource(R.drawable.icono_precio_compra);

                            // "-" and "0" mean no known purchase price, and sin_datos is shown in
                            // smaller text.
                            if (!sanciones.equals("-") && !sanciones.equals("0")) {
                                txtPuntos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                txtPuntos.setText(sanciones);
                            } else {
                                txtPuntos.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                txtPuntos.setText(R.string.sin_datos);
                            }

                            // A market value of "-" is shown as sin_datos in the smaller size.
                            if (!mercado.equals("-")) {
                                txtMercado.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                txtMercado.setText(mercado);
                            } else {
                                txtMercado.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                txtMercado.setText(R.string.sin_datos);
                            }

                            try {
                                attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo1, "Precio de compra: " + UiHelper.FormatoDinero(sanciones) + " €");
                                attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo2, "Valor de mercado: " + mercado + " €");
                                attachPopupListener(Mercado.getCurrentPageView(Mercado.pager), context, imgInfo3, "Precio de venta: " + precio + " €");
                            } catch (Exception e) {
                                Log.d("Error encontrado", "popup iconos (Ofertas) - El error es: " + e.toString());
                            }

                            // Only "Abierta" and "Pendiente" offers can still be answered. Any
                            // other status hides the buttons and greys the card, and a status not
                            // listed below leaves imgOferta as it was.
                            if (!oferta.equals("Abierta") && !oferta.equals("Pendiente")) {
                                layPuja1.setVisibility(View.GONE);
                                cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_inactiva));
                                if (oferta.equals("Aceptada")) {
                                    imgOferta.setImageResource(R.drawable.oferta_aceptada);
                                } else if (oferta.equals("Efectuada")) {
                                    imgOferta.setImageResource(R.drawable.oferta_efectuada);
                                } else if (oferta.equals("Caducada")) {
                                    imgOferta.setImageResource(R.drawable.oferta_caducada);
                                } else if (oferta.equals("Rechazada")) {
                                    // tradeInfo is filled with today's date on first use and then
                                    // kept. A rejection whose date matches it gets the
                                    // rejected-today icon, and an older one gets the expired icon.
                                    if(Mercado.tradeInfo.equals("")) {
                                        Mercado.tradeInfo = MyAlarmReceiver.getTodayDate();
                                    }
                                    if (Mercado.tradeInfo.equals(disponibilidad)) {
                                        imgOferta.setImageResource(R.drawable.oferta_rechazada_hoy);
                                    } else {
                                        imgOferta.setImageResource(R.drawable.oferta_caducada);
                                    }
                                }
                            } else {
                                // Open offers show the buttons and the open icon, and starred ones
                                // use the highlighted card colour.
                                layPuja1.setVisibility(View.VISIBLE);
                                imgOferta.setImageResource(R.drawable.oferta_abierta);
                                if(estrella) {
                                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_destacada));
                                } else {
                                    cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_normal));
                                }
                            }

                            // The starred flag is captured from this bind, and the long press sets
                            // the opposite. The notify at the end rebinds the row, so the next
                            // press sees the new value.
                            Boolean estrellaActual = estrella;
                            cv.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    if (oferta.equals("Abierta") || oferta.equals("Pendiente")) {
                                        if (estrellaActual) {
                                            player.setHighlighted(false);
                                        } else {
                                            player.setHighlighted(true);
                                        }
                                        // The forecast dialog appears only when pending offers add
                                        // up to more than zero. Example: offers of 2,000,000 and a
                                        // budget of 500,000 give a maximum bid of 500,000 +
                                        // 6,000,000 / 4 = 2,000,000. sum * 3 is int arithmetic
                                        // done before the division, so sums above 715,827,882
                                        // overflow.
                                        int sumValoresMercado = Mercado.sumPendingOffers();
                                        if(sumValoresMercado > 0) {
                                            // Money after the sale adds the offers in full to what
                                            // toInt reads from Mercado.calculateFutureMoney. The
                                            // maximum bid adds only three quarters of them to the
                                            // current budget.
                                            int ingresoOfertas = UiHelper.toInt(Mercado.calculateFutureMoney()) + sumValoresMercado;
                                            int nuevaPuja = Mercado.budget + sumValoresMercado * 3 / 4;
                                            String texto = "Previsión de ventas: " + NumberFormat.getIntegerInstance().format(sumValoresMercado) + " €";
                                            texto += "\nDinero tras venta:   " + NumberFormat.getIntegerInstance().format(ingresoOfertas) + " €";
                                            texto += "\nPuja máxima:         " + NumberFormat.getIntegerInstance().format(nuevaPuja) + " €";
                                            UiHelper.showInfoDialog(Mercado.getCurrentPageView(Mercado.pager), context, texto);
                                        }
                                        Mercado.adapterOfertas.notifyDataSetChanged();
                                    }
                                    // Returning true consumes the long press, so no normal click
                                    // follows it.
                                    return true;
                                }
                            });
                        } else {
                            // The placeholder hides its views. Photo and background use INVISIBLE,
                            // so they keep their space in the card.
                            layDatos.setVisibility(View.GONE);
                            layUltimosPuntos.setVisibility(View.GONE);
                            imgDetalle.setVisibility(View.GONE);
                            txtMercado.setVisibility(View.GONE);
                            imgInfo2.setVisibility(View.GONE);
                            txtValor.setVisibility(View.GONE);
                            imgInfo3.setVisibility(View.GONE);
                            txtPuntos.setVisibility(View.GONE);
                            imgInfo1.setVisibility(View.GONE);
                            imgEscudo.setVisibility(View.GONE);
                            imgFoto.setVisibility(View.INVISIBLE);
                            imgFondo.setVisibility(View.INVISIBLE);
                            layEnlace.setVisibility(View.GONE);
                            imgLesion.setVisibility(View.GONE);
                            layLesion.setVisibility(View.GONE);
                            layPuja1.setVisibility(View.GONE);
                        }
                    } else if (kind == 1) {
                        // Squad rows swap the value roles: txtValor and imgInfo3 show the market
                        // value, while txtMercado and imgInfo2 show the purchase price.
                        imgInfo3.setImageResource(R.drawable.icono_valor_mercado);
                        txtValor.setText(mercado);
                        imgInfo2.setImageResource(R.drawable.icono_precio_compra);
                        // "-" means no purchase price is known.
                        if (sanciones.equals("-")) {
                            txtMercado.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            txtMercado.setText(R.string.sin_datos);
                        } else {
                            txtMercado.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            txtMercado.setText(UiHelper.FormatoDinero(sanciones));
                        }
                        imgInfo1.setImageResource(R.drawable.icono_puntos);
                        txtPuntos.setText(puntos + " " + context.getResources().getString(R.string.pts));

                        Double media = 0.0;
                        try {
                            String x = stats25[1];
                            if (x != null) {
                                float num = Float.parseFloat(x);
                                media = new BigDecimal(num).setScale(2, RoundingMode.HALF_UP).doubleValue();
                                txtPuntos.setText(puntos + " (" + media + ")");
                            }
                        } catch (Exception e) {
                            Log.d("Error encontrado", "txt_puntos.setText - El error es: " + e.toString());
                        }

                        try {
                            String mensaje = "Puntos temporada: " + puntos;
                            if (stats25[1] != null) {
                                mensaje = "Puntos temporada: " + puntos + " \nMedia temporada: " + (media == 0.0 ? Double.valueOf(stats25[1]) : media) + " puntos/partido";
                            }
                            // The average and message are built as in market rows, but the popups
                            // are anchored on Plantilla's current page.
                            attachPopupListener(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal), context, imgInfo1, mensaje);
                            attachPopupListener(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal), context, imgInfo3, "Valor de mercado: " + mercado + " €");
                            attachPopupListener(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal), context, imgInfo2, "Precio de compra: " + UiHelper.FormatoDinero(sanciones) + " €");
                        } catch (Exception e) {
                            Log.d("Error encontrado", "popup iconos (Plantilla) - El error es: " + e.toString());
                        }

                        imgOferta.setVisibility(View.GONE);
                        txtApodo.setVisibility(View.GONE);
                        btnAceptar.setText(R.string.poner_en_venta);
                        btnCancelar.setText(R.string.quitar_de_venta);
                        // The photo is looked up with the squad HTML instead of the market HTML.
                        Mercado.loadPlayerImage(nombre, code, imgFoto, Plantilla.htmlPlantilla, league);

                        // A sold player can no longer be listed: both button rows are hidden, and
                        // the panel shows only the sold title with an empty amount.
                        if (checkSoldPlayer(player, 0)) {
                            cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_inactiva));
                            layPuja1.setVisibility(View.GONE);
                            layPuja2.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                            txtPuja.setText("");
                            txtPujaTitulo.setText(R.string.jugador_vendido);
                            layPuja.setVisibility(View.VISIBLE);
                        } else {
                            layPuja1.setVisibility(View.VISIBLE);
                            String venta = getSaleLabel(player);
                            // A listed player shows the sale price and can only be taken off sale,
                            // so accept is switched off.
                            if (!venta.equals("NoVenta")) {
                                cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_destacada));
                                layPuja2.setVisibility(View.GONE);
                                txtInfo.setVisibility(View.VISIBLE);
                                btnAceptar.setClickable(false);
                                btnAceptar.setBackgroundResource(R.drawable.boton_desactivado);
                                btnCancelar.setEnabled(true);
                                btnCancelar.setBackgroundResource(R.drawable.boton_cancelar);
                                txtPujaTitulo.setText(R.string.jugador_en_venta);
                                txtPuja.setText(UiHelper.FormatoDinero(venta) + " €");
                                layPuja.setVisibility(View.VISIBLE);
                            } else {
                                cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_normal));
                                layPuja.setVisibility(View.GONE);
                                layPuja2.setVisibility(View.VISIBLE);
                                txtInfo.setVisibility(View.GONE);
                                // An unlisted player gets the formatted market value in the input.
                                // BidClickListener parses that text with Italian grouping when
                                // accept is tapped.
                                valuePuja.setText(UiHelper.FormatoDinero(mercado));
                                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(valuePuja, 0);
                                btnAceptar.setEnabled(true);
                                btnAceptar.setBackgroundResource(R.drawable.boton_aceptar);
                                btnCancelar.setClickable(false);
                                btnCancelar.setBackgroundResource(R.drawable.boton_desactivado);
                            }
                        }

                        cv.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                if (player.isHighlighted()) {
                                    player.setHighlighted(false);
                                } else {
                                    player.setHighlighted(true);
                                }
                                // The long press toggles the highlight, then shows the sum of
                                // market values and the balance. Example: funds read as 2,000,000
                                // and a sum of 3,000,000 give a balance of 5,000,000. No dialog is
                                // shown when the sum is 0 or less.
                                int suma = Plantilla.sumMarketValues();
                                int saldo = UiHelper.toInt(Plantilla.fondosTexto) + suma;
                                if (suma > 0) {
                                    String texto = "Recuento valores de mercado:\n  Suma:  " + NumberFormat.getIntegerInstance().format(suma) + " €";
                                    texto += "\n  Saldo: " + NumberFormat.getIntegerInstance().format(saldo) + " €";
                                    UiHelper.showInfoDialog(Plantilla.getCurrentPageView(Plantilla.pagerPrincipal), context, texto);
                                }
                                Plantilla.adaptadorPlantilla.notifyDataSetChanged();
                                return true;
                            }
                        });

                        // Highlighted players get a bold name in the highlight colour. Others are
                        // reset, so a recycled row loses an earlier highlight.
                        if (player.isHighlighted()) {
                            txtNombre.setTextColor(context.getResources().getColor(R.color.texto_destacado));
                            txtNombre.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            txtNombre.setTextColor(context.getResources().getColor(R.color.texto_jugador));
                            txtNombre.setTypeface(Typeface.DEFAULT);
                        }
                    } else if (kind == 3) {
                        // Points rows show the market value in txtValor, the season points in
                        // txtMercado and the rating in txtPuntos; "Sin datos" and "sc" are shown
                        // as "-".
                        txtValor.setText(mercado);
                        imgInfo3.setImageResource(R.drawable.icono_valor_mercado);
                        txtMercado.setText(puntos + " " + context.getResources().getString(R.string.pts));
                        imgInfo2.setImageResource(R.drawable.icono_puntos);
                        if (!apodo.equals("Sin datos") && !apodo.equals("sc")) {
                            txtPuntos.setText(apodo);
                        } else {
                            txtPuntos.setText("-");
                        }
                        // Locked players get the lineup icon, and the others get the out-of-lineup
                        // icon.
                        if (bloqueado) {
                            imgInfo1.setImageResource(R.drawable.icono_once_ideal);
                        } else {
                            imgInfo1.setImageResource(R.drawable.icono_fuera_once);
                        }
                        // The photo is looked up with Puntos.templateJson.
                        Mercado.loadPlayerImage(nombre, code, imgFoto, Puntos.templateJson, league);

                        // While the market is closed every bid control is hidden. While it is
                        // open, viewing one's own team (myUserId equals Puntos.userId) still
                        // hides them.
                        if (ComuniappApi.isMarketOpen()) {
                            if (myUserId.equals(Puntos.userId)) {
                                layPuja1.setVisibility(View.GONE);
                                layPuja2.setVisibility(View.GONE);
                                txtInfo.setVisibility(View.VISIBLE);
                            } else {
                                layPuja1.setVisibility(View.VISIBLE);
                                layPuja2.setVisibility(View.VISIBLE);
                                txtInfo.setVisibility(View.GONE);
                            }
                            // With a pending bid, cancel is enabled and both the input and the
                            // panel show the bid. Without one, the input starts at the market
                            // value.
                            if (!detalles.equals("")) {
                                btnCancelar.setEnabled(true);
                                btnCancelar.setBackgroundResource(R.drawable.boton_cancelar);
                                valuePuja.setText(detalles);
                                txtPuja.setText(detalles + " €");
                                layPuja.setVisibility(View.VISIBLE);
                            } else {
                                btnCancelar.setClickable(false);
                                btnCancelar.setBackgroundResource(R.drawable.boton_desactivado);
                                valuePuja.setText(mercado);
                                layPuja.setVisibility(View.GONE);
                            }
                            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(valuePuja, 0);
                        } else {
                            layPuja.setVisibility(View.GONE);
                            layPuja1.setVisibility(View.GONE);
                            layPuja2.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                        }

                        cv.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Each toggle moves totalPlayers by exactly one, in step with the
                                // favourite flag.
                                if (player.getFavorite()) {
                                    player.setFavorite(false);
                                    Puntos.totalPlayers--;
                                } else {
                                    player.setFavorite(true);
                                    Puntos.totalPlayers++;
                                }
                                // The flag is cleared before showTotals runs.
                                Puntos.refreshNeeded = false;
                                Puntos.showTotals();
                                Puntos.adapter.notifyDataSetChanged();
                                return true;
                            }
                        });

                        // Favourites get the highlighted card colour, and the rest get the normal
                        // one.
                        if (favorito) {
                            cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_destacada));
                        } else {
                            cv.setCardBackgroundColor(context.getResources().getColor(R.color.fila_normal));
                        }
                    } else if (kind == 4) {
                        // An empty market value hides its icon but keeps its space, and an empty
                        // team hides the badge the same way.
                        if (!mercado.equals("")) {
                            txtValor.setText(mercado);
                            imgInfo3.setImageResource(R.drawable.icono_valor_mercado);
                        } else {
                            imgInfo3.setVisibility(View.INVISIBLE);
                        }
                        if (nombreEquipo.equals("")) {
                            imgEscudo.setVisibility(View.INVISIBLE);
                        }
                        txtMercado.setVisibility(View.GONE);
                        imgInfo2.setVisibility(View.GONE);
                        txtApodo.setVisibility(View.GONE);
                        imgOferta.setVisibility(View.GONE);
                        txtPuntos.setText(puntos + " " + context.getResources().getString(R.string.pts));
                        imgInfo1.setImageResource(R.drawable.icono_once_ideal);
                        imgLesion.setVisibility(View.GONE);
                        // The action panel is always hidden for kind 4, in line with the card
                        // click, which can only deselect these rows.
                        layAcciones.setVisibility(View.GONE);
                        // An empty string is passed as the page source for the photo lookup.
                        Mercado.loadPlayerImage(nombre, code, imgFoto, "", league);
                    } else if (kind == 5) {
                        // A null or empty code is replaced by "NoID" for the photo lookup.
                        if (code != null && !code.equals("")) {
                            Mercado.loadPlayerImage(nombre, code, imgFoto, null, league);
                        } else {
                            Mercado.loadPlayerImage(nombre, "NoID", imgFoto, null, league);
                        }
                        imgLesion.setVisibility(View.GONE);
                        txtValor.setText(mercado);
                        imgInfo3.setImageResource(R.drawable.icono_valor_mercado);
                        // League type 1 removes the market value views entirely, and other types
                        // keep their space.
                        if (UiHelper.getLeagueType(league) == 1) {
                            txtMercado.setVisibility(View.GONE);
                            imgInfo2.setVisibility(View.GONE);
                        } else {
                            txtMercado.setVisibility(View.INVISIBLE);
                            imgInfo2.setVisibility(View.INVISIBLE);
                        }
                        txtPuntos.setText(puntos + " " + context.getResources().getString(R.string.pts));
                        // Without an owner, the text is set but the view stays hidden.
                        if (abreviatura == null) {
                            txtApodo.setText(R.string.sin_propietario);
                            txtApodo.setVisibility(View.GONE);
                        } else {
                            txtApodo.setVisibility(View.VISIBLE);
                            txtApodo.setText(abreviatura);
                        }
                    }

                    // The stats section is skipped when UiHelper.isComuniazoLeague is false
                    // (except for kind 5) and for the empty-offers placeholder. isClubComunio
                    // leagues then still show a link button with their own text and background.
                    if ((!UiHelper.isComuniazoLeague(league) && kind != 5) || nombre.equals("Actualmente no tienes ofertas")) {
                        layComuniazo.setVisibility(View.GONE);
                        if (UiHelper.isClubComunio(league)) {
                            layEnlace.setVisibility(View.VISIBLE);
                            txtInfo.setText(R.string.mas_datos_clubcomunio);
                            btnComuniazo.setBackgroundResource(R.drawable.boton_clubcomunio);
                        } else {
                            layEnlace.setVisibility(View.GONE);
                        }
                        layLesion.setVisibility(View.GONE);
                        imgLesion.setVisibility(View.GONE);
                        // Recent points are shown for kind 5, removed for kind 4, and made
                        // invisible with their space kept for the other kinds.
                        if (kind == 5) {
                            layUltimosPuntos.setVisibility(View.VISIBLE);
                        } else if (kind == 4) {
                            layUltimosPuntos.setVisibility(View.GONE);
                        } else {
                            layUltimosPuntos.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        try {
                            // A lesion of "" or the text "null" means no status icon. A null
                            // reference throws, and the catch hides the icon.
                            if (!lesion.equals("") && !lesion.equals("null")) {
                                Mercado.setStatusIcon(lesion, imgLesion, "color");
                                imgLesion.setVisibility(View.VISIBLE);
                            } else {
                                imgLesion.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e("Error", "Comuniazo lesiones " + nombre + " : " + e.toString());
                            imgLesion.setVisibility(View.GONE);
                        }

                        try {
                            // The detail box is hidden for "Ok", for a missing status, and when
                            // the description is "null" with no duration.
                            if (lesion.equals("Ok") || lesion.equals("null") || lesion.equals("")
                                    || (detallesLesion.equals("null") & diasLesion.equals(""))) {
                                layLesion.setVisibility(View.GONE);
                            } else {
                                layLesion.setVisibility(View.VISIBLE);
                                txtLesion.setVisibility(View.VISIBLE);
                                imgLesion2.setVisibility(View.VISIBLE);
                                Mercado.setStatusIcon(lesion, imgLesion2, "white");
                                String textoCompleto = detallesLesion + " (" + diasLesion + ")";
                                // Without a duration, the description is shown with its first
                                // letter upper-cased: "muscle" becomes "Muscle". With a duration
                                // it reads "muscle (2 weeks)". An empty description throws at
                                // substring, and the catch hides the box.
                                String textoLesion = diasLesion.equals("") || diasLesion.equals("null")
                                        ? detallesLesion.substring(0, 1).toUpperCase() + detallesLesion.substring(1) : textoCompleto;
                                txtLesion.setText(textoLesion);
                            }
                        } catch (Exception e) {
                            Log.d("Error encontrado", "Comuniazo2 - El error es: " + e.toString());
                            layLesion.setVisibility(View.GONE);
                        }

                        if (!nombre.equals("Actualmente no tienes ofertas")) {
                            layEnlace.setVisibility(View.VISIBLE);
                        }

                        try {
                            // Tournament leagues replace the current-season header, and other
                            // leagues keep the text the view already has.
                            if (league.equals("Eurocopa")) {
                                txtTemporadaActual.setText("Eurocopa 2024   ");
                            } else if (league.contains("Mundial")) {
                                txtTemporadaActual.setText("Mundial 2026    ");
                            }
                            // Both values are needed: a null average with points present throws
                            // and hides the row. An average of exactly "0.0000" is left out.
                            // Example: "120" with "6.3158" shows 120, the pts label and "(6.3158)"
                            // on a second line.
                            if (stats25[0] != null && !stats25[0].equals("Sin datos") && !stats25[1].equals("Sin datos")) {
                                if (stats25[1].equals("0.0000")) {
                                    txtPuntosActual.setText(stats25[0] + " " + context.getResources().getString(R.string.pts));
                                } else {
                                    txtPuntosActual.setText(stats25[0] + " " + context.getResources().getString(R.string.pts) + "\n(" + stats25[1] + ")");
                                }
                                layPuntosActual.setVisibility(View.VISIBLE);
                                // The seasons container is shown when either season has data.
                                layPuntosTemporadas.setVisibility(View.VISIBLE);
                            } else {
                                layPuntosActual.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ComuniappApi.logDebug("Error encontrado -> Comuniazo ptosStatsActual " + nombre + " : " + e.toString());
                            txtPuntosActual.setText("");
                            layPuntosActual.setVisibility(View.GONE);
                        }

                        try {
                            if (stats24[0] != null && !stats24[0].equals("Sin datos") && !stats24[1].equals("Sin datos")) {
                                if (stats24[1].equals("0.0000")) {
                                    txtPuntosPasado.setText(stats24[0] + " " + context.getResources().getString(R.string.pts));
                                } else {
                                    txtPuntosPasado.setText(stats24[0] + " " + context.getResources().getString(R.string.pts) + "\n(" + stats24[1] + ")");
                                }
                                layPuntosPasado.setVisibility(View.VISIBLE);
                                layPuntosTemporadas.setVisibility(View.VISIBLE);
                            } else {
                                layPuntosPasado.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            ComuniappApi.logDebug("Error encontrado -> Comuniazo ptosStatsPasada " + nombre + " : " + e.toString());
                            txtPuntosPasado.setText("");
                            layPuntosPasado.setVisibility(View.GONE);
                        }

                        try {
                            // A null first date hides the whole values block.
                            if (fechasValor[0] == null) {
                                layValores.setVisibility(View.GONE);
                            } else {
                                String fechaActual = UiHelper.getCurrentDateLabel();
                                // If the first date equals today's label, the current market value
                                // is shown instead of the stored amount.
                                if (fechaActual.equals(fechasValor[0])) {
                                    txtFechaValor1.setText(fechaActual + ":");
                                    txtImporteValor1.setText(mercado);
                                    txtFechaValor1.setVisibility(View.VISIBLE);
                                    txtImporteValor1.setVisibility(View.VISIBLE);
                                } else if (!fechasValor[0].equals("") && !importesValor[0].equals("")) {
                                    txtFechaValor1.setText(fechasValor[0] + ":");
                                    txtImporteValor1.setText(UiHelper.FormatoDinero(importesValor[0]));
                                    txtFechaValor1.setVisibility(View.VISIBLE);
                                    txtImporteValor1.setVisibility(View.VISIBLE);
                                } else {
                                    txtFechaValor1.setVisibility(View.GONE);
                                    txtImporteValor1.setVisibility(View.GONE);
                                }
                                // Entries 1 to 4 hide their date view and their amount view
                                // separately whenever the text is "".
                                if (fechasValor[1].equals("")) {
                                    txtFechaValor2.setVisibility(View.GONE);
                                } else {
                                    txtFechaValor2.setText(fechasValor[1] + ":");
                                    txtFechaValor2.setVisibility(View.VISIBLE);
                                }
                                if (fechasValor[2].equals("")) {
                                    txtFechaValor3.setVisibility(View.GONE);
                                } else {
                                    txtFechaValor3.setText(fechasValor[2] + ":");
                                    txtFechaValor3.setVisibility(View.VISIBLE);
                                }
                                if (fechasValor[3].equals("")) {
                                    txtFechaValor4.setVisibility(View.GONE);
                                } else {
                                    txtFechaValor4.setText(fechasValor[3] + ":");
                                    txtFechaValor4.setVisibility(View.VISIBLE);
                                }
                                if (fechasValor[4].equals("")) {
                                    txtFechaValor5.setVisibility(View.GONE);
                                } else {
                                    txtFechaValor5.setText(fechasValor[4] + ":");
                                    txtFechaValor5.setVisibility(View.VISIBLE);
                                }
                                if (importesValor[1].equals("")) {
                                    txtImporteValor2.setVisibility(View.GONE);
                                } else {
                                    txtImporteValor2.setText(UiHelper.FormatoDinero(importesValor[1]));
                                    txtImporteValor2.setVisibility(View.VISIBLE);
                                }
                                if (importesValor[2].equals("")) {
                                    txtImporteValor3.setVisibility(View.GONE);
                                } else {
                                    txtImporteValor3.setText(UiHelper.FormatoDinero(importesValor[2]));
                                    txtImporteValor3.setVisibility(View.VISIBLE);
                                }
                                if (importesValor[3].equals("")) {
                                    txtImporteValor4.setVisibility(View.GONE);
                                } else {
                                    txtImporteValor4.setText(UiHelper.FormatoDinero(importesValor[3]));
                                    txtImporteValor4.setVisibility(View.VISIBLE);
                                }
                                if (importesValor[4].equals("")) {
                                    txtImporteValor5.setVisibility(View.GONE);
                                } else {
                                    txtImporteValor5.setText(UiHelper.FormatoDinero(importesValor[4]));
                                    txtImporteValor5.setVisibility(View.VISIBLE);
                                }
                                // The block is shown only after all five pairs have been set. A
                                // missing array entry throws first, and the catch hides the block.
                                layValores.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            ComuniappApi.logDebug("Error encontrado -> Comuniazo Valores " + nombre + " : " + e.toString());
                            layValores.setVisibility(View.GONE);
                        }

                        if (kind != 4) {
                            try {
                                // League type 1 hides recent points for kind 5 rows.
                                if (UiHelper.getLeagueType(league) == 1 && kind == 5) {
                                    layUltimosPuntos.setVisibility(View.GONE);
                                } else {
                                    layUltimosPuntos.setVisibility(View.VISIBLE);
                                    // A null entry is shown as empty text, and colorizePoints then
                                    // hides its box.
                                    txtPunto1.setText(puntosRecientes[0]);
                                    txtPunto2.setText(puntosRecientes[1]);
                                    txtPunto3.setText(puntosRecientes[2]);
                                    txtPunto4.setText(puntosRecientes[3]);
                                    txtPunto5.setText(puntosRecientes[4]);
                                    colorizePoints(txtPunto1, puntosRecientes[0]);
                                    colorizePoints(txtPunto2, puntosRecientes[1]);
                                    colorizePoints(txtPunto3, puntosRecientes[2]);
                                    colorizePoints(txtPunto4, puntosRecientes[3]);
                                    colorizePoints(txtPunto5, puntosRecientes[4]);
                                }
                            } catch (Exception e) {
                                Log.d("Error encontrado", "Comuniazo last Points " + nombre + " : " + e.toString());
                                // A failure here hides the boxes but keeps their space in the
                                // card.
                                layUltimosPuntos.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            layUltimosPuntos.setVisibility(View.GONE);
                        }
                    }

                    // The 99999 row overrides the visibility set above and returns early, so the
                    // market block below never runs for it.
                    if (code.equals("99999")) {
                        layEnlace.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.VISIBLE);
                        txtInfo.setText("Comuniapp: ¡Feliz día de los Inocentes! ");
                        btnComuniazo.setBackgroundResource(R.drawable.boton_compartir);
                        layPuja2.setVisibility(View.GONE);
                        layPuja1.setVisibility(View.GONE);
                        layComuniazo.setVisibility(View.GONE);
                        return;
                    }
                    // For market rows this final block decides layEnlace and layComuniazo,
                    // replacing what the stats section set.
                    if (kind == 0) {
                        if (UiHelper.isComuniazoLeague(league)) {
                            layEnlace.setVisibility(View.VISIBLE);
                            btnComuniazo.setBackgroundResource(R.drawable.boton_comuniazo);
                            layComuniazo.setVisibility(View.VISIBLE);
                        } else {
                            layEnlace.setVisibility(View.GONE);
                            layComuniazo.setVisibility(View.GONE);
                        }
                        // Own players return here with the info text and no bid controls. Other
                        // market rows end with both bid rows visible.
                        if (detalles.equals("Jugador Propio")) {
                            layPuja1.setVisibility(View.GONE);
                            layPuja2.setVisibility(View.GONE);
                            txtInfo.setVisibility(View.VISIBLE);
                            txtInfo.setText("Más datos en Comuniazo: ");
                            return;
                        }
                        layPuja1.setVisibility(View.VISIBLE);
                        layPuja2.setVisibility(View.VISIBLE);
                        txtInfo.setVisibility(View.GONE);
                    }
                } catch(Exception e){
                    // Exceptions from the card setup are logged here. The outer catch covers the
                    // reading of the Player values before it.
                    Log.e("Error", "Exception en getView AdaptadorMercado: " + e.toString());
                }
            } catch (Exception e) {
                Log.d("Error encontrado", "bindJugador - El error es: " + e.toString());
            }
        }
    }
}
