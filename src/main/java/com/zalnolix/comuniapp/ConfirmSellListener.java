/*
 * Positive button of the offer-reject dialog opened by SellClickListener. For list type 0 it
 * rebuilds Mercado.offer_info from the row's names, then deselects the player and starts a Mercado
 * load task with tipo_carga 3.
 */
package com.zalnolix.comuniapp;

import android.content.DialogInterface;

class ConfirmSellListener implements DialogInterface.OnClickListener {

    final SellClickListener sellClick;

    ConfirmSellListener(SellClickListener sellClick) {
        this.sellClick = sellClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (PlayerListAdapter2.listType == 0) {
            Mercado.offer_info = Mercado.parse_id_ofertas(sellClick.nombre, sellClick.nombreEquipo, sellClick.abreviatura);
        }

        sellClick.player.setSelected(false);
        Mercado.tipo_carga = 3;
        new Mercado.MarketLoadTask().execute();
        // The status is set to "Rechazada" after the task has been started. The next bind of an
        // offers row reads it through getRecentForm and shows the closed-offer look.
        sellClick.player.setRecentForm("Rechazada");
    }
}
