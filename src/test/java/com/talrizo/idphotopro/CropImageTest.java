/*
 * Opens CropImage on a one-colour 400 x 600 original with a 3.5 x 4.5 cm format, then drives its
 * zoom bar and selection frame with raw touch events. The first test checks that the frame keeps
 * the format's aspect while it grows and moves, and that Done stores a crop of that aspect with
 * RESULT_OK. The second test checks that a grayscale format gives grey pixels.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {

	private static CropImage open(boolean grayscale) {
		Photo photo = Photo.getInstance();
		photo.setOriginal(Phone.photo(400, 600));
		// The brightness flag lives in the shared Photo object and EditImageTest sets it to true,
		// so it is reset before each crop screen.
		photo.setBrightChanged(false);
		CountryData format = new CountryData();
		format.setSizeType(SizeType.CM);
		format.setWidth(3.5f);
		format.setHeight(4.5f);
		format.setGrayscale(grayscale);
		photo.setData(format);
		CropImage crop = Robolectric.buildActivity(CropImage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return crop;
	}

	/**
	 * Dispatches one event at view-local coordinates, returns it to the pool with recycle, and
	 * idles the looper so any layout change it posts is applied.
	 */
	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static RelativeLayout.LayoutParams selection(CropImage crop) {
		return (RelativeLayout.LayoutParams) crop.findViewById(R.id.imageView_selection).getLayoutParams();
	}

	private static void assertFormatAspect(RelativeLayout.LayoutParams selection) {
		// 4.5 / 3.5 ≈ 1.286; the 0.05 tolerance absorbs the rounding of the margins and sizes to
		// whole pixels.
		assertEquals(4.5 / 3.5, (double) selection.height / selection.width, 0.05);
	}

	@Test
	public void selectionKeepsTheFormatAndCropsTheImage() {
		CropImage crop = open(false);
		RelativeLayout.LayoutParams selection = selection(crop);
		assertFormatAspect(selection);
		int width = selection.width;

		View bar = crop.findViewById(R.id.seekBar1);
		// Pressing at 60% of the bar's width raises its progress, which must enlarge the frame
		// without changing its aspect.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.6f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.6f, bar.getHeight() / 2f);
		selection = selection(crop);
		assertTrue(selection.width > width);
		assertFormatAspect(selection);

		View frame = crop.findViewById(R.id.imageView_selection);
		int left = selection.leftMargin, top = selection.topMargin;
		// Dragging from +5,+5 to +25,+15 must shift the frame margins by the same 20 and 10 px.
		touch(frame, MotionEvent.ACTION_DOWN, frame.getLeft() + 5, frame.getTop() + 5);
		touch(frame, MotionEvent.ACTION_MOVE, frame.getLeft() + 25, frame.getTop() + 15);
		touch(frame, MotionEvent.ACTION_UP, frame.getLeft() + 25, frame.getTop() + 15);
		selection = selection(crop);
		assertEquals(left + 20, selection.leftMargin);
		assertEquals(top + 10, selection.topMargin);

		crop.findViewById(R.id.button_crop_done).performClick();
		Bitmap result = Photo.getInstance().getResult();
		assertEquals(4.5 / 3.5, (double) result.getHeight() / result.getWidth(), 0.05);
		// The original has a single colour, so any pixel of the crop must equal it exactly.
		assertEquals(Color.rgb(200, 100, 50), result.getPixel(1, 1));
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
	}

	@Test
	public void grayscaleFormatGivesAGreyCrop() {
		CropImage crop = open(true);
		crop.findViewById(R.id.button_crop_done).performClick();
		int pixel = Photo.getInstance().getResult().getPixel(1, 1);
		// Red, green and blue must be within 8 of each other for a grey pixel.
		assertEquals(Color.red(pixel), Color.green(pixel), 8);
		assertEquals(Color.blue(pixel), Color.green(pixel), 8);
	}
}
