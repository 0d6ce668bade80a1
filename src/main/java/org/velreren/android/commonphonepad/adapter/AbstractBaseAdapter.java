/*
 * Fills list rows and poster cells from _A album records, and reads focus data (id, picture,
 * title, review) from _S or _A objects for the adapters built on it. Subclasses call the protected
 * fill methods (setPosterText, setAlbumListedText, setAlbumListedText_TopListview, setAlbumRank).
 * These look up child TextViews of a row by id, choose which detail lines to show by switching on
 * the record's _cid, and write through the null-tolerant setText and setVisibility helpers. The
 * fallback album bitmap lives in a static field, so it is shared by all instances and decoded by
 * the first constructor call. The image cache and the album id lists are per-instance state,
 * emptied by releaseImageCache and cleanDate.
 */
package org.velreren.android.commonphonepad.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * Abstract because BaseAdapter's getCount, getItem, getItemId and getView are not implemented
 * here, so each concrete adapter must supply them and call the fill helpers below from its
 * getView.
 */
public abstract class AbstractBaseAdapter extends BaseAdapter implements IAdapter {

	protected static final int TOP_POSTER_COUNT = 3;
	/**
	 * Line counts given to setLines and setMaxLines: one line when a second text line below the
	 * title is shown, two lines when the title has the space to itself.
	 */
	protected static final int TEXT_SIMPLE_LINES = 1;
	protected static final int TEXT_MULTI_LINES = 2;

	/**
	 * One or more digits, a literal dot, then exactly one digit; setAlbumRank uses it to cut a
	 * score down to one decimal place.
	 */
	protected final Pattern PATTERN = Pattern.compile("\\d+[.]\\d");

	public static Bitmap mConvertView_default_bitmap = null;
	public static Bitmap mCategory_ConvertView_default_bitmap = null;
	public static Bitmap mCategory_ConvertView_default_full_bitmap = null;
	public static Bitmap mCategory_ConvertView_default_full_bitmap_tv = null;

	/**
	 * The score value that setAlbumRank treats as "no score". It is compared by string equality,
	 * so "0.0" hides the label but "0.00" would first be cut to "0.0" by PATTERN and then hidden
	 * too.
	 */
	protected final String DEFAULT_SCORE = "0.0";

	/**
	 * Not assigned in this class, so a subclass must set it before cleanDate runs. cleanDate calls
	 * clear() on it with no null check, and if that throws, its catch skips clearing the two album
	 * id lists.
	 */
	protected ImgCacheMap<String, Bitmap> mImageCacheMap;
	protected boolean mbusy = false;
	protected Map<Integer, Prefecture> pMap = new HashMap<Integer, Prefecture>();
	/**
	 * Emptied by cleanDate together with the image cache.
	 */
	protected List<String> mAlbumIdList = new ArrayList<String>();
	protected Map<Integer, Object> mAlbumArray = new HashMap<Integer, Object>();
	/**
	 * Static, so one bitmap is shared by every adapter instance and survives after the activity
	 * that decoded it.
	 */
	public static Bitmap mAlbumAvatorBitmap;
	protected final int DEFAULT_ON_NO_DATA = 3;
	protected Activity mActivity;
	protected ViewObject mViewObject;
	/**
	 * Resolved at runtime with getClass(), so log lines carry the concrete subclass name rather
	 * than this abstract class's name.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * Stores the flag in mbusy for subclasses to consult; nothing here changes behaviour based on
	 * it.
	 */
	public void setbusy(boolean busy) {
		this.mbusy = busy;
	}

