/*
 * Splits the group create and edit screen into nested interfaces. A Presenter handles user events,
 * and a View shows members, dialogs and form data and exposes getters for the form fields. An
 * Interactor creates, updates or deletes a whole Group, and a Navigator is typed on this
 * Presenter. The same int request code appears in Presenter.onAddMembersClicked,
 * Navigator.navigateToContactPicker and View.onContactAdderError, so a picker request and its
 * error report carry one code.
 */
package com.norlerel.ucc.contacts.contract;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.norlerel.ucc.contacts.domain.model.CountryCode;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.interactor.BaseInteractor;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Participant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction of presenter component, view component, interactor component and navigator component for
 * a group creation. All are needed in group creation/editing screen. It includes all api
 * that all components have to implement.
 */
public interface CreateGroupContract {

    interface Presenter extends BasePresenter {
        void onLockClicked();

        void onImageClicked();

        void onPhotoAdded(String photoPath);

        void onLockUpdated();

        void onAddMembersClicked(int requestCode, int contactListType);

        /**
         * Takes the picked contacts as five separate lists, one per attribute, rather than as
         * Participant objects.
         */
        void onContactsAdded(List<String> names, List<String> uris, List<String> photoUris, List<String> contactIds, List<String> contactTypeLabel);

        int maxGroupMembersCount();

        void onMenuOkClicked();

        void onRemoveMemberClicked(int position, Long contactId);

        int getGroupMembersSize();

        /**
         * Takes the participants that are capable, while
         * View.showNonOGCCapableParticipantListDialog takes the non-capable ones as an ArrayList.
         */
        void onRemoveNonCapableParticipants(List<Participant> capableParticipants);
    }

    interface View extends BaseView {

        void setMembers(List<Participant> list);

        void showNonOGCCapableParticipantListDialog(ArrayList<Participant> nonOGCCapableClients);

        void showLockDialog(boolean isLocked);

        void setLoadingIndicator(int visibility);

        void dismissLoadingIndicator();

        /**
         * Fills the whole form in one call: mode, image, name, editability, description, country
         * code, phone label, type and number, tags and current members.
         */
        void setData(boolean expertMode, Uri imageUri, String groupName, boolean editable, String description, int currenctCountryCode, String currentPhoneLabel, int phoneType, String currentPhoneNumber, List<String> tags,
                     List<Participant> currentMembers);

        void setCountryCodeData(List<CountryCode> data, int currentActivateCountry);

        void onContactAdderError(int errorCode, int requestCode);

        void onImageClicked(File fileUri, String fileName);

        /**
         * These getters let the presenter pull the current form input from the view instead of
         * having the view push it.
         */
        String getGroupName();

        int getCountryCode();

        String getPhoneNumber();

        String getPhoneLabel();

        String getDescription();

        Fragment getFragment();

        String getTags();
    }

    /**
     * Every operation takes a complete Group object, for creation, deletion and update alike.
     */
    interface Interactor extends BaseInteractor {

        void createGroup(Group group);

        void deleteGroup(Group group);

        void updateGroup(Group group);
    }

    interface Navigator extends BaseNavigator<Presenter> {
        void navigateToGroupDetails(Group group);

        /**
         * The request code passed here is the same kind of code that View.onContactAdderError
         * reports back with an error.
         */
        void navigateToContactPicker(int requestCode, boolean param, int maximumValueOfAddingMembers);
    }
}
