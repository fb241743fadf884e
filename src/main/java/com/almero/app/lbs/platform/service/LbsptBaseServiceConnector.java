package com.almero.app.lbs.platform.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LbsptBaseServiceConnector 
{
	private Context mContext = null;
	
	// service bind info
	private ILbsptBaseService mBoundService = null;
	private boolean mIsBound	= false;
	private String TAG = "LbsptBaseServiceConnector";
	
	private ServiceConnection mConnection = new ServiceConnection()
	{
		// service bind 되었을때 호출
		public void onServiceConnected(ComponentName className, IBinder service) 
		{
			mBoundService = ILbsptBaseService.Stub.asInterface(service);
			serviceEnableStateOnOff(true);
		}
		// service bind 해제 되었을때 호출
		public void onServiceDisconnected(ComponentName className) 
		{
			mBoundService = null;
			serviceEnableStateOnOff(false);
		}
	};

	public LbsptBaseServiceConnector ( Context con )
	{
		mContext = con.getApplicationContext();
	}
	
	private void serviceEnableStateOnOff(boolean  bServiceOn)
	{
		Intent i;
		if(bServiceOn)
			i = new Intent("LBSPT_BASE_CMD_SERVICE_CONNECT");
		else
			i = new Intent("LBSPT_BASE_CMD_SERVICE_DISCONNECT");
		
		mContext.sendBroadcast(i);
	}
	
	// service bind method
	private void doBindService() 
	{
		mContext.bindService(new Intent(mContext, LbsptBaseService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	// service bind release method
	private void doUnbindService() 
	{
		if (mIsBound)
		{
			mContext.unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	/**
	 * public Object <code>getSerVice</code>.<p>
	 * 연결된 서비스객체를 반환한다
	 *
	 * <br>
	 *
	 * @return Object 연결된 서비스 객체
	 * 
	 */
	public Object getSerVice(){
		return (mBoundService != null)?mBoundService:null;
	}
	
	/**
	 * public int <code>connectService</code>.<p>
	 * 서비스에 연결한다.
	 *
	 * <br>
	 *
	 * @return int : 처리결과
	 * 
	 */
	public int connectService()
	{
		doBindService();
		return 0;
	}
	
	/**
	 * public int <code>disconnectService</code>.<p>
	 * 서비스를 해제한다.
	 *
	 * <br>
	 *
	 * @return int : 처리결과
	 * 
	 */
	public int disconnectService()
	{
		doUnbindService();
		return 0;
	}
}
