/*
 * Shows, inside a fragment, a list of series scraped from a votes page, with a name, a picture and
 * a link in each row. newInstance stores a position and a path in the arguments. onActivityCreated
 * then starts a background task that reads them, downloads the page, cuts out one list section and
 * fills three parallel lists by regex. On the UI thread the task hands those lists to
 * CustomAdapter, which builds each row and rewrites some links before opening ExpandableActivity
 * on click. onCreateView must already have run, because the task's first and last steps use the
 * list and progress views that it looks up.
 */
package com.welnovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class WeBucketGridFragment0to2 extends SherlockFragment {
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
	 * Set by the background task to the number of pieces the page section splits into, including
	 * the leading piece before the first entry.
	 */
	int cont = -1;
	int cont1 = -1;
	String srt;
	/**
	 * link and num are static, so every instance of this class shares them, and each background
	 * task overwrites both before it builds its URL.
	 */
	static String link;
	static String num = null;
	String[] series = null;
	String[] season;
	private Bundle extras;
	/**
	 * Each pattern is compiled once and shared, and a new Matcher is made per entry, because a
	 * Pattern can be used from any thread but a Matcher holds per-search state.
	 */
	private static final Pattern hrefP = Pattern.compile("href=\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("title=\"(.+?)\"");
	private static final Pattern imageP = Pattern.compile("src=\"(.+?)\"");
	/**
	 * Parallel lists filled by the background task, where index i in each one describes the same
	 * row.
	 */
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listitems;

	/**
	 * position indexes Site.VotePages, so it must be within that array's bounds. linken is the path
	 * that the background task joins into the fetch URL.
	 */
	public static WeBucketGridFragment0to2 newInstance(int position,
			String linken) {
		WeBucketGridFragment0to2 f = new WeBucketGridFragment0to2();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putString("link", linken);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle saved) {
		View v;
		// The view is inflated without attaching it to group, because the fragment manager adds
		// the returned view to the container itself.
		v = inflater.inflate(R.layout.play_listview, group, false);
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
		// then onPostExecute on the UI thread with the null result. The String[] parameter and the
		// Long progress values carry nothing.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// getArguments returns the Bundle built in newInstance, so an out-of-range
				// position throws ArrayIndexOutOfBoundsException here, on the worker thread.
				num = Site.VotePages[getArguments().getInt(ARG_POSITION)];
				link = getArguments().getString("link");
				// The URL is the fixed host, then the path from the arguments, then /votes/desc/,
				// then num. For path /a and num 2 the tail is /a/votes/desc/2.
				srt = Network.convertStreamToString(Network
						.Get("http://www.seriesyonkis.com" + link
								+ "/votes/desc/" + num));
				// A page without the opening marker lists nothing. The closing marker must match
				// exactly, including the double spaces. If it is absent, [0] keeps everything
				// after the opening marker.
				srt = Utilities.section(srt, "<ul class=\"middle-list med-width\">")
						.split("</p>  </li>  </ul>")[0];
				// Piece 0 is the text before the first "<li " and is never an entry, so the loop
				// starts at 1. For "x<li A<li B" the pieces are x, A and B, and cont is 3.
				series = srt.split("<li ");
				cont = series.length;
				// Fresh lists are made on each run, so rows from an earlier task are not carried
				// into this one.
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listimages = new ArrayList<String>();
				for (int x = 1; x < cont; x++) {
					final Matcher title = titleP.matcher(series[x]);
					final Matcher link = hrefP.matcher(series[x]);
					final Matcher image = imageP.matcher(series[x]);
					// An entry without a title, href or src attribute is skipped. Each find takes
					// the first match, and the lazy group stops at the first closing quote.
					if (title.find() && link.find() && image.find()) {
						listnames.add(title.group(1));
						listlinks.add(link.group(1));
						listimages.add(image.group(1));
					}
				}

				return null;
			}

			// Runs on the UI thread before the download starts: the spinner shows and the list
			// hides until onPostExecute swaps them back.
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) {
			}

			protected void onPostExecute(Long result) {
				// The three lists are index-aligned: entry i of names, images and links belongs to
				// the same row. A fragment that has left its activity meanwhile shows nothing.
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
	 * The saved fragment is read before super.onCreate. getActivity is already set at this point,
	 * because onAttach runs before onCreate. The interstitial is requested here, ahead of any row
	 * click, so it can load before onClick calls show.
	 */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getActivity().getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		interstitial = new InterstitialAd(getActivity());
		interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Binds the three parallel lists through BucketListAdapter, which takes them in its
	 * constructor and hands each row's name, image and link to getBucketElement. Building an
	 * adapter also replaces the fragment's imageLoader.
	 */
	public class CustomAdapter extends BucketListAdapter<String> {
		private List<String> items;
		private List<String> links;
		private List<String> images;
		private Activity mActivity;

		public CustomAdapter(Activity ctx, List<String> elements,
				List<String> listimages, List<String> listlinks) {
			super(ctx, elements, listimages, listlinks);
			mActivity = ctx;
			this.items = elements;
			this.images = listimages;
			this.links = listlinks;
			imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int position,
				final String currentElement, final String ima,
				final String currentlink) {
			// A new row view is inflated on every call with no parent, and its tag holds the
			// ViewHolder built from it.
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
					// Rewrite some series links before opening the detail view
					String linken;
					// The named cases are tested before the generic -yonkis1 rule, and the first
					// matching branch wins. juego-de-tronos-2011-yonkis1 also contains -yonkis1,
					// so moving the generic rule first would turn it into juego_de_tronos_2011.
					if (currentlink.contains("juego-de-tronos-2011-yonkis1")) {
						linken = currentlink.replace(
								"juego-de-tronos-2011-yonkis1",
								"juego-de-tronos-2011");

					} else if (currentlink.contains("abierto-hasta-el-amanecer-2014")) {
						linken = currentlink.replace(
								"abierto-hasta-el-amanecer-2014",
								"From_Dusk_Till_Dawn:_The_Series");
					} else if (currentlink.contains("cosmos-a-space-time-odyssey-2014")) {
						linken = currentlink.replace(
								"cosmos-a-space-time-odyssey-2014",
								"Cosmos:_A_SpaceTime_Odyssey");
					} else if (currentlink.contains("tyrant-2014")) {
						linken = currentlink
								.replace("tyrant-2014", "tyrant");
					} else if (currentlink.contains("-yonkis1")) {
						// This drops the suffix, then turns every remaining hyphen into an
						// underscore: /x/foo-bar-yonkis1 becomes /x/foo_bar.
						linken = currentlink.replace("-yonkis1", "").replace(
								"-", "_");
					} else {
						linken = currentlink;
					}
					// ExpandableActivity reads the rewritten path from the link extra. A link that
					// matches no rule is passed through unchanged.
					intent.putExtra("link", linken);

					startActivity(intent);

					interstitial.show();
				}
			});

			return bucketElement;
		}
	}

	/**
	 * Looks up the row's name text and icon once per inflated row, so getBucketElement can fill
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
