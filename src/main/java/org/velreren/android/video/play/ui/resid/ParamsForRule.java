/*
 * Gathers the resource names that the player screens look up by name: layouts, view ids, drawables
 * and string formats for the play controls and the detail panel. The fields are String constants,
 * implicitly public static final because they are declared in an interface. The suffix mostly
 * gives the resource kind (_LAYOUT, _ID, _DRAWABLE, _STRING). Each value must match a resource
 * name exactly for a lookup by name to find it.
 */
package org.velreren.android.video.play.ui.resid;

public interface ParamsForRule {

	//********** 以下参数针对resource挂载xml************************
	// controlLayout需要布局的参数
	String PLAY_CONTROL_LAYOUT = "main_play_control";
	String PLAY_PROGRESS_ID = "play_progress";
	String PLAY_SOUNDBAR_ID = "play_soundbar";
	String SHOW_CHASE_PROMPT = "show_chase_prompt";
	
	/**
	 * A second layout name, separate from PLAY_CONTROL_LAYOUT.
	 */
	String PLAY_CONTROL_FUN_LAYOUT = "main_control_fun";
	
	// pad详情布局
	String PAD_PLAY_DETAILINFO_LAYOUT = "pad_main_play_detail_info";
	// 详情布局
	String PLAY_DETAILINFO_LAYOUT = "main_play_detail_info";
	String DETAILS_VIEW_ID = "detail_linearLayout";
	String BTN_SCREEN = "btn_screen";
	String BTN_QISHENG_BUMP = "qisheng_btn_bump";
	// 返回按钮drawable
	String BTN_BACK_DRAWABLE = "play_ctrl_back";
	// DLNA按钮
	String BTN_DLNA_PUSH_ID = "btn_dlna_push";
	// 删除按钮drawable
	String BTN_DELETE_DRAWABLE = "play_ctrl_delete";
	// 返回按钮
	String BTN_BACK_ID = "btn_back";
	// 删除按钮
	String BTN_DELETE_ID = "btn_delete";
	// 收藏按钮drawable
	String BTN_COLLECT_DRAWABLE = "play_ctrl_collect";
	//收藏按钮
	String BTN_COLLECT_ID = "btn_collect";
	//已收藏的图片
	String BTN_HAS_COLLECT_DRAWABLE="play_ctrl_has_collect";
	// 静音按钮drawable
	String BTN_VOLUME_DRAWABLE = "play_ctrl_volume";
	// 静音按钮
	String BTN_VOLUME_ID = "btn_volume";
	// 播放按钮drawable
	String BTN_PLAY_DRAWABLE = "play_ctrl_player";
	// 播放按钮
	String BTN_PLAY_ID = "btn_play";

	// 暂停按钮的drawable
	String BTN_PAUSE_DRAWABLE = "play_ctrl_pause";
	// 暂停按钮
	String BTN_PAUSE_ID = "btn_pause";

	String BTN_METU_DRAWABLE = "play_ctrl_metu";
	// 剧集按钮
	String BTN_EPISODE_ID = "btn_episode";
	// 下一个按钮drawable
	String BTN_NEXT_DRAWABLE = "play_ctrl_next";
	// 下一个按钮
	String BTN_NEXT_ID = "btn_next";
	// 详情按钮
	String BTN_DETAIL_ID = "btn_detail";
	// SRS切换按钮
	String BTN_SRS_SWITCH_ID = "btn_srs_switch";
	// 推荐按钮
	String BTN_RECOMMEND_ID = "btn_recommend";
	// 下载按钮
	String BTN_DOWNLOAD_ID = "btn_download";
	// 收藏按钮
	String BTN_FAVOR_CHASE_ID = "btn_favor";
	// 分享按钮资源ID
	String BTN_SHARE_ID = "btn_share";
	//分享到微信资源ID
	String BTN_SHARE_TO_WEIXIN_ID = "btn_share_to_weixin";

	// 时间区域
	String TEXT_DIVIDER_ID = "play_divider";
	String TEXT_CURRENTIME_ID = "currentTime";
	String TEXT_DURATION_ID = "durationTime";
	/**
	 * A drawable name whose prefix pairs it with BTN_SHARE_ID, although it is listed among the
	 * time-area ids.
	 */
	String BTN_SHARE_DRAWABLE = "play_ctrl_sinaweibo";
	
	String TEXT_TITLE_ID = "title";

	/**
	 * View id names for the front and background preview images.
	 */
	String TEXT_PREVIEWIMAGE_ID = "previewImageFront";
	String TEXT_PREVIEWIMAGEBG_ID = "previewImageBg";
	
	/**
	 * Two item layout names, one in grid form and one in list form.
	 */
	String PLAY_GRID_ITEM_LAYOUT = "main_play_control_episode_item_grid";
	String PLAY_LIST_ITEM_LAYOUT = "main_play_control_episode_item_list";
 
	String PLAY_MAIN_LAYOUT = "main_play_mp4";
	
    //--------下载背景图片 begin-------
	String DOWNLOAD_DRAWABLE = "play_ctrl_download_bg";
	String DOWNLOAD_UNDER_DRAWABLE ="play_ctrl_download_under_bg";
	//不能下载的背景图片
	String DOWNLOAD_REFUSE_DRAWABLE ="play_ctrl_download_refuse";
	
