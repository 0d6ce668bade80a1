/*
 * Builds and fills the detail panel for the current video. The constructor inflates a pad or phone
 * layout, shows or hides the preview image group, then calls setViewInfos(true). setViewInfos
 * reads the _A object from VideoController's getE().getA() and the optional _T from getT(), and
 * routes each field through a setter chosen by the _A object's _cid. Every setter ends in setInfo,
 * which hides a TextView for a missing, empty or negative value and otherwise formats a string
 * resource with the given values. removeAll hides the text fields and puts a default drawable
 * behind the preview image.
 */
package org.velreren.android.video.play.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import hessian._A;
import hessian._T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;

/**
 * 视频详细信息界面
 */
public class VideoInfoView {

	/**
	 * Root of the inflated layout; findViews looks up every other view field inside it, and
	 * getDetailView hands it to callers.
	 */
	private View mParentView;
	private TextView mTitle;
	private TextView mCurrentTVDesc;
	private TextView mTag;
	private TextView mMainActor;
	private TextView mDirector;
	private TextView mEpisode;
	private TextView mReleaseYear;
	private TextView mDuration;
	private RatingBar mScoreRating;
	private TextView mScoreText;
	private TextView mAlbumDesc;
	private TextView mfromClm;
	private TextView mSeasons;

	private ImageView mPreviewImage;
	private ImageView mPreviewImageBg;
	private ImageView mDivider;

	/**
	 * Finds the first digits, dot, digit run anywhere in the text: "8.75" gives "8.7", "10.0" gives
	 * "10.0", and "9" has no match, so it becomes DEFAULT_SCORE.
	 */
	private final Pattern PATTERN = Pattern.compile("\\d+[.]\\d");
	/**
	 * Serves both as the no-match result and as the value that keeps the score views from being
	 * filled in setViewInfos.
	 */
	private final String DEFAULT_SCORE = "0.0";
	
	/**
	 * Fixed at construction; only setViewInitValue reads it.
	 */
	private boolean mShowPreviewImage;


    public VideoInfoView(){
        this(false);
    }
	/**
	 * Order matters: findViews must run first, because setViewInitValue and setViewInfos
	 * dereference the views it finds. Passing true means the _cid 6 and 14 branch fills the score
	 * instead of returning early.
	 */
	public VideoInfoView(boolean showPreviewImage){
		mShowPreviewImage = showPreviewImage;
		findViews();
		setViewInitValue();
		setViewInfos(true);
	}

