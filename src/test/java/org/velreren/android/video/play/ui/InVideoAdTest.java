/*
 * Checks that an episode whose stream carries an ad first shows the ad countdown with the player
 * controls hidden, then shows the controls, and posts an ad log once the player is torn down. The
 * class setup serves a catalogue with an extra ts_type setting, and the class teardown clears the
 * system property so later test classes get the default catalogue.
 */
package org.velreren.android.video.play.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.velreren.video.cartoon.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class InVideoAdTest extends PlayerUiTestBase {

	/** The server answers from the catalogue with the TS path on: the default one and a ts_type. */
	@BeforeClass
	public static void tsCatalogue() throws Exception {
		serveCatalogue("setting\tts_type\t4\n");
	}

	@AfterClass
	public static void defaultCatalogue() {
		System.clearProperty("stubserver.catalogue");
	}

	@Test
	public void theAdCountsDownBeforeTheEpisodeAndLeavingReportsIt() throws Exception {
		Catalogue cat = StubServer.catalogue();
		// Takes the first album that has a video ad; field 1 of its ad entry is read as the ad
		// length in seconds.
		int album = cat.videoAds.keySet().iterator().next();
		int seconds = Integer.parseInt(cat.videoAds.get(album)[1]);
		// the decoder's part: the episode's stream with the ad in front
		media("http://" + StubServer.host() + "/media/t" + (album * 1000 + 1) + "r4ad.ts", seconds * 1000 + 600000);
		ActivityController<CartoonPlayerActivity> player = Robolectric.buildActivity(CartoonPlayerActivity.class, tapOnHome(album)).setup();
		TextView countdown = (TextView) player.get().findViewById(R.id.accountAdsTime);
		// The countdown is first checked at one second below the ad length, so a 15-second ad must
		// read 14.
		waitFor(() -> countdown.isShown() && countdown.getText().toString().equals(context().getString(R.string.ads_accountime, seconds - 1)));
		assertTrue(find(R.id.btn_share) == null);
		// then the episode, with its controls
		waitFor(() -> find(R.id.btn_share) != null);
		assertFalse(countdown.isShown());
		// Counts the requests made so far, so that only requests made after teardown are searched
		// for the ad log post.
		int asked = StubServer.requests().size();
		player.pause().stop().destroy();
		waitFor(() -> StubServer.requests().subList(asked, StubServer.requests().size()).contains("POST /api/adlog.jsp"));
	}
}
