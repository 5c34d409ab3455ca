/*
 * Holds one answer text with its getter and setter.
 */
package com.galnevia.illustrate.dataobjects;

public class Answers {
	private String answer;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
