// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.core;

public final class Const {
    /** Name of the SharedPreferences the SDK keeps its values in. */
    public static final String SP_NAME = "mpcore_sdk";

    private Const() {
    }
}
