/*
 * Handles a dialog button click by doing nothing. It only holds the EditProfile screen it was
 * created with.
 */
package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing.
 */
final class EditProfileDismissListener implements DialogInterface.OnClickListener {

    final EditProfile profile;

    EditProfileDismissListener(EditProfile profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
