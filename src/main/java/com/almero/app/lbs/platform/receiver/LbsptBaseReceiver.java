/*
 * Receives platform broadcasts and manages bindings to the LBS services through connectors kept in
 * static fields, so the connectors persist across receiver instances in the process. The stop-all
 * action unbinds and clears both connectors. Any other action first binds the base service if it
 * is not yet bound. The activity action with the GalleryMap extra then opens the map screen.
 */
package com.almero.app.lbs.platform.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.lbs.platform.activity.LbsMapActivity;
import com.almero.app.lbs.platform.service.LbsptBaseServiceConnector;
import com.almero.app.lbs.platform.service.LbsptDeviceServiceConnector;

public class LbsptBaseReceiver extends BroadcastReceiver {

	private String TAG = "LpsptBaseReceiver";
	private static LbsptBaseServiceConnector mBaseSvcConnector = null;
	private static LbsptDeviceServiceConnector mDeviceSvcConnector = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if( intent == null ) return;
		
		// Connectors are built from the application context, so the binding does not depend on the
		// context of this short-lived receiver call.
		Context mContext = context.getApplicationContext();

		String action = intent.getAction();
		if(action != null) {
			if(action.equals("LBSPT_SERVICE_CMD_SERVICE_STOP_ALL")) {	// 전체 서비스 종료 명령
				if( mBaseSvcConnector != null ) {
					mBaseSvcConnector.disconnectService();
					mBaseSvcConnector = null;
				}
				
				if( mDeviceSvcConnector != null ) {
					mDeviceSvcConnector.disconnectService();
					mDeviceSvcConnector = null;
				}
				return;
			} else { 		
				if( mBaseSvcConnector == null ) {	// Lbs Base service start
					mBaseSvcConnector = new LbsptBaseServiceConnector( mContext );

					mBaseSvcConnector.connectService();
				}
			}
			
			if(action.equals("com.almero.app.lbs.platform.activity")&& 
					intent.getCharSequenceExtra("ACTIVITY").toString().equals("GalleryMap"))  {
				Intent temp_intent = new Intent(mContext, LbsMapActivity.class);
				
				// FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with request code
				// 0 before this one is created and sent.
				PendingIntent p = PendingIntent.getActivity(mContext, 0, temp_intent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				try {
					p.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				} 
			}
		}
	}
}