	private void findViews(){
		// Both layouts need every ID looked up below; setInfo tolerates a null TextView, but
		// setViewInitValue and removeAll dereference the views directly.
		switch (QYVedioLib.getInstance().getClientType()) {
		case BASE_LINE_PAD:
			mParentView = View.inflate(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForLayout("pad_main_play_detail_info"), null);
			break;
		default:
			mParentView = View.inflate(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForLayout("main_play_detail_info"), null);
			break;
		}
		mTitle = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("detail_title"));
		mTag = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("tags"));
		mScoreRating = (RatingBar) mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreRating"));
		mScoreText = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("scoreText"));
		mfromClm = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("fromClm"));
		mMainActor = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("mainActor"));
		mDirector = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("director"));
		mEpisode = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("episode"));
		mCurrentTVDesc = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("currentTVDesc"));
		mAlbumDesc = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("albumDesc"));
		mDuration = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("duration"));
		mReleaseYear = (TextView) mParentView.findViewById(ResourcesTool.getResourceIdForID("releaseYear"));
		mPreviewImage = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageFront"));
		mPreviewImageBg = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("previewImageBg"));
		mDivider = (ImageView) mParentView.findViewById(ResourcesTool.getResourceIdForID("play_divider"));
	}

	private void setViewInitValue(){
		// The preview image, its background and the divider always share one visibility.
		mPreviewImage.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
		mPreviewImageBg.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
		mDivider.setVisibility(mShowPreviewImage ? View.VISIBLE : View.GONE);
	}

	public View getDetailView(){
		return mParentView;
	}
	
	/**
	 * The flag only affects _cid 6 and 14: with false, the score is hidden and the method returns
	 * before any other field is filled.
	 */
	public void setViewInfos(boolean isAfterGetAlbum) {
		DebugLog.log("pengtao" , "setViewInfos isAfterGetAlbum?" + isAfterGetAlbum);
		// Returns without touching any view when getE() is null or reports ifNullAObject, so
		// whatever was shown before stays on screen.
		if(VideoController.getInstance().getE() == null  || VideoController.getInstance().getE().ifNullAObject()){
			DebugLog.log("pengtao", "setViewInfos empty content, return directly!");
			return;
		}
		DebugLog.log("pengtao", "setViewInfos cid=" + VideoController.getInstance().getE().getA()._cid);
		String scoreString = null;
		// Only _cid 1, 2, 4 and 16, and 6 and 14 when the flag is true, can show a score; any
		// other value hides both the score text and the rating bar.
		switch(VideoController.getInstance().getE().getA()._cid)
		{
		case 6:
		case 14:
			if(!isAfterGetAlbum)
			{
				setInfo(mScoreText, -1);
				mScoreRating.setVisibility(View.GONE);
				DebugLog.log("pengtao", "CATEGORY_INDEX_VARIETY return!");
				return;
			}
			// falls through once the album has been loaded
		case 1:
		case 2:
		case 4:
		case 16:
			scoreString = VideoController.getInstance().getE().getA()._sc;
			// Reduces _sc to its first number-dot-digit run; for example, "score 7.35/10" becomes
			// "7.3".
			if(!StringUtils.isEmpty(scoreString))
			{
				final Matcher m = PATTERN.matcher(scoreString);
				if (m.find()) 
				{  
					scoreString = m.group();
				}
				else 
				{
					scoreString = DEFAULT_SCORE;
				}
			}
				
			// A null, empty or "0.0" score fills nothing on this path, so the score views keep
			// whatever state they already had.
			if(!StringUtils.isEmpty(scoreString) && !DEFAULT_SCORE.equals(scoreString))
			{
				setInfo(mScoreText, ResourcesTool.getResourceIdForString("phone_detail_score"), scoreString);
				// The bar gets half the score: "8.4" sets a rating of 4.2, so a 0 to 10 score maps
				// onto 0 to 5. If parsing fails, 2.0f is used, giving 1.0.
				mScoreRating.setRating(StringUtils.toFloat(scoreString, 2.0f) / 2.0f);
				mScoreRating.setVisibility(View.VISIBLE);
			}
			break;
		default:
			setInfo(mScoreText, -1);
			mScoreRating.setVisibility(View.GONE);
			break;
		}
		
		DebugLog.log("pengtao", "setViewInfos set real data!");
		// The title prefers getT()._n and falls back to getA()._t when ifNullTObject is true.
		setInfo(mTitle, -1, VideoController.getInstance().getE().ifNullTObject()?VideoController.getInstance().getE().getA()._t:VideoController.getInstance().getE().getT()._n);
		setReleaseYear(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		setDuration(VideoController.getInstance().getE().getA()._cid,VideoController.getInstance().getE().getA());
		setTag(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		setMainActor(VideoController.getInstance().getE().getA()._cid,VideoController.getInstance().getE().getA());
		setDirector(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		setCLM(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		setEpisode(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().getA());
		// A null or empty desc becomes "", which setInfo turns into a hidden field.
		updateAlbumDesc(VideoController.getInstance().getE().getA()._cid, StringUtils.isEmpty(VideoController.getInstance().getE().getA().desc)?"":VideoController.getInstance().getE().getA().desc);
		updateCurrentDesc(VideoController.getInstance().getE().getA()._cid, VideoController.getInstance().getE().ifNullTObject()?null:VideoController.getInstance().getE().getT());
	}

	/**
	 * Only params[0] is inspected: no params, null, an empty String or a negative Integer hides
	 * the view. With sResourceId -1, params[0] is cast to String and shown as is, so callers
	 * passing -1 must supply a String. Otherwise every param is a format argument; for example,
	 * the Integer 24 is formatted into the resource, while the Integer -1 hides the view.
	 */
	private void setInfo(TextView textView, int sResourceId, Object... params){
		if (textView != null) {
			if (StringUtils.isEmptyArray(params)){
				textView.setVisibility(View.GONE);
			}else if (params[0] == null || (params[0] instanceof String && StringUtils.isEmpty((String) params[0]))
					|| (params[0] instanceof Integer && ((Integer) params[0]) < 0)){
				textView.setVisibility(View.GONE);
			}else{
				if (sResourceId == -1){
					textView.setText((String) params[0]);
				}else{
					// Passing the array as varargs fills the resource's format placeholders in
					// order.
					textView.setText(QYVedioLib.s_globalContext.getString(sResourceId, params));
				}
				textView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * _cid 6 and 14 hide the tag row; for the rest, a null or empty tag is swapped for "" and so
	 * hidden.
	 */
	public void setTag(int cid, _A isCurrent){//属性
		switch (cid) {
		case 6:
		case 14:
			setInfo(mTag, -1);
			break;
		default:
			setInfo(mTag, ResourcesTool.getResourceIdForString("phone_detail_tag"), StringUtils.isEmpty(isCurrent.tag)?"":isCurrent.tag);
			break;
		}
	}

	/**
	 * The same _ma value gets one of three labels depending on _cid; any other _cid hides the row.
	 */
	public void setMainActor(int cid, _A isCurrent){//主演
		switch (cid) {
		case 1:
		case 2:
		case 4:
		case 10:
		case 16:
			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_actor"), isCurrent._ma);
			break;
		case 7:
			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_star"), isCurrent._ma);
			break;
		case 12:
			setInfo(mMainActor, ResourcesTool.getResourceIdForString("phone_detail_main_teacher"), isCurrent._ma);
			break;
		default:
			setInfo(mMainActor, -1);
			break;
		}
	}

	/**
	 * Only four _cid values show _da; all others hide the row.
	 */
	public void setDirector(int cid, _A isCurrent){//导演
		switch (cid) {
		case 1:
		case 2:
		case 10:
		case 16:
			setInfo(mDirector, ResourcesTool.getResourceIdForString("phone_detail_director"), isCurrent._da);
			break;
		default:
			setInfo(mDirector, -1);
			break;
		}
	}

	public void setDuration(int cid, _A isCurrent){//时长
		switch (cid) {
		case 1:
		case 5:
		case 6:
		case 7:
		case 10:
		case 13:
		case 14:
		case 16:
		case 17:
		case 20:
		case 21:
		case 22:
		case 24:
			// _dn is formatted through Utility.getDuration only when it parses to a positive int;
			// zero, a negative value or unparsable text gives "" and hides the row.
			setInfo(mDuration, ResourcesTool.getResourceIdForString("phone_detail_duration"), StringUtils.toInt(isCurrent._dn, 0) > 0?Utility.getDuration(isCurrent._dn):"");
			break;
		default:
			setInfo(mDuration, -1);
			break;
		}
	}

	/**
	 * Adds the update suffix only when p_s is positive and below _tvs. For example, _tvs 40 and
	 * p_s 12 give "40" followed by the suffix formatted with 12. If _tvs is not positive, neither
	 * branch runs and mEpisode keeps its previous text and visibility.
	 */
	public void setEpisode(int cid, _A isCurrent){//已更新
		switch (cid) {
		case 2:
		case 4:
		case 9:
		case 12:
			if(isCurrent.p_s > 0 && isCurrent._tvs > isCurrent.p_s)
			{
				// int plus String concatenates, so params[0] here is a String and only one format
				// argument is passed.
				setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), isCurrent._tvs + QYVedioLib.s_globalContext.getString(ResourcesTool.getResourceIdForString("phone_detail_episode_update"), isCurrent.p_s));
			}
			else if(isCurrent._tvs > 0)
			{
				setInfo(mEpisode, ResourcesTool.getResourceIdForString("phone_detail_episode"), isCurrent._tvs);
			}
			break;
		default:
			setInfo(mEpisode, -1);
			break;
		}
	}

	/**
	 * Only _cid 3, 11 and 12 show clm.
	 */
	public void setCLM(int cid, _A isCurrent){//来源
		switch (cid) {
		case 3:
		case 11:
		case 12:
			setInfo(mfromClm, ResourcesTool.getResourceIdForString("phone_detail_source"), isCurrent.clm);
			break;
		default:
			setInfo(mfromClm, -1);
			break;
		}
	}

	/**
	 * Picks the date field and label by _cid; any unlisted value falls to default, which shows
	 * year with the year label.
	 */
	public void setReleaseYear(int cid, _A isCurrent){//年份
		switch (cid) {
		case 2:
		case 4:
			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), isCurrent.year);
			break;
		case 7:
		case 24:
		case 102:
			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), isCurrent.fst_time);
			break;
		case 3:
		case 9:
		case 11:
		case 12:
		case 13:
		case 17:
		case 20:
		case 21:
		case 22:
			setInfo(mReleaseYear, -1);
			break;
		case 6:
		case 14:
			// Uses the period label, with year reformatted by StringUtils.getDate.
			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_period"), StringUtils.getDate(isCurrent.year));
			break;
		case 5:
			// cn_year is split around its fifth character: "2013-05" gives "2013" and "05". Five
			// characters or fewer hides the row.
			if(!StringUtils.isEmpty(isCurrent.cn_year) && isCurrent.cn_year.length() > 5)
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_issue"), isCurrent.cn_year.substring(0, 4),isCurrent.cn_year.substring(5));
			else
				setInfo(mReleaseYear, -1);
			break;
		case 1:
		case 10:
		case 16:
			// year takes precedence over cn_year, which takes precedence over qiyi_year. A year of
			// "0" leaves the row untouched instead of trying the fallbacks.
			if(!StringUtils.isEmpty(isCurrent.year))
			{
				if(!isCurrent.year.equals("0"))
					setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), isCurrent.year);
			}
			else if(!StringUtils.isEmpty(isCurrent.cn_year))
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), isCurrent.cn_year);
			else
				setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_show"), isCurrent.qiyi_year);
			break;
		default:
			setInfo(mReleaseYear, ResourcesTool.getResourceIdForString("phone_detail_year"), isCurrent.year);
			break;
		}

	}

	/**
	 * A null _T or empty desc hides the row for every _cid. Among the listed values, 2, 3, 4, 9
	 * and 11 also pass _od as the first format argument, ahead of desc.
	 */
	public void updateCurrentDesc(int cid, _T videoInfo){ //视频描述
		if(videoInfo == null || StringUtils.isEmpty(videoInfo.desc)){
			mCurrentTVDesc.setVisibility(View.GONE);
		}else{
			switch (cid) {
			case 12:
				setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), videoInfo.desc);
				break;
			case 2:
			case 3:
			case 4:
			case 9:
			case 11:
				setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("play_control_desc_t"), videoInfo._od, videoInfo.desc);
				break;
			default:
			mCurrentTVDesc.setVisibility(View.GONE);
			break;
			}
		}
	}

	/**
	 * A null bitmap changes nothing, not even visibility.
	 */
	public void setPreviewImage(Bitmap bitmap,int visibility){
		if (bitmap != null) {
			mPreviewImage.setImageBitmap(bitmap);
			mPreviewImage.setVisibility(visibility);
		}
	}

	/**
	 * Bypasses setInfo, so an empty name is still set with the requested visibility.
	 */
	public void updateTitle(String name, int visibility){
		if (mTitle != null) {
			mTitle.setText(name);
			mTitle.setVisibility(visibility);
		}
	}

	/**
	 * _cid 12 writes into mCurrentTVDesc rather than mAlbumDesc, so in setViewInfos the later
	 * updateCurrentDesc call overwrites or hides it.
	 */
	public void updateAlbumDesc(int cid, String desc){//专辑描述
		switch (cid) {
		case 1:
		case 2:
		case 4:
		case 10:
		case 16:
			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), desc);
			break;
		case 12:
			setInfo(mCurrentTVDesc, ResourcesTool.getResourceIdForString("phone_education_desc"), desc);
			break;
		default:
			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a2"), desc);
			break;
		}
	}
	
	private void setSeasons(int cid, String isCurrent){//专辑描述
		switch (cid) {
		case 17:
			setInfo(mAlbumDesc, ResourcesTool.getResourceIdForString("play_control_desc_a"), isCurrent);
			break;
		}
	}

	/**
	 * The preview image is forced visible whatever the constructor flag was, while its background
	 * and the divider keep their visibility.
	 */
	public void removeAll()
	{
		mTitle.setVisibility(View.GONE);
		mCurrentTVDesc.setVisibility(View.GONE);
		mScoreText.setVisibility(View.GONE);
		mScoreRating.setVisibility(View.GONE);
		mDirector.setVisibility(View.GONE);
		mDuration.setVisibility(View.GONE);
		mMainActor.setVisibility(View.GONE);
		mfromClm.setVisibility(View.GONE);
		mEpisode.setVisibility(View.GONE);
		mReleaseYear.setVisibility(View.GONE);
		mAlbumDesc.setVisibility(View.GONE);
		mTag.setVisibility(View.GONE);
		mPreviewImage.setImageBitmap(null);
		mPreviewImage.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("phone_album_default"));
		mPreviewImage.setVisibility(View.VISIBLE);
	}


}
