/*
 * Downloads an APK from a URL in the background, shows a progress dialog while it streams, then
 * offers to start the system package installer on the saved file. The constructor starts
 * everything: if the APK directory from FileHelper exists it runs AsynDownloadAPKTask, otherwise
 * it hands the URL to whatever app handles ACTION_VIEW. The task shares fileSize and the static
 * progress field with installApk and with DownloadAPKService, which polls progress to drive a
 * notification once the user sends the download to the background. The Context must be an
 * Activity, since onPreExecute casts it to one.
 */
package com.valnoto.org.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckUpdate {
	private static final int GET_DATA_SUCCESS = 0;
	private static final int GET_DATA_EXCEPTION = 1;
	private static final int GET_DATA_FAILURE = 2;
	private static final int DOWN_ERROR = 3;
	private static final int INSTALL_ERROR = 4;
	private int versionCode = 1;
	AlertDialog updateDialog = null;
	private AlertDialog.Builder m_Builder;
	private String updateContent;
	long fileSize = 0;
	private boolean mIsIntent;
	private File apkDir;
	private String filename;
	/**
	 * Percent done, 0 to 100, written by the download thread and read by DownloadAPKService; it is
	 * static so the service can read it without a reference to this object.
	 */
	public static int progress;

	private Context mContext;
	private TextView mProgressPercent;
	private ProgressBar mProgressBar;
	private Button mButtonBg;
	public CheckUpdate(Context mContext,String downloadurl) {
		this.mContext=mContext;
		if(downloadurl!=null&&!"".equals(downloadurl))
		filename = downloadurl.substring(downloadurl.lastIndexOf("/") + 1);
        apkDir=FileHelper.getApkDir();
		if(apkDir!=null&&apkDir.exists()){
			new AsynDownloadAPKTask().execute(downloadurl);
		}else{
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(downloadurl);
			i.setData(content_url);
			mContext.startActivity(i);
		}
	}

	/**
	 * Rebuilds the APK path from apkDir and filename instead of using the passed file, which is
	 * only checked for being non-null and ending in ".apk".
	 */
	protected void installApk(File file) {

		if (file == null || !file.toString().endsWith(".apk"))
			return;
		File apkFile=null;
		if(apkDir!=null&&apkDir.exists()){
			apkFile=new File(apkDir, filename);
		}else{
			apkFile=new File(filename);
		}
		
		if (apkFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(apkFile);
				// A file with fewer readable bytes than the server's Content-Length is treated as
				// incomplete, and the method returns without installing.
				if (fis.available() < fileSize) {
					Log.e("update error", "update error");
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("file", apkFile.getAbsolutePath() +"|"+apkFile.exists());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// The app's own process ends right after the installer is started, so code after
			// installApk in the caller never runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}


	class AsynDownloadAPKTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			String apkUrl = params[0];
			Log.e("apkUrl", apkUrl);
			HttpClient client = new DefaultHttpClient();

			File file= null;
			HttpGet get = new HttpGet(AsyncRequest.resolve(apkUrl));
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// Content-Length, which is -1 when the server omits it; in that case progress is
				// not recomputed below and keeps its last value.
				fileSize = entity.getContentLength();
				InputStream is = entity.getContent();
				Log.e("fileSize", fileSize+"");
				// Only a 200 response writes a file; any other status falls through to return
				// null, which onPostExecute reports as a failed download.
				if (response.getStatusLine().getStatusCode() == 200) {
					if(apkDir!=null&&apkDir.exists()){
						 file = new File(apkDir, filename);
					}else{
						 file = new File(filename);
					}
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					long count=0;
					int ch = -1;
					do {
						ch = is.read(buf);
						if (ch == -1) {
							fileOutputStream.flush();
							break;
						}
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Example: 512000 of 1024000 bytes gives 512000*100/1024000 = 50;
						// multiplying before dividing keeps the integer result from truncating to
						// 0, and the long product does not overflow for large files.
						if (fileSize > 0)
							progress = (int) (count*100 / fileSize);
						// The three values arrive in onProgressUpdate as percent, bytes written so
						// far and total size.
						publishProgress(progress,(int)count,(int) fileSize);
					} while (true);
					if (fileOutputStream != null)
						fileOutputStream.close();
					return file;
				}
			} catch (Exception e) {
				// Any network or file error returns null, the same result as a non-200 status.
				e.printStackTrace();
				return null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgressPercent.setText(values[0] + "%  "+values[1]+"/"+values[2]);
			mProgressBar.setProgress(values[0]);
			// The dialog closes as soon as 100% is reached, before onPostExecute runs.
			if (values[0] == 100){
				if(updateDialog!=null)
					updateDialog.dismiss();
			}
		}

		/**
		 * Builds the progress dialog from notification_update and binds the progress views that
		 * onProgressUpdate writes to, so these must be set before the first publishProgress.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((Activity) mContext).runOnUiThread(new Runnable() {
				public void run() {
					LayoutInflater inflater = LayoutInflater.from(mContext);
					View view = inflater.inflate(R.layout.notification_update, null);
					updateDialog = new AlertDialog.Builder(mContext).create();
					updateDialog.show();
					updateDialog.setCanceledOnTouchOutside(false);
					updateDialog.setContentView(view);
					mProgressPercent = (TextView)view.findViewById(R.id.progressPercent);
					mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
					mButtonBg = (Button)view.findViewById(R.id.updateBgBtn);
					mProgressPercent.setText("0%  0/0");
					mButtonBg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends the download to the background: the task keeps running, the
							// dialog closes and DownloadAPKService shows progress as a
							// notification instead.
							Intent intent=new Intent(mContext,DownloadAPKService.class);
							mContext.startService(intent);
							updateDialog.dismiss();
						}
					});
				}
			});
		}

		@Override
		protected void onPostExecute(final File result) {
			if(updateDialog!=null)
				updateDialog.dismiss();
			// A null result means a failed or non-200 download, so a toast is shown and no install
			// is offered.
			if (result == null) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("兔小贝下载提示");
			builder.setMessage("兔小贝新版本已下载完成，是否安装");
			builder.setPositiveButton("现在安装",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// installApk can end the process, so nothing should be placed after this
						// call.
						installApk(result);
					}
				});
			builder.setNegativeButton("下次再说",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.show();
			super.onPostExecute(result);
		}
	}
}
