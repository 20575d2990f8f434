/*
 * Builds a signed play-URL request for a video code and fetches it as JSON. genRequestUrl fills
 * the digest string and the query URL from one timestamp, so the signature always matches the ts
 * parameter that is sent. asyncRequestLetv issues a GET for that URL and, when the JSON code is 0,
 * reads main_url from the video_2 entry and Base64-decodes it. Both builders are reused instance
 * fields, so calls on one instance must not overlap.
 */
package com.valnoto.org.ui;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.socialize.net.utils.Base64;
import com.valnoto.org.Constants;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.MD5;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LeServiceRequest {
	StringBuilder digestStringBuilder;//MD5内容
	StringBuilder urlStringBuilder;

	private String genRequestUrl(String lecode){
		// Seconds since the epoch; the same value goes into the digest and into the ts query
		// parameter.
		long time=System.currentTimeMillis()/1000;
		if(digestStringBuilder==null) digestStringBuilder=new StringBuilder("");
		else digestStringBuilder.setLength(0);
		// The digest joins each name and value in alphabetical name order (ts, user, video, vtype)
		// with no separators and appends the key last; for example, code abc at ts 100 gives
		// ts100, then the user part, then videoabcvtypemp4, then the key.
		digestStringBuilder.append("ts");
		digestStringBuilder.append(time);
		digestStringBuilder.append("userUSER_ID_PLACEHOLDER");
		digestStringBuilder.append("video");
		digestStringBuilder.append(lecode);
		digestStringBuilder.append("vtypemp4");
		digestStringBuilder.append("SECRET_KEY_PLACEHOLDER");//密匙sk
		
		if(urlStringBuilder==null) urlStringBuilder=new StringBuilder("");
		else urlStringBuilder.setLength(0);
		urlStringBuilder.append("http://api.letvcloud.com/getplayurl.php");
		urlStringBuilder.append("?ts=");
		urlStringBuilder.append(time);
		urlStringBuilder.append("&user=USER_ID_PLACEHOLDER");
		urlStringBuilder.append("&video=");
		urlStringBuilder.append(lecode);//视频tvid  即lecode
		urlStringBuilder.append("&vtype=mp4");
		urlStringBuilder.append("&sign=");
		// The sign parameter is the MD5 of the digest string built above.
		urlStringBuilder.append(MD5.stringToMD5(digestStringBuilder.toString()));
		return urlStringBuilder.toString();
	}
	
	private void asyncRequestLetv(String requestUrl){
			try {
				AsyncRequest.getInstance().get(requestUrl, null, new JsonHttpResponseHandler(){
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
						// The URL lookup runs only when the status equals
						// Constants.RESPONSE_STATUS_CODE and the JSON code is 0; a missing key
						// throws JSONException, which is printed and otherwise ignored.
						if(statusCode==Constants.RESPONSE_STATUS_CODE){
							try {
								int code=response.getInt("code");
								if(code==0){
									String leUrl=response.getJSONObject("data").getJSONObject("video_list").getJSONObject("video_2").getString("main_url");
									// An empty or null main_url ends the handler before decoding.
									if(leUrl==null||leUrl.length()==0) return ;
									leUrl=new String(Base64.decodeBase64(leUrl));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}  
				
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
					
					@Override
				    public void onFinish() {
				    	
				    }
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
