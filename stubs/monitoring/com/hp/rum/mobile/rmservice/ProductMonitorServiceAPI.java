// Stand-in for the monitoring library's service API: queues messages, merges network messages by id, and hands batches to RumMessageExecuterToServer on a worker thread.
package com.hp.rum.mobile.rmservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.gson.Gson;
import com.hp.rum.mobile.messagesender.executor.MessageExecutorToServer;
import com.hp.rum.mobile.messagesender.executor.RumMessageExecuterToServer;
import com.hp.rum.mobile.rmactions.IRMNetworkMsg;
import com.hp.rum.mobile.rmactions.RMCrashMsg;
import com.hp.rum.mobile.rmactions.RMMsg;
import com.hp.rum.mobile.rmactions.RMNetworkMsg;
import com.hp.rum.mobile.statuscollector.StatusCollectorRum;
import com.hp.rum.mobile.utils.RLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ProductMonitorServiceAPI {

	private static final String TAG = RMSettings.LOG_TAG_PREFIX + ".ServiceAPI";
	private static final long FLUSH_DELAY_MS = 500, RETRY_DELAY_MS = 5000;
	private static ProductMonitorServiceAPI sInstance;

	private final List<RMMsg> mQueue = new ArrayList<RMMsg>();
	private final Map<Long, RMNetworkMsg> mPending = new LinkedHashMap<Long, RMNetworkMsg>();
	private final Map<Context, ServiceConnection> mBindings = new IdentityHashMap<Context, ServiceConnection>();
	private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "rum-sender");
		t.setDaemon(true);
		return t;
	});
	private final Gson mGson = new Gson();
	private ScheduledFuture<?> mFlush;
	private MessageExecutorToServer mExecutor;
	private boolean mBlocked;

	public static synchronized ProductMonitorServiceAPI instance() {
		if (sInstance == null) {
			sInstance = new ProductMonitorServiceAPI();
		}
		return sInstance;
	}

	/** Binds the context to RUMMonitorService until unbindService; a context already bound is left as is. */
	public static void bindService(Context context) {
		ProductMonitorServiceAPI api = instance();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				RLog.logTag('d', TAG, "Service connected to %s", context);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				RLog.logTag('d', TAG, "Service disconnected from %s", context);
			}
		};
		synchronized (api) {
			if (api.mBindings.containsKey(context)) {
				return;
			}
			api.mBindings.put(context, connection);
		}
		try {
			context.bindService(new Intent(context, RUMMonitorService.class), connection, Context.BIND_AUTO_CREATE);
		} catch (RuntimeException e) {
			RLog.logErrorWithException("Can't bind the service", e);
		}
	}

	public static void unbindService(Context context) {
		ServiceConnection connection;
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			connection = api.mBindings.remove(context);
		}
		if (connection != null) {
			try {
				context.unbindService(connection);
			} catch (RuntimeException e) {
				RLog.logErrorWithException("Can't unbind the service", e);
			}
		}
	}

	/** Drops what is waiting and refuses new messages until the next session starts. */
	public static void blockReporting() {
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			api.mBlocked = true;
			api.mQueue.clear();
			api.mPending.clear();
		}
	}

	/** Sends what is waiting, then stops reporting and the service until the next session starts. */
	public static void sendWaitingAndShutdown() {
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			for (RMNetworkMsg msg : api.mPending.values()) {
				if (msg.getDocumentLocationHref() != null) {
					api.queue(msg);
				}
			}
			api.mPending.clear();
		}
		api.mWorker.execute(() -> {
			api.flush();
			blockReporting();
		});
		List<Context> bound;
		synchronized (api) {
			bound = new ArrayList<Context>(api.mBindings.keySet());
		}
		for (Context context : bound) {
			unbindService(context);
		}
		StatusCollectorRum status = InfraFactory.getStatusCollector();
		if (status != null) {
			status.getAppContext().stopService(new Intent(status.getAppContext(), RUMMonitorService.class));
		}
	}

	public static void sendCrashMessage(RMCrashMsg msg) {
		send(msg);
	}

	public static IRMNetworkMsg newNetworkMessage() {
		return new RMNetworkMsg();
	}

	/**
	 * Merges the update into the message waiting under that id (or whose response id it is). A
	 * message ready for sending leaves the waiting list, and goes to the collector if it has a URL.
	 */
	public static void updateNetworkMsg(long id, IRMNetworkMsg update) {
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			if (api.mBlocked) {
				return;
			}
			Long key = id;
			RMNetworkMsg msg = api.mPending.get(key);
			if (msg == null && id != -1) {
				for (Map.Entry<Long, RMNetworkMsg> e : api.mPending.entrySet()) {
					if (e.getValue().getResponseId() == id) {
						key = e.getKey();
						msg = e.getValue();
						break;
					}
				}
			}
			if (msg == null) {
				msg = (RMNetworkMsg) update;
				api.mPending.put(key, msg);
			} else if (msg != update) {
				msg.merge((RMNetworkMsg) update);
			}
			if (msg.isReadyForSending()) {
				api.mPending.remove(key);
				if (msg.getDocumentLocationHref() != null) {
					msg.applyConfiguration();
					api.queue(msg);
				}
			}
		}
	}

	static void send(RMMsg msg) {
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			api.queue(msg);
		}
	}

	static void startReporting() {
		ProductMonitorServiceAPI api = instance();
		synchronized (api) {
			api.mBlocked = false;
		}
	}

	synchronized void requestFlush() {
		scheduleFlush(0);
	}

	private void queue(RMMsg msg) {
		if (mBlocked) {
			return;
		}
		StatusCollectorRum status = InfraFactory.getStatusCollector();
		if (status != null) {
			msg.setSessionId(status.getSessionId());
		}
		mQueue.add(msg);
		scheduleFlush(FLUSH_DELAY_MS);
	}

	private void scheduleFlush(long delay) {
		if (mFlush == null) {
			mFlush = mWorker.schedule(this::flush, delay, TimeUnit.MILLISECONDS);
		}
	}

	/** On the worker: stored crashes are queued, then everything queued goes out in one POST. */
	private void flush() {
		synchronized (this) {
			mFlush = null;
		}
		try {
			StatusCollectorRum status = InfraFactory.getStatusCollector();
			if (status == null) {
				return;
			}
			if (mExecutor == null) {
				mExecutor = new RumMessageExecuterToServer(status);
			}
			mExecutor.sendCustomData();
			mExecutor.flushCustomDataToQueues();
			List<RMMsg> batch;
			synchronized (this) {
				batch = new ArrayList<RMMsg>(mQueue);
				mQueue.clear();
			}
			if (batch.isEmpty()) {
				return;
			}
			StringBuilder json = new StringBuilder("[");
			for (Iterator<RMMsg> i = batch.iterator(); i.hasNext();) {
				json.append(mGson.toJson(i.next())).append(i.hasNext() ? "," : "]");
			}
			if (mExecutor.sendMessages(json.toString().getBytes(StandardCharsets.UTF_8))) {
				RLog.logTag('d', TAG, "Sent %s messages", batch.size());
			} else {
				synchronized (this) {
					if (!mBlocked) {
						mQueue.addAll(0, batch);
						scheduleFlush(RETRY_DELAY_MS);
					}
				}
			}
		} catch (RuntimeException e) {
			RLog.logErrorWithException("Sending messages failed", e);
		}
	}
}
