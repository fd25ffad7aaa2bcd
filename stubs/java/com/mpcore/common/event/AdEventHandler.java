// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralavo.core.api.AdListener;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * A placement's ad clicks and impression reports.
 */
public class AdEventHandler {
    private final WeakReference<Context> contextRef;
    private AdListener listener;

    public AdEventHandler(Context context, String placementId) {
        this.contextRef = new WeakReference<>(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the campaign's click url (ACTION_VIEW in a new task) between onAdClickStart and
     * onAdClickEnd to the listener. onAdClicked is the caller's: it tells its listener before
     * handing the click here (as SplashAdTracker and NativeAds do), so it is heard once.
     */
    public void handleClick(Campaign campaign) {
        AdListener l = listener;
        if (l != null) {
            l.onAdClickStart(campaign);
        }
        Context context = contextRef.get();
        if (context != null && !TextUtils.isEmpty(campaign.getClickUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getClickUrl()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // no app opens the url
            }
        }
        l = listener;
        if (l != null) {
            l.onAdClickEnd(campaign);
        }
    }

    /**
     * Records the impression with the SDK. Its tracking urls are the caller's to send
     * (SplashAdTracker does), so nothing is sent here.
     *
     * @param immediate whether to report it at once; the stand-in only records it
     */
    public void reportImpression(Campaign campaign, boolean immediate) {
        LogUtil.debug("AdEventHandler", "impression " + campaign.getId());
    }

    /** Drops the listener. */
    public void clear() {
        listener = null;
    }

    /** Drops the listener; the handler does nothing for it after this. */
    public void release() {
        listener = null;
    }
}
