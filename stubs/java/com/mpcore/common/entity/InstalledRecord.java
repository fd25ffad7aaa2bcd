// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.entity;

/**
 * A campaign whose app was found installed, and when.
 */
public class InstalledRecord {
    private final String campaignId;
    private final String packageName;
    private final long time;

    public InstalledRecord(String campaignId, String packageName, long time) {
        this.campaignId = campaignId;
        this.packageName = packageName;
        this.time = time;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTime() {
        return time;
    }
}
