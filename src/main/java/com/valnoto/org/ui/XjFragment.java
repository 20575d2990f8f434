/*
 * Shows a grid of episodes for a hosting PlayerActivity. When typeId is 1 the list comes from a
 * remote JSON listing; otherwise it is whatever DatabaseManager.getDownloadedVideos returns. Both
 * loaders fill mPlayList and post a code to mHandler, which switches between the loading, error
 * and grid layouts and, on success, builds a fresh XjAdapter and hands the list to the host to
 * start playback. The static typeId, subTypeId and index are shared by the single cached instance,
 * and index marks the highlighted cell. Thumbnails are fetched only for visible cells, after
 * scrolling stops, and each URL's load state is tracked in a map.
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
import com.valnoto.org.AppActivity;
import com.valnoto.org.R;
import com.valnoto.org.beans.VideoInfo;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.DatabaseManager;
import com.valnoto.org.utils.Helper;
import com.valnoto.org.utils.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class XjFragment extends Fragment {
	
	/**
	 * Result codes posted to mHandler; FAILURE and EXCEPTION produce the same error screen.
	 */
	public final static int LOAD_DATA_SUCCESS = 1;
	public final static int LOAD_DATA_FAILURE = 2;
	public final static int LOAD_DATA_EXCEPTION = 3;
	
	/**视频类型ID 1表示在线观看视频，其他表示离线缓存视频 */
	private static int typeId;
	/**二级分类ID */
	private static int subTypeId;
	/**选中的集数的位置 */
	private static int index;
	
	/**
	 * Cached instance returned by newInstance; onDestroy clears it.
	 */
	private static XjFragment mXjFragment = null;
	/**
	 * The adapter, the host and both loaders all read this list directly. getDownloadData replaces
	 * the object, while AsyncRequestData clears it and refills it in place.
	 */
	private List<VideoInfo> mPlayList = new ArrayList<VideoInfo>();
	private View view;
	private GridView mXjGridView;
	private LinearLayout mLoadingLayout;
	private LinearLayout mErrorLayout;
	private TextView mErrorTip;
	private Button mBtnReload;
	/**
	 * Set in initContent by casting getActivity(), so hosting this fragment in any other activity
	 * type throws ClassCastException.
	 */
	private PlayerActivity parentActivity;
	private XjAdapter mAdapter;

	/**
	 * The framework uses this no-argument constructor when it re-creates a fragment; it leaves the
	 * static fields as they are.
	 */
	public XjFragment() {

	}

	private XjFragment(int typeId, int subTypeId, int index) {
		XjFragment.typeId = typeId;
		XjFragment.subTypeId = subTypeId;
		XjFragment.index = index;
	}

	/**
	 * Returns one shared instance while it lives (onDestroy lets it go), so the static typeId,
	 * subTypeId and index are overwritten on every call and apply to whichever view is showing.
	 * The view is only reloaded in onCreateView, so new values reach the list the next time it is
	 * created.
	 */
	public static XjFragment newInstance(int typeId, int subTypeId, int index) {
		if (mXjFragment == null) {
			mXjFragment = new XjFragment(typeId, subTypeId, index);
		} else {
			XjFragment.typeId = typeId;
			XjFragment.subTypeId = subTypeId;
			XjFragment.index = index;
		}

		return mXjFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_xj_fragment, container, false);
		initContent(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache is cleared only if it still points at this object, so destroying an older
		// instance cannot drop a newer one.
		if (mXjFragment == this) {
			mXjFragment = null;
		}
	}
	
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, and the view changes
	 * below run on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				// A new adapter is built on each success, so picture sizes and the load-state map
				// match the current list.
				mAdapter = new XjAdapter();
				mXjGridView.setAdapter(mAdapter);
				
				mLoadingLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);
				mXjGridView.setVisibility(View.VISIBLE);
				
				// The host receives the same list object that the adapter reads.
				parentActivity.setPlayListAndStart(mPlayList);
				break;
			case LOAD_DATA_FAILURE:
			case LOAD_DATA_EXCEPTION:
				mLoadingLayout.setVisibility(View.GONE);
				mXjGridView.setVisibility(View.GONE);
				mErrorTip.setText(R.string.loading_data_error);
				mErrorLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void initContent(View v) {
		Log.e("initContent|typeId", "initContent|" + typeId);
		parentActivity = ((PlayerActivity)getActivity());
		
		mXjGridView = (GridView) v.findViewById(R.id.xjGridView);
		
		mLoadingLayout = (LinearLayout) v.findViewById(R.id.xj_loading);
		mErrorLayout = (LinearLayout) v.findViewById(R.id.xjErrorLayout);
		mErrorTip = (TextView) v.findViewById(R.id.xjErrorTip);
		mBtnReload = (Button) v.findViewById(R.id.xj_btn_reload);
		
		// Reload takes the same branch as the first load, so a retry always uses the current
		// typeId.
		mBtnReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(typeId == 1){
					AsyncRequestData();
					
				}else {
					getDownloadData();
				}
			}
		});
		
		if(typeId == 1){
			AsyncRequestData();
			
		}else {
			getDownloadData();
		}
		
	}
	
	/**
	 * Reads from the database synchronously on the calling thread. The result still passes through
	 * mHandler, so the grid changes after this method returns.
	 */
	private void getDownloadData(){
		mXjGridView.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		
		mLoadingLayout.setVisibility(View.VISIBLE);
		mPlayList = DatabaseManager.getInstance(parentActivity).getDownloadedVideos();
		if(mPlayList != null){
			for (int i = 0; i < mPlayList.size(); i++) {
				VideoInfo item = mPlayList.get(i);
				// Here index still holds a video id, and the loop turns it into a list position.
				// With index 57 and vids "12", "57", index becomes 1. If no vid matches, index
				// keeps its old value.
				if(String.valueOf(index).equals(item.getVid())){
					index = i;
					break;
				}
				
			}
			// An empty but non-null list still counts as success and shows an empty grid.
			mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
			
		}
	}
	
	private void AsyncRequestData(){
		// When no network is available, no request is sent and the error layout is shown right
		// away.
		if(Helper.isNetworkAvailable(parentActivity)){
			mLoadingLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);

			// pageSize=10000 asks for the whole category in one page; subTypeId selects the
			// category through tid.
			String url = "http://api.videos.example/res/videos?tid=" + subTypeId + "&pageSize=10000&page=1&keyword=&ver=" + AppActivity.getVersionCode() + "&app=hudong";
			Log.e("video url is", url);

			AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The list is cleared before parsing, so a parse error leaves only the items
					// read so far while the error screen is shown.
					mPlayList.clear();
					try {
						JSONArray array = response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							VideoInfo mVideoItem = new VideoInfo();
							// getInt and getString throw when a key is missing or has the wrong
							// type, so one bad entry sends the whole response to the catch block.
							mVideoItem.setVid(String.valueOf(object.getInt("id")));
							mVideoItem.setTitle(object.getString("name"));
							mVideoItem.setThumbnail(object.getString("pic"));// 缩略图，高清
							mVideoItem.setThumbnail2(object.getString("pic"));// 缩略图，普清
							mVideoItem.setVideoURL(object.getString("res_url"));
							mVideoItem.setSize(String.valueOf(object.getInt("size")));// 视频大小
							mVideoItem.setLeCode(object.getString("le_vu2"));// 乐视播放码
							// Only the exact value "le" turns the le line on; any other value
							// turns it off.
							if (object.getString("line").equals("le")) {
								// 乐视线路
								mVideoItem.setLeEnable(true);
								Log.e("leshi", "true");
							} else {
								// 默认线路或其他
								mVideoItem.setLeEnable(false);
								Log.e("leshi", "false");
							}
							mPlayList.add(mVideoItem);
						}
						mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);

						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Both failure overloads, one with a text body and one with a JSON body, post
					// the same failure code.
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}

				@Override
				public void onFinish() {
				}
			});
		}else {
			mLoadingLayout.setVisibility(View.GONE);
			mXjGridView.setVisibility(View.GONE);
			mErrorTip.setText(R.string.network_unavailable);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	/**
	 * Also acts as the grid's scroll listener, so thumbnails load for the visible range once
	 * scrolling settles and not for every bound cell.
	 */
	class XjAdapter extends BaseAdapter implements AbsListView.OnScrollListener{
		
		private LayoutInflater mInflater = LayoutInflater.from(parentActivity);
		private boolean isPad = false;
		private int windowWidth;
		private int picWidth; 
		private int picHeight;
		
		private int mFirstVisibleItem;
		private int mVisibleItemCount;
		private boolean isScroll;
		private boolean isFirstEnter = true;
		private Map<String, Boolean> loadFinishMap ;
		public XjAdapter(){
			
			isPad = Helper.isPad(parentActivity);
			windowWidth = Helper.getScreenWidth(parentActivity);
			if(isPad){
				// Cell width splits the screen into 3 columns on pads or 2 on phones, after a
				// fixed margin. For example, 1080 px wide with 70dp equal to 210 px gives
				// (1080-210)/2 = 435 px.
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 100)) / 3;
			} else {
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 70)) / 2;
			}
			// Height keeps a 26:23 ratio, so a width of 435 gives 435*23/26 = 384 px after integer
			// division.
			picHeight = picWidth * 23 / 26;
			
			// The map is keyed by thumbnail URL, so items that share a URL share one entry.
			loadFinishMap = new HashMap<String, Boolean>();
			for(int i=0;i<mPlayList.size();i++){
				loadFinishMap.put(mPlayList.get(i).getThumbnail(), false);
			}
			
			mXjGridView.setOnScrollListener(this);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.item, null);
				holder.fItemLayout = (RelativeLayout) convertView.findViewById(R.id.fItemLayout);
				holder.sItemImage = (ImageView) convertView.findViewById(R.id.sItemImage);
				holder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);
				
				// The size is set only when a cell is inflated; recycled cells keep it.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, picHeight);
				holder.sItemImage.setLayoutParams(params);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Compares index with the position, so index must already be a position here and not a
			// video id.
			if (position == index) {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_selected_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_white));
			} else {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_bg);
	            holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_black));
			}
			
			VideoInfo item = mPlayList.get(position);
			// Tagging the image view with its URL lets showImage find it with findViewWithTag.
			holder.sItemImage.setTag(item.getThumbnail());
			
			// The cover placeholder is used only while the map says this URL has not finished
			// loading. After that, the view is left for showImage to fill.
			if(loadFinishMap != null && loadFinishMap.containsKey(item.getThumbnail()) && !loadFinishMap.get(item.getThumbnail())){
				holder.sItemImage.setImageResource(R.drawable.cover);
			}
			
			holder.sItemTitle.setText(item.getTitle());
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The host is told to play first; then the shared index moves and the grid
					// redraws to move the highlight.
					parentActivity.playIndex(position);
					
					index = position;
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			RelativeLayout fItemLayout;
			ImageView sItemImage;
			TextView sItemTitle;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Thumbnails load only on reaching idle, using the range saved by the last onScroll.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isScroll = false;

				showImage(mFirstVisibleItem, mVisibleItemCount);

			} else {
				isScroll = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			// The first onScroll with visible cells loads the first screen, since no idle event
			// arrives until the user scrolls.
			if (isFirstEnter && visibleItemCount > 0) {
				showImage(mFirstVisibleItem, mVisibleItemCount);
				isFirstEnter = false;
			}
		}
		
		/**
		 * 加载图片
		 * @param firstVisibleItem
		 * @param visibleItemCount
		 */
		private void showImage(int firstVisibleItem, int visibleItemCount){
			// Loads positions firstVisibleItem through firstVisibleItem + visibleItemCount - 1.
			if(mPlayList == null || mPlayList.size() <= 0) return;
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				final String imageUrl = mPlayList.get(i).getThumbnail();
				final ImageView sItemImage = (ImageView) mXjGridView.findViewWithTag(imageUrl);
				
				ImageManager.displayImage(imageUrl, sItemImage, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Marks the URL as loaded, so later getView calls no longer reset the
						// image to the cover.
						loadFinishMap.put(imageUrl, true);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
				});
				
				
			}
		}
		
	}
	
	/**
	 * 更新选集界面,改变item颜色
	 * @param index
	 */
	public void notifyDataSetChanged(int index){
		// Changes the shared highlight position; before the first successful load there is no
		// adapter, so only the static value changes.
		XjFragment.index = index;
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

}
