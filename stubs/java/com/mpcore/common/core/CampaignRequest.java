// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.core;

import android.content.Context;
import android.text.TextUtils;

import com.mpcore.common.entity.Campaign;
import com.mpcore.common.entity.CampaignResponse;
import com.mpcore.common.entity.InstalledRecord;
import com.mpcore.common.utils.thread.ThreadPool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A campaign request to the ad server. The stand-in's ad server is a JSON file named by the Java
 * system property {@code mpcore.campaigns}; there is no built-in host, address or file. The file
 * maps each unit id to its campaigns:
 * <pre>
 * {"&lt;unitId&gt;": [ {"id": 101, "title": "T", "body": "B", "cta": "Install",
 *     "icon_url": "file:/...png", "image_url": "file:/...png", "rating": 4.5,
 *     "package_name": "com.x.y", "offer_type": 1, "cache_type": 1, "exclude_type": 0,
 *     "impression_url": "file:/...", "extra_impression_urls": "[\"file:/...\"]",
 *     "notice_url": "file:/...", "click_url": "https://example.com/x"} ] }
 * </pre>
 * The answer is the unit's campaigns from the offset on, without the excluded ids and the apps in
 * SDKContext's installed records, at most the ad number, each stamped with the answer time. It
 * comes off the main thread: onSuccess (an empty list for a unit with no campaigns), or onFailed
 * when the property is not set or the file can't be read.
 */
public class CampaignRequest {
    public static final String CAMPAIGNS_PROPERTY = "mpcore.campaigns";

    public interface Listener {
        void onSuccess(CampaignResponse response);

        void onFailed(String message);
    }

    private final String unitId;
    private Listener listener;
    private int offset;
    private int requestNum;
    private int adNum;
    private String excludeIds;

    /**
     * @param preload whether this request fills a cache ahead of use; the file answers the same
     */
    public CampaignRequest(Context context, String unitId, boolean preload) {
        this.unitId = unitId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Clears the paging and filter values of an earlier use. */
    public void prepare() {
        offset = 0;
        requestNum = 0;
        adNum = 0;
        excludeIds = null;
    }

    /** The ad type, extra, sort type, token and request type go to the real server only. */
    public void setAdType(String adType) {
    }

    public void setExtra(String extra) {
    }

    public void setSortType(int sortType) {
    }

    public void setToken(String token) {
    }

    public void setReqType(String reqType) {
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Number of ads the caller wants; the answer size when no ad number is set. */
    public void setRequestNum(int requestNum) {
        this.requestNum = requestNum;
    }

    /** Most ads in one answer. */
    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    /** A JSON array of campaign ids to leave out. */
    public void setExcludeIds(String excludeIds) {
        this.excludeIds = excludeIds;
    }

    /**
     * Sends the request; the answer comes to the listener off the main thread.
     *
     * @param background whether the caller waits for the answer in the background
     */
    public void load(boolean background) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<Campaign> campaigns;
                try {
                    campaigns = query();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed(e.getMessage());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(new CampaignResponse(campaigns));
                }
            }
        });
    }

    private List<Campaign> query() throws Exception {
        String path = System.getProperty(CAMPAIGNS_PROPERTY);
        if (TextUtils.isEmpty(path)) {
            throw new IllegalStateException("no ad server: " + CAMPAIGNS_PROPERTY + " is not set");
        }
        JSONObject server = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        JSONArray unitCampaigns = server.optJSONArray(unitId);
        if (unitCampaigns == null) {
            unitCampaigns = new JSONArray();
        }
        Set<String> excluded = new HashSet<>();
        Set<String> installed = new HashSet<>();
        synchronized (SDKContext.getInstalledRecords()) {
            for (InstalledRecord record : SDKContext.getInstalledRecords()) {
                installed.add(record.getPackageName());
            }
        }
        if (!TextUtils.isEmpty(excludeIds)) {
            JSONArray ids = new JSONArray(excludeIds);
            for (int i = 0; i < ids.length(); i++) {
                excluded.add(ids.getString(i));
            }
        }
        int limit = adNum > 0 ? adNum : requestNum;
        long now = System.currentTimeMillis();
        List<Campaign> campaigns = new ArrayList<>();
        for (int i = Math.max(offset, 0); i < unitCampaigns.length() && (limit <= 0 || campaigns.size() < limit); i++) {
            Campaign campaign = Campaign.fromJson(unitCampaigns.getJSONObject(i));
            if (!excluded.contains(campaign.getId()) && !installed.contains(campaign.getPackageName())) {
                campaign.setTimestamp(now);
                campaigns.add(campaign);
            }
        }
        return campaigns;
    }
}
