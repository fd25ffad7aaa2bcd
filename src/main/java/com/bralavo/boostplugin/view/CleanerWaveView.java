/*
 * Draws a filled wave that scrolls to the right across the view and redraws itself about every 20
 * ms until stopAnim is called. onMeasure builds two lists of points once, spaced a quarter
 * wavelength apart. On each frame, dispatchDraw moves every point right by waveSpeed, sets its
 * height again from waveCenterY, joins the points into quadratic curves and closes the shape down
 * to the bottom edge. After one full wavelength of travel, resetPoints puts the points back at
 * their starting x, so the motion loops and the lists never grow. startDownAnim moves the center
 * line from half to 70% of the view height over one second.
 */
package com.bralavo.boostplugin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CleanerWaveView extends View {

    /**
     * Pixels each point moves per frame. The field is static, so all instances share it, and each
     * init overwrites it.
     */
    public static float waveSpeed = 30;

    // wave colors
    private int waveColor = Color.WHITE;
    private int fillMode = 0;

    private int viewHeight;
    private int viewWidth;

    /**
     * These defaults are replaced from the measured width in onMeasure.
     */
    private float waveAmplitude= 80f;
    private float wavelength = 200f;

    /**
     * X of the left end of the bottom edge that closes the fill. It starts one wavelength left of
     * the view and moves with the points, so the fill's left side stays under the first point.
     */
    private float leftEdgeX;

    /**
     * Distance the wave has moved since the last reset. Once it reaches wavelength, the points
     * snap back.
     */
    private float scrollDistance;
    /**
     * Y of the wave's center line. A value of 0 means it is not set yet, and dispatchDraw then
     * uses half the height.
     */
    private float waveCenterY;

    /**
     * The two lists always have the same length. Point i in each has the same x, and their crests
     * and troughs mirror each other about waveCenterY.
     */
    private List<WavePoint> topPoints;
    private List<WavePoint> bottomPoints;

    private Paint fillPaint;
    private Paint backPaint;
    private Path topPath;
    private Path bottomPath;

    public CleanerWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CleanerWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanerWaveView(Context context) {
        super(context);
        init();
    }

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // speed scales with screen width, relative to a 720px wide screen
        waveSpeed = (int) (((double) metrics.widthPixels) * 25 / 720);
        topPoints = new ArrayList<>();
        bottomPoints = new ArrayList<>();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x15ffffff);

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(0x20ffffff);
        topPath = new Path();
        bottomPath = new Path();
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
    }

    /**
     * startDownAnim clears this, and the end of each dispatchDraw checks it. Once it is set, no
     * further frame is scheduled.
     */
    boolean stopped = false;

    public void stopAnim() {
        stopped = true;
    }

    /**
     * Every point's y is computed again from waveCenterY on each frame, so the curve follows this
     * animation at once. Clearing stopped and posting a draw restarts the frame loop.
     */
    public void startDownAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.5f, 0.7f);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveCenterY = getHeight() * (float) animation.getAnimatedValue();
            }
        });
        valueAnimator.start();
        stopped = false;
        postInvalidate();
    }

    /**
     * Points are built only on the first measurement, so later size changes keep the first
     * geometry.
     */
    private boolean measured = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!measured) {
            measured = true;


            viewHeight = getMeasuredHeight();
            viewWidth = getMeasuredWidth();
            // For a view 720px wide this gives an amplitude of 18 and, in integer math 720 * 3 /
            // 2, a wavelength of 1080.
            waveAmplitude = viewWidth / 40f;

            wavelength = viewWidth * 3 / 2;
            leftEdgeX = -wavelength;

            // This is the number of wavelengths needed to cover the width, rounded up. For
            // example, 720 / 1080 + 0.5 = 1.17 rounds to 1.
            int waveCount = (int) Math.round(viewWidth / wavelength + 0.5);
            // The loop makes four points per wavelength plus five more. With waveCount 1 that is 9
            // points at x = -1080, -810, ... 1080, so after shifting by up to one wavelength the
            // curve still spans the view.
            for (int count = 0; count < (waveCount * 4 + 5); count++) {
                float positionX = count * wavelength / 4f - wavelength;

                float positionT = 0;
                float positionB = 0;

                // even points lie on the wave center, odd points are crests and troughs
                switch (count % 4) {
                    case 0:
                    case 2:
                        // waveCenterY is usually still 0 during the first measurement. Only x
                        // matters here, because every y is rewritten on each frame.
                        positionT = waveCenterY;
                        positionB = waveCenterY;
                        break;
                    case 1:
                        positionT = waveCenterY + waveAmplitude;
                        positionB = waveCenterY - waveAmplitude;
                        break;
                    case 3:
                        positionT = waveCenterY - waveAmplitude;
                        positionB = waveCenterY + waveAmplitude;
                        break;
                }
                topPoints.add(new WavePoint(positionX, positionT));
                bottomPoints.add(new WavePoint(positionX, positionB));


            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // This fallback applies when no animation has set the center yet.
        if (waveCenterY == 0) waveCenterY = getHeight() / 2;
        scrollDistance += waveSpeed;

        leftEdgeX += waveSpeed;

        for (int count = 0; count < topPoints.size(); count++) { //move to right
            topPoints.get(count).setX(topPoints.get(count).getX() + waveSpeed);
            bottomPoints.get(count).setX(bottomPoints.get(count).getX() + waveSpeed);

            // Heights are set again on every frame rather than kept, so any change to waveCenterY
            // shows on the next draw.
            switch (count % 4) {

                case 0:
                case 2:

                    topPoints.get(count).setY(waveCenterY);

                    bottomPoints.get(count).setY(waveCenterY);

                    break;
                case 1:

                    topPoints.get(count).setY(waveCenterY + waveAmplitude);
                    bottomPoints.get(count).setY(waveCenterY - waveAmplitude);
                    break;
                case 3:
                    topPoints.get(count).setY(waveCenterY - waveAmplitude);
                    bottomPoints.get(count).setY(waveCenterY + waveAmplitude);

                    break;

            }

        }
        // After a full wavelength the curve matches its starting shape. With a speed of 37 and a
        // wavelength of 1080, the reset happens on the 30th frame (30 * 37 = 1110).
        if (scrollDistance >= wavelength) {
            scrollDistance = 0;
            resetPoints();
        }


        topPath.reset();
        bottomPath.reset();
        topPath.moveTo(topPoints.get(0).getX(), topPoints.get(0).getY());
        bottomPath.moveTo(bottomPoints.get(0).getX(), bottomPoints.get(0).getY());
        int count = 0;
        // The loop steps two points at a time: the odd point is the control point and the next
        // even point is the end, so each quadTo draws half a wavelength. The list has an odd
        // length, so count stops on the last index, the curve's right end.
        for (count = 0; count < topPoints.size() - 2; count = count + 2) {
        	
            topPath.quadTo(topPoints.get(count + 1).getX(), topPoints.get(count + 1).getY(),
                    topPoints.get(count + 2).getX(), topPoints.get(count + 2).getY());//two points,one control

            bottomPath.quadTo(bottomPoints.get(count + 1).getX(), bottomPoints.get(count + 1).getY(),
                    bottomPoints.get(count + 2).getX(), bottomPoints.get(count + 2).getY());
        	
        	
        }

        // Down the right side, back along the bottom to leftEdgeX, then closed up to the start, so
        // the area under the curve becomes a filled shape.
        topPath.lineTo(topPoints.get(count).getX(), viewHeight);
        topPath.lineTo(leftEdgeX, viewHeight);
        topPath.close();

        bottomPath.lineTo(bottomPoints.get(count).getX(), viewHeight);
        bottomPath.lineTo(leftEdgeX, viewHeight);
        bottomPath.close();

        canvas.save();

        // waveColor replaces the translucent color set in init, on every draw.
        fillPaint.setColor(waveColor);
        canvas.drawPath(topPath, fillPaint);
        canvas.restore();
        super.dispatchDraw(canvas);
        if (!stopped) {
            // One pending frame at most, however many draws ran.
            removeCallbacks(invalidateTask);
            // A 20 ms delay caps the loop at about 50 frames per second.
            postDelayed(invalidateTask, 20);
        }
    }

    /**
     * Keeping a single instance lets removeCallbacks find the copy posted earlier.
     */
    private Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };

    /**
     * Every point goes back to its x from onMeasure. The y values are rewritten on the next draw.
     */
    private void resetPoints() {
        leftEdgeX = -wavelength;

        for (int count = 0; count < topPoints.size(); count++) {
            topPoints.get(count).setX(count * wavelength / 4f - wavelength);
            bottomPoints.get(count).setX(count * wavelength / 4f - wavelength);
        }
    }

    /**
     * A mutable coordinate pair that is moved in place each frame instead of being allocated
     * again.
     */
    final class WavePoint {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }


    }

    interface ScanListener {
        void finishScan();
    }

}
