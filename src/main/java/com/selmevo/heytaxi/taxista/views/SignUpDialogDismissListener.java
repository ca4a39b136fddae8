/*
 * Listener for the Continuar button of the sign-up error alert; its onClick takes no action and
 * holds only the SignUpTask reference.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

final class SignUpDialogDismissListener implements DialogInterface.OnClickListener {

    final SignUpTask task;

    SignUpDialogDismissListener(SignUpTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
