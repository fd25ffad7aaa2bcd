/*
 * Drives one interstitial placement. fill() checks SDK initialization and upload permission, then
 * gives the AdLoader a callback that turns load results into listener calls, and starts the load.
 * show() repeats those checks, adds a network check, and then posts a task. The task takes the
 * first cached ad and stores it with the listener, config, type and placement id in an
 * InterstitialAdState under a new viewKey. It then starts InterstitialAdActivity with that key. A
 * later show() or destroy() finishes the activity recorded in the state for the current viewKey.
 */
package com.bralavo.componentad.interstitial.impl;

import android.content.Context;
import android.content.Intent;

import com.bralavo.componentad.common.loader.AdLoader;
import com.bralavo.componentad.interstitial.api.InterstitialAd;
import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.mpcore.common.config.UploadDataLevelManager;
import com.mpcore.common.core.SDKContext;
import com.mpcore.common.utils.LogUtil;
import com.mpcore.common.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Interstitial Controller<br>
 * Set action listener, display interstitial ad, judge is available.
 *
 */
public class InterstitialAdImpl {

    private static final String logTag = InterstitialAdImpl.class.getSimpleName();

    //广告请求控制器
    private AdLoader loader;
    /**
     * A weak reference, so this controller does not keep the caller's context alive. If the
     * context has been collected by the time the posted show task runs, ACTIVITY_ERROR is reported
     * instead of starting the screen.
     */
    private WeakReference<Context> contextRef;
    //广告类型
    private int type = InterstitialAd.Type.DIALOG;
    /**
     * Only a copy: setCategory also hands the value to the loader, which is what uses it.
     */
    private int category;
    //是否显示
    private boolean showing;
    //广告
    private Ad ad;
    //与广告状态类关联
    private String viewKey;
    //与广告状态类关联，用于显示指定的ad的一些数据
    private String placementId;
    //广告加载监听
    private InterstitialAdListener listener;
    /**
     * May stay null. It is copied into the state as it is when show's task runs.
     */
    private InterstitialConfig config;

    /**
     * Constructor: Interstitial Controller
     * @param context
     * @param placementId
     */
    public InterstitialAdImpl(Context context, String placementId) {

        contextRef = new WeakReference<Context>(context);
        this.placementId = placementId;
        // The loader gets the same placement id, so isAvailable and the cached ads read by show
        // refer to this placement.
        loader = new AdLoader(context, this.placementId);
        //开启请求加载类型
        loader.setRequestType(279);
        // Starting as false means the first show() posts its task with no delay.
        this.showing = false;
    }

    /**
     * 设置加载监听
     * @param listener 监听接口
     */
    public final void setAdListener(InterstitialAdListener listener) {
        // Logs "true" when the listener is being cleared, followed by this instance.
        LogUtil.debug(logTag, "InterstitialAdListener " + (listener == null)+this);
        // The loader callback reads this field each time it fires, so replacing the listener after
        // fill() still routes later results to the new one.
        this.listener = listener;
    }

    /**
     * 设置广告类型，全屏或对话框
     * @param type
     */
    public final void setType(int type) {
        // The type is only stored here and is copied into the state when the posted show step
        // runs. The default is Type.DIALOG, and the value is not validated.
        this.type = type;
    }

    /**
     * 设置广告所属分类
     * @param category 广告分类
     */
    public final void setCategory(int category) {
        this.category = category;
        loader.setCategory(category);
    }

    /**
     * 配置广告默认设置
     * @param config
     */
    public final void setInterstitialConfig(InterstitialConfig config) {
        this.config = config;
    }

