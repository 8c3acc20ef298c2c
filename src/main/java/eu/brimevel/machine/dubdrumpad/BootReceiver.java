/*
 * Handles any broadcast delivered to it by passing hour 20 to AlarmScheduler.schedule; the
 * intent's action is not checked, so every broadcast routed here does the same.
 */
package eu.brimevel.machine.dubdrumpad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.brimevel.machine.dubdrumpad.utilities.AlarmScheduler;


public class BootReceiver extends BroadcastReceiver {
	public BootReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {


        // set the daily notification again after boot
        int hour = 20 ;
        AlarmScheduler.schedule(context, hour ) ;
        
	}

}
