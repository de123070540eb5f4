/*
 * Serves the dialer screen. It validates the target URI, picks a line that fits the URI's type,
 * and then either opens the call screen or hands the chosen contact back as the activity result
 * when a blind or consult transfer is in progress. Lines are loaded once in the constructor and
 * reused for every validation. Contact search results and full contact loads both arrive through
 * callbacks and are forwarded to the view. setContact must be called before a transfer is
 * confirmed if a specific contact should be returned instead of one looked up by URI.
 */
package com.norlerel.ucc.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.ui.call.CallActivity;
import com.norlerel.ucc.ui.call.DialerActivityView;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data and update the UI as required.
 */
public class DialerPresenterImpl implements DialerPresenter, ContactSearch.Listener, ContactsDataSource.LoadCallback {

    private final static String TAG = "DialerPresenterImpl";
    private final DialerActivityView view;
    private final ContactSearch contactSearch;
    private final boolean mBlindTransfer;
    private final boolean mConsultTransfer;
    private final List<Line> lines;
    private String mLastDialedUri;
    private Contact mContact;

    public DialerPresenterImpl(DialerActivityView view, boolean blindTransfer, boolean consultTransfer) {
        this.view = view;
        this.mBlindTransfer = blindTransfer;
        this.mConsultTransfer = consultTransfer;

        LineUtils lineUtils = LineUtils.getInstance();
        // Only DID, EXT, UID and CWLS lines are kept; validateAndCall chooses among exactly these
        // types.
        this.lines = lineUtils.getLines(view.getActivity(), Line.class, LineUtils.LineType.DID, LineUtils.LineType.EXT, LineUtils.LineType.UID, LineUtils.LineType.CWLS);
        contactSearch = new ContactSearch(view.getActivity(), ContactSearch.Type.DIALER, this);
        // Call-log search is turned on here, so dialer searches started later include call-log
        // entries.
        contactSearch.searchCallLog(true);
    }

    @Override
    public void create() {
        // do nothing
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
        if (contactSearch != null)
            contactSearch.stopSearching();
    }

    @Override
    public List<Line> getLines() {
        return lines;
    }

    @Override
    public boolean validateAndCall(Line line, String remoteURI, boolean isVideo, String relatedSessionId, boolean strictLine) {
        if (line == null) {
            view.showMessage(R.string.dialer_call_error_invalid_line);
            return false;
        }

        if (TextUtils.isEmpty(remoteURI)) {
            view.showMessage(R.string.dialer_call_error_invalid_remote_uri);
            return false;
        }

        // Set only on paths that reach makeCall, so true means the call or transfer step was
        // started, not that a call connected.
        boolean validRemoteUri = false;
        // Checked before the email and number tests, so a URI that passes as an extension never
        // reaches the number branch.
        if (LineUtils.getInstance().isExtension(remoteURI)) {
            // Without strictLine, any non-EXT line is swapped for an EXT line; for example, a DID
            // line given with strictLine false is replaced, while the same line with strictLine
            // true is kept.
            if (!strictLine && !line.type.equals(LineUtils.LineType.EXT)) {
                line = LineUtils.getLineForType(lines, LineUtils.LineType.EXT);
            } else {
                // With strictLine or an EXT line given, DID, CWLS and EXT lines are accepted, and
                // any other type, such as UID, is swapped for an EXT line.
                if (!line.type.equals(LineUtils.LineType.DID) && !line.type.equals(LineUtils.LineType.CWLS) && !line.type.equals(LineUtils.LineType.EXT)) {
                    line = LineUtils.getLineForType(lines, LineUtils.LineType.EXT);
                }
            }

            if (line != null) {
                validRemoteUri = true;
                makeCall(line.value, remoteURI, isVideo, relatedSessionId);
            }
        } else if (LineUtils.getInstance().isEmail(remoteURI)) {
            // Email addresses can only be called from a UID line, so any other line is replaced by
            // a UID line from the loaded list.
            if (!line.type.equals(LineUtils.LineType.UID)) {
                line = LineUtils.getLineForType(lines, LineUtils.LineType.UID);
            }

            if (line != null) {
                validRemoteUri = true;
                makeCall(line.value, remoteURI, isVideo, relatedSessionId);
            }
        } else if (LineUtils.getInstance().isNumber(remoteURI)) {
            // Numbers can be called from DID, CWLS or EXT lines; for any other type a DID line is
            // tried first.
            if (!line.type.equals(LineUtils.LineType.DID) && !line.type.equals(LineUtils.LineType.CWLS) && !line.type.equals(LineUtils.LineType.EXT)) {
                line = LineUtils.getLineForType(lines, LineUtils.LineType.DID);
                if (line == null) {
                    final int cwlCount = getCwlLinesCount();
                    // With several CWLS lines the code cannot choose one, so the user is sent to
                    // the line spinner and the call is refused; with one or none it falls back to
                    // the CWLS lookup.
                    if (cwlCount > 1) {
                        view.openLinesSpinner();
                        view.showToast(R.string.dialer_call_error_invalid_line);
                        return false;
                    } else {
                        line = LineUtils.getLineForType(lines, LineUtils.LineType.CWLS);
                    }
                }
            }

            if (line != null) {
                validRemoteUri = true;
                makeCall(line.value, remoteURI, isVideo, relatedSessionId);
            }
        } else {
            view.showMessage(R.string.dialer_call_invalid);
            return false;
        }

        // Reached when the replacement lookup gave no line, so the user learns that no suitable
        // line exists.
        if (!validRemoteUri) {
            view.showMessage(R.string.dialer_call_error_invalid_line);
        }

        return validRemoteUri;
    }

