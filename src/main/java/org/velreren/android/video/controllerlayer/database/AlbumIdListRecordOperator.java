/*
 * Caches serialized album lists in albumid_list_tbl, with one row per combination of
 * categoryIdString, sortId, pageNo and otherFlag. getAlbumIdListWhere builds the key filter used
 * by every read and write. addAndUpdateAlbumIdList serializes the list into a blob through
 * params2HashMap and upserts it, and getAlbumIdList turns the blob back into a list through
 * blob2Object. getAlbumIdListUptm reads only the up_tm text stored alongside. All database work
 * runs under the static AppAdapter.lockObj, and the shorter overloads pass otherFlag 0.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * 专辑ID列表的对象ID操作
 */
public class AlbumIdListRecordOperator extends DebugLog {
	private static final String LOG_CLASS_NAME = "AlbumIdListRecordOperator";
	/**
	 * Formats the local time written to updatetime on each save. It is used only from
	 * params2HashMap, which runs inside the lock.
	 */
	private static final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final String TABLE_NAME = "albumid_list_tbl";
	private static final String[] TABLE_COLUMNS = { "id",//0 主键
		"categoryIdString",//1 频道id
		"sortId",//2 排序类型
		"pageNo",//3页码
		"otherFlag",//4其它flag
		"albumIdListBinary",//5 专辑list
		"state",//6 更新状态
		"updatetime",//7 更新时间
        "up_tm"//8
	};
	public static String CREATE_TABLE_SQL = new StringBuffer()
	.append("create table ")
	.append(TABLE_NAME).append("(")
	.append(TABLE_COLUMNS[0]).append(" integer primary key, ")	/*id*/
	.append(TABLE_COLUMNS[1]).append(" integer, ")	/*categoryIdString*/
	.append(TABLE_COLUMNS[2]).append(" integer, ")	/*sortId*/
	.append(TABLE_COLUMNS[3]).append(" integer, ")/*pageNo*/
	.append(TABLE_COLUMNS[4]).append(" integer, ")	/*otherFlag*/
	.append(TABLE_COLUMNS[5]).append(" blob, ")	/*albumIdListBinary*/
	.append(TABLE_COLUMNS[6]).append(" integer, ")	/*state*/
	.append(TABLE_COLUMNS[7]).append(" text, ")	/*updatetime*/
    .append(TABLE_COLUMNS[8]).append(" text")/*up_tm*/
                .append(");")
                .toString();

