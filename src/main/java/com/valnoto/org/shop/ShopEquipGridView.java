/*
 * Shows one page of buyable equipment for a role and category in a GridView fragment, loading the
 * list over HTTP and passing selections to native game code. newInstance stores role, category and
 * context in static fields and puts page size, page number and chosen id in the arguments.
 * onCreate reads those arguments back, and onCreateView starts getEquipDatas when no items are
 * held yet. The HTTP callback fills _showListSaved and posts LOAD_GAME_DATA_SUCCESS to mHandler,
 * which sizes the page and attaches ItemAdapter through initPageView. The static holder fields and
 * g_HolderList are shared by every page instance, so a tap on one page can clear the chosen mark
 * on another.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.BitmapHelper;
import com.valnoto.org.utils.LoadableContainer;
import com.valnoto.org.utils.UrlMD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopEquipGridView extends Fragment {
	private View m_view;
	private int m_perPageNum;// 每一页显示的数据个数
	/**
	 * Page numbers start at 1: getView reads list index m_perPageNum * (m_pos - 1) + position, so
	 * with 4 per page, page 2 and position 1 read index 5.
	 */
	private int m_pos;// 记录页的位置
	/**
	 * Id of the item marked as chosen, shared by all instances; onCreate sets it from the
	 * arguments, and getView and row taps overwrite it.
	 */
	public static String mChooseId;
	/**
	 * Set only by newInstance and used for image loading and the buy window, so the latest call's
	 * context serves every page.
	 */
	static Context m_context;
	/**
	 * Value returned by getCount; mHandler sets it before the adapter is attached.
	 */
	private int m_size;// 每一页实际显示的数据个数
	private GridView m_pageGridView;
	public static ItemAdapter.ViewHolder mChooseHolder = null;
	/**
	 * Holder whose buy button was tapped last; mBuyHandler flips its icons after a purchase.
	 */
	public static ItemAdapter.ViewHolder mChooseBuyHolder = null;
	/**
	 * Holder currently showing the chosen mark; it is hidden before another row is marked.
	 */
	public static ItemAdapter.ViewHolder mWearChooseHolder = null;
	/**
	 * Item from the last buy tap, which BoughtAndWear sends to native code.
	 */
	public static EquipInfo mChoosedBought = null;
	private LoadableContainer loadableContainer;
	private LayoutInflater m_inflater;
	private ImageLoader m_imageLoader;
	private DisplayImageOptions m_options;
	public static String mRoleId;
	public static String mCategoryType;// 装备类别
	public static boolean m_getData = false;
	private static int m_choosePos;

	/**
	 * Keyed by the string of (m_pos - 1) * 4 + position and filled only when getView inflates a
	 * new row; the row click handler scans it to clear the old chosen mark.
	 */
	static public Map<String, ItemAdapter.ViewHolder> g_HolderList = new HashMap<String, ItemAdapter.ViewHolder>();
	/**
	 * Holds every fetched item for the category, not just this page; each successful response
	 * clears and refills it.
	 */
	public ArrayList<EquipInfo> _showListSaved = new ArrayList<EquipInfo>();

	/**
	 * Receives the JSON built by jsonEquipOject; called when a row is tapped and from
	 * BoughtAndWear.
	 */
	public static native void EquipChoose(String equipinfo);

	static public void clearHolderList() {
		g_HolderList.clear();
	}

	/**
	 * Sends the last bought item to native code, and does nothing until a buy tap has set
	 * mChoosedBought.
	 */
	public static void BoughtAndWear() {
		if (mChoosedBought != null) {
			if (mChooseId != null && mChooseId.length() > 0
					&& mChooseId.compareTo(mChoosedBought.getId()) == 0) {

			}
			Log.e("bought", jsonEquipOject(mChoosedBought));
			ShopEquipGridView.EquipChoose(jsonEquipOject(mChoosedBought));

		}
	}

	/**
	 * Role, category and context go into static fields, so the most recent call sets them for
	 * every page; only per-page values go in the Bundle for onCreate to read.
	 */
	public static ShopEquipGridView newInstance(Context context,
			int perPageNum, ArrayList<EquipInfo> _list, int _size, int _pos,
			String roleid, String equipType, String chooseId) {
		mRoleId = roleid;
		mCategoryType = equipType;
		m_context = context;
		ShopEquipGridView _inst = new ShopEquipGridView();
		Bundle bundle = new Bundle();
		bundle.putInt("perPageNum", perPageNum);
		bundle.putInt("pos", _pos);
		bundle.putString("choose", chooseId);
		_inst.setArguments(bundle);
		return _inst;
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs on the Looper of the thread that built this fragment, so initPageView can touch
			// views. With 4 per page and 10 items, page 2 gives 8 <= 10 and shows 4, while page 3
			// gives 12 > 10 and shows 10 % 4 = 2.
			case LOAD_GAME_DATA_SUCCESS:
				// 计算实际一页显示的数据条数
				if ((m_perPageNum * m_pos) <= _showListSaved.size()) {
					m_size = m_perPageNum;
				} else {
					m_size = _showListSaved.size() % m_perPageNum;
				}
				initPageView();
				break;
			}
		}
	};
	public static final int LOAD_BUY_SUCCESS = 1;
	public static final int LOAD_GAME_DATA_SUCCESS = 0;

	/**
	 * Static, so it is bound to the Looper of the thread that loaded the class; it swaps buy for
	 * bought on the last buy-tapped holder and ignores the message if there is none.
	 */
	static Handler mBuyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_BUY_SUCCESS:
				if (mChooseBuyHolder != null) {
					Log.e("LOAD_BUY_SUCCESS", "LOAD_BUY_SUCCESS");
					mChooseBuyHolder.mBuy.setVisibility(View.INVISIBLE);
					mChooseBuyHolder.mBought.setVisibility(View.VISIBLE);
				}

				break;
			}
		}
	};

	/**
	 * Can be called from any thread. The view change runs on mBuyHandler's thread.
	 */
	public static void showBought() {
		mBuyHandler.sendEmptyMessage(LOAD_BUY_SUCCESS);

	}

	/**
	 * Adapter for the Grid
	 */
	public class ItemAdapter extends BaseAdapter {

		/**
		 * The adapter is attached only after mHandler has set m_size, so this count is always the
		 * current page's size.
		 */
		@Override
		public int getCount() {

			return m_size;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Log.e("show mChooseId", "" + mChooseId);
			// A new row inflates the layout, stores its holder as the tag and registers it in
			// g_HolderList, while a recycled row reuses the tag. Both paths then refresh title,
			// price, icons, chosen mark, image and listeners, because a recycled view can arrive
			// for a different index.
			final ViewHolder mHolder;
			if (convertView == null) {
				Log.e("create new", "new");
				mHolder = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.shop_equip_item, null);
				convertView.setFocusable(true);
				convertView.setClickable(true);
				mHolder.mTitle = (TextView) convertView
						.findViewById(R.id.equip_name);

				mHolder.mTitle
						.setText(_showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getName());
				mHolder.mEquipPic = (ImageView) convertView
						.findViewById(R.id.shop_clothes_show);
				mHolder.mPrice = (TextView) convertView
						.findViewById(R.id.equip_price);
				mHolder.mPrice
						.setText(_showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getMonthPrice());
				mHolder.mBuy = (ImageView) convertView
						.findViewById(R.id.shop_buy);
				mHolder.mBought = (ImageView) convertView
						.findViewById(R.id.shop_bought);
				mHolder.mChoose = (ImageView) convertView
						.findViewById(R.id.shop_clothes_choosed);
				mHolder.mId = _showListSaved
						.get((m_perPageNum * (m_pos - 1) + position)).getId();
				convertView.setTag(mHolder);
				int _sellType = _showListSaved
						.get((m_perPageNum * (m_pos - 1) + position))
						.getSellType();
				// Items with sell type 1 show as bought. When no id is chosen yet, the first such
				// row inflated becomes the chosen one and its id is stored in mChooseId.
				if (_sellType == 1) {
					mHolder.mBuy.setVisibility(View.INVISIBLE);
					mHolder.mBought.setVisibility(View.VISIBLE);
					if (mChooseId == null || mChooseId.length() == 0) {
						mHolder.mChoose.setVisibility(View.VISIBLE);
						// Holders are compared by the displayed name, not by id, when deciding
						// whether to replace mWearChooseHolder.
						if (mWearChooseHolder == null
								|| mWearChooseHolder.mTitle
										.getText()
										.toString()
										.compareTo(
												_showListSaved
														.get((m_perPageNum
																* (m_pos - 1) + position))
														.getName()) != 0) {
							mWearChooseHolder = mHolder;
						}

						mChooseId = _showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getId();

					}
				}

				g_HolderList.put(String.valueOf((m_pos - 1) * 4 + position),
						mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// getBought is true when the response had have 1 and expired 0.
			if (_showListSaved.get((m_perPageNum * (m_pos - 1) + position))
					.getBought()) {
				mHolder.mBuy.setVisibility(View.INVISIBLE);
				mHolder.mBought.setVisibility(View.VISIBLE);
			}

			mHolder.mTitle
					.setText(_showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position)).getName());
			mHolder.mPrice.setText(_showListSaved.get(
					(m_perPageNum * (m_pos - 1) + position)).getMonthPrice());
			// A row whose id equals mChooseId is marked only if mWearChooseHolder is unset or
			// shows a different name, and then becomes mWearChooseHolder. Every other row has its
			// mark hidden.
			if (mChooseId != null && mChooseId.length() > 0
					&& mChooseId.compareTo(_showListSaved.get((m_perPageNum * (m_pos - 1) + position)).getId())==0) {
				if (mWearChooseHolder == null
						|| mWearChooseHolder.mTitle
								.getText()
								.toString()
								.compareTo(
										_showListSaved.get(
												(m_perPageNum * (m_pos - 1) + position))
												.getName()) != 0) {
					mHolder.mChoose.setVisibility(View.VISIBLE);
					mWearChooseHolder = mHolder;
				}
			} else if (mChooseId != null && mChooseId.length() > 0
					&& mChooseId.compareTo(_showListSaved.get((m_perPageNum * (m_pos - 1) + position)).getId())!=0) {
				mHolder.mChoose.setVisibility(View.INVISIBLE);
			} else {
				mHolder.mChoose.setVisibility(View.INVISIBLE);
			}
			final ViewHolder holder = mHolder;
			// The image loads through BitmapHelper's xUtils bitmap utilities. The completion
			// callback sets the bitmap on the captured holder's view, which is the same view
			// passed as the container, and the loading and failure callbacks do nothing.
			BitmapHelper
					.getBitmapUtils(m_context)
					.display(mHolder.mEquipPic,
							_showListSaved.get(
									(m_perPageNum * (m_pos - 1) + position))
									.getLitPic(),
							new DefaultBitmapLoadCallBack<ImageView>() {

								@Override
								public void onLoadCompleted(
										ImageView container, String uri,
										Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									holder.mEquipPic.setImageBitmap(bitmap);
								}

								@Override
								public void onLoading(ImageView container,
										String uri, BitmapDisplayConfig config,
										long total, long current) {

								}

								@Override
								public void onLoadFailed(ImageView container,
										String uri, Drawable drawable) {

								}
							});
			// Reads the item's fields at tap time. A price that is not an integer string throws
			// NumberFormatException from parseInt. The buy window opens only for items not yet
			// bought, and every tap records the holder and item for showBought and BoughtAndWear.
			mHolder.mBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("buy", "touched" + position);

					boolean _bought = _showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position))
							.getBought();
					String _title = _showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position)).getName();
					int _Price = Integer.parseInt(_showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position))
							.getMonthPrice());
					String _PicPath = _showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position)).getLitPic();
					String _typeId = _showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position)).getId();
					if (_bought == false) {
						ShowShopBuy _buyWindow = new ShowShopBuy();
						_buyWindow.show(m_context, _title, _Price, _PicPath,
								_typeId, holder.mBuy, holder.mBought, 0);
					}
					mChooseBuyHolder = holder;
					mChoosedBought = _showListSaved.get(
							(m_perPageNum * (m_pos - 1) + position));
					Log.e("bought1", jsonEquipOject(mChoosedBought));

				}
			});
			// The order matters here. The item goes to native code first, then the old mark is
			// hidden on mWearChooseHolder and on each cached holder whose id matches the old
			// mChooseId, covering rows on other pages. Only after that is mChooseId replaced, the
			// row marked and "updateequipshowlist" broadcast with type and id. Replacing mChooseId
			// before the loop would match the new id instead.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (_showListSaved.get((m_perPageNum * (m_pos - 1)
							+ position)) != null) {
						EquipChoose(jsonEquipOject(_showListSaved
								.get((m_perPageNum * (m_pos - 1) + position))));
						if (mWearChooseHolder != null)
							mWearChooseHolder.mChoose
									.setVisibility(View.INVISIBLE);
						if (g_HolderList.size() > 0
								&& g_HolderList != null) {
							for (String keys : g_HolderList.keySet()) {

								ViewHolder cachedHolder = g_HolderList.get(keys);
								if (cachedHolder != null && cachedHolder.mId.length() > 0
										&& mChooseId != null
										&& cachedHolder.mId.compareTo(mChooseId) == 0) {
									cachedHolder.mChoose
											.setVisibility(View.INVISIBLE);
								}
							}
						}
						mChooseId = _showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getId();
						holder.mChoose.setVisibility(View.VISIBLE);
						mWearChooseHolder = holder;
						Intent mIntent = new Intent("updateequipshowlist");
						mIntent.putExtra("cateType", _showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getTypeId());
						mIntent.putExtra("equipid", _showListSaved.get(
								(m_perPageNum * (m_pos - 1) + position))
								.getId());

						getActivity().sendBroadcast(mIntent);
					}
				}
			});

			return convertView;
		}

		/**
		 * 用来做为GridView的metaData
		 * 
		 */
		class ViewHolder { // 定义控件集合
			ImageView mEquipPic, mBuy, mBought, mChoose;
			TextView mPrice, mTitle;
			String mId;
		}
	}

	/**
	 * Builds Universal Image Loader options that round corners to radius 10 pixels and clear the
	 * view before each load.
	 */
	private void initImageLoader() {
		m_imageLoader = ImageLoader.getInstance();
		m_options = (new DisplayImageOptions.Builder())
				.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
				.resetViewBeforeLoading(true).build();
	}

	/**
	 * Writes equip_pic as an array of {name, pic} plus the item fields, with sell_type, have and
	 * expired written as strings. On a JSONException the trace is printed and the partly filled
	 * object is still returned.
	 */
	public static String jsonEquipOject(EquipInfo _inst) {
		JSONObject object = new JSONObject();
		try {
			JSONArray jsonarray = new JSONArray();
			JSONObject jsonObj;
			for (int i = 0; i < _inst.getEquipPicList().size(); i++) {
				jsonObj = new JSONObject();
				jsonObj.put("name", _inst.getEquipPicList().get(i).getName());
				jsonObj.put("pic", _inst.getEquipPicList().get(i).getLitPic());
				jsonarray.put(jsonObj);
			}
			object.put("equip_pic", jsonarray);
			object.put("id", _inst.getId());
			object.put("role_id", _inst.getRoleId());
			object.put("type_id", _inst.getTypeId());
			object.put("name", _inst.getName());
			object.put("pic", _inst.getLitPic());
			object.put("price", _inst.getMonthPrice());
			object.put("sell_type", String.valueOf(_inst.getSellType()));
			object.put("state", _inst.getState());
			object.put("have", String.valueOf(_inst.getHave()));
			object.put("expired", String.valueOf(_inst.getExpired()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	/**
	 * 內置api获取装备信息
	 */
	public void getEquipDatas(String roleId, String cateId) {

		// The query carries the stored user token and uid, read from Cocos2dx user defaults with
		// an empty default. The sign value is computed from urlHead alone, not from the query
		// parameters.
		String urlHead = "https://api.shop.example/v1/equips";

		String _secret = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Secretword", "");
		String _account = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_UserId", "");

		String url = urlHead + "?appid=YOUR_APP_ID" + "&sign="
				+ UrlMD5.UrlMD5Encode(urlHead) + "&user_token=" + _secret
				+ "&uid=" + _account + "&role_id=" + roleId + "&type_id="
				+ cateId;
		// 日志中不输出用户令牌
		Log.e("try to get equipList", urlHead);
		try {
			AsyncRequest.getInstance().get(url, null,
					new JsonHttpResponseHandler() {
						// Only delegates to the base handler; nothing here hides the loading
						// indicator, which stays up until a load succeeds.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable,
								JSONObject errorResponse) {

							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							super.onSuccess(statusCode, headers, response);
							try {
								JSONArray arrayEquips = response
										.getJSONArray("list");
								EquipInfo mEquipItem;
								JSONArray arrayPics;
								JSONObject object;
								EquipPic _picItem;
								// Clearing first makes a repeated response replace the list
								// instead of appending to it.
								_showListSaved.clear();
								Log.e("arrayEquips size is",
										"" + arrayEquips.length());
								for (int i = 0; i < arrayEquips.length(); i++) {
									object = arrayEquips.getJSONObject(i);
									mEquipItem = new EquipInfo();

									mEquipItem.setId(object.getString("id"));
									mEquipItem.setRoleId(object
											.getString("role_id"));
									mEquipItem.setTypeId(object
											.getString("type_id"));
									mEquipItem.setLitPic(object
											.getString("pic"));
									mEquipItem.setMonthPrice(object
											.getString("price"));
									mEquipItem.setName(object
											.getString("name"));
									// sell_type arrives as a string and is parsed, while have and
									// expired are read as ints. A missing key or bad number jumps
									// to the catch below, so mHandler is not messaged and the list
									// may keep only the items parsed so far.
									mEquipItem.setSellType(Integer.parseInt(object
											.getString("sell_type")));
									mEquipItem.setHave(object
											.getInt("have"));
									mEquipItem.setExpired(object
											.getInt("expired"));

									arrayPics = object
											.getJSONArray("equip_pic");
									for (int j = 0; j < arrayPics.length(); j++) {
										JSONObject picObject = arrayPics
												.getJSONObject(j);
										_picItem = new EquipPic();
										_picItem.setLitPic(picObject
												.getString("pic"));
										_picItem.setName(picObject
												.getString("name"));
										mEquipItem.getEquipPicList().add(
												_picItem);
									}
									// An item counts as bought only when it is owned and not
									// expired.
									if(mEquipItem.getHave()==1&&mEquipItem.getExpired()==0){
										mEquipItem.setBought(true);
									}

									_showListSaved.add(mEquipItem);
								}

								// Posting hands the grid setup to mHandler's thread instead of
								// building it inside the network callback.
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
	 * Both page size and page number default to 1. mChooseId is overwritten by the argument, which
	 * may be null, and mWearChooseHolder is reset so no holder from an earlier view gets reused.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		m_perPageNum = args.getInt("perPageNum", 1);
		m_pos = args.getInt("pos", 1);
		mChooseId = args.getString("choose");
		Log.e("mChooseId", "mChooseId " + mChooseId);
		m_choosePos = 1;
		mWearChooseHolder = null;
		initImageLoader();
	}

	/**
	 * Data is fetched only while _showListSaved is empty, and the lowered loading state shows
	 * until initPageView calls showContent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_inflater = inflater;
		m_view = inflater.inflate(R.layout.shopequipgridview, container, false);
		loadableContainer = (LoadableContainer) m_view
				.findViewById(R.id.loadableContainerequip);
		m_pageGridView = (GridView) m_view
				.findViewById(R.id.shopequipgridview);
		Log.e("new fragement1", "new fragement1");

		if (_showListSaved.size() == 0) {
			getEquipDatas(mRoleId, mCategoryType);
		}
		loadableContainer.showLoadingLowered();
		return m_view;
	}

	/**
	 * The grid's item click listener is empty, so taps are handled by the listener that getView
	 * sets on each row. Each call attaches a fresh ItemAdapter.
	 */
	public void initPageView() {
		m_pageGridView.setFocusable(true);
		m_pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			}
		});
		m_pageGridView.setAdapter(new ItemAdapter());
		loadableContainer.showContent();
	}
}
