/*
 * Prepares a 200 x 260 result with a photo format and a print sheet in the shared Photo object,
 * then drives SaveImage: the count bar, the preview where taps toggle copies, saving the sheet as
 * a JPEG and sharing it. Preview and sheet are checked by pixel colour, comparing against the one
 * colour of the test photo. One test blocks the output folder with a file to check that a failed
 * write is neither reported as saved nor shared. The last test checks that the count of copies
 * equals what fits on the sheet, whatever count is requested.
 */
package com.talrizo.idphotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrizo.idphoto.CanvasList.CanvasData;
import com.talrizo.idphoto.CountryList.CountryData;
import com.talrizo.idphoto.CountryList.SizeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

	/**
	 * The colour Phone.photo fills its bitmaps with, so any pixel of a copy should match it.
	 */
	private static final int PHOTO = Color.rgb(200, 100, 50);

	/**
	 * 3.5 x 4.5 cm photos on a 10 x 15 cm sheet, the case the first tests rely on.
	 */
	private static SaveImage open() {
		return open(3.5f, 4.5f, SizeType.CM, 10f, 15f);
	}

	/**
	 * Sets format, sheet and result before building the activity, which reads them while starting;
	 * storage is mounted so saving can reach /sdcard.
	 */
	private static SaveImage open(float width, float height, SizeType sheetUnit, float sheetWidth, float sheetHeight) {
		Photo photo = Photo.getInstance();
		CountryData format = new CountryData();
		format.setSizeType(SizeType.CM);
		format.setWidth(width);
		format.setHeight(height);
		photo.setData(format);
		CanvasData sheet = new CanvasData();
		sheet.setSizeType(sheetUnit);
		sheet.setWidth(sheetWidth);
		sheet.setHeight(sheetHeight);
		photo.setCanvasData(sheet);
		photo.setResult(Phone.photo(200, 260));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveImage save = Robolectric.buildActivity(SaveImage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return save;
	}

	/**
	 * Renders the view at its laid-out size, so taps can be aimed at pixels that are known to hold
	 * a copy.
	 */
	private static Bitmap draw(View view) {
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown;
	}

	/**
	 * Each channel may differ by up to 11, which absorbs JPEG loss in the saved sheet.
	 */
	private static boolean near(int colour, int pixel) {
		return Math.abs(Color.red(colour) - Color.red(pixel)) < 12 && Math.abs(Color.green(colour) - Color.green(pixel)) < 12
				&& Math.abs(Color.blue(colour) - Color.blue(pixel)) < 12;
	}

	@Test
	public void countsBarAndPreview() {
		SaveImage save = open();
		TextView count = save.findViewById(R.id.photoNumberCountView);
		// 413 px copies with 20 px gaps fit 2 across (2 × 413 + 20 = 846 ≤ 1180) and 3 down (3 ×
		// 531 + 40 = 1633 ≤ 1770), so 6 copies.
		assertEquals("6", count.getText().toString());
		assertEquals(2, Photo.getInstance().countW);
		assertEquals(3, Photo.getInstance().countH);

		// A tap near the far corner of the last copy, past the gaps before it, toggles that copy.
		View preview = save.findViewById(R.id.preView);
		Bitmap shown = draw(preview);
		int x = 0, y = 0;
		// Rows are scanned from the bottom and columns from the right, so the first hit is the
		// bottom-right pixel of the lowest copy.
		last:
		for (y = shown.getHeight() - 1; y >= 0; y--)
			for (x = shown.getWidth() - 1; x >= 0; x--)
				if (shown.getPixel(x, y) == PHOTO)
					break last;
		tap(preview, x - 1, y - 1);
		assertNotEquals(PHOTO, draw(preview).getPixel(x - 1, y - 1));

		SeekBar bar = save.findViewById(R.id.photoNumberBar);
		// A progress of 0 is raised to 1, so at least one copy is kept, and the count text and
		// Photo follow.
		bar.setProgress(0);
		assertEquals(1, bar.getProgress());
		assertEquals("1", count.getText().toString());
		assertEquals(1, Photo.getInstance().getDuplicatedPhotoCount());
		bar.setProgress(4);
		assertEquals("4", count.getText().toString());

		shown = draw(preview);
		// The first hit from the top left is a copy's top-left corner, so 5 px further in lies
		// inside it.
		search:
		for (y = 0; y < shown.getHeight(); y++)
			for (x = 0; x < shown.getWidth(); x++)
				if (shown.getPixel(x, y) == PHOTO)
					break search;
		x += 5;
		y += 5;
		assertEquals(PHOTO, shown.getPixel(x, y));
		tap(preview, x, y);
		assertNotEquals(PHOTO, draw(preview).getPixel(x, y));
	}

	/**
	 * A DOWN and an UP at the same point form a tap; neither event is recycled.
	 */
	private static void tap(View preview, int x, int y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void savesASheetWithTheCopiesAndShares() {
		// Files are named by time in milliseconds, so the start time finds only the sheets this
		// test writes.
		long start = System.currentTimeMillis();
		SaveImage save = open();
		((SeekBar) save.findViewById(R.id.photoNumberBar)).setProgress(4);
		save.findViewById(R.id.button2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());

		File[] sheets = Phone.sheetsSince(start);
		// The saved file is announced to the media scanner with its file Uri.
		Intent scan = shadowOf(save).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(sheets[0]), scan.getData());
		Bitmap sheet = BitmapFactory.decodeFile(sheets[0].getPath());
		for (File written : sheets)
			written.delete();
		assertEquals(1, sheets.length);
		// The saved sheet is 1180 x 1770 px for 10 x 15 cm.
		assertEquals(1180, sheet.getWidth());
		assertEquals(1770, sheet.getHeight());
		// Copies of 413 x 531 px, 20 px apart: four of the six places hold one.
		int[][] places = {{200, 260}, {640, 260}, {200, 810}, {640, 810}, {200, 1360}, {640, 1360}};
		// The bar is at 4, so only the first four places hold a copy and the last two stay white.
		for (int place = 0; place < places.length; place++)
			assertEquals(place < 4, near(PHOTO, sheet.getPixel(places[place][0], places[place][1])));
		// The far corner lies outside every copy and shows the white background.
		assertTrue(near(Color.WHITE, sheet.getPixel(1170, 1760)));

		// Sharing on a fresh screen writes a file under /sdcard/idPhoto and passes its Uri as
		// EXTRA_STREAM; the test deletes it.
		save = open();
		save.findViewById(R.id.shareButton).performClick();
		Intent share = shadowOf(save).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.delete());
		assertTrue(shared.getPath().startsWith("/sdcard/idPhoto/"));
	}

	@Test
	public void aSheetThatCannotBeWrittenIsNeitherReportedSavedNorShared() throws Exception {
		// A file stands where the idPhoto folder should be; the folder is moved aside meanwhile.
		File folder = new File("/sdcard/idPhoto"), aside = new File("/sdcard/idPhoto-aside");
		// The parent is created first so that createNewFile can succeed; the rename does nothing
		// when no folder exists yet.
		folder.getParentFile().mkdirs();
		folder.renameTo(aside);
		assertTrue(folder.createNewFile());
		try {
			SaveImage save = open();
			save.findViewById(R.id.button2).performClick();
			assertFalse(save.isFinishing());
			// The save toast must not appear and the screen stays open.
			assertNotEquals(save.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());

			save.findViewById(R.id.shareButton).performClick();
			// No share intent may be started when the file cannot be written.
			assertNull(shadowOf(save).getNextStartedActivity());
		} finally {
			// The blocking file is removed before the folder is moved back, even if an assertion
			// fails.
			folder.delete();
			aside.renameTo(folder);
		}
	}

	@Test
	public void countIsWhatTheSheetHolds() {
		// Each case is photo width, photo height, sheet width and sheet height; sheet widths below
		// 10 are taken as inches.
		float[][] cases = {{3.5f, 4.5f, 10f, 15f}, {2f, 2.4f, 4f, 6f}, {5f, 7f, 5f, 7f}};
		for (float[] size : cases) {
			open(size[0], size[1], size[2] < 10 ? SizeType.INCH : SizeType.CM, size[2], size[3]);
			Photo photo = Photo.getInstance();
			int counted = photo.getDuplicatedPhotoCount();
			// Asking for one copy more than counted checks that the sheet never draws more copies
			// than fit.
			photo.setDuplicatedPhotoCount(counted + 1);
			PictureDuplication.duplicateToCanvas(photo);

			Bitmap sheet = photo.getDuplicated();
			int width = photo.getResult().getWidth(), height = photo.getResult().getHeight(), drawn = 0;
			// Walks a grid of copies 20 px apart from the origin and counts the cells whose centre
			// holds the photo colour.
			for (int y = 0; y + height <= sheet.getHeight(); y += height + 20)
				for (int x = 0; x + width <= sheet.getWidth(); x += width + 20)
					if (near(PHOTO, sheet.getPixel(x + width / 2, y + height / 2)))
						drawn++;
			assertEquals(size[0] + " x " + size[1], counted, drawn);
		}
	}
}
