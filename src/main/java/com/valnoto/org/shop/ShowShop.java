/*
 * Puts a shop panel over a game layout and fills it from a web service in two stages: first the
 * equipment categories, then the equipment of a chosen category. The constructor inflates the
 * panel, adds it to the bottom of the given layout and registers a broadcast receiver. It then
 * requests the categories for a role. Network callbacks store the parsed data and post codes to
 * mHandler, which sets the page counts and then rebuilds the two pagers. An "equiplist" broadcast
 * picks a role and category and starts the equipment-count request. Static methods post codes to
 * mHandlerView so that the one panel in the static fields can be closed, hidden, shown, enabled or
 * disabled.
 */
package com.valnoto.org.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.UrlMD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowShop
{
    /**
     * Shared by every instance and replaced by setContext and by each constructor; used to inflate
     * the panel, register the receiver and create the grid fragments.
     */
    private static Context mContext;
    /**
     * Layout the current panel was added to; RemoveViews needs both this and mShopView to be set.
     */
    static ResizeLayout mFrameLayoutShow = null;
    /**
     * The panel now shown, or null after RemoveViews; HideShopView, ShowShopView and the enable
     * and disable cases call it directly, so they expect a panel to exist.
     */
    static View mShopView = null;
    /** The receiver of the shop whose view is shown; RemoveViews unregisters it with the view. */
    static BroadcastReceiver mShownReceiver = null;
    int    mViewIndex;
    float  mViewScale;
	FragmentManager mfragmentManager;

    /**
     * Maps role id to (category id to category); getCategoryDatas fills one entry per role, and
     * the receiver and getEquipDatas look categories up here.
     */
    public Map<String, Map<String, EquipCategoryInfo> >g_figureList = new HashMap<String, Map<String, EquipCategoryInfo> >();
    /**
     * Categories of the latest category response keyed by their id; its size sets the category
     * page count.
     */
    private Map<String,EquipCategoryInfo> m_equipList = new HashMap<String, EquipCategoryInfo>();
    /**
     * The same categories in response order, passed to each category grid page.
     */
    private ArrayList<EquipCategoryInfo> m_equipListForGridView = new ArrayList<EquipCategoryInfo>();
    /**
     * Categories of the selected role and the selected category; the equipment pages read the
     * equipment list of m_CategoryInfo.
     */
    Map<String, EquipCategoryInfo> m_categoryList;
    EquipCategoryInfo m_CategoryInfo = null;
    /**
     * Maps category type to the equipment id worn for it; filled by resolveInfo and
     * "updateequipshowlist" broadcasts, and passed to the equipment grid for the chosen category.
     */
    public Map<String,String> g_equipWaredList = new HashMap<String, String>();

    private ViewPager vCategoryPager;
    private ViewPager mEquipPager;
    /**
     * Page counts for the two pagers; both start at 1 in the constructor and are recomputed before
     * each adapter is set.
     */
    private int mTotalPageNum;
    private int mEquipTotalPageNum;
    private String mFigureId;
    private boolean mGetData;
    String   mChooseRoleId;
    String   mChooseEquipTypeId;
    /**
     * Equipment count from the length request; split into pages of 3.
     */
    int mEquipLength;
	/**
	 * mHandler acts on codes 0 and 3; mHandlerView acts on codes 4 to 8.
	 */
	public static final int LOAD_GAME_DATA_SUCCESS = 0;
	public static final int LOAD_GAME_DATA_FAILURE = 1;
	public static final int LOAD_GAME_DATA_EXCEPTION = 2;
	public static final int LOAD_EQUIP_DATA_SUCCESS = 3;
    public static final int CLOSE_SHOP = 4;
	public static final int HIDE_THEME_SHOP = 5;
	public static final int SHOW_THEME_SHOP = 6;
	public static final int SHOW_THEME_ENABLE = 7;
	public static final int SHOW_THEME_DISABLE = 8;

	/**
	 * Static entry points post here instead of touching the view, so the change runs on this
	 * handler's looper, which belongs to the thread that loaded the class.
	 */
	static Handler mHandlerView = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case CLOSE_SHOP:
					RemoveViews();
					break;
				case HIDE_THEME_SHOP:
					HideShopView();
					break;
				case SHOW_THEME_SHOP:
					ShowShopView();
					break;
				case SHOW_THEME_ENABLE:
					mShopView.setEnabled(true);
					break;
				case SHOW_THEME_DISABLE:
					mShopView.setEnabled(false);
					break;
				default:
					break;
			}
		}
	};

    /**
     * Takes results from the network callbacks and applies them to the pagers in order.
     */
    Handler mHandler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
          case LOAD_GAME_DATA_SUCCESS:
            // The page count must be set before setAdapte, because the new adapter's getCount
            // reads mTotalPageNum.
            updateCategoryPageNum();
            mGetData = true;
            setAdapte();
          break;
          case LOAD_EQUIP_DATA_SUCCESS:
            updateEquipPageNum();
            setEquipAdapte();
            break;
        }
      }
    };

    public static void setContext(Context _context) {mContext = _context;}
    /**
     * Detaches the current panel and unregisters its receiver through the panel's context, which
     * is the context it was inflated from.
     */
    public static void RemoveViews()
    {
        Log.e("shopview", "try to remove shopview");
        // Does nothing when no panel is shown, so calling it again after a removal has no effect.
        if(mShopView != null&&mFrameLayoutShow != null)
        {
            Log.e("shopview1", "try to remove shopview");
            mFrameLayoutShow.removeView(mShopView);
            try {
                mShopView.getContext().unregisterReceiver(mShownReceiver);
            } catch (IllegalArgumentException e) {
                // The destroyed host that registered it has already dropped it.
            }
            mShopView = null;
        }
    }

	public static void ViewEnable()
	{
		mHandlerView.sendEmptyMessage(SHOW_THEME_ENABLE);
	}

	public static void ViewDisable()
	{
		mHandlerView.sendEmptyMessage(SHOW_THEME_DISABLE);
	}

	public static void RemoveShopViews()
	{
		// Creates a handler on the calling thread's looper only if none exists; the removal itself
		// is posted and so runs later, not inside this call.
		if(mHandlerView == null)
		{
			mHandlerView = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case CLOSE_SHOP:
							RemoveViews();
							break;
						case HIDE_THEME_SHOP:
							HideShopView();
							break;
						case SHOW_THEME_SHOP:
							ShowShopView();
							break;
						case SHOW_THEME_ENABLE:
							mShopView.setEnabled(true);
							break;
						case SHOW_THEME_DISABLE:
							mShopView.setEnabled(false);
							break;
						default:
							break;
					}
				}
			};
		}
		mHandlerView.sendEmptyMessage(CLOSE_SHOP);
	}
	public static void HideEquipShop(){mHandlerView.sendEmptyMessage(HIDE_THEME_SHOP);}
	public static void ShowEquipShops(){mHandlerView.sendEmptyMessage(SHOW_THEME_SHOP);}

	/**
	 * Starts a slide downward by 100 times the view's own height over 10000 ms, then sets the view
	 * to GONE in the same call.
	 */
	public static void HideShopView()
	{
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 100.0f
		);
		mHiddenAction.setDuration(10000);
		mShopView.startAnimation(mHiddenAction);
		mShopView.setVisibility(View.GONE);
	}

	/**
	 * Slides the view up from 100 times its height below into place over 10 ms and makes it
	 * visible.
	 */
	public static void ShowShopView()
	{
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,100.0f,Animation.RELATIVE_TO_SELF,0.0f
		);
		mHiddenAction.setDuration(10);
		mShopView.startAnimation(mHiddenAction);
		mShopView.setVisibility(View.VISIBLE);
	}

    /**
     * Order matters: the worn map is parsed first, and the old panel is removed while the static
     * fields still point at it. The new panel must be inflated before initUI and initEquipUI look
     * up the pagers, and the receiver is registered before the category request goes out. _info
     * must not be null, since its length is read.
     */
    public ShowShop(Context _context, ResizeLayout mFrameLayout, int index, float _scale, FragmentManager _frag, String _roleId,String _info)
    {
        if(_info.length()>0)resolveInfo(_info);
        RemoveViews();
        mFrameLayoutShow    = mFrameLayout;
        mViewIndex          = index;
        mViewScale          = _scale;
		mfragmentManager    = _frag;
        mContext = _context;

        // Inflated with no parent, so layout params are set here: full width, height wrapped to
        // content, placed at bottom centre.
        mShopView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tuxiaobei_shop, null);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        mShopView.setLayoutParams(lParams);
        mFrameLayoutShow.addView(mShopView);

        // One page each until data arrives.
        mTotalPageNum   = 1;
        mEquipTotalPageNum = 1;
        mFigureId       = _roleId;
        mGetData        = false;
        initUI();
        initEquipUI();
        registerBoradcastReceiver();
        getCategoryDatas(mFigureId);
    }

    // Parses "type|equipId" pairs separated by '-'
    void resolveInfo(String _info)
    {
        // For example, "hat|12-shoe|7" gives hat→12 and shoe→7. A repeated type keeps its last id,
        // and a piece without '|' throws ArrayIndexOutOfBoundsException at IdList[1].
        String[] KeysList = _info.split("-");
        for(int i = 0;i < KeysList.length;i++)
        {
            // split takes a regular expression, so the bar is escaped to match it literally.
            String[] IdList = KeysList[i].split("\\|");
            g_equipWaredList.put(IdList[0],IdList[1]);
            Log.e("infos infos"," "+IdList[0]+" "+IdList[1]);

        }

    }

    /**
     * Clears the worn map so entries of the previous role do not remain, then reloads categories
     * into the same panel and receiver.
     */
    public void reloadNewFigure(String _roleid,String _info)
    {
        g_equipWaredList.clear();
        mFigureId = _roleid;
        if(_info.length()>0)resolveInfo(_info);
        getCategoryDatas(_roleid);
    }

    /**
     * Handles the two actions registered below, both delivered to this one receiver object.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("equiplist"))
            {
                Log.e("roleid",intent.getStringExtra("roleid"));
                Log.e("categoryid",intent.getStringExtra("categoryid"));
                // If the role's categories are not loaded yet, m_CategoryInfo keeps its previous
                // value.
                m_categoryList =  g_figureList.get(intent.getStringExtra("roleid"));
                if(m_categoryList != null)
                {
                    m_CategoryInfo   = m_categoryList.get(intent.getStringExtra("categoryid"));
                }
                ShopEquipGridView.clearHolderList();
                mChooseRoleId       = intent.getStringExtra("roleid");
                mChooseEquipTypeId  = intent.getStringExtra("categoryid");

                // Only the count is requested here; the equipment pager is rebuilt when it
                // arrives.
                getEquipLength(mChooseRoleId,mChooseEquipTypeId);
            }
            else if(action.equals("updateequipshowlist"))
            {
                String _type = intent.getStringExtra("cateType");
                String _id   = intent.getStringExtra("equipid");
                // Later equipment pages for this category get the new id as their worn item.
                g_equipWaredList.put(_type,_id);
            }

        }
    };

    /**
     * The same receiver is registered with two filters; the single unregisterReceiver in
     * RemoveViews removes every filter registered for it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("equiplist");
        registerLocalReceiver(myIntentFilter);

        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction("updateequipshowlist");
        registerLocalReceiver(myIntentFilter1);
        // Kept statically so the static RemoveViews can unregister it.
        mShownReceiver = mBroadcastReceiver;
    }

    private void registerLocalReceiver(IntentFilter filter) {
        // From Android 13 the not-exported flag is passed, so broadcasts from other apps do not
        // reach this receiver; earlier versions have only the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, filter);
        }
    }


    private void initUI() {
        // Looked up inside the inflated panel, so mShopView must exist; the adapter is set later
        // by setAdapte.
        vCategoryPager = (ViewPager) mShopView.findViewById(R.id.viewPage_category);
        vCategoryPager.setFocusable(true);
        vCategoryPager.setCurrentItem(0);
        vCategoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    private void initEquipUI() {
        mEquipPager = (ViewPager) mShopView.findViewById(R.id.viewPage_equip);
        mEquipPager.setFocusable(true);
        mEquipPager.setCurrentItem(0);
        mEquipPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

    }

    private void updateCategoryPageNum()
    {
      // Rounds up to pages of 4: 9 categories give 9/4 = 2 plus 1 for the remainder, so 3 pages. 8
      // give 2 pages, and none give 0.
      int _offset = m_equipList.size() % 4;
      if(_offset == 0)
      {
        mTotalPageNum = m_equipList.size() / 4;
      }
      else
      {
        mTotalPageNum = m_equipList.size() / 4 + 1;
      }
      Log.e("total",""+mTotalPageNum);
    }

    private void updateEquipPageNum()
    {
        // Rounds up to pages of 3: a length of 7 gives 7/3 = 2 plus 1, so 3 pages.
        int _offset = mEquipLength % 3;
        if(_offset == 0)
        {
            mEquipTotalPageNum = mEquipLength / 3;
        }
        else
        {
            mEquipTotalPageNum = mEquipLength / 3 + 1;
        }
        Log.e("equip length",""+mEquipTotalPageNum);
    }

    private void setAdapte() {
      // A new adapter is made on each load so the pager reads the new count.
      PageAdapter adapter = new PageAdapter(mfragmentManager);
      vCategoryPager.setAdapter(adapter);
    }

    private void setEquipAdapte() {
        EquipPageAdapter adapter = new EquipPageAdapter(mfragmentManager);
        mEquipPager.setAdapter(adapter);
    }



    /**
     * Each page is a grid of up to 4 categories; the page number passed to the grid starts at 1.
     */
    class PageAdapter extends FragmentStatePagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The pager only asks for positions below getCount, so the null branch is not reached
            // through it.
            if(position < mTotalPageNum)
            {

              fragment = ShopCategoryGridView.newInstance(mContext, 4,m_equipListForGridView,m_equipList.size(), position+1);

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mTotalPageNum;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Pages of up to 3 items from the selected category's equipment list; m_CategoryInfo must be
     * set before pages are built.
     */
    class EquipPageAdapter extends FragmentStatePagerAdapter {

        public EquipPageAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
           // The worn id for the chosen category is passed as the grid's current selection; it is
           // null if none was recorded.
           return ShopEquipGridView.newInstance(mContext, 3, m_CategoryInfo.getEquipList(),m_CategoryInfo.getEquipList().size(), position+1,mChooseRoleId,mChooseEquipTypeId,g_equipWaredList.get(mChooseEquipTypeId));

        }

        @Override
        public int getCount() {
            return mEquipTotalPageNum;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * The user token and id come from Cocos2d-x user defaults, while the sign is computed from the
     * base URL only. The role id is captured so the result is stored under the role that was
     * requested.
     */
    private void getCategoryDatas(final String _roleId) {
      String urlHead = "https://api.shop.example/v1/equips/type";

      String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword","");
      String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId","");
      String url = urlHead + "?appid=YOUR_APP_ID"
              + "&sign=" + UrlMD5.UrlMD5Encode(urlHead)
              + "&user_token=" + _secret
              + "&uid=" + _account
              + "&role_id=" + _roleId;
      Log.e("CategoryDatas",urlHead);
      try {
        AsyncRequest.getInstance().get(url, null, new JsonHttpResponseHandler() {
          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
              JSONArray arrayEquips = response.getJSONArray("list");
              // An empty list leaves the previous categories in place; they are then stored under
              // _roleId too and shown again.
              if(arrayEquips.length()>0)
              {
                  m_equipListForGridView.clear();
                  m_equipList.clear();
              }
              for (int i = 0; i < arrayEquips.length(); i++) {
                JSONObject object = arrayEquips.getJSONObject(i);
                EquipCategoryInfo mEquipItem = new EquipCategoryInfo();
                mEquipItem.setEquipId(object.getString("id"));
                mEquipItem.setRoleId(object.getString("role_id"));
                mEquipItem.setEquipType(object.getString("name"));
                mEquipItem.setLitPic(object.getString("pic"));
                mEquipItem.setLitPic2(object.getString("pic2"));
                mEquipItem.setPartName(object.getString("part_name"));
                m_equipListForGridView.add(mEquipItem);
                m_equipList.put(mEquipItem.getEquipId(),mEquipItem);
              }
                // Stores a copy, so each role key keeps its own categories after the next reload.
                g_figureList.put(_roleId,new HashMap<String, EquipCategoryInfo>(m_equipList));
              // The pager is rebuilt by mHandler, not inside the callback.
              mHandler.sendEmptyMessage(LOAD_GAME_DATA_SUCCESS);
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Fetches only the number of items in a category; the items shown come from the category's
     * existing equipment list.
     */
    public void getEquipLength(String roleId,String cateId)
    {
        String urlHead = "https://api.shop.example/v1/equips/length";

        String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword","");
        String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId","");
        String url = urlHead + "?appid=YOUR_APP_ID"
                + "&sign=" + UrlMD5.UrlMD5Encode(urlHead)
                + "&user_token=" + _secret
                + "&uid=" + _account
                + "&role_id=" + roleId
                + "&type_id=" + cateId;
        try {
            AsyncRequest.getInstance().get(url, null, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        String  _length = response.getString("length");
                        // The count arrives as a string; a non-numeric value throws, is caught
                        // below, and leaves the pager unchanged.
                        mEquipLength = Integer.valueOf(_length);
                        mHandler.sendEmptyMessage(LOAD_EQUIP_DATA_SUCCESS);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item is appended to the category found by its own role_id and type_id, so those
     * categories must be loaded first. Items are added to what is already there, so a repeated
     * call lists them twice.
     */
    public void getEquipDatas(String roleId,String cateId)
    {
        String urlHead = "https://api.shop.example/v1/equips";

        String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword","");
        String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId","");
        String url = urlHead + "?appid=YOUR_APP_ID"
                    + "&sign=" + UrlMD5.UrlMD5Encode(urlHead)
                    + "&user_token=" + _secret
                    + "&uid=" + _account
                    + "&role_id=" + roleId
                    + "&type_id=" + cateId;
        Log.e("try to get equipList",urlHead);
        try {
          AsyncRequest.getInstance().get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
              super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
              super.onSuccess(statusCode, headers, response);
                try {
                    JSONArray arrayEquips = response.getJSONArray("list");
                    Log.e("arrayEquips size is",""+arrayEquips.length());
                  for (int i = 0; i < arrayEquips.length(); i++) {
                    JSONObject object = arrayEquips.getJSONObject(i);
                    EquipInfo mEquipItem = new EquipInfo();
                    mEquipItem.setId(object.getString("id"));
                    mEquipItem.setRoleId(object.getString("role_id"));
                    mEquipItem.setTypeId(object.getString("type_id"));
                    mEquipItem.setLitPic(object.getString("pic"));
                    mEquipItem.setMonthPrice(object.getString("price"));
                    mEquipItem.setName(object.getString("name"));
                    // sell_type is sent as a string and parsed to an int.
                    mEquipItem.setSellType(Integer.parseInt(object.getString("sell_type")));
                    mEquipItem.setHave(object.getInt("have"));
                      mEquipItem.setExpired(object.getInt("expired"));
                    // Each equipment item carries its own list of pictures, copied in order.
                    JSONArray arrayPics = object.getJSONArray("equip_pic");
                    for (int j = 0; j < arrayPics.length(); j++) {
                      JSONObject picObject = arrayPics.getJSONObject(j);
                      EquipPic _picItem = new EquipPic();
                      _picItem.setLitPic(picObject.getString("pic"));
                      _picItem.setName(picObject.getString("name"));
                      mEquipItem.getEquipPicList().add(_picItem);
                    }
                    // An unknown role or category throws here and is caught below; earlier items
                    // stay added and the remaining ones are skipped.
                    m_categoryList =  g_figureList.get(mEquipItem.getRoleId());
                    m_CategoryInfo = m_categoryList.get(mEquipItem.getTypeId());
                    m_CategoryInfo.getEquipList().add(mEquipItem);
                  }
                  // Page counts are recomputed from mEquipLength, not from the size of the list
                  // just filled.
                  mHandler.sendEmptyMessage(LOAD_EQUIP_DATA_SUCCESS);
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
}
