/*
 * Holds what one interstitial screen needs. InterstitialAdImpl.show creates it, and entries are
 * keyed by viewKey.
 */
package com.bralavo.componentad.interstitial.impl;

import com.bralavo.componentad.interstitial.api.InterstitialAdActivity;
import com.bralavo.componentad.interstitial.api.InterstitialAdListener;
import com.bralavo.componentad.interstitial.api.InterstitialConfig;
import com.bralavo.core.api.Ad;

import java.util.HashMap;
import java.util.Map;

/**
 * 插页广告信息
 *
 */
public final class InterstitialAdState {
    /**
     * A static HashMap shared across all controllers, written by show's posted task and read by
     * repeated show and destroy.
     */
    public static Map<String, InterstitialAdState> instances = new HashMap<String, InterstitialAdState>();
    public InterstitialAdActivity activity; //广告活动
    public String placementId = null; //广告id
    public Ad ad = null; //广告
    public int type = 0; //广告类型
    public InterstitialConfig config = null; //广告基础配置
    public InterstitialAdListener listener = null; //广告回调

    public InterstitialAdState() {}
}
