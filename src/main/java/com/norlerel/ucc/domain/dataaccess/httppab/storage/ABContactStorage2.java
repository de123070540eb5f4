/*
 * Routes addressbook group and contact operations to one of two storage singletons, the app's own
 * contacts provider or the native one. Calls on a single group or contact pick a store by testing
 * the key ID with the app store's isValidProviderId and send anything it rejects to the native
 * store. Bulk, insert and sync calls run against the app store first and then repeat on the native
 * store only when contacts permissions are granted. When a single-item call picks the native store
 * but permission is missing, the call is logged and ends early, returning null where a value is
 * expected.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.storage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 'Chameleon' addressbook contact storage - accessing the App contacts database or the
 * native Contacts database, depending on the given ID
 */
public class ABContactStorage2 {

    private static final String TAG = "ABContactStorage2";

    /**
     * Both ID lists must be non-empty and of equal length so entries pair up by index, and a
     * failed check returns null with an error log. The first contact ID alone chooses the store: a
     * first ID of 9223372034800000005 sends both whole lists to the app store even if later IDs
     * are below the offset. Returns the group ID from the chosen store, or null if native
     * permission is denied.
     */
    public static String createNewGroup(Context context, String groupName, List<String> contactIds,
                                        List<String> rawIds) {
        if (contactIds == null || contactIds.isEmpty()) {
            FileLogUtils.e(TAG, "createNewGroup() Illegal argument contactsIds: " + contactIds);
            return null;
        }

        if (rawIds == null || rawIds.isEmpty()) {
            FileLogUtils.e(TAG, "createNewGroup() Illegal argument rawIds: " + rawIds);
            return null;
        }

        if (contactIds.size() != rawIds.size()) {
            FileLogUtils.e(TAG, "createNewGroup() Illegal arguments: contactsIds rawIds are not the same size. contactsIds.size()=" + contactIds.size() + ", rawIds.size()=" + rawIds.size());
            return null;
        }


        String gId = null;
        if (AppABContactStorage.getInstance().isValidProviderId(contactIds.get(0))) {
            gId = AppABContactStorage.getInstance().createNewGroup(context, groupName, contactIds, rawIds);
        } else {
            // Only the native path is gated by contacts permission; the app path runs without this
            // check.
            if (!PermissionUtils.areContactsPermissionsGranted(context)) {
                FileLogUtils.d(TAG, "createNewGroup() Contacts permission denied");
                return null;
            }

            gId = NativeABContactStorage.getInstance().createNewGroup(context, groupName, contactIds, rawIds);
        }

        return gId;
    }

    /**
     * Routes by the group ID rather than by contact IDs. A denied native update is only logged,
     * and since nothing is returned the caller gets no signal that it was skipped.
     */
    public static void updateGroup(Context context, String groupId, String groupName,
                                   List<String> contactIds, List<String> rawIds) {
        if (AppABContactStorage.getInstance().isValidProviderId(groupId)) {
            AppABContactStorage.getInstance().updateGroup(context, groupId, groupName, contactIds, rawIds);
        } else {
            if (!PermissionUtils.areContactsPermissionsGranted(context)) {
                FileLogUtils.d(TAG, "updateGroup() Contacts permission denied");
                return;
            }

            NativeABContactStorage.getInstance().updateGroup(context, groupId, groupName, contactIds, rawIds);
        }
    }

    /**
     * Same routing as updateGroup: group IDs at or above the app offset go to the app store, and
     * all others go to the native store when permission allows.
     */
    public static void deleteGroup(Context context, String groupId) {

        FileLogUtils.d(TAG, "deleteGroup() context=" + context + ", groupId=" + groupId);

        if (AppABContactStorage.getInstance().isValidProviderId(groupId)) {
            AppABContactStorage.getInstance().deleteGroup(context, groupId);
        } else {
            if (!PermissionUtils.areContactsPermissionsGranted(context)) {
                FileLogUtils.d(TAG, "deleteGroup() Contacts permission denied");
                return;
            }

            NativeABContactStorage.getInstance().deleteGroup(context, groupId);
        }
    }

