/*
 * Holds one meaning entry as private fields behind plain getters and setters: description text and
 * its id, pos, a thumbnail address kept as an unparsed string, usage text, a video id and a video
 * flag.
 */
package com.galnevia.illustrate.dataobjects;

public class Meaning {

	private String description;
	private String desc_id;
	private String pos;
	private String thumbnail_url;
	private String usage_text;
	private String video_id;
	/**
	 * A boxed Boolean, so it stays null until set, and unboxing a null from getVideo_available()
	 * into a boolean throws NullPointerException.
	 */
	private Boolean video_available;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDesc_id() {
		return desc_id;
	}
	public void setDesc_id(String desc_id) {
		this.desc_id = desc_id;
	}
	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
	public String getUsage_text() {
		return usage_text;
	}
	public void setUsage_text(String usage_text) {
		this.usage_text = usage_text;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public Boolean getVideo_available()
	{
		return video_available;
	}
	public void setVideo_available(Boolean video_available) {
		this.video_available = video_available;
	}
}
