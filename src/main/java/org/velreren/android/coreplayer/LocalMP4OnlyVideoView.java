package org.velreren.android.coreplayer;

import android.content.Context;

/**
 * Video view for a downloaded file: the path is a local file, which is always fully buffered.
 */
public class LocalMP4OnlyVideoView extends Mp4VideoView {

	public LocalMP4OnlyVideoView(Context context) {
		super(context);
	}

	@Override
	public int getBufferPercentage() {
		return 100;
	}
}
