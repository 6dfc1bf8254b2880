/*
 * Robolectric tests, run with native graphics so bitmaps hold real pixels, that drive the app from
 * its launcher activity into MainActivity. They check the start screen's buttons and exit dialog,
 * colour and erase strokes on a picked photo, the seek bar's loupe and radius, and BrushView's
 * drawing. Activities are built from the intents that taps produce, and photos arrive through a
 * content URI registered with the shadow content resolver.
 */
package com.galririx.photocolorsplash;

import static android.graphics.Color.*;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import java.io.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoColorSplashTest {
	private static final String APP = "com.galririx.photocolorsplash";
	/**
	 * startscreen is whatever activity the manifest launches; activity is the MainActivity that
	 * its Start button opened.
	 */
	private Activity startscreen, activity;
	private BrushView brushView;
	/**
	 * The middle of the brush view, in view coordinates, where the strokes are made.
	 */
	private float x, y;

	/** Starts the app as Android does, from the package manager's launch intent, and taps Start. */
	@Before
	public void launchAndStart() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(APP);
		// The launcher class is loaded by name from the intent's component, so the test follows
		// the manifest rather than naming the class.
		startscreen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// tap returns the intent that Start fired, and MainActivity is built from it.
		activity = Robolectric.buildActivity(MainActivity.class, tap(startscreen, R.id.start)).setup().get();
		brushView = activity.findViewById(R.id.brushView);
		x = brushView.getWidth() / 2f;
		y = brushView.getHeight() / 2f;
	}

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing, which everyStartTapOpensMainActivityOnce
		// relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static boolean touch(View view, int action, float x, float y) {
		// Down and event times and metaState are 0; the result says whether the event was handled,
		// and it is false when MainActivity's listener declines.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Picks a red 200x100 photo; the view's middle shows its pixel 100, 50. */
	private void pickRedPhoto(int resultCode) {
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encoded as PNG so the bytes go through BitmapFactory.decodeStream just as a real pick
		// does.
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://photos/red");
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		activity.findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
		// Delivers the result to onActivityResult; with RESULT_CANCELED its guard returns and
		// nothing is set.
		shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(uri));
	}

	private void assertMiddleGrey() {
		int pixel = brushView.foregroundBitmap.getPixel(100, 50);
		assertEquals(255, alpha(pixel));
		// A grey pixel has equal channels, and the assert below requires the desaturated red to
		// come out under 200, which tells grey apart from the original red.
		assertEquals(red(pixel), blue(pixel));
		assertTrue(red(pixel) < 200);
	}

	@Test
	public void appStartsOnStartscreenWithItsButtons() {
		assertTrue(startscreen instanceof Startscreen);
		assertTrue(startscreen.getApplication() instanceof Myapplication);
		assertEquals("More Apps", text(startscreen.findViewById(R.id.moreapp)));
		assertTrue(startscreen.findViewById(R.id.rateus).isShown());
	}

	@Test
	public void everyStartTapOpensMainActivityOnce() {
		// launchAndStart tapped once already.
		assertEquals(MainActivity.class.getName(), tap(startscreen, R.id.start).getComponent().getClassName());
		// A second started intent here would mean one tap opened MainActivity twice.
		assertNull(shadowOf(startscreen).getNextStartedActivity());
	}

	/** No store app: market: throws ActivityNotFoundException; a browser takes the web page. */
	private String noStoreFor(String web) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		shadowOf(startscreen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// checkActivities makes starting an intent fail when no registered activity resolves it,
		// which here is every market: URI.
		shadowOf(startscreen.getApplication()).checkActivities(true);
		return web;
	}

	@Test
	public void moreAppsOpensThePublisherSearch() {
		assertEquals("market://search?q=pub:Sample+Developer", tap(startscreen, R.id.moreapp).getDataString());
		// The first tap, before noStoreFor, gets the market URI; the second expects the web page
		// instead.
		assertEquals(noStoreFor("https://play.google.com/store/search?q=pub:Sample+Developer"), tap(startscreen, R.id.moreapp).getDataString());
	}

	@Test
	public void rateUsOpensTheStoreOrElseTheWebPage() {
		assertEquals("market://details?id=" + APP, tap(startscreen, R.id.rateus).getDataString());
		assertEquals(noStoreFor("https://play.google.com/store/apps/details?id=" + APP), tap(startscreen, R.id.rateus).getDataString());
	}

	@Test
	public void backAsksToExitAndNoStays() {
		startscreen.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Exit Application?", text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
		assertEquals("Click yes to exit!", text(dialog.findViewById(android.R.id.message)));
		// Not cancelable, so only its buttons close it.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs pending main-looper work so the dismissal has taken effect before the check.
		shadowOf(startscreen.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || startscreen.isFinishing());
	}

	@Test
	public void colourStrokeClearsTheGreyUnderTheBrush() {
		pickRedPhoto(Activity.RESULT_OK);
		assertEquals(RED, brushView.backgroundBitmap.getPixel(100, 50));
		assertMiddleGrey();
		touch(brushView, ACTION_DOWN, x, y);
		assertTrue(brushView.previewEnabled);
		// The view's middle maps to photo pixel 100,50, which is now transparent, while the corner
		// 2,2 lies outside the brush circle and stays opaque.
		assertEquals(0, alpha(brushView.foregroundBitmap.getPixel(100, 50)));
		assertEquals(255, alpha(brushView.foregroundBitmap.getPixel(2, 2)));
		touch(brushView, ACTION_UP, x, y);
		assertFalse(brushView.previewEnabled);
	}

	@Test
	public void eraseStrokePaintsTheGreyBackWithTheRing() {
		pickRedPhoto(Activity.RESULT_OK);
		touch(brushView, ACTION_DOWN, x, y);
		// Switching to erase between the down and the move shows that the flag is read per event.
		activity.findViewById(R.id.erase).performClick();
		touch(brushView, ACTION_MOVE, x, y);
		assertTrue(brushView.eraseCircle);
		// The move repainted the circle grey through greyPaint, undoing the clear made by the
		// down.
		assertMiddleGrey();
		touch(brushView, ACTION_UP, x, y);
		assertFalse(brushView.eraseCircle);
	}

	@Test
	public void cancelledPickLeavesNothingToTouch() {
		pickRedPhoto(Activity.RESULT_CANCELED);
		assertNull(brushView.foregroundBitmap);
		float centerX = brushView.centerX;
		// The listener returns false before setting any field, so the touch is unhandled and
		// centerX keeps its value.
		assertFalse(touch(brushView, ACTION_DOWN, x + 7, y));
		assertEquals(centerX, brushView.centerX, 0);
	}

	@Test
	public void draggingTheSeekBarShowsTheLoupeAndSetsTheRadius() {
		SeekBar bar = activity.findViewById(R.id.brushSize);
		touch(bar, ACTION_DOWN, bar.getWidth() / 2f, 1);
		// Dragging to the right edge pushes the progress close to its top.
		touch(bar, ACTION_MOVE, bar.getWidth() - 1, 1);
		assertEquals(brushView.modeLoupe, brushView.mode);
		assertTrue(bar.getProgress() > 90);
		// onProgressChanged sets the radius to the progress times the density.
		assertEquals(bar.getProgress() * brushView.density, brushView.radius, 0.01f);
		touch(bar, ACTION_UP, bar.getWidth() - 1, 1);
		assertEquals(5, brushView.mode);
	}

	@Test
	public void previewOpensPreviewactivity() {
		Intent opened = tap(activity, R.id.preview);
		assertEquals(Previewactivity.class.getName(), opened.getComponent().getClassName());
		// Only checks that Previewactivity starts from that intent without throwing.
		Robolectric.buildActivity(Previewactivity.class, opened).setup();
	}

	private int pixelDrawnAt(int x, int y) {
		Bitmap out = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		// onDraw is called directly on a 400x600 canvas, so drawn positions don't depend on the
		// view's laid-out size.
		brushView.onDraw(new Canvas(out));
		return out.getPixel(x, y);
	}

	@Test
	public void brushViewDrawsRingLoupeAndPreviewBoxByItsRules() {
		// Erasing: the red ring and no loupe.
		brushView.erasing = brushView.eraseCircle = true;
		brushView.mode = brushView.modeLoupe;
		brushView.centerX = brushView.centerY = 100;
		brushView.radius = 35;
		// The ring is drawn at radius 35 around 100,100, so 135,100 lies on it.
		assertEquals(255, red(pixelDrawnAt(135, 100)));
		// 140,240 lies inside the loupe square centred on 200,300, which is not drawn while
		// erasing.
		assertEquals(0, alpha(pixelDrawnAt(140, 240)));
		// Loupe: a black square of side brushSize (125) in the middle.
		brushView.erasing = false;
		assertEquals(BLACK, pixelDrawnAt(140, 240));
		// Preview box, over the loupe too: only with a foreground and previewEnabled.
		brushView.previewEnabled = true;
		assertEquals(0, alpha(pixelDrawnAt(100, 20)));
		brushView.foregroundBitmap = brushView.backgroundBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		assertEquals(rgb(67, 67, 67), pixelDrawnAt(100, 20));
		brushView.previewEnabled = false;
		assertEquals(0, alpha(pixelDrawnAt(100, 20)));
	}
}
