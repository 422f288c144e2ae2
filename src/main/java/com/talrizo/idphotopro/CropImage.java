package com.talrizo.idphotopro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Lets the user place a selection over the photo. The selection keeps the aspect ratio of the
 * chosen CountryData, and OK crops the shown bitmap into Photo's result.
 */
public class CropImage extends Activity {

	ImageView imageOriginal, imageSelection;
	SeekBar seekBar;
	Button buttonOk;
	boolean isBeingDragged;
	boolean isBeingZoomed;
	int displayW, displayH;
	Photo photo;
	Bitmap bmp;
	float photoH, photoW;
	float iSpropHW;
	final int seekBarMax = 1000;

	/*
	 * Listener dla rozciagania lub skracania ramki (slider)
	 */
	private View.OnTouchListener onSeekBarValueChanged = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The SeekBar gets the event first so that its progress is already updated when
			// resizeImageSelection reads it.
			seekBar.onTouchEvent(event);
			resizeImageSelection();
			normalizeLayout();
			return true;
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		imageOriginal = (ImageView) findViewById(R.id.imageView_preview_image_crop);
		imageSelection = (ImageView) findViewById(R.id.imageView_selection);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		buttonOk = (Button) findViewById(R.id.button_crop_done);

		seekBar.setMax(seekBarMax);

		// pobierz rozdzielczosc ekranu
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayW = displayMetrics.widthPixels;
		displayH = displayMetrics.heightPixels;

		// photoH and photoW are the target photo dimensions from CountryData, not the bitmap size;
		// they are used only as an aspect ratio.
		photo = Photo.getInstance();
		photoH = photo.getData().getHeight();
		photoW = photo.getData().getWidth();
		// cropowany obrazek moze byc czarno-bialy, kolorowy lub o zmienionej jasnosci
		if (photo.getData().getGrayscale()) {
			bmp = Grayscale.convertToGrayscale(photo);
			imageOriginal.setImageBitmap(bmp);
		} else if (!photo.getData().getGrayscale() && photo.isBrightChanged()) {
			bmp = photo.getResult();
			imageOriginal.setImageBitmap(bmp);
		} else {
			bmp = photo.getOriginal();
			imageOriginal.setImageBitmap(bmp);
		}

		// oblicz wspolczynnik wysokosci do szerokosci zdjecia
		float originalRatio;
		// Taken from the same source bitmap Grayscale uses, so the ratio matches bmp in every
		// branch.
		if (photo.isBrightChanged()) {
			originalRatio = (float) photo.getResult().getHeight()
					/ (float) photo.getResult().getWidth();
		} else {
			originalRatio = (float) photo.getOriginal().getHeight()
					/ (float) photo.getOriginal().getWidth();
		}
		// ustaw wysokosc okienka ImageView na wartosc szerokosc * wspolczynnik
		imageOriginal.getLayoutParams().height = (int) (imageOriginal
				.getLayoutParams().width * originalRatio);

		// oblicz wspolczynnik wysokosci do szerokosci wyciecia
		iSpropHW = photo.getData().getHeight()
				/ photo.getData().getWidth();
		int screenWidth = displayW;
		// Only 69% of the screen height is given to the image view.
		int screenHeight = (int) (displayH * 0.69);
		float screenProp = (float) screenHeight / (float) screenWidth;

		float imageProp = originalRatio;
		// Tall images fill the height if they are taller than the available box, otherwise the
		// width; wide images always fill the width. Example: a 720x1280 screen gives a 720x883
		// box; an image ratio of 1.5 gives 588 wide by 883 high.
		if (imageProp >= 1) {
			if (screenProp <= imageProp) {
				imageOriginal.getLayoutParams().height = screenHeight;
				imageOriginal.getLayoutParams().width = (int) (screenHeight / imageProp);
			} else {
				imageOriginal.getLayoutParams().width = screenWidth;
				imageOriginal.getLayoutParams().height = (int) (screenWidth * imageProp);
			}
		} else {
			imageOriginal.getLayoutParams().width = screenWidth;
			imageOriginal.getLayoutParams().height = (int) (screenWidth * imageProp);
		}

