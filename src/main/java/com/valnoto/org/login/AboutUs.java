/*
 * Shows a full-window dialog with the app's version; the dialog is built fresh on each call to
 * show and closed by its back image.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnoto.org.R;

/**
 * Full-screen "about" dialog opened from both settings screens; it shows the installed version of
 * the app.
 */
public class AboutUs {
	private Context mContext;
	AlertDialog dialog;

	public void show(Context context) {
		mContext = context;
		View layout = LayoutInflater.from(mContext).inflate(R.layout.about_us, null);
		dialog = new AlertDialog.Builder(mContext).create();
		// As in the other settings dialogs, the content goes in after show().
		dialog.show();
		// The window is stretched to full screen after show, so the dialog's default size does not
		// apply.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setContentView(layout);

		TextView _versions = (TextView) layout.findViewById(R.id.versions);
		_versions.setText("版本:" + getVersionName());

		ImageView mBack = (ImageView) layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private String getVersionName() {
		try {
			// versionName comes from the manifest; flags 0 asks for no extra package details.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On a lookup failure, the label shows only the prefix with no version after it.
			return "";
		}
	}
}
