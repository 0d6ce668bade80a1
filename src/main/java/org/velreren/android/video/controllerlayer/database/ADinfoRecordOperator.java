/*
 * Stores AD objects in the adinfo_tbl SQLite table through an AppAdapter and reads them back. The
 * public reads and both deletes run under the static AppAdapter.lockObj, which
 * AlbumIdListRecordOperator also synchronizes on, so those calls exclude each other's adapter use.
 * Each operation opens the adapter, checks isOpen, runs one query or write, and hands any cursor
 * to release in a finally block. ad2HashMap and cursor2AD are the two column mappings: writes go
 * through the first, and every row read comes back through the second.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

public class ADinfoRecordOperator extends DebugLog {
	/** 表名 */
	public static final String TABLE_NAME = "adinfo_tbl";

	protected final static String TAG = ADinfoRecordOperator.class
			.getSimpleName();

	/**
	 * Result of the save methods when the adapter won't open, the upsert query yields no cursor,
	 * or an exception is caught.
	 */
	protected static final int ERROR = -1;

	/** 列名 */
	protected static final String[] TABLE_COLUMNS = { "id", "partner_id",
			"type", "is_qiyi", "open_type", "ad_name", "ad_desc", "ad_link",
			"app_details", "app_dp", "list_logo", "banner_pic", "slotid",
			"page_number", "ad_id" };

	/** 建表语句 */
	public static final String CREATE_TABLE_SQL = new StringBuffer()
			.append("create table ").append(TABLE_NAME).append("(")
			.append(TABLE_COLUMNS[0]).append(" integer primary key, ")/* id */
			.append(TABLE_COLUMNS[1]).append(" integer, ")/* partner_id */
			.append(TABLE_COLUMNS[2]).append(" integer, ")/* type */
			.append(TABLE_COLUMNS[3]).append(" integer, ")/* is_qiyi */
			.append(TABLE_COLUMNS[4]).append(" integer, ")/* open_type */
			.append(TABLE_COLUMNS[5]).append(" text, ")/* ad_name */
			.append(TABLE_COLUMNS[6]).append(" text, ")/* ad_desc */
			.append(TABLE_COLUMNS[7]).append(" text, ")/* ad_link */
			.append(TABLE_COLUMNS[8]).append(" text, ")/* app_details */
			.append(TABLE_COLUMNS[9]).append(" text, ")/* app_dp */
			.append(TABLE_COLUMNS[10]).append(" text, ")/* list_logo */
			.append(TABLE_COLUMNS[11]).append(" text, ")/* banner_pic */
			.append(TABLE_COLUMNS[12]).append(" integer, ")/* slotid */
			.append(TABLE_COLUMNS[13]).append(" integer,")/* page_number */
			.append(TABLE_COLUMNS[14]).append(" integer")/* ad_id */
			.append(");").toString();

	/**
	 * Each operator owns its own adapter instance, while locking goes through the static lockObj.
	 */
	protected AppAdapter appAdapter;

	public ADinfoRecordOperator(Context mContext) {
		this.appAdapter = new AppAdapter(mContext);
	}

	/**
	 * Returns every row whose partner_id equals pid. The list is created outside the lock and
	 * filled inside it. It comes back empty rather than null when the database can't be opened,
	 * the query yields no cursor, or an exception is caught, in which case the exception is only
	 * logged.
	 */
	public List<AD> getLocalAD(int pid) {
		List<AD> mADObjList = new ArrayList<AD>();
		synchronized (AppAdapter.lockObj) {
			return getLocalADunsafe(pid, mADObjList);
		}
	}

	private List<AD> getLocalADunsafe(int pid, List<AD> mADObjList) {
		Cursor mCursor = null;
		try {
			appAdapter.openWithReadMethod();
			if (!appAdapter.isOpen()) {
				return mADObjList;
			}

			if (!appAdapter.isOpen())
				appAdapter.openWithWriteMethod();
			// The filter quotes the number, so pid 5 gives partner_id = '5'.
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
					TABLE_COLUMNS[1] + " = '" + pid + "'", null, null, null,
					null, null);
			if (mCursor == null)
				return mADObjList;
			// Rows are appended in the order the cursor returns them.
			while (mCursor.moveToNext()) {
				AD mAD = new AD();
				mAD = cursor2AD(mCursor);
				if (mAD != null)
					mADObjList.add(mAD);
			}
		} catch (Exception e) {
			Log("Exception::" + e.toString());
		} finally {
			// release receives the cursor even while it is still null, so early returns and
			// exceptions get the same cleanup.
			if (appAdapter != null) {
				appAdapter.release(mCursor);
			}
		}
		return mADObjList;
	}

	/**
	 * Same flow as getLocalAD(int), but filtered on slotid instead of partner_id.
	 */
	public List<AD> getLocalADBySloatid(int sloatid) {
		List<AD> mADObjList = new ArrayList<AD>();
		synchronized (AppAdapter.lockObj) {
			return getLocalADBySloatidunsafe(sloatid, mADObjList);
		}
	}

	private List<AD> getLocalADBySloatidunsafe(int sloatid, List<AD> mADObjList) {
		Cursor mCursor = null;
		try {
			appAdapter.openWithReadMethod();
			if (!appAdapter.isOpen()) {
				return mADObjList;
			}
			if (!appAdapter.isOpen())
				appAdapter.openWithWriteMethod();
			// Here the number is unquoted, so sloatid 3 gives slotid = 3.
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
					TABLE_COLUMNS[12] + " = " + sloatid, null, null, null,
					null, null);
			if (mCursor == null)
				return mADObjList;
			while (mCursor.moveToNext()) {
				AD mAD = new AD();
				mAD = cursor2AD(mCursor);
				if (mAD != null)
					mADObjList.add(mAD);
			}
		} catch (Exception e) {
			Log("Exception::" + e.toString());
		} finally {
			if (appAdapter != null) {
				appAdapter.release(mCursor);
			}
		}
		return mADObjList;
	}

	/**
	 * 返回有序的集合
	 */
	public List<AD> getLocalAD() {
		// Returns all rows, sorted by app_details descending; the result is empty on any failure.
		List<AD> mADObjList = new ArrayList<AD>();
		synchronized (AppAdapter.lockObj) {
			return getLocalADunsafe(mADObjList);
		}
	}

	private List<AD> getLocalADunsafe(List<AD> mADObjList) {
		Cursor mCursor = null;
		try {
			appAdapter.openWithReadMethod();
			if (!appAdapter.isOpen()) {
				return mADObjList;
			}
			// An empty selection with no arguments selects the whole table, and the orderBy
			// argument sorts on the app_details text column.
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "",
					null/* none */, null/* none */, null, TABLE_COLUMNS[8]
							+ " desc", null);
			if (mCursor == null)
				return mADObjList;
			while (mCursor.moveToNext()) {
				AD mAD = new AD();
				mAD = cursor2AD(mCursor);
				if (mAD != null)
					mADObjList.add(mAD);
			}
		} catch (Exception e) {
			Log("Exception::" + e.toString());
		} finally {
			if (appAdapter != null) {
				appAdapter.release(mCursor);
			}
		}
		return mADObjList;
	}

	/**
	 * Upsert keyed on partner_id: a query first checks whether a matching row exists, then either
	 * updates every matching row or inserts a new one. It returns the update's result or the
	 * inserted row id narrowed to int. It returns ERROR if the adapter won't open, the cursor is
	 * null, or anything throws. It takes no lock itself.
	 */
	private int realSave(AD adObj) {
		Cursor mCursor = null;
		try {
			appAdapter.openWithWriteMethod();
			if (!appAdapter.isOpen())
				return ERROR;
			String where = TABLE_COLUMNS[1] + " = '" + adObj.partner_id + "'";

			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, where,
					null, null, null, null, null);
			HashMap<String, Object> values = ad2HashMap(adObj);
			if (mCursor == null || values == null)
				return ERROR;
			if (mCursor.moveToNext()) {// 如果存在则更新
				return appAdapter.update(TABLE_NAME, values, where, null);
			} else {// 如果不存在则插入
				return (int) appAdapter.insert(TABLE_NAME, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (appAdapter != null) {
				appAdapter.release(mCursor, false);
			}
		}
		return ERROR;
	}

	/**
	 * Plain insert with no existence check, so saving the same AD twice yields two rows with
	 * distinct ids. Returns the new id, or -1 when insert throws.
	 */
	private int real2Save(AD adObj) {
		Cursor mCursor = null;
		int id = -1;
		try {
			appAdapter.openWithWriteMethod();
			if (!appAdapter.isOpen())
				return ERROR;
			HashMap<String, Object> values = ad2HashMap(adObj);
			id = (int) appAdapter.insert(TABLE_NAME, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (appAdapter != null) {
				appAdapter.release(mCursor, false);
			}
		}
		return id;
	}

	/**
	 * Inserts each AD in list order, without the shared lock and without a duplicate check. The
	 * return value is the id of the last insert: three ADs stored as rows 4, 5 and 6 return 6.
	 * Null or empty input returns -1 before touching the database. Any exception returns ERROR
	 * even if earlier rows were already inserted.
	 */
	public int real2SaveADList(List<AD> adlist) {
		int id = -1;
		if (adlist == null || adlist.size() == 0)
			return id;
		Cursor mCursor = null;
		try {
			appAdapter.openWithWriteMethod();
			if (!appAdapter.isOpen())
				return ERROR;
			for (int i = 0; i < adlist.size(); i++) {
				AD adObj = adlist.get(i);
				HashMap<String, Object> values = ad2HashMap(adObj);
				id = (int) appAdapter.insert(TABLE_NAME, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = ERROR;
		} finally {
			if (appAdapter != null) {
				appAdapter.release(mCursor, false);
			}
		}
		return id;
	}

	/**
	 * Deletes every row with the given slotid, so sloatid 3 gives slotid = 3. Returns what the
	 * adapter's delete reports, or false when the adapter won't open or an exception is caught.
	 */
	public boolean deleteADBySloatid(int sloatid) {
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen()) {
					return false;
				}
				StringBuffer where = new StringBuffer();
				where.append(TABLE_COLUMNS[12]).append(" = ").append(sloatid);
				return appAdapter.delete(TABLE_NAME, where.toString());
			}

			catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null) {
					appAdapter.release(null);
				}
			}
			return false;
		}
	}

	/**
	 * 删除指定集合的AD
	 * 
	 * @param userId
	 *            用户ID
	 * @param madObject
	 *            被删除的集合
	 */
	public boolean deleteAD(String userId, List<AD> madObject) {
		// An empty list returns false before any database work.
		if (StringUtils.isEmptyList(madObject))
			return false;
		userId = StringUtils.maskNull(userId);

		int len = madObject.size();
		// Builds one OR chain over partner_id and skips null elements: ADs with partner_id 3 and 7
		// give partner_id = '3' OR partner_id = '7'.
		StringBuffer where = new StringBuffer();
		AD adObj;
		for (int i = 0; i < len; i++) {
			adObj = madObject.get(i);
			if (null != adObj) {
				if (where.length() > 0)
					where.append(" OR ");
				where.append(TABLE_COLUMNS[1]).append(" = ")
						.append("'" + adObj.partner_id + "'");
			}
		}
		// The where clause is built outside the lock; only the delete itself is serialized.
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return false;
				return appAdapter.delete(TABLE_NAME, where.toString());
			}

			catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null) {
					appAdapter.release(null);
				}
			}
		}

		return false;
	}

	/**
	 * id is omitted, so inserts get a fresh key and updates leave the key unchanged. A null AD
	 * yields an empty, non-null map, which passes realSave's null check.
	 */
	private HashMap<String, Object> ad2HashMap(AD adObj) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		if (adObj == null)
			return values;
		values.put(TABLE_COLUMNS[1], adObj.partner_id);
		values.put(TABLE_COLUMNS[2], adObj.type);
		values.put(TABLE_COLUMNS[3], adObj.is_qiyi);
		values.put(TABLE_COLUMNS[4], adObj.open_type);
		values.put(TABLE_COLUMNS[5], adObj.ad_name);
		values.put(TABLE_COLUMNS[6], adObj.ad_desc);
		values.put(TABLE_COLUMNS[7], adObj.ad_link);
		values.put(TABLE_COLUMNS[8], adObj.app_details);
		values.put(TABLE_COLUMNS[9], adObj.app_dp);
		values.put(TABLE_COLUMNS[10], adObj.list_logo);
		values.put(TABLE_COLUMNS[11], adObj.banner_pic);
		values.put(TABLE_COLUMNS[12], adObj.slotid);
		values.put(TABLE_COLUMNS[13], adObj.page_number);
		values.put(TABLE_COLUMNS[14], adObj.ad_id);
		return values;
	}

	/**
	 * Looks each column up by name through getColumnIndex, so any projection containing these
	 * names works. The id column is not read. A null cursor yields a default AD rather than null.
	 */
	protected AD cursor2AD(Cursor mCursor) {
		AD adObj = new AD();
		if (null == mCursor)
			return adObj;
		adObj.partner_id = mCursor.getInt(mCursor
				.getColumnIndex(TABLE_COLUMNS[1]));
		adObj.type = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[2]));
		adObj.is_qiyi = mCursor
				.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[3]));
		adObj.open_type = mCursor.getInt(mCursor
				.getColumnIndex(TABLE_COLUMNS[4]));
		adObj.ad_name = mCursor
				.getString(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
		adObj.ad_desc = mCursor
				.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
		adObj.ad_link = mCursor
				.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
		adObj.app_details = mCursor
				.getString(mCursor.getColumnIndex(TABLE_COLUMNS[8]));
		adObj.app_dp = mCursor
				.getString(mCursor.getColumnIndex(TABLE_COLUMNS[9]));
		adObj.list_logo = mCursor.getString(mCursor
				.getColumnIndex(TABLE_COLUMNS[10]));
		adObj.banner_pic = mCursor.getString(mCursor
				.getColumnIndex(TABLE_COLUMNS[11]));
		adObj.slotid = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[12]));
		adObj.page_number = mCursor.getInt(mCursor
				.getColumnIndex(TABLE_COLUMNS[13]));
		adObj.ad_id = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[14]));
		return adObj;
	}
}