		if (imageOriginal.getLayoutParams().width <= imageOriginal
				.getLayoutParams().height
				&& iSpropHW < originalRatio) {
			imageSelection.getLayoutParams().width = imageOriginal
					.getLayoutParams().width;
			imageSelection.getLayoutParams().height = (int) (imageOriginal
					.getLayoutParams().width * iSpropHW);
			// seekMax is the largest selection height as a share of the image height, on a
			// 0..seekBarMax scale. Example: 600 of 883 gives 679.
			int seekMax = imageSelection.getLayoutParams().height
					* seekBarMax
					/ imageOriginal.getLayoutParams().height;
			seekBar.setMax(seekMax);
		} else {
			imageSelection.getLayoutParams().height = imageOriginal
					.getLayoutParams().height;
			imageSelection.getLayoutParams().width = (int) (imageOriginal
					.getLayoutParams().height * iSpropHW);
			int seekMax = imageSelection.getLayoutParams().height
					* seekBarMax
					/ imageOriginal.getLayoutParams().height;
			seekBar.setMax(seekMax);
		}

		// The SeekBar starts at half of seekMax, so the first selection is half the largest
		// height. Example: 600*500/883 = 339.
		int seekBarVal = imageSelection.getLayoutParams().height * (seekBarMax / 2)
				/ imageOriginal.getLayoutParams().height;
		seekBar.setProgress(seekBarVal);

		resizeImageSelection();

		/*
		 * set listeners
		 */
		seekBar.setOnTouchListener(onSeekBarValueChanged);
		imageSelection.setOnTouchListener(onImageTouched);
		buttonOk.setOnClickListener(onButtonOkClick);

