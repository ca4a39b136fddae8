/*
 * Completion listener that takes no action when a sound finishes playing.
 */
package com.selmevo.heytaxi.taxista.controllers;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	
	@Override
	public final void onCompletion(final MediaPlayer mediaPlayer)
	{
		
	}
}
