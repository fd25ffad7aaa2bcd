// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.net;

import com.mpcore.common.entity.Campaign;
import com.mpcore.common.utils.thread.ThreadPool;

import java.io.InputStream;
import java.net.URL;

/**
 * Sends one tracking url (impression or notice) of a campaign: reads it off the main thread.
 */
public class TrackingRequest {
    /** Told, off the main thread, whether the url was read. */
    public interface Callback {
        void onResult(boolean sent);
    }

    private final String url;

    /**
     * @param type the kind of tracking (1: impression); the url says everything the stand-in needs
     */
    public TrackingRequest(String url, int type, Campaign campaign) {
        this.url = url;
    }

    public void send(final Callback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try (InputStream in = new URL(url).openStream()) {
                    byte[] buffer = new byte[4096];
                    while (in.read(buffer) != -1) {
                        // the answer is not used
                    }
                    sent = true;
                } catch (Exception e) {
                    sent = false;
                }
                if (callback != null) {
                    callback.onResult(sent);
                }
            }
        });
    }
}
