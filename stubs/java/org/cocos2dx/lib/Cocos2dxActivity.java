// Stand-in for the Cocos2d-x engine's host activity (org.cocos2dx.lib): only the members the project uses.
package org.cocos2dx.lib;

import android.app.Activity;

import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's activity. There is no GL surface or GL thread here: the game view is not built and
 * tasks for the GL thread run on the UI thread.
 */
public class Cocos2dxActivity extends Activity {

    /** Called by the engine's renderer for each frame; no renderer runs in this stand-in. */
    public void onDrawFrame(GL10 gl) {
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
