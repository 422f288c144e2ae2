/*
 * Lets the user rotate the shared Photo and adjust its brightness before going on. Brightness is
 * always rebuilt from the original into result, so slider moves never accumulate. Until the slider
 * is first moved, only the original is rotated. After that, turnImageOnAngle rotates both the
 * original and the result, so a later brightness change still matches the orientation shown. The
 * next button just finishes with RESULT_OK.
 */
package com.talrizo.idphotopro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

public class editImageActivity extends Activity {

	
	ImageView imageView;
	Button turnL;
	Button turnR;
	Button next;	
	SeekBar seekBarBright;
	Photo photo = Photo.getInstance();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        
        turnL = (Button) findViewById(R.id.turnLeft);
        turnR = (Button) findViewById(R.id.turnRight);
        next = (Button) findViewById(R.id.NextOnEditImage);
        imageView = (ImageView) findViewById(R.id.imageView_EditImage);            
        seekBarBright = (SeekBar) findViewById(R.id.seekBarBright);

    	turnL.setOnClickListener(onTurnLeft);           
        turnR.setOnClickListener(onTurnRight);         
        next.setOnClickListener(onNext);
        // A range of 0 to 200 centred on 100 maps to a brightness offset of -100 to +100; progress
        // 150 adds 50 to each colour channel. These calls run before the listener is attached, so
        // they trigger no bright call.
        seekBarBright.setMax(200);
        seekBarBright.setProgress(100);
        // Cleared so that rotations before any slider move work on the original only.
        photo.setBrightChanged(false);  
        seekBarBright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }             
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {               
            }             
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                bright(progress - 100);  
                imageView.setImageBitmap(photo.getResult());
            }
        });           
        imageView.setImageBitmap(photo.getOriginal());
	}
	
	private View.OnClickListener onNext = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {		
			setResult(RESULT_OK);
			finish();
		}
	};

	private View.OnClickListener onTurnLeft = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// 270 degrees clockwise, which is one quarter turn to the left.
			Bitmap bMapRotate = turnImageOnAngle(270);
			// When brightness has changed, turnImageOnAngle has already stored the rotated
			// original and returns the rotated result; otherwise it returns the rotated original.
			if(photo.isBrightChanged()){				
				photo.setResult(bMapRotate);				
			}
			else {				
				photo.setOriginal(bMapRotate);
			}
			imageView.setImageBitmap(bMapRotate);			
		}
	};

	private View.OnClickListener onTurnRight = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bitmap bMapRotate = turnImageOnAngle(90);
			if(photo.isBrightChanged()){
				photo.setResult(bMapRotate);
			}
			else {
				photo.setOriginal(bMapRotate);
				
			}
			imageView.setImageBitmap(bMapRotate);			
		}
	};
    
    public void bright(float bright){
    	int height = photo.getOriginal().getHeight();
    	int width = photo.getOriginal().getWidth();
    	// RGB_565 drops alpha. The offset is added to each channel of the original and the results
    	// are clamped to 0 to 255, so -100 turns a channel of 80 into 0.
    	Bitmap bmp = Bitmap.createBitmap (width, height, Bitmap.Config.RGB_565); 
    	Canvas canvas = new Canvas(bmp); 
    	Paint paint = new Paint(); 
    	ColorMatrix cm = new ColorMatrix();
    	// Adds the brightness offset to the R, G and B channels
    	float matr[] ={
    			1,0,0,0,bright,
    			0,1,0,0,bright,
    			0,0,1,0,bright,
    			0,0,0,1,0};
    	cm.set(matr);
    	paint.setColorFilter(new ColorMatrixColorFilter(cm)); 
    	canvas.drawBitmap(photo.getOriginal(), 0,0, paint);
    	photo.setBrightChanged(true);
    	photo.setResult(bmp);
    }
 
	 public Bitmap turnImageOnAngle(int angle) {
		Bitmap bMapRotate;
		Matrix mat = new Matrix();
		mat.postRotate(angle);		
		// The original is replaced before the result is rotated so that both stay in the same
		// orientation; createBitmap with filter true smooths the rotated pixels.
		if(photo.isBrightChanged()){
			bMapRotate = Bitmap.createBitmap(photo.getOriginal(), 0, 0, photo.getOriginal().getWidth(), photo.getOriginal().getHeight(), mat, true);
			photo.setOriginal(bMapRotate);
			bMapRotate = Bitmap.createBitmap(photo.getResult(), 0, 0, photo.getResult().getWidth(), photo.getResult().getHeight(), mat, true);
		}
		else {
			bMapRotate = Bitmap.createBitmap(photo.getOriginal(), 0, 0, photo.getOriginal().getWidth(), photo.getOriginal().getHeight(), mat, true);	
		}
        return bMapRotate;
    }
}
