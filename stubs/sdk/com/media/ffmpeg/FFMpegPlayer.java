// Stand-in for the native player kernel com.media.ffmpeg.FFMpegPlayer (its native library is not
// available here). It has no P2P kernel: p2p is reported unsupported, no local port is opened,
// and the other calls do nothing. Playback uses Android's MediaPlayer.
package com.media.ffmpeg;

public class FFMpegPlayer {

	public static void kernel_start(String cachePath, int timeOut, String appTag, int firstStart) {
	}

	public static void kernel_setmode(int mode) {
	}

	public static int kernel_getPort() {
		return -1;
	}

	public static boolean kernel_p2pSupported() {
		return false;
	}

	public static void kernel_pause() {
	}

	public static void kernel_stop() {
	}

	public static void kernel_stopPlay(String host) {
	}

	public static void kernel_clearCache() {
	}

	public static void kernel_setVIPInfo(String vipInfo) {
	}

	public static int kernel_removeOffline(String url) {
		return 0;
	}

	public static void kernel_preload(String nextMd5, int adsTime, int startTime, int endTime, int recordTime, int duration) {
	}
}
