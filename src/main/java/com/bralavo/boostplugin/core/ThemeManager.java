package com.bralavo.boostplugin.core;

/**
 * Process-wide look of the boost panel, set by the host before it opens.
 */
public final class ThemeManager {
    private static ThemeManager instance;

    public int themeColor = 0xFF1E88E5;
    public boolean showAppInfo = true;
    public int enterAnimState;
    public boolean flagState;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }
}
