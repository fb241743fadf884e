/*
 * Declares three public string constants: a tag key, an activity package name and a gallery value.
 */
package com.almero.app.lbs.platform.intent;

public class External {
	public final static String LBSPT_ACTIVITY_TAG = "ACTIVITY";		
	public final static String LBSPT_SERVICE_ACTIVITY = "com.almero.app.lbs.platform.activity";
	public final static String LBSPT_SERVICE_ACTIVITY_GALLERY  = "GalleryMap";
}
