/*
 * Drives the JSON request tasks from IfaceDataTaskFactory against the stub server: init, search,
 * suggestions, hot words, login, register and feedback. run() sends a task as a screen would and
 * checks that the tag's request lock is held while the answer is pending and freed afterwards. It
 * then parses the answer with the same task's paras. Expected results are recomputed from the stub
 * server's catalogue, so the tests follow whatever data it holds.
 */
package org.velreren.android.corejar.thread.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.model.SearchHotWord;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.model.SearchSuggest;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The JSON iface tasks, sent as their screens send them, against the stubs server. */
public class NetworkTasksTest extends AppTestBase {
	private final Catalogue mCat = StubServer.catalogue();

	@Before
	public void wifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void initLoginTakesTheLimitsTheNewVersionAndTheStoredAccount() throws Exception {
		// as CommonMethod.requestInitInfo: init type, login state, boot image time, gps, decoder,
		// account, password, cookie, crash flag
		run(IfaceDataTaskFactory.mIfaceInitLoginAppTask, 0, 0, "2013-02-18-16-15-22", "", "", "", "", "", "");
		// The account-less init fills QYVedioLib.mInitApp with the catalogue's limits, stamp and
		// newest version.
		assertEquals(mCat.settings.get("download_limit"), QYVedioLib.mInitApp.download_limit);
		assertEquals(mCat.settings.get("nldl"), QYVedioLib.mInitApp.nldl);
		assertEquals(mCat.stamp, QYVedioLib.mInitApp.taguptime);
		assertEquals(mCat.version[0], QYVedioLib.mInitApp.version.newversion);
		assertTrue(!StringUtils.isEmpty(QYVedioLib.mInitApp.did));
		Catalogue.User parent = mCat.user("parent@example.com");
		// Login state 1, with the stored account's email and cookie, adds that account's uid and
		// VIP deadline.
		run(IfaceDataTaskFactory.mIfaceInitLoginAppTask, 0, 1, "2013-02-18-16-15-22", "", "", parent.email, "",
				parent.cookie(), "");
		assertEquals(parent.uid, QYVedioLib.mInitApp.mUid);
		assertEquals(parent.deadline, QYVedioLib.mInitApp.mVip.deadline);
	}

	@Test
	public void searchListsTheCartoonsWhoseTitleHoldsTheWord() throws Exception {
		// as TopUI.getSearchResult: keyword, category filter, page, null
		SearchResult result = (SearchResult) run(IfaceDataTaskFactory.mIfaceSearchTaskForCartoon, "lantern", 4, 1, null);
		List<String> want = new ArrayList<String>();
		for (Catalogue.Album a : mCat.albums.values()) {
			// A case-insensitive match within cid 4, in catalogue order; the list comparison below
			// checks order as well as membership.
			if (a.cid == 4 && a.title.toLowerCase(Locale.ROOT).contains("lantern")) {
				want.add(a.title);
			}
		}
		List<String> got = new ArrayList<String>();
		for (hessian._A a : result.aObjList) {
			// A result whose title differs from the catalogue title for its id appears as a
			// marker, so the list comparison names the bad id.
			got.add(mCat.albums.get(a._id).title.equals(a._t) ? a._t : "wrong id " + a._id);
		}
		assertEquals(want, got);
		assertEquals(want.size(), result.total);
	}

	@Test
	public void suggestionsAreTheCartoonsWithAWordStartingAsTyped() throws Exception {
		// as TopUI's text watcher: the text as typed (spaces, Chinese) and 30
		for (String typed : new String[] { "pi", "pebble p", "森林" }) {
			List<String> want = new ArrayList<String>();
			for (Catalogue.Album a : mCat.albums.values()) {
				// The leading space makes a match start at a word. "pi" matches at the title's
				// start or after a space, but not inside a word. "pebble p" reaches into a second
				// word, and the Chinese text matches only from the title's start or after a space.
				if (a.cid == 4 && (" " + a.title.toLowerCase(Locale.ROOT)).contains(" " + typed)) {
					want.add(a.title);
				}
			}
			List<String> got = new ArrayList<String>();
			for (Object s : (List<?>) run(IfaceDataTaskFactory.mIfaceSearchSuggestTaskForCartoon, typed, 30)) {
				got.add(((SearchSuggest) s).getAname());
			}
			assertEquals(typed, want, got);
			// Keeps a case from passing just because both lists are empty.
			assertTrue(typed, want.size() > 0);
		}
	}

