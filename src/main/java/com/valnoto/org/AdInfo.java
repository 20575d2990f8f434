/*
 * Holds ad settings: an on/off style integer for each of three ad networks, an HTTPS flag and a
 * list of TxbAdInfo entries. There are two shared instances, one from getStartInstance and one
 * from getBarInstance, each created on first request. Values change only through the setters.
 */
package com.valnoto.org;

import java.util.ArrayList;

public class AdInfo {

    public static AdInfo _startInstance = null;
    public static AdInfo _barInstance = null;
    int BaiDuAd = 1;
    int GoogleAd = 1;
    int TencentAd = 1;
    int AdHttps = 0;
    private ArrayList<TxbAdInfo> selfAdList = new ArrayList<TxbAdInfo>();

    public static AdInfo getStartInstance() {
        if (_startInstance == null)
            _startInstance = new AdInfo();
        return _startInstance;
    }

    public static AdInfo getBarInstance() {
        if (_barInstance == null)
            _barInstance = new AdInfo();
        return _barInstance;
    }

    public void setBaiduAd(int _value) {
        BaiDuAd = _value;
    }

    public int getBaiduAd() {
        return BaiDuAd;
    }

    public void setGoogleAd(int _value) {
        GoogleAd = _value;
    }

    public int getGoogleAd() {
        return GoogleAd;
    }

    public void setTencentAd(int _value) {
        TencentAd = _value;
    }

    public int getTencentAd() {
        return TencentAd;
    }

    public void setHttps(int _value) {
        AdHttps = _value;
    }

    public int getHttps() {
        return AdHttps;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show through
     * getList.
     */
    public void setList(ArrayList<TxbAdInfo> _list) {
        selfAdList = _list;
    }

    public ArrayList<TxbAdInfo> getList() {
        return selfAdList;
    }

}
