/*
 * Probes a package through AppHelper at once, then starts a background thread that keeps asking
 * the main thread to probe again for about five seconds. probe also calls AppHelper.probePackage
 * before polling, and probeEx only logs around the same steps. The poll thread and the callbacks
 * it posts share a done flag and an attempt counter.
 */
package com.teltator.probe;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teltator.probe.util.AppHelper;
import com.teltator.probe.util.LogUtil;

public final class ProbeManager
{
    private Context appContext;

    public ProbeManager(Context context) {
        // Only the application context is kept, so the polling callbacks never hold the caller's
        // context.
        appContext = context.getApplicationContext();
    }

    public final void probeEx(String pkgName, String str) {
        LogUtil.log("probe"," probeex() : str: "+str+"   pkgName"+pkgName);
        // first we probe now
        AppHelper.probe(appContext, pkgName, str);
        startPolling(appContext, pkgName, str);
        Log.i("MP","probeex is ok...not do r app");
    }

    public final void probe(String pkgName, String str) {
        // first we probe now
        AppHelper.probe(appContext, pkgName, str);
        AppHelper.probePackage(appContext, pkgName);
        startPolling(appContext, pkgName, str);
    }

    // Retries the probe on the main thread every 100 ms, for up to 50 attempts.
    private void startPolling(final Context context, final String pkgName, final String str) {
        // Each poll has its own done and attempts, shared with its main-thread callbacks.
        Thread thread = new Thread(new Runnable() {
            volatile boolean done = false;
            volatile int attempts = 0;

            @Override
            public final void run() {
                done = false;
                attempts = 0;
                final Handler handler = new Handler(Looper.getMainLooper());
                // Each round sleeps 100 ms, checks done and then posts one callback; an
                // interrupted sleep is only printed, and the round still goes on.
                while(attempts < 50) {
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (done) {
                        break;
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // attempts is read when the callback runs on the main thread,
                                    // not when it was posted, so this probes on about every tenth
                                    // round; done is never set on this branch, so all 50 rounds
                                    // run.
                                    if (attempts % 10 == 0)
                                    AppHelper.probe(context, pkgName, str);
                                }
                                else
                                if (AppHelper.isPackageReady(context, pkgName)) {
                                    AppHelper.probe(context, pkgName, str);
                                    // The loop sees this flag after its next sleep and stops, but
                                    // callbacks already queued still run and may probe again.
                                    done = true;
                                }
                            }
                        });
                        attempts++;
                    }
                }
                // When no callback set done, as on every API 21 or later run, one last probe is
                // posted after the 50th round.
                if (!done) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            AppHelper.probe(context, pkgName, str);
                        }
                    });
                }
            }
        });
        thread.start();
    }
}