    /**
     * Counts CWLS lines among those loaded in the constructor; used only to decide whether the
     * user must pick one.
     */
    private int getCwlLinesCount() {
        int cwlCount = 0;
        for (Line line : lines) {
            if (line.type.equals(LineUtils.LineType.CWLS)) {
                cwlCount++;
            }
        }
        return cwlCount;
    }

    /**
     * Get the last dialed uri before.
     *
     * @return the last dialed uri.
     */
    @Override
    public String getLastDialedUri() {
        return mLastDialedUri;
    }

    /**
     * Set the last dialed uri.
     *
     * @param lastDialedUri last dialed uri.
     */
    @Override
    public void setLastDialedUri(String lastDialedUri) {
        this.mLastDialedUri = lastDialedUri;
    }

    /**
     * Get a contact that contains specified uri in the list of contacts if exists
     *
     * @param uri the uri.
     * @return contact.
     */
    @Override
    public Contact getContact(String uri) {
        ContactsRepository repo = ContactsRepository.getInstance();
        return repo.get(view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, uri);
    }

    @Override
    public void loadAllContacts() {
        ContactsRepository repo = ContactsRepository.getInstance();
        repo.getAll(view.getActivity(), DataType.CONTACT, BaseDataSource.DataSource.LOCAL, this);
    }

    @Override
    public void searchContacts(String filter) {
        contactSearch.searchAsync(filter, true);
    }

    @Override
    public void stopSearching() {
        contactSearch.stopSearching();
    }

    @Override
    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    /**
     * Starts the call screen for a normal call, or returns the selected contact as the result
     * for a blind or consult transfer.
     */
    private void makeCall(String lineInfo, String remoteUri, boolean isVideoCall, String relatedSessionId) {
        FileLogUtils.d(TAG, "makeCall(): " + lineInfo + ", remote URI: " + remoteUri + ", is video: " + isVideoCall + ", related session ID: " + relatedSessionId);
        // send IM Response request; the call goes on only when no request was sent
        if (!isVideoCall && !TelephonyUtils.isEmergencyCallingNumber(remoteUri) && (LineUtils.getInstance().isNumber(lineInfo))) {
            // A true result means an IM response request went out, and the call is not placed;
            // only non-video, non-emergency calls from a numeric line get this request.
            if (Utils.sendIMRNReq(view.getActivity(), lineInfo, remoteUri)) {
                return;
            }
        }

        // Both transfer flags false means an ordinary call; either flag set turns the dialer into
        // a target picker for the transfer.
        if (!mBlindTransfer && !mConsultTransfer) {
            // for normal call we create the calling activity
            Intent callingIntent = new Intent(view.getActivity(), CallActivity.class);
            callingIntent.setAction("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            callingIntent.putExtra("extra_remote_uri", remoteUri);
            callingIntent.putExtra("extra_lineinfo_paf_header", lineInfo);
            callingIntent.putExtra("extra_is_video_call", isVideoCall);
            callingIntent.putExtra("extra_session_id", relatedSessionId);
            mLastDialedUri = remoteUri;
            // The URI is saved in the field and in persistent storage only for ordinary calls;
            // transfers leave the last dialed URI unchanged.
            PersistenceManager.getInstance().storeLastCallDialedUri(mLastDialedUri);
            if (view.getActivity() != null) {
                view.getActivity().startActivity(callingIntent);
                // Finishes the dialer so that closing the call screen does not return to it.
                view.getActivity().finish();
            }
        } else {
            // for blind and consult transfer we return the selected contact to the main screen
            Intent resultIntent = new Intent();
            ArrayList<Contact> contacts = new ArrayList<>();
            // A contact supplied through setContact wins; otherwise the URI is looked up, and if
            // no contact matches, a placeholder with id "0" whose display name is the URI is
            // returned, so the result list always holds exactly one contact.
            if (mContact != null) {
                contacts.add(mContact);
            } else {
                Contact contact = Utils.getContact(view.getActivity(), remoteUri);
                if (contact == null) {
                    contact = new Contact();
                    contact.setId("0");
                    contact.setDisplayName(remoteUri);
                }
                contacts.add(contact);
            }
            resultIntent.putParcelableArrayListExtra("contacts", contacts);
            if (view.getActivity() != null) {
                // The keyboard is hidden before the activity finishes so it does not stay on the
                // screen the result returns to.
                KeyboardUtils.hideSoftKeyboard(view.getActivity());
                view.getActivity().setResult(AppCompatActivity.RESULT_OK, resultIntent);
                view.getActivity().finish();
            }
        }
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts, String filter, BaseDataSource.DataSource dataSource) {
        // Search results from ContactSearch pass through with their own filter and source.
        view.onContactsLoaded(contacts, filter, dataSource);
    }

    @Override
    public void onDataLoaded(@NonNull List data, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        // Results of loadAllContacts arrive here and are shown as an unfiltered local list, so the
        // view receives an empty filter.
        view.onContactsLoaded(data, "", BaseDataSource.DataSource.LOCAL);
    }

    @Override
    public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
        // do nothing
    }

    @Override
    public void onError(int messageResId) {
    }

    @Override
    public void onInfo(int messageResId) {
    }
}
