/*
 * Checks that album objects saved and read back through DataBaseFactory.mAlbumOp keep their
 * fields. It also checks that a later save with fields left at -1 keeps what was stored. Finally,
 * it checks that the Hessian recommend request turns the stub server's ranking into RecommendAlbum
 * entries. Expected values come from the stub server's catalogue, and album() builds the stored
 * objects from it.
 */
package hessian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The model's converters and defaults, as the record operators and the Hessian API use them. */
public class ModelTest extends AppTestBase {
	/**
	 * The stub server's catalogue, the source of every expected value here.
	 */
	private final Catalogue mCat = StubServer.catalogue();

	@Test
	public void focusAndPlainAlbumsReadBackThroughTheirConverters() {
		_S focus = new _S();
		focus._a = album(104);
		focus.f_p = "http://img.example/f104.png";
		focus.f_t = mCat.albums.get(104).title;
		focus.f_d = mCat.albums.get(104).focus;
		// Keyed by album id; each id must come back as the same kind of object it was saved as.
		Map<Integer, Object> page = new HashMap<Integer, Object>();
		page.put(104, focus);
		page.put(101, album(101));
		DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(page, null);
		Map<Integer, Object> back = DataBaseFactory.mAlbumOp.get_A(Arrays.asList(104, 101),
				AlbumRecordOperator.viewObject_needFieldArray);
		_S s = (_S) back.get(104); // _S.cursor2_S
		assertEquals(focus.f_p, s.f_p);
		assertEquals(focus.f_t, s.f_t);
		assertEquals(focus.f_d, s.f_d);
		// The nested album keeps its id and title as well.
		assertEquals(104, s._a._id);
		assertEquals(focus._a._t, s._a._t);
		_A a = (_A) back.get(101); // _A.cursor2_A
		assertEquals(mCat.albums.get(101).title, a._t);
		assertEquals(mCat.albums.get(101).score, a._sc);
		assertEquals(mCat.albums.get(101).paid, a._pc);
	}

	@Test
	public void unsetFieldsStayMinusOneAndKeepWhatIsStored() {
		// The first save stores the full catalogue record, paid flag included.
		DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(single(album(106)), null);
		// a later save of the album without _pc (left -1) must not clear its paid flag
		_A fromSearch = new _A();
		fromSearch._id = 106;
		fromSearch._t = mCat.albums.get(106).title;
		fromSearch.desc = mCat.albums.get(106).desc;
		DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(single(fromSearch), null);
		_A back = (_A) DataBaseFactory.mAlbumOp.get_A(Arrays.asList(106), AlbumRecordOperator.viewObject_needFieldArray)
				.get(106);
		assertEquals(mCat.albums.get(106).paid, back._pc);
		assertEquals(mCat.albums.get(106).desc, back.desc);
		// Neither save set these fields, so they keep -1.
		assertEquals(-1, back._tvs);
		assertEquals(-1, back.is_h);
	}

	@Test
	public void rankingArrivesOverHessianAsRecommendAlbums() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// A one-slot array lets the anonymous callback hand its result out.
		final Object[] got = new Object[1];
		// as PhoneMyPopularHits: the category's hot list
		ControllerManager.getIface2DataHessianHandler().handGetRecommendViewObjectRequst("test", CategoryFactory.COMIC,
				"m_lizard", null, "5", new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						got[0] = objects[0];
					}
				});
		// Runs the main looper until the callback has stored the response.
		waitFor(() -> got[0] != null);
		ViewObject vo = (ViewObject) ((Response) got[0]).getResponseData();
		List<Catalogue.Album> cartoons = new ArrayList<Catalogue.Album>();
		for (Catalogue.Album a : mCat.albums.values()) {
			// Expected list: catalogue albums with cid 4, ranked by plays with the highest first,
			// through the negated sort key.
			if (a.cid == 4) {
				cartoons.add(a);
			}
		}
		cartoons.sort(Comparator.comparingLong((Catalogue.Album a) -> -a.plays));
		// The count matches the "5" passed to the request.
		assertEquals(5, vo.rec_albums.size());
		for (int i = 0; i < 5; i++) {
			_A a = vo.rec_albums.get(i);
			assertTrue(a.getClass().getName(), a instanceof RecommendAlbum);
			assertEquals(cartoons.get(i).title, a._t);
			assertEquals(cartoons.get(i).paid, a._pc);
			assertEquals(-1, a.up); // never set by the server
		}
		// The area passed to the request comes back in the attach text.
		assertTrue(vo.recommend_attach.contains("area=m_lizard"));
	}

	private _A album(int id) {
		Catalogue.Album c = mCat.albums.get(id);
		// Built as a RecommendAlbum; only id, category, title, score and paid are set, and the
		// rest keep their defaults.
		RecommendAlbum a = new RecommendAlbum();
		a._id = id;
		a._cid = c.cid;
		a._t = c.title;
		a._sc = c.score;
		a._pc = c.paid;
		return a;
	}

	private static Map<Integer, Object> single(_A a) {
		// A one-entry map keyed by the album's id, the shape that addAndUpdateAlbumByMore is
		// given.
		Map<Integer, Object> m = new HashMap<Integer, Object>();
		m.put(a._id, a);
		return m;
	}
}
