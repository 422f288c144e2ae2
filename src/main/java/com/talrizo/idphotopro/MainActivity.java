/*
 * Start screen that gets a photo from the camera or the gallery and loads it into the Photo
 * singleton, downsampled to about screen size. It then drives the editing steps as a chain of
 * child activities. Each step is started with startActivityForResult under its own request code.
 * onActivityResult moves to the next step on RESULT_OK and reopens the previous one otherwise, in
 * the order edit image, country list, crop, canvas configuration, save. The camera route writes a
 * fixed file on external storage and reads it back once the camera returns.
 */
package com.talrizo.idphotopro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which child activity returned, so each value must stay
	 * distinct.
	 */
	private static final int SHOW_ABOUT = 116;
	private static final int SHOW_EDITIMAGE = 117;
	private static final int SHOW_TAKEIMAGEFROMGALERY = 118;
	private static final int SHOW_SAVEIMAGE = 119;
	private static final int SHOW_CANVASCONFIG = 120;
	private static final int SHOW_CROPIMAGE = 121;
	private static final int SHOW_COUTRYLIST = 122;
	private static final int SHOW_MAKEPHOTO = 123;

	Button makePhotoBtn, takeFromGallery, about;
	
	/**
	 * Path of the camera output file. It is set in onClick and set again in onActivityResult
	 * before the file is read, so it does not need to survive between the two calls.
	 */
	String imageFilePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		makePhotoBtn= (Button) findViewById(R.id.makePhotoBtn);
		takeFromGallery = (Button) findViewById(R.id.takePhotoFromGallery);
		about = (Button) findViewById(R.id.aboutButton); 
		
		makePhotoBtn.setOnClickListener(this);
		takeFromGallery.setOnClickListener(this);
		about.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.makePhotoBtn:
			//ukrywamy przy wlaczanym aparacie glowne Activity
			setVisible(false);
			// The main screen stays hidden from here until the save step returns RESULT_OK, where
			// setVisible(true) shows it again.
			imageFilePath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/idPhoto/.temp/";
				File folder=new File(imageFilePath);
		        // A failed mkdirs is only logged, and the camera is still started with this path.
		        if(!folder.exists()){
		            if(folder.mkdirs()) 
		                Log.i(MainActivity.class.getSimpleName(), "mkdirs() - SUCCESS");
		            else
		                Log.w(MainActivity.class.getSimpleName(), "mkdirs() - FAILED");
		        }		
			imageFilePath+="/idphoto.png";
			File save=new File(imageFilePath);
			Uri imgUri=Uri.fromFile(save);
			Intent takePicture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT asks the camera app to write the full image to this file, which is why
			// the SHOW_MAKEPHOTO branch reads the file rather than the returned Intent.
			takePicture.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					imgUri);
			
		    startActivityForResult(takePicture, SHOW_MAKEPHOTO);

			break;
		case R.id.takePhotoFromGallery:
			
			// The content URI of the picked image comes back as the data of the result Intent.
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(photoPickerIntent, SHOW_TAKEIMAGEFROMGALERY);
			break;
		case R.id.aboutButton:
			Intent e = new Intent(this,
					AboutActivity.class);
			// Its result is ignored, because the SHOW_ABOUT branch does nothing.
			startActivityForResult(e, SHOW_ABOUT);
			break;
			
			default:
				break;
		}
	}

	/**
	 * Each open helper starts one step of the chain, and onActivityResult calls them to move
	 * forward or back.
	 */
	public void openCountryList(){
		Intent i = new Intent(this, CountryConfigurationActivity.class);
		startActivityForResult(i, SHOW_COUTRYLIST);
	}
	
	public void openCropImageActivity(){
		Intent i = new Intent(this, CropImage.class);
		startActivityForResult(i, SHOW_CROPIMAGE);
	}
	
	public void openCanvasConfig(){
		Intent i = new Intent(this, CanvasConfig.class);
		startActivityForResult(i, SHOW_CANVASCONFIG);
	}
	
	public void openSaveActivity(){
		Intent i = new Intent(this, SaveImage.class);
		startActivityForResult(i, SHOW_SAVEIMAGE);
	}
	
	public void openEditImage(){
		Intent i = new Intent(this, editImageActivity.class);
		startActivityForResult(i, SHOW_EDITIMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//WAŻNE: jeżeli jest RESULT_OK oznacza że wynika oczekiwanie było OK
		//jednak dobrze byłoby też sprawdzać co otrzymaliśmy w Intent data
		// ABY TO ROBIĆ DOBRZE TO MUSIMY WIEDZIEĆ CO W NIM TRZYMAMY!!
		//w przeciwnym wypadku może się skończyć tak że pobieramy coś innego
		//i go nie weryfikujemy co prowadzi do wywołania wyjątków :)
		switch (requestCode) {
		case SHOW_TAKEIMAGEFROMGALERY:

			if (resultCode == RESULT_OK) {
				InputStream imageStream;
				try {
					//czyszczenie
					Photo picture=Photo.getInstance();
					// Drops the previous session's bitmaps so they can be collected before the new
					// image is decoded.
					picture.setOriginal(null);
					picture.setDuplicated(null);
					picture.setResult(null);
					System.gc();
					
					final Uri imageUri = data.getData();
					
					//znajdowanie rozmiarow telefonu
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(displaymetrics);
					int dw = displaymetrics.widthPixels;
					int dh = displaymetrics.heightPixels;
					int wInd = 1, hInd = 1;
					//przypisanie podzialki dla mniejszego obrazka
					int scale = 1;

			        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();              
			        // The first pass only fills outWidth and outHeight and allocates no pixels.
			        // That pass uses up the stream, so a fresh one is opened for the real decode.
			        bitmapFactoryOptions.inJustDecodeBounds = true;
			        
			        imageStream=getContentResolver().openInputStream(imageUri);
			        BitmapFactory.decodeStream(imageStream, null, bitmapFactoryOptions);
			        imageStream.close();

				    // Both operands are int, so the division is truncated before Math.ceil sees
				    // it. For example, a 4000x3000 image on a 1080x1920 screen gives wInd
				    // 4000/1080 = 3 and hInd 3000/1920 = 1, so scale becomes 3.
				    hInd = (int) Math.ceil(bitmapFactoryOptions.outHeight/dh); 
			        wInd = (int) Math.ceil(bitmapFactoryOptions.outWidth/dw); 
			        
			        // An axis smaller than the screen has index 0; the larger index then sets the scale.
			        if (hInd >= 1 || wInd >= 1) {
			            if (hInd > wInd) {
			                scale = hInd;
			            } else {
			               scale = wInd;
			            }
			        }
			        
			        bitmapFactoryOptions.inJustDecodeBounds = false;
			        
			        // An inSampleSize of n keeps about every nth pixel on each axis, cutting
			        // memory by roughly n squared. With scale 1 the image is decoded at full size.
			        bitmapFactoryOptions.inSampleSize = scale;
			        imageStream = getContentResolver().openInputStream(imageUri);
			        Bitmap bi = BitmapFactory.decodeStream(imageStream, null, bitmapFactoryOptions);
			        imageStream.close();
					//wstawiamy zdjecie
					picture.setOriginal(bi);
					// If decoding fails, bi is null, the singleton is left with no original and no
					// further step opens.
					if (bi != null) {
						
						openEditImage();
					}

				} catch (IOException e) {
					// Covers a URI that cannot be opened or a failed close. The message is shown
					// and the user stays on this screen.
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			} else {
				// Cancelling the picker starts a new instance of this activity and finishes the
				// current one.
				Intent intent = new Intent(this, MainActivity.class);
			    startActivity(intent);

				finish();
			}

		break;
		case SHOW_MAKEPHOTO:
			if(resultCode==RESULT_OK){
				Photo picture=Photo.getInstance();
				picture.setOriginal(null);
				picture.setDuplicated(null);
				picture.setResult(null);
				System.gc();
				try{
					// Same fixed file that onClick handed to the camera through EXTRA_OUTPUT.
					imageFilePath =Environment.getExternalStorageDirectory().getAbsolutePath()+"/idPhoto/.temp/idphoto.png";
					
					//znajdowanie rozmiarow telefonu
					DisplayMetrics displaymetrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay()
							.getMetrics(displaymetrics);
					int dw = displaymetrics.widthPixels;
					int dh = displaymetrics.heightPixels;
					int wInd = 1, hInd = 1;
					//przypisanie podzialki dla mniejszego obrazka
					int scale = 1;

			        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();              
			        bitmapFactoryOptions.inJustDecodeBounds = true;
			        
			        // Bounds-only pass that reads the dimensions from the file without allocating
			        // pixels.
			        BitmapFactory.decodeFile(imageFilePath,bitmapFactoryOptions);
					
			        hInd = (int) Math.ceil(bitmapFactoryOptions.outHeight/dh); 
			        wInd = (int) Math.ceil(bitmapFactoryOptions.outWidth/dw); 
			        
			        if (hInd >= 1 || wInd >= 1) {
			            if (hInd > wInd) {
			                scale = hInd;
			            } else {
			               scale = wInd;
			            }
			        }
			        
			        bitmapFactoryOptions.inJustDecodeBounds = false; 
			        
			        bitmapFactoryOptions.inSampleSize = scale;
			        Bitmap bi = BitmapFactory.decodeFile(imageFilePath,bitmapFactoryOptions);
					picture.setOriginal(bi);
					// The downsampled bitmap is also passed to SaveImage.saveBitmap before editing
					// starts.
					SaveImage.saveBitmap(bi);
					if (bi != null) {
						
						openEditImage();
					}
				}catch(Exception ioe) {
				    // Any exception in this branch, not only an I/O one, ends as a toast and the
				    // flow stops here.
				    Toast toast = Toast.makeText(this, ioe.getMessage() , Toast.LENGTH_LONG);
				    toast.show(); 
				}

				
			}
			else{
				Intent intent = new Intent(this, MainActivity.class);
			    startActivity(intent);

				finish();
			}
			break;
		// Country list OK goes on to cropping. On cancel the edit step is reopened under
		// SHOW_EDITIMAGE, so its result again passes through that branch.
		case SHOW_COUTRYLIST:
			if (resultCode == RESULT_OK) {
				openCropImageActivity();
			}else{
				Intent i = new Intent(this, editImageActivity.class);
				startActivityForResult(i,SHOW_EDITIMAGE);}
			break;
		// Crop OK goes on to canvas configuration, and cancel returns to the country list.
		case SHOW_CROPIMAGE:
			if (resultCode == RESULT_OK) {
				openCanvasConfig();
			}else
				openCountryList();
			break;
		case SHOW_CANVASCONFIG:
			if (resultCode == RESULT_OK) {
				openSaveActivity();
			}else
				openCropImageActivity();
			break;
		// The chain ends here: a successful save makes the main screen visible again after the
		// camera route hid it in onClick.
		case SHOW_SAVEIMAGE:
			if (resultCode == RESULT_OK) {
				setVisible(true);
			}else
				openCanvasConfig();
			break;
		// Edit OK leads to the country list. Cancel starts a new instance of this activity and
		// finishes the current one, dropping back to the start screen.
		case SHOW_EDITIMAGE:
			if (resultCode == RESULT_OK) {
				openCountryList();
			}else{ 
				Intent intent = new Intent(this, MainActivity.class);
			    startActivity(intent);

				finish();}
			break;
		case SHOW_ABOUT:

			break;
		// Any unknown request code finishes this activity.
		default:
			this.finish();
			break;
		}
	}

}
