/*
 * Base for classes that size and control an expandable image filter panel in an Activity; it holds
 * the shared activity, item list, view and dimensions that the subclass init() fills, and
 * subclasses report expansion, close the panel and drop their references in release().
 */
package org.velreren.android.video.animation;

import android.app.Activity;

import java.util.ArrayList;

import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;

public abstract class AbsImageAnimation {
	final protected Category[] mCategories = {CategoryFactory.MOIVE, CategoryFactory.TV, CategoryFactory.COMIC, 
			CategoryFactory.ENT, CategoryFactory.TRAILERS, CategoryFactory.MUSIC, CategoryFactory.DOCUMENTARY,
			CategoryFactory.TRAVEL, CategoryFactory.OPENCOURSES, CategoryFactory.VARIETY, CategoryFactory.MICROFILM,
			CategoryFactory.FASHION, CategoryFactory.LIFE, CategoryFactory.FUNNY, CategoryFactory.SPORTS,
			CategoryFactory.AD, CategoryFactory.EDUCATION, CategoryFactory.ECONOMIC };
	protected Activity activity = null;
	protected ArrayList<ImageAnimationItem> otherAnimItemList = null;
	protected QiYiMainPagerView phoneTopListView = null;
	protected int hight = 0, width = 0;
	protected final int IMG_ICON_GROUP = 5;

	public AbsImageAnimation() {
	}

	public AbsImageAnimation(Activity activity) {
		this.activity = activity;
		// init() runs inside this constructor, before any subclass field initializers, so a
		// subclass field with its own initializer would be reset after init() assigns it.
		init();
	}

	/**
	 * 全局初始化数据
	 */
	public abstract void init();

	/**
	 * 判断表情列表是否已经打开
	 * @return
	 */
	public abstract boolean isExpanded();

	/**
	 * Take the movie expression column hide
	 */
	public abstract void closeImgFilter();

	/**
	 * Release the held references
	 */
	public abstract void release();
}
