/*
 * Builds and reads ViewObject page data for album lists. A ViewObject carries albumIdList, a list
 * of maps that each hold an id list under "idlist", an optional "name" and "totalidnum", and an
 * optional "s1" entry, plus albumArray, which maps integer album ids to album records.
 * getLocalViewObject fills one from the local database: it loads the id-list maps for a category
 * page, merges every id they mention, and fetches those records in one query. The other helpers
 * inspect a ViewObject afterwards: they test for emptiness and further pages, and split its id
 * lists into Prefecture groups indexed 0, 1, 2 and so on in list order.
 */
package org.velreren.android.video.controllerlayer.factory;

import android.content.Context;
import android.text.TextUtils;

import hessian.ViewObject;
import hessian._A;
import hessian._C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

public class ViewObjectFactory {
	protected final static String TAG = ViewObjectFactory.class.getSimpleName();

	/**
	 * Keys read from each map in ViewObject.albumIdList; the s1 keys are read from the nested map
	 * stored under KEY_S1.
	 */
	public static final String KEY_IDLIST ="idlist";
	public static final String KEY_IDLIST_NAME ="name";
	public static final String KEY_IDLIST_TOTALIDNUM = "totalidnum";
	public static final String KEY_S1 = "s1";
	public static final String KEY_S1_ID = "id";
	public static final String KEY_S1_ALBUM_ID = "album_id";
	/**
	 * False for null, because instanceof fails on null.
	 */
	public static boolean isViewObject(Object mObject) {
		if( mObject instanceof ViewObject) {
			return true;
		}
		return false;
	}

	/**
	 * Empty when either the album records or the id lists are missing or empty, so a ViewObject
	 * with ids but no loaded records still counts as empty.
	 */
	public static boolean isEmptyViewObject(ViewObject _mViewObject) {
		if (_mViewObject == null || StringUtils.isEmptyMap(_mViewObject.albumArray)
				|| StringUtils.isEmptyList(_mViewObject.albumIdList))
			return true;
		else
			return false;
	}

	/**
	 * Anything that is not a ViewObject, null included, counts as empty.
	 */
	public static boolean isEmptyViewObject(Object mObject) {
		if (isViewObject(mObject)) {
			return isEmptyViewObject((ViewObject) mObject);
		} else {
			return true;
		}
	}
	
	/**
	 * Whether pages follow the one in _vObj: the ids up to this page (pages of 30) fall short of
	 * the first idlist's totalidnum. Without a total, only a full page counts as having more.
	 */
	public static boolean hasMore(ViewObject _vObj, Category mCategory) {
		if (_vObj == null || StringUtils.isEmptyList(_vObj.albumIdList) || _vObj.albumIdList.get(0) == null) {
			return false;
		}
		Map<String, Object> first = _vObj.albumIdList.get(0);
		List<?> ids = (List<?>) first.get(KEY_IDLIST);
		int size = ids == null ? 0 : ids.size();
		// A missing or unparsable total becomes -1, which switches to the page-size rule below.
		int total = StringUtils.toInt(first.get(KEY_IDLIST_TOTALIDNUM), -1);
		if (total < 0) {
			return size >= PAGE_SIZE;
		}
		// Example: total 100 on page 3 with 30 ids gives 60 + 30 = 90 < 100, so true; page 4 with
		// 10 ids gives 90 + 10 = 100, so false.
		int pageNo = mCategory == null ? 1 : Math.max(1, StringUtils.toInt(mCategory.mPageNo, 1));
		return size > 0 && (pageNo - 1) * PAGE_SIZE + size < total;
	}

	private static final int PAGE_SIZE = 30;

	public static List<_C> getCategoryInfo(){
		return DataBaseFactory.mObjectOp.getCategoryInfo();
	}
	
