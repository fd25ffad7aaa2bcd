// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.entity;

import com.bralavo.core.api.Ad;

import org.json.JSONObject;

/**
 * One campaign of the ad server, as read from the campaigns file (see CampaignRequest).
 */
public class Campaign implements Ad {
    private String id;
    private String title;
    private String body;
    private String cta;
    private String iconUrl;
    private String imageUrl;
    private double rating;
    private String packageName;
    private int offerType;
    private int cacheType;
    private int excludeType;
    private String impressionUrl;
    private String extraImpressionUrls;
    private String noticeUrl;
    private String clickUrl;
    private int sortType;
    private long timestamp;
    private volatile boolean impressionReported;

    public static Campaign fromJson(JSONObject o) {
        Campaign c = new Campaign();
        c.id = o.optString("id");
        c.title = o.optString("title");
        c.body = o.optString("body");
        c.cta = o.optString("cta");
        c.iconUrl = o.optString("icon_url");
        c.imageUrl = o.optString("image_url");
        c.rating = o.optDouble("rating", 0);
        c.packageName = o.optString("package_name");
        c.offerType = o.optInt("offer_type");
        c.cacheType = o.optInt("cache_type");
        c.excludeType = o.optInt("exclude_type");
        c.impressionUrl = o.optString("impression_url");
        c.extraImpressionUrls = o.optString("extra_impression_urls");
        c.noticeUrl = o.optString("notice_url");
        c.clickUrl = o.optString("click_url");
        return c;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getCta() {
        return cta;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public int getOfferType() {
        return offerType;
    }

    public int getCacheType() {
        return cacheType;
    }

    public int getExcludeType() {
        return excludeType;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    /** Further impression urls, a JSON array as text. */
    public String getExtraImpressionUrls() {
        return extraImpressionUrls;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /** When the ad server answered this campaign. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isImpressionReported() {
        return impressionReported;
    }

    public void setImpressionReported() {
        this.impressionReported = true;
    }
}
