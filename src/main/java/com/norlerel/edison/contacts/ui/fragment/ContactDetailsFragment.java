/*
 * Shows the details of one contact or one group, acting as the view side of a presenter contract.
 * setupUI reads a Contact or a Group from the fragment arguments, builds a
 * DigitsContactDetailsPresenter around this fragment and calls create(), and the lifecycle
 * callbacks then forward to that presenter. The presenter pushes results back through setData, the
 * dialog methods and updateFavoritesStatus, most of which hop to the UI thread with runOnUiThread.
 * Taps on buttons, options menu items and participant popup items are turned into presenter calls.
 * Each setData clears mInfoContainer and rebuilds its rows: phones and emails for a contact, or
 * number, description and members for a group, with mMemberStartIndex marking where the member
 * rows begin.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.norlerel.edison.calls.ui.adapter.CallsDetailAdapter;
import com.norlerel.edison.contacts.navigator.ContactDetailsNavigator;
import com.norlerel.edison.contacts.ui.activity.ContactDetailsActivity;
import com.norlerel.edison.ui.activity.CollapsingToolbarActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.contract.ContactDetailsContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.preference.ContactSettingsPreference;
import com.norlerel.ucc.contacts.presenter.DigitsContactDetailsPresenter;
import com.norlerel.ucc.contacts.ui.adapter.DigitsContactsDetailsAdapter;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.adapters.LinesAdapter;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.SwipeLayout;
import com.norlerel.ucc.ui.menu.CustomPopupMenu;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the presenter's view, as the click listener for both ButterKnife-bound buttons and
 * rows built in code, and as the popup menu listener for participant items.
 */
public class ContactDetailsFragment extends BaseFragment implements ContactDetailsContract.View, View.OnClickListener, CustomPopupMenu.PopupMenuListener {

    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    public static final String TAG = "ContactDetailsFragment";
    /**
     * Each newInstance sets only one of these two keys, so setupUI reads null for the other;
     * onPrepareOptionsMenu also tests ARG_GROUP to tell group screens apart.
     */
    private static final String ARG_CONTACT = "ContactDetailsFragment.ArgContact";
    private static final String ARG_GROUP = "ContactDetailsFragment.ArgGroup";
    /**
     * Caps on shown rows; the counters are compared with <=, so a value of 5 allows exactly five
     * rows.
     */
    private static final int MAX_MAIL_PER_USER = 5;
    private static final int MAX_LINES_PER_USER = 5;
    /**
     * Looked up in the host activity's view tree in setupUI, not in this fragment's layout; it
     * holds the favorite icon that updateFavoritesStatus finds by id.
     */
    private LinearLayout mActionContainer;
    /**
     * onActionCompleted clears it only when it is non-null, and onDestroy drops the reference.
     */
    private CallsDetailAdapter mAdapter;
    /**
     * Filled by ButterKnife from views with these ids; setData and updateFavoritesStatus use them
     * directly, so binding must have happened before they run.
     */
    @BindView(R.id.videoCallButton)
    TextView mVideoCallButton;
    @BindView(R.id.favoriteButton)
    TextView mFavoriteButton;
    @BindView(R.id.conferenceButton)
    TextView mMeetNowButton;
    @BindView(R.id.infoContainer)
    LinearLayout mInfoContainer;
    @BindView(R.id.actionsContainer)
    LinearLayout mActionsContainer;
    @BindView(R.id.groupActionsContainer)
    RelativeLayout mGroupActionsContainer;
    @BindView(R.id.infoContainer_top_divider)
    View infoContainerTopDivider;
    @BindView(R.id.group_members_header)
    TextView groupHeaderTextView;
    @BindView(R.id.group_members_view_more_layout)
    RelativeLayout groupMembersViewMore;
    /**
     * Created lazily by the first showDialogWait and then reused, so one progress dialog serves
     * every wait message.
     */
    private ProgressDialog mDialogWait;
    /**
     * Created in setupUI; lifecycle callbacks null-check it, but click, menu and popup handlers
     * call it directly and so rely on setupUI having run.
     */
    private ContactDetailsContract.Presenter mPresenter;
    /**
     * Starts as the ARG_CONTACT argument (null for a group screen) and is replaced on every
     * setData; shouldEnableEdit reads it.
     */
    private Contact mContact = null;
    /**
     * Child index in mInfoContainer of the first member row, set by generateMembers after the
     * group number and description rows are added.
     */
    private int mMemberStartIndex = 0;

