package com.welnovan.fragments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovan.SiteTest;
import com.welnovan.serixa.MainActivity;
import com.welnovan.serixa.R;
import com.welnovan.serixa.VideoViewPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends SiteTest {
	private static final String EPISODE = "/capitulo/the-walking-dead/capitulo-1/1001";

	private static <T extends Activity> T start(Class<T> activity, String extra, String value) {
		T started = Robolectric.buildActivity(activity, new Intent().putExtra(extra, value)).setup().get();
		idle();
		return started;
	}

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
		assertTrue(list.getHeight() > 0);
		assertEquals(asList("Temporada 1", "Temporada 2"), asList(adapter.getGroup(0), adapter.getGroup(1)));
		assertEquals(asList("2x01 Lo que queda atrás", "2x02 Sangría"), asList(adapter.getChild(1, 0), adapter.getChild(1, 1)));
		list.expandGroup(0);
		list.performItemClick(adapter.getChildView(0, 0, false, null, list), 1, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeBucketListFragment2.class.getName(), opened.getComponent().getClassName());
		assertEquals(EPISODE, opened.getStringExtra("links"));
	}

	@Test
	public void episodeListsItsKeptHostsAndPlaysOne() {
		WeBucketListFragment2 activity = start(WeBucketListFragment2.class, "links", EPISODE);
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
		cells.get(0).performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewPlayer.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://f5.nowvideo.eu/dl/nv4k2x.flv", opened.getStringExtra("Link"));
	}

	@Test
	public void hostWithoutAnAddressGivesFileNotFound() {
		WeBucketListFragment2 activity = start(WeBucketListFragment2.class, "links", EPISODE);
		cells((ListView) activity.findViewById(R.id.card_list)).get(5).performClick();
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("File Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void installedExternalPlayerIsPreferred() {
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
}
