/*
 * Shows one tab of series as a list of cards. The position given to newInstance selects a page URL
 * from Site.TabUrls, and an AsyncTask downloads that page off the main thread. It pulls a title,
 * link and image out of each thumbnail entry, and onPostExecute hands the three parallel lists to
 * CustomAdapter. A card's click rewrites its link into the path ExpandableActivity appends to its
 * host, opens that activity, and shows the interstitial ad that onCreate began loading. Each
 * adapter's constructor replaces the fragment's imageLoader, which getBucketElement uses to fill
 * the thumbnails.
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

public class WeBucketGridFragment extends SherlockFragment {
	/**
	 * Bundle key for the tab index. newInstance writes it and doInBackground reads it.
	 */
	private static final String ARG_POSITION = "position";
	private ProgressBar progress;
	private ListView cardList;
	private CustomAdapter adapter;
	private ArrayList<String> listitems;
	/**
	 * Filled in step with listnames and listimages, so index i of all three lists describes one
	 * entry.
	 */
	private ArrayList<String> listlinks;
	private ArrayList<String> listimages;
	private ArrayList<String> listnames;
	private Context mContext;
	private Fragment mContent;
	public ImageLoader imageLoader;
	private InterstitialAd interstitial;
    /**
     * Each pattern captures the first href, title or src attribute value of an entry, matching as
     * little as possible up to the closing quote.
     */
    private static final Pattern hrefP = Pattern.compile("href=\"(.+?)\"");
	private static final Pattern titleP = Pattern.compile("title=\"(.+?)\"");
	private static final Pattern imageP = Pattern.compile("src=\"(.+?)\"");
	private static final Pattern seasonp = Pattern.compile("\"season_title\">(.+?)</strong>");
	String link;
	String [] season;
	String srt;
	String str1;
	int cont = -1;
	int cont1 = -1;
    String[] series = null;
	
	/**
	 * Use this instead of the constructor, because doInBackground reads the position from the
	 * arguments it sets.
	 */
	public static WeBucketGridFragment newInstance(int position) {
        WeBucketGridFragment f = new WeBucketGridFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
	
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
		View v = inflater.inflate(R.layout.play_listview, group, false);
		
		cardList = (ListView) v.findViewById(R.id.card_list);
		progress = (ProgressBar) v.findViewById(R.id.progressBar);
		
		return v;
	}
	
	private void showMessage(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		
	}
	
	
	/**
	 * Each call starts a fresh download and builds a new adapter from scratch.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	

	new AsyncTask<String[], Long, Long>(){
		
		@Override
		protected Long doInBackground(String[]... params) {
			// Each instance loads the page of its own position, which must be a valid index into
			// Site.TabUrls.
			link = Site.TabUrls[getArguments().getInt(ARG_POSITION)];
			srt = Network.convertStreamToString(Network.Get(link));
			// Keeps the section after the weekly "most viewed" heading up to the next closing div.
			// A page without the heading lists nothing.
			srt = Utilities.section(srt, "<h1>Más vistas esta semana</h1>").split("</div>")[0];
			// Piece 0 is the text before the first entry, so the loop starts at 1.
			series = srt.split("<li class=\"thumb-episode\">");
			cont = series.length;
			listnames = new ArrayList<String>();
			listlinks = new ArrayList<String>();
			listimages = new ArrayList<String>();
			for (int x=1; x<cont;x++){
				Matcher title = titleP.matcher(series[x]);
				Matcher link = hrefP.matcher(series[x]);
				Matcher image = imageP.matcher(series[x]);
				// An entry missing any of the three values adds nothing to any list, which keeps
				// the lists aligned. For example, an entry with a title and an href but no src is
				// dropped.
				if(title.find() && link.find() && image.find()){
				listnames.add(title.group(1));
				listlinks.add(link.group(1));
				listimages.add(image.group(1));}
			}
			return null;	
		}

		@Override
		protected void onPreExecute(){
			progress.setVisibility(ProgressBar.VISIBLE);
			cardList.setVisibility(ListView.GONE);
		}
		
		
		@Override
		public void onProgressUpdate(Long... value){
		}

		@Override
		protected void onPostExecute(final Long result){
			// A fragment that has left its activity meanwhile shows nothing.
			if (getActivity() == null) return;
			adapter = new CustomAdapter(getActivity(), listnames, listimages, listlinks);
			adapter.enableAutoMeasure(150f); 
			cardList.setAdapter(adapter);
			cardList.setVisibility(ListView.VISIBLE);
			progress.setVisibility(ProgressBar.GONE);
		}
	}.execute(new String[0][0]);

	}
	

	/**
	 * Builds one card per entry. BucketListAdapter hands each call the entry's name, image URL and
	 * link.
	 */
	public class CustomAdapter extends BucketListAdapter<String> {

		private Activity mActivity;
		private List<String> items;
		private List<String> images;
		private List<String> links;

		public CustomAdapter(Activity ctx, List<String> elements, List<String> listimages, List<String> listlinks) {
			super(ctx, elements, listimages, listlinks);
			mActivity = ctx;
			items = elements;
			images = listimages;
			links = listlinks;
			
			//Create ImageLoader object to download and show image in list
	        imageLoader = new ImageLoader(ctx.getApplicationContext());
		}

		@Override
		protected View getBucketElement(int position,
				final String currentElement, String ima,
				 final String currentlink) {
			
			View bucketElement = mActivity.getLayoutInflater()
					.inflate(R.layout.play_giditem, null);
			ViewHolder holder = new ViewHolder(bucketElement);
			// The holder is stored as the card's tag next to its freshly looked-up views.
			bucketElement.setTag(holder);
			holder.name.setText(currentElement);
			
			// The thumbnail is fetched by URL into the card's image view. The position is passed
			// along with it.
			imageLoader.DisplayImage(ima, position, holder.image);
				
		bucketElement.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(v.getContext(),
									ExpandableActivity.class);
							String linken;
							// The first test that matches wins, so the order matters. The first
							// slug also contains "-yonkis1", so it must come before the general
							// case, which would also turn its hyphens into underscores. The
							// general case changes "/s/foo-bar-yonkis1" to "/s/foo-bar" and then
							// to "/s/foo_bar", replacing every hyphen in the whole path. Links
							// that match no test are passed on unchanged.
							if(currentlink.contains("juego-de-tronos-2011-yonkis1")){
								 linken= currentlink.replace("juego-de-tronos-2011-yonkis1", "juego-de-tronos-2011");}
							else if(currentlink.contains("abierto-hasta-el-amanecer-2014")){
								linken = currentlink.replace("abierto-hasta-el-amanecer-2014", "From_Dusk_Till_Dawn:_The_Series");}
							else if(currentlink.contains("cosmos-a-space-time-odyssey-2014")){
								linken = currentlink.replace("cosmos-a-space-time-odyssey-2014", "Cosmos:_A_SpaceTime_Odyssey");}
							else if(currentlink.contains("tyrant-2014")){
								linken = currentlink.replace("tyrant-2014", "tyrant");}
							else if(currentlink.contains("-yonkis1")){
								linken = currentlink.replace("-yonkis1", "").replace("-", "_");
								}
							else
								linken = currentlink;
							// ExpandableActivity reads this key and appends the value to its host.
							intent.putExtra("link", linken);
							WeBucketGridFragment.this.startActivity(intent);
			                interstitial.show();
						}

					});
			return bucketElement;
		}

	}
	/**
	 * Looks up the card's title and image views in the inflated card layout.
	 */
	class ViewHolder {
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView modified = null;
		public ImageView image = null;
		public ImageView app_icon = null;

		ViewHolder(View row) {
			name = (TextView) row
					.findViewById(R.id.projectName);

			modified = (TextView) row
					.findViewById(R.id.Name);

			image = (ImageView) row.findViewById(R.id.listicon);

		}

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only a recreated fragment has saved state in which to look up the "mContent" key.
		if (savedInstanceState != null)
			mContent = getActivity().getSupportFragmentManager()
			.getFragment(savedInstanceState, "mContent");
		
		super.onCreate(savedInstanceState);
		
				//Insterstitial
				interstitial = new InterstitialAd(this.getActivity());
				// The ad unit comes from resources. Loading starts here so the ad has time to
				// arrive before a card is tapped.
				interstitial.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
				
				// Load ads into Interstitial Ads
				interstitial.loadAd(new AdRequest.Builder().build());
	}
}
