/*
 * Drives the CanvasConfig screen that chooses the print sheet and reads back what it stores in the
 * shared Photo object. Each scenario opens a fresh activity after clearing the stored sheet, then
 * clicks views and idles the main looper so that posted spinner callbacks run before any
 * assertion. The tests cover the preset sheets for each unit, custom sizes held against limits,
 * and the corner option, which is applied to the cropped result when Next is pressed.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrizo.idphoto.CanvasList.CanvasData;
import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CanvasConfigTest {

	private static CanvasConfig open(boolean inch) {
		// Photo.getInstance keeps its state across activities and tests, so the sheet left by an
		// earlier case is cleared before the screen reads it.
		Photo.getInstance().setCanvasData(null);
		CanvasConfig screen = Robolectric.buildActivity(CanvasConfig.class).setup().get();
		if (inch)
			screen.findViewById(R.id.inch).performClick();
		// Clicks and spinner selections post their callbacks to the main looper; idling runs them
		// so the sheet list matches the chosen unit.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Joins each item's text with a trailing semicolon, e.g. "4 x 6 in;5 x 7 in;", so a whole list
	 * is compared in one assertion.
	 */
	private static String items(Spinner spinner) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			names.append(spinner.getItemAtPosition(i)).append(';');
		return names.toString();
	}

	@Test
	public void listsSheetsOfTheUnitAndStoresTheChosenOne() {
		CanvasConfig screen = open(false);
		assertEquals("10 x 15 cm;13 x 18 cm;", items(screen.findViewById(R.id.choose_type_config_canvas)));

		screen = open(true);
		Spinner sheets = screen.findViewById(R.id.choose_type_config_canvas);
		assertEquals("4 x 6 in;5 x 7 in;", items(sheets));
		// Position 1 is the 5 x 7 in sheet; Next stores it in Photo and ends the screen with
		// RESULT_OK.
		sheets.setSelection(1);
		screen.findViewById(R.id.next_config_canvas).performClick();
		CanvasData sheet = Photo.getInstance().getCanvasData();
		assertEquals(SizeType.INCH, sheet.getSizeType());
		assertEquals(5f, sheet.getSizeTypeWidth(), 0);
		// The width stays 5 in its own unit, while the height is read in centimetres: 7 × 2.54 =
		// 17.78.
		assertEquals(7 * 2.54f, sheet.getHeight(), 1e-4);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	private static CanvasConfig custom(boolean inch, String width, String height) {
		CanvasConfig screen = open(inch);
		// Ticking the custom box comes before typing, so that the width and height fields are the
		// ones Next validates.
		screen.findViewById(R.id.check_custom_config_canvas).performClick();
		((EditText) screen.findViewById(R.id.editText_width)).setText(width);
		((EditText) screen.findViewById(R.id.editText_height)).setText(height);
		screen.findViewById(R.id.next_config_canvas).performClick();
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void customSizeIsCheckedAgainstTheLimits() {
		// 13 x 18 cm is accepted and the screen finishes, with the height stored as 18.
		CanvasConfig screen = custom(false, "13", "18");
		assertTrue(screen.isFinishing());
		assertEquals(18f, Photo.getInstance().getCanvasData().getHeight(), 0);

		// A width of 14 is rejected: the screen stays open with the size toast, and the fields are
		// set back to 13 and 18.
		screen = custom(false, "14", "18");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.canvas_size_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("13", text(screen, R.id.editText_width));
		assertEquals("18", text(screen, R.id.editText_height));

		// In inches, 6 x 7 is refused and the width is brought back to 5, while 7 is kept.
		screen = custom(true, "6", "7");
		assertFalse(screen.isFinishing());
		assertEquals("5", text(screen, R.id.editText_width));
		assertEquals("7", text(screen, R.id.editText_height));

		// A zero width is refused with the same size toast as one that is too large.
		screen = custom(false, "0", "7");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.canvas_size_toast), ShadowToast.getTextOfLatestToast());

		// Text that is not a number gets the wrong-data toast instead of the size toast.
		screen = custom(false, "ten", "7");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.wrong_data_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cornerOptionWhitensTheChosenCorner() {
		Photo photo = Photo.getInstance();
		CountryData format = new CountryData();
		format.setSizeType(SizeType.CM);
		format.setWidth(3.5f);
		format.setHeight(4.5f);
		photo.setData(format);
		// The probe points sit 2 px inside each corner of the 413 x 531 result, in the order
		// top-left, top-right, bottom-left, bottom-right, which the spinner positions are taken to
		// follow.
		int[][] corners = {{2, 2}, {410, 2}, {2, 528}, {410, 528}};
		for (int corner = 0; corner < 4; corner++) {
			// Each round starts from a fresh 200 x 260 result, because Next replaces the stored
			// result with the resized and whitened one.
			photo.setResult(Phone.photo(200, 260));
			CanvasConfig screen = open(false);
			screen.findViewById(R.id.check_angle_option).performClick();
			((Spinner) screen.findViewById(R.id.options_angle_position)).setSelection(corner);
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(R.id.next_config_canvas).performClick();

			Bitmap result = photo.getResult();
			// A 3.5 x 4.5 cm format gives 413 x 531 px, which agrees with 300 pixels per inch: 3.5
			// / 2.54 × 300 ≈ 413.4 and 4.5 / 2.54 × 300 ≈ 531.5.
			assertEquals(413, result.getWidth());
			assertEquals(531, result.getHeight());
			for (int other = 0; other < 4; other++) {
				int pixel = result.getPixel(corners[other][0], corners[other][1]);
				if (other == corner)
					assertEquals(Color.WHITE, pixel);
				else
					assertNotEquals(Color.WHITE, pixel);
			}
			// The centre must keep the photo's colour, so only the chosen corner is whitened and
			// not the whole image.
			assertNotEquals(Color.WHITE, result.getPixel(206, 265));
		}
	}
}
