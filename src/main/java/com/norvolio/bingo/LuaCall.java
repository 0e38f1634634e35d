/*
 * Static helpers that drive the Android side of a Cocos2d-x game. They show a dialog whose result
 * goes back to Lua, open web, store and email intents, vibrate the device, and report version,
 * market and country strings. Every method reads the shared static activity, so setContext must
 * run first. Dialog and URL work is posted to the UI thread, and the Lua callback is posted back
 * to the GL thread.
 */
package com.norvolio.bingo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaCall {
	
	/**
	 * Shared by every method here; until setContext is called, any call fails with a
	 * NullPointerException on this field.
	 */
	static Cocos2dxActivity context;
	public static void setContext(Cocos2dxActivity ctx)
	{
		context = ctx;
	}
	
	/**
	 * luaCallbackFunction is a bridge handle to a Lua function. It is invoked once with "CLICKED",
	 * then released. The method returns before the dialog is shown.
	 */
	public static void showAlertDialog(String title, String message, int luaCallbackFunction)
	{		
		context.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();

				// Setting Dialog Title
				alertDialog.setTitle(title);

				// Setting Dialog Message
				alertDialog.setMessage(message);
				
				// Setting OK Button
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				    @Override
					public void onClick(DialogInterface dialog, int which) {
				    	// Luacallback after OK is clicked
				    	context.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// The handle is released right after its one call.
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
								// release lua function
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
							}
						});
				    }
				});
				
				// Back key or outside tap answers Lua as OK does, so the handle is still released
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancel replays the positive button's click, so the callback-and-release
						// path runs once whichever way the dialog closes.
						alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).callOnClick();
					}
				});
								 
				// Setting Icon to Dialog
				alertDialog.setIcon(R.drawable.icon);
				
				// Showing Alert Message
				alertDialog.show();
				
            }
			
		});
	}
	
	public static void callUrl(String url)
	{		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		 
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// With no app able to handle the URI, startActivity throws
				// ActivityNotFoundException.
				context.startActivity(intent);
			}
		});
	}
	
	public static void phoneVibrate(int time)
	{		
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Vibrator v = (Vibrator) LuaCall.context.getSystemService(Context.VIBRATOR_SERVICE);
				// The time is in milliseconds.
				v.vibrate(time);
			}
		});
	}
	
	public static void rateUs()
	{				
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The market: scheme opens the store page of this app's own package name.
				Uri uri = Uri.parse("market://details?id="+context.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Set because the start may not come from the activity's UI thread.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
	
	public static void feedback()
	{
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// ACTION_SENDTO with a mailto: URI limits the chooser to email apps.
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:support@company.example"));
				String body = "";
				
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// The subject is built in this order: OS release, device id, model, network
				// operator, then app version after "Bingo".
				String subject = String.format("AE Bingo Android %s Support: %s-%s-%s-Bingo%s",
						Build.VERSION.RELEASE,
						tm.getDeviceId(),
						Build.MODEL,
						tm.getNetworkOperatorName(),
						getVersion());
				
				data.putExtra(Intent.EXTRA_SUBJECT, subject);
				data.putExtra(Intent.EXTRA_TEXT, body);

				context.startActivity(data);
			}
		});
	}
	
	/**
	 * Returns the versionName, or "" when the lookup throws, so the feedback subject still
	 * formats.
	 */
	public static String getVersion()
	{
		String version="";
		try{
			PackageManager manager = context.getPackageManager();
		    PackageInfo info;

		    info = manager.getPackageInfo(context.getPackageName(), 0);
		    version = info.versionName;
		}catch(Exception e){
			e.printStackTrace();
		}
		return version;
	}	
	
	public static String getVersionInfo()
	{
		String versionJson = "{}";
		try{
			PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    String version = info.versionName;
		    int code = info.versionCode;
		    // Builds the JSON by hand. For example, code 12 and version "1.3" give {"code":12,
		    // "version":"1.3"}. If the lookup fails, "{}" is returned.
		    versionJson = "{\"code\":" + code + ", \"version\":\"" + version + "\"}";
		}catch(Exception e){
			e.printStackTrace();
		}
		return versionJson;
	}	
	
	
	public static String getMarketType()
	{
		return "android-google";
	}
	
	public static String getCountry(){
		// This is the default locale's country code, which may be an empty string.
		return Locale.getDefault().getCountry();
	}
	
	
}
