/*
 * A settings screen offers three mutually exclusive network reminder modes, stored as "1", "2" or
 * "3" through SharedPreferencesFactory. A single cached instance is handed out by getInstance and
 * dropped in onDestroy. onCreate inflates the layout and registers the three check boxes, then
 * onDraw reads the saved mode to tick the matching box. Each click saves the new mode and redraws
 * the group by view id.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMySettingUI extends AbstractUI {

	private static PhoneMySettingUI _instance;
	
	/**
	 * The Activity is used only when no instance exists; later calls return the cached one built
	 * with the first Activity.
	 */
	public static PhoneMySettingUI getInstance(Activity mActivity) {
		if(_instance == null) {
			_instance = new PhoneMySettingUI(mActivity);
		}
		return _instance;
	}

	@Override
	public boolean onCreate(Object... objects) {
		setCurrentUI();
		setNaviBar(R.id.naviMy);
		setTopTitle(R.drawable.phone_title_setting);
		// includeView must be inflated before onDraw, because the selection methods look up the
		// check boxes inside it.
		includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_my_setting, null);
		setReturnView(R.drawable.phone_title_setting, 0, R.id.naviMy);
		findView();
		setOnClickListener();
		onDraw();
		includeView.setTag(this);
		showUI();
		return false;
	}

	@Override
	public boolean onResume(Object... objects) {
			return false;
	}

	@Override
	public boolean findView() {
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneMySettingNetworkEachCheckBox);
		setOnClickListening(R.id.phoneMySettingNetworkOnceCheckBox);
		setOnClickListening(R.id.phoneMySettingNetworkNeverCheckBox);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneMySettingNetworkEachCheckBox:
			SharedPreferencesFactory.setSettingRemain(mActivity, "1");
			break;
		case R.id.phoneMySettingNetworkOnceCheckBox:
			SharedPreferencesFactory.setSettingRemain(mActivity, "2");
			
			// 切换到“仅提示一次”, 则需要将“已提示”标识重置为“未提示”
			SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, "0");
			break;
		case R.id.phoneMySettingNetworkNeverCheckBox:
			SharedPreferencesFactory.setSettingRemain(mActivity, "3");
			break;
		 
		default:
			break;
		}
		 
		// Only the three boxes are registered, so the clicked id always matches one entry. That
		// box becomes checked and the other two unchecked, which makes them behave like radio
		// buttons.
		setNetworkRadioSelected(v.getId());
	}

	@Override
	public boolean onDraw(Object... objects) {
		// The default "-1" matches no stored mode, so with nothing saved all three boxes stay
		// unchecked in the default colour.
		setNetworkRadioSelected(SharedPreferencesFactory.getSettingRemain(mActivity, "-1"));
		return false;
	}

	protected PhoneMySettingUI(Activity _mActivity) {
		super(_mActivity);
	}
	
	/**
	 * The three arrays are parallel: index i links a stored mode, its check box and its hint text.
	 */
	private static final String[] mNetworkShareValueArr = { "1", "2", "3" };
	
	private static final Integer[] mNetworkCheckBoxIDArray = {
			R.id.phoneMySettingNetworkEachCheckBox,
			R.id.phoneMySettingNetworkOnceCheckBox,
			R.id.phoneMySettingNetworkNeverCheckBox };
	
	private static final Integer[] mNetworkHintTextIDArray = {
			R.id.phoneMySettingNetworkEachHintText,
			R.id.phoneMySettingNetworkOnceHintText,
			R.id.phoneMySettingNetworkNeverHintText };
	
	// 设置分享点击radio
	protected void setNetworkRadioSelected(int id) {
		if (StringUtils.isEmptyArray(mNetworkCheckBoxIDArray)
				|| StringUtils.isEmptyArray(mNetworkShareValueArr))
			return;

		for (int i = 0; i < mNetworkCheckBoxIDArray.length; i++) {
			CheckBox cb = (CheckBox) includeView.findViewById(mNetworkCheckBoxIDArray[i]);
			TextView tv = (TextView) includeView.findViewById(mNetworkHintTextIDArray[i]);
			// The Integer element is unboxed here, so this compares id values rather than object
			// references.
			if (mNetworkCheckBoxIDArray[i] == id) {
				tv.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_selected));
				cb.setChecked(true);
			} else {
				tv.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_default));
				cb.setChecked(false);
			}
		}
	}
	
	protected void setNetworkRadioSelected(String key) {
		if (StringUtils.isEmptyArray(mNetworkCheckBoxIDArray)
				|| StringUtils.isEmptyArray(mNetworkShareValueArr))
			return;
		
		for (int i = 0; i < mNetworkShareValueArr.length; i++) {
			CheckBox cb = (CheckBox) includeView.findViewById(mNetworkCheckBoxIDArray[i]);
			TextView tv = (TextView) includeView.findViewById(mNetworkHintTextIDArray[i]);
			
			if (cb != null) {
				if (mNetworkShareValueArr[i].equals(key)) {
					tv.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_selected));
					cb.setChecked(true);
				} else {
					tv.setTextColor(mActivity.getResources().getColor(R.color.phone_my_feedback_text_color_default));
					cb.setChecked(false);
				}
			}
		}
	}

	@Override
	public boolean onDestroy() {
		super.onDestroy();
		// Clearing the cache makes the next getInstance build a fresh screen for the current
		// Activity.
		_instance = null;
		return false;
	}
}
