/*
 * Hosts a child ContactsFragment under a search view so the user can pick recipients as chips for
 * messaging, calling, call transfer or number blocking. The factory methods pack options into the
 * arguments Bundle. setupUI reads them, builds the child, registers this fragment for its
 * selection and loading callbacks, and then tells an init listener. Query text from the search
 * view or from the dialer helpers (apply, append, subtract) goes to the child's filter. Selection
 * changes come back through onContactAdded and onContactRemoved, are stored in mSelectedContacts,
 * are forwarded to the parent listeners, and refresh the options menu so the send item matches the
 * chips. Init and scroll listeners take effect only if addListener runs before setupUI.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.norlerel.edison.calls.ui.activity.NewDialerActivity;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.pnb.ui.activity.PNBContactSelectActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.data.model.ChannelType;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.TelephonyUtils;

import java.util.List;

/**
 * Serves as the composer view (error dialogs, capability updates, preselected URI), the search
 * query listener, and the child list's selection and loading listener.
 */
public class ContactPickerFragment extends BaseFragment implements MessagesContract.ComposerView, SearchView.OnQueryTextListener,
        ContactsFragment.OnSelectionChangedListener,
        ContactsFragment.OnLoadingCompleteListener {
    public static final String TAG = "ContactPickerFragment";
    /**
     * Argument keys are prefixed with TAG; the public ones can be reused by callers that build
     * their own Bundle.
     */
    private static final String EXTRA_ALLOW_SEARCH_FOCUS = TAG + ".ExtraAllowSearchFocus";
    private static final String EXTRA_USE_MENU = TAG + ".ExtraUseMenu";
    public static final String EXTRA_CHANNEL_TYPE = TAG + ".ChannelType";
    public static final String EXTRA_ACTION = TAG + ".Action";
    private static final String EXTRA_IS_CALL_TRANSFER = TAG + ".ExtraIsCallTransfer";
    private static final String EXTRA_PAF_HEADER = TAG + ".ArgPafHeader";
    private static final String IS_ADD_CONTACT_TO_CALL = TAG + ".IsAddContactToCall";
    /**
     * Filled by ContactPickerFragment_ViewBinding and set back to null on unbind, which is why
     * most methods null-check it.
     */
    @BindView(R.id.searchView)
    com.norlerel.ucc.core.widget.SearchView mSearchView;
    /**
     * Read from the arguments in setupUI and passed unchanged to the child list.
     */
    boolean isAddContactToCall;
    private ContactsFragment mContactsFragment;
    /**
     * Last selection reported by the child, or one preset through setSelectedContacts; null means
     * nothing selected. onLoadingComplete turns it back into chips.
     */
    private List<Contact> mSelectedContacts;
    /**
     * Overwritten in setupUI whenever arguments exist; a missing action key yields null, which the
     * child-creation step turns into SEND_MESSAGE.
     */
    private ContactsContract.Action mAction = ContactsContract.Action.SHOW_CONTACTS;
    private ChannelType mChannelType = ChannelType.INVALID;
    /**
     * The four listener fields below are filled only through addListener; each keeps just the most
     * recent listener of its type.
     */
    private ContactsFragment.OnSelectionCompleteListener mParentSelectionCompleteListener;
    private ContactsFragment.OnSelectionChangedListener mParentSelectionChangeListener;
    private ContactsFragment.OnScrollStateChangedListener mContactsFragmentOnScrollStateChangedListener;
    private OnInitCompleteListener onInitCompleteListener;
    /**
     * Handed to the child only inside setupUI, so a later setSelectionLimit call does not reach an
     * already configured child.
     */
    private int mSelectionLimit = 0;
    /**
     * Chooses the transfer query hint in updateUi.
     */
    boolean isCallTransfer = false;
    /**
     * Replaced on each resume by registerBroadcastReceiver.
     */
    IncomingBroadcastReceiver mReceiver;


    /**
     * With no arguments, updateUi keeps search focus and the menu on, and setupUI picks
     * SEND_MESSAGE and INVALID as the channel.
     */
    public static ContactPickerFragment newInstance() {
        return new ContactPickerFragment();
    }

    @NonNull
    public static ContactPickerFragment newInstance(ChannelType channelType) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHANNEL_TYPE, channelType);

        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @NonNull
    public static ContactPickerFragment newInstance(boolean allowSearchFocus, boolean useMenu, boolean isCallTransfer,
                                                    String pafHeader, ContactsContract.Action action, boolean isAddContactToCall) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ALLOW_SEARCH_FOCUS, allowSearchFocus);
        args.putBoolean(EXTRA_USE_MENU, useMenu);
        args.putBoolean(EXTRA_IS_CALL_TRANSFER, isCallTransfer);
        args.putString(EXTRA_PAF_HEADER, pafHeader);
        args.putSerializable(EXTRA_ACTION, action);
        args.putBoolean(IS_ADD_CONTACT_TO_CALL, isAddContactToCall);

        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    public static ContactPickerFragment newInstance(ContactsContract.Action action) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ACTION, action);

        ContactPickerFragment fragment = new ContactPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_composer;
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        FileLogUtils.d(TAG, "updateUi()");

        // Both flags default to true, both when there are no arguments and when a key is missing.
        boolean allowSearchFocus = true;
        boolean useMenu = true;
        if (getArguments() != null) {
            allowSearchFocus = getArguments().getBoolean(EXTRA_ALLOW_SEARCH_FOCUS, true);
            useMenu = getArguments().getBoolean(EXTRA_USE_MENU, true);
        }

        // Runs before the activity check, so the menu choice holds even if the method returns
        // early.
        setHasOptionsMenu(useMenu);

        if (getActivity() == null) {
            FileLogUtils.e(TAG, "updateUi(): No activity");
            return;
        }

        if (mSearchView != null) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            // A missing SearchManager leaves the searchable info null instead of failing.
            SearchableInfo searchableInfo = searchManager != null ? searchManager.getSearchableInfo(getActivity().getComponentName()) : null;
            mSearchView.setSearchableInfo(searchableInfo);
            mSearchView.setOnQueryTextListener(this);
            // isCallTransfer is read in setupUI, so the transfer hint appears only when updateUi
            // runs after setupUI.
            if(isCallTransfer) {
                mSearchView.setQueryHint(getString(R.string.transfer_hint));
                mSearchView.setTextSize();
            } else {
                mSearchView.setQueryHint(getString(R.string.messages_recipient_composer_hint));
            }
            mSearchView.enableSearchFocus(allowSearchFocus);

            EditText editText = mSearchView.findViewById(R.id.search_src_text);
            // In the dialer, tapping the text field opens the activity's own keyboard only when it
            // is not already visible.
            if (editText != null && getActivity() instanceof NewDialerActivity) {
                editText.setOnClickListener(v -> {
                    NewDialerActivity activity = (NewDialerActivity)getActivity();
                    if(activity != null && !activity.isKeyboardVisible()) {
                        activity.openKeyBoard();
                    }
                });
            }
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");

        if (getActivity() != null && getActivity().getWindow() != null) {
            // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard
            // opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        String pafHeader = null;
        if (getArguments() != null) {
            // getSerializable returns null for an absent key, so mAction may be null until the
            // normalization below.
            mAction = (ContactsContract.Action) getArguments().getSerializable(EXTRA_ACTION);
            mChannelType = (ChannelType) getArguments().getSerializable(EXTRA_CHANNEL_TYPE);
            isAddContactToCall = getArguments().getBoolean(IS_ADD_CONTACT_TO_CALL);
            if (mChannelType == null) {
                mChannelType = ChannelType.INVALID;
            }

            isCallTransfer = getArguments().getBoolean(EXTRA_IS_CALL_TRANSFER, false);
            pafHeader = getArguments().getString(EXTRA_PAF_HEADER, null);
        }
        // The child is built only once; when setupUI runs again it reuses the same instance and
        // skips the action normalization.
        if (mContactsFragment == null) {
            // Only BLOCK_NUMBER and NEW_CALL are kept; anything else, null included, becomes
            // SEND_MESSAGE. For example, SHOW_CONTACTS becomes SEND_MESSAGE here.
            if(mAction != ContactsContract.Action.BLOCK_NUMBER && mAction != ContactsContract.Action.NEW_CALL) {
                mAction = ContactsContract.Action.SEND_MESSAGE;
            }
            // Swipe actions are turned off only for blocking.
            boolean showSwipe = (mAction != ContactsContract.Action.BLOCK_NUMBER);
            mContactsFragment = ContactsFragment.newInstance(mAction, showSwipe,false,
                    false, false, false, false ,isCallTransfer, mChannelType, pafHeader, isAddContactToCall);
        }

        // replace puts the same child instance back into the container on every setupUI call.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.contactListFragment, mContactsFragment, "ContactsFragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();

        // Only these two host activities get updateUi from here.
        if (getActivity() instanceof PNBContactSelectActivity || getActivity() instanceof MessageListActivity) {
            initializeControls();
        }
        mContactsFragment.enableSearchResult(true);

        // Registers this fragment for the child's selection and loading callbacks, which then pass
        // on to the parent listeners.
        mContactsFragment.addListener(this);
        mContactsFragment.setSelectionLimit(mSelectionLimit);

        // Fires only after the child exists and is wired, so the parent may call methods that need
        // mContactsFragment.
        if (onInitCompleteListener != null) {
            onInitCompleteListener.onInitialized();
        }
        if(mContactsFragmentOnScrollStateChangedListener != null) {
            mContactsFragment.addListener(mContactsFragmentOnScrollStateChangedListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContactsFragment != null) {
            // Resets the child's filter with an empty query; the text in the search view itself is
            // left as it is.
            mContactsFragment.onQueryTextChange("");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        FileLogUtils.d(TAG, "onCreateOptionsMenu()");

        inflater.inflate(R.menu.message_composer, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, " ContactsPicker onResume");
        // A new receiver is registered on each resume; registerBroadcastReceiver first drops the
        // previous one.
        registerBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogUtils.d(TAG, " ContactsPicker onDestroy");
        // Unregisters only when a context is still available.
        if(getContext() != null)
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        FileLogUtils.d(TAG, "onPrepareOptionsMenu()");

        MenuItem sendMesageItem = menu.findItem(R.id.sendMessage);
        if (sendMesageItem != null) {
            // Blocking has no send step, so the item is hidden rather than disabled.
            if (mAction == ContactsContract.Action.BLOCK_NUMBER) {
                sendMesageItem.setVisible(false);
            } else {
                // Enabled only when at least one recipient chip exists. invalidateOptionsMenu in
                // onContactAdded and onContactRemoved reruns this check. It assumes setupUI has
                // already created the child.
                sendMesageItem.setEnabled(!mContactsFragment.getRecipientChippedContacts().isEmpty());
                if (getActivity() != null && sendMesageItem.getIcon() != null) {
                    // The icon is tinted with the brand's default or disabled colour to match the
                    // enabled state.
                    sendMesageItem.getIcon().setColorFilter(new PorterDuffColorFilter(sendMesageItem.isEnabled() ? BrandTheme.getInstance().getIconTintPrimaryDefault() :
                            BrandTheme.getInstance().getIconTintPrimaryDisabled(), PorterDuff.Mode.SRC_IN));
                }
            }

        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Hands the chipped recipients to the parent; returns true even without a listener, so the
        // click is consumed either way.
        if (item.getItemId() == R.id.sendMessage) {
            if (mParentSelectionCompleteListener != null) {
                mParentSelectionCompleteListener.onContactSelectionComplete(mContactsFragment.getRecipientChippedContacts());
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing unless a parent completion listener exists.
        if (mParentSelectionCompleteListener != null) {
            mContactsFragment.onQueryTextSubmit(query);
            // Posted on the chip group view so the listener reads the chipped list after work
            // already queued on that view has run.
            mContactsFragment.getContactChipGroup().post(()->{
                mParentSelectionCompleteListener.onContactSelectionComplete(mContactsFragment.getRecipientChippedContacts());
            });
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        FileLogUtils.e(TAG, "onQueryTextChange(): Filter text: " + newText);
        if (mContactsFragment != null) {
            mContactsFragment.onQueryTextChange(newText);
        }
        // When the text is cleared while the dialer pad is visible, the search view gives up
        // focus.
        if(TextUtils.isEmpty(newText) && getActivity() != null && getActivity() instanceof NewDialerActivity && ((NewDialerActivity)getActivity()).isDialerVisible()){
            mSearchView.abandonFocus();
        }
        return true;
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        updateUi();
    }

    @Override
    public void showToastMessage(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * One object may fill several roles at once; an object matching none of the four interfaces is
     * ignored.
     */
    public void addListener(@NonNull Object listener) {
        if (listener instanceof OnInitCompleteListener) {
            onInitCompleteListener = (OnInitCompleteListener) listener;
        }

        if (listener instanceof ContactsFragment.OnSelectionCompleteListener) {
            mParentSelectionCompleteListener = (ContactsFragment.OnSelectionCompleteListener) listener;
        }

        if (listener instanceof ContactsFragment.OnSelectionChangedListener) {
            mParentSelectionChangeListener = (ContactsFragment.OnSelectionChangedListener) listener;
        }

        if (listener instanceof ContactsFragment.OnScrollStateChangedListener) {
            mContactsFragmentOnScrollStateChangedListener = (ContactsFragment.OnScrollStateChangedListener) listener;
        }
    }

    public int getSelectionLimit() {
        return mSelectionLimit;
    }

    public void setSelectionLimit(int selectionLimit) {
        mSelectionLimit = selectionLimit;
    }

    /**
     * Passes false so the query replaces the text without being submitted.
     */
    public void applySearchFilter(String newText) {
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newText);
        if (mSearchView != null) {
            mSearchView.setQuery(newText, false);
        }
    }

    public void appendSearchFilter(String newChar) {
        FileLogUtils.d(TAG, "applySearchFilter(): newText: " + newChar);
        if (mSearchView != null) {
            // Example: query "55" with newChar "5" becomes "555".
            String newText = mSearchView.getQuery().toString() + newChar;
            mSearchView.setQuery(newText, false);
        }
    }

    public void subtractSearchFilter() {
        FileLogUtils.d(TAG, "subtractSearchFilter()");
        if (mSearchView != null) {
            String newText = mSearchView.getQuery().toString();
            // Example: "555" becomes "55". A one-character or empty query becomes "".
            if(newText.length()  > 1) {
                newText = newText.substring(0, newText.length() - 1);
                mSearchView.setQuery(newText, false);
            } else {
                mSearchView.setQuery("", false);
            }
        }
    }

    /**
     * Returns true when there is no search view, when the query is empty, or when there is no
     * child. Otherwise the child decides, and the search text is cleared only when the child
     * accepts.
     */
    public boolean commitSearchFilter() {
        boolean allowTextChange = true;

        if (mSearchView != null && mSearchView.getQuery().length() > 0) {
            if (mContactsFragment != null) {
                allowTextChange = mContactsFragment.commitSearchFilter();
            }

            if (allowTextChange) {
                mSearchView.clear();
            }
        }

        return allowTextChange;
    }

    /**
     * Clears the query, the child's chips and the stored selection, so onLoadingComplete has
     * nothing to restore.
     */
    public void clearSelection() {
        if (mSearchView != null) {
            mSearchView.setQuery("", false);
        }
        if (mContactsFragment != null) {
            mContactsFragment.removeAllChips();
        }
        setSelectedContacts(null);
    }

    public List<Contact> getSelectedContacts() {
        return mSelectedContacts;
    }

    @Override
    public void setSelectedContacts(List<Contact> selectedContacts) {
        mSelectedContacts = selectedContacts;
    }

    public void showSearchKeyboard(boolean show) {
        if (mSearchView != null) {
            mSearchView.enableSearchFocus(show);
            // Showing requests focus before opening the keyboard; hiding clears focus and closes
            // the activity's keyboard.
            if (show) {
                mSearchView.requestFocus();
                if (getContext() != null) {
                    KeyboardUtils.showSoftKeyboard(mSearchView);
                }
            } else {
                mSearchView.clearFocus();
                KeyboardUtils.hideSoftKeyboard(getActivity());
            }
        }
    }

    public void enableContactSelection(boolean enabled) {
        // Does nothing before setupUI has created the child, not even for the search view.
        if (mContactsFragment != null) {
            if (mSearchView != null) {
                mSearchView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            }
            mContactsFragment.showRecyclerView(enabled);
        }
    }

    @Override
    public void onContactAdded(Contact contact, List<Contact> selectedContacts) {
        // The whole update is skipped while detached, so mSelectedContacts can lag behind the
        // child.
        if (getActivity() != null) {
            mSelectedContacts = selectedContacts;

            if (mParentSelectionChangeListener != null) {
                mParentSelectionChangeListener.onContactAdded(contact, selectedContacts);
            }

            // Clears a leftover query once a contact is chipped.
            if (mSearchView != null && !TextUtils.isEmpty(mSearchView.getQuery())) {
                mSearchView.clear();
            }

            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onContactRemoved(Contact contact, List<Contact> selectedContacts) {
        if (getActivity() != null) {
            mSelectedContacts = selectedContacts;

            if (mParentSelectionChangeListener != null) {
                mParentSelectionChangeListener.onContactRemoved(contact, selectedContacts);
            }

            if (mSearchView != null) {
                // Unlike onContactAdded, this clears the search view even when the query is
                // already empty.
                mSearchView.clear();
            }

            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onLoadingComplete() {
        // Restores a selection stored before the list loaded, for example one given through
        // setSelectedContacts, as recipient chips.
        if(mSelectedContacts != null) {
            mContactsFragment.addRecipientChips(mSelectedContacts);
        }
    }

    @Override
    public void onParticipantAddedError(Contact contact, int messageId) {
        if (getActivity() != null) {
            onParticipantAddedError(contact, getString(R.string.messages_dialog_add_recipient_error_title), getString(messageId));
        }
    }

    @Override
    public void onParticipantAddedError(Contact contact, int titleId, int messageId) {
        if (getActivity() != null) {
            onParticipantAddedError(contact, getString(titleId), getString(messageId));
        }
    }

    @Override
    public void onParticipantAddedError(Contact contact, String title, String message) {
        if (getActivity() != null) {
            FileLogUtils.d(TAG, "onParticipantAddedError() title='" + title + "', message=" + message + "'");

            // The dialog cannot be cancelled, so the close button is the only way out; it removes
            // the rejected chip, but only when a selection list is stored.
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialog, which) -> {
                        if(mSelectedContacts != null) {
                            mContactsFragment.removeRecipientChip(contact);
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onParticipantAddedError(Contact contact, int title, int message, String nonVoLTEcontact) {
        if (getActivity() != null) {
            FileLogUtils.d(TAG, "onParticipantAddedError() recipient= " + contact + ", title='" + title + "', message=" + message + "'");

            // title and message are resource ids here, passed directly to the int setters; the log
            // prints the raw ids.
            new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialog, which) -> {
                        if(mSelectedContacts != null) {
                            mContactsFragment.removeRecipientChip(contact);
                        }
                    })
                    .setNegativeButton(getString(R.string.contacts_swipe_left_title) + " " + nonVoLTEcontact,
                            (dialog, which) -> {
                        if(mSelectedContacts != null) {
                            mContactsFragment.removeRecipientChip(contact);
                        }
                        TelephonyUtils.startEmergencyCSCall(UCCMainApp.getInstance(), nonVoLTEcontact);

                       })
                    .create()
                    .show();
        }
    }

    @Override
    public void showToastMessage(Contact contact, String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
            // After the toast, the chip is dropped under the same stored-selection condition as in
            // the dialogs.
            if(mSelectedContacts != null) {
                mContactsFragment.removeRecipientChip(contact);
            }
        }
    }

    @Override
    public void updateParticipantCapabilities(Contact contact) {
        if (mContactsFragment != null) {
            // Refreshes the matching recipient chip after the contact's capabilities change.
            mContactsFragment.updateRecipientChip(contact);
        }
    }

    @Override
    public void setPreselectedUri(String numberOrUri) {
        FileLogUtils.d(TAG, "setPreselectedUri() numberOrUri=" + numberOrUri);

        // Submit a preselected number or URI as a query after a short delay
        if (!TextUtils.isEmpty(numberOrUri)) {
            // The 200 ms delay runs on the looper of the calling thread. The submit has effect
            // only if the child exists and a parent completion listener is set.
            new Handler().postDelayed(() -> {
                if (mContactsFragment != null) {
                    onQueryTextSubmit(numberOrUri);
                }
            },200);
        }
    }

    public void openContactsIndexbar() {
        // The index bar opens only while there is no active search key.
        if (mContactsFragment != null && TextUtils.isEmpty(mContactsFragment.getSearchKey())) {
            mContactsFragment.openFastScroller();
        }
    }

    public interface OnInitCompleteListener {
        void onInitialized();
    }

    private void registerBroadcastReceiver() {
        // Drop the receiver from an earlier resume so only one stays registered
        if (mReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
        mReceiver = new IncomingBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for this single action only. If the fragment is detached, nothing is registered
        // even though mReceiver was replaced.
        intentFilter.addAction("UCCAppServiceIntents.INCOMING_CALL_LISTNER");
        if(getActivity() != null)
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);

    }

    public class IncomingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            FileLogUtils.i(TAG, "UnLinkAccountBroadcastReceiver action: " + intent.getAction());
            if (intent.getAction().equals("UCCAppServiceIntents.INCOMING_CALL_LISTNER")) {
                // An incoming call hides the soft keyboard and clears search focus.
                showSearchKeyboard(false);
            }
        }
    }

}
