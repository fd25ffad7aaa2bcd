// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.task;

import android.content.Context;

import com.mpcore.common.utils.thread.ThreadPool;

/**
 * Runs a CommonTask off the main thread, then reports State.FINISHED from that thread.
 */
public class TaskRunner {
    public TaskRunner(Context context) {
    }

    public void run(final CommonTask task, final CommonTask.OnStateChangeListener listener) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onStart();
                    task.execute();
                    task.onEnd();
                } finally {
                    if (listener != null) {
                        listener.onStateChanged(CommonTask.State.FINISHED);
                    }
                }
            }
        });
    }
}
