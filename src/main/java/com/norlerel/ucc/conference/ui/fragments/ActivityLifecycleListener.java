/*
 * Callbacks that relay the host activity's pause, resume, destroy and bring-to-front events.
 */
package com.norlerel.ucc.conference.ui.fragments;

public interface ActivityLifecycleListener {

  void onActivityPause();

  void onActivityResume();

  void onActivityDestroy();

  void onActivityBringToFront(boolean boolVal);

}
