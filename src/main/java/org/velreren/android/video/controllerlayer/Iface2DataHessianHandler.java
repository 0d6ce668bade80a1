package org.velreren.android.video.controllerlayer;

import hessian.ViewObject;

import java.util.Hashtable;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.AbstactHessianTask;
import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

/**
 * The view-object requests of the screens (index, category pages, category tags, recommend
 * lists, special topics), each sent as a hessian call in the background. Index and category pages
 * answer with the ViewObject itself (null when there is none), recommend and special topics with
 * the Response, category tags with the ViewObject after its tags and hot words are stored.
 */
public class Iface2DataHessianHandler {
	private static final String FUNCTION_GET_CATEGORY_TAGS = "getCategoryTags";
	private static final String FUNCTION_GET_RECOMMEND = "getRecommendViewObject";

	private DelegateController mController;

	public Iface2DataHessianHandler() {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("m", "gv");
		mController = new DelegateController(QYVedioLib.s_globalContext, null, headers);
	}

	/**
	 * One page (pageNo) of a category's view object; topDateType > 0 asks for a top list.
	 */
	public void handGetViewObjectRequst(String tag, Category category, byte pageNo, int topDateType, boolean ifInit,
			String fields, IDataTask.AbsOnAnyTimeCallBack callBack) {
		String url = HessianUriFactory.uri(QYVedioLib.s_globalContext, category.mCategoryId, category.mSort,
				String.valueOf(pageNo), false, topDateType, ifInit, false, Constants.SCREEN_STATUS.SCREEN_DEFAULT);
		new HessianRequest(IDataTask.METHOD_GET_VIEWOBJECT, tag, viewObjectOf(callBack, false), url,
				IDataTask.FUNCTION_GETVIEWOBJECT).execute(fields, null);
	}

	public void handGetCategoryViewObjectRequst(String tag, Category category, String fields, int pageSize,
			IDataTask.AbsOnAnyTimeCallBack callBack) {
		String url = HessianUriFactory.uri(QYVedioLib.s_globalContext, category, pageSize, false);
		new HessianRequest(IDataTask.METHOD_GET_CATEGORY_VIEWOBJECT, tag, viewObjectOf(callBack, false), url,
				IDataTask.FUNCTION_GETVIEWOBJECT).execute(fields, null);
	}

	public void handGetCartoonSpecialTopicViewObjectRequst(String tag, Category category, int pageSize,
			IDataTask.AbsOnAnyTimeCallBack callBack) {
		String url = HessianUriFactory.uri(QYVedioLib.s_globalContext, category, pageSize, false);
		new HessianRequest(IDataTask.METHOD_GET_SPECIAL_TOPIC, tag, callBack, url,
				IDataTask.FUNCTION_GETVIEWOBJECT).execute(null, null);
	}

	/**
	 * The category tag tree and the hot words, stored in the database before the callback runs.
	 */
	public void handGetCategoryTags(Category category, String tag, IDataTask.AbsOnAnyTimeCallBack callBack) {
		String url = HessianUriFactory.uri(QYVedioLib.s_globalContext, category, false);
		new HessianRequest(IDataTask.METHOD_GET_CATEGORYTAGS, tag, viewObjectOf(callBack, true), url,
				FUNCTION_GET_CATEGORY_TAGS) {
			@Override
			protected Object process(Object... params) {
				Response rs = (Response) super.process(params);
				if (rs.getResponseCode() == 200 && rs.getResponseData() instanceof ViewObject) {
					ViewObject viewObject = (ViewObject) rs.getResponseData();
					if (viewObject.category != null) {
						DataBaseFactory.mObjectOp.addAndUpdateCategoryInfo(viewObject.category);
					}
					if (viewObject.preset_keys != null) {
						DataBaseFactory.mObjectOp.addAndUpdateHotWordInfo(viewObject.preset_keys);
					}
				}
				return rs;
			}
		}.execute(category.mCategoryId);
	}

	/**
	 * Albums recommended in an area ("ipad01" related, "rec_b" auto play, "m_lizard" hot list),
	 * for an album or (albumId null) for the category; page category.mPageNo of size.
	 */
	public void handGetRecommendViewObjectRequst(String tag, Category category, String area, String albumId,
			String size, IDataTask.AbsOnAnyTimeCallBack callBack) {
		String categoryId = String.valueOf(category._id);
		String url = new StringBuffer(HessianUriFactory.uri(QYVedioLib.s_globalContext))
				.append("&ii=rec&area=").append(StringUtils.encoding(area))
				.append("&category_id=").append(categoryId)
				.append("&album_id=").append(StringUtils.maskNull(albumId))
				.append("&ps=").append(StringUtils.maskNull(size))
				.append("&pn=").append(StringUtils.maskNull(category.mPageNo)).toString();
		new HessianRequest(IDataTask.METHOD_GET_RECOMMEND_VIEWOBJECT, tag, callBack, url, FUNCTION_GET_RECOMMEND)
				.execute(categoryId, area, albumId, size);
	}

	/**
	 * Hands the ViewObject of a 200 Response on instead of the Response. Without one the callback
	 * gets null, or no argument at all when emptyOnFail.
	 */
	private static IDataTask.AbsOnAnyTimeCallBack viewObjectOf(final IDataTask.AbsOnAnyTimeCallBack callBack,
			final boolean emptyOnFail) {
		if (callBack == null) {
			return null;
		}
		return new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPreExecuteCallBack(Object... objects) {
				callBack.onPreExecuteCallBack(objects);
			}

			@Override
			public void onPostExecuteCallBack(Object... objects) {
				Response rs = (Response) objects[0];
				Object data = rs.getResponseCode() == 200 ? rs.getResponseData() : null;
				if (data instanceof ViewObject) {
					callBack.onPostExecuteCallBack(data);
				} else {
					onNetWorkException();
				}
			}

			@Override
			public void onNetWorkException(Object... objects) {
				if (emptyOnFail) {
					callBack.onPostExecuteCallBack();
				} else {
					callBack.onPostExecuteCallBack((Object) null);
				}
			}

			@Override
			public void onCancelledCallBack(Object... objects) {
				callBack.onCancelledCallBack(objects);
			}
		};
	}

	/**
	 * One hessian call with the task's arguments; always ends in a Response, code -1 when no
	 * answer came.
	 */
	private class HessianRequest extends AbstactHessianTask {
		private String mUrl;
		private String mFunction;

		HessianRequest(int method, String tag, IDataTask.AbsOnAnyTimeCallBack callBack, String url, String function) {
			super(method, tag, callBack);
			this.mActivity = QYVedioLib.s_globalContext;
			mUrl = url;
			mFunction = function;
		}

		@Override
		protected Object process(Object... params) {
			this.params = params;
			Response rs = mController.delegateRequest(mUrl, mFunction, params);
			return rs != null ? rs : new Response(-1, null);
		}
	}
}
