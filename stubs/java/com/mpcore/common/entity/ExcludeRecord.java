// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.entity;

/**
 * A campaign to leave out of the unit's next requests (kept by ExcludeDao for a day).
 */
public class ExcludeRecord {
    private String campaignId;
    private int excludeType;
    private int status;
    private int count;
    private long time;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setExcludeType(int excludeType) {
        this.excludeType = excludeType;
    }

    /** Marks the record as new. */
    public void initStatus() {
        this.status = 0;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
