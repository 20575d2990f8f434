/*
 * Shows a web page in one of two ways. show() puts it in a full-screen dialog using the URL it is
 * given. As its own Activity, onCreate uses the URL that setDownloadUrl stored beforehand. Both
 * paths share initView, which enables JavaScript, keeps link navigation inside the WebView, and
 * hands downloads to the system.
 */
package com.valnoto.org.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

public class RealShop extends Activity {
	private Context mContext;
	private AlertDialog dialog;
	/**
	 * Static, so it must be set before the activity starts; onCreate reads it from here.
	 */
	static String mUrl;
	public static void setDownloadUrl(String _val)
	{
		mUrl = _val;
	}
	/**
	 * The cast requires an AppActivity. The real_shop view given to setView is replaced by the
	 * adwebview layout once show() returns.
	 */
	public  void show(Context _val,String _url)
	{
		mContext = _val;
		
		LayoutInflater inflaterDl = LayoutInflater.from(mContext);
		View layout = inflaterDl.inflate(R.layout.adwebview,null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(((AppActivity)mContext).getLayoutInflater().inflate(R.layout.real_shop,null));
		dialog.show();
	    dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    dialog.getWindow().setContentView(layout);       
	    
	    
		ImageView mBack = (ImageView) layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		initView(layout, _url);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
	    super.onCreate(savedInstanceState);
	    mContext = this;
	    setContentView(R.layout.adwebview);
	    ImageView mBack = (ImageView) findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Uses the decor view as the root, so initView finds ad_webview inside this activity's
		// content.
		initView(getWindow().getDecorView(), mUrl);
	}
	private void initView(View _root, String _url)
	{
	        WebView _webView = (WebView)_root.findViewById(R.id.ad_webview);
	        WebSettings settings = _webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            _webView.loadUrl(_url);
	        // Loading the URL in the same view and returning true keeps followed links inside this
	        // WebView.
	        _webView.setWebViewClient(new WebViewClient(){  
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url){
	            	view.loadUrl(url);
	                return true;
	            }
	        });
	        
	        // 下载链接交给系统处理
	        _webView.setDownloadListener(new DownloadListener() {
	            @Override
	            public void onDownloadStart(String url, String userAgent,
	                                        String contentDisposition, String mimetype,
	                                        long contentLength) {
	                // Downloads open through an ACTION_VIEW intent, started from the dialog's host
	                // context or from the activity itself.
	                Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                mContext.startActivity(intent);
	            }
	        });
	}
}
