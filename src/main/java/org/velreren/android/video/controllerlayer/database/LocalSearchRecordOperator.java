/*
 * Stores recent search strings in a local table and hands them back newest first as search
 * suggestions. Each database method synchronizes on the static AppAdapter.lockObj, opens the
 * adapter and releases it in a finally block. Saving either updates the row with the same content
 * or inserts a new one, stamping the current time so the entry moves to the front of the
 * descending create_time order. Reading returns every stored row. Rows ranked past
 * MAX_SEARCH_STORAGE are passed to the request controller as DBTaskDeleteLocalSearch tasks keyed
 * by their content.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.android.corejar.model.LocalSearch;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteLocalSearch;

/**
 * LocalSearchRecordOperator
 * database operator
 *
 */
public class LocalSearchRecordOperator {

    protected final String TAG = getClass().getSimpleName();

    protected static final int ERROR = -1;
    /**
     * Entries at positions from this number onward in the newest-first list are sent for deletion
     * when the table is read.
     */
    public static final int MAX_SEARCH_STORAGE = 24;

    public static final String TABLE_NAME = "ls_tbl";
    protected static final String[] TABLE_COLUMNS = { "id", "content", "create_time" };

    /**
     * create_time is declared "long" and holds System.currentTimeMillis() values written by
     * ls2HashMap.
     */
    public static final String CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME)
            .append("(").append(TABLE_COLUMNS[0]).append(" integer primary key, ").append(TABLE_COLUMNS[1])
            .append(" text, ").append(TABLE_COLUMNS[2]).append(" long);").toString();

    protected AppAdapter appAdapter;

    public LocalSearchRecordOperator(Context mContext) {
        appAdapter = new AppAdapter(mContext);
    }
    
    /**
     * Returns null, not an empty list, when nothing is stored or reading failed. Each suggestion
     * carries the search text as its name and -1 as its aid.
     */
    public ArrayList<SearchSuggest> getLocalSearchString(){
    	ArrayList<LocalSearch> mLsList = getLocalSearch();
    	ArrayList<SearchSuggest> localHotList = new ArrayList<SearchSuggest>();
    	if(!StringUtils.isEmptyList(mLsList)){
    		StringBuffer sb = new StringBuffer();
    		for(int i=0; i< mLsList.size(); i++){
    			if(mLsList.get(i) != null){
    				SearchSuggest mSearchSuggest = new SearchSuggest();
    				mSearchSuggest.setAid(-1);
    				mSearchSuggest.setAname(mLsList.get(i).content);
    				localHotList.add(mSearchSuggest);
    			}
    		}
    	}else{
    		localHotList = null;
    	}
    	return localHotList;
    }

    /**
     * private ArrayList<LocalSearch> getLocalSearch()
     * @param void
     * @return ArrayList<LocalSearch>
     */
    private ArrayList<LocalSearch> getLocalSearch() {
        ArrayList<LocalSearch> mLSObjList = new ArrayList<LocalSearch>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                if (!appAdapter.isOpen())
                    return null;
                // Orders by create_time descending so index 0 is the most recent search and the
                // tail holds the oldest ones.
                cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, TABLE_COLUMNS[2] + " desc", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        LocalSearch lObj = new LocalSearch();
                        lObj = cursor2LS(cursor);
                        if (lObj != null){
                            mLSObjList.add(lObj);
                        }
                    }
                }
                //若是数据库中的数据超出合法范围则删除数据库中旧的数据
                if(mLSObjList.size() >= MAX_SEARCH_STORAGE){
                	// Walks from the last index down to MAX_SEARCH_STORAGE. With 30 rows, indices
                	// 29 to 24 give six delete tasks; with exactly 24 rows the loop body never
                	// runs. The full list, overflow included, is still returned this time.
                	for(int j =mLSObjList.size()-1; j>= MAX_SEARCH_STORAGE;j--){
                		if(mLSObjList.get(j) != null){
                			ControllerManager.getRequestController().addDBTask(new DBTaskDeleteLocalSearch(mLSObjList.get(j).content, null));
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
            return mLSObjList;
        }
    }

    /**
     * public int saveOrUpdate(String mContent)
     * @param String
     * @return int
     */
    public int saveOrUpdate(String mContent) {
        int result = ERROR;
        // Null or empty text returns ERROR without touching the database.
        if (!StringUtils.isEmpty(mContent)) {
            LocalSearch lObj = new LocalSearch();
            lObj.content = mContent;
            result = saveOrUpdate(lObj);
        }
        return result;
    }

    /**
     * private int saveOrUpdate(LocalSearch lObj)
     * @param LocalSearch
     * @return int 正数 成功 ,  负数 失败
     */
    private int saveOrUpdate(LocalSearch lObj) {
        if (lObj == null) {
            return ERROR;
        }
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithWriteMethod();
                if (appAdapter.isOpen()) {
                    // 查询数据库中是否存在，存在则更新，不存在则增加
                    cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + " = '" + escapeQuotes(lObj.content) + "'", null, null, null, null, null);
                    // 转换为contentValues
                    HashMap<String, Object> contentValues = ls2HashMap(lObj);

                    if (cursor != null && cursor.moveToNext()) {
                        // 找到记录，更新
                        return appAdapter.update(TABLE_NAME, contentValues, TABLE_COLUMNS[1] + " = '" + escapeQuotes(lObj.content) + "'", null);
                    } else {
                        // 未找到匹配，走添加分支
                        return (int) appAdapter.insert(TABLE_NAME, contentValues);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }
            return ERROR;
        }
    }

    /**
     * public boolean deleteLs(String mContent)
     * 删除指定内容的本地搜索记录
     * @param String
     * @return boolean
     */
    public boolean deleteLs(String mContent) {
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithWriteMethod();
                if (!appAdapter.isOpen())
                    return false;
                StringBuffer whereCondition = new StringBuffer();
                // Deletes every row whose content equals the text, using the same quoted and
                // escaped literal as saveOrUpdate.
                whereCondition.append(LocalSearchRecordOperator.TABLE_COLUMNS[1]).append(" = '").append(escapeQuotes(mContent)).append("'");
                return appAdapter.delete(TABLE_NAME, whereCondition.toString());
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
     * clear()
     * 删除所有的本地搜索记录
     * @param void
     * @return boolean
     */
    public boolean clear(){
    	synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithWriteMethod();
                if (!appAdapter.isOpen())
                    return false;
                // A null selection removes every row of ls_tbl.
                return appAdapter.delete(TABLE_NAME, null);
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
     * 转义SQL字符串常量中的单引号
     * @param String
     * @return String
     */
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * protected HashMap<String, Object> ls2HashMap(LocalSearch lObj)
     * @param LocalSearch
     * @return HashMap<String, Object>
     */
    protected HashMap<String, Object> ls2HashMap(LocalSearch lObj) {
        // Only content and create_time are set; id is left out.
        HashMap<String, Object> v = new HashMap<String, Object>();
        if (lObj != null) {
            v.put(TABLE_COLUMNS[1], lObj.content);
            v.put(TABLE_COLUMNS[2], System.currentTimeMillis());
        }
        return v;
    }
    /**
     * protected LocalSearch cursor2LS(Cursor mCursor)
     * @param Cursor
     * @return LocalSearch
     */
    protected LocalSearch cursor2LS(Cursor mCursor) {
        LocalSearch lObj = new LocalSearch();
        if (mCursor != null) {
            // Columns are located by name with getColumnIndex, so the cursor must include all
            // three TABLE_COLUMNS, as the query in getLocalSearch does.
            lObj.id = mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[0]));
            lObj.content = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[1]));
            lObj.create_time = mCursor.getLong(mCursor.getColumnIndex(TABLE_COLUMNS[2]));
        }
        return lObj;
    }
}
