/*
 * Checks how BucketListAdapter groups elements into rows, using an anonymous subclass whose cells
 * print index, element, image and link together.
 */
package com.welnovan.adapters;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BucketListAdapterTest {

	/**
	 * Renders each row and joins its cells' texts with spaces, one string per row.
	 */
	private static List<String> rows(BucketListAdapter<String> adapter) {
		List<String> rows = new ArrayList<String>();
		for (int row = 0; row < adapter.getCount(); row++) {
			ViewGroup bucket = (ViewGroup) adapter.getView(row, null, null);
			StringBuilder cells = new StringBuilder();
			for (int i = 0; i < bucket.getChildCount(); i++) cells.append(((TextView) bucket.getChildAt(i)).getText()).append(' ');
			rows.add(cells.toString().trim());
		}
		return rows;
	}

	@Test
	public void fillsRowsWithAsManyCellsAsFitAcrossTheScreen() {
		final Activity activity = Robolectric.setupActivity(Activity.class);
		BucketListAdapter<String> adapter = new BucketListAdapter<String>(activity, asList("a", "b", "c", "d", "e"),
				asList("ia", "ib", "ic", "id", "ie"), asList("la", "lb", "lc", "ld", "le")) {
			@Override
			protected View getBucketElement(int position, String element, String image, String link) {
				TextView cell = new TextView(activity);
				cell.setText(position + element + image + link);
				return cell;
			}
		};
		// Before any measuring bucketSize is 1, so five elements make five rows of one cell each.
		assertEquals(asList("0aiala", "1biblb", "2ciclc", "3didld", "4eiele"), rows(adapter));
		adapter.enableAutoMeasure(150f);
		// Two 150dip cells fit across the test screen, so rows hold two and (5 + 2 - 1) / 2 gives
		// 3 rows, the last with one cell.
		assertEquals(asList("0aiala 1biblb", "2ciclc 3didld", "4eiele"), rows(adapter));
		adapter.enableAutoMeasure(1000f);
		// Not even one 1000dip cell fits, so the count rounds to 0 and Math.max lifts it to 1,
		// giving five rows again.
		assertEquals(5, adapter.getCount());
	}
}
