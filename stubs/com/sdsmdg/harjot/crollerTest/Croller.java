/*
 * Stand-in for the knob library (its package is refused by the registry, see README): a small
 * working knob. It draws its label and its progress, 0 to 100, as an arc that runs clockwise from
 * the top; a touch turns it to the touched angle and calls the listener.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

	public interface onProgressChangedListener {
		void onProgressChanged(int progress);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private String label = "";
	private int progress;
	private onProgressChangedListener listener;

	public Croller(Context context) {
		super(context);
	}

	public Croller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setOnProgressChangedListener(onProgressChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return action == MotionEvent.ACTION_UP;
		}
		double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		setProgress((int) Math.round((degrees + 360) % 360 * 100 / 360));
		if (listener != null) {
			listener.onProgressChanged(progress);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
		oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 5);
		paint.setColor(Color.DKGRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(0xFF, 0x98, 0x00));
		canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius / 3);
		canvas.drawText(label, getWidth() / 2f, getHeight() / 2f + radius / 9, paint);
	}
}
