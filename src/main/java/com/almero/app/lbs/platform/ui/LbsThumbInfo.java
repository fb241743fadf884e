/*
 * Thumbnail constants: group codes that choose LbsThumb's frame icon, the default-resource and
 * bitmap display modes, and thumbnail count caps per orientation.
 */
package com.almero.app.lbs.platform.ui;

public class LbsThumbInfo {
	
	public	static	final	int			GROUP_GALLERY			=			1;
	public	static	final	int			GROUP_PICASA			=			2;
	public	static	final	int			DEF_RES_IMG_MODE 		= 			1;
	public	static	final	int			BITMAP_IMG_MODE 		= 			2;
	public	static	final	int 		LAND_MAX_THUMBNAIL_COUNT = 			7;
	public	static	final	int 		PORT_MAX_THUMBNAIL_COUNT = 			7;
	
}
