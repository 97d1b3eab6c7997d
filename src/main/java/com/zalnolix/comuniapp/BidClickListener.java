/*
 * Handles the accept button of a player card, with one path per row kind. Kinds 0 and 3 read the
 * amount typed in holder.valuePuja and check it against the money left in Mercado.budget or
 * Puntos.credit. When the check passes, they set the shared selection and task fields and start
 * the matching load task. Kind 2 asks for confirmation in a dialog whose buttons go to
 * ConfirmBidListener and CancelBidListener. Kind 1 parses a sale price and starts a Plantilla task
 * unless the player is already listed, and any other kind does nothing.
 */
package com.zalnolix.comuniapp;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Every field is captured in PlayerViewHolder.bind when the listener is attached. The strings
 * therefore hold the values of the row's last bind, while player is the live Player object.
 */
class BidClickListener implements View.OnClickListener {

    final PlayerListAdapter2.PlayerViewHolder holder;
    final Context context;
    final int kind;
    /**
     * precio is the asking price shown on the card. detalles is the pending bid for kinds 0 and 3,
     * "Jugador Propio" for an own player, and "" when there is none.
     */
    final String precio, abreviatura, detalles;
    final Player player;
    final int id;
    final String nombre;

    BidClickListener(PlayerListAdapter2.PlayerViewHolder holder, Context context, int tipo, String precio, String abreviatura,
                     String detalles, Player player, int id, String nombre) {

        this.holder = holder;
        this.context = context;
        this.kind = tipo;
        this.precio = precio;
        this.abreviatura = abreviatura;
        this.detalles = detalles;
        this.player = player;
        this.id = id;
        this.nombre = nombre;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first on every path, using the bid field's window token.
        imm.hideSoftInputFromWindow(holder.valuePuja.getWindowToken(), 0);

        boolean descontar = true;
        if (kind == 0) {
            // These shared fields are written before the try, so they keep the typed value even
            // when a later check refuses the bid or throws.
            Mercado.selectedBid = holder.valuePuja.getText().toString();
            Mercado.bidCost = UiHelper.toInt(Mercado.selectedBid);
            int valor = UiHelper.toInt(precio);
            try {
                // Only rows whose owner abbreviation is "Computer" have a minimum, and a bid equal
                // to the asking price passes. A null abreviatura throws here and ends in the catch
                // below, after the shared fields were already set.
                if (abreviatura.equals("Computer") && Mercado.bidCost < valor) {
                    holder.txtEspera.setText(R.string.bid_below_price);
                    holder.txtEspera.setVisibility(View.VISIBLE);
                    ComuniappApi.logDebug("Puja: " + Mercado.bidCost + " // Valor: " + valor);
                } else {
                    // A pending bid is added back to the budget before checking the new one
                    if (detalles.equals("") || detalles.equals("Jugador Propio")) {
                        descontar = false;
                    } else {
                        Mercado.budget = Mercado.budget + UiHelper.toInt(detalles);
                        Mercado.maxBid = NumberFormat.getIntegerInstance().format(Mercado.budget);
                    }

                    // The comparison is strict, so a bid equal to the budget is refused. Example:
                    // a budget of 1,000,000 plus a pending bid that toInt reads as 200,000 gives
                    // 1,200,000. A new bid of 1,200,000 is then refused and 1,199,999 passes.
                    if (Mercado.bidCost < Mercado.budget) {
                        // On success the pending amount stays added into Mercado.budget. The row
                        // is deselected and its bid panel shown before the task with tipo_carga 4
                        // is started for index id.
                        player.setSelected(false);
                        holder.layAcciones.setVisibility(View.GONE);
                        holder.layPuja.setVisibility(View.VISIBLE);
                        Mercado.selectedIndex = id;
                        Mercado.tipo_carga = 4;
                        new Mercado.MarketLoadTask().execute();
                    } else {
                        // The message is built before the pending amount is taken back out, so the
                        // shown maximum includes that bid. With no pending bid, maxBid is shown as
                        // it already was.
                        holder.txtEspera.setText(context.getResources().getString(R.string.bid_over_max) + "(" + Mercado.maxBid + ")");
                        holder.txtEspera.setVisibility(View.VISIBLE);
                        // The addition is undone only when one was made, so a refused bid leaves
                        // the budget as it was before the click.
                        if (descontar) {
                            Mercado.budget = Mercado.budget - UiHelper.toInt(detalles);
                            Mercado.maxBid = NumberFormat.getIntegerInstance().format(Mercado.budget);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception on this path is only logged, and the card shows no message.
                Log.d("Error encontrado", "Parse Number - El error es: " + e.toString());
            }
        } else if (kind == 2) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // setCancelable(false) keeps back presses and outside touches from dismissing the
                // dialog, so it closes only through one of its two buttons.
                builder.setMessage(context.getResources().getString(R.string.offer_accept_ask) + " " + nombre + "?")
                        .setCancelable(false)
                        .setPositiveButton(R.string.offer_accept, new ConfirmBidListener(this))
                        .setNegativeButton(R.string.btn_cancelar, new CancelBidListener(this));
                final AlertDialog alert = builder.create();
                alert.show();
            } catch (Exception e) {
                Log.d("Error encontrado", "Parse Number - El error es: " + e.toString());
            }
        } else if (kind == 1) {
            try {
                // The text is parsed with Italian number format, where the dot groups thousands:
                // "1.500.000" gives 1500000. parse reads the leading number and ignores trailing
                // text, so "2.000abc" gives 2000. Empty or non-numeric text throws and is logged,
                // and intValue drops any decimal part.
                Plantilla.precioVenta = NumberFormat.getInstance(Locale.ITALY).parse(holder.valuePuja.getText().toString()).intValue();
                // A negative price is ignored without a message.
                if (Plantilla.precioVenta >= 0) {
                    // For listType 1 the sale starts at once. Other list types first ask
                    // Plantilla.isAlreadyListed and show sale_blocked when it returns true.
                    if(PlayerListAdapter2.listType == 1) {
                        player.setSelected(false);
                        holder.layAcciones.setVisibility(View.GONE);
                        Plantilla.codigoTarea = 4;
                        Plantilla.indiceJugadorSeleccionado = id;
                        new Plantilla.CargaDatosTask().execute();
                    } else {
                        if(!Plantilla.isAlreadyListed(nombre)) {
                            player.setSelected(false);
                            holder.layAcciones.setVisibility(View.GONE);
                            Plantilla.codigoTarea = 4;
                            Plantilla.indiceJugadorSeleccionado = id;
                            new Plantilla.CargaDatosTask().execute();
                        } else {
                            holder.txtEspera.setText(R.string.sale_blocked);
                            holder.txtEspera.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Error encontrado", "aceptarBtn - El error es: " + e.toString());
            }
        } else if (kind == 3) {
            // Same budget check as kind 0, but against Puntos.credit, with no minimum-price rule
            // and taskMode 3 for the task.
            Puntos.bidAmount = holder.valuePuja.getText().toString();
            Puntos.bidValue = UiHelper.toInt(Puntos.bidAmount);
            try {
                if (detalles.equals("") || detalles.equals("Jugador Propio")) {
                    descontar = false;
                } else {
                    Puntos.credit = Puntos.credit + UiHelper.toInt(detalles);
                    Puntos.credit_str = NumberFormat.getIntegerInstance().format(Puntos.credit);
                }

                if (Puntos.bidValue < Puntos.credit) {
                    player.setSelected(false);
                    holder.layAcciones.setVisibility(View.GONE);
                    holder.layPuja.setVisibility(View.VISIBLE);
                    Puntos.taskMode = 3;
                    Puntos.selectedIndex = id;
                    new Puntos.loadTask().execute();
                } else {
                    holder.txtEspera.setText(context.getResources().getString(R.string.bid_over_max) + "(" + Puntos.credit_str + ")");
                    holder.txtEspera.setVisibility(View.VISIBLE);
                    if(descontar) {
                        Puntos.credit = Puntos.credit - UiHelper.toInt(detalles);
                        Puntos.credit_str = NumberFormat.getIntegerInstance().format(Puntos.credit);
                    }

                }
            } catch (Exception e) {
                Log.d("Error encontrado", "Parse Number - El error es: " + e.toString());
            }
        }
    }
}
