/*
 * Builds the phone "my"/settings screen. onCreate inflates the layout on first use and calls
 * onDraw, which runs findView (feedback and recommended-apps entries, plus click wiring) and then
 * restores both settings from shared preferences. The mobile-download checkbox writes "1" or "0"
 * when toggled. The two network-reminder checkboxes behave as one radio choice: onClick stores "1"
 * or "2" and redraws by id, while onDraw redraws from the stored value. One cached instance is
 * served by getInstance until release or onDestroy clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.SpecialTopicActivity;
import org.velreren.android.video.adapter.phone.MyMainAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.SettingController;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyMainUI extends AbstractUI
{
	private AbstractBaseAdapter mMyMainAdapter;
	private static PhoneMyMainUI _instance;
	
	private LinearLayout feedBackBtn;
	private LinearLayout appRecommendBtn;
	private CheckBox mDownloadCheckBox;

	/**
	 * The three arrays are parallel: index 0 pairs the "each" checkbox, its hint text and stored
	 * value "1", and index 1 pairs the "once" ones with "2". The string overload loops over the
	 * value array and indexes the other two with the same counter, so all three must stay the same
	 * length.
	 */
	private static final Integer[] mNetworkCheckBoxIDArray = {
		R.id.phoneMySettingNetworkEachCheckBox,
		R.id.phoneMySettingNetworkOnceCheckBox
	};
	
	private static final Integer [] mNetworkHintTextIDArray = {
		R.id.phoneMySettingNetworkEachHintText,
		R.id.phoneMySettingNetworkOnceHintText
	};
	
	private static final String [] mNetworkShareValueArr = {
		"1",
		"2"
	};
	
	public static PhoneMyMainUI getInstance(Activity activity)
	{
		// Lazy and unsynchronized. A later call with another activity still returns the instance
		// built with the first one until release or onDestroy resets the field.
		if (_instance == null) 
		{
			_instance = new PhoneMyMainUI(activity);
		}
		
		return _instance;
	}
	
	protected PhoneMyMainUI(Activity activity) 
	{
		super(activity);
	}

	@Override
	public boolean onCreate(Object... params) 
	{
		setCurrentUI();
		setNaviBar(R.id.naviMy);
		setTopTitle(R.drawable.phone_title_setting);

		// includeView is kept across onCreate calls, so the layout is inflated once, but onDraw
		// still runs each time and attaches fresh listeners.
		if (includeView == null)
			includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_my, null);
		
		setReturnView(R.drawable.phone_title_setting,0, R.id.naviMy);

		// Must follow inflation, because findView and the checkbox lookups in onDraw all read
		// includeView.
		onDraw();
		
		includeView.setTag(this);
		showUI();
		
		setSearchBtnShow(false);
		return false;
	}

	@Override
	public boolean findView() 
	{
		if (null != includeView)
		{
			feedBackBtn = (LinearLayout) includeView.findViewById(R.id.phone_my_feedback_btn);
			feedBackBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					PhoneMyFeedbackUI.getInstance(mActivity).onCreate();
				}
			});
			
			appRecommendBtn = (LinearLayout) includeView.findViewById(R.id.phone_my_recommend_btn);
			// When Constants.AD is false the entry is hidden, but its click listener is still
			// attached.
			if(!Constants.AD) appRecommendBtn.setVisibility(View.GONE);
			appRecommendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mActivity, SpecialTopicActivity.class);
					intent.putExtra("toad", "1");
					ControllerManager.getAdController();
					// Slot 37 here matches the slot id reported in the statistics call below.
					intent.putExtra("slotid", 37);
					intent.putExtra("Title", mActivity.getResources().getString(R.string.phone_my_recommend_apps));
		    		mActivity.startActivity(intent);
		    		mActivity.overridePendingTransition(R.anim.anim_from_right_enter, R.anim.no_change);
					//统计
					ControllerManager.getAdController();
					StatisticsUtil.statistics(StatisticsUtil.Type.NEWAD,0,
							"2",
							37,
							"");
				}
			});
		}
		
		setOnClickListener();
		
		return false;
	}

	@Override
	public boolean onDraw(Object... params) 
	{
		findView();
		
		if (mMyMainAdapter == null)
			mMyMainAdapter = new MyMainAdapter(mActivity);
		
		if (includeView != null)
		{
			// Everything below uses mDownloadCheckBox, so this relies on onCreate having inflated
			// includeView first.
			mDownloadCheckBox = (CheckBox) includeView.findViewById(R.id.phoneMySetting_download_CheckBox);
		}
		
		boolean isAllowMobileNetworkDownloadVideo = SettingController.allowMobileNetworkDownloadFromSetting(mActivity);
		if(isAllowMobileNetworkDownloadVideo){
			mDownloadCheckBox.setChecked(true);
		}else{
			mDownloadCheckBox.setChecked(false);
		}
		
		// Stores "1" for checked and "0" for unchecked; the initial state above is read through
		// SettingController.
		mDownloadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					SharedPreferencesFactory.set(mActivity, "KEY_SETTING_ALLOW", "1");
				}else{
					SharedPreferencesFactory.set(mActivity, "KEY_SETTING_ALLOW", "0");
				}
			}
		});
		
		// With the default "-1", or any stored value other than "1" or "2", no entry matches, so
		// both checkboxes end unchecked and both hints use the default color.
		setNetworkRadioSelected(SharedPreferencesFactory.getSettingRemain(mActivity,"-1"));
		
		return false;
	}
	
	protected void setNetworkRadioSelected(String shareValue){
		if(StringUtils.isEmptyArray(mNetworkCheckBoxIDArray) || StringUtils.isEmptyArray(mNetworkShareValueArr)){
			return;
		}
		for(int i=0; i<mNetworkShareValueArr.length; i++){
			CheckBox checkBox = (CheckBox) includeView.findViewById(mNetworkCheckBoxIDArray[i]);
			TextView hintContent = (TextView) includeView.findViewById(mNetworkHintTextIDArray[i]);
			// A missing checkbox skips that index, leaving its hint color unchanged.
			if (checkBox == null){
				continue;
			}
			if(mNetworkShareValueArr[i].equals(shareValue)){
				hintContent.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_selected));
				checkBox.setChecked(true);
			}else{
				hintContent.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_default));
				checkBox.setChecked(false);
			}
		}
	}



	@Override
	public boolean setOnClickListener() 
	{
		setOnClickListening(R.id.phoneMySettingNetworkEachCheckBox);
		setOnClickListening(R.id.phoneMySettingNetworkOnceCheckBox);
		return false;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.phoneMySettingNetworkEachCheckBox:
					SharedPreferencesFactory.setSettingRemain(mActivity, "1");
				break;
				
			case R.id.phoneMySettingNetworkOnceCheckBox:
					// Choosing "once" also resets the already-reminded flag to "0"; choosing
					// "each" leaves it as it is.
					SharedPreferencesFactory.setSettingRemain(mActivity, "2");
					SharedPreferencesFactory.setSettingAlreadyRemind(mActivity,"0");
				break;
	
			default:
				break;
		}
		// Runs for every click, including the default branch. An id not in the array unchecks both
		// boxes.
		setNetworkRadioSelected(v.getId());
	}
	
	/**
	 * Selects by view id instead of stored value. Clicking the box that is already checked sets it
	 * back to checked, so exactly one stays selected, like a radio group.
	 */
	protected void setNetworkRadioSelected(int checkBoxID){
		if(StringUtils.isEmptyArray(mNetworkCheckBoxIDArray) || StringUtils.isEmptyArray(mNetworkShareValueArr)){
			return;
		}
		for(int i=0; i<mNetworkCheckBoxIDArray.length; i++){
			CheckBox checkBox = (CheckBox) includeView.findViewById(mNetworkCheckBoxIDArray[i]);
			TextView hintContent = (TextView) includeView.findViewById(mNetworkHintTextIDArray[i]);
			if ( mNetworkCheckBoxIDArray[i] == checkBoxID){
				hintContent.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_selected));
				checkBox.setChecked(true);
			}else{
				hintContent.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_default));
				checkBox.setChecked(false);
			}
		}
	}
	
	@Override
	public void release() 
	{
		super.release();
		// Clearing the cache makes the next getInstance build a new screen bound to the activity
		// passed then.
		_instance =null;
	}


	@Override
	public boolean onDestroy() 
	{
		super.onDestroy();
		_instance = null;
		return false;
	}
	
	@Override
	public boolean onResume(Object... params) 
	{
		// The adapter exists only after onDraw has run, so before the first draw only the
		// superclass resume happens.
		if (mMyMainAdapter != null)
		{
			mMyMainAdapter.notifyDataSetChanged();
			setSearchBtnShow(false);
		}
		return super.onResume(params);
	}

}
