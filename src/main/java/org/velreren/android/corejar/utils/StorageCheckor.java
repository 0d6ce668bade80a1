package org.velreren.android.corejar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageCheckor {

	/**
	 * True when external storage is mounted and writable.
	 */
	public static boolean checkSdcard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on external storage; 0 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (!checkSdcard(null)) {
			return 0;
		}
		return availableBytes(Environment.getExternalStorageDirectory().getPath());
	}

	public static long getAvailableInternalMemorySize() {
		return availableBytes(Environment.getDataDirectory().getPath());
	}

	/**
	 * True when a file of fileSize bytes does not fit on external storage.
	 */
	public static boolean checkExceedSdcardSize(long fileSize) {
		return fileSize > getAvailableExternalMemorySize();
	}

	private static long availableBytes(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}
}
