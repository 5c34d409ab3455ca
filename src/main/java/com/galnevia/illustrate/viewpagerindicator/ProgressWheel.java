/*
 * Draws a clockwise arc that starts at the top of the view and sweeps through progress degrees,
 * with the text centred inside. Progress moves in one of two ways. incrementProgress adds to it,
 * capped at 360. After spin(), each onDraw advances it by spinSpeed and schedules another draw 16
 * ms later; stopSpinning stops the next reschedule.
 */
package com.galnevia.illustrate.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The quiz timer: an arc of progress in degrees with a text in its middle. While it spins, each
 * frame moves the arc on by the spin speed.
 */
public class ProgressWheel extends View {
	private int progress = 0;
	private final int spinSpeed = 2;
	private boolean isSpinning = false;
	private String text = "";
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF circleBounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(0, 50, 180));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(6);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by 6px, the stroke width, so the stroke is not clipped at the view's edges.
		circleBounds.set(6, 6, getWidth() - 6, getHeight() - 6);
		canvas.drawArc(circleBounds, -90, progress, false, barPaint);
		float textWidth = textPaint.measureText(text);
		canvas.drawText(text, (getWidth() - textWidth) / 2, (getHeight() + textPaint.getTextSize() / 2) / 2, textPaint);
		if (isSpinning) {
			// Wraps modulo 360: spinning from 358 gives 0, not 360.
			progress = (progress + spinSpeed) % 360;
			postInvalidateDelayed(16);
		}
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public String getText() {
		return text;
	}

	public void spin() {
		isSpinning = true;
		invalidate();
	}

	public void stopSpinning() {
		isSpinning = false;
	}

	public boolean isSpinning() {
		return isSpinning;
	}

	public int getSpinSpeed() {
		return spinSpeed;
	}

	public void incrementProgress(int degrees) {
		// Capped so the sweep never passes a full circle: 350 + 20 gives 360.
		progress = Math.min(360, progress + degrees);
		invalidate();
	}

	public void resetCount() {
		progress = 0;
		invalidate();
	}
}
