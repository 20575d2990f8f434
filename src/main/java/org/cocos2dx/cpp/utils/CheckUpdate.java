/*
 * Downloads an APK in the background as soon as it is constructed, shows progress in a percentage
 * label and bar, and asks whether to install when done. The constructor derives the file name from
 * the URL and starts AsynDownloadAPKTask. onPreExecute inflates the progress views and starts
 * DownloadAPKService. doInBackground streams the body to external storage when it is mounted, or
 * to a bare file name otherwise. onPostExecute shows either a failure toast or a dialog whose
 * install button calls installApk, which rebuilds the same path from filename, launches the
 * package installer and then ends the process.
 */
package org.cocos2dx.cpp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.R;

import java.io.File;
import java.io.FileOutputStream;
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

	/**
	 * Last percentage published by the download loop.
	 */
	public static int progress;
	private String updateContent;// 更新内容
	private String filename ;
	private int versionCode = 1;
	private boolean mIsIntent ;
	private Context mContext;
	
	 private ProgressBar mProgressBar;//进度条
	 private TextView mProgressPercent; //进度条百分比
	
	
	public CheckUpdate(Context context,String apkUrl) {
		mContext = context;
		// The file name is the last path segment, so a URL ending in /app-2.apk gives app-2.apk; a
		// null or empty URL leaves it null.
		if (apkUrl != null && !"".equals(apkUrl)) {
			filename = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		}
		AsynDownloadAPKTask okTask = new AsynDownloadAPKTask();
		okTask.execute(apkUrl);
	}
	
	/**
	 * 安装新版本
	 */
	protected void installApk(File file) {
		// The path handed to the installer is rebuilt from filename under the same storage rule
		// doInBackground used, so both resolve to the same file.
		if (file != null) {
			// 检查文件的扩展名
			if (file.toString().endsWith(".apk")) {
				File downloadapkfile;
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
					 downloadapkfile = new File(Environment.getExternalStorageDirectory()+"/ExampleApp/save/", filename);
				}else{
					 downloadapkfile = new File(filename);
				}
				Intent installintent = new Intent();
				installintent.setAction(Intent.ACTION_VIEW);
				installintent.setDataAndType(Uri.fromFile(downloadapkfile),"application/vnd.android.package-archive");
				mContext.startActivity(installintent);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 *异步下载最新的apk
	 */
	class AsynDownloadAPKTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			String apkUrl = params[0];
			Log.e("apkUrl", apkUrl);
			// 声明网络请求对象
			HttpClient hClient = new DefaultHttpClient();
			HttpGet apkGet = new HttpGet(apkUrl); // 创建网络请求
			File file = null;
			try {
				HttpResponse res = hClient.execute(apkGet); // 执行网络请求
				HttpEntity entity = res.getEntity();
				// Content length is -1 when the server sends none, and the percentage then stays
				// 0.
				long fileSize = entity.getContentLength();
				// 声明网络输入流对象，用来获取远程文件
				InputStream input = entity.getContent();
				// Any status other than 200 skips writing and returns null, which onPostExecute
				// reports as a failed download.
				if (res.getStatusLine().getStatusCode() == 200) {
					if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
						// 获取首地址
						String filePath = Environment.getExternalStorageDirectory()+"/ExampleApp/save/";
						File saveDir = new File(filePath);
						if (!saveDir.exists()) {
							saveDir.mkdirs();
						}
						file = new File(saveDir, filename);
					}else{
						file = new File(filename);
					}
					FileOutputStream fos = new FileOutputStream(file);
					// 定义每次读取的尺寸1024个字节
					byte[] bytes = new byte[1024];
					int realSize = 0; // 声明每次实际读取的字节大小
					int tmpSize = 0; // 声明当前已经读取的数据大小
					while ((realSize = input.read(bytes)) != -1) {
						fos.write(bytes, 0, realSize); // 挨个写入文件中
						// 获取当前已经读取到的文件大小
						tmpSize += realSize;
						// 获取当前的下载的百分比
						int percent = fileSize > 0 ? (int) ((tmpSize * 100L) / fileSize) : 0;
						// 发送进度百分比
						progress = percent;
						// The percentage uses a long multiply so tmpSize*100 cannot overflow; for
						// example 512000 of 1024000 bytes gives 50. onProgressUpdate receives it
						// as percent, bytes read and total size.
						publishProgress(progress, tmpSize, (int) fileSize); // 发送进度，通知主页面刷新
					}
					// 数据写完，关闭流对象
					fos.flush();
					if (fos != null) { 
						fos.close();
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any HTTP or I/O error also ends as null and gives the same failure toast.
				file = null;
			}
			return file;
		}

		// 可用这个方法来更新下载进度的显示
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread; the views it updates were set in onPreExecute, which always
			// runs before any progress is published.
			mProgressPercent.setText(values[0]+"%"+"  "+values[1]+"/"+values[2]);
			mProgressBar.setProgress(values[0]);
		}

		// 下载结束后提示是否安装
		@Override
		protected void onPostExecute(final File result) {
			if (result == null) {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(R.drawable.icon);
			builder.setTitle("示例下载提示");
			builder.setMessage("示例新版本已下载完成，是否安装");
			builder.setPositiveButton("现在安装", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					installApk(result);
				}
			});
			builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			builder.show();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			
		    // Runs on the UI thread before doInBackground starts.
		    View mBarView = View.inflate(mContext, R.layout.vw_update_download, null);
	                	    
			mProgressPercent = (TextView)mBarView.findViewById(R.id.progress_percent);
			mProgressBar = (ProgressBar)mBarView.findViewById(R.id.progress_bar);
		
			mProgressPercent.setText("0%"+"  "+"0/0");
			
			//启动安装包下载服务
			Intent downloadservice = new Intent(mContext,DownloadAPKService.class);
			mContext.startService(downloadservice);
		}
	}
		
}
