/*
 * Holds one recharge order as built from the order-list response: id, price, status and time as
 * display-ready strings and the coin quantity as an int, each with a plain getter and setter.
 */
package com.valnoto.org.login;

public class RecordItem {
	String mid, _price, status, _time;
	int _gold;
	public void setId(String _id) {
		mid = _id;
	}

	public String getId() {
		return mid;
	}
	
	public void setGold(int gold) {
		_gold = gold;
	}

	public int getGold() {
		return _gold;
	}
	
	public void setPrice(String price) {
		_price = price;
	}

	public String getPrice() {
		return _price;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setTime(String time) {
		_time = time;
	}

	public String getTime() {
		return _time;
	}

}
