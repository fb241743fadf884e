/*
 * Binds LbsptDeviceService through the application context and exposes its binder proxy.
 * Connection callbacks become connect and disconnect broadcasts. Call connectService first;
 * getSerVice returns null until onServiceConnected has run. disconnectService unbinds only if the
 * earlier bindService call succeeded.
 */
package com.almero.app.lbs.platform.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LbsptDeviceServiceConnector {

	private Context							mContext			= null;
	private ILbsptDeviceService	 			mBoundService		= null;
	private boolean							mIsBound			= false; 	
	private String					    	TAG 				= "LbsptDeviceServiceConnector";
	
	private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Converts the raw IBinder into the ILbsptDeviceService proxy that getSerVice hands
            // out.
            mBoundService = ILbsptDeviceService.Stub.asInterface(service);
            
        	serviceEnableStateOnOff(true);
        }

        public void onServiceDisconnected(ComponentName className) {
        	// This is the only place mBoundService is cleared. doUnbindService does not reset it.
        	mBoundService = null;
        	
        	serviceEnableStateOnOff(false);
        }
    };
    
    public LbsptDeviceServiceConnector(Context con)
	{
		// Uses the application context so the binding does not depend on the caller's activity
		// lifetime.
		mContext						= con.getApplicationContext();
	}
    
    private void serviceEnableStateOnOff(boolean bServiceOn)
	{
    	Intent i;
    	if(bServiceOn)
    	{
    		i 					= new Intent("LBSPT_DEVICE_CMD_SERVICE_CONNECT");
    	}
    	
    	else
    	{
    		i 					= new Intent("LBSPT_DEVICE_CMD_SERVICE_DISCONNECT");
    	}
		
		mContext.sendBroadcast(i);
	}
    
    /*
     * api name      : doBindService
     * description   : bind service
    */
    private void doBindService() {
    	Intent recvIntent = new Intent(mContext, LbsptDeviceService.class);
        // Holds bindService's return value, which means the bind request was accepted, not that
        // the connection is already up.
        mIsBound = mContext.bindService(recvIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    
    /*
     * api name      : doUnbindService
     * description   : unbind service
     */
    private void doUnbindService() {
        // Skips unbindService when there is no successful bind, since unbinding an unknown
        // connection throws IllegalArgumentException.
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }
    
    /*
     * api name      : getSerVice()
     * description   : get bound Service interface
     */
    public Object getSerVice()
    {
    	Object reOb = null;
    	
    	if(mBoundService != null)
    	{
    		// Callers receive an Object and must cast it to ILbsptDeviceService.
    		reOb = mBoundService;
    	}
    	
    	return reOb;
    }
    
    /*
     * api name      : connectService
     * description   : connectService
     */
    public int connectService()
    {
    	doBindService();
    	
    	// Returns 0 whether or not the bind succeeded.
    	return 0;
    }
    
    /*
     * api name      : disconnectService
     * description   : disconnectService
     */
    public int disconnectService()
    {
    	doUnbindService();
    	
    	return 0;
    }
        
}
