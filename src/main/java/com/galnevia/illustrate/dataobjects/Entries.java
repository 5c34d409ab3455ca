/*
 * A word entry held as plain fields with getters and setters: title, title id, description,
 * thumbnail url, video id, a featured flag and a feature type. Word_Array holds a list of these
 * under a theme title.
 */
package com.galnevia.illustrate.dataobjects;

public class Entries {
	private String title;
	private String title_id;
	private String description;
	private String thumbnail_url;
	/**
	 * An int here, while FavoriteOrPopular keeps its video id as a String.
	 */
	private int video_id;
	private boolean is_featured_word;
	private int feature_type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_id() {
		return title_id;
	}

	public void setTitle_id(String title_id) {
		this.title_id = title_id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public int getVideo_id() {
		return video_id;
	}

	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}

	public boolean getIs_featured_word() {
		return is_featured_word;
	}

	public void setIs_featured_word(boolean is_featured_word) {
		this.is_featured_word = is_featured_word;
	}

	public int getFeature_type() {
		return feature_type;
	}

	public void setFeature_type(int feature_type) {
		this.feature_type = feature_type;
	}

}
