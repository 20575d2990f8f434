/*
 * Shows one page of a paged theme shop as a grid of tiles, each with a picture, name, price, a buy
 * or bought badge and a chosen marker. newInstance stores the whole theme list and the selection
 * ids in static fields. It passes only the page's tile count, the page size and the 1-based page
 * number as arguments, which onCreate reads back before onCreateView builds the grid. Tapping a
 * tile sends the theme as JSON to the native ThemeChoose and broadcasts the choice; tapping buy
 * opens a ShowShopBuy window, and setBuySucess later flips that tile's badge through a static
 * Handler. All pages share the static holder map, the selection holder and the touch flag.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnoto.org.R;
import com.valnoto.org.utils.BitmapHelper;
import com.valnoto.org.utils.LoadableContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopThemeShowGridView extends Fragment{

	private View m_view;
	private LayoutInflater m_inflater;
	private ImageLoader m_imageLoader;
	private GridView m_pageGridView;
	private DisplayImageOptions m_options;
	/**
	 * Holder of the tile whose buy button last opened a purchase window; each buy tap first resets
	 * it to null.
	 */
	public ItemAdapter.ViewHolder mBuyHolder;
	private LoadableContainer loadableContainer;
	/**
	 * Tile count of this page, page size and 1-based page number, read from the arguments in
	 * onCreate; together they give each tile's index in the shared list.
	 */
	private int m_size = 0;
	private int m_perPageNum = 0;
	private int m_pos = 0;
	//use for choose status
	public static String mCateType;
	/**
	 * Together with mCateType, names the chosen theme: a tile shows its marker only when its cid
	 * equals mCateType and its id equals this. Both must be non-null before getView runs, since it
	 * calls compareTo on them.
	 */
	public static String mChoosedId;
	/**
	 * Id of the theme last tapped as a tile, set in the tile click handler.
	 */
	public static String mTappedId;
	/**
	 * Context from the latest newInstance call, shared by every page for image loading and the buy
	 * window.
	 */
	static Context m_context;
	//data of all the themes
	
	public static ArrayList<ThemeInfo> _showListSaved;
	/**
	 * Theme whose buy button was last tapped, bought or not; BoughtAndWear sends it to the native
	 * side.
	 */
	public static ThemeInfo mBoughtThemeInfo;
	private static int m_choosePos = 0;
	public static boolean m_getData = false; 
	
	/**
	 * Holder now showing the chosen marker, so that a tap can hide it before marking the new tile;
	 * getView replaces it when it draws the chosen theme under a different title.
	 */
	public static ItemAdapter.ViewHolder mChooseHolder = null;
	/**
	 * Holders keyed by list index as a decimal string and filled by getView; because views are
	 * recycled, one holder can sit under several indexes.
	 */
	public static Map<String, ItemAdapter.ViewHolder> g_HolderList = new HashMap<String, ItemAdapter.ViewHolder>();
	/**
	 * Drops every stored holder; getView refills the map as tiles are drawn again.
	 */
	public static void clearCacheList()
	{
		g_HolderList.clear();
	}
	
	/**
	 * Tile whose badge setBuySucess flips; it is set when buy is tapped on an unbought theme.
	 */
	public static ItemAdapter.ViewHolder mBuyShowHolder = null;
	
	//message for the buy success
	public static final int LOAD_BUY_SUCCESS = 1;
	/**
	 * Created with the Looper of the thread that first loads this class. LOAD_BUY_SUCCESS hides
	 * the buy icon and shows the bought icon on mBuyShowHolder, and does nothing when no buy was
	 * started.
	 */
	private static Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case LOAD_BUY_SUCCESS:
				if(mBuyShowHolder != null){
					mBuyShowHolder.mBuy.setVisibility(ImageView.INVISIBLE);
					mBuyShowHolder.mBought.setVisibility(ImageView.VISIBLE);
				}
				break;
			}
		}
		
	};
	
	public static void setBuySucess(){
		// Posts a message rather than touching views, so the badge change runs on the handler's
		// thread.
		mHandler.sendEmptyMessage(LOAD_BUY_SUCCESS);
	}
	
	/**
	 * Passes the theme last tapped via a buy button to the native side, whether or not a theme was
	 * tapped first.
	 */
	public static void BoughtAndWear(){
		if(mBoughtThemeInfo != null){
			if(mTappedId != null && mTappedId.compareTo(mBoughtThemeInfo.getId())==0){
			}
			// ThemeChoose receives the same JSON that a tile tap sends.
			ThemeChoose(jsonEquipOject(mBoughtThemeInfo));
		}
	}
	
	/**
	 * create a new fragment
	 * **/
	public static ShopThemeShowGridView newInstance(Context context, int perPageNum,
			ArrayList<ThemeInfo> _list, int _size, int _pos,String _cateType,String _id)
	{
		m_context = context;
		mCateType = _cateType;
		mChoosedId = _id;
		Log.e("equiplist size is", ""+_size);
		// Example with 6 per page and 14 themes: pages 1 and 2 pass 6<=14 and 12<=14 and show 6
		// tiles, while page 3 has 18>14 and shows 14%6 = 2. With 12 themes, a page 3 would show
		// 12%6 = 0.
		final int _showSize;
		if(perPageNum*_pos <= _size)
			_showSize = perPageNum;
		else
			_showSize = _size%perPageNum;
		Log.e("_showList","size "+_list.size());
		final ShopThemeShowGridView _inst = new ShopThemeShowGridView();
		final Bundle bundle = new Bundle();
		bundle.putInt("size", _showSize);
		bundle.putInt("perPageNum", perPageNum);
		bundle.putInt("pos", _pos);
		// Kept statically rather than in the bundle, so the list is shared by every page.
		_showListSaved = _list;
		_inst.setArguments(bundle);
		
		return _inst;
	}
	
	/**
	 * Gates both the tile and the buy click handlers; while it is false, taps do nothing.
	 */
	public static boolean mtouchEnable = true;
	public static void setTouchEnable(){
		mtouchEnable = true;
		Log.e("touch enable","touch enable");
	}
	
	public static void setTouchDisable(){
		mtouchEnable = false;
		Log.e("touch disable","touch disable");
	}
	
	/**
	 * Universal Image Loader options with corners rounded by 10 pixels and the view cleared before
	 * each load.
	 */
	private void initImageLoader(){
		m_imageLoader = ImageLoader.getInstance();
		m_options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(10))
		.resetViewBeforeLoading(true).build();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored by the system after the process was killed: the static list is gone, so the
		// page stays empty.
		if(_showListSaved == null)
			return;
		Bundle bundle = getArguments();
		// The defaults of 1 apply only when a key is missing, and newInstance always puts all
		// three.
		m_size = bundle.getInt("size", 1);  
		m_perPageNum = bundle.getInt("perPageNum", 1);  
		m_pos = bundle.getInt("pos", 1);  
		Log.e("_showListSaved","size "+_showListSaved.size());
		m_choosePos = 1;
		initImageLoader();
		Log.e("new fragement","new fragement");
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater = inflater;
		// Inflated without attaching it to the container, as a fragment's view must be; the grid
		// and its loading container come from this layout.
		m_view = inflater.inflate(R.layout.shopequipgridview, container, false);
		loadableContainer = (LoadableContainer) m_view.findViewById(R.id.loadableContainerequip);
		m_pageGridView = (GridView) m_view.findViewById(R.id.shopequipgridview);
		Log.e("new fragement1","new fragement1");
		initPageView();
		return m_view;
	}
	
	public void initPageView(){
		m_pageGridView.setFocusable(true);
		// Taps are handled by the listener that getView sets on each tile view; this grid listener
		// does nothing.
		m_pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
			
		});
		m_pageGridView.setAdapter(new ItemAdapter());
		// Switches the loading container straight to content, because the list is already in
		// memory.
		loadableContainer.showContent();
	}
	
	/**
	 * Adapter over this page's slice of the shared list. A tile at position p reads index
	 * perPageNum*(pos-1)+p, so page 2 with 6 per page and p=3 reads index 9.
	 */
	public class ItemAdapter extends BaseAdapter{
		
		public int getCount(){
			return m_size;
		}
		public Object getItem(int position){
			// Returns the holder stored for this tile's list index, or null if that tile has not
			// been drawn yet.
			return g_HolderList.get(String.valueOf(m_perPageNum*(m_pos-1)+position));
		}
		
		@Override
		public long getItemId(int position){
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			Log.e("show position", ""+String.valueOf(m_perPageNum*(m_pos-1)+position));
			final ViewHolder mHolder;
			// A new view gets a holder filled from the item layout; a recycled view brings its
			// holder back through its tag.
			if(convertView == null){
				Log.e("create new","new");
				mHolder = new ViewHolder();
				convertView = m_inflater.inflate(R.layout.shop_theme_item, null);
				convertView.setFocusable(true);
				convertView.setClickable(true);
				mHolder.mTitle = (TextView)convertView.findViewById(R.id.theme_name);
				mHolder.mThemePic = (ImageView)convertView.findViewById(R.id.shop_theme_show);
				mHolder.mBuy = (ImageView)convertView.findViewById(R.id.shop_theme_buy);
				mHolder.mBought = (ImageView)convertView.findViewById(R.id.shop_theme_bought);
				mHolder.mPrice = (TextView)convertView.findViewById(R.id.theme_price);
				mHolder.mChoosed = (ImageView)convertView.findViewById(R.id.shop_theme_choosed);
				mHolder.mId = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getId();
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Stored on every call, recycled or not, so a lookup by index finds the holder that
			// last drew that tile.
			g_HolderList.put(String.valueOf(m_perPageNum*(m_pos-1)+position), mHolder);
			
			final ViewHolder holder = mHolder;
			
			// Loads the picture asynchronously. Only completion sets the bitmap, on the holder
			// captured for this call; progress and failure leave the view as it is.
			BitmapHelper.getBitmapUtils(m_context).display(mHolder.mThemePic, 
					_showListSaved.get(m_perPageNum*(m_pos-1)+position).getPic(), new DefaultBitmapLoadCallBack<ImageView>(){

						@Override
						public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
								long total, long current) {
						}

						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							holder.mThemePic.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						}	
			});
			
			// Both branches set both badges, because a recycled holder may still carry the other
			// state from a previous tile.
			if(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getBought()){
				mHolder.mBuy.setVisibility(ImageView.INVISIBLE);
				mHolder.mBought.setVisibility(ImageView.VISIBLE);
			}else{
				mHolder.mBuy.setVisibility(ImageView.VISIBLE);
				mHolder.mBought.setVisibility(ImageView.INVISIBLE);
			}
			
			mHolder.mTitle.setText(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getName());
			mHolder.mPrice.setText(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getPrice());
			// Shows the marker only on the tile that matches both category and id. mChooseHolder
			// is pointed at that holder whenever the recorded holder's title differs.
			if((mCateType.compareTo(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getCid()) == 0)
					&&(mChoosedId.compareTo(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getId()) == 0))
			{
				mHolder.mChoosed.setVisibility(ImageView.VISIBLE);
				if(mChooseHolder == null){
					mChooseHolder = mHolder;
					Log.e("record the holder",mChooseHolder.mTitle.getText().toString());
				}else{
					if(mChooseHolder.mTitle.getText().toString().compareTo(mHolder.mTitle.getText().toString())!=0){
						mChooseHolder = mHolder;
					}
				}
			}else{
				mHolder.mChoosed.setVisibility(ImageView.INVISIBLE);
			}
			
			// Bound again on every getView call, so the listener uses this call's position and
			// holder.
			mHolder.mBuy.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mtouchEnable){
					Log.e("buy","touched"+ position);
					mBuyHolder = null;
					boolean _bought = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getBought();
					String _title = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getName();
					// The price must be a decimal integer string; otherwise parseInt throws
					// NumberFormatException and the tap ends there.
					int _Price = Integer.parseInt(_showListSaved.get(m_perPageNum*(m_pos-1)+position).getPrice());
					String _PicPath = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getPic();
					String _typeId = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getId();
					
					// Only an unbought theme opens the buy window and records the holder for
					// setBuySucess; the theme goes into mBoughtThemeInfo either way.
					if(!_bought){
						mBuyShowHolder = holder;
						mBuyHolder = holder;
						ShowShopBuy _buyWindow = new ShowShopBuy();
						_buyWindow.show(m_context, _title, _Price, _PicPath, _typeId, holder.mBuy, holder.mBought,1);
					}
					mBoughtThemeInfo = _showListSaved.get(m_perPageNum*(m_pos-1)+position);
					
					}
				}
				
			});
			
			 // The native side is told first. Then the markers of all stored holders and of
			 // mChooseHolder are hidden before this tile's marker is shown and recorded.
			 convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(mtouchEnable){
					ThemeChoose(jsonEquipOject(_showListSaved.get(m_perPageNum*(m_pos-1)+position)));
					// Clears the marker on every holder stored under a list index.
					for(int i=0;i<_showListSaved.size();i++)
					{
						if(g_HolderList.get(String.valueOf(i)) != null){
							g_HolderList.get(String.valueOf(i)).mChoosed.setVisibility(ImageView.INVISIBLE);
						}
					}
					
					_showListSaved.get(m_perPageNum*(m_pos-1)+position).setWeared(true);  
			        //由于view的复用，不能够让对象全部保存着，因此需要在view选择的时候进行选择的情况判断
					if(mChooseHolder != null)
					{
						mChooseHolder.mChoosed.setVisibility(ImageView.INVISIBLE);
					}
					holder.mChoosed.setVisibility(ImageView.VISIBLE);
				    mChooseHolder = holder;
					mTappedId = _showListSaved.get(m_perPageNum*(m_pos-1)+position).getId();
					// Broadcasts the choice, with its category and id, under the action
					// updatethemeshowlist. getActivity must return non-null, so the fragment must
					// still be attached.
					Intent mIntent = new Intent("updatethemeshowlist");
					mIntent.putExtra("cateType", _showListSaved.get(m_perPageNum*(m_pos-1)+position).getCid());
					mIntent.putExtra("themeid", _showListSaved.get(m_perPageNum*(m_pos-1)+position).getId());
		            getActivity().sendBroadcast(mIntent);
					
					}
				}
				
			});
			return convertView;
		}
		
		/**
		 * Views of one tile plus the theme id it was created for, reused along with the recycled
		 * view through its tag.
		 */
		class ViewHolder{
			TextView mTitle;
			ImageView mThemePic;
			ImageView mBuy;
			ImageView mBought;
			TextView mPrice;
			ImageView mChoosed;
			String mId;
		}
	}
	
	/**
	 * Native Function 
	 * **/
	public static native void ThemeChoose(String jsonData);
	
	/**
	 * Flattens a theme into one JSON object of twelve fields, with have and expired converted to
	 * strings. If a put fails, the error is printed and the fields added so far are returned.
	 */
	public static String jsonEquipOject(ThemeInfo _inst){
    	JSONObject object = new JSONObject();
		try {
			object.put("id", _inst.getId());
			object.put("name", _inst.getName());
			object.put("cid", _inst.getCid());
			object.put("pic", _inst.getPic());
			object.put("price", _inst.getPrice());
			object.put("state", _inst.getState());
			object.put("sell_type", _inst.getSellType());
			object.put("rank", _inst.getRank());
			object.put("scene_file", _inst.getSceneFile());
			object.put("scene_ver", _inst.getSceneVer());
			object.put("have", String.valueOf(_inst.getHave()));
			object.put("expired", String.valueOf(_inst.getExpired()));
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		return object.toString();
    }
	
	/**
	 * Instance overload for equipment: equip_pic is an array with one name and litpic pair per
	 * picture, followed by the flat fields, with sell_type as a string. On a JSON error the
	 * partial object is returned.
	 */
	public String jsonEquipOject(EquipInfo _inst){
    	JSONObject object = new JSONObject();
		try {
			JSONArray jsonarray = new JSONArray();
			for(int i=0;i<_inst.getEquipPicList().size();i++)
			{
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name",_inst.getEquipPicList().get(i).getName());
				jsonObj.put("litpic",_inst.getEquipPicList().get(i).getLitPic());
				jsonarray.put(jsonObj);
			}
			object.put("equip_pic",jsonarray);
			object.put("id", _inst.getId());
			object.put("role_id", _inst.getRoleId());
			object.put("type_id", _inst.getTypeId());
			object.put("name", _inst.getName());
			object.put("litpic", _inst.getLitPic());
			object.put("month_price", _inst.getMonthPrice());
			object.put("sell_type", String.valueOf(_inst.getSellType()));
			object.put("status", _inst.getState());
			object.put("equip_rank",_inst.getEquipRank());
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
		return object.toString();
    }
	
}
