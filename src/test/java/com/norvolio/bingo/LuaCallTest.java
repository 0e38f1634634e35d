/*
 * Drives LuaCall's static entry points under Robolectric and checks their effects through shadows:
 * dialogs, started intents, vibration and the strings handed back to Lua. Every test first starts
 * a Bingo activity, since its onCreate gives LuaCall the context these calls use. The Lua bridge
 * stub turns callbacks into log lines, which the dialog test reads back.
 */
package com.norvolio.bingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** Bingo is started as Android starts it; each test then makes the call that Lua makes. */
@RunWith(RobolectricTestRunner.class)
public class LuaCallTest {

	private Bingo bingo;

	@Before
	public void startApp() {
		// setup() runs onCreate, so LuaCall already holds this activity before any test body runs.
		bingo = Robolectric.buildActivity(Bingo.class).setup().get();
	}

	@Test
	public void alertDialogCallsLuaBackOnceOnOk() {
		LuaCall.showAlertDialog("Bingo!", "You won", 7);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bingo!", shadowOf(dialog).getTitle());
		assertEquals("You won", shadowOf(dialog).getMessage());
		// Nothing is logged yet, so the Lua callback fires only from the button and not when the
		// dialog appears.
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click reaches its listener through a main-thread message, so the looper is drained
		// before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("call 7 CLICKED", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(0).msg);
		// Order matters: Lua first gets CLICKED for id 7, then function 7 is released, so one
		// click uses the callback once.
		assertEquals("release 7", ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").get(1).msg);
	}

	@Test
	public void callUrlViewsTheUrl() {
		LuaCall.callUrl("https://example.com/bingo");
		Intent intent = shadowOf(bingo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/bingo", intent.getDataString());
	}

	@Test
	public void phoneVibrateVibratesThatLong() {
		LuaCall.phoneVibrate(300);
		assertEquals(300, shadowOf((Vibrator) bingo.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void rateUsOpensTheMarketPageInANewTask() {
		LuaCall.rateUs();
		Intent intent = shadowOf(bingo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.norvolio.bingo", intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void feedbackMailsSupportWithTheDevice() {
		TelephonyManager tm = (TelephonyManager) bingo.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("4711");
		shadowOf(tm).setNetworkOperatorName("Telco");
		// These shadowed values form the subject's tail as deviceId-model-operator, followed by
		// Bingo and the version: 4711-Pixel-Telco-Bingo1.0.
		ShadowBuild.setModel("Pixel");
		LuaCall.feedback();
		Intent intent = shadowOf(bingo).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("mailto:support@company.example", intent.getDataString());
		// The release string comes from the emulated SDK, so the test reads it rather than fixing
		// a value.
		assertEquals("AE Bingo Android " + Build.VERSION.RELEASE + " Support: 4711-Pixel-Telco-Bingo1.0",
				intent.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void versionComesFromTheManifest() {
		assertEquals("1.0", LuaCall.getVersion());
		assertEquals("{\"code\":1, \"version\":\"1.0\"}", LuaCall.getVersionInfo());
	}

	@Test
	public void marketTypeAndCountry() {
		assertEquals("android-google", LuaCall.getMarketType());
		Locale.setDefault(Locale.FRANCE);
		assertEquals("FR", LuaCall.getCountry());
		Locale.setDefault(new Locale("fr"));
		// A language-only locale has an empty country, and getCountry passes that empty string on
		// to the caller.
		assertEquals("", LuaCall.getCountry());
	}
}
