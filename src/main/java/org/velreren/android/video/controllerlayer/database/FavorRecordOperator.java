/*
 * Stores followed albums in one SQLite table through AppAdapter, turning each row into a
 * FavorObject and back. The read methods fetch rows ordered by id, highest first, and convert them
 * with cursor2Favor. When 60 or more rows come back, they delete every row past the sixtieth, so
 * each read also trims the table. saveOrUpdate looks for an existing row and then updates it or
 * inserts a new one from the map built by favor2HashMap, and the four public delete methods all
 * pass through deleteFavorByWhereCondition. Each method that touches the database holds
 * AppAdapter.lockObj, opens the adapter itself and calls release in finally.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

public class FavorRecordOperator
{
	/**
	 * Row cap applied by the read methods: a 63-row result keeps indices 0 to 59 and deletes the 3
	 * rows at indices 60 to 62.
	 */
	public static final int MAX_FAVOR = 60;
	
	/**
	 * Returned by saveOrUpdate when the object is null, the database will not open, the lookup
	 * cursor or value map is null, or an exception is thrown.
	 */
	protected static final int ERROR = -1;
	
	public static final String TABLE_NAME = "favor_tbl";
	
	protected final String TAG = getClass().getSimpleName();

	/**
	 * 关注列表字段
	 */
	protected static final String TABLE_COLUMNS[] = {
		"id", "_id", "a_t", "a_cid", "a_tvfcs", "a_ps",
		"_img", "tv_id", "user", "status", "chase_ps",
		"_pc", "t_pc"
	};

	/**
	 * 关注列表建表语句
	 */
	public static final String CREATE_TABLE_SQL = new StringBuffer()
	.append("create table ").append(TABLE_NAME).append("(")
	.append(TABLE_COLUMNS[0]).append(" integer primary key, ")
	.append(TABLE_COLUMNS[1]).append(" integer, ")
	.append(TABLE_COLUMNS[2]).append(" text, ")
	.append(TABLE_COLUMNS[3]).append(" integer, ")
	.append(TABLE_COLUMNS[4]).append(" text, ")
	.append(TABLE_COLUMNS[5]).append(" integer, ")
	.append(TABLE_COLUMNS[6]).append(" text, ")
	.append(TABLE_COLUMNS[7]).append(" integer, ")
	.append(TABLE_COLUMNS[8]).append(" text, ")
	.append(TABLE_COLUMNS[9]).append(" integer, ")
	.append(TABLE_COLUMNS[10]).append(" integer, ")
	.append(TABLE_COLUMNS[11]).append(" integer, ")
	.append(TABLE_COLUMNS[12]).append(" integer);")
	.toString();
	
	/**
	 * Each method opens this adapter for reading or writing before use and hands it back through
	 * release in its finally block.
	 */
	protected AppAdapter appAdapter;
	
	public FavorRecordOperator(Context context)
	{
		appAdapter = new AppAdapter(context);
	}
	
	/**
	 * 获取某个status的所有关注列表
	 * */
	public List<FavorObject> getFavorsByStatus(int status) {
		// Holding the lock shared with other AppAdapter users keeps the query and the trimming
		// deletes from interleaving with other database work that takes the same lock.
		synchronized (AppAdapter.lockObj) {
			
			Cursor tempCursor = null;
			List<FavorObject> list = null;
			try {
				list = new ArrayList<FavorObject>();
			
				// A database that will not open yields an empty list, while an exception yields
				// null, so callers can tell the two cases apart.
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return list;
				// Matches the status column exactly. Ordering by id descending puts the highest
				// ids first, so those are the rows kept when the list is trimmed.
				String selection = TABLE_COLUMNS[9] + " = " + status;
				tempCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS,
						selection, null, null, null, TABLE_COLUMNS[0] + " desc",
						null);
				if (tempCursor != null) {
					while (tempCursor.moveToNext()) {
						FavorObject fObj = cursor2Favor(tempCursor);
						if (fObj != null) {
							list.add(fObj);
						}
					}
					// Exactly 60 rows deletes nothing, because the loop starts at size-1 and stops
					// before index 60. Walking backwards means remove(i) never shifts an index
					// that is still to be visited.
					if (!StringUtils.isEmptyList(list)
							&& list.size() >= MAX_FAVOR) {
						// 如果关注的数量大于限制，就清理一部分旧数据
						for (int i = list.size() - 1; i >= MAX_FAVOR; i--) {
							FavorObject fObj = list
									.get(i);
							if (fObj != null) {
								// Channel 6 and 14 rows are removed by album and program id, others
								// by album id, whatever their status.
								// The lock is re-entered here, which Java monitors allow.
								if(fObj.a_cid == 6 || fObj.a_cid == 14) {
									deleteFavorByAlbumId(fObj._id, fObj.tv_id);
								} else {
									deleteFavorByAlbumId(fObj._id);
								}
								// Only entry i leaves the list, but the delete above may also have
								// removed other rows that share the album id, including rows with
								// another status.
								list.remove(i);
							}
						}
					}
				}
			} catch (Exception e) {
				DebugLog.log("Exception::", e.toString());
				list = null;
			} finally {
				if (appAdapter != null) {
					// This runs on the early return too, when the cursor is still null, so the
					// adapter is released on every path.
					appAdapter.release(tempCursor);
				}
			}
			return list;
		}
	}
	
	/**
	 * 根据专辑id获取关注列表，album_id小于0时获取全部
	 * @param album_id 专辑id
	 */
	public List<FavorObject> getFavors(int album_id)
	{
		synchronized (AppAdapter.lockObj) {
			
			Cursor tempCursor = null;
			List<FavorObject> list = null;
			try {
				list = new ArrayList<FavorObject>();
			
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return list;
				
				String selection = null;
				// An album_id of -1 or lower leaves selection null, so the query returns every
				// row. For example, getFavors(-1) lists the whole table and may trim it to 60.
				if(album_id >-1) selection = TABLE_COLUMNS[1] + " = " + album_id;
				tempCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, selection, null, null, null, TABLE_COLUMNS[0] + " desc", null);
				if (tempCursor != null) { 
					while (tempCursor.moveToNext()) {
						FavorObject fObj = cursor2Favor(tempCursor);
						if (fObj != null) {
							list.add(fObj);
						}
					}
					if(!StringUtils.isEmptyList(list) && list.size() >= MAX_FAVOR) {
						//如果关注的数量大于限制，就清理一部分旧数据
						for(int i=list.size()-1; i>=MAX_FAVOR; i--) {
							FavorObject fObj = list.get(i);
							if(fObj != null) {
								// Rows outside channels 6 and 14 are deleted by album id alone, so
								// one call clears every row of that album.
								if(fObj.a_cid == 6 || fObj.a_cid == 14) {
									deleteFavorByAlbumId(fObj._id, fObj.tv_id);
								} else {
									deleteFavorByAlbumId(fObj._id);
								}
								list.remove(i);
							}
						}
					}
				}
			} catch (Exception e) {
				DebugLog.log("Exception::", e.toString());
				list = null;
			}finally {
				if (appAdapter != null)
				{
					appAdapter.release(tempCursor);
				}
			}
			return list;
		}
	}
	
	/**
	 * 根据专辑id和节目id获取关注列表，条件无效时获取全部
	 * @param album_id 专辑id
	 * @param tv_id 节目id
	 */
	public List<FavorObject> getFavors(int album_id, int tv_id)
	{
		synchronized (AppAdapter.lockObj) {
			Cursor tempCursor = null;
			List<FavorObject> fObjList = null;
			try {
				fObjList = new ArrayList<FavorObject>();
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen())
					return fObjList;
				String selection = null;
				// The filter applies only when both ids are valid. Album 12 with tv_id 0 falls
				// back to every row in the table.
				if(album_id > -1 && tv_id > 0) selection = TABLE_COLUMNS[1] + " = " + album_id + " and " + TABLE_COLUMNS[7] + " = " + tv_id;
				tempCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, selection, null, null, null, TABLE_COLUMNS[0] + " desc", null);
				if (tempCursor != null) { 
					while (tempCursor.moveToNext()) {
						FavorObject fObj = cursor2Favor(tempCursor);
						if (fObj != null) {
							fObjList.add(fObj);
						}
					}
					if(!StringUtils.isEmptyList(fObjList) && fObjList.size() >= MAX_FAVOR) {
						//如果关注的数量大于限制，就清理一部分旧数据
						for(int i=fObjList.size()-1; i>=MAX_FAVOR; i--) {
							FavorObject fObj = fObjList.get(i);
							if(fObj != null) {
								// Unlike the other read methods, pruning here always deletes by
								// album and program id, whatever the channel.
								deleteFavorByAlbumId(fObj._id,fObj.tv_id);
								fObjList.remove(i);
							}
						}
					}
				}
			} catch (Exception e) {
				DebugLog.log("Exception::", e.toString());
				fObjList = null;
			}finally {
				if (appAdapter != null)
				{
					appAdapter.release(tempCursor);
				}
			}
			return fObjList;
		}
	}
	
	/**
	 * 保存或者更新关注
	 * @param fObj 关注对象
	 */
	public int saveOrUpdate(FavorObject fObj)
	{
		int result = ERROR;
		// A null object returns ERROR before the lock is taken.
		if(fObj == null) return result;
		
		synchronized (AppAdapter.lockObj) {
			Cursor tempCursor = null;
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen()) 
					return result;
				
				// 频道6和14的关注按专辑id和节目id区分
				if(fObj.a_cid == 6 || fObj.a_cid == 14) {
					// The ids are quoted as text here. The integer columns' affinity in SQLite
					// still lets '5' match a stored 5.
					tempCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + fObj._id + "' and " + TABLE_COLUMNS[7] + "='" + fObj.tv_id + "'", null, null, null, null, null);
				} else {
					tempCursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + fObj._id + "'", null, null, null, null, null);
				}
				HashMap<String, Object> contentValues = favor2HashMap(fObj);
				if(tempCursor == null || contentValues == null) 
					return result;
				
				// If the lookup finds a row, that row is updated with the same key, and the
				// updated-row count becomes the result. Otherwise a new row is inserted and the
				// returned row id is cast to int.
				if (tempCursor.moveToNext()) {
					if(fObj.a_cid == 6 || fObj.a_cid == 14) {
						result = appAdapter.update(TABLE_NAME, contentValues, TABLE_COLUMNS[1] + "=" + fObj._id + " and " + TABLE_COLUMNS[7] + "=" + fObj.tv_id, null);
					} else {
						result = appAdapter.update(TABLE_NAME, contentValues, TABLE_COLUMNS[1] + "=" + fObj._id, null);
					}
				}else{
					contentValues.remove("id");
					result = (int) appAdapter.insert(TABLE_NAME, contentValues);
				}
			} catch (Exception e) {
				DebugLog.log("Exception::", e.toString());
				result = ERROR;
			} finally {
				if (appAdapter != null)
				{
					appAdapter.release(tempCursor);
				}
			}
			return result;
		}
	}
	
	/**
	 * 删除实体对象
	 * @param mRemoveList 要删除的关注对象列表
	 */
	public boolean deleteFavorByFObj(List<FavorObject> mRemoveList)
	{
		// An empty list deletes nothing and returns false.
		if(StringUtils.isEmptyList(mRemoveList)) return false;
		StringBuffer sb = new StringBuffer();
		FavorObject fObj = null;
		int size = mRemoveList.size();
		for(int i=0; i<size; i++) {
			fObj = mRemoveList.get(i);
			if(fObj != null) {
				// Builds one OR-joined clause, so all matches go in a single delete. For example,
				// objects with _id 5 and 9 give _id='5' OR _id='9'. Null entries are skipped.
				sb.append(TABLE_COLUMNS[1]).append("='").append(fObj._id).append("'");
				if(i != size-1)
					sb.append(" OR ");
			}
		}
		return deleteFavorByWhereCondition(sb.toString());
	}
	

	/**
	 * 删除实体对象
	 * @param mRemoveList 要删除的专辑id列表
	 */
	public boolean deleteFavorByAlbumId(List<Integer> mRemoveList) {
		if(StringUtils.isEmptyList(mRemoveList)) return false;
		StringBuffer sb = new StringBuffer();
		int size = mRemoveList.size();
		for(int i=0; i<size; i++) {
			// Album ids 3 and 7 produce _id='3' OR _id='7', which removes every row of both
			// albums.
			sb.append(TABLE_COLUMNS[1]).append("='").append(mRemoveList.get(i)).append("'");
			if(i != size-1)
				sb.append(" OR ");
		}
		return deleteFavorByWhereCondition(sb.toString());
	}
	
	/**
	 * 删除实体对象
	 * @param id 专辑id
	 */
	public boolean deleteFavorByAlbumId(int id) {
		// Removes every row with this album id, whatever its program id or status.
		return deleteFavorByWhereCondition(new StringBuffer(TABLE_COLUMNS[1]).append(" = ").append(id).toString());
	}
	
	/**
	 * 删除实体对象
	 * @param id 专辑id
	 * @param tv_id 节目id
	 */
	public boolean deleteFavorByAlbumId(int id, int tv_id) {
		// Produces, for example, _id = 4 and tv_id=17, which removes only that album and program
		// pair.
		return deleteFavorByWhereCondition(new StringBuffer(TABLE_COLUMNS[1]).append(" = ").append(id).append(" and ").append(TABLE_COLUMNS[7]).append("=").append(tv_id).toString());
	}
	
	/**
	 * 删除满足where条件的关注记录
	 * @param whereCluse where条件语句
	 */
	protected boolean deleteFavorByWhereCondition(String whereCluse) {
		// An empty clause is refused, so this method never issues a delete without a condition.
		if (!StringUtils.isEmpty(whereCluse)) {
			synchronized (AppAdapter.lockObj) {
				try {
					appAdapter.openWithWriteMethod();
					if (!appAdapter.isOpen()) 
						return false;
					// The result comes straight from AppAdapter.delete. An exception is printed
					// and the method falls through to false.
					return appAdapter.delete(TABLE_NAME, whereCluse);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// No cursor is held during a delete, so release gets null.
					if (appAdapter != null)
						appAdapter.release(null);
				}
			}
		}
		return false;
	}
	
	/**
	 * 把从数据库中读取出来的数据转成实体对象。
	 * @param mCursor 关注对象的数据指针
	 */
	protected FavorObject cursor2Favor(Cursor mCursor)
	{
		FavorObject mAdObject = null;
		if(mCursor != null)
		{
			mAdObject= new FavorObject();
			// Columns are found by name, so their order in the query does not matter. The primary
			// key column id is not copied into the object.
			mAdObject._id = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[1]));
			mAdObject.a_t = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2]));
			mAdObject.a_cid = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[3]));
			mAdObject.a_tvfcs = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[4]));
			mAdObject.a_ps = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
			mAdObject._img = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
			mAdObject.tv_id = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
			mAdObject.user = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[8]));
			mAdObject.status = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[9]));
			mAdObject.chase_ps = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[10]));
			mAdObject._pc = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[11]));
			mAdObject.t_pc = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[12]));
		}
		// Returns null only for a null cursor, which is why callers null-check each result before
		// adding it.
		return mAdObject;
	}
	
	/**
	 * 把关注实体对象转成hashmap对象，以便方便填充数据
	 * @param fObj 关注对象
	 */
	protected HashMap<String, Object> favor2HashMap(FavorObject fObj)
	{
		HashMap<String, Object> map = null;
		if(fObj != null) {
			map = new HashMap<String, Object>();
			// The id column is left out, so an update never changes the primary key and an insert
			// lets SQLite assign it.
			map.put(TABLE_COLUMNS[1], fObj._id);
			map.put(TABLE_COLUMNS[2], fObj.a_t);
			map.put(TABLE_COLUMNS[3], fObj.a_cid);
			map.put(TABLE_COLUMNS[4], fObj.a_tvfcs);
			map.put(TABLE_COLUMNS[5], fObj.a_ps);
			map.put(TABLE_COLUMNS[6], fObj._img);
			map.put(TABLE_COLUMNS[7], fObj.tv_id);
			map.put(TABLE_COLUMNS[8], fObj.user);
			map.put(TABLE_COLUMNS[9], fObj.status);
			map.put(TABLE_COLUMNS[10], fObj.chase_ps);
			map.put(TABLE_COLUMNS[11], fObj._pc);
			map.put(TABLE_COLUMNS[12], fObj.t_pc);
		}
		return map;
	}
}
