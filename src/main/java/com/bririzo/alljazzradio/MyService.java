/*
 * Runs one internet radio stream in the foreground with ExoPlayer, taking the address from
 * streamUrl and the label from stationName, both static and read in onCreate. onCreate builds the
 * notification, takes wake and Wi-Fi locks, starts the player and asks for audio focus; onDestroy
 * and focus loss both go through releaseResources, which nulls each resource it frees so a second
 * call does nothing. Player errors count up in connectAttempts: the first three each schedule one
 * retry after seven seconds, the fourth stops the service, and reaching READY resets the count.
 * Status and track text live in static fields and reach MainActivity.statusView through runnables
 * posted to the handler made in onCreate.
 */
package com.bririzo.alljazzradio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import app.stream.StreamListener;
import app.stream.StreamSourceFactory;
import app.stream.StreamTransferInfo;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Util;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

public class MyService extends Service implements StreamListener 
{
  /**
   * These statics outlive the service instance, so onCreate resets statusText, nowPlaying and
   * trackInfo on each start.
   */
  public static String statusText="select station:";
  public static String nowPlaying="";
  public static String stationName="";
  public static String trackInfo="";
  /**
   * audioSessionId holds the player's session from STATE_READY until releaseResources closes the
   * effect session and sets it back to 0.
   */
  public static int selectedPosition,audioSessionId,selectedTab;
  private static final String TAG = "com.bririzo.alljazzradio.MyService";
  private SimpleExoPlayer player = null;
  private PlayerListener playerListener = null;
  private final OkHttpClient httpClient = new OkHttpClient.Builder().build();
  private Handler handler = null;
  /**
   * Created in onCreate and nulled in releaseResources; scheduleReconnect does nothing while it is
   * null, so no retry is queued after release.
   */
  private Timer reconnectTimer;
  private WifiManager.WifiLock wifiLock = null;
  private AudioManager audioManager = null;
  /**
   * Counts errors since the last STATE_READY; the value 4 is also set on purpose as a stop flag
   * that makes onDataTransfer and scheduleReconnect return without work.
   */
  private int connectAttempts = 0;
  private BroadcastReceiver stopReceiver = null;
  private AudioFocusRequest audioFocusRequest=null;
  public static boolean playing=false;
  public static  String streamUrl="";
  /**
   * Kept so a reconnect can prepare the player again with the same source.
   */
  private ExtractorMediaSource mediaSource=null;

  /**
   * Called from onCreate only on the path whose notification carries the stop action; onDestroy
   * unregisters it if it is set.
   */
  public void registerStopReceiver()
    {
         stopReceiver=new BroadcastReceiver()
         {
            @Override
            public void onReceive(Context arg0, Intent arg1)
            {
              if(arg1.getAction().equalsIgnoreCase("com.bririzo.alljazzradio.action.STOPRADIO"))
               {
                  stopPlayback("select station:");
               }    
            }
          }; 
          // The filter matches the action of the broadcast that pendingIntentStop sends from the
          // notification button.
          registerReceiver(stopReceiver, new IntentFilter("com.bririzo.alljazzradio.action.STOPRADIO"));            
     }

/**
 * The service passes itself as the StreamListener to StreamSourceFactory in onCreate, so stream
 * metadata arrives here. Example: stationName "Jazz", artist "A", title "T", rest null gives
 * trackInfo "A - T" and nowPlaying "(Jazz) *** A - T" plus trailing spaces.
 */
@Override
public void onDataTransfer(StreamTransferInfo icyMetadata)
{
	// Once stopped (connectAttempts 4) metadata is dropped; counts 1 to 3 still update the text.
	if(connectAttempts<4)
	{ 
	  trackInfo="";
	  if(icyMetadata.getArtist()!=null)
		 trackInfo=icyMetadata.getArtist();
	  // If the artist is null, trackInfo starts with " - ".
	  if(icyMetadata.getTitle()!=null)
		trackInfo+=" - "+ icyMetadata.getTitle();
	  if(icyMetadata.getRest()!=null)
		trackInfo+=" - "+icyMetadata.getRest();
	  nowPlaying="("+stationName+") *** "+trackInfo+"         ";
	   // Posted so setText runs on the thread of the handler made in onCreate, whatever thread
	   // delivered the metadata.
	   handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if( MainActivity.statusView !=null)
				{
				 MainActivity.statusView.setText(nowPlaying);
                }
			}
		});
	}
}

 public void stopPlayback(final String s)
 {
	// Set before anything else so metadata and reconnects still in flight are dropped while the
	// service shuts down.
	connectAttempts=4;  
    handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if( MainActivity.statusView !=null)
				{
				  MainActivity.statusView.setText(s);
                }
			}
		});
	statusText="select station:";		
	// stopSelf leads to onDestroy, which frees the player, locks and focus.
	stopSelf();		
 }

 /**
  * Called from onPlayerError for errors 1 to 3; shows a waiting message and queues one
  * ReconnectTask.
  */
 public void scheduleReconnect()
 {
	if(connectAttempts<4)
	if(reconnectTimer!=null)
	{
		statusText="Connection issues. Wait...";
		handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				if( MainActivity.statusView !=null)
					MainActivity.statusView.setText(statusText);
			}
		});  
	
	   class ReconnectTask extends TimerTask
       {
		 @Override
		 public void run()
		  {
			// Runs on the Timer thread, so the text and the retry are posted to the handler.
			statusText="Reconnect..."+connectAttempts+" Wait...";  
			// Copied into nowPlaying so the posted runnable shows it; after the second error the
			// text reads "Reconnect...2 Wait...".
			nowPlaying=statusText;
			// playWhenReady was set true in onCreate, so preparing the same source again resumes
			// playback once it is READY.
			handler.post(new Runnable()
		   {
			@Override
			public void run() 
			{
			 if( MainActivity.statusView !=null)
			  MainActivity.statusView.setText(nowPlaying);
			 // The player is used and released on the handler's thread only.
			 if(player!=null)
			  player.prepare(mediaSource);
			}
		  });
		 }
	   }
	 ReconnectTask r=new ReconnectTask();  
	 // One run after seven seconds, not repeating; each later error schedules its own task.
	 reconnectTimer.schedule(r,7000L);
   }	
 }