		/*
		 * oblicz i ustaw wspolrzedne koncowe
		 */
		normalizeLayout();
	}

	/**
	 * Progress maps linearly onto image height, and width is derived from iSpropHW. Example: image
	 * height 883 and progress 339 give a height of 299; with iSpropHW 1.28 the width is 233.
	 */
	private void resizeImageSelection() {
		float unit = (float) (imageOriginal.getLayoutParams().height)
				/ (float) seekBarMax;
		imageSelection.getLayoutParams().height = (int) (seekBar.getProgress() * unit);
		imageSelection.getLayoutParams().width = (int) (seekBar.getProgress()
				* unit / iSpropHW);
		imageSelection.requestLayout();
	}

	/*
	 * Metoda ustawia wspolrzedne koncowe (leftMargin, topMargin) oraz rozmiar
	 * okna zaznaczenia. oQ - okno obrazka; sQ - okno zaznaczenia.
	 * 
	 * sQ.left, sQ.right nie moga wystawac poza oQ.left, oQ.right. Tak samo
	 * sQ.top, sQ.bottom nie moga wystawac poza oQ.top, oQ.bottom. Sumy
	 * (sQ.left+sQ.width) oraz (sQ.top+sQ.height) nie moga byc wieksze od
	 * (oQ.left+oQ.width), (oQ.top+oQ.height).
	 * 
	 * Szerokosc zaznaczenia nie moze byc mniejsza od 1/4 szerokosci ekranu.
	 */
	private void normalizeLayout() {
		RelativeLayout.LayoutParams lpSelect = (RelativeLayout.LayoutParams) imageSelection
				.getLayoutParams();
		RelativeLayout.LayoutParams lpOriginal = (RelativeLayout.LayoutParams) imageOriginal
				.getLayoutParams();

		int sWidth = lpSelect.width;
		int sHeight = lpSelect.height;
		int oWidth = lpOriginal.width;
		int oHeight = lpOriginal.height;

		int marginL = lpSelect.leftMargin;
		int marginT = lpSelect.topMargin;

		/*
		 * if the width of the selection is smaller than 1/4 of the screen
		 * width
		 */
		if (imageSelection.getWidth() < (displayW / 4)) {
			// Minimum width is a quarter of the screen, with height from the target aspect.
			// Example: 720 px gives 180; 35x45 gives 231.
			sWidth = displayW / 4;
			sHeight = (int) (sWidth * photoH / photoW);
		} else {
			/*
			 * if the width-end (left+width) or height-end (top+height) are
			 * greater than the image boundaries reset them to the boundaries
			 */
			if (imageOriginal.getHeight() < imageSelection.getTop() + sHeight) {
				sHeight = imageOriginal.getHeight();
				sWidth = (int) (sHeight * photoW / photoH);
			}
			if (imageOriginal.getWidth() < imageSelection.getLeft() + sWidth) {
				sWidth = imageOriginal.getWidth();
				sHeight = (int) (sWidth * photoH / photoW);
			}
		}
		/*
		 * Calculate end-coordinates for left+width and top+height and set
		 * max-dimensions (won't go out of boundaries)
		 */
		if (marginL + sWidth >= oWidth - 1) {
			marginL = oWidth - sWidth;
		}
		if (marginT + sHeight >= oHeight - 1) {
			marginT = oHeight - sHeight;
		}

		/* Set the start eg. left (can't go below zero...) */
		if (marginL < 0) {
			marginL = 0;
		}
		if (marginT < 0) {
			marginT = 0;
		}
		/* after calculation set figures of the layoutparams */
		lpSelect.topMargin = marginT;
		lpSelect.leftMargin = marginL;
		lpSelect.height = sHeight;
		lpSelect.width = sWidth;
		imageSelection.setLayoutParams(lpSelect);
	}

	/* Listener OnTouch dla przesuwania zaznaczenia */
	private View.OnTouchListener onImageTouched = new View.OnTouchListener() {
		/*
		 * dx, dy to wspolrzedne sluzace do okreslania o ile mozna
		 * przesunac zaznaczenie by trzymac je dokladnie pod palcem
		 */
		float dx, dy;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Raw screen coordinates are mixed with view-relative getLeft/getTop. The dx and dy
			// offsets cancel the difference as long as the parent does not move during the
			// gesture.
			float pX = event.getRawX();
			float pY = event.getRawY();

			// This is a copy; changes take effect only through setLayoutParams.
			RelativeLayout.LayoutParams lpSelect = new RelativeLayout.LayoutParams(
					imageSelection.getLayoutParams());

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				isBeingDragged = true;
				dx = pX - imageSelection.getLeft();
				dy = pY - imageSelection.getTop();
				// A touch beyond 75% of both width and height, the bottom-right corner, starts a
				// resize instead of a drag.
				if (pX > imageSelection.getLeft() + (lpSelect.width * 0.75)
						&& pY > imageSelection.getTop()
								+ (lpSelect.height * 0.75)) {
					isBeingZoomed = true;
					isBeingDragged = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				isBeingDragged = false;
				isBeingZoomed = false;
				normalizeLayout();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (isBeingDragged) {
					lpSelect.leftMargin = (int) (pX - dx);
					lpSelect.topMargin = (int) (pY - dy);
					imageSelection.setLayoutParams(lpSelect);
				}
				if (isBeingZoomed) {
					int left = imageSelection.getLeft();
					int top = imageSelection.getTop();
					// Resizing only continues while the selection lies inside the image. Once it
					// leaves, zoom stays off for the rest of the gesture.
					if (((lpSelect.width + left) <= imageOriginal.getWidth())
							&& (lpSelect.height + top) <= imageOriginal
									.getHeight()) {
						lpSelect.width = (int) (pX - left);
						lpSelect.height = (int) (lpSelect.width * photoH / photoW);
						lpSelect.leftMargin = left;
						lpSelect.topMargin = top;
						imageSelection.setLayoutParams(lpSelect);
						// Keeps the SeekBar in step so a later slider touch resizes from the
						// current size.
						seekBar.setProgress((int) (lpSelect.height
								* (float) seekBarMax / imageOriginal.getLayoutParams().height));
					} else {
						isBeingZoomed = false;
					}
				}
				normalizeLayout();
			}
			return true;
		}
	};

	/* Listener dla przycisku OK */
	private View.OnClickListener onButtonOkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Converts the selection from view pixels into bitmap pixels. The scale comes from
			// width alone, which relies on the view keeping the bitmap aspect.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageSelection
					.getLayoutParams();

			/* ratio of displayed image width to bitmap width */
			float selectionToImageRatio;

			if (photo.isBrightChanged()) {
				selectionToImageRatio = (float) imageOriginal.getLayoutParams().width
						/ (float) photo.getResult().getWidth();
			} else {
				selectionToImageRatio = (float) imageOriginal.getLayoutParams().width
						/ (float) (photo.getOriginal().getWidth());
			}
			// Example: view 588 wide, bitmap 1200, ratio 0.49. A 233x299 selection at 100,50
			// becomes 474x609 at 204,102. The -1 keeps rounding from reaching past the bitmap
			// edge, which would make createBitmap throw.
			int width = (int) (lp.width / selectionToImageRatio) - 1;
			int height = (int) (lp.height / selectionToImageRatio) - 1;
			int leftmargin = (int) ((lp.leftMargin) / selectionToImageRatio);
			int topMargin = (int) ((lp.topMargin) / selectionToImageRatio);

			Bitmap bm = Bitmap.createBitmap(bmp, leftmargin, topMargin, width,
					height);
			photo.setResult(bm);

			// RESULT_OK makes MainActivity continue to CanvasConfig; any other result goes back to
			// the country list.
			setResult(RESULT_OK);
			finish();
		}

	};

}
