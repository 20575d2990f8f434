/*
 * Shows a full-screen dialog listing the signed-in user's recharge orders, fetched page by page
 * over HTTP. show() builds the dialog and XListView and asks for page 1. httpGetInfo() signs each
 * request with an MD5 of the base URL plus the stored token and user id, parses every order into a
 * RecordItem and appends it to m_RecordList. The adapter reads that list directly, so the list,
 * curPage, _totalPage and the refresh flag are state shared by the network callbacks, the pull
 * handlers and getView().
 */
package com.valnoto.org.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.UrlMD5;
import com.valnoto.org.utils.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecord implements XListView.IXListViewListener{

	XListView mListView;
	private ListViewAdapter mAdapter;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Last page requested. It is moved back by one when a request fails, so the next load-more
	 * asks for the same page again.
	 */
	int curPage = 1;
	/**
	 * Page count from the last successful response. It stays 0 until one arrives, so load-more
	 * requests nothing before then.
	 */
	int _totalPage;
	/**
	 * Becomes true once the adapter has been created and attached; after that, later pages only
	 * notify it.
	 */
	boolean refresh = false;
	public void show(Context context) {
		mContext = context;
		mHandler = new Handler();
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.recharge_record, null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();

		// Window size and content are set after show() so they replace the layout that show()
		// installs for the AlertDialog.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.getWindow().setContentView(layout);
		initView(layout);
		
		ImageView mBack = (ImageView)layout.findViewById(R.id.btn_user_login_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// 刷新
		mListView = (XListView) layout.findViewById(R.id.ListView_recharge);
		mListView.setPullLoadEnable(true);
		// Pull-down and pull-up gestures call back into onRefresh() and onLoadMore() below.
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 点击item事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The first page is requested at once; the adapter is attached only when results arrive.
		httpGetInfo(curPage);
	}
	
	/**
	 * Holds orders from every page loaded so far. Entries are only appended, and getView() reads
	 * it by position.
	 */
	ArrayList<RecordItem> m_RecordList = new ArrayList<RecordItem>();
	private void httpGetInfo(final int page) {
		String urlHead = "https://api.app-vendor.example/v1/orders";
		String _secret = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_Secretword", "");
		String _account = Cocos2dxHelper.getStringForKey(
				"UserDefaultKey_UserId", "");
		// The sign value is computed from the base URL alone, without the query parameters.
		// pageSize is fixed at 20, and together with totalPage it decides how far load-more can
		// go.
		String _url = urlHead + "?appid=YOUR_APP_ID&sign="
				+ UrlMD5.UrlMD5Encode(urlHead) + "&user_token=" + _secret
				+ "&uid=" + _account + "&page=" + page + "&pageSize=20";
		Log.e("url", urlHead);
		try {
			AsyncRequest.getInstance().get(_url, null,
					new JsonHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {

							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							// Rolling curPage back keeps paging in step. If page 2 fails, curPage
							// returns to 1 and the next load-more requests 2 again; a failed page
							// 1 leaves 0, so load-more retries page 1.
							curPage = page - 1;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							curPage = page - 1;
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);

							try {
								// getInt, getString and getLong throw JSONException on a missing
								// or mistyped field. The catch below then drops the rest of this
								// page but keeps the items already appended.
								_totalPage = response.getInt("totalPage");
								JSONArray arrayRecord = response.getJSONArray("list");
								for (int i = 0; i < arrayRecord.length(); i++) {
									JSONObject object = arrayRecord
											.getJSONObject(i);
									RecordItem _inst = new RecordItem();
									_inst.setId(object.getString("id"));
									_inst.setGold(object.getInt("qty"));
									_inst.setPrice(object.getString("price"));
									// Server order states become Chinese display labels. DEFAULT
									// and any unrecognised state get the same submitted label.
									if(object.getString("state").compareTo("SUCCESS") == 0)
									{
										_inst.setStatus("已完成");
									}
									else if(object.getString("state").compareTo("DEFAULT") == 0)
									{
										_inst.setStatus("已提交");
									}
									else if(object.getString("state").compareTo("PAYING") == 0)
									{
										_inst.setStatus("支付中");
									}
									else if(object.getString("state").compareTo("PAID") == 0)
									{
										_inst.setStatus("已支付");
									}
									else if(object.getString("state").compareTo("DROP") == 0)
									{
										_inst.setStatus("已取消");
									}
									else if(object.getString("state").compareTo("VERIFYING") == 0)
									{
										_inst.setStatus("验证中");
									}
									else
									{
										_inst.setStatus("已提交");
									}
									long createdAt = object.getLong("created_at");
									// created_at is read as seconds since the epoch, so it is
									// multiplied by 1000 for Date: 1,000,000,000 becomes
									// 1,000,000,000,000 ms. It is then formatted in the device's
									// default time zone as year-month-day hour:minute.
									Date createdDate = new Date(createdAt * 1000);
									SimpleDateFormat sDateFormat = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									String createdTime = sDateFormat
											.format(createdDate);
									_inst.setTime(createdTime);
									m_RecordList.add(_inst);
								}
								// Once the adapter is attached, new rows only need a change
								// notification.
								if(refresh)
								{
									mAdapter.notifyDataSetChanged(); 
								}
									
								// The adapter is created on the first response that yields any
								// row. An empty first page leaves it unset, and a later non-empty
								// page attaches it.
								if(m_RecordList.size() > 0 && !refresh)
								{
									refresh = true;
									mAdapter = new ListViewAdapter();
									mListView.setAdapter(mAdapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} catch (Exception e) {
			// 异常打印日志
			e.printStackTrace();
		}
	}

	/**
	 * Binds m_RecordList to item rows. Recycled views are reused through a ViewHolder kept in each
	 * row's tag, so findViewById runs once per inflated row.
	 */
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_RecordList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.recharge_record_item, null);
				mHolder.mId = (TextView) convertView
						.findViewById(R.id.recharge_id);
				mHolder.mPrice = (TextView) convertView
						.findViewById(R.id.recharge_price);
				mHolder.mGold = (TextView) convertView
						.findViewById(R.id.recharge_gold);
				mHolder.mStatus = (TextView) convertView
						.findViewById(R.id.recharge_status);
				mHolder.mTime = (TextView) convertView
						.findViewById(R.id.recharge_time);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Each field is shown after a fixed Chinese label.
			mHolder.mId.setText("订单号:"+m_RecordList.get(position).getId());
			mHolder.mPrice.setText("价格:"+m_RecordList.get(position).getPrice());
			mHolder.mGold.setText("贝壳数:"+m_RecordList.get(position).getGold());
			mHolder.mTime.setText("时间:"+m_RecordList.get(position).getTime());
			mHolder.mStatus.setText("状态:"+m_RecordList.get(position).getStatus());

			return convertView;
		}

		class ViewHolder {
			TextView mId, mPrice, mGold, mStatus, mTime;
		}

	}

	@Override
	public void onRefresh() {
		// After a 2 s delay the adapter's views are invalidated and the pull indicator is reset;
		// the list data itself is left unchanged.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAdapter != null) {
					mAdapter.notifyDataSetInvalidated(); // 刷新
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A next page is requested only while one remains: with _totalPage 3 and curPage
				// 3, the call just resets the footer. onLoad() runs as soon as the request is
				// sent, not when the response arrives.
				if(curPage < _totalPage)
				{
					curPage += 1;
					httpGetInfo(curPage);
				}
				onLoad();
			}
		}, 2000);
	}
	private void initView(View view)
	{
		
	}
	/**
	 * Ends both the pull-down and the pull-up state of the list and shows a fixed "just now" text
	 * as the refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
