/*
 * Main screen of a radio player. It shows two tabbed station lists, jazz and classical, each
 * switchable to a favorites-only view, and starts or stops a playback service. A chosen station
 * reaches the service through static fields of MyService (stream URL, name, tab and position), and
 * the same fields carry status text back, so a recreated activity can show the right state and
 * restore its tab and row. Favorite names are read from two private files in onCreate to mark
 * stations, and are written back in onStop. It also asks for ad consent, loads a banner ad, and
 * offers menu actions such as track search, equalizer and exiting the process.
 */
package com.bririzo.alljazzradio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity  extends Activity {
	/**
	 * Static, replaced by the new view on each onCreate and cleared when its activity is destroyed.
	 */
	public static TextView statusView;
	
	

	/**
	 * Shows a long toast only on the first launch. Its text is decoded from a Base64 string. The
	 * "Lib" flag in the "UI" preferences defaults to true and is set to false before the toast
	 * appears, so later calls skip it.
	 */
	private void OnAppLoadedMessage()
	{
		boolean Lib = getSharedPreferences("UI", MODE_PRIVATE).getBoolean("Lib", true);
		if (Lib){
			getSharedPreferences("UI", MODE_PRIVATE).edit().putBoolean("Lib",false).commit();
			byte [] data = Base64.decode("4o+qIFRyeVJvb20g4o+p", Base64.DEFAULT); 
			// The bytes are turned into text with the platform default charset.
			String text1 = new String(data); 
			Toast toast1 = Toast.makeText(MainActivity.this, text1, Toast.LENGTH_LONG); 
			toast1.show(); 
		}	
	}

	/**
	 * Restarts playback for the station already stored in MyService.streamUrl and stationName, so
	 * callers must set those fields first.
	 */
	public void connectToStation(){
		statusView.setText("Connect... " + MyService.stationName);

		// Stopping first means the new station is never handed to an already running service
		// instance; a fresh one is started instead.
		stopService(new Intent(MainActivity.this, MyService.class));
		
		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		
	    // getActiveNetworkInfo returns null when no network is active, so it is checked before
	    // isConnectedOrConnecting.
	    if (conMgr.getActiveNetworkInfo() != null
		        && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()){
			startPlaybackService();

		} else {
			// The view shows the error while the shared status is reset to the idle prompt, so a
			// recreated activity shows the prompt instead.
			statusView.setText("No internet connection");
			MyService.statusText = "select station:";
		}
	}

	public void startPlaybackService(){
		// N_MR1 is API 25. From API 26 a service started this way must use startForegroundService,
		// and the service then has to call startForeground soon after.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
			startService(new Intent(MainActivity.this, MyService.class));
		} else{
			startForegroundService(new Intent(MainActivity.this, MyService.class));
		}
	}

	/**
	 * Stops playback and resets both the on-screen status and the shared status to the idle
	 * prompt.
	 */
	public void bstop_click(View v){
		stopService(new Intent(MainActivity.this, MyService.class));
		statusView.setText("select station:");
		MyService.statusText = "select station:";
	}

	
	/**
	 * Shows the full jazz list. A click stores the chosen station in the MyService fields and then
	 * reconnects.
	 */
	public void showJazzList(){
		final ListView listView = (ListView) findViewById(R.id.listView1);
		
		listView.setAdapter(jazzAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                
            	MyService.streamUrl = jazzAdapter.getStation(position).url;
				// The display name gets a 1-based number: for position 0 and a station named A,
				// the result is "1.A".
				MyService.stationName =  (position + 1) + "." + jazzAdapter.getStation(position).name;
				// The tab index, 0 for jazz and 1 for classical. onCreate and
				// showJazzList read it back to restore the tab.
				MyService.selectedTab = 0;
				// The clicked position, used later to scroll back to it.
				MyService.selectedPosition = position;
				connectToStation();
				
				
            }
		
		});

		listView.setFastScrollAlwaysVisible(true);
		// Scrolls back to the saved row only if the saved selection came from this tab; otherwise
		// the position belongs to the other list.
		if (MyService.selectedTab == 0) listView.setSelection(MyService.selectedPosition);
	}

	
	/**
	 * Classical counterpart of showJazzList, storing tab index 1.
	 */
	public void showClassicalList(){
		final ListView listView2 = (ListView) findViewById(R.id.listView2);
		
		listView2.setAdapter(classicalAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                
            	MyService.streamUrl = classicalAdapter.getStation(position).url;
				MyService.stationName =  (position + 1) + "." + classicalAdapter.getStation(position).name;
				MyService.selectedTab = 1;
				MyService.selectedPosition = position;
				connectToStation();
				
				
            }
		
		});

		listView2.setFastScrollAlwaysVisible(true);
		 if (MyService.selectedTab == 1) listView2.setSelection(MyService.selectedPosition);
	}
	
	/**
	 * Rebuilds two parallel lists, names and URLs, from the adapter's current favorites, so a
	 * clicked position indexes both. The ListView shows the names only.
	 */
	public void showFavoriteJazz(){
		favoriteJazzNames.clear();
		favoriteJazzUrls.clear();
		
		for(Station st : jazzAdapter.getFavorites()){
			favoriteJazzNames.add(st.name);
			favoriteJazzUrls.add(st.url);
		}

		final ListView listView = (ListView) findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.my_list_item_favor, favoriteJazzNames));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
           
            	MyService.streamUrl = favoriteJazzUrls.get(position);
				// Favorite names have no number prefix, unlike the full list.
				MyService.stationName =  favoriteJazzNames.get(position);
				MyService.selectedTab = 0;
				// Position 0 is stored because a row in the favorites view does not match the row
				// of the full list that showJazzList scrolls back to.
				MyService.selectedPosition = 0;
			    connectToStation();
				

            }
		
		});
	}

	/**
	 * Classical counterpart of showFavoriteJazz, using the classical lists and tab index 1.
	 */
	public void showFavoriteClassical(){
		favoriteClassicalNames.clear();
		favoriteClassicalUrls.clear();
		
		for(Station st : classicalAdapter.getFavorites()){
			favoriteClassicalNames.add(st.name);
			favoriteClassicalUrls.add(st.url);
		}

		final ListView listView2 = (ListView) findViewById(R.id.listView2);
		listView2.setAdapter(new ArrayAdapter<String>(MainActivity.this, R.layout.my_list_item_favor, favoriteClassicalNames));
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                
            	MyService.streamUrl = favoriteClassicalUrls.get(position);
				MyService.stationName =  favoriteClassicalNames.get(position);
				MyService.selectedTab = 1;
				MyService.selectedPosition = 0;
			    connectToStation();
				

            }
		
		});
	}
	
	/**
	 * The tab shown now, updated by the tab change listener. Its default of 0 matches the first
	 * tab, which TabHost shows after the first addTab.
	 */
	private int currentTab;
	/**
	 * Whether each tab currently shows its favorites view instead of the full list.
	 */
	private boolean jazzFavorited = false;
	private boolean classicalFavorited = false;
	/**
	 * Toggles the favorites view of the current tab only and swaps the star icon to match. The two
	 * ifs never both run, since the first does not change currentTab.
	 */
	public void favor(View v){
		if (currentTab == 0){
			jazzFavorited = ! jazzFavorited;
			if (jazzFavorited){
				((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_on);
				showFavoriteJazz();
			}
			else{
				((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_off);
				showJazzList();
			}
			
		}
		
		if (currentTab == 1){
			classicalFavorited = ! classicalFavorited;
			if (classicalFavorited){
				((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_on);
				showFavoriteClassical();
			}
			else{
				((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_off);
				showClassicalList();
			}
			
		}
		
	}
	
	
	/**
	 * These lists serve two roles: in onCreate the names lists briefly hold the names read from
	 * file, and afterwards the name and URL pairs back the favorites views.
	 */
	private ArrayList<String> favoriteJazzNames;
	private ArrayList<String> favoriteJazzUrls;
	private ArrayList<String> favoriteClassicalNames;
	private ArrayList<String> favoriteClassicalUrls;
	
	/**
	 * Adapters holding the full station lists with their favorite flags; onStop writes the
	 * favorites from them.
	 */
	private StationAdapter jazzAdapter;
	private StationAdapter classicalAdapter;
	
	
    /**
     * Chooses which kind of ad request onCreate sends; the consent callbacks update it.
     */
    private boolean personalizedAds = true;
    private ConsentForm consentForm;

    /**
     * Loads the consent form in the background. It appears only once loading finishes, through
     * onConsentFormLoaded.
     */
    public void showConsentForm(){
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://radio.example/privacy_policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // consentForm is assigned before load is called, so the listener can reference it when
        // loading completes.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only an explicit choice changes the flag; any other status leaves it as
                        // it was.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                personalizedAds = true;
				break;
                            case NON_PERSONALIZED:
                                personalizedAds = false;
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {}

                    @Override
                    public void onConsentFormOpened() {}
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();
    }

    private AdView adView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		OnAppLoadedMessage();


		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


		// Rebinds the shared static view to this activity's TextView. setSelected(true) lets it
		// scroll if the layout gives it marquee ellipsizing.
		statusView = (TextView) findViewById(R.id.textView);
		statusView.setSelected(true);

		
		// A null or empty status means no earlier state in this process, so the idle prompt and
		// the first row of the first tab become the defaults.
		if (MyService.statusText == null || MyService.statusText.equals("")){
			MyService.statusText = "select station:";
			MyService.selectedTab = 0;
			MyService.selectedPosition = 0;
		}   
		
		// The idle and connection-problem states are shown as status text. Any other status means
		// playback, so the current track text is shown instead.
		if((MyService.statusText.equals("select station:")) || (MyService.statusText.equals("Connection issues. Wait...")))
			statusView.setText(MyService.statusText);
		else statusView.setText(MyService.nowPlaying);
		
	
		TabHost tabHost = (TabHost) findViewById(R.id.tabHost);
		tabHost.setup();
		
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tag1");
        tabSpec.setContent(R.id.listView1);
        tabSpec.setIndicator("Jazz");
        tabHost.addTab(tabSpec);
        
        // The default tab indicator keeps its label in a TextView with id android.R.id.title,
        // which is restyled here.
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
        tv.setTextColor(Color.parseColor("#CEAA00"));               
        tv.setTextSize(18);   
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#272727"));
            
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("tag2");
        tabSpec2.setContent(R.id.listView2);
        tabSpec2.setIndicator("Classical");  
        tabHost.addTab(tabSpec2);
        
        TextView tv2 = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
        tv2.setTextColor(Color.parseColor("#00A11A"));              
        tv2.setTextSize(18); 
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#272727"));
        
        // Each new activity starts with full lists in both tabs, so both flags start false.
        jazzFavorited = false;
        classicalFavorited = false;
        // Registered before setCurrentTab below, so restoring tab 1 fires it and currentTab and
        // the star follow the restored tab. For tab 0 nothing changes, and the defaults already
        // match.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    @Override
		    public void onTabChanged(String tabId) {
		    currentTab = tabHost.getCurrentTab();
	        if (currentTab == 0){
	        	if (jazzFavorited) ((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_on);
	        	else ((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_off);
	        } 
	        if (currentTab == 1){
	        	if (classicalFavorited) ((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_on);
	        	else ((ImageView) findViewById(R.id.imageButton2)).setImageResource(android.R.drawable.btn_star_big_off);
	        }
	        
		    }
		});
        tabHost.setCurrentTab(MyService.selectedTab);
        
        ArrayList<Station> stations;
        
        // Created before any list is shown, since the favorites methods and the file reads below
        // use them.
        favoriteJazzNames = new ArrayList<String>();
        favoriteJazzUrls = new ArrayList<String>();
        favoriteClassicalNames = new ArrayList<String>();
        favoriteClassicalUrls = new ArrayList<String>();
        
		try {
			// On first run the file does not exist. openFileInput then throws
			// FileNotFoundException, which is an IOException, so the names list stays empty.
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("dr_radio.fav")));
			String st;
			while((st=reader.readLine())!=null) favoriteJazzNames.add(st);
		
			reader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		stations = new ArrayList<Station>();
		
		// If nothing was read, the single entry "-" is compared instead, so only a station named
		// exactly "-" could be marked.
		if (favoriteJazzNames.size() == 0) favoriteJazzNames.add("-");
		
		// Index i reads both the names array and the URLs array, so jazzStreamUrls needs at least
		// as many entries as jazzStationNames. A station is marked favorite when its name equals
		// any saved line. A name repeated in the file still marks it once, and lines naming no
		// station are dropped.
		for(int i = 0; i < RadioStations.jazzStationNames.length; i++){
			boolean fav = false;
			for (int j = 0; j < favoriteJazzNames.size(); j++){
				if (favoriteJazzNames.get(j).equals(RadioStations.jazzStationNames[i])) fav = true;
			}
			if (fav) 
				stations.add(new Station(RadioStations.jazzStationNames[i], RadioStations.jazzStreamUrls[i], true));
			else 
				stations.add(new Station(RadioStations.jazzStationNames[i], RadioStations.jazzStreamUrls[i], false));
		}
		
		// Cleared so the list can back the favorites view later; the favorite flags now live in
		// the Station objects.
		favoriteJazzNames.clear();

		jazzAdapter = new StationAdapter(this, stations);
		// Must come after the adapter is built, since showJazzList sets it on the ListView and
		// reads it on clicks.
		showJazzList();

		
        
        // The same load-and-mark steps for the classical stations, using dr_radio2.fav.
        try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("dr_radio2.fav")));
			String st;
			while((st=reader.readLine())!=null) favoriteClassicalNames.add(st);
		
			reader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		stations = new ArrayList<Station>();
		
		if (favoriteClassicalNames.size() == 0) favoriteClassicalNames.add("-");
		
		for(int i = 0; i < RadioStations.classicalStationNames.length; i++){
			boolean fav = false;
			for (int j = 0; j < favoriteClassicalNames.size(); j++){
				if (favoriteClassicalNames.get(j).equals(RadioStations.classicalStationNames[i])) fav = true;
			}
			if (fav) 
				stations.add(new Station(RadioStations.classicalStationNames[i], RadioStations.classicalStreamUrls[i], true));
			else 
				stations.add(new Station(RadioStations.classicalStationNames[i], RadioStations.classicalStreamUrls[i], false));
		}
		
		favoriteClassicalNames.clear();

		classicalAdapter = new StationAdapter(this, stations);
		showClassicalList();



        // The lookup answers after the ad request below, so the request follows the status
        // last chosen on this device; personalized unless non-personalized was chosen.
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        personalizedAds = consentInformation.getConsentStatus() != ConsentStatus.NON_PERSONALIZED;
        String[] publisherIds = {"pub-0000000000000000"};
        // The callback runs later. For an UNKNOWN status, the form is shown only to users in the
        // EEA or of unknown location.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        personalizedAds = true;
                        break;
                    case NON_PERSONALIZED:
                        personalizedAds = false;
                        break;
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed lookup falls back to non-personalized ads.
                personalizedAds = false;
            }
        });


		    // The banner is built in code, added to the layout_admob container, and loaded with a
		    // request chosen by personalizedAds as read above.
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId("DeletedByAllInOne");
		    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_admob);
		    layout.addView(adView);

		    if(personalizedAds){
		        AdRequest adRequest = (new AdRequest.Builder()).build();
		        adView.loadAd(adRequest);
            }
		    else {
                Bundle extras = new Bundle();
                // Setting "npa" to "1" in the AdMob adapter extras asks for non-personalized ads.
                extras.putString("npa", "1");
                AdRequest adRequest = (new AdRequest.Builder())
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                adView.loadAd(adRequest);
            }
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Hides the equalizer item when no installed activity handles the audio effect control
		// panel intent.
		if ((new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)).resolveActivity(getPackageManager()) == null) {
		     menu.findItem(R.id.action_Eq).setVisible(false);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// adView stays null if onCreate did not get as far as creating it.
		if (adView != null) {
			adView.destroy();
		}
		// The static view is cleared only while it still belongs to this activity. A newer
		// instance may already have replaced it in its own onCreate, and clearing that would drop
		// the live view.
		if (statusView != null && statusView.getContext() == this) statusView = null;
		super.onDestroy();
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, default included, so every item counts as handled here.
		switch (item.getItemId()){
			case R.id.action_St:
				if (MyService.playing){
					// While playing, opens a chooser for a web search of the current track info
					// plus " mp3". Uri.encode escapes the spaces and reserved characters in the
					// query.
					Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(MyService.trackInfo + " mp3"));  
			        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "Browser") );	
				}
				else {
					Toast toast1 = Toast.makeText(getApplicationContext(),
			                "select station", Toast.LENGTH_LONG);
			        toast1.setGravity(Gravity.CENTER, 0, 0);
			        toast1.show();
				}
				 
				return true;

            case R.id.action_Eu:
                // The consent form is offered only in the EEA or when location is unknown;
                // everyone else gets a toast.
                if(ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown()) {
                    showConsentForm();
                }else{
                    Toast toast1 = Toast.makeText(getApplicationContext(),
                            "EU user only!", Toast.LENGTH_LONG);
                    toast1.setGravity(Gravity.CENTER, 0, 0);
                    toast1.show();
                }
                return true;

            case R.id.action_Pp:
                Uri uri = Uri.parse("https://radio.example/privacy_policy.html");
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "Browser") );
                return true;

			case R.id.action_Eq:

				if (MyService.playing){
					Intent intent =new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
					// Passes the service's audio session id so the panel targets the stream being
					// played, which is possible only while playing.
					intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MyService.audioSessionId);
					startActivityForResult(intent, 0);
				}
				else {
				Toast toast1 = Toast.makeText(getApplicationContext(),
		                "select station", Toast.LENGTH_LONG);
		        toast1.setGravity(Gravity.CENTER, 0, 0);
		        toast1.show();
				}
				return true;
				
				
			case R.id.action_About: 
				Toast toast1 = Toast.makeText(getApplicationContext(),
				"Contact e-mail: support@radio.example (ver 2.0.3)", Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show(); return true;        
				
				
			// Stops the service and resets its status before the process is killed, so the next
			// launch starts idle. onStop saves the favorites first, as the kill skips it.
			case R.id.action_Exits:
					
					stopService(new Intent(MainActivity.this, MyService.class));
					MyService.statusText = "select station:";
					onStop();


		            super.onDestroy();
		            int pid = android.os.Process.myPid();
		            android.os.Process.killProcess(pid);
		            
		            return true;
		        
		        default:
		                return true;
		        }
	}
	
	@Override
	protected void onPause() {
		// Ads pause and resume with the activity: pause runs before super, and resume runs after
		// it.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
    public void onStart() {
        super.onStart();
       
    }
	
	/**
	 * Favorites are saved on every stop, one name per line. MODE_PRIVATE overwrites the file, and
	 * onCreate reads it back. Since only names are stored, a renamed station loses its favorite
	 * mark.
	 */
	public void onStop() {
		try {
		  	// When a tab has no favorites an empty file is written, and onCreate treats it like a
		  	// missing one.
		  	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(openFileOutput("dr_radio.fav",MODE_PRIVATE)));
			for(Station st: jazzAdapter.getFavorites())
				writer.write(st.name + "\n");        
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 	
	 	try {
		  	BufferedWriter writer2 = new BufferedWriter(new OutputStreamWriter(openFileOutput("dr_radio2.fav",MODE_PRIVATE)));
			for(Station st: classicalAdapter.getFavorites())
				writer2.write(st.name + "\n");       
			writer2.flush();
			writer2.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// super.onStop runs last, after both files are saved.
		super.onStop();
	}
}
