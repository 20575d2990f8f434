/*
 * Every request goes through resolve before it reaches the one shared AsyncHttpClient, so the
 * server property redirects all calls at once. The property is read on each call, so a change
 * takes effect from the next request.
 */
package com.valnoto.org.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One HTTP client for all of the app's web-service calls. When the system property
 * "valnoto.server" is set (for example "http://127.0.0.1:8080"), requests go there in place of the
 * scheme, host and port the caller names; unset, they go where the caller says.
 */
public class AsyncRequest {
    public static final String SERVER_PROPERTY = "valnoto.server";
    private static AsyncRequest sInstance;
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    public static synchronized AsyncRequest getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncRequest();
        }
        return sInstance;
    }

    /**
     * The pattern is anchored at the start. It takes the letters, the "://" and everything up to
     * the first '/', '?' or '#', and puts the server in their place. A url with no scheme matches
     * nothing and comes back unchanged.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/?#]+", server);
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        mClient.get(resolve(url), handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        mClient.get(resolve(url), params, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        mClient.post(resolve(url), params, handler);
    }
}
