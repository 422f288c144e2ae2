/*
 * Lets the user pick how many copies of the shared Photo to print on one sheet, then writes the
 * tiled sheet as a JPEG and optionally shares it. onCreate works out how many copies fit, stores
 * that count and the rows and columns on the Photo, and ties the seek bar to the count and the
 * PaperPreView. Save and share both run PictureDuplication.duplicateToCanvas before saveImage,
 * because saveImage compresses getDuplicated. saveImage also records filename, which the share
 * intent then reads.
 */
package com.talrizo.idphotopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrizo.idphoto.utils.PaperPreView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage extends Activity {
	
	TextView photoNumberCountView;
	/**
	 * Path of the last JPEG written by saveImage; the share button reads it right after a
	 * successful save.
	 */
	String filename;	
	PaperPreView preView;
	/**
	 * Set once the bar has been clamped to one copy, so further moves at or below one only reset
	 * the bar instead of updating the count and preview again.
	 */
	private boolean prBlock = false;
	private static final int shareRequestCode = 1001;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_picture);
        Photo picture = Photo.getInstance();

    	SeekBar photoNumberBar = (SeekBar)findViewById(R.id.photoNumberBar);
    	photoNumberCountView = (TextView) findViewById(R.id.photoNumberCountView);    	
    	Button save = (Button) findViewById(R.id.button2);  
    	Button shareButton = (Button) findViewById(R.id.shareButton);
    	
    	// How many photos fit on the paper in each direction (118 px per cm, 20 px indent)
    	int width = (int) (picture.getData().getWidth() * 118f + 19f + 1f);
    	int height = (int) (picture.getData().getHeight() * 118f + 19f + 1f);
    	// Per axis, the sheet size is divided by the photo plus its 20 px indent and truncated;
    	// the checks below add one more copy when the last one fits without a trailing indent. For
    	// a 10 x 15 sheet and a 3 x 4 photo, 1770 / 492 gives 3 rows, and 1770 - 4*472 - 3*20 < 0
    	// keeps 3; columns likewise give 3, so 9 copies. A sheet 1102 px wide gives 2 columns,
    	// then 1102 - 3*354 - 2*20 = 0 raises it to 3.
    	int nH = (int) (picture.getCanvasData().getHeight() * 118f / height);
    	int nW = (int) (picture.getCanvasData().getWidth() * 118f / width);
    	if ((picture.getCanvasData().getHeight()*118f-(nH+1) * (height-20)-nH*20)>=0){
			nH++;
    	}
    	if ((picture.getCanvasData().getWidth()*118f-(nW+1) * (width-20)-nW*20)>=0){
			nW++;
    	}
    	int number = nH*nW;
    	
    	picture.setDuplicatedPhotoCount(number);
    	picture.countH = nH;
    	picture.countW = nW;
    	
    	// The bar starts at the maximum that fits, matching the count just stored.
    	photoNumberBar.setMax(number);
    	photoNumberBar.setProgress(number);
    	photoNumberCountView.setText(String.valueOf(number));
        photoNumberBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }             
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {               
            }             
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {                
            	// Any value above one becomes the copy count and redraws the preview; zero or one
            	// clamps the bar to one.
            	if (progress > 1) {
	            	prBlock = false;
	            	photoNumberCountView.setText(String.valueOf(progress));
		    		picture.setDuplicatedPhotoCount(progress);
		    		preView.init();
            	}
            	else if(progress <= 1 && !prBlock) {
            		seekBar.setProgress(1);
                	prBlock = true;
                	photoNumberCountView.setText(String.valueOf(1));
		    		picture.setDuplicatedPhotoCount(1);
		    		preView.init();
            	}
            	else {
            		seekBar.setProgress(1);
            	}
            }
        });                
                
        preView = (PaperPreView) findViewById(R.id.preView);        
    	save.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					PictureDuplication.duplicateToCanvas(picture);
					if (!saveImage(picture))
						return;
					Toast.makeText(getApplicationContext(), R.string.save_toast,
							Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				}
			});
    	shareButton.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				PictureDuplication.duplicateToCanvas(picture);
				if (!saveImage(picture))
					return;
				Intent sharingIntent = new Intent(
						Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				// This second setType replaces the text/plain type set above, so the intent is
				// sent as a JPEG image.
				sharingIntent.setType("image/jpeg");				
				sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filename)));
				startActivityForResult(sharingIntent, shareRequestCode);
			}
		});        
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
    /**
     * Writes any bitmap as a quality-100 JPEG named by the current time in milliseconds. It goes
     * under /sdcard/idPhoto/ when external storage is mounted and into the data directory
     * otherwise. Unlike saveImage, it keeps no file name, sends no scan broadcast and only logs an
     * IOException.
     */
    @SuppressLint("SdCardPath")
	public static void saveBitmap(Bitmap bitmap) {
		FileOutputStream os;
		try {
			File rootPath;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootPath = new File("/sdcard/idPhoto/");
			} else {
				rootPath = Environment.getDataDirectory();
			}
			if (!rootPath.exists()) {
				if (rootPath.mkdirs()) {
					Log.i("SaveImage", "mkdirs() - SUCCESS");
				} else {
					Log.w("SaveImage", "mkdirs() - FAILED");
				}
			}
			String filename = new File(rootPath, System.currentTimeMillis() + ".jpg").getPath();
			os = new FileOutputStream(filename);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			os.write(byteArray);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Uses the same storage choice and naming as saveBitmap, but writes the duplicated sheet, so
     * duplicateToCanvas must have run first. Returns true on success. On IOException it shows the
     * message in a toast and returns false, which stops the save and share handlers.
     */
    @SuppressLint("SdCardPath")
	public boolean saveImage(Photo picture) {
		FileOutputStream os;
		try {
			File rootPath;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				rootPath = new File("/sdcard/idPhoto/");
			} else {
				rootPath = Environment.getDataDirectory();
			}
			if (!rootPath.exists()) {
				if (rootPath.mkdirs()) {
					Log.i("SaveImage", "mkdirs() - SUCCESS");
				} else {
					Log.w("SaveImage", "mkdirs() - FAILED");
				}
			}
			filename = new File(rootPath, System.currentTimeMillis() + ".jpg").getPath();
			os = new FileOutputStream(filename);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			picture.getDuplicated().compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			os.write(byteArray);
			os.close();
			// This broadcast asks the media scanner to add the new file, so the gallery lists it.
			sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(filename))));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
		}		
	}
}
