/*
 * Decides which of the user's lines a call should go out on and then acts on that choice. The
 * constructor loads the available lines once and starts a call-log search whose results, like
 * those of searchContacts, come back through onContactsLoaded and go on to the view.
 * validateAndCall checks the line and remote URI, picks a line by the URI's kind and hands off to
 * makeCall. In transfer mode makeCall returns a contact to the calling activity as its result;
 * otherwise it starts CallActivity and finishes the dialer.
 */
package com.norlerel.edison.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.ui.call.DialerActivityView;
import com.norlerel.ucc.ui.presenter.DialerPresenter;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DialerPresenterImpl implements DialerPresenter,
        ContactSearch.Listener, ContactsDataSource.LoadCallback {
    private static final String TAG = "DialerPresenterImpl";

    /**
     * Fixed at construction; when either flag is true, makeCall sends a contact back to the caller
     * instead of starting a call.
     */
    private final boolean mBlindTransfer;
    private final boolean mConsultTransfer;
    private String mLastDialedUri;
    /**
     * Set through setContact; when present it is used in the transfer result instead of a lookup
     * by remote URI.
     */
    private Contact mContact;
    private final ContactSearch contactSearch;
    private final DialerActivityView view;
    /**
     * Loaded once in the constructor and limited to DID, EXT, UID and CWLS lines; getLines returns
     * this same list, and every line substitution in validateAndCall searches it.
     */
    private final List<Line> lines;

    public DialerPresenterImpl(DialerActivityView view,
                               final boolean blindTransfer,
                               final boolean consultTransfer) {
        this.view = view;
        mBlindTransfer = blindTransfer;
        mConsultTransfer = consultTransfer;
        lines = LineUtils.getInstance().getLines(view.getActivity(),
                Line.class, LineUtils.LineType.DID, LineUtils.LineType.EXT, LineUtils.LineType.UID, LineUtils.LineType.CWLS);

        // This presenter is the search listener, so results arrive in onContactsLoaded; the
        // call-log search starts right away, before the user types anything.
        contactSearch = new ContactSearch(view.getActivity(), ContactSearch.Type.DIALER,
                DialerPresenterImpl.this);
        contactSearch.searchCallLog(true);
    }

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
        // Stops any search begun by the constructor or by searchContacts when the presenter is
        // torn down.
        if (contactSearch != null) {
            contactSearch.stopSearching();
        }
    }

    @Override
    public List<Line> getLines() {
        return this.lines;
    }

    @Override
    public boolean validateAndCall(final Line requestedLine, final String remoteUri,
                                   final boolean isVideo, final String relatedSessionId,
                                   final boolean isFromOpenLinesSpinner) {
        // The requested line may be swapped for one from lines depending on the URI's kind; the
        // branches below are else-if, so a URI matching several kinds is handled by the first
        // check (extension, then email, then number).
        Line line = requestedLine;

        if (line == null) {
            // Invalid LineInfo => say "dialer_call_error_invalid_line"
            view.showMessage(R.string.dialer_call_error_invalid_line);
            return false;
        }

        if (TextUtils.isEmpty(remoteUri)) {
            // Invalid remote URI => say "dialer_call_error_invalid_remote_uri"
            view.showMessage(R.string.dialer_call_error_invalid_remote_uri);
            return false;
        }
        // Remote URI is an extension, so, we’ll try to use EXT line value if
        // "isFromOpenLinesSpinner" is false (which means that no change has been made to the
        // currently selected Line in the Dialer) or the selected line is not DID, CWLS or EXT
        if (LineUtils.getInstance().isExtension(remoteUri)) {
            // Example: for an extension URI with the spinner untouched and a DID line selected,
            // the else branch picks the EXT line; if the user chose that DID line from the
            // spinner, it is kept; if they chose a UID line, the EXT line is used.
            if (isFromOpenLinesSpinner || line.type.equals(LineUtils.LineType.EXT)) {
                if (line.type.equals(LineUtils.LineType.DID) || line.type.equals(LineUtils.LineType.CWLS) ||
                        line.type.equals(LineUtils.LineType.EXT)) {
                    // Use currently selected line
                } else {
                    line = LineUtils.getLineForType(lines, LineUtils.LineType.EXT);
                }
            } else {
                line = LineUtils.getLineForType(lines, LineUtils.LineType.EXT);
            }

            // If lines holds no EXT line, line is null here and control falls through to the
            // invalid-line message at the end.
            if (line != null) {
                makeCall(line.value, remoteUri, isVideo, relatedSessionId);
                return true;
            }
        } else if (LineUtils.getInstance().isEmail(remoteUri)) {
            // Remote URI is an Email address, so, we’ll forcefully try to use UID line value
            // regardless of the "isFromOpenLinesSpinner"
            if (!line.type.equals(LineUtils.LineType.UID)) {
                // A non-UID selection is always replaced, so an email URI goes out only on a UID
                // line or not at all.
                line = LineUtils.getLineForType(lines, LineUtils.LineType.UID);
            }

            if (line != null) {
                makeCall(line.value, remoteUri, isVideo, relatedSessionId);
                return true;
            }
        } else if (LineUtils.getInstance().isNumber(remoteUri)) {
            // Remote URI is a number, so, unless a DID, CWLS or EXT line is selected we’ll try
            // to use DID line value, falling back to a CWLS line
            if (!line.type.equals(LineUtils.LineType.DID) &&
                    !line.type.equals(LineUtils.LineType.CWLS) && !line.type.equals(LineUtils.LineType.EXT)) {
                // Example: a number URI with a UID line selected looks for a DID line first; if
                // none exists and there are two or more CWLS lines, the user is sent to the
                // spinner to choose; with exactly one it is used, and with none line stays null.
                line = LineUtils.getLineForType(lines, LineUtils.LineType.DID);
                if (line == null) {
                    if (getCwlLinesCount() > 1) {
                        view.openLinesSpinner();
                        view.showToast(R.string.dialer_call_error_invalid_line);
                        return false;
                    }
                    line = LineUtils.getLineForType(lines, LineUtils.LineType.CWLS);
                }
            }
            if (line != null) {
                makeCall(line.value, remoteUri, isVideo, relatedSessionId);
                return true;
            }
        } else {
            // Invalid remote URI => say "dialer_call_invalid"
            view.showMessage(R.string.dialer_call_invalid);
            return false;
        }

        // User trying to call with an invalid line => say "dialer_call_error_invalid_line"
        view.showMessage(R.string.dialer_call_error_invalid_line);
        return false;
    }

    /**
     * Counts CWLS entries so validateAndCall can tell whether falling back to a CWLS line would be
     * ambiguous.
     */
    private int getCwlLinesCount(){
        int cwlLinesCount = 0;
        for (Line line:lines) {
           if(line.type.equals(LineUtils.LineType.CWLS)){
              cwlLinesCount++;
           }
        }
        return cwlLinesCount;
    }

    @Override
    public String getLastDialedUri() {
        return mLastDialedUri;
    }

    @Override
    public void setLastDialedUri(String lastDialedUri) {
        mLastDialedUri = lastDialedUri;
    }

    @Override
    public Contact getContact(String requestedRemoteUri) {
        // Looks up only the local source, keyed by the remote URI as given.
        return ContactsRepository.getInstance().get(view.getActivity(), DataType.CONTACT,
                BaseDataSource.DataSource.LOCAL, requestedRemoteUri);
    }

    @Override
    public void loadAllContacts() {
        // Results come back through onDataLoaded, since this presenter is passed as the callback.
        ContactsRepository.getInstance().getAll(view.getActivity(), DataType.CONTACT,
                BaseDataSource.DataSource.LOCAL, this);
    }

    @Override
    public void searchContacts(String containsKey) {
        this.contactSearch.searchAsync(containsKey, true);
    }

    @Override
    public void stopSearching() {
        contactSearch.stopSearching();
    }

    @Override
    public void setContact(Contact contact) {
        mContact = contact;
    }

    /**
     * Logs the request, may hand audio calls to an IMR request first, then either returns a
     * transfer contact or launches the call screen.
     */
    private void makeCall(String lineValue, String remoteUri, boolean isVideo, String relatedSessionId) {
        FileLogUtils.d(TAG, "makeCall(): " + lineValue
                + ", remote URI: " + remoteUri + ", is video: " + isVideo + ", related session ID: " + relatedSessionId);

        if (!isVideo) {
            // For audio calls to non-emergency numbers from a number line, query the IMR
            // request first; the call only goes on if that returns false
            if (!TelephonyUtils.isEmergencyCallingNumber(remoteUri) &&
                    LineUtils.getInstance().isNumber(lineValue)) {

                 // When this returns true, makeCall stops here with no transfer and no call; video
                 // calls, emergency numbers and non-number line values skip this step.
                 boolean sendIMRRequest = Utils.sendIMRNReq(view.getActivity(),lineValue,remoteUri);
                if (sendIMRRequest) {
                    return;
                }
            }
        }

        if (mBlindTransfer || mConsultTransfer) {
            Intent resultIntent = new Intent();

            List<Contact> contacts = new ArrayList<>();

            // Priority is the contact set earlier, then one looked up by URI, then a placeholder
            // with id "0" named after the URI, so the result always carries exactly one contact.
            if (mContact != null) {
                contacts.add(mContact);
            } else {
                Contact newContact = Utils.getContact(view.getActivity(), remoteUri);

                if (newContact == null) {
                    newContact = new Contact();
                    newContact.setId("0");
                    newContact.setDisplayName(remoteUri);
                }

                contacts.add(newContact);
            }

            // The list is created as an ArrayList above, so the cast holds.
            resultIntent.putParcelableArrayListExtra("contacts", (ArrayList<? extends Parcelable>) contacts);

            // Without an activity, neither the result is set nor the dialer finished.
            if (view.getActivity() != null) {
                KeyboardUtils.hideSoftKeyboard(view.getActivity());
                view.getActivity().setResult(Activity.RESULT_OK, resultIntent);

                view.getActivity().finish();
            }
        } else {
            // The extras carry the remote URI, the chosen line's value, the video flag and the
            // related session ID for CallActivity.
            Intent intent = new Intent(view.getActivity(), CallActivity.class);
            intent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", lineValue);
            intent.putExtra("extra_is_video_call", isVideo);
            intent.putExtra("extra_session_id", relatedSessionId);
            // The last dialed URI is kept in memory and persisted only for direct calls, not for
            // transfers.
            mLastDialedUri = remoteUri;
            PersistenceManager.getInstance().storeLastCallDialedUri(mLastDialedUri);
            if (view.getActivity() != null) {
                view.getActivity().startActivity(intent);
                view.getActivity().finish();
            }
        }
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts, String containsKey,
                                 BaseDataSource.DataSource dataSource) {
        view.onContactsLoaded(contacts, containsKey, dataSource);
    }

    @Override
    public void onDataLoaded(@NonNull List data, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource){
        // Forwards the raw list with an empty search key and the local source, whatever dataSource
        // was passed in.
        view.onContactsLoaded(data, "", BaseDataSource.DataSource.LOCAL);
    }

    /**
     * No-data, info and error callbacks are ignored, so the view is not told of them.
     */
    @Override
    public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource){

    }

    @Override
    public void onInfo(int flags) {

    }

    @Override
    public void onError(int errorCode) {
    }
}
