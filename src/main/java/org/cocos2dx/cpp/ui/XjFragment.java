/*
 * Shows a grid of videos for a PlayerActivity, filled either from a remote JSON list or from the
 * locally stored download tables, and keeps one item highlighted as the one being played.
 * newInstance keeps a single fragment and writes typeId, subTypeId and index into static fields,
 * and onCreateView reads them in initContent to pick the source. Both loaders fill mPlayList and
 * post a result code to mHandler. mHandler switches between the loading, error and grid views and,
 * on success, hands the list to the activity to start playback. The adapter reads mPlayList and
 * index directly, so clicks and notifyDataSetChanged(int) move the highlight by changing index.
 */
package org.cocos2dx.cpp.ui;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.cocos2dx.cpp.beans.VideoInfo;
import org.cocos2dx.cpp.utils.AsyncRequest;
import org.cocos2dx.cpp.utils.DatabaseManager;
import org.cocos2dx.cpp.utils.Helper;
import org.cocos2dx.cpp.utils.ImageManager;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") 
public class XjFragment extends Fragment {

	private GridView mXjGridView;
	private XjAdapter mAdapter;
	
	private static XjFragment mXjFragment;
	private View view;
	
	/**
	 * Static, so newInstance can update it on a reused instance; 1 selects the remote list and any
	 * other value selects the downloaded videos.
	 */
	private static int typeId;
	private LinearLayout mLoadingLayout;
	private LinearLayout mErrorLayout;
	private Button mBtnReload;
	private TextView mErrorTip;
	
