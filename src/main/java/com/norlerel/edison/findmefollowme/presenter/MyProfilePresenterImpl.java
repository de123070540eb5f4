/*
 * Works as the screen's controller between its fragment and the profile repository, the FMFM
 * server and the device's contact groups. getAdapterData rebuilds the row list on each call and
 * keeps it in mData; onContactItemClick finds a row again by its position there. Groups load on a
 * background thread and are swapped into mGroups on the main thread, then appended to the rows on
 * the next rebuild. bind must come before CWL changes, because their server results arrive as
 * local broadcasts that only the receiver registered there handles. unbind releases that receiver
 * and the group interactor.
 */
package com.norlerel.edison.findmefollowme.presenter;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.findmefollowme.adapters.MyProfileAdapter;
import com.norlerel.edison.findmefollowme.ui.fragments.MyProfileFragment;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.HTTPFMFMRequest;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.dataaccess.httppab.storage.ABContactStorage2;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.PredefinedIndividualGroupInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.PredefinedIndividualGroupInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.findmefollowme.navigation.MyProfileNavigator;
import com.norlerel.ucc.findmefollowme.navigation.MyProfileNavigatorImpl;
import com.norlerel.ucc.findmefollowme.presenter.MyProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.util.VCardUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the my-profile screen. It builds the profile rows (banner, contact, common work
 * lines, other lines, out of office, call forwarding, automatic call priority, personal room and
 * personal groups), sends line toggles and CWL names to the FMFM server, uploads the cropped
 * avatar and loads or deletes the personal groups of the active account.
 */
public class MyProfilePresenterImpl implements MyProfilePresenter, PredefinedIndividualGroupInteractor.Callback {

    private static final String TAG = "MyProfilePresenterImpl";

    /**
     * Loading state of the personal groups row. Binding the row while NOT_LOADED starts a load.
     */
    public enum GroupLoaderStatus {
        NOT_LOADED,
        /**
         * Set as soon as a load starts, so binding the groups row during a load does not start a
         * second one.
         */
        LOADING,
        LOADED
    }

    private final MyProfileFragment mFragment;
    private final ProfilePresenter mCommonPresenter;
    private final Context mContext;
    private final MyProfileNavigator mNavigator;
    /**
     * Posts the results of the background group load back to the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The rows from the last getAdapterData call; click positions index into this list.
     */
    private List<MyProfileObject> mData = new ArrayList<>();
    /**
     * Replaced as a whole by each load and never changed in place; getContactGroups hands out this
     * same list.
     */
    private List<MyProfileObject> mGroups = new ArrayList<>();
    private GroupLoaderStatus mGroupLoaderStatus = GroupLoaderStatus.NOT_LOADED;
    /**
     * Created on the first delete-all and kept until unbind.
     */
    private PredefinedIndividualGroupInteractor mGroupInteractor;
    /**
     * The number of group deletions still waiting for a server answer.
     */
    private int mPendingGroupDeletes;
    private Uri mCroppedImageUri;
    private BroadcastReceiver mReceiver;

    public MyProfilePresenterImpl(MyProfileFragment fragment, ProfilePresenter commonPresenter) {
        mFragment = fragment;
        mCommonPresenter = commonPresenter;
        mContext = fragment.getActivity();
        // The navigator opens its screens in the activity's R.id.content container.
        mNavigator = new MyProfileNavigatorImpl(fragment.getActivity(), R.id.content);
    }

