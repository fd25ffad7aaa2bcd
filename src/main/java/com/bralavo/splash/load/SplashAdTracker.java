/*
 * Tracks impressions and clicks for splash campaigns shown in views. bindAdViews casts the Ad to a
 * Campaign and fires impression tracking. It then puts one shared click listener on each clickable
 * view and keeps weak references to the views in viewBindings, keyed by ad id. A click goes first
 * to the AdListener and then to the AdEventHandler. The static impressionTimes map is shared by
 * all trackers, so a notice URL is sent once until clearImpressionTimes empties the map. Most
 * paths swallow exceptions, so failed tracking stays silent.
 */
package com.bralavo.splash.load;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdListener;
import com.bralavo.splash.model.AdViewBinding;
import com.mpcore.common.control.ImpressionController;
import com.mpcore.common.db.DbHelper;
import com.mpcore.common.db.ImpressionDao;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.event.AdEventHandler;
import com.mpcore.common.net.TrackingRequest;
import com.mpcore.common.utils.thread.ThreadPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;

public final class SplashAdTracker {
    
    private AdListener adListener;
    
    /**
     * Maps each reported notice URL to the time it was first sent; within this class only
     * clearImpressionTimes empties it.
     */
    public static ConcurrentMap<String, Long> impressionTimes = new ConcurrentHashMap<String, Long>();
    
    private AdEventHandler adEventHandler;

    String placementId;
    
    WeakReference<Context> contextRef;
    
    private int adFormat;
    
    /**
     * Keyed by String.valueOf(ad.getId()), so binding the same ad again replaces its earlier
     * entry.
     */
    ConcurrentHashMap<String, AdViewBinding> viewBindings = new ConcurrentHashMap<String, AdViewBinding>();
    
    public SplashAdTracker(String placementId,Context context) {
        this.placementId = placementId;
        // A fixed value that trackImpression passes to ImpressionController.shouldReportImpression
        // as the ad format.
        this.adFormat = 279;
        this.contextRef = new WeakReference<Context>(context);
        this.adEventHandler = new AdEventHandler(context, placementId);
    }
    
    /**
     * Also forwards the listener to the event handler, so both send events to the same listener.
     */
    public final void setAdListener(AdListener listener) {
        this.adListener = listener;
        if (this.adEventHandler != null) {
            adEventHandler.setAdListener(this.adListener);
        }
    }
    
    private void trackImpression(final Campaign campaign){
        try {
          // There are two guarded steps. The impression URL and any extra URLs are guarded by the
          // campaign's reported flag, and the notice URL by the static map. For example, on first
          // binding a campaign with both URLs sends the impression, sets the flag, then sends the
          // notice because that URL is not yet in the map. A second binding returns here at once.
          if(campaign.isImpressionReported()){
              return;
          }
          //impression tracking
          if (!TextUtils.isEmpty(campaign.getImpressionUrl())) {
              // The save runs on a pool thread, which reads the weak context there. The save is
              // skipped if the context has been collected, and errors are dropped.
              ThreadPool.getInstance().execute(new Runnable() {
                  
                  @Override
                  public void run() {
                      try {
                          Context context = contextRef.get();
                          if (context != null) {
                              ImpressionDao.getInstance(DbHelper.getInstance(context)).saveImpression(campaign.getId(), placementId);
                          }
                      }catch (Exception e){
                      }
                  }
              });

              TrackingRequest tracking = new TrackingRequest(campaign.getImpressionUrl(),
                      1, campaign);
              tracking.send(null);

              // The extra URLs come as a JSON array string, and each non-empty entry gets its own
              // request. A parse or read failure stops the remaining extras but does not affect
              // the main impression already sent.
              if (!TextUtils.isEmpty(campaign.getExtraImpressionUrls())) {
                  try {
                      JSONArray jsonArray = new JSONArray(campaign.getExtraImpressionUrls());
                      if (jsonArray.length() > 0) {
                          for (int i = 0; i < jsonArray.length(); i++) {
                              final String url = jsonArray.getString(i);
                              if (!TextUtils.isEmpty(url)) {

                                  TrackingRequest extraTracking = new TrackingRequest(url,
                                          1, campaign);
                                  extraTracking.send(null);
                              }

                          }
                      }
                  } catch (Exception e) {
                  }
              }
              // The flag is set only inside the non-empty impression URL branch, after the
              // requests have been issued.
              campaign.setImpressionReported();

          }
          // The map, not the campaign flag, decides the notice report, so a notice URL shared by
          // several campaigns or trackers is sent only once until the map is cleared.
          if (!TextUtils.isEmpty(campaign.getNoticeUrl()) && SplashAdTracker.impressionTimes != null && !SplashAdTracker.impressionTimes.containsKey(campaign.getNoticeUrl())) {
              SplashAdTracker.impressionTimes.put(campaign.getNoticeUrl(), System.currentTimeMillis());
              TrackingRequest tracking = new TrackingRequest(campaign.getNoticeUrl(), 1, campaign);
              tracking.send(null);
              campaign.setImpressionReported();
              // The impression event reaches the handler only when ImpressionController allows it
              // for this placement, format and campaign.
              if (ImpressionController.getInstance(contextRef.get()).shouldReportImpression(placementId, adFormat, campaign.getId())) {
                  adEventHandler.reportImpression(campaign, true);
              }
          }
      } catch (Exception e) {
      }       
    }
    
