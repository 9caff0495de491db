/*
 * Drives MainActivity under Robolectric and checks its pager. Without extras it shows four fixed
 * tabs. With a link and a position extra it shows six numbered pages. Clicking a row on a tab
 * starts MainActivity again with a link and a position. Clicking a row on a link page starts
 * ExpandableActivity with a series link.
 */
package com.welnovan.serixa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.welnovan.SiteTest;
import com.welnovan.fragments.ExpandableActivity;
import com.welnovan.fragments.WeBucketGridFragment0;
import com.welnovan.fragments.WeBucketGridFragment0to2;
import com.welnovan.fragments.WeBucketListFragment1;
import com.welnovan.fragments.WeBucketListFragment1to2;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends SiteTest {

	/**
	 * setup runs the activity through creation. idle, inherited from SiteTest, runs before the
	 * activity is returned, so every test reads the pages only after it.
	 */
	private static MainActivity start(Intent intent) {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Reads the title from the pager's adapter, so it works for pages that were never shown;
	 * toString makes the CharSequence comparable with plain strings.
	 */
	private static String title(MainActivity activity, int i) {
		return ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(i).toString();
	}

	@Test
	public void startShowsTheFourMainTabs() {
		MainActivity activity = start(new Intent());
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(asList("Mas vistas", "Series Recomendadas", "Listado de Series", "Generos"),
				asList(title(activity, 0), title(activity, 1), title(activity, 2), title(activity, 3)));
		// The Walking Dead sits in both tabs at different places, so each tab keeps its own order.
		assertEquals(asList("Juego de tronos", "The Walking Dead"), names(page(activity, 0)));
		assertEquals(asList("The Walking Dead", "Breaking Bad"), names(page(activity, 1)));
	}

	@Test
	public void indexAndGenreTabsOpenTheirLinkInMainActivity() {
		MainActivity activity = start(new Intent());
		ListView index = page(activity, 2);
		assertEquals(asList("A", "B"), names(index));
		// Clicking the second row, B, must start MainActivity again rather than a series page.
		cells(index).get(1).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/lista-de-series/b", opened.getStringExtra("link"));
		// The -1 default makes a missing extra fail instead of reading as 0.
		assertEquals(2, opened.getIntExtra("position", -1));

		ListView genres = page(activity, 3);
		assertEquals(asList("Acción", "Drama"), names(genres));
		cells(genres).get(0).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("/genero/accion", opened.getStringExtra("link"));
		// The position carries the index of the tab that was clicked, 3 here against 2 for the
		// index tab.
		assertEquals(3, opened.getIntExtra("position", -1));
	}

	@Test
	public void indexLinkShowsSixPagesOfSeries() {
		// These extras match what a click on A in the index tab sends.
		MainActivity activity = start(new Intent().putExtra("link", "/lista-de-series/a").putExtra("position", 2));
		// Only the first and last titles are checked: pages are numbered from 1, so index 5 reads
		// "6".
		assertEquals(asList("1", "6"), asList(title(activity, 0), title(activity, 5)));
		ListView first = page(activity, 0);
		assertEquals(asList("Arrow", "American Horror Story"), names(first));
		assertEquals(asList("Alphas", "Awake"), names(page(activity, 1)));
		// Pages 0 and 1 use different fragment classes, so the first page is built differently
		// from the second.
		assertEquals(asList(WeBucketListFragment1.class, WeBucketListFragment1to2.class), asList(fragment(activity, 0).getClass(), fragment(activity, 1).getClass()));
		cells(first).get(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// A row on a link page opens ExpandableActivity, not another MainActivity.
		assertEquals(ExpandableActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("/serie/arrow", opened.getStringExtra("link"));
	}

	@Test
	public void genreLinkShowsSixPagesRankedByVotes() {
		MainActivity activity = start(new Intent().putExtra("link", "/genero/accion").putExtra("position", 3));
		assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(asList("Juego de tronos", "The Walking Dead"), names(page(activity, 0)));
		ListView second = page(activity, 1);
		assertEquals(asList("Arrow", "American Horror Story"), names(second));
		// A genre link gets grid fragments where an index link gets list fragments, yet page still
		// yields a ListView for both.
		assertEquals(asList(WeBucketGridFragment0.class, WeBucketGridFragment0to2.class), asList(fragment(activity, 0).getClass(), fragment(activity, 1).getClass()));
		cells(second).get(1).performClick();
		// The name American Horror Story becomes the link /serie/american_horror_story, lower case
		// with underscores for spaces.
		assertEquals("/serie/american_horror_story", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));
	}
}
