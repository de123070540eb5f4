/*
 * Contract between a custom voicemail greetings screen and its presenter. The View records, shows
 * progress up to setMaxProgress and lists greetings. The Presenter saves, deletes, assigns and
 * filters greetings, reports the duration limits and is tied to one line through setLineDetails.
 */
package com.norlerel.edison.settings.contract;

import androidx.annotation.IdRes;

import com.norlerel.edison.util.multi_select.MultiSelector;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.data.model.Greeting;

import java.io.File;
import java.util.List;

public interface CustomGreetingsContract {
    interface Presenter extends BasePresenter {

        File getRecordingFile(String greetingFile);
        String getGreetingLengthExceedMessage();
        boolean onSaveClicked(File recordingFile, String greetingName, boolean activateGreeting,
                              boolean makeGreetingDefault, String text);
        void dataRefresh();
        List<Greeting> filterNormalGreetings();
        Greeting getLatestGreeting(String defaultGreetingName);
        int getMaxGreetingDuration();
        int getMinimumGreetingDuration();
        Greeting getActiveGreeting();
        /**
         * defaultGreeting tells the presenter whether the greeting being deleted is the default
         * one.
         */
        void onDeleteGreeting(String greetingName, boolean defaultGreeting);
        void onAssignClicked(String greetingCodeName, int position);
        /**
         * Here View is this contract's View, not the Android view class.
         */
        void updateView(View view);
        void onDeleteClicked(MultiSelector multiSelector);
        void setLineDetails(String lineName, String lineNumber,String lineId);
    }

    interface View {
        String getGreetingFileName();
        void initializeControls();
        void startRecording();
        void reset();
        /**
         * Resource id of the container that hosts the recording fragment.
         */
        @IdRes
        int getFragmentRecordContainerViewId();
        void showDialogWait(String message);
        void dismissDialogWait();
        void showToastMessage(String message);
        void setData(List<Greeting> greetingList);
        void dismissProgressDialog();
        void showProgressDialog(int durationProgress);
        void setMaxProgress(int maxRecordingDuration);
    }
}
