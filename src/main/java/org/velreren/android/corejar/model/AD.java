/*
 * Plain data holder for one advertisement entry: public fields with no logic, where the numeric
 * ids, flags, slot and page numbers start at 0 and most text fields start as null.
 */
package org.velreren.android.corejar.model;

public class AD {
	public int partner_id = 0;
    public int type = 0;
    public int is_qiyi = 0;
    public int open_type = 0;
    public String ad_name = null;
    public String ad_desc = null;
    public String ad_link = null;
    public String t_icon;//pad
    public int t_icon_only;//是否只展示角标,1是，否 标准
    public String popup_pic;//弹出广告
    public String b_icon;//推送，未开机时tips
    public String page_id;//视频详情页面
    public String app_details = null;
    public String app_dp = null;
    public String list_logo = null;
    public String banner_pic = null;
    public int ad_id;
    public int album_id;
    public int scolumn_id;
    public int slotid = 0;
    public int page_number = 0;

}
