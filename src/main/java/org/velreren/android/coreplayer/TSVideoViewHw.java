package org.velreren.android.coreplayer;

import android.content.Context;

/**
 * TS video view chosen when hardware decoding is reported as supported; MediaPlayer decodes in
 * hardware where the device can.
 */
public class TSVideoViewHw extends TSVideoView {

	public TSVideoViewHw(Context context) {
		super(context);
	}
}
