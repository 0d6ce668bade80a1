/*
 * Checks the home page's topic, category and ranking screens against the stub catalogue. Expected
 * lists come from comics: albums with cid 4 that carry every given tag, sorted by the given order
 * with ties broken by ascending id, so the expected order is fixed. ids reads album ids from any
 * adapter whose items are _A. home waits until the main container shows at least 14 texts before a
 * test taps anything. Paging is triggered by selecting the last loaded row. Each filter or sort
 * change is detected by the grid receiving a new adapter object.
 */
package org.velreren.android.video.ui.phone;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velreren.video.cartoon.R;

import hessian._A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.commonphonepad.view.hori.HoriGallery;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.AppTestBase;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.MainActivity;
import org.velreren.android.video.SpecialTopicActivity;
import org.velreren.android.video.play.cartoon.CartoonPlayerActivity;

import stubserver.Catalogue;
import stubserver.StubServer;

public class BrowseTest extends AppTestBase {

	/**
	 * Negating the play count sorts the most played first, so an album with 500 plays comes before
	 * one with 90.
	 */
	private static final Comparator<Catalogue.Album> BY_PLAYS = Comparator.comparingLong(a -> -a.plays);

	@Test
	public void aTopicOpensWithItsAlbumsAndAnAlbumPlays() throws Exception {
		Catalogue cat = StubServer.catalogue();
		// the screen shows in the activity of the day, not in one closed before
		home().findViewById(R.id.naviSpecialTopic).performClick();
		// The first main activity is closed after its topic tap, so the screen checked next must
		// belong to the newly launched activity.
		closeMain();
		MainActivity main = home();
		main.findViewById(R.id.naviSpecialTopic).performClick();
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.phoneIndexListLayout);
		// The list holds one row per topic plus at least one more, so waiting for more rows than
		// topics ensures every topic row exists.
		waitFor(() -> rows.getChildCount() > cat.topics.size());
		for (int i = 0; i < cat.topics.size(); i++) {
			HoriGallery gallery = (HoriGallery) rows.getChildAt(i).findViewById(R.id.phoneIndexHoriGallery);
			assertEquals(cat.topics.get(i).albumIds, ids(gallery.getAdapter()));
		}
		main.findViewById(R.id.phoneIndexPrefName).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The started intent carries the topic id as AlbumId; the default of -1 matches no topic,
		// and get() would then throw.
		Catalogue.Topic topic = cat.topics.stream().filter(t -> t.id == intent.getIntExtra("AlbumId", -1)).findFirst().get();
		SpecialTopicActivity page = Robolectric.buildActivity(SpecialTopicActivity.class, intent).setup().get();
		GridView grid = (GridView) page.findViewById(R.id.list);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(topic.name, ((TextView) page.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(topic.albumIds.stream().map(id -> cat.albums.get(id).title).collect(toList()), texts(grid));
		// a tap plays the album in the player
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(CartoonPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals((int) topic.albumIds.get(1), ((PlayExtraObject) play.getSerializableExtra("EXTRA_NAME_FORSTATISTICS")).getA()._id);
	}

	@Test
	public void theCategoryPagesOnAndFollowsATagAndASort() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.naviCate).performClick();
		GridView grid = (GridView) main.findViewById(R.id.phoneCategoryGridView);
		waitFor(() -> grid.getAdapter() != null);
		List<Integer> all = comics(BY_PLAYS);
		assertEquals(all.subList(0, 30), ids(grid.getAdapter()));
		// the end of the grid asks for the next page
		grid.setSelection(29);
		waitFor(() -> grid.getAdapter().getCount() > 30);
		assertEquals(all, ids(grid.getAdapter()));

		AdapterView<?> tags = (AdapterView<?>) main.findViewById(R.id.phoneCategoryFilterListView);
		int at = 0;
		while (!tagName("201").equals(tags.getAdapter().getItem(at))) at++;
		Adapter before = grid.getAdapter();
		tags.performItemClick(tags.getChildAt(at), at, at);
		waitFor(() -> grid.getAdapter() != before);
		assertEquals(comics(BY_PLAYS, "201"), ids(grid.getAdapter()));

		main.findViewById(R.id.phoneCategorySortBtn).performClick();
		TextView best = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sort_good);
		Adapter tagged = grid.getAdapter();
		best.performClick();
		waitFor(() -> grid.getAdapter() != tagged);
		// Scores are strings, so they are parsed as doubles and negated to put the highest first,
		// with ties by id.
		assertEquals(comics(Comparator.comparingDouble(a -> -Double.parseDouble(a.score)), "201"), ids(grid.getAdapter()));
		assertEquals(best.getText(), ((TextView) main.findViewById(R.id.phoneCategorySortBtn)).getText());

