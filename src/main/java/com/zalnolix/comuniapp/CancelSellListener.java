/*
 * Negative button of the offer-reject dialog: it only cancels the dialog and does not read the
 * stored SellClickListener.
 */
package com.zalnolix.comuniapp;

import android.content.DialogInterface;

class CancelSellListener implements DialogInterface.OnClickListener {

    final SellClickListener sellClick;

    CancelSellListener(SellClickListener sellClick) {
        this.sellClick = sellClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
