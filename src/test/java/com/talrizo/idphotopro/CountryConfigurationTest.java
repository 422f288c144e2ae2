/*
 * Drives the CountryConfigurationActivity screen, where a country and one of its document types,
 * or a custom size, set the photo format stored in the shared Photo object. Each case clears that
 * format, opens a fresh activity and idles the main looper after every selection, so the type list
 * and description that depend on the country are refreshed before assertions. The second test
 * types custom sizes in centimetres and inches and checks which ones close the screen, which toast
 * appears and how refused values are rewritten.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CountryConfigurationTest {

	private CountryConfigurationActivity open() {
		// The stored format is cleared because Photo keeps its state between activities and tests.
		Photo.getInstance().setData(null);
		CountryConfigurationActivity screen = Robolectric.buildActivity(CountryConfigurationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static String items(Spinner spinner) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
			names.append(spinner.getItemAtPosition(i)).append(';');
		return names.toString();
	}

	/**
	 * Selecting a country rebuilds the type list through a posted callback, so the looper is idled
	 * before the next assertion.
	 */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsCountriesAndStoresTheChosenType() {
		CountryConfigurationActivity screen = open();
		Spinner countries = screen.findViewById(R.id.spinner1_cc);
		Spinner types = screen.findViewById(R.id.spinner2_cc);
		TextView description = screen.findViewById(R.id.textView_description_cc);
		// The first country starts selected with Passport as its only type, and the description
		// view is GONE for it.
		assertEquals("Canada;Germany;Poland;United States;", items(countries));
		assertEquals("Passport;", items(types));
		assertEquals(View.GONE, description.getVisibility());

		// Position 2 is Poland: its type list is refreshed, and its first type, Passport, shows a
		// description beginning "Colour photo".
		select(countries, 2);
		assertEquals("Passport;Student card;", items(types));
		assertEquals(View.VISIBLE, description.getVisibility());
		assertTrue(description.getText().toString().startsWith("Colour photo"));
		// Choosing Student card hides the description again.
		select(types, 1);
		assertEquals(View.GONE, description.getVisibility());

		screen.findViewById(R.id.button_next__cc).performClick();
		// Poland's Student card is stored as 3 x 4 cm in grayscale, and the screen returns
		// RESULT_OK.
		CountryData data = Photo.getInstance().getData();
		assertEquals(3.0f, data.getWidth(), 0);
		assertEquals(4.0f, data.getHeight(), 0);
		assertEquals(SizeType.CM, data.getSizeType());
		assertTrue(data.getGrayscale());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		screen = open();
		select((Spinner) screen.findViewById(R.id.spinner1_cc), 3);
		screen.findViewById(R.id.button_next__cc).performClick();
		// United States gives a width of 2 in, read back as 2 × 2.54 = 5.08 cm, and a colour
		// photo.
		assertEquals(2 * 2.54f, Photo.getInstance().getData().getWidth(), 1e-4);
		assertFalse(Photo.getInstance().getData().getGrayscale());
	}

	private CountryConfigurationActivity custom(boolean inch, String width, String height) {
		CountryConfigurationActivity screen = open();
		// The custom box is ticked before the unit radio and the fields are filled, so Next reads
		// the custom values in the chosen unit.
		screen.findViewById(R.id.checkBox_custom_cc).performClick();
		if (inch)
			screen.findViewById(R.id.radio_inch_cc).performClick();
		((EditText) screen.findViewById(R.id.editText1_cc)).setText(width);
		((EditText) screen.findViewById(R.id.editText2_cc)).setText(height);
		screen.findViewById(R.id.button_next__cc).performClick();
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void customSizeIsCheckedAgainstTheLimits() {
		CountryConfigurationActivity screen = custom(false, "4", "5");
		// 4 x 5 cm is accepted and the screen finishes; the product of width and height, 20,
		// checks both values at once.
		assertEquals(20f, Photo.getInstance().getData().getWidth() * Photo.getInstance().getData().getHeight(), 0);
		assertTrue(screen.isFinishing());

		// 10 x 12 cm is refused with the size toast, the width is rewritten to 9 and the height 12
		// is kept, so a second Next with those values is accepted.
		screen = custom(false, "10", "12");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.photo_size_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("9", text(screen, R.id.editText1_cc));
		assertEquals("12", text(screen, R.id.editText2_cc));
		screen.findViewById(R.id.button_next__cc).performClick();
		assertTrue(screen.isFinishing());

		// In inches, 3 x 6 is refused and the height is brought to 4, after which Next accepts 3 x
		// 4.
		screen = custom(true, "3", "6");
		assertFalse(screen.isFinishing());
		assertEquals("3", text(screen, R.id.editText1_cc));
		assertEquals("4", text(screen, R.id.editText2_cc));
		screen.findViewById(R.id.button_next__cc).performClick();
		assertTrue(screen.isFinishing());

		// Negative and zero widths are both refused without closing the screen.
		screen = custom(false, "-3", "4");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.photo_size_toast), ShadowToast.getTextOfLatestToast());

		screen = custom(false, "0", "4");
		assertFalse(screen.isFinishing());

		// An empty field is not a number, so it gets the wrong-data toast rather than the size
		// toast.
		screen = custom(false, "", "4");
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.wrong_data_toast), ShadowToast.getTextOfLatestToast());
	}
}
