package com.welnovan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welnovan.serixa.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import site.SiteServer;

/**
 * Runs each test against the site stand-in, with AsyncTasks run inside execute().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

	@Before
	public void startSite() throws Exception {
		SiteServer.start(new File("stubs/site"));
	}

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list that the pager of activity shows on page i, once it has loaded. */
	protected static ListView page(FragmentActivity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(i);
		idle();
		return (ListView) fragment(activity, i).getView().findViewById(R.id.card_list);
	}

	/** The fragment that the pager of activity holds for page i. */
	protected static Fragment fragment(FragmentActivity activity, int i) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
	}

	/** Every cell of every row of list, in order. */
	protected static List<View> cells(ListView list) {
		List<View> cells = new ArrayList<View>();
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			ViewGroup bucket = (ViewGroup) list.getAdapter().getView(row, null, list);
			for (int i = 0; i < bucket.getChildCount(); i++) cells.add(bucket.getChildAt(i));
		}
		return cells;
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View cell : cells(list)) names.add(((TextView) cell.findViewById(R.id.projectName)).getText().toString());
		return names;
	}
}
