/*
 * Pairs of public get and addAndUpdate methods map each kind of object to one obj_type value and
 * hand it to getObject or saveObject. Those two do all the work: they serialize with Utility, hold
 * AppAdapter.lockObj around the whole open, query and release sequence, and close the database
 * again after every call. Reads never throw; they give null on any failure. Writes give -1
 * instead.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._C;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Keeps whole objects from the index data in object_tbl, one row per kind, stored serialized:
 * the category tags, the pre-load sort string, the category hot words and the search hot keys.
 */
public class ObjectRecordOperator {
	private static final String LOG_CLASS_NAME = "ObjectRecordOperator";

	public static final String TABLE_NAME = "object_tbl";

	/**
	 * Columns are read by position: [0] id, [1] obj_type (the lookup key), [2] the serialized
	 * object, [3] the time of the last save.
	 */
	protected static final String[] TABLE_COLUMNS = { "id", "obj_type", "obj_binary", "updatetime" };

	public static final String CREATE_TABLE_SQL = new StringBuffer()
	.append("create table ").append(TABLE_NAME).append("(")
	.append(TABLE_COLUMNS[0]).append(" integer primary key, ")
	.append(TABLE_COLUMNS[1]).append(" integer, ")
	.append(TABLE_COLUMNS[2]).append(" blob, ")
	.append(TABLE_COLUMNS[3]).append(" text);")
	.toString();

	/** obj_type values */
	private static final int TYPE_CATEGORY_INFO = 1;
	private static final int TYPE_PRELOAD_SORT = 2;
	private static final int TYPE_HOT_WORD = 3;
	private static final int TYPE_SEARCH_HOT_KEYS = 4;

	/**
	 * saveObject inserts only when no row of that type is found, so each kind keeps a single row
	 * that later saves overwrite.
	 */
	private static final String WHERE_TYPE = TABLE_COLUMNS[1] + " = ?";

	/**
	 * SimpleDateFormat is not thread-safe; it is used only inside the synchronized block of
	 * saveObject.
	 */
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private AppAdapter appAdapter;

	public ObjectRecordOperator(Context context) {
		appAdapter = new AppAdapter(context);
	}

	@SuppressWarnings("unchecked")
	public List<_C> getCategoryInfo() {
		// The cast is unchecked, so the element types of the stored list are not verified here.
		return (List<_C>) getObject(TYPE_CATEGORY_INFO);
	}

	public int addAndUpdateCategoryInfo(List<_C> category) {
		return saveObject(TYPE_CATEGORY_INFO, category);
	}

	public String getPreLoadSort() {
		Object obj = getObject(TYPE_PRELOAD_SORT);
		// If the row holds something other than a String, the caller gets null rather than a cast
		// failure.
		return obj instanceof String ? (String) obj : null;
	}

	public int addAndUpdatePreLoadSort(String before) {
		return saveObject(TYPE_PRELOAD_SORT, before);
	}

	@SuppressWarnings("unchecked")
	public Map<Integer, List<String>> getHotWordInfo() {
		return (Map<Integer, List<String>>) getObject(TYPE_HOT_WORD);
	}

	public int addAndUpdateHotWordInfo(Map<Integer, List<String>> hotWords) {
		return saveObject(TYPE_HOT_WORD, hotWords);
	}

	@SuppressWarnings("unchecked")
	public List<SearchHotWord> getSearchHotKeys() {
		return (List<SearchHotWord>) getObject(TYPE_SEARCH_HOT_KEYS);
	}

	public int addAndUpdateSearchHotKeys(List<SearchHotWord> hotKeys) {
		return saveObject(TYPE_SEARCH_HOT_KEYS, hotKeys);
	}

	/**
	 * The stored object of this kind, or null when there is none or it cannot be read.
	 */
	private Object getObject(int type) {
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				// Returning here still runs the finally block, which closes the database with a
				// null cursor.
				if (!appAdapter.isOpen())
					return null;
				// The limit "1" means only the first matching row is ever read.
				cursor = appAdapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[2] },
						WHERE_TYPE, new String[] { String.valueOf(type) }, null, null, null, "1");
				if (cursor != null && cursor.moveToNext()) {
					byte[] binary = cursor.getBlob(0);
					return binary == null ? null : Utility.byteArray2Object(binary);
				}
			} catch (Exception e) {
				// Errors in querying or deserializing are logged and end in the null below.
				DebugLog.log(LOG_CLASS_NAME, "getObject " + type + ": " + e);
			} finally {
				appAdapter.release(cursor);
			}
		}
		return null;
	}

	/**
	 * Replaces the row of this kind, or inserts it. Returns 1 on success, -1 for a null or
	 * unserializable object or a closed database, and the adapter's code otherwise.
	 */
	private int saveObject(int type, Object obj) {
		// Objects that cannot be serialized are not stored.
		byte[] binary = obj == null ? null : Utility.object2ByteArray(obj);
		// A null object ends here too, so null cannot be saved to clear a row.
		if (binary == null)
			return -1;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return -1;
				String[] whereArgs = new String[] { String.valueOf(type) };
				// Only the id is fetched, because the query just decides between update and
				// insert.
				cursor = appAdapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[0] },
						WHERE_TYPE, whereArgs, null, null, null, "1");
				HashMap<String, Object> values = new HashMap<String, Object>();
				values.put(TABLE_COLUMNS[1], type);
				values.put(TABLE_COLUMNS[2], binary);
				values.put(TABLE_COLUMNS[3], mTimeFormat.format(new Date()));
				if (cursor != null && cursor.moveToNext()) {
					return appAdapter.update(TABLE_NAME, values, WHERE_TYPE, whereArgs);
				}
				return (int) appAdapter.insert(TABLE_NAME, values);
			} catch (Exception e) {
				DebugLog.log(LOG_CLASS_NAME, "saveObject " + type + ": " + e);
				return -1;
			} finally {
				// Each save closes the database, so the next call reopens it.
				appAdapter.release(cursor);
			}
		}
	}
}
