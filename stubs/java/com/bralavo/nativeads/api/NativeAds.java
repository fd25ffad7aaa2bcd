// Stand-in for the ad SDK (com.bralavo.nativeads.api): only the members the project calls.
package com.bralavo.nativeads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.mpcore.common.core.CampaignRequest;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.entity.CampaignResponse;
import com.mpcore.common.event.AdEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native ads of one placement, from the same ad server as the other components (CampaignRequest).
 * Answers come to the listener on the main thread.
 */
public class NativeAds {
    /** The ads that fill() fetched, per placement, until loadAd hands them out. */
    private static final Map<String, List<Ad>> FILLED = new HashMap<String, List<Ad>>();

    private final Context context;
    private final String placementId;
    private final int count;
    private final AdEventHandler eventHandler;
    private volatile AdListener listener;

    public NativeAds(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
        this.eventHandler = new AdEventHandler(context, placementId);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
        eventHandler.setAdListener(listener);
    }

    /**
     * Takes up to count of the placement's filled ads, else asks the server for up to count:
     * onAdLoaded with them, or onLoadError when there are none.
     */
    public void loadAd() {
        List<Ad> ads = new ArrayList<Ad>();
        synchronized (FILLED) {
            List<Ad> filled = FILLED.get(placementId);
            while (filled != null && !filled.isEmpty() && ads.size() < count) {
                ads.add(filled.remove(0));
            }
        }
        if (ads.isEmpty()) {
            request(false);
        } else {
            answer(false, ads);
        }
    }

    /** Asks the server the same way, keeps the ads for loadAd and answers onAdfilled, or onLoadError when there are none. */
    public void fill() {
        request(true);
    }

    private void request(final boolean fill) {
        CampaignRequest request = new CampaignRequest(context, placementId, fill);
        request.prepare();
        request.setAdNum(count);
        request.setListener(new CampaignRequest.Listener() {
            @Override
            public void onSuccess(CampaignResponse response) {
                List<Ad> ads = new ArrayList<Ad>(response.getCampaigns());
                if (ads.isEmpty()) {
                    onFailed("NO FILL");
                    return;
                }
                if (fill) {
                    synchronized (FILLED) {
                        FILLED.put(placementId, new ArrayList<Ad>(ads));
                    }
                }
                answer(fill, ads);
            }

            @Override
            public void onFailed(String message) {
                final AdError error = new AdError();
                error.setCode(3);
                error.setMessage(message);
                post(new Runnable() {
                    @Override
                    public void run() {
                        AdListener l = listener;
                        if (l != null) {
                            l.onLoadError(error);
                        }
                    }
                });
            }
        });
        request.load(true);
    }

    private void answer(final boolean fill, final List<Ad> ads) {
        post(new Runnable() {
            @Override
            public void run() {
                AdListener l = listener;
                if (l == null) {
                    return;
                }
                if (fill) {
                    l.onAdfilled();
                } else {
                    l.onAdLoaded(ads);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A tap on any of the click views tells the listener onAdClicked and opens the ad through the
     * click handling.
     *
     * @param container the view that shows the ad
     */
    public void registerView(final Ad ad, View container, List<View> clickViews) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdListener l = listener;
                if (l != null) {
                    l.onAdClicked(ad);
                }
                eventHandler.handleClick((Campaign) ad);
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(onClick);
        }
    }

    /** Drops the listener: no answer or click reaches it after this. */
    public void release() {
        listener = null;
        eventHandler.release();
    }
}
