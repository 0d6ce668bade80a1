/*
 * Defines the callbacks that DataExchangeHandler invokes, one per message code it recognizes, each
 * receiving the original Message. Abstract methods cover the events every agent must handle, such
 * as playback, completion, the loading bar and album results. The rest have empty bodies, so a
 * subclass overrides only the events it needs and the others are silently ignored.
 */
package org.velreren.android.playercontroller;

import android.os.Message;

public abstract class BaseHandlerAgent {
	
    public abstract void			doInitData(Message msg);
    
    /**
     * Empty by default, so the download-list message is dropped unless a subclass overrides this.
     */
    public void 					doInitDownloadList(Message msg){
    	
    };
    
    public void						doDeleteCollect(Message msg){};

    public abstract void			doPlayVideo(Message msg);

    public abstract void			doCompletion(Message msg);

    public abstract void			doNextVideo(Message msg);

    public abstract void			doEpisodeChoose(Message msg);
    
    public void						doDownload(Message msg){};

    public void						doAddFavor(Message msg){};

    public void						doUpdateRecommend(Message msg){};
    
    public void						doUpdateRecommand_playing(Message msg){};
    
    public abstract void			doRateChange(Message msg);

    public void						doFavor(Message msg){};

    public void						doShowChaseDialog(Message msg){};

    public void						doLogin(Message msg){};

    public void						doRegister(Message msg){};

    public abstract void			doShowLoadingBar(Message msg);

    public abstract void			doDismissLoadingBar(Message msg);

    public abstract void			doRecommendChoose(Message msg);

    public abstract void			doGetLocalImage(Message msg);

    public abstract void            doGetAlbumSuccess(Message msg);

    public abstract void            doGetAlbumFailure(Message msg);

    public void                     doNoCopyright(Message msg){};

    public abstract void            doTouchRealMp4Success(Message msg);

    public abstract void            doTouchRealMp4Failure(Message msg);

    public void                     doUpdateStatWithGps(Message msg){};

    /**
     * Receives codes 0 through 6 from DataExchangeHandler; without an override these messages are
     * ignored.
     */
    public void                     doCheckDirectionFlow(Message msg){};

}