    /**
     * The lifecycle, info and error callbacks do nothing; the receiver and the interactor are
     * handled in bind and unbind.
     */
    @Override
    public void create() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onInfo(int infoCode) {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void bind() {
        // One receiver serves both registered actions: the CWL-name action is handled first, and
        // any other action is treated as a status change.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Closes the wait dialog opened by updateCWLName or updateCWLStatus, on success
                // and on failure alike.
                mFragment.dismissDialogWait();
                // A missing success extra counts as a failure.
                boolean success = intent.getBooleanExtra("extra_fmfm_was_request_successful", false);
                if ("com.valsaro.uccapp.android.ActionUpdateCWLNameInd".equals(intent.getAction())) {
                    if (success) {
                        // The local table is changed only after the server confirms, so the stored
                        // name follows the server.
                        ProfileRepositoryInteractor.getInstance(mContext).updateCWLName(intent.getStringExtra("extra_cwl_line_id"), intent.getStringExtra("extra_cwl_name"));
                    }
                    mFragment.toast(success ? "CWL Name changed successfully" : "Cant update CWL Name");
                } else {
                    if (success) {
                        // A missing enabled extra is stored as false.
                        ProfileRepositoryInteractor.getInstance(mContext).updateCWLEnabled(intent.getStringExtra("extra_cwl_line"), intent.getBooleanExtra("extra_cwl_enabled", false));
                    }
                    mFragment.toast(success ? "CWL Status changed successfully" : "Cant update CWL Status");
                }
                // The lines are refreshed after every answer, so a failed toggle redraws with its
                // stored state.
                mFragment.updateLines();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLNameInd");
        filter.addAction("com.valsaro.uccapp.android.ActionUpdateCWLStatusInd");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void unbind() {
        mFragment.dismissDialogWait();
        if (mReceiver != null) {
            // The null check lets unbind run without an earlier bind, or twice.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mGroupInteractor != null) {
            // Detaching the callback keeps late delete answers from reaching this presenter after
            // unbind.
            mGroupInteractor.removeCallback(this);
            mGroupInteractor = null;
        }
    }

    @Override
    public UserProfile getUserProfile() {
        return PersistenceManager.getInstance().getUserProfile();
    }

    /**
     * Rebuilt on every call from the stored profile, lines and the last loaded groups. A row's
     * item type is its position, so onContactItemClick finds the row again.
     */
    @Override
    public List<MyProfileObject> getAdapterData() {
        List<MyProfileObject> items = new ArrayList<>();
        UserProfile profile = getUserProfile();
        // Without a stored profile, mData is cleared as well, so onContactItemClick ignores every
        // position.
        if (profile == null) {
            mData = items;
            return items;
        }
        // The full name is preferred; when it is empty, the display name is used instead.
        String displayName = !TextUtils.isEmpty(profile.getFullName()) ? profile.getFullName() : profile.getDisplayName();
        MyProfileObject banner = newItem(items, MyProfileAdapter.BANNER_IMAGE);
        banner.setDisplayName(displayName);
        banner.setProfession(CDBUserProfileDataInteractor.getInstance(mContext).getRoleFromCDBUserProfileDataTable(profile.mEmail));

        newItem(items, MyProfileAdapter.TOOLS_PROFILE).setDepartment(profile.getCompanyName());

        MyProfileObject email = newItem(items, MyProfileAdapter.CONTACT_INFO);
        email.setPrimaryText(mContext.getString(R.string.my_id));
        email.setSecondaryText(new SpannableString(profile.mEmail));

        // Each CWL row carries its name, line, line id and enabled state as extras; the rename
        // dialog reads them back on click.
        for (CWLData cwl : getCWLList()) {
            MyProfileObject item = newItem(items, MyProfileAdapter.COMMON_WORKING_LINE);
            item.setPrimaryText(cwl.getName());
            item.setSecondaryText(new SpannableString(Utils.getFormattedUSNumber(Utils.getParseRemoteUri(cwl.getLine()))));
            item.setToggleToEnabled(cwl.getEnabled());
            item.putExtra(MyProfileObject.EXTRA_CWL_NAME, cwl.getName());
            item.putExtra(MyProfileObject.EXTRA_CWL_LINE, cwl.getLine());
            item.putExtra(MyProfileObject.EXTRA_CWL_LINEID, cwl.getLineId());
            item.putExtra(MyProfileObject.EXTRA_CWL_ENABLED, cwl.getEnabled());
        }

        for (LineInfo lineInfo : getLineInfoList(profile.mEmail)) {
            MyProfileObject item = newItem(items, MyProfileAdapter.LINE_INFO);
            item.setDrawableIcon(R.drawable.call_small);
            item.setPrimaryText(lineInfo.getLineType());
            item.setSecondaryText(new SpannableString(Utils.getFormattedUSNumber(lineInfo.getMsisdn())));
            item.setToggleToEnabled(lineInfo.isbEnabled());
            item.putExtra(MyProfileObject.EXTRA_LINE_INFO, lineInfo.getMsisdn());
            item.putExtra(MyProfileObject.EXTRA_LINE_INFO_NAME, lineInfo.getLineType());
            item.putExtra(MyProfileObject.EXTRA_LINE_INFO_ENABLED, lineInfo.isbEnabled());
        }

        // These three rows carry no data; only their view type matters, for setMyProfileItemClick.
        newItem(items, MyProfileAdapter.OUT_OF_OFFICE);
        newItem(items, MyProfileAdapter.FORWARD_MY_CALLS);
        newItem(items, MyProfileAdapter.SET_AWAY_OR_PRIORITY).setSetAwayOrPriorityText(mContext.getString(R.string.set_auto_call_priority));

        PersonalRoomData room = getPersonalRoomData();
        // Only non-empty room values get a row. A room with a name and a URL but an empty access
        // code adds two rows.
        if (room != null) {
            addRoomRow(items, "Name", room.getName());
            addRoomRow(items, "URL", room.getUrl());
            addRoomRow(items, "Access code", room.getAccessCode());
        }

        newItem(items, MyProfileAdapter.GROUPS);
        for (MyProfileObject group : mGroups) {
            // Group objects are reused across rebuilds, and their item type is rewritten to their
            // current position. With no CWLs, lines or room, the rows are banner 0, tools 1,
            // contact info 2, out of office 3, forwarding 4, priority 5, groups header 6, so the
            // first group gets 7.
            group.setItemType(items.size());
            items.add(group);
        }
        mData = items;
        return items;
    }

    /**
     * The item type is the list size before the add, which is the row's index.
     */
    private static MyProfileObject newItem(List<MyProfileObject> items, int viewType) {
        MyProfileObject item = new MyProfileObject();
        item.setViewType(viewType);
        item.setItemType(items.size());
        items.add(item);
        return item;
    }

    private static void addRoomRow(List<MyProfileObject> items, String label, String value) {
        // TextUtils.isEmpty treats null as empty, so a missing value adds no row.
        if (!TextUtils.isEmpty(value)) {
            MyProfileObject item = newItem(items, 10 /* personal room info */);
            item.setDisplayName(label);
            item.setProfession(value);
            item.setValueVisible(true);
        }
    }

    @Override
    public List<MyProfileObject> getContactGroups() {
        return mGroups;
    }

    /**
     * A common work line row opens the rename dialog; other rows do nothing.
     */
    @Override
    public void onContactItemClick(int position) {
        // Positions come from the last rebuilt list; any position outside it is ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        MyProfileObject item = mData.get(position);
        if (item.getViewType() == MyProfileAdapter.COMMON_WORKING_LINE) {
            // String.valueOf turns an absent extra into the text "null" rather than throwing.
            mFragment.showChangeCWLDialog(String.valueOf(item.getExtra(MyProfileObject.EXTRA_CWL_LINEID)),
                    String.valueOf(item.getExtra(MyProfileObject.EXTRA_CWL_LINE)),
                    String.valueOf(item.getExtra(MyProfileObject.EXTRA_CWL_NAME)));
        }
    }

    @Override
    public List<CWLData> getCWLList() {
        return ProfileRepositoryInteractor.getInstance(mContext).getAllRecordsFromCommonWorkLineTable(false);
    }

    /**
     * The other lines stored for the given account email.
     */
    @Override
    public List<LineInfo> getLineInfoList(String cwlName) {
        return ProfileRepositoryInteractor.getInstance(mContext).getLineInfoTableFromEmail(cwlName);
    }

    @Override
    public void updateCWLStatus(String cwlName, boolean isEnabled) {
        // The wait dialog stays open until the result broadcast arrives at the receiver registered
        // in bind.
        new HTTPFMFMRequest(mContext, PersistenceManager.getInstance().getIAMAccessToken()).updateCWLStatus(cwlName, isEnabled);
        mFragment.showDialogWait("change CWL Status");
    }

    @Override
    public void updateLineInfoStatus(String lub, boolean isEnabled) {
        // Unlike CWL changes, the local table and the screen are updated at once, without waiting
        // for the server's answer and without a wait dialog.
        new HTTPFMFMRequest(mContext, PersistenceManager.getInstance().getIAMAccessToken()).updateFaxLineStatus(lub, isEnabled);
        ProfileRepositoryInteractor.getInstance(mContext).updateFaxLineEnabled(lub, isEnabled);
        mFragment.updateLines();
    }

    /**
     * Sends the image as base64 JPEG data; the answer comes back through
     * imageUpdateSuccessfulResponse or imageUpdateFailureResponse.
     */
    @Override
    public void updateProfilePicture(Uri imageFile) {
        // try-with-resources closes the stream on success and on error.
        try (InputStream in = mContext.getContentResolver().openInputStream(imageFile)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The dialog opens only after the whole image has been read; a read error goes to the
            // failure response without one having opened.
            mFragment.showDialogWait("Updating picture");
            // NO_WRAP keeps the base64 text on a single line.
            ProfileRepositoryInteractor.getInstance(mContext).updateProfilePicture(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), this);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "updateProfilePicture()", e);
            // Any exception, including a stream that cannot be opened, ends in the same failure
            // toast.
            imageUpdateFailureResponse(e.toString());
        }
    }

