/*
 * Activity that fetches a banner configuration from an ad server and shows the enabled ad sources
 * as pages of a pager that turns by itself. onCreate starts the request. On a success message the
 * answer is stored in Cocos2dxHelper keys and in the AdInfo bar instance, and then mAdHandler
 * builds the views. initBannerView collects a Baidu page, a QQ page and a self-served page, in
 * that order, one for each source that is switched on, and initPageView hands these pages to the
 * pager through setData. The root layout stays hidden until an ad network reports an ad or the
 * pager creates a page that shows it. mHandler turns one page every PHOTO_CHANGE_TIME milliseconds
 * while there is more than one page; it pauses with the activity and stops when the close button
 * is touched.
 */
package com.valnoto.org;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.valnoto.org.utils.AsyncRequest;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class TxbBannerAdView extends Activity
{
    /**
     * Pages in the order initBannerView adds them. setData keeps this same list as mListAdViews.
     */
    private List<View> viewList = new ArrayList<View>();
    List<TxbAdInfo> infoList = new ArrayList<TxbAdInfo>();
    View mAdMainView;
    ImageView _colseqqad;
    ViewPager cycleViewPager;
    View mFragment;

    /**
     * These ids are set on the page containers, so instantiateItem can tell the QQ and self pages
     * apart with getId.
     */
    final int BAIDUID = 600;
    final int QQID = 601;
    final int SELFID = 602;

    /**
     * Both handlers use this code. On mAdHandler it builds the banner views, and on mHandler it
     * turns the page.
     */
    private static final int MSG_CHANGE_PHOTO = 1;
    /**
     * Delay in milliseconds between page turns, which is 8 seconds.
     */
    private static final int PHOTO_CHANGE_TIME = 8000;
    ViewPager mAdViewpaer = null;
    ImageView mAdClose = null;
    List<View> mListAdViews = null;
    /**
     * Two rows, and each row holds every page view in viewList order, so both rows point at the
     * same View objects. instantiateItem picks a row from the number of full laps the position has
     * made.
     */
    private  View[][] mAdViews;

    Activity mContext;
    RelativeLayout mTxbAdRoot;

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the activity. The request callback posts here to build the views on that thread.
     */
    Handler mAdHandler = new Handler( )
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            switch( msg.what )
            {
            case MSG_CHANGE_PHOTO:
                    // The pages must exist before initPageView gives viewList to the pager, so
                    // this order matters.
                    initBannerView( );
                    initPageView( );
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.txbad_main_ui );
        // The views built from the answer are later looked up by id in the layout set above.
        reqBannerAdCommand();
    }

    /**
     * Paging stops while the activity is paused, so that no message keeps a finished one, and goes
     * on from the same page when it resumes.
     */
    boolean mPaging = false;

    @Override
    protected void onPause( )
    {
        super.onPause( );
        // Only a turn that was pending is restarted, so a banner that was closed, or that has a
        // single page, stays still after resume.
        mPaging = mHandler.hasMessages( MSG_CHANGE_PHOTO );
        mHandler.removeMessages( MSG_CHANGE_PHOTO );
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );
        if( mPaging )
        {
            // After a resume the pager waits a full PHOTO_CHANGE_TIME, not the time that was left
            // before the pause.
            mHandler.sendEmptyMessageDelayed( MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME );
        }
    }

    /**
     * Requests the banner configuration for the bar position. On success it stores the
     * configuration and triggers the building of the banner. An exception thrown while starting
     * the request is printed and then dropped.
     */
    void reqBannerAdCommand()
    {
        String _url = "https://api.ads.example/v2/ads/ad?app=hudong&platform=Android&device_type=mobile&pos=bar";

        try
        {
            AsyncRequest.getInstance().get( _url, null, new JsonHttpResponseHandler( )
            {
                @Override
                public void onFailure( int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse )
                {
                    super.onFailure( statusCode, headers, throwable, errorResponse );
                }

                @Override
                public void onSuccess( int statusCode, org.apache.http.Header[] headers, JSONObject response )
                {
                    try
                    {
                        // Processing goes on only when "message" contains "success". A missing
                        // "message" or "data" key throws JSONException, which the catch below
                        // prints, and then no banner is built.
                        if( response.getString( "message" ).contains( "success" ) )
                        {
                            JSONObject _data = response.getJSONObject( "data" );
                            // Each flag is optional, and a missing key leaves the value AdInfo
                            // already holds. The banner code treats a value of 1 as on.
                            if( _data.has( "baidu" ) )
                            {
                                // Each value is written twice: once to the Cocos2dx stored
                                // settings under its own key, and once to the shared AdInfo bar
                                // instance that initBannerView and baidu_ads read.
                                Cocos2dxHelper.setIntegerForKey( "ShowBaiduAd", _data.getInt( "baidu" ) );
                                AdInfo.getBarInstance().setBaiduAd( _data.getInt( "baidu" ) );
                            }
                            if( _data.has( "google" ) )
                            {
                                Cocos2dxHelper.setIntegerForKey( "ShowGoogle", _data.getInt( "google" ) );
                                AdInfo.getBarInstance().setGoogleAd( _data.getInt( "google" ) );
                            }
                            if( _data.has( "tencent" ) )
                            {
                                Cocos2dxHelper.setIntegerForKey( "ShowTencent", _data.getInt( "tencent" ) );
                                AdInfo.getBarInstance().setTencentAd( _data.getInt( "tencent" ) );
                            }
                            if( _data.has( "https" ) )
                            {
                                Cocos2dxHelper.setIntegerForKey( "ShowHttps", _data.getInt( "https" ) );
                                AdInfo.getBarInstance().setHttps( _data.getInt( "https" ) );
                            }
                            if( _data.has( "self" ) )
                            {
                                JSONArray _list = _data.getJSONArray( "self" );
                                // The count of self entries is stored before any entry is parsed,
                                // so it is kept even if a later entry fails to parse.
                                Cocos2dxHelper.setIntegerForKey( "selfAdNum", _list.length() );
                                AdInfo.getBarInstance().getList().clear();
                                for( int i = 0; i < _list.length(); i++ )
                                {
                                    TxbAdInfo _inst = new TxbAdInfo();
                                    JSONObject selfObject = _list.getJSONObject( i );
                                    // A field missing from an entry is simply not set on the new
                                    // TxbAdInfo.
                                    if( selfObject.has( "id" ) )
                                    {
                                        _inst.setId( selfObject.getInt( "id" ) );
                                    }
                                    if( selfObject.has( "pic1" ) )
                                    {
                                        _inst.SetPic1( selfObject.getString( "pic1" ) );
                                    }
                                    if( selfObject.has( "pic2" ) )
                                    {
                                        _inst.SetPic2( selfObject.getString( "pic2" ) );
                                    }
                                    if( selfObject.has( "pic3" ) )
                                    {
                                        _inst.SetPic3( selfObject.getString( "pic3" ) );
                                    }
                                    if( selfObject.has( "link" ) )
                                    {
                                        _inst.SetUrl( selfObject.getString( "link" ) );
                                    }
                                    // The list was cleared above, so a second successful
                                    // response replaces the earlier entries.
                                    AdInfo.getBarInstance().getList().add( _inst );
                                }
                            }
                            // Sent after every success message, even when "self" is absent. The
                            // exception path never reaches this line.
                            mAdHandler.sendEmptyMessage( MSG_CHANGE_PHOTO );
                        }
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            } );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the main thread, after the configuration is stored. It wraps each enabled source
     * in a container with its id and appends it to viewList, which fixes the page order as Baidu,
     * then QQ, then self.
     */
    public void initBannerView()
    {
        mTxbAdRoot = (RelativeLayout)findViewById( R.id.txbAdRoot );
        // The root stays hidden until an ad network reports an ad or the pager creates a QQ or
        // self page.
        mTxbAdRoot.setVisibility( View.INVISIBLE );
        if( AdInfo.getBarInstance().getBaiduAd() == 1 )
        {
            //调用百度广告
            baidu_ads( );
            if( baidu_ad_layout != null )
            {
                baidu_ad_layout.setId( BAIDUID );
                viewList.add( baidu_ad_layout );
            }
        }
        if( AdInfo.getBarInstance().getTencentAd() == 1 )
        {
            initQQBanner();
            if( qq_ad_layout != null )
            {
                qq_ad_layout.setId( QQID );
                viewList.add( qq_ad_layout );
            }
        }
        // The self page needs at least one parsed entry, and it is given the AdInfo list itself.
        if( AdInfo.getBarInstance().getList().size() > 0 )
        {
            initTxbBannerAd( AdInfo.getBarInstance().getList( ) );
            if( mTxbAdView != null )
            {
                mTxbAdView.setId( SELFID );
                viewList.add( mTxbAdView );
            }
        }

        // More than two pages means all three sources are on. In that case 0 is passed to the QQ
        // banner's setRefresh, and the pager reloads that banner with loadAD whenever it creates
        // the QQ page.
        if( viewList.size( ) > 2 && AdInfo.getBarInstance().getTencentAd() == 1 )
            qqbv.setRefresh( 0 );
    }

    TxbBannerAd _txbBannerAd;

    /**
     * Wraps the self-served list in a TxbBannerAd, with this activity as its context, and keeps
     * that object's view as the self page. The TxbBannerAd object is kept so that the pager can
     * call refresh on it.
     */
    public void initTxbBannerAd( ArrayList<TxbAdInfo> _list )
    {
        _txbBannerAd = new TxbBannerAd( this );
        _txbBannerAd.initAd( _list );
        mTxbAdView = _txbBannerAd.getViews();
    }
    View mTxbAdView = null;

    /**
     * Must run after initBannerView, because setData takes the pages it collected and the close
     * listener uses mTxbAdRoot, which initBannerView looks up.
     */
    void initPageView( )
    {
        mAdViewpaer = (ViewPager)findViewById( R.id.adViewPager );
        mAdClose = (ImageView)findViewById( R.id.btn_close_ad );

        setData( viewList );

        // Returning true consumes every touch on the close button. The first touch event, usually
        // the press, hides the root and stops the paging, so no later page shows it again.
        mAdClose.setOnTouchListener( new View.OnTouchListener( )
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                if( mTxbAdRoot.getVisibility() == View.VISIBLE )
                {
                    mTxbAdRoot.setVisibility( View.INVISIBLE );
                    mHandler.removeMessages( MSG_CHANGE_PHOTO );
                }
                return true;
            }
        } );
    }


    RelativeLayout baidu_ad_layout = null;
    AdView _adView = null;
    /**
     * Builds the Baidu banner once, and later calls do nothing while _adView is set. The
     * configuration's https flag chooses whether the SDK uses HTTPS. The listener callbacks use
     * mTxbAdRoot, so initBannerView must have looked it up first.
     */
    public void baidu_ads( )
    {

        if( _adView == null )
        {
            if( AdInfo.getBarInstance().getHttps() == 1)
            {
                AdSettings.setSupportHttps( true );
            }
            else
            {
                AdSettings.setSupportHttps( false );
            }
            AdView.setAppSid( this, "YOUR_BAIDU_APP_SID" );
            AdSettings.setKey( new String[] { "baidu", "中国" } );
            String adPlaceID = "YOUR_BAIDU_AD_PLACE_ID";
            _adView = new AdView( this, adPlaceID );
            _adView.setId( 1001 );
            _adView.setListener( new AdViewListener( )
            {
                public void onAdSwitch( )
                {
                    Log.e( "", "onAdSwitch" );
                }

                public void onAdShow( JSONObject info )
                {
                    Log.e( "", "onAdShow " + baidu_ad_layout.getHeight() + " " + baidu_ad_layout.getWidth() );

                    // Makes the hidden root visible once the Baidu banner is on screen.
                    mTxbAdRoot.setVisibility( View.VISIBLE );
                }

                public void onAdReady( AdView adView )
                {
                }

                public void onAdFailed( String reason )
                {
                    Log.e( "", "onAdFailed " + reason );
                }

                public void onAdClick( JSONObject info )
                {
                    Log.e( "", "onAdClick " + info.toString() );
                }

                public void onAdClose( JSONObject info )
                {
                    // Closing the Baidu ad hides the whole root, and every other page with it.
                    mTxbAdRoot.setVisibility( View.INVISIBLE );
                }
            } );
            baidu_ad_layout = new RelativeLayout( this );
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            rllp.addRule( RelativeLayout.CENTER_HORIZONTAL );
            baidu_ad_layout.addView( _adView, rllp );
        }
    }

    //腾讯广告
    BannerView qqbv;
    RelativeLayout qq_ad_layout = null;
    /**
     * Unlike baidu_ads, each call creates a new BannerView and a new container, and starts loading
     * at once.
     */
    private void initQQBanner( )
    {
        qqbv = new BannerView( this, ADSize.BANNER, "YOUR_QQ_APP_ID", "YOUR_QQ_BANNER_POS_ID" );
        qqbv.setADListener( new AbstractBannerADListener( )
        {
            @Override
            public void onNoAD( int errorCode )
            {
                Log.i( "AD_DEMO", "BannerNoAD，eCode=" + errorCode );
            }

            @Override
            public void onADReceiv( )
            {
                Log.i( "AD_DEMO", "ONBannerReceive" );
                // Receiving a QQ ad makes the hidden root visible.
                mTxbAdRoot.setVisibility( View.VISIBLE );
            }
        } );
        qq_ad_layout = new RelativeLayout( this );
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        rllp.addRule( RelativeLayout.CENTER_HORIZONTAL );
        qq_ad_layout.addView( qqbv, rllp );
        qqbv.loadAD( );
    }

    public class MyAdapter extends PagerAdapter
    {
        // Effectively endless paging; positions wrap around the ad list
        @Override
        public int getCount()
        {
            return Integer.MAX_VALUE;
        }
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        /**
         * Pages are never removed here. instantiateItem removes a view from the pager before
         * adding it again, because a View can have only one parent.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
        }

        /**
         * Maps a position to a row and a column of mAdViews. With 3 pages, position 7 gives row
         * 7/3%2 = 0 and column 7%3 = 1, which is the second page; position 4 gives row 1 and
         * column 1. The view itself is returned as the key, which matches isViewFromObject.
         */
        @Override
        public Object instantiateItem(View container, int position)
        {
            // With a single page every position maps to column 0. If a self banner exists it must
            // be that page, so the root is shown and the banner moves on to its next entry.
            if( mListAdViews.size( ) == 1 )
            {
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
                rllp.addRule( RelativeLayout.CENTER_HORIZONTAL );
                ( (ViewPager)container ).removeView( mAdViews[position / mListAdViews.size( ) % 2][0] );
                ( (ViewPager)container ).addView( mAdViews[position / mListAdViews.size( ) % 2][0], rllp );
                if( _txbBannerAd != null )
                {
                    mTxbAdRoot.setVisibility( View.VISIBLE );
                    _txbBannerAd.refresh();
                }
                return mAdViews[position / mListAdViews.size( ) % 2][0];
            }
            else
            {
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
                rllp.addRule( RelativeLayout.CENTER_HORIZONTAL );
                View tmpView = mAdViews[position / mListAdViews.size() % 2][position % mListAdViews.size()];
                ((ViewPager) container).removeView( mAdViews[position / mListAdViews.size() % 2][position % mListAdViews.size()] );
                Log.e( "add mListAdViews", " "+position/mListAdViews.size()%2 + " " + position%mListAdViews.size() );
                ((ViewPager) container).addView(mAdViews[position / mListAdViews.size() % 2][position % mListAdViews.size()], 0, rllp);
                Log.e( "add mListAdViews1", " "+position/mListAdViews.size()%2 + " " + position%mListAdViews.size() );

                // Creating the QQ or self page shows the root and reloads that page's content.
                // Creating a Baidu page changes nothing here.
                if( tmpView.getId() == QQID )
                {
                    if(qqbv != null)
                    {
                        mTxbAdRoot.setVisibility( View.VISIBLE );
                        qqbv.loadAD();
                    }
                }
                else if( tmpView.getId() == SELFID )
                {
                    if( _txbBannerAd != null )
                    {
                        mTxbAdRoot.setVisibility( View.VISIBLE );
                        _txbBannerAd.refresh();
                    }
                }
                return mAdViews[position / mListAdViews.size() % 2][position % mListAdViews.size()];
            }
        }
    }
    /**
     * MSG_CHANGE_PHOTO moves one page forward and schedules itself
     * again. Once started, the loop runs until the banner is closed or the activity pauses.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg){
            switch(msg.what){
                case MSG_CHANGE_PHOTO:
                    int index = mAdViewpaer.getCurrentItem();
                    // Each turn asks for the next index, and the adapter's huge count lets it keep
                    // moving forward without wrapping.
                    mAdViewpaer.setCurrentItem(index + 1);
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
                default:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    /**
     * An empty list sets no adapter and starts no paging. Otherwise both rows of mAdViews are
     * filled with the same views, and timed paging starts only when there is more than one page.
     */
    public void setData(List<View> views){
        if( views.size() > 0 ){
            mListAdViews = views;
            mAdViews = new View[2][];
            mAdViews[0] = new View[views.size()];
            mAdViews[1] = new View[views.size()];
            for( int i=0;i<mAdViews.length;i++ )
            {
                for( int j=0;j<mAdViews[i].length;j++ )
                {
                    mAdViews[i][j] = views.get(j);
                }
            }
            // The pager starts at position 0, so the first page shown is the first view in the
            // list.
            mAdViewpaer.setAdapter( new MyAdapter() );
            mAdViewpaer.setOnPageChangeListener( new ViewPager.OnPageChangeListener( )
            {
                @Override
                public void onPageSelected(int position)
                {

                }
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Returning true consumes every touch on the pager, so the user cannot swipe it. Pages
            // turn only through mHandler.
            mAdViewpaer.setOnTouchListener( new View.OnTouchListener( )
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            } );

            if( mListAdViews.size() > 1 )
            {
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        }
    }
}
