/*
 * Runs a background looper thread and hands each of its messages to the subclass's handleMessage.
 * Messages sent before the looper is ready wait in a queue guarded by a lock. onLooperPrepared
 * creates the Handler, drains that queue in order and nulls it, and from then on sends go straight
 * to the Handler. quitSafely posts an internal marker that the Handler drops rather than passing
 * on.
 */
package com.norlerel.ucc.syncmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlerel.ucc.util.FileLogUtils;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseSyncHandlerThread extends HandlerThread {
    private static final String TAG = "BaseSyncHandlerThread";
    /**
     * Reserved what value; the Handler filters it out, so subclass messages using
     * Integer.MAX_VALUE would never arrive.
     */
    private static final int MSG_QUIT_SAFELY = Integer.MAX_VALUE;

    private Handler mHandler;
    private LinkedBlockingQueue<Message> mPreInitializationMessageQueue = new LinkedBlockingQueue<>();
    private final Object mMonitor = new Object();

    BaseSyncHandlerThread(final String name, int priority) {
        super(name, priority);
        // Daemon, so this thread alone does not keep the process's JVM running.
        setDaemon(true);
    }

    @Override
    protected void onLooperPrepared() {
        FileLogUtils.d(TAG, "onLooperPrepared() " + this);
        super.onLooperPrepared();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what != MSG_QUIT_SAFELY) {
                    BaseSyncHandlerThread.this.handleMessage(msg);
                }
            }
        };

        synchronized (mMonitor) {
            if (!mPreInitializationMessageQueue.isEmpty()) {
                FileLogUtils.d(TAG, "onLooperPrepared() mPreInitializationRequestQueue.size() = " + mPreInitializationMessageQueue.size());
                Iterator<Message> iterator = mPreInitializationMessageQueue.iterator();
                Message message;
                while (iterator.hasNext()) {
                    message = iterator.next();
                    // Buffered messages were obtained without a Handler, so each gets one before
                    // it is sent on, in the order it was queued.
                    message.setTarget(mHandler);
                    iterator.remove();
                    mHandler.sendMessage(message);
                }
            }
            // Nulling the queue under the same lock that sendMessage takes marks the switch to
            // direct sends, so a message cannot be buffered after the drain and left unsent.
            mPreInitializationMessageQueue = null;
        }
    }

    public final boolean sendMessage(int what, Bundle bundle) {
        FileLogUtils.d(TAG, "sendMessage() " + this + ", what=" + what + ", bundle=" + bundle);
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what);
            message.setData(bundle);
            return mHandler.sendMessage(message);
        } else {
            try {
                synchronized (mMonitor) {
                    // Reached when the looper finished preparing after the null check above but
                    // before this lock was taken; the queue is gone, and the Handler assigned
                    // before it was nulled is used instead.
                    if (mPreInitializationMessageQueue == null) {
                        Message posted = mHandler.obtainMessage(what);
                        posted.setData(bundle);
                        return mHandler.sendMessage(posted);
                    }
                    Message message = Message.obtain();
                    message.what = what;
                    message.setData(bundle);
                    // The queue is unbounded, so put waits only if it already holds
                    // Integer.MAX_VALUE messages; if the wait is interrupted, the flag is restored
                    // and false is returned.
                    mPreInitializationMessageQueue.put(message);
                    return true;
                }
            } catch (final InterruptedException e) {
                FileLogUtils.e(TAG, "sendMessageToHandler() what=" + what + ", bundle=" + bundle, e);
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    protected abstract void handleMessage(Message msg);

    @Override
    public boolean quitSafely() {
        FileLogUtils.d(TAG, "quitSafely() " + this);
        if (mHandler != null) {
            // The marker queues behind messages already pending, and super.quitSafely still lets
            // those run before the looper stops.
            mHandler.sendEmptyMessage(MSG_QUIT_SAFELY);
        }
        return super.quitSafely();
    }
}
