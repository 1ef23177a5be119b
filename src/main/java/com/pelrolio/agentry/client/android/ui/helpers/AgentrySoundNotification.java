/*
 * Plays a notification sound or vibration one or more times, spaced by an interval in seconds.
 * play() stops any running notification, stores the settings and runs the first round at once
 * through doPlay(); scheduleNext() then counts down and queues each later round on a Timer. All
 * shared state is guarded by this instance's monitor. When sound and vibration are both requested,
 * a round plays the sound and soundComplete() vibrates once it finishes.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.AgentryActivity;

import java.util.Timer;
import java.util.TimerTask;

public class AgentrySoundNotification
{
	final static String TAG = "AgentryAndroidClient.Sound";
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	private final static int VIBRATE_TIME_MS = 500;
	private final static int DEFAULT_SOUND_FILE = R.raw.notification;

	private Timer _timer;
	private Vibrator _vibrate;
	private MediaPlayer _mediaPlayer;

	/**
	 * Rounds left, including the one being played; a count of 0 or 1 yields a single round.
	 */
	int _countLeft;
	private long _interval;
	private boolean _soundPending;
	private boolean _doSound, _doVibrate;
	
	private int _soundResId;

	public AgentrySoundNotification() 
	{
		this(DEFAULT_SOUND_FILE);
	}
	
	public AgentrySoundNotification(int sound) 
	{
		_soundResId = sound;
	}

	void doPlay()
	{
		synchronized (this)
		{
			// Cleared before scheduleNext() so it reads true only while a timed round is queued.
			_soundPending = false;
			if (_doSound)
				doPlaySound();
			else if (_doVibrate)
				doPlayVibrate();

			// Schedule the next notification sound or vibration:
			scheduleNext();
		}
	}

	void doPlaySound()
	{
		AgentryActivity context = AgentryAndroidClient.getInstance().getFrontActivity();
		if (_mediaPlayer == null)
		{
			_mediaPlayer = MediaPlayer.create(context, _soundResId);
			if (_mediaPlayer != null)
			{
				_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						soundComplete();
					}
				});
			}
		}

		if (_mediaPlayer != null)
		{
			try
			{
				LOGGER.i(TAG, "Sound playing");
				_mediaPlayer.start();
			}
			catch (Exception ex)
			{
				if (ex != null && ex.getMessage() != null)
					LOGGER.e(TAG, ex.getMessage());
				else
					LOGGER.e(TAG, "Unable to play sound file");

				// The failed player is dropped so the next round builds a fresh one.
				_mediaPlayer.reset();
				_mediaPlayer.release();
				_mediaPlayer = null;
			}
		}
		else
		{
			LOGGER.e(TAG, "Unable to create MEDIA PLAYER");
		}
	}

	void doPlayVibrate()
	{
		AgentryActivity context = AgentryAndroidClient.getInstance().getFrontActivity();
		if (_vibrate == null)
		{
			// Get the vibrator service:
			_vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}

		_vibrate.vibrate(VIBRATE_TIME_MS);
	}

	public void play(int count, int interval, boolean doSound, boolean doVibrate)
	{
		synchronized (this)
		{
			// Stop all currently-running sounds and vibrations.
			stop();

			_countLeft = count;
			_interval = interval;
			_doSound = doSound;
			_doVibrate = doVibrate;

			// Do the first play or vibrate now. Subsequent ones are scheduled on a timer.
			doPlay();
		}
	}

	public void playSound()
	{
		// A count of 0 gives one immediate sound and schedules nothing.
		play(0, 0, true, false);
	}

	void scheduleNext()
	{
		// Pre-decrement means count 3 plays three rounds: after the first, 2 remain and one is
		// queued; after the second, 1 remains and one is queued; after the third, 0 remains and
		// the timer is cancelled. The interval is in seconds.
		if (--_countLeft > 0 && _interval > 0)
		{
			if (_timer == null)
				_timer = new Timer();
			final Timer timer = _timer;
			_timer.schedule(new TimerTask()
			{

				@Override
				public void run()
				{
					synchronized (AgentrySoundNotification.this)
					{
						// A task that was waiting on the lock while stop() or play() replaced or
						// cleared the timer does nothing.
						if (timer != _timer)
							return;
						LOGGER.i(TAG, "Playing notification sounds and vibrations (" + _countLeft + " more to come).");
						doPlay();
					}
				}
			}, _interval * 1000);

			synchronized (this)
			{
				_soundPending = true;
			}
		}
		else if (_timer != null)
		{
			_timer.cancel();
			_timer = null;
		}
	}

	void soundComplete()
	{
		synchronized (this)
		{
			// While another round is queued the player is kept so doPlaySound() can start it
			// again; otherwise it is released here.
			if (!_soundPending)
			{
				LOGGER.i(TAG, "Sound release");
				_mediaPlayer.reset();
				_mediaPlayer.release();
				_mediaPlayer = null;
			}
			if (_doVibrate)
			{
				doPlayVibrate();
			}
		}
	}

	public void stop()
	{
		// Stop the currently-playing sound and vibration.
		synchronized (this)
		{
			LOGGER.i(TAG, "STOP");
			if (_mediaPlayer != null)
			{
				try{
					_mediaPlayer.stop();
				}catch(Exception ex){
					LOGGER.e(TAG, ex.getMessage(), ex);
				}
				_mediaPlayer.release();
				_mediaPlayer = null;
			}

			if (_vibrate != null)
				_vibrate.cancel();

			if (_timer != null)
			{
				_timer.cancel();
				_timer = null;
			}

			_soundPending = false;
		}
	}
}
