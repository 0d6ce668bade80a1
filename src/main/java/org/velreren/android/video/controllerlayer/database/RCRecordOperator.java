/*
 * Keeps a per-user table of playback records in a local SQLite database and converts between table
 * rows and RC objects. Each public method takes the shared static AppAdapter.lockObj, opens the
 * adapter for reading or writing, runs a query, insert, update or delete, and releases the adapter
 * before returning. Column names are taken from TABLE_COLUMNS by index, which ties the schema, the
 * WHERE clauses, rc2HashMap and cursor2RC together. Listing and deleting first trim each user's
 * rows so that only the MAX_RECORD newest by addtime remain. That trim calls deleteRc while the
 * lock is already held, which Java's reentrant monitors allow.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Each instance builds its own AppAdapter from the given context, but every instance serializes
 * database work on the one static AppAdapter.lockObj.
 */
public class RCRecordOperator extends DebugLog {
	/**
	 * Returned by the save paths when the input is null, the adapter is not open, the lookup
	 * cursor is null or an exception is caught.
	 */
	protected static final int ERROR = -1;
	protected AppAdapter appAdapter;
	protected final static String TAG = RCRecordOperator.class
			.getSimpleName();
	/**
	 * Per-user cap applied by checkIfExceedMaxNum and delExceedData: a user's rows beyond the
	 * twentieth newest by addtime are deleted.
	 */
	public static final int MAX_RECORD = 20;
	
	public RCRecordOperator(Context context){
		appAdapter= new AppAdapter(context);
	}
	public static final String TABLE_NAME = "rc_tbl";
	/**
	 * Other code reads this array by position (1 tvId, 6 albumId, 8 addtime, 15 userId and so on),
	 * so entries must not be reordered. Index 0 is never written by rc2HashMap, so the database
	 * supplies the key on insert.
	 */
	protected static final String [] TABLE_COLUMNS={
		"id",//主键
		"tvId", 
		"videoId",
		"videoName",
		"videoPlayTime",
		"videoDuration",
		"albumId",
		"albumName",
		"addtime",
		"terminalId",
		"channelId",
		"nextVideoUrl",
		"allSet",
		"nextTvid",
		"isUpload",
		"userId",
		"imgUrl",
		"score",
		"focus",
		"keyType",   //从Rc对象中拿取
		"update_time",
		"_pc",
		"t_pc"
		};
	
	/**
	 * Built once from TABLE_COLUMNS in array order, so each appended type belongs to the column at
	 * the same index. A new column needs matching appends here and matching entries in rc2HashMap
	 * and cursor2RC.
	 */
	public static final String CREATE_TABLE_SQL = new
			StringBuffer().append("create table ").append(TABLE_NAME)
					.append("(")
					.append(TABLE_COLUMNS[0])
					.append(" integer primary key, ") 
					.append(TABLE_COLUMNS[1])
					.append(" integer, ")
					.append(TABLE_COLUMNS[2])
					.append(" text, ")
					.append(TABLE_COLUMNS[3])
					.append(" text, ")
					.append(TABLE_COLUMNS[4])
					.append(" long, ")
					.append(TABLE_COLUMNS[5])
					.append(" long, ")
					.append(TABLE_COLUMNS[6])
					.append(" integer, ")
					.append(TABLE_COLUMNS[7])
					.append(" text, ")
					.append(TABLE_COLUMNS[8])
					.append(" long, ")
					.append(TABLE_COLUMNS[9])
					.append(" integer, ")
					.append(TABLE_COLUMNS[10])
					.append(" integer, ")
					.append(TABLE_COLUMNS[11])
					.append(" text, ")
					.append(TABLE_COLUMNS[12])
					.append(" integer, ")
					.append(TABLE_COLUMNS[13])
					.append(" integer, ")
					.append(TABLE_COLUMNS[14])
					.append(" integer, ")
					.append(TABLE_COLUMNS[15])
					.append(" text, ")
					.append(TABLE_COLUMNS[16])
					.append(" text, ")
					.append(TABLE_COLUMNS[17])
					.append(" text, ")
					.append(TABLE_COLUMNS[18])
					.append(" text, ")
					.append(TABLE_COLUMNS[19])
					.append(" integer, ")
					.append(TABLE_COLUMNS[20])
					.append(" datetime, ")
					.append(TABLE_COLUMNS[21])
					.append(" integer, ")
					.append(TABLE_COLUMNS[22])
					.append(" integer);").toString();

