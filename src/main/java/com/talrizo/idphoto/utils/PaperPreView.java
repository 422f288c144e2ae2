/*
 * Draws a sheet of paper scaled to fit the view and filled row by row with copies of the shared
 * Photo result, letting taps include or exclude each copy. onSizeChanged sizes the paper, slots,
 * gap and bitmaps and then calls init, which builds the selection mask; onDraw paints selected
 * slots with the photo and others blank, and onTouchEvent flips the tapped slot's mask entry.
 */
package com.talrizo.idphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talrizo.idphotopro.Photo;

public class PaperPreView extends View {

	private 		   float selW, selH;
    /**
     * One entry per printed copy, true when the copy is selected; created by init and kept across
     * later size changes.
     */
    private 		boolean[] selMask;
    
    private static Bitmap bmpAdd = null;
    private static Bitmap personPhoto = null;

    final Photo picture = Photo.getInstance();
    
    private final Rect   paperRect = new Rect();
    private final Paint paintBackground = new Paint();
    
    private int indent = 0;
    
	/** Defines the mode of operation; in edit mode empty slots show the add icon*/
    private boolean editMode = true;

    public PaperPreView(Context ctx) {
        super(ctx);
        bmpAdd = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_add);
        setFocusableInTouchMode(true);
        paintBackground.setColor(Color.WHITE);
        paintBackground.setStyle(Paint.Style.FILL);
    }

    public PaperPreView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        bmpAdd = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_add);
        setFocusableInTouchMode(true);
        paintBackground.setColor(Color.WHITE);
        paintBackground.setStyle(Paint.Style.FILL);
    }

   
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final float selX = event.getX() - paperRect.left;
        final float selY = event.getY() - paperRect.top;

        // True when the tap lies within countW columns and countH rows of slot-plus-gap cells
        // measured from the paper's top-left corner.
        final boolean inLimit = (selX >= 0) 
        		            &&  (selY >= 0) 
        		            &&  (picture.countW * (selW + indent) - selX >= 0) 
        		            &&  (picture.countH * (selH + indent) - selY >= 0);


        if (inLimit) {
        	switch(event.getAction()){
	        	  case MotionEvent.ACTION_UP:
	        		  
	        		  // Row-major slot index over slots and the gaps after them: with countW 3, a tap
	        		  // in row 1, column 2 gives 3*1+2 = 5.
	        		  final int count = picture.countW * (int) (selY / (selH + indent)) + (int) (selX / (selW + indent));
 
	        		  // Taps on grid cells past the last copy, as in a partly filled final row,
	        		  // are ignored.
	        		  if (count < selMask.length) 
	        			  selMask[count] = !selMask[count];

	        		  break;
        	
        	  // Down and move are consumed so the later up arrives; other actions inside the grid
        	  // return false without a redraw.
        	  case MotionEvent.ACTION_DOWN:
        		  
        	  case MotionEvent.ACTION_MOVE:
        		  break;
	        	  
	          default:
	        	  return false;
        	
        	}
        }
        invalidate();
        return true;
    }

    public void init() {
        if (personPhoto != null) {
          // The mask is created only once, with every copy selected, so later calls keep the
          // user's choices.
          if (selMask == null){
            selMask = new boolean[picture.getDuplicatedPhotoCount()];
            fillSelMask();
          }
          invalidate();
        } else
            Log.w("PaperPreView", "personPhoto = NULL, CAN'T REDRAW");
    }


    public void fillSelMask() {
        for (int i = 0; i < selMask.length; i ++)
            selMask[i] = true;
    }

    public void emptySelMask() {
        for (int i = 0; i < selMask.length; i ++)
            selMask[i] = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int pixelsInCM = 118;
        
        final float xpad = getPaddingLeft() + getPaddingRight();
        final float ypad = getPaddingTop() + getPaddingBottom();

        final float ww = w - xpad;
        final float hh = h - ypad;

        // Example: a 10 x 15 cm canvas is 1180 x 1770 pixels; in a 600 x 900 area both ratios are
        // 1.97, sampleProportion returns 2, the paper becomes 590 x 885 and the gap 20/2 = 10.
        final float sP = sampleProportion(pixelsInCM * picture.getCanvasData().getWidth(),
        							      pixelsInCM * picture.getCanvasData().getHeight(),
        		                                ww, hh);
        
        final int rectW = Math.round(pixelsInCM * picture.getCanvasData().getWidth() / sP);
        final int rectH = Math.round(pixelsInCM * picture.getCanvasData().getHeight() / sP);
        
        indent = (int)(20/sP);

        
        this.paperRect.set(
                         getPaddingLeft() + Math.round((ww - rectW) * 0.5f),
                         getPaddingTop() + Math.round((hh - rectH) * 0.5f),
                         getPaddingLeft() + Math.round((rectW + ww) * 0.5f),
                         getPaddingTop() + Math.round((rectH + hh) * 0.5f)
            );


        // Photo width in centimetres times the paper's view pixels per centimetre; a 3.5 cm photo
        // on the 590-pixel-wide 10 cm paper is 206.5 pixels.
        selW = rectW * picture.getData().getWidth() / picture.getCanvasData().getWidth();
        selH = rectH * picture.getData().getHeight() / picture.getCanvasData().getHeight();

        personPhoto = Bitmap.createScaledBitmap(picture.getResult(), (int) selW, (int) selH, false);
        
        // The add icon is 30% of the slot's shorter side and onDraw places it 35% in, which
        // centres it.
        final int bmpSize;
        if (selW > selH)
        	bmpSize = (int) (selH * 0.3);
        else
        	bmpSize =  (int) (selW * 0.3);

        bmpAdd = Bitmap.createScaledBitmap(bmpAdd,bmpSize, bmpSize, false);

        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw paper
        canvas.drawRect(paperRect, paintBackground);

        if (personPhoto != null) {

        	int remaining = picture.getDuplicatedPhotoCount();        	
        	final int total = picture.getDuplicatedPhotoCount();

            // Slots fill left to right, top to bottom, while a whole slot still fits and copies
            // remain; total - remaining is the 0-based copy index.
            for (int i = paperRect.top;  i <=  paperRect.bottom - selH && remaining > 0; i += selH + indent)
                for (int j = paperRect.left; j <= paperRect.right - selW  && remaining > 0; j += selW + indent, remaining --)
                    if (selMask[total - remaining])
                        canvas.drawBitmap(personPhoto, j, i, null);
                    
                    else {
                    	if(!editMode){
                    		canvas.drawRect(j, i, j + selW, i + selH, paintBackground);
                    		continue;
                    	} 
                    	
                    	canvas.drawRect(j, i, j + selW, i + selH, paintBackground);
                        canvas.drawBitmap(bmpAdd, (int)(selW * 0.35) + j, (int)(selH * 0.35) + i, null);
                    }
        }
    }

    /**
     * Math.round(r + 0.5) equals floor(r) + 1, so 1.97 gives 2 and an exact 2.0 gives 3; the
     * larger factor keeps the paper inside the view both ways.
     */
    private float sampleProportion(float curW, float curH, float reqW, float reqH) {
    	final float sPW = Math.round(curW / reqW + 0.5);
    	final float sPH = Math.round(curH / reqH + 0.5);    	
        return Math.max(sPW, sPH);
    }
    
}
