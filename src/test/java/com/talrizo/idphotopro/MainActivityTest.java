/*
 * Runs MainActivity, which starts the camera, the gallery and the about screen, and chains the
 * editing steps through activity results. Each click builds a fresh activity after registering
 * Phone as the media provider, and results are delivered back through Robolectric. The tests check
 * the intents each button starts, how a picked or captured photo is decoded into Photo before
 * editing begins, that a cancelled pick restarts the main screen, and that each step answered with
 * OK opens the next while any other answer reopens the step before.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The activity built by the last click; assertStarted reads the next intent it started.
	 */
	private MainActivity main;

	private Intent click(int button) {
		// Phone answers the media provider's call, which is needed while the camera button
		// prepares its output file.
		Phone.playMediaProvider();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Takes the next intent in the started queue, so each call checks one start, in order.
	 */
	private void assertStarted(Class<?> step) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(step.getName(), next.getComponent().getClassName());
	}

	@Test
	public void buttonsOpenTheirSteps() {
		Intent camera = click(R.id.makePhotoBtn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is asked to write its picture to a file named idphoto.png.
		assertEquals("idphoto.png", output.getLastPathSegment());

		Intent gallery = click(R.id.takePhotoFromGallery);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());

		Intent about = click(R.id.aboutButton);
		assertNotNull(about.getComponent());
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
	}

	@Test
	public void galleryPhotoIsDecodedForTheScreenAndEdited() throws Exception {
		File picked = Phone.writePhoto(File.createTempFile("picked", ".png"), 800, 1200);
		Intent pick = click(R.id.takePhotoFromGallery);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Bitmap original = Photo.getInstance().getOriginal();
		// An 800 x 1200 picture comes back as 400 x 600, half on each side, with its colour
		// unchanged.
		assertEquals(400, original.getWidth());
		assertEquals(600, original.getHeight());
		assertEquals(Color.rgb(200, 100, 50), original.getPixel(200, 300));
		assertStarted(editImageActivity.class);

		// A panorama wider than the screen but lower than it is scaled down by its width.
		picked = Phone.writePhoto(picked, 3200, 200);
		pick = click(R.id.takePhotoFromGallery);
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertTrue(Photo.getInstance().getOriginal().getWidth() <= 400);

		// Cancelling the pick starts MainActivity again and finishes the current one.
		Intent cancelled = click(R.id.takePhotoFromGallery);
		shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertStarted(MainActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void cameraPhotoIsDecodedSavedAndEdited() throws Exception {
		// External storage must be mounted, or the captured photo cannot be saved under
		// /sdcard/idPhoto.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		long start = System.currentTimeMillis();
		Intent camera = click(R.id.makePhotoBtn);
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes the picture itself at the output path, as the camera app would.
		Phone.writePhoto(new File(output.getPath()), 300, 200);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

		assertEquals(300, Photo.getInstance().getOriginal().getWidth());
		// Exactly one JPEG must be written since the start; the copies are deleted before the
		// assertion, so a failure leaves no file behind.
		File[] saved = Phone.sheetsSince(start);
		for (File copy : saved)
			copy.delete();
		assertEquals(1, saved.length);
		assertStarted(editImageActivity.class);

		Intent cancelled = click(R.id.makePhotoBtn);
		shadowOf(main).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		assertStarted(MainActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void stepWithoutOkReopensTheStepBefore() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Class<?>[] chain = {MainActivity.class, editImageActivity.class, CountryConfigurationActivity.class,
				CropImage.class, CanvasConfig.class, SaveImage.class};
		// Starting the chain here opens editImageActivity without a picture being taken.
		main.openEditImage();
		for (int step = 1; step < chain.length; step++) {
			Intent opened = shadowOf(main).getNextStartedActivity();
			assertEquals(chain[step].getName(), opened.getComponent().getClassName());
			// A cancelled step reopens the step before it; the same intent answered with OK then
			// opens the next step in the chain.
			shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
			assertStarted(chain[step - 1]);
			shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		}
		// After SaveImage returns OK, no further activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
