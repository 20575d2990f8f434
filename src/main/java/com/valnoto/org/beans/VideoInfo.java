/*
 * Carries one video between the list answers, the download tables and the player as plain get/set
 * fields.
 */
package com.valnoto.org.beans;

/**
 * One video of a play list: filled from the video list answers and from the download tables.
 * Completed is the download progress in percent (100 = downloaded).
 */
public class VideoInfo {
	/**
	 * Setters assign the capitalised fields directly, with no trimming or null checks.
	 */
	private String Vid;
	private String Title;
	private String Thumbnail;
	private String Thumbnail2;
	private String VideoURL;
	private String VideoName;
	private String Size;
	private String LeCode;
	private boolean LeEnable;
	/**
	 * A float percentage, so a half-finished file can read 37.5; as a primitive it starts at 0
	 * until a setter runs.
	 */
	private float Completed;

	public String getVid() {
		return Vid;
	}

	public void setVid(String vid) {
		Vid = vid;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getThumbnail() {
		return Thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		Thumbnail = thumbnail;
	}

	public void setThumbnail2(String thumbnail2) {
		Thumbnail2 = thumbnail2;
	}

	public String getVideoURL() {
		return VideoURL;
	}

	public void setVideoURL(String videoURL) {
		VideoURL = videoURL;
	}

	public String getVideoName() {
		return VideoName;
	}

	public void setVideoName(String videoName) {
		VideoName = videoName;
	}

	public void setSize(String size) {
		Size = size;
	}

	public void setLeCode(String leCode) {
		LeCode = leCode;
	}

	public void setLeEnable(boolean leEnable) {
		LeEnable = leEnable;
	}

	public float getCompleted() {
		return Completed;
	}

	public void setCompleted(float completed) {
		Completed = completed;
	}
}
