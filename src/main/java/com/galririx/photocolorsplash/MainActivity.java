/*
 * Turns a picked photo into a colour splash: the colour photo sits under a greyscale copy in
 * brushView, and finger strokes either cut transparent circles out of the grey layer to let the
 * colour show or paint grey back over them. onActivityResult builds both bitmaps, the paint that
 * draws grey from the photo, and the view-to-photo matrix. The touch listener then draws on
 * foregroundCanvas through that matrix's inverse. The seek bar sets the brush radius and puts
 * brushView in its loupe mode while it is dragged, and the erase switch picks the paint the next
 * touch uses.
 */
package com.galririx.photocolorsplash;

import java.io.IOException;
import java.io.InputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class MainActivity extends AppCompatActivity {
	private static final int PICK_IMAGE = 1;
	BrushView brushView;
	/**
	 * Draws into the grey bitmap that brushView shows on top, so strokes change the display once
	 * the view is invalidated; null until a photo is picked.
	 */
	private Canvas foregroundCanvas;
	/**
	 * Null until a photo is picked; the touch listener reaches it only after foregroundBitmap is
	 * set, and both are set in the same method.
	 */
	private Paint greyPaint;
	/**
	 * CLEAR makes every pixel it covers transparent, whatever colour was there.
	 */
	private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Maps view coordinates back to photo pixels; it is refreshed only in onActivityResult, from
	 * brushView.matrix.
	 */
	private Matrix inverse = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		brushView = findViewById(R.id.brushView);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});

		((CompoundButton)findViewById(R.id.erase)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Read on every touch event, so a switch mid-stroke applies from the next event.
				brushView.erasing = isChecked;
			}
		});

		findViewById(R.id.preview).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Previewactivity.class));
			}
		});

		((SeekBar)findViewById(R.id.brushSize)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				brushView.setMode(brushView.modeLoupe);
				brushView.invalidate();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// For example, progress 40 with density 2 gives a radius of 80 view pixels.
				brushView.radius = progress * brushView.density;
				brushView.invalidate();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Back to BrushView's default mode.
				brushView.setMode(5);
				brushView.invalidate();
			}
		});

		brushView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a photo the event is declined, so nothing changes and the still-null
				// foregroundCanvas is never used.
				if (brushView.foregroundBitmap == null) {
					return false;
				}
				// Every action except ACTION_UP counts as pressed, so the down and each move paint
				// a circle, and a stroke builds up from overlapping circles.
				boolean down = event.getAction() != MotionEvent.ACTION_UP;
				brushView.centerX = event.getX();
				brushView.centerY = event.getY();
				// The touched spot lands in the middle of the preview box.
				brushView.offset.set(brushView.previewSize / 2 - event.getX(), brushView.previewSize / 2 - event.getY());
				brushView.touching = down;
				// The preview shows only while colouring and the circle outline only while
				// erasing; both go off on release.
				brushView.previewEnabled = down && !brushView.erasing;
				brushView.eraseCircle = down && brushView.erasing;
				if (down) {
					float[] point = {event.getX(), event.getY()};
					// Example: a 200x100 photo fitted into a 400x600 view is scaled by 2 and
					// placed 200 pixels down, so a touch at 200,300 maps to pixel 100,50 and a
					// view radius of 30 becomes 15 photo pixels.
					inverse.mapPoints(point);
					// Erasing repaints grey from the photo through greyPaint's shader, so restored
					// pixels match the original grey; otherwise the circle is cleared so the
					// colour layer below shows.
					foregroundCanvas.drawCircle(point[0], point[1], inverse.mapRadius(brushView.radius), brushView.erasing ? greyPaint : clearPaint);
				}
				brushView.invalidate();
				// Consuming the event keeps the later move and up events coming to this listener.
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a URI leave the current image
		// as it is.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap photo;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			photo = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// A read failure is only logged, and the previous image stays.
			Log.d("TAG", "The photo could not be read.", e);
			return;
		}
		// greyPaint paints the photo at saturation 0: all of it here, a circle when erasing.
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The shader is drawn in photo coordinates on a bitmap of the photo's size, so each grey
		// pixel comes from the photo pixel at the same place.
		greyPaint.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		greyPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		Bitmap grey = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		foregroundCanvas = new Canvas(grey);
		// drawPaint covers the whole bitmap, so it starts as a full greyscale copy of the photo.
		foregroundCanvas.drawPaint(greyPaint);

		brushView.backgroundBitmap = photo;
		brushView.foregroundBitmap = grey;
		// Photo first and grey second, so the grey layer is drawn on top and its cleared pixels
		// show the photo.
		brushView.setImageDrawable(new LayerDrawable(new Drawable[] {
				new BitmapDrawable(getResources(), photo), new BitmapDrawable(getResources(), grey)}));
		// CENTER keeps the aspect ratio and centres the photo, using brushView's size at the time
		// of the pick.
		brushView.matrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
				new RectF(0, 0, brushView.getWidth(), brushView.getHeight()), Matrix.ScaleToFit.CENTER);
		// inverse must follow every change of matrix, because touches are mapped with it.
		brushView.matrix.invert(inverse);
		brushView.setImageMatrix(brushView.matrix);
	}
}
