/*
 * Fetches one index page of series from a fixed web host on a background task, cuts the series
 * list out of its HTML and shows each anchor's title as a row. Tapping a row opens
 * ExpandableActivity with that anchor's href (rewritten for a few cases) and then shows an
 * interstitial ad. newInstance puts the page position and link path into the arguments, and
 * onCreateView keeps the list and progress views. onActivityCreated starts the task: its
 * background step fills the parallel name and link lists, and its completion step hands them to
 * CustomAdapter. The interstitial starts loading in onCreate, before any row can be tapped.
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
import com.welnovan.adapters.BucketListAdapter1;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Site;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("rawtypes")
public class WeBucketListFragment1 extends SherlockFragment   {
	private static final String ARG_POSITION = "position";
	
	static String num = null;
	static String link;
	private ListView cardList;
	private ProgressBar progress;
	String srt;
	/**
	 * Number of pieces the fetched page split into at "<a "; it stays -1 until the background step
	 * has run.
	 */
	int cont = -1;
	String[] series;
	private CustomAdapter adapter;
	private ArrayList<String> listitems;
	private ArrayList<String> listnames;
	private ArrayList<String> listlinks;
	private InterstitialAd interstitial;
	/**
	 * Both patterns are reluctant, so each one captures an attribute value up to its first closing
	 * quote; href="/a/b" class="c" yields /a/b.
	 */
	private final static Pattern hrefP = Pattern
            .compile("href=\"(.+?)\"");
    private final static Pattern titleP = Pattern
            .compile("title=\"(.+?)\"");

	private static Fragment mContent;

	private static Context mContext;
	
	
	/**
	 * Position and link go into the arguments bundle, where the background task reads them;
	 * position must be a valid index into Site.IndexPages.
	 */
	public static WeBucketListFragment1 newInstance(int position, String linken) {
	    WeBucketListFragment1 f = new WeBucketListFragment1();
	    Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    b.putString("link", linken);
	    f.setArguments(b);
	    return f;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saved) {
	  View v = inflater.inflate(R.layout.play_listview, group, false);
	  // Views are held in fields so the task callbacks below can reach them after the fetch.
	  cardList = (ListView) v.findViewById(R.id.card_list);
	  progress = (ProgressBar) v.findViewById(R.id.progressBar);
	  return v;

	}

	private void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}


    @Override
       public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The task runs with no parameters: the background step reads everything from the
        // arguments bundle and writes its results into fields that onPostExecute then reads.
        AsyncTask task = new AsyncTask<String[], Long, Long>() {
    		@Override
    		protected Long doInBackground(String[]... params) {    		
    			 num = Site.IndexPages[getArguments().getInt(ARG_POSITION)];
    			 link = getArguments().getString("link");
    			 // The request URL is the host, then the link argument, then the index entry
    			 // chosen by position, so link L with entry P requests host + L + P.
    			 srt = Network.convertStreamToString(Network.Get("http://www.seriesyonkis.com"+link+num));
    			 // Keeps only the text between the first "dictionary-list" marker and the next
    			 // paginator div; a page without that marker lists nothing. For a
    			 // class="dictionary-list"> X <div class="paginator"> Y the result is " X ".
    			 srt = Utilities.section(srt, "class=\"dictionary-list\">").split("<div class=\"paginator\">")[0];
    			 // Removes list-item tags only where they are written with exactly one space on
    			 // each side, leaving the anchors next to each other before the split.
    			 srt = srt.replaceAll(" <li> ", "").replaceAll(" </li> ", "");
    			 // The text before the first "<a " lands in element 0, which is why the loop
    			 // starts at 1; "A<a B<a C" splits into three pieces holding two anchors.
    			 series = srt.split("<a ");
    			 cont = series.length;
    			 listnames =  new ArrayList<String>();
    		     listlinks =  new ArrayList<String>();
    			 for (int x=1; x<cont; x++) {
    				final Matcher title = titleP.matcher(series[x]);
    				final Matcher link = hrefP.matcher(series[x]);
    				// An anchor without a title or an href is skipped; names and links are
    				// appended together so index i in both lists describes the same anchor.
    				if (title.find() && link.find())
    				{
    					listnames.add(title.group(1));
    					listlinks.add(link.group(1));
    				}
    			 }
    		     return null;
    		}
    		

    		@Override
    		protected void onPreExecute() {
                // Runs on the UI thread before the fetch; the spinner replaces the list until
                // onPostExecute swaps them back.
                progress.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
    	    }
    		
    	    public void onProgressUpdate(Long... value) {
			}
       		
    		@Override
    		protected void onPostExecute(Long result) {
    			// Both lists were filled in doInBackground before this callback runs. A fragment that
    			// has left its activity meanwhile shows nothing.
    			if (getActivity() == null) return;
    			adapter = new CustomAdapter(getActivity(), listnames, listlinks);
        		cardList.setAdapter(adapter);
        		cardList.setVisibility(View.VISIBLE);
        		progress.setVisibility(View.GONE);
    		}
    	};
    	  task.execute(new String[0][]);
    		
    	}
  
    
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) 
        {
            // When the system re-creates this fragment, this looks up the fragment saved under the
            // key "mContent".
            mContent = getActivity().getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        }
        
        super.onCreate(savedInstanceState);           
        // Create the interstitial.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }


	/**
	 * Supplies one row per anchor; the base class receives the parallel name and link lists, and
	 * getBucketElement gets a name together with the link at the same index.
	 */
	public class CustomAdapter extends BucketListAdapter1<String> {
		private Activity mActivity;
		private List<String> items;
		private List<String> links;


			public CustomAdapter(Activity ctx, List<String> elements, List<String> links) {
				super(ctx, elements, links);
				mActivity = ctx;
				items = elements;
				this.links = links;
			}

			@Override
			protected View getBucketElement(int position, String currentElement, final String currentlink) {
				// A new row is inflated on every call, and its holder is attached as the row's
				// tag.
				View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_listitem2, null);
				ViewHolder1 holder = new ViewHolder1(bucketElement);
				bucketElement.setTag(holder);

				holder.name.setText(currentElement);
				
				bucketElement.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {


						Context context = v.getContext();
						Intent intent = new Intent(context, ExpandableActivity.class);
						
						String linken;
						
						
						// The specific slugs are tested before the generic "-yonkis1" case because
						// this first one also contains "-yonkis1" and would otherwise become
						// juego_de_tronos_2011.
						if (currentlink.contains("juego-de-tronos-2011-yonkis1")) {
							linken = currentlink.replace("juego-de-tronos-2011-yonkis1", "juego-de-tronos-2011");
						} else if (currentlink.contains("abierto-hasta-el-amanecer-2014")) {
							linken = currentlink.replace("abierto-hasta-el-amanecer-2014", "From_Dusk_Till_Dawn:_The_Series"); 

						} else if (currentlink.contains("cosmos-a-space-time-odyssey-2014")) {
							linken = currentlink.replace("cosmos-a-space-time-odyssey-2014", "Cosmos:_A_SpaceTime_Odyssey"); 

						} else if (currentlink.contains("tyrant-2014")) {
							linken = currentlink.replace("tyrant-2014", "tyrant"); 

						} else if (currentlink.contains("-yonkis1")) {
							// Generic case: drops the suffix, then turns every remaining hyphen
							// into an underscore, so /serie/foo-bar-yonkis1 becomes
							// /serie/foo_bar.
							linken = currentlink.replace("-yonkis1", "").replace("-", "_"); 

						} else {
							// A link that matches none of the cases is passed on unchanged.
							linken = currentlink;
						}
						
						intent.putExtra("link", linken);
						
						startActivity(intent);
						 // The detail screen is started first and the interstitial is shown right
						 // after, on every tap.
						 interstitial.show();
					}
				});
				
				return bucketElement;
			}

	}

	/**
	 * Looks up the row's name text and icon views once, when the row is built; only name is ever
	 * written, by getBucketElement or populateFrom.
	 */
	class ViewHolder1 {
	    public TextView name = null;
	    public ImageView image = null;
	    public ImageView app_icon = null;
	    public LinearLayout rowlayout;

	    ViewHolder1(View row) {
	    	name=(TextView)row.findViewById(R.id.projectName);
	    	image=(ImageView)row.findViewById(R.id.listicon);
	    }
	    
	    
	    
	    void populateFrom(String s) {
	    	name.setText(s);
	    }
	    
	  }
	
	

}
