package com.zalnolix.comuniapp;

import android.content.DialogInterface;

/**
 * Positive button of the kind 2 dialog.
 */
class ConfirmBidListener implements DialogInterface.OnClickListener {

    final BidClickListener bidClick;

    ConfirmBidListener(BidClickListener bidClick) {
        this.bidClick = bidClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // The offer id is rebuilt only for list type 0; other list types leave offer_info
        // as it was.
        if (PlayerListAdapter2.listType == 0) {
            Mercado.offer_info = Mercado.parse_id_ofertas(bidClick.player.getPlayerName(), bidClick.player.getTeamName(), bidClick.player.getShortName());
        }

        Mercado.selectedIndex = bidClick.id;
        // last_sale_credits takes getTeamId(), the value bind shows as precio.
        Mercado.last_sale_credits = UiHelper.toInt(bidClick.player.getTeamId());
        Mercado.tipo_carga = 2;
        new Mercado.MarketLoadTask().execute();
    }
}
