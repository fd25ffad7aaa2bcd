package com.bralavo.boostplugin.api;

/**
 * A host's listener for taps in the boost panel (app info row, setting icon).
 */
public interface ClickListener {
    void onEventClick();
}
