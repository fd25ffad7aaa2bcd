package com.bralavo.splash.api;

import android.content.Context;

import com.bralavo.splash.load.SplashAdController;
import com.mpcore.callback.InstallCallbackManager;

/**
 * Public entry point for one placement. Every call delegates to a SplashAdController.
 */
public class SplashAd {

    SplashAdController controller;

    String placementId;
    
    /**
     * Constructor
     */
    public SplashAd(Context context,String placementId){
        controller = new SplashAdController(context, placementId);
        this.placementId = placementId;
    }
    
    /**
     * Set the listener of the splash ad
     * @param listener
     */
    public void setAdListener(SplashAdListener listener){
        controller.setAdListener(listener);
        // The same listener is also registered for install callbacks under this placement id.
        InstallCallbackManager.getInstance().setListener(this.placementId, listener);
    }

    /**
     * Set whether to enable the install callback
     * @param callback
     */
    public void setInstallCallBack(boolean callback){
        InstallCallbackManager.getInstance().setInstallCallBack(this.placementId,callback);
    }

    /**
     * Set SplashConfig
     * @param config
     */
    public void setSplashConfig(SplashConfig config){
        controller.setConfig(config);
    }

    /**
     * Load Ad
     */
    public void loadAd(){
        controller.loadAd();
    }
    
    /**
     * Determine if Ad is available 
     */
    public boolean isAdReady(){
        return controller.isReady();
    }
    

    /**
     * Show Ad
     * Default, it will open a new Activity
     */
    public void show(){
        controller.show();
    }

    /**
     * Error codes
     */
    public class ERROR{
        public static final int NETWORK_ERROR = 1;
        public static final int SERVER_ERROR = 2;
        public static final int INIT_ERROR = 3;
        public static final int ACTIVITY_ERROR = 4;
        public static final int UPLOAD_DATA_LEVEL_NONE = 5;
    }
}
