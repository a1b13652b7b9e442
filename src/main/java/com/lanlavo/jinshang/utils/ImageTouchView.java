/*
 * Pan-and-zoom image view. It starts as FIT_CENTER, and on the first touch it copies the fitted
 * matrix, keeps its scale as the minimum and switches to MATRIX. Each gesture keeps its starting
 * matrix in savedMatrix and rebuilds the current matrix from it on every move, so motion is
 * measured from the gesture's start rather than summed. After each move, keepInScreen corrects the
 * position against the screen size the caller set, or the view's own size when none was set.
 */
package com.lanlavo.jinshang.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanlavo.jinshang.activity.BaseActivity;

/**
 * 可缩放、拖动的图片：单指拖动，双指缩放（适应屏幕时的1到4倍），图片不离开给定的屏幕范围
 */
public class ImageTouchView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, startDist, midX, midY, fitScale;
	private boolean zooming;
	private int screen_W, screen_H;
	private BaseActivity mActivity;

	public ImageTouchView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	public void setmActivity(BaseActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return true;
		}
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			fitScale = scale(matrix);
			setScaleType(ScaleType.MATRIX);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDist = spacing(event);
			// When the two fingers are 10 px apart or less, no zoom starts, and moves keep
			// dragging.
			if (startDist > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (zooming && event.getPointerCount() > 1) {
				// The scale follows the ratio to the spacing at the gesture's start: a saved scale
				// of 2, a start of 50 px and a current 150 px give 6. The result is then held
				// between fitScale and four times fitScale.
				float target = scale(savedMatrix) * spacing(event) / startDist;
				target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, target));
				float s = target / scale(savedMatrix);
				matrix.postScale(s, s, midX, midY);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			keepInScreen();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger rebases the gesture on the current matrix and point, so the next
			// move is measured from here instead of jumping.
			zooming = false;
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			break;
		}
		return true;
	}

	// 图片小于屏幕时居中，大于屏幕时不留空边
	private void keepInScreen() {
		int w = screen_W > 0 ? screen_W : getWidth();
		int h = screen_H > 0 ? screen_H : getHeight();
		RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(rect);
		// Horizontally, an image narrower than the screen is centred, and otherwise a gap at the
		// left or right is closed. With a 400 px screen and a 1200 px image whose left edge is at
		// 1500, dx is -1500.
		float dx = rect.width() < w ? (w - rect.width()) / 2 - rect.left
				: rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
		float dy = rect.height() < h ? (h - rect.height()) / 2 - rect.top
				: rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
		matrix.postTranslate(dx, dy);
	}

	private static float scale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