    /**
     * Creates a new instance of this fragment.
     *
     * @return Fragment instance
     */
    public static ContactDetailsFragment newInstance(@NonNull Group group) {
        // Only ARG_GROUP is stored, which later makes onPrepareOptionsMenu hide the share and
        // block items.
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        ContactDetailsFragment fragment = new ContactDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return Fragment instance
     */
    @NonNull
    public static ContactDetailsFragment newInstance(@NonNull Contact contact) {
        // Only ARG_CONTACT is stored, so the share and block menu items stay visible.
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTACT, contact);
        ContactDetailsFragment fragment = new ContactDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstance) {
        // The favorite icon is added to the activity's action container before the presenter
        // exists, so it is already present when updateFavoritesStatus looks it up by
        // R.id.internal_favorite_id.
        FileLogUtils.d(TAG, "setupUI()");
        if (getActivity() != null) {
            mActionContainer = getActivity().findViewById(R.id.actionContainer);
        }
        // generateFavoriteView returns null when there is no activity; then nothing is added.
        ImageView imageView = generateFavoriteView();
        if (imageView != null) {
            if (mActionContainer != null) {
                mActionContainer.addView(imageView);
            }
        }

        // With no arguments both stay null; otherwise exactly one of mContact and group is
        // non-null, depending on which newInstance built the fragment.
        Group group = null;
        Bundle args = getArguments();
        if (args != null) {
            mContact = args.getParcelable(ARG_CONTACT);
            group = args.getParcelable(ARG_GROUP);
        }

        // The presenter gets this fragment as its view and a navigator bound to it; create() runs
        // only after mContact and group have been read.
        mPresenter = new DigitsContactDetailsPresenter(this, new ContactDetailsNavigator(this), mContact, group);
        mPresenter.create();
    }

