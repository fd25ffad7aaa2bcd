/*
 * An ImageView whose drawing catches any Exception or Error thrown by the ImageView drawing, so a
 * failing frame draws nothing from this view instead of ending the app.
 */
package com.bralavo.boostplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycleImageView extends ImageView {
    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
    	try {
            super.onDraw(canvas);
    	}catch(Exception | Error e) {
    		// drawing a recycled bitmap must not crash the view
    	}
    }
}
