/*
 * Loads a shop web page either as a full Activity or inside a dialog on an AppActivity context.
 * The Activity path (onCreate to initUiView) builds the address from the stored settings URL plus
 * uid and token query values. It keeps links containing "kidshop" in the WebView and hands every
 * other link to an external ACTION_VIEW intent. The dialog path (show to initView) loads a fixed
 * address, keeps all navigation in the view and cancels pages with SSL errors. onDestroy tears
 * down the Activity's WebView and clears every stored cookie.
 */
package com.valnoto.org.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BeiKeShop extends Activity {

	/**
	 * Assigned by whichever path ran; onDestroy acts on the one from the Activity path.
	 */
	WebView _webView;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beike_shop);
		initUiView();
	}

	private void initUiView() {
		_webView = (WebView) findViewById(R.id.beikeshop_webview);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Uses cached copies even when stale and goes to the network only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存模式
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		_webView.setWebChromeClient(new WebChromeClient());

		String _url  = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Settings_GifUrl", "");
		// Appended with no separator, so the stored base must end with "?" or "&": a base ending
		// "?" with uid 42 yields "…?uid=42&user_token=…".
		_url += "uid=" + Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "") +
				"&user_token=" + Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword","");
		
		
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean override = false;
				if (url.contains("kidshop")) {
					view.loadUrl(url);
					override = true;
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));	//跳转其他界面
					// When no app handles the link's scheme, the exception is logged and the tap
					// does nothing.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					override = true;
				}
				return override;
			}
		});

		_webView.loadUrl(_url);

		ImageView _user_login_back = (ImageView) findViewById(R.id.btn_user_login_back);
		_user_login_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Used as a plain object, not through the Activity lifecycle; the context must be an
	 * AppActivity because of the cast below.
	 */
	public void show(final Context context) {

		mContext = context;

		LayoutInflater inflaterDl = LayoutInflater.from(mContext);

		View layout = inflaterDl.inflate(R.layout.beike_shop, null);
		// Kept in the field so the back button set up in initView can dismiss it.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(((AppActivity) mContext).getLayoutInflater().inflate(R.layout.beike_shop, null));
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		// Set after show() so this layout, the one initView wires, replaces the view given to
		// setView.
		dialog.getWindow().setContentView(layout);

		initView(layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_webView.removeAllViews();
		_webView.destroy();
		// createInstance must run before CookieSyncManager.getInstance(), which the sync below
		// relies on.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		_webView.setWebChromeClient(null);
		_webView.setWebViewClient(null);
		_webView.getSettings().setJavaScriptEnabled(false);
		_webView.clearCache(true);
	}

	/**
	 * Binds the dialog's WebView to the clients below and makes its back button dismiss the
	 * dialog, not finish an Activity.
	 */
	protected void initView(View _v) {
		_webView = (WebView) _v.findViewById(R.id.beikeshop_webview);
		_webView.getSettings().setJavaScriptEnabled(true);
		
		String _url  = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Settings_GifUrl", "");
		_url += "uid=" + Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "") +
				"&user_token=" + Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword","");

		_url = "https://kidshop123.example/?spm=2013.1.1000126.2.qjUN31";
		
		_webView.setWebChromeClient(new WebChromeClientBase());
		_webView.setWebViewClient(new MyWebviewCient());
		_webView.loadUrl(_url);

		ImageView _user_login_back = (ImageView) _v.findViewById(R.id.btn_user_login_back);
		_user_login_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}

	AlertDialog dialog;

	/**
	 * Ignores progress and defers titles and new-window requests to the default behaviour.
	 */
	private class WebChromeClientBase extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}
	}

	private class MyWebviewCient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // 在当前WebView中显示新的页面（重定向）
			// Every link loads inside this same WebView; returning true stops the system from
			// opening it elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load, so a page with a bad certificate stays blank instead of
			// showing.
			handler.cancel(); // 证书无效时中止加载
		}
	}
}
