/*
 * Drives the app's screens end to end against the site that SiteTest starts: it opens activities
 * or bare fragments, lets queued main-thread work run, then reads the cells their adapters build
 * and the intents or dialogs a tap produces. The helpers start, tap and shownTogether share that
 * pattern; since SiteTest runs AsyncTasks inside execute(), a page's list is filled by the time
 * idle returns. Further tests cover pages left before loading ends, pages whose list is missing
 * and connections that drop.
 */
package com.welnovan.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welnovan.SiteTest;
import com.welnovan.serixa.MainActivity;
import com.welnovan.serixa.R;
import com.welnovan.serixa.VideoViewPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends SiteTest {
	private static final String EPISODE = "/capitulo/the-walking-dead/capitulo-1/1001";

	/**
	 * Builds and sets up the activity with a single string extra, then idles so its load and the
	 * adapter it sets are done before the caller reads views.
	 */
	private static <T extends Activity> T start(Class<T> activity, String extra, String value) {
		T started = Robolectric.buildActivity(activity, new Intent().putExtra(extra, value)).setup().get();
		idle();
		return started;
	}

	/**
	 * Clicks a cell and describes the activity it started as its class name plus its "link" extra.
	 */
	private static String tap(Activity activity, View cell) {
		cell.performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		return opened.getComponent().getShortClassName() + " " + opened.getStringExtra("link");
	}

	@Test
	public void mainGridsOpenSeasonsWithTheirOwnLinkRules() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<View> mostViewed = cells(page(activity, 0));
		assertEquals("com.welnovan.fragments.ExpandableActivity /serie/juego-de-tronos-2011", tap(activity, mostViewed.get(0)));
		assertEquals("com.welnovan.fragments.ExpandableActivity /serie/the_walking_dead", tap(activity, mostViewed.get(1)));
		assertEquals("com.welnovan.fragments.ExpandableActivity /serie/breaking_bad", tap(activity, cells(page(activity, 1)).get(1)));
	}

	@Test
	public void rankedListActivityOpensSeasons() {
		// Started as an activity with a genre link; its list must keep the page's order, and
		// tapping the third cell opens that series' seasons.
		WeBucketGridFragment2 activity = start(WeBucketGridFragment2.class, "link", "/genero/accion");
		ListView list = (ListView) activity.findViewById(R.id.card_list);
		assertEquals(asList("Juego de tronos", "The Walking Dead", "Arrow"), names(list));
		assertEquals("com.welnovan.fragments.ExpandableActivity /serie/arrow-yonkis1", tap(activity, cells(list).get(2)));
	}

	@Test
	public void seasonsListTheirEpisodesAndOpenTheirLinks() {
		ExpandableActivity activity = start(ExpandableActivity.class, "link", "/serie/the_walking_dead");
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lvExp);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A positive height shows the list was measured and laid out inside the activity.
		assertTrue(list.getHeight() > 0);
		assertEquals(asList("Temporada 1", "Temporada 2"), asList(adapter.getGroup(0), adapter.getGroup(1)));
		assertEquals(asList("2x01 Lo que queda atrás", "2x02 Sangría"), asList(adapter.getChild(1, 0), adapter.getChild(1, 1)));
		assertEquals(2, adapter.getChildrenCount(1));
		list.expandGroup(0);
		// With group 0 expanded, flat position 1 is that group's first child, so this taps the
		// first episode of season 1.
		list.performItemClick(adapter.getChildView(0, 0, false, null, list), 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeBucketListFragment2.class.getName(), opened.getComponent().getClassName());
		// The episode screen receives its path under "links", not "link".
		assertEquals(EPISODE, opened.getStringExtra("links"));
	}

	@Test
	public void episodeListsItsKeptHostsAndPlaysOne() {
		WeBucketListFragment2 activity = start(WeBucketListFragment2.class, "links", EPISODE);
		// Each cell shows a host name and a language in two text views plus an icon; the lists
		// below give all six in order.
		List<View> cells = cells((ListView) activity.findViewById(R.id.card_list));
		List<String> rows = new ArrayList<String>();
		List<Integer> icons = new ArrayList<Integer>();
		for (View cell : cells) {
			rows.add(((TextView) cell.findViewById(R.id.projectName)).getText() + " " + ((TextView) cell.findViewById(R.id.Name)).getText());
			icons.add(shadowOf(((ImageView) cell.findViewById(R.id.listicon)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(asList("nowvideo.eu Español", "videoweed.es Latino", "movshare.net Inglés", "novamov.com Subtitulado",
				"vidspot.net Español", "tumi.tv Latino"), rows);
		assertEquals(asList(R.drawable.nowvideo, R.drawable.videoweed, R.drawable.movshare, R.drawable.novamov,
				R.drawable.vidspot, R.drawable.tumi), icons);
		// Tapping the first host resolves a direct file address and hands it to VideoViewPlayer
		// under "Link".
		cells.get(0).performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewPlayer.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://f5.nowvideo.eu/dl/nv4k2x.flv", opened.getStringExtra("Link"));
	}

	@Test
	public void hostWithoutAnAddressGivesFileNotFound() {
		WeBucketListFragment2 activity = start(WeBucketListFragment2.class, "links", EPISODE);
		// The sixth host yields no address, so no activity starts and an alert says "File Not
		// Found"; the second episode's first host does the same.
		cells((ListView) activity.findViewById(R.id.card_list)).get(5).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("File Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		activity = start(WeBucketListFragment2.class, "links", "/capitulo/the-walking-dead/capitulo-2/1002");
		cells((ListView) activity.findViewById(R.id.card_list)).get(0).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("File Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void installedExternalPlayerIsPreferred() {
		// Installing a package under this name makes the fifth host open a view intent aimed at
		// that package, with the file address as data, instead of VideoViewPlayer.
		PackageInfo player = new PackageInfo();
		player.packageName = "com.sec.android.app.videoplayer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(player);
		WeBucketListFragment2 activity = start(WeBucketListFragment2.class, "links", EPISODE);
		cells((ListView) activity.findViewById(R.id.card_list)).get(4).performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("com.sec.android.app.videoplayer", opened.getPackage());
		assertEquals("http://vidspot.net/d/vs3x9q/video.mp4", opened.getDataString());
	}

	/** Adds the pages to one activity together and gives what each lists once loaded, null for one still loading. */
	private static List<List<String>> shownTogether(Fragment... pages) {
		// A plain fragment activity hosts the pages, so no pager decides which of them load.
		FragmentActivity activity = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		FragmentTransaction together = activity.getSupportFragmentManager().beginTransaction();
		// All pages go in one transaction, so they are created and start loading together and each
		// must keep its own results.
		for (Fragment page : pages) together.add(android.R.id.content, page);
		together.commit();
		idle();
		List<List<String>> shown = new ArrayList<List<String>>();
		for (Fragment page : pages) {
			ListView list = (ListView) page.getView().findViewById(R.id.card_list);
			// A page counts as loaded only when its list is on screen and its progress bar is
			// gone.
			boolean loaded = list.isShown() && page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE;
			shown.add(loaded ? names(list) : null);
		}
		return shown;
	}

	@Test
	public void pagesShownTogetherEachListTheirOwnPage() {
		// An empty list is a loaded page with no entries; null would mean a page still loading.
		List<String> none = asList();
		// Each pair shares a class but differs in position; the second page of the first two pairs
		// lists nothing, while the others list their own entries.
		assertEquals(asList(asList("Juego de tronos", "The Walking Dead"), none),
				shownTogether(WeBucketGridFragment.newInstance(0), WeBucketGridFragment.newInstance(1)));
		assertEquals(asList(asList("The Walking Dead", "Breaking Bad"), none),
				shownTogether(WeBucketGridFragment1.newInstance(1), WeBucketGridFragment1.newInstance(0)));
		assertEquals(asList(asList("Juego de tronos", "The Walking Dead"), asList("Alphas", "Awake")),
				shownTogether(WeBucketGridFragment0.newInstance(0, "/genero/accion"), WeBucketGridFragment0.newInstance(2, "/genero/accion")));
		assertEquals(asList(asList("Arrow", "American Horror Story"), asList("Alcatraz", "Almost Human")),
				shownTogether(WeBucketGridFragment0to2.newInstance(1, "/genero/accion"), WeBucketGridFragment0to2.newInstance(3, "/genero/accion")));
		assertEquals(asList(asList("Arrow", "American Horror Story"), asList("Alcatraz", "Almost Human")),
				shownTogether(WeBucketListFragment1.newInstance(0, "/lista-de-series/a"), WeBucketListFragment1.newInstance(2, "/lista-de-series/a")));
		assertEquals(asList(asList("Alphas", "Awake"), asList("Ascension", "Atlantis")),
				shownTogether(WeBucketListFragment1to2.newInstance(1, "/lista-de-series/a"), WeBucketListFragment1to2.newInstance(3, "/lista-de-series/a")));
	}

	@Test
	public void pagesLeftBeforeTheirLoadEndsBuildNothing() {
		// Each page is added then removed before idling, so its task's result arrives after the
		// fragment has left its activity.
		WeBucketGridFragment mostViewed = WeBucketGridFragment.newInstance(0);
		WeBucketGridFragment1 suggested = WeBucketGridFragment1.newInstance(1);
		WeBucketGridFragment0 even = WeBucketGridFragment0.newInstance(0, "/genero/accion");
		WeBucketGridFragment0to2 odd = WeBucketGridFragment0to2.newInstance(1, "/genero/accion");
		FragmentManager manager = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get().getSupportFragmentManager();
		for (Fragment page : asList(mostViewed, suggested, even, odd)) {
			manager.beginTransaction().add(android.R.id.content, page).commit();
			manager.executePendingTransactions();
			manager.beginTransaction().remove(page).commit();
			manager.executePendingTransactions();
			idle();
		}
		// Each page's imageLoader must still be null after its late load ends.
		assertEquals(asList(null, null, null, null), asList(mostViewed.imageLoader, suggested.imageLoader, even.imageLoader, odd.imageLoader));
	}

	@Test
	public void pagesWithoutTheirListListNothing() {
		List<String> none = asList();
		// Index pages for a letter with no entries; position 2 picks the list page classes.
		MainActivity index = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", "/lista-de-series/z").putExtra("position", 2)).setup().get();
		assertEquals(asList(none, none), asList(names(page(index, 0)), names(page(index, 1))));
		// Position 3 picks the grid page classes, here for a genre with no series.
		MainActivity genre = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("link", "/genero/nada").putExtra("position", 3)).setup().get();
		assertEquals(asList(none, none), asList(names(page(genre, 0)), names(page(genre, 1))));
		assertEquals(none, names((ListView) start(WeBucketGridFragment2.class, "link", "/genero/nada").findViewById(R.id.card_list)));
		assertEquals(none, names((ListView) start(WeBucketListFragment2.class, "links", "/capitulo/nada").findViewById(R.id.card_list)));
		ExpandableActivity seasons = start(ExpandableActivity.class, "link", "/serie/nada");
		// A series page with no seasons gives an adapter with zero groups.
		assertEquals(0, ((ExpandableListView) seasons.findViewById(R.id.lvExp)).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void droppedConnectionsListNothing() throws Exception {
		// Bound to an ephemeral loopback port; the thread below accepts each connection and closes
		// it at once.
		final ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Runs until closing the socket makes accept throw, which ends the thread.
			try {
				while (true) dropping.accept().close();
			} catch (IOException closed) {
			}
		}).start();
		// Requests sent through the proxy now reach the dropping socket, so every tab's fetch
		// fails.
		System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			List<String> none = asList();
			// Each of the four tabs must still finish loading and show an empty list rather than
			// fail.
			assertEquals(asList(none, none, none, none), asList(names(page(activity, 0)), names(page(activity, 1)), names(page(activity, 2)), names(page(activity, 3))));
		} finally {
			// Closing in finally stops the accept loop even when an assertion fails.
			dropping.close();
		}
	}
}
