/*
 * Runs one repeating timer and one one-shot timer on a Handler, which delivers them on the looper
 * of the thread that created the instance. The repeating runnable adds the delay to a running
 * total, reports it through onTick, then posts itself again; the one-shot runnable fires
 * timerExpiredOneTime once. Both modes share the listener and delay fields, and each stop clears
 * the listener.
 */
package com.norlerel.ucc.util.timer;

import android.content.Intent;
import android.os.Handler;

import androidx.annotation.Nullable;

public class SimpleTimer implements Timer
{
	private Timer.TimerListener listener = null;
	private Intent data = null;
	private long delay;
	private long totalTimePassed;

	private final Runnable timerOneTimeStart = new Runnable() {
		@Override
		public void run() {
			// The one-shot path also adds to the total, although only onTick reports it.
			totalTimePassed += delay;

			if (listener != null) {
				listener.timerExpiredOneTime(data);
			}
		}
	};

	private final Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			totalTimePassed += delay;

			if (listener != null) {
				listener.onTick(totalTimePassed);
			}

			// Rescheduling itself after each tick keeps the timer repeating until its callbacks
			// are removed.
			handler.postDelayed(timerRunnable, delay);
		}
	};

	private final Handler handler = new Handler();

	@Override
	public void startRepeating(long msec, @Nullable TimerListener listener) {
		this.delay = msec;
		this.listener = listener;

		totalTimePassed = 0;

		// Removing any pending tick first means a restart never leaves two chains of ticks
		// running.
		handler.removeCallbacks(timerRunnable);
		handler.postDelayed(timerRunnable, msec);
	}

	@Override
	public void stopRepeating() {
		totalTimePassed = 0;

		listener = null;

		handler.removeCallbacks(timerRunnable);
	}

	@Override
	public void pauseRepeating() {
		handler.removeCallbacks(timerRunnable);
	}

	@Override
	public void resumeRepeating() {
		// Resumes with the last delay and keeps totalTimePassed, so the tick counts continue from
		// where the pause left them.
		handler.postDelayed(timerRunnable, delay);
	}

	@Override
	public void startOneTimeTimer(long msec, @Nullable Timer.TimerListener listener, Intent data) {
		this.delay = msec;
		this.listener = listener;
		this.data = data;

		handler.removeCallbacks(timerOneTimeStart);
		handler.postDelayed(timerOneTimeStart, msec);
	}

	@Override
	public void stopOneTimeTimer() {
		totalTimePassed = 0;

		listener = null;
		data = null;

		handler.removeCallbacks(timerOneTimeStart);
	}
}