	private PlayerActivity parentActivity;
	/**
	 * getDownloadData replaces this reference, while the remote loader clears and refills it in
	 * place; the adapter always reads the field, so either way it sees the current list.
	 */
	private List<VideoInfo> mPlayList = new ArrayList<VideoInfo>();
	public static final int LOAD_DATA_SUCCESS = 1;
	public static final int LOAD_DATA_FAILURE =	2;
	public static final int LOAD_DATA_EXCEPTION = 3;
	/**
	 * Position of the highlighted grid item, except that for downloaded videos it arrives holding
	 * a video id and getDownloadData converts it to a position.
	 */
	private static int index;
	private static int subTypeId;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so posted result codes are
	 * handled on that thread's queue after the current work returns.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				mLoadingLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);
				mXjGridView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				// Only reached on success, so the activity never receives the list after a failed
				// load.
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
		};
	};

	/**
	 * Public no-argument constructor for the framework to re-create the fragment; it leaves the
	 * static fields as they are.
	 */
	public XjFragment(){
	}

	private XjFragment(int type, int subtype, int index){
		typeId = type;
		subTypeId = subtype;
		XjFragment.index = index;
	}
	
	/**
	 * Returns the one shared instance; a later call only rewrites the static fields, which take
	 * effect the next time the view is created and initContent runs.
	 */
	public static XjFragment newInstance(int type, int subtype, int index){
    	if(mXjFragment == null){
    		mXjFragment = new XjFragment(type, subtype, index);
    	} else {
    		typeId = type;
    		subTypeId = subtype;
    		XjFragment.index = index;
    	}
		return mXjFragment;
    }
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_xj_fragment, container, false);
        this.initContent(view);
        return view;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only if it still points here, so the next newInstance builds
		// a fresh fragment.
		if (mXjFragment == this) {
			mXjFragment = null;
		}
	}

	private void initContent(View v) {
		Log.e("initContent|typeId", "initContent|"+XjFragment.typeId);
		// The host must be a PlayerActivity, or this cast fails.
		parentActivity = (PlayerActivity) this.getActivity();
		mXjGridView = (GridView)v.findViewById(R.id.xjGridView);
		mLoadingLayout = (LinearLayout) v.findViewById(R.id.xj_loading); 
		mErrorLayout = (LinearLayout) v.findViewById(R.id.xjErrorLayout);
		mErrorTip = (TextView) v.findViewById(R.id.xjErrorTip);
		mBtnReload = (Button)v.findViewById(R.id.xj_btn_reload);
		mBtnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type 1: online videos, otherwise downloaded videos
				if(typeId==1){
					AsyncRequestData();
				} else {
					getDownloadData();
				}
			}
		});

		// The load starts before mAdapter exists; this works because the result is posted to
		// mHandler and handled only after initContent returns and the adapter is set.
		if(typeId==1){
			AsyncRequestData();
		} else {
			getDownloadData();
		}
		mAdapter = new XjAdapter();
		mXjGridView.setAdapter(mAdapter);
	}

	private void getDownloadData() {
		mXjGridView.setVisibility(View.GONE);
		mErrorLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		// Reads the database on the calling thread and replaces the list reference rather than
		// clearing it.
		mPlayList = DatabaseManager.getInstance(parentActivity).getDownloadedVideos();
		if(mPlayList!=null){
			// index holds a video id here; turn it into the list position
			for (int i = 0; i < mPlayList.size(); i++) {
				VideoInfo info = mPlayList.get(i);
				if(String.valueOf(XjFragment.index).equals(info.getVid())){
					XjFragment.index = i;
					break;
				}
			}
			// If no id matches, index keeps the raw id value unchanged.
			mHandler.sendEmptyMessage(LOAD_DATA_SUCCESS);
		} else {
			mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
		}
	}

	private void AsyncRequestData() {
		// Without a network the error view is shown directly and no message is posted.
		if (Helper.isNetworkAvailable(parentActivity)) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			// act is always 1 here, because this loader is only called when typeId is 1; subTypeId
			// picks the category.
			String url = "http://app.example/action/getlist.php?"+
					"typeid="+subTypeId+"&curPage=1&pageNo=500&act="+typeId;
			
			AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// The list is cleared before parsing, so a response that fails partway leaves
					// only the items read so far, and the error view is shown.
					mPlayList.clear();
					// Every key is read with getString, which throws if a key is missing and sends
					// the whole load to the exception case.
					try {
						for (int i = 0; i < response.length(); i++) {
							JSONObject object = response.getJSONObject(i);
							VideoInfo mVideoItem = new VideoInfo();
							mVideoItem.setVid(object.getString("vid"));
							mVideoItem.setTitle(object.getString("title"));
							mVideoItem.setThumbnail(object.getString("Thumbnail"));// 小图
							mVideoItem.setThumbnail2(object.getString("Thumbnail2"));//大图
							mVideoItem.setVideoURL(object.getString("videoURL"));
							mVideoItem.setSize(object.getString("size"));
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
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}
				@Override
				public void onFinish() {}
			});
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			mXjGridView.setVisibility(View.GONE);
			mErrorTip.setText(R.string.network_unavailable);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Lets the activity move the highlight to position i; before onCreateView the adapter is null,
	 * so only index is stored and is used when the grid is built.
	 */
	public void notifyDataSetChanged(int i) {
		index = i;
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

    class XjAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
        private int windowWidth;
        private boolean isPad = false;
        private int picWidth;
        private int picHeight;
        
        /**
         * Sizes thumbnails to fill the columns: three across on a pad after reserving 100dp, two
         * across otherwise after reserving 70dp, with a 26:23 width-to-height ratio.
         */
        public XjAdapter(){
            isPad = Helper.isPad(parentActivity);
            windowWidth = Helper.getScreenWidth(parentActivity);
            if(isPad){
            	picWidth = (windowWidth - Helper.dip2px(parentActivity, 100))/3;
            } else {
            	picWidth = (windowWidth - Helper.dip2px(parentActivity, 70))/2;
            }
            
            // Example: on a 1080px-wide phone where dip2px gives 210 for 70dp, picWidth is
            // (1080-210)/2 = 435 and picHeight is 435*23/26 = 384 after integer division.
            picHeight = picWidth*23/26;
            mInflater = LayoutInflater.from(parentActivity);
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
			// New rows get their image size fixed once and a ViewHolder stored as the tag;
			// recycled rows reuse both.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item, null);
				holder.fItemLayout = (RelativeLayout) convertView.findViewById(R.id.fItemLayout);
				holder.sItemImage = (ImageView) convertView.findViewById(R.id.sItemImage);
				holder.sItemTitle = (TextView) convertView.findViewById(R.id.sItemTitle);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, picHeight);
				holder.sItemImage.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both background and text colour are set on every bind, because a recycled row may
			// still carry the highlighted style from another position.
			if(position == index) {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_selected_bg);				
				holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_white));
			} else {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(R.color.text_color_black));
			}
			
			// Resets to the cover placeholder before the async load, so a recycled row does not
			// show the previous row's thumbnail meanwhile.
			holder.sItemImage.setImageResource(R.drawable.cover);
			VideoInfo item = mPlayList.get(position);
			ImageManager.displayImage(item.getThumbnail(), holder.sItemImage, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {		
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			
			holder.sItemTitle.setText(item.getTitle());
			// The listener captures this bind's position and replaces any listener a recycled row
			// had from an earlier position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					parentActivity.playIndex(position);
					// The highlight follows the click, and the refresh redraws the visible rows
					// against the new index.
					index = position;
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
    }
}
