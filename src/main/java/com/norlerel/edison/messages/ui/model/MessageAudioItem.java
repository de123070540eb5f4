package com.norlerel.edison.messages.ui.model;

import com.norlerel.ucc.data.model.DownloadStatus;

/**
 * Lists the calls an audio message row must support: reading the seek position, tracking download
 * status and progress, setting the duration and conversation type, and updating or resetting its
 * play controls.
 */
public interface MessageAudioItem {
   int getSeekBarPosition();
   void setDownloadStatus(DownloadStatus state);
   DownloadStatus getDownloadStatus();
   void setDuration(long duration);
   void setConversationType(int type);
   void updateDuration();
   void updatePlayButton(boolean isPlaying);
   void resetView();
   void onDownloadStarted();
   void updateDownloadProgress(int progress, int total);
}