	/**
	 * Creates one index per key column used by getAlbumIdListWhere; the four statements from
	 * AppAdapter.createIndex are joined into one string.
	 */
	public static String CREATE_INDEX_SQL = new StringBuffer()
	.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))
	.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2]))
	.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[3]))
	.append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[4]))
	.toString();

	private AppAdapter appAdapter;
 
	public AlbumIdListRecordOperator(Context mContext) {
		this.appAdapter = new AppAdapter(mContext);
	}
	/**
	 * Where
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 * @param state
	 * @param otherFlag
	 */
	private String getAlbumIdListWhere(String categoryIdString,int sortId,int pageNo, int state,int otherFlag){
		// Every key value is written as a quoted literal: ("12", 1, 2, -1, 0) gives
		// categoryIdString='12' and sortId='1' and pageNo='2' and otherFlag='0'. categoryIdString
		// must not be null, since replace is called on it.
		StringBuffer result = new StringBuffer();
		// 转义单引号，防止SQL注入
		result.append(TABLE_COLUMNS[1]).append("='").append(categoryIdString.replace("'", "''")).append("'")
		.append(" and ").append(TABLE_COLUMNS[2]).append("='").append(sortId).append("'")
		.append(" and ").append(TABLE_COLUMNS[3]).append("='").append(pageNo).append("'")
		.append(" and ").append(TABLE_COLUMNS[4]).append("='").append(otherFlag).append("'");
		// A state of -1 or below leaves state out of the filter. Every call in this class passes
		// -1, so rows match on the four key columns alone.
		if(state > -1){
			result.append(" and ").append(TABLE_COLUMNS[6]).append("='").append(state).append("'");
		}
		return result.toString();
	}
	
	/**
	 * 返回List表的数据
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 */
	public List<Map<String, Object>>getAlbumIdList(String categoryIdString,int sortId,int pageNo){
		return getAlbumIdList(categoryIdString, sortId, pageNo,0);
	}
	
	/**
	 * 返回List表的数据
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 * @param otherFlag
	 */
    public List<Map<String, Object>>getAlbumIdList(String categoryIdString,int sortId,int pageNo,int otherFlag){
		// Returns null, not an empty list, for an empty category, an unopened database, no
		// matching row or a caught exception.
		List<Map<String, Object>>  result = null;
		if(StringUtils.isEmpty(categoryIdString)){
			return result;
		}
		Cursor mCursor = null;
		synchronized (AppAdapter.lockObj) {
			try{
				appAdapter.openWithReadMethod();
				if(!appAdapter.isOpen())
					return result;
				// The projection order fixes the cursor columns: 0 is the blob read by
				// blob2Object, and 1 is updatetime, which is used only for the log line.
				mCursor = appAdapter.query(true, TABLE_NAME, new String[]{TABLE_COLUMNS[5],TABLE_COLUMNS[7]},
						getAlbumIdListWhere(categoryIdString, sortId, pageNo,-1,otherFlag), null, null, null, null, null);
				if(mCursor != null && mCursor.moveToNext()){
					log(LOG_CLASS_NAME, "getAlbumIdList State, key:{"+
							categoryIdString+";"+sortId+";"+pageNo+";"+otherFlag+"}, updateDate: "+
							StringUtils.toStr(mCursor.getString(1), ""));
					// The blob is deserialized before the finally block releases the cursor, so
					// the returned list no longer depends on it.
					return blob2Object(mCursor);
				}else{
					appAdapter.release(mCursor);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}
			}
		}
		return result;
	}
	
	/**
	 * 返回List表的更新up_tm的数据
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 */
	public String getAlbumIdListUptm(String categoryIdString,int sortId,int pageNo){
		return getAlbumIdListUptm(categoryIdString, sortId, pageNo,0);
	}
	
	/**
	 * 返回List表的更新up_tm的数据
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 * @param otherFlag
	 */
	public String getAlbumIdListUptm(String categoryIdString,int sortId,int pageNo,int otherFlag){
		// A missing row, SQL null, empty text and the literal string "null" all come back as "".
		String  result = "";
		if(StringUtils.isEmpty(categoryIdString)){
			return result;
		}
		Cursor mCursor = null;
		synchronized (AppAdapter.lockObj) {
			try{
				appAdapter.openWithReadMethod();
				if(!appAdapter.isOpen())
					return result;
				String where = getAlbumIdListWhere(categoryIdString, sortId, pageNo, -1,otherFlag);
				mCursor = appAdapter.query(true, TABLE_NAME, new String[]{TABLE_COLUMNS[8]},
						where, null, null, null, null, null);
				if(mCursor != null && mCursor.moveToNext()){
					result = mCursor.getString(0);
					if(result == null || "".equals(result) || "null".equals(result))
						result = "";
				}else{
					result = "";
					appAdapter.release(mCursor);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}
			}
		}
		return result;
	}
	
	/**
	 * 增加或更新记录，不删除
	 * @param categoryIdString
	 * @param sortId
	 * @param pageNo
	 * @param albumIdList
	 * @param up_tm
	 */
	public int addAndUpdateAlbumIdList(String categoryIdString,int sortId,int pageNo,List<Map<String, Object>> albumIdList,String up_tm){
		return addAndUpdateAlbumIdList(categoryIdString,sortId,pageNo,albumIdList,up_tm,0);
	}
	
	
    /**
     * Returns -1 for an empty category, a null or empty list, or a null cursor. Returns -3 when
     * the adapter won't open. Otherwise it returns the update's result or the new row id narrowed
     * to int. There is no catch, so exceptions propagate once the finally block has released the
     * cursor.
     */
    public int addAndUpdateAlbumIdList(String categoryIdString, int sortId, int pageNo,
	        List<Map<String,Object>> albumIdList, String up_tm, int otherFlag) {
		int result = -1;
		if(StringUtils.isEmpty(categoryIdString) || albumIdList == null || albumIdList.size() < 1){
			return result;
		}
		Cursor mCursor = null;
		synchronized (AppAdapter.lockObj) {
			try{
				appAdapter.openWithWriteMethod();
				if(!appAdapter.isOpen()){
					result = -3;
					return result;
				}
				String where = getAlbumIdListWhere(categoryIdString, sortId, pageNo, -1,otherFlag);
				mCursor = appAdapter.query(true, TABLE_NAME, new String[]{TABLE_COLUMNS[0]},
						where, null, null, null, null, null);
				// The row is always written with state 1 and a fresh updatetime. An update
				// therefore replaces the blob, the timestamps and up_tm of the existing key row,
				// and rewrites the key columns with the same values.
				HashMap<String, Object> values = params2HashMap(categoryIdString, sortId, pageNo, albumIdList, 1, up_tm,otherFlag);
				if(mCursor == null || values == null)
					return result;
				// Any row found for the key means an update using the same where clause; otherwise
				// a new row is inserted.
				if (mCursor.moveToNext()) {
					result = appAdapter.update(TABLE_NAME, values, where, null);
				} else {// 如果不存在则插入
					result = (int)appAdapter.insert(TABLE_NAME, values);
				}
				appAdapter.release(mCursor);
			}finally {
				if (appAdapter != null) {
					appAdapter.release(mCursor);
				}
			}
		}
		return result;
	}

	/**
	 * Reads column 0, so the caller's projection must put albumIdListBinary first. A null blob
	 * returns null; otherwise the result of Utility.byteArray2Object is cast to the list type
	 * without checking element types.
	 */
	private List<Map<String, Object>> blob2Object(Cursor mCursor) {
		byte[] binary = mCursor.getBlob(0);
		return (List<Map<String, Object>>)(binary == null ? null : Utility.byteArray2Object(binary));
	}

	/**
	 * 对象转换
	 */
    private HashMap<String, Object> params2HashMap(String categoryIdString, int sortId,
	        int pageNo,
			List<Map<String, Object>> albumIdList, int state, String up_tm, int otherFlag) {
		// Maps every column except id, serializing albumIdList with Utility.object2ByteArray for
		// the blob column.
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put(TABLE_COLUMNS[1], categoryIdString);
		result.put(TABLE_COLUMNS[2], sortId);
		result.put(TABLE_COLUMNS[3], pageNo);
		result.put(TABLE_COLUMNS[4], otherFlag);
		result.put(TABLE_COLUMNS[5], Utility.object2ByteArray(albumIdList));
		result.put(TABLE_COLUMNS[6], state);
		result.put(TABLE_COLUMNS[7], time.format(new Date()));
		result.put(TABLE_COLUMNS[8], up_tm);
		return result;
	}
}
