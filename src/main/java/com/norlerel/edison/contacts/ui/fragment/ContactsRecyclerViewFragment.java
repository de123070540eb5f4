/*
 * A contacts list fragment that, after each search update, decides what to show when the result
 * list is empty: a groups or favorites message, a no-results text, or a control panel for creating
 * a contact or adding to an existing one. Callers set the action, the two listeners and the
 * control panel flag, and showSearchResult reads these on every call. Clicks in the panels go to
 * inner holder classes, which forward them to the registered listeners and drop them when no
 * listener is set.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.ui.customviews.index_scroll_recycler_view.IndexFastScrollRecyclerView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.util.FileLogUtils;

public class ContactsRecyclerViewFragment extends RecyclerViewFragment {

    private static final String TAG = "ContactsRecyclerViewFragment";
    private AddContactListener mAddContactListener;
    private AddParticipantsListener mAddParticipantsListener;

    /**
     * Defaults to SHOW_CONTACTS. On an empty result without the control panel, the floating action
     * button is shown only while the action is SHOW_CONTACTS.
     */
    private ContactsContract.Action mAction = ContactsContract.Action.SHOW_CONTACTS;
    /**
     * Set through shouldShowEmptyViewControlPanel. When the result is empty, the filter is neither
     * GROUPS nor FAVORITES and no search is running, it chooses between the control panel and the
     * loading or searching text.
     */
    private boolean emptyViewControlPanelVisibility;

    @BindView(R.id.loading_text)
    TextView loadingTextView;

    @BindView(R.id.internal_recycler_view_id) IndexFastScrollRecyclerView mIndexFastScrollRecyclerView;

    @BindView(R.id.internal_empty_id) TextView tvEmptyText;

    /**
     * Null until the stub is first inflated. After that the same view is reused and only its
     * visibility changes.
     */
    View mEmptyViewControlPanel;
    private ControlPanelViewHolder mControlPanelViewHolder;

    public void setAddContactListener(AddContactListener addContactListener) {
        mAddContactListener = addContactListener;
    }

    public void setAddParticipantsListener(AddParticipantsListener addParticipantsListener) {
        mAddParticipantsListener = addParticipantsListener;
    }

    /**
     * Runs the base handling first, then sets up the empty state. Example: count 0, another
     * filter, isSearching false, flag false and queryText "ab" hide the panel, set the searching
     * text and clear the loading text. With an empty queryText it shows the loading text and
     * clears the empty text instead.
     */
    @Override
    public void showSearchResult(boolean show, final int contactsResultCount, ContactsContract.ContactFilter filter, String queryText, boolean isSearching) {
        FileLogUtils.d(TAG, "showSearchResult() show=" + show + ", count=" + contactsResultCount);
        super.showSearchResult(show, contactsResultCount, filter, queryText, isSearching);
        // A detached fragment has a null activity, which also fails instanceof, so this returns
        // before the later casts to BaseActivity and the getString calls.
        if (!(getActivity() instanceof BaseActivity)) {
            FileLogUtils.e(TAG, "showSearchResult(): No activity");
            return;
        }
        if (0 != contactsResultCount) {
            if(mEmptyViewControlPanel != null) {
                mEmptyViewControlPanel.setVisibility(View.GONE);
            }
            setEmptyText("");
        } else {
            // Showing emptyText if there is no result based on the filter type

            if(filter == ContactsContract.ContactFilter.GROUPS){

                /** show empty text if groups count is 0 */
                setEmptyText(getActivity().getString(R.string.contacts_group_empty));
            }else if(filter == ContactsContract.ContactFilter.FAVORITES){
                setEmptyText(getActivity().getString(R.string.contacts_frequent_empty));
            }else{
                // In search mode only tvEmptyText changes, and an already inflated panel keeps
                // whatever visibility it had before.
                if (isSearching) {
                    tvEmptyText.setVisibility(View.VISIBLE);
                    tvEmptyText.setText(getActivity().getString(R.string.no_search_results_found));
                } else {

                    /** stub is used for contact contact UI and its layout is inflated when required. */
                    if(mEmptyViewControlPanel == null) {
                        // The stub is looked up in the activity rather than the fragment view. A
                        // ViewStub can be inflated only once, which is why the null check on
                        // mEmptyViewControlPanel guards this block.
                        ViewStub stub = getActivity().findViewById(R.id.empty_list_stub_import);
                        stub.setLayoutResource(R.layout.contact_search_no_results_control_panel);
                        mEmptyViewControlPanel = stub.inflate();
                        // Binds the panel's new contact and add to existing buttons to the one
                        // shared ControlPanelViewHolder.
                        ButterKnife.bind(getControlPanelViewHolder(), mEmptyViewControlPanel);
                    }

                    if(emptyViewControlPanelVisibility) {
                        mEmptyViewControlPanel.setVisibility(View.VISIBLE);
                        setEmptyText(getActivity().getString(R.string.no_search_results_found));
                        // The announcement lets screen readers report the empty result, since
                        // otherwise only visibility changes.
                        mEmptyViewControlPanel.announceForAccessibility(
                                getActivity().getString(R.string.no_search_results_found));
                        ((BaseActivity) getActivity()).showFab(false);
                    } else {
                        mEmptyViewControlPanel.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(queryText)) {
                            setEmptyText(getActivity().getString(R.string.searching));
                            loadingTextView.setText("");
                        } else {
                            loadingTextView.setText(getActivity().getString(R.string.loading));
                            setEmptyText("");
                        }
                        ((BaseActivity) getActivity()).showFab(mAction == ContactsContract.Action.SHOW_CONTACTS);
                    }
                }
            }
        }
    }

    public void shouldShowEmptyViewControlPanel(boolean shouldShowControlPanel) {
        emptyViewControlPanelVisibility = shouldShowControlPanel;
    }

    /**
     * Creates the holder lazily on first use and returns the same instance on every later call.
     */
    private ControlPanelViewHolder getControlPanelViewHolder() {
        if(mControlPanelViewHolder == null) {
            mControlPanelViewHolder = new ControlPanelViewHolder();
        }
        return mControlPanelViewHolder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recyclerview_content_contact;
    }

    public void setAction(ContactsContract.Action action) {
        mAction = action;
    }

    /**
     * Handles the done and cancel buttons by view id. A click with no AddParticipantsListener set
     * is ignored.
     */
    protected class BottomControlPanelViewHolder {

        @OnClick({R.id.content_contact_done, R.id.content_contact_cancel}) public void onClick(View view) {
            switch (view.getId()) {
                case R.id.content_contact_done:
                    if(mAddParticipantsListener != null) mAddParticipantsListener.onDoneClicked();
                    break;
                case R.id.content_contact_cancel:
                    if(mAddParticipantsListener != null) mAddParticipantsListener.onCancelClicked();
                    break;
            }
        }
    }

    /**
     * Bound to the inflated empty-list panel in showSearchResult. It forwards new contact and add
     * to existing clicks to mAddContactListener when one is set.
     */
    protected class ControlPanelViewHolder {

        @OnClick({R.id.newContact, R.id.addToExistingContact}) public void onClick(View view) {
            switch (view.getId()) {
                case R.id.newContact:
                    if(mAddContactListener != null) mAddContactListener.onNewContactClicked();
                    break;
                case R.id.addToExistingContact:
                    if(mAddContactListener != null) mAddContactListener.onAddToExistingContactClicked();
                    break;
            }
        }
    }

    public interface AddParticipantsListener {
        void onDoneClicked();
        void onCancelClicked();
    }

    public interface AddContactListener {
        void onNewContactClicked();
        void onAddToExistingContactClicked();
    }
}
