/*
 * Issues the three view-object requests the screens make through the controller's Hessian handler
 * and checks each answer against the stub server's catalogue. The shared callback mCallBack stores
 * the first callback argument in mAnswer, or the string "nothing" when there is none or it is
 * null, and answer() polls until that slot is set and then casts it. A "nothing" answer therefore
 * fails with a cast error rather than leaving the wait to hang. JUnit builds a new test object for
 * each test, so mAnswer starts empty every time.
 */
package org.velreren.android.video.controllerlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import hessian.ViewObject;
import hessian._A;
import hessian._C;
import hessian._S;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The view objects of the home page, a category page and the category tags, asked for as their screens ask. */
public class ViewObjectRequestsTest extends AppTestBase {
	private final Catalogue mCat = StubServer.catalogue();

	@Before
	public void wifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void indexHoldsTheHomeSlotsAndTheTopics() throws Exception {
		// as PhoneIndexUI.onCreate
		ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequst("test", CategoryFactory.INDEX, (byte) 1, 0,
				false, "_pc, t_pc,is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn", mCallBack);
		ViewObject vo = answer();
		List<String> ids = new ArrayList<String>();
		for (String slot : mCat.index) {
			int id = Integer.parseInt(slot.replace("*", ""));
			ids.add(String.valueOf(id));
			// albumArray is keyed by album id; a starred slot holds an _S that wraps the album
			// with its focus value f_d, and a plain slot holds the _A itself.
			Object entry = vo.albumArray.get(id);
			_A a = slot.startsWith("*") ? ((_S) entry)._a : (_A) entry;
			assertEquals(mCat.albums.get(id).title, a._t);
			if (slot.startsWith("*")) {
				assertEquals(mCat.albums.get(id).focus, ((_S) entry).f_d);
			}
		}
		// The first albumIdList entry lists the home slots as id strings in index order, with the
		// stars removed.
		assertEquals(ids, vo.albumIdList.get(0).get("idlist"));
		// Topics follow from entry 1 in catalogue order, each named "name~id", so a topic named X
		// with id 7 becomes "X~7".
		for (int i = 0; i < mCat.topics.size(); i++) {
			Catalogue.Topic t = mCat.topics.get(i);
			assertEquals(t.name + "~" + t.id, vo.albumIdList.get(i + 1).get("name"));
		}
	}

	@Test
	public void categoryPageIsFilteredSortedAndPaged() throws Exception {
		// as PhoneCategoryListUI: the category with its filter tags, sort "0" (most played), 5 a page
		final Category kids = CategoryFactory.clone(CategoryFactory.COMIC);
		// The id "4,302" pairs category 4 with tag 302, which is also the filter the expected list
		// applies below.
		kids.mCategoryId = "4,302";
		kids.mSort = "0";
		// Page 2 at 5 a page holds the 6th to 10th albums by play count, which is why the expected
		// ids come from subList(5, 10).
		kids.mPageNo = "2";
		ControllerManager.getIface2DataHessianHandler().handGetCategoryViewObjectRequst("test", kids, "_pc, t_pc,_cid,_t,_img",
				5, mCallBack);
		// While the request runs, the sync manager refuses a second one under the same tag, and it
		// allows it again once the answer arrives.
		assertFalse(QYVedioLib.mSyncRequestManager.isCanRequest("test")); // no second page meanwhile
		ViewObject vo = answer();
		assertTrue(QYVedioLib.mSyncRequestManager.isCanRequest("test"));
		List<Catalogue.Album> all = new ArrayList<Catalogue.Album>();
		for (Catalogue.Album a : mCat.albums.values()) {
			if (a.cid == 4 && a.tags.contains("302")) {
				all.add(a);
			}
		}
		// Negating plays sorts the most-played album first.
		all.sort(Comparator.comparingLong((Catalogue.Album a) -> -a.plays));
		List<String> want = new ArrayList<String>();
		// Math.min guards against fewer than 10 matches; with 8 matches the page is subList(5, 8),
		// three ids.
		for (Catalogue.Album a : all.subList(5, Math.min(10, all.size()))) {
			want.add(String.valueOf(a.id));
			assertEquals(a.title, ((_A) vo.albumArray.get(a.id))._t);
		}
		Map<String, Object> page = vo.albumIdList.get(0);
		assertEquals(want, page.get("idlist"));
		// totalidnum counts every match across pages, not the five on this page.
		assertEquals(all.size(), ((Number) page.get("totalidnum")).intValue());
		// The final check makes sure the catalogue has more than five matching albums, so the page
		// comparison is not trivially empty.
		assertTrue(want.size() > 0);
	}

	@Test
	public void categoryTagsAreStoredForTheFilterRow() throws Exception {
		// as PhoneCategoryListUI.getHotWordSort when the database holds none yet
		ControllerManager.getIface2DataHessianHandler().handGetCategoryTags(CategoryFactory.INDEX, "test", mCallBack);
		ViewObject vo = answer();
		List<String> rows = new ArrayList<String>();
		// Each tag row of category 4 holds its name in row[0]; the expected preset key is "4,"
		// followed by the second comma-separated part of row[1].
		for (String[] row : mCat.tagRows.get(4)) {
			rows.add(row[0]);
		}
		_C cartoon = vo.category.get(0);
		assertEquals("4", cartoon._id);
		List<String> got = new ArrayList<String>();
		for (_C row : cartoon._c) {
			got.add(row._n);
		}
		assertEquals(rows, got);
		assertTrue(vo.preset_keys.get(4).contains("4," + mCat.tagRows.get(4).get(0)[1].split(",")[1]));
		// stored before the callback ran: the next visit reads them from the database
		assertEquals(vo.preset_keys, DataBaseFactory.mObjectOp.getHotWordInfo());
		// The stored category holds one child per tag row, the same count the answer gave.
		assertEquals(rows.size(), DataBaseFactory.mObjectOp.getCategoryInfo().get(0)._c.size());
	}

	private final Object[] mAnswer = new Object[1];
	private final IDataTask.AbsOnAnyTimeCallBack mCallBack = new IDataTask.AbsOnAnyTimeCallBack() {
		@Override
		public void onPostExecuteCallBack(Object... objects) {
			mAnswer[0] = objects.length > 0 && objects[0] != null ? objects[0] : "nothing";
		}
	};

	private ViewObject answer() throws Exception {
		waitFor(() -> mAnswer[0] != null);
		return (ViewObject) mAnswer[0];
	}
}
