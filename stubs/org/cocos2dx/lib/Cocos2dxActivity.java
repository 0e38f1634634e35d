/*
 * Stand-in for the cocos2d-x engine's activity (the engine is a host and is not rebuilt here).
 * It holds only what LuaCall calls; there is no GL thread, so runOnGLThread runs the task at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

	public void runOnGLThread(Runnable runnable) {
		// Real cocos2d-x queues the task on its GL surface view instead.
		runnable.run();
	}
}
