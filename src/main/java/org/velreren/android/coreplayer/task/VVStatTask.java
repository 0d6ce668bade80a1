/*
 * Uploads one play-statistics string together with any entries cached earlier in a file, or stores
 * it in that file when upload is skipped or fails. The constructors capture the stat text and file
 * path and, when forced writing is requested, write it to the file at once. doInBackground may
 * then override the stat, path and force flag from its arguments before connection runs.
 * connection reads the cached file, appends the new stat, posts the combined text as one form
 * field, and deletes the file only on HTTP 200.
 */
package org.velreren.android.coreplayer.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.vvstat.Stat;
import org.velreren.android.coreplayer.vvstat.VVFileOperator;

/**
 * VV信息统计
 * 
 */
public class VVStatTask extends AsyncTask<Object, Object, Object> {
	private VVFileOperator vvFileOperator;
	private boolean isForceWriteFile;
	private String vvFilePath;
	private String stat;

	public static final String TAG = VVStatTask.class.getSimpleName();

	public VVStatTask() {
		super();
	}

	public VVStatTask(Stat stat, String vvFilePath) {
		this(stat, vvFilePath, false);
	}

	public VVStatTask(Stat stat, String vvFilePath, boolean isForceWriteFile) {
		super();
		// The Stat is turned into text once here; a null Stat throws before any field is set.
		this.stat = stat.toString();
		this.vvFilePath = vvFilePath;
		this.isForceWriteFile = isForceWriteFile;
		// With the force flag set, the stat is written during construction on the calling thread,
		// before execute is ever called.
		forceWritetFile();
	}

	private void forceWritetFile() {
		if (isForceWriteFile) {
			vvFileOperator = VVFileOperator.getInstance(vvFilePath);
			vvFileOperator.creatVVFile(stat);
		}
	}

	public void setVVFilePath(String vvFilePath) {
		this.vvFilePath = vvFilePath;
	}

	public void setIsForceWriteFile(boolean isForceWriteFile) {
		this.isForceWriteFile = isForceWriteFile;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The casts assume params[0] and params[1] are Strings and params[2] a Boolean; another
		// type throws ClassCastException on the background thread.
		if (!StringUtils.isEmptyArray(params, 1)) {
			stat = (String) params[0];
		}
		if (!StringUtils.isEmptyArray(params, 2)) {
			vvFilePath = (String) params[1];
		}
		if (!StringUtils.isEmptyArray(params, 3)) {
			isForceWriteFile = (Boolean) params[2];
		}
		connection();
		return null;
	}

	private void connection() {
		try {
			vvFileOperator = VVFileOperator.getInstance(vvFilePath);
			// An empty stat goes to the upload branch even when forcing, so previously cached
			// entries are still sent.
			if (isForceWriteFile && !StringUtils.isEmpty(stat)) {// 强制缓存起来，不上传
				vvFileOperator.creatVVFile(stat);
			} else {// 先读取文件写入的vv（如果有的话），然后再上传
				HttpPost httpPost = new HttpPost(URLConstants.getVV_LOG_URI());
				String vv = vvFileOperator.readVVFile();
				if (StringUtils.isEmpty(vv)) {
					vv = stat;
				} else {
					// Cached and new entries are joined by plain concatenation with no separator
					// added here, e.g. cached "a" and stat "b" are posted as "ab".
					vv = vv + stat;
				}
				DebugLog.log("vvstat===", vv);
				httpPost.setEntity(new UrlEncodedFormEntity(getNameValue(vv),
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// A non-200 reply keeps the cache file and hands only the new stat to
					// creatVVFile, since the older entries came from that file.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						vvFileOperator.deleteVVFile();
					} else {
						vvFileOperator.creatVVFile(stat);
					}
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections whether execute returns or throws.
					httpClient.getConnectionManager().shutdown();
				}
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "*****" + e.toString());
			// Any failure, including a network exception from execute, falls back to caching the
			// new stat.
			vvFileOperator.creatVVFile(stat);
		}
	}

	/**
	 * Only the first argument is used, sent as the form field "vv"; an empty argument array yields
	 * null rather than an empty list.
	 */
	protected List<? extends NameValuePair> getNameValue(Object... params) {
		List<NameValuePair> nameValuePairs = null;
		if (!StringUtils.isEmptyArray(params)) {
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("vv", (String) params[0]));
		}
		return nameValuePairs;
	}
}
