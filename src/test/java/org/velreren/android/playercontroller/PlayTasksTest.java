/*
 * Runs the two requests made before playback against the stub server: GetAlbum for an album and
 * its episodes, and MP4RealAddrTask for each rate's media address. getAlbum() passes the same
 * seven parameters the player's request uses and waits on the main looper for the Response.
 * Expected ids and addresses are derived from the catalogue and the server's host.
 */
package org.velreren.android.playercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import hessian._A;
import hessian._R;
import hessian._T;

import org.junit.Before;
import org.junit.Test;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.task.MP4RealAddrTask;
import org.velreren.android.video.AppTestBase;

import stubserver.Catalogue;
import stubserver.StubServer;

/** The requests AlbumRequest makes before playing: the album with its episodes, then the play address. */
public class PlayTasksTest extends AppTestBase {

	@Before
	public void wifi() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void getAlbumGivesTheEpisodeAskedForAndTheNext() throws Exception {
		Catalogue.Album whisker = StubServer.catalogue().albums.get(104);
		// Order "3" asks for the third episode.
		_A a = (_A) getAlbum("104", "3").getResponseData();
		assertEquals(whisker.title, a._t);
		assertEquals(1, a.m_av);
		_T now = (_T) a.tv.get(0);
		// The list holds the requested episode first and the following one second, so order 3
		// gives episodes 3 and 4.
		_T next = (_T) a.tv.get(1);
		assertEquals(Catalogue.tvId(whisker, 3), now._id);
		assertEquals(3, now._od);
		assertEquals(Catalogue.tvId(whisker, 4), next._id);
	}

	@Test
	public void anUnknownAlbumAnswers404() throws Exception {
		// An unknown album id with a null order.
		Response rs = getAlbum("999", null);
		assertEquals(404, rs.getResponseCode());
		assertNull(rs.getResponseData());
	}

	@Test
	public void theDispatchGivesTheEpisodesMediaAddress() throws Exception {
		_T t = (_T) ((_A) getAlbum("101", "2").getResponseData()).tv.get(0);
		// Each rate of the episode is resolved on its own.
		for (_R r : t.res) {
			final Object[] answer = new Object[1];
			final MP4RealAddrTask task = new MP4RealAddrTask();
			// as AlbumRequest.realMp4Request: the rate's url is both the tag and the parameter
			task.todo(context(), r.url, new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					// The task parses the answer inside the callback itself.
					answer[0] = task.paras(context(), objects[0]);
				}

				@Override
				public void onNetWorkException(Object... objects) {
					answer[0] = "failed";
				}
			}, r.url);
			waitFor(() -> answer[0] != null);
			// The address is built from the server host, the episode id and the rate type.
			assertEquals("http://" + StubServer.host() + "/media/t" + t._id + "r" + r.r_t + ".mp4", answer[0]);
		}
		// The server's request log shows the dispatch call for this episode.
		assertTrue(StubServer.requests().contains("GET /dispatch/" + t._id + "/2"));
	}

	/** As AlbumRequest.getAlbum starts it: album, tv id, order, is_block, block, null, VIP uid. */
	private static Response getAlbum(String albumId, String order) throws Exception {
		final Object[] answer = new Object[1];
		new GetAlbum(context(), "PlayTasksTest", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				answer[0] = objects[0];
			}

			@Override
			public void onNetWorkException(Object... objects) {
				// A failure stores a String, so the cast on return fails the test instead of
				// waiting out the timeout.
				answer[0] = "failed";
			}
		}).execute(albumId, null, order, "1", "0", null, Utility.getVipUid());
		waitFor(() -> answer[0] != null);
		return (Response) answer[0];
	}
}
