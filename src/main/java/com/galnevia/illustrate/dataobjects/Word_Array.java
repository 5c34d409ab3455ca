/*
 * Groups word entries under a theme title. The entries list is stored and returned as given, so
 * callers share one list.
 */
package com.galnevia.illustrate.dataobjects;

import java.util.ArrayList;

public class Word_Array {
	private String theme_title;
	private ArrayList<Entries> entries;

	public String getTheme_title() {
		return theme_title;
	}

	public void setTheme_title(String theme_title) {
		this.theme_title = theme_title;
	}

	public ArrayList<Entries> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<Entries> entries) {
		this.entries = entries;
	}

}