	@Test
	public void hotWordsAreTheCataloguesInOrder() throws Exception {
		@SuppressWarnings("unchecked")
		List<SearchHotWord> list = (List<SearchHotWord>) run(IfaceDataTaskFactory.mIfaceSearchHotWordsTaskForCartoon, 30);
		List<String> got = new ArrayList<String>();
		for (SearchHotWord w : list) {
			got.add(w.getKeyword());
		}
		// Same words, in the same order as the catalogue.
		assertEquals(mCat.hotWords, got);
	}

	@Test
	public void loginGivesTheAccountAndAWrongPasswordNothing() throws Exception {
		// as UserInfoController.loginByParam: name, password, "1", auth
		Catalogue.User parent = mCat.user("parent@example.com");
		UserInfo.LoginResponse login = (UserInfo.LoginResponse) run(IfaceDataTaskFactory.mIfaceLoginTask, parent.email,
				parent.password, "1", "");
		assertEquals(parent.uid, login.getUserId());
		assertEquals(parent.deadline, login.vip.deadline);
		// A wrong password parses to null instead of an account.
		assertNull(run(IfaceDataTaskFactory.mIfaceLoginTask, parent.email, parent.password + "x", "1", ""));
	}

	@Test
	public void registerTakesANewAddressOnce() throws Exception {
		Register first = (Register) run(IfaceDataTaskFactory.mIfaceRegisterTask, "new.kid@example.com", "rain789");
		assertTrue(first.ifSuccess());
		// The catalogue now holds the newly registered address, and the returned url ends with its
		// uid.
		assertTrue(first.url.endsWith("uid=" + mCat.user("new.kid@example.com").uid));
		// A second registration of the same address reports it as already registered.
		assertTrue(((Register) run(IfaceDataTaskFactory.mIfaceRegisterTask, "new.kid@example.com", "x1234")).hasRegister());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		// as PhoneMyFeedbackUI: contact, "", encoded "(channel)content", "", type, channel, user agent
		Object taken = run(IfaceDataTaskFactory.mIfaceFeedbackTask, "kid@example.com", "", StringUtils.encoding("(3)画面卡住了"),
				"", "2", "3", "ua");
		// paras gives Boolean.TRUE when the server takes the feedback, and the server's record
		// holds the decoded text.
		assertEquals(Boolean.TRUE, taken);
		assertTrue(StubServer.feedback().toString(), StubServer.feedback().toString().contains("content=(3)画面卡住了"));
	}

	/** todo as the screens call it, then paras on the answer the callback got. */
	private Object run(BaseIfaceDataTask task, Object... params) throws Exception {
		final Object[] answer = new Object[1];
		assertTrue(task.todo(context(), "test", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				answer[0] = objects[0];
			}

			@Override
			public void onNetWorkException(Object... objects) {
				// A network failure stores a marker so the wait ends; paras then receives that
				// string.
				answer[0] = "no answer";
			}
		}, params));
		// the screens send nothing more under the tag until the answer is in
		assertFalse(QYVedioLib.mSyncRequestManager.isCanRequest("test"));
		waitFor(() -> answer[0] != null);
		// The lock is freed once the callback has run.
		assertTrue(QYVedioLib.mSyncRequestManager.isCanRequest("test"));
		// Parsed by the same task that sent it, as the screens do.
		return task.paras(context(), answer[0]);
	}
}