    public static void clearImpressionTimes(){
        try {
            if(SplashAdTracker.impressionTimes != null){
                SplashAdTracker.impressionTimes.clear();
            }
        } catch (Throwable e) {
        }
    }
    

    public final void bindAdViews(Ad ad,View container,List<View> clickableViews){
        //click listener
        if(ad == null || container == null){
            return;
        }
        try {
            // Any Ad that is not a Campaign throws here, and the catch below then drops the whole
            // binding silently.
            final Campaign campaign = (Campaign)ad;
            trackImpression(campaign);
            
         final AdViewBinding adBinding = new AdViewBinding();
         
         List<WeakReference<View>> clickableViewRefs = new ArrayList<WeakReference<View>>();
         
         // One listener instance is shared by all the views. The app listener hears of the click
         // before the handler processes it.
         View.OnClickListener clickListenerWrapper = new View.OnClickListener() {
             
             @Override
             public void onClick(View v) {
                 try {
                     notifyAdClicked(ad);
                     reportAdClick(campaign);
                 }catch (Exception e){
                 }
             }
         };
         
         // A null clickableViews list throws inside the try, which leaves the impression tracked
         // but no binding recorded.
         for(View v:clickableViews){
             v.setOnClickListener(clickListenerWrapper);
             clickableViewRefs.add(new WeakReference<View>(v));
         }
         adBinding.setContainerView(new WeakReference<View>(container));
         adBinding.setClickableViews(clickableViewRefs);
         viewBindings.put(String.valueOf(ad.getId()), adBinding);
        }catch (Exception e){
        }
        
    }
    
    /**
     * Removes the click listeners from every clickable view that is still alive and empties
     * viewBindings. It then drops the listener and clears and releases the event handler, so later
     * clicks no longer reach an app listener.
     */
    private void unbindViews(){
        //click listener
        try {
            if(this.viewBindings != null && viewBindings.size() > 0){
                for(String k:this.viewBindings.keySet()) {
                    AdViewBinding adBinding = this.viewBindings.get(k);
                    if (adBinding != null && adBinding.getClickableViews() != null
                            && adBinding.getClickableViews().size() > 0) {
                        for (WeakReference<View> viewRef : adBinding.getClickableViews()) {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().setOnClickListener(null);
                            }
                        }
                    }
                    
                    // Removing entries while iterating the keySet is allowed because
                    // ConcurrentHashMap iterators are weakly consistent.
                    this.viewBindings.remove(k);
                }
            }
        } catch (Exception e) {
        }
        // This runs outside the try, so the map is emptied and the handler released even if the
        // loop threw.
        this.viewBindings.clear();
        this.adListener = null;
        this.adEventHandler.clear();
        this.adEventHandler.release();
    }
    
    private void reportAdClick(Campaign campaign) {
        adEventHandler.handleClick(campaign);
    }

    private void notifyAdClicked(Ad ad) {
        if (this.adListener != null) {
            adListener.onAdClicked(ad);
        }
    }

}
