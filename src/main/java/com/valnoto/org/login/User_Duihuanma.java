/*
 * Activity whose WebView loads an exchange page. The URL comes from a stored base with the user's
 * id and token appended. Links to the picturebook.example domain or its subdomains load inside the
 * view, while every other link is handed to an external app. On destroy it clears the app-wide
 * cookie store and the view's cache.
 */
package com.valnoto.org.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnoto.org.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class User_Duihuanma extends Activity {
	
	WebView _webView;
	
	AlertDialog dialog;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_duihuanma);
		initUiView();
	}
	
	private void initUiView(){
		_webView=(WebView)findViewById(R.id.duihuanma_webview);
		
		WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Serves cached copies whenever they exist, even stale ones, and goes to the network only
		// on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		
		_webView.setWebChromeClient(new WebChromeClient());
		
		String _url=Cocos2dxHelper.getStringForKey("UserDefaultKey_Settings_ExchangeUrl", "");
		_url=_url+"uid="+Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "")+"&user_token="+Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
		
		_webView.setWebViewClient(new WebViewClient()
		{
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Own pages stay in the web view, everything else opens externally
                String host = Uri.parse(url).getHost();
                // getHost() is null for URIs without an authority, such as mailto:, so those go to
                // the external branch.
                if (host != null && (host.equalsIgnoreCase("picturebook.example")
                        || host.toLowerCase().endsWith(".picturebook.example"))) {
                    view.loadUrl(url);
                    // Returning true after loadUrl stops the WebView from also loading the same
                    // URL itself.
                    return true;
                }else
                {
                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
		});
		_webView.loadUrl(_url);
		
		ImageView _user_login_back=(ImageView)findViewById(R.id.btn_user_login_back);
		_user_login_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// createInstance must come before CookieSyncManager.getInstance(), which otherwise throws
		// IllegalStateException. removeAllCookie clears the shared cookie store, not only this
		// page's cookies.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// Detaches both clients so no callbacks reach this finished activity.
		_webView.setWebChromeClient(null);
		_webView.setWebViewClient(null);
		_webView.getSettings().setJavaScriptEnabled(false);
		_webView.clearCache(true);
	}

}
