/*
 * Builds request URLs and query strings from device, client and user values held in QYVedioLib and
 * Utility. Most uri overloads forward to the ten-argument builder, filling in Category fields or
 * array items, page size, top-date type and screen status. That builder appends a fixed list of
 * parameters, then the optional flags, and ends with the device IDs. uri(Context) and uri(Context,
 * String) build a shorter set with platform on another base URL. getParams returns only a query
 * string, built from the global context, with the user ID and ctype added.
 */
package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 网络请求地址工厂
 */
public class HessianUriFactory implements IParamName {
    protected static final String TAG = Utility.class.getSimpleName();

    /**
     * 向服务器请求数据<br>
     * 
     * @param mContext 上下文环境
     * @param category 栏目ID
     * @param sort 排序字段
     * @param pageNo 第几页
     * @param ifForceWholePocket 是否强制获取特定的视频
     * @param mTopDateType 内容专区日期
     * @param ifInit 是否为应用初装
     * @return 完整的服务器地址
     */
    public static String uri(Context mContext, String category, String sort, String pageNo, boolean ifForceWholePocket, int mTopDateType, boolean ifInit,
            boolean ifAddScreenStatus, Constants.SCREEN_STATUS screenStatus) {
        // Page size follows the top-date type: for example mTopDateType 3 gives ps=50 (plus
        // topAlbums=1 and date_type=3 later), and 0 gives ps=30.
        int pageSize = mTopDateType != 0 ? 50 : 30;
        return uri(mContext, category, sort, pageNo, ifForceWholePocket, mTopDateType, ifInit, pageSize, ifAddScreenStatus, screenStatus);
    }

    /**
     * Same as the core builder; only pageSize moves to the end, so a caller can give an explicit
     * size with this argument order.
     */
    public static String uri(Context mContext, String category, String sort, String pageNo, boolean ifForceWholePocket, int mTopDateType, boolean ifInit,
            boolean ifAddScreenStatus, Constants.SCREEN_STATUS screenStatus, int pageSize) {
        return uri(mContext, category, sort, pageNo, ifForceWholePocket, mTopDateType, ifInit, pageSize, ifAddScreenStatus, screenStatus);
    }

