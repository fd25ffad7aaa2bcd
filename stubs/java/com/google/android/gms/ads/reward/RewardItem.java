// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): only the members the project uses.
package com.google.android.gms.ads.reward;

/** The reward earned by watching a rewarded video. */
public class RewardItem {
}
