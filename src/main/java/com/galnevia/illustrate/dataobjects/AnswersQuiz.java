/*
 * One quiz answer choice: its description text and whether it is the correct answer, each with a
 * getter and setter.
 */
package com.galnevia.illustrate.dataobjects;

public class AnswersQuiz {
	private String ans_desc;
	private boolean correct_ans;

	public String getAns_desc() {
		return ans_desc;
	}

	public void setAns_desc(String ans_desc) {
		this.ans_desc = ans_desc;
	}

	public boolean getCorrect_ans() {
		return correct_ans;
	}

	public void setCorrect_ans(boolean correct_ans) {
		this.correct_ans = correct_ans;
	}

}
