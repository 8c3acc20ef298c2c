/*
 * Posts at most one notification per day when an alarm broadcast arrives. onReceive compares
 * today's formatted date with the date stored under PREF_DATE_NOTIF and checks the intent's
 * "myPackage" extra against this app's package. Only when both pass does it save today's date,
 * make sure the channel exists, and post a notification that opens MTCursor, with a random drum
 * picture from pickRandomIcon as the big image.
 */
package eu.brimevel.machine.dubdrumpad;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;
import eu.brimevel.machine.dubdrumpad.utilities.AppUtils;
import eu.brimevel.machine.dubdrumpad.utilities.Prefs;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver  {

	private NotificationManager notificationManager;
	
	// get a random icon from the list of available icons in the drawables folder
    private int pickRandomIcon() {

        Random rand = new Random();

        // - there are 8 drum pictures in the drawables
        //   which can be used in the app's notification
        // - pick up a random number between 1 and 8
        int max = 8;
        int min = 1;
        // nextInt(8) returns 0 to 7, so r is 1 to 8; for example a draw of 4 gives r = 5, which
        // selects randicons[4].
        int r = rand.nextInt( (max - min) + 1 ) + min;

        int[] randicons = new int[] {
                R.drawable.brimevel_drumspads_android_1, R.drawable.brimevel_drumspads_android_2,
                R.drawable.brimevel_drumspads_android_3, R.drawable.brimevel_drumspads_android_4,
                R.drawable.brimevel_drumspads_android_5, R.drawable.brimevel_drumspads_android_6,
                R.drawable.brimevel_drumspads_android_7, R.drawable.brimevel_drumspads_android_8

        };

        if(r == 1) return randicons[0];
        if(r == 2) return randicons[1];
        if(r == 3) return randicons[2];
        if(r == 4) return randicons[3];
        if(r == 5) return randicons[4];
        if(r == 6) return randicons[5];
        if(r == 7) return randicons[6];
        if(r == 8) return randicons[7];

        return randicons[0] ;

    }



    
    @Override
    public void onReceive(Context context, Intent intent) {

        Calendar cal = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so the day before the first of a
        // month is the last day of the previous month.
        cal.add(Calendar.DAY_OF_MONTH, - (1) ) ;


        String yesterday = AppUtils.formatDate( cal.getTime());

        String todaydate = AppUtils.formatDate( Calendar.getInstance().getTime()  );

        // date of the last daily notification from shared prefs
        // if nothing found in prefs, then yesterday is returned
        String lastNotifDate = Prefs.getString(context,"PREF_DATE_NOTIF", yesterday );


        // package name sent along with the alarm intent
        String myPackage = intent.getStringExtra("myPackage") ;
        // get current app's package name
        String currentPackage = context.getApplicationContext().getPackageName();

        // All three conditions must hold. A null or foreign package extra posts nothing. On a
        // first run the stored date defaults to yesterday, which differs from today, so the
        // notification is shown.
        if( !todaydate.equals(lastNotifDate) && myPackage != null && myPackage.equals(currentPackage) ) {


            // The date is saved before the notification is built, so a second alarm on the same
            // day is skipped even if a later step throws.
            Prefs.putString(context,"PREF_DATE_NOTIF", todaydate ) ;


            notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8.0. Creating one whose ID already exists does not
            // add a duplicate, so repeating this on every alarm keeps a single channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel mChannel = new
                        NotificationChannel(
                          "DJ_MUSIC_PUSH_DUB3_PREFERENCES",
                          "DJ_MUSIC_PUSH_DUB3_PREFERENCES", importance);

                notificationManager.createNotificationChannel(mChannel);
                
            }

            Intent notificationIntent = new Intent(context, MTCursor.class);


            // addParentStack places any parent activity declared for MTCursor under it, so Back
            // from the opened screen returns through that parent.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MTCursor.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(notificationIntent);


            String mesg = context.getResources().getString(R.string.notif_text);


            notificationIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );


            PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Before Android 8.0, priority, sound, vibration and lights come from this builder;
            // from 8.0 the channel's settings govern. The vibration waits 0 ms, vibrates 100 ms,
            // pauses 1000 ms, then vibrates 100 ms; the light blinks 3000 ms on and 3000 ms off.
            NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "DJ_MUSIC_PUSH_DUB3_PREFERENCES")
                        .setSmallIcon(R.mipmap.brimevel_logo)
                        .setContentTitle("BrimeVel ")
                        .setContentText(mesg)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setSound(notificationSound)
                        .setVibrate(new long[]{0, 100, 1000, 100})
                        .setLights( 0xffff00ff, 3000, 3000 )
                        .setContentIntent(resultPendingIntent)
                        ;

            Bitmap largeIcon =
                    BitmapFactory.decodeResource( context.getResources(), pickRandomIcon() ) ;


            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle() ;
            bigPicStyle.bigPicture(largeIcon) ;
            bigPicStyle.setSummaryText(mesg);

            mBuilder.setStyle(bigPicStyle);

            // The fixed id 1 is also used by MyFirebaseMessagingService, so a new post replaces
            // whichever of the two is currently shown.
            notificationManager.notify( 1, mBuilder.build() );

            
        } /// we do the daily stuff only once in a day

        
    }

}
