/*
 * Shows a list of Player objects in a RecyclerView, one linear_jugador_live row per player, and
 * lets a tap on a row toggle that player's favourite flag. onCreateViewHolder inflates a row and
 * wraps it in a PlayerViewHolder. onBindViewHolder passes the Player at that position to bind,
 * which fills the name, position badge, images, points badge, status icon and background colour.
 * The player list is kept by reference rather than copied.
 */
package com.zalnolix.comuniapp;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Binds Player items into linear_jugador_live rows. A click on a row is forwarded to
 * onItemClickListener, but only when one is set.
 */
public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder>
        implements View.OnClickListener {

    /**
     * Static, so they are shared by all adapter instances and by the static PlayerViewHolder,
     * which then reads the values of the most recently constructed adapter.
     */
    static Context context;
    static String currentUserId;


    private View.OnClickListener onItemClickListener;
    ArrayList<Player> players; //Array que contiene los datos de los jugadores


    public PlayerListAdapter(Context context, ArrayList<Player> players, String currentUserId) {
        // Only the application context is stored, so the static field does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.players = players;

        this.currentUserId = currentUserId;

    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, final int position) {
        final Player item = players.get(position);
        holder.bind(item);
    }

    @Override
    public PlayerListAdapter.PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linear_jugador_live, parent, false);
        view.setOnClickListener(this);
        PlayerListAdapter.PlayerViewHolder vh = new PlayerListAdapter.PlayerViewHolder(view);

        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return (players != null) ? players.size() : 0;
    }

    /**
     * Holds the row's views, looked up once per inflated row so bind can reuse them each time the
     * row is recycled.
     */
    public static class PlayerViewHolder extends RecyclerView.ViewHolder {

        // UI elements
        TextView nameText;
        TextView valueText;
        TextView positionText;
        ImageView photoImage;
        ImageView shieldImage;
        ImageView statusImage;
        LinearLayout rowLayout;


        public PlayerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.noms_jugador_txt);
            valueText = itemView.findViewById(R.id.puntos_jugador_txt);
            positionText = itemView.findViewById(R.id.color_position_txt);
            photoImage = itemView.findViewById(R.id.fotoIM);
            shieldImage = itemView.findViewById(R.id.shieldIM);
            statusImage = itemView.findViewById(R.id.statusIM);
            rowLayout = itemView.findViewById(R.id.linear_alineacion_jugador_actual);


        }

        /**
         * Any exception while binding is logged and ends binding there, so a recycled row can keep
         * some views from the player it showed before.
         */
        public void bind(final Player player) {
            try {

                String nom_jugador_str = player.getPlayerName();
                String nom_equipo_str = player.getTeamName();
                String posicion_str = player.getPositionName();
                String cod_jugador_str = player.getCode();

                nameText.setText(nom_jugador_str);
                // Position names the helper does not recognise hide the badge instead of showing
                // raw text.
                ViewStyleHelper.bindPositionView(positionText, posicion_str);


                // FOTO jugador
                Mercado.loadPlayerImage(nom_jugador_str, cod_jugador_str, photoImage, "", currentUserId);

                // ESCUDO equipo

                PlayerListAdapter2.loadTeamBadge(context, nom_equipo_str, currentUserId, shieldImage, 0);


                String status_jugador_str = player.getRatingLabel() != null ? player.getRatingLabel() : "";
                String consejo_str = player.getValueNote() != null ? player.getValueNote() : "";

                // Si el estado es "?" pero el consejo no está vacío, se muestra el consejo y su icono
                boolean aplicaConsejo = false;
                // Null rating label and advice text are treated as empty above.
                if(status_jugador_str.equals("?") && !consejo_str.equals("")) // Caso especial en el cual se devuelve la ? pero se pone el valor del consejo
                {
                    aplicaConsejo = true;
                }

                // Traced status icon cases: rating "?" with note "3" shows "3" and the advice
                // icon, and a locked player then swaps in the locked icon. Rating "7" shows "7"
                // and hides the icon unless the player is locked.
                boolean bloqueo_jugador = player.getLocked();

                if (aplicaConsejo) {

                    // Passing highlightMode itself as the mode means the score colour scale is
                    // always applied here.
                    ViewStyleHelper.bindPointsView(valueText, consejo_str, ViewStyleHelper.highlightMode);
                    statusImage.setBackgroundResource(R.drawable.consejo);
                    statusImage.setVisibility(View.VISIBLE);
                }else{
                    ViewStyleHelper.bindPointsView(valueText, status_jugador_str,ViewStyleHelper.highlightMode);
                }

                if (bloqueo_jugador) {
                    statusImage.setBackgroundResource(R.drawable.imagen_jugador_bloqueado);
                    statusImage.setVisibility(View.VISIBLE);
                }

                // Hiding the icon only when neither case applies also clears an icon left visible
                // by a recycled row.
                if (!aplicaConsejo && !bloqueo_jugador) {
                    statusImage.setVisibility(View.GONE);
                }

                // The background is set in both branches because rows are reused for other
                // players.
                if(player.getFavorite()){
                    rowLayout.setBackgroundColor(context.getResources().getColor(R.color.amarillo_favoritos));
                }else{
                    rowLayout.setBackgroundColor(context.getResources().getColor(R.color.gris_transparente_e));
                }

                // Tapping toggles the favourite flag on the shared Player object and repaints
                // only this row. The adapter is not notified.
                rowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try{
                            // The flag is checked at tap time rather than at bind time, so
                            // repeated taps keep alternating.
                            if(player.getFavorite()){
                                player.setFavorite(false);
                                rowLayout.setBackgroundColor(context.getResources().getColor(R.color.gris_transparente_e));
                            }else{
                                player.setFavorite(true);
                                rowLayout.setBackgroundColor(context.getResources().getColor(R.color.amarillo_favoritos));
                            }
                            PuntosNew.updateSummaryTexts();

                        }catch (Exception ex){
                            Log.d("Error encontrado", "onClick linear_jugador_live - El error es: " + ex.toString());

                        }

                    }
                });

            }catch (Exception ex){

                Log.d("Error encontrado", "bindJugador - El error es: " + ex.toString());

            }

        }
    }


    @Override
    public void onClick(View v) {
        if(onItemClickListener != null){
            onItemClickListener.onClick(v);
        }
    }



}
