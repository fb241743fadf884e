/*
 * Plays a notification-stream sound when a popup opens, unless a phone call is ringing or active.
 * play checks the call state on the caller's thread. A background thread then looks up the sound
 * path from the content provider and drives the shared MediaPlayer, which the completion listener
 * or stop releases and sets to null. getPath reads the path column from the provider's first row;
 * if that query throws, it falls back to a name/value lookup through getString.
 */
package com.almero.app.lbs.platform.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class LbsPopupOpeningSound
{
	private static final Uri CONTENT_URI = Uri.parse("content://skysounds_set/skysounds");
	private static final String KEY_NAME  = "name";
	private static final String KEY_VALUE = "value";
	
	private static final String ALERT_DIALOG_SOUND_PATH = "alert_dialog_sound_path";
	    
	private MediaPlayer mp = null;
	private Context mContext = null;
	private String TAG = "LbsPopupOpeningSound";
	
	public LbsPopupOpeningSound(Context context)
	{
		mContext = context;
		mp = new MediaPlayer();
	}
	
	
	private String getString(ContentResolver cr, String name)
	{
		String strValue = null;
		Cursor cur = null;
		// Walks the rows that match the LIKE selection until it finds one whose name matches
		// without regard to case, and returns that row's value. Reaching the last row with no
		// match returns null, and any exception returns null.
		String selection = KEY_NAME +" LIKE '"+ name +"'";
		try 
		{
			cur = cr.query(CONTENT_URI, null, selection, null, null);
			if (cur != null) 
			{
				cur.moveToFirst();
				while (!cur.getString(cur.getColumnIndex(KEY_NAME)).equalsIgnoreCase(name)) 
				{
					if (cur.isLast()) 
					{
						if (cur != null) cur.close();
						return null;
					}
					if (cur.moveToNext() == false)
						break;
				}
				strValue = cur.getString(cur.getColumnIndex(KEY_VALUE));
				if (cur != null) cur.close();
				return strValue;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if (cur != null) cur.close();
			return strValue;
		}
		return strValue;
	}

	
	public void play()
	{
		if ( canPlayNow() == true )
		{
			new Thread(new Runnable(){
				public void run() 
				{
					String mediaPath = getPath();
					if ( mediaPath != null ) {
						try
						{
							// Makes a new player when a previous playback's completion listener or
							// stop has released the old one and cleared the field.
							if ( mp == null ) mp = new MediaPlayer();
							mp.reset();
							mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
							mp.setDataSource(mediaPath);
							mp.prepare();
							mp.setVolume(0.5f, 0.5f);
							mp.start();							
							mp.setOnCompletionListener(new OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									mp.release();
									LbsPopupOpeningSound.this.mp = null;
								}
							});							
						} catch( Exception e ) {
							e.printStackTrace();
						}					
					}
				}
			}).start();
		}	
	}
	
	public void stop()
	{
		if( mp != null ) {
			try {
				mp.stop();
				mp.release();
			}catch(Exception e) {
				e.printStackTrace();
			}
			// Clearing the field makes the next play create a new player instead of reusing the
			// released one.
			mp = null;
		}
	}
	
	private String getPath()
	{
		Cursor cursor = null;
		ContentResolver cr = mContext.getContentResolver();
		String s = null;		
		
		try 
		{
			cursor = cr.query(CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				// An empty result leaves the path null, so play skips playback.
				if(cursor.moveToFirst()){
					s = cursor.getString(cursor.getColumnIndex(ALERT_DIALOG_SOUND_PATH));
					cursor.close();
				}
				else{
					cursor.close();
				}
			}
		}
		catch (Exception e) 
		{
			if (cursor != null) cursor.close();
			s = getAlertDialogSoundProvider();
		}			
			return s;
	}	
	
	
	private String getAlertDialogSoundProvider()
	{
		ContentResolver cr = mContext.getContentResolver();		
		return getString(cr, "alert_dialog_sound_path");
	}
	
	private boolean canPlayNow()
	{
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tm.getCallState();
		
		// Playback is allowed only in CALL_STATE_IDLE; the ringing and off-hook states stop the
		// sound from playing.
		if ( state == TelephonyManager.CALL_STATE_IDLE )
			return true;
		else
			return false;
	}
};
