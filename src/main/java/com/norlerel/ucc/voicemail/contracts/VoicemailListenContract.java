/*
 * Defines the single-voicemail screen contract: the view fills one card with caller, type,
 * duration, timestamp and download status. The presenter handles mark-read, delete, play, share
 * and call. The navigator opens messaging, or a call to a number on a given line id.
 */
package com.norlerel.ucc.voicemail.contracts;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.DownloadStatus;

public interface VoicemailListenContract {
	interface View extends BaseView{
		void updateVoiceMailCard(String profileImageName, String name, String lineType, String objectType,
				boolean isAnonymous, String duration, String profileImage, long timeStamp, DownloadStatus downloadStatus);
	}

	interface Presenter extends BasePresenter{

        void markAsRead();

        void deleteClicked();

        void playClicked();

		void shareClicked();

        void callClicked();
    }

	interface Navigator extends BaseNavigator<Presenter>{
		void navigateToMessagesScreen(String number, String name);
		/**
		 * isVideoCall selects a video call instead of a voice call.
		 */
		void navigateToCallScreen(String number, String name, String lineId, boolean isVideoCall);
    }
}
