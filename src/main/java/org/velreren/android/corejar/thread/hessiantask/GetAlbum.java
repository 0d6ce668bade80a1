/*
 * Builds and sends one album request. The constructor takes the screen status from the first extra
 * argument, and process() reads the album fields from its own argument array. It builds the URL
 * with HessianUriFactory for CategoryFactory.INDEX, with forced whole fetch and screen status,
 * then adds the user part. It then hands the call to DelegateController.delegateGetAlbum with a
 * fixed header.
 */
package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import java.util.Hashtable;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/** 专辑信息请求. */
public class GetAlbum extends AbstactHessianTask {
    protected Constants.SCREEN_STATUS mScreenStatus = Constants.SCREEN_STATUS.SCREEN_DEFAULT;
    public GetAlbum(Context activity, String mNotifyRequestKey, IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, Object...params) {
        super(2, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
        this.mActivity = activity;
        // Casts params[0] to SCREEN_STATUS only when isEmptyArray(params, 1) accepts the array;
        // otherwise SCREEN_DEFAULT stays.
        if (!StringUtils.isEmptyArray(params, 1)) {
            this.mScreenStatus = (Constants.SCREEN_STATUS) params[0];
        }
    }

    /**
     * params[0]:专辑ID: String<br>
     * params[1]:tvId 数组字符串: String<br>
     * params[2]:排序数组字符串: String<br>
     * params[3]:is_block: String<br>
     * params[4]:block: String<br>
     * params[6]:用户ID: String<br>
     * params[7]:接口返回数据处理监听: FinishedObjectListener<br>
     */
    @Override
    protected Object process(Object... params) {
        // Returns -1 instead of a request when isEmptyArray rejects params with 5.
        if(StringUtils.isEmptyArray(params, 5)){
            return Integer.valueOf(-1);
        }
        // Indexes 0 to 4 are cast straight to String, so a non-String value at any of them throws
        // ClassCastException.
        String albumId = (String)params[0];
        String tvIdArrayString = (String)params[1];
        String orderArrayString = (String)params[2];
        String is_block = (String)params[3];
        String block = (String)params[4];
        
        
        // This overload adds screen_status (the ordinal of mScreenStatus) and f=1 to the common
        // query.
        String urlString = HessianUriFactory.uri(mActivity, CategoryFactory.INDEX, true, mScreenStatus);
        
        // Once index 6 is in range, a non-empty String user ID adds uid and the login cookie, and
        // anything else adds ad=2 instead. The cookie path needs getLoginResponse() to be
        // non-null.
        if(!StringUtils.isEmptyArray(params, 7)){
            if(params[6] != null && params[6] instanceof String && !StringUtils.isEmptyStr((String)params[6])){
                urlString += "&uid=" + (String)params[6];
                urlString += "&cookie=" + QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry;
            }else{
                urlString += "&ad=2";
            }
        }
        
        DelegateController.FinishedObjectListener listener = null;
        // Keeps the argument array on the task after the checks pass.
        this.params = params;
        // The listener is taken from params[7] only when isEmptyArray(params, 8) passes; otherwise
        // null goes to the controller.
        if (!StringUtils.isEmptyArray(params, 8)) {
            listener = (DelegateController.FinishedObjectListener)params[7];
        }

        Hashtable<String, String> headers = new Hashtable<String, String>();
        headers.put("m", "ga");
        DelegateController controller = new DelegateController(mActivity, listener, headers);
        // The third argument is always null, and the play type is encoded before it is passed.
        return controller.delegateGetAlbum(urlString, albumId, null, orderArrayString, tvIdArrayString, StringUtils.encoding(QYVedioLib.getPlayTypeUseInitApp()),
                is_block, block);
    }
}
