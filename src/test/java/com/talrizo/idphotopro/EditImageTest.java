/*
 * Drives the edit screen on a 300 x 200 original: rotation changes the stored original, and the
 * brightness bar writes an adjusted copy to the result and marks the photo as changed. Next ends
 * the screen with RESULT_OK.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {

	@Test
	public void turnsBrightensAndGoesOn() {
		Photo photo = Photo.getInstance();
		photo.setOriginal(Phone.photo(300, 200));
		editImageActivity edit = Robolectric.buildActivity(editImageActivity.class).setup().get();

		edit.findViewById(R.id.turnLeft).performClick();
		// Turning left swaps the sides of the original, so 300 x 200 becomes 200 x 300.
		assertEquals(200, photo.getOriginal().getWidth());
		assertEquals(300, photo.getOriginal().getHeight());

		SeekBar bright = edit.findViewById(R.id.seekBarBright);
		bright.setProgress(150);
		assertTrue(photo.isBrightChanged());
		// At progress 150 red rises from 200 above 240, and at 50 green falls from 100 below 60.
		assertTrue(Color.red(photo.getResult().getPixel(10, 10)) > 200 + 40);
		bright.setProgress(50);
		assertTrue(Color.green(photo.getResult().getPixel(10, 10)) < 100 - 40);

		edit.findViewById(R.id.turnRight).performClick();
		assertEquals(300, photo.getOriginal().getWidth());
		// Turning right restores the 300 x 200 original and rotates the brightened result with it.
		assertEquals(300, photo.getResult().getWidth());
		assertEquals(200, photo.getResult().getHeight());

		edit.findViewById(R.id.NextOnEditImage).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
	}
}
