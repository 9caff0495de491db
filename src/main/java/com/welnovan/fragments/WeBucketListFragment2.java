/*
 * Shows the video host links for one episode and plays the one the user taps. On create, a
 * background task downloads the episode page named by the "links" extra. It splits that page's
 * episodes table into rows and fills three parallel lists of link, title and language, which the
 * adapter renders. Tapping a row starts a second task that fetches that row's link page and picks
 * a resolver by the host name in the first URL found. The result goes into the shared downloadLink
 * and server fields, and openVideo hands the stream to an external player or to VideoViewPlayer,
 * showing an interstitial ad in both cases.
 */
package com.welnovan.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.welnovan.adapters.BucketListAdapter2;
import com.welnovan.hosts.MovShare;
import com.welnovan.hosts.NovaMov;
import com.welnovan.hosts.NowVideo;
import com.welnovan.hosts.Tumitv;
import com.welnovan.hosts.VideoWeed;
import com.welnovan.hosts.Vidspot;
import com.welnovan.serixa.ImageLoader;
import com.welnovan.serixa.Network;
import com.welnovan.serixa.R;
import com.welnovan.serixa.Utilities;
import com.welnovan.serixa.VideoViewPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeBucketListFragment2 extends SherlockFragmentActivity {

	
	/**
	 * Static, so it outlives this instance; onCreate restores it from the saved state under
	 * "mContent" before calling super.onCreate.
	 */
	private static Fragment mContent;
	String link;
	private static Context mContext;
		
	private CustomAdapter adapter;

	boolean installed;
	
	private static final String ARG_POSITION = "position";
	
	private Bundle extras;

    
    private ListView cardList;
    private ProgressBar progress;
    
	private InterstitialAd interstitial;

	
    private ArrayList<String> listlinks;
    private ArrayList<String> listitems;
    private ArrayList<String> listleng;
    
    String paramString;
	public ImageLoader imageLoader; 

	private static final Pattern linkp = Pattern.compile("href=\"(.+?)\""); 
	private static final Pattern namep = Pattern.compile("title=\"(.+?)\""); 
	/**
	 * Same pattern as namep, but it is matched against the language-cell segments, where the first
	 * title attribute is read as the language.
	 */
	private static final Pattern idiop = Pattern.compile("title=\"(.+?)\"");
	
	String serie;
	String str;
	String[] series;
	String[] season;
	String[] enlaces;
	String[] enlaces2;
	String[] enlaces3;
	
	/**
	 * Set to the number of server-cell segments; segment 0 is the text before the first server
	 * cell, so only indexes 1 up to cont minus 1 are rows.
	 */
	int cont = -1;
	int cont1 = -1;
	
	/**
	 * Shared between click tasks: written on the background thread and read in onPostExecute. Each
	 * click resets downloadLink to null but leaves server from the previous click.
	 */
	String downloadLink = null;
	String server = null;
	
	
	
	private void showMessage(String message) {
	    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	 
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState,
					"mContent");
		}

			super.onCreate(savedInstanceState);
			setContentView(R.layout.play_listview);
			// Create the interstitial.
		    interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));
		    // Create the ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();
		    // Begin loading your interstitial.
		    interstitial.loadAd(adRequest);
		    
			cardList = (ListView) findViewById(R.id.card_list);
			progress = (ProgressBar) findViewById(R.id.progressBar);

		    // Checked once here; openVideo uses the result to pick the external player or
		    // VideoViewPlayer.
		    installed  = appInstalledOrNot("com.sec.android.app.videoplayer");
			
		    // The lists are created and filled only in doInBackground, and onPostExecute reads
		    // them on the UI thread after that returns, so the adapter never sees a partly built
		    // list.
		    new AsyncTask<String[], Long, Long>() {
				
				protected void onPreExecute(){
					progress.setVisibility(View.VISIBLE);
					cardList.setVisibility(View.GONE);
				}
						
				@Override
				protected Long doInBackground(String[]... params) {
					
					// The activity must be started with a "links" extra holding the site-relative
					// path that is appended to the base URL.
					extras = getIntent().getExtras();
			    	link = extras.getString("links");
			
				    // Keeps only the text after the first episodes table opening and before the
				    // first closing of its last row. A page without that table lists nothing.
				    str = Utilities.section(Network.convertStreamToString(Network.Get("http://www.seriesyonkis.sx"+link)), "<table class=\"episodes series\">").split("</tr></tbody>")[0];
					// Each split leaves one leading segment before the first cell. For example,
					// three server cells give four pieces and cont = 4, so rows 1 to 3 are
					// scanned. enlaces2 lines up with enlaces by index only when every row has
					// both cells; the length check below covers a shorter enlaces2.
					enlaces = str.split("<td class=\"episode-server\"");
					enlaces2 = str.split("<td class=\"episode-lang\">");
					
					cont = enlaces.length;
					
					listitems = new ArrayList<String>();
					listlinks = new ArrayList<String>(); 
					listleng = new ArrayList<String>();
					
				for (int x =1; x < cont; x++) {
				            // Each matcher reads only the first href or title in its segment, so a
				            // row holding several links contributes just its first.
				            Matcher m = linkp.matcher(enlaces[x]);
				            Matcher m2 = namep.matcher(enlaces[x]);
				            Matcher m3 = idiop.matcher(x < enlaces2.length ? enlaces2[x] : "");

							// Only rows with a link and a title that names one of these six hosts
							// are kept, with a blank language where none is found. The three lists
							// grow together, so index i in each refers to the same row.
							if(m.find() && m2.find() && (m2.group(1).contains("nowvideo") || m2.group(1).contains("novamov")|| m2.group(1).contains("videoweed") ||
									m2.group(1).contains("movshare") || m2.group(1).contains("vidspot") || m2.group(1).contains("tumi"))){
								
								listlinks.add(m.group(1));
								listitems.add(m2.group(1));
								listleng.add(m3.find() ? m3.group(1) : "");
							}
					
					}

					return null;
				}
				
				@Override
		        public void onProgressUpdate(Long... value) {
					
		        }

				@Override
				protected void onPostExecute(Long result) {

	            // The 230 passed to enableAutoMeasure is handed to BucketListAdapter2 as is; the
	            // list stays hidden until here, while the progress bar shows.
	            adapter = new CustomAdapter(WeBucketListFragment2.this,listitems,listlinks,listleng);
        	    adapter.enableAutoMeasure(230);
	            cardList.setAdapter(adapter);
	            cardList.setVisibility(View.VISIBLE);
               
				progress.setVisibility(View.GONE);

	            
				}
		}.execute();

	}
	
	
	/**
	 * getBucketElement builds the view for one row, taking that row's title, link and language.
	 */
	public class CustomAdapter extends BucketListAdapter2<String>{

		private List<String> items;
    	private List<String> links;
		private List<String> idioma;
		private Activity mActivity;

		/**
		 * Keeps references to the caller's own lists rather than copies, so index i in items,
		 * links and idioma is the same row the fragment built.
		 */
		public CustomAdapter (Activity ctx, List<String> elements,List<String> listlinks, ArrayList<String> listleng) {
		    super(ctx, elements, listlinks,listleng);

		    mActivity = ctx;
		    items = elements;
		    links = listlinks;
		    idioma = listleng;

		  }


		@Override
		protected View getBucketElement(int position, String currentElement, final String currentlink,String leng) {
			
			// A new row view and holder are inflated on every call; no view is reused.
			View bucketElement = mActivity.getLayoutInflater().inflate(R.layout.play_listitem, null);
					
			final ViewHolder3 holder = new ViewHolder3(bucketElement);
			bucketElement.setTag(holder);
			
			holder.name.setText(currentElement);
			holder.modified.setText(leng);

			
			// The first substring that matches picks the icon. The list only ever holds six hosts,
			// yet this chain also covers two more names. A title with "tumi" but not "tumi.tv"
			// gets no icon set, so it keeps the layout's default.
			if (currentElement.contains("nowvideo")){
		        holder.image.setImageResource(R.drawable.nowvideo);
		    }
			else if (currentElement.contains("videoweed")){
		        holder.image.setImageResource(R.drawable.videoweed);
		    }
			else if (currentElement.contains("movshare")){
		        holder.image.setImageResource(R.drawable.movshare);
		    }
			else if (currentElement.contains("novamov")){
		        holder.image.setImageResource(R.drawable.novamov);
		    }
			else if (currentElement.contains("vidspot")){
		        holder.image.setImageResource(R.drawable.vidspot);
		    }
			else if (currentElement.contains("tumi.tv")){
		        holder.image.setImageResource(R.drawable.tumi);
		    }
			else if (currentElement.contains("moevideo")){
		        holder.image.setImageResource(R.drawable.moevideos);
		    }
			else if (currentElement.contains("youtube")){
		        holder.image.setImageResource(R.drawable.youtube);
		    }
			

			// Each tap starts its own task; taps close together run tasks that write the same
			// downloadLink and server fields, so the last to finish decides what opens.
			bucketElement.setOnClickListener(new View.OnClickListener() {
					            
				@Override
				public void onClick(View v) {
					new AsyncTask<String, Long, Long>() {
						
						protected void onPreExecute(){
							progress.setVisibility(View.VISIBLE);

						}
								
						@Override
						protected Long doInBackground(String... params) {
							
							// Takes the first href inside the full-width table of the link page as
							// the host URL. Without one, no resolver runs and the link stays null.
							downloadLink = null;
							// Same section-then-split approach as the list page: only the text
							// between the full-width table opening and its first closing tag is
							// searched.
							str = Utilities.section(Network.convertStreamToString(Network.Get("http://www.seriesyonkis.sx"+currentlink)), "<table class=\"episodes full-width\">").split("</table>")[0];
							Matcher m = linkp.matcher(str);
								// With no href found, geturl is empty, matches no branch below,
								// and downloadLink stays null, which openVideo reports as not
								// found.
								String geturl = m.find() ? m.group(1) : "";
								
							    if (geturl.contains("nowvideo")){

							        downloadLink = new NowVideo().getVideos(geturl);
							        server="nowvideo";
							    }
							    else if (geturl.contains("videoweed")){
							        downloadLink = new VideoWeed().getVideos(geturl);
							        server="videoweed";
							    }
							    else if (geturl.contains("movshare")){
							        downloadLink = new MovShare().getVideos(geturl);
							        server="movshare";
							    }
							    else if (geturl.contains("novamov")){
							        downloadLink = new NovaMov().getVideos(geturl);
							        server="novamov";
							    }
							    else if (geturl.contains("vidspot")){
							        // Strips the host's base URL so parseUrl gets only the rest of
							        // the path; for example, base plus "abc" becomes "abc". The
							        // tumi branch below does the same.
							        geturl = geturl.replaceAll("http://vidspot.net/","");
							        downloadLink = Vidspot.parseUrl(geturl);
							        server="vidspot";
							    }
							    else if (geturl.contains("tumi.tv")){
							        geturl = geturl.replaceAll("http://tumi.tv/","");
							        downloadLink = Tumitv.parseUrl(geturl);
							        server="tumi.tv";
							    }
						
							return null;
						}
						
						@Override
				        public void onProgressUpdate(Long... value) {
				        }

						@Override
						protected void onPostExecute(Long result) {
					
						// Runs on the UI thread after the resolver has returned, so downloadLink
						// and server hold this tap's result unless another tap finished later.
						progress.setVisibility(View.GONE);
						
						openVideo(downloadLink,server);
						}

				}.execute();
					
				}
			});
			

			return bucketElement;
		}

	}
	
	/**
	 * A null link shows an alert and opens nothing. Otherwise the installed flag from onCreate
	 * picks the external player or VideoViewPlayer, and the interstitial is shown after the
	 * activity starts in both branches.
	 */
	private void openVideo(String downloadlink,String server){
		if (downloadlink == null){
			showAlert("File","File Not Found");
		}
		else{
			if (installed == true) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.sec.android.app.videoplayer");
				// setPackage limits the view intent to that one package, so no chooser appears.
				intent.setDataAndType(Uri.parse(downloadlink), "video/*");
				startActivity(intent);
				interstitial.show();
		
			}else{
				// VideoViewPlayer receives the stream URL under the "Link" extra.
				Intent mainIntent = new Intent(WeBucketListFragment2.this, VideoViewPlayer.class);
				mainIntent.putExtra("Link", downloadlink);
				startActivity(mainIntent);
				interstitial.show();
			} 
		}
	}
	
	/**
	 * A null listener on the positive button means tapping "Ok" just dismisses the dialog.
	 */
	private void showAlert(String title,String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setMessage(text).setPositiveButton("Ok", null);
		builder.show();
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent, which maps to false;
	 * GET_ACTIVITIES only changes what the returned info holds.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	/**
	 * Only name, modified and image are bound in the constructor; the other fields stay null.
	 */
	class ViewHolder3{
		public LinearLayout rowlayout;
		public TextView name = null;
		public TextView info = null;
		public TextView modified = null;
		public CheckBox select = null; 
		public ImageView image = null;
		public ImageView app_icon = null;
		
		ViewHolder3(View row){
			this.name = (TextView) row.findViewById(R.id.projectName);
			this.modified = (TextView) row.findViewById(R.id.Name);
			this.image = (ImageView) row.findViewById(R.id.listicon);

		}
		
		/**
		 * Sets only the title text; the language and icon are left as they are.
		 */
		void populateFrom(String text){
			this.name.setText(text);
		}
	}
}
