/*
 * Steps through the shared list LogicVar.mFObjList one entry at a time and hands each entry to the
 * caller's Handler to be played. When the list is missing or used up, it opens
 * ActivityRecommendFavor and resets the shared state instead. The position is kept in the static
 * mPlayFavorObjectIndex, so it is shared across instances and survives between calls.
 */
package org.velreren.android.video.playagent;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.velreren.android.commonphonepad.CommonGlobalVar;
import org.velreren.android.commonphonepad.activity.ActivityRecommendFavor;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.LogicVar;

public class ContinuePlayUtil
{
	/**
	 * -1 means nothing has been played yet; the pre-increment in playNextFavorObject makes the
	 * first call read index 0.
	 */
	public static int mPlayFavorObjectIndex = -1;
	
	public void playNextFavorObject(final PlayExtraObject eObj,Handler handler)
	{		
		// When the list is null, short-circuiting skips the increment. Otherwise the index moves
		// forward first, so with 3 entries the fourth call sees 3 >= 3 and takes this branch.
		if (LogicVar.mFObjList==null||++mPlayFavorObjectIndex>=LogicVar.mFObjList.size())
		{
			goRecommend(CommonGlobalVar.globalContext,eObj.getA()._id,eObj.getForStatistics());
			
			handler.obtainMessage(1001, 21021, 0).sendToTarget();
			
			// end of the favorites list: reset continuous play state
			LogicVar.mFObjList = null;
			LogicVar._continuePlayUtil = null;
			mPlayFavorObjectIndex = -1;
		}else
		{
			if (LogicVar.mFObjList!=null)
			{
				playFavorObject(eObj, handler);
			}
		}
	}
	
	private void goRecommend(Context mContext,int aid,Object[] statistics)
	{
		String[] mForStatistics = new String[statistics.length];
		// Each statistics value is turned into a String, with "" as the default, so it can travel
		// as a String[] extra.
		for (int i=0;i<statistics.length;i++) mForStatistics[i]=StringUtils.toStr(statistics[i],"");
		
		if (CommonGlobalVar.mMainActivity != null)
		{
			Intent intent = new Intent(CommonGlobalVar.mMainActivity,
					ActivityRecommendFavor.class);	
			intent.putExtra("EXTRA_NAME_FORSTATISTICS", mForStatistics);
			intent.putExtra("aid", aid);
			CommonGlobalVar.mMainActivity.startActivity(intent);
		} else
		{
			Intent intent = new Intent(mContext, ActivityRecommendFavor.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
			intent.putExtra("EXTRA_NAME_FORSTATISTICS", mForStatistics);
			intent.putExtra("aid", aid);
			mContext.startActivity(intent);
		}
		
	}
	
	private synchronized void playFavorObject(PlayExtraObject eObj,Handler handler)
	{
		// Status is read before setD(null) clears the value it depends on.
		int status = eObj.getD()!=null?21024:0;
		eObj.setD(null);
		FavorObject fObj = LogicVar.mFObjList.get(ContinuePlayUtil.mPlayFavorObjectIndex);
		eObj.getA()._id = StringUtils.toInt(fObj._id, -1);
		eObj.getA()._cid = fObj.a_cid;
		eObj.getA()._img = fObj._img;
		
		eObj.setT(null);
		eObj.getForStatistics()[0] = StringUtils.toStr(8, "8");
		
		handler.obtainMessage(1001, 21057, status,eObj).sendToTarget();
	}	
}
