/*
 * A plain data holder for one theme entry: each field is public and also has a matching get and
 * set method that reads or writes it with no checks or conversion. Price, state, scene version and
 * rank are kept as strings, while expiry and ownership count are ints.
 */
package com.valnoto.org.shop;

/**
 * Nothing ties the fields together, so a caller can read a field directly or through its getter
 * and get the same value.
 */
public class ThemeInfo {
	public String _id;
	public int _expired;
	public String _price;
	public int _have;
	public String _sell_type;
	public String _name;
	public String _state;
	public String _scene_file;
	public String _scene_ver;
	public String _pic;
	public String _cid;
	/**
	 * Only this flag has an explicit default; the other fields start as null, 0 or false until a
	 * setter or direct write fills them.
	 */
	public boolean _weared=false;
	public boolean _bought;
	public String _rank;
	public void setId(String _val){
		this._id = _val;
	}
	public String getId(){
		return this._id;
	}
	public void setExpired(int _val){
		this._expired = _val;
	}
	public int getExpired(){
		return this._expired;
	}
	public void setPrice(String _val){
		this._price = _val;
	}
	public String getPrice(){
		return this._price;
	}
	public void setHave(int _val){
		this._have = _val;
	}
	public int getHave(){
		return this._have;
	}
	public void setSellType(String _val){
		this._sell_type = _val;
	}
	public String getSellType(){
		return this._sell_type;
	}
	public void setName(String _val){
		this._name = _val;
	}
	public String getName(){
		return this._name;
	}
	public void setState(String _val){
		this._state = _val;
	}
	public String getState(){
		return this._state;
	}
	public void setSceneFile(String _val){
		this._scene_file = _val;
	}
	public String getSceneFile(){ 
		return this._scene_file;
	}
	public void setSceneVer(String _val){
		this._scene_ver = _val;
	}
	public String getSceneVer(){
		return this._scene_ver;
	}
	public void setPic(String _val){
		this._pic=_val;
	}
	public String getPic(){
		return this._pic;
	}
	public void setCid(String _val){
		this._cid=_val;
	}
	public String getCid(){
		return this._cid;
	}
	public void setBought(boolean _val){
		this._bought=_val;
	}
	public boolean getBought(){
		return this._bought;
	}
	public void setWeared(boolean _val){
		this._weared=_val;
	}
	public boolean getWeared(){
		return this._weared;
	}
	public void setRank(String _val){
		this._rank=_val;
	}
	public String getRank(){
		return this._rank;
	}
}
