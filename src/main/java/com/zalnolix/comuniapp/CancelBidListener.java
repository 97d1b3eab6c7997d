/*
 * Negative button of the offer-accept dialog: it only cancels the dialog and does not read the
 * stored BidClickListener.
 */
package com.zalnolix.comuniapp;

import android.content.DialogInterface;

class CancelBidListener implements DialogInterface.OnClickListener {

    final BidClickListener bidClick;

    CancelBidListener(BidClickListener bidClick) {
        this.bidClick = bidClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
