package org.velreren.android.corejar.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.video.AppTestBase;

/** The rules of the utilities that requests, the splash, downloads, registration and push rest on. */
public class UtilsRulesTest extends AppTestBase {

	@Test
	public void isEmptyArrayCountsArgumentsAsGetAlbumReadsThem() {
		// AlbumRequest starts GetAlbum with album, tv, order, is_block, block, null and the VIP uid
		Object[] params = { "104", null, "3", "1", "0", null, "" };
		assertFalse(StringUtils.isEmptyArray(params, 3)); // a request is sent
		assertFalse(StringUtils.isEmptyArray(params, 7)); // params[6], the uid, is read
		assertTrue(StringUtils.isEmptyArray(params, 8)); // no listener in params[7]
		assertTrue(StringUtils.isEmptyArray(new Object[0], 1)); // no screen status: the default stays
		assertTrue(StringUtils.isEmptyArray(null, 1));
		// a callback's answer: one null, the reply text, a list of hot keys
		assertFalse(StringUtils.isEmptyArray(new Object[] { null }));
		assertFalse(StringUtils.isEmptyArray("{\"response\":{}}"));
		assertTrue(StringUtils.isEmptyArray(new ArrayList<String>()));
	}

	@Test
	public void networksAreClassedAsTheirCallersExpect() {
		assertNetwork(ConnectivityManager.TYPE_WIFI, 0, NetworkStatus.WIFI, "1");
		assertNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, NetworkStatus.MOBILE_2G, "2");
		assertNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, NetworkStatus.MOBILE_2G, "2");
		assertNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, NetworkStatus.MOBILE_3G, "3");
		assertNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkStatus.MOBILE_3G, "3");
		setNetwork(-1);
		assertNull(NetWorkTypeUtils.getAvailableNetWorkInfo(context()));
		assertEquals(NetworkStatus.OFF, NetWorkTypeUtils.getNetworkStatus(context()));
		assertEquals("", NetWorkTypeUtils.getNetWorkType(context()));
		// a Wi-Fi that dropped counts as no network
		active(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.DISCONNECTED));
		assertEquals(NetworkStatus.OFF, NetWorkTypeUtils.getNetworkStatus(context()));
	}

	@Test
	public void registerFormAcceptsWhatTheServerAccepts() {
		assertTrue(Utility.verifyEmail("kid@example.com"));
		assertTrue(Utility.verifyEmail("first.last+tag@mail.example.org"));
		assertFalse(Utility.verifyEmail("kid@example"));
		assertFalse(Utility.verifyEmail("kid example.com"));
		assertFalse(Utility.verifyPwd("abc"));
		assertTrue(Utility.verifyPwd("abcd"));
		assertTrue(Utility.verifyPwd("abcdefghijklmnop"));
		assertFalse(Utility.verifyPwd("abcdefghijklmnopq"));
	}

	@Test
	public void pushMessageShowsOnlyWithinItsDates() {
		// PushMsgHandler compares the current time with the message's startdate and enddate
		String now = "2024-06-15 10:00:00";
		assertTrue(Utility.checkCurrentDay(now, "20240601", "20991231"));
		assertTrue(Utility.checkCurrentDay(now, "20240615", "20240615"));
		assertFalse(Utility.checkCurrentDay(now, "20240601", "20240614"));
		assertFalse(Utility.checkCurrentDay(now, "2024-06-16", "2024-06-30"));
		assertTrue(Utility.checkCurrentDay(now, "2024-06-15 09:00:00", "2024-06-15 11:00:00"));
		assertFalse(Utility.checkCurrentDay(now, "2024-06-15 10:30:00", ""));
	}

	@Test
	public void lengthsShowFromSecondsOrTheAlbumsClockText() {
		assertEquals("01:30", Utility.getDuration("90")); // an episode's seconds
		assertEquals("22:00", Utility.getDuration("00:22:00")); // an album's _dn in the lists
		assertEquals("1:35:00", Utility.getDuration("01:35:00"));
		assertEquals("", Utility.getDuration("soon"));
	}

	private static void assertNetwork(int type, int subtype, NetworkStatus status, String param) {
		active(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED));
		assertEquals(status, NetWorkTypeUtils.getNetworkStatus(context()));
		assertEquals(param, NetWorkTypeUtils.getNetWorkType(context()));
	}

	private static void active(NetworkInfo info) {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}
}
