package com.galnevia.illustrate.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Watches a row's touches for a horizontal swipe. It never consumes the touch, so the row's
 * click listener still runs and can ask swipeDetected() and getAction().
 */
public class SwipeDetector implements View.OnTouchListener {

	public enum Action {
		LR, // left to right
		RL, // right to left
		None
	}

	private static final int MIN_DISTANCE = 100;
	private float downX;
	private Action mSwipeDetected = Action.None;

	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	public Action getAction() {
		return mSwipeDetected;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			mSwipeDetected = Action.None;
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float deltaX = event.getX() - downX;
			if (Math.abs(deltaX) > MIN_DISTANCE) {
				mSwipeDetected = deltaX < 0 ? Action.RL : Action.LR;
			}
			break;
		}
		return false;
	}
}
