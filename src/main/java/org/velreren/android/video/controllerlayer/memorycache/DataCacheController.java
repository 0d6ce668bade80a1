/*
 * Keeps in-memory caches of BaseData records, with one cache per list index, and reaches each
 * through the int type argument. init registers a single RCCache at index 0, bound to the
 * logged-in user's id or to null, and subscribes to UserInfo changes. Every get, save and delete
 * call indexes mDataList directly, so init must have run and type must be 0, or the list lookup
 * throws. Login and logout events reset index 0 and bind it to the new user id.
 */
package org.velreren.android.video.controllerlayer.memorycache;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.BaseData;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.video.controllerlayer.UserInfoController;

public class DataCacheController implements IDataCacheManager,Observer {

	private ArrayList<BaseCache<?extends BaseData>> mDataList = new ArrayList<BaseCache<?extends BaseData>>();

	private boolean mIsinit;

	public DataCacheController(){
		
	}
	
	/**
	 * Runs only once until clear resets the flag. Re-registering the observer after a clear adds
	 * no duplicate, because java.util.Observable ignores an observer that is already in its set.
	 */
	public void init(){
		if(!mIsinit){
			BaseCache<? extends BaseData> rc = new RCCache();
			String userId = null;
			if(UserInfoController.isLogin(null)){
				userId = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
			}
			rc.init(userId);
			mDataList.add(rc);
			QYVedioLib.getUserInfo().addObserver(this);
			mIsinit = true;
		}
	}
	
	/**
	 * Leaves the UserInfo observer registered; an update arriving before init runs again fails on
	 * the empty list.
	 */
	public void clear(){
		mDataList.clear();
		mIsinit = false;
	}

	/**
	 * Delegates to the cache at index type; callers pass the list index, not a record kind.
	 */
	public BaseData getData(int type, String key) {
		return mDataList.get(type).getData(key);
	}

	public List<? extends BaseData> getDataAll(int type) {
		return (List<? extends BaseData>) mDataList.get(type).getAll();
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseData> void saveData(int type, T e) {
		((BaseCache<T>) mDataList.get(type)).save(e);
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseData> void saveData(int type, List<T> e) {
		((BaseCache<T>) mDataList.get(type)).save(e);
	}

	public boolean delete(int type, String key) {
		return mDataList.get(type).delete(key);
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseData> boolean delete(int type, List<T> e) {
		return ((BaseCache<T>) mDataList.get(type)).delete(e);

	}

	@SuppressWarnings("unchecked")
	public <T extends BaseData> void deleteAll(int type) {
		((BaseCache<T>) mDataList.get(type)).deleteAll();
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof UserInfo){
			UserInfo.USER_STATUS us = (UserInfo.USER_STATUS) data;
			String userId = null;
			switch (us) {
			case LOGIN:
				if(UserInfoController.isLogin(null)){
					userId = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
				}
				break;
			case LOGOUT:
			case LOGOUT_FROMUSER:
				{
					// a cache initialised with an empty user id; it is not kept
					BaseCache<? extends BaseData> rc = new RCCache();
					rc.init("");
					break;
				}
			default:
				break;
			}
			mDataList.get(0).cleanCache();
			mDataList.get(0).init(userId);
		}
	}

}
