/*
 * Scrolls a row of equal-width items by a pixel offset and rebuilds only the visible children on
 * each layout or drag step. layoutItems clamps the offset and records the first and last visible
 * positions, which touch handling reports and uses to hit-test taps. The handler and photo
 * interface are optional: without them, messages and taps are dropped.
 */
package com.almero.app.lbs.platform.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.almero.app.lbs.platform.intent.LbsMsgType;
import com.almero.app.lbs.platform.lbsinterface.LbsPhotoInterface;

/**
 * Horizontal strip of the adapter's items. Only the items inside the visible part are children:
 * child i is the item at (first visible + i). A drag scrolls the strip (message 106 when it starts,
 * 105 with the first and last visible position when it ends); a tap on an item asks the photo
 * interface to clean the media table for that position (message 1100 follows).
 */
public class LbsHorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter 			mAdapter 		= 		null;
	private Handler 				mHandler 		= 		null;
	private LbsPhotoInterface 		mPhotoInterface = 		null;
	/**
	 * Width of one item, taken from the first item's layout params; it is reset to 0 when the
	 * adapter changes.
	 */
	private int 					mItemWidth 		= 		0;
	/**
	 * Pixels the strip is scrolled to the left; 0 puts position 0 at the left edge.
	 */
	private int 					mOffset 		= 		0;
	private int 					mFirst 			= 		0;
	private int 					mLast 			= 		-1;
	private float 					mDownX 			= 		0;
	private int 					mDownOffset 	= 		0;
	private boolean 				mScrolling 		= 		false;
	private int 					mTouchSlop;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}
	};

	public LbsHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setPhotoInterface(LbsPhotoInterface photoInterface) {
		mPhotoInterface = photoInterface;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		mItemWidth = 0;
		mOffset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutItems();
	}

	// Lays out the items that lie in the visible part of the strip, from the first visible one.
	private void layoutItems() {
		removeAllViewsInLayout();
		if (mAdapter == null || mAdapter.getCount() == 0) {
			mLast = -1;
			return;
		}
		if (mItemWidth == 0) {
			// Every item is taken to be as wide as the first item's layout width, which must be a
			// fixed positive pixel value for the divisions below.
			mItemWidth = mAdapter.getView(0, null, this).getLayoutParams().width;
		}
		Rect visible = new Rect(0, 0, getWidth(), getHeight());
		getLocalVisibleRect(visible);

		// Example: 10 items of 100 px in a 350 px visible part give maxOffset 650, so an offset of
		// 700 is clamped to 650 and a negative one to 0.
		int maxOffset = Math.max(0, mAdapter.getCount() * mItemWidth - visible.right);
		mOffset = Math.max(0, Math.min(mOffset, maxOffset));
		// With offset 650 and a visible part of 0 to 350, first is 650 / 100 = 6 and last is
		// min(9, 999 / 100 = 9) = 9.
		mFirst = Math.max(0, (visible.left + mOffset) / mItemWidth);
		mLast = Math.min(mAdapter.getCount() - 1, (visible.right - 1 + mOffset) / mItemWidth);

		for (int position = mFirst; position <= mLast; position++) {
			View child = mAdapter.getView(position, null, this);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.measure(MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			// Position 6 at offset 650 is laid out at x = -50, so a partly visible item is clipped
			// at the left.
			int x = position * mItemWidth - mOffset;
			child.layout(x, 0, x + mItemWidth, getHeight());
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownOffset = mOffset;
			mScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int)(mDownX - ev.getX());
			// Moves within the touch slop still count as a tap; the first move past it starts the
			// drag, which is reported once.
			if (!mScrolling && Math.abs(dx) > mTouchSlop) {
				mScrolling = true;
				sendMessage(LbsMsgType.MSG_THUMBNAIL_THREAD_CANCEL, 0, 0);
			}
			if (mScrolling) {
				mOffset = mDownOffset + dx;
				layoutItems();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mScrolling = false;
				sendMessage(LbsMsgType.MSG_THUMBNAIL_THREAD_UPDATE, mFirst, mLast);
			} else if (mPhotoInterface != null && mItemWidth > 0) {
				// The tap's x plus the offset picks the item; positions past the last laid-out
				// one, such as empty space to the right of a short list, are ignored.
				int position = (int)(ev.getX() + mOffset) / mItemWidth;
				if (position <= mLast) {
					mPhotoInterface.cleanLocationImgList(getContext(), position, mHandler);
				}
			}
			break;
		}
		return true;
	}

	private void sendMessage(int what, int arg1, int arg2) {
		if (mHandler != null) {
			mHandler.sendMessage(Message.obtain(mHandler, what, arg1, arg2));
		}
	}
}
