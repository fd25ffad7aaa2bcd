// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.utils;

import java.util.UUID;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static UUID createUuid() {
        return UUID.randomUUID();
    }
}
