/*
 * Gathers one playback session's buffering statistics and renders them as a single tab-separated
 * record. The constructor snapshots device, client, network and login details once.
 * updateBufferCount is called at each buffering event, and setMkey, setPlayDuration and setPPUid
 * fill or replace fields. toString joins everything in a fixed column order.
 */
package org.velreren.android.playercontroller.kdb;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class BufferStatistics {
    protected static final String TAB = "\t";
    protected static final String PLATFORM_GHONE = "GPhone";
    private String mKey;
    private long mPlayDuration;
    /**
     * Holds epoch-millisecond timestamps, each followed by a comma, one per updateBufferCount
     * call.
     */
    private StringBuffer mBufferTimes;
    private String mNetworkType;
    private String mUserAgent;
    private int mAlbumID;
    private int mTVID;
    private int mBufferCount;
    private String mClientVersion;
    private String mPlatform;
    private String mPPUid;
    private String mDeviceID;
    private String mOSVersion;
    private int mResType;
    private String openUDID;
    private String macAddress;

    public BufferStatistics() {
        // Album, TV and resource ids are zero, but device and network details are still read.
        this(0, 0, 0);
    }

    public BufferStatistics(int albumid, int tvid, int restype) {
        mAlbumID = albumid;
        mTVID = tvid;
        mDeviceID = StringUtils.encoding(Utility.getIMEI(QYVedioLib.s_globalContext));
        mOSVersion = Utility.getOSVersionInfo();
        mClientVersion = QYVedioLib.getClientVersion(QYVedioLib.s_globalContext);
        // Read once here, so a network change later in the session does not show in the record.
        mNetworkType = NetWorkTypeUtils.getNetWorkType(QYVedioLib.s_globalContext);
        mPlatform = PLATFORM_GHONE;
        mUserAgent = Utility.getMobileModel();
        mBufferCount = 0;
        mBufferTimes = new StringBuffer();
        mPPUid = getPPUid();
        mResType = restype;

        openUDID = QYVedioLib.getOpenUDID();
        macAddress = Utility.getMacAddress(QYVedioLib.s_globalContext);
    }

    public void setMkey(String mkey) {
        mKey = mkey;
    }

    public void setPlayDuration(long time) {
        mPlayDuration = time;
    }

    public void updateBufferCount() {
        // Count and timestamp list grow together. After two calls the count is 2 and the buffer
        // reads like 1000,2000, with a trailing comma.
        mBufferTimes.append(System.currentTimeMillis() + ",");
        mBufferCount++;
    }

    // Drops the trailing comma left by updateBufferCount
    private String formatBufferTimes() {
        String times = mBufferTimes.toString();
        // No buffering events gives an empty column. Otherwise the final comma is cut, so
        // 1000,2000, becomes 1000,2000.
        if (StringUtils.isEmpty(times)) {
            times = "";
        } else {
            times = times.substring(0, times.length() - 1);
        }
        return times;
    }

    public void setPPUid(String uid) {
        mPPUid = uid;
    }

    /**
     * Falls back to an empty string when there is no user info or the user is not logged in.
     */
    private String getPPUid() {
        if (QYVedioLib.getUserInfo() == null) {
            return "";
        }
        if (QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            return QYVedioLib.getUserInfo().getLoginResponse().getUserId();
        }
        return "";
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        // Emits 17 columns in this order, each followed by a tab except the last (openUDID).
        // Reordering or inserting columns changes the record layout.
        builder.append(Utility.formatDate("yyyy-MM-dd HH:mm:ss.S")).append(TAB);
        builder.append(mDeviceID).append(TAB);
        builder.append(mPlatform).append(TAB);
        builder.append(mOSVersion).append(TAB);
        builder.append(mUserAgent).append(TAB);
        builder.append(mNetworkType).append(TAB);
        builder.append(mPPUid).append(TAB);
        builder.append(mClientVersion).append(TAB);
        builder.append(mAlbumID).append(TAB);
        builder.append(mTVID).append(TAB);
        builder.append(mPlayDuration).append(TAB);
        builder.append(mResType).append(TAB);
        builder.append(mBufferCount).append(TAB);
        builder.append(formatBufferTimes()).append(TAB);
        builder.append(mKey).append(TAB);
        builder.append(StringUtils.toStr(macAddress, "")).append(TAB)
                .append(StringUtils.toStr(openUDID, ""));
        return builder.toString();
    }

}
