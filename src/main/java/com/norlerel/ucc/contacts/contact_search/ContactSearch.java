/*
 * Runs contact searches on worker threads and posts each result through a Handler, so the listener
 * runs on the thread that built this object. Each searchAsync call starts a local search at once.
 * It also schedules a remote search after an 800 ms pause, but only when asked and when the input
 * has more than three characters. Every result is tagged with the key it was searched for and with
 * LOCAL or REMOTE, so the listener can match it to the current input. Static helpers also look up
 * a single contact by phone number or email in a contacts provider, filling in a designation from
 * its organization row.
 */
package com.norlerel.ucc.contacts.contact_search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.CallLogRepository;
import com.norlerel.ucc.data.source.repository.ContactGroupRepository;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds search settings and per-search state in instance fields. Use one instance from the thread
 * that owns its Handler.
 */
public class ContactSearch implements BaseDataSource.LoadCallback<CallLog> {
    private static final String TAG = "ContactSearch";
    /**
     * Bundle keys written by LocalRunnable and sendDataToHandler and read back in handleMessage;
     * writers and reader must use the same constants.
     */
    private static final String KEY_INPUT = "keyInput";
    private static final String KEY_DATA_SOURCE = "dataSource";
    private final Context context;
    private final Listener mListener;

    /**
     * DIALER and CONTACT_ITEM get their own queries in LocalRunnable; the three NAME_AND_* values
     * all fall through to the same general repository query.
     */
    public enum Type {
        DIALER,
        CONTACT_ITEM,
        NAME_AND_PHONE,
        NAME_AND_EMAIL,
        NAME_AND_FAX,
    }

    private final Type type;

    /**
     * Each searchAsync call replaces these threads, and stopSearching interrupts the ones still
     * running.
     */
    private Thread threadLocalSearch;
    private Thread threadRemoteSearch;
    private Thread threadCallLogsSearch;
    /**
     * Read by mRemoteSearchRunnable only when the delayed post fires, so it always holds the input
     * of the latest scheduled remote search.
     */
    private RemoteRunnable remoteRunnable;

    /**
     * Carries results from worker threads to the listener; the message's obj is the contact list
     * and its Bundle holds the key and data source.
     */
    private final Handler mHandler;

    /**
     * Read by LocalRunnable when it runs, so a change also affects a search already started that
     * has not reached the check yet.
     */
    private boolean searchGroup = false;
    private boolean searchCallLog = false;

    private String mKey;


    /**
     * Called once for each finished local search and once for each remote load that returns data,
     * so one searchAsync call can produce two callbacks in either order.
     */
    public interface Listener {
        void onContactsLoaded(List<com.norlerel.ucc.contacts.domain.model.Contact> contacts, String keyInput, BaseDataSource.DataSource data);
    }

