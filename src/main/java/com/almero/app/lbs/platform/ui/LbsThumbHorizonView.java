/*
 * Shows a horizontally scrolling strip of photo thumbnails for one map marker and loads bitmaps
 * only for a window of visible items. setThumbData sizes the strip and builds a placeholder list
 * on a worker thread. When the list is full, the thread posts a FIRST message that starts a
 * background task loading the first window. UPDATE messages move the current window: bitmaps that
 * leave it are recycled and the new range is requested, and a returned bitmap is shown only if it
 * was asked for the current window. Hiding plays an out animation whose end recycles the
 * thumbnails and releases the list and marker.
 */
package com.almero.app.lbs.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almero.app.lbs.platform.R;
import com.almero.app.lbs.platform.data.LbsHorizontalViewAdapter;
import com.almero.app.lbs.platform.db.LbsDBInfo;
import com.almero.app.lbs.platform.debug.DebugPrint;
import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.lbsinterface.LbsPhotoInterface;
import com.almero.app.lbs.platform.map.LbsMarker;

import java.util.ArrayList;

public class LbsThumbHorizonView extends RelativeLayout {

	private LbsHorizontalListView 		hrzView;
	private ArrayList<LbsThumb> 		bitmaps = null;
	private LbsHorizontalViewAdapter 	albumAdapter = null;
	/**
	 * Inclusive end index of the first load window. setThumbData sets it from the screen width,
	 * and makeListThread lowers it when the list is shorter.
	 */
	private int							MAX_VISIBLE 			= 		0;
	/**
	 * True from a CANCEL message until the next FIRST or UPDATE; while it is set, arriving
	 * thumbnails are recycled instead of shown.
	 */
	private boolean						interceptChanged 		= 		false;
	private int							thumbTotalCnt 			= 		0;
	/**
	 * preStart/preEnd hold the previous load window, which cleanBitmapTask compares with the new
	 * one to find thumbs to recycle.
	 */
	private int							preStart;
	private int							preEnd					=		0;
	private int							cancelStart;
	private int							cancelEnd				=		-1;
	/**
	 * crtStart/crtEnd hold the current window; results requested for any other window start are
	 * rejected.
	 */
	private int							crtStart;
	private int							crtEnd					=		0;
	private int 						frame_width 			= 		getResources().getDimensionPixelSize(R.dimen.hrzv_frame_width);
	/**
	 * Total horizontal margin, twice hrzv_margin, added once to the strip width.
	 */
	private int 						margin_width 			= 		getResources().getDimensionPixelSize(R.dimen.hrzv_margin) * 2;
	private Context 					mContext 				= 		null;
	private cleanBitmapTask				cleanThumbTask			= 		null;
	private LbsPhotoInterface			photoInerface			= 		null;
	private setHrvThumbImageTask		setThumListTask 		= 		null;
	private Thread						mMakeListThread 		= 		null;
	private LbsMarker					backupMarker 			= 		null;
	private View						inflateView 			= 		null;
	private Animation					mInAni 					= 		null;
	private Animation					mOutAni 				= 		null;
	private String						TAG 					= 		"LbsThumbHorizonView";

	public LbsThumbHorizonView(Context context, AttributeSet attr) {
		
		super(context, attr);
		
		initView(context);
	}
	
	public LbsThumbHorizonView(Context context) {
		
		super(context);
		
		initView(context);
	}
	
	public void initView(Context context) {
		
		DebugPrint.println(TAG, "initView");
		mContext 				= 		context;
		inflateView 			= 		((LayoutInflater)
				mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.v01_lbs_map_horizontal_view, this, false);
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(inflateView, params);
		hrzView 				= 		(LbsHorizontalListView)findViewById(R.id.album_gallery);
		photoInerface 			= 		new LbsPhotoInterface(mContext);
		// Animation for appearing
		mInAni 					= 		AnimationUtils.loadAnimation(context, R.anim.v01_bottom_in);
		// Animation for disappearing
		mOutAni 				= 		AnimationUtils.loadAnimation(context, R.anim.v01_bottom_out);
		// Fill-after keeps the hidden end frame until the listener hides the strip.
		mOutAni.setFillAfter(true);
		mOutAni.setAnimationListener(OutAnimationListener);
	}
	
