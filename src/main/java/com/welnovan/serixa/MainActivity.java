/*
 * Sets up one view pager whose pages depend on the starting intent: the link and position extras,
 * read once in onCreate, decide both how many pages PagesAdapter reports and which fragment each
 * page gets.
 */
package com.welnovan.serixa;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.welnovan.fragments.WeBucketGridFragment;
import com.welnovan.fragments.WeBucketGridFragment0;
import com.welnovan.fragments.WeBucketGridFragment0to2;
import com.welnovan.fragments.WeBucketGridFragment1;
import com.welnovan.fragments.WeBucketListFragment;
import com.welnovan.fragments.WeBucketListFragment1;
import com.welnovan.fragments.WeBucketListFragment1to2;

/**
 * Without a "link" extra, the four main tabs; with one, the six pages of that link, listed for
 * the tab of its "position" extra, even and odd pages by the two page classes of that tab.
 */
public class MainActivity extends SherlockFragmentActivity {
	private String link;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		link = getIntent().getStringExtra("link");
		// Defaults to 0 when absent, which leads a linked screen to the grid pages.
		position = getIntent().getIntExtra("position", 0);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
	}

	class PagesAdapter extends FragmentPagerAdapter {

		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			if (link == null) {
				switch (i) {
				case 0: return WeBucketGridFragment.newInstance(i);
				case 1: return WeBucketGridFragment1.newInstance(i);
				// Tabs 2 and 3, the series list and the genres, both use the list fragment, told
				// which tab so it fetches TabUrls[i].
				default: return WeBucketListFragment.newInstance(i);
				}
			}
			if (position == 2) {
				// Pages 0, 2 and 4 go to the first class and 1, 3 and 5 to the second; each gets
				// its index and the link.
				return i % 2 == 0 ? WeBucketListFragment1.newInstance(i, link) : WeBucketListFragment1to2.newInstance(i, link);
			}
			return i % 2 == 0 ? WeBucketGridFragment0.newInstance(i, link) : WeBucketGridFragment0to2.newInstance(i, link);
		}

		@Override
		public int getCount() {
			// Four tabs or six pages; getItem covers every index below either count through its
			// default branch and the parity test.
			return link == null ? Site.TabTitles.length : Site.PageTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return link == null ? Site.TabTitles[i] : Site.PageTitles[i];
		}
	}
}
