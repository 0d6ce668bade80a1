package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * The adapter the record operators use: open for reading or writing, then release the cursor and,
 * unless told otherwise, close the database again. Callers hold DBAdapter.lockObj around a whole
 * open-query-release sequence.
 */
public class AppAdapter extends DBAdapter {

	public AppAdapter(Context context) {
		super(context);
	}

	public AppAdapter(Context context, String path) {
		super(context, path);
	}

	public void openWithReadMethod() {
		open(true);
	}

	public void openWithWriteMethod() {
		open(false);
	}

	/**
	 * Closes the cursor and the database.
	 */
	public void release(Cursor cursor) {
		release(cursor, true);
	}

	/**
	 * Closes the cursor; closes the database too when closeDB is true, so a batch releases each
	 * cursor with false and the database once at the end.
	 */
	public void release(Cursor cursor, boolean closeDB) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (closeDB) {
			close();
		}
	}

	/**
	 * One index statement on table(column), e.g. ("tv_tbl", "albumId") gives
	 * "create index if not exists tv_tbl_albumId_idx on tv_tbl(albumId);".
	 */
	public static String createIndex(String table, String column) {
		return "create index if not exists " + table + "_" + column + "_idx on " + table + "("
				+ column + ");";
	}
}
