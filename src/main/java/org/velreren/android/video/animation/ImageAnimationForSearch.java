/*
 * Prepares the search screen's filter panel from the activity's layout and forwards expansion
 * checks and closing to that ImageAnimationFilter; init() needs a non-null activity, and no other
 * method may be called after release() nulls the panel.
 */
package org.velreren.android.video.animation;

import android.app.Activity;
import android.view.Display;
import android.widget.RelativeLayout;

import com.velreren.video.cartoon.R;

import java.util.ArrayList;

public class ImageAnimationForSearch extends AbsImageAnimation {

	private ImageAnimationFilter phoneTopImgFilter = null;
	private boolean isItemImgClick = false;

	public ImageAnimationForSearch() {
		
	}
	
	/**
	 * Calls init() itself instead of the base constructor, so phoneTopImgFilter, set in init(), is
	 * not reset afterwards by its null initializer.
	 */
	public ImageAnimationForSearch(Activity activity) {
		this.activity = activity;
		init();
	}

	@Override
	public void init() {	
		Display display = activity.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		// Multiplying before dividing keeps precision: a 1920-pixel-tall display gives a 768-pixel
		// panel height.
		hight = display.getHeight() * 2 / 5;
		phoneTopImgFilter = (ImageAnimationFilter) activity.findViewById(R.id.phoneTopImgFilter);
		// A 1080-pixel-wide display makes each item 180 by 180.
		phoneTopImgFilter.setImageSize(width / 6, width / 6);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, hight);
		phoneTopImgFilter.setLayoutParams(lp);
		otherAnimItemList = initOtherAnimItemList();
	}
	
	protected ArrayList<ImageAnimationItem> initOtherAnimItemList() {
		ArrayList<ImageAnimationItem> resultList = new ArrayList<ImageAnimationItem>();
		return resultList;
	}

	@Override
	public boolean isExpanded() {
		return phoneTopImgFilter.isExpanded();
	}

	@Override
	public void closeImgFilter() {
		phoneTopImgFilter.setImgItemStyle();
	}

	@Override
	public void release() {
		activity = null;
		otherAnimItemList = null;
		phoneTopImgFilter = null;
	}

}
