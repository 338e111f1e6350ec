/*
 * Lets the user draw strokes over the image shown by a gesture image view while drawing mode is
 * on. On the first draw in that mode, onDraw makes a transparent overlay bitmap the size of the
 * view, clipped to the area the fitted image covers. The touch listener draws lines and points
 * into that overlay through the shared canvas. saveDrawingBitmap crops the overlay to that area,
 * stretches it over a copy of the image, shows the result and frees the overlay. Ink only lands
 * after setDrawing(true) and at least one onDraw.
 */
package com.study.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.polites.android.GestureImageView;

public class DrawScaleImageView extends GestureImageView {

	private Bitmap mBitmap;
	private Context mContext;

	/**
	 * Draws onto mBitmap; it is created in onDraw, and the touch listener skips drawing while it
	 * is null.
	 */
	public Canvas canvas;

	/**
	 * View-space area covered by the fitted image; set in onDraw, it clips the overlay canvas and
	 * is the crop region in saveDrawingBitmap.
	 */
	private Rect mRect = new Rect();
	public Paint p;
	/**
	 * Set by any touch handled in drawing mode, even one that drew nothing; saveDrawingBitmap
	 * merges only when it is true.
	 */
	boolean hasDrawing = false;
	boolean isDrawing;
	public DrawScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DrawScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DrawScaleImageView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		mContext = context;
		isDrawing  = false;
		p = new Paint(Paint.DITHER_FLAG);
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStrokeCap(Cap.ROUND);
		p.setStrokeWidth(4);
		setOnTouchListener(new View.OnTouchListener() {
			float x;
			float y;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside drawing mode the event passes through untouched, so the base view can
				// pan and zoom.
				if (!isDrawing) {
					return false;
				}
				// A move draws a segment from the last recorded point to the current one.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (DrawScaleImageView.this.canvas != null) {
						DrawScaleImageView.this.canvas.drawLine(this.x, this.y, event.getX(), event.getY(), DrawScaleImageView.this.p);
					}
					invalidate();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					this.x = event.getX();
					this.y = event.getY();
					if (DrawScaleImageView.this.canvas != null) {
						DrawScaleImageView.this.canvas.drawPoint(this.x, this.y, DrawScaleImageView.this.p);
					}
					invalidate();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				
				// The last point is updated after every event, so consecutive moves join into one
				// stroke.
				this.x = event.getX();
				this.y = event.getY();
				
				hasDrawing = true;
				// Returning false lets the view's own onTouchEvent run next, but with the action
				// rewritten to cancel it has no gesture to pan or zoom on.
				event.setAction(MotionEvent.ACTION_CANCEL);
				return false;
			}
			
		});
	}
	public void setDrawing(boolean isDrawing) {
		this.isDrawing = isDrawing;
	}
	
	public boolean isDrawing() {
		return isDrawing;
	}
	public Bitmap saveDrawingBitmap() {
		Bitmap drawnBitmap = null;
		if (hasDrawing) {
			hasDrawing = false;
			if (mBitmap != null) {
				// Crops the overlay to the image area; a (0, 30, 1080, 1470) rect gives 1080x1440,
				// matching the image's aspect before it is stretched over it.
				mBitmap = Bitmap.createBitmap(mBitmap, this.mRect.left,
						this.mRect.top, this.mRect.right - this.mRect.left,
						this.mRect.bottom - this.mRect.top, null, false);
				drawnBitmap = drawBitmapOnCanvas(mBitmap);
				if (drawnBitmap != null) {
					setImageBitmap(drawnBitmap);
				}
			}
			// Frees the overlay, so the next drawing session in onDraw starts with a fresh one.
			imageRestore();
		}
		this.isDrawing  = false;
		return drawnBitmap;
	}

	/**
	 * Needs the current drawable to be a BitmapDrawable. Draws the overlay stretched over a
	 * mutable copy of the image bitmap, so a 1080x1440 overlay on a 600x800 image shrinks to about
	 * 0.56x.
	 */
	private Bitmap drawBitmapOnCanvas(Bitmap overlay) {
		BitmapDrawable drawable = (BitmapDrawable) getDrawable();
		Bitmap result = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas resultCanvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		resultCanvas.drawBitmap(overlay, new Rect(0, 0, overlay.getWidth(), overlay.getHeight()), new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
		return result;
	}

	public void setPaintColor(int colorId) {
		this.p.setColor(colorId);
	}
	
	public void imageRestore() {
		if ((this.canvas != null) && (this.mBitmap != null)) {
			this.mBitmap.recycle();
			this.mBitmap = null;
			invalidate();
			this.hasDrawing = false;
		}
	}
	
	
	@Override
	public void onDraw(Canvas viewCanvas) {
		super.onDraw(viewCanvas);
		if (isDrawing) {
			// The overlay is built once, on the first draw after drawing starts or after
			// imageRestore cleared it.
			if (this.mBitmap == null) {
				Drawable drawable = getDrawable();
				if (drawable == null) {
					return;
				} 
				Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
				if (bitmap == null) {
					return;
				}
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int mwidth = getWidth();
				int mheight = getHeight();
				int xscale = 0;
				int yscale = 0;
				// Fits the image inside the view, as it is shown. A 600x800 bitmap in a 1080x1500 view
				// gives xscale 1080 and yscale 1080*800/600 = 1440.
				if (width * mheight < height * mwidth) {
					yscale = getHeight();
					xscale = yscale * width / height;
				} else {
					xscale = getWidth();
					yscale = xscale * height / width;
				}
				this.mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				canvas = new Canvas();
				canvas.setBitmap(mBitmap);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				// drawing is limited to the area the scaled image covers
				if (width * mheight < height * mwidth) {
					mRect.set((mwidth - xscale) / 2, 0,
							xscale + (mwidth - xscale) / 2, yscale);
				} else {
					// Letterboxed vertically: the 600x800 image in a 1080x1500 view gives the rect
					// (0, 30, 1080, 1470).
					mRect.set(0, (mheight - yscale) / 2, xscale, yscale
							+ (mheight - yscale) / 2);
				}
				canvas.clipRect(this.mRect);
			}
			// The overlay is painted over the image only while drawing mode is on.
			viewCanvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}
}
