/*
 * Bulges or pinches a bitmap under the finger by drawing it through a grid mesh whose vertices are
 * moved around the touched cell. The constructor takes the source from MainActivity.bitmap and
 * sizes the grid. setImageBitmap allocates the off-screen meshBitmap and rebuilds an even mesh,
 * and onDraw renders mBitmap through mVerts into it. A press calls warp, which moves three square
 * rings of vertices. A release snapshots the layout into mBitmap and resets the mesh, so each warp
 * is baked in before the next one. setImageBitmap must run before the first draw, and setLayout
 * before the first release.
 */
package com.melvalia.facewarp.timewarpscan.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CanvasView extends ImageView  {

	Context context;
	 /**
	  * Counts of mesh cells across and down, not pixels; the constructor enlarges the one for the
	  * longer image side.
	  */
	 int HEIGHT = 130;
	 int WIDTH = 130;
	boolean pushOutwards = true;
	/**
	 * Used only for the four corners of the touched cell; the outer rings use fixed offsets of 3
	 * and 1.
	 */
	int shift = 3;
	/**
	 * Sentinel chosen so the first press is unlikely to match the last warp point and is warped.
	 */
	private int mLastWarpX =-9999;
	private Bitmap orgBit;
    private int mLastWarpY ;
    /**
     * Source drawn through the mesh; each release replaces it with a snapshot of the layout.
     */
    Bitmap mBitmap;

    private Paint mPaint;
    private Paint rPaint;
	 private Paint bPaint;
	/**
	 * Interleaved x,y pairs in row-major order; the vertex at column c, row r starts at
	 * 2*(r*(WIDTH+1)+c).
	 */
	float[] mVerts;
	private float[] mOrig;
	Bitmap meshBitmap;
	Canvas mCanvas;
	 float w,h,diff;
	 int COUNT;
	 /**
	  * Ring a is the four corners of the touched cell, ring b the twelve vertices one cell further
	  * out, and ring c the twenty vertices two cells out; the d-prefixed fields hold their target
	  * positions.
	  */
	 float xa1,ya1,xa2,ya2,xa3,ya3,xa4,ya4;
	 float dxa1,dya1,dxa2,dya2,dxa3,dya3,dxa4,dya4;
	
	float xb1,yb1,xb2,yb2,xb3,yb3,xb4,yb4,xb5,yb5,xb6,yb6,xb7,yb7,xb8,yb8;
	 float xb9,yb9,xb10,yb10,xb11,yb11,xb12,yb12;
	float dxb1,dyb1,dxb2,dyb2,dxb3,dyb3,dxb4,dyb4,dxb5,dyb5,dxb6,dyb6,dxb7,dyb7,dxb8,dyb8;
	 float dxb9,dyb9,dxb10,dyb10,dxb11,dyb11,dxb12,dyb12;
	
	float xc1,yc1,xc2,yc2,xc3,yc3,xc4,yc4,xc5,yc5,xc6,yc6,xc7,yc7,xc8,yc8,xc9,yc9,xc10,yc10,xc11,yc11,xc12,yc12,xc13,yc13,xc14,yc14,xc15,yc15,xc16,yc16,xc17,yc17,xc18,yc18,xc19,yc19,xc20,yc20;
	float dxc1,dyc1,dxc2,dyc2,dxc3,dyc3,dxc4,dyc4,dxc5,dyc5,dxc6,dyc6,dxc7,dyc7,dxc8,dyc8,dxc9,dyc9,dxc10,dyc10,dxc11,dyc11,dxc12,dyc12,dxc13,dyc13,dxc14,dyc14,dxc15,dyc15,dxc16,dyc16,dxc17,dyc17,dxc18,dyc18,dxc19,dyc19,dxc20,dyc20;

	float preX,preY;
	boolean flag = false;
	float x,y;
	RelativeLayout lay_reltv;
	public CanvasView(Context c, AttributeSet attrs) {
		super(c, attrs);
		context=c;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.GREEN);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(4);

		rPaint = new Paint();
		rPaint.setAntiAlias(true);
		rPaint.setColor(Color.RED);
		rPaint.setStyle(Paint.Style.STROKE);
		rPaint.setStrokeJoin(Paint.Join.ROUND);
		rPaint.setStrokeWidth(4);

		bPaint = new Paint();
		bPaint.setAntiAlias(true);
		bPaint.setColor(Color.BLUE);
		bPaint.setStyle(Paint.Style.STROKE);
		bPaint.setStrokeJoin(Paint.Join.ROUND);
		bPaint.setStrokeWidth(4);
		mBitmap=MainActivity.bitmap;
		w=mBitmap.getWidth();
		h=mBitmap.getHeight();
		// Example: a 200x100 bitmap gives diff 100, so WIDTH becomes 130+round(130*100/200)=195
		// and HEIGHT stays 130, keeping cells near square.
		if(w>h){
			diff=(w-h);
			WIDTH+=Math.round((WIDTH*diff)/w);
			HEIGHT=130;
		}else if(h>w){
			diff=(h-w);
			HEIGHT+=Math.round((HEIGHT*diff)/h);
			WIDTH=130;
		}else{
			WIDTH=130;
			HEIGHT=130;
		}
		// One more vertex than cells in each direction.
		COUNT = (WIDTH + 1) * (HEIGHT + 1);
		mOrig = new float[COUNT * 2];
	}
	
	private static void setXY(float[] array, int index, float x, float y) {
		array[index*2 + 0] = x;
		array[index*2 + 1] = y;
	}
	
	private void createMesh() {
		mVerts=null;
		float x1;
		mVerts = new float[COUNT * 2];
		Log.e("hhhhhhh", WIDTH+" ,"+HEIGHT);
		int index = 0;
		for (int y = 0; y <= HEIGHT; y++) {
			// Rows are spaced h/HEIGHT apart, so the last row lands exactly on the bitmap's bottom
			// edge.
			float fy = h * y / HEIGHT;
			for (int x = 0; x <= WIDTH; x++) {
			 x1=w * x / WIDTH; 
			 setXY(mVerts, index, x1,fy);
			 setXY(mOrig, index, x1,fy);
			   
			index += 1;
			}
		}
	}
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// bm is only checked for null and copied; meshBitmap is sized from mBitmap, and
			// createMesh discards every earlier warp.
			orgBit = bm.copy(Bitmap.Config.ARGB_8888, true);
			meshBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(meshBitmap);
			createMesh();
			super.setImageBitmap(meshBitmap);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws into meshBitmap after super.onDraw has already shown it, so these changes reach
		// the screen on the next draw; mCanvas exists only after setImageBitmap.
		mCanvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null, 0,
				null);

	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {         
		float[] f = new float[] { event.getX(), event.getY() }; 
		// Truncated to whole pixels so that repeated presses on one point compare equal to the
		// stored last warp point.
		x=(int)f[0];
		y=(int)f[1];
		Log.e("xxxxxxx",x+" ,"+y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mLastWarpX!=x || mLastWarpY!=y){
				flag=true;
				mLastWarpX=(int)x;
				mLastWarpY=(int)y;
				warp(f[0], f[1]);
				invalidate();	
				break;
			}
			// a touch on the last warped point refreshes the bitmap like a release
		case MotionEvent.ACTION_UP:

			// Captures the layout given to setLayout, with the current warp visible, as the new
			// source, then resets the mesh so the next warp starts from an even grid on the warped
			// image.
			preX = (int) f[0];
			preY = (int) f[1];
			lay_reltv.setDrawingCacheEnabled(true);
			mBitmap = Bitmap.createBitmap(lay_reltv.getDrawingCache());
			lay_reltv.setDrawingCacheEnabled(false);
			setImageBitmap(meshBitmap);
			invalidate();
			
			break;			
		default:
			break;
		}

		return true;
	}

	private void warp(float cx, float cy) {
		int row,column;
		
		float w1=w/WIDTH;
		float h1=h/HEIGHT;
		// The touch is used directly as bitmap coordinates. Example: with cells about 1.0256 by
		// 0.769, a touch at (50,30) gives row 39 and column 48.
		row=(int)(cy/h1);
		column=(int)(cx/w1);
		// Array offset of the cell's top-left vertex; for that example 392*39+96 = 15384.
		int index = (((WIDTH+1)*2*row))+(2*(column));

//												1st layer: the cell under the touch
		xa1=mVerts[index];
		// Read from the current mesh, so it may already be displaced; moveVertex rounds positions
		// back to grid slots.
		ya1=mVerts[index+1];
		xa4=xa1+w1;
		ya4=ya1+h1;
		xa2=xa4;
		ya2=ya1;
		xa3=xa1;
		ya3=ya4;

//												2nd Layer
		xb1=xa1-w1;
		// Ring b starts one cell up and left of the touched cell and runs top row, sides, then
		// bottom row.
		yb1=ya1-h1;
		xb2=xb1+w1;
		yb2=yb1;
		xb3=xb2+w1;
		yb3=yb1;
		xb4=xb3+w1;
		yb4=yb1;
		xb5=xa1-w1;
		yb5=ya1;
		xb6=xa2+w1;
		yb6=ya1;
		xb7=xa3-w1;
		yb7=ya3;
		xb8=xa4+w1;
		yb8=ya3;
		xb9=xa3-w1;
		yb9=ya3+h1;
		xb10=xa3;
		yb10=yb9;
		xb11=xa4;
		yb11=yb9;
		xb12=xa4+w1;
		yb12=ya3+h1;

//												3rd layer
		xc1=xb1-w1;
		// Ring c repeats that layout two cells out, six vertices per row and two per side.
		yc1=yb1-h1;
		xc2=xc1+w1;
		yc2=yc1;
		xc3=xc2+w1;
		yc3=yc1;
		xc4=xc3+w1;
		yc4=yc1;
		xc5=xc4+w1;
		yc5=yc1;
		xc6=xc5+w1;
		yc6=yc1;
		xc7=xb1-w1;
		yc7=yb1;
		xc8=xb4+w1;
		yc8=yb1;
		xc9=xb5-w1;
		yc9=yb5;
		xc10=xb6+w1;
		yc10=yb6;
		xc11=xb7-w1;
		yc11=yb7;
		xc12=xb8+w1;
		yc12=yb8;
		xc13=xb9-w1;
		yc13=yb9;
		xc14=xb12+w1;
		yc14=yb12;
		xc15=xb9-w1;
		yc15=yb9+h1;
		xc16=xb9;
		yc16=yb9+h1;
		xc17=xb10;
		yc17=yb10+h1;
		xc18=xb11;
		yc18=yb11+h1;
		xc19=xb12;
		yc19=yb12+h1;
		xc20=xb12+w1;
		yc20=yb12+h1;

		// the inner cell moves away from / towards the touch point
		dxa1 = getPointX(cx, xa1, shift);
		// Each corner moves by shift in both axes, away from the touch or toward it depending on
		// pushOutwards.
		dya1 = getPointY(cy, ya1, shift);
		dxa4 = getPointX(cx, xa4, shift);
		dya4 = getPointY(cy, ya4, shift);
		dxa2 = getPointX(cx, xa2, shift);
		dya2 = getPointY(cy, ya2, shift);
		dxa3 = getPointX(cx, xa3, shift);
		dya3 = getPointY(cy, ya3, shift);

		// outer corners stay in place
		dxc1 = xc1;
		dyc1 = yc1;
		dxc6 = xc6;
		dyc6 = yc6;
		dxc15 = xc15;
		dyc15 = yc15;
		dxc20 = xc20;
		dyc20 = yc20;

		// Pushing moves side vertices 3 outward along one axis and ring corners 1 diagonally.
		// Pulling moves sides 3 inward, ring b corners 3 diagonally and ring c corners 1.
		if (pushOutwards) {
			dxb2 = xb2;
			dyb2 = yb2 - 3;
			dxb3 = xb3;
			dyb3 = yb3 - 3;
			dxb5 = xb5 - 3;
			dyb5 = yb5;
			dxb6 = xb6 + 3;
			dyb6 = yb6;
			dxb7 = xb7 - 3;
			dyb7 = yb7;
			dxb8 = xb8 + 3;
			dyb8 = yb8;
			dxb10 = xb10;
			dyb10 = yb10 + 3;
			dxb11 = xb11;
			dyb11 = yb11 + 3;
			dxb1 = xb1 - 1;
			dyb1 = yb1 - 1;
			dxb4 = xb4 + 1;
			dyb4 = yb4 - 1;
			dxb9 = xb9 - 1;
			dyb9 = yb9 + 1;
			dxb12 = xb12 + 1;
			dyb12 = yb12 + 1;

			dxc3 = xc3;
			dyc3 = yc3 - 3;
			dxc4 = xc4;
			dyc4 = yc4 - 3;
			dxc9 = xc9 - 3;
			dyc9 = yc9;
			dxc10 = xc10 + 3;
			dyc10 = yc10;
			dxc11 = xc11 - 3;
			dyc11 = yc11;
			dxc12 = xc12 + 3;
			dyc12 = yc12;
			dxc17 = xc17;
			dyc17 = yc17 + 3;
			dxc18 = xc18;
			dyc18 = yc18 + 3;
			dxc2 = xc2 - 1;
			dyc2 = yc2 - 1;
			dxc5 = xc5 + 1;
			dyc5 = yc5 - 1;
			dxc7 = xc7 - 1;
			dyc7 = yc7 - 1;
			dxc8 = xc8 + 1;
			dyc8 = yc8 - 1;
			dxc13 = xc13 - 1;
			dyc13 = yc13 + 1;
			dxc14 = xc14 + 1;
			dyc14 = yc14 + 1;
			dxc16 = xc16 - 1;
			dyc16 = yc16 + 1;
			dxc19 = xc19 + 1;
			dyc19 = yc19 + 1;
		} else {
			dxb2 = xb2;
			dyb2 = yb2 + 3;
			dxb3 = xb3;
			dyb3 = yb3 + 3;
			dxb5 = xb5 + 3;
			dyb5 = yb5;
			dxb6 = xb6 - 3;
			dyb6 = yb6;
			dxb7 = xb7 + 3;
			dyb7 = yb7;
			dxb8 = xb8 - 3;
			dyb8 = yb8;
			dxb10 = xb10;
			dyb10 = yb10 - 3;
			dxb11 = xb11;
			dyb11 = yb11 - 3;
			dxb1 = xb1 + 3;
			dyb1 = yb1 + 3;
			dxb4 = xb4 - 3;
			dyb4 = yb4 + 3;
			dxb9 = xb9 + 3;
			dyb9 = yb9 - 3;
			dxb12 = xb12 - 3;
			dyb12 = yb12 - 3;

			dxc3 = xc3;
			dyc3 = yc3 + 3;
			dxc4 = xc4;
			dyc4 = yc4 + 3;
			dxc9 = xc9 + 3;
			dyc9 = yc9;
			dxc10 = xc10 - 3;
			dyc10 = yc10;
			dxc11 = xc11 + 3;
			dyc11 = yc11;
			dxc12 = xc12 - 3;
			dyc12 = yc12;
			dxc17 = xc17;
			dyc17 = yc17 - 3;
			dxc18 = xc18;
			dyc18 = yc18 - 3;
			dxc2 = xc2 + 1;
			dyc2 = yc2 + 1;
			dxc5 = xc5 - 1;
			dyc5 = yc5 + 1;
			dxc7 = xc7 + 1;
			dyc7 = yc7 + 1;
			dxc8 = xc8 - 1;
			dyc8 = yc8 + 1;
			dxc13 = xc13 + 1;
			dyc13 = yc13 - 1;
			dxc14 = xc14 - 1;
			dyc14 = yc14 - 1;
			dxc16 = xc16 + 1;
			dyc16 = yc16 - 1;
			dxc19 = xc19 - 1;
			dyc19 = yc19 - 1;
		}
			
		
	// The x and y arguments only select the grid slot; the d values are written there.
	moveVertex( xa1,ya1,	dxa1,dya1);
	moveVertex( xa2,ya2,	dxa2,dya2);
	moveVertex( xa3,ya3,	dxa3,dya3); 
	moveVertex( xa4,ya4,	dxa4,dya4);
		
	moveVertex( xb1,yb1,	dxb1,dyb1);
	moveVertex( xb2,yb2,	dxb2,dyb2);
	moveVertex( xb3,yb3,	dxb3,dyb3);
	moveVertex( xb4,yb4,	dxb4,dyb4);
	moveVertex( xb5,yb5,	dxb5,dyb5);
	moveVertex( xb6,yb6,	dxb6,dyb6);
	moveVertex( xb7,yb7,	dxb7,dyb7);
	moveVertex( xb8,yb8,	dxb8,dyb8);
	moveVertex( xb9,yb9,	dxb9,dyb9);
	moveVertex( xb10,yb10,	dxb10,dyb10);
	moveVertex( xb11,yb11,	dxb11,dyb11);
	moveVertex( xb12,yb12,	dxb12,dyb12);
		
	moveVertex( xc1,yc1,	dxc1,dyc1);
	moveVertex( xc2,yc2,	dxc2,dyc2);
	moveVertex( xc3,yc3,	dxc3,dyc3);
	moveVertex( xc4,yc4,	dxc4,dyc4);
	moveVertex( xc5,yc5,	dxc5,dyc5);
	moveVertex( xc6,yc6,	dxc6,dyc6);
	moveVertex( xc7,yc7,	dxc7,dyc7);
	moveVertex( xc8,yc8,	dxc8,dyc8);
	moveVertex( xc9,yc9,	dxc9,dyc9);
	moveVertex( xc10,yc10,	dxc10,dyc10);
	moveVertex( xc11,yc11,	dxc11,dyc11);
	moveVertex( xc12,yc12,	dxc12,dyc12);
	moveVertex( xc13,yc13,	dxc13,dyc13);
	moveVertex( xc14,yc14,	dxc14,dyc14);
	moveVertex( xc15,yc15,	dxc15,dyc15);	
	moveVertex( xc16,yc16,	dxc16,dyc16);	
	moveVertex( xc17,yc17,	dxc17,dyc17);
	moveVertex( xc18,yc18,	dxc18,dyc18);	
	moveVertex( xc19,yc19,	dxc19,dyc19);
	moveVertex( xc20,yc20,	dxc20,dyc20);
		
	}
	private void moveVertex(float x, float y, float dx1, float dy1) {
		try{
			float IW=w/WIDTH;
			float IH=h/HEIGHT;
	
		// Rounded: the sums of w1 and h1 that give x and y can land a hair below a grid line.
		int ix=Math.round(x/IW);
		int iy=Math.round(y/IH);
		// Example: x=49.23 with IW about 1.0256 rounds to column 48.
		int index1 = ((WIDTH + 1) * 2 * iy) + (2 * ix);
		int index2 = index1 + 1;
		// Vertices in the last column or row are never moved, which keeps the right and bottom
		// edges fixed.
		if(ix>=0&&iy>=0&&ix<WIDTH&&iy<HEIGHT){
		mVerts[index1]=dx1;
		mVerts[index2]=dy1;
		
		}
		}catch(ArrayIndexOutOfBoundsException e)
		{
			// points that fall outside the mesh are skipped
		}
	}
	private float getPointX(float touch, float value, int dval) {
		if (pushOutwards) {

			// Example when pushing: touch 50 and value 49.2 give 46.2. A value equal to the touch
			// moves in the positive direction.
			if (value < touch) {
				return value - dval;
			} else {

				return value + dval;
			}

		} else {
			if (value < touch) {
				return value + dval;
			} else {
				return value - dval;
			}
		}
		

	}
	
	private float getPointY(float touch, float value, int dval) {
		if (pushOutwards) {

			// Same rule as getPointX, applied to the vertical axis.
			if (value < touch) {
				return value - dval;
			} else {

				return value + dval;
			}

		} else {
			if (value < touch) {
				return value + dval;
			} else {
				return value - dval;
			}
		}

	}
	
	
	/**
	 * Read by warp and the getPoint methods, so it takes effect on the next press.
	 */
	public void setPushOutwards(boolean pushOutwards) {
		this.pushOutwards = pushOutwards;
	}
	/**
	 * The layout is snapshotted on every release, so this must be set before the first one.
	 */
	public void setLayout(RelativeLayout lay) {
		lay_reltv=lay;		
	}

}
