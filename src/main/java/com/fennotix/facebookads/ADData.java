package com.fennotix.facebookads;

import com.facebook.ads.AdView;

/**
 * One banner of FacebookAdsManip: the caller's id, margins in game space, position type, requested
 * show state, its view and whether it has loaded and been added to the layout.
 */
public class ADData
{
    int id;
    int left;
    int top;
    int right;
    int bottom;
    int posType;
    int show;
    AdView view;
    int loaded = 0;
    int add2layout = 0;
}
