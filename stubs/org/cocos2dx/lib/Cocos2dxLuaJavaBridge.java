/*
 * Stand-in for the cocos2d-x engine's Lua bridge (the engine is a host and is not rebuilt here).
 * There is no Lua to call: each call is written to the log with its function id and value.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
	}

	/**
	 * Nothing is released here, whereas cocos2d-x frees the Lua function's reference.
	 */
	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}
}