    /**
     * Clears groups in both stores with no routing, app store first. The native store is skipped
     * without a log when permission is missing, and the check uses the application instance
     * because no Context is passed in.
     */
    public static void deleteAllExistingGroups() {
        FileLogUtils.d(TAG, "deleteAllExistingGroups() ");

        AppABContactStorage.getInstance().deleteAllExistingGroups();

        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            NativeABContactStorage.getInstance().deleteAllExistingGroups();
        }
    }

    /**
     * No routing here: the same ID is tried in the app store unconditionally and in the native
     * store only with permission.
     */
    public static void deleteExistingGroup(String groupNameId) {
        FileLogUtils.d(TAG, "deleteExistingGroup() grNameId=" + groupNameId);

        AppABContactStorage.getInstance().deleteExistingGroup(groupNameId);

        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            NativeABContactStorage.getInstance().deleteExistingGroup(groupNameId);
        }
    }

    /**
     * The permission check uses the application instance, not the given context, while both store
     * calls receive the given context.
     */
    public static void insertGroupToDb(@NonNull Context context, @NonNull PersonalGroupDetail tmpPG) {
        FileLogUtils.d(TAG, "insertGroupToDb()");
        AppABContactStorage.getInstance().insertGroupToDb(context, tmpPG);

        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            NativeABContactStorage.getInstance().insertGroupToDb(context, tmpPG);
        }
    }

    /**
     * Only the native store can fill the list; without permission the method returns before
     * passing the caller's list on.
     */
    public static void fetchContactsFromNative(ArrayList<IndividualContactDetail> contacts) {
        FileLogUtils.d(TAG, "fetchContactsFromNative()");

        if (!PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            FileLogUtils.d(TAG, "fetchContactsFromNative() Contacts permission denied");
            return;
        }

        NativeABContactStorage.getInstance().fetchContactsFromNative(contacts);
    }

    /**
     * Returns null when the ID fails the app check and permission is denied, so callers cannot
     * tell that case apart from a store returning null. For example "42" goes to the native store,
     * while "9223372034800000000" goes to the app store without any permission check.
     */
    @Nullable
    public static IndividualContactDetail fetchIndividualContactData(String phoneNumberOrEmail) {
        FileLogUtils.d(TAG, "fetchIndividualContactData() contactId=" + phoneNumberOrEmail);
        IndividualContactDetail icd = null;

        if (AppABContactStorage.getInstance().isValidProviderId(phoneNumberOrEmail)) {
            icd = AppABContactStorage.getInstance().fetchIndividualContactData(phoneNumberOrEmail);
        } else if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            icd = NativeABContactStorage.getInstance().fetchIndividualContactData(phoneNumberOrEmail);
        } else {
            FileLogUtils.d(TAG, "fetchIndividualContactData() Contacts permission denied");

        }
        return icd;
    }

    /**
     * Saves the synced detail under this email ID into the app store and, with permission, into
     * the native store as well, so the same contact can end up in both.
     */
    public static void saveSyncedContactsToNative(@NonNull PCCContactDetail pccContactDetail, @NonNull String emailId) {
        FileLogUtils.d(TAG, "saveSyncedContactsToNative() pccContactDetail=" + pccContactDetail + ", emailId=" + emailId);

        AppABContactStorage.getInstance().saveSyncedContactsToNative(pccContactDetail, emailId);
        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            NativeABContactStorage.getInstance().saveSyncedContactsToNative(pccContactDetail, emailId);
        }
    }

    /**
     * Counterpart of saveSyncedContactsToNative: removes the contacts tied to this email ID from
     * the app store, then from the native store when permission allows.
     */
    public static void deleteUCCContacts(String emailId) {
        FileLogUtils.d(TAG, "deleteUCCContacts() emailId=" + emailId);

        AppABContactStorage.getInstance().deleteUCCContacts(emailId);
        if (PermissionUtils.areContactsPermissionsGranted(UCCMainApp.getInstance())) {
            NativeABContactStorage.getInstance().deleteUCCContacts(emailId);
        }
    }
}
