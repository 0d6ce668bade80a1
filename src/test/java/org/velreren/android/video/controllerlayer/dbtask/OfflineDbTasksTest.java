/*
 * Checks what the app writes to its database so that screens can work offline: the home page view
 * object, download records, and an album with its downloaded episodes. Each test first gets real
 * data, from the handler or from GetAlbum against the stub server, then saves it with the DB tasks
 * the screens use, reads it back with the get tasks and compares the result with the catalogue.
 * The run helper queues a task on the controller's DB queue and polls until the callback delivers
 * a code, then returns the data. Wi-Fi is set before each test so that the network requests can
 * run.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import hessian.ViewObject;
import hessian._A;
import hessian._S;
import hessian._T;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.controllerlayer.ControllerManager;

import stubserver.Catalogue;
import stubserver.StubServer;

/** What the database keeps for use without a network: the home page, the downloads and their albums. */
public class OfflineDbTasksTest extends AppTestBase {
	private final Catalogue mCat = StubServer.catalogue();

	@Before
	public void wifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void indexViewObjectIsReadBackForTheNextStart() throws Exception {
		final Object[] got = new Object[1];
		ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequst("test", CategoryFactory.INDEX, (byte) 1, 0,
				false, "_t", new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						// Only the first argument is kept; the wait below ends once it is
						// non-null.
						got[0] = objects[0];
					}
				});
		waitFor(() -> got[0] != null);
		ViewObject vo = (ViewObject) got[0];
		// as PhoneIndexUI.addAndUpdateViewObject
		run(cb -> new DBTaskSaveAlbumIdList("0", "5", "1", vo.albumIdList, vo.up_tm, 0, cb));
		run(cb -> new DBTaskSaveCategoryInfo(vo.category, cb));
		run(cb -> new DBTaskSavePreLoadSort(vo.before, cb));
		run(cb -> new DBTaskSaveAlbumByMore(vo.albumArray, vo.changeAlbum, cb));
		// as NaviUI and WelcomeActivity
		ViewObject back = (ViewObject) run(cb -> new DBTaskGetViewObject(CategoryFactory.INDEX, 0, cb));
		assertEquals(vo.albumIdList.get(0).get("idlist"), back.albumIdList.get(0).get("idlist"));
		for (String slot : mCat.index) {
			int id = Integer.parseInt(slot.replace("*", ""));
			Object entry = back.albumArray.get(id);
			// A starred slot must come back as an _S and a plain one as an _A; the slot string is
			// the failure message.
			assertEquals(slot, slot.startsWith("*"), entry instanceof _S);
			_A a = entry instanceof _S ? ((_S) entry)._a : (_A) entry;
			assertEquals(mCat.albums.get(id).title, a._t);
		}
		// The preload order is read back unchanged.
		assertEquals(vo.before, run(cb -> new DBTaskGetPreLoadSort(cb))); // AsyncProcess's preload order
	}

	@Test
	public void finishedDownloadIsListedWhileItsFileIsWhole() throws Exception {
		// A fresh temporary directory means no file exists until the test writes one.
		File dir = Files.createTempDirectory("dl").toFile();
		DownloadObject d = new DownloadObject();
		d.albumId = 105;
		d.tvId = Catalogue.tvId(mCat.albums.get(105), 1);
		d.text = mCat.albums.get(105).title + " 1";
		d.fileName = d.tvId + ".mp4";
		d.downloadFileDir = dir.getPath();
		d.fileSize = 4096;
		d.status = DownloadObject.DownloadStatus.WAITING;
		// as SingleBackgroundTask when the download is added, then again: already there
		assertTrue((Integer) run(cb -> new DBTaskSaveDownloadObject(d, cb)) > 0);
		// Saving the same album and episode again returns 9999 instead of adding a second record.
		assertEquals(9999, run(cb -> new DBTaskSaveDownloadObject(d, cb)));
		// The stored id is fetched, because the update task needs d._id to find the record.
		d._id = (Integer) run(cb -> new DBTaskGetDownloadObjectID(d.albumId, d.tvId, cb));
		d.status = DownloadObject.DownloadStatus.FINISHED;
		run(cb -> new DBTaskUpdateDownloadRecord(d, cb));
		// as PhoneMyDownloadUI: only finished records whose file is whole
		assertTrue(((List<?>) run(cb -> new DBTaskGetDownloadRecordByFinish(false, cb))).isEmpty());
		// Writing a file of the recorded 4096 bytes makes the same record appear in the list.
		Files.write(new File(dir, d.fileName).toPath(), new byte[4096]);
		List<?> done = (List<?>) run(cb -> new DBTaskGetDownloadRecordByFinish(false, cb));
		assertEquals(1, done.size());
		assertEquals(d.text, ((DownloadObject) done.get(0)).text);
	}

	@Test
	public void downloadedEpisodesOfAnAlbumPlayFromTheDatabase() throws Exception {
		final Object[] got = new Object[1];
		new GetAlbum(context(), "test", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				got[0] = objects[0];
			}
		}).execute("107", null, "2", "1", "0", null, "");
		waitFor(() -> got[0] != null);
		_A a = (_A) ((Response) got[0]).getResponseData();
		List<_T> episodes = new ArrayList<_T>();
		List<String> other = new ArrayList<String>();
		// Only the first two episodes are recorded as finished downloads.
		for (int i = 0; i < 2; i++) {
			_T t = (_T) a.tv.get(i);
			episodes.add(t);
			// Each expected "other" entry joins album id, episode id, _n and _od with "~".
			other.add(a._id + "~" + t._id + "~" + t._n + "~" + t._od);
			DownloadObject d = new DownloadObject();
			d.albumId = a._id;
			d.tvId = t._id;
			d.text = t._n;
			d.episode = t._od;
			d.status = DownloadObject.DownloadStatus.FINISHED;
			run(cb -> new DBTaskSaveDownloadObject(d, cb));
		}
		// as PlayerAgent.saveCurrentTV when the download starts
		run(cb -> new DBTaskSaveAlbumByMore(Collections.singletonMap(a._id, (Object) a), null, cb));
		run(cb -> new DBTaskSaveTvByMore(episodes, a._id, cb));
		// as PlayerAgent when it plays the download without a network
		_A back = (_A) run(cb -> new DBTaskGetAlbum(a._id, null, true, cb));
		assertEquals(mCat.albums.get(107).title, back._t);
		assertEquals(other, back.tv.get("other"));
		// The list holds only the two downloaded episodes, in the order they were saved.
		List<?> list = (List<?>) run(cb -> new DBTaskGetTVList(a._id, episodes.get(0)._id, true, null, cb));
		assertEquals(2, list.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(episodes.get(i)._id, ((_T) list.get(i))._id);
			assertEquals(episodes.get(i)._n, ((_T) list.get(i))._n);
		}
	}

	/** Queues the task as the screens do and waits for its callback on the main thread. */
	private static Object run(Function<AbstractTask.CallBack, AbstractTask> task) throws Exception {
		// Slot 0 receives the data and slot 1 the code; waiting on the code lets tasks that return
		// null data finish.
		final Object[] answer = { null, null };
		ControllerManager.getRequestController().addDBTask(task.apply((code, data) -> {
			answer[0] = data;
			answer[1] = code;
		}));
		waitFor(() -> answer[1] != null);
		return answer[0];
	}
}
