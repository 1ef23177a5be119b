// Stand-in for the monitoring library's service: keeps the process alive for sending while bound or started, and sends what is waiting when started and when destroyed.
package com.hp.rum.mobile.rmservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RUMMonitorService extends Service {

	private final IBinder mBinder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ProductMonitorServiceAPI.instance().requestFlush();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		ProductMonitorServiceAPI.instance().requestFlush();
		super.onDestroy();
	}
}
