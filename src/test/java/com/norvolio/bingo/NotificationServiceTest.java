/*
 * Exercises NotificationService's ADD, START and RESET handling by sending it intents and reading
 * back the BingoSP preferences it writes. Each send builds a fresh service instance, so the JSON
 * model queue and the elapsed counter carry over between calls only through those preferences.
 * START adds its interval to the counter, shows and removes the models that are due, and stops
 * polling once the queue is empty.
 */
package com.norvolio.bingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each action is delivered to the service as the host delivers an intent. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences store = app.getSharedPreferences("BingoSP", Context.MODE_PRIVATE);

	private NotificationService send(String handle, Serializable payload) {
		Intent intent = new Intent(app, NotificationService.class);
		if (handle != null)
			intent.putExtra(NotificationService.HANDLE_KEY, handle);
		if (payload != null)
			intent.putExtra(NotificationService.NS_KEY, payload);
		// Calling create and then startCommand with flags 0 and startId 1 mirrors how the system
		// starts a service.
		return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
	}

	private int queued() {
		// A missing key reads as an empty array, so a fresh store counts 0.
		return new Gson().fromJson(store.getString(NotificationService.MODELS_KEY, "[]"), NotificationModel[].class).length;
	}

	private int elapsed() {
		return store.getInt(NotificationService.ELAPSED_KEY, 0);
	}

	@Test
	public void startShowsTheFirstModelWhoseDelayHasPassed() {
		send(NotificationService.ADD, new NotificationModel(1, 0, "Ticker", "Free coins", "Come back"));
		send(NotificationService.ADD, new NotificationModel(2, 4, "Later", "Later", "Later"));
		// Elapsed goes from 0 to 3, so model 1 with delay 0 is due and model 2 with delay 4 is
		// not.
		send(NotificationService.START, 3);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		// The notification id is the model's id, and nTitle becomes the ticker text.
		Notification shown = shadowOf(manager).getNotification(1);
		assertEquals("Free coins", shadowOf(shown).getContentTitle());
		assertEquals("Come back", shadowOf(shown).getContentText());
		assertEquals("Ticker", shown.tickerText);
		assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());
		assertEquals(1, queued());
		assertEquals(3, elapsed());

		// No interval adds 1; a delay equal to the elapsed count still waits.
		send(NotificationService.START, null);
		assertEquals(4, elapsed());
		assertEquals(1, shadowOf(manager).size());
		assertEquals(1, queued());
	}

	@Test
	public void startOnAnEmptyQueueStopsPolling() {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent polling = new Intent(app, NotificationService.class).setAction(app.getString(R.string.app_local_notification));
		// Same class, action and request code 0 as the service's polling intent, so stopping
		// polling cancels this alarm.
		alarms.set(AlarmManager.RTC, 60000, PendingIntent.getService(app, 0, polling, 0));
		// Starting the counter at 5 shows that START on an empty queue resets it to 0 instead of
		// adding 2.
		store.edit().putInt(NotificationService.ELAPSED_KEY, 5).commit();

		NotificationService service = send(NotificationService.START, 2);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(0, elapsed());
		assertEquals("[]", store.getString(NotificationService.MODELS_KEY, null));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void resetEmptiesTheStoreAndOtherIntentsChangeNothing() {
		send(NotificationService.ADD, new NotificationModel(1, 10, "Ticker", "Title", "Text"));
		send(NotificationService.START, 2);
		// An intent without a handle, and then a null intent, must leave both the queue and the
		// counter unchanged.
		send(null, 9).onStart(null, 2);
		assertEquals(1, queued());
		assertEquals(2, elapsed());

		send(NotificationService.RESET, null);
		assertEquals(0, queued());
		assertEquals(0, elapsed());
	}
}