	/**
	 * The bitmap is decoded only while the static field is still null, so later adapters reuse the
	 * one decoded with the first adapter's activity.
	 */
	public AbstractBaseAdapter(Activity activity, ViewObject viewObject) {
		this.mActivity = activity;
		this.mViewObject = viewObject;
		if(mAlbumAvatorBitmap == null){
			mAlbumAvatorBitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_album_background);
		}
	}

	/**
	 * Falls back to a different drawable only if the constructor's load left the shared field
	 * null; once set, every caller gets the same instance.
	 */
	protected Bitmap getAlbumAvatorBitmap() {
		if (mAlbumAvatorBitmap == null) {
			mAlbumAvatorBitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_album_default);
		}

		return mAlbumAvatorBitmap;
	}

	/**
	 * Returns a four-slot array whose first slot holds the given line count, boxed as an Integer;
	 * the other three slots are left null.
	 */
	protected Object[] getForStatistics(int lines) {
		Object[] mForStatistics = new Object[4];
		mForStatistics[0] = lines;
		return mForStatistics;
	}

	/**
	 * Fills a poster cell's title and its optional update line. Both phoneAlbumTitle and
	 * phoneAlbumPS are dereferenced without a null check, so the cell layout must contain both
	 * ids. Every branch sets the title's line count, text size and gravity again, because a
	 * recycled convertView may still carry the settings of the previous record.
	 */
	protected void setPosterText(View convertView, _A aObj) {

		if (convertView == null || aObj == null) return;

		TextView mPhoneAlbumTitle = (TextView) convertView.findViewById(R.id.phoneAlbumTitle);
		TextView mPhoneAlbumPS = (TextView) convertView.findViewById(R.id.phoneAlbumPS);

		String title;
		// The substring bound is min(length, 12), so a 20-character title shows its first 12
		// characters and a 5-character title is kept whole.
		if (StringUtils.isEmpty(aObj._t)) {
			title = aObj._t;
		} else {
			title = aObj._t.substring(0, aObj._t.length() > 12 ? 12 : aObj._t.length());
		}
		setText(convertView, R.id.phoneAlbumTitle, 0, title);

		// The category constants are compared by their _id fields, so the update line is
		// considered only for those two categories.
		if (aObj._cid == CategoryFactory.COMIC._id || aObj._cid == CategoryFactory.TV._id) {

			// The update line appears only when p_s lies strictly between 0 and _tvs. For example,
			// p_s=5 and _tvs=20 shows the album_update text formatted with "5", while p_s=0 or
			// p_s=20 takes the else branch with a two-line title.
			if (aObj.p_s < aObj._tvs && aObj.p_s > 0) {
				mPhoneAlbumTitle.setLines(TEXT_SIMPLE_LINES);
				mPhoneAlbumTitle.setMaxLines(TEXT_SIMPLE_LINES);

				mPhoneAlbumPS.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				setText(convertView, R.id.phoneAlbumPS, R.string.album_update, String.valueOf(aObj.p_s));
				setVisibility(convertView, R.id.phoneAlbumPS, View.VISIBLE);

				// TextView.setTextSize(float) takes scaled pixels, so 12 follows the user's
				// font-size setting.
				mPhoneAlbumTitle.setTextSize(12);
				mPhoneAlbumTitle.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			}else{

				// Single-line mode is turned off explicitly before setting two lines, because
				// setLines alone does not undo a single-line state left on a reused view.
				mPhoneAlbumTitle.setSingleLine(false);
				mPhoneAlbumTitle.setLines(TEXT_MULTI_LINES);
				mPhoneAlbumTitle.setMaxLines(TEXT_MULTI_LINES);
				mPhoneAlbumTitle.setTextSize(12);
				mPhoneAlbumTitle.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

				setVisibility(convertView, R.id.phoneAlbumPS, View.GONE);
			}
		}else{
			mPhoneAlbumTitle.setSingleLine(false);
			mPhoneAlbumTitle.setLines(TEXT_MULTI_LINES);
			mPhoneAlbumTitle.setMaxLines(TEXT_MULTI_LINES);
			mPhoneAlbumTitle.setTextSize(12);
			mPhoneAlbumTitle.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

			setVisibility(convertView, R.id.phoneAlbumPS, View.GONE);
		}
	}

	/**
	 * A lines value of 0 means single-line mode, and any other value sets that exact height in
	 * lines. Null views and views that are not TextViews are ignored.
	 */
	protected void setLines(View mView, int lines){
		if(mView == null || !(mView instanceof TextView))return;
		if(lines==0){
			((TextView)mView).setSingleLine(true);
		}else{
			((TextView)mView).setSingleLine(false);
			((TextView)mView).setLines(lines);
		}
	}

	/**
	 * Writes only the title into phoneTopPosterTitle at two lines high; the category and position
	 * arguments are not read, and a layout without that id is left unchanged.
	 */
	protected void setTopPosterListedText(View convertView, _A aObj, Category mCategory, String position) {
		if (convertView == null || aObj == null) return;

		TextView mPhoneAdapterListedTitle;
		mPhoneAdapterListedTitle = (TextView) convertView.findViewById(R.id.phoneTopPosterTitle);

		if (mPhoneAdapterListedTitle != null) {
			setText(mPhoneAdapterListedTitle, 0, new Object[] { aObj._t });
			mPhoneAdapterListedTitle.setLines(TEXT_MULTI_LINES);
			mPhoneAdapterListedTitle.setMaxLines(TEXT_MULTI_LINES);
		}
	}

	/**
	 * Fills a listed album row: a two-line title plus up to four detail lines, whose contents
	 * depend on _cid. For most branches a line is made VISIBLE only when its source field is
	 * non-empty and is set to GONE otherwise, so recycled rows do not keep stale text. The
	 * phoneAdapterListedPS view is hidden before the switch runs, for every category.
	 */
	protected void setAlbumListedText(View convertView, _A aObj, Category mCategory) {
		if (convertView == null || aObj == null) return;

		setVisibility(convertView, R.id.phoneAdapterListedPS, View.GONE);

		TextView mPhoneAdapterListedTitle = (TextView) convertView.findViewById(R.id.phoneAdapterListedTitle);

		if (mPhoneAdapterListedTitle != null) {
			setText(mPhoneAdapterListedTitle, 0, new Object[] { aObj._t });
			mPhoneAdapterListedTitle.setLines(TEXT_MULTI_LINES);
			mPhoneAdapterListedTitle.setMaxLines(TEXT_MULTI_LINES);
		}

		TextView mPhoneAdapterListed1st = (TextView) convertView.findViewById(R.id.phoneAdapterListed1st);
		TextView mPhoneAdapterListed2nd = (TextView) convertView.findViewById(R.id.phoneAdapterListed2nd);
		TextView mPhoneAdapterListed3rd = (TextView) convertView.findViewById(R.id.phoneAdapterListed3rd);
		TextView mPhoneAdapterListed4th = (TextView) convertView.findViewById(R.id.phoneAdapterListed4th);

		// Assigned and read only in the case 10 branch.
		String txt1st;

		// Switches on the raw _cid number; ids not listed fall to the default branch, which shows
		// year, tag, main actor and director.
		switch (aObj._cid) {
		case 2:
		case 4:
			if (!StringUtils.isEmpty(aObj.year)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_year, StringUtils.maskNull(aObj.year));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}
			setVisibility(mPhoneAdapterListed2nd, View.GONE);

			if (aObj._cid == 2) {
				if (!StringUtils.isEmpty(aObj._ma)) {
					setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
					setText(mPhoneAdapterListed3rd, R.string.phone_detail_main_actor, aObj._ma);
				} else {
					setVisibility(mPhoneAdapterListed3rd, View.GONE);
				}
			} else {
				if (!StringUtils.isEmpty(aObj._ma)) {
					setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
					setText(mPhoneAdapterListed3rd, R.string.phone_detail_main_actor_for_comic, aObj._ma);
				} else {
					setVisibility(mPhoneAdapterListed3rd, View.GONE);
				}
			}

			// When p_s is strictly between 0 and _tvs, the episode format gets two arguments,
			// total then current; for example, _tvs=40 and p_s=12 passes "40","12". Otherwise only
			// "40" is passed. String.format ignores any arguments beyond the format's
			// placeholders.
			if (aObj.p_s > 0 && aObj.p_s < aObj._tvs) {
				setText(mPhoneAdapterListed4th, R.string.phone_detail_episode, String.valueOf(aObj._tvs),String.valueOf(aObj.p_s));
			} else {
				setText(mPhoneAdapterListed4th, R.string.phone_detail_episode, String.valueOf(aObj._tvs));

			}
			break;
		case 3:
		case 11:
		case 12:
			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.clm)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_source, aObj.clm);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			// When there is more than one episode, the number shown is p_s; otherwise it is _tvs.
			// For example, _tvs=1 shows "1".
			if (aObj._tvs > 1) {
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_episode, String.valueOf(aObj.p_s));
			} else {
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_episode, String.valueOf(aObj._tvs));
			}

			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		case 5:
			// maskNull is applied first so the length check can run on the returned string.
			String cnYear = StringUtils.maskNull(aObj.cn_year);
			// Requiring a length over 5 keeps both cuts in range. The first four characters and
			// everything from index 5 onward are shown, and index 4 is skipped; for example,
			// "2013-08-21" yields "2013" and "08-21".
			if (!StringUtils.isEmpty(cnYear) && cnYear.length() > 5) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_issue, cnYear.subSequence(0, 4), cnYear.substring(5));
			}else{
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._dn)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_duration, Utility.getDuration(aObj._dn));
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		case 6:
			if (!StringUtils.isEmpty(aObj.year)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_period, StringUtils.cleanperiod(aObj.year));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._as)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_guest, aObj._as);
				// The guest line is capped at one line here, and the host line below gets the same
				// cap, so long name lists are truncated.
				mPhoneAdapterListed2nd.setMaxLines(1);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_preside, aObj._ma);
				mPhoneAdapterListed3rd.setMaxLines(1);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}
			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		case 7:

			// This branch sets the title height again before filling four detail lines taken from
			// first time, duration, tag and star fields.
			if (mPhoneAdapterListedTitle != null) {
				mPhoneAdapterListedTitle.setLines(TEXT_MULTI_LINES);
				mPhoneAdapterListedTitle.setMaxLines(TEXT_MULTI_LINES);
			}

			if (!StringUtils.isEmpty(aObj.fst_time)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_up_time, StringUtils.maskNull(aObj.fst_time));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._dn)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_duration, Utility.getDuration(aObj._dn));
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed4th, View.VISIBLE);
				setText(mPhoneAdapterListed4th, R.string.phone_detail_star, aObj._ma);
			} else {
				setVisibility(mPhoneAdapterListed4th, View.GONE);
			}

			break;
		case 9:
			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (aObj.p_s > 0 && aObj.p_s < aObj._tvs) {
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_episode, String.valueOf(aObj._tvs),String.valueOf(aObj.p_s));
			} else {
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_episode, String.valueOf(aObj._tvs));
			}

			setVisibility(mPhoneAdapterListed3rd, View.GONE);
			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		case 10:

			// First non-empty, non-"0" year wins; otherwise the "none" text hides the line
			txt1st = mActivity.getString(R.string.none);
			if (!StringUtils.isEmpty(aObj.year) && !"0".equals(aObj.year)) {
				txt1st = aObj.year;
			} else if (!StringUtils.isEmpty(aObj.cn_year) && !"0".equals(aObj.cn_year)) {
				txt1st = aObj.cn_year;
			} else if (!StringUtils.isEmpty(aObj.qiyi_year) && !"0".equals(aObj.qiyi_year)) {
				txt1st = aObj.qiyi_year;
			}

			// The test compares against the same resource string used as the default, so it works
			// in any locale. A year field whose text equals that resource string would also hide
			// the line.
			if (!txt1st.equals(mActivity.getString(R.string.none))) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_show, StringUtils.maskNull(txt1st));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_main_actor, aObj._ma);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._da)) {
				setVisibility(mPhoneAdapterListed4th, View.VISIBLE);
				setText(mPhoneAdapterListed4th, R.string.phone_detail_director, aObj._da);
			} else {
				setVisibility(mPhoneAdapterListed4th, View.GONE);
			}
			break;

		// The first line is always hidden for this id, and the upload time, duration and tag move
		// into lines two to four.
		case 17:
			setVisibility(mPhoneAdapterListed1st, View.GONE);

			if (!StringUtils.isEmpty(aObj.fst_time)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_up_time, aObj.fst_time);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._dn)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_duration, Utility.getDuration(aObj._dn));
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed4th, View.VISIBLE);
				setText(mPhoneAdapterListed4th, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed4th, View.GONE);
			}
			break;
		case 20:
			setVisibility(mPhoneAdapterListed1st, View.GONE);

			if (!StringUtils.isEmpty(aObj._dn)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_duration, Utility.getDuration(aObj._dn));
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		// These three ids share one layout: upload time and tag, with the first and fourth lines
		// hidden.
		case 21:
		case 22:
		case 24:

			setVisibility(mPhoneAdapterListed1st, View.GONE);

			if (!StringUtils.isEmpty(aObj.fst_time)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_up_time, aObj.fst_time);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}
			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		// Only the tag line can appear; the other three lines are always hidden.
		case 13:

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			setVisibility(mPhoneAdapterListed2nd, View.GONE);
			setVisibility(mPhoneAdapterListed3rd, View.GONE);
			setVisibility(mPhoneAdapterListed4th, View.GONE);
			break;
		default:

			// A year of "0" counts as missing here, as in case 10, so the line is hidden rather
			// than showing zero.
			if (!StringUtils.isEmpty(aObj.year) && !"0".equals(aObj.year)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_year, StringUtils.maskNull(aObj.year));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed3rd, View.VISIBLE);
				setText(mPhoneAdapterListed3rd, R.string.phone_detail_main_actor, aObj._ma);
			} else {
				setVisibility(mPhoneAdapterListed3rd, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._da)) {
				setVisibility(mPhoneAdapterListed4th, View.VISIBLE);
				setText(mPhoneAdapterListed4th, R.string.phone_detail_director, aObj._da);
			} else {
				setVisibility(mPhoneAdapterListed4th, View.GONE);
			}
			break;
		}
	}

	/**
	 * A two-line variant of setAlbumListedText for the top list: only the title and the first two
	 * detail lines are filled. The phoneAdapterListedPS view is not touched. The _cid grouping
	 * differs from setAlbumListedText, so ids 1 and 9, for example, are handled here by named
	 * cases.
	 */
	protected void setAlbumListedText_TopListview(View convertView, _A aObj, Category mCategory) {
		if (convertView == null || aObj == null) return;

		TextView mPhoneAdapterListedTitle = (TextView) convertView.findViewById(R.id.phoneAdapterListedTitle);

		if (mPhoneAdapterListedTitle != null) {
			setText(mPhoneAdapterListedTitle, 0, new Object[] { aObj._t });
			mPhoneAdapterListedTitle.setLines(TEXT_MULTI_LINES);
			mPhoneAdapterListedTitle.setMaxLines(TEXT_MULTI_LINES);
		}

		TextView mPhoneAdapterListed1st = (TextView) convertView.findViewById(R.id.phoneAdapterListed1st);
		TextView mPhoneAdapterListed2nd = (TextView) convertView.findViewById(R.id.phoneAdapterListed2nd);

		switch (aObj._cid) {
		case 2:
		case 9:

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			// Uses the same total-then-current episode formatting as setAlbumListedText.
			if (aObj.p_s > 0 && aObj.p_s < aObj._tvs) {
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_episode, String.valueOf(aObj._tvs),String.valueOf(aObj.p_s));
			} else {
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_episode,String.valueOf(aObj._tvs));
			}
			break;
		case 1:
		case 4:

			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_main_actor, aObj._ma);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}
			break;
		case 3:
		case 11:
		case 12:

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.clm)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_source, aObj.clm);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}
			break;
		case 5:

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			String cnYear = StringUtils.maskNull(aObj.cn_year);
			// Uses the same four-character cut and skipped separator as the cn_year handling in
			// setAlbumListedText.
			if (!StringUtils.isEmpty(cnYear) && cnYear.length() > 5) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_issue, cnYear.subSequence(0, 4), cnYear.substring(5));
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}
			break;
		case 6:

			if (!StringUtils.isEmpty(aObj.year)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_period, StringUtils.cleanperiod(aObj.year));
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj._as)) {

				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_guest, aObj._as);
				mPhoneAdapterListed2nd.setMaxLines(1);

			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			break;
		case 7:

			if (mPhoneAdapterListedTitle != null) {
				mPhoneAdapterListedTitle.setLines(TEXT_MULTI_LINES);
				mPhoneAdapterListedTitle.setMaxLines(TEXT_MULTI_LINES);
			}

			if (!StringUtils.isEmpty(aObj.fst_time)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_up_time, aObj.fst_time);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}

			break;
		case 10:
			if (!StringUtils.isEmpty(aObj._ma)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_main_actor, aObj._ma);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed2nd, View.VISIBLE);
				setText(mPhoneAdapterListed2nd, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed2nd, View.GONE);
			}
			break;
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
		case 24:

			if (!StringUtils.isEmpty(aObj.tag)) {
				setVisibility(mPhoneAdapterListed1st, View.VISIBLE);
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			} else {
				setVisibility(mPhoneAdapterListed1st, View.GONE);
			}

			setVisibility(mPhoneAdapterListed2nd, View.GONE);

			break;
		// Unlike the named cases, this branch only writes the tag when present and never changes
		// visibility, so the lines keep whatever state the reused view had.
		default:
			if (!StringUtils.isEmpty(aObj.tag)) {
				setText(mPhoneAdapterListed1st, R.string.phone_detail_tag, aObj.tag);
			}
			break;
		}

	}

	/**
	 * Delegates with a null category, which setAlbumListedText does not read.
	 */
	protected void setAlbumListedText(View convertView, _A mWonderAlbum) {
		setAlbumListedText(convertView, mWonderAlbum, null);
	}

	/**
	 * Acts only for _cid 1, 2, 4 and 16; for any other id the rank view is left as it was.
	 * phoneAlbumRank is dereferenced when a score is set, so layouts for these ids must contain
	 * it.
	 */
	protected void setAlbumRank(View convertView, _A aObj) {
		if (convertView == null || aObj == null) return;

		switch (aObj._cid) {
		case 1:
		case 2:
		case 4:
		case 16:
			TextView mAlbumRankTextView = (TextView) convertView.findViewById(R.id.phoneAlbumRank);

			if (!StringUtils.isEmpty(aObj._sc)) {
				String score = aObj._sc;
				if (!StringUtils.isEmpty(score)) {
					// The first run of digits, a dot and one digit found anywhere in the text is
					// kept and any further digits are dropped without rounding, so "7.85" becomes
					// "7.8". Text with no such run falls back to DEFAULT_SCORE.
					Matcher m = PATTERN.matcher(score);
					if (m.find()) {
						score = m.group();
					} else {
						score = DEFAULT_SCORE;
					}
				}

				if (score.equals(DEFAULT_SCORE)) {
					setVisibility(convertView, R.id.phoneAlbumRank, View.GONE);
				} else {
					setVisibility(convertView, R.id.phoneAlbumRank, View.VISIBLE);

					// A perfect score is shortened so "10.0" displays as "10"; any other matched
					// value, such as "8.5", is shown as matched.
					if (score.equals("10.0")) score = "10";

					mAlbumRankTextView.setText(score);
				}
			} else {
				setVisibility(convertView, R.id.phoneAlbumRank, View.GONE);
			}
			// The rank label ends up hidden in every case
			setVisibility(convertView, R.id.phoneAlbumRank, View.GONE);

			break;
		}
	}

	/**
	 * Finds the TextView by id inside mView and writes the text; mView itself must be non-null.
	 * With format 0, the first argument is shown after maskNull. Otherwise, all arguments are
	 * passed to the format resource and the result is trimmed. It returns early when
	 * StringUtils.isEmptyArray reports the arguments empty, and a missing view id is ignored.
	 */
	protected void setText(View mView, int id, int format, Object... _txt) {
		if (StringUtils.isEmptyArray(_txt)) return;
		TextView mTextView = (TextView) mView.findViewById(id);
		if (mTextView != null) {
			// An empty first argument is replaced with "" in the caller's varargs array before
			// formatting, so the format receives an empty string in that slot.
			if(StringUtils.isEmpty(String.valueOf(_txt[0])))_txt[0]="";
			mTextView.setText(format == 0 ? StringUtils.maskNull(String.valueOf(_txt[0])) : mActivity.getString(format, _txt).trim());
		}

	}

	/**
	 * Same rules as the id-based overload, but on a view already found, without the trim and
	 * without replacing an empty first argument.
	 */
	protected void setText(TextView mTextView, int format, Object... _txt) {
		if (mTextView != null && !StringUtils.isEmptyArray(_txt)) {
			mTextView.setText(format == 0 ? StringUtils.maskNull(String.valueOf(_txt[0])) : mActivity.getString(format, _txt));
		}
	}

	/**
	 * The id is looked up twice; both the parent and a missing child are tolerated.
	 */
	protected void setVisibility(View mView, int id, int visibility) {

		if (mView != null && mView.findViewById(id) != null) {
			mView.findViewById(id).setVisibility(visibility);
		}
	}

	protected void setVisibility(View mView, int visibility) {

		if (mView != null) {
			mView.setVisibility(visibility);
		}
	}

	/**
	 * Gives a value only for an _S whose _a is non-null, as the string form of that album's _id;
	 * every other input returns null.
	 */
	public String getFocusId(Object obj) {
		String mFocusId = null;

		if (obj != null && obj instanceof _S) {
			_A aObj = ((_S) obj)._a;
			if (aObj != null) mFocusId = String.valueOf(aObj._id);
		}

		return mFocusId;
	}

	/**
	 * Reads the same f_p field from either type; any other type, or null, returns null.
	 */
	public String getFocusPic(Object obj) {
		String mFocusPic = null;

		if (obj != null && obj instanceof _S) {
			mFocusPic = ((_S) obj).f_p;
		} else if (obj != null && obj instanceof _A) {
			mFocusPic = ((_A) obj).f_p;
		}

		return mFocusPic;
	}

	/**
	 * Defaults to an empty string rather than null, unlike getFocusId and getFocusPic, so callers
	 * can set it as text directly.
	 */
	public String getFocusTitle(Object obj) {
		String mFocusTitle = "";

		if (obj != null && obj instanceof _S) {
			mFocusTitle = ((_S) obj).f_t;
		}

		return mFocusTitle;
	}

	protected void Log(Object msg) {
		DebugLog.log(TAG, msg);
	}

	/**
	 * Reads role_p rather than f_p, and only from _S; an _A yields null here.
	 */
	public String getFocusPic_category(Object obj) {
		String mFocusPic = null;

		if (obj != null && obj instanceof _S) {
			mFocusPic = ((_S) obj).role_p;
		}

		return mFocusPic;
	}

	/**
	 * An _S gives its f_t and an _A gives its _t; anything else gives an empty string.
	 */
	public String getFocusTitle_category(Object obj) {
		String mFocusTitle = "";

		if (obj != null && obj instanceof _S) {
			mFocusTitle = ((_S) obj).f_t;
		} else if (obj != null && obj instanceof _A) {
			mFocusTitle = ((_A) obj)._t;
		}

		return mFocusTitle;
	}

	/**
	 * An _S must carry a non-null _a, because its tvfcs is read with no check; an _A gives its
	 * desc.
	 */
	public String getFocusReview_category(Object obj) {
		String mFocusTitle = "";

		if (obj != null && obj instanceof _S) {
			mFocusTitle = ((_S) obj)._a.tvfcs;
		} else if (obj != null && obj instanceof _A) {
			mFocusTitle = ((_A) obj).desc;
		}

		return mFocusTitle;
	}

	/**
	 * Clears only the image cache; the album id lists are kept, unlike in cleanDate.
	 */
	public void  releaseImageCache() {

		if (mImageCacheMap != null) {

			mImageCacheMap.clear();

		}
	}

	/**
	 * Empties the image cache, this adapter's album id list and the view object's album id list,
	 * in that order. Any exception is caught and dropped, so a failure at one step skips the steps
	 * after it.
	 */
	public void cleanDate() {

		try {
			if (!StringUtils.isEmptyArray(pMap)) {
			}
			mImageCacheMap.clear();

			mAlbumIdList.clear();

			// This list belongs to the ViewObject passed to the constructor, so clearing it is
			// visible to any other code holding that same object.
			if(!StringUtils.isEmptyArray(mViewObject.albumIdList)){
				mViewObject.albumIdList.clear();
			}
			
		} catch (Exception e) {
		}
	}
}