		// the filter panel opens on that tag; an age narrows it, its sort row on Hot
		main.findViewById(R.id.phoneCategoryLeafBtn).performClick();
		ViewGroup panel = (ViewGroup) main.findViewById(R.id.phoneCategoryFilterLayout);
		waitFor(() -> panel.getChildCount() > 1);
		// The panel's second row (index 1) holds the age list; its third item narrows the grid to
		// albums tagged both 201 and 302.
		AdapterView<?> age = (AdapterView<?>) panel.getChildAt(1).findViewById(R.id.phoneCategoryFilterListView);
		Adapter sorted = grid.getAdapter();
		age.performItemClick(age.getChildAt(2), 2, 2);
		waitFor(() -> grid.getAdapter() != sorted);
		assertEquals(comics(BY_PLAYS, "201", "302"), ids(grid.getAdapter()));
	}

	@Test
	public void theRankingShowsTheComicsMostPlayedFirst() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.naviMy).performClick();
		main.findViewById(R.id.recommend_tabview).performClick();
		waitFor(() -> LogicVar.mCurrentAbstractUI instanceof PhoneMyPopularHits);
		GridView grid = (GridView) main.findViewById(R.id.phoneCategoryGridView);
		waitFor(() -> grid.getAdapter() != null);
		// the screen asks for the top 21, its end for the next 21
		assertEquals(comics(BY_PLAYS).subList(0, 21), ids(grid.getAdapter()));
		grid.setSelection(20);
		waitFor(() -> grid.getAdapter().getCount() > 21);
		assertEquals(comics(BY_PLAYS), ids(grid.getAdapter()));
		// after a sort the end pages on in the sort's order
		main.findViewById(R.id.phoneCategorySortBtn).performClick();
		Adapter played = grid.getAdapter();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sort_good).performClick();
		waitFor(() -> grid.getAdapter() != played);
		List<Integer> best = comics(Comparator.comparingDouble(a -> -Double.parseDouble(a.score)));
		assertEquals(best.subList(0, 30), ids(grid.getAdapter()));
		grid.setSelection(29);
		waitFor(() -> grid.getAdapter().getCount() > 30);
		assertEquals(best, ids(grid.getAdapter()));
	}

	private static MainActivity home() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity main = launch();
		waitFor(() -> texts(main.findViewById(R.id.mainContainer)).size() >= 14);
		return main;
	}

	private static List<Integer> ids(Adapter adapter) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((_A) adapter.getItem(i))._id);
		}
		return ids;
	}

	/** The ids of the catalogue's comics that carry the tags, in the order given. */
	private static List<Integer> comics(Comparator<Catalogue.Album> order, String... tags) {
		return StubServer.catalogue().albums.values().stream().filter(a -> a.cid == 4 && a.tags.containsAll(Arrays.asList(tags)))
				.sorted(order.thenComparingInt(a -> a.id)).map(a -> a.id).collect(toList());
	}

	private static String tagName(String id) {
		// Field 1 of the first tag row for cid 4 holds id:name pairs separated by commas: in
		// "201:Alpha,202:Beta," at lands just past "201:", and the name ends at the next comma,
		// giving "Alpha".
		String row = StubServer.catalogue().tagRows.get(4).get(0)[1];
		int at = row.indexOf(id + ":") + id.length() + 1;
		return row.substring(at, row.indexOf(',', at));
	}
}
