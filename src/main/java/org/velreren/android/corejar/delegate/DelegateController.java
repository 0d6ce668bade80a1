package org.velreren.android.corejar.delegate;

import android.content.Context;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.SerializerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * Makes the hessian object calls: a Hessian 2 call of the named method is POSTed to the url with
 * the headers given here, and the reply object comes back in a Response. The code is the HTTP
 * status (200 = OK), 500 for a hessian fault; null means no answer at all. Runs on the calling
 * thread.
 */
public class DelegateController {
	private static final String TAG = "DelegateController";
	private static SerializerFactory sSerializerFactory;

	private Context mContext;
	private FinishedObjectListener mListener;
	private Hashtable<String, String> mHeaders;

	public interface FinishedObjectListener {
		void putFinishedObject(String[] idListKeyArray, int otherFlag);
	}

	public DelegateController(Context mContext, FinishedObjectListener mListener, Hashtable<String, String> mHeaders) {
		this.mContext = mContext;
		this.mListener = mListener;
		this.mHeaders = mHeaders == null ? new Hashtable<String, String>() : mHeaders;
	}

	/**
	 * The album with its episodes in _A.tv.
	 */
	public Response delegateGetAlbum(String url, String albumId, String fields, String order, String tvId,
			String playType, String isBlock, String block) {
		return delegateRequest(url, IDataTask.FUNCTION_GETALBUM, albumId, fields, order, tvId, playType, isBlock, block);
	}

	/**
	 * A ViewObject page for the key {category, sort, page}; uptm is the up_tm stored for it.
	 */
	public Response delegateRequestForAsyncTaskNew(String url, String[] idListKeyArray, int otherFlag, String uptm) {
		Response rs = delegateRequest(url, IDataTask.FUNCTION_GETVIEWOBJECT, null, uptm);
		if (rs != null && rs.getResponseCode() == 200 && mListener != null) {
			mListener.putFinishedObject(idListKeyArray, otherFlag);
		}
		return rs;
	}

	public Response delegateRequest(String url, String method, Object... args) {
		HttpClientWrap wrap = null;
		try {
			ByteArrayOutputStream call = new ByteArrayOutputStream();
			Hessian2Output out = new Hessian2Output(call);
			out.setSerializerFactory(getSerializerFactory());
			out.call(method, args);
			out.flush();
			ByteArrayEntity entity = new ByteArrayEntity(call.toByteArray());
			entity.setContentType("x-application/hessian");

			wrap = new HttpClientWrap(mContext);
			int errCode = wrap.wrapHttpPost(url, entity, new ByteArrayResponseHandler(), mHeaders);
			HttpResponse response = wrap.getHttpResponse();
			if (response == null || errCode != 0) {
				return null;
			}
			int status = response.getStatusLine().getStatusCode();
			byte[] body = (byte[]) wrap.getResponseData();
			if (status != 200 || body == null || body.length < 3 || body[0] != 'H') {
				DebugLog.log(TAG, method + " answered " + status);
				return new Response(status == 200 ? 500 : status, null);
			}
			// 'H' major minor, then the reply
			Hessian2Input in = new Hessian2Input(new ByteArrayInputStream(body, 3, body.length - 3));
			in.setSerializerFactory(getSerializerFactory());
			try {
				return new Response(200, in.readReply(null));
			} catch (Throwable fault) {
				DebugLog.log(TAG, method + " fault: " + fault);
				return new Response(500, null);
			}
		} catch (Exception e) {
			DebugLog.log(TAG, method + " failed: " + e);
			return null;
		} finally {
			if (wrap != null) {
				wrap.release();
			}
		}
	}

	private static synchronized SerializerFactory getSerializerFactory() {
		// the app's class loader, so the hessian.* classes are found from any thread
		if (sSerializerFactory == null) {
			sSerializerFactory = new SerializerFactory(DelegateController.class.getClassLoader());
		}
		return sSerializerFactory;
	}
}
