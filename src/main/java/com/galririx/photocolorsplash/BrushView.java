/*
 * Draws brush overlays on top of the ImageView's own image, using public fields that callers set
 * and that onDraw reads on each draw. onDraw picks one branch. While erasing, it can outline the
 * eraser circle in translucent red. Otherwise, when mode is not zero, it may draw a loupe square
 * with the loupeImage drawable clipped to a circle. It may also draw a preview box in the top-left
 * that shows the background and foreground bitmaps through matrix and offset, with the brush
 * circle outlined.
 */
package com.galririx.photocolorsplash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class BrushView extends ImageView {
	public int mode;
	/**
	 * Starting mode 5 is nonzero but not modeLoupe, so it skips the loupe yet still allows the
	 * preview box.
	 */
	private int defaultMode =5;
	private int modeNone =0;
	public int modeLoupe = 6;
	public int brushSize;
	public float centerX;
	public float centerY;
	public float radius;
	public boolean eraseCircle;
	/**
	 * Alpha out of 255, so the red eraser outline is mostly opaque.
	 */
	int circleAlpha = 200;
	DisplayMetrics displayMetrics;
	float density;
	public int previewSize;

	public boolean previewEnabled;

	/**
	 * onDraw adds 70 to this for the loupe fill, giving alpha 90 out of 255 by default.
	 */
	public int paintAlpha =20;
	public boolean active;
	public boolean erasing;

	Bitmap loupeImage;
	public Bitmap backgroundBitmap;
	public Bitmap foregroundBitmap;
	public Matrix matrix;
	public PointF offset;
	public boolean touching;
	public int previewTop;
	public BrushView(Context context) {
		super(context);
		displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;
		// Sizes are given in dp and scaled by density; at density 2, brushSize and previewSize are
		// 250 px and radius is 70 px.
		brushSize = (int) (125 * density); 
		mode = defaultMode;
		centerX = 166 * density;
		centerY = 200 * density;
		loupeImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.check4);
		active = false;
		previewTop =0;
		previewSize = (int) (125 * density);
		radius = 35*density; 
		initDefaults();
	}

	public BrushView(Context context, AttributeSet attrs) {
		super(context, attrs);

		displayMetrics = getResources().getDisplayMetrics();
		density = displayMetrics.density;
		brushSize = (int) (125 * density); 
		mode = defaultMode;
		centerX = 166 * density;
		centerY = 200 * density;
		loupeImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.check4);
		active = false;
		previewTop =0;
		previewSize = (int) (125 * density);
		radius = 35*density; 
		initDefaults();
	}

	private void initDefaults() {

		// The clamp only changes values derived from density after this point, such as stroke
		// widths in onDraw; the sizes above already used the raw density.
		if(density < 1){
			density = 1;
		}
		// An identity matrix and a zero offset draw the preview bitmaps unscaled at the preview
		// box corner until callers change them.
		matrix = new Matrix();
		offset = new PointF();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{ 
		super.onDraw(canvas);
		// Erasing overrides mode; without eraseCircle, drawing TRANSPARENT with the default
		// blending leaves the canvas unchanged.
		if (erasing) {
			if (eraseCircle) {
				Paint circlePaint = new Paint();
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setStrokeWidth(3*density);
				circlePaint.setColor(Color.argb(circleAlpha, 255, 0, 0));
				circlePaint.setAntiAlias(true);
				canvas.drawCircle(centerX, centerY, radius, circlePaint);				
			} else {
				canvas.drawColor(Color.TRANSPARENT);
			}
		} else if (mode != modeNone) {
			if (mode == modeLoupe) {
				// The square is centred on the canvas; for a 1080x1920 canvas and brushSize 250,
				// left is 415, top 835, right 665 and bottom 1085.
				int left = (canvas.getWidth() / 2) -(brushSize / 2) ;				
				int top = (canvas.getHeight() /2) - (brushSize / 2) ;				
				int right = left + brushSize;
				int bottom = top + brushSize;

				Paint blackRectPaint = new Paint();
				blackRectPaint.setStrokeWidth(2);
				blackRectPaint.setColor(Color.BLACK);
				// The black rectangle extends 10 px past the right and bottom edges of the square.
				canvas.drawRect((float)left, (float)top, (float)(right + 10), (float)(bottom + 10), blackRectPaint);

				Path circlePath = new Path();
				circlePath.addCircle((float)(canvas.getWidth() / 2), (float)(canvas.getHeight() / 2), radius , Path.Direction.CW);
				// Saving before clipping lets the restore below drop the circular clip before the
				// preview box is drawn.
				canvas.save();
				canvas.clipPath(circlePath);
				// Only the part of loupeImage inside the centred circle of the given radius shows.
				canvas.drawBitmap(loupeImage, (float)left, (float)top, null);								

				Paint circlePaint = new Paint();
				circlePaint.setColor(Color.WHITE);
				circlePaint.setAntiAlias(true);
				circlePaint.setAlpha(paintAlpha+70);

				canvas.drawCircle((float)(canvas.getWidth() / 2), (float)(canvas.getHeight() / 2), radius, circlePaint);
				canvas.restore();
			}

			// preview box in the top-left corner showing both bitmaps with the brush outline
			if (foregroundBitmap != null && previewEnabled) {               
				Paint previewPaint = new Paint();
				previewPaint.setStrokeWidth(density);
				previewPaint.setColor(Color.argb(255, 67, 67, 67));
				canvas.drawRect(0, previewTop,previewSize, previewTop + previewSize, previewPaint);

				previewPaint.setStyle(Paint.Style.STROKE);
				previewPaint.setColor(Color.BLACK);
				canvas.drawRect(0, previewTop - 1 , previewSize + 1, previewTop + previewSize +1 , previewPaint);

				Path imageClipPath = new Path();
				imageClipPath.addRect((float)0,(float) previewTop,(float)previewSize, (float)(previewTop+previewSize) , Path.Direction.CW);
				// This clip is set before save, so it outlasts the restore below and also bounds
				// the circles drawn later.
				canvas.clipPath(imageClipPath);

				canvas.save();
				// Shifts the bitmap origin by offset inside the box; matrix then applies its own
				// transform on top.
				canvas.translate(offset.x,  offset.y + previewTop);

				// Only foregroundBitmap is checked above, so backgroundBitmap must also be set
				// while the preview is enabled; the foreground is drawn over it.
				canvas.drawBitmap(backgroundBitmap, matrix, null);				
				canvas.drawBitmap(foregroundBitmap, matrix, null);
				// This reuses previewPaint, which is still in STROKE style, so the circles below
				// are rings, not discs.
				Paint circlePaint = previewPaint;
				circlePaint.setAntiAlias(true);
				circlePaint.setColor(Color.DKGRAY);
				circlePaint.setStrokeWidth(4*density);
				// Restoring before the circles keeps them in box coordinates, unaffected by
				// offset.
				canvas.restore();
				// A dark grey ring 4 dp wide with a 2.5 dp white ring over it, centred in the box.
				canvas.drawCircle((float)(previewSize/2), (float)(previewTop + previewSize/2), radius, circlePaint);

				circlePaint.setColor(Color.WHITE);
				circlePaint.setStrokeWidth(2.5f*density);
				canvas.drawCircle((float)(previewSize/2), (float)(previewTop + previewSize/2), radius, circlePaint);
			} 
		} else {
			canvas.drawColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Takes effect on the next draw only.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
}
