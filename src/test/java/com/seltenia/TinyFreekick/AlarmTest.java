/*
 * Checks the reminders that the app sets with AlarmManager, run under Robolectric. After a launch,
 * and again after a boot broadcast, the test expects a daily repeating alarm at 21:00 for
 * AlarmBroadCast and a one-shot Saturday 10:00 alarm for AlarmWeekBroadCast. Firing either alarm's
 * PendingIntent must post an auto-cancelling notification, with id 1 or 2, that opens TinyFreekick
 * and is titled in the default locale's language. The setup fixes the week's first day and may
 * shift the zone before each test, and the teardown restores the zone.
 */
package com.seltenia.TinyFreekick;

import static com.seltenia.TinyFreekick.Launch.idle;
import static com.seltenia.TinyFreekick.Launch.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/**
	 * A week that starts on Saturday, so this week's Saturday 10:00 is past on every day but a
	 * Saturday morning, which a zone twelve hours behind moves to Friday.
	 */
	@Before
	public void weekStartsOnSaturday() {
		// The "fw-sat" Unicode extension makes Calendar.getInstance count weeks from Saturday to
		// Friday.
		Locale.setDefault(Locale.forLanguageTag("en-US-u-fw-sat"));
		Calendar now = Calendar.getInstance();
		// Hours below 11 also cover 10:00 to 10:59; with a UTC default, Saturday 09:00 becomes
		// Friday 21:00 under GMT-12.
		if (now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && now.get(Calendar.HOUR_OF_DAY) < 11) {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
		}
	}

	@After
	public void restoreZone() {
		// Null makes the next TimeZone.getDefault read the system zone again, so the shift does
		// not reach later tests.
		TimeZone.setDefault(null);
	}

	private ScheduledAlarm alarmFor(Class<?> receiver) {
		// Matches on the class name of each PendingIntent's saved intent; findFirst().get() throws
		// NoSuchElementException when no alarm targets that receiver, which fails the test.
		return shadowOf(alarms).getScheduledAlarms().stream()
				.filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				.findFirst().get();
	}

	/**
	 * Counts seconds in the default zone, so 21:00:00 gives 75600 and 10:00:00 gives 36000.
	 */
	private static int secondOfDay(long time) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(time);
		return at.get(Calendar.HOUR_OF_DAY) * 3600 + at.get(Calendar.MINUTE) * 60 + at.get(Calendar.SECOND);
	}

	/** The next 21:00:00, repeating daily, and the next Saturday 10:00:00. */
	private void assertBothScheduled() {
		long now = System.currentTimeMillis();
		ScheduledAlarm daily = alarmFor(AlarmBroadCast.class);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);
		// The one second of slack lets an alarm that was computed just before now was read still
		// pass.
		assertTrue(daily.triggerAtTime > now - 1000 && daily.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
		assertEquals(21 * 3600, secondOfDay(daily.triggerAtTime));
		ScheduledAlarm week = alarmFor(AlarmWeekBroadCast.class);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(week.triggerAtTime);
		// An interval of 0 means a one-shot alarm, not a repeating one.
		assertEquals(0, week.interval);
		assertTrue(week.triggerAtTime > now && week.triggerAtTime <= now + 7 * AlarmManager.INTERVAL_DAY);
		assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(10 * 3600, secondOfDay(week.triggerAtTime));
	}

	@Test
	public void launchSchedulesTheDailyAndSaturdayReminders() throws Exception {
		launch();
		assertBothScheduled();
	}

	@Test
	public void bootSchedulesBothAgain() {
		// Idling the main looper lets the receivers for the boot broadcast run before the check.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertBothScheduled();
	}

	/**
	 * Sends the alarm's PendingIntent and idles so its receiver posts the notice, then checks that
	 * the notice auto-cancels and that it opens TinyFreekick as an activity.
	 */
	private Notification fire(Class<?> receiver, int id) throws Exception {
		alarmFor(receiver).operation.send();
		idle();
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
		assertTrue((notice.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertTrue(shadowOf(notice.contentIntent).isActivity());
		assertEquals(TinyFreekick.class.getName(), open.getComponent().getClassName());
		return notice;
	}

	@Test
	public void eachAlarmPostsItsNoticeInTheDeviceLanguage() throws Exception {
		launch();
		assertEquals("To finish out the day with a game.", shadowOf(fire(AlarmBroadCast.class, 1)).getContentTitle());
		assertEquals("A refreshing weekend! What are you doing this?", shadowOf(fire(AlarmWeekBroadCast.class, 2)).getContentTitle());
		// The locale changes after launch, so the Korean titles show that the language is read
		// each time an alarm fires.
		Locale.setDefault(Locale.KOREAN);
		assertEquals("내일을 위해서 휴식하면서 함께 놀아주세요.", shadowOf(fire(AlarmBroadCast.class, 1)).getContentTitle());
		assertEquals("상큼한 주말! 당신은 무엇을 하고 있나요?", shadowOf(fire(AlarmWeekBroadCast.class, 2)).getContentTitle());
	}
}
