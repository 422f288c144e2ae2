package com.talrizo.idphotopro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays the phone around the app: photos as its camera and gallery give them, and the media provider, which the platform asks to scan the file that an app with an
 * old target hands to the camera: it answers with the file's own Uri.
 */
public class Phone extends ContentProvider {

	public static void playMediaProvider() {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(Phone.class).create(media);
	}

	/** A photo of one colour, as the camera or the gallery would give it. */
	public static Bitmap photo(int width, int height) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 100, 50));
		return photo;
	}

	public static File writePhoto(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The JPEGs that the app wrote under /sdcard/idPhoto/ since the given time; the test deletes them. */
	public static File[] sheetsSince(long time) {
		File[] sheets = new File("/sdcard/idPhoto").listFiles((dir, name) -> name.endsWith(".jpg")
				&& Long.parseLong(name.substring(0, name.length() - 4)) >= time);
		return sheets == null ? new File[0] : sheets;
	}

	@Override
	public Bundle call(String method, String path, Bundle extras) {
		Bundle scanned = new Bundle();
		scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return scanned;
	}

	@Override public boolean onCreate() { return true; }
	@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String s, String[] a) { return 0; }
	@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
