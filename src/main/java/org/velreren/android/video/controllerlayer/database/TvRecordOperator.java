/*
 * Reads and writes rows of the tv_tbl table, identified by the _id column, positioned by _od and
 * grouped by albumId, through a per-instance AppAdapter. Every public method takes the shared
 * AppAdapter.lockObj monitor, opens the database for reading or writing, builds a where clause by
 * string concatenation, and releases the cursor or database in a finally block. Reads turn each
 * row into a _T with _T.cursor2_T, and the private query helper keeps only the first matching row.
 * Writes go through addAndUpdateTvByMore, which upserts each item by _id via addAndUpdateTvByOne
 * after tv2HashMap has dropped fields holding -1, -2 or empty values.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

public class TvRecordOperator extends DebugLog {
	public static final String TABLE_NAME = "tv_tbl";

	/**
	 * The other methods address columns by index into this array (1 is _id, 2 is _od, 12 is
	 * albumId, 13 is _R), so reordering it changes both the schema built below and every where
	 * clause in this class.
	 */
	public static final String[] TABLE_COLUMNS = { "id", "_id", "_od", "len", "_res", "_n", "desc", "_dn", "s_t", "e_t", "vid", "url", "albumId", "_R" };

	/**
	 * Default projection used by the public getTvByTvIdAndAlbumId when the caller passes no
	 * fields; it leaves out id, vid and _R but keeps _od, which the next-item lookup reads.
	 */
	public static final String[] getAlbum_needFieldArray = { "_id", "_od", "len", "_res", "_n", "desc", "_dn", "s_t", "e_t", "url", "albumId" };

	/**
	 * Yields id as integer primary key, _id, _od, len and _res as integer, _n through url as text,
	 * albumId as integer and _R as blob.
	 */
	public static String CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME).append("(").append(TABLE_COLUMNS[0]).append(" integer primary key, ").append(TABLE_COLUMNS[1])
			.append(" integer, ").append(TABLE_COLUMNS[2]).append(" integer, ").append(TABLE_COLUMNS[3]).append(" integer, ").append(TABLE_COLUMNS[4]).append(" integer, ").append(TABLE_COLUMNS[5])
			.append(" text, ").append(TABLE_COLUMNS[6]).append(" text, ").append(TABLE_COLUMNS[7]).append(" text, ").append(TABLE_COLUMNS[8]).append(" text, ").append(TABLE_COLUMNS[9]).append(" text, ")
			.append(TABLE_COLUMNS[10]).append(" text, ").append(TABLE_COLUMNS[11]).append(" text, ").append(TABLE_COLUMNS[12]).append(" integer, ").append(TABLE_COLUMNS[13]).append(" blob);").toString();
	/**
	 * Indexes the three columns that this class filters on: _id, _od and albumId.
	 */
	public static String CREATE_INDEX_SQL = new StringBuffer().append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1])).append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2])).append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[12])).toString();
	private AppAdapter appAdapter;
	

	public TvRecordOperator(Context cxt) {
		appAdapter = new AppAdapter(cxt);

	}
	
	/*将表tv_tbl中的第一条数据返回*/
	private _T query(Cursor cursor, String[] realGetFields, String whereCaluse) {
		_T tv = null;
		try {
			// The passed-in cursor is overwritten here, so the caller's variable is never assigned
			// and this method closes the cursor it opened itself. Passing null fields selects
			// every column; the "1" limit fetches at most one distinct row.
			cursor = appAdapter.query(true, TABLE_NAME, realGetFields == null ? TABLE_COLUMNS : realGetFields, whereCaluse, null, null, null, null, "1");
			// Returns null when nothing matches.
			if (cursor != null && cursor.moveToNext()) {
				tv = _T.cursor2_T(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tv;
	}
	
	/**
	 * 查询albumId下 _od == 1和2 的tv
	 */
	private List<_T> getTvByTvIdAndAlbumId(int albumId,boolean isNeedNextTv,String[]realGetFields) {
		Cursor cursor = null;
		List<_T> _torList = new ArrayList<_T>();
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();// 打开读数据库
				if (appAdapter.isOpen()) {
					// Values are quoted; SQLite applies numeric affinity to the integer columns,
					// so '1' still matches the stored 1.
					String whereCaluse = TABLE_COLUMNS[12] + "= '" + albumId+"' and (_od = '1' or _od = '2')";
					cursor = appAdapter.query(true, TABLE_NAME,realGetFields == null ? TABLE_COLUMNS : realGetFields, whereCaluse, null, null, null, null,null);
					while (cursor != null && cursor.moveToNext()) {
						_T tv = _T.cursor2_T(cursor);
						if (tv != null) {
							_torList.add(tv);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception the caller gets null rather than a partial list, so callers
				// must handle both null and an empty list.
				return null;
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
		}
		return _torList;
	}
	/**
	 * 获取albumId包含的tv信息
	 * @param albumId
	 */
	public List<_T> getTvByAlbumId(int albumId) {
		Cursor cursor = null;
		_T _tv = null;
		List<_T> _torList = new ArrayList<_T>();
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();// 打开读数据库
				if (appAdapter.isOpen()) {
					// All columns of every row in the album, with no ordering clause.
					String whereCaluse = TABLE_COLUMNS[12] + "= '" + albumId+"'";
					cursor = appAdapter.query(true, TABLE_NAME,TABLE_COLUMNS, whereCaluse, null, null, null, null,null);
					while (cursor != null && cursor.moveToNext()) {
						_tv = _T.cursor2_T(cursor);
						if (_tv != null) {
							_torList.add(_tv);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
		}
		return _torList;
	}

	/**
	 * 根据albumId和_od获取tv
	 * 
	 * @param albumid
	 * @param _od
	 */
	public _T getTvByAlbumId(int albumid, int _od) {
		Cursor cursor = null;
		_T tv = null;
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithReadMethod();// 打开读数据库
				if (appAdapter.isOpen()) {
					String whereCaluse = TABLE_COLUMNS[2] + "='" + _od + "' and " + TABLE_COLUMNS[12] + "= '" + albumid + "'";
					tv = query(cursor, null, whereCaluse);
					appAdapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
		}
		return tv;
	}
	
	/**
	 * 获取tvid对应的tv，isNeedNextTv时同时获取下一集
	 * 
	 * @param tvid
	 * @param albumId
	 */
	public List<_T> getTvByTvIdAndAlbumId(int tvid, int albumId,boolean isNeedNextTv,String[]realGetFields) {
		
		/*albumId不填或小由1，返回null*/
		if (albumId < 1) {
			// Rejected before the database is touched.
			return null;
		}
		
		/*当albumId值合法且realGetFields为空时，realGetFields赋值为getAlbum_needFieldArray*/
		else{
			// A null or empty field array falls back to the default projection.
			if (realGetFields == null || realGetFields.length < 1){
				realGetFields = getAlbum_needFieldArray;
			}
		}

		List<_T> _list = new ArrayList<_T>();
		/*当tvId小由1时执行，此时albumId也一定合法*/
		if (tvid < 1) {
			// Without a valid tvid, returns the album's rows whose _od is 1 or 2.
			return getTvByTvIdAndAlbumId(albumId,isNeedNextTv,realGetFields);
		} else {
			Cursor cursor = null;
			_T tv = null;
			synchronized (AppAdapter.lockObj) {
				try {
					appAdapter.openWithReadMethod();// 打开读数据库
					if (appAdapter.isOpen()) {
						// First lookup matches both _id and albumId, so an item from another album
						// is not returned.
						String whereCaluse = TABLE_COLUMNS[1] + "='" + tvid + "' and " + TABLE_COLUMNS[12] + " = '" + albumId + "'";
						tv = query(cursor, realGetFields,whereCaluse);
						if (tv != null) {
							_list.add(tv);
							if (isNeedNextTv) {
								// Next item is the row with the following _od in the same album: a
								// first row with _od 4 looks up _od '5'. The result list then
								// holds zero, one or two entries.
								whereCaluse = TABLE_COLUMNS[2] + "='" + (tv._od + 1) + "' and " + TABLE_COLUMNS[12] + "= '" + albumId + "'";
								tv = query(cursor,realGetFields, whereCaluse);
								if (tv != null) {
									_list.add(tv);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (appAdapter != null) {
						appAdapter.release(cursor);
					}
				}
			}
		}
		return _list;
	}

	/**
	 * 添加list中的views到数据库(tv所属的专辑id:albumId)
	 * 
	 * @param list
	 * @param albumId与数据库里面的视图关联的专辑的id
	 * @return 添加成功的数目，-1(不合标准的views或albumId参数个数),-3(打不开数据库或数据库异常)
	 */

	public int addAndUpdateTvByMore(List<_T> list, int albumId) {
		// -1 for a null or empty list or an albumId below 1.
		if ((list == null) || (list.size() < 1) || (albumId < 1)) {
			return -1; // 不合標準的參數
		}

		synchronized (AppAdapter.lockObj) {
			try {
				int _addedCount = 0;
				appAdapter.openWithWriteMethod();// 打开写数据库
				if (appAdapter.isOpen()) {
					for (_T tv : list) {
						// Only items whose upsert returned a positive value are counted; with
						// three items where one has _id -1, the result is 2.
						_addedCount += addAndUpdateTvByOne(tv, albumId) > 0 ? 1 : 0;// 逐条添加
					}
					appAdapter.release(null, true);
					return _addedCount;
				} else {
					// -3 when the write database could not be opened.
					return -3;// 打不開數據庫
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -3;// 数据库异常
			} finally {
				if (appAdapter != null) {
					appAdapter.release(null, true);// 关闭数据库
				}
			}
		}
	}

	/**
	 * Upserts one item: updates the row with the same _id if one exists, otherwise inserts,
	 * returning the adapter's result, -1 for a null item, negative _id or no map, and -3 on
	 * exception. It re-enters lockObj, which the calling thread already holds, so the reentrant
	 * monitor does not block.
	 */
	private int addAndUpdateTvByOne(_T tv, int albumId) {
		if (tv == null || tv._id < 0) {
			return -1;
		}
		int id = tv._id;

		Cursor operaCursor = null;
		synchronized (AppAdapter.lockObj) {
				try {
					// Only the id column is fetched; the cursor serves as an existence check for
					// this _id.
					operaCursor = appAdapter.query(true, TABLE_NAME, new String[] { TABLE_COLUMNS[0] }, TABLE_COLUMNS[1] + "='" + id + "'", null, null, null, null, null);
					HashMap<String, Object> tvMap = tv2HashMap(tv, albumId);
					if(tvMap == null || operaCursor == null){
						return -1;
					}
					int result;
					if (!operaCursor.moveToNext()) {
						result = (int) appAdapter.insert(TABLE_NAME, tvMap);
					}
					else {
						// Keyed on _id through a bound argument, matching the existence check
						// above.
						result = appAdapter.update(TABLE_NAME, tvMap, TABLE_COLUMNS[1] + "=?", new String[] { id + "" });
					}
					if (operaCursor != null && !operaCursor.isClosed()) {
						operaCursor.close();
						operaCursor = null;
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return -3;// 数据库异常
				} finally {
					if (appAdapter != null) {
						appAdapter.release(operaCursor, false);
					}
				}
		}
	}

	/**
	 * Builds the column-to-value map for insert or update, writing a numeric field only when it is
	 * not -1 or -2, a text field only when not empty, and _R only when res holds elements,
	 * serialized with Utility.object2ByteArray.
	 */
	private HashMap<String, Object> tv2HashMap(_T tv, int albumId) {
		if (tv == null) {
			return null;
		} else {
			HashMap<String, Object> tvMap = new HashMap<String, Object>();

			// An _id of -1 yields no map, which addAndUpdateTvByOne reports as -1; -2 produces a
			// map without the _id column.
			if (-1 == tv._id) {
				return null;
			}
			if (-2 != tv._id) {
				tvMap.put(TABLE_COLUMNS[1], tv._id);
			}
			if (-1 != tv._od && -2 != tv._od) {
				tvMap.put(TABLE_COLUMNS[2], tv._od);
			}
			if (-1 != tv.len && -2 != tv.len) {
				tvMap.put(TABLE_COLUMNS[3], tv.len);
			}
			if (-1 != tv._res && -2 != tv._res) {
				tvMap.put(TABLE_COLUMNS[4], tv._res);
			}
			if (1 != albumId) {
				tvMap.put(TABLE_COLUMNS[12], albumId);
			}
			if (!StringUtils.isEmpty(tv._n)) {
				tvMap.put(TABLE_COLUMNS[5], tv._n);
			}
			if (!StringUtils.isEmpty(tv.desc)) {
				tvMap.put(TABLE_COLUMNS[6], tv.desc);
			}
			if (!StringUtils.isEmpty(tv._dn)) {
				tvMap.put(TABLE_COLUMNS[7], tv._dn);
			}
			if (!StringUtils.isEmpty(tv.s_t)) {
				tvMap.put(TABLE_COLUMNS[8], tv.s_t);
			}
			if (!StringUtils.isEmpty(tv.e_t)) {
				tvMap.put(TABLE_COLUMNS[9], tv.e_t);
			}
			if (!StringUtils.isEmpty(tv.vid)) {
				tvMap.put(TABLE_COLUMNS[10], tv.vid);
			}
			if (!StringUtils.isEmpty(tv.url)) {
				tvMap.put(TABLE_COLUMNS[11], tv.url);
			}
			if (tv.res != null && tv.res.size() > 0) {
				byte[] _TByte = Utility.object2ByteArray(tv.res);
				tvMap.put(TABLE_COLUMNS[13], _TByte);
			}

			return tvMap;
		}
	}
}
