// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.entity;

import java.util.List;

/**
 * The ad server's answer to a CampaignRequest.
 */
public class CampaignResponse {
    private final List<Campaign> campaigns;

    public CampaignResponse(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }
}
