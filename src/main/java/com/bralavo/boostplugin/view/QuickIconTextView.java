/*
 * A text view drawn over a circle whose look depends on one of three states. STATUS_STROKE gives a
 * ring in the main color with text in that color, STATUS_TRANSLUCENT a half-transparent disc and
 * STATUS_SOLID a solid disc, the last two with white text. setStatus copies the color from
 * setMainColor, so setMainColor must come first, and a later color change shows only after
 * setStatus runs again. onDraw draws the circle before the text.
 */
package com.bralavo.boostplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mpcore.common.utils.DensityUtils;

public class QuickIconTextView extends TextView {

    /**
     * These are the values setStatus handles. Any other value is stored but leaves the paint and
     * text color unchanged.
     */
    public static final int STATUS_STROKE = 0;
    public static final int STATUS_TRANSLUCENT = 1;
    public static final int STATUS_SOLID = 2;

    int status;
    int mainColor;
    Paint paint;

    public QuickIconTextView(Context context) {
        super(context);
        init();
    }

    public QuickIconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickIconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMainColor(int color) {
        mainColor = color;
    }

    private void init() {
        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // onDraw takes the stroke width off the radius, so the ring stays inside the bounds.
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(),1));
    }

    public void setStatus(int status) {
        this.status = status;
        switch (this.status) {
            case STATUS_STROKE:

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mainColor);
                setTextColor(mainColor);
                postInvalidate();
                break;
            case STATUS_TRANSLUCENT:
                paint.setStyle(Paint.Style.FILL);
                // An alpha of 127 out of 255 makes the fill about half transparent while keeping
                // the hue.
                paint.setColor(Color.argb(127, Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor)));
                setTextColor(getResources().getColor(android.R.color.white));
                postInvalidate();
                break;
            case STATUS_SOLID:
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mainColor);
                setTextColor(getResources().getColor(android.R.color.white));
                postInvalidate();
                break;
        }
    }

    public int getStatus(){
        return status;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The circle is centered in the view. Its radius is half the width minus the stroke width,
        // so a view 48px wide with a 3px stroke gives a radius of 21.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - paint.getStrokeWidth(), paint);
        canvas.restore();
        super.onDraw(canvas);
    }
}
