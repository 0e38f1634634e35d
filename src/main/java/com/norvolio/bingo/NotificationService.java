/*
 * Runs a local-notification queue kept across starts in the "BingoSP" SharedPreferences: a Gson
 * JSON list of models plus an elapsed counter. Each start intent names an action under HANDLE_KEY.
 * ADD appends a model, START advances the counter and posts at most one due model, and RESET
 * clears both. The list is reloaded from preferences on every start, and currentMsg only carries a
 * model from checkPushStatus to showNotification within one START. When START finds the queue
 * empty, it stops the polling, resets storage and stops the service.
 */
package com.norvolio.bingo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class NotificationService extends Service {
	
	/**
	 * Action names are matched case-insensitively against the HANDLE_KEY extra.
	 */
	public static final String ADD = "NotificationService.Add";
	public static final String RESET = "NotificationService.Reset";
	public static final String START = "NotificationService.Start";
	public static final String HANDLE_KEY = "NotificationService.Handle";
	public static final String MODELS_KEY = "NotificationService.MODELS";
	public static final String ELAPSED_KEY = "NotificationService.Elapsed";
	/**
	 * Under this extra, ADD sends a Serializable NotificationModel and START sends an int
	 * interval.
	 */
	public static final String NS_KEY = "NotificationService.Key";
	private Gson _gson;


	private NotificationModel currentMsg = null;
	private List<NotificationModel> mMessageList;
	private int elapsed = 0;


	public NotificationService() {
		super();
	 }

	public NotificationService(Context ctx) {
		super();
	}	 
	private Gson getGson() {
		if (_gson == null)
			_gson = new Gson();
		return _gson;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// A null intent carries no action, so nothing is done.
		if(intent == null)
			return;
		
		// A missing or empty stored string gives null, which becomes an empty list.
		mMessageList = getModels();
		if (mMessageList == null)
			mMessageList = new ArrayList<NotificationModel>();
		
		
		String opt = intent.getStringExtra(HANDLE_KEY);
		if(opt == null || opt.isEmpty())
			return;
				

		
		if(opt.equalsIgnoreCase(ADD)){
			NotificationModel message = (NotificationModel) intent.getSerializableExtra(NS_KEY);
			if(message != null){
				mMessageList.add(message);
				saveModels(mMessageList);
			}
		}else if(opt.equalsIgnoreCase(START)){
			// Defaults to 1 when absent. For example, stored elapsed 5 plus interval 3 saves 8.
			int interval = intent.getIntExtra(NS_KEY, 1);
			elapsed = getElapsed();
			elapsed = elapsed + interval;
			saveElapsed(elapsed);
			if(mMessageList != null){				
				if(checkPushStatus())
					showNotification();
			}
		}
		else if(opt.equalsIgnoreCase(RESET)){			
			reset();
		}
	}
	
	
	private void saveModels(List<NotificationModel> models){
		Gson gson = getGson();
		SharedPreferences sp = getSharedPreferences("BingoSP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(MODELS_KEY, gson.toJson(models));
		// commit writes synchronously, so the next getModels sees this list.
		editor.commit();
	}
	
	
	private List<NotificationModel> getModels(){
		SharedPreferences sp = getSharedPreferences("BingoSP", Context.MODE_PRIVATE);
		String jModels = sp.getString(MODELS_KEY, "");
		List<NotificationModel> models = null; 
		if(jModels != null && !jModels.equals("")){
			Gson gson = getGson();		
			// The TypeToken keeps the element type, so Gson builds NotificationModel objects
			// rather than generic maps.
			models = gson.fromJson(jModels, new TypeToken<List<NotificationModel>>(){}.getType());			
		}
		return models; 		
	}
	
	
	private void saveElapsed(int elapsed){		
		SharedPreferences sp = getSharedPreferences("BingoSP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ELAPSED_KEY, elapsed);
		editor.commit();		
	}
	
	private int getElapsed(){
		SharedPreferences sp = getSharedPreferences("BingoSP", Context.MODE_PRIVATE);
		return sp.getInt(ELAPSED_KEY, 0);
	}
	
	private void reset(){
		saveModels(new ArrayList<NotificationModel>());
		saveElapsed(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean checkPushStatus()
	{

		if(mMessageList.size() > 0)
		{
			int listSize = mMessageList.size();
			for (int i = 0; i < listSize; i++)
			{
				// The comparison is strict: with elapsed 8, a delay of 7 is due but a delay of 8
				// waits for a later START. The first due model in list order wins, and its removal
				// is saved before returning.
				if(mMessageList.get(i).getDelay() < elapsed)
				{
					currentMsg = mMessageList.get(i);
					mMessageList.remove(i);
					saveModels(mMessageList);
					return true;
				}

			}
		}
		else{
			// Only an empty queue stops everything. A non-empty queue with nothing due just
			// returns false.
			PollingUtil.stopPollingService(this, NotificationService.class, getApplicationContext().getResources().getString(R.string.app_local_notification));
			reset();
			this.stopSelf();
		}
		return false;
	}

	public void showNotification(){
		if (currentMsg != null)
		{
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Context context = getApplicationContext();
			Intent newintent = new Intent(context, Bingo.class);
			// Tapping the notification opens the Bingo activity.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, newintent, 0);
			 Notification n = new Notification.Builder(context)
				 .setTicker(currentMsg.getNTitle())
				 .setContentTitle(currentMsg.getTitle())
				 .setContentText(currentMsg.getContent())
				 .setSmallIcon(R.drawable.icon)
				 .setContentIntent(contentIntent)
				 .setWhen(System.currentTimeMillis())
				 .build();
			 if(n != null){
				// FLAG_AUTO_CANCEL removes the notification once it is tapped.
				n.defaults = Notification.DEFAULT_VIBRATE;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				// Posting with the model's id replaces any shown notification that has the same
				// id.
				mNotificationManager.notify(currentMsg.getId(), n);
			 }
		}
	}
}
