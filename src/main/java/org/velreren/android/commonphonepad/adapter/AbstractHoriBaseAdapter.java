package org.velreren.android.commonphonepad.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.velreren.android.commonphonepad.view.HorizontalListView;

/**
 * Adapter for a HorizontalListView row. Subclasses fill the item view and then pass it to
 * super.getView; the row's item click is passed to onItemClick.
 */
public abstract class AbstractHoriBaseAdapter extends BaseAdapter implements IAdapter {

	protected Activity mActivity;

	protected HorizontalListView mParent;

	public AbstractHoriBaseAdapter(Activity activity, HorizontalListView parent) {
		mActivity = activity;
		mParent = parent;
	}

	/**
	 * The subclass has filled convertView already; the row lays it out as it is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	public abstract void onItemClick(View view, int position);
}
