// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * When each placement's campaigns were shown.
 */
public final class ImpressionDao {
    private static ImpressionDao instance;
    private final DbHelper helper;
    /** Per placement, the shown campaign ids with their times, in order. */
    private final Map<String, List<Object[]>> rows = new HashMap<>();

    private ImpressionDao(DbHelper helper) {
        this.helper = helper;
    }

    public static synchronized ImpressionDao getInstance(DbHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new ImpressionDao(helper);
        }
        return instance;
    }

    public synchronized void saveImpression(String campaignId, String placementId) {
        List<Object[]> list = rows.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(placementId, list);
        }
        list.add(new Object[]{campaignId, System.currentTimeMillis()});
    }
}
