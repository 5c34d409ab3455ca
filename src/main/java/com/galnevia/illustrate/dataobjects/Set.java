/*
 * Holds a title and an image text, both null until set; size and count are package-private and
 * have no accessors.
 */
package com.galnevia.illustrate.dataobjects;

public class Set {
	int size;
	int count;
	String title=null;
	String imageText=null;

	public void setTitle(String Title) {
		this.title = Title;
	}

	public String getTitle() {
		return title;
	}

	public void setImageText(String ImageText) {
		this.imageText = ImageText;
	}

	public String getImageText() {
		return imageText;
	}
}
