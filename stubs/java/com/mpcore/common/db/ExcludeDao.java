// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.db;

import com.mpcore.common.entity.ExcludeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Campaigns each unit has already loaded, sent as exclude ids with its requests for a day.
 */
public final class ExcludeDao {
    static final long EXPIRY_MILLIS = 24L * 60 * 60 * 1000;
    private static ExcludeDao instance;
    private final DbHelper helper;
    private final Map<String, List<ExcludeRecord>> rows = new HashMap<>();

    private ExcludeDao(DbHelper helper) {
        this.helper = helper;
    }

    public static synchronized ExcludeDao getInstance(DbHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new ExcludeDao(helper);
        }
        return instance;
    }

    private List<ExcludeRecord> unit(String unitId) {
        List<ExcludeRecord> list = rows.get(unitId);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(unitId, list);
        }
        return list;
    }

    private static boolean expired(ExcludeRecord record, long now) {
        return now - record.getTime() > EXPIRY_MILLIS;
    }

    /** Drops the records older than a day. */
    public synchronized void cleanExpired() {
        long now = System.currentTimeMillis();
        for (List<ExcludeRecord> list : rows.values()) {
            Iterator<ExcludeRecord> it = list.iterator();
            while (it.hasNext()) {
                if (expired(it.next(), now)) {
                    it.remove();
                }
            }
        }
    }

    public synchronized boolean exists(String campaignId, String unitId) {
        for (ExcludeRecord record : unit(unitId)) {
            if (record.getCampaignId().equals(campaignId)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void insert(ExcludeRecord record, String unitId) {
        unit(unitId).add(record);
    }

    /** The campaign ids of the unit's records younger than a day. */
    public synchronized long[] getExcludeIds(String unitId) {
        long now = System.currentTimeMillis();
        List<Long> ids = new ArrayList<>();
        for (ExcludeRecord record : unit(unitId)) {
            if (!expired(record, now)) {
                ids.add(Long.parseLong(record.getCampaignId()));
            }
        }
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }
}
