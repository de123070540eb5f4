/*
 * Lets the user pick contacts, by typing into a chip field or by tapping search results and
 * favourites, and returns them to the calling activity as an activity result. The launching
 * intent's action and extras set the mode: single or multiple participant selection, blind or
 * consult transfer, or conference and second-call flows that swap the done button for a list of
 * invite actions. Text changes drive the presenter's contact search, and its results and
 * favourites come back through the view callbacks into the two RecyclerView adapters. Before a
 * transfer or second-call result is returned, the stored session id is checked; if that session
 * has ended, the user is offered a new call instead. The presenter and adapters are created in
 * setupUI, so the other callbacks depend on it having run.
 */
package com.norlerel.ucc.contacts.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;
import com.norlerel.ucc.contacts.contract.ContactsSelectionContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.presenter.ContactsSelectionPresenter;
import com.norlerel.ucc.contacts.ui.adapter.ContactsSelectionAdapter;
import com.norlerel.ucc.contacts.ui.adapter.FavoriteContactsAdapter;
import com.norlerel.ucc.contacts.ui.adapter.ListContactsActionsAdapter;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.call.CallActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LineUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionFragment extends BaseFragment implements ContactsSelectionContract.View, TextWatcher, ContactsSelectionAdapter.ClickListener, FavoriteContactsAdapter.Listener, AdapterView.OnItemClickListener {

    public static final String TAG = "ContactsSelectionFragme";

    @BindView(R.id.etContactChip)
    ContactChip etContactChip;

    @BindView(R.id.rvFavourites)
    RecyclerView rvFavourites;

    @BindView(R.id.rvContacts)
    RecyclerView rvContacts;

    @BindView(R.id.bDone)
    Button bDone;

    @BindView(R.id.contact_actions_listview)
    ListView mActionListView;

    /**
     * Labels shown in mActionListView. onItemClick indexes this array by row position, so it must
     * stay the same array that was given to the adapter.
     */
    String[] mActionsList;

    private ContactsSelectionAdapter mAdapter;
    private FavoriteContactsAdapter mFavoriteAdapter;
    private ListContactsActionsAdapter mListActionsAdapter;
    private ContactsSelectionContract.Presenter mPresenter;
    /**
     * Set by processAction from the intent action. When either transfer flag is true, the done
     * button first checks that the session in mSessionID is still active.
     */
    private boolean mBlindTransfer;
    private boolean mConsultTransfer;
    private boolean mScheduleConference;
    /**
     * mSecondCall and mScheduleConference come from intent extras; either one hides the done
     * button and installs the actions list.
     */
    private boolean mSecondCall;
    private boolean mAdHoc;
    /**
     * mLine is matched against the email pattern in validateSecondCallEntry and passed on to new
     * calls. mCallerName only names the other party in the call-ended dialog.
     */
    private String mLine;
    private String mCallerName;
    private String mSessionID;
    private boolean isVideoCall;

    public ContactsSelectionFragment() {
    }

    /**
     * The arguments bundle is always empty; all configuration is read from the host activity's
     * intent in setupUI.
     */
    public static ContactsSelectionFragment newInstance() {
        ContactsSelectionFragment fragment = new ContactsSelectionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contacts_selection;
    }

    @Override
    public void initializeControls() {
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ButterKnife.bind(getView());
        ((BaseActivity)getActivity()).getSupportActionBar().hide();
        mAdapter = new ContactsSelectionAdapter(this);
        rvContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContacts.setAdapter(mAdapter);

        rvFavourites.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mFavoriteAdapter = new FavoriteContactsAdapter(this);
        rvFavourites.setAdapter(mFavoriteAdapter);

        // Must exist before processAction runs, because processAction calls setSearchType on it.
        mPresenter = new ContactsSelectionPresenter(this);
        // From here on, every edit to the chip field reaches onTextChanged and afterTextChanged,
        // which drive the search.
        etContactChip.addTextChangedListener(this);

        // Extras missing from the intent leave the booleans false and the strings null.
        Intent intent = getActivity().getIntent();
        mScheduleConference = intent.getBooleanExtra("adhocExtraParticipant", false);
        mAdHoc = intent.getBooleanExtra("isAdhocExtraParticipant", false);
        mSecondCall = intent.getBooleanExtra("isSecondCall", false);
        mLine = intent.getStringExtra("lineToUse");
        mSessionID = intent.getStringExtra("sessionID");
        mCallerName = intent.getStringExtra("previousCallRemoteURI");
        isVideoCall = intent.getBooleanExtra("isVideoCall", false);

        processAction();

        // In these flows the result is chosen from the actions list, so the done button is hidden.
        // mAdHoc picks which set of actions is shown.
        if (mScheduleConference || mSecondCall) {
            bDone.setVisibility(View.GONE);
            setContactActions(mAdHoc);
        }
    }

    /**
     * Sets the search type, token limit and done-button label from the intent action. The three
     * single-target actions limit the chip field to one token. A missing, empty or unknown action
     * keeps the defaults and sets neither transfer flag.
     */
    private void processAction() {
        String action = getActivity().getIntent().getAction();
        if (!TextUtils.isEmpty(action)) {
            switch (action) {

                case "selectParticipant":
                    mPresenter.setSearchType(ContactSearch.Type.CONTACT_ITEM);
                    etContactChip.setTokenLimit(1);
                    bDone.setText(getResources().getString(R.string.select));
                    break;

                case "selectParticipants":
                    mPresenter.setSearchType(ContactSearch.Type.CONTACT_ITEM);
                    bDone.setText(getResources().getString(R.string.select));
                    break;

                case "callTransferBlind":
                    mPresenter.setSearchType(ContactSearch.Type.CONTACT_ITEM);
                    etContactChip.setTokenLimit(1);
                    bDone.setText(getResources().getString(R.string.call_transfer_blind_button));
                    mBlindTransfer = true;
                    break;

                case "callTransferConsult":
                    mPresenter.setSearchType(ContactSearch.Type.CONTACT_ITEM);
                    etContactChip.setTokenLimit(1);
                    bDone.setText(getResources().getString(R.string.call_transfer_consult_button));
                    mConsultTransfer = true;
                    break;

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_contacts_selection, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The menu's done item calls finish directly. Unlike the done button in transfer mode, it
     * makes no session check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuDone:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The result holds the chips followed by any leftover typed text, which becomes a contact with
     * id "0" and the text as its name. For example, chips A and B plus the typed text "5551234"
     * give [A, B, typed]. With no chips and no typed text, the activity still finishes, with an
     * empty list.
     */
    private void finish() {
        Intent intent = new Intent();
        ArrayList<Contact> contacts = new ArrayList<>();
        // Hidden before validation, so the keyboard is also down when the invalid-input toast
        // stops the finish.
        KeyboardUtils.hideSoftKeyboard(getActivity());
        String contactString = etContactChip.getTypingText().toString();

        // First add the text typed in
        if (!TextUtils.isEmpty(contactString)) {

            // Typed text must be a valid number or e-mail unless contacts were already chosen
            if (etContactChip.getObjects().isEmpty() && !LineUtils.getInstance().isNumber(contactString)
                    && !LineUtils.getInstance().isEmail(contactString)) {
                showToastMessage(getString(R.string.contacts_selection_invalid_uri));
                return;
            }
            Contact contact = new Contact();
            contact.setId("0");
            contact.setDisplayName(contactString);
            contacts.add(contact);
        }

        // Put the selected contacts ahead of the typed one
        contacts.addAll(0, etContactChip.getObjects());
        intent.putParcelableArrayListExtra("contacts", contacts);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**************************************************************
     *******************    TextWatcher methods      **************
     **************************************************************/

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged " + charSequence.toString());
    }

    /**
     * Chooses whether the actions list shows: a comma in the text, or a DONE IME action id on the
     * chip field, shows it. Empty text hides it, and because that check runs last it overrides the
     * other two. setListActionsVisibility only honours the flag in the schedule-conference flow.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged s=" + s.toString() + " start " + start + " before  count " + count);

        if (s.toString().contains(",")) {
            setListActionsVisibility(true);
        }

        if (etContactChip.getImeActionId() == EditorInfo.IME_ACTION_DONE) {
            setListActionsVisibility(true);
        }

        if (TextUtils.isEmpty(s)) {
            setListActionsVisibility(false);
        }
    }

    /**
     * Old results are cleared before each search so stale matches never stay on screen. Only the
     * typed part is used, not the chips: text present starts a search and hides favourites, and no
     * typed text brings favourites back.
     */
    @Override
    public void afterTextChanged(Editable s) {
        final String contactString = etContactChip.getTypingText().toString();
        mAdapter.clear();
        if (!TextUtils.isEmpty(contactString)) {
            mPresenter.searchContacts(etContactChip.getTypingText().toString());
            showFavourites(false);
        } else {
            showFavourites(true);
        }
    }

    /**
     * An empty favourites adapter keeps the row hidden even when flag is true.
     */
    @Override
    public void showFavourites(boolean flag) {
        if (flag && mFavoriteAdapter.getItemCount() > 0) {
            rvFavourites.setVisibility(View.VISIBLE);
        } else {
            rvFavourites.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because adapter and view changes must happen there. This callback
     * does not assume it is already running on that thread.
     */
    @Override
    public void onFavoriteContactsLoaded(final List<Contact> contacts) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFavoriteAdapter.setContacts(contacts);
                showFavourites(true);
            }
        });
    }

    /**
     * Passes the current typed text along with the results. Unlike onFavoriteContactsLoaded, this
     * is not posted to the UI thread, so the caller must already be on it.
     */
    @Override
    public void onContactsLoaded(List<Contact> contacts, String invalidUri, BaseDataSource.DataSource dataSource) {
        final String contactString = etContactChip.getTypingText().toString();
        mAdapter.setContacts(contacts, contactString, invalidUri, dataSource);
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onContactClick(Contact contact) {
        etContactChip.replaceTypingText(contact);
    }

    @OnClick(R.id.bDone)
    public void onClick(View v) {
        if (v.getId() == R.id.bDone) {
            if (mBlindTransfer || mConsultTransfer) {
                // The first chip's first item is the address dialled, or the typed text when no
                // chip was made. If the original session has ended, the user is offered a new call
                // instead of a transfer result.
                boolean activeSession = UCCMainApp.getInstance().isCallSessionIDAvailable(mSessionID);
                if (!activeSession) {
                    String address = etContactChip.getObjects().isEmpty() ? etContactChip.getTypingText().toString() : etContactChip.getObjects().get(0).getFirstItem().getValue();
                    Intent intent = CallActivity.getIntent(getActivity(), address, mLine, isVideoCall);
                    // The dialog text is the caller name, the disconnected string, a blank line
                    // and then the new-call question.
                    showCallEndedAlertMessage(intent, mCallerName + " " + getResources().getString(R.string.has_disconnected_from_the_call) + "\n\n" + getResources().getString(R.string.do_you_want_to_place_new_call));
                    return;
                }
            }
            // Reached in every non-transfer mode, and in transfers whose session is still active.
            // finish can still stop here on invalid typed text.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
    }

    /**
     * Resolves the favourite's id to a contact through the presenter before adding it as a chip,
     * then asks for the actions list.
     */
    @Override
    public void onFavouriteClicked(Contact contact) {
        onContactClick(mPresenter.getNativeContact(contact.getId()));

        setListActionsVisibility(true);
    }

    /**
     * Attaches the schedule or the ad hoc action labels, with this fragment as the click listener.
     */
    private void setContactActions(boolean isAdhoc) {
        if (!isAdhoc) {
            mActionsList = getResources().getStringArray(R.array.attendee_schedule_list_actions);
        } else {
            mActionsList = getResources().getStringArray(R.array.attendee_adhoc_list_actions);
        }
        mListActionsAdapter = new ListContactsActionsAdapter(getContext(), mActionsList);
        mActionListView.setAdapter(mListActionsAdapter);
        mActionListView.setOnItemClickListener(this);
    }

    /**
     * Does nothing until at least one chip exists, so typed text alone cannot start an action. In
     * the second-call flow, an ended session leads to an offer of a new call to the first chip's
     * first address. Otherwise the tapped label is compared, ignoring case, with the call, message
     * and email strings, and the matching flag extra is set. Any other label returns the recipient
     * details with no flag.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (etContactChip.getObjects().size() > 0) {
            if (mSecondCall && !UCCMainApp.getInstance().isCallSessionIDAvailable(mSessionID)) {
                Intent intent = CallActivity.getIntent(getActivity(), etContactChip.getObjects().get(0).getFirstItem().getValue(), mLine, isVideoCall);
                showCallEndedAlertMessage(intent, mCallerName + " " + getResources().getString(R.string.has_disconnected_from_the_call) + "\n\n" + getResources().getString(R.string.do_you_want_to_place_new_call));
                return;
            }
            String selectedAction = mActionsList[i];

            Intent intent = getDetailsForSelectedRecepients(etContactChip.getObjects());
            if (selectedAction.equalsIgnoreCase(getResources().getString(R.string.invite_by_call))) {
                if (!mSecondCall) {
                    intent.putExtra("attendees_extra_selected_by_call", true);
                } else {
                    // A second call needs an address of the same kind as mLine. On a mismatch, the
                    // text is cleared and the activity stays open.
                    if (!validateSecondCallEntry(etContactChip.getObjects().get(0).getFirstItem().getValue())) {
                        showAlertMessage(getResources().getString(R.string.dialer_call_error_did_to_email));
                        etContactChip.getText().clear();
                        return;
                    }
                    intent.putExtra("extra_is_video_call", false);
                    intent.putExtra("extra_remote_uri", etContactChip.getObjects().get(0).getFirstItem().getValue());
                }
            } else if (selectedAction.equalsIgnoreCase(getResources().getString(R.string.invite_by_message))) {
                intent.putExtra("attendees_extra_selected_by_message", true);
            } else if (selectedAction.equalsIgnoreCase(getResources().getString(R.string.invite_by_email))) {
                intent.putExtra("attendees_extra_selected_by_email", true);
            }
            // getActivity is null once the fragment is detached; in that case no result is set and
            // nothing finishes.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                FileLogUtils.d(TAG, "Action " + selectedAction + " data= " + intent.getData());
                getActivity().finish();
            }
        }
    }

    /**
     * Flattens the recipients into arrays indexed alike, so entry i of each array describes
     * recipient i. A missing name or photo becomes a single space. The address is the first email,
     * else the first phone number, else a space. For example, id "12" with no email and phone
     * "555" gives id 12 and address "555".
     */
    private Intent getDetailsForSelectedRecepients(List<Contact> selectedRecepients) {

        Intent intent = new Intent();
        long[] idArray = new long[selectedRecepients.size()];
        String[] nameArray = new String[selectedRecepients.size()];
        String[] imageArray = new String[selectedRecepients.size()];
        String[] emailArray = new String[selectedRecepients.size()];
        String[] lookUpKeyArray = new String[selectedRecepients.size()];

        for (int i = 0; i < selectedRecepients.size(); i++) {
            idArray[i] = parseContactId(selectedRecepients.get(i).getId());
            if (selectedRecepients.get(i).getDisplayName() != null) {
                nameArray[i] = selectedRecepients.get(i).getDisplayName();
                FileLogUtils.d(TAG, "selectedRecepients.get(i).getDisplayName() " + selectedRecepients.get(i).getDisplayName());
            } else {
                nameArray[i] = " ";
            }
            if (selectedRecepients.get(i).getPhotoThumbnailUri() != null) {
                imageArray[i] = selectedRecepients.get(i).getPhotoThumbnailUri().toString();
            } else {
                imageArray[i] = " ";
            }
            if (selectedRecepients.get(i).getEmailAddresses().size() > 0) {
                emailArray[i] = selectedRecepients.get(i).getEmailAddresses().get(0).getValue();
                FileLogUtils.d(TAG, "getDetailsForSelectedRecipients email " + emailArray[i]);
            } else {
                emailArray[i] = " ";
                if (selectedRecepients.get(i).getPhoneNumbers().size() > 0) {
                    emailArray[i] = selectedRecepients.get(i).getPhoneNumbers().get(0).getValue();
                    FileLogUtils.d(TAG, "getDetailsForSelectedRecipients Phone Numbers " + emailArray[i]);
                }
            }
            if (selectedRecepients.get(i).getLookUpKey() != null) {
                lookUpKeyArray[i] = selectedRecepients.get(i).getLookUpKey();
            } else {
                lookUpKeyArray[i] = "";
            }

        }
        intent.putExtra("attendees_extra_id_key", idArray);
        intent.putExtra("attendees_extra_name_key", nameArray);
        intent.putExtra("attendees_extra_avatar_key", imageArray);
        intent.putExtra("attendees_extra_email_key", emailArray);
        return intent;
    }

    /**
     * Ids that are not numeric map to 0 instead of throwing. Null does too, because Long.parseLong
     * throws NumberFormatException for null. For example, "42" gives 42 and "abc" gives 0.
     */
    private static long parseContactId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * In the schedule-conference flow, the actions list and favourites swap places: true shows the
     * list and hides favourites, false does the reverse. In every other mode the flag is ignored;
     * the list is hidden and the done button is shown.
     */
    @Override
    public void setListActionsVisibility(boolean flag) {
        FileLogUtils.d(TAG, "setListActionsVisibility " + flag + " mScheduleConference " + mScheduleConference);
        if (mScheduleConference) {
            if (flag) {
                mActionListView.setVisibility(View.VISIBLE);
                rvFavourites.setVisibility(View.GONE);
            } else {
                mActionListView.setVisibility(View.GONE);
                rvFavourites.setVisibility(View.VISIBLE);
            }
        } else {
            mActionListView.setVisibility(View.GONE);
            mActionListView.setVisibility(View.GONE);
            bDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when mLine and remoteUri are the same kind of address, both matching the
     * platform email pattern or neither matching it. For example, an email-shaped line with a
     * numeric remoteUri gives false, and two numeric values give true.
     */
    public boolean validateSecondCallEntry(String remoteUri) {

        if (Patterns.EMAIL_ADDRESS.matcher(mLine).matches()) {
            if (Patterns.EMAIL_ADDRESS.matcher(remoteUri).matches()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (Patterns.EMAIL_ADDRESS.matcher(remoteUri).matches()) {
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which does nothing beyond closing
     * it.
     */
    private void showAlertMessage(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The dialog cannot be cancelled. OK starts the given call intent before leaving, and Cancel
     * leaves without starting it. For video calls, both buttons run this fragment's finish, which
     * returns the selection or stops on invalid typed text. For other calls, they close the
     * activity without setting a result here.
     */
    private void showCallEndedAlertMessage(Intent intent, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        FileLogUtils.d(TAG, "In showCallEndedAlertMessage(), calling CallActivity, intent is " + intent.toString());
                        startActivity(intent);
                        KeyboardUtils.hideSoftKeyboard(getActivity());
                        if (isVideoCall) {
                            ContactsSelectionFragment.this.finish();
                        } else if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                KeyboardUtils.hideSoftKeyboard(getActivity());
                if (isVideoCall) {
                    ContactsSelectionFragment.this.finish();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
