/*
 * Application class that installs MultiDex when the base context is attached. In onCreate it keeps
 * a static reference to itself and passes a Config to the Batch SDK.
 */
package eu.brimevel.machine.dubdrumpad.main;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.batch.android.Batch;
import com.batch.android.Config;

public class MyApplication extends MultiDexApplication {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	private static MyApplication instance;

	public boolean ready = false;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));
	}


}
