/*
 * Shows self-served banner ads from a list of TxbAdInfo entries in one inflated image view, and
 * reports taps on them. initAd must run before getViews or refresh, because it keeps the list,
 * inflates the layout and finds the image view that both of them use. refresh steps mIndex around
 * the list and loads the next entry's pic1. The click listener reads the same mIndex, so a tap
 * acts on the entry chosen last. A tap on an entry that has a link first sends a click count
 * request with the entry's id and then opens the link.
 */
package com.valnoto.org;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.BitmapHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class TxbBannerAd
{
    ImageView mAdImageView = null;
    ArrayList<TxbAdInfo> selfAdList = new ArrayList<TxbAdInfo>();
    View mAdView;
    Context mContext = null;
    /**
     * Index into selfAdList of the entry on screen. It starts at 0 to match the picture initAd
     * loads, and it stays below the list size because refresh wraps it.
     */
    int mIndex = 0;
    /** Opens the link of the entry shown and counts the click. */
    final View.OnClickListener mAdClick = new View.OnClickListener( )
    {
        @Override
        public void onClick( View v )
        {
            // An entry with an empty link neither counts a click nor opens anything.
            if( selfAdList.get( mIndex ).GetUrl().length() > 0 )
            {
                // The count request is started before the link opens, and its response is not
                // read.
                reqAdStatistics( selfAdList.get(mIndex).getId() );
                Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( selfAdList.get( mIndex ).GetUrl() ) );
                mContext.startActivity( intent );
            }

        }
    };

    public TxbBannerAd( Context _context )
    {
        mContext = _context;
    }

    public void initAd( ArrayList<TxbAdInfo> _list )
    {
        // The caller's list is kept by reference, so entries added to it later are seen by refresh
        // and by taps.
        selfAdList = _list;
        mAdView = ((LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.txb_banner_ad, null );
        mAdImageView = (ImageView)mAdView.findViewById( R.id.ad_view_show );
        // Only a non-empty pic1 on entry 0 is loaded here. Otherwise nothing is put into the image
        // view until refresh runs.
        if( _list.size() > 0 && selfAdList.get( 0 ).getPic1().length() > 0 )
            BitmapHelper.getBitmapUtils( mContext ).display( mAdImageView, _list.get( 0 ).getPic1(), new DefaultBitmapLoadCallBack<ImageView>()
            {
                @Override
                public void onLoading( ImageView container, String uri, BitmapDisplayConfig config, long total, long current )
                {
                }

                @Override
                public void onLoadCompleted( ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from )
                {
                    mAdImageView.setImageBitmap( bitmap );
                }

                @Override
                public void onLoadFailed( ImageView container, String uri, Drawable drawable )
                {
                }
            } );
        // Entry 0 is shown from here on, so it answers a tap as the entries refresh() shows do.
        if( _list.size() > 0 )
            mAdView.setOnClickListener( mAdClick );
    }

    public View getViews()
    {
        return mAdView;
    }

    /**
     * Moves to the next entry and loads its pic1. An empty list leaves the index, the picture and
     * the listener as they are. It needs initAd first, because that call sets mAdImageView and
     * mAdView.
     */
    public void refresh()
    {
        if( selfAdList.size() > 0 )
        {
            mIndex++;
            // The modulo wraps the index. With 3 entries, 2 becomes 3 and then 0, so the order
            // shown is 0, 1, 2, 0.
            mIndex %= selfAdList.size( );
            BitmapHelper.getBitmapUtils( mContext ).display( mAdImageView, selfAdList.get( mIndex ).getPic1(), new DefaultBitmapLoadCallBack<ImageView>()
            {
                @Override
                public void onLoading( ImageView container, String uri, BitmapDisplayConfig config, long total, long current )
                {
                }

                @Override
                public void onLoadCompleted( ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from )
                {
                    mAdImageView.setImageBitmap( bitmap );
                }

                @Override
                public void onLoadFailed( ImageView container, String uri, Drawable drawable )
                {
                }
            } );
            // The listener is set again here, so a view whose list was empty at initAd answers
            // taps once refresh finds entries in that same list.
            mAdView.setOnClickListener( mAdClick );
        }
    }

    /**
     * Sends a GET that reports a click on the ad with the given id, which is appended in decimal
     * to the query. The response is not used. An exception thrown while starting the request is
     * printed and then dropped.
     */
    static void reqAdStatistics( int _id )
    {
        String _urls = "https://api.ads.example/v2/ads/ad-click?id=" + Integer.toString( _id );
        Log.e( "count is", _urls );
        try
        {
            AsyncRequest.getInstance().get( _urls, null, new JsonHttpResponseHandler()
            {
                public void onFailure( int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse )
                {
                    super.onFailure( statusCode, headers, throwable, errorResponse );
                }

                public void onSuccess( int statusCode, org.apache.http.Header[] headers, JSONObject response )
                {
                }
            } );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
