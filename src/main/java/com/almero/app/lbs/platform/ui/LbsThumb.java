package com.almero.app.lbs.platform.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.almero.app.lbs.platform.R;

public class LbsThumb implements Parcelable {

	public static final Parcelable.Creator<LbsThumb> CREATOR = new Parcelable.Creator<LbsThumb>() {
	        @Override
	        public LbsThumb createFromParcel(Parcel in) {
	            return new LbsThumb(in);
	        }
        
	        @Override
            public LbsThumb[] newArray(int size) {
	            return new LbsThumb[size];
            }
    };
	
	private	String 		ImgId 			= 		null;
	private int 		groupId 		=		LbsThumbInfo.GROUP_GALLERY;
	private int 		iconId			= 		-1;
	private int 		type 			= 		0;
	private int 		mode 			= 		LbsThumbInfo.DEF_RES_IMG_MODE;
	private int 		defDrawableRes 	= 		-1;
	private Bitmap 		tThumb 			=		null;
	private boolean		mChecked		= false;
	
	public LbsThumb() {
	}

	
	/**
	 * Constructor 
	 * 
	 * @param groupType An index to divide the group
	 * @param setImgId The id of the image
	 * @param setType	The image type (0 : default, 1 : Album)
	 * @param image	Bitmap Image
	 */
	public LbsThumb(int groupType, String setImgId, int setType, Bitmap image) {
		
		if(groupType == LbsThumbInfo.GROUP_GALLERY)
			iconId = -1;
		else if(groupType == LbsThumbInfo.GROUP_PICASA)
			iconId = R.drawable.gallery_placephoto_frame_icon;
		groupId = groupType;
		ImgId = setImgId;
		this.type = setType;
		if (image == null) {
			mode 			= 		LbsThumbInfo.DEF_RES_IMG_MODE;
		} else {
			mode 			= 		LbsThumbInfo.BITMAP_IMG_MODE;
			defDrawableRes 	= 		-1;	
		}
		this.tThumb = image;
		mChecked = false;
	}

	/**
	 * Constructor 
	 * 
	 * @param setImgId The id of the image
	 * @param setType	The image type (0 : default, 1 : Album)
	 * @param image	Bitmap Image
	 */
	public LbsThumb(String setImgId, int setType, Bitmap image) {
		
		this.iconId = -1;
		this.ImgId = setImgId;
		this.type = setType;
		this.tThumb = image;
		defDrawableRes 	= 		-1;
		mode 			= 		(image == null) ? LbsThumbInfo.DEF_RES_IMG_MODE : LbsThumbInfo.BITMAP_IMG_MODE;
		
		mChecked = false;
	}
	
	/**
	 * Constructor 
	 * 
	 * @param groupType An index to divide the group
	 * @param setImgId The id of the image
	 * @param resId A Drawable resource ID
	 */
	
	public LbsThumb(int groupType, String setImgId, int resId) {
		
		if(groupType == LbsThumbInfo.GROUP_GALLERY)
			iconId = -1;
		else if(groupType == LbsThumbInfo.GROUP_PICASA)
			iconId = R.drawable.gallery_placephoto_frame_icon;
		
		groupId 		= 		groupType;
		ImgId 			= 		setImgId;
		defDrawableRes 	= 		resId;
		tThumb 			=		null;
		mode 			= 		LbsThumbInfo.DEF_RES_IMG_MODE;
		mChecked 		=		false;
	}
	
	/**
	 * Constructor 
	 * 
	 * @param setImgId The id of the image
	 * @param setType The image type (0 : default, 1 : Album)
	 * @param resId A Drawable resource ID
	 */
	public LbsThumb(String setImgId, int setType, int resId) {
		
		iconId 			= 		-1;
		ImgId 			= 		setImgId;
		this.type 		= 		setType;
		tThumb 			=		null;
		defDrawableRes 	= 		resId;
		mode 			= 		LbsThumbInfo.DEF_RES_IMG_MODE;
		mChecked 		=		false;
	}

	/**
     * Constructor 
     * 
     * @param src A Parcel object which contains the LbsThumb data
     */
	public LbsThumb(Parcel src) {

		ImgId 				= 		src.readString();
		groupId 			= 		src.readInt();
		iconId 				= 		src.readInt();
		type 				= 		src.readInt();
		defDrawableRes 		= 		src.readInt();
		tThumb 				=		src.readParcelable(Bitmap.class.getClassLoader());
		mode 				= 		src.readInt();
		mChecked 			=		src.readInt() == 1;
	}
	
