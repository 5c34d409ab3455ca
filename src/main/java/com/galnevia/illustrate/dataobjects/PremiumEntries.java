/*
 * Plain holder of a title, a description and a thumbnail url, each with a getter and setter; it
 * has the same fields as PlaylistEntries.
 */
package com.galnevia.illustrate.dataobjects;

public class PremiumEntries {
	private String title;
	private String description;
	private String thumbnail_url;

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

}
