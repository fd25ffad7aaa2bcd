// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.callback;

import com.bralavo.core.api.InstallCallbackInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Each placement's install listener and whether it wants install callbacks.
 */
public final class InstallCallbackManager {
    private static final InstallCallbackManager INSTANCE = new InstallCallbackManager();
    private final Map<String, InstallCallbackInterface> listeners = new HashMap<>();
    private final Map<String, Boolean> installCallBacks = new HashMap<>();

    private InstallCallbackManager() {
    }

    public static InstallCallbackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(String placementId, InstallCallbackInterface listener) {
        listeners.put(placementId, listener);
    }

    public synchronized void setInstallCallBack(String placementId, boolean installCallBack) {
        installCallBacks.put(placementId, installCallBack);
    }
}
