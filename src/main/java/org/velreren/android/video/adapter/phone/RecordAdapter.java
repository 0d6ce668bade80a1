/*
 * Binds a list of viewing records (RC) to rows that show a title and a resume-position line, with
 * a checkbox for picking records to remove. setData appends records to mRObjList, which getCount,
 * getItem and getView read. mOnCancel switches each row between its checkbox and its play button,
 * and mRemoveList collects the records ticked through those checkboxes.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.corejar.factory.TerminalFactory;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class RecordAdapter extends AbstractBaseAdapter {
	/**
	 * When true, each row shows its checkbox and hides the play button. getView reads this on
	 * every bind, so a change shows only after the rows are rebound.
	 */
	public boolean mOnCancel = false;
	public List<RC> mRObjList = new ArrayList<RC>();	
	/**
	 * Holds the records ticked through row checkboxes. getView marks a row checked when any entry
	 * here has the same albumId.
	 */
	public List<RC> mRemoveList = new ArrayList<RC>();
	public RecordAdapter(Activity mActivity,ViewObject mViewObject){
		super(mActivity, mViewObject);
	}
	public RecordAdapter(Activity mActivity,List<RC> mRObjList){		
		super(mActivity, null);
		setData(mRObjList);
	}
	
	@Override
	public boolean setData(Object... params) {
		if (!StringUtils.isEmptyArray(params)) {
			List<RC> mRObjList_now = (List<RC>)params[0];
			for(int i = 0; i<mRObjList_now.size();i++){
				mRObjList.add(mRObjList_now.get(i));			
			}			
		}	
		return false;
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(mRObjList) ? 0 : mRObjList.size();
	}

	@Override
	public RC getItem(int position) {
		return StringUtils.isEmptyList(mRObjList) ? null : mRObjList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) { 
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_record, null);
		} 
		RC rObj = getItem(position);
		if (rObj != null) {
			String tempname = rObj.videoName;
			// A _pc of 2 prefixes the title with "[VIP]".
			if (rObj._pc == 2) {
				tempname = "[VIP]" + tempname;
			}
			setText(convertView, R.id.phoneRecordTitle, 0, tempname);
			boolean showSuffix = false;
			// The terminal name is added only for a known terminal whose id is neither 31 nor 32.
			// An unknown terminalId leaves showSuffix false, so t.name is read only when t is
			// non-null.
			TerminalFactory.Terminal t = TerminalFactory.terminalMap.get(rObj.terminalId);
			if (t != null)
				if ((31 != t.id && 32 != t.id))
					showSuffix = true;
				else
					showSuffix = false;

			// A value of 0 selects the finished text, and -1 or any value under 60 selects the
			// start text. Any other value is shown in whole minutes, so 150 becomes 2.
			if(rObj.videoPlayTime == 0){
				if (showSuffix)
					setText(convertView, R.id.phoneRecordPlayPosition, R.string.phone_my_record_play_postion_finish, t.name);
				else
					setText(convertView, R.id.phoneRecordPlayPosition, 0, mActivity.getString(R.string.phone_my_record_play_postion_finish_no_tmnl));
			}
			else{
				if(rObj.videoPlayTime == -1 || rObj.videoPlayTime < 1*60){
					if (showSuffix)
						setText(convertView, R.id.phoneRecordPlayPosition, R.string.phone_my_record_play_postion_start, t.name);
					else
						setText(convertView, R.id.phoneRecordPlayPosition, 0, mActivity.getString(R.string.phone_my_record_play_postion_start_no_tmnl));
				}
				else{
					if (showSuffix)
						setText(convertView, R.id.phoneRecordPlayPosition, R.string.phone_my_record_play_postion, t.name,rObj.videoPlayTime/60);
					else
						setText(convertView, R.id.phoneRecordPlayPosition, R.string.phone_my_record_play_postion_no_tmnl,rObj.videoPlayTime/60);
				}
			}
			
			CheckBox mPhoneRecordChk = (CheckBox)convertView.findViewById(R.id.phoneRecordChk);
			TextView mRecordPlayBtn = (TextView)convertView.findViewById(R.id.phone_record_play_btn);
			if(mPhoneRecordChk != null ){
				boolean checked = false;
				// Compares by albumId, so a row shows checked when its album is already in
				// mRemoveList, even if the entry there is a different RC object.
				for(int i=0; i< mRemoveList.size(); i++){
					if (rObj.albumId == mRemoveList.get(i).albumId) {
						checked = true;
					}
				}
				mPhoneRecordChk.setChecked(checked);

				mPhoneRecordChk.setVisibility(mOnCancel ? View.VISIBLE : View.INVISIBLE);
				mRecordPlayBtn.setVisibility(mOnCancel ? View.INVISIBLE : View.VISIBLE);
				// Adds or removes the row's record according to the checkbox state after the
				// click. The record comes from the tag set just below, which is refreshed on each
				// bind, so a recycled view acts on its current row.
				mPhoneRecordChk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(v.getTag() != null){
							if(((CheckBox)v).isChecked()){
								mRemoveList.add((RC)v.getTag());
							}
							else{
								mRemoveList.remove((RC)v.getTag());
							}
						}
					}
				});
				mPhoneRecordChk.setTag(rObj);
			}		
			convertView.setTag(rObj);
		}			
		return convertView;
	}
}
