/*
 * Covers sharing an episode to WeChat friends and opening the player from a shared link. The
 * WXAPIFactory statics are shared by every test: noRequestYet clears the last sent request before
 * each one, and the installed flag is set inside try so that finally resets it. When the app is
 * reported installed, the share starts a relay activity that sends the request, and the callback
 * screen closes both activities. When it is not installed, a download offer appears and nothing is
 * sent. A paid album's link is refused to a guest; a free album's link plays.
 */
package org.velreren.android.video.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velreren.video.cartoon.R;
import com.velreren.video.cartoon.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.commonphonepad.WXEntryActivityStart;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class WeixinShareTest extends PlayerUiTestBase {

	@Before
	public void noRequestYet() {
		WXAPIFactory.sLastSentReq = null;
	}

	private static void shareToFriends() throws Exception {
		play(101);
		find(R.id.btn_share).performClick();
		waitFor(() -> find(R.id.btn_weixin_friends) != null);
		find(R.id.btn_weixin_friends).performClick();
		// Waits for the share window to close, which shows the tap was handled before the test
		// checks what followed.
		waitFor(() -> find(R.id.btn_weixin_friends) == null);
	}

	@Test
	public void shareSendsTheEpisodeAndItsLinkAndShowsTheAnswer() throws Exception {
		WXAPIFactory.setInstalledForTest(true);
		try {
			shareToFriends();
			// Robolectric only records the intent the share started, so the relay activity is
			// built here by hand; building it is what sends the request checked below.
			Intent relay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			WXEntryActivityStart start = Robolectric.buildActivity(WXEntryActivityStart.class, relay).setup().get();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sLastSentReq;
			Catalogue.Album album = StubServer.catalogue().albums.get(101);
			assertTrue(req.message.title, req.message.title.startsWith(album.title));
			// The description is the album's description cut to its first 19 characters.
			assertEquals(album.desc.substring(0, 19), req.message.description);
			assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
			Uri link = Uri.parse(req.message.mediaObject.videoUrl);
			assertEquals("101", link.getQueryParameter("aid"));
			// The tvid is the album id times 1000 plus the episode number, so album 101's first
			// episode is 101001.
			assertEquals("101001", link.getQueryParameter("tvid"));
			assertEquals("weixinv1", link.getQueryParameter("identifier"));
			// WeChat answers in the app's callback screen, which closes the relay
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			Bundle extras = new Bundle();
			// Packs a default response into extras, in the form the SDK delivers to the callback
			// screen.
			resp.toBundle(extras);
			WXEntryActivity back = Robolectric.buildActivity(WXEntryActivity.class,
					new Intent(context(), WXEntryActivity.class).putExtras(extras)).setup().get();
			assertEquals(context().getString(R.string.weixin_toast_share_success), ShadowToast.getTextOfLatestToast());
			assertTrue(back.isFinishing() && start.isFinishing());
		} finally {
			WXAPIFactory.setInstalledForTest(false);
		}
	}

	@Test
	public void withoutWeixinTheShareStopsAtItsDownloadOffer() throws Exception {
		shareToFriends();
		assertEquals(context().getString(R.string.weixin_dialog_msg_no_weixin_app),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(WXAPIFactory.sLastSentReq);
	}

	@Test
	public void aLinkOpensThePlayerButAPaidAlbumIsRefusedToAGuest() throws Exception {
		setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
		media(101);
		launch();
		Intent paid = new Intent(Intent.ACTION_VIEW,
				Uri.parse("cartoon_video://play?identifier=weixinv1&aid=110&tvid=110001&cid=4&vip_pc=2&vip_tpc=0"));
		assertEquals(CartoonPlayerActivity.class.getName(),
				context().getPackageManager().resolveActivity(paid, 0).activityInfo.name);
		// a paid album's link is refused to a guest
		assertTrue(Robolectric.buildActivity(CartoonPlayerActivity.class, paid).setup().get().isFinishing());
		waitFor(() -> context().getString(R.string.weixin_toast_vip_only).equals(ShadowToast.getTextOfLatestToast()));
		// a free album's link plays the episode it names
		CartoonPlayerActivity player = open(new Intent(Intent.ACTION_VIEW,
				Uri.parse("cartoon_video://play?identifier=weixinv1&aid=101&tvid=101001&cid=4&vip_pc=0&vip_tpc=0")));
		// The player asks the dispatch endpoint for the episode named by the link's tvid, with no
		// home-page tap.
		assertTrue(StubServer.requests().contains("GET /dispatch/101001/1"));
		assertTrue(texts(player.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith(StubServer.catalogue().albums.get(101).title)));
	}
}
