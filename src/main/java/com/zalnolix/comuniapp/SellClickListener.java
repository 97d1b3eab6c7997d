/*
 * Handles the cancel or reject button of a player card. Every click first deselects the row, hides
 * its action panel and stores id in Mercado.selectedIndex. Kind 0 then withdraws the market bid
 * through a Mercado task with tipo_carga 8, and kind 2 asks in a dialog before ConfirmSellListener
 * rejects the offer. Kind 1 starts a Plantilla task with code 5, kind 3 withdraws the Puntos bid,
 * and any other kind stops after the common steps.
 */
package com.zalnolix.comuniapp;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

class SellClickListener implements View.OnClickListener {

    final PlayerListAdapter2.PlayerViewHolder holder;
    final Player player;
    final int id;
    final int kind;
    final String detalles;
    final Context context;
    final String nombre, nombreEquipo, abreviatura;

    SellClickListener(PlayerListAdapter2.PlayerViewHolder holder, Player player, int id, int tipo, String detalles, Context context, String nombre, String nombreEquipo, String abreviatura) {

        this.holder = holder;
        this.player = player;
        this.id = id;
        this.kind = tipo;
        this.detalles = detalles;
        this.context = context;
        this.nombre = nombre;
        this.nombreEquipo = nombreEquipo;
        this.abreviatura = abreviatura;
    }

    @Override
    public void onClick(View view) {

        player.setSelected(false);
        holder.layAcciones.setVisibility(View.GONE);
        ComuniappApi.logDebug("Enviamos posicion " + id + " - " + player.getPlayerName());
        // Mercado.selectedIndex is written for every kind, including kinds 1 and 3, which also set
        // their own index fields.
        Mercado.selectedIndex = id;

        if (kind == 0) {
            // selectedBid is emptied, and the pending bid is stored as a negative cost: a bid that
            // toInt reads as 300,000 gives bidCost -300,000.
            Mercado.selectedBid = "";
            Mercado.tipo_carga = 8;
            Mercado.bidCost = -UiHelper.toInt(detalles);
            new Mercado.MarketLoadTask().execute();
        } else if (kind == 2) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The dialog is not cancelable, so it closes only through its two buttons; the
                // offer_reject button goes to ConfirmSellListener.
                builder.setMessage(context.getResources().getString(R.string.offer_reject_ask) + " " + nombre + "?")
                        .setCancelable(false)
                        .setPositiveButton(R.string.offer_reject, new ConfirmSellListener(this))
                        .setNegativeButton(R.string.btn_cancelar, new CancelSellListener(this));
                final AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                Log.d("Error encontrado", "LOADING_RECHAZAR_OFERTA - El error es: " + e.toString());
            }
        } else if (kind == 1) {
            try {
                player.setSelected(false);
                Plantilla.codigoTarea = 5;
                Plantilla.indiceJugadorSeleccionado = id;
                new Plantilla.CargaDatosTask().execute();
            } catch (Exception e) {
                Log.d("Error encontrado", "cancelarBtn - El error es: " + e.toString());
            }
        } else if (kind == 3){
                Puntos.bidAmount = "";
                player.setSelected(false);
                holder.layAcciones.setVisibility(View.GONE);
                Puntos.selectedIndex = id;
                Puntos.taskMode = 3;
                // As in the market case, the bid being withdrawn is passed as a negative cost.
                Puntos.bidValue = -UiHelper.toInt(detalles);
                new Puntos.loadTask().execute();
                // The pending bid is cleared on the Player after the task is started. The next
                // bind of this row then shows no bid, a disabled cancel button and the market
                // value in the input.
                player.setExtraInfo("");
        }
    }
}
