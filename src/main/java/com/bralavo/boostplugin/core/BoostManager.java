/*
 * Ties a floating ball, an unlock broadcast, a native ad loader and MessageDispatcher events to
 * one ad placement. The constructor creates the AssistiveTouchManager only on KitKat up to below N
 * or when DeviceSupport.canShowOverlay allows it. It also builds the NativeAds loader, sets the
 * shared static handler and registers for six message types. start shows the ball and listens for
 * ACTION_USER_PRESENT. On unlock, if enabled in config and memory use is above the threshold, it
 * opens BoostAdActivity with enter type 3. handle maps dispatcher events to ball visibility and
 * listener callbacks, and release undoes the constructor and start.
 */
package com.bralavo.boostplugin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.bralavo.boostplugin.activity.BoostAdActivity;
import com.bralavo.boostplugin.activity.BoostSettingActivity;
import com.bralavo.boostplugin.api.ClickListener;
import com.bralavo.boostplugin.clean.MemoryUtils;
import com.bralavo.boostplugin.message.Message2;
import com.bralavo.boostplugin.message.MessageCallback;
import com.bralavo.boostplugin.message.MessageDispatcher;
import com.bralavo.nativeads.api.NativeAds;

import static com.bralavo.boostplugin.message.Message2.MessageType.EVENT_CLEAR;
import static com.bralavo.boostplugin.message.Message2.MessageType.EVENT_PAUSE;
import static com.bralavo.boostplugin.message.Message2.MessageType.EVENT_RESUME;
import static com.bralavo.boostplugin.message.Message2.MessageType.EVENT_START;
import static com.bralavo.boostplugin.message.Message2.MessageType.EVENT_TICK;

/**
 * 清理管理器
 */
public final class BoostManager implements MessageCallback {
    /**
     * Static and shared with AssistiveTouchManager; each constructor replaces it with a Handler on
     * the constructing thread's Looper, so construction needs a Looper thread, and the post
     * helpers do nothing while it is null.
     */
    protected static Handler mainHandler;

    private Context context;
    private String placementId;
    private AssistiveTouchManager touchManager;
    BoostConfig config;
    ClickListener clickListener;
    ClickListener settingClickListener;
    BroadcastReceiver userPresentReceiver;
    NativeAds nativeAds;

    public BoostManager(Context context, String placementId, BoostConfig config) {
        this.context = context;
        this.placementId = placementId;
        this.config = config;
        // When this is false, touchManager stays null and every ball-related call below is
        // skipped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || DeviceSupport.canShowOverlay(context)) {
            touchManager = AssistiveTouchManager.getInstance(context, this);
        }

