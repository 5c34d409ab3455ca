/*
 * Pairs a list name with a list of Word_Array entries; the setter keeps the caller's list, so
 * later changes to it show through the getter.
 */
package com.galnevia.illustrate.dataobjects;

import java.util.ArrayList;

public class WordThemes {
	private String list_name;
	private ArrayList<Word_Array> word_array;

	public String getList_name() {
		return list_name;
	}

	public void setList_name(String list_name) {
		this.list_name = list_name;
	}

	public ArrayList<Word_Array> getWord_array() {
		return word_array;
	}

	public void setWord_array(ArrayList<Word_Array> word_array) {
		this.word_array = word_array;
	}
}
