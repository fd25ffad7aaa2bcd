/*
 * Circular boost button that shows current memory use as a percentage and, on tap, runs a memory
 * clean behind a scale-and-spin animation. init reads the memory figures, inflates the layout by
 * resource name and colours the text with the theme colour. It also leaves the spinner, completion
 * and released-memory areas visible but scaled to zero, so they can be popped in later. A tap
 * starts a CleanTask with this view as callback, and finishClean stores the result that the spin's
 * end handler uses to pick which area to reveal.
 */
package com.bralavo.boostplugin.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.boostplugin.clean2.MemoryScore;
import com.bralavo.boostplugin.clean.core.CleanOptions;
import com.bralavo.boostplugin.clean.CleanTask;
import com.bralavo.boostplugin.clean.MemoryUtils;
import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.core.ThemeManager;
import com.mpcore.common.utils.DensityUtils;
import com.mpcore.common.utils.report.EventReporter;

public class BoostButtonView extends RelativeLayout implements View.OnClickListener,
        CleanTask.CleanCallback{

    /**
     * Circle diameters and ring width in pixels, converted from dp once in init and halved to
     * radii when drawn.
     */
    int ringSize;
    int middleCircleSize;
    int innerCircleSize;
    int ringStrokeWidth;
    Typeface iconTypeface;
    TextView memoryUseText;
    TextView percentText;
    TextView useText;
    TextView boostText;
    View rotateView;
    View memoryNumArea;
    View completeArea;
    View releaseMemoryArea;
    TextView releaseNumText;
    CleanerWaveView waveView;
    /**
     * Used memory as an integer percent, computed once in init and not updated afterwards.
     */
    int memoryPercent;
    Paint paint = new Paint();
    /**
     * Set by finishClean and null until the clean task reports back. The spin's end handler treats
     * null as nothing released.
     */
    MemoryScore cleanResult;
    public BoostButtonView(Context context) {
        super(context);
        init();
    }

    public BoostButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoostButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        ringSize = DensityUtils.dpToPx(getContext(), 115);
        middleCircleSize = DensityUtils.dpToPx(getContext(), 112);
        innerCircleSize = DensityUtils.dpToPx(getContext(), 102);
        ringStrokeWidth = DensityUtils.dpToPx(getContext(), 3);

        long totalMem = MemoryUtils.getTotalMemory();
        long useMem = totalMem - MemoryUtils.getAvailableMemory(getContext());
        // Multiplying by 100 before the long division keeps the percentage from truncating to 0.
        // For example, a total of 4000 with 1000 available gives 3000 * 100 / 4000 = 75.
        memoryPercent = (int) ((useMem * 100) / totalMem);

        // Every child below is resolved by name through ResourceUtils, so the inflated layout must
        // contain each of these ids. A missing id yields null and the next call on it throws.
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getResId(getContext(), "bralavo_boost_btn_layout", "layout"), this);
        memoryUseText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_use_memory_text", "id"));
        memoryUseText.setText(String.valueOf(memoryPercent));
        percentText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_percent_text", "id"));
        useText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_use_text", "id"));
        boostText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_text", "id"));
        int corner = DensityUtils.dpToPx(getContext(), 12);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeManager.getInstance().themeColor);
        gradientDrawable.setCornerRadius(corner);
        boostText.setBackgroundDrawable(gradientDrawable);
        memoryNumArea = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_memory_num_area", "id"));
        memoryNumArea.setOnClickListener(this);

        //设置iconfont字体文件
        iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/bralavo_boost_iconfont.ttf");
        rotateView  = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_rotate_view", "id"));
        // Scaling to 0 while VISIBLE keeps the view in the layout but unseen until
        // startCompleteAnim grows it. The completion and released-memory areas below use the same
        // trick.
        rotateView.setVisibility(VISIBLE);
        rotateView.setScaleX(0);
        rotateView.setScaleY(0);
        completeArea = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_complete_area", "id"));
        TextView completeIconView = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_complete_icon", "id"));
        TextView completeTextView = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_complete_text", "id"));
        completeIconView.setTypeface(iconTypeface);
        completeIconView.setText("\ue617");
        completeIconView.setTextColor(ThemeManager.getInstance().themeColor);
        completeTextView.setTextColor(ThemeManager.getInstance().themeColor);
        completeArea.setVisibility(VISIBLE);
        completeArea.setScaleX(0);
        completeArea.setScaleY(0);

        releaseMemoryArea = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_release_memory_area", "id"));
        releaseNumText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_release_memory_num", "id"));
        TextView releaseUnitView = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_release_memory_unit", "id"));
        TextView releaseTextView = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_release_text", "id"));
        releaseNumText.setTextColor(ThemeManager.getInstance().themeColor);
        releaseUnitView.setTextColor(ThemeManager.getInstance().themeColor);
        releaseTextView.setTextColor(ThemeManager.getInstance().themeColor);
        releaseMemoryArea.setVisibility(VISIBLE);
        releaseMemoryArea.setScaleX(0);
        releaseMemoryArea.setScaleY(0);

        memoryUseText.setTextColor(ThemeManager.getInstance().themeColor);
        percentText.setTextColor(ThemeManager.getInstance().themeColor);
        useText.setTextColor(ThemeManager.getInstance().themeColor);
    }

    public void setWaveView(CleanerWaveView waveView) {
        this.waveView = waveView;
    }


    /**
     * Circles are painted before super.dispatchDraw so the inflated children sit on top, and in
     * this order so each later circle covers the centre of the earlier ones. With init's sizes,
     * the 3 dp ring centred at 57.5 dp spans 56 to 59 dp, the grey disc fills to 56 dp and the
     * white disc to 51 dp. That leaves a 5 dp grey band just inside the themed ring.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //draw background circle
        canvas.save();
        // One Paint serves all four circles, so colour, style and stroke width are reset before
        // each.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
        canvas.restore();

        //draw ring
        canvas.save();
        paint.setColor(ThemeManager.getInstance().themeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringStrokeWidth);
        canvas.drawCircle(getWidth()/2, getHeight()/2, ringSize/2, paint);
        canvas.restore();

        //draw the middle circle
        canvas.save();
        paint.setColor(0xFFDCDCDC);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawCircle(getWidth()/2, getHeight()/2, middleCircleSize/2, paint);
        canvas.restore();

        //draw the inner circle
        canvas.save();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        canvas.drawCircle(getWidth()/2, getHeight()/2, innerCircleSize/2, paint);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Requiring scale 1 limits the clean to the first tap. startCleanAnimation shrinks this
        // area to 0 and nothing here restores it, so later taps and taps mid-animation are
        // ignored.
        if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_memory_num_area", "id") && v.getScaleX() == 1) {
            if (waveView != null) {
                waveView.stopAnim();
            }
            startCleanAnimation();
            EventReporter.report(1004702, "msg=" + memoryPercent/100f);
        }
    }

    /**
     * Timeline: 0 to 400 ms swaps the percentage area for the spinner, 400 to 4400 ms spins, 4400
     * to 4800 ms swaps the spinner for the result area, and the wave's down animation starts at
     * 4800 ms.
     */
    public void startCleanAnimation(){
        startCompleteAnim(memoryNumArea, rotateView);
        // The clean runs alongside the animation. Its result only counts if finishClean has been
        // called by the time the spin ends.
        startCleanProcess(this);
        final ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 1);
        rotateAnimator.setDuration(4000);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // At value 1 the rotation is -3240 degrees, which is nine full counter-clockwise
                // turns, eased in and out over 4000 ms.
                rotateView.setRotation(-3240 * value);
            }
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The released amount is shown only when the result is non-null, not in any of the
                // three excluded states, and has a non-zero cleaned count. Anything else falls
                // back to the plain completion area.
                if (cleanResult != null
                        && cleanResult.getState() != MemoryScore.STATE_ACTIVE
                        && cleanResult.getState() != MemoryScore.STATE_CACHED
                        && cleanResult.getState() != MemoryScore.STATE_NOTHING_CLEANED
                        && cleanResult.getCleanedCount() != 0){
                    //clean memory > 0
                    long releaseMem = cleanResult.getReleasedBytes()/(1024*1024);
                    // Integer division by 1048576 truncates to whole megabytes. For example,
                    // 157286400 bytes shows 150, and anything under 1 MB shows 0.
                    releaseNumText.setText(String.valueOf(releaseMem));
                    startCompleteAnim(rotateView, releaseMemoryArea);
                } else {
                    startCompleteAnim(rotateView, completeArea);
                }

                // 400 ms matches startCompleteAnim's total length, so the wave starts once the
                // result area is fully grown.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waveView != null) {
                            waveView.startDownAnim();
                        }
                    }
                }, 400);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Waiting the swap's 400 ms lets the spinner reach full size before it starts turning.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rotateAnimator.start();
            }
        }, 400);
    }

    @Override
    public void finishClean(MemoryScore memoryScore) {
        // Only stores the result and redraws nothing. The spin's end handler is the only reader.
        this.cleanResult = memoryScore;
    }

    /**
     * Creates a new CleanTask in boost mode on each call. Its result arrives through the
     * callback's finishClean.
     */
    private void startCleanProcess(CleanTask.CleanCallback callback) {
        CleanTask cleanTask = new CleanTask(CleanOptions.BOOST_MODE);
        cleanTask.setCallback(callback);
        cleanTask.setContext(getContext());
        cleanTask.clean();
    }


    /**
     * start icon and text animation
     */
    public void startCompleteAnim(final View startView, final View endView){
        // startView shrinks from 1 to 0 over 200 ms. endView, delayed 200 ms, then grows from 0 to
        // 1 over the next 200 ms, so the two are never large at once. Both animators start
        // immediately and neither resets scales first, so endView should begin at scale 0.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                startView.setScaleX(value);
                startView.setScaleY(value);
            }
        });
        valueAnimator.start();

        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0, 1);
        valueAnimator2.setDuration(200);
        valueAnimator2.setStartDelay(200);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                endView.setScaleX(value);
                endView.setScaleY(value);
            }
        });
        valueAnimator2.start();

    }
}
