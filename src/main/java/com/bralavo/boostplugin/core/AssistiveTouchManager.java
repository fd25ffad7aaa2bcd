/*
 * Keeps one floating square overlay window, 35 dp on a side, on screen through WindowManager. The
 * user can drag it, and on release it slides to the nearer side edge. Its window alpha fades
 * between 0.3 and 0.8. One static instance is built from the first context and BoostManager given
 * to getInstance, and destroy clears it. A tap that ends where it began asks the BoostManager to
 * open its ad screen with enter type 2. Every release also asks it to preload ads and schedules
 * the fade-out through BoostManager's static handler.
 */
package com.bralavo.boostplugin.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bralavo.boostplugin.view.AssisetTouchView;
import com.mpcore.common.utils.DensityUtils;

/**
 * 辅助球控制
 */
public final class AssistiveTouchManager implements View.OnTouchListener {

    /**
     * The single instance; while it is set, later getInstance calls ignore their arguments, and
     * destroy sets it back to null.
     */
    private static AssistiveTouchManager instance;

    AssisetTouchView touchView;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    BoostManager manager;
    int touchSize;
    /**
     * Window position captured at ACTION_DOWN and compared at ACTION_UP to tell a tap from a drag.
     */
    float startX;
    float startY;
    /**
     * Finger offset inside the view at ACTION_DOWN; it is subtracted from raw screen coordinates
     * so the same point of the view stays under the finger.
     */
    float downX;
    float downY;
    /**
     * Read once in the constructor and used as the drag bounds and the snap targets.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Posted 300 ms after each touch ends and cancelled on the next press, so the view dims again
     * only after the user lets go.
     */
    Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            animateAlpha(false);
        }
    };
    private Context context;

    /**
     * 获得辅助球管理器
     *
     * @return 空 创建一个，不为空，返回
     */
    public static AssistiveTouchManager getInstance(Context context, BoostManager manager) {
        if (instance == null) {
            instance = new AssistiveTouchManager(context, manager);
        }
        return instance;
    }

    /**
     * 构造方法，初始化辅助球参数
     */
    private AssistiveTouchManager(Context context, BoostManager manager) {
        this.context = context;
        this.manager = manager;

        // The 35 dp size in pixels is both the width and the height of the window, and the margin
        // kept from the right and bottom edges.
        touchSize = DensityUtils.dpToPx(this.context, 35.0F);

        //获取屏幕的长宽
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        //初始化布局参数
        layoutParams = new WindowManager.LayoutParams();
        // Starts on the right edge at mid-height; on a 1080x1920 screen with touchSize 105 px that
        // gives x = 975 and y = 960.
        layoutParams.y = this.context.getResources().getDisplayMetrics().heightPixels / 2;
        layoutParams.x = this.context.getResources().getDisplayMetrics().widthPixels - touchSize;
        layoutParams.width = touchSize;
        layoutParams.height = touchSize;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, which the clamping
        // and edge snapping in onTouch rely on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.alpha = 0.3f;
        // From KitKat up to below N the window is TYPE_TOAST, otherwise TYPE_SYSTEM_ALERT,
        // matching the version range BoostManager's constructor checks before creating this
        // manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * 显示辅助球
     */
    public final void show() {
        // Any failure is swallowed, so a call gives no sign whether the view appeared.
        try {
            // Removing the old view first keeps at most one view added per call, and reusing
            // layoutParams puts the new view where the last one was.
            if (touchView != null) {
                windowManager.removeViewImmediate(touchView);
            }
            touchView = new AssisetTouchView(this.context);
            touchView.setOnTouchListener(this);
            touchView.setBackgroundColor(0xff0000);
            windowManager.addView(touchView, layoutParams);
        } catch (Throwable ignored) {
        }

    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                // A press brightens the view and cancels a pending fade-out from the previous
                // touch.
                animateAlpha(true);
                BoostManager.cancelPost(fadeOutTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // New top-left corner is the raw finger position minus the offset inside the view.
                int x = (int) (event.getRawX() - downX);
                int y = (int) (event.getRawY() - downY);
                // Moves within 10 px of the current position on both axes are ignored, so a
                // slightly shaky tap leaves layoutParams unchanged and still counts as a tap at
                // ACTION_UP.
                if (Math.abs(layoutParams.x - x) > 10 || Math.abs(layoutParams.y - y) > 10) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                    Log.i("AssistiveTouch", "x:" + layoutParams.x + ";y:" + layoutParams.y);
                    // Clamping keeps the whole view on screen: y within 0..screenHeight -
                    // touchSize and x within 0..screenWidth - touchSize.
                    if (layoutParams.y <= 0) {
                        layoutParams.y = 0;
                    }
                    if (layoutParams.y >= screenHeight - touchSize) {
                        layoutParams.y = screenHeight - touchSize;
                    }
                    if (layoutParams.x <= 0) {
                        layoutParams.x = 0;
                    }
                    if (layoutParams.x >= screenWidth - touchSize) {
                        layoutParams.x = screenWidth - touchSize;
                    }
                    windowManager.updateViewLayout(view, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A view not already on an edge slides to the side its centre is on; with
                // screenWidth 1080 and touchSize 105, x = 500 gives 500 + 52 = 552 >= 540, so it
                // goes to 975.
                if (layoutParams.x != 0 && layoutParams.x != screenWidth - touchSize) {
                    if (layoutParams.x + touchSize / 2 >= screenWidth / 2) {
                        animateToX(screenWidth - touchSize, view);
                    } else {
                        animateToX(0, view);
                    }
                }
                // animateToX changes x only on later frames, so this compares the released
                // position, and only an untouched position opens the ad.
                if (startX == layoutParams.x && startY == layoutParams.y) {
                    manager.openBoostAd(2);
                }
                // Every release, tap or drag, restarts the 300 ms fade-out and asks for a preload,
                // which BoostManager limits to once an hour.
                BoostManager.postDelayed(fadeOutTask);
                manager.preloadAd();
                break;
            default:
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener.
        return true;
    }

    /**
     * 设置透明度
     */
    public final void animateAlpha(boolean up) {
        // Each call starts a new 200 ms animator from a fixed end value rather than the current
        // alpha.
        ValueAnimator animator = up ? ValueAnimator.ofFloat(0.3f, 0.8f) :
                ValueAnimator.ofFloat(0.8f, 0.3f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.alpha = (float) animation.getAnimatedValue();
                // destroy may clear touchView while an animator or the delayed fade-out still
                // runs, so updates stop once the view is gone.
                if (windowManager != null && touchView != null) {
                    windowManager.updateViewLayout(touchView, layoutParams);
                }
            }
        });
        animator.start();
    }

    /**
     * 吸边动画
     */
    private void animateToX(int targetX, final View view) {
        // Duration scales with distance at 300 ms per half screen width, using integer math;
        // moving 475 px on a 1080 px screen takes 475 * 300 / 540 = 263 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(Math.abs(targetX - layoutParams.x) * 300 / (screenWidth / 2));
        // Start is captured once, and each frame sets x linearly between it and targetX.
        final int startValue = layoutParams.x;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layoutParams.x = startValue + (int) ((targetX - startValue) * value);
                windowManager.updateViewLayout(view, layoutParams);
            }
        });
        animator.start();
    }

    /**
     * 显示辅助球
     */
    private void makeVisible() {
        if (touchView != null) {
            touchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏辅助球
     */
    private void makeHidden() {
        // GONE hides the view but leaves the window added; only destroy or show removes it.
        if (touchView != null) {
            touchView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除辅助球
     */
    private void removeView() {
        windowManager.removeViewImmediate(touchView);
        touchView = null;
    }

    /**
     * 注销
     */
    public final void destroy() {
        // Clearing instance lets the next getInstance build a new manager with fresh arguments; a
        // fade-out still pending finds touchView null and only changes the alpha field.
        if (touchView != null) {
            windowManager.removeViewImmediate(touchView);
        }
        touchView = null;
        instance = null;
    }
}
