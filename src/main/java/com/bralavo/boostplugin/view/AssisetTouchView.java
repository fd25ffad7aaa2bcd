/*
 * Paints a black circular marker centred in the view: an outline ring kept inside the view's edge,
 * with a filled dot inside it. The Paint is set up once at construction, and onDraw switches its
 * style between the two shapes. onDraw also logs the view's size each time it draws.
 */
package com.bralavo.boostplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mpcore.common.utils.DensityUtils;

public class AssisetTouchView extends View {

    Paint paint;
    public AssisetTouchView(Context context) {
        super(context);
        init();
    }

    public AssisetTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AssisetTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        canvas.drawCircle(getWidth()/2, getHeight()/2,
                getWidth()/2- DensityUtils.dpToPx(getContext(), 2), paint);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/4, paint);

        Log.i("ZSR", "width:"+getWidth()+";height:"+getHeight());
    }
}
