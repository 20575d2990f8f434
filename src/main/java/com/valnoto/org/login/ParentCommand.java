/*
 * Lists the app names from the parent_command_apps array resource and gives each one a download
 * button. The inner adapter reads mApps, which onCreate fills before setting the adapter, so the
 * list never sees it null. A tap opens a market search for that name; a device with no market app
 * gets a toast instead.
 */
package com.valnoto.org.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.R;

/**
 * Apps recommended to parents, started from both settings screens. The list comes from the
 * resources; each download button hands the app's name to the app market.
 */
public class ParentCommand extends Activity {

	String[] mApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_command);
		mApps = getResources().getStringArray(R.array.parent_command_apps);

		ListView _list = (ListView) findViewById(R.id.ListView_command);
		_list.setAdapter(new ListViewAdapter());

		ImageView mBack = (ImageView) findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is the array length, so an empty resource array gives an empty list.
			return mApps.length;
		}

		@Override
		public Object getItem(int position) {
			return mApps[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated once and then reused, so every value, including the icon and
				// the click listener, is set again below for the new position.
				convertView = LayoutInflater.from(ParentCommand.this).inflate(R.layout.parent_command_item, null);
			}
			ImageView _image = (ImageView) convertView.findViewById(R.id.parent_item_image);
			_image.setImageResource(R.drawable.user_recommend);
			TextView _name = (TextView) convertView.findViewById(R.id.app_name);
			_name.setText(mApps[position]);
			Button _download = (Button) convertView.findViewById(R.id.user_btn_download);
			_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=" + Uri.encode(mApps[position])));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(ParentCommand.this, "没有找到应用市场", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}
	}
}
