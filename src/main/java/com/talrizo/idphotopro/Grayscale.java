/*
 * Produces a desaturated copy of the image held by the Photo singleton. It uses the
 * brightness-adjusted result when the bright flag is set and the original otherwise. The source
 * bitmap is left as it is, and callers get a new bitmap.
 */
package com.talrizo.idphotopro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Grayscale {
	public static Bitmap convertToGrayscale(Photo picture) {
		int height, width;
		if (picture.isBrightChanged()) {
			height = picture.getResult().getHeight();
			width = picture.getResult().getWidth();
		} else {
			height = picture.getOriginal().getHeight();
			width = picture.getOriginal().getWidth();
		}
		// RGB_565 has no alpha channel, so the copy is fully opaque whatever the source held.
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 maps each pixel to its luminance, so every colour becomes a gray.
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		if (picture.isBrightChanged()){
			c.drawBitmap(picture.getResult(), 0, 0, paint);
		}
		else{
			c.drawBitmap(picture.getOriginal(), 0, 0, paint);
		}
		return bmpGrayscale;
	}
}
