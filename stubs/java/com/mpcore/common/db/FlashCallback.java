// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The token store: a request token per unit, given out by the real ad server with an expiry
 * time. The campaigns file gives none, so the store stays empty and answers null.
 */
public final class FlashCallback {
    private static FlashCallback instance;
    private final DbHelper helper;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    private FlashCallback(DbHelper helper) {
        this.helper = helper;
    }

    public static synchronized FlashCallback getInstance(DbHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new FlashCallback(helper);
        }
        return instance;
    }

    /** Drops the tokens past their expiry time. */
    public synchronized void cleanExpired() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> it = expiries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> e = it.next();
            if (e.getValue() < now) {
                tokens.remove(e.getKey());
                it.remove();
            }
        }
    }

    /** The unit's token, or null when the store holds none. */
    public synchronized String getToken(String unitId) {
        return tokens.get(unitId);
    }
}
