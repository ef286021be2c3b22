/*
 * Runs a live wallpaper that loops a video with MediaPlayer on the engine's surface. The path,
 * audio and scaling settings live in fields of the service, so every engine shares them. They are
 * loaded from shared preferences and saved again only after a video prepares successfully. Each
 * engine registers a receiver for request broadcasts that replace those settings and replay the
 * video, and it reports results as response broadcasts with codes 100 to 103. onStartCommand opens
 * a wallpaper chooser when no engine surface exists. A double tap toggles playback when the
 * feature is unlocked and enabled.
 */
package me.syvotor.videowallpaper.service;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

//VideoWallpaper - VideoWallpaperService and registers BroadcastReceiver for handling request.
public class VideoWallpaperService extends WallpaperService
{
	/**
	 * These fields belong to the service, not the engine, so a preview engine and a home-screen
	 * engine read and overwrite the same values. A scalingMode of "1" selects scale-to-fit in
	 * playVideo.
	 */
	private String videoPath, scalingMode = "1";
	/**
	 * pausedByVisibility and pausedByUser are also shared, so one engine hiding changes how
	 * another engine resumes.
	 */
	private boolean audioEnabled, showToast = true, pausedByVisibility, pausedByUser;
    /**
     * Only the most recently created engine is kept, and onStartCommand checks its surface.
     */
    private WallpaperEngine engine;
	/**
	 * A value above 0 unlocks double tap without the pro flag. It is set from request and start
	 * intents and never counts down here.
	 */
	private int rewardTime = 0;
    
    @Override
    public WallpaperService.Engine onCreateEngine() 
    {
    	engine = new WallpaperEngine();
    	return engine;
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	engine = null;
    }

