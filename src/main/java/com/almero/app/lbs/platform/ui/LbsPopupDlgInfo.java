/*
 * Integer constants only, with no behavior: dialog style codes run from 0 to 11, and popup
 * operation and toast codes start at 100, so the two sets never share a value.
 */
package com.almero.app.lbs.platform.ui;

public class LbsPopupDlgInfo {
	
    public static final int DIALOG_TYPE_SIMPLE = 0;
    // Dialog with two buttons
    public static final int DIALOG_TYPE_TOWBUTTON = 1;
    // Progress Bar
    public static final int DIALOG_TYPE_PROGRESS = 2;
    // Toast message
    public static final int DIALOG_TYPE_TOAST = 3;
    // List Type
    public static final int DIALOG_TYPE_LIST_RADIO = 4;
    /**
     * The dialog style codes are consecutive from 0, so a new style takes the next free number
     * after 11.
     */
    public static final int DIALOG_TYPE_LIST = 5;
    public static final int DIALOG_TYPE_SPINNER = 6;
    public static final int DIALOG_TYPE_HORIZONTAL_PROGRESS = 7;
    public static final int DIALOG_TYPE_HORIZONTAL_SPINER_PROGRESS = 8;
    public static final int DIALOG_TYPE_LIST_RADIO_BUTTON = 9;
    public static final int DIALOG_TYPE_THREEBUTTON = 10;	
    public static final int DIALOG_TYPE_ONLY_SPINNER = 11;
    
    /**
     * DELETE belongs to the operation codes in the 100 range, between ITEMCOUNT_SETTING at 105 and
     * PRINT at 107, not to the dialog styles.
     */
    public static final int DELETE = 106;

    /** Popup Operating mode */
    public static final int WIRELESS_SETTING = 100;
    public static final int GPS_SETTING = 101;
    /** Toast message display */
    public static final int TOAST_SHORT = 102;
    public static final int TOAST_LONG = 103;
    public static final int ITEMCOUNT_SETTING = 105;	
    public static final int PRINT = 107;	
    public static final int PHOTO_SETTING = 108;	
    public static final int SHARE = 109;	
    public static final int SAVE = 110;	
    public static final int UPDATE = 111;
    public static final int LOGNTAP_MENU = 113;
}
