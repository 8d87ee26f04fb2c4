/*
 * Draws an editing surface and turns touches into edits on the image objects in the shared Global
 * list. Layers are drawn bottom to top: a scaled background, the objects, a frame bitmap, and then
 * handles around the object whose index is in Global.selImageObj, where -1 means none. A finger
 * going down runs startTouch, which hit-tests the selected object's handles and then each object
 * topmost-first. Moves go to dragging, two-finger pinch and rotate, or the one-finger resize
 * handle. Lifting commits the new scale and angle as the base for the next gesture. Every
 * transform re-renders the working bitmap from the untouched source bitmap, and each draw
 * schedules the next one so GIF frames keep advancing.
 */
package com.velmerix.goodnight2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CanvasView extends View {

	private static final String TAG = "CanvasView";

	Paint blackPaint = null;
    Paint paintRect = null;
    Paint paintSize = null;
    Paint paintRotation = null;
    Context context;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Goes from NONE to DRAG when the first finger goes down, and to ZOOM only when a second
     * finger lands more than 10 px away. It returns to NONE when any finger lifts.
     */
    int mode = NONE;
    /**
     * Handles are drawn with their top-left at the object's corner minus 50. They are hit inside a
     * 100 x 100 box centred on that corner, with bounds that exclude the edges.
     */
    static final int bmSizeHalf = 50;
    
    private static float gifTolerance = 50f;
    private float gifX, gifY;

	/**
	 * moveTouch ignores a touch that lies within 5 px of the object's top-left corner on both
	 * axes.
	 */
	private static final float TOLERANCE = 5;
	
	//Touch tracker
	PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Starting finger distance and angle for the pinch. The Single pair holds the starting
     * distance and angle from the selected object's top-left corner to the finger, for the resize
     * handle.
     */
    float oldDist = 1f;
    float oldRotate = 0f;
    float oldDistSingle = 1f;
    float oldRotateSingle = 0f;
    
    /**
     * Set when a touch lands on the bottom-right handle, so ACTION_MOVE calls rotateSizeSingle
     * instead of moveTouch. It is cleared on finger up and by unselect.
     */
    boolean bRotateSize = false;
    
    Bitmap rbm = null;
    Bitmap sbm = null;
    Bitmap lock = null;
    Bitmap del = null;
    
    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);

		paintRect = new Paint();
		paintRect.setColor(Color.GRAY);
		paintRect.setAlpha(128);
     
        //Icons for the selection handles
        InputStream ris = context.getResources().openRawResource(R.raw.unlock);
        InputStream sis = context.getResources().openRawResource(R.raw.size);
        InputStream lis = context.getResources().openRawResource(R.raw.lock);
        InputStream dis = context.getResources().openRawResource(R.raw.delete);
        rbm = BitmapFactory.decodeStream(ris);
        sbm = BitmapFactory.decodeStream(sis);
        lock = BitmapFactory.decodeStream(lis);
        del = BitmapFactory.decodeStream(dis);
        Util.close(ris, sis, lis, dis);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.v(TAG, "onSizeChanged" + w + " , " + h + " , " + oldw + " , " + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The longer canvas side becomes the largest size an object may be scaled to.
		Global.canvasWidth = w;
        Global.canvasHeight = h;
        
        if (w > h)
    		Global.imageSizeMax = w;
        else
    		Global.imageSizeMax = h;

		// The scaled background depends on the canvas size, so it is rebuilt here.
		// Global.bmBackgroundOrg must be set before the view is first laid out.
		createScaledBackground();
        invalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (Global.bmBackground != null) 
        	canvas.drawBitmap(Global.bmBackground, 0, 0, null);
        
        ImageObj imageObj;
        // List order is draw order. Objects before the first sticker or GIF end up under the
        // frame, and that object and every later one are drawn over it.
        boolean bStickerHit = false;
    	for (int i = 0; i < Global.vImageObj.size(); i++) {
    		imageObj = Global.vImageObj.get(i);
    		
    		if (imageObj.type == Global.TYPE_STICKER || imageObj.type == Global.TYPE_GIF) {
    	        if (bStickerHit == false) {
    	        	bStickerHit = true;
    	        	
    	            //Draw frame - sticker on top of frame
    		        if (Global.bmFrame != null) 
    		        	canvas.drawBitmap(Global.bmFrame, 0, 0, null);
    	        }
    		}
    		
    		if (imageObj.bGif == false) {
		        if (imageObj.bmImageWrk != null) {		        	
		    		Paint stickerPaint = new Paint();
		        	stickerPaint.setAlpha(imageObj.alpha);
	    	        canvas.drawBitmap(imageObj.bmImageWrk, imageObj.x, imageObj.y, stickerPaint);
		        }
		        
    		} else {
	    		// A negative frame index marks an animation that has not started: frame 0 is shown
	    		// and the clock starts.
	    		if (imageObj.curGifFrame < 0) {
	    			imageObj.curGifFrame = 0;
	    			imageObj.time = System.currentTimeMillis();
	    			
		    		Paint stickerPaint = new Paint();
		        	stickerPaint.setAlpha(imageObj.alpha);
	        		canvas.drawBitmap(imageObj.vGifBmWrk.get(imageObj.curGifFrame), imageObj.x, imageObj.y, stickerPaint);
	    		} else {
    	    	    long now = System.currentTimeMillis();
    	    	    long timeElapsed = now - imageObj.time;
	    			// Advances at most one frame per draw, wrapping from frameCount-1 to 0. With a
	    			// 100 ms delay and the 80 ms redraw, the draw at 80 ms keeps the frame (80 is
	    			// not > 100) and the draw at 160 ms advances it. Shown frame times are
	    			// therefore rounded up to multiples of the redraw interval.
	    			if (timeElapsed > imageObj.vGifDelay.get(imageObj.curGifFrame)) {
	    				if (imageObj.curGifFrame >= (imageObj.frameCount-1))
	    					imageObj.curGifFrame = 0;
	    				else
	    					imageObj.curGifFrame++;
	    					
		    			imageObj.time = now;
	    			}
	    			
		    		Paint stickerPaint = new Paint();
		        	stickerPaint.setAlpha(imageObj.alpha);
	    			canvas.drawBitmap(imageObj.vGifBmWrk.get(imageObj.curGifFrame), imageObj.x, imageObj.y, stickerPaint);
	    			
	    			Global.vImageObj.set(i, imageObj);
	    		}
    		}
    	}
    	
    	// With no sticker or GIF in the list, the frame still goes on top of all objects.
    	if (bStickerHit == false) {
	        if (Global.bmFrame != null) 
	        	canvas.drawBitmap(Global.bmFrame, 0, 0, null);
    	}

    	// The outline and handles use the bounds of bmImageWrk, which for a rotated object is its
    	// rotated bounding box. Lock or unlock sits top-left, resize bottom-right and delete
    	// top-right.
    	if (Global.selImageObj != -1) {
    		imageObj = Global.vImageObj.get(Global.selImageObj);
    		
    		//Draw selected Rect
    		canvas.drawRect(imageObj.x, imageObj.y, (imageObj.x + imageObj.bmImageWrk.getWidth()), (imageObj.y + imageObj.bmImageWrk.getHeight()), paintRect);
    		
    		//Draw lock / unlock icon
    		if (imageObj.bFrozen == true)
    			canvas.drawBitmap(lock, imageObj.x-bmSizeHalf, imageObj.y-bmSizeHalf, paintRotation);
    		else
    			canvas.drawBitmap(rbm, imageObj.x-bmSizeHalf, imageObj.y-bmSizeHalf, paintRotation);
    		
    		//Draw resize icon
    		canvas.drawBitmap(sbm, (imageObj.x + imageObj.bmImageWrk.getWidth() - bmSizeHalf), (imageObj.y + imageObj.bmImageWrk.getHeight() - bmSizeHalf), paintSize);

    		//Draw delete icon
    		canvas.drawBitmap(del, (imageObj.x + imageObj.bmImageWrk.getWidth() - bmSizeHalf), imageObj.y - bmSizeHalf, paintSize);
    	}
    	
    	// Covers canvas area right of and below the frame in black, but only while nothing is
    	// selected.
    	if (Global.selImageObj == -1) {
	        if (Global.bmFrame != null) {
				if (Global.bmFrameWidth < Global.canvasWidth) 
					canvas.drawRect(Global.bmFrameWidth, 0, Global.canvasWidth, Global.canvasHeight, blackPaint);
				if (Global.bmFrameHeight < Global.canvasHeight) 
					canvas.drawRect(0, Global.bmFrameHeight, Global.canvasWidth, Global.canvasHeight, blackPaint);
	        }
    	}
    	
    	// Each draw posts another invalidate 80 ms later. The view therefore redraws about 12
    	// times a second without further input, and this is what paces the GIF frames.
    	Handler handler = new Handler();
	     handler.postDelayed(new Runnable() {
	           @Override
	           public void run() {
		          invalidate();
	           }
	         }, 80);
    }

	/**
	 * The checks run in a fixed order. First a stale selection index is dropped, then the selected
	 * object's delete, resize and lock handles are tested, and only then are the objects
	 * hit-tested.
	 */
	private void startTouch(float x, float y) {
		boolean bHit = false;

		if (Global.vImageObj == null)
			return;
		
		// An index past the end of the list is cleared and the tap is consumed without selecting
		// anything.
		if (Global.selImageObj >= Global.vImageObj.size()) {
			Global.selImageObj = -1;
			return;
		}

		//Check the handles of the selected imageObj
		if (Global.selImageObj != -1) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);
			
			int rightX = imageObj.x + imageObj.bmImageWrk.getWidth();
    		int bottomY = imageObj.y + imageObj.bmImageWrk.getHeight();		

    		//Check delete image
			if ((rightX - bmSizeHalf) < x && (rightX + bmSizeHalf) > x
     				&& ((imageObj.y - bmSizeHalf) < y && (imageObj.y + bmSizeHalf) > y)) {   		
    	        deleteTouch();
    	        
    	        return;
    		}
			
    		//Selected imageObj - scale and rotate it        			        					
			if ((rightX - bmSizeHalf) < x && (rightX + bmSizeHalf) > x
     				&& ((bottomY - bmSizeHalf) < y && (bottomY + bmSizeHalf) > y)) {   		
   	        
    			bRotateSize = true;
    			
        		return;
    		}

    		
    		//Check frozen image
			if ((imageObj.x - bmSizeHalf) < x && (imageObj.x + bmSizeHalf) > x
     				&& ((imageObj.y - bmSizeHalf) < y && (imageObj.y + bmSizeHalf) > y)) {   		
    			// Toggles the lock and deselects. While locked, the object ignores drag, scale and
    			// rotate, but can still be deleted.
    			if (imageObj.bFrozen == true)
    				imageObj.bFrozen = false;
    			else
    				imageObj.bFrozen = true;
    			
    			Global.vImageObj.set(Global.selImageObj, imageObj);

    			Global.selImageObj = -1;
    			
    			return;
    		}
    	}
	
        // Walks from the end of the list because later objects are drawn on top, so the visible
        // one is hit first. Bounds exclude the edges.
        for (int i = Global.vImageObj.size()-1; i >= 0; i--) {
	    	ImageObj imageObj = Global.vImageObj.get(i);
	    	
	   		if (imageObj.x < x && (imageObj.x + imageObj.bmImageWrk.getWidth()) > x 
	    			&& imageObj.y < y && (imageObj.y + imageObj.bmImageWrk.getHeight()) > y) {
	   		
		   		bHit = true;
		    	
		    	//If an item is already selected, then ignore selection
		    	if (Global.selImageObj != -1) {
		        	Global.selImageObj = -1;  //Unselect selected image object
		    		return;
		    	}

		    	Global.selImageObj = i;
		    	// The grab point within the object, kept so dragging moves the object without
		    	// jumping its corner to the finger.
		    	imageObj.xOffset = (int)(x - imageObj.x);
		    	imageObj.yOffset = (int)(y - imageObj.y);

		    	Global.vImageObj.set(i, imageObj);
		    	
		    	break;
	    	}
	   }
	   
	   if (bHit == false) 
		   Global.selImageObj = -1;
	}
	
	private void moveTouch(float x, float y) {
		// No drag happens while the resize handle gesture is active, and none for a locked object.
		if (Global.selImageObj >= 0 && bRotateSize == false) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);
			
			if (imageObj.bFrozen == false) {		
				float dx = Math.abs(x - imageObj.x);
		        float dy = Math.abs(y - imageObj.y);
		        if (dx >= TOLERANCE || dy >= TOLERANCE) {
		        	
		        	imageObj.x = (int)(x - imageObj.xOffset);
		        	imageObj.y = (int)(y - imageObj.yOffset);
		        	
					Global.vImageObj.set(Global.selImageObj, imageObj);
		        }
			}
        }
	}
		
	private void scaleTouch(float scale) {
		if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);
			if (imageObj.bFrozen == true)
				return;

			// Scale is relative to scaleOrg, the value committed at the last finger up. The max
			// clamp fits the longer side to imageSizeMax: 400 x 200 at 3.0 gives 1200 > 1080, so
			// the scale becomes 1080 / 400 = 2.7.
			float finalScale = scale * imageObj.scaleOrg;
			
			//Check maximum scale size 
			Log.v(TAG, "original scale " + finalScale);
    		if ((finalScale * imageObj.imgWidth) > Global.imageSizeMax || (finalScale * imageObj.imgHeight) > Global.imageSizeMax) {
    			if (imageObj.imgWidth > imageObj.imgHeight) 
    				finalScale = (Global.imageSizeMax * 1.0f) / imageObj.imgWidth;
    			else
    				finalScale = (Global.imageSizeMax * 1.0f) / imageObj.imgHeight;
    		}
    		
    		//Check minimum scale size 
    		if ((finalScale * imageObj.imgWidth) < Global.imageSizeMin || (finalScale * imageObj.imgHeight) < Global.imageSizeMin) {
    			// The min clamp runs after the max clamp, so it wins if the two conflict, and it
    			// sizes the shorter side. Example: 400 x 200 at 0.4 gives a height of 80; with a
    			// minimum of 100 the scale becomes 100 / 200 = 0.5.
    			if (imageObj.imgWidth < imageObj.imgHeight) 
    				finalScale = (Global.imageSizeMin * 1.0f) / imageObj.imgWidth;
    			else
    				finalScale = (Global.imageSizeMin * 1.0f) / imageObj.imgHeight;
    		}
    		
    		Log.v(TAG, "final scale " + finalScale);
    		
        	imageObj.scaleNew = finalScale;
        	// Rendering from bmImage rather than the previous working bitmap keeps repeated
        	// transforms from stacking blur or size.
        	imageObj.bmImageWrk = createRotatedScaledBitmap(imageObj.bmImage, imageObj.rotateNew, imageObj.scaleNew);
        	
        	scaleGif(imageObj);
        	
			Global.vImageObj.set(Global.selImageObj, imageObj);
		}
	}
	
	private void rotateTouch(float rotate) {
		if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);
			if (imageObj.bFrozen == true)
				return;
			
        	// The gesture's angle delta is added to the angle committed at the last finger up.
        	imageObj.rotateNew = rotate + imageObj.rotateOrg;
        	imageObj.bmImageWrk = createRotatedScaledBitmap(imageObj.bmImage, imageObj.rotateNew, imageObj.scaleNew);
        	
        	scaleGif(imageObj);
        	
			Global.vImageObj.set(Global.selImageObj, imageObj);
		}
	}
	
	/**
	 * Rotates and scales together from one finger, using the same clamps as scaleTouch. The angle
	 * and distance are measured from the object's top-left corner.
	 */
	private void rotateSizeSingle(float rotate, float scale) {
		if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);

			if (imageObj.bFrozen == false) {						
	        	imageObj.rotateNew = rotate + imageObj.rotateOrg;

				float finalScale = scale * imageObj.scaleOrg;
				
				//Check maximum scale size 
				Log.v(TAG, "original scale " + finalScale);
	    		if ((finalScale * imageObj.imgWidth) > Global.imageSizeMax || (finalScale * imageObj.imgHeight) > Global.imageSizeMax) {
	    			if (imageObj.imgWidth > imageObj.imgHeight) 
	    				finalScale = (Global.imageSizeMax * 1.0f) / imageObj.imgWidth;
	    			else
	    				finalScale = (Global.imageSizeMax * 1.0f) / imageObj.imgHeight;
	    		}
	    		
	    		//Check minimum scale size 
	    		if ((finalScale * imageObj.imgWidth) < Global.imageSizeMin || (finalScale * imageObj.imgHeight) < Global.imageSizeMin) {
	    			if (imageObj.imgWidth < imageObj.imgHeight) 
	    				finalScale = (Global.imageSizeMin * 1.0f) / imageObj.imgWidth;
	    			else
	    				finalScale = (Global.imageSizeMin * 1.0f) / imageObj.imgHeight;
	    		}

	    		Log.v(TAG, "final scale " + finalScale);
	    		
	        	imageObj.scaleNew = finalScale;
	        	imageObj.bmImageWrk = createRotatedScaledBitmap(imageObj.bmImage, imageObj.rotateNew, imageObj.scaleNew);

	        	scaleGif(imageObj);
	        	
				Global.vImageObj.set(Global.selImageObj, imageObj);
			}
		}
	}
	
	private void scaleGif(ImageObj imageObj) {
		//Rebuild the animation frames with the current rotation and scale
		if (imageObj.bGif == true) {
			for (int i = 0; i < imageObj.frameCount; i++) {
				// Re-renders every source frame with the current angle and scale. vGifBmWrk must
				// already hold frameCount entries, because set replaces entries in place.
				Bitmap wbm = createRotatedScaledBitmap(imageObj.vGifBm.get(i), imageObj.rotateNew, imageObj.scaleNew);

				imageObj.vGifBmWrk.set(i, wbm);
			}
		}
	}
	
	/**
	 * Runs on both ACTION_UP and ACTION_POINTER_UP. Lifting either finger of a pinch therefore
	 * commits the result and ends the gesture.
	 */
	private void finishScaleRotateTouch() {
		if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);
			
			imageObj.scaleOrg = imageObj.scaleNew;
			imageObj.rotateOrg = imageObj.rotateNew;

			Global.vImageObj.set(Global.selImageObj, imageObj);
		}
		
		//Reset rotation and scale mode
		bRotateSize = false;
	}
	
   private void deleteTouch() {
   	if (Global.selImageObj >= 0) {
   		// Later objects shift down one index, which is why the selection is cleared rather than
   		// kept.
   		Global.vImageObj.remove(Global.selImageObj);
   		
   		Global.selImageObj = -1;

   		invalidate();
   	}
   }

	public void invalidateCanvas() {
		invalidate();
 	}
	
	//Unselect animation or sticker
	public void unselect() {
		bRotateSize = false;
		
		Global.selImageObj = -1;
		
		invalidate();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	float x = event.getX();
        float y = event.getY();

        // Masking strips the pointer index so the multi-touch actions POINTER_DOWN and POINTER_UP
        // match.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
		    	// Measured before startTouch changes the selection, so the baseline refers to the
		    	// object already selected when the finger lands on its resize handle.
		    	oldRotateSingle = rotationSingle(event);
		    	oldDistSingle = spacingSingle(event);
				
		    	start.set(event.getX(), event.getY());
	            Log.d(TAG, "mode=DRAG" );
	            mode = DRAG;
	            
	            startTouch(x, y);
	            
	            invalidate();
                break;
            // After one of two fingers lifts, mode is NONE, so the remaining finger does nothing
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
	        case MotionEvent.ACTION_UP:
	            finishScaleRotateTouch();
	            
		    	mode = NONE;
		        Log.d(TAG, "mode=NONE" );
		        
	            invalidate();
	            break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldRotate = rotation(event);
                oldDist = spacing(event);
	            Log.d(TAG, "oldDist=" + oldDist);

	            //Minumum distance between fingers to enter scale and rotation mode
                if (oldDist > 10f) {
                    midPoint(mid, event);
                    mode = ZOOM;
    	            Log.d(TAG, "mode=ZOOM" );
                }
                break;
                
            case MotionEvent.ACTION_MOVE:
	            if (mode == DRAG) {
	            	
		    		// Truncates the coordinates to whole pixels.
		    		x = (int)event.getX();
		    		y = (int)event.getY();

		            if (bRotateSize == true) {
		            	
		            	float rotate = rotationSingle(event);
	                	rotate = rotate - oldRotateSingle;
		            	
		            	float newDist = spacingSingle(event);
		                // Example: grabbing the handle 200 px from the corner and dragging to 300
		                // px gives a scale of 1.5 times scaleOrg.
		                float scale = newDist / oldDistSingle;
		                
		            	rotateSizeSingle(rotate, scale);
		            	
		            } else {
	            		moveTouch(x, y);
		            }

	            	invalidate();
		            	
	            } else if (mode == ZOOM) {

	            	boolean bNeedInvalidate = false;
	                
	                // pinch zooming
	                float newDist = spacing(event);
	                // Skips scaling while the fingers are 10 px or less apart.
	                if (newDist > 10) {
	                    float scale = newDist / oldDist;
	                	scaleTouch(scale);
	            		
	                	bNeedInvalidate = true;
	                }
	                
	                float newRotate = rotation(event);
	                // Rotation applies only once the angle has moved more than 5 degrees from the
	                // start. The full delta is then applied, not the part above 5.
	                if (Math.abs(newRotate - oldRotate) > 5.0f) {
	                	rotateTouch(newRotate - oldRotate);
	                	
                		bNeedInvalidate = true;
	                }
	                
	                if (bNeedInvalidate==true) {
	                	invalidate();
	                }
	            }
	            break;
    	}
    	
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
    
    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    // Determine the space between the touch point and the selected image's top-left corner
    private float spacingSingle(MotionEvent event) {
    	float newDist = 0.0f;
    	
    	if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);

    		float x = imageObj.x - event.getX();
	        float y = imageObj.y - event.getY();
			
	        newDist = (float)Math.sqrt(x * x + y * y);
    	}
        return newDist;
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Calculate the degree to be rotated by the first two fingers
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives an angle in (-180, 180] degrees between the two pointers.
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    // Calculate the angle between the touch point and the selected image's top-left corner
    private float rotationSingle(MotionEvent event) {
    	
    	float rotation = 0.0f;
    	
    	if (Global.selImageObj >= 0) {
			ImageObj imageObj = Global.vImageObj.get(Global.selImageObj);

    		double delta_x = imageObj.x - event.getX();
	        double delta_y = imageObj.y - event.getY();
	        double radians = Math.atan2(delta_y, delta_x);
	        
	        rotation = (float)Math.toDegrees(radians);
    	}

    	return rotation;
    }
    
    public void createScaledBackground() {
    	
    	int bmWidthOrg = Global.bmBackgroundOrg.getWidth();
        int bmHeightOrg = Global.bmBackgroundOrg.getHeight();
        
        float ratioCanvas = (Global.canvasWidth * 1.0f) / Global.canvasHeight;
        float ratioBackground = (bmWidthOrg * 1.0f) / bmHeightOrg;
        
        int newBmWidth, newBmHeight;
        // Fits the background inside the canvas, keeping its aspect ratio, anchored at 0,0.
        // Example: on a 1080 x 1920 canvas, a 1600 x 900 background (ratio 1.78 > 0.56) becomes
        // 1080 x 607. The filter flag is false, so scaling uses no bitmap filtering.
        if (ratioCanvas < ratioBackground) {
         	newBmWidth = Global.canvasWidth;
         	newBmHeight = (int)(newBmWidth / ratioBackground);
         } else {
        	newBmHeight = Global.canvasHeight;
        	newBmWidth = (int)(newBmHeight * ratioBackground);
         }
         
        Global.bmBackground = Bitmap.createScaledBitmap(Global.bmBackgroundOrg, newBmWidth, newBmHeight, false);
        Global.bmBackgroundWidth = newBmWidth;
        Global.bmBackgroundHeight = newBmHeight;

        invalidate();
    }

    private Bitmap createRotatedScaledBitmap(Bitmap src, float rotateDegree, float scale) {
    	// Create a transformation matrix to do the rotation
    	Matrix matrix = new Matrix();
    	// Scale is applied before rotation, and both act about the origin.
    	matrix.postScale(scale, scale);
    	matrix.postRotate(rotateDegree);
    	
    	Rect srcR = new Rect(0, 0, src.getWidth(), src.getHeight());
    	RectF dstR = new RectF(0, 0, src.getWidth(), src.getHeight());
    	RectF deviceR = new RectF(0, 0, src.getWidth(), src.getHeight());
    	 
    	// mapRect gives the bounding box of the transformed rectangle. Its left or top can be
    	// negative: 100 x 50 at scale 2 rotated 90 degrees spans x from -100 to 0, giving a 100 x
    	// 200 result.
    	matrix.mapRect(deviceR, dstR);
    	
    	int newWidth = Math.round(deviceR.width());
    	int newHeight = Math.round(deviceR.height());

    	Log.v(TAG, "createRotatedBitmap new width " + newWidth + " " + newHeight);
    	Log.v(TAG, "createRotatedBitmap deviceR " + deviceR.left + " " + deviceR.top + " " + deviceR.width() + " " + deviceR.height());
    			
    	// Create the bitmap and canvas we'll use to draw the adjusted image
    	Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444);

    	// Keeps the corners outside the rotated image transparent.
    	result.eraseColor(Color.TRANSPARENT);
    	
    	Canvas canvas = new Canvas(result);
    	// Shifts the bounding box so its top-left lands at 0,0 in the result. The matrix is then
    	// concatenated so the same transform maps the source into that box.
    	canvas.translate(-deviceR.left, -deviceR.top);
    	canvas.concat(matrix);
    	 
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setFilterBitmap(true);

    	// Draw the bitmap into our result
    	canvas.drawBitmap(src, srcR, dstR, paint);
    	// Detaches the result from the temporary canvas before returning it.
    	canvas.setBitmap(null);
    	
    	return result;
    }
}
