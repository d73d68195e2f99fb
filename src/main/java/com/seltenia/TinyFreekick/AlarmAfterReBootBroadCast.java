/*
 * Schedules the same two wake-up alarms as TinyFreekick.setAlarm. One is a daily repeating
 * broadcast to AlarmBroadCast at the next 21:00. The other is a one-shot broadcast to
 * AlarmWeekBroadCast at the next Saturday 10:00. Both use RTC_WAKEUP, so they follow wall-clock
 * time and can wake the device.
 */
package com.seltenia.TinyFreekick;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmAfterReBootBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Calendar cal = Calendar.getInstance();
    	int mPushHour=21;
    	// Picks the next 21:00. At 14:10 the date stays and the hour becomes 21. At 22:30, or at
    	// 21:05 since 21 is not below 21, the hour is set to 21 and a day is added, giving
    	// tomorrow 21:00.
    	if(cal.get(Calendar.HOUR_OF_DAY) < mPushHour) {
    		cal.set(Calendar.HOUR_OF_DAY, mPushHour);
    		Log.d("TEST","OK Cal1");
    	}
    	else{
    		cal.set(Calendar.HOUR_OF_DAY, mPushHour);
    		cal.add(Calendar.DAY_OF_MONTH, 1);
    		Log.d("TEST","OK Cal2");
    	}
		Log.d("TEST","OK Cal2");
		// Minutes and seconds are zeroed after the branch so both cases land on the hour;
		// milliseconds keep their current value.
		cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    
	    Intent myintent = new Intent(context.getApplicationContext(), AlarmBroadCast.class);
	    myintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    	// Request code 0 is shared with the weekly PendingIntent below, but the two intents
	    	// name different receiver classes, so they stay separate alarms.
	    	PendingIntent sender = PendingIntent.getBroadcast(context.getApplicationContext(), 0, myintent, 0);
	    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	    // First fires at cal's time, then once every AlarmManager.INTERVAL_DAY.
	    am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY  , sender);
	    
        Calendar calWeek = Calendar.getInstance();
		// Setting DAY_OF_WEEK stays in the current week, so this Saturday may already be past; the
		// check below then adds a week.
		calWeek.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY); 
		calWeek.set(Calendar.HOUR_OF_DAY, 10);
	    calWeek.set(Calendar.MINUTE, 0);
	    calWeek.set(Calendar.SECOND, 0);
	    if(calWeek.before(Calendar.getInstance()))
	    	calWeek.add(Calendar.WEEK_OF_YEAR, 1);
	    
	    Intent weekintent = new Intent(context.getApplicationContext(), AlarmWeekBroadCast.class);
	    weekintent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    PendingIntent senderWeek = PendingIntent.getBroadcast(context.getApplicationContext(), 0, weekintent, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager amWeek = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    // One-shot: AlarmWeekBroadCast does not schedule the following Saturday itself.
	    amWeek.set(AlarmManager.RTC_WAKEUP, calWeek.getTimeInMillis(), senderWeek);
	}

}