	/**
	 * escapes single quotes so a value can be placed inside a quoted SQL literal
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside one literal: it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns the newest row for the album, because getRC sorts by addtime descending. An empty
	 * uid drops the user filter, so the lookup spans all users.
	 */
	public RC getLocalRCByAlbumID(int albumId, String uid){
		StringBuffer mWhere = new StringBuffer();
		
		// get rc by albumId
		mWhere.append(TABLE_COLUMNS[6]).append(" = '").append(albumId).append("'");
		
		if (!StringUtils.isEmpty(uid))
			mWhere.append(" and ").append(TABLE_COLUMNS[15]).append(" = '").append(escapeSql(uid)).append("'");
		
		return getRC(mWhere.toString());
		
	}
	
	/**
	 * Runs the given WHERE clause and maps only the first row, which is the one with the latest
	 * addtime. An empty clause returns null without touching the database, and a caught exception
	 * is logged and also yields null.
	 */
	protected RC getRC(String mWhere){
		Cursor mCursor = null;
		if (StringUtils.isEmpty(mWhere))
			return null;
		
		synchronized (AppAdapter.lockObj) {
			try {

				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return null;

				mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
						mWhere, null, null, null, TABLE_COLUMNS[8] + " desc",
						null);
				if (mCursor != null && mCursor.moveToNext()) {
					return cursor2RC(mCursor);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				// The finally block also runs after the early returns inside try, so the cursor
				// and adapter are released on every path.
				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}
			}
		}
		return null;
	}
	
	/**
	 * gets Rc info by tv's id
	 * 
	 * @param tvId
	 * @param uid : user id
	 * @return
	 */
	public RC getLocalRcByTvID(int tvId, String uid) {
		// No sort order is given, so when several rows share the tvId the row returned is
		// whichever the query yields first.
		Cursor mCursor = null;
		synchronized (AppAdapter.lockObj) {
			try {

				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return null;
				// tvId is an int and is appended unquoted. An empty uid drops the user part of the
				// clause.
				String where = TABLE_COLUMNS[1] + " = " + tvId;
				if (!StringUtils.isEmpty(uid))
					where += " and " + TABLE_COLUMNS[15] + " = '" + escapeSql(uid)
							+ "'";
				mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
						where, null, null, null, null, null);
				if (mCursor != null && mCursor.moveToNext()) {
					return cursor2RC(mCursor);
				}
			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {
				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}
			}
		}
		return null;
	}
	
	/**
	 * gets local Rc list by user id
	 * 
	 * @param userId
	 * @return
	 */
	public List<RC> getLocalRc(String userId) {

		Cursor mCursor = null;

		// The list is created before locking, so every early return and every caught exception
		// still hands back a non-null, possibly partial, list.
		List<RC> mRcObjList = new ArrayList<RC>();

		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return mRcObjList;
				String s = StringUtils.maskNull(userId);
				// Trimming before reading means the list returned below holds at most MAX_RECORD
				// rows for this user. The same masked id feeds both the trim and the query filter.
				checkIfExceedMaxNum(s);

				if (!appAdapter.isOpen()) {
					appAdapter.openWithWriteMethod();
				}

				// Sorted newest addtime first, the same order the trim counted in.
				mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
						TABLE_COLUMNS[15] + " = '" + escapeSql(s) + "'", null, null,
						null, TABLE_COLUMNS[8] + " desc", null);

				if (mCursor == null) {
					return mRcObjList;
				}

				RC mRCObj = null;
				while (mCursor.moveToNext()) {

					mRCObj = new RC();
					mRCObj = cursor2RC(mCursor);

					if (mRCObj != null) {
						mRcObjList.add(mRCObj);
					}

				}

			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {

				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}

			}
		}

		return mRcObjList;

	}
	
	/**
	 * gets all local Rc list
	 * 
	 * @return
	 */
	public List<RC> getLocalRc() {

		Cursor mCursor = null;

		List<RC> mRcObjList = new ArrayList<RC>();

		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return mRcObjList;

				// An empty user id means the trim runs over the whole table, each user on its own.
				checkIfExceedMaxNum("");

				// deleteRc may have released the adapter during the trim, so reopen it here.
				if (!appAdapter.isOpen()) {
					appAdapter.openWithWriteMethod();
				}

				// An empty selection string selects every row of every user.
				mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, "",
						null, null, null, TABLE_COLUMNS[8] + " desc", null);

				if (mCursor == null) {
					return mRcObjList;
				}

				RC mRCObj = null;
				while (mCursor.moveToNext()) {

					mRCObj = new RC();
					mRCObj = cursor2RC(mCursor);

					if (mRCObj != null) {
						mRcObjList.add(mRCObj);
					}

				}

			} catch (Exception e) {
				Log("Exception::" + e.toString());
			} finally {

				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}

			}
		}
		
		return mRcObjList;

	}
	
	/**
	 * save or update a RC object, if there is same one, it will be update.
	 * @param rcObj
	 * @return
	 */
	public int saveOrUpdate(RC rcObj) {
		if (rcObj == null) {
			return ERROR;
		}
		synchronized (AppAdapter.lockObj) {
			// realSave expects the adapter to be open already and returns ERROR otherwise, so it
			// is opened once here and released once after the write.
			appAdapter.openWithWriteMethod();
			
			int result = -1;
			// keyType chooses the key used to find an existing row: 1 matches on tvId, while 0 and
			// any other value match on albumId. Either way the match is limited to the record's
			// userId.
			switch (rcObj.keyType) {
			case 0:
				 result = realSave(rcObj, true);
				break;

			case 1:
				result = realSave(rcObj, false);
				break;
			default:
				 result = realSave(rcObj, true);
				break;
			}
			appAdapter.release(null);
			return result;
		}
	}
	
	
	/**
	 * save or update RC objects when save Rc list
	 * return  the last result
	 * 
	 * @param rcObjs
	 * @return 
	 */
	public int saveOrUpdate(List<RC> rcObjs) {

		// Only null is rejected. An empty list skips the loop and returns ERROR.
		if (rcObjs == null) {
			return ERROR;
		}

		synchronized (AppAdapter.lockObj) {
			appAdapter.openWithWriteMethod();
			// Each record overwrites result, so the caller sees only the last record's outcome and
			// earlier failures stay hidden.
			int result=ERROR;
			for (RC rcObj : rcObjs) {
				switch (rcObj.keyType) {
				case 0:
					 result = realSave(rcObj, true);					
					break;
				case 1:
					result = realSave(rcObj, false);
					break;
				default:
					result = realSave(rcObj, true);
					break;
				}
			}

			appAdapter.release(null);
			return result;
		}
	}
	
	
	/**
	 * Looks up a row by albumId or tvId plus userId. If one exists it is updated in place and the
	 * result of appAdapter.update is returned; otherwise a new row is inserted and its row id is
	 * returned narrowed to int. The caller must hold the lock and open and release the adapter.
	 */
	private int realSave(RC rcObj, boolean byAlbum) {
		
		Cursor mCursor = null;

		try {
			if (!appAdapter.isOpen())
				return ERROR;
			String where = "";
			if (byAlbum)
				where = TABLE_COLUMNS[6] + " = " + rcObj.albumId;
			else
				where = TABLE_COLUMNS[1] + " = " + rcObj.tvId;
			where += " and " + TABLE_COLUMNS[15] + " = '" + escapeSql(rcObj.userId)
					+ "'";
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
					where, null, null, null, null, null);
			HashMap<String, Object> contentValues = this.rc2HashMap(rcObj);
			if (mCursor == null || contentValues == null){
				return ERROR;
			}
			if (mCursor.moveToNext()) {
				return appAdapter.update(
						TABLE_NAME, contentValues, where,null);
			}
			return (int)appAdapter.insert(TABLE_NAME, contentValues);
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
	 * delete local rc by user id or tv id
	 * 
	 * @param userId
	 * @return
	 */
	public boolean deleteRc(String userId, int  tvId) {

		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return false;

				// Example: user u1 and tvId 42 give userId = 'u1' and tvId = '42'. A tvId of 0 or
				// less drops the tvId part and removes every row of that user. An empty masked id
				// matches only rows stored with an empty userId.
				StringBuffer whereCondition = new StringBuffer();
				String s = StringUtils.maskNull(userId);
				whereCondition
						.append(TABLE_COLUMNS[15])
						.append(" = '")
						.append(
								StringUtils.isEmpty(s)
										? ""
										: escapeSql(s)).append("'");
				if (tvId > 0) {
					whereCondition.append( " and ").append(TABLE_COLUMNS[1])
							.append(" = '").append(tvId).append("'");
				}

				return appAdapter.delete(
						TABLE_NAME, whereCondition.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				if (appAdapter != null) {
					// The adapter is released even when this delete runs inside a trim, which is
					// why the listing methods reopen it after trimming.
					appAdapter.release(null);
				}
			}
		}
		return false;

	}
	
	/**
	 * delete rc list
	 * 
	 * @param userId
	 * @param mRObjList
	 * @return
	 */
	public boolean deleteRc(String userId, List<RC> mRObjList) {
		// Trims the user's surplus rows first, then deletes the listed tvIds for that user in one
		// statement. Returns false when the list is empty or contains only nulls; the trim still
		// runs in the all-null case.
		boolean result = false;
		// check the params
		if (StringUtils.isEmptyList(mRObjList)) {
			return result;
		}
		// delete exceed data from db
		delExceedData(StringUtils.maskNull(userId));
		int len = mRObjList.size();
		StringBuffer whereCondition = new StringBuffer();
		for (int i = 0; i < len; i++) {
			RC rObj = mRObjList.get(i);
			if (rObj != null) {
				// This matches on tvId, and only within the rows of userId.
				if (whereCondition.length() > 0)
					whereCondition.append(" OR ");
				whereCondition.append(TABLE_COLUMNS[1]).append(" = '")
						.append(rObj.tvId).append("'");
			}
		}
		if (whereCondition.length() == 0) {
			return result;
		}
		// Example: user u1 with tvIds 3 and 9 gives userId = 'u1' and (tvId = '3' OR tvId = '9').
		// The parentheses keep every OR term under the user filter.
		whereCondition.insert(0, TABLE_COLUMNS[15] + " = '"
				+ escapeSql(StringUtils.maskNull(userId)) + "' and (").append(")");

		// The clause is built outside the lock, so only the delete itself holds it.
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen())
					return false;

				return appAdapter.delete(
						TABLE_NAME, whereCondition.toString());

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null) {
					appAdapter.release(null);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * delete exceed records from db
	 * 
	 * @param userId
	 */
	private void delExceedData(String userId) {
		// Applies the same per-user trim as checkIfExceedMaxNum but manages the adapter itself: it
		// releases any open handle, opens for reading, and in finally releases the adapter and
		// closes the cursor.
		Cursor mCursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				if (appAdapter.isOpen())
					appAdapter.release(null);
				appAdapter.openWithReadMethod();
				if (StringUtils.isEmpty(userId)) {
					mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
							"", null, null, null, TABLE_COLUMNS[8] + " desc",
							null);
				} else {
					mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
							TABLE_COLUMNS[15] + " = '" + escapeSql(userId) + "'", null,
							null, null, TABLE_COLUMNS[8] + " desc", null);
				}
				List<RC> mRcObjList = new ArrayList<RC>();
				RC mRCObj = null;
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						mRCObj = new RC();
						mRCObj = cursor2RC(mCursor);

						if (mRCObj != null) {
							mRcObjList.add(mRCObj);
						}
					}
					if (!StringUtils.isEmptyList(mRcObjList)) {
						// The size check only gates the counting pass: exactly 20 rows reach it,
						// yet none is deleted. Example: users a and b with 15 and 25 rows give 40
						// rows, so a keeps all 15 and b loses its 21st through 25th newest.
						if (mRcObjList.size() >= MAX_RECORD) {
							// each user keeps its newest MAX_RECORD rows
							HashMap<String, Integer> perUser = new HashMap<String, Integer>();
							for (int i = 0; i < mRcObjList.size(); i++) {
								mRCObj = null;
								mRCObj = mRcObjList.get(i);
								if (mRCObj != null) {
									Integer count = perUser.get(mRCObj.userId);
									// count includes the current row, so the first row deleted is
									// the twenty-first row seen for that user.
									perUser.put(mRCObj.userId, count = count == null ? 1 : count + 1);
									if (count > MAX_RECORD) {
										// delete this object
										deleteRc(mRCObj.userId, mRCObj.tvId);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				appAdapter.release(null);
				if (mCursor != null && !mCursor.isClosed()) {
					mCursor.close();
				}
			}
		}
	}
	
	
	
	/**
	 * check if exceed 20 items, if found delete all beyond 20
	 * 
	 * @param userId
	 */
	private void checkIfExceedMaxNum(String userId) {
		// Unlike delExceedData, this method neither opens nor releases the adapter, so the caller
		// must have it open. The deletes go through deleteRc, which leaves the adapter released
		// afterwards.
		Cursor mCursor;
		if (StringUtils.isEmpty(userId)) {
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
					"", null, null, null, TABLE_COLUMNS[8] + " desc",
					null);
		} else {
			mCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
					TABLE_COLUMNS[15] + " = '" + escapeSql(userId) + "'", null,
					null, null, TABLE_COLUMNS[8] + " desc", null);
		}
		List<RC> mRcObjList = new ArrayList<RC>();
		RC mRCObj = null;
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				mRCObj = new RC();
				mRCObj = cursor2RC(mCursor);
	
				if (mRCObj != null) {
					mRcObjList.add(mRCObj);
				}
			}
			if (!StringUtils.isEmptyList(mRcObjList)) {
				if (mRcObjList.size() >= MAX_RECORD) {
					// Rows come sorted newest addtime first, so each user's first MAX_RECORD are
					// kept. With 23 rows of one user, its rows 20, 21 and 22 are deleted.
					HashMap<String, Integer> perUser = new HashMap<String, Integer>();
					for (int i = 0; i < mRcObjList.size(); i++) {
						mRCObj = null;
						mRCObj = mRcObjList.get(i);
						if (mRCObj != null) {
							Integer count = perUser.get(mRCObj.userId);
							perUser.put(mRCObj.userId, count = count == null ? 1 : count + 1);
							if (count > MAX_RECORD) {
								// delete this object
								deleteRc(mRCObj.userId, mRCObj.tvId);
							}
						}
					}
				}
			}
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
	}
	
	/**
	 * update_time is stamped with the current time on every save, so an update refreshes it. A
	 * null RC gives an empty map rather than null.
	 */
	protected HashMap<String, Object> rc2HashMap(RC rcObj){
		HashMap<String, Object> values = new HashMap<String, Object>();
		if (rcObj != null) {
			values.put(TABLE_COLUMNS[1], rcObj.tvId);
			values.put(TABLE_COLUMNS[2], rcObj.videoId);
			values.put(TABLE_COLUMNS[3], rcObj.videoName);
			values.put(TABLE_COLUMNS[4], rcObj.videoPlayTime);
			values.put(TABLE_COLUMNS[5], rcObj.videoDuration);
			values.put(TABLE_COLUMNS[6], rcObj.albumId);
			values.put(TABLE_COLUMNS[7], rcObj.albumName);
			values.put(TABLE_COLUMNS[8], rcObj.addtime);
			values.put(TABLE_COLUMNS[9], rcObj.terminalId);
			values.put(TABLE_COLUMNS[10], rcObj.channelId);
			values.put(TABLE_COLUMNS[11], rcObj.nextVideoUrl);
			values.put(TABLE_COLUMNS[12], rcObj.allSet);
			values.put(TABLE_COLUMNS[13], rcObj.nextTvid);
			values.put(TABLE_COLUMNS[14], rcObj.isUpload);
			values.put(TABLE_COLUMNS[15], rcObj.userId);
			values.put(TABLE_COLUMNS[16], rcObj._img);
			values.put(TABLE_COLUMNS[17], rcObj._sc);
			values.put(TABLE_COLUMNS[18], rcObj.tvfcs);
			values.put(TABLE_COLUMNS[19], rcObj.keyType);
			values.put(TABLE_COLUMNS[20], dateFormat.format(new Date()));
			values.put(TABLE_COLUMNS[21], rcObj._pc);
			values.put(TABLE_COLUMNS[22], rcObj.t_pc);

		}
		return values;
	}
	
	/**
	 * Columns are looked up by name, so the order of the projection does not matter. id and
	 * update_time are not read back, and a null cursor gives an RC with default field values.
	 */
	protected RC cursor2RC(Cursor mCursor){
		RC rcObj = new RC();
		if (mCursor != null) {			
			
			rcObj.tvId = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[1]));			
			rcObj.videoId = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[2]));
			rcObj.videoName  = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[3]));
			rcObj.videoPlayTime  = mCursor.getLong(mCursor
					.getColumnIndex(TABLE_COLUMNS[4]));
			rcObj.videoDuration  = mCursor.getLong(mCursor
					.getColumnIndex(TABLE_COLUMNS[5]));
			rcObj.albumId = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[6]));
			rcObj.albumName  = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[7]));
			rcObj.addtime  = mCursor.getLong(mCursor
					.getColumnIndex(TABLE_COLUMNS[8]));
			rcObj.terminalId = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[9]));
			rcObj.channelId = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[10]));
			rcObj.nextVideoUrl = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[11]));
			rcObj.allSet = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[12]));
			rcObj.nextTvid = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[13]));
			rcObj.isUpload = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[14]));
			rcObj.userId = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[15]));
			rcObj._img = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[16]));
			rcObj._sc = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[17]));
			rcObj.tvfcs = mCursor.getString(mCursor
					.getColumnIndex(TABLE_COLUMNS[18]));
			rcObj.keyType = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[19]));
			rcObj._pc = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[21]));
			rcObj.t_pc = mCursor.getInt(mCursor
					.getColumnIndex(TABLE_COLUMNS[22]));
		}
		return rcObj;
	}

}
