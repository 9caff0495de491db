/*
 * Fetches one tab's page in a background task, cuts out the anchors of its dictionary-list and
 * pairs each title with its href; the view shows a progress bar until the task ends, then a list
 * whose adapter builds a tappable cell per entry. onCreateView must run before onActivityCreated
 * starts the task, since the task's first and last steps use both views.
 */
package com.welnovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.welnovan.adapters.BucketListAdapter1;
import com.welnovan.serixa.MainActivity;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Site;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the entries of the dictionary-list of the page at Site.TabUrls[position]. A row opens
 * MainActivity with the entry's link and this position.
 */
public class WeBucketListFragment extends SherlockFragment {
	private static final String ARG_POSITION = "position";
	/**
	 * Reluctant match: takes the first quoted href in an anchor, stopping at its closing quote.
	 */
	private static final Pattern hrefP = Pattern.compile("href=\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("title=\"(.+?)\"");
	private ListView cardList;
	private ProgressBar progress;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;

	/**
	 * The position travels in the arguments bundle, which the platform keeps when it recreates the
	 * fragment.
	 */
	public static WeBucketListFragment newInstance(int position) {
		WeBucketListFragment f = new WeBucketListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
		View v = inflater.inflate(R.layout.play_listview, group, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final int position = getArguments().getInt(ARG_POSITION);
		new AsyncTask<String, Long, Long>() {
			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			@Override
			protected Long doInBackground(String... params) {
				String srt = Network.convertStreamToString(Network.Get(Site.TabUrls[position]));
				// Keeps only the text after the list's marker up to its first closing ul, then
				// splits at each anchor opening; part 0 is what precedes the first anchor, so the
				// loop starts at 1.
				String[] entries = Utilities.section(srt, "class=\"dictionary-list\">").split("</ul>")[0].split("<a ");
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				for (int x = 1; x < entries.length; x++) {
					Matcher title = titleP.matcher(entries[x]);
					Matcher href = hrefP.matcher(entries[x]);
					// An anchor missing either attribute is skipped whole, so listnames and
					// listlinks stay the same length and index i of one matches index i of the
					// other.
					if (title.find() && href.find()) {
						listnames.add(title.group(1));
						listlinks.add(href.group(1));
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Long result) {
				// The fragment is detached if the user left before the load ended; no adapter is
				// built then.
				if (getActivity() == null) return;
				cardList.setAdapter(new CustomAdapter(getActivity(), listnames, listlinks, position));
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}.execute();
	}

	public class CustomAdapter extends BucketListAdapter1<String> {
		private Activity mActivity;
		private int position;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> links, int position) {
			super(ctx, elements, links);
			mActivity = ctx;
			this.position = position;
		}

		@Override
		protected View getBucketElement(int index, String currentElement, final String currentlink) {
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_listitem2, null);
			((TextView) bucketElement.findViewById(R.id.projectName)).setText(currentElement);
			bucketElement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), MainActivity.class);
					intent.putExtra("link", currentlink);
					// MainActivity reads this to pick its page classes; 2 selects the list pages.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			return bucketElement;
		}
	}
}
