/*
 * Shows a grid of videos for the static typeId, highlights the item at the static index, and hands
 * the parsed list to the host PlayerActivity so it can start playback. onCreateView inflates the
 * layout, and initContent binds the views, starts the HTTP request and builds the adapter. The
 * response callback fills mPlayList and posts a message to mHandler, which switches the loading,
 * error and grid views, refreshes the adapter and calls setPlayListAndStart. TjAdapter loads
 * thumbnails only for visible cells, on the first layout and whenever scrolling stops.
 */
package com.valnoto.org.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnoto.org.R;
import com.valnoto.org.beans.VideoInfo;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.Helper;
import com.valnoto.org.utils.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表
 */
public class TjFragment extends Fragment {
	/**
	 * Message codes posted by the request callbacks and read in mHandler.handleMessage.
	 */
	public  static final int LOAD_DATA_SUCCESS = 1;
	public  static final int LOAD_DATA_FAILURE = 2;
	public  static final int LOAD_DATA_EXCEPTION = 3;
	/**
	 * Held by newInstance and cleared by onDestroy, so callers get the same fragment until it is
	 * destroyed.
	 */
	private static TjFragment mTjFragment = null;
	private View view;
	private GridView mTjGridView;
	private LinearLayout mLoadingLayout;
	private LinearLayout mErrorLayout;
	private TextView mErrorTip;
	private Button mBtnReload;
	private List<VideoInfo> mPlayList=new ArrayList<VideoInfo>();
	private TjAdapter mAdapter;
	private PlayerActivity parentActivity;
	private int numColumns;
	/**
	 * Static, so every instance shares it; AsyncRequestData inserts it into the request URL.
	 */
	private static int typeId;
	/**
	 * Position drawn with the selected background in getView; clicks and notifyDataSetChanged(int)
	 * overwrite it.
	 */
	private static int index;

	/**
	 * Public empty constructor lets the framework recreate the fragment; the static typeId and
	 * index then keep their last values.
	 */
	public TjFragment(){
		
	}
	/**
	 * Writes the static fields rather than instance fields, so the values outlive this instance.
	 */
	private TjFragment(int type,int i){
		typeId =type;
		index=i;
	}
	/**
	 * Returns one shared fragment while it lives (onDestroy lets it go). Later calls only update the
	 * static type and selected index on it.
	 */
	public static TjFragment newInstance(int type,int i){
		
		if(mTjFragment==null)
		{
			mTjFragment = new TjFragment(type,i);
		}else{
			typeId =type;
			index=i;
		}
		return mTjFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_tj_fragment, container, false);
		initContent(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the holder only if it still points to this instance, so a newer instance held
		// there is not dropped.
		if (mTjFragment == this) {
			mTjFragment = null;
		}
	}
	
