package com.welnovan.serixa;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.welnovan.SiteTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start, not a test: runs MainActivity under Robolectric against the site stand-in,
 * lets each tab load and prints its title and rows. Run it with the README's start command.
 */
public class Start extends SiteTest {

	/** Tasks run on AsyncTask's own threads here. */
	@Override
	public void runTasksInline() {
	}

	@Test
	public void run() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			ListView list = page(activity, i);
			for (int wait = 0; list.getAdapter() == null && wait < 100; wait++) {
				Thread.sleep(100);
				idle();
			}
			System.out.println(pager.getAdapter().getPageTitle(i) + ": " + (list.getAdapter() == null ? "(not loaded)" : names(list)));
		}
	}
}
