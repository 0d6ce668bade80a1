/*
 * Receives Messages posted by the player logic and album requests and routes each one, by its what
 * code, to the matching callback on a single BaseHandlerAgent. Dispatch happens only while the
 * VideoController singleton has not flagged exit, so once the release event is processed every
 * later message is discarded. Codes with no case fall through the switch and are ignored. Several
 * codes share one callback, and the agent can read msg.what to tell them apart.
 */
package org.velreren.android.playercontroller;

import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.debug.DebugLog;

public class DataExchangeHandler extends Handler {

    private static final String     TAG = "DataExchangeHandler";

    /**
     * Assigned by VideoController.init through setHandlerAgent and used without a null check, so
     * it has to be set before the first message is handled.
     */
    BaseHandlerAgent				mBaseHandlerAgent;

    public void setHandlerAgent(BaseHandlerAgent agent) {
			mBaseHandlerAgent = agent;
    }

    @Override
    public void handleMessage(Message msg) {

        // The flag is read afresh on every message, so messages queued before the release event
        // but handled after it are dropped too.
        if (!VideoController.getInstance().isExit()) {

            DebugLog.log(TAG, TAG + ": " + msg.what + "======");

            switch (msg.what) {

                // 码流等级消息
            case 0:
            // Seven consecutive codes collapse into one callback, and the agent receives the
            // Message unchanged.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            	mBaseHandlerAgent.doCheckDirectionFlow(msg);
            	break;
            	
                // 初始化数据
            case 1006:
                mBaseHandlerAgent.doInitData(msg);
                break;

                // 下载列表的初始化
            case 1028:
                mBaseHandlerAgent.doInitDownloadList(msg);
                break;

                // 播放完成之后
            case 1001:

                mBaseHandlerAgent.doCompletion(msg);
                break;

                // 播放下一个视频
            case 1014:

                mBaseHandlerAgent.doNextVideo(msg);
                break;

                // 选集列表中的分集选择
            case 1002:
                mBaseHandlerAgent.doEpisodeChoose(msg);
                break;

                // 当分辨率被改变的时候
            case 1043:

                mBaseHandlerAgent.doRateChange(msg);
                break;

                // 收藏
            case 1009:
                mBaseHandlerAgent.doFavor(msg);
                break;

                // 追剧弹出选择框
            case 1022:

                mBaseHandlerAgent.doShowChaseDialog(msg);
                break;

                // 登录事件
            case 1007:

                mBaseHandlerAgent.doLogin(msg);
                break;

                // 注册事件
            case 1008:

                mBaseHandlerAgent.doRegister(msg);
                break;

				// Like doAddFavor, doDeleteCollect, doUpdateStatWithGps and doNoCopyright below,
				// doDownload has an empty default, so this code has an effect only if the agent
				// overrides it.
				case 1003:

                mBaseHandlerAgent.doDownload(msg);
                break;

				case 1005:

	                mBaseHandlerAgent.doAddFavor(msg);
	                break;

				// Two codes share doUpdateRecommend, whose empty default ignores both unless it is
				// overridden.
				case 1053:
				case 21049:

						mBaseHandlerAgent.doUpdateRecommend(msg);
						break;
					
				case 1013:
				
					mBaseHandlerAgent.doDeleteCollect(msg);
					break;

                // 显示loading
            case 1015:

                mBaseHandlerAgent.doShowLoadingBar(msg);
                break;

                // 隐藏loading
            case 1016:

                mBaseHandlerAgent.doDismissLoadingBar(msg);
                break;

                // 推荐位选择
            case 21050:

                mBaseHandlerAgent.doRecommendChoose(msg);
                break;

                // 获取本地图片
            case 1021:

                mBaseHandlerAgent.doGetLocalImage(msg);
                break;
                
            case 1036:
                mBaseHandlerAgent.doUpdateStatWithGps(msg);
                break;
                
            case 6001:
            	mBaseHandlerAgent.doGetAlbumSuccess(msg);
            	break;
            	
            case 6002:
            	mBaseHandlerAgent.doGetAlbumFailure(msg);
            	break;
            	
            case 6009:
            	mBaseHandlerAgent.doNoCopyright(msg);
            	break;

            case 6003:
            	mBaseHandlerAgent.doTouchRealMp4Success(msg);
            	break;

        	case 6004:
            	mBaseHandlerAgent.doTouchRealMp4Failure(msg);
            	break;

        	// Four codes all lead to doPlayVideo; msg.what still carries the original code, so the
        	// agent can tell them apart.
        	case 6005:
        	case 6006:
        	case 6007:
        	case 6008:
        		mBaseHandlerAgent.doPlayVideo(msg);
        		break;
            }

        }

    }

}
