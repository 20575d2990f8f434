/*
 * Shows a full-screen form of parent details, fills it from the server, and saves edits back.
 * Tapping the place field opens a second dialog at the bottom of the screen with three wheels for
 * province, city and district. The wheels fill in a chain: the province reply posts a message to
 * mHandler, which rebinds the wheel and requests the cities of the selected province, whose reply
 * in turn starts the district request. Reply handlers only fill the shared arrays and model lists,
 * then post a message so mHandler can update the wheels. Complete writes the joined names into the
 * place field and keeps the chosen id in CityId, which the save request sends.
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.adresschoose.AdressArrayWheelAdapter;
import com.valnoto.org.adresschoose.AdressModel;
import com.valnoto.org.adresschoose.AdressWheelView;
import com.valnoto.org.adresschoose.OnAdressWheelChangedListener;
import com.valnoto.org.shop.ShowBuyResult;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentInfo implements OnClickListener,OnAdressWheelChangedListener {
	
	/**
	 * Static, so every instance shares it. show() overwrites it, and the dialogs and wheel
	 * adapters are built from it.
	 */
	private static Context mContext;
	public static void setContext(Context _context)
	{
		mContext = _context;
	}
	/**
	 * mHasAreas is reset so that Complete uses the city id until a district reply with entries
	 * arrives. The window's content is set after show(), and setUpViews must run after that,
	 * because its findViewById calls search that content.
	 */
	public void showArea()
	{
		mHasAreas = false;
		mAdressChoose = new AlertDialog.Builder(mContext).create();
		mWindow = mAdressChoose.getWindow();
		mWindow.setGravity(Gravity.BOTTOM); 
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mAdressChoose.show();
		mWindow.setContentView(R.layout.adress_choose);
		initData();
		setUpViews();
		setUpData();
		setUpListener();
	}
	private void setUpViews()
	{
		mViewProvince = (AdressWheelView) mWindow.findViewById(R.id.adress_province);
		mViewCity = (AdressWheelView) mWindow.findViewById(R.id.adress_city);
		mViewDistrict = (AdressWheelView) mWindow.findViewById(R.id.adress_district);
		mProgressBar = (ProgressBar)mWindow.findViewById(R.id.adress_loading);
		mClose = (ImageButton) mWindow.findViewById(R.id.adress_choose_close);
		mComplete = (ImageButton) mWindow.findViewById(R.id.adress_choose_complete);
	}
	/**
	 * Each wheel gets one placeholder entry, so it has something to show before the first reply.
	 */
	private void initData()
	{
		Provinces = new String[1];
		Provinces[0] = "全境";
		Cities = new String[1];
		Cities[0] = "全境";
		Areas = new String[1];
		Areas[0] = "全境";
	}
	private void setUpData()
	{
		mViewProvince.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Provinces));
		mViewCity.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Cities));
		mViewDistrict.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Areas));
		// Only starts the request. The real province list reaches the wheel later, through
		// mHandler.
		this.getProvinceDatas();
		
		mViewProvince.setVisibleItems(6);
		mViewCity.setVisibleItems(6);
		mViewDistrict.setVisibleItems(6);
	}
	private void getProvinceDatas()
	{
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "http://app.kidsedu.example/action/app-district.php?type=getson&id=0";
		AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try 
				{
					JSONArray _dr = response.getJSONArray("data");
					// If data is empty, Provinces keeps its earlier contents while mProvinceList
					// is still cleared below.
					if (_dr.length() > 0 )
					{
						Provinces = new String[_dr.length()];
					}
					// Provinces[i] and mProvinceList.get(i) describe the same entry, so a wheel
					// position can be used directly as a list index.
					mProvinceList.clear();
					for (int i = 0; i < _dr.length(); i++) {
						JSONObject _value = _dr.getJSONObject(i);
						AdressModel _province = new AdressModel();
						_province.setId(_value.getString("id"));
						_province.setName(_value.getString("name"));
						mProvinceList.add(_province);
						Provinces[i] = _value.getString("name");
						Log.e(_value.getString("id"), _value.getString("name"));
					}
					mHandler.sendEmptyMessage(LOAD_PROVINCES_DATA_SUCCESS);
				} 
				catch (Exception e) 
				{
					// LOAD_DATA_EXCEPTION and LOAD_DATA_FAILURE fall to the handler's default
					// branch. The progress bar therefore stays visible, and Complete keeps
					// ignoring taps.
					mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
			}
			
		});
		
	}
	private void setUpListener()
	{
		// Every wheel move goes to onChanged. Close dismisses the dialog and leaves the place
		// field and CityId unchanged.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		mClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdressChoose.dismiss();			
			}
		});
		mComplete.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Taps are ignored while any load is running or no cities are loaded. This keeps
				// the wheel positions read below in step with the lists they index.
				if (mProgressBar.getVisibility() == View.VISIBLE || mCitisList.isEmpty())
				{
					return;
				}
				// With districts, CityId is the district id and the text joins three names.
				// Without them, the city id is used and the text joins two names. For example,
				// province "A" and city "B" with no districts give "AB".
				if (mHasAreas == true)
				{
					int pCurrent = mViewProvince.getCurrentItem();
					int cCurrent = mViewCity.getCurrentItem();	
					int aCurrent = mViewDistrict.getCurrentItem();	
					CityId = mAreasList.get(aCurrent).getId();
					String _city = mProvinceList.get(pCurrent).getName() + mCitisList.get(cCurrent).getName()+mAreasList.get(aCurrent).getName(); 				
					_place.setText(_city);
				}
				else
				{
					int pCurrent = mViewProvince.getCurrentItem();
					int cCurrent = mViewCity.getCurrentItem();	
					CityId = mCitisList.get(cCurrent).getId();
					String _city = mProvinceList.get(pCurrent).getName() + mCitisList.get(cCurrent).getName();				
					_place.setText(_city);
				}
				mAdressChoose.dismiss();
			}
		});
	}

    /**
     * mHandler acts only on codes 1 to 3.
     */
    public static final int LOAD_PROVINCES_DATA_SUCCESS = 1;
    public static final int LOAD_CITIES_DATA_SUCCESS = 2;
    public static final int LOAD_AREAS_DATA_SUCCESS = 3;
    public static final int LOAD_DATA_FAILURE = 4;
    public static final int LOAD_DATA_EXCEPTION = 5;
	/**
	 * A province change reloads the cities, which then cascades to the districts. A city change
	 * reloads only the districts, and a district change needs no request.
	 */
	@Override
	public void onChanged(AdressWheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		}
		else if (wheel == mViewCity) {
			updateAreas();
		}
	}
	/**
	 * mAskedProvinceId is recorded before the request, and the reply is applied only if it still
	 * matches. For example, if the wheel moves from province 0 to province 1 before the first
	 * reply lands, that reply is dropped.
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		final String _provinceId = mProvinceList.get(pCurrent).getId();
		mAskedProvinceId = _provinceId;
		// Clearing at once makes Complete refuse taps until the new cities arrive.
		mCitisList.clear();
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "http://app.kidsedu.example/action/app-district.php?type=getson&id="+ _provinceId;
		AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (!_provinceId.equals(mAskedProvinceId))
				{
					return;
				}
				try 
				{
					JSONArray _dr = response.getJSONArray("data");
					// An empty reply leaves a placeholder name while mCitisList stays empty.
					// updateAreas then takes its no-request branch.
					if (_dr.length() > 0 )
					{
						Cities = new String[_dr.length()];
					}
					else
					{
						Cities = new String[1];
						Cities[0] = "全境";
					}
					mCitisList.clear();
					for (int i = 0; i < _dr.length(); i++) {
						JSONObject _value = _dr.getJSONObject(i);
						AdressModel _city = new AdressModel();
						_city.setId(_value.getString("id"));
						_city.setName(_value.getString("name"));
						mCitisList.add(_city);
						Cities[i] = _value.getString("name");
						Log.e(_value.getString("id"), _value.getString("name"));
					}
					mHandler.sendEmptyMessage(LOAD_CITIES_DATA_SUCCESS);
				} 
				catch (Exception e) 
				{
					mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
			}
			
		});
	}
	/**
	 * With no cities, the district wheel gets a placeholder and the success message is posted
	 * directly. mAskedCityId is set to null, so any district reply still in flight fails the
	 * equals check and is dropped.
	 */
	private void updateAreas() {
		int cCurrent = mViewCity.getCurrentItem();
		if (mCitisList.isEmpty())
		{
			mAskedCityId = null;
			Areas = new String[1];
			Areas[0] = "全境";
			mHandler.sendEmptyMessage(LOAD_AREAS_DATA_SUCCESS);
			return;
		}
		final String _cityId = mCitisList.get(cCurrent).getId();
		mAskedCityId = _cityId;
        mProgressBar.setVisibility(View.VISIBLE);
        String url ="http://app.kidsedu.example/action/app-district.php?type=getson&id="+ _cityId;
        Log.e("areaurl",url);
		AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				if (!_cityId.equals(mAskedCityId))
				{
					return;
				}
				try 
				{
					JSONArray _dr = response.getJSONArray("data");
					mAreasList.clear();
					// mHasAreas follows the latest accepted reply, and Complete uses it to choose
					// which id to keep.
					if (_dr.length() > 0 )
					{
						mHasAreas = true;
						Areas = new String[_dr.length()];
					}
					else if (_dr.length() == 0)
					{
						mHasAreas = false;
						Areas = new String[1];
						Areas[0] = "全境";
					}
					for (int i = 0; i < _dr.length(); i++) {
						JSONObject _value = _dr.getJSONObject(i);
						AdressModel _area = new AdressModel();
						_area.setId(_value.getString("id"));
						_area.setName(_value.getString("name"));
						mAreasList.add(_area);
						Areas[i] = _value.getString("name");
						Log.e(_value.getString("id"), _value.getString("name"));
					}
					mHandler.sendEmptyMessage(LOAD_AREAS_DATA_SUCCESS);
				} 
				catch (Exception e) 
				{
					mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);
					e.printStackTrace();
				}
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
			}
			
		});
	}
	
	/**
	 * 当前省的名称
	 */
	private String[] Provinces;
	/**
	 * 当前市的名称
	 */
	private String[] Cities;
	/**
	 * 当前地区的名称
	 */
	private String[] Areas;
	/**
	 * 选中地区的编号
	 */
	private String CityId;
	/**
	 * 最近一次请求的省、市编号
	 */
	private String mAskedProvinceId;
	private String mAskedCityId;
	/**
	 * Becomes true only after a district reply that has entries. It is cleared by showArea and by
	 * an empty district reply.
	 */
	boolean mHasAreas = false;
	
	/**
	 * These lists are index-aligned with Provinces, Cities and Areas.
	 */
	private List<AdressModel>   mProvinceList       = new ArrayList<AdressModel>();
	private List<AdressModel>   mCitisList          = new ArrayList<AdressModel>();
	private List<AdressModel>   mAreasList          = new ArrayList<AdressModel>();
	
	private AlertDialog mAdressChoose;
	private Window mWindow;
	
	private ProgressBar      mProgressBar;
	private AdressWheelView  mViewProvince;
	private AdressWheelView  mViewCity;
	private AdressWheelView  mViewDistrict;
	private ImageButton      mClose;
	private ImageButton      mComplete;
	
	/**
	 * These are the form fields, bound in initView and read by httpCommitInfo.
	 */
	EditText _counter ;
	EditText _name ;
	EditText _phone ;
	EditText _code ;
	EditText _place ;
	EditText _place_detail;
	/**
	 * Blocks double submits. It is set by the save click and cleared once the commit reply comes
	 * back.
	 */
	boolean _saveEnable = false;
	/**
	 * Each success message hides the progress bar, rebinds one wheel to the refreshed array, and,
	 * for provinces and cities, starts loading the next level.
	 */
	Handler mHandler = new Handler() {
		@Override
		public  void  handleMessage (Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case LOAD_PROVINCES_DATA_SUCCESS:
					mProgressBar.setVisibility(View.INVISIBLE);
					mViewProvince.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Provinces));
					updateCities();
					break;
				case LOAD_CITIES_DATA_SUCCESS:
					mProgressBar.setVisibility(View.INVISIBLE);
					mViewCity.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Cities));
					// Going back to item 0 keeps getCurrentItem inside the new list, which may be
					// shorter than the old one.
					mViewCity.setCurrentItem(0);
					updateAreas();
					break;
				case LOAD_AREAS_DATA_SUCCESS:
					mProgressBar.setVisibility(View.INVISIBLE);
					mViewDistrict.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext, Areas));
					mViewDistrict.setCurrentItem(0);
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onClick(View v) 
	{
	}
    /**
     * Reads the account and secret word stored through Cocos2dxHelper and posts a getInfo request.
     * A code of "0" shows the message. Any other code means the message holds the profile as JSON
     * text. The request is sent from initView before the fields are bound, so filling them relies
     * on the reply being delivered after initView finishes.
     */
    private void httpGetInfo()
    {
    	final String _uid = Cocos2dxHelper.getStringForKey("UserDefaultKey_Account", "");
    	final String  secretCode= Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
    	final String _phoneCode = AppActivity.getEquimentCode(); //手机标识码
    	String _url ="https://app.kidsedu.example/action/user.php";
    	RequestParams _params = new RequestParams("type", "getInfo", "account", _uid, "secretword", secretCode, "phonecode", _phoneCode, "from", "app");
    	try {
    		AsyncRequest.getInstance().post( _url, _params,new JsonHttpResponseHandler() {
  			@Override
  			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
  			{
  				super.onFailure(statusCode, headers, throwable, errorResponse);
  			}
  			@Override
  			public void onSuccess(int statusCode, Header[] headers,JSONObject _response) 
  			{
  				super.onSuccess(statusCode, headers, _response);
  				try
  				{
  					Log.e(_response.getString("code"),_response.getString("message"));
  					if (_response.getString("code").compareTo("0") == 0)
  					{
  						mShowResult.show(mContext, _response.getString("message"));
  					}
  					else
  					{
  						// The message field is itself JSON text, so it is parsed a second time.
  						JSONObject response = new JSONObject(_response.getString("message"));
  						_name.setText(response.getString("patriarch_name"));
  						_phone.setText(response.getString("deliver_phone"));
  						_code.setText(response.getString("deliver_zipcode"));
  						// Uses the same joined-name form that Complete writes. CityId is not set
  						// here; it only gets a value from the address dialog.
  						_place.setText(response.getString("province")+response.getString("city")+response.getString("district"));
  						Log.e("place", response.getString("province")+response.getString("city")+response.getString("district"));
  						_place_detail.setText(response.getString("deliver_address"));
  					}
  				}catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}

  		     });
      	} catch (Exception e) {
      		e.printStackTrace();
  		}
    }
    /**
     * Posts the form fields and CityId as a saveInfo request. A code of "0" shows the returned
     * message. Any other code starts a second allinfo request, whose reply shows either a fixed
     * confirmation or a reward text built from its message.
     */
    private void httpCommitInfo()
    {
    	final String _uid = Cocos2dxHelper.getStringForKey("UserDefaultKey_Account", "");
    	final String secretCode= Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
       	final String _phoneCode = AppActivity.getEquimentCode(); //手机标识码
    	String _url = "https://app.kidsedu.example/action/user.php";
    	RequestParams _params = new RequestParams("type", "saveInfo",
    	                                            "secretword", secretCode,
    	                                            "phonecode", _phoneCode,
    	                                            "from", "app",
    	                                            "account", _uid,
    	                                            "patriarch_name", _name.getText().toString(),
    	                                            "deliver_phone", _phone.getText().toString(),
    	                                            "deliver_zipcode", _code.getText().toString(),
    	                                            "deliver_address", _place_detail.getText().toString(),
    	                                            "cityid", CityId);
    	try {
    		AsyncRequest.getInstance().post( _url, _params,new JsonHttpResponseHandler() {
  			@Override
  			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
  			{
  				super.onFailure(statusCode, headers, throwable, errorResponse);
  				// A failed request also re-enables the save button.
  				_saveEnable = false;
  			}
  			@Override
  			public void onSuccess(int statusCode, Header[] headers,JSONObject _response) 
  			{
  				super.onSuccess(statusCode, headers, _response);
  				try
  				{
  					Log.e(_response.getString("code"),_response.getString("message"));
  		
  					if (_response.getString("code").compareTo("0") == 0)
  					{
  						mShowResult.show(mContext, _response.getString("message"));
  					}
  					else
  					{
  						final String _uid = Cocos2dxHelper.getStringForKey("UserDefaultKey_Account", "");
  				    	final String secretCode= Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
  				    	final String _phoneCode = AppActivity.getEquimentCode(); //手机标识码
  				    	// The verify value is the MD5 of the secret word followed by the literal
  				    	// "allinfo", the same value as the request type.
  				    	final String MD5Buf = MD5.stringToMD5(secretCode + "allinfo");
  				    	String _url = "https://app.kidsedu.example/action/app-jinbi.php";
  				    	RequestParams _params = new RequestParams("type", "allinfo", "account", _uid, "secretword", secretCode, "phonecode", _phoneCode, "verify", MD5Buf, "from", "app");

  				    	AsyncRequest.getInstance().post( _url, _params,new JsonHttpResponseHandler() {
  				  			@Override
  				  			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) 
  				  			{
  				  				super.onFailure(statusCode, headers, throwable, errorResponse);
  				  			}
  				  			@Override
  				  			public void onSuccess(int statusCode, Header[] headers,JSONObject response) 
  				  			{
  				  				super.onSuccess(statusCode, headers, response);
  				  				try
  				  				{
  				  					if (response.getString("code").compareTo("0") == 0)
  				  					{
  				  						mShowResult.show(mContext, "提交成功");
  				  					}
  				  					else
  				  					{
  				  						// Here the message is used as the coin count inside the
  				  						// reward text.
  				  						String _prize = "恭喜获取" + response.getString("message")+"个金币奖励";
  				  						mShowResult.show(mContext, _prize);
  				  					}
  				  				}catch (JSONException e) {
  				  					e.printStackTrace();
  				  				}
  				  			}
  				    	});
  					}
  				}catch (JSONException e) {
  					e.printStackTrace();
  				}
  			    // This runs whether or not the JSON parsed, so the button works again. It is
  			    // cleared before the nested allinfo request completes.
  			    _saveEnable = false;
  			}

  		     });
      	} catch (Exception e) {
      		e.printStackTrace();
  		}
    }
	 private ShowBuyResult mShowResult;
	/**
	 * The context must be an AppActivity because of the cast below. The view passed to setView is
	 * replaced by setContentView(layout) after show(), so every lookup uses layout.
	 */
	public  void show(Context _val)
	{
		mContext = _val;
		
		LayoutInflater inflaterDl = LayoutInflater.from(mContext);
		View layout = inflaterDl.inflate(R.layout.parents_info,null);
		
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		
		dialog.setView(((AppActivity)mContext).getLayoutInflater().inflate(R.layout.parents_info,null));
		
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
        initView(layout);
	}
	/**
	 * mShowResult is created before httpGetInfo, so the reply handler can show messages.
	 */
	private void initView(View _val)
    {
    	mShowResult = new ShowBuyResult();
		httpGetInfo();
        _counter = (EditText)_val.findViewById(R.id.edit_parent_counter);
        final String _uid = Cocos2dxHelper.getStringForKey("UserDefaultKey_Account", "");
        _counter.setText(_uid);
        
        _name = (EditText)_val.findViewById(R.id.edit_parent_name);
        _phone = (EditText)_val.findViewById(R.id.edit_parent_phone);
        _code = (EditText)_val.findViewById(R.id.edit_parent_discode);
        _place = (EditText)_val.findViewById(R.id.edit_parent_place);
        // With focus disabled, a tap opens the address wheels instead of the keyboard, and only a
        // wheel choice can change the text.
        _place.setFocusable(false);  
        _place.setFocusableInTouchMode(false); 
        _place_detail = (EditText)_val.findViewById(R.id.edit_parent_place_detail);
        
        LinearLayout layout = (LinearLayout)_val.findViewById(R.id.linearLayout_place);
        _place.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				showArea();
			}
		});
        Button _saveInfo = (Button)_val.findViewById(R.id.user_btn_info_save);
        _saveInfo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// 防止重复提交
				if (_saveEnable == false)
				{
					// The flag is set before the request, so further taps do nothing until the
					// reply clears it.
					_saveEnable = true;
					httpCommitInfo();
				}
			}
		});

    }
}
