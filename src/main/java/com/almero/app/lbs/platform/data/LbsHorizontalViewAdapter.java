/*
 * Feeds a list of thumbnails to a strip view: for each position it inflates an item layout and
 * fills its photo and group icon from the thumb at that position. The list is held by reference,
 * not copied, so changes the caller makes to it show up in getCount and getView.
 */
package com.almero.app.lbs.platform.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almero.app.lbs.platform.R;
import com.almero.app.lbs.platform.ui.LbsThumb;
import com.almero.app.lbs.platform.ui.LbsThumbInfo;

import java.util.ArrayList;

/**
 * 
 * Thumbnail strip 의 item (RelativeLayout: 0 frame, 1 photo, 2 group icon)
 *
 */
public class LbsHorizontalViewAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<LbsThumb> mThumbs = null;
	
	public LbsHorizontalViewAdapter(Context context, ArrayList<LbsThumb> thumbs) {
		mContext = context;
		mThumbs = thumbs;
	}
	
	@Override
	public int getCount() {
		return mThumbs.size();
	}

	@Override
	public Object getItem(int position) {
		return mThumbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call, and convertView is not reused.
		RelativeLayout frame = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.v01_lbs_map_horizontal_custom_item, parent, false);
		LbsThumb thumb = mThumbs.get(position);
		
		// The photo view is found by its place as the layout's second child, so the item layout's
		// child order must stay as it is.
		ImageView image = (ImageView)frame.getChildAt(1);
		if (thumb.getMode() == LbsThumbInfo.BITMAP_IMG_MODE) {
			image.setImageBitmap(thumb.getThumb());
		} else {
			image.setImageResource(thumb.getDefDrawableRes());
		}
		
		ImageView icon = (ImageView)frame.findViewById(R.id.group_icon);
		// An icon id of -1 means no group icon, and the icon view is then hidden.
		if (thumb.getIconId() != -1) {
			icon.setImageResource(thumb.getIconId());
		} else {
			icon.setVisibility(View.GONE);
		}
		return frame;
	}
}
