/*
 * Connects the public splash API to a SplashAdLoader. The constructor builds the loader for the
 * placement and turns its AdListener events into SplashAdListener calls. loadAd, isReady and
 * getAdList check SDK initialisation or the upload-data permission before they touch the loader's
 * cache. show stores this instance in SplashAdManager and then starts the display activity. The
 * listener field is read when each callback fires, so setAdListener can come before or after
 * loadAd. The config is only stored here, and getAdList reads its auto-load flag.
 */
package com.bralavo.splash.load;

import android.content.Context;
import android.content.Intent;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.splash.activity.SplashAdActivity;
import com.bralavo.splash.api.SplashAd;
import com.bralavo.splash.api.SplashAdListener;
import com.bralavo.splash.api.SplashConfig;
import com.mpcore.common.core.SDKContext;
import com.mpcore.common.config.UploadDataLevelManager;

import java.lang.ref.WeakReference;
import java.util.List;

public final class SplashAdController {
    
    public static final String SOURCE_TAG = "confiy";
    
    /**
     * Holds the context weakly so the controller does not keep it alive; show then needs it to
     * still be reachable.
     */
    private WeakReference<Context> contextRef;
    
    private SplashAdListener adListener;
    
    /**
     * Created once per controller, and every load and cache query goes through it.
     */
    private SplashAdLoader adLoader;;
    private String placementId;
    
    private SplashConfig config;
    
    
    /**
     * Constructor
     * @param context
     * @param placementId
     */
    public SplashAdController(Context context,String placementId){
        this.contextRef = new WeakReference<Context>(context);
        this.placementId = placementId;
        this.adLoader = new SplashAdLoader(context,placementId);
        adLoader.useDefaultAdType();
        adLoader.setExtraParam("openapi_splash");
        // Adapter from loader events to the app listener. Each callback checks adListener at the
        // moment it fires, so events that arrive while no listener is set are dropped. onAdfilled
        // and onAdLoaded both map to the single onAdLoaded callback, while installedCallback and
        // click start and end do nothing.
        adLoader.setAdListener(new AdListener() {
            
            @Override
            public void installedCallback() {
                
            }
            
            @Override
            public void onLoadError(AdError error) {
                if (SplashAdController.this.adListener != null) {
                    // Only the numeric code of the AdError reaches the app listener.
                    SplashAdController.this.adListener.onLoadError(error.getCode());
                }
            }
            
            @Override
            public void onAdfilled() {
                if (SplashAdController.this.adListener != null) {
                    SplashAdController.this.adListener.onAdLoaded();
                }
            }
            
            @Override
            public void onAdLoaded(List<Ad> ad) {
              if (SplashAdController.this.adListener != null) {
                  SplashAdController.this.adListener.onAdLoaded();
              }
            }
            
            @Override
            public void onAdClicked(Ad ad) {
                if (SplashAdController.this.adListener != null) {
                    SplashAdController.this.adListener.onAdClicked();
                }
            }
            
            @Override
            public void onAdClickStart(Ad ad) {
                
                
            }
            
            @Override
            public void onAdClickEnd(Ad ad) {
                
                
            }
        });
    }
    
    public final String getPlacementId(){
        return this.placementId;
    }
    
    /**
     * Set AdListener
     * @param listener
     */
    public final void setAdListener(SplashAdListener listener){
        this.adListener = listener;
    }
    
    /**
     * Get AdListener
     */
    public final SplashAdListener getAdListener(){
        return this.adListener;
    }
    
    /**
     * Return true if there is a cached ad available to show immediately.
     */
    public final boolean isReady(){
        // Whenever uploads are not allowed this reports UPLOAD_DATA_LEVEL_NONE through onLoadError
        // and answers false, so a plain readiness query can fire an error callback.
        if (!UploadDataLevelManager.getInstance(SDKContext.getInstance().getContext()).isUploadAllowed()) {
            if (adListener != null) {
                adListener.onLoadError(SplashAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
            }
            return false;
        }
        return adLoader.hasCachedAds();
    }

    /**
     * Load Ad
     */
    public final void loadAd(){
        // The init check runs first, so an uninitialised SDK yields INIT_ERROR even when uploads
        // are also disallowed.
        if(!SDKContext.isInitialized()){
            if(adListener != null){
                adListener.onLoadError(SplashAd.ERROR.INIT_ERROR);
            }
            return;
        }
        if (!UploadDataLevelManager.getInstance(SDKContext.getInstance().getContext()).isUploadAllowed()) {
            if(adListener != null){
                adListener.onLoadError(SplashAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
            }
            return;
        }
        // Results come back through the adapter the constructor attached to the loader.
        adLoader.loadCached();
    }
    
    /**
     * Set SplashConfig
     * @param config
     */
    public final void setConfig(SplashConfig config){
        this.config = config;
    }
    
    /**
     * Get SplashConfig
     */
    public final SplashConfig getConfig(){
        return this.config;
    }
    
    public final List<Ad> getAdList(){
        // Returns null rather than an empty list when uploads are disallowed, so callers must
        // check for null.
        if (!UploadDataLevelManager.getInstance(SDKContext.getInstance().getContext()).isUploadAllowed()) {
            if(adListener != null){
                adListener.onLoadError(SplashAd.ERROR.UPLOAD_DATA_LEVEL_NONE);
            }
            return null;
        }
        List<Ad> ads = adLoader.getCachedAds();
        // With autoLoadAd set, taking the cache also triggers a refill, and the list already
        // fetched is still returned. That loadAd can itself report INIT_ERROR or
        // UPLOAD_DATA_LEVEL_NONE to the listener.
        if(config != null && config.isAutoLoadAd()){
            loadAd();
        }
        return ads;
    }
    
    /**
     * Hands this controller to SplashAdManager and starts SplashAdActivity in a new task, which a
     * non-activity context needs. Without initialisation the listener gets INIT_ERROR and then
     * onAdClose. An exception, such as one from a collected context, gives ACTIVITY_ERROR and then
     * onAdClose.
     */
    public final void show(){
        try {
            if(!SDKContext.isInitialized()){
                if(adListener != null){
                    adListener.onLoadError(SplashAd.ERROR.INIT_ERROR);
                    adListener.onAdClose();
                }
                return;
            }
            Intent intent = new Intent(this.contextRef.get(),SplashAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The controller is stored before startActivity, so it is already in place when the
            // activity starts. A later show from another controller replaces it.
            SplashAdManager.getInstance().controller = this;
            this.contextRef.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if(adListener != null){
                adListener.onLoadError(SplashAd.ERROR.ACTIVITY_ERROR);
                adListener.onAdClose();
            }
        }
    }

}
