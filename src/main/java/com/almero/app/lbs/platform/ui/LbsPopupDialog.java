package com.almero.app.lbs.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.almero.app.lbs.platform.R;
import com.almero.app.lbs.platform.intent.Internal;
import com.almero.app.lbs.platform.util.LbsPopupOpeningSound;

/**
 * Two-button popup (v01_lbs_popup_yesno). The positive button opens the system settings screen of
 * the mode (wireless or location source); the negative one broadcasts ACT_GPS_HW_POPUP_CANCEL.
 */
public class LbsPopupDialog {

	private Activity 	mActivity 	= 		null;
	private int 		mMode 		= 		LbsPopupDlgInfo.WIRELESS_SETTING;
	private Dialog 		mDialog 	= 		null;

	/**
	 * @param activity The owner of the popup
	 * @param type Popup type (LbsPopupDlgInfo.DIALOG_TYPE_TOWBUTTON)
	 * @param mode Popup operating mode (WIRELESS_SETTING or GPS_SETTING)
	 */
	public LbsPopupDialog(Activity activity, int type, int mode) {
		mActivity = activity;
		mMode = mode;
	}

	/**
	 * Builds and shows the popup.
	 * 
	 * @param titleRes The title string resource
	 * @param msgRes The message string resources, shown one per line
	 * @return The shown dialog
	 */
	public Dialog createDialog(int titleRes, int[] msgRes) {
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.v01_lbs_popup_yesno);
		mDialog.getWindow().setLayout(mActivity.getResources().getDimensionPixelSize(R.dimen.popupdlg_width), 
				ViewGroup.LayoutParams.WRAP_CONTENT);

		((TextView)mDialog.findViewById(R.id.headerMenuTitle)).setText(titleRes);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < msgRes.length; i++) {
			if (i > 0)
				body.append('\n');
			body.append(mActivity.getString(msgRes[i]));
		}
		((TextView)mDialog.findViewById(R.id.popupBody)).setText(body);

		mDialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String action = (mMode == LbsPopupDlgInfo.GPS_SETTING) ? Settings.ACTION_LOCATION_SOURCE_SETTINGS
						: Settings.ACTION_WIRELESS_SETTINGS;
				mActivity.startActivity(new Intent(action));
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mActivity.sendBroadcast(new Intent(Internal.ACT_GPS_HW_POPUP_CANCEL));
			}
		});

		mDialog.show();
		new LbsPopupOpeningSound(mActivity).play();
		return mDialog;
	}
}