    @Override
    public void onResume() {
        // Each lifecycle callback forwards to the presenter, with a null check for a presenter not
        // yet created.
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        // The adapter reference is dropped after the presenter is destroyed, so a later
        // onActionCompleted finds null and does nothing.
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, MenuInflater inflater) {
        // Inflated on every menu creation; onPrepareOptionsMenu then trims it for group screens.
        inflater.inflate(R.menu.contact_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Group screens are recognised by the ARG_GROUP argument rather than by mContact, so the
        // share and block items stay hidden even after setData changes mContact.
        Bundle args = getArguments();
        if (args != null && args.getParcelable(ARG_GROUP) != null) {
            MenuItem item = menu.findItem(R.id.menu_share);
            if (item != null) {
                item.setVisible(false);
            }
            item = menu.findItem(R.id.menu_block_number);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Editing is allowed unless the source is XDMS, or the account type contains this app's
     * package name, or the account type is set but no context is available. For example, a null
     * mContact leaves both values null and the result is true; source "xdms" gives false because
     * the comparison ignores case.
     */
    private boolean shouldEnableEdit() {
        String Source = null;
        String AccountType = null;
        boolean shouldEnableEdit = true;
        if (mContact != null) {
            Source = mContact.getSource();
            AccountType = mContact.getAccountType();
            FileLogUtils.d(TAG, "In shouldEnableEdit(), areOptionsEnabled is true, Source: " + Source + ", " +
                    "AccountType: " + AccountType + ", enabling EditOption");
        }

        // The literal is the receiver, so a null Source simply fails the comparison instead of
        // throwing.
        if (("XDMS".equalsIgnoreCase(Source)) ||
                (AccountType != null && (getContext() == null || AccountType.contains(getContext().getPackageName())))) {
            shouldEnableEdit = false;
        }

        // Only reached with a non-null context; it logs the secondary-device case and forces
        // false.
        if (getContext() != null && !ContactSettingsPreference.getIsDevicePrimary(getContext()) && AccountType != null &&
                AccountType.contains(getContext().getPackageName())) {
            FileLogUtils.d(TAG, "In shouldEnableEdit(), secondary device & own contact, disable it");
            shouldEnableEdit = false;
        }

        FileLogUtils.d(TAG, "In shouldEnableEdit(), returning " + shouldEnableEdit);
        return shouldEnableEdit;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, handled or not, ends by returning false.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_edit:
                mPresenter.onMenuEditClicked();
                break;
            case R.id.menu_block_number:
                mPresenter.navigateToPNBContactDIDFragment();
                break;
            case R.id.menu_delete:
                // Delete asks for confirmation first; the presenter is only called from the
                // dialog's positive button.
                showContextActionAlertDialog();
                break;
            case R.id.menu_delete_history: {
                // A new empty list is passed, so this fragment supplies no numbers to the history
                // deletion.
                ArrayList<String> numberList = new ArrayList<>();
                mPresenter.onMenuDeleteCallHistoryClicked(numberList);
            }
            break;
            case R.id.menu_share:
                mPresenter.onShareContactClicked();
                break;
            case R.id.menu_share_location:
                mPresenter.onShareLocationClicked();
                break;
            case R.id.menu_send_message:
                mPresenter.onMessageClicked();
                break;
        }
        return false;
    }

    /**
     * Does nothing while detached; the negative button has a null listener, so it only closes the
     * dialog.
     */
    private void showContextActionAlertDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.contacts_dialog_delete_title);
            builder.setMessage(R.string.contacts_dialog_delete_message);
            // The presenter is checked again because the button can be pressed long after the
            // dialog was built.
            builder.setPositiveButton(R.string.delete_vm_menu, (dialog, which) -> {
                if (mPresenter != null) {
                    mPresenter.onMenuDeleteClicked();
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.create().show();
        }
    }

    @Override
    @OnClick({R.id.videoCallButton, R.id.message_btn, R.id.favoriteButton, R.id.conferenceButton, R.id.callButton, R.id.call_btn, R.id.messageButton})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_btn:
                mPresenter.onMessageClicked();
                break;
            case R.id.messageButton: {
                // Row buttons carry their value in the tag; String.valueOf turns a missing tag
                // into the text "null" rather than throwing.
                String phoneNumber = String.valueOf(v.getTag());
                mPresenter.onMessageClicked(phoneNumber);
            }
            break;
            case R.id.videoCallButton: {
                mPresenter.onVideoCallClicked();
            }
            break;
            case R.id.imageCircle:
            case R.id.contact_name:
                mPresenter.onMenuEditClicked();
                break;
            case R.id.call_btn: {
                mPresenter.onCallClicked();
            }
            break;
            case R.id.callButton: {
                // For a phone row the tag is the formatted number; for an email row it is the
                // address, so tapping the call button on an email row passes the address here.
                String phoneNumber = String.valueOf(v.getTag());
                mPresenter.onCallClicked(phoneNumber);
            }
            break;
            case R.id.conferenceButton: {
                mPresenter.onMeetNowClicked();
            }
            break;
            case R.id.favoriteButton: {
                mPresenter.onFavoriteClicked();
            }
            break;
        }
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void showToastMessage(String message) {
        if (getActivity() != null) {
            // Posted through runOnUiThread, which runs at once on the main thread and queues from
            // any other thread.
            getActivity().runOnUiThread(() -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void setData(Contact contact) {
        FileLogUtils.d(TAG, "setData(): " + contact);
        mContact = contact;
        if (contact != null && getActivity() != null) {
            if (!getActivity().isDestroyed()) {
                getActivity().runOnUiThread(() -> {
                    // Only ContactDetailsActivity gets the name as its expanded toolbar title;
                    // invalidateOptionsMenu makes onPrepareOptionsMenu run again.
                    if (getActivity() instanceof ContactDetailsActivity) {
                        getActivity().setTitle("");
                        ((ContactDetailsActivity) getActivity()).setExpandedToolbarCustomTitle(contact.getDisplayName());
                        getActivity().invalidateOptionsMenu();
                    }
                    generatePhoto(contact);
                    updateFavoritesStatus(contact.isFavorite());
                    // Remove old items if any
                    mInfoContainer.removeAllViews();
                    // Row order matters: the number and description rows come before
                    // generateMembers, which records the child count at that point as
                    // mMemberStartIndex.
                    if (contact instanceof Group) {
                        Group group = (Group) contact;
                        groupHeaderTextView.setVisibility(View.VISIBLE);
                        infoContainerTopDivider.setVisibility(View.GONE);
                        mActionsContainer.setVisibility(View.GONE);
                        generateGroupNumber(group);
                        generateDescription(group);
                        generateMembers(group);
                        mGroupActionsContainer.setVisibility(View.VISIBLE);
                    } else {
                        // The container gets full width, content height and zero margins from the
                        // _0dp dimension, and group-only actions are hidden.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._0dp), getResources().getDimensionPixelSize(R.dimen._0dp), getResources().getDimensionPixelSize(R.dimen._0dp), getResources().getDimensionPixelSize(R.dimen._0dp));
                        mInfoContainer.setLayoutParams(layoutParams);
                        mGroupActionsContainer.setVisibility(View.GONE);
                        generatePhoneNumbers(contact);
                        generateEmailAddresses(contact);
                    }
                });
            }
        }
    }

    @Override
    public void setData(List<CallLog> callLogs) {
        // Only logs the count, with null counted as 0; no view is changed.
        FileLogUtils.d(TAG, "setData(): count: " + (callLogs != null ? callLogs.size() : 0));
    }

    @Override
    public void setContactPhoto(Bitmap photo) {
        // Only logs: a null photo logs "No photo"; a non-null photo with no activity logs "No
        // activity"; a ContactDetailsActivity with a photo logs nothing; any other activity logs
        // its instance.
        if (getActivity() == null || getActivity() instanceof ContactDetailsActivity) {
            if (photo == null) {
                FileLogUtils.e(TAG, "setContactPhoto(): No photo");
            } else if (getActivity() == null) {
                FileLogUtils.e(TAG, "setContactPhoto(): No activity");
            }
        } else {
            FileLogUtils.e(TAG, "setContactPhoto(): Got activity with instance " + getActivity() + "returning");
        }
    }

    @Override
    public void showEntrySelectionDialog(ContactDetailsContract.Action action, List<Contact.Item> entryList) {
        // For MESSAGE, a value of "12345" (five characters) is dropped while "123456" is kept, and
        // null values are dropped too; other actions keep the full list.
        if (action == ContactDetailsContract.Action.MESSAGE) {
            // Only keep entries whose value is longer than five characters
            List<Contact.Item> filteredList = new ArrayList<>();
            for (Contact.Item contact : entryList) {
                if (contact.getValue() != null && contact.getValue().length() > 5)
                    filteredList.add(contact);
            }
            entryList = filteredList;
        }
        if (getContext() != null) {
            DigitsContactsDetailsAdapter adapter = new DigitsContactsDetailsAdapter(getContext(), android.R.layout.simple_list_item_2, entryList);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(R.string.contacts_pick_dialog);
            // Copied to a final local because entryList is reassigned above; `which` indexes this
            // same list the adapter shows, so positions line up after filtering.
            final List<Contact.Item> shownEntries = entryList;
            alertDialog.setAdapter(adapter, (dialog, which) -> {
                if (mPresenter != null) {
                    mPresenter.onEntrySelected(action, shownEntries.get(which));
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void showLinesDialog(final String displayName, final String phoneNumber, final ContactDetailsContract.Action action) {
        if (getActivity() == null) {
            FileLogUtils.e(TAG, "showLinesDialog(): No activity");
            return;
        }

        List<Line> singleLines = LineUtils.getInstance().getLines(getActivity(), Line.class, LineUtils.LineType.DID, LineUtils.LineType.CWLS);
        LinesAdapter adapter = new LinesAdapter(getActivity(), R.layout.item_dialer_line_normal);
        adapter.setLines(singleLines);

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.item_line_contacts_dialog);
        dialog.setCancelable(true);

        final Spinner lineSpinner = dialog.findViewById(R.id.spinner1);
        final EditText lineEditText = dialog.findViewById(R.id.editText1);
        lineEditText.setVisibility(View.GONE);
        final Button applyBtn = dialog.findViewById(R.id.button1);

        lineSpinner.setAdapter(adapter);

        if (action == ContactDetailsContract.Action.MESSAGE) {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.message_title_message_es);
            dialog.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tvTitle_view).setVisibility(View.VISIBLE);
        } else {
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.message_title_call_es);
            dialog.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tvTitle_view).setVisibility(View.VISIBLE);
        }
        if (!singleLines.isEmpty()) {
            applyBtn.setOnClickListener(v -> {
                dialog.dismiss();
                dialog.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvTitle_view).setVisibility(View.GONE);
                // A non-empty adapter leaves the spinner with a selected item, position 0 by
                // default, so the cast reads that line's value as the line id.
                String lineId = ((Line) lineSpinner.getSelectedItem()).value;
                if (mPresenter != null) {
                    mPresenter.onLineSelected(action, lineId, displayName, phoneNumber);
                }
            });
        }
        dialog.show();
    }

    @Override
    public void updateFavoritesStatus(boolean isFavorite) {
        FileLogUtils.d(TAG, "updateFavoritesStatus(): isFavorite: " + isFavorite);
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                ImageView imageView = mActionContainer.findViewById(R.id.internal_favorite_id);
                if (imageView != null) {
                    imageView.setImageResource(isFavorite ? R.drawable.ic_action_favorites_white_vector : R.drawable.ic_action_favorites_vector);
                }
                mFavoriteButton.setText(isFavorite ? R.string.contact_details_unfavorite : R.string.contact_details_favorite);
            });
        }
    }

