/*
 * Binds download records to list rows, each showing a title, a size, a status line, a progress
 * bar, an action button and a checkbox. The list arrives through setData, which the list
 * constructor calls. getCount reports zero rows whenever StorageCheckor.checkSdcard fails. While
 * mOnCancel is true, rows switch to selection mode: the button and the progress bar are hidden and
 * the checkbox is shown. Ticking or unticking a checkbox adds or removes that row's object in
 * mRemoveDObjList. Clicking the action button starts or cancels the row's task through
 * ControllerManager's download controller, unless ifFinish is set.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.commonphonepad.Constants;
import org.velreren.android.commonphonepad.adapter.AbstractBaseAdapter;
import org.velreren.android.commonphonepad.view.DontPressWithParentImageView;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadSource;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;

public class DownloadAdapter extends AbstractBaseAdapter {

	/**
	 * Backing list, replaced on each setData call. getCount and getItem treat a null or empty list
	 * as having no rows.
	 */
	public List<DownloadObject> mObjectList;

	/**
	 * When true, action button clicks do nothing. With IS_OFFlINE_91_VIDEO on, it also makes the
	 * source icon show only for DOWNLOAD_91 rows.
	 */
	public boolean ifFinish = false;

	/**
	 * Selection mode: hides the action button and progress bar and shows the delete checkbox in
	 * every row bound afterwards.
	 */
	public boolean mOnCancel = false;

	public DownloadAdapter(Activity mActivity, ViewObject mViewObject) {
		super(mActivity, mViewObject);
	}

	public DownloadAdapter(Activity mActivity, List<DownloadObject> mList, boolean ifNeedFinish) {
		super(mActivity, null);
		this.mObjectList = mList;
		this.ifFinish = ifNeedFinish;
		// The list is assigned directly and then passed through setData, so both paths leave
		// mObjectList pointing at the same list.
		setData(mList);
	}

	//选中待删除的下载列表
	public List<DownloadObject> mRemoveDObjList = new ArrayList<DownloadObject>();

	@Override
	public boolean setData(Object... object) {
		// Only the first argument is read, and it goes through an unchecked cast to a list.
		// Returns true whenever an argument was supplied.
		if (!StringUtils.isEmptyArray(object)) {
			mObjectList = (List<DownloadObject>) object[0];
			return true;
		}
		return false;
	}

	@Override
	public int getCount() {
		// The storage check comes first, so a missing card hides every row even when the list has
		// items.
		return StorageCheckor.checkSdcard(mActivity) && !StringUtils.isEmptyList(mObjectList) ? mObjectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (StringUtils.isEmptyList(mObjectList)) {
			return null;
		}
		// An out-of-range position is caught and yields null; getView then leaves the recycled
		// row's content as it was.
		try {
			return mObjectList.get(position);
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_download, null);
		}
		DownloadObject dObj = (DownloadObject) getItem(position);
		if (dObj != null) {
			setText(convertView, R.id.phoneDownloadTitle, 0, dObj.text);
			final TextView mPhoneDownloadPosition = (TextView) convertView.findViewById(R.id.phoneDownloadPosition);
			ProgressBar phoneDownloadProgressBar = (ProgressBar) convertView.findViewById(R.id.phoneDownloadProgressBar);
			// The max of 100 means the progress field is treated as a percentage.
			phoneDownloadProgressBar.setMax(100);
			if (mPhoneDownloadPosition != null) {
				if (dObj.status == DownloadStatus.FINISHED) {
					String mFileSize = StringUtils.byte2XB(dObj.fileSize);
					setText(convertView, R.id.phoneDownloadSize, 0, mFileSize);
					mPhoneDownloadPosition.setVisibility(View.INVISIBLE);
				} else {
					mPhoneDownloadPosition.setVisibility(View.VISIBLE);
					String mFileSize = StringUtils.byte2XB(dObj.fileSize);
					// Downloaded bytes are fileSize × progress / 100. For example, 2,000,000 bytes
					// at progress 25 gives 500,000, which is then formatted by byte2XB next to the
					// total.
					String mDownloadSize = StringUtils.byte2XB((long) (dObj.fileSize * dObj.progress / 100.0F));
					setText(convertView, R.id.phoneDownloadSize, 0, mDownloadSize + "/" + mFileSize);

					// The status text starts as the waiting string. A WAITING row becomes the
					// no-space string when checkExceedSdcardSize reports the file too large, and
					// the pause string otherwise. DOWNLOADING selects the underload string.
					int valueResId = R.string.phone_download_waiting;
					if (dObj.status == DownloadStatus.WAITING) {
						if (StorageCheckor.checkExceedSdcardSize(dObj.fileSize)) {
							valueResId = R.string.phone_download_scard_no_space;
						} else {
							valueResId = R.string.phone_download_pause;
						}
					} else if (dObj.status == DownloadStatus.DOWNLOADING) {
						valueResId = R.string.phone_download_underload;
					} else if (dObj.status == DownloadStatus.FINISHED) {
						valueResId = R.string.phone_download_finish_label;
					}
					// Green text marks only the downloading state; every other state is drawn
					// grey.
					if (valueResId == R.string.phone_download_underload) {
						mPhoneDownloadPosition.setTextColor(mActivity.getResources().getColor(R.color.qiyi_green));
					} else {
						mPhoneDownloadPosition.setTextColor(mActivity.getResources().getColor(R.color.qiyi_grey));
					}
					mPhoneDownloadPosition.setText(mActivity.getString(valueResId, dObj.progress + "%"));
					phoneDownloadProgressBar.setProgress((int) dObj.progress);
				}
			}

			DontPressWithParentImageView mPhoneDownloadBtn = (DontPressWithParentImageView) convertView.findViewById(R.id.phoneDownloadBtn);
			if (mPhoneDownloadBtn != null) {
				// The card check runs once at bind time, and the click listener reuses that
				// captured value instead of checking again on click.
				final boolean exist = StorageCheckor.checkSdcard(mActivity);
				if (mOnCancel) {
					mPhoneDownloadBtn.setVisibility(View.GONE);
					phoneDownloadProgressBar.setVisibility(View.GONE);
				} else if (dObj.status == DownloadStatus.FINISHED) {
					mPhoneDownloadBtn.setImageResource(R.drawable.phone_download_movie_play);
					// For finished rows, the listener and tag are cleared so that a recycled
					// button from an unfinished row cannot start or cancel a task.
					mPhoneDownloadBtn.setOnClickListener(null);
					mPhoneDownloadBtn.setClickable(false);
					mPhoneDownloadBtn.setTag(null);
					mPhoneDownloadBtn.setVisibility(View.VISIBLE);
					phoneDownloadProgressBar.setVisibility(View.GONE);
				} else {
					mPhoneDownloadBtn.setVisibility(View.VISIBLE);
					phoneDownloadProgressBar.setVisibility(View.VISIBLE);
					if (dObj.status == DownloadStatus.WAITING) {
						// When the card is missing, a waiting row raises a toast during binding,
						// so it can repeat each time the row is redrawn.
						if (!exist) {
							UIUtils.toast(mActivity, R.string.phone_download_error_nosdcard);
						} else {
							mPhoneDownloadBtn.setImageResource(R.drawable.phone_download_load_bg);
						}
					} else {
						mPhoneDownloadBtn.setImageResource(R.drawable.phone_download_pause_bg);
					}
					// The listener reads its object from the button tag, set just after, so a
					// recycled button always acts on the row it was last bound to.
					mPhoneDownloadBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!ifFinish) {
								if (!exist) {
									UIUtils.toast(mActivity, R.string.phone_download_error_nosdcard);
								} else {
									DownloadObject _dObj = (DownloadObject) v.getTag();
									if (_dObj != null) {
										if (mPhoneDownloadPosition != null) {
											// The status line switches to downloading only when
											// the controller is below its running limit and
											// checkAllMobileNetwork passes. The add or cancel call
											// below runs either way.
											if (ControllerManager.getDownloadController().checkDoingRuningExceedMax()
													|| !ControllerManager.getDownloadController().checkAllMobileNetwork()) {
												// do nothing
											} else {			
												mPhoneDownloadPosition.setText(mActivity.getString(R.string.phone_download_underload, _dObj.progress + "%"));
												mPhoneDownloadPosition.setTextColor(mActivity.getResources().getColor(R.color.qiyi_green));
											}
										}
										// WAITING or DEFAULT rows are queued with
										// addTaskToTaskList; any other status, such as
										// DOWNLOADING, is cancelled.
										if (_dObj.status == DownloadStatus.WAITING || _dObj.status == DownloadStatus.DEFAULT) {
											ControllerManager.getDownloadController().addTaskToTaskList(mActivity, _dObj, true);
										} else {
											ControllerManager.getDownloadController().cancelTaskWithDobj(_dObj);
										}
									}
								}
							}
						}
					});
					mPhoneDownloadBtn.setTag(dObj);
				}
			}

			CheckBox mPhoneDownloadChk = (CheckBox) convertView.findViewById(R.id.phoneDownloadChk);
			if (mPhoneDownloadChk != null) {
				//循环下载列表，判断是否已经加入到删除的列表list中
				boolean checked = false;
				// A row counts as selected when albumId and tvId match an entry. With
				// IS_OFFlINE_91_VIDEO on, a DOWNLOAD_91 row must also have an equal
				// fDownloadRequestUrl.
				for (int i = 0; i < mRemoveDObjList.size(); i++) {
					if (dObj.albumId == mRemoveDObjList.get(i).albumId && dObj.tvId == mRemoveDObjList.get(i).tvId) {
						if (Constants.IS_OFFlINE_91_VIDEO) {
							if (dObj.downloadSource == DownloadSource.DOWNLOAD_91) {
								if (dObj.fDownloadRequestUrl.equals(mRemoveDObjList.get(i).fDownloadRequestUrl)) {
									checked = true;
								}
							} else {
								checked = true;
							}
						} else {
							checked = true;
						}
					}
				}
				// The checked state is set on every bind because a recycled checkbox keeps the
				// state of the row it showed before.
				mPhoneDownloadChk.setChecked(checked);
				mPhoneDownloadChk.setVisibility(mOnCancel ? View.VISIBLE : View.GONE);
				mPhoneDownloadChk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							if (((CheckBox) v).isChecked()) {
								// Ticking appends the tagged object. Unticking removes its first
								// equal entry through List.remove(Object).
								mRemoveDObjList.add((DownloadObject) v.getTag());
							} else {
								mRemoveDObjList.remove(v.getTag());
							}
						}
					}
				});
				// The tag ties the checkbox to the current row's object for the click handler
				// above.
				mPhoneDownloadChk.setTag(dObj);
			}
			
			// The source icon is changed only when ifFinish is set, and selection mode always
			// hides it.
			if (Constants.IS_OFFlINE_91_VIDEO) {
				ImageView sourceView = (ImageView) convertView.findViewById(R.id.phoneDownloadSource);
				if(ifFinish){
					if(dObj.downloadSource == DownloadSource.DOWNLOAD_91){
						sourceView.setVisibility(View.VISIBLE);
					} else {
						sourceView.setVisibility(View.GONE);
					}
				}
				if(mOnCancel){
					sourceView.setVisibility(View.GONE);
				}
			}

			// The row's tag holds its download object for code that reads rows back.
			convertView.setTag(dObj);
		}
		return convertView;
	}
}
