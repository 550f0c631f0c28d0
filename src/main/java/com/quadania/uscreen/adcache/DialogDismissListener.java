/*
 * Click handler for the confirm button of JsBridge's popup; a click closes the dialog and does
 * nothing else.
 */
package com.quadania.uscreen.adcache;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    final JsBridge jsBridge;

    DialogDismissListener(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
