/*
 * Builds a theme shop panel inside a game layout. It inflates the shop view, fetches theme
 * categories and per-category themes over HTTP, and pages them through two ViewPagers. Network
 * callbacks fill m_ThemeCategoryListForGridView and m_ThemeList, then post to mHandler, which
 * recomputes a page count and installs a new adapter. Broadcasts switch the category shown or
 * update the worn theme held in mThemeType and mThemeId. The view, equip pager, host layout and
 * receiver sit in static fields, so the static entry points can hide, show, enable, disable or
 * remove whichever panel was built last through mHandlerView.
 */
package com.valnoto.org.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.AppActivity;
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

public class ShowThemeShop {
	/**
	 * Categories in server order, used to build the category pages. It holds the same
	 * ThemeCategoryInfo objects as m_ThemeList.
	 */
	private ArrayList<ThemeCategoryInfo> m_ThemeCategoryListForGridView = new ArrayList<ThemeCategoryInfo>(); 
	/**
	 * The same categories keyed by id, so a broadcast's cateid or a theme's cid can find its
	 * category. Each category's theme list also serves as the cache of fetched themes.
	 */
	private Map<String, ThemeCategoryInfo> m_ThemeList= new HashMap<String,ThemeCategoryInfo>();
	/**
	 * Codes 0 and 3 are handled by mHandler, and codes 4 to 8 by mHandlerView.
	 */
	public static final int LOAD_GAME_DATA_SUCCESS = 0;
	public static final int LOAD_GAME_DATA_FAILURE = 1;
	public static final int LOAD_GAME_DATA_EXCEPTION =2;
	public static final int LOAD_THEME_DATA_SUCCESS =3;
	public static  final int HIDE_THEME_SHOP =4;
	public static  final int SHOW_THEME_SHOP =5;
	public static final int CLOSE_SHOP = 6;
	public static final int SHOW_THEME_ENABLE =7;
	public static final int SHOW_THEME_DISABLE= 8;
	