    /**
     * The Handler is built with no Looper argument, so it binds to the calling thread's Looper;
     * that thread must have one, and all listener callbacks run on it.
     */
    public ContactSearch(Context context, Type type, Listener listener) {
        this.context = context;
        this.type = type;
        mListener = listener;
        // Casts msg.obj back to a contact list and rebuilds the key and source from the Bundle; a
        // null listener drops the result silently.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (null != mListener) {
                    List<com.norlerel.ucc.contacts.domain.model.Contact> list = (List<com.norlerel.ucc.contacts.domain.model.Contact>) msg.obj;
                    String keyInput = msg.getData().getString(KEY_INPUT);
                    BaseDataSource.DataSource dataSource = (BaseDataSource.DataSource) (msg.getData().getSerializable(KEY_DATA_SOURCE));
                    mListener.onContactsLoaded(list, keyInput, dataSource);
                }
            }
        };
    }

    /**
     * Local results are tagged with this call's input, so a caller typing quickly can discard
     * callbacks whose keyInput no longer matches its current text.
     */
    public void searchAsync(String input, boolean includeInnows) {
        mKey = input;
        // interrupt() only sets a flag on the old threads, so their results can still arrive; the
        // key tag on each message is what separates them from newer ones.
        stopSearching();
        threadLocalSearch = new Thread(new LocalRunnable(input));
        threadLocalSearch.start();
        // More than three characters means at least four: "555" searches locally only, "5551" also
        // schedules a remote search. A remote search scheduled by an earlier call is not cancelled
        // when this branch is skipped.
        if (includeInnows && input.length() > 3) {
            // Removing the pending post restarts the 800 ms wait on each keystroke, so typing
            // "5551" then "55512" within 800 ms sends only "55512" remotely.
            if (remoteRunnable != null) {
                mHandler.removeCallbacks(mRemoteSearchRunnable);
            }

            remoteRunnable = new RemoteRunnable(input);
            mHandler.postDelayed(mRemoteSearchRunnable, 800);
        }
    }

    public void searchGroups(boolean group) {
        searchGroup = group;
    }

    public void searchCallLog(boolean call) {
        searchCallLog = call;
    }

    /**
     * Threads already finished or already interrupted are skipped; a remote search still waiting
     * in the Handler queue is not removed here.
     */
    public void stopSearching() {
        if (threadLocalSearch != null && threadLocalSearch.isAlive() && !threadLocalSearch.isInterrupted()) {
            threadLocalSearch.interrupt();
        }
        if (threadRemoteSearch != null && threadRemoteSearch.isAlive() && !threadRemoteSearch.isInterrupted()) {
            threadRemoteSearch.interrupt();
        }
        if (threadCallLogsSearch != null && threadCallLogsSearch.isAlive() && !threadCallLogsSearch.isInterrupted()) {
            threadCallLogsSearch.interrupt();
        }
    }

    /**
     * Runs on the Handler's thread when the delay expires and moves the remote query to its own
     * thread, so the Handler's thread is not blocked by the network call.
     */
    private final Runnable mRemoteSearchRunnable = new Runnable() {
        @Override
        public void run() {
            threadRemoteSearch = new Thread(remoteRunnable);
            threadRemoteSearch.start();
        }
    };

    /**
     * Runs the local query for this search's type on a worker thread and always posts exactly one
     * message, tagged LOCAL, with the list it built.
     */
    private class LocalRunnable implements Runnable {
        final String input;

        public LocalRunnable(String input) {
            this.input = input;
        }

        @Override
        public void run() {
            List<com.norlerel.ucc.contacts.domain.model.Contact> list;
            // The message is taken from mHandler before the query so it is ready to be filled in
            // by whichever branch runs.
            Message msg = mHandler.obtainMessage();
            switch (type) {
            case DIALER:
                // The repository list must be non-null and modifiable, because call-log matches
                // are appended to it below.
                list = ContactsRepository.getInstance().searchDialer(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, input, false);

                if (searchCallLog) {
                    // Projection for the call-log query; the matches are appended after the
                    // contact matches, as converted entries.
                    String[] project = {"uri"};

                    // The call-log filter is built from this runnable's input, the same key the
                    // result is tagged with. The key is wrapped in % on both sides, so "555" becomes
                    // "%555%".
                    String selection = "%" + input + "%";
                    List<CallLog> listCallLogs = CallLogRepository.getInstance().get(context, DataType.CALL_LOG, project, new String[]{selection}, false);

                    // A null or empty call-log result leaves the contact list as it was.
                    if (listCallLogs != null && !listCallLogs.isEmpty()) {
                        list.addAll(CallLogToContact(listCallLogs));
                    }
                }
                msg.obj = list;
                break;
            case CONTACT_ITEM:
                // Same dialer query as DIALER but with the last flag set to true; matching local
                // groups may be appended after the contacts.
                list = ContactsRepository.getInstance().searchDialer(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, input, true);

                if (searchGroup) {
                    list.addAll(ContactGroupRepository.getInstance().get(context, DataType.CONTACT_GROUP, BaseDataSource.DataSource.LOCAL, input, true));
                }
                msg.obj = list;
                break;
            case NAME_AND_PHONE:
            case NAME_AND_EMAIL:
            case NAME_AND_FAX:
            default:
                // The null last argument and the true flag are passed the same way for all three
                // NAME_AND_* types, so they produce identical queries.
                list = ContactsRepository.getInstance().get(context, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, input, true, null);
                msg.obj = list;
                break;
            }

            // The key stored here is this runnable's own input rather than the shared mKey, so the
            // tag matches the query even if a newer search has started.
            Bundle b = new Bundle();
            b.putString(KEY_INPUT, input);
            b.putSerializable(KEY_DATA_SOURCE, BaseDataSource.DataSource.LOCAL);
            msg.setData(b);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Asks the repository for REMOTE contacts and gets the result through a callback, not a return
     * value, so the message is posted from the callback.
     */
    private class RemoteRunnable implements Runnable {
        final String input;

        public RemoteRunnable(String input) {
            this.input = input;
        }

        public String getKey() {
            return input;
        }

        public void run() {
            ContactsRepository.getInstance().get(context,
                                                 DataType.CONTACT, BaseDataSource.DataSource.REMOTE, input,
                                                 new ContactsDataSource.LoadCallback<com.norlerel.ucc.contacts.domain.model.Contact>() {
                                                     public void onDataLoaded(@NonNull List<com.norlerel.ucc.contacts.domain.model.Contact> list, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource ds) {
                                                         // Remote contacts go through
                                                         // ContactUtils.splitContacts before posting, and the
                                                         // callback's own input is used as the tag.
                                                         sendDataToHandler(ContactUtils.splitContacts(list), input);
                                                     }

                                                     // No message is posted here, so the listener gets no
                                                     // REMOTE callback for this key.
                                                     public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource ds) {
                                                         FileLogUtils.d(TAG, "onDataNotAvailable()<Remote>");
                                                     }
                                                 });
        }
    }

    /**
     * May be called from any thread; posting through mHandler moves delivery to the Handler's
     * thread, with the REMOTE tag.
     */
    private void sendDataToHandler(List<com.norlerel.ucc.contacts.domain.model.Contact> list, String keyInput) {
        Message msg = mHandler.obtainMessage();
        msg.obj = list;
        Bundle b = new Bundle();
        b.putString(KEY_INPUT, keyInput);
        b.putSerializable(KEY_DATA_SOURCE, BaseDataSource.DataSource.REMOTE);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }

    @Override
    public void onDataLoaded(@NonNull List<CallLog> dataList) {

    }

    @Override
    public void onDataNotAvailable(DataType modelType) {

    }

    /**
     * Builds one contact per call log from its first participant only (index 0), giving it a
     * single phone entry. Each element must be a CallLog, or the cast throws.
     */
    private List<com.norlerel.ucc.contacts.domain.model.Contact> CallLogToContact(List callLoglist) {
        List<com.norlerel.ucc.contacts.domain.model.Contact> contacts = new ArrayList<>();
        for (Object obj : callLoglist) {
            com.norlerel.ucc.contacts.domain.model.Contact contact = new com.norlerel.ucc.contacts.domain.model.Contact();
            CallLog callLog = (CallLog)obj;
            // The participant id is turned into text with String.valueOf to fit the contact's
            // string id.
            contact.setId(String.valueOf(callLog.getParticipantId(0)));
            contact.setDisplayName(callLog.getParticipantDisplayName(0));

            List<com.norlerel.ucc.contacts.domain.model.Contact.Phone> phones = new ArrayList<>();
            com.norlerel.ucc.contacts.domain.model.Contact.Phone phone = new com.norlerel.ucc.contacts.domain.model.Contact.Phone();
            // The participant URI serves as both the phone value and its label.
            phone.setValue(callLog.getParticipantUri(0));
            phone.setLabel(callLog.getParticipantUri(0));
            callLog.getParticipantList();
            phones.add(phone);
            contact.setPhoneNumbers(phones);
            contacts.add(contact);
        }
        return contacts;
    }


    /**
     * Looks up a local contact by the last 10 digits of a phone number
     *
     * @param contactName The phone number
     * @return The matching contact, or null
     */

    @Nullable
    public static Contact getContactFromNumber(@Nullable String contactName) {
        // Inputs shorter than 10 characters, or empty, return null. Longer ones keep only their
        // last 10 characters, so "+15551234567" is looked up as "5551234567". The application
        // singleton supplies the Context.
        return !TextUtils.isEmpty(contactName) && contactName.length() >= 10 ? getContactFromNumber(UCCMainApp.getInstance(), contactName.substring(contactName.length() - 10)) : null;
    }

    /**
     * Takes the first matching row only. If the lookup fails, returns null. If the organization
     * query fails, returns the contact without a designation. An exception after the contact is
     * created returns it partly filled.
     */
    @Nullable
    private static Contact getContactFromNumber(Context context, String phoneNo) {
        Contact contact = null;
        if (TextUtils.isEmpty(phoneNo)) {
            return contact;
        }

        // With contacts permission the platform provider is queried; without it, the same lookup
        // path is sent to the app's own provider, and the organization query below follows the
        // same choice.
        boolean isPermissionGranted = PermissionUtils.areContactsPermissionsGranted(context);
        Uri uri = isPermissionGranted ? Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo))
                                      : Uri.withAppendedPath(com.norlerel.ucc.android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNo));

        Cursor cursor = null;
        Cursor subCursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.LOOKUP_KEY,
                        ContactsContract.PhoneLookup.NUMBER,
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup.TYPE,
                        ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI,
                        ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            // An empty cursor leaves contact null.
            if (null != cursor && cursor.moveToFirst()) {
                contact = new Contact();
                // String concatenation turns the numeric id into text; a null lookup key would
                // become the text "null" the same way.
                contact.setId("" + cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)));
                contact.setLookupKey("" + cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY)));
                contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                // Passing "" as the label means a custom phone type yields an empty label, while
                // built-in types yield their localized names.
                contact.setType(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), cursor.getInt(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE)), "").toString());
                String thumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
                contact.setPhotoThumbnail(thumbUri);
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                contact.setPhoto(photoUri);

                if (TextUtils.isEmpty(contact.getDesignation())) {
                    // Selects Data rows of this contact whose MIME type is the organization item
                    // type; both values are bound as parameters.
                    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] organizationWhereParams = new String[]{contact.getId(), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    try {
                        Uri data = isPermissionGranted ? ContactsContract.Data.CONTENT_URI : com.norlerel.ucc.android.provider.ContactsContract.Data.CONTENT_URI;
                        subCursor = context.getContentResolver().query(data, new String[]{ContactsContract.CommonDataKinds.Organization.TITLE, ContactsContract.CommonDataKinds.Organization.COMPANY}, organizationWhere, organizationWhereParams, null);

                        // The first organization row wins: a non-empty title is used, otherwise
                        // the company is used, even if it is null.
                        if (null != subCursor && subCursor.moveToFirst()) {
                            String designation = subCursor.getString(subCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                            if (!TextUtils.isEmpty(designation)) {
                                contact.setDesignation(designation);
                            } else {
                                contact.setDesignation(subCursor.getString(subCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
                            }
                        }
                    } catch (Exception e) {
                        // The inner catch keeps a failed organization query from discarding the
                        // contact already built; the finally closes subCursor either way.
                        FileLogUtils.d(TAG, "getContactFromNumber()", e);
                    } finally {
                        if (null != subCursor) {
                            subCursor.close();
                        }
                    }
                }
                Log.v("jdoe", "thumbUri=" + thumbUri + ", photoUri=" + photoUri);
            }
        } catch (Exception e) {
            // Errors in the main lookup are logged and the method still returns whatever contact
            // was built, so callers must treat it as nullable.
            FileLogUtils.d(TAG, "getContactFromNumber()", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return contact;
    }

    @Nullable
    public static Contact getContactFromEmail(@Nullable String contactName) {
        // Returns null unless the text is non-empty and passes Utils.Number.isEmailAddress; unlike
        // the phone version, the whole string is used, not a suffix.
        return !TextUtils.isEmpty(contactName) && Utils.Number.isEmailAddress(contactName) ? getContactFromEmail(UCCMainApp.getInstance(), contactName) : null;
    }

    /**
     * Follows the same steps as the phone lookup, but filters on email addresses and logs failures
     * at error level.
     */
    @Nullable
    private static Contact getContactFromEmail(Context context, String email) {
        Contact contact = null;
        if (TextUtils.isEmpty(email)) {
            return contact;
        }

        boolean isPermissionGranted = PermissionUtils.areContactsPermissionsGranted(context);
        // The permission check chooses between the platform and app providers, as in the phone
        // lookup, and applies to the organization query too.
        Uri uri = isPermissionGranted ? Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email))
                                      : Uri.withAppendedPath(com.norlerel.ucc.android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email));

        Cursor cursor = null;
        Cursor subCursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI,
                        ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                contact = new Contact();
                contact.setId("" + cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID)));
                contact.setLookupKey("" + cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));
                // The name comes from the contact's display-name column, not the email's own
                // display-name column.
                contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                contact.setType(ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)), "").toString());
                String thumbUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI));
                contact.setPhotoThumbnail(thumbUri);
                String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI));
                contact.setPhoto(photoUri);

                // The organization lookup and its title-then-company choice match the phone
                // version.
                if (TextUtils.isEmpty(contact.getDesignation())) {
                    String organizationWhere = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                    String[] organizationWhereParams = new String[]{contact.getId(), ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
                    try {
                        Uri data = isPermissionGranted ? ContactsContract.Data.CONTENT_URI : com.norlerel.ucc.android.provider.ContactsContract.Data.CONTENT_URI;
                        subCursor = context.getContentResolver().query(data, new String[]{ContactsContract.CommonDataKinds.Organization.TITLE, ContactsContract.CommonDataKinds.Organization.COMPANY}, organizationWhere, organizationWhereParams, null);

                        if (null != subCursor && subCursor.moveToFirst()) {
                            String designation = subCursor.getString(subCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                            if (!TextUtils.isEmpty(designation)) {
                                contact.setDesignation(designation);
                            } else {
                                contact.setDesignation(subCursor.getString(subCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
                            }
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "getContactFromEmail()", e);
                    } finally {
                        if (null != subCursor) {
                            subCursor.close();
                        }
                    }
                }
                Log.v("jdoe", "thumbUri=" + thumbUri + ", photoUri=" + photoUri);
            }
        } catch (Exception e) {
            // Any failure is logged and the current value of contact is returned, which may be
            // null or partly filled.
            FileLogUtils.e(TAG, "getContactFromEmail()", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return contact;
    }
}