    /**
     * 发起数据请求，并设置加载监听
     */
    public final void fill() {
        LogUtil.debug(logTag, "fill----"+this);
        // Initialization is checked before upload permission. Either failure only notifies the
        // listener and returns without loading. Unlike show(), there is no network check here.
        if (!SDKContext.isInitialized()) {
            if (listener != null) {
                listener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
            }
        } else if (!UploadDataLevelManager.getInstance(SDKContext.getInstance().getContext()).isUploadAllowed()) {
            if (listener != null) {
                listener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
            }
        } else {
            //设置加载监听
            loader.setAdListener(new AdListener() {
                @Override
                public final void installedCallback() {
                    LogUtil.debug(logTag, "fill-->installedCallback");
                }

                @Override
                public final void onLoadError(AdError error) {
                    LogUtil.debug(logTag, "fill-->onLoadError");
                    if (listener != null) {
                        // The loader's AdError code is passed on as it is.
                        listener.onLoadError(error.getCode());
                    }
                }

                @Override
                public final void onAdfilled() {
                    LogUtil.debug(logTag, "fill-->onAdfilled");
                    if (listener != null) {
                        // Both onAdfilled and onAdLoaded map to the listener's onAdLoaded. The ad
                        // list is not kept here, because show() later reads the loader's cache.
                        listener.onAdLoaded();
                    }
                }

                @Override
                public final void onAdLoaded(List<Ad> list) {
                    LogUtil.debug(logTag, "fill-->onAdLoaded ");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public final void onAdClicked(Ad ad) {
                    // Click events are only logged and are not forwarded to the listener.
                    LogUtil.debug(logTag, "fill-->onAdClicked");
                }

                @Override
                public final void onAdClickStart(Ad ad) {
                    LogUtil.debug(logTag, "fill-->onAdClickStart");
                }

                @Override
                public final void onAdClickEnd(Ad ad) {
                    LogUtil.debug(logTag, "fill-->onAdClickEnd");
                }
            });
            loader.load();
        }
    }

    /**
     * 广告是否可用
     * @return true or false
     */
    public final boolean isAvailable() {
        return loader.isAvailable();
    }

    /**
     * 决定显示一个广告
     */
    public final void show() {
        // An exception, or a context collected before the screen starts, gives ACTIVITY_ERROR.
        try {
            // Checks run in this order: initialization, then network, then upload permission. The
            // first failure is the only error reported.
            if (!SDKContext.isInitialized()) {
                if (listener != null) {
                    // SDK未初始化
                    listener.onLoadError(InterstitialAd.ERROR.INIT_ERROR);
                }
            } else if (!DensityUtils.isNetworkAvailable(contextRef.get())) {
                if (listener != null) {
                    listener.onLoadError(InterstitialAd.ERROR.NETWORK_ERROR);
                }
            } else if (!UploadDataLevelManager.getInstance(SDKContext.getInstance().getContext()).isUploadAllowed()) {
                if (listener != null) {
                    listener.onLoadError(InterstitialAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
                }
            } else {
                long delay = 0;
                // If an earlier show's task has already run, its activity is finished and the new
                // screen is delayed by 200 ms. For example, a second show() while the first screen
                // is up finishes that screen and posts with delay = 200.
                if (this.showing) {

                    //取出以显示内容关联的状态类
                    if (InterstitialAdState.instances.containsKey(viewKey)) {
                        InterstitialAdState state = InterstitialAdState.instances.get(viewKey);
                        //具有内容的广告状态，存在广告活动也存在，结束此活动。
                        if (state != null && state.activity != null) {
                            state.activity.finish();
                        }
                    }
                    delay = 200;
                    this.showing = false;
                }
                // The task runs later through SDKContext after delay (0 or 200 ms). The
                // surrounding try covers only the checks and the posting, not the task's run.
                SDKContext.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The flag is set only when the task runs, so a show() called before that
                        // still sees false and posts with no delay.
                        showing = true;
                        // The key is the current time in milliseconds as a decimal string, so each
                        // show gets its own key.
                        viewKey = "" + System.currentTimeMillis();
                        //把ad和监听储存到广告状态类
                        InterstitialAdState state = new InterstitialAdState();
                        List<Ad> cachedAds = loader.getCachedAds();
                        // Takes the first cached ad. If the loader has no cached list, the state
                        // gets a null ad.
                        ad = cachedAds != null ? cachedAds.get(0) : null;
                        state.ad = ad;
                        state.listener = listener;
                        state.config = config;
                        // These values are captured now, so setType or setInterstitialConfig
                        // called later does not change a screen already opened.
                        state.type = type;
                        state.placementId = placementId;
                        //关联广告状态类和viewkey，把关联信息插入状态字典
                        InterstitialAdState.instances.put(viewKey, state);

                        //如果上下文一直存在，开启一个意图
                        if (contextRef.get() != null) {
                            Intent intent = new Intent(contextRef.get(), InterstitialAdActivity.class);
                            // The viewKey travels under the extra name "interstitialAdViewKey".
                            intent.putExtra("interstitialAdViewKey", viewKey);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called
                            // from a context that is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果是在一个非activity的上下文需要这个
                            contextRef.get().startActivity(intent);
                        } else if (listener != null) {
                            listener.onLoadError(InterstitialAd.ERROR.ACTIVITY_ERROR);
                        }
                    }
                }, delay);
            }
        } catch (Exception e) {
            // Any exception thrown while checking or posting is reported as ACTIVITY_ERROR.
            if (listener != null) {
                listener.onLoadError(InterstitialAd.ERROR.ACTIVITY_ERROR);
            }
        }
    }

    /**
     * 销毁
     */
    public final void destroy() {
        // Acts only on the latest viewKey. Before the first show the key is null, and
        // HashMap.containsKey(null) is then false. Any Throwable is swallowed, and showing is not
        // reset.
        try {
            //有广告
            if (InterstitialAdState.instances.containsKey(viewKey)) {
                //有广告状态信息
                InterstitialAdState state = InterstitialAdState.instances.get(viewKey);
                //具有内容的广告状态，存在广告活动也存在，结束此活动。
                if (state != null && state.activity != null) {
                    state.activity.finish();
                }
            }
        } catch (Throwable e) {
        }
    }
}
