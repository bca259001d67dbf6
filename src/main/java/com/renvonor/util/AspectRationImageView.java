/*
 * Image view that, when it has a drawable with a known intrinsic width, takes the full offered
 * width and derives its height from the drawable's aspect ratio.
 */
package com.renvonor.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRationImageView extends ImageView {
    public AspectRationImageView(Context context) {
        super(context);
    }

    public AspectRationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable(); 
 
       if (drawable != null) { 
 
            int width = MeasureSpec.getSize(widthMeasureSpec); 
 
            int diw = drawable.getIntrinsicWidth(); 
 
            // Guards the division: drawables without an intrinsic size report -1, and 0 would
            // divide by zero, so both fall back to normal measuring.
            if (diw > 0) { 
 
                // Width 1080 with a 400 by 300 drawable gives 1080 * 300 / 400 = 810; the height
                // spec is ignored.
                int height = width * drawable.getIntrinsicHeight() / diw; 
 
                setMeasuredDimension(width, height); 
 
            } 
 
            else 
 
                super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
 
        } 
 
        else 
 
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
 

    }
}