    /**
     * 拼装URL<br>
     * 
     * @param mContext 上下文对象
     * @param category 栏目
     * @param sort 排序属性
     * @param pageNo 第几页
     * @param ifForceWholePocket [false] [true] 是否强制获取全部
     * @param mTopDateType 内容专区
     * @param ifInit 是否为应用的初装
     * @param pageSize 每页的记录页数
     * @param ifAddScreenStatus 是否附加屏幕状态
     * @param screenStatus 屏幕状态
     * @return 组装后的完整URL地址
     */
    public static String uri(Context mContext, String category, String sort, String pageNo, boolean ifForceWholePocket, int mTopDateType, boolean ifInit,
            int pageSize, boolean ifAddScreenStatus, Constants.SCREEN_STATUS screenStatus) {
        // The base comes from URLConstants.getIFACE2_URI() and "?" is added directly, so the base
        // must not already hold a query.
        StringBuffer uri = new StringBuffer(URLConstants.getIFACE2_URI());
        uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
        uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
        uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
        uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
        uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
        uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
        // category, sort and pageNo are added as given, with no encoding; only device_id and ua
        // pass through StringUtils.encoding.
        uri.append("&").append("category_id").append("=").append(category);
        uri.append("&").append("f_ps").append("=").append(10);
        uri.append("&").append("s").append("=").append(sort);
        uri.append("&").append("ps").append("=").append(pageSize);
        uri.append("&").append("pn").append("=").append(pageNo);
        uri.append("&").append("pcat").append("=").append(2);
        // Turns the QYVedioLib.isSupportHWDecodeUseNative flag into hwd=1 or hwd=0.
        int hwdVal = (QYVedioLib.isSupportHWDecodeUseNative) ? 1 : 0;
        uri.append("&").append("hwd").append("=").append(hwdVal);
        DebugLog.log(TAG, "Uri ps::" + pageSize);
        if(ifAddScreenStatus){
            // Sends the enum ordinal, so screenStatus must be non-null whenever ifAddScreenStatus
            // is true, and reordering SCREEN_STATUS changes the value sent.
            uri.append("&").append("screen_status").append("=").append(screenStatus.ordinal());
        }
        if (ifForceWholePocket) {
            uri.append("&").append("f").append("=").append(1);
        }
        if (mTopDateType != 0) {
            uri.append("&").append("topAlbums").append("=").append(1);
            uri.append("&").append("date_type").append("=").append(mTopDateType);
        }
        // all=1 is added only when QYVedioLib.mPassCopyright equals 1 exactly.
        if (QYVedioLib.mPassCopyright == 1) {
            uri.append("&").append("all").append("=").append(1);
        }

        if (ifInit) {
            uri.append("&").append("ii").append("=").append("solo");
        }

        // udid and openudid both carry the same getOpenUDID() value.
        uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));

        DebugLog.log(TAG, "Uri::" + uri.toString());

        return uri.toString();
    }

    /**
     * Uses the Category's id, sort and page number, with no top-date type, no init flag, no
     * screen_status and the caller's page size.
     */
    public static String uri(Context mContext, Category mCategory, int pageSize, boolean ifForceWholePocket) {
        return uri(mContext, mCategory.mCategoryId, mCategory.mSort, mCategory.mPageNo, ifForceWholePocket, 0, false, false, Constants.SCREEN_STATUS.SCREEN_DEFAULT,
                pageSize);
    }

    /**
     * Same as the overload above with the page size fixed at 30.
     */
    public static String uri(Context mContext, Category mCategory, boolean ifForceWholePocket) {
        return uri(mContext, mCategory.mCategoryId, mCategory.mSort, mCategory.mPageNo, ifForceWholePocket, 0, false, false, Constants.SCREEN_STATUS.SCREEN_DEFAULT,
                30);
    }

    public static String uri(Context mContext, Category mCategory, boolean ifForceWholePocket, int mTopDateType, boolean ifInit) {
        // Goes through the first overload, so a non-zero mTopDateType also raises the page size to
        // 50.
        return uri(mContext, mCategory.mCategoryId, mCategory.mSort, mCategory.mPageNo, ifForceWholePocket, mTopDateType, false, false,
                Constants.SCREEN_STATUS.SCREEN_DEFAULT);
    }

    public static String uri(Context mContext, Category mCategory, boolean ifForceWholePocket, Constants.SCREEN_STATUS btn) {
        // The only Category overload that sends screen_status, using the given status.
        return uri(mContext, mCategory.mCategoryId, mCategory.mSort, mCategory.mPageNo, ifForceWholePocket, 0, false, true, btn);
    }

    /**
     * 重载函数
     * 
     * @param mContext 上下文环境
     * @param idListKeyArray {categoryId,sortType,pageNo}
     * @param ifForceWholePocket 是否强制获取特定的视频
     * @return 完整的服务器地址
     */
    public static String uri(Context mContext, String[] idListKeyArray, boolean ifForceWholePocket) {
        // The array must hold at least three items, read as category id, sort and page number; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        return uri(mContext, idListKeyArray[0], idListKeyArray[1], idListKeyArray[2], ifForceWholePocket, 0, false, false, Constants.SCREEN_STATUS.SCREEN_DEFAULT);
    }

    /**
     * 拼装音乐接口的 uri<br>
     * 
     * @param mContext 上下文环境
     * @return 完整的服务器地址
     */

    public static String uri(Context mContext) {
        // Unlike the core builder, this sends platform=33 and no category, paging or flag
        // parameters.
        StringBuffer uri = new StringBuffer(URLConstants.getMusicHost_URI());
        uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
        uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
        uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
        uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
        uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
        uri.append("&").append("platform").append("=").append("33");
        uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
        uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));

        DebugLog.log(TAG, "Uri::" + uri.toString());

        return uri.toString();
    }

    /**
     * 重载函数<br>
     * 对传入的url地址进行封装 <br>
     * 
     * @param mContext 上下文环境
     * @param serverUri 服务器地址
     * @return 完整的服务器地址
     */
    public static String uri(Context mContext, String serverUri) {
        // Same parameter set as the music URL, on a base the caller gives; "?" is added, so
        // serverUri must carry no query of its own.
        StringBuffer uri = new StringBuffer(serverUri);
        uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
        uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
        uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
        uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
        uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
        uri.append("&").append("platform").append("=").append("33");
        uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
        uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
        uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));

        DebugLog.log(TAG, "Uri::" + uri.toString());

        return uri.toString();
    }

    /**
     * 返回所有的请求的通用参数
     */
    public static String getParams() {
        // Has no base URL and no leading "?", so the caller must join it to a URL; every device
        // value is read through QYVedioLib.s_globalContext.
        StringBuffer uri = new StringBuffer();
        uri.append("key").append("=").append(QYVedioLib.param_mkey_phone);
        uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(QYVedioLib.s_globalContext)));
        uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(QYVedioLib.s_globalContext));
        uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
        uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
        uri.append("&").append("platform").append("=").append("33");
        uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(QYVedioLib.s_globalContext));
        uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
        // ppid is empty when no login response exists; otherwise it is the logged-in user ID.
        uri.append("&").append("ppid").append("=")
                .append(QYVedioLib.getUserInfo().getLoginResponse() == null ? "" : QYVedioLib.getUserInfo().getLoginResponse().getUserId());
        uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(QYVedioLib.s_globalContext));
        uri.append("&").append("ctype").append("=").append(1);
        return uri.toString();
    }

}
