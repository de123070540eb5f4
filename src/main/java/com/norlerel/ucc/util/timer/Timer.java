/*
 * Defines a repeating timer with pause and resume, plus a separate one-shot timer that hands an
 * Intent back to its listener.
 */
package com.norlerel.ucc.util.timer;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface Timer
{
	interface TimerListener {
		void onTick(long msec);
		void timerExpiredOneTime(Intent data);
	}

	void startRepeating(long msec, @Nullable TimerListener listener);
	void stopRepeating();
	void pauseRepeating();
	void resumeRepeating();
	void startOneTimeTimer(long msec, @Nullable Timer.TimerListener listener, Intent data);
	void stopOneTimeTimer();
}
