/*
 * Holds a payment order's string fields (app id, partner id, order id, prepay id, nonce,
 * timestamp, package, signature and app key) behind plain getters and setters, with no checks or
 * logic.
 */
package com.valnoto.org.shop;

public class ShopOrderInfo {

	private String mAppid;
	
	private String mPartnetid;
	
	private String mOrderId;
	
	private String mSign;
	
	private String mNoncestr;
	
	private String mTimestamp;
	
	private String mPackage;
	
	private String mprePayId;
	
	/**
	 * The app key is kept with the order fields and returned exactly as set; nothing in this class
	 * derives, combines or validates any of the values.
	 */
	private String mAppKey;
	
	
	public void setPackage(String _val){this.mPackage = _val;}
	
	public String getPackage(){return this.mPackage;}
	
	public void setSign(String _val){this.mSign = _val;}
	
	public String getSign(){return this.mSign;}
	
	public void setTimestamp(String _val){this.mTimestamp = _val;}
	
	public String getTimestamp(){return this.mTimestamp;}
	
	public void setNoncestr(String _val){this.mNoncestr = _val;}
	
	public String getNoncestr(){return this.mNoncestr;}
	
	public void setPrePayId(String _val){this.mprePayId = _val;}
	
	public String getPrePayId(){return this.mprePayId;}
	
	public void setAppid(String _val){this.mAppid= _val;}
	
	public String getAppid(){return this.mAppid;}
	
	public void setOrderId(String _val){this.mOrderId= _val;}
	
	public String getOrderId(){return this.mOrderId;}
	
	public void setPartnetid(String _val){this.mPartnetid= _val;}
	
	public String getPartnetid(){return this.mPartnetid;}
	
	public void setAppKey(String _key){this.mAppKey = _key;}
	
	public String getAppKey(){return this.mAppKey;}
}