	 /**
	  * The request starts before mAdapter is assigned; mHandler only touches the adapter when it
	  * handles a posted message, which is after this method has returned.
	  */
	 private void initContent(View v) {
		parentActivity = (PlayerActivity)this.getActivity();
		mTjGridView = (GridView)v.findViewById(R.id.tjGridView);
		mLoadingLayout = (LinearLayout) v.findViewById(R.id.tj_loading);
		mErrorLayout = (LinearLayout) v.findViewById(R.id.tjErrorLayout);
		mErrorTip = (TextView) v.findViewById(R.id.tjErrorTip);
		mBtnReload = (Button) v.findViewById(R.id.tj_btn_reload);
		mBtnReload.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AsyncRequestData();			
			}
		});	
		AsyncRequestData();
		mAdapter = new TjAdapter();
		mTjGridView.setAdapter(mAdapter);

	 }
	 private void AsyncRequestData(){
	 		// Without a network connection no request is sent and the error layout shows with the
	 		// reload button; each click retries this check.
	 		if(Helper.isNetworkAvailable(parentActivity)){
	 			mLoadingLayout.setVisibility(View.VISIBLE);
	 			mErrorLayout.setVisibility(View.GONE);
	 			// With typeId 5 the query becomes typeid=5&curPage=1&pageNo=500&act=3.
	 			String url ="http://app.video.example/action/app-getlist.php?typeid="+typeId+"&curPage=1&pageNo=500&act=3";
	 			Log.e("tjUrl", url);
				AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {		
						// The list is emptied before parsing, so a reload replaces the old items
						// rather than appending to them.
						mPlayList.clear();
						try {
							for(int i=0;i<response.length();i++){								
								JSONObject jObject = response.getJSONObject(i);
								VideoInfo mVideoItem=new VideoInfo();
								mVideoItem.setVid(jObject.getString("vid"));
								mVideoItem.setTitle(jObject.getString("title"));
								mVideoItem.setThumbnail(jObject.getString("Thumbnail"));
								mVideoItem.setThumbnail2(jObject.getString("Thumbnail2"));
								mVideoItem.setVideoURL(jObject.getString("videoURL"));
								mVideoItem.setSize(jObject.getString("size"));
								mVideoItem.setLeCode(jObject.getString("le"));
								Log.e("leshi",jObject.getString("line"));
								// Any "line" value other than "le" leaves the item disabled; a
								// missing key makes getString throw, and the whole response goes
								// down the exception path.
								if(jObject.getString("line").equals("le")){
									mVideoItem.setLeEnable(true);
									Log.e("leshi","true");
								}									
								else{
									mVideoItem.setLeEnable(false);
									Log.e("leshi","false");
								}											
								mPlayList.add(mVideoItem);
							}
							
							// Posted only after every element has been parsed and added, so the
							// handler sees the full list.
							mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
						} catch (Exception e) {
							mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);
							e.printStackTrace();					
						}
					}	   
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
					}

					@Override
					public void onFinish() {

					}
				});		
			}else{
				mLoadingLayout.setVisibility(View.GONE);
				mTjGridView.setVisibility(View.GONE);
				mErrorTip.setText(R.string.network_unavailable);	
				mErrorLayout.setVisibility(View.VISIBLE);
			}	   	   
		}
	 
		/**
		 * Runs the view updates for both outcomes; success and failure reach the UI only through
		 * these messages.
		 */
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOAD_DATA_SUCCESS:
					mLoadingLayout.setVisibility(View.GONE);
					mErrorLayout.setVisibility(View.GONE);
					mTjGridView.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
					// Passes this same list object to the activity rather than a separate list.
					parentActivity.setPlayListAndStart(mPlayList);
					break;
				case LOAD_DATA_FAILURE:
				case LOAD_DATA_EXCEPTION:
					mLoadingLayout.setVisibility(View.GONE);
					mTjGridView.setVisibility(View.GONE);
					mErrorTip.setText(R.string.loading_data_error);
					mErrorLayout.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
		
		/**
		 * Lets the activity move the highlight; if the view has not been built yet, only the
		 * static index changes.
		 */
		public void notifyDataSetChanged(int i){
			index=i;
			if(mAdapter!=null){
				mAdapter.notifyDataSetChanged();
			}
		}
		/**
		 * Grid adapter that also listens to scrolling, so thumbnails load only for the cells on
		 * screen once scrolling stops.
		 */
		class TjAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
			private LayoutInflater mInflater;
			private int windowWidth;
			private int picWidth;
			private int picHeight;
			// thumbnail URL -> whether its image has finished loading
			private Map<String, Boolean> loadFinishMap;
			private int mFirstVisibleItem;
			private int mVisibleItemCount;
			private boolean isFirstEnter = true;
			private boolean isScroll;
			private boolean isPad = false;
			public TjAdapter(){
				
				mInflater = LayoutInflater.from(parentActivity);
				isPad = Helper.isPad(parentActivity);
				// Example for a phone: if the width is 1080 and dip2px(70) gives 210, then
				// picWidth = (1080-210)/2 = 435 and picHeight = 23*435/26 = 384 after integer
				// division.
				windowWidth = Helper.getScreenWidth(parentActivity);	
				if(isPad){
					picWidth=(windowWidth-Helper.dip2px(parentActivity, 100.0F))/3;
				} else{
					picWidth=(windowWidth-Helper.dip2px(parentActivity, 70.0F))/2;
				}
				picHeight= 23*picWidth/26;			
				loadFinishMap = new HashMap<String, Boolean>();
				// Only thumbnails already in the list at construction get an entry. Cells whose
				// URL has no entry count as not loaded.
				for(int i=0;i<mPlayList.size();i++){
					loadFinishMap.put(mPlayList.get(i).getThumbnail(),false);
				}
				// The adapter registers itself here; without this, onScroll and
				// onScrollStateChanged would never call showImage.
				mTjGridView.setOnScrollListener(this);
				
			}
			@Override
			public int getCount() {
				return mPlayList.size();
			}

			@Override
			public Object getItem(int position) {
				return mPlayList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				final  ViewHolder holder;
				
				// Cell views are inflated and sized once, then reused through the ViewHolder
				// stored in the tag.
				if(null == convertView){
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item, null);
					holder.fItemLayout=(RelativeLayout)convertView.findViewById(R.id.fItemLayout);
					holder.sItemImage=(ImageView)convertView.findViewById(R.id.sItemImage);
					holder.sItemTitle=(TextView)convertView.findViewById(R.id.sItemTitle);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picWidth,picHeight);
					holder.sItemImage.setLayoutParams(layoutParams);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				// Every rebind resets the background and text colour, so a reused cell does not
				// keep a highlight it had at an earlier position.
				if(position==index){
					holder.fItemLayout.setBackgroundResource(R.drawable.item_selected_bg);
					holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_white));
				}else{
					holder.fItemLayout.setBackgroundResource(R.drawable.item_bg);
					holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_black));
				}
				VideoInfo item = mPlayList.get(position);
				String imageUrl = item.getThumbnail();			
				// showImage finds this ImageView again through findViewWithTag with the thumbnail
				// URL.
				holder.sItemImage.setTag(imageUrl);	
				// A cell whose URL is not marked finished shows the cover placeholder until
				// showImage loads it.
				if(null != loadFinishMap
						&& !Boolean.TRUE.equals(loadFinishMap.get(item.getThumbnail()))){
					holder.sItemImage.setImageResource(R.drawable.cover);
				}
				holder.sItemTitle.setText(item.getTitle());			
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Starts playback of the clicked item first, then moves the highlight and
						// rebinds the visible cells.
						parentActivity.playIndex(position);
						index=position;
						notifyDataSetChanged();
					}
				});			
				return convertView;
			}
			class ViewHolder {
				RelativeLayout fItemLayout;
				ImageView sItemImage;
				TextView sItemTitle;
		    }
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While scrolling, nothing is loaded; when scrolling stops, the range last
				// reported by onScroll is loaded.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isScroll= false;			
					showImage(mFirstVisibleItem,mVisibleItemCount);					
				}else{
					isScroll = true;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				mVisibleItemCount = visibleItemCount;					
				// Runs once, on the first callback that has visible cells, because no idle state
				// change arrives before the user scrolls.
				if(isFirstEnter&&visibleItemCount>0){					
					showImage(mFirstVisibleItem,mVisibleItemCount);	
					isFirstEnter = false;
				}
				
			}		
			/**
			 * Loads positions firstVisibleItem to firstVisibleItem+visibleItemCount-1; for
			 * example, 4 and 6 load positions 4 through 9.
			 */
			private void showImage(int firstVisibleItem, int visibleItemCount) {
				if(null != mPlayList && mPlayList.size()>0){
					for (int i=firstVisibleItem; i<firstVisibleItem+visibleItemCount; i++) {
						final String imageUrl = mPlayList.get(i).getThumbnail();
						final ImageView pItemImage = (ImageView) mTjGridView.findViewWithTag(imageUrl); 				
						ImageManager.displayImage(imageUrl,pItemImage,
							new SimpleImageLoadingListener() {			
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								
							}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									// Marking the URL as finished stops getView from resetting
									// that image to the cover on later rebinds.
									loadFinishMap.put(imageUrl, true);							
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
						}
				}
			}		 
		}
}
