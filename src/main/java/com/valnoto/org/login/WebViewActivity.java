/*
 * Declares an empty class that only carries API-level and lint annotations.
 */
package com.valnoto.org.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

@TargetApi(11)
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity 
{
}
