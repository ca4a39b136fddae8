/*
 * Starts playback as soon as the media player reports it is prepared.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.media.MediaPlayer;

final class SoundPreparedListener implements MediaPlayer.OnPreparedListener {

	@Override
	public final void onPrepared(final MediaPlayer mediaPlayer) {
		mediaPlayer.start();
	}
	
	
	
}
