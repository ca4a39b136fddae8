package com.selmevo.heytaxi.taxista.controllers;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public final void onPrepared(final MediaPlayer mediaPlayer) {
		// Starts the shared player, which matches the given one only until another sound replaces
		// it.
		NotificationHelper.player.start();
	}
	
	
	
}
