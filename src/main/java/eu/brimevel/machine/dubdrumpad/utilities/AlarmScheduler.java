/*
 * Builds a broadcast PendingIntent for AlarmReceiver and registers it with AlarmManager as a daily
 * wake-up alarm, starting at the next occurrence of the given hour.
 */
package eu.brimevel.machine.dubdrumpad.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import eu.brimevel.machine.dubdrumpad.AlarmReceiver;

/**
 * Sets the daily alarm that AlarmReceiver turns into the daily notification.
 */
public class AlarmScheduler {

	/**
	 * Repeats every day at hour:00, from today if that time is still ahead, else from tomorrow.
	 * The same request code replaces any alarm set before.
	 */
	public static void schedule(Context context, int hour) {
		Intent intent = new Intent(context, AlarmReceiver.class)
				.putExtra("myPackage", context.getApplicationContext().getPackageName());
		// Request code 0 with the same intent makes every call yield the same PendingIntent, and
		// FLAG_UPDATE_CURRENT refreshes its package extra.
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// At 09:30 with hour 8, today's 08:00 has passed, so the first alarm moves to tomorrow; a
		// time equal to now is also pushed on by a day.
		if (cal.getTimeInMillis() <= System.currentTimeMillis())
			cal.add(Calendar.DAY_OF_MONTH, 1);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires on wall-clock time even when the device sleeps, and INTERVAL_DAY
		// repeats the alarm every day.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pending);
	}
}
