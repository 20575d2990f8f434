/*
 * Runs a keyword video search, shows the results as a thumbnail grid and hands the list to the
 * hosting PlayerActivity for playback. newInstance keeps one shared instance, and the type, index
 * and search text are static fields. onCreateView calls initContent, which starts AsyncRequestData
 * and attaches TjAdapter. The request callback fills mPlayList and posts a message to mHandler,
 * which switches between the loading, error and grid views and, on success, passes the list to the
 * activity. TjAdapter sizes the cells for phone or tablet, highlights the item at index and loads
 * thumbnails only for visible rows once scrolling stops.
 */
package com.valnoto.org.ui;

import android.annotation.SuppressLint;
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnoto.org.AppActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SearchVideo extends Fragment {
	/**
	 * Message codes for mHandler; failure and exception share the same error display.
	 */
	public static final int LOAD_DATA_SUCCESS = 1;
	public static final int LOAD_DATA_FAILURE = 2;
	public static final int LOAD_DATA_EXCEPTION = 3;

	/**
	 * Shared instance returned by newInstance; index, typeId and mSearchName are static, so
	 * updates made through newInstance reach it.
	 */
	private static SearchVideo mSearchVideo =null;
	private View view;
	private GridView mTjGridView;
	private LinearLayout mLoadingLayout;
	private LinearLayout mErrorLayout;
	private TextView mErrorTip;
	private Button mBtnReload;
	private TjAdapter mAdapter;
	private static String mSearchName;
	private int numColumns;
	private List<VideoInfo> mPlayList = new ArrayList<VideoInfo>();
	private static int index;
	private static int typeId;
	private PlayerActivity parentActivity;

	/**
	 * Public no-argument constructor that Fragment needs for recreation by the framework; it
	 * leaves the static fields unchanged.
	 */
	public SearchVideo() {
	}

	private SearchVideo(int type,int selectedIndex,String _searchContent) {
		typeId = type;
		index  = selectedIndex;
		mSearchName= _searchContent;
	}
	
	/**
	 * Creates the fragment once while it lives (onDestroy lets it go). Later calls just overwrite
	 * type, index and search text. The new text takes effect at the next request, made when the
	 * view is created or reload is pressed.
	 */
	public static SearchVideo newInstance(int type,int selectedIndex,String _searchContent) {
		
		if (mSearchVideo == null){
			Log.e("videoapp","create searchvideo");
			mSearchVideo = new SearchVideo(type,selectedIndex,_searchContent);
		}else{
			typeId = type;
			index = selectedIndex;
			mSearchName = _searchContent;
		}
		
		return mSearchVideo;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.layout_tj_fragment, container, false);
			Log.e("here1","here1");
			initContent(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still points here, so a newer instance is not
		// dropped.
		if (mSearchVideo == this) {
			mSearchVideo = null;
		}
	}

	private void initContent(View v) {
		// The host must be a PlayerActivity, otherwise this cast throws ClassCastException.
		parentActivity = (PlayerActivity) getActivity();
		mTjGridView = (GridView) v.findViewById(R.id.tjGridView);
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

		// The request starts before the adapter exists; its result arrives later through mHandler,
		// which calls notifyDataSetChanged on the adapter set just below.
		AsyncRequestData();
		mAdapter = new TjAdapter();
		mTjGridView.setAdapter(mAdapter);

	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment, and the view
	 * changes for each result happen here.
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
				// After a successful load the grid is refreshed and the whole result list is
				// handed to the activity to play.
				parentActivity.setPlayListAndStart(mPlayList);
				break;
			case LOAD_DATA_FAILURE:
			case LOAD_DATA_EXCEPTION:
				mLoadingLayout.setVisibility(View.GONE);
				mTjGridView.setVisibility(View.GONE);
				mErrorTip.setText(R.string.loading_data_error);
				mErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	private void AsyncRequestData() {
		// Without a network, no request is made and the error layout shows the network message.
		if (Helper.isNetworkAvailable(parentActivity)) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			// Always asks for the first page of 20 results; the search text goes as an encoded keyword.
			String url = "http://api.example/res/videos?platform=android&ver=" + AppActivity.getVersionCode()+ "&app=hudong&pageSize=20&page=1&tid=0";
			Log.e("SearchUrl",url);

			AsyncRequest.getInstance().get(url, new RequestParams("keyword", mSearchName), new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// The list is refilled from scratch on each response; if parsing throws
					// partway, the items added so far stay in mPlayList while the error view is
					// shown.
					mPlayList.clear();
					try {
						JSONArray array = response.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							VideoInfo mVideoItem = new VideoInfo();
							// The numeric id and size are stored as strings, and the same pic URL
							// fills both thumbnail fields.
							mVideoItem.setVid(String.valueOf(object.getInt("id")));
							mVideoItem.setTitle(object.getString("name"));
							mVideoItem.setThumbnail(object.getString("pic"));
							mVideoItem.setThumbnail2(object.getString("pic"));
							mVideoItem.setVideoURL(object.getString("res_url"));
							mVideoItem.setSize(String.valueOf(object.getInt("size")));
							mVideoItem.setLeCode(object.getString("le_vu2"));
							// le_vu2 is stored as the Le code, and the item is marked Le-enabled
							// only when line equals "le".
							if (object.getString("line").equals("le")) {
								mVideoItem.setLeEnable(true);
							} else {
								mVideoItem.setLeEnable(false);
							}
							mPlayList.add(mVideoItem);
						}
						mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(LOAD_DATA_EXCEPTION);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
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
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			mTjGridView.setVisibility(View.GONE);
			mErrorTip.setText(R.string.network_unavailable);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Grid adapter over mPlayList that also listens for scrolling, so thumbnails load only when
	 * the grid is idle.
	 */
	class TjAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		private LayoutInflater mInflater = LayoutInflater.from(parentActivity);
		private int mFirstVisibleItem;
		private int mVisibleItemCount;
		private boolean isPad = false;
		private int windowWidth;
		private int picWidth;
		private int picHeight;
		private Map<String, Boolean> loadFinishMap;
		private boolean isScroll, isFirstEnter = true;

		public TjAdapter() {
			isPad = Helper.isPad(parentActivity);
			windowWidth = Helper.getScreenWidth(parentActivity);
			if (isPad) {
				// Tablets get three columns sharing the screen width minus dip2px(100), phones two
				// columns minus dip2px(70); if dip2px(70) returns 210 on a 1080px screen, each
				// cell is (1080-210)/2 = 435px.
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 100.0F)) / 3;
			} else {
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 70.0F)) / 2;
			}
			// Height keeps a 26:23 ratio with integer division, so 435px wide gives 435*23/26 =
			// 384px.
			picHeight = picWidth * 23 / 26;
			loadFinishMap = new HashMap<String, Boolean>();
			// Only items in the list when the adapter is built get an entry; getView shows the
			// cover for any item not marked loaded.
			for (int i = 0; i < mPlayList.size(); i++) {
				loadFinishMap.put(mPlayList.get(i).getThumbnail(), false);
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the item layout and fixes the image size; a recycled row reuses
			// the holder stored as its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item, null);
				holder.fItemLayout=(RelativeLayout)convertView.findViewById(R.id.fItemLayout);
				holder.sItemImage = (ImageView) convertView.findViewById(R.id.sItemImage);
				holder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, picHeight);
				holder.sItemImage.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row at index is drawn as selected, and every other row gets the normal
			// background, so a recycled view loses an old highlight.
			if (position == index) {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_selected_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_white));
			} else {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_black));
			}

			VideoInfo item = mPlayList.get(position);
			// The thumbnail URL becomes the image view's tag so that showImage can find this view
			// with findViewWithTag.
			holder.sItemImage.setTag(item.getThumbnail());
			if (loadFinishMap != null) {
				// Boolean.TRUE.equals treats a missing entry as not loaded, so the cover drawable
				// shows until onLoadingComplete marks the URL.
				if (!Boolean.TRUE.equals(loadFinishMap.get(item.getThumbnail()))) {
					holder.sItemImage.setImageResource(R.drawable.cover);
				}
			}
			holder.sItemTitle.setText(item.getTitle());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click plays the item in the activity, then moves the highlight to it and
					// redraws the grid.
					parentActivity.playIndex(position);
					index = position;
					notifyDataSetChanged();
				}
			});
			return convertView;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Images load only when scrolling becomes idle, for the last range reported by
			// onScroll.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isScroll = false;
				showImage(mFirstVisibleItem, mVisibleItemCount);
			} else {
				isScroll = true;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			this.mFirstVisibleItem = firstVisibleItem;
			this.mVisibleItemCount = visibleItemCount;
			// The first onScroll with visible items loads the initial screen, because no idle
			// state change arrives until the user scrolls.
			if (isFirstEnter && visibleItemCount > 0) {
				showImage(mFirstVisibleItem, mVisibleItemCount);
				isFirstEnter = false;
			}
		}

		private void showImage(int firstVisibleItem, int visibleItemCount) {
			if (mPlayList == null || mPlayList.size() <= 0)
				return;
			// Each visible position's image view is found by its URL tag and passed to
			// ImageManager.
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				final String imageUrl = mPlayList.get(i).getThumbnail();
				ImageView sItemImage = (ImageView) mTjGridView.findViewWithTag(imageUrl);
				ImageManager.displayImage(imageUrl, sItemImage, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Marks the URL as loaded, so later getView calls stop resetting the view
						// to the cover.
						loadFinishMap.put(imageUrl, true);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}

		class ViewHolder {
			RelativeLayout fItemLayout;
			ImageView sItemImage;
			TextView sItemTitle;
		}

	}
	
	
	/**
	 * Lets the host move the highlight; if the adapter has not been created yet, only index is
	 * stored.
	 */
	public void notifyDataSetChanged(int selectedIndex){
		index = selectedIndex;
		if (mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
}