	/**
	 * The category whose themes the equip pager is paging through. It is replaced before each
	 * theme adapter is set.
	 */
	ThemeCategoryInfo mThemeInstance;
	private BroadcastReceiver mBroadcastReceiver= new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		String action = intent.getAction();
    		// A category whose theme list is already filled is shown at once from that cache. An
    		// empty one starts a fetch, and the fetch shows it when it completes. The grid view
    		// cache is cleared first in both cases.
    		if(action.equals("themeshowlist")){
    			 ShopThemeShowGridView.clearCacheList();
    			 if(m_ThemeList.get(intent.getStringExtra("cateid")).getThemeList().size() > 0){
    				     mThemeInstance = m_ThemeList.get(intent.getStringExtra("cateid"));
    					 updateThemePageNum();
    					 setThemeAdapte();
    			    }
    			    else{
    			    	getThemeDatas(intent.getStringExtra("cateid"));
    			    }
    		} 
    		else if(action.equals("updatethemeshowlist")){
    			 // Only stores the worn theme's category and id. They take effect in the next
    			 // theme fetch and the next theme pages built.
    			 mThemeType = intent.getStringExtra("cateType");
    			 mThemeId = intent.getStringExtra("themeid");
    		}
    	}
    };
    
	  private ViewPager vCategoryPager;
	  /**
	   * Static so the static handler can enable or disable it; each new instance replaces it.
	   */
	  static ViewPager mEquipPager;    
	  static ResizeLayout mFrameLayoutShow;
	  static View mShopView ;
	  // The receiver of the shop whose view is shown; RemoveViews unregisters it with the view.
	  static BroadcastReceiver mShownReceiver;
	  FragmentManager mfragmentManager;
	  Context mContext;	
	  String mThemeType;
	  String mThemeId;
	  int mTotalPageNum;
	  int mThemeTotalPageNum ;
	  float mViewScale;
	  /**
	   * The view must be inflated and attached before initUI and initThemeShowUI look up the
	   * pagers inside it. The receiver is registered before the category request starts. _type and
	   * _id seed the worn theme used when marking themes.
	   */
	  public ShowThemeShop(Context _context, ResizeLayout mFrameLayout,int index,float _scale,
			  FragmentManager _frag,String _type,String _id)
	  {
		  mThemeType = _type;
		  mThemeId = _id;					
		  mFrameLayoutShow = mFrameLayout;
		  mfragmentManager = _frag;
		  mContext = _context;  		  
		  
		  LayoutInflater inflater = (LayoutInflater) mContext  
				    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  mShopView = inflater.inflate(R.layout.tuxiaobei_shop,null);  
		  FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
		  lParams.gravity=Gravity.BOTTOM | Gravity.CENTER; 
		  mShopView.setLayoutParams(lParams);
		  mFrameLayoutShow.addView(mShopView);
		  initUI();
		  initThemeShowUI();
		  registerBoradcastReceiver();
		  getCategoryDatas();
	  }
	  
		/**
		 * Detaches the panel built last and clears the static view reference, so later calls do
		 * nothing until a new instance is built. It is reached through CLOSE_SHOP on mHandlerView.
		 */
		public static void RemoveViews(){
			if(mShopView != null && mFrameLayoutShow != null){
				 mFrameLayoutShow.removeView(mShopView);
				 try {
					 mShopView.getContext().unregisterReceiver(mShownReceiver);
				 } catch (IllegalArgumentException e) {
					 // The destroyed host that registered it has already dropped it.
				 }
				 mShopView = null;
		}
	}
	  
	  /**
	   * These static entry points only post a message, so the view work runs on mHandlerView's
	   * looper thread rather than on the caller's.
	   */
	  public static void RemoveShopViews(){
			mHandlerView.sendEmptyMessage(CLOSE_SHOP);
	  }
	  public static void ViewEnable(){
			mHandlerView.sendEmptyMessage(SHOW_THEME_ENABLE);
			Log.e("show the shop", "enable the shop");
	  }
	  public static void ViewDisable(){
			mHandlerView.sendEmptyMessage(SHOW_THEME_DISABLE);
			Log.e("show the shop", "disable the shop");
	  }
	  public static void HideThemeShop(){
		  mHandlerView.sendEmptyMessage(HIDE_THEME_SHOP);
	  }
	  public static void ShowThemeShops(){
		  mHandlerView.sendEmptyMessage(SHOW_THEME_SHOP);
	  }
	  /**
	   * Slides the panel down by 100 of its own heights over 10000 ms, then marks it invisible and
	   * turns off touches on the theme grid.
	   */
	  public static void HideShopView(){
		  TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				  TranslateAnimation.RELATIVE_TO_SELF,  0.0f,
				  TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				  TranslateAnimation.RELATIVE_TO_SELF, 100.0f);
		  mHiddenAction.setDuration(10000);
		  mShopView.startAnimation(mHiddenAction);
		  mShopView.setVisibility(View.INVISIBLE);
		  ShopThemeShowGridView.setTouchDisable();
		
	  }
	  /**
	   * Starts the panel 100 of its heights below its place and brings it back over 10 ms, then
	   * makes it visible and turns grid touches back on.
	   */
	  public static void ShowShopView(){
		  TranslateAnimation mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				  TranslateAnimation.RELATIVE_TO_SELF,  0.0f,
				  TranslateAnimation.RELATIVE_TO_SELF, 100.0f,
				  TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		  mHiddenAction.setDuration(10);
		  mShopView.startAnimation(mHiddenAction);
		  mShopView.setVisibility(View.VISIBLE);
		  ShopThemeShowGridView.setTouchEnable();
	  }
	  
	  /**
	   * Created on the looper of the thread that initializes the class. Each case acts on the
	   * static views of the panel built last.
	   */
	  static Handler mHandlerView = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case SHOW_THEME_ENABLE:
						mShopView.setEnabled(true);
						mEquipPager.setEnabled(true);
						break;
					case SHOW_THEME_DISABLE:
						mShopView.setEnabled(false);
						mEquipPager.setEnabled(false);
						break;
					case HIDE_THEME_SHOP:
						Log.e("hide the shop", "hide the shop");
						ShowThemeShop.HideShopView();
						break;
					case SHOW_THEME_SHOP:
						Log.e("show the shop", "show the shop");
						ShowThemeShop.ShowShopView();
						break;
					case CLOSE_SHOP:
						ShowThemeShop.RemoveViews();
						break;
				}
			}
		};
		/**
		 * Registers the one receiver under two filters, one per action, so both broadcasts reach
		 * the same onReceive.
		 */
		public void registerBoradcastReceiver() {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("themeshowlist");
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
			
			IntentFilter myIntentFilter1 = new IntentFilter();
			myIntentFilter1.addAction("updatethemeshowlist");
			mContext.registerReceiver(mBroadcastReceiver, myIntentFilter1);
			mShownReceiver = mBroadcastReceiver;
		}	  
	  /**
	   * Four categories per page, rounded up. For 9 categories, 9 % 4 = 1, so 9 / 4 + 1 = 3 pages.
	   * 8 give exactly 2 pages, and none give 0, which leaves the pager empty.
	   */
	  private void updateCategoryPageNum(){
		  int _offset = m_ThemeCategoryListForGridView.size() % 4;
		  if( _offset == 0 )
			  mTotalPageNum = m_ThemeCategoryListForGridView.size()/4;
		  else
			  mTotalPageNum =m_ThemeCategoryListForGridView.size()/4 +1;
	  }
	  /**
	   * Three themes per page, rounded up the same way: 7 themes give 7 / 3 + 1 = 3 pages, and 6
	   * give 2. mThemeInstance must be set before this is called.
	   */
	  private void updateThemePageNum(){
		  int _offset = mThemeInstance.getThemeList().size() % 3;
		  if( _offset == 0 )
			  mThemeTotalPageNum = mThemeInstance.getThemeList().size()/3;
		  else
			  mThemeTotalPageNum = mThemeInstance.getThemeList().size()/3+1;
	  }
	  
	  private void initUI(){
		  vCategoryPager = (ViewPager)mShopView.findViewById(R.id.viewPage_category);
		  vCategoryPager.setFocusable(true);
		  vCategoryPager.setCurrentItem(0);
		  
		  vCategoryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
				public void onPageSelected(int position) {

				}				
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}				
				public void onPageScrollStateChanged(int state) {
				}
			});
	  }
	  
	  private void initThemeShowUI(){
		  mEquipPager = (ViewPager)mShopView.findViewById(R.id.viewPage_equip);
		  mEquipPager.setFocusable(true);
		  mEquipPager.setCurrentItem(0);
		  
		  mEquipPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
				public void onPageSelected(int position) {

				}				
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}				
				public void onPageScrollStateChanged(int state) {
				}
			});
	  }
	  
	  /**
	   * A new adapter is installed each time category data arrives, so getCount reflects the
	   * mTotalPageNum just computed.
	   */
	  private void setAdapte() {
		    PageAdapter adapter = new PageAdapter(mfragmentManager);
		    vCategoryPager.setAdapter (adapter);	  
	  }
	  
	  class PageAdapter extends FragmentStatePagerAdapter {
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			ShopThemeCategoryGridView fragment = null;
			// Positions at or past mTotalPageNum get null, and getCount keeps the pager from
			// asking for them. Each page fragment gets the whole list, its size and a 1-based page
			// number, with 4 items per page.
			if(position < mTotalPageNum){
			   fragment = ShopThemeCategoryGridView.newInstance(mContext,4,
						m_ThemeCategoryListForGridView,m_ThemeCategoryListForGridView.size(), position+1);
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
	 * Signs the bare endpoint with UrlMD5 and appends the saved user token and user id, which
	 * default to empty strings. Failures go only to the base handler. On success each entry of
	 * list becomes a ThemeCategoryInfo added to both collections, then LOAD_GAME_DATA_SUCCESS is
	 * posted. A missing field throws inside the loop, so that message is not sent and no adapter
	 * is set.
	 */
	public void getCategoryDatas(){
			final String urlHead = "https://api.kidsapp.example/v1/scenes/category";
			final String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
			final String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "");
			final String url=urlHead+"?appid=YOUR_APP_ID&sign="+UrlMD5.UrlMD5Encode(urlHead)+"&user_token="+_secret+"&uid="+_account;
			Log.e("url req",urlHead);
			try {
				AsyncRequest.getInstance().get(url, null, new JsonHttpResponseHandler(){
			
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						 super.onFailure(statusCode, headers, throwable, errorResponse);
					}

					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							JSONArray arrayEquips=response.getJSONArray("list");
							for(int i = 0; i< arrayEquips.length();i++)
							{
									   JSONObject object = arrayEquips.getJSONObject(i);
									   ThemeCategoryInfo themeCateItem = new ThemeCategoryInfo();
									   themeCateItem.setId(object.getString("id"));
									   themeCateItem.setName(object.getString("name"));
									   themeCateItem.setPic(object.getString("pic"));
									   themeCateItem.setPic2(object.getString("pic2"));
									   m_ThemeCategoryListForGridView.add(themeCateItem);
									   Log.e("http sucess",themeCateItem.getName());
									   m_ThemeList.put(themeCateItem.getId(), themeCateItem);
							} 
							mHandler.sendEmptyMessage(LOAD_GAME_DATA_SUCCESS);
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Uses the same signing as getCategoryDatas, plus the category id, platform and the app's
	 * version code. Each returned theme goes into the category named by its own cid, which must
	 * already be in m_ThemeList.
	 */
	public void getThemeDatas(final String cateId){
		final String urlHead = "https://api.kidsapp.example/v1/scenes";
		final String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
		final String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "");
		final String url=urlHead+"?appid=YOUR_APP_ID&sign="+UrlMD5.UrlMD5Encode(urlHead)+"&user_token="+_secret+"&uid="+_account+
				"&cid="+cateId+"&platform=android"+"&platform_ver="+AppActivity.getVersionCode()+"&debug=0";
		Log.e("try to get themeList",urlHead);
		try {
			AsyncRequest.getInstance().get(url, null, new JsonHttpResponseHandler(){
		
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					 super.onFailure(statusCode, headers, throwable, errorResponse);
				}

				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						String _id = null;
						JSONArray arrayThemes=response.getJSONArray("list");
						
						for(int i = 0; i< arrayThemes.length();i++)
						{
								JSONObject object = arrayThemes.getJSONObject(i);
								ThemeInfo mThemeItem = new ThemeInfo();
								mThemeItem.setId(object.getString("id"));
								mThemeItem.setName(object.getString("name"));
								mThemeItem.setPic(object.getString("pic"));
								mThemeItem.setCid(object.getString("cid"));
								mThemeItem.setSceneVer(object.getString("scene_ver"));
								mThemeItem.setSceneFile(object.getString("scene_file"));
								mThemeItem.setSellType(object.getString("sell_type"));
								mThemeItem.setState(object.getString("state"));
								mThemeItem.setPrice(object.getString("price"));
								mThemeItem.setExpired(object.getInt("expired"));
								mThemeItem.setHave(object.getInt("have"));
								_id =  mThemeItem.getCid();
								
								//设置主题的购买及装备状况
								if(mThemeItem.getSellType().compareTo("1")==0 || (mThemeItem.getExpired() == 0 && mThemeItem.getHave()==1))
									mThemeItem.setBought(true);
								
								// With a saved worn theme, only the item whose cid and id both
								// match is marked worn. Without one, the first item with sell type
								// "1" is marked worn and its cid and id are saved. Every later
								// item in the loop is then compared against it, so a second sell
								// type "1" item is not marked worn.
								if(mThemeType != null && mThemeId != null && mThemeType.length()!=0 && mThemeId.length()!= 0 ){	
									if(mThemeType.compareTo(mThemeItem.getCid())==0 && mThemeId.compareTo(mThemeItem.getId())==0){
										mThemeItem.setWeared(true);
									}
									else
										mThemeItem.setWeared(false);
								}
								else {
									if (mThemeItem.getSellType().compareTo("1")==0){
										mThemeItem.setWeared(true);
										mThemeType = mThemeItem.getCid();
										mThemeId = mThemeItem.getId();
									}
								}
								
								m_ThemeList.get(mThemeItem.getCid()).getThemeList().add(mThemeItem);
						} 
						// An empty list shows the asked category with no themes.
						 mThemeInstance = m_ThemeList.get(_id != null ? _id : cateId);
						 mHandler.sendEmptyMessage(LOAD_THEME_DATA_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Runs on the looper of the thread that built this instance. Each case recomputes a page count
	 * before setting a new adapter, because the adapters read those counts in getCount.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_GAME_DATA_SUCCESS:
				 updateCategoryPageNum();
				 setAdapte();
				 break;			
			case LOAD_THEME_DATA_SUCCESS:
					Log.e("try to get themeList", "sucess"+mThemeInstance.getThemeList().size());
					 updateThemePageNum();
					setThemeAdapte();
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * A new adapter rebuilds the equip pages from the current mThemeInstance, mThemeType and
	 * mThemeId.
	 */
	private void setThemeAdapte() {
			ThemePageAdapter adapter = new ThemePageAdapter(mfragmentManager); 
			mEquipPager.setAdapter (adapter);		
	}
	 
	class ThemePageAdapter extends FragmentStatePagerAdapter {
		public ThemePageAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Every page gets the whole theme list, 3 themes per page and a 1-based page number.
			// It also gets the worn theme's category and id so the grid can mark that theme.
			return ShopThemeShowGridView.newInstance(mContext,3,
						mThemeInstance.getThemeList(),
						mThemeInstance.getThemeList().size(), position+1,mThemeType,mThemeId);
		}	
		@Override
		public int getCount() {
			return mThemeTotalPageNum;
		}	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}	
	}
}
