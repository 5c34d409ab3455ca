/*
 * One entry of the favourite or recent word list, filled field by field by FavoriteTitlesActivity
 * from the server's JSON. Each field has a getter and setter.
 */
package com.galnevia.illustrate.dataobjects;

public class FavoriteOrPopular {
	private String video_id;
	private String title;
	private String description;
	private String thumbnail_url;
	/**
	 * Filled from the is_featured_word and feature_type keys with optBoolean and optInt, so a
	 * missing key leaves false and 0.
	 */
	private boolean isFeatured;
	private int featureType;

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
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

	public boolean getIsFeatured() {
		return isFeatured;
	}

	public void setIsFeatured(boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	public int getFeatureType() {
		return featureType;
	}

	public void setFeatureType(int featureType) {
		this.featureType = featureType;
	}

}
