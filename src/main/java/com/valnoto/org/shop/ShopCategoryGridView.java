/*
 * Shows one page of equipment categories in a grid fragment and tracks a single chosen category
 * across all pages. newInstance must run before the fragment is created: it stores the full list
 * in a static field and puts the page number, page size and item count in the arguments that
 * onCreate reads. ItemAdapter maps each cell to a global list index and loads that category's two
 * images. A tap moves the highlight and broadcasts an "equiplist" intent with the category's role
 * id and category id.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.content.Intent;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valnoto.org.R;
import com.valnoto.org.utils.LoadableContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopCategoryGridView extends Fragment {

	/**
	 * 1-based page number: page 1 starts at list index 0.
	 */
	private int m_pos;      //当前页
    /**
     * This page's cell count, which getCount returns.
     */
    private int m_size;  //分类Item总数
    private int m_perPageNum; //每页个数
    /**
     * A global index into _showListSaved, shared by every page instance.
     */
    private static int m_choosePos;   //现在选中的值
	
	private View m_view;
	static Context m_context;
	private GridView m_pageGridView;
	private LayoutInflater m_inflater;
	private ImageLoader m_imageLoader;
	private DisplayImageOptions m_options;
	public static boolean m_getData = false;
	/**
	 * Every page reads from this list, so all pages must be built from the same list.
	 */
	public static  ArrayList<EquipCategoryInfo> _showListSaved;  //在所有Fragment之间共享
    private LoadableContainer loadableContainer;        // Loading
    /**
     * Static, so one cell is highlighted across all pages. It is set when the chosen cell is shown
     * or tapped.
     */
    public static ItemAdapter.ViewHolder  mChooseHolder;   //记录当前选择的Holder
    /**
     * Filled in getView only when a cell is first inflated, and emptied by clearHolderList.
     */
    public static Map<String, ItemAdapter.ViewHolder> g_HolderList   //静态Map表，
    	= new HashMap<String, ItemAdapter.ViewHolder>();
    public static void clearHolderList()
    {
    	g_HolderList.clear();
    }
    public static ShopCategoryGridView newInstance(Context context, int perPageNum, ArrayList<EquipCategoryInfo>  showList, int listSize, int pos)
    {
        m_context = context;
        int _showSize;
        // A full page is shown unless the page's end passes the list end. For example, with
        // perPageNum 4 and listSize 10, pages 1 and 2 show 4 cells, and page 3 (12 > 10) shows 10
        // % 4 = 2.
        if( perPageNum*pos <= listSize )    
        	_showSize = perPageNum;
        else
        	_showSize = listSize % perPageNum;
        Log.e("_showSize", "size "+showList.size()+"+"+_showSize );
    	ShopCategoryGridView _inst = new ShopCategoryGridView();
    	Bundle bundle = new Bundle();
        bundle.putInt("size", _showSize);
        bundle.putInt("perPageNum", perPageNum);
        bundle.putInt("pos", pos);
        // Overwrites the list for pages already made too.
        _showListSaved = showList;
        _inst.setArguments(bundle);
        return _inst;
    }

	private void initImageLoader() {
		m_imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Draws images with corners rounded by 10 and clears the view before each load.
		m_options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10))
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each int falls back to 1 when it is missing from the arguments.
		Bundle bundle = getArguments();
        m_size = bundle.getInt("size", 1);
        m_perPageNum = bundle.getInt("perPageNum", 1);
        m_pos = bundle.getInt("pos", 1);
        // Each page's onCreate resets the shared choice to global index 1, which is cell 1 on page
        // 1.
        m_choosePos = 1;  //默认选中项
		initImageLoader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_inflater = inflater;
		m_view = inflater.inflate(R.layout.categorygridview, container, false);
        loadableContainer = (LoadableContainer) m_view.findViewById( R.id.loadableContainer );
        m_pageGridView =  (GridView)m_view.findViewById(R.id.listgridView);
        // Needs m_pageGridView and loadableContainer to be found first.
        initPageView();
		return m_view;
	}
	
	public void initPageView() {
        m_pageGridView.setFocusable(true);
        // Taps are handled by the listener that getView sets on each cell.
        m_pageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            }
        });
        
        m_pageGridView.setAdapter(new ItemAdapter());
        loadableContainer.showContent();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	public  class ItemAdapter extends BaseAdapter {

        class ViewHolder {
        	ImageView mImageViewUnTouched;
        	ImageView mImageViewTouched;
        }
        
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            
        	final ViewHolder mHolder;
            if (convertView == null) {
            	Log.e("create new", "new");
                mHolder = new ViewHolder();
            	convertView = m_inflater.inflate(R.layout.shop_category_item, null);
            	convertView.setFocusable(true);
            	convertView.setClickable(true);
                mHolder.mImageViewUnTouched = (ImageView) convertView.findViewById(R.id.shop_catogery_cell_image_untouched);
                mHolder.mImageViewTouched = (ImageView) convertView.findViewById(R.id.shop_catogery_cell_image_touched);
                convertView.setTag(mHolder);
                // The default highlight and first broadcast happen only when a cell is newly
                // inflated; a recycled view's highlight is set below.
                final ViewHolder holder = mHolder;
                
                //将新建的Holder放入集合，这里每次都是建立新的Holder了。
                if(m_choosePos == m_perPageNum*(m_pos-1) + position)
                {
                	 //设置初始选择项默认图片
                    holder.mImageViewUnTouched.setVisibility(View.INVISIBLE);
                    holder.mImageViewTouched.setVisibility(View.VISIBLE);
                    mChooseHolder = holder;

                    //首次初始化，更新Equip列表。
                    Intent mIntent = new Intent("equiplist");					
                    // m_choosePos is already a global index, so it indexes _showListSaved
                    // directly. With the default choice of 1, cell 1 on page 1 matches and sends
                    // the category at index 1.
                    mIntent.putExtra("roleid", _showListSaved.get(m_choosePos).getRoleId());		
                    mIntent.putExtra("categoryid", _showListSaved.get(m_choosePos).getEquipId());					
                    // getActivity is called while the grid is being built, so the fragment is
                    // attached at that point.
                    getActivity().sendBroadcast(mIntent);
                }
                // Only newly inflated holders go into the map; a recycled view keeps the entry
                // under its first key.
                g_HolderList.put(String.valueOf((m_pos-1)*4+position), mHolder);  //填充状态
                
            } 
            else 
            {
                mHolder = (ViewHolder) convertView.getTag();
                // A recycled view shows the highlight of its new position.
                boolean _chosen = m_choosePos == m_perPageNum*(m_pos-1) + position;
                mHolder.mImageViewUnTouched.setVisibility(_chosen ? View.INVISIBLE : View.VISIBLE);
                mHolder.mImageViewTouched.setVisibility(_chosen ? View.VISIBLE : View.INVISIBLE);
                if(_chosen)
                	mChooseHolder = mHolder;
            }

            // New loaders are made on every getView call, including recycled views. The untouched
            // image uses getLitPic and the touched image uses getLitPic2.
            AsynImageLoader asynImageLoaderUntouched = new AsynImageLoader();
            // The global index is page offset plus cell: with perPageNum 4, page 3 and position 1,
            // it is 4*2+1 = 9.
            asynImageLoaderUntouched.showImageAsyn(mHolder.mImageViewUnTouched, _showListSaved.get(m_perPageNum*(m_pos-1) + position).getLitPic(), R.drawable.shoe_choosed_default);
            AsynImageLoader asynImageLoaderTouched = new AsynImageLoader();
            asynImageLoaderTouched.showImageAsyn(mHolder.mImageViewTouched, _showListSaved.get(m_perPageNum*(m_pos-1) + position).getLitPic2(), R.drawable.catogery_default);
            
            final ViewHolder holder = mHolder;
            // The listener is replaced on each getView call, so a recycled view acts on its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener(){
            	public void onClick(View v) 
            	{
            		// The global index, as in the default check above.
            		m_choosePos = m_perPageNum*(m_pos-1) + position;
            		// mChooseHolder is null before any cell is chosen, and it may be a cell on
            		// another page. When present, it is returned to its untouched look before this
            		// cell is highlighted.
            		if(mChooseHolder != null)
            		{
            			mChooseHolder.mImageViewUnTouched.setVisibility(View.VISIBLE);
			            mChooseHolder.mImageViewTouched.setVisibility(View.INVISIBLE);
            		}
		            
            		holder.mImageViewUnTouched.setVisibility(View.INVISIBLE);
		            holder.mImageViewTouched.setVisibility(View.VISIBLE);
		            // Kept so that the next tap can clear this highlight.
		            mChooseHolder = holder;
		            
		            // Receivers listening for "equiplist" get the role id and category id of the
		            // tapped category.
		            Intent mIntent = new Intent("equiplist");					//发送单击事件
		            mIntent.putExtra("roleid", _showListSaved.get(m_perPageNum*(m_pos-1) + position).getRoleId());
					mIntent.putExtra("categoryid", _showListSaved.get(m_perPageNum*(m_pos-1) + position).getEquipId());					
					getActivity().sendBroadcast(mIntent);
            	}
            	
            });
            
            
            
            return convertView;
        }//view

    }//item适配器
	
}