    @Override
    public void goBackToPreviousFragment() {
        if (getActivity() != null) {
            // Back navigation is posted to the UI thread, so the presenter can request it from any
            // thread.
            getActivity().runOnUiThread(() -> getActivity().onBackPressed());
        }
    }

    @Override
    public void onActionCompleted(boolean success) {
        // The list is cleared only on success and only when an adapter is present.
        if (success && mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGroupCallMaxParticipantsExceededDialog(int maxParticipants) {
        if (getActivity() != null) {
            // The limit is formatted into the message string before the shared error dialog is
            // shown.
            String message = getActivity().getResources().getString(R.string.group_call_max_participants_dialog_message, maxParticipants);
            Utils.showErrorDialog(message, getActivity());
        }
    }

    @Override
    public void showDialogWait(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (mDialogWait == null) {
                    mDialogWait = new ProgressDialog(getActivity());
                    mDialogWait.setCancelable(false);
                    mDialogWait.setCanceledOnTouchOutside(false);
                }

                mDialogWait.setMessage(message);
                if (!mDialogWait.isShowing()) {
                    mDialogWait.show();
                }
            });
        }
    }

    @Override
    public void dismissDialogWait() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A no-op when no wait dialog was ever created or it is already hidden.
                if (mDialogWait != null && mDialogWait.isShowing()) {
                    mDialogWait.dismiss();
                }
            });
        }
    }

    /**
     * Width wraps the drawable, height fills the container, and all four margins use half the
     * vertical spacing. The id set here is how updateFavoritesStatus finds the icon later; returns
     * null without an activity.
     */
    private ImageView generateIcon() {
        ImageView imageView;
        if (getActivity() != null) {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lparams.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.content_vertical_spacing_half), getActivity().getResources().getDimensionPixelSize(R.dimen.content_vertical_spacing_half), getActivity().getResources().getDimensionPixelSize(R.dimen.content_vertical_spacing_half), getActivity().getResources().getDimensionPixelSize(R.dimen.content_vertical_spacing_half));

            imageView = new ImageView(getActivity());
            imageView.setId(R.id.internal_favorite_id);
            imageView.setLayoutParams(lparams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }
        FileLogUtils.e(TAG, "generateIcon(): Activity instance is null");
        return null;
    }

    private ImageView generateFavoriteView() {
        ImageView imageView = generateIcon();
        if (imageView != null) {
            // Starts with the non-white drawable, the not-favorite look, until
            // updateFavoritesStatus runs.
            imageView.setImageResource(R.drawable.ic_action_favorites_vector);
        }
        return imageView;
    }

    private void generatePhoto(Contact contact) {
        // The avatar and title views belong to CollapsingToolbarActivity, so any other host skips
        // the photo entirely.
        if (!(getActivity() instanceof CollapsingToolbarActivity)) {
            FileLogUtils.e(TAG, "generatePhoto(): No activity");
            return;
        }
        boolean shouldEnableEdit = shouldEnableEdit();

        MultiImageView avatarView = ((CollapsingToolbarActivity) getActivity()).getAvatarView();
        TextView contactTitlteView = ((CollapsingToolbarActivity) getActivity()).getContactTitleView();
        TextView contactSubTitleView = ((CollapsingToolbarActivity) getActivity()).getSubTitleView();
        contactTitlteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contactSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Title and avatar become clickable only when editing is allowed; their clicks reach
        // onClick.
        if (shouldEnableEdit) {
            contactTitlteView.setOnClickListener(this);
        }
        if (avatarView != null) {
            String photoUri = contact.getPhotoUri();
            String photoThumbnailUri = contact.getPhotoThumbnailUri();
            byte[] photoByteData = contact.getPhotoData();
            FileLogUtils.d(TAG, "generatePhoto(): Photo uri: " + photoUri + ", Photo thumbnail uri: " + photoThumbnailUri + ", Photo byte data: " + (photoByteData != null ? photoByteData.length : null));
            // Source priority is full photo URI, then thumbnail URI, then raw bytes. For example,
            // an empty photo URI with a thumbnail URI uses the thumbnail; when all three are
            // missing, setAvatar still gets the empty URI together with the display name.
            if (!TextUtils.isEmpty(photoUri)) {
                ImageUtils.setAvatar(avatarView, photoUri, contact.getDisplayName());
            } else if (!TextUtils.isEmpty(photoThumbnailUri)) {
                ImageUtils.setAvatar(avatarView, photoThumbnailUri, contact.getDisplayName());
            } else if (photoByteData != null) {
                ImageUtils.setAvatar(avatarView, photoByteData);
            } else {
                ImageUtils.setAvatar(avatarView, photoUri, contact.getDisplayName());
            }
            if (shouldEnableEdit) {
                avatarView.setOnClickListener(this);
            }
        }
    }

    private void generatePhoneNumbers(Contact contact) {
        FileLogUtils.d(TAG, "generatePhoneNumbers " + contact);
        if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            // Counted before the size check below, so rows 1 to 5 are added. The sixth and later
            // numbers are inflated but not shown.
            int numberCount = 0;

            for (Contact.Phone phone : contact.getPhoneNumbers()) {
                numberCount++;
                View view = layoutInflater.inflate(R.layout.item_contact_details, mInfoContainer, false);
                // Android's type label is used, with the contact's own label applying for custom
                // types.
                CharSequence phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                        phone.getType(),
                        phone.getLabel());

                ImageView call = view.findViewById(R.id.callButton);
                ImageView message = view.findViewById(R.id.messageButton);
                // Both buttons carry the formatted number, which onClick passes to the presenter,
                // so calls and messages use the formatted form.
                call.setTag(NumberUtils.getInstance().getFormattedUSNumber(phone.getValue()));
                message.setTag(NumberUtils.getInstance().getFormattedUSNumber(phone.getValue()));
                call.setOnClickListener(this);
                message.setOnClickListener(this);
                TextView title = view.findViewById(R.id.title);
                if (title != null) {
                    title.setText(phoneType);
                }

                ImageView checkedCircle = view.findViewById(R.id.checked_circle);
                if (checkedCircle != null && !TextUtils.isEmpty(contact.getSource())) {
                    // Only XDMS-sourced contacts get the check mark, and only for values longer
                    // than four characters: "1234" shows none, "12345" shows it.
                    if (contact.getSource().equalsIgnoreCase("XDMS") && (phone.getValue().length() > 4)) {
                        checkedCircle.setVisibility(View.VISIBLE);
                    }
                }

                TextView subtitle = view.findViewById(R.id.subtitle);
                if (subtitle != null) {
                    subtitle.setText(NumberUtils.getInstance().getFormattedUSNumber(phone.getValue()));
                    // The spoken description is built from the formatted text already shown, not
                    // from the raw value.
                    String contentDescription = subtitle.getText().toString();
                    String phoneAsContent = NumberUtils.getInstance().getPhoneNumberAsContentDescriptor(contentDescription);
                    subtitle.setContentDescription(phoneAsContent);
                }
                TextView blockedNumberTextView = view.findViewById(R.id.blocked_text_view);
                // The presenter is asked for each number; blocked ones lose both action buttons
                // and show the blocked text instead.
                if (blockedNumberTextView != null && mPresenter.isBlocked(phone.getValue())) {
                    call.setVisibility(View.GONE);
                    message.setVisibility(View.GONE);
                    blockedNumberTextView.setVisibility(View.VISIBLE);
                }

                if (numberCount <= MAX_LINES_PER_USER) {
                    mInfoContainer.addView(view);
                }
            }
        } else {
            FileLogUtils.e(TAG, "generatePhoneNumbers(): No numbers");
        }
    }

    /**
     * Email rows reuse the phone row layout, so their call and message buttons stay visible and
     * carry the address as their tag.
     */
    private void generateEmailAddresses(Contact contact) {
        if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
            int emailCount = 0;

            for (Contact.Email email : contact.getEmailAddresses()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_details, mInfoContainer, false);

                ImageView call = view.findViewById(R.id.callButton);
                ImageView message = view.findViewById(R.id.messageButton);
                call.setTag(email.getValue());
                message.setTag(email.getValue());
                call.setOnClickListener(this);
                message.setOnClickListener(this);

                TextView title = view.findViewById(R.id.title);
                if (title != null) {
                    // Label comes from Android's email type labels, with the custom label used for
                    // custom types.
                    title.setText(ContactsContract.CommonDataKinds.Email.getTypeLabel(getResources(),
                            email.getType(),
                            email.getLabel()));
                }

                TextView subtitle = view.findViewById(R.id.subtitle);
                if (subtitle != null) {
                    subtitle.setText(email.getValue());
                }

                // Counted before the check, as with phone numbers, so at most five addresses are
                // shown.
                emailCount++;
                if (emailCount <= MAX_MAIL_PER_USER) {
                    mInfoContainer.addView(view);
                }
            }
        } else {
            FileLogUtils.e(TAG, "generateEmailAddresses(): No email addresses");
        }
    }

    private void generateGroupNumber(Group group) {
        // An empty or null number adds no row at all.
        if (TextUtils.isEmpty(group.getNumber())) {
            FileLogUtils.e(TAG, "generateGroupNumber(): No group numbers");
            return;
        }
        // This single row gets no tags or click listeners on its call and message buttons.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_details, mInfoContainer, false);

        CharSequence phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                group.getNumberType(),
                group.getNumberLabel());

        TextView title = view.findViewById(R.id.title);
        if (title != null) {
            title.setText(phoneType);
        }

        TextView subtitle = view.findViewById(R.id.subtitle);
        if (subtitle != null) {
            subtitle.setText(group.getNumber());
        }
        mInfoContainer.addView(view);
    }

    private void generateDescription(Group group) {
        // Uses its own layout, whose title view holds the description; an empty description adds
        // nothing.
        if (!TextUtils.isEmpty(group.getDescription())) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_contact_details_description, mInfoContainer, false);

            TextView description = view.findViewById(R.id.title);
            if (description != null) {
                description.setText(group.getDescription());
            }
            mInfoContainer.addView(view);
        }
    }

    /**
     * Records the member start index, then sets the count text ("1 Member", "4 Members") and shows
     * members only for ContactDetailsActivity. For example, five members show "5 Members", the
     * first three rows and the view-more link; tapping it redraws all five in place of the three.
     * Exactly three members show no link.
     */
    private void generateMembers(Group group) {
        if (group.getGroupMembers() != null && !group.getGroupMembers().isEmpty()) {
            int memberCount = group.getGroupMembers().size();
            mMemberStartIndex = mInfoContainer.getChildCount();
            if (getActivity() instanceof ContactDetailsActivity) {
                ContactDetailsActivity contactDetailsActivity = (ContactDetailsActivity) getActivity();
                contactDetailsActivity.setGroupMembersCount(memberCount == 1 ? memberCount + " Member" : memberCount + " Members");
                List<Participant> participantList = group.getGroupMembers();
                if (participantList.size() > 3) {
                    groupMembersViewMore.setVisibility(View.VISIBLE);
                    // The view-more text is looked up in the activity's view tree, and each call
                    // replaces its listener.
                    TextView gmViewMore = getActivity().findViewById(R.id.group_members_view_more);
                    gmViewMore.setOnClickListener((v) -> {
                        groupMembersViewMore.setVisibility(View.GONE);
                        displayGroupMembersOnView(group.getGroupMembers());
                    });
                    // subList is a view backed by the group's own list; it is only read here.
                    participantList = participantList.subList(0, 3);
                }
                displayGroupMembersOnView(participantList);
            } else {
                FileLogUtils.e(TAG, "generateMembers(): No activity");
            }
        }
    }

    private void displayGroupMembersOnView(List<Participant> participantList) {
        // This clears only the member rows, leaving the rows added before them in setData. It
        // also lets the "view more" redraw replace the first three members instead of appending to
        // them.
        mInfoContainer.removeViews(mMemberStartIndex, mInfoContainer.getChildCount() - mMemberStartIndex);
        for (Participant participant : participantList) {
            // Each member row is inflated without attaching, then added at the end.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_details_group_member_item, mInfoContainer, false);
            /* Avatar */
            MultiImageView avatarView = view.findViewById(R.id.image);
            if (avatarView != null) {
                ImageUtils.setAvatar(avatarView, participant.getPhotoUri(), participant.getDisplayName());
            }
            /* Title */
            TextView title = view.findViewById(R.id.title);
            if (title != null) {
                if (!StringUtils.isEmpty(participant.getDisplayName())) {
                    title.setText(participant.getDisplayName());
                } else {
                    // Falls back to getNameOrUri only when the display name is empty.
                    title.setText(participant.getNameOrUri(true));
                }
            }
            /* Subtitle */
            TextView subtitle = view.findViewById(R.id.subtitle);
            if (subtitle != null) {
                subtitle.setVisibility(View.GONE);
                // The subtitle appears only when there is a display name or CName, showing the
                // number or URI beneath it; otherwise it stays hidden.
                if (!StringUtils.isEmpty(participant.getDisplayName()) || !StringUtils.isEmpty(participant.getCName())) {
                    subtitle.setVisibility(View.VISIBLE);
                    subtitle.setText(NumberUtils.getInstance().getNumberOrUri(participant.getUri(), true));
                }
            }
            /* Disabling Swipe for Group Participant Item */
            ((SwipeLayout) view).setSwipeEnabled(false);
            mInfoContainer.addView(view);
        }
    }

    @Override
    public boolean onCreatePopupMenu(Menu menu, MenuInflater menuInflater, @Nullable Object tag) {
        // Every participant gets the same menu whatever the tag, and onPreparePopupMenu leaves it
        // unchanged.
        menuInflater.inflate(R.menu.menu_participant_list_item_popup, menu);
        return true;
    }

    @Override
    public boolean onPreparePopupMenu(Menu menu, @Nullable Object tag) {
        return true;
    }

    @Override
    public boolean onPopupMenuItemClick(MenuItem menuItem, @Nullable Object tag) {
        // The tag must be a Bundle: null throws IllegalArgumentException, and any other type fails
        // the cast. Missing keys read as 0 and 0L.
        FileLogUtils.d(TAG, "onPopupMenuItemClick: " + menuItem);

        if (tag == null) {
            throw new IllegalArgumentException("tag == null");
        }

        final Bundle args = (Bundle) tag;
        final int position = args.getInt("position");
        final long dataId = args.getLong("dataId");

        switch (menuItem.getItemId()) {
            case R.id.action_remove:
                // Remove passes both position and dataId; the other actions pass the position
                // only, and an unknown item throws.
                mPresenter.onDismissParticipantClicked(position, dataId);
                break;
            case R.id.action_send_message:
                mPresenter.onSendMessageParticipantClicked(position);
                break;
            case R.id.action_video_call:
                mPresenter.onVideoCallParticipantClicked(position);
                break;
            case R.id.action_voice_call:
                mPresenter.onVoiceCallParticipantClicked(position);
                break;
            default:
                throw new UnsupportedOperationException("Unexpected menu item selected");
        }
        return true;
    }

    public void loadPNBList () {
        // Passes straight to the presenter, so it needs setupUI to have run first.
        mPresenter.loadPNBList();
    }
}
