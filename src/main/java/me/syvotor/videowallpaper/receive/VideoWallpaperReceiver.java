/*
 * Relays video-play result broadcasts to callbacks registered through static methods. Each
 * broadcast carries an integer response code and a file path, and every non-null listener receives
 * both in registration order.
 */
package me.syvotor.videowallpaper.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

//BroadcastReceiver that dispatches video play responses to the registered ResponseListeners.
public class VideoWallpaperReceiver extends BroadcastReceiver
{
	/**
	 * This list is static, so every instance of the receiver the system creates dispatches to the
	 * same listeners. Listeners must not add or remove entries from inside onResponse, because the
	 * for-each loop would then throw ConcurrentModificationException.
	 */
	private static final List<ResponseListener> listeners = new ArrayList<ResponseListener>();
	
	//response listener.
	//you need to set your every single responser listener implements ResponseListener.
	public interface ResponseListener
	{
		public void onResponse(String file, int response);
	}
	
	public static void addResponseListener(ResponseListener listener)
	{
		// Duplicates are allowed. A listener added twice is called twice, and each remove drops
		// one occurrence.
		listeners.add(listener);
	}
	
	public static void removeResponseListener(ResponseListener listener)
	{
		listeners.remove(listener);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		//must not be null
		if(intent != null)
		{
			//get extra_response type
			int response = intent.getIntExtra("extra_response", 0);
			//get file path
			String file = intent.getStringExtra("extra_file");
			//loop to call ResponseListeners
			for(ResponseListener listener : listeners)
			{
				if(listener != null)
				{
					//just callback responser.
					listener.onResponse(file, response);
				}
			}
		}
	}
}
