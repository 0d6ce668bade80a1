/*
 * Fixed channel constants, each pairing a string id with a display name and an index constant,
 * plus two copy helpers. The ids are not contiguous (there is no 8, 14 or 15), so channels are
 * found by id, not by position. clone gives a separate Category whose sort or page can change
 * without touching a shared constant; cloneAll also carries the leaf categories.
 */
package org.velreren.android.corejar.factory;

import org.velreren.android.corejar.model.Category;

/**
 * The channels, each with its category id (the _id index used by the data).
 */
public class CategoryFactory {

	public static final Category INDEX = new Category("0", "首页", Category.CATEGORY_INDEX_ID);
	public static final Category MOIVE = new Category("1", "电影", Category.CATEGORY_INDEX_MOIVE);
	public static final Category TV = new Category("2", "电视剧", Category.CATEGORY_INDEX_TV);
	public static final Category DOCUMENTARY = new Category("3", "纪录片", Category.CATEGORY_INDEX_DOCUMENTARY);
	public static final Category COMIC = new Category("4", "动漫", Category.CATEGORY_INDEX_COMIC);
	public static final Category MUSIC = new Category("5", "音乐", Category.CATEGORY_INDEX_MUSIC);
	public static final Category VARIETY = new Category("6", "综艺", Category.CATEGORY_INDEX_VARIETY);
	public static final Category ENT = new Category("7", "娱乐", Category.CATEGORY_INDEX_ENT);
	public static final Category TRAVEL = new Category("9", "旅游", Category.CATEGORY_INDEX_TRAVEL);
	public static final Category TRAILERS = new Category("10", "片花", Category.CATEGORY_INDEX_TRAILERS);
	public static final Category OPENCOURSES = new Category("11", "公开课", Category.CATEGORY_INDEX_OPENCOURSES);
	public static final Category EDUCATION = new Category("12", "教育", Category.CATEGORY_INDEX_EDUCATION);
	public static final Category FASHION = new Category("13", "时尚", Category.CATEGORY_INDEX_FASHION);
	public static final Category MICROFILM = new Category("16", "微电影", Category.CATEGORY_INDEX_MICROFILM);
	public static final Category SPORTS = new Category("17", "体育", Category.CATEGORY_INDEX_SPORTS);
	public static final Category AD = new Category("20", "广告", Category.CATEGORY_INDEX_AD);
	public static final Category LIFE = new Category("21", "生活", Category.CATEGORY_INDEX_LIFE);
	public static final Category FUNNY = new Category("22", "搞笑", Category.CATEGORY_INDEX_FUNNY);
	public static final Category ECONOMIC = new Category("24", "财经", Category.CATEGORY_INDEX_ECONOMIC);

	/**
	 * A copy with the same id, name, index, sort and page, but no leaf categories.
	 */
	public static Category clone(Category c) {
		// The constructor takes id, name and index; sort and page are copied afterwards, and the
		// leaf categories stay as the constructor leaves them.
		Category copy = new Category(c.mCategoryId, c.mCategoryName, c._id);
		copy.mSort = c.mSort;
		copy.mPageNo = c.mPageNo;
		return copy;
	}

	/**
	 * A copy of every field, the leaf categories included.
	 */
	public static Category cloneAll(Category c) {
		Category copy = clone(c);
		// The leaf categories are assigned by reference, not copied, so the copy and the source
		// share one collection and a change made through either shows in both.
		copy.mLeafCategories = c.mLeafCategories;
		return copy;
	}
}
