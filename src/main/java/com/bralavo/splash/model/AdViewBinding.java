package com.bralavo.splash.model;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The views one ad is bound to by SplashAdTracker, held through weak references.
 */
public final class AdViewBinding {

    private WeakReference<View> containerView;

    private List<WeakReference<View>> clickableViews;

    public void setContainerView(WeakReference<View> containerView) {
        this.containerView = containerView;
    }

    public List<WeakReference<View>> getClickableViews() {
        return clickableViews;
    }

    public void setClickableViews(List<WeakReference<View>> clickableViews) {
        this.clickableViews = clickableViews;
    }
}
