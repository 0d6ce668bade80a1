/*
 * Fixed two-entry menu built from two parallel resource-id arrays, with the position indexing
 * both. Rows carry no item object or id, and setData does nothing.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.utils.UIUtils;

public class MyMainAdapter extends AbstractBaseAdapter {

	/**
	 * MY_DRAWABLE must have at least as many entries as this array, because getCount uses this
	 * length to index both.
	 */
	protected static final int[] MY_STRING = new int[] { R.string.phone_my_feedback, R.string.phone_my_recommend_apps };

	protected static final int[] MY_DRAWABLE = new int[] { R.drawable.phone_my_feedback, R.drawable.phone_my_recommend_apps };

	public MyMainAdapter(Activity mActivity) {
		super(mActivity, null);
		setData();
	}

	@Override
	public boolean setData(Object... object) {
		return false;
	}

	@Override
	public int getCount() {
		return MY_STRING.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View v = UIUtils.inflateView(mActivity, R.layout.phone_adapter_my_main, null);
		TextView mPhoneMyMainText = (TextView) v.findViewById(R.id.phoneMyMainText);
		ImageView mImage = (ImageView) v.findViewById(R.id.phoneMyMainImageView);
		if (mPhoneMyMainText != null) {
			mPhoneMyMainText.setText(MY_STRING[position]);
			mImage.setBackgroundResource(MY_DRAWABLE[position]);
		}

		return v;
	}
}