	public static boolean isDoubleTapEnabled(Context context)
	{
		return context.getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS).getBoolean("pref_double_tap_start_stop_video", true);
	}
	
	//read pro.version status
	public static boolean isProVersion(Context context)
    {
    	// This reads a different preferences file than the playback settings, with a default of
    	// false.
    	return context.getSharedPreferences("pro.version.activity", Context.MODE_MULTI_PROCESS).getBoolean("name", false);
    }
    
    //load preferences
    private void loadPreferences()
    {
    	SharedPreferences settings = getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS);
		String path = settings.getString("path", null);
		boolean audioEnabled = settings.getBoolean("pref_turn_on_audio", false);
		String scalingMode = settings.getString("pref_scaling_mode", "1");
		// All three values are applied only when a saved path is non-empty. A missing path keeps
		// the current fields, including audio and scaling settings that a request set earlier.
		if(path != null && !path.isEmpty())
		{
			this.videoPath = path;
			this.audioEnabled = audioEnabled;
			this.scalingMode = scalingMode;
		}
    }
    
    //save preferences.
    public static void savePreferences(Context context, String videoPath, boolean audioEnabled, String scalingMode)
    {
    	// A null path writes nothing. An empty path is written, but loadPreferences later ignores
    	// it.
    	if(videoPath != null)
	  	{
	    	SharedPreferences.Editor editor = context.getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS).edit();
	    	editor.putString("path", videoPath);
	    	editor.putBoolean("pref_turn_on_audio", audioEnabled);
	    	editor.putString("pref_scaling_mode", scalingMode);
	    	editor.apply();
	  	}
    }
    
    /**
     * This mirrors savePreferences from the service fields. It is called only from onPrepared, so
     * it saves only settings that prepared successfully.
     */
    private void persistSettings()
    {
    	if(videoPath != null)
	  	{
	    	SharedPreferences.Editor editor = getSharedPreferences("VideoWallpaper", Context.MODE_MULTI_PROCESS).edit();
	    	editor.putString("path", videoPath);
	    	editor.putBoolean("pref_turn_on_audio", audioEnabled);
	    	editor.putString("pref_scaling_mode", scalingMode);
	    	editor.apply();
	  	}
    }
    
    private void openWallpaperChooser()
    {
        try 
        {
            // The first attempt opens the preview for this service. The fallbacks are the generic
            // live wallpaper chooser and then a third action, and a toast appears if all three
            // fail. FLAG_ACTIVITY_NEW_TASK is required because a service is not an activity
            // context.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(VideoWallpaperService.this, VideoWallpaperService.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } 
        catch (ActivityNotFoundException e) 
        {
            try 
            {
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } 
            catch (Exception e2) 
            {
            	try 
                {
            		final Intent intent = new Intent();
    				intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            	catch (ActivityNotFoundException enfe) 
                {
                	Toast.makeText(VideoWallpaperService.this, resources.StringResources.phone_not_support_live_wallpaper, Toast.LENGTH_LONG).show();
                } 
                catch (Exception e3) 
                {
                	Toast.makeText(VideoWallpaperService.this, resources.StringResources.phone_not_support_live_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    class WallpaperEngine extends Engine
    {
    	private MediaPlayer mMediaPlayer;
    	private SurfaceHolder surfaceHolder;
    	//one per engine, so a closed preview's engine does not take the home engine's double tap.
    	private GestureDetector gestureDetector;
    	/**
    	 * This flag pairs register and unregister, so onCreate never registers twice and onDestroy
    	 * never unregisters a receiver that is not registered.
    	 */
    	boolean receiverRegistered;
    	
    	WallpaperEngine()
    	{
    		
    	}
    	
    	//send VideoWallpaperService response to the host app.
    	private void sendResponse(String key, int value)
    	{
    		Intent intent = new Intent();
    		// The explicit package limits delivery to that app. extra_file is the service's
    		// current videoPath, not the path that was passed to playVideo.
    		intent.setPackage("me.syvotor.live.wallpaper");
    		intent.setAction("me.syvotor.video.response");
    		intent.putExtra(key, value);
    		intent.putExtra("extra_file", videoPath);
    		sendBroadcast(intent);
    	}
    	
    	private void playVideo(String videoPath, boolean audioEnabled, String scalingMode, final boolean showToast)
    	{
    		if(surfaceHolder != null)
    		{
    			try
    			{
    				// Any previous player is released first, so every call restarts the video from
    				// the beginning on a fresh player.
    				if(mMediaPlayer != null)
    				mMediaPlayer.release();
    				mMediaPlayer = new MediaPlayer();
    				mMediaPlayer.setSurface(surfaceHolder.getSurface());
		        	mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() 
		        	{
		        		@Override
		        		public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) 
	        			{
		        			
		        		}
		        	});
		        	mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		        	{
		        		@Override
		        		public void onPrepared(MediaPlayer mp)
		        		{
		        			// Code 100 is sent only when the caller asked for it. Surface and
		        			// visibility restarts pass false, so they stay silent.
		        			if(showToast)
		        			sendResponse("extra_response", 100);//video play success notify.
		        			mp.start();
		        			persistSettings();
		        		}
		        	});
		        	// Only exceptions thrown before prepareAsync returns reach the catch below and
		        	// send 102. For example, a null scalingMode from a request makes equals throw
		        	// there.
		        	mMediaPlayer.setDataSource(videoPath);
		        	System.out.println(videoPath);
		        	mMediaPlayer.setVolume((audioEnabled ? 1.0f: 0.0f), (audioEnabled ? 1.0f: 0.0f));
		        	//set looping always.
		        	mMediaPlayer.setLooping(true);
		        	//set VideoScalingMode
		        	if(scalingMode.equals("1"))
		        	{
		        		// Values other than "1" and "2" keep the player's default scaling mode.
		        		mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
		        	}
		        	else if(scalingMode.equals("2"))
		        	{
		        		mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
		        	}
		        	// This returns at once. Playback and saving of the settings happen later, in
		        	// onPrepared.
		        	mMediaPlayer.prepareAsync();
    			}
    			catch(Exception ex)
    			{
    				//video play error notify.
    				ex.printStackTrace();
    				// Code 102 means setup threw. Code 103 below means no surface is attached yet.
    				sendResponse("extra_response", 102);
    				if(VideoWallpaperService.this.showToast){}
    			}
    		}
    		else
    		{
    			//surfaceHolder is not set yet.
    			sendResponse("extra_response", 103);
    			if(VideoWallpaperService.this.showToast){}
    		}
    	}
    	
    	final VideoWallpaperService getService()
    	{
    		return VideoWallpaperService.this;
    	}
    	
    	@Override
    	public void onCreate(SurfaceHolder surfaceHolder)
    	{
    		super.onCreate(surfaceHolder);
    		// The receiver is registered here and not at surface creation, so requests arrive even
    		// before a surface exists.
    		if(!receiverRegistered)
    		{
    			receiverRegistered = true;
    			IntentFilter intentFilter = new IntentFilter();
    			intentFilter.addAction("me.syvotor.video.request");
    			//RECEIVER_NOT_EXPORTED limits the requests to broadcasts from this app.
    			ContextCompat.registerReceiver(VideoWallpaperService.this, requestReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    		}
    		// Loading here fills the shared fields from saved settings before onSurfaceCreated
    		// reads them.
    		loadPreferences();
    		gestureDetector = new GestureDetector(getBaseContext(), new GestureDetector.SimpleOnGestureListener()
    		{
    			@Override
    			public boolean onDoubleTap(MotionEvent e)
    			{
    				// Toggling needs a player, either the pro flag or a positive rewardTime, and
    				// the double-tap preference, which defaults to on. pausedByUser records the
    				// user's choice so that onVisibilityChanged does not resume the video.
    				if(mMediaPlayer != null && (isProVersion(getBaseContext()) || rewardTime > 0) && isDoubleTapEnabled(getBaseContext()))
    				{
    					if(mMediaPlayer.isPlaying())
    					{
    						mMediaPlayer.pause();
    						pausedByUser = true;
    					}
    					else
    					{
    						mMediaPlayer.start();
    						pausedByUser = false;
    					}
    				}
    				return super.onDoubleTap(e);
    			}
    		});
    	}
    	
    	@Override
    	public void onDestroy()
    	{
    		super.onDestroy();
    		if(receiverRegistered)
    		{
    			receiverRegistered = false;
    			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    			// registered, and the flag prevents that.
    			unregisterReceiver(requestReceiver);
    		}
    	}
    	
    	@Override
    	public void onSurfaceCreated(SurfaceHolder holder)
    	{
    		super.onSurfaceCreated(holder);
    		// The holder is stored before playVideo, which sends 103 when none is set.
    		surfaceHolder = holder;
    		loadPreferences();
    		// With no saved path and no request yet, videoPath stays null and nothing plays until
    		// a request arrives.
    		if(videoPath != null)
    		{
    			showToast = false;
    			playVideo(videoPath, audioEnabled, scalingMode, false);
    		}
    	}
    	
    	@Override
    	public void onSurfaceDestroyed(SurfaceHolder holder)
    	{
    		super.onSurfaceDestroyed(holder);
    		// Clearing the holder makes later requests answer 103. If this is the latest engine,
    		// it also makes onStartCommand open the chooser.
    		surfaceHolder = null;
    		if(mMediaPlayer != null)
    		{
    			mMediaPlayer.release();
    			// Nulling the player makes onVisibilityChanged and double tap skip it until a new
    			// one is created.
    			mMediaPlayer = null;
    		}
    	}
    	
    	@Override
    	public void onTouchEvent(MotionEvent event)
    	{
    		super.onTouchEvent(event);
    		gestureDetector.onTouchEvent(event);
    	}
    	
    	@Override
    	public void onVisibilityChanged(boolean visible)
    	{
    		super.onVisibilityChanged(visible);
    		if(mMediaPlayer != null)
    		{
    			if(visible)
    			{
    				// A video paused by hiding is resumed in place. When the screen is shown again
    				// without such a pause, the video is restarted through playVideo. If the user
    				// paused it, neither branch runs, so the video stays paused.
    				if(pausedByVisibility && !pausedByUser)
    				{
    					pausedByVisibility = false;
    					mMediaPlayer.start();
    				}
    				else if(!pausedByUser)
    				{
    					playVideo(videoPath, audioEnabled, scalingMode, false);
    				}
    			}
    			else
    			{
    				// Hiding always sets this flag, even when the user had already paused, so both
    				// flags can be true at once.
    				pausedByVisibility = true;
    				mMediaPlayer.pause();
    			}
    		}
    	}
    	
    	private BroadcastReceiver requestReceiver = new BroadcastReceiver()
    	{
    		@Override
    		public void onReceive(Context context, Intent intent)
    		{
    			if(intent != null)
    			{
    				// Every field is overwritten, and absent extras become null, false or 0. A
    				// request without extra_file sets videoPath to null and answers 101. A later
    				// surface creation then restores the path from preferences if one was saved.
    				videoPath = intent.getStringExtra("extra_file");
    				audioEnabled = intent.getBooleanExtra("extra_volume", false);
    				scalingMode = intent.getStringExtra("extra_scaling_mode");
    				rewardTime = intent.getIntExtra("extra_reward_time", 0);
    				showToast = intent.getBooleanExtra("extra_toast", false);
    				if(videoPath == null || videoPath.isEmpty())
    				{
    					sendResponse("extra_response", 101);
    				}
    				else
    				{
    					// getService().videoPath is the same field that was just assigned above.
    					playVideo(getService().videoPath, audioEnabled, scalingMode, showToast);
    				}
    			}
    		}
    	};
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// This runs when there is no engine or the latest engine has no surface. The intent's
		// settings are stored and the chooser is opened. onSurfaceCreated then reloads
		// preferences, and a saved non-empty path replaces the path from this intent.
		if(engine == null || engine.surfaceHolder == null)
		{
			if(intent != null)
			{
				videoPath = intent.getStringExtra("extra_file");
				audioEnabled = intent.getBooleanExtra("extra_volume", false);
				scalingMode = intent.getStringExtra("extra_scaling_mode");
				rewardTime = intent.getIntExtra("extra_reward_time", 0);
			}
			openWallpaperChooser();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
