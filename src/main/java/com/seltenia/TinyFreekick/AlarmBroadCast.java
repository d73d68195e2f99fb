/*
 * Posts the daily reminder notification when its alarm broadcast arrives. The text is Korean when
 * the default locale's language is "ko" and English otherwise. Tapping the notification brings up
 * the TinyFreekick activity, and auto-cancel removes it after the tap.
 */
package com.seltenia.TinyFreekick;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Locale;

public class AlarmBroadCast extends BroadcastReceiver {
	/**
	 * Built anew on every onReceive; nothing from an earlier call is reused.
	 */
	private NotificationCompat.Builder mBuilder ;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("TEST","OK Receiver3");
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Locale.getDefault().getLanguage().equals("ko")){
			Log.d("TEST","OK Receiver");
			mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle("내일을 위해서 휴식하면서 함께 놀아주세요.")
			.setContentText("오늘도 하루 즐겁게 보내셨나요?이제 게임해요.")
			.setAutoCancel(true);
		}else{
			Log.d("TEST","OK Receiver2");
			mBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle("To finish out the day with a game.")
			.setContentText("Send all day with this fun? Game time from now on!")
			.setAutoCancel(true);
		}
		Intent intentDay = new Intent(context.getApplicationContext(), TinyFreekick.class);
		intentDay.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Request code 0 with no flags returns an existing matching PendingIntent for this
		// activity intent as it is.
		PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentDay, 0);
        mBuilder.setContentIntent(pIntent);
		// With id 1, a new daily notice replaces one still showing; the weekly notice uses id 2,
		// so both can be shown at once.
		manager.notify(1, mBuilder.build());
	}
}