	/**
	 * Returns the 1-based position of the first non-empty string in tv's "other" list that
	 * contains tv_id as a substring, or 0 when there is no match, tv is empty or tv_id is not
	 * positive. Example: tv_id 5 with other ["12", "35"] returns 2, because "35" contains "5".
	 */
	public static int whichTv(Map<String,Object> tv , int tv_id) {
		int id = 0;
		if(!StringUtils.isEmptyMap(tv) && tv_id > 0){	
				if(tv.get("other") != null){
					List<String> other = (List<String>)tv.get("other");
					if(!StringUtils.isEmptyList(other)){
						for(int i = 0 ; i < other.size() ; i++){
							if(!StringUtils.isEmpty(other.get(i))){
								if(other.get(i).indexOf(String.valueOf(tv_id)) > -1){
									id = i + 1;
									break;
								}
							}
						}
					}
					
				}
			}
		return id;
		
	}

	
	public static Map<Integer, Prefecture> getPrefectures(ViewObject _vObj,boolean ifName) {
		Map<Integer, Prefecture> map = new HashMap<Integer, Prefecture>();
		if(_vObj != null && !StringUtils.isEmptyList(_vObj.albumIdList)){			
		    List<Map<String, Object>> albumIdList = _vObj.albumIdList;
		
			int index = 0;
			for (int i = 0; i < albumIdList.size(); i++) {
				Map<String, Object> _lMap = albumIdList.get(i);				
				// With ifName, maps without a name are skipped and do not use up an index, so keys
				// stay 0..n-1 without gaps.
				if(ifName){
					String name = (String) _lMap.get(KEY_IDLIST_NAME);
					DebugLog.log("liu", "name = " + name);
					if (name == null)
						continue;
					Prefecture _p = new Prefecture();
					// The first piece of the split name becomes the display name, and the second,
					// parsed with -1 as fallback, becomes the id.
					String[] names = StringUtils.split("~", name);
					_p.id = StringUtils.toInt(names[1], -1);
					_p.name = names[0] ;
					_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
					map.put(index++, _p);
					continue;
				}
							
				Prefecture _p = new Prefecture();
				_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
				map.put(index++, _p);
			}
		}
		return map;

	}
	
	/**
	 * Same grouping as getPrefectures, but each named group also gets its s1 entry, resolved
	 * against albumArray, as mPrefecture when getS1Data accepts it.
	 */
	public static Map<Integer, Prefecture> getPrefecturesExt(ViewObject _vObj,boolean ifName) {
		Map<Integer, Prefecture> map = new HashMap<Integer, Prefecture>();
		if(_vObj != null && !StringUtils.isEmptyList(_vObj.albumIdList)){			
		    List<Map<String, Object>> albumIdList = _vObj.albumIdList;
		
			int index = 0;
			for (int i = 0; i < albumIdList.size(); i++) {
				Map<String, Object> _lMap = albumIdList.get(i);				
				if(ifName){
					String name = (String) _lMap.get(KEY_IDLIST_NAME);
					DebugLog.log("liu", "name = " + name);
					if (name == null)
						continue;
					Prefecture _p = new Prefecture();
					String[] names = StringUtils.split("~", name);
					_p.id = StringUtils.toInt(names[1], -1);
					_p.name = names[0] ;
					_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
					Prefecture pf = getS1Data(_lMap,_vObj.albumArray);
					if(pf != null){
						_p.mPrefecture = pf;
					}
					
					map.put(index++, _p);
					continue;
				}
				
				
				Prefecture _p = new Prefecture();
				_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
				map.put(index++, _p);
			}
		}
		return map;

	}
	
	/**
	 * Turns a map's s1 entry into a one-album Prefecture. Returns null when the entry, its id or
	 * its album_id is missing, or when album_id is neither an Integer nor a String. An id of any
	 * other type becomes 0. When albumArray is given, the id must be one of its keys, and the name
	 * comes from the record's _t field, or is "" for other record types; with null albumArray the
	 * name stays unset.
	 */
	private static Prefecture getS1Data(Map<String, Object> map,Map<Integer, Object> albumArray){
		if(map == null){
			DebugLog.log(TAG,"getS1Data error map :" + map);
			return null;
		}
		
		Map<String, Object> map_s1 =(Map<String, Object>)map.get(KEY_S1);
		if(map_s1 == null){
			DebugLog.log(TAG,"getS1Data error map_s1 == null");
			return null;
		}
		
		Object id_object =map_s1.get(KEY_S1_ID);
		Object album_id_object =map_s1.get(KEY_S1_ALBUM_ID);
		if(id_object == null || album_id_object == null){
			DebugLog.log(TAG,"getS1Data error id_object :" + id_object);
			DebugLog.log(TAG,"getS1Data error album_id_object :" + album_id_object);
			return null;
		}
			
		Prefecture pf = new Prefecture();
		if(id_object instanceof Integer) {
			pf.id =((Integer)id_object).intValue();
		} else if(id_object instanceof String) {
			pf.id = Integer.valueOf((String)id_object);
		} else {
			pf.id = 0;
		}
		pf.albumIdList = new ArrayList<String>();
		
		if(album_id_object instanceof Integer) {
			pf.albumIdList.add(String.valueOf((Integer)album_id_object));
		} else if(album_id_object instanceof String) {
			pf.albumIdList.add((String)album_id_object);
		}

		// Reached with a size other than 1 only when album_id had an unsupported type and nothing
		// was added.
		if(pf.albumIdList.size() != 1){
			DebugLog.log(TAG,"getS1Data pf.albumIdList.size() :" + pf.albumIdList.size());
			return null;
		}else{
			if(albumArray != null){
				if(!albumArray.containsKey(pf.id)){
					DebugLog.log(TAG,"getS1Data albumArray not contain id key : " + pf.albumIdList.get(0));
					return null;
				}
				Object object = albumArray.get(pf.id);
				if(object instanceof _A){
					pf.name = ((_A)(object))._t;					
				}else{
					pf.name = "";
				}				
			}			
		}
		return pf;
		
	}
	
