// Stand-in for the native decoder interface com.media.ffmpeg.MediaDecoder (the native decoder is
// not available here). The app only loads an implementation from a downloaded jar; without one,
// hardware decoding counts as unsupported and playback uses Android's MediaPlayer.
package com.media.ffmpeg;

public interface MediaDecoder {

	/**
	 * The decoding profile the hardware offers; 16 or more means hardware decoding is supported.
	 */
	int getCapbility();
}
