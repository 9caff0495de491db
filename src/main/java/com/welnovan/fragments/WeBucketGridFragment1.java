/*
 * Fills a fragment's list with series scraped from one tab page. newInstance stores only a
 * position in the arguments. onActivityCreated starts a background task that fetches the page,
 * keeps the part after a heading, splits it into anchors, and pulls a title, href and src from
 * each into three parallel lists. Back on the UI thread, the task gives the lists to
 * CustomAdapter, which inflates a row for each entry. The task's first and last steps use the list
 * and progress views looked up in onCreateView, which the fragment lifecycle runs before
 * onActivityCreated.
 */
package com.welnovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welnovan.adapters.BucketListAdapter;
import com.welnovan.serixa.ImageLoader;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Site;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the entries after the "Series sugeridas" heading of the page at Site.TabUrls[position]. Each
 * row opens ExpandableActivity with its link unchanged.
 */
public class WeBucketGridFragment1 extends SherlockFragment {
	private ListView cardList;
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	private InterstitialAd interstitial;
	private Context mContext;
	private ProgressBar progress;
	private static final String ARG_POSITION = "position";
	private Fragment mContent;
	String str1;
	/**
	 * Set by the background task to the number of pieces after splitting on anchors, counting the
	 * leading piece.
	 */
	int cont = 0;
	String srt;
	/**
	 * Holds the full page URL, written on the worker thread by the background task.
	 */
	String link;
	String[] series = null;
	String[] title = null;
	String[] links = null;
	/**
	 * Each pattern captures the quoted value of one attribute. A Matcher is created per anchor,
	 * because a shared Pattern can be used from any thread but a Matcher holds search state.
	 */
	private static final Pattern hrefP = Pattern.compile("href=\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("title=\"(.+?)\"");
	private static final Pattern imageP = Pattern.compile("src=\"(.+?)\"");
	/**
	 * Parallel lists rebuilt on each run, where index i in all three belongs to the same row.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;

	/**
	 * The background task fetches the page at this position of Site.TabUrls, so position must be
	 * within Site.TabUrls.
	 */
	public static WeBucketGridFragment1 newInstance(int position) {
		WeBucketGridFragment1 f = new WeBucketGridFragment1();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		// The view is inflated without attaching it to group, because the fragment manager adds
		// the returned view to the container itself.
		View v = inflater.inflate(R.layout.play_listview, group, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		return v;
	}

	private void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// AsyncTask calls onPreExecute on the UI thread, then doInBackground on a worker thread,
		// then onPostExecute on the UI thread. The parameter and progress types carry nothing, and
		// the result is always null.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// The TabUrls entry is used as the whole URL, with no host or path added, unlike
				// the votes-page requests in the other files here.
				link = Site.TabUrls[getArguments().getInt(ARG_POSITION)];
				srt = Network.convertStreamToString(Network.Get(link));
				// A page without the heading lists nothing. [0] cuts at the first "</li></ul>", or
				// keeps the rest when that marker is missing.
				srt = Utilities.section(srt, "<h2>Series sugeridas</h2>").split("</li></ul>")[0];
				// Splitting on "<a " gives one piece per anchor. Piece 0 is the text before the
				// first anchor, so the loop starts at 1: for "h<a A<a B" the pieces are h, A and
				// B, and cont is 3.
				series = srt.split("<a ");
				cont = series.length;
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listimages = new ArrayList<String>();
				for (int x = 1; x < cont; x++) {
					final Matcher title = titleP.matcher(series[x]);
					final Matcher link = hrefP.matcher(series[x]);
					final Matcher image = imageP.matcher(series[x]);
					// An anchor without a title, href or src attribute is skipped.
					if (title.find() && link.find() && image.find()) {
						listnames.add(title.group(1));
						listlinks.add(link.group(1));
						listimages.add(image.group(1));
						// Writes each extracted image URL to the log at verbose level under the
						// tag logs.
						Log.v("logs", image.group(1));
					}
				}

				return null;
			}

			// Runs on the UI thread before the download: the spinner shows and the list hides
			// until onPostExecute reverses both.
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) {
			}

			// Runs on the UI thread after the lists are filled. Names, images and links are passed
			// in the order the adapter constructor takes them. A fragment that has left its activity
			// meanwhile shows nothing.
			protected void onPostExecute(Long result) {
				if (getActivity() == null) return;
				adapter = new CustomAdapter(getActivity(), listnames,
						listimages, listlinks);
				adapter.enableAutoMeasure(150F);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}.execute(new String[][] {});
	}

	/**
	 * The saved fragment is read before super.onCreate, using getActivity, which is set because
	 * onAttach precedes onCreate. The interstitial ad request starts here so the ad can load
	 * before any row click calls show.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId((getResources().getString(R.string.ad_unit_id)));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Keeps no links field, so links reach BucketListAdapter only through super and come back to
	 * getBucketElement as currentlink. Each construction also replaces the fragment's imageLoader.
	 */
	public class CustomAdapter extends BucketListAdapter<String> {
		private List<String> items;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> listimages, List<String> listlinks) {
			super(ctx, elements, listimages, listlinks);
			mActivity = ctx;
			this.items = elements;
			this.images = listimages;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int position,
				final String currentElement, final String ima,
				final String currentlink) {
			// A new row view is inflated on every call with no parent, and its ViewHolder is
			// stored as the view's tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			holder.name.setText(currentElement);
			// The picture at URL ima is handed to imageLoader together with the row position and
			// the target ImageView.
			imageLoader.DisplayImage(ima, position, holder.image);
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							ExpandableActivity.class);

					intent.putExtra("link", currentlink);

					// The detail activity is started before show is called on the interstitial.
					startActivity(intent);
					interstitial.show();

				}
			});

			return bucketElement;
		}
	}

	/**
	 * Looks up the row's name text and icon once per inflated row, so getBucketElement can set
	 * them through the holder.
	 */
	class ViewHolder {
		public TextView name = null;
		public ImageView image = null;
		public ImageView app_icon = null;
		public LinearLayout rowlayout;

		ViewHolder(View row) {
			name = (TextView) row.findViewById(R.id.projectName);
			image = (ImageView) row.findViewById(R.id.listicon);
		}
	}
}
