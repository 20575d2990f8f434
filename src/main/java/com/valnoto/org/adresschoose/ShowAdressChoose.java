/*
 * Shows a bottom-anchored dialog with three wheels for province, city and district, fills them
 * level by level from a region service, and reports the choice through a native call on
 * completion. show() installs one-entry placeholders and requests the top-level list. Each
 * successful load posts a code to mHandler, whose cases install the new adapter and request the
 * next level down. Scrolling a wheel restarts the chain from that level through onChanged(). Each
 * name array is filled index for index with its model list, so a wheel's current item indexes the
 * list directly.
 */
package com.valnoto.org.adresschoose;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAdressChoose implements View.OnClickListener,
        OnAdressWheelChangedListener {

    private Window mWindow;
    private AlertDialog mAdressChoose;

    private AdressWheelView mViewProvince;
    private AdressWheelView mViewCity;
    private AdressWheelView mViewDistrict;

    private ProgressBar mProgressBar;
    private ImageButton mClose;
    private ImageButton mComplete;

    /**
     * Display names for the three wheels. Each holds one placeholder until its level loads, and
     * then one name per entry of the matching model list.
     */
    private String Provinces[];
    private String Cities[];
    private String Areas[];

    /**
     * Ids and names behind the wheels. Completion reads them at the wheels' current indexes, and
     * an empty list means that level has not loaded or has no entries.
     */
    private List<AdressModel> mProvinceList = new ArrayList<>();
    private List<AdressModel> mCitisList = new ArrayList<>();
    private List<AdressModel> mAreasList = new ArrayList<>();

    /**
     * Static, so one context serves every picker. It must be set before show(), which builds the
     * dialog and every adapter from it.
     */
    private static Context mContext;
    
    public static void setContext(Context _context) {
    	mContext = _context;
    }

    public void show() {
    	mHasAreas = false;
        mAdressChoose = new AlertDialog.Builder(mContext).create();
        mWindow = mAdressChoose.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        // The content view is set after show(), because an AlertDialog installs its own layout
        // when first shown and would replace a view set earlier.
        mAdressChoose.show();
        mWindow.setContentView(R.layout.adress_choose);

        // Order matters: the placeholder arrays must exist before setUpData() wraps them, and the
        // views must be found before setUpData() uses the wheels and the progress bar.
        initData();
        setUpViews();
        setUpData();
        setUpListener();
    }

    private void setUpViews() {
        mViewProvince = (AdressWheelView) mWindow
                .findViewById(R.id.adress_province);
        mViewCity = (AdressWheelView) mWindow.findViewById(R.id.adress_city);
        mViewDistrict = (AdressWheelView) mWindow
                .findViewById(R.id.adress_district);
        mProgressBar = (ProgressBar) mWindow.findViewById(R.id.adress_loading);
        mClose = (ImageButton) mWindow.findViewById(R.id.adress_choose_close);
        mComplete = (ImageButton) mWindow
                .findViewById(R.id.adress_choose_complete);
    }

    private void initData() {
        // Each wheel starts with the same single placeholder entry, so it has one item to show
        // while the real lists load.
        Provinces = new String[1];
        Provinces[0] = "全境";
        Cities = new String[1];
        Cities[0] = "全境";
        Areas = new String[1];
        Areas[0] = "全境";
    }

    private void setUpData() {
        mViewProvince.setViewAdapter(new AdressArrayWheelAdapter<String>(
                mContext, Provinces));
        mViewCity.setViewAdapter(new AdressArrayWheelAdapter<String>(mContext,
                Cities));
        mViewDistrict.setViewAdapter(new AdressArrayWheelAdapter<String>(
                mContext, Areas));

        // Starts the asynchronous chain. The wheels keep their placeholders until
        // LOAD_PROVINCES_DATA_SUCCESS is handled.
        getProvinceDatas();

        mViewProvince.setVisibleItems(6);
        mViewCity.setVisibleItems(6);
        mViewDistrict.setVisibleItems(6);

    }

    /**
     * Requests the top level with id 0 in the query; the lower levels pass the selected entry's id
     * instead. It fills Provinces and mProvinceList together, but mHandler swaps in the adapter
     * later, not this method.
     */
    private void getProvinceDatas() {
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "http://region-service.example/action/app-district.php?type=getson&id=0";
        AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    JSONArray datas = response.getJSONArray("data");
                    // An empty list keeps the one-entry placeholder array and leaves mProvinceList
                    // empty, which stops updateCities() and keeps completion from reporting
                    // anything.
                    if (datas.length() > 0) {
                        Provinces = new String[datas.length()];
                    }
                    mProvinceList.clear();
                    // Example: two entries give a two-element Provinces and two models, so wheel
                    // item 1 maps to mProvinceList.get(1). A missing "id" or "name" throws into
                    // the catch below.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject dataObject = datas.getJSONObject(i);
                        AdressModel province = new AdressModel();
                        province.setId(dataObject.getString("id"));
                        province.setName(dataObject.getString("name"));
                        mProvinceList.add(province);
                        Provinces[i] = dataObject.getString("name");

                        Log.e(dataObject.getString("id"),
                                dataObject.getString("name"));
                    }
                    mHandler.sendEmptyMessage(LOAD_PROVINCES_DATA_SUCCESS);
                } catch (Exception e) {
                    // mHandler has no case for LOAD_DATA_EXCEPTION, so the progress bar stays
                    // visible and the wheels keep what they showed.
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
                // A network or HTTP failure is posted the same way and falls to mHandler's default
                // case.
                mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
            }
        });
    }

    private void setUpListener() {
        // One listener serves all three wheels, and onChanged() tells them apart by identity.
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAdressChoose.dismiss();
            }
        });

        mComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is reported until the provinces and the cities of the one shown have
                // loaded; the dialog stays open.
                if (mProvinceList.isEmpty() || mCitisList.isEmpty()) {
                    return;
                }
                // mHasAreas is true only after a non-empty district list has loaded for the city
                // shown. Then all three levels are reported; otherwise the district values are null.
                if (mHasAreas) {
                	// Each index is read from its wheel and used directly on the matching list,
                	// which relies on the array and the list having been filled together.
                	int pCurrent = mViewProvince.getCurrentItem();
                	int pCurrent_city = mViewCity.getCurrentItem();
                	int pCurrent_area = mViewDistrict.getCurrentItem();
                	
                    AdressInfo(mProvinceList.get(pCurrent).getName(), mProvinceList.get(pCurrent).getId(),
                    		mCitisList.get(pCurrent_city).getName(), mCitisList.get(pCurrent_city).getId(),
                    		mAreasList.get(pCurrent_area).getName(), mAreasList.get(pCurrent_area).getId());
                } else {
                    // Also taken while the district list is still loading or after it came back
                    // empty.
                    int pCurrent = mViewProvince.getCurrentItem();
                    int pCurrent_city = mViewCity.getCurrentItem();
                    AdressInfo(mProvinceList.get(pCurrent).getName(), mProvinceList.get(pCurrent).getId(),
                    		mCitisList.get(pCurrent_city).getName(), mCitisList.get(pCurrent_city).getId(),
                    		null, null);
                }

                // Dismissed only after reporting; the early return above leaves the dialog open.
                mAdressChoose.dismiss();
            }
        });
    }

    /**
     * Scrolling the province wheel reloads the cities, and that load goes on to reload the
     * districts. Scrolling the city wheel reloads only the districts, and a district change needs
     * no reload.
     */
    @Override
    public void onChanged(AdressWheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        }
    }

    /**
     * Message codes posted to mHandler by the request callbacks and by updateAreas(). Only the
     * three success codes have a case.
     */
    public static final int LOAD_PROVINCES_DATA_SUCCESS = 1;
    public static final int LOAD_CITIES_DATA_SUCCESS = 2;
    public static final int LOAD_AREAS_DATA_SUCCESS = 3;
    public static final int LOAD_DATA_FAILURE = 4;
    public static final int LOAD_DATA_EXCEPTION = 5;

    /**
     * Built with the picker, so it runs on the thread that constructed it and needs that thread's
     * Looper. Adapter swaps and follow-up requests happen here, not in the network callbacks.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_PROVINCES_DATA_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mViewProvince.setViewAdapter(new AdressArrayWheelAdapter<String>(
                            mContext, Provinces));
                    // Cities are requested only after the province adapter is in place, so the
                    // current province index refers to the loaded list.
                    updateCities();
                    break;
                case LOAD_CITIES_DATA_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mViewCity.setViewAdapter(new AdressArrayWheelAdapter<String>(
                            mContext, Cities));
                    // Resets to the first city, so updateAreas() reads index 0 of the new list
                    // whatever the wheel showed before.
                    mViewCity.setCurrentItem(0);
                    updateAreas();
                    break;
                case LOAD_AREAS_DATA_SUCCESS:
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mViewDistrict.setViewAdapter(new AdressArrayWheelAdapter<String>(
                    		mContext, Areas));
                    // The first item is valid for every new district array, placeholder included.
                    mViewDistrict.setCurrentItem(0);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Set only by a non-empty district load, and cleared by show() and updateAreas(). Completion
     * reads it to choose between reporting three levels or two.
     */
    boolean mHasAreas = false;

    /**
     * The current province index must be valid for mProvinceList; with no provinces it does nothing.
     * The cities of the province shown before are dropped until the new ones load.
     */
    private void updateCities() {
        if (mProvinceList.isEmpty()) {
            return;
        }
        // Captured so the callback can compare it with the wheel when the answer arrives. Example:
        // the wheel moves from province 2 to 5 before 2's answer arrives; 2 != 5, so that answer
        // is dropped and the request made for 5 fills the wheel.
        int pCurrent = mViewProvince.getCurrentItem();
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "http://region-service.example/action/app-district.php?type=getson&id="
                + mProvinceList.get(pCurrent).getId();
        // Cleared at once, so completion returns early while the new cities load.
        mCitisList.clear();
        AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    // An answer for a province no longer shown is dropped; the one shown has its own.
                    if (pCurrent != mViewProvince.getCurrentItem()) {
                        return;
                    }
                    JSONArray datas = response.getJSONArray("data");
                    // An empty answer installs the placeholder and leaves mCitisList empty, so
                    // updateAreas() shows the placeholder district as well.
                    if (datas.length() > 0) {
                        Cities = new String[datas.length()];
                    } else {
                        Cities = new String[1];
                        Cities[0] = "全境";
                    }
                    mCitisList.clear();
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject dataObject = datas.getJSONObject(i);
                        AdressModel city = new AdressModel();
                        city.setId(dataObject.getString("id"));
                        city.setName(dataObject.getString("name"));
                        mCitisList.add(city);
                        Cities[i] = dataObject.getString("name");

                        Log.e(dataObject.getString("id"),
                                dataObject.getString("name"));
                    }
                    // mHandler installs the adapter, resets the city wheel and continues with
                    // updateAreas().
                    mHandler.sendEmptyMessage(LOAD_CITIES_DATA_SUCCESS);
                } catch (Exception e) {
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
     * The current city index must be valid for mCitisList. With no cities the district wheel shows
     * the placeholder. Until the new districts load, completion reports no district.
     */
    private void updateAreas() {
        mHasAreas = false;
        if (mCitisList.isEmpty()) {
            Areas = new String[1];
            Areas[0] = "全境";
            // Posted rather than applied here, so the placeholder goes through the same adapter
            // swap as a loaded list.
            mHandler.sendEmptyMessage(LOAD_AREAS_DATA_SUCCESS);
            return;
        }
        int pCurrent_city = mViewCity.getCurrentItem();
        mProgressBar.setVisibility(View.VISIBLE);
        String url = "http://region-service.example/action/app-district.php?type=getson&id="
                + mCitisList.get(pCurrent_city).getId();
        Log.e("areaurl", url);
        AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    // An answer for a city no longer shown is dropped; the one shown has its own.
                    if (pCurrent_city != mViewCity.getCurrentItem()) {
                        return;
                    }
                    JSONArray datas = response.getJSONArray("data");
                    // Cleared only once the answer is accepted. Until then the old districts stay
                    // in the list but go unread, because mHasAreas is false.
                    mAreasList.clear();
                    // As for the cities, an empty district list installs the placeholder; it also
                    // clears mHasAreas, so completion sends null district values.
                    if (datas.length() > 0) {
                        mHasAreas = true;
                        Areas = new String[datas.length()];
                    } else if (datas.length() == 0) {
                        mHasAreas = false;
                        Areas = new String[1];
                        Areas[0] = "全境";
                    }
                    // Example: three districts give a three-element Areas and three models, with
                    // mHasAreas true, so completion reads mAreasList at the district wheel's
                    // index.
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject dataObject = datas.getJSONObject(i);
                        AdressModel area = new AdressModel();
                        area.setId(dataObject.getString("id"));
                        area.setName(dataObject.getString("name"));
                        mAreasList.add(area);
                        Areas[i] = dataObject.getString("name");

                        Log.e(dataObject.getString("id"),
                                dataObject.getString("name"));
                    }
                    mHandler.sendEmptyMessage(LOAD_AREAS_DATA_SUCCESS);
                } catch (Exception e) {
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

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Implemented in native code and bound at run time. It receives null district values when no
	 * district list has loaded.
	 */
	public native static void AdressInfo(String province,String provinceId,String city,String cityId,String district,String districtId);

}