        nativeAds = new NativeAds(this.context, placementId, 5);
        mainHandler = new Handler();
        // These registrations are removed in release.
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_START, this);
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_STOP, this);
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_PAUSE, this);
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_RESUME, this);
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_TICK, this);
        MessageDispatcher.getInstance().register(Message2.MessageType.EVENT_CLEAR, this);
    }

    /**
     * 加入开启辅助球与锁屏动作监听
     */
    public final void start() {
        // The ball is on unless config sets OpenAssistiveTouch to false.
        if (config.getBoolean("OpenAssistiveTouch", true) && touchManager != null) {
            touchManager.show();
        }
        try {
            // Dropping any previous receiver keeps repeated start calls to one registration; the
            // catch covers unregisterReceiver throwing IllegalArgumentException for a receiver the
            // system no longer holds.
            if (null != userPresentReceiver) {
                context.unregisterReceiver(userPresentReceiver);
            }
            userPresentReceiver = null;
        } catch (Throwable e) {
        }
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both conditions are needed: the OpenLockWakeUpStatus flag defaults to off, and
                // the ratio must exceed the configured threshold.
                if (config.getBoolean("OpenLockWakeUpStatus", false)
                        && getMemoryUsageRatio() > config.getMemoryThreshold()) {
                    openBoostAd(3);
                }
                // The preload request runs on every unlock, whether or not the ad opened.
                preloadAd();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(userPresentReceiver, filter);
    }

    /**
     * Same receiver setup as the second half of start, without showing the ball.
     */
    private void registerReceiver() {

        try {
            if (null != userPresentReceiver) {
                context.unregisterReceiver(userPresentReceiver);
            }
            userPresentReceiver = null;
        } catch (Throwable e) {
        }
        userPresentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (config.getBoolean("OpenLockWakeUpStatus", false)
                        && getMemoryUsageRatio() > config.getMemoryThreshold()) {
                    openBoostAd(3);
                }
                preloadAd();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(userPresentReceiver, filter);
    }

    private void unregisterReceiver() {
        try {
            if (null != userPresentReceiver) {
                context.unregisterReceiver(userPresentReceiver);
            }
            userPresentReceiver = null;
        } catch (Throwable e) {
        }
    }

    /**
     * 显示辅助球
     */
    private void showOverlay() {
        if (touchManager != null) {
            touchManager.show();
        }
    }

    /**
     * 移除辅助球
     */
    private void hideOverlay() {
        // destroy removes the view and clears the singleton, but touchManager keeps the old
        // object, whose show can still add a fresh view.
        if (touchManager != null) {
            touchManager.destroy();
        }
    }

    private static void setBoostResult(final int enterAnimState) {
        ThemeManager.getInstance().enterAnimState = enterAnimState;
    }

    /**
     * 打开清理广告
     */
    public final void openBoostAd(int opentype) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity; enter types
            // used here are 2 for a ball tap and 3 for an unlock.
            Intent intent = new Intent(context, BoostAdActivity.class);
            intent.putExtra("placement_id", placementId);
            intent.putExtra("enter_type", opentype);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }

    }

    /**
     * 获取RAM使用率
     *
     * @return (totalRam-freeRam)/totalRam
     */
    public final float getMemoryUsageRatio() {
        long totalMemory = MemoryUtils.getTotalMemory();
        long availableMemory = MemoryUtils.getAvailableMemory(context);
        // Used fraction of RAM, so both values must be in the same unit: 4000 total and 1000
        // available gives 0.75. A total of 0 gives -Infinity or NaN, which never exceeds the
        // threshold.
        float ratio = (totalMemory - availableMemory) * 1.0f / totalMemory;
        return ratio;
    }

    private static void setFlagState(boolean flag) {
        ThemeManager.getInstance().flagState = flag;
    }

    /**
     * 设置点击监听器
     */
    public final void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置点击监听器，如果不设置将打开设置页面
     */
    public final void setSettingClickListener(ClickListener listener) {
        // While this is null, EVENT_CLEAR opens BoostSettingActivity instead.
        this.settingClickListener = listener;
    }

    /**
     * 距上次预加载超过一小时时重新加载广告
     */
    public final void preloadAd() {
        // The time is stored before fill runs, so a failed load still waits an hour; the default
        // of 0 makes the first call always load, and commit writes synchronously.
        if (System.currentTimeMillis() - config.preferences.getLong
                ("preloadadtime", 0) > 3600 * 1000) {
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = config.preferences.edit();
            editor.putLong("preloadadtime", now);
            editor.commit();
            if (null != nativeAds) {
                nativeAds.fill();
            }
        }
    }

    /**
     * 注销
     */
    public final void release() {
        // Undoes the constructor and start; quit is called on the shared dispatcher after this
        // manager's registrations are removed.
        if (touchManager != null) {
            touchManager.destroy();
        }

        if (null != nativeAds) {
            nativeAds.release();
        }
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_START, this);
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_STOP, this);
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_PAUSE, this);
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_RESUME, this);
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_TICK, this);
        MessageDispatcher.getInstance().unregister(Message2.MessageType.EVENT_CLEAR, this);
        MessageDispatcher.getInstance().quit();

        try {
            if (null != userPresentReceiver) {
                context.unregisterReceiver(userPresentReceiver);
            }
            userPresentReceiver = null;
        } catch (Throwable e) {
        }
    }

    /**
     * 投递任务
     */
    public static void postToMain(Runnable task) {
        // Each helper does nothing while no BoostManager has set mainHandler.
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    /**
     * 推送延时300毫秒
     */
    public static void postDelayed(Runnable task) {
        if (mainHandler != null) {
            // Fixed 300 ms delay, used for the ball's fade-out.
            mainHandler.postDelayed(task, 300);
        }
    }

    /**
     * 推送定时回调
     */
    private static void postAt(Runnable task, long time) {
        if (mainHandler != null) {
            mainHandler.postAtTime(task, time);
        }
    }

    /**
     * 取消推送
     */
    public static void cancelPost(Runnable task) {
        if (mainHandler != null) {
            // Removes every pending post of this same Runnable object, not just the latest.
            mainHandler.removeCallbacks(task);
        }
    }

    @Override
    public final void handle(Message2 message) {
        switch (message.what) {
            case EVENT_START:
                // message.obj must be a Boolean: null fails unboxing with NullPointerException,
                // and another type throws ClassCastException.
                boolean assistTouchEnabled = (Boolean) message.obj;
                if (assistTouchEnabled) {
                    if (touchManager != null) {
                        touchManager.show();
                    }
                } else {
                    if (touchManager != null) {
                        touchManager.destroy();
                    }
                }
                break;
            // PAUSE shows the view and RESUME hides it with GONE; neither adds or removes the
            // window, so nothing happens before show has run.
            case EVENT_PAUSE:
                if (touchManager != null) {
                    if (touchManager.touchView != null) {
                        touchManager.touchView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case EVENT_RESUME:
                if (touchManager != null) {
                    if (touchManager.touchView != null) {
                        touchManager.touchView.setVisibility(View.GONE);
                    }
                }
                break;
            // Nothing happens for TICK unless a click listener is set.
            case EVENT_TICK:
                if (clickListener != null) {
                    clickListener.onEventClick();
                }
                break;
            case EVENT_CLEAR:
                if (settingClickListener != null) {
                    settingClickListener.onEventClick();
                } else {
                    Intent intent = new Intent(context, BoostSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
