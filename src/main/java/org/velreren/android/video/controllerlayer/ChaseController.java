/*
 * Singleton whose init makes sure the chase-remind preference exists (default 0) and loads the
 * comma-separated CHASE_REMINDED_LIST preference into mRemindedChaseIdList.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;

public class ChaseController{

	//instance
	protected static ChaseController _instance;
	public  static synchronized ChaseController getInstance(Context context) {
        if (_instance == null) {
        	_instance = new ChaseController(context);
        }
        return _instance;
    }
	
	//mContext
	private Context mContext;
	//Contructor
    public ChaseController(Context context) {
    	this.mContext = context;
    }

    /**
     * init appends to this list without clearing it, so a second call adds every stored id again.
     */
    public List<String> mRemindedChaseIdList = new ArrayList<String>();
	
	public void init() {
		if(!SharedPreferencesFactory.hasKey(mContext,
				"KEY_CHASE_REMIND")) {
			SharedPreferencesFactory.setChaseRemind(mContext, 0);
		}
		
		if(SharedPreferencesFactory.hasKey(mContext,
				"CHASE_REMINDED_LIST")) {
			String chaseRemindedListStr = 
					SharedPreferencesFactory.getChaseRemindedList(mContext, "");
			// Example: "12, 34" becomes ["12", "34"] after trim; an empty stored string becomes
			// one empty entry.
			String[] chaseRemindedArrayStr = chaseRemindedListStr.split(",");
			for(String s:chaseRemindedArrayStr) {
				mRemindedChaseIdList.add(s.trim());
			}
		}
	}
}