/**
 * Only onPlayerError and onPlayerStateChanged act; the other callbacks are left empty.
 */
private class PlayerListener implements  Player.EventListener
{
  @Override                   
  public void onSeekProcessed()
  { }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason){}

  @Override
  public void onPlayerError(ExoPlaybackException error)
  {   connectAttempts++;
  	  
	  // Errors 1, 2 and 3 each retry; the fourth calls stopPlayback("Connection error"). Because
	  // READY resets the count, the limit applies to errors with no successful start between them.
	  if(connectAttempts>3)
	   stopPlayback("Connection error");
	  else
		 scheduleReconnect();
  }

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
  { }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters parameters)
  {}

  @Override
  public void onLoadingChanged(boolean value)
  {}

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
 { 
  if(playbackState==Player.STATE_READY)
   {
    // No metadata yet, so the line shows only the station name.
    if(trackInfo.equals(""))
     {  nowPlaying="("+stationName+") ***          ";
	    handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				if( MainActivity.statusView !=null)
					MainActivity.statusView.setText(nowPlaying);
			}
		});
     }
    // Stored so releaseResources can close the same effect session it opens here.
    audioSessionId=player.getAudioSessionId();
    Intent audioEffectIntent= new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);		
	audioEffectIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,audioSessionId);
	audioEffectIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
	sendBroadcast(audioEffectIntent);
	playing = true;
    // A successful start gives the next failures a fresh set of three retries.
    connectAttempts=0;	
   }

 }

  @Override
  public void onPositionDiscontinuity(int value)
  {}
}

	public void releaseResources()
 	{
    	// Set first so that any reconnect task already posted finds no player and metadata stops
    	// updating.
    	connectAttempts=4;  
     	if(reconnectTimer!=null)
 		{
 			reconnectTimer.cancel();
 			reconnectTimer=null;
 		}
     	if (audioManager != null)
     	{
            // Each branch frees focus the same way onCreate requested it: by listener up to API
            // 25, by the same AudioFocusRequest object above that.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1)
 	       	  audioManager.abandonAudioFocus(audioFocusListener);
            else
             audioManager.abandonAudioFocusRequest(audioFocusRequest);

 		 audioManager=null;
 	    }
    	if(player!=null )
 		{ 
    		player.stop();
    		player.removeListener(playerListener);
            player.release();
    		player=null;
        }
		playing = false;
         // Closes the effect session only if one was opened on READY.
         if(audioSessionId != 0)
 		 {
    		 Intent audioEffectIntent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);				
 			 audioEffectIntent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION,audioSessionId);
 			 audioEffectIntent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
 			 sendBroadcast(audioEffectIntent);
 			 audioSessionId=0;
 		  }
 		  if (wakeLock !=null)
 		  {
 			wakeLock.release();
 			wakeLock =null;
 		 }
         if(wifiLock!=null)
 		{
 		     wifiLock.release();
     		 wifiLock=null;
 		}
     }   

		/**
		 * On full or transient loss everything is released but stopSelf is not called, so the
		 * service stays started with no player; other focus changes are ignored.
		 */
		AudioManager.OnAudioFocusChangeListener audioFocusListener =    new AudioManager.OnAudioFocusChangeListener()
		{
		 @Override
		 public void onAudioFocusChange(int focusChange)
		 {
		   if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS)
		   {
		     releaseResources();
		     statusText="select station:";	                   
             handler.post(new Runnable()
			 {
				@Override
				public void run() 
				{
					if( MainActivity.statusView !=null)
						MainActivity.statusView.setText(statusText);
				}
		   });
		 }
	 }};

   /**
    * Acquired in onCreate and released in releaseResources above.
    */
   private PowerManager.WakeLock wakeLock = null;

   @Override
   public IBinder onBind(Intent intent)
    {
        // Started only, never bound.
        return null;
    }

   @Override
   public void onCreate()
     {
       handler = new Handler();
       Intent notificationIntent = new Intent(this, MainActivity.class);
       PendingIntent pendingIntentMain = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	   PendingIntent pendingIntentStop = PendingIntent.getBroadcast(this, 0,  new Intent("com.bririzo.alljazzradio.action.STOPRADIO"), 0);
	   NotificationCompat.Builder mBuilder;
	   // API 26 and up need a low-importance channel created before posting; both paths use the
	   // same channel id, which older versions do not use.
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
	   {  
       NotificationManager mNotifyMgr = (NotificationManager) getSystemService(MainActivity.NOTIFICATION_SERVICE);
	   String channelId = "my_channel_01";  // The id of the channel.
       int importance = NotificationManager.IMPORTANCE_LOW;
       NotificationChannel mChannel = new NotificationChannel(channelId, getString(R.string.app_name)+" channel", importance);
       mChannel.enableLights(false);
       mChannel.setShowBadge(false);
       mNotifyMgr.createNotificationChannel(mChannel);
	   mBuilder=new NotificationCompat.Builder(this, channelId); 
	   } 
	   else	 mBuilder=new NotificationCompat.Builder(this, "my_channel_01");  
     
       mBuilder.setContentIntent(pendingIntentMain);      
       // On Lollipop devices whose maker name contains "huawei" the notification is plain, with no
       // MediaStyle and no stop button, so the stop receiver is not registered.
       if((Build.VERSION.SDK_INT== Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT== Build.VERSION_CODES.LOLLIPOP_MR1) && 
         Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("huawei"))
           {
		    mBuilder.setContentTitle(getString(R.string.app_name));
		   	mBuilder.setContentText(stationName);
		    mBuilder.setSmallIcon(R.drawable.ic_launcher21);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
          } 
       else
	    {
         mBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0));
         mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher));
		 mBuilder.setSmallIcon(R.drawable.ic_launcher21);
		 mBuilder.setContentText(getString(R.string.app_name));
         mBuilder.setContentTitle(stationName);
		 mBuilder.addAction(android.R.drawable.ic_delete, "", pendingIntentStop);			          
		 mBuilder.build();
		 registerStopReceiver();
       }  
	   // The notification with id 1 keeps the service in the foreground until onDestroy removes
	   // it.
	   startForeground(1, mBuilder.build());
       // A partial wake lock keeps the CPU running and the Wi-Fi lock keeps the radio up while
       // streaming with the screen off.
       wakeLock = ((PowerManager) getApplicationContext().getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
       wakeLock.acquire();
       wifiLock = ((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL,getString(R.string.app_name));
      
	   wifiLock.acquire();
       reconnectTimer = new Timer(); 
      
       playing=false; 
       statusText=stationName;
	   nowPlaying = "Connect... "+stationName;
	   connectAttempts=0;
	   trackInfo="";
       playerListener = new PlayerListener();
       // Passing this as the listener routes stream metadata to onDataTransfer.
       StreamSourceFactory httpDataSourceFactory =new StreamSourceFactory(httpClient,Util.getUserAgent(this,getString(R.string.app_name)),null,this);
       player = ExoPlayerFactory.newSimpleInstance(this,new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
	   player.addListener(playerListener);
	   mediaSource = new ExtractorMediaSource.Factory(httpDataSourceFactory).createMediaSource(Uri.parse(streamUrl));
       // Set before prepare so playback begins as soon as the player reaches READY.
       player.setPlayWhenReady(true);  
	   player.prepare(mediaSource);
       audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
       
       if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1)
         audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
       else
       {
        AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
		audioFocusRequest =new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(playbackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusListener,handler)
                .build();
        audioManager.requestAudioFocus(audioFocusRequest);
       }
    }

    @Override
    public void onDestroy()
    {
		// Frees resources first, then unregisters the receiver only if onCreate registered one,
		// then removes the notification.
		releaseResources();
		if(stopReceiver!=null)
		{
		 unregisterReceiver(stopReceiver);
		 stopReceiver = null;
        }
        stopForeground(true);
    }
}