	/**
	 * Keeps only maps whose name equals name_current, null included, when ifName is set. The name
	 * is split but no piece of it is used.
	 */
	public static Map<Integer, Prefecture> getPrefectures_category(ViewObject _vObj,
			boolean ifName,String name_current,int count) {
		Map<Integer, Prefecture> map = new HashMap<Integer, Prefecture>();
		if(_vObj != null && !StringUtils.isEmptyList(_vObj.albumIdList)){			
		    List<Map<String, Object>> albumIdList = _vObj.albumIdList;
			int index = 0;
			int facusSize = albumIdList.size();
			for (int i = 0; i < facusSize; i++) {
				Map<String, Object> _lMap = albumIdList.get(i);				
				if(ifName){
					String name = (String) _lMap.get(KEY_IDLIST_NAME);
					if (!TextUtils.equals(name, name_current))
						continue;					
					DebugLog.log("liu", "name = " + name);
					if (name == null)
						continue;
					Prefecture _p = new Prefecture();
					String[] names = StringUtils.split("~", name);
					List<String> list = (List) _lMap.get(KEY_IDLIST);
					// Example: count 10 with 25 ids keeps the first 11; with 8 ids it keeps all 8.
					int cc1 = (list.size() > count) ? count + 1 : list.size();
					_p.albumIdList = ((List) _lMap.get(KEY_IDLIST)).subList(0, cc1);
					map.put(index++, _p);
					continue;
				}
				Prefecture _p = new Prefecture();
				_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
				map.put(index++, _p);
			}
		}
		return map;

	}

	/**
	 * Always returns a non-null ViewObject. It has no fields set when the category is null or the
	 * database returns no lists, and albumIdList without albumArray when no ids were merged. Sort
	 * and page number that are missing or unparsable are passed to the query as -1.
	 */
	public static ViewObject getLocalViewObject(Context _ctx, Category mCategory,
			int otherFlag) {
		ViewObject mViewObject = new ViewObject();
		List<Map<String, Object>> mAlbumIdList = null;

		if (mCategory != null) {
			mAlbumIdList = DataBaseFactory.mAlbumListOp.getAlbumIdList(
					mCategory.mCategoryId, StringUtils.toInt(
							mCategory.mSort, -1), StringUtils.toInt(
							mCategory.mPageNo, -1), otherFlag);

			if (!StringUtils.isEmptyList(mAlbumIdList)) {
				mViewObject.albumIdList = mAlbumIdList;
				List<Integer> mMergeList = getMergeAlbumIdList(mAlbumIdList);
				if (!StringUtils.isEmptyList(mMergeList)) {
					Map<Integer, Object> mHash = DataBaseFactory.mAlbumOp.get_A(mMergeList,
							AlbumRecordOperator.viewObject_needFieldArray);
					mViewObject.albumArray = mHash;
				}
			}
		}
		return mViewObject;
	}

	/**
	 * Flattens every id in every map into one list of ints, keeping duplicates; unparsable ids
	 * become 0. The s1 id (if not 0) and its album id are appended too. getS1Data is given a null
	 * albumArray here, so no record lookup is needed. An exception in one map drops the rest of
	 * that map but lets the loop continue.
	 */
	protected static List<Integer> getMergeAlbumIdList(List<Map<String, Object>> albumIdList) {
		List<Integer> mMergeList = new ArrayList<Integer>();
		for (int i = 0; i < albumIdList.size(); i++) {
			Map<String, Object> idListInstance = albumIdList.get(i);
			if (idListInstance != null && idListInstance.size() != 0)
				try {
					List<String> _idListInstance = (List<String>) idListInstance.get(ViewObjectFactory.KEY_IDLIST);
					if (_idListInstance != null && _idListInstance.size() > 0)
						for (int j = 0; j < _idListInstance.size(); j++) {
							mMergeList.add(StringUtils.toInt(_idListInstance.get(j), 0));
						}

					Prefecture pf = getS1Data(idListInstance, null);
					if(pf != null){
						if(pf.id != 0){
							mMergeList.add(pf.id);
						}
						if(pf.albumIdList != null && pf.albumIdList.size() == 1){
							mMergeList.add(StringUtils.toInt(pf.albumIdList.get(0), 0));
						}
					}

		        } catch (Exception e) {
		        }
        }
		return mMergeList;
	}
}
