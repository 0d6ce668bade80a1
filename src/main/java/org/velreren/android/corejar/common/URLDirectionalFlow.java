/*
 * Builds request URLs for agent-side PHP endpoints by appending query parameters to a shared base
 * URL, each URL ending with the common parameter string from HessianUriFactory.getParams(). The
 * base is computed once, when the class is initialized, from the interface URI.
 */
package org.velreren.android.corejar.common;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.StringUtils;

public class URLDirectionalFlow extends URLConstants{
    /**
     * Every occurrence of "api/" in the interface URI is replaced, so a URI ending in .../api/
     * becomes .../php/xyz/agent/.
     */
    private static final String BASE_URL = getIFACE_URI().replace("api/","php/xyz/agent/");

    /**
     * Defaults the channel id to "1".
     */
    public static String getNumsg(String frequencyType) {
        return getNumsg("1",frequencyType);
    }

    public static String getNumsg(String channelId, String frequencyType) {
        return BASE_URL + "getNumseg.php?channel_id="
               + channelId + "&type=" + frequencyType + "&"
                + HessianUriFactory.getParams();
    }
    
    public static String getOrder(String userCode, String channelId){
        return BASE_URL + (StringUtils.isEmpty(userCode) ? "" : "?usercode=" + userCode)
               + "&channel_id=" + channelId + "&"
               + HessianUriFactory.getParams();
    }
    
    public static String getTv(String userCode, String channelId){
        // channel_id is placed first, so the query always opens with "?" whether or not the user
        // code is added after it.
        return BASE_URL + "?channel_id=" + channelId
               +(StringUtils.isEmpty(userCode) ? "" : "&usercode=" + userCode) + "&"
                + HessianUriFactory.getParams();
    }
    
    public static String getInfo(String userCode, String isOrderFlow){
        // The user code is sent as the phone parameter and left out when empty; the channel id is
        // read from stored preferences instead of being passed in.
        return BASE_URL + "status.php?switch=" + isOrderFlow +
               (StringUtils.isEmpty(userCode) ? "" : "&phone=" + StringUtils.toStr(userCode,"")) + 
               "&channel_id=" + SharedPreferencesFactory.getDirectionFlowChannel() +
               "&" + HessianUriFactory.getParams();
    }
}
