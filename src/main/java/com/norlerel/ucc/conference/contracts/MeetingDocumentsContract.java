/*
 * Declares the roles for a meeting's recordings list, where each recording can be played,
 * downloaded, shared, deleted or marked read. Row actions reach the presenter by list position.
 * Download progress, completion, failure and cancellation reach the presenter by a long download
 * id but reach the view by position, so the presenter is the only side that sees both keys. The
 * navigator starts and stops file downloads and opens the recording player.
 */
package com.norlerel.ucc.conference.contracts;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.MeetingRecording;

import java.io.File;
import java.util.List;

public interface MeetingDocumentsContract {

    interface View extends BaseView {
        void setMeetingId(String meetingId);
        void setData(List<MeetingRecording> documents);
        void onDownloadStarted(int position);
        void onDownloadCanceled(int position);
        void onDownloadFailed(int position);
        /**
         * downloaded and total together give the row's progress, in whatever unit the caller
         * reports.
         */
        void onDownloadProgress(int position, int downloaded, int total);
        void shareFile(File file, String title);
        void createPopupMenu(android.view.View overFlow, boolean shareEnabled);

    }

    interface Presenter extends BasePresenter {
        /**
         * The share flag arrives with the meeting id, matching the shareEnabled flag that
         * createPopupMenu takes for the overflow menu.
         */
        void setMeetingId(boolean shareEnabled, String meetingId);
        void onPlayClicked(int position);
        void onStopClicked(int position);
        /**
         * Bulk context-menu actions take recording ids, while the single-row menu actions below
         * take positions.
         */
        void onContextMenuDelete(List<String> ids);
        void onContextMenuMarkAsUnread(List<String> ids);
        void onContextMenuMarkAsRead(List<String> ids);
        void onDownloadClicked(int position);
        void onCancelDownloadClicked(int position);
        void onDownloadProgress(long downloadId, int downloaded, int total);
        void onDownloadComplete(long downloadId, String destinationPath);
        void onDownloadFailed(long downloadId);
        void onDownloadCanceled(long downloadId);
        void onOverFlowClicked(android.view.View overFlow, int position);
        void onMenuDownloadClicked(int position);
        void onMenuDeleteFileClicked(int position);
        void onMenuShareClicked(int position);
        void onMenuEditClicked(int position);
        void onMenuDeleteClicked(int position);
        void onMenuMarkAsUnreadClicked(int position);
        void onMenuMarkAsReadClicked(int position);
    }

    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToRecordingPlayer(String recordingId, String meetingId);
        /**
         * Takes source and destination paths plus type, title and url. stopFileDownload needs the
         * same fileId and destination.
         */
        void startFileDownload(Long fileId, int position, String src, String dest, String type, String title, String url);
        void stopFileDownload(Long fileId, String dest);
    }
}
