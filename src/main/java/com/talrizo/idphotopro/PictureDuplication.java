/*
 * Scales the shared Photo's result bitmap to its print size at pixelsInCM pixels per centimetre,
 * then either tiles copies of it onto a white sheet bitmap or paints a white rounded corner over
 * it. Both public methods start with convertToNormal, which replaces the Photo's result, so each
 * call rescales whatever result currently holds.
 */
package com.talrizo.idphotopro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

//Class that help edit one image to required format
public class PictureDuplication {
	/**
	 * Pixel density applied to every centimetre size read from getData and getCanvasData; 3 cm
	 * becomes 354 px.
	 */
	private static final float pixelsInCM = 118f;
	
	private static void canBeSetOnCanvas(Photo picture){
		try {
			int quantity = (int) (picture.getCanvasData().getHeight() / picture.getData().getHeight()
					* picture.getCanvasData().getWidth() / picture.getData().getWidth());
			if (quantity == 0) {
				throw new Exception();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The sheet is filled white, so any area not covered by a copy, including the indents, stays
	 * white.
	 */
	private static Bitmap makingCanvas(Photo picture){
		Bitmap returnCanvas = Bitmap.createBitmap((int)(picture.getCanvasData().getWidth() * pixelsInCM),
				(int)(picture.getCanvasData().getHeight() * pixelsInCM), Bitmap.Config.RGB_565);	
		returnCanvas.eraseColor(android.graphics.Color.WHITE);
		return returnCanvas;
	}
	
	/**
	 * Resizes without filtering; a 3 x 4 size gives 354 x 472 px, with the int casts truncating
	 * any fraction.
	 */
	private static void convertToNormal(Photo picture){
		Bitmap returnPicture = Bitmap.createScaledBitmap(picture.getResult(),
				(int) (picture.getData().getWidth() * pixelsInCM),
				(int) (picture.getData().getHeight() * pixelsInCM),
				false);
		picture.setResult(returnPicture);
	}
	
	public static void duplicateToCanvas(Photo picture){
		//To universal size
		convertToNormal(picture);
		//Creating Canvas in needed format
		Bitmap canvas = makingCanvas(picture);
		//Indent
		int indent = 20;		
		
		canBeSetOnCanvas(picture);
		//Insert format pictures on prepared canvas	
		//Normal size
		int width = picture.getResult().getWidth();
		int height = picture.getResult().getHeight();
		//Picture massive
		int pix[] = new int[width * height];
		picture.getResult().getPixels(pix, 0, width, 0, 0, width, height);
		//Duplicate picture
		if(picture.getDuplicatedPhotoCount() != 0){
			int k = picture.getDuplicatedPhotoCount();
			// Fills rows top to bottom and each row left to right, stepping by photo size plus
			// indent, and only starts a copy that fits entirely. A 10 x 15 sheet (1180 x 1770 px)
			// with 354 x 472 copies gets x = 0, 374, 748 and y = 0, 492, 984, so at most 9. k
			// counts down the requested copies so filling stops early, and a count of 0 leaves the
			// sheet blank.
			for(int j = 0; j <= canvas.getHeight() - height; j = j+height+indent){
				for(int i = 0; i <= canvas.getWidth() - width && k > 0; i = i+width+indent, k--){					
					canvas.setPixels(pix, 0, width, i, j, width, height);				
				}	
				if(k <= 0){
					break;
				}
			}
		}			
		picture.setDuplicated(canvas);		
	}
	
	//To make white angle on photo
	public static void makeWhiteAngle(Photo picture) {		
		convertToNormal(picture);
		Bitmap bmp = picture.getResult();
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(android.graphics.Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		
		// Each case fills a quarter disc of radius 224 px centred on one corner. drawArc angles
		// run clockwise from the positive x axis, so each sweep picks the quadrant lying inside
		// the image. A position outside 0 to 3 only rescales.
		switch(picture.getAnglePosition()){
		//Top left
		case(0): {
			RectF oval = new RectF(-224, -224, 224, 224);
			canvas.drawArc(oval, 0, 90, true, paint);
			break;
		}
		//Top right
		case(1): {
			RectF oval = new RectF(bmp.getWidth() - 224, -224, bmp.getWidth() + 224, 224);
			canvas.drawArc(oval, 90, 90, true, paint);
			break;
		}
		//Bottom left
		case(2): {			
			RectF oval = new RectF(-224, bmp.getHeight() - 224, 224, bmp.getHeight() + 224);
			canvas.drawArc(oval, -90, 90, true, paint);
			break;
		}
		//Bottom right
		case(3): {		
			RectF oval = new RectF(bmp.getWidth() - 224, bmp.getHeight() - 224, bmp.getWidth() + 224, bmp.getHeight() + 224);
			canvas.drawArc(oval, 180, 90, true, paint);
			break;
		}
		}
		canvas.setBitmap(bmp);
		picture.setResult(bmp);
	}
}
