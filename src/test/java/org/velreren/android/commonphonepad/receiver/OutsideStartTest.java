/*
 * Starts the player from outside the app's own screens. The cases are a broadcast carrying a play
 * link, a player created with no logic control, and browsable VIEW links opened straight into
 * CartoonPlayerActivity. Each test checks which activity gets started, or whether the player
 * finishes, by running the main looper and reading Robolectric's record of started intents.
 */
package org.velreren.android.commonphonepad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.velreren.video.cartoon.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

/** Other apps start the app: a link broadcast, the player's restart broadcast and a WeChat link. */
public class OutsideStartTest extends AppTestBase {

	private static Intent nextStarted() {
		// Runs queued main-thread work, so the broadcast or activity start has happened before the
		// record is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aLinkBroadcastPlaysItsEpisode() {
		Intent link = new Intent("org.velreren.android.video.cartoon.START_PLAY",
				Uri.parse("cartoon_video://play?identifier=aladdinv1&aid=108&cid=4&tvid=108002&order=2"));
		// the system resolves the manifest's filter (Robolectric's own broadcast matching drops its data scheme)
		ResolveInfo target = context().getPackageManager().queryBroadcastReceivers(link, 0).get(0);
		context().sendBroadcast(link.setClassName(context(), target.activityInfo.name));
		Intent play = nextStarted();
		assertEquals(CartoonPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player's extra carries the album and episode, matching aid and tvid in the link.
		PlayExtraObject e = (PlayExtraObject) play.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals(108, e.getA()._id);
		assertEquals(108002, e.getT()._id);
	}

	@Test
	public void thePlayerWithoutAControllerRestartsTheApp() {
		// With no logic control set, creating the player must start WelcomeActivity and finish
		// itself.
		VideoController.getInstance().setPlayerLogicControl(null);
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class).create();
		assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(player.get().isFinishing());
		player.destroy();
	}

	@Test
	public void aWeChatLinkOpensThePlayerOnItsAlbum() {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("cartoon_video://play?identifier=weixinv1&aid=101&cid=4&tvid=101003&order=3&vip_pc=0"));
		link.addCategory(Intent.CATEGORY_BROWSABLE);
		// Checks that the manifest routes a browsable VIEW link with this scheme to the player.
		ResolveInfo target = context().getPackageManager().resolveActivity(link, 0);
		assertEquals(CartoonPlayerActivity.class.getName(), target.activityInfo.name);
		// setup runs the full start-up, so the link's album and episode reach VideoController.
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class, link).setup();
		assertFalse(player.get().isFinishing());
		assertEquals(101, VideoController.getInstance().getE().getA()._id);
		assertEquals(101003, VideoController.getInstance().getE().getT()._id);
		// Walks the lifecycle down so the next test starts clean.
		player.pause().stop().destroy();
	}

	@Test
	public void aWeChatLinkToAVipAlbumClosesThePlayerForOthers() {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("cartoon_video://play?identifier=weixinv1&aid=106&cid=4&tvid=106001&order=1&vip_pc=2"));
		// Only create runs here: with vip_pc=2 in the link, the player is finishing already at
		// that point.
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class, link).create();
		assertTrue(player.get().isFinishing());
		player.destroy();
	}
}
