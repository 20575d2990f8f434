/*
 * Holds the logged-in user's profile as strings in one process-wide instance. UserLogin's success
 * handler fills every field from the server response, and other code reads them through the
 * getters. getInstance creates the instance on the first call and returns the same one after that.
 * Nothing here resets it, so values stay until a later login overwrites them.
 */
package com.valnoto.org.login;

public class UserLoginInfo 
{
	/**
	 * Null until the first getInstance call, which creates it without locking; later calls return
	 * the stored reference.
	 */
	static UserLoginInfo _loginInfo = null;
	
	public static UserLoginInfo getInstance()
    {
        if (_loginInfo == null) 
        {
        	_loginInfo = new UserLoginInfo();
        }
        return _loginInfo;
    }
	
	/**
	 * Every field is null until its setter runs, so getters return null before any successful
	 * login.
	 */
	String mSecretword;//登录签名
	/**
	 * Holds the response's jinbi value as text; a caller that needs a number must parse it.
	 */
	String mGlod;//用户的金币
	
	String mUid;//user id	
	String mBirthday;//生日
	String mSex;//性别
	String mPhone;//手机号码
	String mNickname;//用户昵称
	String mDeliverAdress;//寄送地址
	String mProvinceid;//省份id
	String mCity;//所在城市
	String mCityId;//所在城市id
	/**
	 * Filled from the response key zhanghao.
	 */
	String mZhanghao;
	String mBindQQ;//绑定qq
	String mEmail;//电子邮箱
	String mDeliverZipcode;//邮政编码
	/**
	 * Filled from the response key phonecode.
	 */
	String mPhoneCode;
	String mProvince;//省份名字
	String mAccount;
	String mDistrict;//区县名字
	String mBindWX;//微信
	String mDistictId;//地区id
	String mDelievePhone;//电话
	String mBindXinLang;//绑定新浪微博
	String mPatriarchName;
	
	/**
	 * Setters store the given reference as is, null included, with no check or trimming. Each
	 * field is filled from its own response key: for example, setGlod receives jinbi,
	 * setBindXinLang receives bindSina and setDistictId receives districtid.
	 */
	public void setSecretword(String _val){mSecretword = _val;};
	public String getSecretword(){return mSecretword;};
	
	public void setGlod(String _val){mGlod = _val;};
	public String getGlod(){return mGlod;};
	
	public void setUId(String _val){mUid = _val;};
	public String getUId(){return mUid;};
	
	public void setBirthday(String _val){mBirthday = _val;};
	public String getBirthday(){return mBirthday;};
	
	public void setSex(String _val){mSex = _val;};
	public String getSex(){return mSex;};
	
	public void setPhone(String _val){mPhone = _val;};
	public String getPhone(){return mPhone;};
	
	public void setNickname(String _val){mNickname = _val;};
	public String getNickname(){return mNickname;};
	
	public void setDeliverAdress(String _val){mDeliverAdress = _val;};
	public String getDeliverAdress(){return mDeliverAdress;};
	
	public void setProvinceid(String _val){mProvinceid = _val;};
	public String getProvinceid(){return mProvinceid;};
	
	public void setCity(String _val){mCity = _val;};
	public String getCity(){return mCity;};
	
	public void setCityId(String _val){mCityId = _val;};
	public String getCityId(){return mCityId;};
	
	public void setZhanghao(String _val){mZhanghao = _val;};
	public String getZhanghao(){return mZhanghao;};
	
	public void setBindQQ(String _val){mBindQQ = _val;};
	public String getBindQQ(){return mBindQQ;};
	
	public void setEmail(String _val){mEmail = _val;};
	public String getEmail(){return mEmail;};
	
	public void setDeliverZipcode(String _val){mDeliverZipcode = _val;};
	public String getDeliverZipcode(){return mDeliverZipcode;};
	
	public void setPhoneCode(String _val){mPhoneCode = _val;};
	public String getPhoneCode(){return mPhoneCode;};
	
	public void setProvince(String _val){mProvince = _val;};
	public String getProvince(){return mProvince;};
	
	public void setAccount(String _val){mAccount = _val;};
	public String getAccount(){return mAccount;};
	
	public void setDistrict(String _val){mDistrict = _val;};
	public String getDistrict(){return mDistrict;};
	
	public void setBindWX(String _val){mBindWX = _val;};
	public String getBindWX(){return mBindWX;};
	
	public void setDistictId(String _val){mDistictId = _val;};
	public String getDistictId(){return mDistictId;};
	
	public void setDelievePhone(String _val){mDelievePhone = _val;};
	public String getDelievePhone(){return mDelievePhone;};
	
	public void setBindXinLang(String _val){mBindXinLang = _val;};
	public String getBindXinLang(){return mBindXinLang;};
	
	public void setPatriarchName(String _val){mPatriarchName = _val;};
	public String getPatriarchName(){return mPatriarchName;};
}
