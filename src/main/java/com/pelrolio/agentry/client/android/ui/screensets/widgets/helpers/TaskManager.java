package com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed tasks on the UI thread; cancel drops all that are still pending.
 */
public class TaskManager {

    private final Handler _handler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable task, long delayMillis) {
        _handler.postDelayed(task, delayMillis);
    }

    public void cancel() {
        _handler.removeCallbacksAndMessages(null);
    }
}
