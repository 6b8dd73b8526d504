/*
 * Holds at most one MediaPlayer: createAudioPlayer makes a new one, resetAudioPlayer drops the
 * reference, and getAudioPlayer returns null before creation or after a reset.
 */
package com.nornetec.booga.workload;

import android.media.MediaPlayer;

public class MediaPlayerWrapper {
	
	private MediaPlayer audioPlayer = null;
	
	public MediaPlayerWrapper() {
	}
	
	public MediaPlayer getAudioPlayer() {
		return audioPlayer;
	}
	
	/**
	 * Each call replaces the previously held player reference with a new instance.
	 */
	public void createAudioPlayer() {
		audioPlayer = new MediaPlayer();
	}
	
	public void resetAudioPlayer() {
		audioPlayer = null;
	}
}
