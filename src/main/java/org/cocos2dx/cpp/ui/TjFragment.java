/*
 * Loads the video list for the static typeId, shows it as a grid of thumbnails with the entry at
 * the static index highlighted, and hands the list to the host PlayerActivity for playback.
 * onCreateView inflates the layout, and initContent binds the views, starts the request and
 * attaches the adapter. The request callback fills mPlayList and posts a code to mHandler, which
 * switches between the loading, error and grid views. Item taps and notifyDataSetChanged(int) move
 * the highlight by writing index, which, like typeId, is shared with newInstance because one
 * fragment instance is reused while it lives.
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
import org.cocos2dx.cpp.utils.Helper;
import org.cocos2dx.cpp.utils.ImageManager;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class TjFragment extends Fragment {

	private View view;

	/**
	 * Single shared instance handed out by newInstance and cleared in onDestroy.
	 */
	private static TjFragment mTjFragment;

	private GridView mTjGridView;
	private TjAdapter mAdapter;
	/**
	 * Position of the highlighted grid entry; static, so newInstance, item taps and
	 * notifyDataSetChanged(int) all write the same value.
	 */
	private static int index;
	/**
	 * Category id put into the list request URL; static and overwritten by each newInstance call.
	 */
	private static int typeId;
	/**
	 * Parsed videos, read by the adapter and passed to the host activity once loading succeeds.
	 */
	private List<VideoInfo> mPlayList = new ArrayList<VideoInfo>();
	private LinearLayout mErrorLayout;
	private Button mBtnReload;
	private LinearLayout mLoadingLayout;
	private TextView mErrorTip;
	private PlayerActivity parentActivity;
	private int numColumns;
	/**
	 * Message codes sent to mHandler by the request callbacks; failure and exception are shown the
	 * same way.
	 */
	public static final int LOAD_DATA_SUCCESS = 1;
	public static final int LOAD_DATA_FAILURE = 2;
	public static final int LOAD_DATA_EXCEPTION = 3;

	public TjFragment() {
	}

	/**
	 * Reached only through newInstance; it just stores the arguments in the static fields.
	 */
	private TjFragment(int type, int i) {
		typeId = type;
		index = i;
	}

	/**
	 * While it lives (onDestroy lets it go), the same fragment is returned. Later calls only
	 * overwrite typeId and index, which are static and so shared by every caller.
	 */
	public static TjFragment newInstance(int type, int i) {
		if (mTjFragment == null)
			mTjFragment = new TjFragment(type,i);
		else {
			typeId = type;
			index = i;
		}
		return mTjFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_tj_fragment, container, false);
		initContent(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the instance the static field points to clears it, so destroying any other instance
		// leaves the shared one in place, and the next newInstance after this one builds a new
		// fragment.
		if (mTjFragment == this) {
			mTjFragment = null;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Shows the grid, redraws it from the refreshed list and passes that list to the host
			// PlayerActivity to start playback.
			case LOAD_DATA_SUCCESS:
				mLoadingLayout.setVisibility(View.GONE);
				mErrorLayout.setVisibility(View.GONE);
				mTjGridView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
				parentActivity.setPlayListAndStart(mPlayList);
				break;
			case LOAD_DATA_EXCEPTION:
			case LOAD_DATA_FAILURE:
				mLoadingLayout.setVisibility(View.GONE);
				mTjGridView.setVisibility(View.GONE);
				mErrorTip.setText(R.string.loading_data_error);
				mErrorLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void initContent(View v) {
		// The host must be a PlayerActivity; any other host fails this cast.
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
		// The request starts before mAdapter exists; the success path uses mAdapter, so the
		// adapter must be in place by the time mHandler handles that message.
		AsyncRequestData();
		mAdapter = new TjAdapter();
		mTjGridView.setAdapter(mAdapter);
	}

	private void AsyncRequestData() {
		// With no network no request is made and the error layout shows the network-unavailable
		// text; the reload button retries this same method.
		if (Helper.isNetworkAvailable(parentActivity)) {
			mLoadingLayout.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			String url = "http://app.example/action/app-txb-getlist.php?typeid=" + typeId
					+ "&curPage=1&pageNo=500&act=3";
			Log.e("tjUrl", url);
			AsyncRequest.getInstance().get(url, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					// The list is cleared before parsing, so a parse error leaves only the entries
					// read so far; each object needs all six keys, since getString throws on a
					// missing one and the exception message is sent instead.
					mPlayList.clear();
					try {

						for (int i = 0; i < response.length(); i++) {
							JSONObject object = response.getJSONObject(i);
							VideoInfo mVideoItem = new VideoInfo();
							mVideoItem.setVid(object.getString("vid"));
							mVideoItem.setTitle(object.getString("title"));
							mVideoItem.setThumbnail(object
									.getString("Thumbnail"));
							mVideoItem.setThumbnail2(object
									.getString("Thumbnail2"));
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
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Both failure overloads send the same message, whether the error body arrived
					// as text or as JSON.
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					mHandler.sendEmptyMessage(LOAD_DATA_FAILURE);
				}
			});
		} else {
			mLoadingLayout.setVisibility(View.GONE);
			mTjGridView.setVisibility(View.GONE);
			mErrorTip.setText(R.string.network_unavailable);
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	class TjAdapter extends BaseAdapter {

		private int picWidth;
		private int picHeight;
		private boolean isPad = false;
		private int windowWidth;
		private LayoutInflater mInflater = LayoutInflater
				.from(parentActivity);

		/**
		 * Thumbnail width splits the screen, less a margin, into three columns on a pad and two
		 * elsewhere, and height keeps a 26 to 23 width to height ratio; for example, a 1080 pixel
		 * screen with a 210 pixel margin gives (1080 - 210) / 2 = 435 wide and 435 * 23 / 26 = 384
		 * high with integer division.
		 */
		public TjAdapter() {

			isPad = Helper.isPad(parentActivity);
			windowWidth = Helper.getScreenWidth(parentActivity);
			if (isPad) {
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 100)) / 3;
			} else {
				picWidth = (windowWidth - Helper.dip2px(parentActivity, 70)) / 2;
			}
			picHeight = picWidth*23/26;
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
			final ViewHolder holder;

			// Only freshly inflated rows get a new holder and the image size; recycled rows keep
			// both and return the holder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item, null);

				holder.fItemLayout = (RelativeLayout) convertView
						.findViewById(R.id.fItemLayout);

				holder.sItemImage = (ImageView) convertView
						.findViewById(R.id.sItemImage);

				holder.sItemTitle = (TextView) convertView
						.findViewById(R.id.sItemTitle);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(picWidth, picHeight);
				holder.sItemImage.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both branches set background and text colour, because a recycled row may still carry
			// the other state.
			if (position == index) {
				holder.fItemLayout
						.setBackgroundResource(R.drawable.item_selected_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(
						R.color.text_color_white));
			} else {
				holder.fItemLayout.setBackgroundResource(R.drawable.item_bg);
				holder.sItemTitle.setTextColor(getResources().getColor(
						R.color.text_color_black));
			}

			// The placeholder is set first so a recycled row does not keep its previous thumbnail
			// while the new one loads.
			holder.sItemImage.setImageResource(R.drawable.cover);

			final VideoInfo item = mPlayList.get(position);
			ImageManager.displayImage(item.getThumbnail(), holder.sItemImage,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
			holder.sItemTitle.setText(item.getTitle());

			// A tap asks the host to play this position, moves the highlight there and redraws the
			// grid.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					parentActivity.playIndex(position);
					index = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView sItemImage;
			TextView sItemTitle;
			RelativeLayout fItemLayout;
		}
	}

	/**
	 * Lets the host move the highlight; before onCreateView has built the adapter only index is
	 * stored, and it takes effect when the grid is next drawn.
	 */
	public void notifyDataSetChanged(int position){
		index = position;
		if (mAdapter!=null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
