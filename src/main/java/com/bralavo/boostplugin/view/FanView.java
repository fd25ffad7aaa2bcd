/*
 * Shows an image looked up by resource name, centered inside the view, over a filled circle in the
 * theme color. onDraw paints the circle first and then calls the ImageView drawing, so the image
 * sits on top.
 */
package com.bralavo.boostplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.core.ThemeManager;

public class FanView extends ImageView {
	
	 Paint paint ;
    public FanView(Context context) {
        super(context);
        init();
    }

    public FanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    
    
    private void init() {
        setImageResource(ResourceUtils.getResId(getContext(), "bralavo_boost_rotate_icon", "drawable"));
        setScaleType(ScaleType.CENTER_INSIDE);
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // The theme color is read once here, so later theme changes do not reach this paint.
        paint.setColor(ThemeManager.getInstance().themeColor);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The center y and the radius both come from the width, so in a view taller than it is
        // wide the circle touches the top instead of being centered vertically.
        canvas.drawCircle(getWidth()/2,getWidth()/2,getWidth()/2,paint);
        canvas.restore();
        super.onDraw(canvas);
        
    }
}