	/**
     * Create a bitmap image scaled to 140X150
     * 
     * @param imgData The byte array for the image
     */
	
	public void createBitmap(byte[] imgData) {
		Bitmap tmp = null;
		if (imgData != null) {
        	tmp = BitmapFactory.decodeByteArray(imgData , 0, imgData.length);
        	if (tmp != null) {
        		tmp = Bitmap.createScaledBitmap(tmp, 140, 150, true);
        		tThumb = tmp;
        		mode = LbsThumbInfo.BITMAP_IMG_MODE;
        	}
        }
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(ImgId);
		dest.writeInt(groupId);
		dest.writeInt(iconId);
		dest.writeInt(type);
		dest.writeInt(defDrawableRes);
		dest.writeParcelable(tThumb, 0);
		dest.writeInt(mode);
		dest.writeInt(mChecked ? 1 : 0);
	}

	public String getImgId() {
		return ImgId;
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public int getIconId() {
		return iconId;
	}

	public int getType() {
		return type;
	}

	public int getMode() {
		return mode;
	}

	public int getDefDrawableRes() {
		return defDrawableRes;
	}

	public Bitmap getThumb() {
		return tThumb;
	}
	
	public boolean getChecked() {
		return mChecked;
	}
	
	public void setGroupId(int _groupId ) {
		groupId = _groupId;
	}
	
	/**
     * Set the photo thumb
     * 
     * @param idex Not used
     * @param bitmap The Bitmap object of the image <br>
     * if the bitmap image is null, the default is used
     
     */
	public void setPhoto(int idex, Bitmap bitmap) {
		
		if (bitmap == null) {
			if (tThumb != null) {
				tThumb.recycle();
				tThumb = null;
			}
			
			mode = LbsThumbInfo.DEF_RES_IMG_MODE;
		} else {
			if (tThumb != bitmap) {
				if (tThumb != null) {
					tThumb.recycle();
					tThumb = null;
				}
				
				tThumb = bitmap;
			}
			mode = LbsThumbInfo.BITMAP_IMG_MODE;
		}
	}
	
	/**
     * Set the photo thumb
     * 
     * @param bitmap The Bitmap object of the image <br>
     * if the bitmap image is null, the default is used
     * @param isRecycle Used to determine whether the image is recycled
     
     */
	public void setPhoto(Bitmap bitmap, boolean isRecycle) {
		
		if (bitmap == null) {
			if (isRecycle) {
				if (tThumb != null) {
					tThumb.recycle();
					tThumb = null;
				}
			}
			
			mode = LbsThumbInfo.DEF_RES_IMG_MODE;
		} else {
			if (tThumb != bitmap) {
				if (isRecycle) {
					if (tThumb != null) {
						tThumb.recycle();
						tThumb = null;
					}
				}
				
				tThumb = bitmap;
			}
			
			mode = LbsThumbInfo.BITMAP_IMG_MODE;
		}
	}
	
	/**
     * Set the default drawable resource
     * 
     * @param resId The resource of the image
     * @param isRecycle Used to determine whether the image is recycled
     
     */
	public void setDrawableRes(int resId, boolean isRecycle) {
		defDrawableRes = resId;
		mode = LbsThumbInfo.DEF_RES_IMG_MODE;
		if (tThumb != null) {
			if (isRecycle) {
				tThumb.recycle();
			}
			tThumb = null;
		}
	}
	
	/**
     * Set the ID of the image
     * 
     * @param setImgId the Id of the image
     
     */
	public void setImgId(String setImgId) {
		ImgId = setImgId;
	}
	
	/**
     * Set the type of the image
     * 
     * @param setType the type of the image
     
     */
	public void setType(int setType) {
		this.type = setType;
	}
	
	/**
     * Set the display mode of the image
     * 
     * @param setMode the display mode of the image
     
     */
	public void setMode(int setMode) {
		mode = setMode;
	}
	
	public void setChecked(boolean flag) {
		mChecked = flag;
	}
	
	/**
     * Recycle the bitmap image
     * 
     
     */
	public void recycleThumb() {
		if (tThumb != null) {
			tThumb.recycle();
			tThumb = null;
		}
	}
}
