/*
 * Starts login with the current username and password fields when the keyboard sends its done or
 * go action. Other actions are ignored.
 */
package com.selmevo.heytaxi.taxista.views;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Starts the login when the keyboard's done or go action is pressed.
 */
final class LoginEditorActionListener implements TextView.OnEditorActionListener {

    final Login login;

    LoginEditorActionListener(Login login) {
        this.login = login;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            login.login(login.userInput.getText().toString(), login.passInput.getText().toString());
        }
        // Returning false leaves the event unconsumed, so the keyboard still runs its default
        // handling for the action.
        return false;
    }
}
