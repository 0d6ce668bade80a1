package org.velreren.android.coreplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Video view for TS/m3u8 addresses (a ts stream or the local P2P address), played by MediaPlayer.
 * The player starts a TS play when the buffer reports 100 percent, so that is reported as soon as
 * MediaPlayer is prepared.
 */
public class TSVideoView extends Mp4VideoView {

	public TSVideoView(Context context) {
		super(context);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		super.onPrepared(mp);
		reportBuffering(mp, 100);
	}
}
