package com.bralavo.componentad.interstitial.api;

import android.content.Context;

import com.bralavo.componentad.interstitial.impl.InterstitialAdImpl;
import com.mpcore.common.utils.LogUtil;

/**
 * 插页广告
 * <p>
 *
 *  • Interstitial Ad Functions mainly include the following：<br>
 *  • <b>setAdListener</b>  Set interstitial ad listner for various of interstitial ad callback.<br>
 *  • <b>fill</b>  Send the request for interstitial ad load and preparation.<br>
 *  • <b>isAvailable</b>  Back the judgement context , means whether the Ad has been loaded and ready to be presented.<br>
 *  • <b>show</b>  Show a full screen interstitial ad.
 *
 */
public class InterstitialAd {

    /**
     * 广告请求错误类型类
     */
    public class ERROR {
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1;
        /**
         * 服务器错误
         */
        public static final int SERVER_ERROR = 2;
        /**
         * 初始化错误
         */
        public static final int INIT_ERROR = 3;
        /**
         * 广告全类型错误
         */
        public static final int ACTIVITY_ERROR = 4;
        /**
         * 上传等级
         */
        public static final int UPLOAD_DATA_LEVEL_NONE = 5;
    }

    /**
     * 广告类型
     */
    public class Type {
        /**
         * full screen
         * 全屏
         */
        public static final int FULLSCREEN = 1;
        /**
         * 对话框
         */
        public static final int DIALOG = 2;
        /**
         * 半屏
         */
        public static final int HALFSCREEN = 3;
    }

    /**
     * Kept so that listener and install-callback registration with InstallCallbackManager use the same
     * placement id as the loader.
     */
    private String placementid;
    /**
     * Every public call delegates to this controller; this wrapper adds only the InstallCallbackManager
     * registration.
     */
    private InterstitialAdImpl mInterstitialAdImpl;

    /**
     * Constructor:Entity class of Interstitial Ad.<br>
     * Set action listener, display interstitial ad, judge is available.
     * @param context
     * @param placementid
     */
    public InterstitialAd(Context context, String placementid) {
        //初始化插页广告
        mInterstitialAdImpl = new InterstitialAdImpl(context, placementid);
        this.placementid = placementid;
    }

    /**
     * @param type : The type could be set to {@link Type#FULLSCREEN} , {@link Type#DIALOG}-the default value , {@link Type#HALFSCREEN}.<br>
     * The specified type of interestial ad will be loaded.
     */
    public void setType(int type) {
        //设置广告类型
        mInterstitialAdImpl.setType(type);
    }

    /**
     *
     * @param category : The category of interestial ad whichi will be loaded.
     */
    public void setCategory(int category) {
        //设置广告分类
        mInterstitialAdImpl.setCategory(category);
    }

    /**
     * @param interstitialAdListener : Set the override methods for different callback or operations of AdListener
     */
    public void setAdListener(InterstitialAdListener interstitialAdListener) {
        // The listener is registered in two places: with the controller for load and show results,
        // and with InstallCallbackManager under the placement id.
        LogUtil.debug("InterstitialAdImpl", " setAdListener"+(interstitialAdListener == null));
        //设置广告监听
        mInterstitialAdImpl.setAdListener(interstitialAdListener);

        //登记广告监听
        com.mpcore.callback.InstallCallbackManager.getInstance().setListener(placementid, interstitialAdListener);
    }

    /**
     * Set whether the install callback is enabled.
     * @param need 真or假
     */
    public void setInstallCallBack(boolean need) {
        // The setting is keyed by placement id rather than by this object.
        com.mpcore.callback.InstallCallbackManager.getInstance().setInstallCallBack(placementid, need);
    }

    /**
     *
     * @param interstitialAdConfig : Set the default configurations of interestial ad.
     */
    public void setInterstitialConfig(InterstitialConfig interstitialAdConfig) {
        //设置默认设置
        mInterstitialAdImpl.setInterstitialConfig(interstitialAdConfig);
    }

    /**
     * fill the loaded ads.
     */
    public void fill() {
        //加载插页广告(填充广告)
        mInterstitialAdImpl.fill();
    }

    /**
     *
     * @return whether the ad has been loaded and is available to be presented
     */
    public boolean isAvailable() {
        //广告是否可用
        return mInterstitialAdImpl.isAvailable();
    }

    /**
     * show interestial ads.
     */
    public void show() {
        //显示插页广告
        mInterstitialAdImpl.show();
    }

    /**
     * destory the interestial ad.
     */
    public void destory() {
        //销毁广告
        mInterstitialAdImpl.destroy();
    }
}