    //--------下载背景图片 end -------	
	
	
	//--------追剧背景图片 begin-------
	String CHASE_HAS_DRAWABLE="play_ctrl_has_chase";
	//--------追剧背景图片 end -------
	
	
    //--------收藏背景图片 begin-------
	String FAVOR_DRAWABLE = "play_ctrl_favor_bg";
	String FAVOR_HAS_DRAWABLE ="play_ctrl_has_favor";
	//--------收藏背景图片 end -------	
	
	
    //--------剧集背景图片 begin-------
	String EPISODE_DRAWABLE="play_ctrl_episode_bg";
	//--------剧集背景图片 end -------	
	
	
	
    //--------详情背景图片 begin-------
	String DETAIL_DRAWABLE="play_ctrl_detail_bg";
	// 标题描述
	String TEXT_DETAIL_TITLE_ID = "detail_title";
	// 专辑简介的label
	String TEXT_DETAIL_ALBUMDESC_ID = "albumDesc";
	// 来源的label
	String TEXT_DETAIL_FROMCLM_ID = "fromClm";
	// 导演的label
	String TEXT_DETAIL_DIRECTOR_ID = "director";
	// 剧集的label
	String TEXT_DETAIL_EPISODE_ID = "episode";
	// 标签的label
	String TEXT_DETAIL_TAG_ID = "tags";
	// 时长的label
	String TEXT_DETAIL_DURATION_ID = "duration";
	// 年代的label
	String TEXT_DETAIL_RELEASEYEAR_ID = "releaseYear";
	// 评分的label
	String TEXT_DETAIL_SCORERTEXT_ID = "scoreText";
	// 主演的label
	String TEXT_DETAIL_MAINACTOR_ID = "mainActor";
	// 当前tv的label
	String TEXT_DETAIL_CURRENTTVDESC_ID = "currentTVDesc";
	/**
	 * Id name for the rating view, listed after the label ids above it.
	 */
	String TEXT_DETAIL_SCORERATING_ID="scoreRating";
	//--------详情背景图片 end -------	
	
	
	//****详情相关参数*****
	//电视剧介绍段落
	String DETAIL_TV_PRO_STRING = "phone_detail_tv_pro";
	//电影介绍段落
	String DETAIL_ALBUM_PRO_STRING = "phone_detail_album_pro";
	/**
	 * Format-string names. The recommendation adapter passes the same literals, such as
	 * "phone_detail_main_actor", instead of these constants, so changing a value here does not
	 * change what it loads.
	 */
	String DETAIL_MAINATEACHER_STRING="phone_detail_main_teacher";
	String DETAIL_MAINACTOR_STRING = "phone_detail_main_actor";
	String DETAIL_STAR_STRING = "phone_detail_star";
	//单集时长
	String DETAIL_DURATION_STRING = "phone_detail_duration";
	/**
	 * The same name the adapter uses for its placeholder drawable and for the default bitmap that
	 * sizes thumbnails.
	 */
	String ALBUM_DEFAULT_IMAGE_DRAWABLE = "phone_album_default";
	String DETAIL_SCORETEXT_STRING="phone_detail_score";
	//设置专辑简介的格式化
	String DETAIL_ALBUMDESC_STRING = "play_control_desc_a";
	 //设置专辑简介的格式化为演出者的样式
	String DETAIL_ALBUMDESC2_STRING= "play_control_desc_a2";
	//当前集简介的格式化
	String DETAIL_CURRENTTVDESC_STRING = "play_control_desc_t";
	//设置导演的格式化
	String DETAIL_DIRECTOR_STRING = "phone_detail_director";
	String DETAIL_LABEL_STRING = "phone_detail_label";
	String DETAIL_PRESIDE_STRING="phone_detail_preside";
	//播放电影集数的格式化
	String DETAIL_EPISODE_STRING = "phone_detail_episode";
	//设置上映时间的格式化
	String DETAIL_RELEASEYEAR_STRING="phone_detail_year";
	/**
	 * The adapter formats this resource with one argument, the album's year.
	 */
	String DETAIL_UPTIME_STRING="phone_detail_up_time";
	
	String DETAIL_RELEASEYEAR_SHOW_STRING="phone_detail_show";
	String DETAIL_GUEST_STRING="phone_detail_guest";
	String DETAIL_RELEASE_PERIOD_STRING="phone_detail_period";
	/**
	 * The adapter formats this resource with two arguments, the two parts it cuts out of cn_year.
	 */
	String DETAIL_RELEASE_ISSUM_STRING="phone_detail_issue";
	//设置标签的格式化
	String DETAIL_TAG_STRING = "phone_detail_tag";
	/**
	 * Like DETAIL_GUEST_STRING and DETAIL_EPISODE_STRING, the adapter formats this resource with a
	 * single argument.
	 */
	String DETAIL_SOURCE_STRING="phone_detail_source";
	String DETAIL_FOCUS_STRING="phone_detail_focus";
	String DETAIL_EPISODE_UPDATE_STRING="phone_detail_episode_update";
	String DETAIL_EDUCATION_COURSE_DESC="phone_education_desc";
	//************以上参数针对resource挂载xml ***********************

	String FUNC_VIEW_ID = "func_linearLayout";
	
}
