package com.valnoto.org;

import java.util.ArrayList;

/**
 * Holds ad switches and a self-ad list. The two shared instances keep the start-screen and bar
 * settings apart; each network switch starts at 1 and https at 0.
 */
public class AdInfo {

    public static AdInfo _startInstance = null;
    public static AdInfo _endInstance = null;
    int BaiDuAd_Start = 1;
    int Google_Start = 1;
    int Tencent_Start = 1;
    int AdHttps_Start = 0;
    private ArrayList<TxbAdInfo> selfAdList = new ArrayList<TxbAdInfo>();

    /**
     * Created on first call; every later call returns this same object.
     */
    public static AdInfo getStartInstance() {
        if (_startInstance == null)
            _startInstance = new AdInfo();
        return _startInstance;
    }

    public static AdInfo getBarInstance() {
        if (_endInstance == null)
            _endInstance = new AdInfo();
        return _endInstance;
    }

    public void setBaiduAd(int _value) {
        BaiDuAd_Start = _value;
    }

    public int getBaiduAd() {
        return BaiDuAd_Start;
    }

    public void setGoogleAd(int _value) {
        Google_Start = _value;
    }

    public int getGoogleAd() {
        return Google_Start;
    }

    public void setTencentAd(int _value) {
        Tencent_Start = _value;
    }

    public int getTencentAd() {
        return Tencent_Start;
    }

    public void setHttps(int _value) {
        AdHttps_Start = _value;
    }

    public int getHttps() {
        return AdHttps_Start;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getList.
     */
    public void setList(ArrayList<TxbAdInfo> _list) {
        selfAdList = _list;
    }

    public ArrayList<TxbAdInfo> getList() {
        return selfAdList;
    }

}