    /**
     * Reads the visible groups of the active account off the main thread, then refreshes the rows.
     */
    @Override
    public void getPredefinedGroups() {
        // The status changes before the thread starts, so a bind during the load sees LOADING.
        mGroupLoaderStatus = GroupLoaderStatus.LOADING;
        new Thread(() -> {
            List<MyProfileObject> groups = readGroups();
            // mGroups and the status are changed only on the main thread, where the rows are
            // rebuilt.
            mMainHandler.post(() -> {
                mGroups = groups;
                mGroupLoaderStatus = GroupLoaderStatus.LOADED;
                // The refresh is skipped once the fragment no longer has a presenter.
                if (mFragment.getPresenter() != null) {
                    mFragment.updateLines();
                }
            });
        }).start();
    }

    private List<MyProfileObject> readGroups() {
        List<MyProfileObject> groups = new ArrayList<>();
        Account account = UCCAccountManager.getInstance().getActiveAccount();
        // Without an active account or contacts permission, the result is empty, and the load
        // still ends as LOADED with no groups.
        if (account == null || !PermissionUtils.areContactsPermissionsGranted(mContext)) {
            return groups;
        }
        // The cursor reads columns by index, so this order fixes 0 as the id, 1 as the title and 2
        // as the source id.
        String[] projection = {ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.SOURCE_ID};
        // Only groups of the active account that are not deleted and are visible are read, sorted
        // by title.
        try (Cursor cursor = mContext.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection,
                ContactsContract.Groups.ACCOUNT_NAME + "=? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "=? AND "
                        + ContactsContract.Groups.DELETED + "=? AND " + ContactsContract.Groups.GROUP_VISIBLE + "=?",
                new String[]{account.name, account.type, "0", "1"}, ContactsContract.Groups.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                MyProfileObject group = new MyProfileObject();
                group.setViewType(MyProfileAdapter.PROJECTS);
                group.setProjectText(cursor.getString(1));
                group.putExtra(MyProfileObject.EXTRA_CONTACT_GROUP_ID, cursor.getString(0));
                group.putExtra(MyProfileObject.EXTRA_CONTACT_GROUP_NAME, cursor.getString(1));
                group.putExtra(MyProfileObject.EXTRA_CONTACT_GROUP_SOURCE_ID, cursor.getString(2));
                groups.add(group);
            }
        } catch (Exception e) {
            // A query error is logged, and the groups read before it are kept.
            FileLogUtils.e(TAG, "readGroups()", e);
        }
        return groups;
    }

    /**
     * Asks the server to delete every group; each confirmed deletion removes the device copy.
     */
    @Override
    public void deleteAllPredefinedGroups() {
        // With no groups, nothing is sent and no dialog is shown.
        if (mGroups.isEmpty()) {
            return;
        }
        if (mGroupInteractor == null) {
            mGroupInteractor = new PredefinedIndividualGroupInteractorImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), UCCMainApp.getInstance().getApplicationContext());
            mGroupInteractor.addCallback(this);
        }
        // The counter is set before any request is sent, so each answer can count down from the
        // full total.
        mPendingGroupDeletes = mGroups.size();
        mFragment.showDialogWait("Deleting Groups");
        for (MyProfileObject group : mGroups) {
            // The server identifies a group by its source id, not by the device's row id.
            mGroupInteractor.deletePersonalGroup(String.valueOf(group.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_SOURCE_ID)));
        }
    }

    @Override
    public void addPersonalGroupStatusInd(int status, String personalGroupId, String personalGroupName) {
    }

    @Override
    public void deletePersonalGroup(int status, String personalGroupId) {
        // Only a 200 answer removes the device copy, which is found by matching the source id.
        if (status == 200) {
            for (MyProfileObject group : mGroups) {
                if (TextUtils.equals(personalGroupId, String.valueOf(group.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_SOURCE_ID)))) {
                    ABContactStorage2.deleteGroup(mContext, String.valueOf(group.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_ID)));
                }
            }
        }
        // The dialog closes and the groups reload once every request has answered, whatever the
        // statuses. For three groups with one failure, two device copies are deleted, the counter
        // goes from 3 to 0, and the reload lists what is left.
        if (--mPendingGroupDeletes <= 0) {
            mFragment.dismissDialogWait();
            getPredefinedGroups();
        }
    }

    /**
     * email is the CWL line id, firstName its line and lastName the new name, in the order
     * ChangeCWLName hands them over.
     */
    @Override
    public void updateCWLName(String email, String firstName, String lastName) {
        // The line goes through getParseRemoteUri before it is sent; the result arrives at the
        // receiver registered in bind.
        new HTTPFMFMRequest(mContext, PersistenceManager.getInstance().getIAMAccessToken()).updateCWLName(email, Utils.getParseRemoteUri(firstName), lastName);
        mFragment.showDialogWait("change CWL Name");
    }

    @Override
    public GroupLoaderStatus getGroupLoaderStatus() {
        return mGroupLoaderStatus;
    }

    @Override
    public int getPredefinedGroupCount() {
        return mGroups.size();
    }

    @Override
    public Intent pickImageGalleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    @Override
    public Intent pickImageCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public Uri getCroppedImageUri() {
        return mCroppedImageUri;
    }

    /**
     * A new crop is uploaded at once.
     */
    @Override
    public void setCroppedImageUri(Uri croppedImageUri) {
        mCroppedImageUri = croppedImageUri;
        // Storing the crop and uploading it happen together; there is no separate confirmation
        // step.
        updateProfilePicture(croppedImageUri);
    }

    @Override
    public void imageUpdateSuccessfulResponse(String message) {
        // Both responses close the wait dialog opened by updateProfilePicture.
        mFragment.dismissDialogWait();
        mFragment.toast("Profile picture updated");
    }

    @Override
    public void imageUpdateFailureResponse(String message) {
        mFragment.dismissDialogWait();
        mFragment.toast(mContext.getString(R.string.messages_toast_error_uploading_icon));
    }

    @Override
    public void shareContact() {
        UserProfile profile = getUserProfile();
        if (profile != null) {
            // Nothing is shared when no profile is stored.
            mNavigator.navigateToShareContact(VCardUtils.createVCard(profile), profile.getFullName());
        }
    }

    @Override
    public void shareLocation() {
        UserProfile profile = getUserProfile();
        if (profile != null) {
            mNavigator.navigateToShareLocation(profile.mEmail, Utils.getDidFromDB(mContext), profile.getFullName());
        }
    }

    /**
     * Forward my calls opens call forwarding, automatic call priority its screen, and a group row
     * the group.
     */
    @Override
    public void setMyProfileItemClick(MyProfileObject clickedItem, View view, int position) {
        // Rows of any other view type, including common work lines, do nothing here; a CWL tap is
        // handled by onContactItemClick.
        switch (clickedItem.getViewType()) {
            case MyProfileAdapter.FORWARD_MY_CALLS:
                mCommonPresenter.getProfileNavigator().navigateToCallForwarding();
                break;
            case MyProfileAdapter.SET_AWAY_OR_PRIORITY:
                mCommonPresenter.getProfileNavigator().navigateToSetAutoCallPriority();
                break;
            case MyProfileAdapter.OUT_OF_OFFICE:
                mCommonPresenter.getProfileNavigator().navigateToOutOfOfficeHours();
                break;
            case MyProfileAdapter.PROJECTS:
                // The three extras come from readGroups; an absent one becomes the text "null".
                mCommonPresenter.getProfileNavigator().navigateToPredefinedGroup(
                        String.valueOf(clickedItem.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_ID)),
                        String.valueOf(clickedItem.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_SOURCE_ID)),
                        String.valueOf(clickedItem.getExtra(MyProfileObject.EXTRA_CONTACT_GROUP_NAME)));
                break;
            default:
                break;
        }
    }

    /**
     * A line switch asks for the opposite of the line's stored state.
     */
    @Override
    public void setMyProfileToggle(MyProfileObject clickedItem, View view, int position) {
        // Only other-line rows react to the switch. Their enabled extra must be present as a
        // Boolean for the unboxing below; a row stored as enabled asks for false.
        if (clickedItem.getViewType() == MyProfileAdapter.LINE_INFO) {
            updateLineInfoStatus(String.valueOf(clickedItem.getExtra(MyProfileObject.EXTRA_LINE_INFO)),
                    !(boolean) clickedItem.getExtra(MyProfileObject.EXTRA_LINE_INFO_ENABLED));
        }
    }

    @Override
    public PersonalRoomData getPersonalRoomData() {
        return ProfileRepositoryInteractor.getInstance(mContext).getPersonalRoomData();
    }
}
