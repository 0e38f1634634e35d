/*
 * Stops a scheduled service start by rebuilding the alarm's PendingIntent and handing it to
 * AlarmManager.
 */
package com.norvolio.bingo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PollingUtil {

	/**
	 * Cancels the alarm that starts the service class with that action.
	 */
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// The cancel matches only if component, action and request code 0 equal those of the
		// scheduling call; extras play no part in that match.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		manager.cancel(pendingIntent);
	}
}
