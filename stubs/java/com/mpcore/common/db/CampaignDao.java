// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.db;

import com.mpcore.common.entity.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cached campaigns of each unit, in insert order.
 */
public final class CampaignDao {
    private static CampaignDao instance;
    private final DbHelper helper;
    private final Map<String, List<Campaign>> rows = new HashMap<>();

    private CampaignDao(DbHelper helper) {
        this.helper = helper;
    }

    public static synchronized CampaignDao getInstance(DbHelper helper) {
        if (instance == null || instance.helper != helper) {
            instance = new CampaignDao(helper);
        }
        return instance;
    }

    private List<Campaign> unit(String unitId) {
        List<Campaign> list = rows.get(unitId);
        if (list == null) {
            list = new ArrayList<>();
            rows.put(unitId, list);
        }
        return list;
    }

    public synchronized void insert(Campaign campaign, String unitId) {
        unit(unitId).add(campaign);
    }

    /** At most num of the unit's campaigns, oldest first. */
    public synchronized List<Campaign> query(String unitId, int num) {
        List<Campaign> list = unit(unitId);
        return new ArrayList<>(list.subList(0, Math.min(Math.max(num, 0), list.size())));
    }

    public synchronized void delete(String campaignId, String unitId) {
        Iterator<Campaign> it = unit(unitId).iterator();
        while (it.hasNext()) {
            if (it.next().getId().equals(campaignId)) {
                it.remove();
            }
        }
    }

    /** Drops the unit's campaigns of this cache type. */
    public synchronized void clean(String unitId, int cacheType) {
        Iterator<Campaign> it = unit(unitId).iterator();
        while (it.hasNext()) {
            if (it.next().getCacheType() == cacheType) {
                it.remove();
            }
        }
    }
}
