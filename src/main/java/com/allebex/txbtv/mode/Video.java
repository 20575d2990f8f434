/*
 * Serializable record for one playable video: id, title, two thumbnail URLs, stream URL, play
 * count, total duration, added time, size and a numeric timestamp. Implementing Serializable lets
 * a whole ArrayList of these travel as an Intent extra, which is how PlayerActivity receives its
 * "playList". Duration, added time and size are kept as raw strings and are never parsed here.
 */
package com.allebex.txbtv.mode;

import java.io.Serializable;

public class Video implements Serializable {

	/**
	 * A fixed version id keeps deserialization working for as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -539129552113391672L;

	int vid;
	String title;
	String thumbnail;
	String thumbnail2;
	String videoURL;
	int playCount;
	String allTime;
	String addTime;
	String size;
	/**
	 * Set only through the full constructor.
	 */
	int totalNum;
	/**
	 * The full constructor does not set this field, so it stays 0 until setTime is called.
	 */
	long _time;

	public Video() {
		super();

	}

	/**
	 * Fills every field except _time.
	 */
	public Video(int vid, String title, String thumbnail, String thumbnail2,
			String videoURL, int playCount, String allTime, String addTime,
			String size, int totalNum) {
		super();
		this.vid = vid;
		this.title = title;
		this.thumbnail = thumbnail;
		this.thumbnail2 = thumbnail2;
		this.videoURL = videoURL;
		this.playCount = playCount;
		this.allTime = allTime;
		this.addTime = addTime;
		this.size = size;
		this.totalNum = totalNum;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnail2() {
		return thumbnail2;
	}

	public void setThumbnail2(String thumbnail2) {
		this.thumbnail2 = thumbnail2;
	}

	public String getVideoURL() {
		return videoURL;
	}

	public void setVideoURL(String videoURL) {
		this.videoURL = videoURL;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getAllTime() {
		return allTime;
	}

	public void setAllTime(String allTime) {
		this.allTime = allTime;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public long getTime() {
		return _time;
	}

	public void setTime(long num) {
		_time = num;
	}

}
