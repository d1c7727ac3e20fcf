/*
 * Displays a background image with draggable overlay bitmaps taken from FullImageActivity.items,
 * plus an optional frame drawn on top of everything. Touching an item selects it, centres it under
 * the finger and follows the finger while it moves. The selected item gets a dashed border and a
 * close button that removes it. The static index of the selected item and a static Paint are
 * shared by all instances, and a background thread keeps shifting the dash phase and posting
 * redraws so the border appears to move.
 */
package hu.brivefen.mybudapest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DrawView extends ImageView {
    /**
     * Set only when a touch lands on an item, so ACTION_MOVE and ACTION_UP drag nothing when the
     * touch started on empty space.
     */
    private boolean isTouching = false;  
    /**
     * Index into FullImageActivity.items of the selected item, or -1 for none; it is static, so it
     * is shared across views and survives view re-creation.
     */
    static int actual = -1;  
    /**
     * Shared by every instance and changed by the dash thread while onDraw uses it.
     */
    static Paint p = new Paint();
    
    /**
     * Cycles 0, 1, 2 to pick the next dash phase: 5, 10 and then 15.
     */
    int changeDot = 0;

    public DrawView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }
    
    /**
     * Only this constructor, the one used for layout inflation, starts the dash thread and loads
     * the close button, so onDraw needs an instance built this way.
     */
    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setScaleType(ScaleType.MATRIX);
        // Every 100 ms it shifts the 10-on, 10-off dash pattern by 5 pixels and asks for a redraw
        // from off the UI thread through postInvalidate.
        dots = new Thread(new Runnable() {
			public void run() {
				while(true) {
					try {
						Thread.sleep(100);
						//dot animation stuff...
						if(changeDot == 0) {
							p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 5));
							changeDot = 1;
						} else if(changeDot == 1) {
							p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 10));
							changeDot = 2;
						} else {
							p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 15));
							changeDot = 0;
						}
						postInvalidate();
					} catch (InterruptedException e) {
						return; // the view is gone, see onDetachedFromWindow
					}
				}
			}
		});
        dots.start();
        
        closeButton = BitmapFactory.decodeResource(getResources(), R.drawable.ios_close_button);
        p.setColor(Color.GRAY);
        ctx = context;
    }

    /**
     * Ends when onDetachedFromWindow interrupts it.
     */
    Thread dots;

    @Override
    protected void onDetachedFromWindow() {
        if (dots != null) dots.interrupt();
        super.onDetachedFromWindow();
    }

    /**
     * Gap in pixels between an item's bitmap edge and its dashed border.
     */
    int pad = 5;
    Context ctx;
    
    Bitmap closeButton;
    
    /**
     * Items are drawn in list order, so later items sit on top; touch handling walks the list in
     * reverse for the same reason.
     */
    @Override  
    public void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  

        for(int i = 0; i < FullImageActivity.items.size(); i++) {  
            canvas.drawBitmap(FullImageActivity.items.get(i).getBitmap(),  
                    FullImageActivity.items.get(i).getX(),  
                    FullImageActivity.items.get(i).getY(),  
                    null);
            
            if(i == actual) {
            	//lines around items
            	canvas.drawLine(FullImageActivity.items.get(i).getX() - pad,  
	            				FullImageActivity.items.get(i).getY() - pad,  
	            				FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() + pad,  
	            				FullImageActivity.items.get(i).getY() - pad,
	            				p
            			);
            	canvas.drawLine(FullImageActivity.items.get(i).getX() - pad,  
        						FullImageActivity.items.get(i).getY() + FullImageActivity.items.get(i).bitmap.getHeight() + pad,  
        						FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() + pad,  
        						FullImageActivity.items.get(i).getY() + FullImageActivity.items.get(i).bitmap.getHeight() + pad,
        						p
    						);
		        //left
		        canvas.drawLine(FullImageActivity.items.get(i).getX() - pad,  
						        FullImageActivity.items.get(i).getY() - pad,  
						        FullImageActivity.items.get(i).getX() - pad,  
						        FullImageActivity.items.get(i).getY() + FullImageActivity.items.get(i).bitmap.getHeight() + pad,
						        p
						        );
		        //right
		        canvas.drawLine(FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() + pad,  
						        FullImageActivity.items.get(i).getY() - pad,  
						        FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() + pad,  
						        FullImageActivity.items.get(i).getY() + FullImageActivity.items.get(i).bitmap.getHeight() + pad,
						        p
						        );
		        
		        // The close button sits 10 dp left of the item's right edge and 28 pixels above
		        // its top, inside the hit area that onTouchEvent tests.
		        canvas.drawBitmap(closeButton, FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() - dipToPixels(ctx, 10), FullImageActivity.items.get(i).getY() - 28, null);
            }
        }

        // The frame is drawn last at the origin, so it covers the items and their borders.
        if(FullImageActivity.myframe != null) {
	        canvas.drawBitmap(FullImageActivity.myframe.getBitmap(),  
	        		0,  
	        		0,  
	                null);
        }
    }  
    
    /**
     * Multiplies by the screen density, e.g. 10 dp at density 1.5 gives 15 pixels.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
    
    /**
     * Always returns true, so this view receives the whole gesture, including the MOVE and UP
     * events after DOWN.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        int action = event.getAction();  
        int x = (int) event.getX();  
        int y = (int) event.getY();  

        switch (action) {  
        case MotionEvent.ACTION_DOWN:
            // Walking from the end hits the topmost drawn item first.
            for(int i = FullImageActivity.items.size()-1; i>= 0; i--) {  
            	//delete button hit (the button is only shown on the selected item)
            	if(i == actual &&
            		(x >= FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() - dipToPixels(ctx, 15)) &&
            		(x < FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() + dipToPixels(ctx, 15)) &&
            		(y >= FullImageActivity.items.get(i).getY() - dipToPixels(ctx, 15)) && y < FullImageActivity.items.get(i).getY() + dipToPixels(ctx, 15)
            	) {
            		// The close hit area is a square reaching 15 dp each way from the item's
            		// top-right corner; e.g. at density 2, an item at x 100 with width 200 accepts
            		// x from 270 to just below 330. No redraw is requested here, so the removal
            		// shows on the next invalidate, such as the dash thread's.
            		FullImageActivity.items.remove(actual);
            		actual = -1;
            		break;
            	}
                if(x >= FullImageActivity.items.get(i).getX() &&  
                   x < FullImageActivity.items.get(i).getX() + FullImageActivity.items.get(i).bitmap.getWidth() &&  
                   y >= FullImageActivity.items.get(i).getY() &&  
                   y < FullImageActivity.items.get(i).getY() + FullImageActivity.items.get(i).bitmap.getHeight() ) {  
  
                    actual = i;  
                    isTouching = true;
                    
                    // The item is centred on the touch point; e.g. a touch at x 300 on a
                    // 200-pixel-wide bitmap puts its left edge at 200.
                    FullImageActivity.items.get(actual).setX(x - FullImageActivity.items.get(actual).getBitmap().getWidth()/2);  
                    FullImageActivity.items.get(actual).setY(y - FullImageActivity.items.get(actual).getBitmap().getHeight()/2);  
  
                    break;  
                }  
            }  
        break;  
          
        case MotionEvent.ACTION_MOVE:  
        	
        	// Repeats the centring on each move, so the item follows the finger.
        	if(isTouching) {
	            FullImageActivity.items.get(actual).setX(x - FullImageActivity.items.get(actual).getBitmap().getWidth()/2);  
	            FullImageActivity.items.get(actual).setY(y - FullImageActivity.items.get(actual).getBitmap().getHeight()/2);  
	        	
	        	invalidate();
        	}
        	
        	break;
        case MotionEvent.ACTION_UP:
        		// Places the item one last time and ends the drag; the item stays selected, so its
        		// border and close button remain.
        		if(isTouching) {
                    FullImageActivity.items.get(actual).setX(x - FullImageActivity.items.get(actual).getBitmap().getWidth()/2);  
                    FullImageActivity.items.get(actual).setY(y - FullImageActivity.items.get(actual).getBitmap().getHeight()/2);  
                    isTouching = false;
                    invalidate();
        		}
        	break;
        case MotionEvent.ACTION_CANCEL:
        	break;
        }  
          
        return true;  
    }  
    
}
