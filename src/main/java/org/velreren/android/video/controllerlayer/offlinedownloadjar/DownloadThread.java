/*
 * Downloads one contiguous byte slice of a remote file with an HTTP Range request and writes it
 * into the shared target file at that slice's offset. The owning FileDownload supplies the slice
 * size and thread index, and receives progress through setThreadData and append after each
 * buffered write. Copying continues only while the downloader's state stays STATE_DOWNLOAD_START,
 * so pausing or releasing stops every worker. A failed request goes through retry, which waits and
 * calls process again up to 30 times and then reports failure through setThreadException. The
 * downloader polls isFinish and getDownLength to decide whether to start a replacement thread.
 */
package org.velreren.android.video.controllerlayer.offlinedownloadjar;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;
import org.velreren.android.corejar.engine.http.HttpRequestAdapter;
import org.velreren.android.corejar.engine.http.HttpRequestBean;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;

public class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";
	/**
	 * Both timeouts are in milliseconds, so 30 seconds each.
	 */
	private static final int DOWNLOAD_SOCKET_TIMEOUT = 30000;
	private static final int DOWNLOAD_CONNECTION_TIMEOUT = 30000;
	private URL downUrl;
	private File saveFile;
	/**
	 * Read size, and also the fill level at which the staging buffer is written to disk.
	 */
	private static final int BUFFER_SIZE = 1024 * 8;
	/**
	 * Upper bound for retryCount, which is reset to 0 after a copy pass completes without
	 * throwing.
	 */
	private static final int RETRY_MAX_SIZE = 30;
	/**
	 * Slice size in bytes, shared by every thread of one download; this thread owns offsets
	 * block*threadId up to block*(threadId+1)-1.
	 */
	private long block;
	private int threadId = -1;
	/**
	 * Bytes of this slice already written, starting from saved progress; the failure path sets it
	 * to -1.
	 */
	private long downLength;
	private boolean finish = false;
	private FileDownload downloader;
	private Context context;
	private HttpRequestAdapter hResquestAdapter;
	private int retryCount = 0;

	
	public DownloadThread(Context context, FileDownload downloader,
			URL downUrl, File saveFile, long block, long downLength,
			int threadId) {
		this.context = context;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
	}

	@Override
	public void run() {
		// A slice that is already complete starts no request, and any exception escaping process
		// is dropped here.
		if (downLength < block) {
			try {
				process();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Without an available network this returns without retrying or reporting, leaving finish
	 * false. Otherwise it sleeps 10 seconds and calls process again from inside this call.
	 */
	private void retry() {
		NetworkInfo networkInfo = NetWorkTypeUtils.getAvailableNetWorkInfo(context);
		if (networkInfo != null) {
			try {
				Thread.sleep(10000);
				if (retryCount < RETRY_MAX_SIZE) {
					retryCount++;
					process();
				} else {
					downloader.setThreadException(FileDownload.STATE_DOWNLOAD_FILE_FAIL);
				}
			} catch (Exception e) {
				downloader.setThreadException(FileDownload.STATE_DOWNLOAD_FILE_FAIL);
			}
		}
	}
	
	protected void process() {
		// Once the download is paused, released or marked failed, this method does nothing.
		if (downloader.getDownloadState() == FileDownload.STATE_DOWNLOAD_START) {
			HttpRequestBean bean = new HttpRequestBean();
			ApnCheckor.ApnTag apnTag = ApnCheckor.getCurrentUsedAPNTag(context);
			
			bean.setApnTag(apnTag);
			bean.setRequestUrl(downUrl.toString());
			bean.setMethod("GET");
			bean.addHeader("Connection", "Keep-Alive");
			bean.setConnectionTimeout(DOWNLOAD_CONNECTION_TIMEOUT);
			bean.setSocketTimeout(DOWNLOAD_SOCKET_TIMEOUT);
			// Resumes inside the slice: with block 1000, threadId 2 and downLength 300, startPos
			// is 2300, endPos 2999 and the header is "bytes=2300-2999".
			long startPos = block * threadId + downLength;
			long endPos = block * (threadId + 1) - 1;
			bean.addHeader("Range", new StringBuffer().append("bytes=")
					.append(startPos).append("-").append(endPos).toString());
			hResquestAdapter = new HttpRequestAdapter(bean);
			int errorCode = hResquestAdapter.request();
			DebugLog.log("aaa","thread = "+threadId+"   process() HttpDownloadTask doInBackground errorCode:"+errorCode);
			// The adapter is released before every retry because process builds a new one.
			if(errorCode!=0){
				hResquestAdapter.release();
				retry();
			}else{
				HttpResponse response = hResquestAdapter.getHttpResponse();
				if(response==null){
					hResquestAdapter.release();
					retry();
				}else{
					int responseCode = response.getStatusLine().getStatusCode();
					// A plain 200 reply is accepted as well as 206, and its stream is still
					// written starting at startPos.
					if(!(responseCode == 200 || responseCode == 206)){
						hResquestAdapter.release();
						retry();
					}else{
						InputStream inputStream = (InputStream) hResquestAdapter.getResponseData();
						if(inputStream==null){
							DebugLog.log("aaa","process() threadId:"+ threadId+ ", HttpDownloadTask doInBackground response inputStream is null.");
							hResquestAdapter.release();
							retry();
						}else{
							RandomAccessFile randOut = null;
							try {
								// Mode "rwd" makes each content write reach the storage device
								// before write returns.
								randOut = new RandomAccessFile(saveFile, "rwd");
								readAndWriteStreamByContentLength(inputStream, randOut, startPos);
								retryCount = 0;
							}catch (Exception e) {
								retry();
							} finally {
								if (randOut != null) {
									try {
										randOut.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if (inputStream != null) {
									try {
										inputStream.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(hResquestAdapter !=null){
									hResquestAdapter.release();
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads of up to 8 KB are gathered in buffer1, which is twice that size, and flushed once it
	 * holds at least 8 KB. For reads of 5000 and 4000 bytes, y reaches 9000, so 9000 bytes are
	 * written and reported together. Since y is under 8192 before each read, it never exceeds
	 * 16383.
	 */
	private void readAndWriteStreamByContentLength(InputStream inStream,RandomAccessFile randOut, long startPos) {
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			byte[] buffer1 = new byte[2*BUFFER_SIZE];
			BufferedInputStream bis = new BufferedInputStream(inStream);
			int offset = 0,y = 0;
			DebugLog.log("aaa","Thread " + threadId + " start download from position "+ startPos);
			// Writes must land at this slice's offset inside the preallocated file.
			randOut.seek(startPos);
			// The loop also stops when the state leaves START; the bytes already gathered are
			// still written below.
			while ((downloader.getDownloadState() == FileDownload.STATE_DOWNLOAD_START) && ((offset = bis.read(buffer)) != -1)) {
				for(int i=0;i<offset;i++){
					buffer1[y] = buffer[i]; 
					y++;
				}
				if (y >=BUFFER_SIZE) {
					randOut.write(buffer1, 0, y);
					downLength += y;
					downloader.setThreadData(threadId, downLength);
					downloader.append(y);
					y=0;
				}
			}
			if (y > 0) {
				DebugLog.log("mmm", "offset_residue " + y);
				randOut.write(buffer1, 0, y);
				downLength += y;
				downloader.setThreadData(threadId, downLength);
				downloader.append(y);
			}
			// Both streams are closed here and again in process's finally block.
			randOut.close();
			inStream.close();
			DebugLog.log("aaa", "Thread " + threadId + " = " + downLength+ "block = " + block);

			// Either the full block or one byte less counts as done; with block 1000, downLength
			// 999 or 1000 sets finish.
			if (downLength == block || downLength == block - 1) {
				finish = true;
			}
			
		} catch (Exception e) {
			// This catch absorbs the error, so process does not retry; the downloader's polling
			// loop restarts the thread instead. After a pause or release, downLength and finish
			// keep their values.
			if (downloader.getDownloadState() == FileDownload.STATE_DOWNLOAD_START) {
				// -1 marks this thread as failed so FileDownload starts it again
				downLength = -1;
				finish = false;
				DebugLog.log("aaa", "exception" + threadId);
			}
		}
	}


	/**
	 * Polled by FileDownload every 2 seconds.
	 */
	public boolean isFinish() {
		return finish;
	}

	/**
	 * Returns -1 after a failed copy pass.
	 */
	public long getDownLength() {
		return downLength;
	}
}
