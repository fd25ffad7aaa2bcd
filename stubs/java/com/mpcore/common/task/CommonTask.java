// Stand-in for the ad SDK (com.mpcore): only the members the project calls.
package com.mpcore.common.task;

/**
 * A piece of work for TaskRunner: onStart, execute and onEnd run in turn off the main thread.
 */
public abstract class CommonTask {
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    public static final class State {
        public static final int FINISHED = 2;

        private State() {
        }
    }

    public abstract void onStart();

    public abstract void execute();

    public abstract void onEnd();
}
