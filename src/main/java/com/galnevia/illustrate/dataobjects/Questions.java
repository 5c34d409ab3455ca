/*
 * Holds one quiz question: an integer id, difficulty, maximum score, type and maximum time; string
 * text, resource url, reference, score type and correct option; and a list of AnswersQuiz options.
 * All fields are public, so the getters and setters give no more control than direct access.
 */
package com.galnevia.illustrate.dataobjects;

import java.util.ArrayList;

public class Questions {
	/**
	 * Public int fields start at 0, and String and list fields start at null, until they are
	 * assigned by a setter or directly.
	 */
	public int questionID, questionDifficultyLevel, questionMaxScore,
			questionType, questionMaxTime;
	/**
	 * correct_option is a String kept apart from que_answer_options, and nothing here ties it to
	 * an entry in that list.
	 */
	public String questionDesc, questionResourceUrl, questionScoreType, resource_ref, correct_option;
	public ArrayList<AnswersQuiz> que_answer_options;

	/**
	 * The setter stores the caller's list reference and the getter hands that same list back, so a
	 * change made through either side shows everywhere.
	 */
	public ArrayList<AnswersQuiz> getQue_answer_options() {
		return que_answer_options;
	}

	public void setQue_answer_options(ArrayList<AnswersQuiz> que_answer_options) {
		this.que_answer_options = que_answer_options;
	}

	public String getResource_ref() {
		return resource_ref;
	}

	public void setResource_ref(String resource_ref) {
		this.resource_ref = resource_ref;
	}

	public int getQuestionID() {
		return questionID;
	}

	public void setQuestionID(int questionID) {
		this.questionID = questionID;
	}

	public String getQuestionDesc() {
		return questionDesc;
	}

	public void setQuestionDesc(String questionDesc) {
		this.questionDesc = questionDesc;
	}

	public String getCorrect_option() {
		return correct_option;
	}

	public void setCorrect_option(String correct_option) {
		this.correct_option = correct_option;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getQuestionScoreType() {
		return questionScoreType;
	}

	public void setQuestionScoreType(String questionScoreType) {
		this.questionScoreType = questionScoreType;
	}

	public int getQuestionMaxScore() {
		return questionMaxScore;
	}

	public void setQuestionMaxScore(int questionMaxScore) {
		this.questionMaxScore = questionMaxScore;
	}

	public int getQuestionDifficultyLevel() {
		return questionDifficultyLevel;
	}

	public void setQuestionDifficultyLevel(int questionDifficultyLevel) {
		this.questionDifficultyLevel = questionDifficultyLevel;
	}

	public String getQuestionResourceUrl() {
		return questionResourceUrl;
	}

	public void setQuestionResourceUrl(String questionResourceUrl) {
		this.questionResourceUrl = questionResourceUrl;
	}

	public int getQuestionMaxTime() {
		return questionMaxTime;
	}

	public void setQuestionMaxTime(int questionMaxTime) {
		this.questionMaxTime = questionMaxTime;
	}
}
