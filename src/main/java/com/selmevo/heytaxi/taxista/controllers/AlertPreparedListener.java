package com.selmevo.heytaxi.taxista.controllers;

import android.media.MediaPlayer;

final class AlertPreparedListener implements MediaPlayer.OnPreparedListener{

	@Override
	public final void onPrepared(final MediaPlayer mediaPlayer) {
		// Starts the shared NotificationHelper player rather than the given one.
		NotificationHelper.player.start();
	}

}
