package com.selmevo.heytaxi.taxista.views;

import android.content.DialogInterface;

/**
 * Calls back into EditProfile when the dialog is confirmed.
 */
final class EditProfileConfirmListener implements DialogInterface.OnClickListener {

    /**
     * Confirming the dialog sends the edited profile.
     */
    final EditProfile profile;

    EditProfileConfirmListener(EditProfile profile) {
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        profile.saveProfile();
    }
}
