/*
 * Pull and push touches go to CanvasView; move and erase are handled here. Move shifts the vertex
 * pairs in mVerts that lie within radius of the previous touch. Erase stamps circles filled from
 * the original bitmap onto a mutable copy of mBitmap. In every mode, events other than down and
 * move go to CanvasView, and setWarpBitmap supplies original, the erase shader and mBitmap that
 * this handling reads.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The edit screen's view: CanvasView's pull and push, plus move, which drags the mesh along with
 * the finger, and erase, which paints the original back. A release bakes as CanvasView's does.
 */
public class WarpView extends CanvasView {

	/** modes: 0 = pull, 1 = push, 2 = move, 3 = erase */
	private int mode;
	/**
	 * The picture as given to setWarpBitmap; restore shows it again and the erase shader paints
	 * from it.
	 */
	private Bitmap original;
	private final Paint erasePaint = new Paint();
	/**
	 * Draws onto the copy made at the last erase down; each erase stroke starts on a fresh copy.
	 */
	private Canvas eraseCanvas;
	/** Reach of a move or an erase around the finger, in pixels. */
	private final float radius;

	public WarpView(Context c, AttributeSet attrs) {
		super(c, attrs);
		radius = Math.min(w, h) / 8;
	}

	public void setMode(int mode) {
		this.mode = mode;
		// push bulges (outwards), pull pinches (inwards)
		setPushOutwards(mode == 1);
	}

	/** Keeps bitmap as the original and shows it. */
	public void setWarpBitmap(Bitmap bitmap) {
		original = bitmap;
		// The shader places the original at the canvas origin, and CLAMP repeats its edge pixels
		// beyond it, so a circle drawn at a touch point fills with the original's pixels at that
		// same point.
		erasePaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		restore();
	}

	/** Goes back to the original, dropping every warp. */
	public void restore() {
		mBitmap = original;
		setImageBitmap(original);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing to draw until setWarpBitmap has made the mesh.
		if (mVerts != null) {
			super.onDraw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode < 2) {
			return super.onTouchEvent(event);
		}
		float touchX = event.getX();
		float touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mode == 3) {
				// Painted on a copy, so the original and the shown source stay untouched.
				mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
				eraseCanvas = new Canvas(mBitmap);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 2) {
				// preX and preY still hold the previous event's point, since they are updated only
				// after the switch, so this passes the step made since then.
				drag(touchX - preX, touchY - preY);
			} else {
				eraseCanvas.drawCircle(touchX, touchY, radius, erasePaint);
			}
			invalidate();
			break;
		default:
			// the release bakes the result into the source
			return super.onTouchEvent(event);
		}
		// Down also records its point here, so the first move of a move or erase stroke measures
		// from where the finger landed.
		preX = touchX;
		preY = touchY;
		return true;
	}

	/** Moves the vertices near the last touch by (dx, dy), less with their distance from it. */
	private void drag(float dx, float dy) {
		for (int i = 0; i < mVerts.length; i += 2) {
			// Measured from the previous touch, not the current one, so the vertices that move are
			// the ones that were under the finger before this step.
			float distance = (float) Math.hypot(mVerts[i] - preX, mVerts[i + 1] - preY);
			if (distance < radius) {
				// share falls linearly from 1 at the touch to 0 at radius: with radius 20, a
				// vertex 5 px away and dx 4, share is 0.75 and the vertex moves 3 px.
				float share = 1 - distance / radius;
				mVerts[i] += dx * share;
				mVerts[i + 1] += dy * share;
			}
		}
	}
}
