package com.fennotix.admob;

import android.app.Activity;

public class AdmobListener
{
    static final String TAG = "Admob";
    private Activity m_activity;

    public AdmobListener(Activity activity) {
        m_activity = activity;
    }

    /**
     * Implemented in native code; AdmobManip calls it on the GL thread through its static
     * m_admob_listener field.
     */
    public static native void nativeNotifyAdState(int type, int state, int info);
}
