/*
 * Downloads the page of one series, whose path arrives in the "link" extra, and shows it as an
 * expandable list with season titles as groups and episode labels as children. An AsyncTask does
 * the work: onPreExecute hides the list behind the progress bar, doInBackground runs
 * prepareListData to fill listitems, listDataChild and listDataLinks, and onPostExecute builds the
 * adapter from those fields. Tapping an episode finds its link through the group's title and the
 * child position, opens WeBucketListFragment2 with it, and then shows the interstitial ad that
 * onCreate began loading.
 */
package com.welnovan.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welnovan.adapters.ExpandableListAdapter;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableActivity extends SherlockActivity{
	
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> top250;
    /**
     * Season title to its episode labels in page order. Filled on the background thread and read
     * by the adapter in onPostExecute.
     */
    HashMap<String, List<String>> listDataChild;
    /**
     * Season title to episode links, kept index for index with listDataChild, so child i of a
     * group opens link i.
     */
    HashMap<String, List<String>> listDataLinks;
    private ProgressBar progress;
    String str;
    private Bundle extras;
	private InterstitialAd interstitial;
	/**
	 * Season titles in page order. They are the adapter's groups and the key the child click uses
	 * to reach a group's links.
	 */
	private ArrayList<String> listitems;
	private ArrayList<String> listlink;
	private ArrayList<String> listname;
	String[] season;
	int cont = -1;
	/**
	 * These patterns are non-greedy and are used with a single find, so only the first match
	 * inside a block counts.
	 */
	private static final Pattern seasonp = Pattern.compile("\"season_title\">(.+?)</strong>");
	private static final Pattern linkp = Pattern.compile("href=\"(.+?)\"");
	private static final Pattern nump = Pattern.compile("<strong>(.+?)</strong>");
	private static final Pattern namep = Pattern.compile("</strong>(.+?)\n");
	String[] series;
	String serie;
	int cont1 = -1;
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expandable_main);
        
        // Interstitial
	    interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getResources().getString(R.string.ad_unit_id));
		
		// Load ads into Interstitial Ads
		interstitial.loadAd(new AdRequest.Builder().build());
		
		// Ads
	    AdView mAdView = (AdView) findViewById(R.id.ad);
	    mAdView.loadAd(new AdRequest.Builder().build());
	    
        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        
        
		// The listeners below are attached at once, but onPreExecute hides the list until
		// onPostExecute has set the adapter. Children can therefore only be tapped once the maps
		// are filled.
		new AsyncTask<String[], Long, Long>(){

			@Override
			protected Long doInBackground(String[]... params) {
				
				prepareListData();
				 
				return null;	
			}

			@Override
			protected void onPreExecute(){
				progress.setVisibility(ProgressBar.VISIBLE);
				expListView.setVisibility(View.GONE);
			}
			
			
			@Override
			public void onProgressUpdate(Long... value){
			}
			
			@Override
			protected void onPostExecute(final Long result){
                // Group rows come from listitems. Each group's children are looked up in
                // listDataChild by its title.
                listAdapter = new ExpandableListAdapter(ExpandableActivity.this, listitems, listDataChild);
                expListView.setAdapter(listAdapter);
				expListView.setVisibility(View.VISIBLE);
				progress.setVisibility(ProgressBar.GONE);
			}
		}.execute(new String[0][0]);

        // Listview Group click listener
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
 
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // Returning false leaves expanding and collapsing to the list itself.
                return false;
            }
 
        });
 
        // Listview Group expanded listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
 
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
 
        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
 
        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
 
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(v.getContext(), WeBucketListFragment2.class);
                // The group position gives a title through listitems, and the title gives that
                // season's links. Labels and links were added in the same pass, so the child
                // position matches in both.
                intent.putExtra("links", listDataLinks.get(listitems.get(groupPosition)).get(childPosition));
                startActivity(intent);
                interstitial.show();
                return false;		
            }
        });
    }
   
   
    /**
     * Runs on the background thread. It needs intent extras that hold a "link" string, which is
     * appended to a fixed host.
     */
    private void prepareListData() {
        listDataChild = new HashMap<String, List<String>>();
        listDataLinks = new HashMap<String, List<String>>();
        
        extras = getIntent().getExtras();
		serie = extras.getString("link");
		str = Network.convertStreamToString(Network.Get("http://www.seriesyonkis.sx"+ serie));
		
		// Keeps only the text between the season menu and the end of the episode table. A page
		// without the menu marker lists no seasons.
		str = Utilities.section(str, "<ul class=\"menu\"").split("</tr></tbody> </table>")[0];
	
		// Element 0 is the text before the first marker, so the loop starts at 1. For example,
		// "a<strong class=X<strong class=Y" splits into ["a","X","Y"], and blocks X and Y are
		// visited.
		season = str.split("<strong class=");
		
		cont = season.length;
		listitems = new ArrayList<String>();
		for (int x=1; x<cont; x++){
		Matcher title = seasonp.matcher(season[x]);
		if(title.find()){
			listitems.add(title.group(1));
			}
		// A block without a season title is no season, and its links are skipped.
		else continue;
        // Each "<a " starts one episode. Piece 0 is the season header, which the inner loop skips.
        series = season[x].split("<a ");	
        cont1 = series.length;
        listname = new ArrayList<String>();
        listlink = new ArrayList<String>();
        for (int i=1; i<cont1;i++){
			Matcher num = nump.matcher(series[i]);
			Matcher name = namep.matcher(series[i]);
			Matcher link = linkp.matcher(series[i]);
			// A piece without a number, a name or a link is skipped.
			if(num.find() && name.find() && link.find()){
		// The label is the number followed by the name with nothing between them. For example,
		// "<strong>1x01</strong> Pilot\n" gives "1x01" + " Pilot" = "1x01 Pilot".
		listname.add(num.group(1)+name.group(1));
		listlink.add(link.group(1));
			}
		}
        
        // Keyed by this block's title. If two seasons share a title, the later put replaces the
        // earlier children and links.
        listDataChild.put(title.group(1), listname);
        listDataLinks.put(title.group(1), listlink);

		}
    }
}
