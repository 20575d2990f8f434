/*
 * Shows a full-screen share dialog. Its button opens the UserShareChoose picker, and its back
 * image dismisses it. show() sets mContext and dialog, which both listeners use.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.valnoto.org.R;

public class UserShare {
	Context mContext;
	Dialog dialog;
	
	public void show(Context context){
		mContext=context;
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.user_share, null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dialog.getWindow().setContentView(layout);
		
		Button _shareApp=(Button)layout.findViewById(R.id.user_btn_shareapp);
		_shareApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens over this dialog, which stays open after a share choice.
				UserShareChoose _show = new UserShareChoose();
				_show.show(mContext);
			}
		});
		
		ImageView mBack = (ImageView)layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
