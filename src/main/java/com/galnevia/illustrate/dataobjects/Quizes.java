/*
 * A quiz in a list: its title, with getter and setter, and an int quiz id.
 */
package com.galnevia.illustrate.dataobjects;

public class Quizes {
	private String title;
	private int quizId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setQuizId(int quizId) {
		this.quizId = quizId;
	}

}
