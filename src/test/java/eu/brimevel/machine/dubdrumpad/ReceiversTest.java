/*
 * Runs what the system starts without a screen: AlarmReceiver's daily notification, the boot
 * broadcast that schedules it, push messages through MyFirebaseMessagingService and the
 * application's start-up. posted reads the single notification back from the shadow
 * NotificationManager. It also checks the notification's channel and picture, and that tapping it
 * opens MTCursor, so each test only compares texts.
 */
package eu.brimevel.machine.dubdrumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.batch.android.Batch;
import com.google.firebase.messaging.RemoteMessage;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.main.MyApplication;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** What the system starts outside the screens: the daily alarm, boot, push messages, the process. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Channel id that every posted notification must carry; posted also checks that the channel
     * exists.
     */
    private static final String CHANNEL = "DJ_MUSIC_PUSH_DUB3_PREFERENCES";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    private Intent alarm(String pkg) {
        Intent i = new Intent(app, AlarmReceiver.class);
        // With pkg null the myPackage extra is left out; the receiver posts only when the extra
        // names this app.
        return pkg == null ? i : i.putExtra("myPackage", pkg);
    }

    /** The text of notification 1, the only one posted, or null if nothing is posted. */
    private String posted() {
        // Returning null lets a test assert that nothing was posted.
        if (shadowOf(nm).size() == 0)
            return null;
        assertEquals(1, shadowOf(nm).size());
        // Posted notifications always use id 1 here.
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals(CHANNEL, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(CHANNEL));
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MTCursor.class.getName(), open.getComponent().getClassName());
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void alarmPostsTheDailyNotificationOncePerDay() {
        new AlarmReceiver().onReceive(app, alarm(app.getPackageName()));
        // The first alarm posts notif_text; after clearing, a second alarm on the same day posts
        // nothing.
        assertEquals(app.getString(R.string.notif_text), posted());
        nm.cancelAll();
        new AlarmReceiver().onReceive(app, alarm(app.getPackageName()));
        assertNull(posted());
    }

    @Test
    public void alarmForAnotherOrNoPackagePostsNothing() {
        new AlarmReceiver().onReceive(app, alarm("com.other.app"));
        new AlarmReceiver().onReceive(app, alarm(null));
        assertNull(posted());
        // A refused alarm does not store PREF_DATE_NOTIF.
        assertNull(Prefs.getString(app, "PREF_DATE_NOTIF", null));
    }

    @Test
    public void bootSchedulesTheDailyAlarmAtEightPm() {
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered on the main looper, so it runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        ScheduledAlarm a = shadowOf(am).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
        // There is one repeating RTC_WAKEUP alarm a day apart, first due within the next 24 hours,
        // at 20:00 local time.
        assertTrue(a.triggerAtTime > now && a.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(a.triggerAtTime);
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(shadowOf(a.operation).isBroadcastIntent());
        Intent fired = shadowOf(a.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The alarm's intent carries this package, so AlarmReceiver accepts it when it fires.
        assertEquals(app.getPackageName(), fired.getStringExtra("myPackage"));
    }

    @Test
    public void pushDataMessagePostsItsText() {
        MyFirebaseMessagingService s = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        s.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "{\"mymessage\": \"New dub kits today\"}").build());
        assertEquals("New dub kits today", posted());
        nm.cancelAll();
        s.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message", "{mymessage: ").build());
        assertEquals("Enjoy!", posted());
        nm.cancelAll();
        s.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("kit", "dub").build());
        assertEquals("Enjoy!", posted());
        nm.cancelAll();
        Bundle onlyNotification = new Bundle();
        // A notification-only message sets gcm.n.e and a body but no data, and the service posts
        // nothing for it.
        onlyNotification.putString("gcm.n.e", "1");
        onlyNotification.putString("gcm.n.body", "Hello");
        RemoteMessage m = new RemoteMessage(onlyNotification);
        assertEquals("Hello", m.getNotification().getBody());
        s.onMessageReceived(m);
        assertNull(posted());
    }

    @Test
    public void applicationConfiguresBatchAtStart() {
        assertTrue(app instanceof MyApplication);
        // Batch is already configured when the application object exists, with the key set at
        // start.
        assertEquals("YOUR_BATCH_API_KEY", Batch.getConfig().getApiKey());
    }
}
