/*
 * Holds the single shared editing state that the activities pass between each other. It keeps the
 * loaded original bitmap, a result bitmap made by later steps, a duplicated bitmap, the chosen
 * country and canvas data, a duplicate count, a rotation position and a flag marking a brightness
 * change. Grayscale and CropImage check isBrightChanged to choose between result and original.
 */
package com.talrizo.idphotopro;

import android.graphics.Bitmap;

import com.talrizo.idphoto.CanvasList.CanvasData;
import com.talrizo.idphoto.CountryList.CountryData;

public class Photo {

	private static Photo photo = null;
	private Bitmap original = null;
	private Bitmap result = null;
	private Bitmap duplicated = null;
	private CountryData data = null;
	private CanvasData canvasData=null;
	private int duplicatedPhotoCount=0;
	/**
	 * When true, Grayscale and CropImage read result instead of original.
	 */
	private boolean brightChanged;
	public int countH = 0;
	public int countW = 0;
	private int anglePosition=0;
	private Photo() {
	}

	public boolean isBrightChanged() {
		return brightChanged;
	}

	public void setBrightChanged(boolean brightChanged) {
		this.brightChanged = brightChanged;
	}
	
	public CanvasData getCanvasData() {
		return canvasData;
	}

	public Bitmap getDuplicated() {
		return duplicated;
	}

	public void setDuplicated(Bitmap duplicated) {
		this.duplicated = duplicated;
	}

	public void setDuplicatedPhotoCount(int duplicatedPhotoCount) {
		this.duplicatedPhotoCount = duplicatedPhotoCount;
	}
	public int getDuplicatedPhotoCount(){
		return duplicatedPhotoCount;
	}
	
	public void setAnglePosition(int anglePosition) {
		this.anglePosition=anglePosition;
	}
	
	public int getAnglePosition() {
		return anglePosition;
	}
	
	public void setCanvasData(CanvasData canvasData) {
		this.canvasData = canvasData;
	}

	public Bitmap getOriginal() {
		return original;
	}

	@Override
	public String toString() {
		return "Photo [original=" + original + ", result=" + result + ", data="
				+ data + "]";
	}

	public void setOriginal(Bitmap original) {
		this.original = original;
	}

	public Bitmap getResult() {
		return result;
	}

	public void setResult(Bitmap result) {
		this.result = result;
	}

	public CountryData getData() {
		return data;
	}

	public void setData(CountryData data) {
		this.data = data;
	}

	/**
	 * Creates the instance on the first call. The private constructor stops other code from making
	 * another one, so every screen sees the same fields.
	 */
	public static Photo getInstance() {
		if(photo==null)
			photo= new Photo();
		return photo;
	}

}
