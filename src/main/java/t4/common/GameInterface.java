package t4.common;

import android.content.res.AssetManager;

/**
 * Bridge to the game's native library (libThe9_cli, loaded by T4Activity): hands it the apk,
 * device id, storage dirs and assets.
 */
public class GameInterface {

    public static native void setAndroidApk(String apkPath, String deviceId);

    public static native void setJavaVM();

    public static native void setInternalDir(String dir);

    public static native void setExternalDir(String dir);

    public static native void setAssetManager(AssetManager assetManager);
}
