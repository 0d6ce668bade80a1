/*
 * Holds one category for a listing query: a display name, a sort and page number, and an id string
 * whose part before the first comma is the main id and whose rest selects sub-categories. The
 * setCategoryId overloads rewrite the part after the main id through the shared pattern p. The
 * multi-select overload also rebuilds mLeafCategories. toStringArray passes id, sort and page
 * number on together.
 */
package org.velreren.android.corejar.model;

import hessian._C;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 频道类 CategoryId 通过","分割. <br> <br>
 * 001 频道 <br>
 * 002 热映新片 <br>
 * 003 电视剧库 <br>
 * 004 纪录片 <br>
 * 005 动漫 <br>
 * 006 音乐 <br>
 * 007 综艺 <br>
 * 008 娱乐 <br>
 * 009 游戏 <br>
 * 010 旅游 <br>
 * 011 预告片 <br>
 * 012 公***课 <br>
 */
public class Category {
	public int _id;
	public String mCategoryId;
	public String mCategoryName;

	/**
	 * Comma-separated sub-category ids. It starts empty, and only the four-argument constructor
	 * and the _C[] overload of setCategoryId change it.
	 */
	public String mLeafCategories ="";
	public String mSort = "5";
	public String mPageNo = "1";

	public final static int CATEGORY_INDEX_ID = 0;
	public final static int CATEGORY_INDEX_MOIVE = 1;
	public final static int CATEGORY_INDEX_TV = 2;
	public final static int CATEGORY_INDEX_DOCUMENTARY = 3;
	public final static int CATEGORY_INDEX_COMIC = 4;
	public final static int CATEGORY_INDEX_MUSIC = 5;
	public final static int CATEGORY_INDEX_VARIETY = 6;
	public final static int CATEGORY_INDEX_ENT = 7;
	public final static int CATEGORY_INDEX_GAME = 8;
	public final static int CATEGORY_INDEX_TRAVEL = 9;
	public final static int CATEGORY_INDEX_TRAILERS = 10;
	public final static int CATEGORY_INDEX_OPENCOURSES = 11;
	public final static int CATEGORY_INDEX_EDUCATION = 12;
	public final static int CATEGORY_INDEX_FASHION = 13;
	public final static int CATEGORY_INDEX_FASHION_VARIETY = 14;
	public final static int CATEGORY_INDEX_MICROFILM = 16;
	public final static int CATEGORY_INDEX_SPORTS = 17;
	public final static int CATEGORY_INDEX_OLYMPUS = 18;
	public final static int CATEGORY_INDEX_AD = 20;
	public final static int CATEGORY_INDEX_LIFE = 21;
	public final static int CATEGORY_INDEX_FUNNY = 22;
	public final static int CATEGORY_INDEX_ECONOMIC = 24;
	public final static int CATEGORY_INDEX_NEW = 4998;
	public final static int CATEGORY_INDEX_QIYI = 102;
	public final static int CATEGORY_INDEX_OTHER = 97;
	public final static int CATEGORY_INDEX_TEST = 99;
	public final static int CATEGORY_INDEX_SUPERHD = -2;
	/**
	 * Matches a comma and the run after it of letters, digits, spaces, '|', '~' and '-'. A further
	 * comma ends the run, so only the first sub-id part is matched.
	 */
	protected Pattern p = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-]+");

	/**
	 * The id must not be null. setCategoryId(0) first strips the first sub-id run. Then the text
	 * before the first comma becomes _id, with -1 passed as the fallback, so "5,12~3" becomes "5"
	 * with _id 5.
	 */
	public Category(String id, String name) {
		this.mCategoryId = id;
		this.mCategoryName = name;
		this.setCategoryId(0);
		this._id = StringUtils.toInt(mCategoryId.split(",")[0], -1);

	}

	public Category(String id, String name, int categoryIndex) {
		this.mCategoryId = id;
		this.mCategoryName = name;
		this._id = categoryIndex;
	}

	public Category(String id, String name, int categoryIndex, String leafCategories) {
		this.mCategoryId = id;
		this.mCategoryName = name;
		this._id = categoryIndex;
		mLeafCategories = leafCategories;
	}
	
	public Category setSort(String sort) {
		this.mSort = sort;
		return this;
	}

	public Category setPageNo(String pageno) {
		this.mPageNo = pageno;
		return this;
	}
	@Override
	public String toString() {
		return new StringBuffer("id::").append(_id).append(", mCategoryId::")
				.append(mCategoryId).append(", name::").append(
						mCategoryName).toString();
	}
	
	/**
	 * Index 0 holds the id string, 1 the sort and 2 the page number, in a new array on each call.
	 */
	public String[] toStringArray() {
		String[] strArr = new String[3];
		strArr[0] = mCategoryId;
		strArr[1] = mSort;
		strArr[2] = mPageNo;
		return strArr;
	}
	
	/**
	 * 单选
	 * @param cs
	 */
	public void setCategoryId(String[] cs) {
		// A null or empty array leaves the id untouched. Otherwise the values are joined with
		// commas and replace everything from the first comma on, or are appended. Example: "2,3"
		// with {"15","20"} gives "2,15,20", and "2,15,20" with {"7"} gives "2,7".
		if (StringUtils.isEmptyArray(cs))
			return;
		DebugLog.log("dragon", "setCategoryId start 1 this.mCategoryId : " + mCategoryId);
		String replaceStr = "";
		for(String c : cs) {
			replaceStr = replaceStr + "," + c;
			DebugLog.log("dragon", "setCategoryId id : " + c);
		}
		Matcher m = p.matcher(mCategoryId);
		if(m.find()) {
			mCategoryId = mCategoryId.substring(0, m.start()) + replaceStr;
		} else {
			mCategoryId = mCategoryId + replaceStr;
		}
		DebugLog.log("dragon", "setCategoryId end 1 this.mCategoryId : " + mCategoryId);
	}
	
	/**
	 * 多选
	 * @param cSelected
	 */
	public void setCategoryId(_C[] cSelected) {
		// Null entries are skipped, and so are entries whose _id parses to 0; non-numeric ids fall
		// back to -1 and are kept. Ids are joined with '~' and the first '~' becomes a comma, so
		// {"3","0","7"} gives ",3~7".
		if (StringUtils.isEmptyArray(cSelected))
			return;

		DebugLog.log("dragon", "setCategoryId start 2 this.mCategoryId : " + mCategoryId);
		DebugLog.log("dragon", "setCategoryId start 2 this.mLeafCategories : " + mLeafCategories);
		String replaceStr = "";
			for (_C cObj : cSelected) {
				if (cObj != null && StringUtils.toInt(cObj._id, -1) != 0) {
					replaceStr = replaceStr + "~" + cObj._id;
					DebugLog.log("dragon", "setCategoryId cObj._id : " + cObj._id);
				}
			}
			replaceStr = replaceStr.replaceFirst("[~]", ",");
			Matcher m = p.matcher(mCategoryId);
			if(m.find()) {
				// Only the matched text is replaced, so what follows it survives: "5,12,9" becomes
				// "5,3~7,9". If every entry was skipped, the run is simply removed.
				mCategoryId = mCategoryId.replace(m.group(), replaceStr);
			} else {
				mCategoryId = mCategoryId + replaceStr;
			}

			// The part after the first comma, with '~' turned back into commas, so "5,3~7" gives
			// "3,7". If no comma is left, the old value stays.
			if (mCategoryId.indexOf(",") > -1) {
				mLeafCategories = mCategoryId.substring(mCategoryId.indexOf(",") + 1);
				mLeafCategories = mLeafCategories.replaceAll("[~]", ",");
			}

			DebugLog.log("dragon", "setCategoryId end 2 this.mCategoryId : " + mCategoryId);
			DebugLog.log("dragon", "setCategoryId end 2 this.mLeafCategories : " + mLeafCategories);

	}
	
	/**
	 * Zero removes the first sub-id run; any other id replaces it with ",id" or appends ",id". So
	 * "5,12" with 8 gives "5,8", and so does "5".
	 */
	public void setCategoryId(int id) {
		Matcher m = p.matcher(mCategoryId);
		if(m.find()) {
			mCategoryId = mCategoryId.replace(m.group(), id == 0 ? "" : "," + id);
		} else {
			mCategoryId = mCategoryId + (id == 0 ? "" : "," + id);
		}
	}
}
