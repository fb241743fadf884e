/*
 * Shared constants: the favourite distance and the four result codes that LbsMapUtil.CheckHangul
 * returns.
 */
package com.almero.app.lbs.platform.util;

public class LbsMapUtilInfo {
	public static final Double FAVORITE_DISTANCE = 0.05;
	
	public static final int COMPLETE_CAHR_SET_KOR = 1;
	public static final int INCOMPLETE_CHAR_SET_KOR = 2;
	public static final int ENGLISH_CHAR_SET = 3;
	public static final int OTHER_CHAR_SET = 4;
}
