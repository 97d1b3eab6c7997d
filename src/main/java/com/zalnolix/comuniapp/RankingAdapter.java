/*
 * Shows a list of ranking entries in a RecyclerView, using one of two row layouts chosen by the
 * adapter's viewMode. onCreateViewHolder inflates the row, and the RankingViewHolder constructor
 * looks up its views once. onBindViewHolder then passes each entry to bindEntry, which fills
 * texts, colours and visibility and attaches the click handlers. bindEntry reads and writes static
 * state in Clasificacion and PuntosNew (current round, sort flags, live-data flags, input fields),
 * so what a row shows depends on those values at bind time. A row tap either opens the Puntos
 * activity with the login values held by the adapter or selects a user in PuntosNew, and the
 * confirm button starts Clasificacion.CargaDatosTask.
 */
package com.zalnolix.comuniapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the adapter itself can be set as the listener on every row
 * root in onCreateViewHolder.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> implements View.OnClickListener {
    /**
     * The list is kept by reference and read again on every bind, so the caller's changes to it
     * appear once the adapter is notified.
     */
    private ArrayList<UsuarioClasificacion> items;
    /**
     * Each adapter keeps its own values, and its holders read them through the enclosing adapter;
     * only itemCount is shared by all instances.
     */
    Context context;
    int viewMode;
    String currentUserId;
    String username;
    String password;
    String league;
    String token;
    String communityId;
    static int itemCount;
    private View.OnClickListener onItemClickListener;

    public RankingAdapter(Context context, int viewMode , ArrayList<UsuarioClasificacion> items, String currentUserId, String username, String password, String league, String token, String communityId) {
        this.context = context;
        this.viewMode = viewMode;
        this.items = items;
        this.currentUserId = currentUserId;
        this.username = username;
        this.password = password;
        this.league = league;
        this.token = token;
        this.communityId = communityId;
        // Records this list's size once and overwrites the value left by any earlier adapter. It
        // is not updated when the list changes, and a null list throws here.
        RankingAdapter.itemCount = items.size();
    }

    /**
     * Returns baseScore unless provisionalScore is exactly ".", in which case "." is returned. For
     * example, ("6", "8") gives "6" and ("6", ".") gives ".". Both values are logged first. A null
     * provisionalScore throws NullPointerException, which bindEntry's inner try catches by hiding
     * the expandable detail.
     */
    public static String chooseDisplayPoints(String baseScore, String provisionalScore) {
        ComuniappApi.logDebug("Puntos jornada: " + baseScore);
        ComuniappApi.logDebug("Puntos provisionales: " + provisionalScore);
        String displayScore = baseScore;
        if(provisionalScore.equals(".")) {
            displayScore = provisionalScore;
        }
        return displayScore;
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        // All the filling is done by the holder. The position indexes items directly, so it must
        // be below items.size().
        holder.bindEntry(items.get(position));
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // The layout depends on the adapter's viewMode, so the ViewHolder constructor must inspect
        // the same mode to know which views exist.
        if (viewMode == Clasificacion.modoVista) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_rankingrpg, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_standings, parent, false);
        }
        // Each row root forwards its clicks to this adapter's onClick. The card inside the row
        // gets its own listener in bindEntry.
        v.setOnClickListener(this);
        return new RankingViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Uses the live list size, which can differ from the static itemCount captured when an
        // adapter was built.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Passes the row view on to onItemClickListener when one is set. With none set, a click on
        // the row root does nothing.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }

    /**
     * Holds one row's views, looked up once per inflated row so that bindEntry can refill them
     * each time the row is recycled. Because it is an inner class, it reads viewMode, context and
     * the login values of the adapter that created it.
     */
    public class RankingViewHolder extends RecyclerView.ViewHolder{
        TextView positionText;
        TextView nameText;
        TextView pointsText;
        TextView subtitleText;
        TextView footerText;
        TextView secondaryPointsText;
        TextView detailText;
        ImageView statusIcon;
        LinearLayout subtitleLayout;
        LinearLayout emptyLayout;
        LinearLayout expandLayout;
        LinearLayout altDetailLayout;
        LinearLayout detailLayout;
        TextView roundLabel;
        TextView jornadaPointsText;
        TextView teamNameText;
        TextView totalLabelText;
        TextView totalText;
        ImageView expandIcon;
        CardView cardView;
        Button confirmButton;
        EditText firstInput;
        EditText secondInput;
        LinearLayout slot0Layout;
        LinearLayout slot1Layout;
        LinearLayout slot2Layout;
        LinearLayout slot3Layout;
        LinearLayout slot4Layout;
        LinearLayout slot5Layout;
        LinearLayout slot6Layout;
        LinearLayout slot7Layout;
        LinearLayout slot8Layout;
        LinearLayout slot9Layout;
        LinearLayout slot10Layout;
        TextView slot0NameText;
        TextView slot0ScoreText;
        ImageView slot0Icon;
        TextView slot1NameText;
        TextView slot1ScoreText;
        ImageView slot1Icon;
        TextView slot2NameText;
        TextView slot2ScoreText;
        ImageView slot2Icon;
        TextView slot3NameText;
        TextView slot3ScoreText;
        ImageView slot3Icon;
        TextView slot4NameText;
        TextView slot4ScoreText;
        ImageView slot4Icon;
        TextView slot5NameText;
        TextView slot5ScoreText;
        ImageView slot5Icon;
        TextView slot6NameText;
        TextView slot6ScoreText;
        ImageView slot6Icon;
        TextView slot7NameText;
        TextView slot7ScoreText;
        ImageView slot7Icon;
        TextView slot8NameText;
        TextView slot8ScoreText;
        ImageView slot8Icon;
        TextView slot9NameText;
        TextView slot9ScoreText;
        ImageView slot9Icon;
        TextView slot10NameText;
        TextView slot10ScoreText;
        ImageView slot10Icon;

        public RankingViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.txtPuesto);
            nameText = itemView.findViewById(R.id.txtNameTeam);
            pointsText = itemView.findViewById(R.id.txtPuntos);
            subtitleText = itemView.findViewById(R.id.txtDueno);
            footerText = itemView.findViewById(R.id.txtDifference);
            statusIcon = itemView.findViewById(R.id.imgPuntos);
            // Only this mode looks up txtSpecial and txtFormation and hides the subtitle text. In
            // other modes those two fields stay null, and bindEntry reads them only in this same
            // mode.
            if (viewMode == Clasificacion.tipoClasificacion) {
                secondaryPointsText = itemView.findViewById(R.id.txtSpecial);
                detailText = itemView.findViewById(R.id.txtFormation);
                subtitleText.setVisibility(View.GONE);
            }
            subtitleLayout = itemView.findViewById(R.id.layoutSubtitulo);
            emptyLayout = itemView.findViewById(R.id.layoutVacio);
            expandLayout = itemView.findViewById(R.id.layoutMasInfo);
            altDetailLayout = itemView.findViewById(R.id.layoutDetalle2);
            detailLayout = itemView.findViewById(R.id.layoutDetalle);
            roundLabel = itemView.findViewById(R.id.txtJornadaLabel);
            jornadaPointsText = itemView.findViewById(R.id.txtPuntosJornada);
            teamNameText = itemView.findViewById(R.id.txtNombreCuenta);
            totalLabelText = itemView.findViewById(R.id.txtTotalLabel);
            totalText = itemView.findViewById(R.id.txtTotal);
            expandIcon = itemView.findViewById(R.id.imgMasinfo);
            cardView = itemView.findViewById(R.id.cardTeamRpg);
            confirmButton = itemView.findViewById(R.id.btnConfirm);
            firstInput = itemView.findViewById(R.id.inputImporteIngreso);
            secondInput = itemView.findViewById(R.id.inputConceptoIngreso);
            // Each slot layout must exist in whichever row layout was inflated, because it is
            // searched at once for its children; a missing slot throws here, outside any try. The
            // child ids repeat in every slot, so each search is scoped to its slot to get that
            // slot's own name, score and icon views.
            slot0Layout = itemView.findViewById(R.id.layoutSlot0);
            slot0NameText = slot0Layout.findViewById(R.id.txtNombre);
            slot0ScoreText = slot0Layout.findViewById(R.id.txtPuntosJugador);
            slot0Icon = slot0Layout.findViewById(R.id.imgJugador);
            slot1Layout = itemView.findViewById(R.id.layoutSlot1);
            slot1NameText = slot1Layout.findViewById(R.id.txtNombre);
            slot1ScoreText = slot1Layout.findViewById(R.id.txtPuntosJugador);
            slot1Icon = slot1Layout.findViewById(R.id.imgJugador);
            slot2Layout = itemView.findViewById(R.id.layoutSlot2);
            slot2NameText = slot2Layout.findViewById(R.id.txtNombre);
            slot2ScoreText = slot2Layout.findViewById(R.id.txtPuntosJugador);
            slot2Icon = slot2Layout.findViewById(R.id.imgJugador);
            slot3Layout = itemView.findViewById(R.id.layoutSlot3);
            slot3NameText = slot3Layout.findViewById(R.id.txtNombre);
            slot3ScoreText = slot3Layout.findViewById(R.id.txtPuntosJugador);
            slot3Icon = slot3Layout.findViewById(R.id.imgJugador);
            slot4Layout = itemView.findViewById(R.id.layoutSlot4);
            slot4NameText = slot4Layout.findViewById(R.id.txtNombre);
            slot4ScoreText = slot4Layout.findViewById(R.id.txtPuntosJugador);
            slot4Icon = slot4Layout.findViewById(R.id.imgJugador);
            slot5Layout = itemView.findViewById(R.id.layoutSlot5);
            slot5NameText = slot5Layout.findViewById(R.id.txtNombre);
            slot5ScoreText = slot5Layout.findViewById(R.id.txtPuntosJugador);
            slot5Icon = slot5Layout.findViewById(R.id.imgJugador);
            slot6Layout = itemView.findViewById(R.id.layoutSlot6);
            slot6NameText = slot6Layout.findViewById(R.id.txtNombre);
            slot6ScoreText = slot6Layout.findViewById(R.id.txtPuntosJugador);
            slot6Icon = slot6Layout.findViewById(R.id.imgJugador);
            slot7Layout = itemView.findViewById(R.id.layoutSlot7);
            slot7NameText = slot7Layout.findViewById(R.id.txtNombre);
            slot7ScoreText = slot7Layout.findViewById(R.id.txtPuntosJugador);
            slot7Icon = slot7Layout.findViewById(R.id.imgJugador);
            slot8Layout = itemView.findViewById(R.id.layoutSlot8);
            slot8NameText = slot8Layout.findViewById(R.id.txtNombre);
            slot8ScoreText = slot8Layout.findViewById(R.id.txtPuntosJugador);
            slot8Icon = slot8Layout.findViewById(R.id.imgJugador);
            slot9Layout = itemView.findViewById(R.id.layoutSlot9);
            slot9NameText = slot9Layout.findViewById(R.id.txtNombre);
            slot9ScoreText = slot9Layout.findViewById(R.id.txtPuntosJugador);
            slot9Icon = slot9Layout.findViewById(R.id.imgJugador);
            slot10Layout = itemView.findViewById(R.id.layoutSlot10);
            slot10NameText = slot10Layout.findViewById(R.id.txtNombre);
            slot10ScoreText = slot10Layout.findViewById(R.id.txtPuntosJugador);
            slot10Icon = slot10Layout.findViewById(R.id.imgJugador);
        }

        /**
         * Fills a row for one entry. The whole body is wrapped in one try, so any other exception
         * stops binding at that point and leaves the remaining views showing their previous
         * values; a short player list or a non-numeric score only hides the expandable detail.
         */
        public void bindEntry(UsuarioClasificacion rankingEntry) {
            try {
                // The current user's row gets the soft blue card and every other row the soft
                // white one. Both cases are set because holders are reused across entries. A null
                // currentUserId throws here, and the outer try then skips the rest of the bind.
                if (currentUserId.equals(rankingEntry.getId())) {
                    cardView.setCardBackgroundColor(context.getResources().getColor(R.color.azul_suave));
                } else {
                    cardView.setCardBackgroundColor(context.getResources().getColor(R.color.blanco_suave));
                }
                // The listener captures this entry. Replacing it on every bind stops a recycled
                // card from opening the entry it showed before.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // viewMode is checked at click time. The matching mode opens Puntos with
                        // this entry and the adapter's login and community values as extras; any
                        // other mode selects the entry inside PuntosNew.
                        if (viewMode == Clasificacion.modoVista) {
                            try {
                                Intent myIntent = new Intent(context, Puntos.class);
                                myIntent.putExtra("ID_user", rankingEntry.getId());
                                myIntent.putExtra("NombreCuenta", rankingEntry.getName());
                                myIntent.putExtra("miID_user", currentUserId);
                                myIntent.putExtra("USUARIO", username);
                                myIntent.putExtra("PASSWORD", password);
                                myIntent.putExtra("jornadaComuniazo", Clasificacion.jornadaActual);
                                myIntent.putExtra("LIGA", league);
                                myIntent.putExtra("TOKEN", token);
                                myIntent.putExtra("IDcomunidad", communityId);
                                context.startActivity(myIntent);
                            } catch (Exception e) {
                                // A failed launch is only logged, so the tap has no visible
                                // effect.
                                Log.d("Error encontrado", "El error es: " + e.toString());
                                ComuniappApi.logDebug("Error encontrado - El error es: " + e.toString());
                            }
                        } else {
                            // Passes the entry's position minus one; for example, an entry at
                            // position 1 passes 0.
                            PuntosNew.selectUser(rankingEntry.getPosition() - 1);
                        }
                    }
                });
                nameText.setText(rankingEntry.getName());

                if (viewMode == Clasificacion.tipoClasificacion) {
                    // Shows scored players with aligned players in brackets; for example, 7 and 11
                    // give "7 (11)".
                    detailText.setText(rankingEntry.getScoredPlayers() + " (" + rankingEntry.getAlignedPlayers() + ")");
                    secondaryPointsText.setText(rankingEntry.getMatchdayPoints());
                    // The stored points already hold the round's points while it is played (PuntosNew.computeTotals).
                    pointsText.setText(""+ UiHelper.toInt(rankingEntry.getPoints()));
                    // The alternate detail layout is hidden on every bind in this mode.
                    altDetailLayout.setVisibility(View.GONE);
                    int userPosition;
                    // Whether a sort is active decides the direction. Sorted rows show getAdapterPosition() + 1.
                    // Unsorted rows show users.size() - getAdapterPosition(), e.g. with 12 users a position of 0 shows
                    // 12.
                    if (PuntosNew.ascendingRoundSort || PuntosNew.ascendingTotalSort || PuntosNew.sortPending) {
                        userPosition =  getAdapterPosition() + 1;
                        positionText.setText(""+ userPosition);
                    } else {
                        // Without an active sort, positions count down from the list size
                        userPosition = (getAdapterPosition() - PuntosNew.users.size()) * -1;
                        positionText.setText(""+ userPosition);
                    }
                } else {
                    // Other modes show the entry's own position rather than one derived from the
                    // adapter position.
                    int userPosition = rankingEntry.getPosition();
                    // One-digit positions get a leading space, so 7 shows " 7" while 12 shows
                    // "12".
                    if (userPosition < 10) {
                        positionText.setText(" " + userPosition);
                    } else {
                        positionText.setText(""+ userPosition);
                    }
                    // Points are shown as given, without the integer conversion used in the other
                    // mode.
                    pointsText.setText(rankingEntry.getPoints());
                    String statusText = rankingEntry.getSubtitle();
                    // Without a subtitle the expandable bar is hidden, and the button flag decides
                    // between showing the empty layout and keeping the subtitle's space. INVISIBLE
                    // still takes room in the layout, while GONE does not.
                    if (statusText == null) {
                        expandLayout.setVisibility(View.GONE);
                        if (Clasificacion.isBotonVisible()) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            subtitleLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            subtitleLayout.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // With a subtitle, the row shows it with the ok icon and hides the empty
                        // layout.
                        subtitleLayout.setVisibility(View.VISIBLE);
                        subtitleText.setText(statusText);
                        statusIcon.setImageResource(R.drawable.ic_action_ok);
                        emptyLayout.setVisibility(View.GONE);
                        // The live detail bar is offered only when a live retry is on and no live
                        // error is set; otherwise it is hidden.
                        if (Clasificacion.reintentoLive && Clasificacion.errorLive == false) {
                            expandLayout.setVisibility(View.VISIBLE);
                            String roundPrefix = "";
                            // A round of "12" gives the label "J12:", and an empty round gives an
                            // empty label. A null round throws before the inner try, so it ends
                            // the whole bind.
                            if (!Clasificacion.jornadaActual.equals("")) {
                                roundPrefix = "J" + Clasificacion.jornadaActual + ":";
                            }
                            roundLabel.setText(roundPrefix);
                            jornadaPointsText.setText(rankingEntry.getMatchdayPoints());
                            teamNameText.setText(rankingEntry.getScoredPlayers());
                            // Aligned players lead the total label; for example, 11 gives "11
                            // Total:".
                            totalLabelText.setText(rankingEntry.getAlignedPlayers() + "   Total:");
                            try {
                            // When clasificacionesOk is set, the stored points are shown alone.
                            // Otherwise the round's points are added to them; for example,
                            // matchday "8" and points "120" show 128. An empty or non-numeric
                            // value throws NumberFormatException and lands in the catch below.
                            if (Clasificacion.clasificacionesOk) {
                                totalText.setText("" + Integer.valueOf(rankingEntry.getPoints()));
                            } else {
                                totalText.setText("" + (Integer.valueOf(rankingEntry.getMatchdayPoints()) + Integer.valueOf(rankingEntry.getPoints())));
                            }
                            // The current user's detail starts expanded with the minus icon, using
                            // whichever of the two detail layouts the entry asks for. Other rows
                            // start collapsed with the plus icon.
                            if (currentUserId.equals(rankingEntry.getId())) {
                                expandIcon.setImageResource(R.drawable.ic_action_menos);
                                if (rankingEntry.usesDetailLayout()) {
                                    detailLayout.setVisibility(View.VISIBLE);
                                } else {
                                    altDetailLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                expandIcon.setImageResource(R.drawable.ic_action_mas);
                                altDetailLayout.setVisibility(View.GONE);
                                detailLayout.setVisibility(View.GONE);
                            }
                            // A tap on a collapsed row shows the layout its entry uses, and a tap
                            // that finds it already shown hides both layouts. For an entry using
                            // the alternate layout, the first tap shows it; the second tap fails
                            // both checks and collapses the row.
                            expandLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (altDetailLayout.getVisibility() == View.GONE && !rankingEntry.usesDetailLayout()) {
                                            altDetailLayout.setVisibility(View.VISIBLE);
                                            expandIcon.setImageResource(R.drawable.ic_action_menos);
                                        } else {
                                            if (detailLayout.getVisibility() == View.GONE && rankingEntry.usesDetailLayout()) {
                                                detailLayout.setVisibility(View.VISIBLE);
                                                expandIcon.setImageResource(R.drawable.ic_action_menos);
                                            } else {
                                                altDetailLayout.setVisibility(View.GONE);
                                                detailLayout.setVisibility(View.GONE);
                                                expandIcon.setImageResource(R.drawable.ic_action_mas);
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.d("Error encontrado", "mostrar_once - El error es: " + e.toString());
                                    }
                                }
                            });
                            // Indices 0 to 10 are read, so the player list must hold at least
                            // eleven entries; fewer throws and hides the expandable detail.
                            slot0NameText.setText(rankingEntry.getPlayers().get(0).getPlayerName());
                            slot1NameText.setText(rankingEntry.getPlayers().get(1).getPlayerName());
                            slot2NameText.setText(rankingEntry.getPlayers().get(2).getPlayerName());
                            slot3NameText.setText(rankingEntry.getPlayers().get(3).getPlayerName());
                            slot4NameText.setText(rankingEntry.getPlayers().get(4).getPlayerName());
                            slot5NameText.setText(rankingEntry.getPlayers().get(5).getPlayerName());
                            slot6NameText.setText(rankingEntry.getPlayers().get(6).getPlayerName());
                            slot7NameText.setText(rankingEntry.getPlayers().get(7).getPlayerName());
                            slot8NameText.setText(rankingEntry.getPlayers().get(8).getPlayerName());
                            slot9NameText.setText(rankingEntry.getPlayers().get(9).getPlayerName());
                            slot10NameText.setText(rankingEntry.getPlayers().get(10).getPlayerName());
                            // Slots 2 to 10 show the rating label directly. Slots 0 and 1 go
                            // through chooseDisplayPoints with the value note, so only those two
                            // can show ".".
                            slot2ScoreText.setText(rankingEntry.getPlayers().get(2).getRatingLabel());
                            slot3ScoreText.setText(rankingEntry.getPlayers().get(3).getRatingLabel());
                            slot4ScoreText.setText(rankingEntry.getPlayers().get(4).getRatingLabel());
                            slot5ScoreText.setText(rankingEntry.getPlayers().get(5).getRatingLabel());
                            slot6ScoreText.setText(rankingEntry.getPlayers().get(6).getRatingLabel());
                            slot7ScoreText.setText(rankingEntry.getPlayers().get(7).getRatingLabel());
                            slot8ScoreText.setText(rankingEntry.getPlayers().get(8).getRatingLabel());
                            slot9ScoreText.setText(rankingEntry.getPlayers().get(9).getRatingLabel());
                            slot10ScoreText.setText(rankingEntry.getPlayers().get(10).getRatingLabel());
                            slot0ScoreText.setText(RankingAdapter.chooseDisplayPoints(rankingEntry.getPlayers().get(0).getRatingLabel(), rankingEntry.getPlayers().get(0).getValueNote()));
                            slot1ScoreText.setText(RankingAdapter.chooseDisplayPoints(rankingEntry.getPlayers().get(1).getRatingLabel(), rankingEntry.getPlayers().get(1).getValueNote()));
                            // Each slot sets both colour and typeface in both branches. Otherwise
                            // a recycled holder would keep the green bold style of a locked player
                            // from an earlier row.
                            if (rankingEntry.getPlayers().get(0).getLocked()) {
                                slot0ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot0ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot0ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot0ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(1).getLocked()) {
                                slot1ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot1ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot1ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot1ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(2).getLocked()) {
                                slot2ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot2ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot2ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot2ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(3).getLocked()) {
                                slot3ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot3ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot3ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot3ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(4).getLocked()) {
                                slot4ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot4ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot4ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot4ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(5).getLocked()) {
                                slot5ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot5ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot5ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot5ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(6).getLocked()) {
                                slot6ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot6ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot6ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot6ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(7).getLocked()) {
                                slot7ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot7ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot7ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot7ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(8).getLocked()) {
                                slot8ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot8ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot8ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot8ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(9).getLocked()) {
                                slot9ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot9ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot9ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot9ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            if (rankingEntry.getPlayers().get(10).getLocked()) {
                                slot10ScoreText.setTextColor(context.getResources().getColor(R.color.verde));
                                slot10ScoreText.setTypeface(Typeface.DEFAULT_BOLD);
                            } else {
                                slot10ScoreText.setTextColor(context.getResources().getColor(R.color.gris_dark));
                                slot10ScoreText.setTypeface(Typeface.DEFAULT);
                            }
                            // Loads each slot's badge image from the player's code and the
                            // adapter's league.
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(0).getCode(), league, slot0Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(1).getCode(), league, slot1Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(2).getCode(), league, slot2Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(3).getCode(), league, slot3Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(4).getCode(), league, slot4Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(5).getCode(), league, slot5Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(6).getCode(), league, slot6Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(7).getCode(), league, slot7Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(8).getCode(), league, slot8Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(9).getCode(), league, slot9Icon, 3);
                            PlayerListAdapter2.loadTeamBadge(context, rankingEntry.getPlayers().get(10).getCode(), league, slot10Icon, 3);
                            } catch (Exception e) {
                                // Any failure while filling the detail hides the expand bar and
                                // both detail layouts, so the row is not left expandable with
                                // half-filled content. Texts set before the failure keep their new
                                // values.
                                expandLayout.setVisibility(View.GONE);
                                altDetailLayout.setVisibility(View.GONE);
                                detailLayout.setVisibility(View.GONE);
                                Log.d("Error encontrado", "GetView - El error es: " + e.toString());
                            }
                        } else {
                            expandLayout.setVisibility(View.GONE);
                        }
                    }
                    // The footer is made visible on every bind in this mode, then shows the
                    // entry's difference text.
                    footerText.setVisibility(View.VISIBLE);
                    footerText.setText(rankingEntry.getDifference());
                }
                // Set in every mode. If the inflated layout has no btnConfirm, this call throws
                // and the outer try catches it after all the other views were filled.
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed values are copied into Clasificacion's static fields before
                        // any check, so those fields hold the latest text even when validation
                        // fails.
                        Clasificacion.importeIngreso = firstInput.getText().toString();
                        Clasificacion.conceptoIngreso = secondInput.getText().toString();
                        // The keyboard is hidden through the context stored in Clasificacion, not
                        // the adapter's context.
                        InputMethodManager imm = (InputMethodManager) Clasificacion.contexto.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(secondInput.getWindowToken(), 0);
                        // The first field is checked before the second. Whichever is empty first
                        // gets a message and the focus, and nothing is sent.
                        if (Clasificacion.importeIngreso.equals("")) {
                            UiHelper.showMessage(Clasificacion.vistaActual(Clasificacion.paginador), Clasificacion.contexto, R.string.mensaje_problemaingreso);
                            firstInput.requestFocusFromTouch();
                        } else {
                            if (Clasificacion.conceptoIngreso.equals("")) {
                                UiHelper.showMessage(Clasificacion.vistaActual(Clasificacion.paginador), Clasificacion.contexto, R.string.mensaje_problemaingreso2);
                                secondInput.requestFocusFromTouch();
                            } else {
                                // Only when both fields are filled is the entry's id recorded,
                                // tipo_carga set to 3 and the task started. The inputs are cleared
                                // right after the task starts.
                                Clasificacion.idIngreso = rankingEntry.getId();
                                Clasificacion.tipo_carga = 3;
                                new Clasificacion.CargaDatosTask().execute(new Void[0]);
                                firstInput.setText("");
                                secondInput.setText("");
                            }
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("Error encontrado", "GetView - El error es: " + e.toString());
            }
        }
    }
}
