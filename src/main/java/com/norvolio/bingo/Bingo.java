/*
 * Starts the engine activity, then registers it with LuaCall, so LuaCall's static calls have a
 * live context.
 */
package com.norvolio.bingo;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: hands itself to LuaCall before Lua can call into Android.
 */
public class Bingo extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LuaCall.setContext(this);
	}
}
