package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Printer;

import androidx.annotation.VisibleForTesting;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

/**
 * Class is responsible for sending messages to the sdk worker thread for sequential processing.
 */
public final class SDKManager {
  static final String TAG = "SDKManager";
  private static SDKManager sSdkManager;
  // handler running on the sdk worker thread
  private SDKHandler mSDKHandler;

  // worker thread which processes the requests
  private final HandlerThread mHandlerThread = new HandlerThread(getClass().getName());

  // to monitor request received and completed
  private final HandlerLogger logger = new HandlerLogger();

  /**
   * The first call creates the instance and starts its worker thread; later calls return the same
   * one.
   */
  public static SDKManager getInstance() {
    if (sSdkManager == null) {
      sSdkManager = new SDKManager();
    }
    return sSdkManager;
  }

  /**
   * The thread must be started first. HandlerThread.getLooper returns null until the thread is
   * alive, then waits for the looper to be ready.
   */
  private SDKManager() {
    mHandlerThread.start();
    mSDKHandler = new SDKHandler(mHandlerThread.getLooper());
    // The UCCSDKManagerImpl service's receiver handles the meeting, screen share, whiteboard and
    // recording request broadcasts, so it is started with the SDK worker.
    UCCMainApp app = UCCMainApp.getInstance();
    if (app != null) {
      Utils.startService(app, new Intent(app, UCCSDKManagerImpl.class));
    }
  }

  /**
   * removeCallbacksAndMessages(null) drops every pending message, then quitSafely stops the thread
   * after the current one. sSdkManager is not reset, so getInstance keeps returning this instance,
   * and later sends return false.
   */
  public void destroy() {
    if (mSDKHandler != null) {
      mSDKHandler.removeCallbacksAndMessages(null);
      mHandlerThread.quitSafely();
    }
  }

  /**
   * Method is responsible submit work to worker thread of sdk
   * @param bundle data needs to handled
   * @param message message type
   */
  public void postToMainQueue(Bundle bundle, int message) {
    FileLogUtils.d(TAG, "mSdkHandler " + mSDKHandler);
    // On each post, every dispatch start and finish is logged through HandlerLogger, then the
    // queue is dumped.
    mSDKHandler.getLooper().setMessageLogging(logger);
    FileLogUtils
        .i(TAG, " message queue is idle " + mSDKHandler.getLooper().getQueue().isIdle());
    mSDKHandler.getLooper().dump(logger, TAG);
    Message msg = Message.obtain(mSDKHandler);
    msg.what = message;
    msg.setData(bundle);
    mSDKHandler.sendMessage(msg);
  }

  /**
   * The delay is in milliseconds; 500 means dispatch no earlier than 500 ms from now.
   */
  void postToMainQueueDelayed(Bundle bundle, int message, long time) {
    Message msg = Message.obtain(mSDKHandler);
    msg.what = message;
    msg.setData(bundle);
    mSDKHandler.sendMessageDelayed(msg, time);
  }

  public PelvinoSDKManger.SDKRegState isUCCSdkRegistered() {
    return mSDKHandler.isUCCSdkRegistered();
  }

  public boolean isInternetAvailable() {
    return mSDKHandler.isInternetAvailable();
  }

  public void setAppGUIStatusChanged(boolean appGUIStatusChanged) {
    mSDKHandler.setAppGUIStatusChanged(appGUIStatusChanged);
  }

  @VisibleForTesting
  public void setInternetAvailable(boolean internetAvailable) {
    mSDKHandler.setInternetAvailable(internetAvailable);
  }

  @VisibleForTesting
  public void setUccSdkRegisterState(PelvinoSDKManger.SDKRegState isSdkRegisterSuccess) {
    mSDKHandler.setUCCSdkRegistered(isSdkRegisterSuccess);
  }

  /**
   * inner class to track all the message received
   */
  class HandlerLogger implements Printer {
    @Override
    public void println(String x) {
      FileLogUtils.d(TAG, x);
    }
  }
}
