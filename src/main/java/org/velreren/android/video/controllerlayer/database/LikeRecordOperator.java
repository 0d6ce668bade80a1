/*
 * Keeps a local table of liked album records and reads it back as album objects, id lists or a
 * view object. Every public database method synchronizes on the static AppAdapter.lockObj, opens
 * the adapter for reading or writing, and releases it in a finally block. The writing path goes
 * through addAndUpdateAlbumByMore, which holds the lock, opens for write and clears the table. It
 * then calls addAndUpdateLikeByOne for each album, which relies on that lock and open state. That
 * call turns an _A into a column map through album2HashMap and put_AHashMap, then updates or
 * inserts.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

public class LikeRecordOperator {

	public static final String TABLE_NAME = "like_tbl";
	public static final String KEY_IDLIST = "idlist";

	/**
	 * Index 0 is the row's primary key, while index 1 ("_id") holds the album id that every
	 * lookup, update and delete in this class matches on.
	 */
	public static final String [] TABLE_COLUMNS = {"id", "_id", "_cid", "is_h", "is_n", "is_n2", "_t", "_img",
		"tag", "desc", "first_issue_time", "v2_img", "is_k"};	

	public static String CREATE_TABLE_SQL = new StringBuffer()
	.append("create table ")
	.append(TABLE_NAME)
	.append("(")
	.append(TABLE_COLUMNS[0]).append(" integer primary key, ")
	.append(TABLE_COLUMNS[1]).append(" integer, ")
	.append(TABLE_COLUMNS[2]).append(" integer, ")
	.append(TABLE_COLUMNS[3]).append(" integer, ")
	.append(TABLE_COLUMNS[4]).append(" integer, ")
	.append(TABLE_COLUMNS[5]).append(" integer, ")
	.append(TABLE_COLUMNS[6]).append(" text, ")
	.append(TABLE_COLUMNS[7]).append(" text, ")
	.append(TABLE_COLUMNS[8]).append(" text, ")
	.append(TABLE_COLUMNS[9]).append(" text, ")
	.append(TABLE_COLUMNS[10]).append(" text, ")
	.append(TABLE_COLUMNS[11]).append(" text, ")
	.append(TABLE_COLUMNS[12]).append(" integer")
	.append(");")
	.toString();

	/**
	 * Indexes the "_id" column, because lookups and deletes select on that column rather than on
	 * the primary key.
	 */
	public static String CREATE_INDEX_SQL = new StringBuffer()
	.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))
	.toString();

	private AppAdapter appAdapter;

	/**
	 *@description  构造方法
	 */
	public LikeRecordOperator(Context context){
		appAdapter = new AppAdapter(context);
	}
	

	/**
	 * 根据ID，获取该相册信息
	 * @param albumId  每祖相册ID
	 * @param fieldArray  需要获取的相册字段集合
	 * @return
	 */
	public _A get_A(int albumId, String[] fieldArray, boolean isRelativeInfo){
		// Ids below 1 are rejected before any database access, so 0 and negative ids return null.
		if(albumId < 1){
			return null;
		}
		List<Integer> _idList = new ArrayList<Integer>();
		_idList.add(albumId);
		Map<Integer, Object> _aMap = null;
		// A null or empty field list falls back to getAlbum_needFieldArray, which lists every
		// column except the primary key.
		if(fieldArray == null || fieldArray.length < 1){
			_aMap = get_A(getAlbum_needFieldArray);
		} else {
			_aMap = get_A(fieldArray);
		}

		// The whole table is loaded and the album is then picked out of the map by id, so an id
		// with no stored row also gives null.
		if(!StringUtils.isEmptyMap(_aMap)){
			_A result = (_A)(_aMap.get(albumId));
			if(result != null){
				return result;
			}
		}
		return null;
	}

	/**
	 * 获得本地匹配的相册ID列表
	 * @return
	 */
	public List<String> getAlbumIdList() {
		List<String> resultList = new ArrayList<String>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				String[] columns = { TABLE_COLUMNS[1]};
				// Returns an empty list rather than null when the adapter cannot be opened.
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()) {
					return resultList;
				}
				cursor = appAdapter.query(true, LikeRecordOperator.TABLE_NAME,
						columns, null, null,
						null, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						// Album ids come back as strings read from column 0 of a one-column query
						// on "_id".
						resultList.add(cursor.getString(0));
					}
					appAdapter.release(cursor);
				}
				return resultList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			return resultList;
		}
	}
	
	/**
	 * Reads through the shared DataBaseFactory.mLikeOp operator rather than this instance, and
	 * places the id list in a single map under KEY_IDLIST. albumIdList therefore always holds
	 * exactly one map, even when no likes are stored. albumArray can be null if get_A fails.
	 */
	public ViewObject getLocalLikeViewObject(){
		ViewObject mViewObject = new ViewObject();
		List<Map<String, Object>>  albumIdList = new ArrayList<Map<String,Object>>();
		List<String> likeAlbumIdList = DataBaseFactory.mLikeOp.getAlbumIdList();
		Map<String, Object> tempLikeIdList = new HashMap<String, Object>();
		tempLikeIdList.put(KEY_IDLIST, likeAlbumIdList);
		albumIdList.add(tempLikeIdList );
		if(!StringUtils.isEmptyList(albumIdList)){
			mViewObject.albumIdList = albumIdList;
			mViewObject.albumArray = get_A(AlbumRecordOperator.viewObject_needFieldArray);
		}
		return mViewObject;
		
	}
	

	/**
	 * All columns after the primary key, in table order, used as the default field list for
	 * get_A(int, ...).
	 */
	public static final String[] getAlbum_needFieldArray = {TABLE_COLUMNS[1], TABLE_COLUMNS[2], TABLE_COLUMNS[3], TABLE_COLUMNS[4],
		TABLE_COLUMNS[5], TABLE_COLUMNS[6], TABLE_COLUMNS[7], TABLE_COLUMNS[8], TABLE_COLUMNS[9], TABLE_COLUMNS[10], 
		TABLE_COLUMNS[11], TABLE_COLUMNS[12]};

	/**
	 * 获取一批相册数据
	 * @param needFieldArray
	 * @return
	 */
	public Map<Integer, Object> get_A(String[] needFieldArray){
		Cursor cursor = null;
		Map<Integer, Object> resultMap = new HashMap<Integer, Object>();
		synchronized (AppAdapter.lockObj) {
			try {			
				appAdapter.openWithReadMethod();
				if (!appAdapter.isOpen()){
					return resultMap;
				}
				// The query passes no column list and no selection, so every row is read. Each _A
				// is keyed by its _id, and a later row with the same _id replaces an earlier one
				// in the map.
				cursor = appAdapter.query(true, LikeRecordOperator.TABLE_NAME, null, null, null, null, null, null, null);
				if(cursor != null){
					while(cursor.moveToNext()){
						_A album = _A.cursor2_A(cursor);
						resultMap.put(album._id, album);
					}
					appAdapter.release(cursor);
					return resultMap;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (appAdapter != null) {
					appAdapter.release(cursor);
				}
			}
			// Gives null, not an empty map, when an exception occurs or the cursor is null;
			// callers such as get_A(int, ...) check for an empty map.
			return null;
		}
	}
	
	
	/**
	 * 更新一个相册，如果相册已经存在则更新，如果不存在则添加(通过_id)
	 * @param obj
	 * @return -3表示执行失败，大于0则更新或者添加成功
	 */
	private int addAndUpdateLikeByOne(Object obj){	
		// Opens nothing and takes no lock itself, so it must only run inside
		// addAndUpdateAlbumByMore, which already holds lockObj with the adapter open for writing.
		if(obj == null){
			return -1;
		}
		if(!(obj instanceof _A)){
			return -1;
		}	
		int _id = ((_A)obj)._id;
		if(appAdapter == null){
			return -1;
		}
		Cursor cursor = null;
		try {
			// Looks up an existing row by album id to choose between update and insert. For _id 42
			// the selection is "_id='42'".
			cursor = appAdapter.query(true, LikeRecordOperator.TABLE_NAME, new String[]{LikeRecordOperator.TABLE_COLUMNS[0]},
					LikeRecordOperator.TABLE_COLUMNS[1] + "='" + _id + "'", null, null, null, null, null);
			HashMap<String, Object> contentValues = album2HashMap(obj);
			
			if(cursor == null){
				return -1;
			}
			
			int result;
			if (cursor.moveToNext()) {
				// 找到记录，更新相册
				result = appAdapter.update(LikeRecordOperator.TABLE_NAME, contentValues,
						LikeRecordOperator.TABLE_COLUMNS[1] + "=" + _id, null);
			} else {
				// 未找到匹配，走添加相册分支
				result = (int) appAdapter.insert(LikeRecordOperator.TABLE_NAME, contentValues);
			}
			appAdapter.release(cursor, false);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (appAdapter != null) {
				appAdapter.release(cursor, false);
			}
		}
		// Reached only after an exception; the -1 returns above cover null, non-_A input, a
		// missing adapter and a null cursor.
		return -3;
	}
	
	
	/**
	 * 清空喜欢记录后，逐个添加或者更新一批相册
	 * @param recommendMap
	 * @param changeAlbum
	 * @return -1表示没有数据，-3表示执行失败，否则为各相册添加或更新结果之和
	 */
	public int addAndUpdateAlbumByMore(Map<Integer, Object> recommendMap, Map<Integer, _A> changeAlbum){	

		// Returns -1 only when both maps are null or empty; one non-empty map is enough to
		// proceed.
		if((recommendMap == null || recommendMap.size() < 1) && (changeAlbum == null || changeAlbum.size() < 1)){
			return -1;
		}
		synchronized (AppAdapter.lockObj) {
			try {
				// 开始执行相册的更新与添加
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen()) {
					return -3;
				}
				// Every existing row is removed first, so the table afterwards holds only the
				// albums passed in. An update can then happen only when the same _id appears twice
				// in the batch, for example a key in both maps: the first is inserted and the
				// second updates that row.
				appAdapter.delete(LikeRecordOperator.TABLE_NAME, null);

				// Per-album results are added together, negative failure codes included. Calls
				// returning 1, 7 and -1 give 7.
				int result = 0;
				if (recommendMap != null && recommendMap.size() > 0) {
					Iterator<Integer> iter = recommendMap.keySet().iterator();
					Integer key;
					Object obj;
					while (iter.hasNext()) {
						key = iter.next();
						obj = recommendMap.get(key);
						if (obj instanceof _A) {
							result += addAndUpdateLikeByOne((_A) obj);
						}
					}
				}

				if(changeAlbum != null && changeAlbum.size() > 0){
					Iterator<Integer> iter = changeAlbum.keySet().iterator();
					Integer key;
					_A obj;
					while (iter.hasNext()) {
						key = iter.next();
						obj = changeAlbum.get(key);
						result += addAndUpdateLikeByOne(obj);
					}
				}

				return result;
			} finally {
				if (appAdapter != null) {
					appAdapter.release(null, true);
				}
			}
		}
	}
	
	
	/**
	 * 已知相册ID删除查找喜欢记录
	 * @param albumId
	 * @return
	 */
	public boolean deleteLikeRecordById(int albumId){
		
		DebugLog.log("LikeRecordOperator", "deleteAlbumById id:" + albumId);
		StringBuffer whereCondition = new StringBuffer("");
		// Builds a selection such as "_id = 42"; the id is an int, so no quoting is needed.
		whereCondition.append(LikeRecordOperator.TABLE_COLUMNS[1])
		.append(" = ").append(albumId);
		DebugLog.log("LikeRecordOperator", "whereCondition:" + whereCondition.toString());
		
		synchronized (AppAdapter.lockObj) {
			try {
				appAdapter.openWithWriteMethod();
				if (!appAdapter.isOpen()) {
					return false;
				}
				boolean result = appAdapter.delete(LikeRecordOperator.TABLE_NAME, whereCondition.toString());
				DebugLog.log("LikeRecordOperator", "deleteAlbumById result:"+result);
				
				return result;
			} catch (Exception e) {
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
	 * 封装相册信息_A到HashMap
	 * @param values
	 * @param albumObj
	 * @return
	 */
	private HashMap<String, Object> put_AHashMap(HashMap<String, Object> values, _A albumObj){
		
		// For the int fields, -1 and -2 are never written, and for the string fields null is never
		// written. Such columns are left out of the map, so an update keeps their stored values
		// and an insert leaves them to the table's defaults.
		if(-1 != albumObj._id && -2 != albumObj._id){
			values.put(LikeRecordOperator.TABLE_COLUMNS[1], albumObj._id);
		}
		if(-1 != albumObj._cid && -2 != albumObj._cid){
			values.put(LikeRecordOperator.TABLE_COLUMNS[2], albumObj._cid);
		}
		if(-1 != albumObj.is_h && -2 != albumObj.is_h){
			values.put(LikeRecordOperator.TABLE_COLUMNS[3], albumObj.is_h);
		}
		if(-1 != albumObj.is_n && -2 != albumObj.is_n){
			values.put(LikeRecordOperator.TABLE_COLUMNS[4], albumObj.is_n);
		}
		if(-1 != albumObj.is_n2 && -2 != albumObj.is_n2){
			values.put(LikeRecordOperator.TABLE_COLUMNS[5], albumObj.is_n2);
		}
		if(albumObj._t != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[6], albumObj._t);
		}
		if(albumObj._img != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[7], albumObj._img);
		}
		if(albumObj.tag != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[8], albumObj.tag);
		}
		if(albumObj.desc != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[9], albumObj.desc);
		}
		if(albumObj.first_issue_time != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[10], albumObj.first_issue_time);
		}
		if(albumObj.v2_img != null){
			values.put(LikeRecordOperator.TABLE_COLUMNS[11], albumObj.v2_img);
		}
		if(-1 != albumObj.is_k && -2 != albumObj.is_k){
			values.put(LikeRecordOperator.TABLE_COLUMNS[12], albumObj.is_k);
		}
		return values;
	}
	
	
	/**
	 * 封装数据对象到HashMap
	 * @param obj
	 * @return
	 */
	private HashMap<String, Object> album2HashMap(Object obj){
		// Returns null for null input or anything that is not an _A.
		if(obj == null){
			return null;
		}
		HashMap<String, Object> values = new HashMap<String, Object>();
		if(obj instanceof _A){
			_A albumObj = (_A)obj;
			put_AHashMap(values, albumObj);
		} else {
			values = null;
		}
		
		return values;
	}
}