	public void setThumbData(LbsMarker marker) {
		
		MAX_VISIBLE = getMaximumVisibleItems();
		backupMarker = marker;
		// Set widths of the image frame
		thumbTotalCnt 			= 		backupMarker.getRecords().size();
		// Width covers every frame plus the margins; for example, 10 records with 100 px frames
		// and 20 px of margin give 1020 px. Removing and re-adding inflateView applies these
		// params.
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams(
						frame_width * thumbTotalCnt + margin_width, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
		removeView(inflateView);
		addView(inflateView, params);
		
		if (!hrzView.isShown()) {
			hrzView.setVisibility(View.VISIBLE);
		}
		hrzView.startAnimation(mInAni);
		
		if (bitmaps != null) {
			bitmaps.clear();
			bitmaps = null;
		}
		
		// Each call makes a new list, so tasks and threads started for an earlier marker keep
		// their own reference to the old one.
		bitmaps = new ArrayList<LbsThumb>(); 
		
		albumAdapter 			= 		new LbsHorizontalViewAdapter(mContext, bitmaps);
		photoInerface.updateFileList();
		
		// An earlier worker still filling its list is interrupted, so it stops and never posts
		// FIRST.
		if (mMakeListThread != null && mMakeListThread.isAlive()) {
			mMakeListThread.interrupt();
			mMakeListThread = null;
		}
		
		mMakeListThread = new makeListThread();
		mMakeListThread.start();
		
		
		// The adapter is attached while the worker is still filling the list; the FIRST handler
		// calls notifyDataSetChanged once the list is full.
		hrzView.setAdapter(albumAdapter);	
		
		hrzView.setHandler(mHandler);
		hrzView.setPhotoInterface(photoInerface);
	}
	
	private class makeListThread extends Thread {
		
		String imgId = null;
		// The marker and list of the setThumbData that started this thread. A later setThumbData
		// replaces the fields and interrupts this thread; destroyViews clears them.
		LbsMarker mMarker = backupMarker;
		ArrayList<LbsThumb> mList = bitmaps;
		
		public void run() {

		    // Each record becomes a placeholder thumb of its record type that shows
		    // gallery_noimage; bitmaps arrive later, one window at a time.
		    for(int i =0; i < mMarker.getRecords().size() && !isInterrupted(); i++) {
		    	imgId = String.valueOf(mMarker.getRecords().get(i).mId);
		        LbsThumb thumbitem = new LbsThumb(mMarker.getRecords().get(i).mType, imgId, R.drawable.gallery_noimage);
		        mList.add(thumbitem);
		    }
		    if (isInterrupted()) {
		    	return;
		    }
		    
		    // The window end is inclusive, so with too few records it is capped at the last index:
		    // 3 records and MAX_VISIBLE 6 give 2.
		    if (mList.size() <= MAX_VISIBLE) {
		    	MAX_VISIBLE = mList.size() - 1;
		    }
		    
		    // arg1 is the window start (0) and arg2 its inclusive end.
		    Message msg = Message.obtain(mHandler,LbsMsgType.MSG_THUMBNAIL_THREAD_FIRST,0,MAX_VISIBLE);
		    mHandler.sendMessage(msg);
		}
	}
	
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			// FIRST resets the previous and current windows to the initial range, clears the
			// cancel window and starts loading.
			if( msg.what == LbsMsgType.MSG_THUMBNAIL_THREAD_FIRST){
				int start_value = msg.arg1;
				int end_value = msg.arg2;
				
				interceptChanged = false;
				
				albumAdapter.notifyDataSetChanged();
				preStart = start_value;
				preEnd = end_value;
				cancelStart = -1;
				cancelEnd = -1;
				crtStart = start_value;
				crtEnd = end_value;
				
				interceptChanged = false;
				setThumListTask = new setHrvThumbImageTask();
				Integer[] params = new Integer[2];
				params[0] = start_value;
				params[1] = end_value;
				setThumListTask.execute(params);
				
			} else if( msg.what == LbsMsgType.MSG_THUMBNAIL_THREAD_UPDATE ) {
				
				// An UPDATE that arrives after destroyViews has released the list is ignored.
				if (bitmaps == null) {
					return;
				}
				
				int start_value = msg.arg1;
				int end_value = msg.arg2;
				crtStart = start_value;
				crtEnd = end_value;
				
				// Recycling thumbs that left the window and loading the new one run as two
				// separate tasks. crtStart changes before either finishes, so late results for the
				// old window are rejected.
				cleanThumbTask = new cleanBitmapTask(start_value, end_value, false);
				cleanThumbTask.execute();
				
				setThumListTask = new setHrvThumbImageTask();
				Integer[] params = new Integer[2];
				params[0] = start_value;
				params[1] = end_value;
				setThumListTask.execute(params);
				
				interceptChanged = false;
			} else if ( msg.what == LbsMsgType.MSG_THUMBNAIL_THREAD_CANCEL) {
				// CANCEL records the last cleaned window, stops loading, and makes later results
				// get recycled until the next FIRST or UPDATE.
				cancelStart = preStart;
				cancelEnd = preEnd;
				
				if(setThumListTask != null) {
					setThumListTask.cancel(true);
					setThumListTask = null;
				}
				interceptChanged = true;
			} else if( msg.what == LbsMsgType.MSG_THUMBNAIL_REQUEST) {
				// arg1 is the thumb index, arg2 the window start it was requested for, and obj the
				// Bitmap. The bitmap is shown only when nothing is intercepted and arg2 equals
				// crtStart; otherwise the thumb stored at that index is recycled.
				SystemClock.sleep(10);
				try {
					if(interceptChanged == false) {
						if(msg.arg2 == crtStart) {
							updateChildView(msg.arg1, msg.arg2, (Bitmap)msg.obj);
						} else {
							if (bitmaps != null) {
								bitmaps.get(msg.arg1).recycleThumb();
							}
						}
					} else {
						if (bitmaps != null) {
							bitmaps.get(msg.arg1).recycleThumb();
						}
					}
				} catch ( IndexOutOfBoundsException e) {
					// An index past the end of the list, for example after a shorter list replaced
					// the old one, is logged and the message dropped.
					e.printStackTrace();
				}
			} else if( msg.what == LbsMsgType.MSG_ADD_MEDIA_TABLE_COMPLETE) {
				callImageView(msg.arg1);
			} else if( msg.what == LbsMsgType.MSG_CLEAN_MEDIA_TABLE_COMPLETE) {
				// Asks photoInerface to build the location image list for the current marker from
				// arg1, replying to this handler.
				photoInerface.addLocationImgList(mContext,backupMarker, msg.arg1, mHandler);
			}
		}
	};
	
	// update Thumbnail images.
	public void updateChildView(int index, int start, Bitmap bThumb) {
		
		try {
			// An index past the end of the adapter is clamped to the last item.
			if(index >= albumAdapter.getCount())	index = albumAdapter.getCount()-1;
			
			// Child 0 of hrzView is taken as the window's first item, so index 7 with start 5 maps
			// to child 2.
			int position = index - start;				

			View child = hrzView.getChildAt(position);
			
			RelativeLayout frame = (RelativeLayout)child;
			
			if(frame != null) {
				// Child 1 of each frame is the ImageView that shows the picture.
				ImageView image = (ImageView)frame.getChildAt(1);
				image.setImageBitmap(bThumb);
				
				// Storing with recycle set frees any different bitmap the thumb held before.
				bitmaps.get(index).setPhoto(bThumb, true);
				
				image.invalidate();
			} else {
				// With no child at that position, the stored bitmap is recycled instead of kept.
				if (bitmaps != null) {
					bitmaps.get(index).recycleThumb();
				}
			}
		} catch ( Exception e) {
			// Any failure, such as a cast error or a null list after destroyViews, is only logged.
			e.printStackTrace();
		}
	}
	
	// Open the image viewer for the given index.
	private void callImageView(int index) {
		
		try {
			Intent intent = new Intent("com.almero.intent.action.MAPVIEW");   
			intent.putExtra("base-uri", LbsDBInfo.CONTENT_URI);
			intent.putExtra("index", index);
			intent.putExtra("latitude", backupMarker.getStandardLat());
			intent.putExtra("longitude", backupMarker.getStandardLong());
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			
		} catch (Exception e) {
			// A missing viewer activity or a cleared marker ends up here and is only logged.
			e.printStackTrace();
		}
	}
	
	// for the animation when the horizontal list view disappears. 
	public void hideChildViews() {

		// Skipped while hrzView already has an animation set, so repeated calls don't restart the
		// out animation.
		if (hrzView.getAnimation() == null) {
			hrzView.setAnimation(mOutAni);
			hrzView.startAnimation(mOutAni);
		}
	}
	
	// for removeing some resources when the horizontal list view disappears. 
	public void destroyViews() {
		// Both tasks are cancelled first; the load loop checks isCancelled and stops at its next
		// item.
		if(setThumListTask != null) {
			setThumListTask.cancel(true);
			setThumListTask = null;
		}
		
		if(cleanThumbTask != null) {
			cleanThumbTask.cancel(true);
			cleanThumbTask = null;
		}

		// A clean-all task recycles every thumb, then releases the list on the UI thread.
		if (bitmaps != null) {
			cleanThumbTask = new cleanBitmapTask(0, thumbTotalCnt, true);
			cleanThumbTask.execute();
		}
		
		// Clearing the marker also makes a load task that is still running return false at its
		// next check.
		backupMarker = null;
		
		if(hrzView.getChildCount() > 0) {
			hrzView.destroyDrawingCache();
			hrzView.removeAllViewsInLayout();
		}
	}
	
	private class cleanBitmapTask extends AsyncTask<Integer, Integer, Boolean> {
		
		private int mStart;
		private int mEnd						=		0;
		private boolean mCleanAll				=		false;
		// the list this task cleans, which a later setThumbData replaces
		private ArrayList<LbsThumb> mBitmaps	=		bitmaps;
		
		public cleanBitmapTask(int start, int end, boolean clean) {
			mStart = start;
			mEnd = end;
			mCleanAll = clean;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			if(mCleanAll) {
				for (int i = mStart; i < mEnd && i < mBitmaps.size(); i++) {
					mBitmaps.get(i).recycleThumb();
				}
				// publishProgress runs onProgressUpdate on the UI thread, where the shared field
				// is released.
				publishProgress();
				return null;
			}

			// Compares the previous window with the new one and recycles old thumbs that the new
			// window no longer covers. The new window then becomes the previous one for the next
			// update.
			int tmpS = preStart;
			int tmpE = preEnd;
			
			preStart = mStart;
			preEnd = mEnd;
			
			// Moving forward recycles old indices below the new start: old 0..5 to new 2..7
			// recycles 0 and 1. Moving back, or keeping the start, recycles old indices above the
			// new end: old 4..9 to new 1..6 recycles 7, 8 and 9.
			for(int i = tmpS; i <= tmpE; i++) {
				try {
					if(tmpS < mStart) {
						if (i < mStart) {
							mBitmaps.get(i).recycleThumb();
						}
					} else if(tmpS > mStart) {
						if (i > mEnd) {
							mBitmaps.get(i).recycleThumb();
						}
					} else if(tmpS == mStart) {
						if (i > mEnd) {
							mBitmaps.get(i).recycleThumb();
						}
					}
				} catch ( IndexOutOfBoundsException e) {
					e.printStackTrace();
					// An index past the end of the list stops the loop, because every later index
					// is larger.
					break;
				}
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			// The field is nulled only if it still holds this task's list, so a list made by a
			// later setThumbData survives.
			if (bitmaps == mBitmaps) {
				bitmaps = null;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
		}
	}
	
	private class setHrvThumbImageTask extends AsyncTask<Integer, Integer, Boolean> {
		
		private int mStart;
		private int mEnd						=		0;
		private int mCurrentIndex				=		0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			mStart = arg0[0];
			mEnd = arg0[1];
			
			// Walks the window inclusively and requests only thumbs that have no bitmap yet. It
			// stops on cancel, or when the list or marker has been released.
			for(int i = mStart; i <= mEnd; i++ ) {
				if(isCancelled()) {
					return false;
				}
				if ( bitmaps == null || bitmaps.size() == 0 
						|| backupMarker == null 
						|| backupMarker.getRecords() == null ||
						backupMarker.getRecords().get(i) == null ){
					
					return false;
				}
				
				if (bitmaps.get(i) != null && bitmaps.get(i).getThumb() == null) {
					mCurrentIndex = i;
					// mStart is passed with the index; the REQUEST branch accepts a result only
					// when its arg2 equals crtStart.
					photoInerface.getThumnailCache(backupMarker, i, mStart, mHandler);
					SystemClock.sleep(10);
				}
			}
			
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			super.onPostExecute(result);
		}
	}
	
	/** Get the screen orientation. */
	public int getOrientation(){
	    int rotation 	= 	((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
	    					.getDefaultDisplay().getRotation();
	    // Only 90 and 270 degree rotations count as landscape; 0 and 180 degrees return portrait.
	    if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
	        return Configuration.ORIENTATION_LANDSCAPE;
	    }
	    return Configuration.ORIENTATION_PORTRAIT;
	}

	public int getMaximumVisibleItems() {

		Display display 	= 		((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay();
		
		Point pt = new Point();
	    display.getSize(pt);
	    
	    int dsp_width = pt.x;
	    // Counts whole frames that fit after the margins and needs a positive remainder. With
	    // width 720, margins 20 and frames 100, 700 remains; the seventh frame leaves 0, so 6 is
	    // returned.
	    int rest = dsp_width - margin_width;
	    int cnt = 0;
	    
	    while(true) {
	    	rest = rest - frame_width;
	    	
	    	if (rest > 0) {
	    		cnt++;
	    	} else {
	    		break;
	    	}
	    }
	    return cnt;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
						
		boolean handled = false;

		switch (ev.getAction()) {
		
		// DOWN is reported as handled whatever the children return, so this view receives the rest
		// of the gesture; other events pass the children's result through.
		case MotionEvent.ACTION_DOWN:
			
			super.dispatchTouchEvent(ev);
			
			handled = true;
			
			break;
			
		default:
			
			handled = super.dispatchTouchEvent(ev);
			
			break;
		}
		
		return handled;
	}
	
	// Animation Out when horizontal list view disappears.
	Animation.AnimationListener OutAnimationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			
		}
		
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		// Teardown waits for the animation to end, so the strip stays drawn while it slides out.
		public void onAnimationEnd(Animation animation) {
			destroyViews();
			hrzView.setVisibility(View.GONE);
		}
	};
}
