/*
 * Three interfaces that the parts of the main screen implement. The view receives profile,
 * do-not-disturb, out-of-office and support-ticket updates. The presenter takes user actions and
 * forwards them. The navigator is bound to this presenter type through BaseNavigator and does the
 * actual screen switching. Most presenter navigate calls have a matching navigator call. Only the
 * presenter has the feeds, calls, conversations and report-a-problem entries, while the navigator
 * has a generic tab switch and login in their place. Presenter and navigator both expose the
 * active fragment.
 */
package com.norlerel.edison.main.contract;

import androidx.fragment.app.Fragment;

import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;

/**
 * The Main feature contract: the main screen with its tabs and drawer, its presenter and the
 * navigator that opens the screens reached from it.
 */
public interface MainContract {

    interface View extends BaseView {
        void setUserProfile(UserProfile userProfile, String phoneNumber);

        void setDNDSwitchStatus(boolean enabled);

        void showChangePasswordModal(String message);

        void initiateDNDStatusRequest(boolean enabled, boolean showIndication);

        void updateOutOfOfficeBanner(OutOfOfficeObject outOfOfficeObject);

        void updateDoNotDisturbVisibility();

        void loadSupportTicketsUnreadStatus();

        /**
         * MainNavigator falls back to this when no tab fragment has been recorded.
         */
        Fragment getCurrentActiveFragment();
    }

    interface Presenter extends BasePresenter {
        void loadUserProfile();

        void navigateToFeeds();

        void navigateToCalls();

        void navigateToConversations();

        void navigateToMeetings();

        void navigateToProfile(int requestCode);

        void navigateToContacts();

        void navigateToContacts(String contactId);

        void navigateToSupportTickets();

        void navigateToFeedbackandSupport();

        void navigateToTakeaTour();

        void navigateToSettings();

        void navigateToReportAProblem();

        void navigateToHelp();

        void navigateToAbout();

        void signOut(boolean isRetainData);

        /**
         * Both this and the navigator's getActiveFragment return a plain Fragment, even though the
         * setter takes a BaseFragment.
         */
        Fragment getActiveFragment();

        void setActiveFragment(BaseFragment activeFragment);

        void updateDNDStatus(boolean dndStatus);

        boolean getDNDStatus();

        void storeDNDDialogStatus(boolean dndDialogStatus);

        boolean getDNDDialogStatus();

        boolean getDNDEngMenuStatus();

        boolean getDNDFeatureSettingsStatus();

        void loadUnreadSupportTickets(BaseDataSource.LoadCallback callback);

        void registerConversationDataObserver();

        void unregisterConversationDataObserver();
    }

    interface Navigator extends BaseNavigator<Presenter> {
        /**
         * The reflection exceptions from building the fragment class are declared, so every caller
         * must handle them.
         */
        void navigateToTab(Class<? extends Fragment> fragmentClass, String tag)
                throws InstantiationException, IllegalAccessException;

        void navigateToMeetings();

        void navigateToProfile(int requestCode);

        void navigateToContacts();

        /**
         * In MainNavigator, this opens the contacts screen as a search whose query is contactId.
         */
        void navigateToContacts(String contactId);

        void navigateToSupportTickets();

        void navigateToFeedbackandSupport();

        void navigateToTakeaTour();

        void navigateToSettings();

        void navigateToHelp();

        void navigateToAbout();

        /**
         * MainNavigator puts isRetainData on the login intent as LoginActivity.EXTRA_RETAIN_DATA.
         */
        void navigateToLogin(boolean isRetainData);

        Fragment getActiveFragment();

        void setActiveFragment(BaseFragment activeFragment);

        /**
         * MainNavigator applies this by passing the status to the registration helper.
         */
        void updateDNDStatus(boolean dndStatus);
    }
}
