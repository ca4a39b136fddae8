/*
 * Shows an alert asking the driver to log in again. Its single button runs LogoutClickListener.
 * The dialog is built on the handler's activity, so run must be called on that activity's UI
 * thread.
 */
package com.selmevo.heytaxi.taxista.views;

import android.app.AlertDialog;

import com.selmevo.heytaxi.taxista.R;

final class ReloginDialog implements Runnable {

    final UnauthorizedHandler owner;

    ReloginDialog(UnauthorizedHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(R.string.please_relogin);
        // With cancel disabled, back cannot dismiss the dialog, and the only way out is the logout
        // button.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes_agree, new LogoutClickListener(this));
        builder.create().show();
    }
}
