/*
 * Presents one contacts group for a screen that shows, creates or edits it. Members are read from
 * the device contacts provider, or built from picked contact ids, into a list whose first item is
 * a header carrying the group name, and the view renders whatever getData returns. Switching to
 * CREATE or EDIT copies that list into a separate working list, so edits stay apart from the saved
 * members until they are written. Saving goes to the server through the interactor and to the
 * device group store. The server's answer comes back through the inner callback handler, which
 * finishes the device update or removes a device group whose server create failed.
 */
package com.norlerel.ucc.findmefollowme.presenter;

import static com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem.Key.AttendeeEmail;
import static com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem.Key.AttendeeId;
import static com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem.Key.AttendeeName;
import static com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem.Key.AttendeeRawId;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.ucc.accountmanager.UCCAccountManager;
import com.norlerel.ucc.domain.dataaccess.httppab.storage.ABContactStorage2;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.uccsdk.PredefinedIndividualGroupInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.PredefinedIndividualGroupInteractorImpl;
import com.norlerel.ucc.findmefollowme.models.PredefinedGroupItem;
import com.norlerel.ucc.findmefollowme.ui.fragments.PredefinedGroupFragmentView;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PredefinedGroupPresenterImpl implements PredefinedGroupPresenter {
    private static final String TAG = "PredefinedGroupPresenterImpl";

    private final PredefinedGroupFragmentView view;
    /**
     * Saved member list, shown in SHOW mode; index 0 holds the header item and every later entry
     * is an attendee, which is why the save loops start at 1.
     */
    private final List<PredefinedGroupItem> attendees;
    /**
     * Working copy used in CREATE and EDIT, refilled from attendees on each switch into those
     * modes and compared with attendees when saving to find added and removed members.
     */
    private final List<PredefinedGroupItem> attendeesEdit;

    private String groupName;
    /**
     * Device contacts group row id; it becomes null when a rename matches no group, which makes
     * isValidGroup return false.
     */
    private String groupId;
    private ScreenMode screenMode = ScreenMode.SHOW;
    private PredefinedIndividualGroupInteractor interactor = null;


    /**
     * Receives the interactor's server answers once bind has registered it.
     */
    private final PredefinedGroupCallBackHandler mPredefinedGroupCallBackHandler;

    public PredefinedGroupPresenterImpl(PredefinedGroupFragmentView view, String groupId,
                                        String account, String groupName) {
        this.view = view;
        this.groupId = groupId;
        this.groupName = groupName;
        attendees = new ArrayList<>();
        attendeesEdit = new ArrayList<>();
        interactor = new PredefinedIndividualGroupInteractorImpl(ThreadExecutor.getInstance(),
                MainThreadImpl.getInstance(),
                UCCMainApp.getInstance().getApplicationContext());
        mPredefinedGroupCallBackHandler = new PredefinedGroupCallBackHandler();
    }

    @Override
    public void bind() {
        // Registers the handler so that server results can reach addPersonalGroupStatusInd and
        // deletePersonalGroup below.
        interactor.addCallback(mPredefinedGroupCallBackHandler);
    }

    @Override
    public void unbind() {
        interactor.removeCallback(null);
    }

    @Override
    public void changeScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
        //UI update
        switch (this.screenMode) {
            case SHOW:
                readData();
                view.enableEditing(false);
                break;
            case CREATE:
            case EDIT:
                attendeesEdit.clear();
                attendeesEdit.addAll(attendees);
                view.enableEditing(true);
                break;
        }
        // Runs in every mode so the adapter picks up the list that getData now returns.
        view.notifyAdapter();
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    @Override
    public void readData() {
        // The header is added before the permission check, so a denied read still leaves a
        // one-item list that holds the group name.
        attendees.clear();
        PredefinedGroupItem headerItem = new PredefinedGroupItem(PredefinedGroupItem.Type.Header);
        headerItem.putExtra(PredefinedGroupItem.Key.GroupName, groupName);
        attendees.add(headerItem);
        if (view != null && view.getActivity() != null) {
            if (!PermissionUtils.areContactsPermissionsGranted(view.getActivity())) {
                FileLogUtils.d(TAG, "readData() Contacts permission denied");
                return;
            }
        }

        final String[] projection = {
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.RAW_CONTACT_ID
        };

        // Selects group-membership data rows whose group row id is groupId; each row yields one
        // member's contact id, raw contact id and display name.
        try (final Cursor cursor = view.getActivity().getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[] {String.valueOf(groupId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE},
                null);) {

            // A null cursor skips the loop and leaves only the header.
            while (cursor != null && cursor.moveToNext()) {
                final String contactId = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Data.CONTACT_ID));
                final String rawContactId = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Data.RAW_CONTACT_ID));
                final String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.Data.DISPLAY_NAME));
                String email = "";
                // First non-empty phone number or e-mail address of the raw contact
                try (Cursor emailCursor = view.getActivity().getContentResolver().query(
                        ContactsContract.Data.CONTENT_URI,
                        new String[] {ContactsContract.Data.DATA1},
                        ContactsContract.Data.RAW_CONTACT_ID + "=? AND (" +
                                ContactsContract.Data.MIMETYPE + "=? OR "
                                + ContactsContract.Data.MIMETYPE + "=?)",
                        new String[] {rawContactId, ContactsContract.CommonDataKinds.Phone.
                                CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.
                                CONTENT_ITEM_TYPE},
                        null);) {

                    // Phone.NUMBER names the same data column as the single DATA1 projection, so
                    // e-mail rows are read through it too. The loop keeps the first non-empty
                    // value; if none is non-empty it keeps the last value read, or the empty
                    // string when no row matches.
                    while (emailCursor != null && emailCursor.moveToNext()) {
                        email = emailCursor.getString(emailCursor.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (!TextUtils.isEmpty(email)) {
                            break;
                        }
                    }

                }  catch (Exception e) {
                    // A failed address lookup is only logged, and the member is still added below
                    // with whatever address was read up to that point.
                    FileLogUtils.e(TAG, "readData(): Error fetching address, " + e);
                }
                attendees.add(newPredefinedGroupItem(rawContactId, contactId, name, email));
            }
        } catch (Exception e) {
            // A failure in the membership query ends the read, keeping the members collected
            // before it.
            FileLogUtils.e(TAG, "readData()", e);
        }
    }

    @Override
    public void buildNewGroup(String[] ids, String[] names, String[] addres) {
        attendees.clear();
        PredefinedGroupItem headerItem = new PredefinedGroupItem(PredefinedGroupItem.Type.Header);
        headerItem.putExtra(PredefinedGroupItem.Key.GroupName, groupName);
        attendees.add(headerItem);
        for (int i = 0; i < ids.length; ++i) {
            PredefinedGroupItem item = newPredefinedGroupItem(getRawContactId(view.getActivity(),
                    ids[i]), ids[i], names[i], addres[i]);
            attendees.add(item);
        }
    }


    @Override
    @Nullable
    public String getRawContactId(Context context, String contactId) {
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getRawContactId()" +
                    " contacts permission denied");
            return null;
        }
        String[] projection = new String[]{
                ContactsContract.RawContacts._ID
        };

        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(contactId)};
        // Stays -1 when nothing is read, so the method returns the string "-1" if the query yields
        // no row or throws, and returns null only when contacts permission is missing.
        int rawContactId = -1;

        Cursor c = null;
        try {
            c = context.getContentResolver()
                    .query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs,
                            null);

            // When a contact has several raw contacts, only the first row is used.
            c.moveToFirst();
            rawContactId = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "getRawContactId()", e);
        } finally {
            if (c != null) c.close();
        }
        return String.valueOf(rawContactId);
    }


    private PredefinedGroupItem newPredefinedGroupItem(String rawId, String id, String name,
                                                       String email) {
        PredefinedGroupItem item = new PredefinedGroupItem(PredefinedGroupItem.Type.Attendee);
        item.putExtra(PredefinedGroupItem.Key.AttendeeId, id);
        item.putExtra(PredefinedGroupItem.Key.AttendeeRawId, rawId);
        item.putExtra(PredefinedGroupItem.Key.AttendeeName, name);
        item.putExtra(PredefinedGroupItem.Key.AttendeeEmail, email);
        return item;
    }

    @Override
    public List<PredefinedGroupItem> getData() {
        List<PredefinedGroupItem> result;
        // CREATE and EDIT expose the working copy and every other mode the saved list. The view
        // and both save methods read through here, so the header-at-index-0 rule applies to
        // whichever list is returned.
        switch (screenMode) {
            case CREATE:
            case EDIT:
                result = attendeesEdit;
                break;
            default:
                result = attendees;
                break;
        }
        return result;
    }

    @Override
    public void onItemClick(PredefinedGroupItem item) {
        switch (item.type()) {
            case Header:

                break;
            case Attendee:

                break;
        }
    }

    @Override
    public boolean isValidGroup() {
        // A null or empty groupId, for instance after a rename that matched no group, makes the
        // group invalid.
        return !TextUtils.isEmpty(groupId);
    }

    @Nullable
    @Override
    public String getGroupIdByName(final Context context,
                                   final String groupName) {
        // Returns null without contacts permission, without an active account, when no group
        // matches, or on a SecurityException; exceptions of other types are not caught here.
        if (!PermissionUtils.areContactsPermissionsGranted(context)) {
            FileLogUtils.d(TAG, "getGroupIdByName() Contacts permission denied");
            return null;
        }

        String groupId = null;
        final Account account = UCCAccountManager.getInstance().getActiveAccount();
        final String[] projection = new String[] {ContactsContract.Groups._ID};

        if (account != null) {
            // The order of these values must follow the order of the placeholders in the selection
            // below.
            final String[] args = new String[] {
                    account.name,
                    account.type,
                    groupName,
                    "0",  // "Deleted" is false (0)
                    "1"   // "Group_visible" is true (1)
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                        projection,
                        ContactsContract.Groups.ACCOUNT_NAME + "=? AND " +
                                ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " +
                                ContactsContract.Groups.TITLE + "=? AND " +
                                ContactsContract.Groups.DELETED + "=? AND " +
                                ContactsContract.Groups.GROUP_VISIBLE + "=?", args, null);
                // When several groups match, the first row's id is taken.
                if (cursor != null && cursor.moveToFirst()) {
                    groupId = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups._ID));
                    cursor.close();
                }
            } catch (SecurityException e){
                FileLogUtils.e(TAG, "getGroupIdByName()", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return groupId;
    }

    @Override
    public void updateGroupName(String newGroupName) {
        // An empty list has no header to rename, and an unchanged name needs no lookup, so both
        // cases return early.
        if (attendees.isEmpty() || StringUtils.equalsNotNull(groupName, newGroupName)) return;
        groupName = newGroupName;
        // The id is resolved again from the new name among the active account's visible groups and
        // becomes null if none carries that name.
        groupId = getGroupIdByName(view.getActivity(), groupName);
        attendees.get(0).putExtra(PredefinedGroupItem.Key.GroupName, groupName);
    }


    @Override
    public void addAttendees(List<PredefinedGroupItem> newItems) {
        // Example: with a header and two attendees the size is 3, so adding two items reports an
        // insertion at position 3 with a count of 2.
        int lastPos = attendeesEdit.size();
        attendeesEdit.addAll(newItems);
        view.notifyAdded(lastPos, newItems.size());
    }

    @Override
    public void deleteAttendee(int position) {
        // The position indexes the working copy directly, header included, so attendee positions
        // start at 1; the view is not notified from here.
        attendeesEdit.remove(position);
    }

    @Override
    public void deletePersonalGroup() {
        // The result arrives later in the handler's deletePersonalGroup, which passes the outcome
        // to the view.
        interactor.deletePersonalGroup(groupId);
    }

    @Override
    public boolean createOrUpdateOnServer(String newGroupName) {
        // Four parallel lists with one entry per attendee of the current list, in list order,
        // built from each attendee's extras.
        ArrayList<String> emailAddrsList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> rawIdList = new ArrayList<>();

        // Starts at 1 to skip the header at index 0.
        for(int i = 1; i < getData().size(); ++i){
            emailAddrsList.add(StringUtils.get(getData().get(i).getExtra(AttendeeEmail)));
            nameList.add(StringUtils.get(getData().get(i).getExtra(AttendeeName)));
            idList.add(StringUtils.get(getData().get(i).getExtra(AttendeeId)));
            rawIdList.add(StringUtils.get(getData().get(i).getExtra(AttendeeRawId)));
        }

        // For a new group, the device group is created first and its id goes with the server
        // request; if the server then answers with a status other than 200, the handler deletes
        // that device group.
        if(getScreenMode().equals(ScreenMode.CREATE)){
            String uniqueId = ABContactStorage2.createNewGroup(view.getActivity(), newGroupName,
                    idList, rawIdList);
            interactor.updateExisitngGroup(emailAddrsList, nameList, idList, uniqueId, newGroupName);
            return true;
        }else {
            //Calculate a list of altered contacts
            List<String> deletedList = new ArrayList<>();
            List<String> addedList = new ArrayList<>();
            final String groupID = groupId;
            for(int i = 1; i < attendees.size(); ++i){
                boolean isDel = true;
                for(int j = 1; j < attendeesEdit.size(); ++j){
                    if(attendees.get(i).getExtra(AttendeeId).equals(
                            attendeesEdit.get(j).getExtra(AttendeeId))){
                        isDel = false;
                        break;
                    }
                }
                if(isDel){
                    deletedList.add((String) attendees.get(i).getExtra(AttendeeRawId));
                }
            }
            for(int i = 1; i < attendeesEdit.size(); ++i){
                boolean isAdd = true;
                for(int j = 0; j < attendees.size(); ++j){
                    if(attendeesEdit.get(i).getExtra(AttendeeId).equals(
                            attendees.get(j).getExtra(AttendeeId))){
                        isAdd = false;
                        break;
                    }
                }
                if(isAdd){
                    addedList.add((String) attendeesEdit.get(i).getExtra(AttendeeRawId));
                }
            }
            // An unchanged name together with unchanged membership returns false, and no server
            // request is sent.
            if(groupName.equals(newGroupName) && addedList.isEmpty() && deletedList.isEmpty()){
                view.showToast("Nothing changed");
                return false;
            }
            // The server receives the full current member list, not the differences; the device
            // group is changed only after the handler sees status 200 in EDIT mode.
            interactor.updateExisitngGroup(emailAddrsList, nameList, idList, groupID, newGroupName);
            return true;
        }
    }

    @Override
    public String createOrUpdateOnDevice(String newGroupName) {
        String uniqueId = null;

        // Outside EDIT, this goes on only when no visible group of the active account already has
        // newGroupName; otherwise nothing is written and null is returned.
        if(getScreenMode().equals(ScreenMode.EDIT) || TextUtils.isEmpty(getGroupIdByName(
                view.getActivity(), newGroupName))) {
            ArrayList<String> emailAddrsList = new ArrayList<>();
            ArrayList<String> nameList = new ArrayList<>();
            ArrayList<String> idList = new ArrayList<>();
            ArrayList<String> rawIdList = new ArrayList<>();

            for (int i = 1; i < getData().size(); ++i) {
                emailAddrsList.add(StringUtils.get(getData().get(i)
                        .getExtra(AttendeeEmail)));
                nameList.add(StringUtils.get(getData().get(i).getExtra(AttendeeName)));
                idList.add(StringUtils.get(getData().get(i).getExtra(AttendeeId)));
                rawIdList.add(StringUtils.get(getData().get(i).getExtra(AttendeeRawId)));
            }

            // Only this branch passes idList and rawIdList on; any other mode takes the update
            // path below, which uses the current groupId.
            if (getScreenMode().equals(ScreenMode.CREATE)) {
                uniqueId = ABContactStorage2.createNewGroup(view.getActivity(), newGroupName,
                        idList, rawIdList);
            } else {
                //Calculate a list of altered contacts
                List<String> deletedList = new ArrayList<>();
                List<String> addedList = new ArrayList<>();
                uniqueId = groupId;
                // Same membership comparison as in createOrUpdateOnServer, but here the raw ids it
                // finds are applied to the device group.
                for (int i = 1; i < attendees.size(); ++i) {
                    boolean isDel = true;
                    for (int j = 1; j < attendeesEdit.size(); ++j) {
                        if (attendees.get(i).getExtra(AttendeeId).equals(
                                attendeesEdit.get(j).getExtra(AttendeeId))) {
                            isDel = false;
                            break;
                        }
                    }
                    if (isDel) {
                        deletedList.add((String) attendees.get(i).getExtra(AttendeeRawId));
                    }
                }
                for (int i = 1; i < attendeesEdit.size(); ++i) {
                    boolean isAdd = true;
                    for (int j = 0; j < attendees.size(); ++j) {
                        if (attendeesEdit.get(i).getExtra(AttendeeId).equals(
                                attendees.get(j).getExtra(AttendeeId))) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        addedList.add((String) attendeesEdit.get(i).getExtra(AttendeeRawId));
                    }
                }
                String newGroupNameDevice = newGroupName;
                // The name argument becomes null when the name is unchanged, so the update then
                // carries only the membership differences.
                if(groupName.equals(newGroupName)){
                    newGroupNameDevice = null;
                }
                ABContactStorage2.updateGroup(view.getActivity(), uniqueId,
                        newGroupNameDevice, addedList, deletedList);
            }
        }
        // Returns the new device group id for CREATE, the existing groupId on the update path, or
        // null when the write was skipped.
        return uniqueId;
    }

    @Override
    public void pickContact() {
    }

    @Override
    public void launchMessageActivity() {
        List<String> emailAddrsList = new ArrayList<String>();
        List<String> nameList = new ArrayList<>();
        List<String> idList = new ArrayList<>();

        // Reads the saved list, not the working copy, so unsaved edits are left out; the header is
        // skipped by its type.
        for(PredefinedGroupItem item : attendees){
            if(!item.type().equals(PredefinedGroupItem.Type.Header)){
                emailAddrsList.add(Utils.getNotNullString(String.valueOf(item
                        .getExtra(AttendeeEmail))));
                nameList.add(Utils.getNotNullString(String.valueOf(item
                        .getExtra(AttendeeName))));
                idList.add(Utils.getNotNullString(String.valueOf(item
                        .getExtra(AttendeeId))));
            }
        }
        FileLogUtils.d(TAG, "contactId:");
        /*
         * Platform Address
         */
        final String remoteUri = Utils.getRemoteUriFromArray(
                emailAddrsList.toArray(new String[emailAddrsList.size()]));

        /* create intent for message-list screen */

        Intent intent = new Intent(view.getActivity(), MessageListActivity.class);

        intent.setAction("InIMActions.ActionInitiateIMFromContacts");
        intent.putExtra("ext_msg_thread_id", 0);

        /*
         * account-id/line-info: scheme -> paf_header
         */
        intent.putExtra("extra_lineinfo_paf_header",
                PersistenceManager.getInstance().getUserProfile().mEmail);

        /* remote-uri */
        intent.putExtra("extra_remote_uri", remoteUri);

        /* display_name */
        intent.putExtra("extra_display_name", "");

        /* is Group Chat */
        intent.putExtra("extra_is_group_ogc", 2);

        /* Launch the chat screen */
        view.getActivity().startActivity(intent);
    }

    /**
     * Handles server answers; in both callbacks, status 200 is treated as success.
     */
    private class PredefinedGroupCallBackHandler implements PredefinedIndividualGroupInteractor.Callback {

        @Override
        public void addPersonalGroupStatusInd(int statusCode, String groupId, String groupName) {
            FileLogUtils.i(TAG, "addPersonalGroupStatusInd statusCode:" + statusCode);
            // On success in EDIT, the device group is brought in line with the working list using
            // the name the server returned; in any other mode the server's group id replaces the
            // stored one.
            if(statusCode == 200){
                if(getScreenMode().equals(ScreenMode.EDIT)){
                    createOrUpdateOnDevice(groupName);
                } else {
                    PredefinedGroupPresenterImpl.this.groupId = groupId;
                }
            } else if(getScreenMode().equals(ScreenMode.CREATE)) {
                // A rejected create removes the device group made beforehand; groupId here is the
                // callback argument, which shadows the field.
                ABContactStorage2.deleteGroup(view.getActivity(), groupId);
            }
            // The view learns the outcome only after the device work above has run.
            view.onGroupUpdated(statusCode == 200);
        }

        @Override
        public void deletePersonalGroup(int statusCode, String groupId) {
            FileLogUtils.i(TAG, "deletePersonalGroup statusCode:" + statusCode);
            // No device change is made here; the view only learns whether the server reported
            // status 200.
            view.onGroupDeleted(statusCode == 200);
        }
    }
}
