/*
 * Handles incoming Firebase Cloud Messaging messages and turns data messages into a local
 * notification. onMessageReceived pulls the text out of the JSON held in the "message" data entry,
 * falling back to a default. It then hands that text to showNotification, which makes sure the
 * channel exists and posts a notification opening MTCursor, with a random drum picture from
 * pickRandomIcon. Messages that carry only a notification payload are logged and not shown.
 */
package eu.brimevel.machine.dubdrumpad;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eu.brimevel.machine.dubdrumpad.activity.MTCursor;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    private NotificationManager notificationManager;

    // get a random icon from the list of available icons in the drawables folder
    private int pickRandomIcon() {

        Random rand = new Random();

        // - there are 8 drum pictures in the drawables
        //   which can be used in the app's notification
        // - pick up a random number between 1 and 8
        int max = 8;
        int min = 1;
        // nextInt(8) yields 0 to 7, and adding min shifts that to 1 to 8; a draw of 0 gives r = 1
        // and randicons[0].
        int r = rand.nextInt( (max - min) + 1 ) + min;

        int[] randicons = new int[] {
                R.drawable.brimevel_drumspads_android_1,
                R.drawable.brimevel_drumspads_android_2,
                R.drawable.brimevel_drumspads_android_3,
                R.drawable.brimevel_drumspads_android_4,
                R.drawable.brimevel_drumspads_android_5,
                R.drawable.brimevel_drumspads_android_6,
                R.drawable.brimevel_drumspads_android_7,
                R.drawable.brimevel_drumspads_android_8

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
	
	private void showNotification( String mesg ) {

		notificationManager = (NotificationManager)
            this.getSystemService(Context.NOTIFICATION_SERVICE);

		// This is the same channel ID that AlarmReceiver uses. Re-creating an existing channel
		// does not duplicate it, so calling this for every message is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new
                    NotificationChannel("DJ_MUSIC_PUSH_DUB3_PREFERENCES", "DJ_MUSIC_PUSH_DUB3_PREFERENCES", importance);

            notificationManager.createNotificationChannel(mChannel);
            
        }
		
		
        Intent notificationIntent = new Intent(this, MTCursor.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;


        // FLAG_ONE_SHOT means this pending intent can be sent only once, after which it no longer
        // opens the activity.
        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(this,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Priority, sound, vibration and lights set here apply before Android 8.0; from 8.0 the
        // channel's settings take over. The vibration runs 0 ms delay, 100 ms on, 1000 ms off, 100
        // ms on.
        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this, "DJ_MUSIC_PUSH_DUB3_PREFERENCES")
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
                BitmapFactory.decodeResource(getResources(), pickRandomIcon() ) ;


        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle() ;
        bigPicStyle.bigPicture(largeIcon) ;
        bigPicStyle.setSummaryText(mesg);

        mBuilder.setStyle(bigPicStyle);
		
        // The fixed id 1 is shared with AlarmReceiver, so a newer notification from either one
        // replaces the one currently shown.
        notificationManager.notify( 1, mBuilder.build() );
		
	}
	
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom() );

        // Check if message contains a data payload.
        if ( remoteMessage.getData().size() > 0 ) {

            Log.d(TAG, "Message data payload: " + remoteMessage.getData() );
            // the "message" entry holds a JSON object:
            // { "mymessage": "..." }

            String mesg = "Enjoy!"; // default message

            try {
                // A missing "message" entry, malformed JSON or a missing "mymessage" key leaves
                // mesg as "Enjoy!".
                String payload = remoteMessage.getData().get("message");
                if (payload != null) {
                    // For example, a "message" entry of {"mymessage":"Hi"} sets mesg to "Hi".
                    mesg = new JSONObject(payload).getString("mymessage") ;
                }

            } catch (JSONException e) {
                // The exception is only printed. mesg is assigned only after getString succeeds,
                // so the notification still goes out with the default text.
                e.printStackTrace();
            }

            showNotification(mesg);
        }


        // Check if message contains a notification payload.
        if ( remoteMessage.getNotification() != null ) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody() );
        }


    }
}
