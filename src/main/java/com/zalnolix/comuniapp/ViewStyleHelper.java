/*
 * Styles small badge TextViews. bindPointsView shows a value and colours its background by score,
 * and bindPositionView turns a position name into a two-letter code and colour. Both cast the
 * view's background to GradientDrawable, and if that or anything else fails, the catch hides the
 * view instead of throwing.
 */
package com.zalnolix.comuniapp;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewStyleHelper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * This int field has no initializer here, so it starts at 0, and bindPointsView colours by
     * score only when its mode argument equals this value.
     */
    static int highlightMode;


    /**
     * A null value hides the badge, and visible values are shown unchanged as text.
     */
    public static void bindPointsView(TextView view, String value, int mode) {
        try{
            if(value == null){
                view.setVisibility(View.INVISIBLE);
            } else{
                view.setVisibility(View.VISIBLE);
                view.setText(value);

                Context context = view.getContext();

                // Any other mode gets the flat transparent grey whatever the value is.
                if(mode == highlightMode){
                    if ((value.equals("-"))||(value.equals(""))||(value.equals("?"))) {
                        ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.gris_central));
                    } else {
                        // Traced: "12" is excellent, "7" good, "3" neutral, "0" grey and "-2" bad.
                        // Text such as "abc" throws here and the catch hides the view, though its
                        // text was already set.
                        int puntuacion_jugador = Integer.valueOf(value);
                        if (puntuacion_jugador > 9) {
                            ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.color_excelente));
                        } else if (puntuacion_jugador > 5) {
                            ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.color_bien));
                        } else if (puntuacion_jugador > 0) {
                            ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.color_neutral));
                        } else if (puntuacion_jugador == 0) {
                            ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.gris_central));
                        } else if (puntuacion_jugador < 0) {
                            ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.color_mal));
                        }
                    }
                }else{
                    ((GradientDrawable) view.getBackground()).setColor(context.getResources().getColor(R.color.gris_transparente));
                }



            }
        }catch (Exception exc){
            Log.e("Error encontrado","Error config_puntos_view: " + exc.toString());
            view.setVisibility(View.INVISIBLE);

        }
    }

    public static void bindPositionView(TextView position_view, String position){
        // The context is read before the try, so a null view throws to the caller rather than
        // being caught.
        Context context = position_view.getContext();
        try {
            // The view is made visible first so that a recycled view hidden by an earlier call
            // shows again when the name matches.
            position_view.setVisibility(View.VISIBLE);

            if (position == null) {
                position_view.setVisibility(View.INVISIBLE);
            } else {
                // Spanish, English and short names map to the same code, so "Defender", "Defensa"
                // and "DF" all show "DF". Anything else, including a different letter case, hides
                // the badge.
                if (position.equals("Portero") || position.equals("Goalkeeper") || position.equals("PT")) {
                    ((GradientDrawable) position_view.getBackground()).setColor(context.getResources().getColor(R.color.color_posicion_PT));
                    position_view.setText("PT");
                } else if (position.equals("Defensa") || position.equals("Defender") || position.equals("DF")) {
                    ((GradientDrawable) position_view.getBackground()).setColor(context.getResources().getColor(R.color.color_posicion_DF));
                    position_view.setText("DF");
                } else if (position.equals("Centrocampista") || position.equals("Midfielder") || position.equals("MC")) {
                    ((GradientDrawable) position_view.getBackground()).setColor(context.getResources().getColor(R.color.color_posicion_MC));
                    position_view.setText("MC");
                } else if (position.equals("Delantero") || position.equals("Striker") || position.equals("DL")) {
                    ((GradientDrawable) position_view.getBackground()).setColor(context.getResources().getColor(R.color.color_posicion_DL));
                    position_view.setText("DL");
                } else {
                    position_view.setVisibility(View.INVISIBLE);
                }
            }
        }catch(Exception exc){
            Log.e("Error encontrado","Error colorear_puntos: " + exc.toString());
            position_view.setVisibility(View.INVISIBLE);

        }

    }


}
