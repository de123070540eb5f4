/*
 * Defines the greetings screen contract, in which the presenter handles record, stop, save, play,
 * assign and delete actions, and the view is told when recording resets, starts, stops or is
 * saved. List actions identify a greeting by its position in the view's list. The navigator opens
 * a greeting's details by id and name.
 */
package com.norlerel.ucc.voicemail.contracts;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Greeting;

import java.util.List;

public interface GreetingsContract {

    interface Presenter extends BasePresenter {
        void onStopClicked();
        void onRecordClicked(String name);
	    void onSaveClicked(String name);
	    void onPlayClicked(int position);
	    void onAssignClicked(int position);
        void onDeleteClicked(int position);
    }

    interface View extends BaseView {
        void setData(List<Greeting> greetings);
        void onRecordingReset();
        void onRecordingStarted();
        void onRecordingStopped();
        void onRecordingSaved();
        /**
         * Lets the presenter ask the view whether the current recording is long enough.
         */
        boolean hasMinLength();
        void updatePlayStatus(int position, boolean isPlay);
        void setMaxProgress(int maxProgress);
	    void updateDuration();
    }

    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToGreetingDetails(long greetingId, String greetingName);
    }

    /**
     * Each constant is a change code passed to notifyUIChange; the values run from 1000 to 1008
     * and are all distinct.
     */
    interface NotifyUIUpdate{
        int GREETING_NAME_SCENARIO1 = 1000;
        int GREETING_NAME_SCENARIO2 = 1001;
        int GREETING_CUSTOM = 1002;
        int SAVE_CANCEL = 1003;
        int LAST_GREETINGS_TYPE_VOICE = 1004;
        int LAST_GREETINGS_TYPE_NORMAL = 1005;
        int SYSTEM_RECORDING_TYPE = 1006;
        int HAS_VOICE_SIGNATURE = 1007;
        int ENABLE_VIEW_ONBACKPRESS = 1008;

        void notifyUIChange(int changeType);
    }
}
