/*
 * Shows, as a full activity, the votes list for one series path that comes from the launching
 * intent's link extra. onCreate sets the layout, looks up the list and progress views, requests an
 * interstitial ad and starts a background task. The task downloads the votes page, cuts out one
 * list section, and extracts a title, href and src from each entry into three parallel lists. Back
 * on the UI thread, it hands them to CustomAdapter, whose rows open ExpandableActivity with the
 * entry's href and then show the interstitial.
 */
package com.welnovan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welnovan.adapters.BucketListAdapter;
import com.welnovan.serixa.ImageLoader;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeBucketGridFragment2 extends SherlockFragmentActivity {
	private ListView cardList;
	private CustomAdapter adapter;
	public ImageLoader imageLoader;
	private InterstitialAd interstitial;
	private Context mContext;
	private ProgressBar progress;
	private static final String ARG_POSITION = "position";
	private Fragment mContent;
	String str1;
	int cont = 0;
	String srt;
	/**
	 * Static, so every instance of this activity shares it, and each background task overwrites it
	 * before building the URL.
	 */
	static String link;
	String[] series = null;
	String[] title = null;
	String[] links = null;
	private Bundle extras;
	/**
	 * A Matcher is created per entry from these shared patterns, because a Pattern can be used
	 * from any thread but a Matcher holds search state.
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

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		super.onCreate(savedInstanceState);
		// setContentView must come before the findViewById calls, which find nothing until the
		// layout is set. It must also come before execute, because onPreExecute touches both views
		// at once.
		setContentView(R.layout.play_listview);
		cardList = (ListView) findViewById(R.id.card_list);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId((getResources().getString(R.string.ad_unit_id)));
		interstitial.loadAd(new AdRequest.Builder().build());
		// AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
		// worker thread. The null result and the Long progress values carry nothing.
		new AsyncTask<String[], Long, Long>() {
			@Override
			protected Long doInBackground(String[]... params) {
				// The launching intent must carry extras with a link string. Without any extras,
				// getExtras returns null and the next line throws on the worker thread.
				extras = getIntent().getExtras();
				link = extras.getString("link");
				// The URL is the fixed host, then the path, then /votes/desc, with no page number
				// added: path /a gives the tail /a/votes/desc.
				srt = Network.convertStreamToString(Network
						.Get("http://www.seriesyonkis.com" + link
								+ "/votes/desc"));
				// A page without the opening marker lists nothing. The closing marker must match
				// its double spaces exactly, or the whole tail is kept.
				srt = Utilities.section(srt, "<ul class=\"middle-list med-width\">")
						.split("</p>  </li>  </ul>")[0];
				// Passes the cut section to Utilities.log before it is split.
				Utilities.log(srt);
				// Piece 0 is the text before the first "<li " and is not an entry, so the loop
				// starts at 1: "x<li A<li B" gives cont 3.
				series = srt.split("<li ");
				cont = series.length;
				listnames = new ArrayList<String>();
				listlinks = new ArrayList<String>();
				listimages = new ArrayList<String>();
				for (int x = 1; x < cont; x++) {
					final Matcher title = titleP.matcher(series[x]);
					final Matcher link = hrefP.matcher(series[x]);
					final Matcher image = imageP.matcher(series[x]);
					// An entry without a title, href or src attribute is skipped.
					if (title.find() && link.find() && image.find()) {
						listnames.add(title.group(1));
						listlinks.add(link.group(1));
						listimages.add(image.group(1));
					}
				}

				return null;
			}

			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				cardList.setVisibility(View.GONE);
			}

			public void onProgressUpdate(Long... value) {
			}

			protected void onPostExecute(Long result) {
				// The activity itself is passed to the adapter as its Activity, for inflating rows
				// and for the image loader's application context.
				adapter = new CustomAdapter(WeBucketGridFragment2.this,
						listnames, listimages, listlinks);
				adapter.enableAutoMeasure(150F);
				cardList.setAdapter(adapter);
				cardList.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);

			}
		}.execute(new String[][] {});// downloads
										// data
										// async
	}

	/**
	 * Passes the three lists to BucketListAdapter, which hands each row's name, image and link to
	 * getBucketElement. Each construction replaces the activity's imageLoader.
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
			// A new row view is inflated on every call with no parent, and its ViewHolder is
			// stored as the view's tag.
			View bucketElement = mActivity.getLayoutInflater().inflate(
					R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			bucketElement.setTag(holder);
			holder.name.setText(currentElement);
			imageLoader.DisplayImage(ima, position, holder.image);
			bucketElement.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(),
							ExpandableActivity.class);

					// The href is passed on unchanged; no link rewriting happens in this class.
					intent.putExtra("link", currentlink);

					startActivity(intent);
					interstitial.show();

				}
			});

			return bucketElement;
		}
	}

	/**
	 * Looks up the row's name text and icon once per inflated row, so getBucketElement fills them
	 * through the holder.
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
