/*
 * Posts the weekend notification when the weekly alarm broadcast arrives. It picks Korean or
 * English text from the default locale's language, in the same way as the daily receiver. Tapping
 * it brings up the TinyFreekick activity and dismisses the notification.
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

public class AlarmWeekBroadCast extends BroadcastReceiver {
	/**
	 * Replaced on every onReceive; it keeps no state between broadcasts.
	 */
	private NotificationCompat.Builder mWeekBuilder;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Locale.getDefault().getLanguage().equals("ko")){
			Log.d("TEST","OK Receiver");
			mWeekBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle("상큼한 주말! 당신은 무엇을 하고 있나요?")
			.setContentText("설레이는 마음으로 누군가를 만나시면 좋겠어요.")
			.setAutoCancel(true);
		}else{
			Log.d("TEST","OK Receiver2");
			mWeekBuilder = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle("A refreshing weekend! What are you doing this?")
			.setContentText("I hope you meet someone flutter of the heart!")
			.setAutoCancel(true);
		}
		Intent intentWeek = new Intent(context.getApplicationContext(), TinyFreekick.class);
		intentWeek.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intentWeek, 0);
        mWeekBuilder.setContentIntent(pIntent);
		// Id 2 keeps this apart from the daily notification, which uses id 1; a later weekly
		// notice replaces this one.
		manager.notify(2, mWeekBuilder.build());
		
	}

}
