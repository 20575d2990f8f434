/*
 * Shows one page of a grid of theme categories, where each cell stacks a normal image and a
 * highlighted image and swaps their visibility to mark the chosen category. newInstance works out
 * how many cells the page holds, stores the page settings in the arguments and puts the full list
 * in a static field. onCreate reads those arguments, and onCreateView inflates the layout and
 * installs ItemAdapter. The chosen index, the chosen cell's holder, the holder map, the list and
 * the context are static, so every page instance shares one selection. Choosing a cell, or first
 * inflating the chosen one, broadcasts "themeshowlist" with that category's id.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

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

public class ShopThemeCategoryGridView extends Fragment {

	/**
	 * m_size is the number of cells on this page, m_perPageNum the full page capacity, and m_pos
	 * the 1-based page number.
	 */
	private int m_size, m_perPageNum;
	private View m_view;
	private LayoutInflater m_inflater;
	private GridView m_pageGridView;
	private LoadableContainer loadableContainer;
	public static boolean m_getData = false;
	/**
	 * Global list index of the chosen category, shared by all pages.
	 */
	private static int m_choosePos;
	private ImageLoader m_imageLoader;
	private DisplayImageOptions m_options;
	/**
	 * Holder of the highlighted cell, kept so the next selection can switch it back to its normal
	 * image.
	 */
	public static ItemAdapter.ViewHolder mChooseHolder;
	// 按全局位置保存所有条目的ViewHolder
	public static Map<String, ItemAdapter.ViewHolder> g_HolderList = new HashMap<String, ItemAdapter.ViewHolder>();
	private int m_pos;
	/**
	 * Full category list; each cell reads its item from here by global index.
	 */
	public static ArrayList<ThemeCategoryInfo> _showListSaved;
	/**
	 * Static context passed to BitmapHelper when loading cell images.
	 */
	static Context m_context;

	/**
	 * 初始化布局显示的参数
	 * 
	 * @param perPageNum
	 *            每页显示的商品数
	 * @param _list
	 *            总体要显示的商品列表
	 * @param _size
	 *            商品总数
	 * @param _pos
	 *            要显示的页面位置
	 */
	public static ShopThemeCategoryGridView newInstance(Context context,
			int perPageNum, ArrayList<ThemeCategoryInfo> _list, int _size,
			int _pos) {
		m_context = context;
		int _showSize;
		// Full pages hold perPageNum items, and only a short last page holds the remainder. For
		// example, with 20 items and 8 per page, page 2 gives 16 <= 20, so it shows 8; page 3
		// gives 24 > 20, so it shows 20 % 8 = 4.
		if (perPageNum * _pos <= _size) {// 正常情况去最大的perPageNum个数
			_showSize = perPageNum;
		} else {// 最后一页的数目可能不足
			_showSize = _size % perPageNum;
		}
		Log.e("_showSize", "size " + _list.size() + "+" + _showSize);
		ShopThemeCategoryGridView _inst = new ShopThemeCategoryGridView();
		Bundle _bundle = new Bundle();
		_bundle.putInt("size", _showSize);
		_bundle.putInt("perPageNum", perPageNum);
		_bundle.putInt("pos", _pos);
		// The list goes into a static field rather than the arguments, so every page reads the
		// list from the latest newInstance call. A new list starts the selection at global index
		// 1; pages created later for the same list keep the user's choice.
		if (_showListSaved != _list) {
			m_choosePos = 1;
		}
		_showListSaved = _list;
		// onCreate reads these arguments, so an instance must come from this factory.
		_inst.setArguments(_bundle);
		return _inst;
	}

	private void initImageLoader() {
		m_imageLoader = ImageLoader.getInstance();
		m_options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle _bundle = getArguments();
		// The defaults of 1 apply only if a key is absent from the arguments.
		m_size = _bundle.getInt("size", 1);
		m_perPageNum = _bundle.getInt("perPageNum", 1);
		m_pos = _bundle.getInt("pos", 1);
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_inflater = inflater;
		// The view is not attached here; the fragment's container attaches the returned view.
		m_view = inflater.inflate(R.layout.categorygridview, container, false);
		loadableContainer = (LoadableContainer) m_view
				.findViewById(R.id.loadableContainer);
		m_pageGridView = (GridView) m_view.findViewById(R.id.listgridView);
		// This must run after both views are found, because it uses them directly.
		initPageView();

		return m_view;
	}

	/**
	 * 设置页面显示
	 */
	public void initPageView() {
		m_pageGridView.setFocusable(true);
		// 点击事件
		m_pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		// 产生内容Adapter
		m_pageGridView.setAdapter(new ItemAdapter());
		// 显示内容
		loadableContainer.showContent();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 定义显示内容的AdapterView
	 */
	public class ItemAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView mImageViewUnTouched;
			ImageView mImageViewTouched;
		}

		@Override
		public int getCount() {
			// The count is this page's cell count, not the full list size.
			return m_size;
		}

		@Override
		public Object getItem(int position) {
			// Items are not returned from here; getView reads them from _showListSaved by global
			// index.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				Log.e("create new", "new" + position);
				mHolder = new ViewHolder();
				convertView = m_inflater.inflate(
						R.layout.shop_category_item, null);
				convertView.setFocusable(true);
				// Each cell is made clickable so that the listener set on it below receives the
				// tap.
				convertView.setClickable(true);
				mHolder.mImageViewUnTouched = (ImageView) convertView
						.findViewById(R.id.shop_catogery_cell_image_untouched);
				mHolder.mImageViewTouched = (ImageView) convertView
						.findViewById(R.id.shop_catogery_cell_image_touched);
				convertView.setTag(mHolder);
				// The global index is perPageNum*(pos-1)+position; for example, page 2 with 8 per
				// page and cell 3 gives 11. Only a newly inflated chosen cell sends the broadcast.
				if (m_choosePos == m_perPageNum * (m_pos - 1) + position) {
					mHolder.mImageViewUnTouched.setVisibility(View.INVISIBLE);
					mHolder.mImageViewTouched.setVisibility(View.VISIBLE);
					mChooseHolder = mHolder;

					Intent mIntent = new Intent("themeshowlist");
					// Here m_choosePos equals this cell's global index, so it sends the id of the
					// category shown in this cell.
					mIntent.putExtra("cateid", _showListSaved.get(m_choosePos)
							.getId());
					getActivity().sendBroadcast(mIntent);
				}
			} else {
				mHolder = (ViewHolder) convertView.getTag();
				// A recycled view shows the highlight of its new position.
				boolean _chosen = m_choosePos == m_perPageNum * (m_pos - 1) + position;
				mHolder.mImageViewUnTouched.setVisibility(_chosen ? View.INVISIBLE : View.VISIBLE);
				mHolder.mImageViewTouched.setVisibility(_chosen ? View.VISIBLE : View.INVISIBLE);
				if (_chosen) {
					mChooseHolder = mHolder;
				}
			}
			// The key is the global index as a string; each getView call replaces the entry, so
			// the map holds whichever holder last showed that index.
			g_HolderList.put(
					String.valueOf(m_perPageNum * (m_pos - 1) + position),
					mHolder);
			// The normal image loads from getPic and the highlighted image from getPic2; each
			// completed load sets the bitmap on its own view.
			BitmapHelper.getBitmapUtils(m_context).display(mHolder.mImageViewUnTouched, _showListSaved
					.get(m_perPageNum * (m_pos - 1) + position).getPic(),
					new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoading(ImageView container, String uri,
								BitmapDisplayConfig config, long total,
								long current) {
						}
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							Log.e("image2 url", uri);
							container.setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
						}
					});
			
			BitmapHelper.getBitmapUtils(m_context).display(mHolder.mImageViewTouched, _showListSaved
					.get(m_perPageNum * (m_pos - 1) + position).getPic2(),
					new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoading(ImageView container, String uri,
								BitmapDisplayConfig config, long total,
								long current) {
						}
						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							Log.e("image1 url", uri);
							container.setImageBitmap(bitmap);
						}
						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
						}
					});
			// A final copy is needed so that the anonymous click listener can capture the holder.
			final ViewHolder holder = mHolder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The previous choice, if any cell was chosen, is switched back before this cell
					// is highlighted. Its holder is then remembered so the next tap can undo it.
					m_choosePos = m_perPageNum * (m_pos - 1) + position;
					if (mChooseHolder != null) {
						mChooseHolder.mImageViewUnTouched.setVisibility(View.VISIBLE);
						mChooseHolder.mImageViewTouched.setVisibility(View.INVISIBLE);
					}
					holder.mImageViewUnTouched.setVisibility(View.INVISIBLE);
					holder.mImageViewTouched.setVisibility(View.VISIBLE);
					mChooseHolder = holder;
					// Listeners of "themeshowlist" receive the id of the tapped category under the
					// extra "cateid".
					Intent mIntent = new Intent("themeshowlist");
					mIntent.putExtra("cateid",
							_showListSaved.get(m_perPageNum * (m_pos - 1)
									+ position).getId());
					getActivity().sendBroadcast(mIntent);
				}
			});

			return convertView;
		}
	}
}
