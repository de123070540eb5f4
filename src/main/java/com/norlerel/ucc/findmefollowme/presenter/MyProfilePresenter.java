/*
 * Contract for the My Profile screen presenter, which extends BasePresenter. Between bind and
 * unbind it supplies list data: adapter rows, contact groups, CWL entries and the LineInfo of a
 * named CWL. It applies toggles to CWL and line status and manages predefined groups. It builds
 * gallery and camera intents for a new profile picture, holds the cropped image URI and reports
 * the upload result. It also starts contact and location sharing.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norlerel.edison.findmefollowme.presenter.MyProfilePresenterImpl;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;

import java.util.List;

public interface MyProfilePresenter extends BasePresenter
{

    void bind();

    void unbind();

    UserProfile getUserProfile();

    List<MyProfileObject> getAdapterData();

    List<MyProfileObject> getContactGroups();

    void onContactItemClick(int position);

    List<CWLData> getCWLList();

    /** Gets list of LineInfo for a given cwlName **/
    List<LineInfo> getLineInfoList(String cwlName);

    void updateCWLStatus(String cwlName, boolean isEnabled) ;

    void updateLineInfoStatus(String lub, boolean isEnabled);

    void updateProfilePicture(Uri imageFile);

    void getPredefinedGroups();

    void deleteAllPredefinedGroups();

    void updateCWLName(String email, String firstName, String lastName);

    /**
     * The status type is nested in MyProfilePresenterImpl, so this interface depends on that
     * implementation class.
     */
    MyProfilePresenterImpl.GroupLoaderStatus getGroupLoaderStatus();

    int getPredefinedGroupCount();

    Intent pickImageGalleryIntent();

    Intent pickImageCameraIntent();

    Uri getCroppedImageUri();

    void setCroppedImageUri(Uri croppedImageUri);

    void imageUpdateSuccessfulResponse(String message);

    void imageUpdateFailureResponse(String message);

    void shareContact();

    void shareLocation();

    /**
     * Item clicks and toggles arrive with the clicked object, its view and its list position.
     */
    void setMyProfileItemClick(MyProfileObject clickedItem, View view, int position);

    void setMyProfileToggle(MyProfileObject clickedItem, View view, int position);

    PersonalRoomData getPersonalRoomData();

}
