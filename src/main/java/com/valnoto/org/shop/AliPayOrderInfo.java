/*
 * Holds one payment order's fields, each set by its own setter and read back by its getter. No
 * method calls another, so fields can be filled in any order, and any field left unset stays null,
 * or 0 for the int fields.
 */
package com.valnoto.org.shop;

/**
 * Plain holder of order fields. Fields are package-private, so classes in com.valnoto.org.shop can
 * read and write them without the setters. Nothing here checks or formats a value.
 */
public class AliPayOrderInfo {
	String mTradeNo;			//商家订单号
	String mSellerId;			//卖家支付宝账号
	String mPartner;			//商家id
	/**
	 * Stays 0 until setPaymentType is called.
	 */
	int mPaymentType;			//支付类型
	
	String mService;
	String mInputCharSet;
	
	String mSubject;			//商品名称
	String mBody;				//商品详情
	int mGoodType;
	/**
	 * The total amount is kept as text exactly as given, so its format, such as the number of
	 * decimal places, is whatever the caller supplies.
	 */
	String mPrice;				//订单总金额
	
	String mNotifyUrl;			//服务器异步通知页面路径
	
	String mSignType;			//签名类型
	
	/**
	 * Set separately from the other fields. Nothing here ties the signature to the current field
	 * values, so changing a field after setSign leaves mSign as it was.
	 */
	String mSign;				//签名字符串
	
	
	
	public void setTradeNo( String _val )
	{
		mTradeNo = _val;
	}
	
	public String getThradeNo()	
	{
		return mTradeNo;
	}
	
	public void setSubject( String _val )
	{
		mSubject = _val;
	}
	
	public String getSubject()
	{
		return mSubject;
	}
	
	public void setBody( String _val )
	{
		mBody = _val;
	}
	
	public String getBody()
	{
		return mBody;
	}
	
	public void setPrice( String _val )
	{
		mPrice = _val;
	}
	
	public String getPrice()
	{
		return mPrice;
	}
	public void setGoodType( int _val )
	{
		mGoodType = _val;
	}
	
	public int getGoodType( String _val )
	{
		return mGoodType;
	}
	
	public void setService( String _val )
	{
		mService = _val;
	}
	
	public String getService()
	{
		return mService;
	}
	
	public void setPartner( String _val )
	{
		mPartner = _val;
	}
	
	public String getPartner()
	{
		return mPartner;
	}
	
	public void setInputCharSet( String _val )
	{
		mInputCharSet = _val;
	}
	
	public String getInputCharSet()
	{
		return mInputCharSet;
	}
	
	public void setSignType( String _val )
	{
		mSignType = _val;
	}
	
	public String getSignType()
	{
		return mSignType;
	}
	
	public void setNotifyUrl( String _val )
	{
		mNotifyUrl = _val;
	}
	
	public String getNotifyUrl()
	{
		return mNotifyUrl;
	}
	
	public void setSellerId( String _val )
	{
		mSellerId = _val;
	}
	
	public String getSellerId()
	{
		return mSellerId;
	}
	
	public void setPaymentType( int _val )
	{
		mPaymentType = _val;
	}
	
	public int getPaymentType()
	{
		return mPaymentType;
	}
	
	public void setSign( String _val )
	{
		mSign = _val;
	}
	
	public String getSign()
	{
		return mSign;
	}
	
	
}
