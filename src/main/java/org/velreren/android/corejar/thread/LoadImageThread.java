/*
 * Loads images into ImageView objects on one background thread, shared by the whole process.
 * Callers queue views with loadImage; the run loop takes the newest view, reads its String tag as
 * a URL, looks it up in QYVedioLib.mImageCacheManager, downloads and decodes it on a miss, and
 * posts the bitmap to the main looper. startLoadImage and stopLoadImage switch mWait, which
 * decides whether the loop processes or parks on mLock. The queue is guarded by mLockForQueue,
 * while mLock only carries wait/notify wake-ups.
 */
package org.velreren.android.corejar.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

public class LoadImageThread extends Thread
{

    private static final String TAG = "LoadImageThread";
    private Context mContext = null;
    private static LoadImageThread mLoadImageThread = null;
    private volatile boolean mBreak = false;
    private Handler mMainHandler = null;
    /**
     * Newest request first, at most 30 entries; every read and write happens under mLockForQueue.
     */
    private LinkedList<ImageView> mQueue = null;
    private Object mLockForQueue = null;
    private Object mLock = null;
    /**
     * When true the run loop skips process() and waits on mLock. It starts false, so queued views
     * are served even before startLoadImage is called.
     */
    private volatile boolean mWait = false;
    /**
     * Guards the start/stop pair so each switch runs once; because it starts false, stopLoadImage
     * does nothing until startLoadImage has run.
     */
    private volatile boolean mStart = false;
    private LoadImageThread(String name, Context context){
        super(name);
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
        mLockForQueue = new Object();
        mQueue = new LinkedList<ImageView>();
        mLock = new Object();
    }
    /**
     * The first call creates and starts the thread and keeps that call's Context; later calls
     * return the same instance and ignore their argument.
     */
    public static LoadImageThread getInstance(Context context){
        if(mLoadImageThread == null){
            mLoadImageThread = new LoadImageThread("LoadImageThread", context);
            mLoadImageThread.start();
        }
        return mLoadImageThread;
    }

    public void loadImage(ImageView im){
        synchronized(mLockForQueue){
            // Adding at the head and trimming the tail keeps the latest views: the 31st pending
            // request pushes out the oldest one, which is then never loaded.
            mQueue.addFirst(im);
            if(mQueue.size() > 30){
                mQueue.removeLast();
            }
        }
        // Wakes the run loop if it is parked in waitForNotify; the queue lock is already released,
        // so the worker can read the size at once.
        synchronized(mLock){
            mLock.notifyAll();
        }
    }
    public void stopLoadImage(){
        if(mStart){
            mStart = false;
            mWait = true;
        }
    }
    public void startLoadImage(){
        if(!mStart){
            mStart = true;
            mWait = false;
            synchronized(mLock){
                mLock.notifyAll();
            }
        }
    }
    public void run()
    {
        while (!mBreak)
        {

            if(!mWait){
                process();
            }
            int size = 0;
            // The size check and the wait share one hold of mLock, and loadImage must take mLock
            // to notify. A view added after the check therefore cannot send its notify before the
            // worker is waiting.
            synchronized(mLock){
                synchronized(mLockForQueue){
                    size = mQueue.size();
                }
                // Items remain and loading is not paused, so loop straight back to process()
                // without waiting.
                if(size != 0 && !mWait){
                    continue;
                }
                else{
                    waitForNotify();
                }
            }
        }
        
    }

    private void process(){
        Bitmap bm = null;
        ImageView img;
        synchronized(mLockForQueue){
            try{
                // An empty queue throws here; it is logged and the pass ends with no sleep.
                img = mQueue.removeFirst();
                
            }
            catch(NoSuchElementException e){
                DebugLog.log(TAG, "process e :" + e);
                return;
            }
        }
        // The tag is expected to be a String URL; any other tag type fails this cast.
        String tag = (String)img.getTag();
        DebugLog.log(TAG, "process tag :" + tag);
        if(tag != null)
            bm = QYVedioLib.mImageCacheManager.getCache(tag);
        if(bm == null && tag != null){
            bm = getBitmapStream(tag);
        }
        final Bitmap bmm = bm;
        // The view's tag is read again after the download, so a view re-tagged in the meantime
        // does not get a stale image. The tag is non-null here, because a bitmap is only found
        // when it was non-null.
        if(bm != null && tag.equals((String)img.getTag()))
            mMainHandler.post(new Runnable(){

                @Override
                public void run()
                {
                    img.setImageBitmap(bmm);
                    
                }
                
            });
        try
        {
            // Pauses 50 ms after each view that is handled, which limits how fast downloads follow
            // one another.
            sleep(50);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
    }

    private void waitForNotify(){
        synchronized(mLock){
            try
            {
                mLock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    private Bitmap getBitmapStream(String url){
        DebugLog.log(TAG, "getBitmapStream:" + url);
        // An empty URL returns null before any client is made.
        if(StringUtils.isEmpty(url)){
            return null;
        }
        HttpClientWrap client = null;
        try{
            client = new HttpClientWrap(mContext.getApplicationContext());
            int errorCode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
            HttpResponse mHttpResponse = client.getHttpResponse();
            // Null response, non-200 status, non-zero error code, an empty buffer and a failed
            // decode all return null without caching.
            if (mHttpResponse == null) {
                return null;
            }

            if (mHttpResponse.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            
            if (errorCode == 0) {
                byte[] _responseBuffer = (byte[])client.getResponseData();

                if (_responseBuffer != null && _responseBuffer.length >= 1) {
                    Bitmap mBitmap = UIUtils.byteArray2ImgBitmap(mContext.getApplicationContext(), _responseBuffer);
                    if (mBitmap != null) {
                        // Only a decoded bitmap is cached, under its URL, so the next process()
                        // call for the same tag finds it without a download.
                        QYVedioLib.mImageCacheManager.putCache(url, mBitmap);
                    }else{
                        return null;
                    }
                    return mBitmap;
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally{
            // Runs on every path, early returns and exceptions included, so the client is always
            // released.
            if(client != null){
                client.release();
            }
        }
    }
}
