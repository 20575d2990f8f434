/*
 * Shows a full-screen dialog that lists help entries, each a title and content, fetched page by
 * page from a remote endpoint. show builds the dialog, makes this object the XListView's pull
 * listener, then requests page 1. httpGetInfo appends each page's entries to m_DifficultyList,
 * which the inner adapter reads directly, and creates that adapter only when the first non-empty
 * page arrives. onLoadMore moves curPage forward while it is below the server-reported _totalPage,
 * and both pull handlers finish through onLoad. show must run first, because it creates the
 * Handler and list that the callbacks use.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.R;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.UrlMD5;
import com.valnoto.org.utils.XListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDifficulty implements XListView.IXListViewListener
{    
	
	private Handler mHandler;
	private ListViewAdapter mAdapter;
	private Context mContext;
	XListView mListView;
	/**
	 * Taken from the totalPage field of the latest response. It stays 0 until a response arrives,
	 * so onLoadMore requests nothing before then.
	 */
	int _totalPage;// 总页数
	/**
	 * onLoadMore increments this before each further request, so it holds the highest page
	 * requested so far.
	 */
	int curPage = 1;// 当前页
	/**
	 * Also chooses the success path: while false, a non-empty page creates the adapter; once true,
	 * later pages only notify it.
	 */
	boolean refresh = false;//是否已设置列表适配器
	/**
	 * Collects entries from every page in arrival order. The adapter indexes it by position, and
	 * nothing here clears it, so pages accumulate.
	 */
	ArrayList<DifficultyInfo> m_DifficultyList = new ArrayList<UserDifficulty.DifficultyInfo>();
		
	/**
	 * Sets mContext and mHandler before any request or pull callback runs, because those callbacks
	 * use both.
	 */
	public void show(Context _context)
	{
		mContext = _context;
		mHandler = new Handler();
		
        LayoutInflater inflaterDl = LayoutInflater.from(mContext);
        View layout = inflaterDl.inflate(R.layout.difficulty, null);
        
  
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        // Sizing the window after show() makes the dialog fill the screen.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialog.getWindow().setContentView(layout);   //自定义布局应该在这里添加，要在dialog.show()的后面
        
        initView(layout);
        
        mListView = (XListView)layout.findViewById(R.id.ListView_difficult);
	       
        
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
 
        
        // Item clicks are accepted but do nothing.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {            
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
            {
            }
        });
        
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        
        ImageView mBack = (ImageView)layout.findViewById(R.id.btn_user_login_back);
        mBack.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Only closes the dialog. A request already started still runs its callback and
				// updates the fields.
				dialog.dismiss();
			}
		});
        
        // Loads only the first page here; later pages come from onLoadMore.
        httpGetInfo(curPage);
	}
	/**
	 * Builds a GET URL from the app id, a sign that UrlMD5.UrlMD5Encode computes from the base URL
	 * alone, the token and user id that UserLogin stored in Cocos2dxHelper's key store, the page
	 * number and a fixed page size of 20. For index 3 the URL ends in page=3&pageSize=20. Missing
	 * keys fall back to empty strings, so the request is still sent.
	 */
	private void httpGetInfo(int index)
	{
		String urlHead = "https://api.kidsapp.example/v1/helps";
		String _secret = Cocos2dxHelper.getStringForKey("UserDefaultKey_Secretword", "");
		String _account = Cocos2dxHelper.getStringForKey("UserDefaultKey_UserId", "");
		String _url = urlHead+"?appid=200&sign="+UrlMD5.UrlMD5Encode(urlHead)+"&user_token="+_secret+"&uid="+_account+"&page="+index+"&pageSize=20";
		// 不记录带 user_token 的完整地址
		Log.e("difficulty url", urlHead);
        // This catch only covers exceptions thrown while the request is being started; response
        // errors arrive through the handler.
        try
		{
			AsyncRequest.getInstance().get(_url, null,new JsonHttpResponseHandler()
            {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse)
                    {
                    	// Failures go only to the base handler, so the list keeps its current
                    	// entries and no pull state changes.
                    	super.onFailure(statusCode, headers, throwable, errorResponse);
                    }
                
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                    {
                            super.onSuccess(statusCode, headers, response);

                            try
							{
								Log.e("test", response.toString());
								// A missing totalPage or list key throws JSONException, which
								// skips the adapter steps below. If a single entry lacks title or
								// content, the entries added before it remain in the list.
								_totalPage = response.getInt("totalPage");
                            	JSONArray arrayRecord = response.getJSONArray("list");
                            	for(int i = 0;i < arrayRecord.length();i++)
                            	{
                            		JSONObject object = arrayRecord.getJSONObject(i);

                					DifficultyInfo _inst = new DifficultyInfo();                					
                					_inst.setTitle(object.getString("title"));
                					_inst.setContent(object.getString("content"));
                					m_DifficultyList.add(_inst);
                            	}
                            	
                            	// Order matters. On the first non-empty page refresh is still
                            	// false, so the notify step is skipped and the adapter is then
                            	// created over the already filled list. On later pages only the
                            	// notify runs. An empty first page creates no adapter.
                            	if(refresh)
                            	{
                            		mAdapter.notifyDataSetChanged();                            		
                            	}

                        		if(m_DifficultyList.size() > 0 && !refresh)
                        		{
                        			refresh = true;
                        			mAdapter = new ListViewAdapter();
                        			mListView.setAdapter(mAdapter);
                        		}

							} catch (JSONException e)
							{
								e.printStackTrace();
							}
                    }                    
            });
		} 
        catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void initView(View _view)
	{		
		
	}
	
	@Override
	public void onRefresh()
	{
		// After a 2-second delay this invalidates the current adapter and closes the pull header.
		// It sends no request, so the rows show the same data.
		mHandler.postDelayed(new Runnable()
        {   
                @Override
                public void run()
                {                          
                        // 列表为空时还没有适配器
                        if(mAdapter != null)
                        {
                        	mAdapter.notifyDataSetInvalidated();
                        }
                        onLoad();
                }
        }, 2000);
	}
	
	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable()
        {
                @Override
                public void run() 
                {
                	// With curPage 1 and _totalPage 3, two pulls fetch pages 2 and 3, and a third
                	// pull finds 3 < 3 false and only closes the footer. onLoad runs right after
                	// the request starts, not when the response arrives.
                	if(curPage < _totalPage)
                	{
                		++curPage;
                		httpGetInfo(curPage);
                	}  
                    
                    onLoad();
                }
        }, 2000);
	}
	
	
	
	/**
	 * Stops both the header refresh and the footer load, so whichever pull triggered it, the list
	 * returns to idle.
	 */
	private void onLoad() 
    {
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.setRefreshTime("刚刚");
    }
	
	private class ListViewAdapter extends BaseAdapter 
	{
		
		@Override
		public int getCount() 
		{
			// Reads the shared list live, so appended entries appear once notifyDataSetChanged
			// runs.
			return m_DifficultyList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// getItem always returns null and getItemId always returns 0; getView reads
			// m_DifficultyList by position instead.
			return null;
		}
		
		@Override
		public long getItemId(int position) 
		{
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{				
			ViewHolder mHolder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView == null) 
			{
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.difficult_item, null);
				mHolder.Title = (TextView)convertView.findViewById(R.id.difficult_title);
				mHolder.Content = (TextView)convertView.findViewById(R.id.difficult_content);
				convertView.setTag(mHolder);
			} 
			else {
				mHolder = (ViewHolder)convertView.getTag();
			}

			mHolder.Title.setText(m_DifficultyList.get(position).getTitle());
			mHolder.Content.setText(m_DifficultyList.get(position).getContent());
			
			return convertView;
		}

		class ViewHolder
		{
			TextView  Title;
			TextView  Content;
		}
	}
	
	/**
	 * Holds one entry. It is a non-static inner class, so each instance needs an enclosing
	 * UserDifficulty, which httpGetInfo supplies.
	 */
	public class DifficultyInfo
	{
		String _content;//显示内容
		String _title;// 显示标题
		
		public void setTitle(String _val) { _title = _val;};
		public String getTitle(){ return _title ;};
		
		public void setContent(String _val){ _content = _val;};
		public String getContent(){ return _content;};
	}
}
