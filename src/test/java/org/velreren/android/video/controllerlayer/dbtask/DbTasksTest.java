/*
 * Runs the database tasks that the screens queue (favourites, play records, search history and
 * search hot keys) on the request controller's DB queue, and reads each result back with the
 * matching get task. The run helper wraps each task with a callback that stores both the data and
 * the code, then polls until the code is non-null. The code is therefore the completion signal,
 * and a task whose data is null still returns. Inputs come from the stub server's catalogue, so
 * ids and titles match the served albums.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.controllerlayer.ControllerManager;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The database tasks of the screens, run on the app's DB queue against Robolectric's SQLite. */
public class DbTasksTest extends AppTestBase {
	private final Catalogue mCat = StubServer.catalogue();

	@Test
	public void favouriteOfTheLongPressIsListedUntilRemoved() throws Exception {
		_A a = new _A();
		a._id = 104;
		a._t = mCat.albums.get(104).title;
		a._cid = 4;
		_T t = new _T();
		t._id = Catalogue.tvId(mCat.albums.get(104), 3);
		// as MyfavorAnimation.addFavorAction
		FavorObject f = FavorObject.data2Favor(a, t);
		f.status = 0;
		// The status is set to 0 before saving, as the long-press path does.
		run(cb -> new DBTaskSaveFavor(f, cb));
		// An album id of -1 lists all favourites; exactly one must come back after a single save.
		List<?> all = (List<?>) run(cb -> new DBTaskGetFavors(-1, cb));
		assertEquals(1, all.size());
		assertEquals(a._t, ((FavorObject) all.get(0)).a_t);
		assertEquals(t._id, ((FavorObject) all.get(0)).tv_id);
		// The lookup by album and episode finds the same record.
		assertEquals(1, ((List<?>) run(cb -> new DBTaskGetFavors(104, t._id, cb))).size());
		// Deleting by album id 104 removes the record, so the list that follows is empty.
		run(cb -> new DBTaskDeleteFavor(104, cb));
		assertTrue(((List<?>) run(cb -> new DBTaskGetFavors(-1, cb))).isEmpty());
	}

	@Test
	public void playRecordIsFoundByItsAlbumToResume() throws Exception {
		RC rc = new RC();
		rc.albumId = 101;
		rc.tvId = Catalogue.tvId(mCat.albums.get(101), 2);
		rc.videoName = mCat.albums.get(101).title + " 2";
		rc.videoPlayTime = 90;
		rc.videoDuration = 1320;
		rc.channelId = 4;
		// An empty user id stands for logged out and is passed again in the lookup at 500, so the
		// two must agree.
		rc.userId = "";
		run(cb -> new DBTaskSaveRC(rc, cb));
		rc.videoPlayTime = 300;
		run(cb -> new DBTaskSaveRC(rc, cb)); // one record an album: the newer time replaces it
		// as PlayerAgent before playing, logged out
		RC back = (RC) run(cb -> new DBTaskGetRCByAlbumId(101, "", cb));
		assertEquals(rc.tvId, back.tvId);
		assertEquals(300, back.videoPlayTime);
		assertEquals(rc.videoName, back.videoName);
		// An album with no play record gives null data, not an empty record.
		assertNull(run(cb -> new DBTaskGetRCByAlbumId(102, "", cb)));
	}

	@Test
	public void searchHistoryListsTheLatestFirstOnceEach() throws Exception {
		for (String word : new String[] { "Pirates", "Dragon", "Pirates" }) {
			run(cb -> new DBTaskSaveLocalSearch(word, cb)); // as TopUI after a search
			Thread.sleep(5); // entries are ordered by their time in ms
		}
		List<String> shown = new ArrayList<String>();
		for (Object s : (List<?>) run(cb -> new DBTaskGetLocalSearch(cb))) {
			shown.add(((SearchSuggest) s).getAname());
		}
		// The second "Pirates" moves to the front and replaces the older entry, leaving two
		// entries rather than three.
		assertEquals(Arrays.asList("Pirates", "Dragon"), shown);
		// A null word clears the whole history.
		run(cb -> new DBTaskDeleteLocalSearch(null, cb)); // the clear action
		// An empty history comes back as null, not as an empty list.
		assertNull(run(cb -> new DBTaskGetLocalSearch(cb)));
	}

	@Test
	public void searchHotKeysAreKeptForTheNextVisit() throws Exception {
		List<SearchHotWord> keys = new ArrayList<SearchHotWord>();
		for (String w : mCat.hotWords) {
			SearchHotWord k = new SearchHotWord();
			k.setKeyword(w);
			keys.add(k);
		}
		run(cb -> new DBTaskUpdateSearchHotKeys(keys, cb)); // as PhoneSearchUI after the request
		List<String> back = new ArrayList<String>();
		for (Object k : (List<?>) run(cb -> new DBTaskGetSearchHotKeys(cb))) {
			back.add(((SearchHotWord) k).getKeyword());
		}
		// The keys come back in the order they were saved.
		assertEquals(mCat.hotWords, back);
	}

	/** Queues the task as the screens do and waits for its callback on the main thread. */
	private static Object run(Function<AbstractTask.CallBack, AbstractTask> task) throws Exception {
		// Slot 0 receives the data and slot 1 the code; an array lets the callback lambda write
		// them.
		final Object[] answer = { null, null };
		ControllerManager.getRequestController().addDBTask(task.apply((code, data) -> {
			answer[0] = data;
			answer[1] = code;
		}));
		waitFor(() -> answer[1] != null);
		return answer[0];
	}
}
