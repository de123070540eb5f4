/*
 * Shows the details screen for one conversation: an avatar, a title and subtitle, the participant
 * list, and an embedded file-history child fragment, along with an edit mode for a group's subject
 * and icon. The fragment acts as the details view for a presenter taken from the hosting
 * MessageListActivity. The presenter pushes data in through setData, updateGroupData and
 * setMenuOptions, and the fragment passes menu, click, context-menu and activity-result events
 * back to the presenter. Flags filled in by setMenuOptions, together with mIsInEditMode, decide
 * which toolbar items onPrepareOptionsMenu shows. Hiding both section layouts expands the
 * participant list, and back or checkAllParticipantsListDisplayed restores them. A new icon comes
 * from a bottom sheet, then a camera or gallery request, a possible storage-permission request and
 * a crop dialog, and the save menu item sends it.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.BaseFragment;
import com.norlerel.edison.core.view.ContextMenuRecyclerView;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.core.widget.CropImageDialog;
import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.edison.messages.contract.MediaViewContract;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.activity.MessageListActivity;
import com.norlerel.edison.messages.ui.adapter.ConversationParticipantsAdapter;
import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.edison.messages.ui.model.ConversationParticipantItem;
import com.norlerel.filelogger.FileLogger;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.fragment.BottomSheetFragment;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;
import com.norlerel.ucc.security.fingerlock.AppLockManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;
import com.theartofdev.edmodo.cropper.CropImage;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MessageDetailsFragment extends BaseFragment implements MessagesContract.DetailsView, View.OnClickListener,
        FlexibleAdapter.OnItemLongClickListener, FlexibleAdapter.OnItemClickListener,
        CropImageDialog.CropImageListener, MediaViewContract.View, View.OnTouchListener, TextWatcher {
    public static final String TAG = "MessageDetailsFragment";
    private static final int CAMERA_REQUEST_CODE = 834;
    /**
     * The argument keys written by newInstance and read back in onActivityCreated to build the
     * file-history child fragment.
     */
    private static final String EXTRA_THREAD_ID = "MessageDetailsFragment.ExtraThreadId";
    private static final String EXTRA_IS_OWN_LINE = "MessageDetailsFragment.ExtraIsOwnLine";

    @BindView(R.id.image) MultiImageView mImageView;
    @BindView(R.id.edit_icon) ImageView mEditIcon;
    // Title and subtitle
    @BindView(R.id.title) EllipsizeTextView mTitleView;
    @BindView(R.id.subTitle) TextView mSubTitle;

    // participantsLabel label + recyclerView
    @BindView(R.id.participantsLabel) TextView mParticipantsLabel;
    @BindView(R.id.participantRecyclerView) ContextMenuRecyclerView mParticipantRecyclerView;
    @BindView(R.id.edit_title) EditText mEditTitle;
    /**
     * Despite its name, this is a FrameLayout container; onActivityCreated replaces its content
     * with a MessageFileHistoryFragment.
     */
    @BindView(R.id.fileRecyclerView) FrameLayout mFileRecyclerView;
    /**
     * When either section is GONE, the full participant list is showing. onBackPressed,
     * onCreateOptionsMenu, updateGroupData and checkAllParticipantsListDisplayed all branch on
     * this.
     */
    @BindView(R.id.section_one) LinearLayout mSectionOne;
    @BindView(R.id.section_two) LinearLayout mSectionTwo;
    private ConversationParticipantsAdapter mAdapter;
    private MessageFileHistoryFragment mMessageFileHistoryFragment;
    @BindView(R.id.message_detail_blocked_view) LinearLayout mMessageDetailBlockedView;

    /**
     * Inflated from a ViewStub in onResume the first time a blocked conversation is shown. It is
     * set back to null in onResume when the conversation is not blocked.
     */
    private View mEmptyViewBlockedContentPanel;
    private MediaViewAdapter mFileAdapter;
    private MediaViewPresenter mMediaViewPresenter;
    /**
     * Set from the conversation in setData. Together with mShowMenuGroup, it decides whether the
     * context menu offers Remove.
     */
    private boolean mIsUserGroupAdmin = false;
    private boolean mShowEditTitle = false;
    private boolean mShowEditPhoto = false;
    /**
     * setMenuOptions computes these flags from the conversation type, the participant count and
     * the joined state. onPrepareOptionsMenu then applies them to the toolbar items.
     */
    private boolean mShowMenuGroup = false;
    private boolean mShowMenuLeave = false;
    private boolean mShowMenuRejoin = false;
    private boolean mShowMenuCall = false;
    private boolean mShowMenuCallEveryone = false;
    private boolean mShowMenuAddPeople = false;
    private boolean mShowMenuDetails = false;
    private boolean mShowFileHistory = false;
    @BindView(R.id.fileHistoryLabel) TextView mFileHistoryLabel;
    /**
     * The participant count last passed to setMenuOptions; Call everyone checks it against the ad
     * hoc call limit.
     */
    private int mParticipantCount;

    private MessagesContract.Presenter mPresenter;
    @BindView(R.id.message_detail_blocked_fileHistory) TextView mBlockedFileHistory;

    /**
     * True between startEditMode and stopEditMode. In that state the toolbar shows only Save, a
     * tap on the avatar opens the picker, and pushed avatar updates are ignored.
     */
    private boolean mIsInEditMode = false;
    private boolean mIsPhotoEdited = false;
    private CropImageDialog mCropImageDialog = null;
    /**
     * Holds the picked image while the storage permission is requested, because the permission
     * result does not carry the URI.
     */
    private Uri mOriginalImageUri = null;
    /**
     * The destination for the cropped icon. showGroupIconPicker sets it, startImageCropping hands
     * it to the crop dialog, and Save sends its path. It is cleared by Remove photo and by
     * stopEditMode.
     */
    private Uri mCropImageUri = null;
    private BottomSheetFragment mBottomSheetFragment;

    @BindView(R.id.select_all) TextView mSelectAll;
    /**
     * The toolbar title captured in updateUi before it is replaced by the Details title; it is
     * restored when the presenter consumes a back press.
     */
    private String previousTitle ="";

    @BindView(R.id.view_all_members) TextView mViewAllMembers;

    /**
     * The thread id and own-line flag are kept in the argument Bundle, so they survive recreation
     * of the fragment; onActivityCreated reads them with defaults of -1 and false.
     */
    public static MessageDetailsFragment newInstance(long threadId, boolean isOwnLine) {
        Bundle arguments = new Bundle();
        arguments.putLong(EXTRA_THREAD_ID, threadId);
        arguments.putBoolean(EXTRA_IS_OWN_LINE, isOwnLine);
        MessageDetailsFragment fragment = new MessageDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_details;
    }

    @Override
    protected void updateUi() {
        super.updateUi();
        FileLogUtils.d(TAG, "updateUi()");

        // Without this call, the framework would not call onCreateOptionsMenu and
        // onPrepareOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        // Update activity title, show profile image and back button
        if (getActivity() != null) {
            // Saves whatever title the toolbar shows now, or an empty string when there is no
            // toolbar. The next line overwrites it.
            previousTitle = getToolbar()!=null?getToolbar().getTitleView().getText().toString():"";
            getActivity().setTitle(R.string.menu_details);
            ((BaseActivity) getActivity()).showProfileImage(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");

        // The presenter is obtained only when the host is a MessageListActivity; with any other
        // host it stays null, and onResume returns early.
        if (getActivity() instanceof MessageListActivity) {
            mPresenter = (MessagesContract.Presenter) ((MessageListActivity) getActivity()).getPresenter();
            mEditTitle.setOnTouchListener(this);
            // The filter stops input at the presenter's maximum subject size. onTextChanged shows
            // a warning once the text reaches that size.
            mEditTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPresenter.getMaxGroupSubjectSize())});
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The child is built only once the container view and the arguments both exist. Replace
        // swaps out any child already in the container, and the transaction is added to the child
        // manager's back stack.
        if (mFileRecyclerView != null && getArguments() != null) {
            mMessageFileHistoryFragment = MessageFileHistoryFragment.newInstance(getArguments().getLong(EXTRA_THREAD_ID, -1),
                    getArguments().getBoolean(EXTRA_IS_OWN_LINE, false));
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fileRecyclerView, mMessageFileHistoryFragment,
                    MessageFileHistoryFragment.TAG);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no presenter there is nothing to attach to, so none of the binding or
        // blocked-content handling below runs.
        if (mPresenter == null) {
            return;
        }

        // Initialize and link the presenter
        if (mPresenter.isPaused()) {
            mPresenter.resume();
        }
        mPresenter.onViewResume();
        mPresenter.setVisible(false);
        mPresenter.setMessageDetailsView(this);
        UCCMainApp.getInstance().setMessageViewInfo(0, false);

        // Blocked-content handling needs a conversation; without one, the text watcher below is
        // not registered either.
        if (mPresenter.getConversation() == null) {
            return;
        }

        if (getActivity() != null && mMessageDetailBlockedView != null && mPresenter.getConversation().isBlocked()) {
            // Only a type 0 conversation shows the blocked banner, and only when the presenter
            // reports the first participant's URI as blocked. For other types, only the label and
            // the panel below change.
            if (mPresenter.getConversation().getType() == 0) {
                // One-to-one: check if the number is blocked
                List<Participant> participants = mPresenter.getConversation().getParticipantList(true);
                if (!participants.isEmpty()) {
                    if (mPresenter.isBlocked(participants.get(0).getUri())) {
                        mMessageDetailBlockedView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A blocked conversation hides the file-history label.
            mFileHistoryLabel.setVisibility(View.GONE);

            // A ViewStub replaces itself in the layout when inflated, so the panel is inflated
            // only while the reference is null. Binding the holder to it wires the dismiss button.
            if (mEmptyViewBlockedContentPanel == null) {
                ViewStub blockedContentPanel = getActivity().findViewById(R.id.message_details_stub_import);
                blockedContentPanel.setLayoutResource(R.layout.view_blocked_content_layout);
                mEmptyViewBlockedContentPanel = blockedContentPanel.inflate();
                ButterKnife.bind(getBlockedContentViewHolder(), mEmptyViewBlockedContentPanel);
            }
            if (mEmptyViewBlockedContentPanel != null) {
                // After the user dismisses the panel, the holder calls setBlockedDialogStatus, and
                // this check then keeps the panel hidden on later resumes.
                if (mPresenter.getBlockedDialogStatus()) {
                    mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
                } else {
                    mEmptyViewBlockedContentPanel.setVisibility(View.VISIBLE);
                    TextView textView = mEmptyViewBlockedContentPanel.findViewById(R.id.blocked_view_content_textview);
                    textView.setText(mPresenter.getConversation().isBlocked() ?
                            getActivity().getString(R.string.viewing_blocked_content) :
                            getActivity().getString(R.string.message_number_blocked));
                    // The same text is spoken to accessibility services, and the dismiss button
                    // announces its own label.
                    textView.announceForAccessibility(mPresenter.getConversation().isBlocked() ?
                            getActivity().getString(R.string.viewing_blocked_content) :
                            getActivity().getString(R.string.message_number_blocked));
                    View viewById = mEmptyViewBlockedContentPanel.findViewById(R.id.blocked_view_content_dismiss_button);
                    viewById.announceForAccessibility(getActivity().getString(R.string.blocked_content_dismiss));
                }
            }
        } else {
            // For a conversation that is not blocked, the panel is hidden and the reference is
            // dropped.
            if (mEmptyViewBlockedContentPanel != null) {
                mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
                mEmptyViewBlockedContentPanel = null;
            }
        }
        // Paired with the removal in onPause, so the watcher is attached once per resumed period
        // and not stacked on repeated resumes.
        if (mEditTitle != null)
            mEditTitle.addTextChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The crop dialog does not outlive a pause; a new crop starts from a new pick.
        if (mCropImageDialog != null) {
            mCropImageDialog.dismiss();
            mCropImageDialog = null;
        }
        if (mPresenter != null) {
            mPresenter.pause();
        }
        if (mEditTitle != null)
            mEditTitle.removeTextChangedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching here stops the presenter from pushing data to a stopped fragment. The blocked
        // panel is hidden but kept.
        if (mPresenter != null) {
            mPresenter.setMessageDetailsView(null);
        }
        removeEmptyViewControlPanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.d(TAG, "onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only RESULT_OK results are routed by request code; result code 204 takes the
        // cropping-failure branch below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 3020 is the code passed to onMenuAddPeopleClicked; the chosen contacts are
                // handed back to the presenter.
                case 3020:
                    ArrayList contactList = data.getParcelableArrayListExtra(
                            "ContactsFragment.ExtraContactList");
                    mPresenter.onAddParticipantResult(contactList);
                    break;

                // 3002 is the code the gallery option passes to onAttachImageClicked. Only the
                // first returned path is used, and an empty list or path does nothing.
                case 3002:
                    ArrayList<String> mediaFilePathList =
                            data.getStringArrayListExtra("filePath");
                    if (mediaFilePathList != null && !mediaFilePathList.isEmpty()) {
                        String croppedImagePath = mediaFilePathList.get(0);
                        if (!TextUtils.isEmpty(croppedImagePath)) {
                            processImageUri(Uri.fromFile(new File(croppedImagePath)));
                        }
                    }
                    break;
                // 3003 is the code the camera option passes to onAttachTakePictureClicked.
                case 3003:
                    if (getContext() != null) {
                        Uri imageUri = null;
                        // When the intent carries no data URI, the "imageFilePath" extra is turned
                        // into a content URI through FileProvider. Otherwise, the cropper library
                        // resolves the URI from the intent.
                        if (data != null && data.getData() == null) {
                            if (!StringUtils.isEmpty(data.getStringExtra("imageFilePath")) && getActivity() != null) {
                                File file = new File(data.getStringExtra("imageFilePath"));
                                imageUri = FileProvider.getUriForFile(
                                        getActivity(), "com.valsaro.uccapp.Files", file);
                            }
                        } else {
                            imageUri = CropImage.getPickImageResultUri(getContext(), data);
                        }
                        // Either way, the resulting URI goes through the same permission check and
                        // crop step as a gallery pick.
                        if (imageUri != null) {
                            processImageUri(imageUri);
                        } else {
                            FileLogUtils.e(TAG, " image uri is null");
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 204) {
            // Image cropping failed
            showToastMessage(getString(R.string.messages_toast_error_uploading_icon));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void processImageUri(Uri imageUri) {
        FileLogUtils.d(TAG, "processImageUri(): " + imageUri);
        if (getContext() == null) {
            return;
        }

        // The cropper library reports whether reading this URI needs the storage permission. If it
        // does, cropping waits for the result of request 201.
        if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), imageUri)) {
            // Request permissions and cache image Uri to use later in onRequestPermissionsResult()
            mOriginalImageUri = imageUri;
            requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
            startImageCropping(imageUri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 201) {
            // Cropping resumes only when a cached URI exists and the first result was granted. A
            // denial or an empty result array shows the toast instead.
            if (mOriginalImageUri != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageCropping(mOriginalImageUri);
            } else {
                showToastMessage(getString(R.string.create_group_toast_image_permission_denied));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in priority order. First, an expanded participant list collapses: both
        // sections return, the title matches the edit state, the menu is rebuilt, and the list is
        // trimmed back to three rows.
        if (mSectionOne.getVisibility() == View.GONE || mSectionTwo.getVisibility() == View.GONE) {
            mSectionOne.setVisibility(View.VISIBLE);
            mSectionTwo.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                int titleResId = !mIsInEditMode ? R.string.menu_details : R.string.menu_edit_details;
                getActivity().setTitle(titleResId);
            }
            handleToolbarMenuItemsVisibility();
            setAdapterData(null, mPresenter.getConversation().getParticipantList(), mPresenter.getConversation().getType() == 2, false);

            return true;
        }
        // Next, edit mode is left without saving.
        if (mIsInEditMode) {
            stopEditMode();
            return true;
        }
        // Next, the presenter may consume the press, in which case the title saved in updateUi is
        // restored.
        if (mPresenter != null && mPresenter.onBackPressed()) {
            if (!TextUtils.isEmpty(previousTitle) && getToolbar() != null) {
                getToolbar().getTitleView().setText(previousTitle);
            }
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean isViewVisible() {
        return super.isVisible();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is inflated only when both sections are showing, so the expanded participant
        // list has no toolbar items. handleToolbarMenuItemsVisibility calls invalidateOptionsMenu
        // to rebuild it.
        if (mSectionOne.getVisibility() != View.GONE && mSectionTwo.getVisibility() != View.GONE)
            inflater.inflate(R.menu.message_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // A blocked conversation hides Add people, Leave, Edit details and Rejoin, but it does not
        // hide Call, Call everyone or File history.
        boolean isBlockedConversation = false;
        if (mPresenter.getConversation() != null) {
            isBlockedConversation = mPresenter.getConversation().isBlocked();
        }
        MenuItem item = menu.findItem(R.id.menuCall);
        if (item != null) {
            item.setVisible(mShowMenuCall);
        }

        item = menu.findItem(R.id.menuCallEveryone);
        if (item != null) {
            item.setVisible(mShowMenuCallEveryone);
        }

        item = menu.findItem(R.id.menuAddPeople);
        if (item != null) {
            item.setVisible(mShowMenuAddPeople && !isBlockedConversation);
        }

        item = menu.findItem(R.id.menuLeaveConversation);
        if (item != null) {
            item.setVisible(mShowMenuLeave && !isBlockedConversation);
            // A user who is a group admin never sees Leave, whatever the flags say.
            if (mPresenter.getConversation() != null && mPresenter.getConversation().isUserAdmin()){
                item.setVisible(false);
            }
        }

        item = menu.findItem(R.id.menuEditDetails);
        if (item != null) {
            item.setVisible(mShowMenuDetails && !isBlockedConversation);
        }

        // Save is hidden by default; the edit-mode block below is the only place that shows it.
        item = menu.findItem(R.id.save);
        if (item != null) {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.menuRejoinConversation);
        if (item != null) {
            item.setVisible(mShowMenuRejoin && !isBlockedConversation);
        }

        item = menu.findItem(R.id.menuFileHistory);
        if (item != null) {
            item.setVisible(mShowFileHistory);
        }

        // Edit mode overrides every flag above and leaves Save as the only visible item.
        if (mIsInEditMode) {
            FileLogUtils.d(TAG, "Edit mode option ==Save== displayed");
            if (menu.findItem(R.id.menuCall) != null)
                menu.findItem(R.id.menuCall).setVisible(false);
            if (menu.findItem(R.id.menuCallEveryone) != null)
                menu.findItem(R.id.menuCallEveryone).setVisible(false);
            if (menu.findItem(R.id.menuAddPeople) != null)
                menu.findItem(R.id.menuAddPeople).setVisible(false);
            if (menu.findItem(R.id.menuLeaveConversation) != null)
                menu.findItem(R.id.menuLeaveConversation).setVisible(false);
            if (menu.findItem(R.id.menuEditDetails) != null)
                menu.findItem(R.id.menuEditDetails).setVisible(false);
            if (menu.findItem(R.id.menuRejoinConversation) != null)
                menu.findItem(R.id.menuRejoinConversation).setVisible(false);
            if (menu.findItem(R.id.menuFileHistory) != null)
                menu.findItem(R.id.menuFileHistory).setVisible(false);
            if (menu.findItem(R.id.save) != null)
                menu.findItem(R.id.save).setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (mPresenter == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menuCall:
                // A call is placed only when every calling permission is granted; otherwise a
                // toast explains the denial.
                if (PermissionUtils.areAllCallingPermissionsGranted(getContext())) {
                    mPresenter.onMenuCallClicked();
                } else {
                    FileLogUtils.w(TAG, "onOptionsItemSelected() item=" + item.getTitle() +
                            " Calling permissions denied");
                    showToastMessage(getContext().getString(R.string.permission_denied_calling));
                }
                return true;
            case R.id.menuCallEveryone:
                // The limit defaults to 10 and is replaced by the device config's max per ad hoc
                // call when that config and its calling section exist. For example, with 12
                // participants and a limit of 10 the dialog appears with 10 filled in, and a count
                // of 0 also gets the dialog.
                int participantMaxLimit = 10;
                DeviceConfigObject deviceConfigObject =
                        DeviceConfigParams.getInstance().getDeviceConfigObject();
                DeviceConfigObject.Calling callingObj =
                        deviceConfigObject != null ? deviceConfigObject.getCalling() : null;
                participantMaxLimit =
                        callingObj != null ? callingObj.getMaxPerAdHoc() : participantMaxLimit;
                if (mParticipantCount >= 1 && mParticipantCount <= participantMaxLimit) {
                    mPresenter.onMenuCallAllClicked();
                } else if (getActivity() != null) {
                    String warningMessage = getActivity().getResources().getString(
                            R.string
                                    .conversation_group_call_max_participants_dialog_message,
                            participantMaxLimit);
                    showAlertDialog(warningMessage);
                }
                return true;
            case R.id.save:
                KeyboardUtils.hideSoftKeyboard(getActivity());
                boolean updateGroupTitle = false;
                boolean updateGroupIcon = false;
                String groupTitle = null;
                String iconPath = null;

                // The title is sent only when the trimmed edit text is not empty and differs,
                // ignoring case, from the shown title. For example, a shown title of "Team" and an
                // edit of "team " send no title update.
                if (!TextUtils.isEmpty(mEditTitle.getText().toString().trim()) && !mTitleView.getText().toString().trim().equalsIgnoreCase(mEditTitle.getText().toString().trim())) {
                    updateGroupTitle = true;
                    groupTitle = mEditTitle.getText().toString().trim();
                }
                // After Remove photo, mIsPhotoEdited is true and mCropImageUri is null, so the
                // icon update goes out with a null path.
                if (mIsPhotoEdited) {
                    updateGroupIcon = true;
                    if (mCropImageUri != null) {
                        iconPath = mCropImageUri.getPath();
                    }
                }
                mPresenter.initiateGroupDetailsUpdateRequest(updateGroupTitle, updateGroupIcon,
                        iconPath, groupTitle);
                return true;
            case R.id.menuAddPeople:
                // The code 3020 is the one onActivityResult matches for the chosen contacts.
                mPresenter.onMenuAddPeopleClicked(3020);
                return true;
            case R.id.menuRejoinConversation:
                mPresenter.onMenuRejoinClicked();
                return true;
            case R.id.menuEditDetails:
                startEditMode();
                return true;
            case R.id.menuLeaveConversation:
                mPresenter.onMenuLeaveClicked();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        AbstractFlexibleItem item = null;

        boolean isAdmin =false;
        boolean shouldShowContextMenu = false;

        // The menu info position indexes the adapter. Only participant items can set
        // shouldShowContextMenu, so other items get no menu.
        if (mAdapter != null && info != null) {
            item = (AbstractFlexibleItem) mAdapter.getItem(info.position);
            if (item instanceof ConversationParticipantItem) {
                ConversationParticipantItem participantItem = (ConversationParticipantItem)item;
                menu.setHeaderTitle(participantItem.getTitle());
                String role = participantItem.getRole();
                // A participant counts as admin only when its role is exactly "admin".
                if(!TextUtils.isEmpty(role) && role.equals("admin")){
                    isAdmin = true;
                }

               // The menu is suppressed only for a participant that is both an admin and the
               // conversation's PAF header URI. For example, an admin with some other URI still
               // gets the menu, but without Remove.
               shouldShowContextMenu = !(Objects.equals(mPresenter.getConversation().getPafHeader(),participantItem
                       .getmParticipant().getUri()) && isAdmin);
            }
        }

        if(shouldShowContextMenu) {

            if (getActivity() != null) {
                getActivity().getMenuInflater().inflate(R.menu.message_details_context, menu);
            }

            // Hide Remove menu option if user is not group admin, if current conversation is not group
            // or if the participant is an admin
            MenuItem item1 = menu.findItem(R.id.menuRemove);
            if (item1 != null) {
                // Remove requires three things: the user is a group admin, the conversation is a
                // group, and the participant is not an admin.
                item1.setVisible(mIsUserGroupAdmin && mShowMenuGroup && !isAdmin);
            }

            // Update View Profile menu option:
            // - When user IS a contact: show menu entry with "View Profile"
            // - When user NOT a contact: show menu entry with "Add Contact"
            item1 = menu.findItem(R.id.menuViewProfile);
            // This cast holds because shouldShowContextMenu can be true only after item passed the
            // instanceof check above.
            ConversationParticipantItem conversationParticipant =
                    (ConversationParticipantItem) item;
            if (conversationParticipant.getmParticipant() != null) {
                // A known contact gets View profile; anyone else gets Add to contacts, except a
                // voicemail pilot number, whose entry is hidden.
                if (mPresenter.isParticipantsExistonContactsDB(
                        conversationParticipant.getmParticipant())) {
                    item1.setTitle(R.string.menu_view_profile);
                } else {
                    if (NumberUtils.getInstance().isVoiceMailPilotNumber(
                            conversationParticipant.getmParticipant().getUri())) {
                        item1.setVisible(false);
                    } else {
                        item1.setTitle(R.string.menu_add_to_contacts);
                    }
                }
            }
        }
        super.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        FileLogUtils.d(TAG, "onContextItemSelected() :: info :-  " + info);
        // Each action passes the row position and participant to the presenter, and a missing
        // adapter item falls back to the default handling.
        if (mPresenter != null && info != null) {
            ConversationParticipantItem participantItem =
                    (ConversationParticipantItem) mAdapter.getItem(info.position);
            if (participantItem == null) {
                return super.onContextItemSelected(item);
            }

            switch (item.getItemId()) {
                case R.id.menuCall:
                    mPresenter.onContextMenuCallClicked(info.position,
                            participantItem.getmParticipant());
                    return true;
                case R.id.menuMessage:
                    mPresenter.onContextMenuMessageClicked(info.position,
                            participantItem.getmParticipant());
                    return true;
                case R.id.menuViewProfile:

                    // Entries that carry a group open the group's profile instead of a participant
                    // profile.
                    if (participantItem.getmGroup() != null) {
                        mPresenter.onContextMenuViewProfileClicked(participantItem.getmGroup());
                    } else {
                        mPresenter.onContextMenuViewProfileClicked(participantItem.getmParticipant());
                    }
                    return true;
                case R.id.menuRemove:
                    // Removal goes through a confirmation dialog rather than straight to the
                    // presenter.
                    showErrorDialogWithRemove(getString(R.string.dialog_remove_msg),
                            participantItem, mPresenter, info.position,getActivity());
                    return true;
                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * The annotation binds only the listed ids. back_button arrives through the toolbar listener
     * set in updateUi, and the picker items (take_picture, image_gallery, remove_photo) arrive
     * through the bottom sheet, which uses this fragment as its click listener.
     */
    @OnClick({R.id.image, R.id.edit_icon, R.id.fileHistoryLabel, R.id.message_detail_blocked_fileHistory, R.id.select_all,R.id.view_all_members})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.image:
                // Outside edit mode, a tap on the avatar does nothing. In edit mode, the missing
                // break lets it fall through to the edit_icon case, so both open the icon picker.
                if (!mIsInEditMode) {
                    return;
                }
            case R.id.edit_icon:
                mPresenter.imagePlaceHolderClicked();
                break;
            case R.id.fileHistoryLabel:
            case R.id.message_detail_blocked_fileHistory:
                if (mPresenter != null) {
                    mPresenter.onMenuMediaViewClicked();
                }
                break;
            // On grant, the presenter starts the capture with 3003, and the photo comes back
            // through onActivityResult case 3003.
            case R.id.take_picture:
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        3003,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {
                                mPresenter.onAttachTakePictureClicked(3003);
                                hideBottomSheet();
                                FileLogger.i("userlog","MessageDetailsFragment"," permission status for " +
                                        "android.permission.CAMERA= PERMISSION_GRANTED");
                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
                                // The toast appears and the sheet closes only when
                                // shouldShowRequestPermissionRationale returns false; otherwise
                                // the sheet stays open.
                                if (!shouldShowRequestPermissionRationale(
                                        Manifest.permission.CAMERA)) {
                                    showToastMessage(
                                            getString(R.string.permission_denied_camera));
                                    hideBottomSheet();
                                }
                                FileLogger.i("userlog","MessageDetailsFragment"," permission " +
                                        "status for android.permission.CAMERA= PERMISSION_DENIED");
                            }
                        });
                // The preference is set right after the request is issued, whatever the user
                // answers.
                PersistenceManager.getInstance().setIsFirstCameraPermissionRequest(false);
                break;
            case R.id.image_gallery:
                // Mirrors the camera flow with the storage permission and code 3002, which
                // onActivityResult handles as a gallery result.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        3002,
                        new PermissionsResultsListener() {

                            @Override
                            public void onPermissionsGranted() {
                                mPresenter.onAttachImageClicked(3002);
                                hideBottomSheet();
                                FileLogger.i("userlog","MessageDetailsFragment"," permission status for " +
                                        "android.permission.READ_EXTERNAL_STORAGE= PERMISSION_DENIED");

                            }

                            @Override
                            public void onPermissionsDenied(@NonNull String[] permissions,
                                    @NonNull int[] grantResults) {
                                if (!shouldShowRequestPermissionRationale(
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showToastMessage(getString(R.string.permission_denied_storage));
                                    hideBottomSheet();
                                }
                                FileLogger.i("userlog","MessageDetailsFragment"," permission " +
                                        "status for android.permission.CAMERA= PERMISSION_DENIED");
                            }
                        });
                PersistenceManager.getInstance()
                        .setIsFirstStoragePermissionRequest(false);
                break;
            // Shows the camera placeholder and marks the photo as edited with no crop URI, so Save
            // requests an icon update with a null path.
            case R.id.remove_photo:
                mImageView.setImageResource(R.drawable.ic_camera_black_160);
                mEditIcon.setVisibility(View.GONE);
                mIsPhotoEdited = true;
                mCropImageUri = null;
                hideBottomSheet();
                break;
            case R.id.message_detail_blocked_callLog:
                mPresenter.navigateToCallDetails();
                break;

            // Toggles by comparing the label with the Select all string: a label reading Select
            // all selects everything in the file-history child and switches to Unselect all; any
            // other label does the reverse.
            case R.id.select_all:
                if (mMessageFileHistoryFragment != null) {
                    if (mSelectAll.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                        mSelectAll.setText(getString(R.string.unselect_all));
                        mMessageFileHistoryFragment.selectAll();
                    } else {
                        mSelectAll.setText(getString(R.string.select_all));
                        mMessageFileHistoryFragment.unSelectAll();
                    }
                }
                break;

            // Expands the list: both sections hide, the title shows the full participant count,
            // the menu is rebuilt (and comes up empty), and every participant is listed.
            case R.id.view_all_members:
                mSectionOne.setVisibility(View.GONE);
                mSectionTwo.setVisibility(View.GONE);
                getActivity().setTitle(getString(R.string.participants_count,mPresenter.getConversation().getParticipantList().size()));
                handleToolbarMenuItemsVisibility();
                setAdapterData(null, mPresenter.getConversation().getParticipantList(), mPresenter.getConversation().getType() == 2, true);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);
        // A tap opens the profile of the group or participant in that row. The method returns true
        // in every case.
        if (mParticipantRecyclerView != null && mAdapter != null) {
            // Show View Profile
            ConversationParticipantItem participantItem =
                    (ConversationParticipantItem) mAdapter.getItem(position);
            if (participantItem != null) {
                if (participantItem.getmGroup() != null) {
                    mPresenter.onContextMenuViewProfileClicked(participantItem.getmGroup());
                } else {
                    mPresenter.onContextMenuViewProfileClicked(participantItem.getmParticipant());
                }

            }
        }
        return true;
    }

    @Override
    public void onItemLongClick(int position) {
        FileLogUtils.d(TAG, "onItemLongClick(): position: " + position);
        // Show context menu: call, message and view profile
        if (mParticipantRecyclerView != null) {
            // The context menu opens for the row view at this position, which works because
            // initializeControls registered the recycler view. A row that is not laid out gets no
            // menu.
            View child = mParticipantRecyclerView.getLayoutManager() != null
                    ? mParticipantRecyclerView.getLayoutManager().findViewByPosition(position) : null;
            if (child != null) {
                mParticipantRecyclerView.showContextMenuForChild(child);
            }
        }
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        // Runs updateUi again, then creates the adapter with no data and links it to the
        // presenter; rows arrive later through setAdapterData.
        updateUi();

        if (getActivity() != null) {
            mAdapter = new ConversationParticipantsAdapter(getActivity(), null,
                    this, false);
            mAdapter.setMessagePresenter(mPresenter);
            if (mParticipantRecyclerView != null) {
                mParticipantRecyclerView.setAdapter(mAdapter);
                mParticipantRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

                registerForContextMenu(mParticipantRecyclerView);
            }
        }
    }

    @Override
    public void showToastMessage(String msg) {
        // Posting to the UI thread lets the presenter call this from any thread; with no activity,
        // the message is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), msg,
                    Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void showAlertDialog(String message) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(getActivity());
            alertDialog.setMessage(message).setCancelable(true).setPositiveButton(
                    R.string.ok, null);
            alertDialog.create().show();
        }
    }

    @Override
    public boolean checkAllParticipantsListDisplayed() {
        // Returns false while both sections are showing. Otherwise, onBackPressed takes its first
        // branch and collapses the list, and this returns true.
        if (mSectionOne.getVisibility() != View.GONE && mSectionTwo.getVisibility() != View.GONE) {
            return false;
        }
        onBackPressed();

        return true;
    }

    @Override
    public String getCroppedImagePath() {
        if (mCropImageUri != null) {
            return mCropImageUri.getPath();
        } else {
            return null;
        }
    }

    @Override
    public synchronized void setData(Conversation conversation) {
        FileLogUtils.d(TAG, "setData()");
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (conversation != null) {
                    mIsUserGroupAdmin = conversation.isUserAdmin();
                    String groupSubject = !TextUtils.isEmpty(conversation.getSubject()) && !"null".equalsIgnoreCase(conversation.getSubject())
                            ? conversation.getSubject() :
                            null;
                    // Any conversation type other than 0 is drawn as a group. The full participant
                    // list feeds the adapter, while the list without the PAF header drives the
                    // avatar, the title and the count.
                    updateGroupData(conversation.getType() != 0,
                            conversation.getIcon() != null ? conversation.getIcon().getFilePath() :
                                    null, groupSubject, null,
                            conversation.getParticipantList(),
                            Utils.getPAFExcludedParticipantList(conversation.getParticipantList(),conversation.getPafHeader()),
                            conversation.getPafHeader(),conversation.getType() == 2);
                }
            });
        }
    }

    @Override
    public void setMenuOptions(int conversationType, int participantCount, boolean isJoined) {
        FileLogUtils.d(TAG, "setMenuOptions(): conv type: " + conversationType + ", participant");

        // Example: type 2, 4 participants, joined. Group is true, so Leave, Add people and Edit
        // details are shown, and the second branch sets Call everyone and clears Call.
        mParticipantCount = participantCount;
        mShowMenuGroup =
                conversationType == 2;

        mShowMenuLeave = (mShowMenuGroup) && isJoined;
        mShowMenuRejoin = false;
        mShowMenuAddPeople = mShowMenuGroup && isJoined;
        mShowEditTitle = mShowMenuGroup && isJoined;
        mShowEditPhoto = mShowMenuGroup && isJoined;
        mShowMenuDetails = mShowMenuGroup && isJoined;

        // Example: type 0 with one participant. Call is the only call item, and editing and File
        // history are turned off.
        if (!mShowMenuGroup && participantCount == 1) {

            mShowMenuCallEveryone = false;
            mShowMenuCall = true;
            mShowEditTitle = false;
            mShowEditPhoto = false;
            mShowMenuDetails = false;
            mShowFileHistory = false;

        } else if ((mShowMenuGroup && isJoined && participantCount == 1) || (isJoined && participantCount > 1)) {

            // This branch is reached either by a joined group with one participant or by any
            // joined conversation with more than one participant.
            mShowMenuCallEveryone = true;
            mShowMenuCall = false;
        } else {
            // Every other case hides both call items, for example a group the user has not joined.
            mShowMenuCallEveryone = false;
            mShowMenuCall = false;
        }
    }

    @Override
    public void updateGroupData(boolean isGroup, String image, final String title,
            List<Group> groupList, List<Participant> participantList,
            List<Participant> filteredParticipantList, String pafHeader, boolean isGroupType) {

        // During edit mode, pushed data does not replace the avatar, so a cropped preview or the
        // placeholder stays until stopEditMode.
        if (mImageView != null && getActivity() != null && !mIsInEditMode) {
            // Priority order: the conversation's own icon, then the single other participant's
            // photo in a one-to-one conversation, then a composite avatar built from the
            // participant list.
            if (!TextUtils.isEmpty(image)) {
                // Set custom image
                ImageUtils.setAvatar(mImageView, image, null);
            } else if (!isGroup && filteredParticipantList != null && filteredParticipantList.size() == 1) {
                Participant participant = filteredParticipantList.get(0);
                String displayName = participant.getDisplayName();
                // The display name falls back to the CName, and this name labels the avatar when
                // there is no photo.
                if (TextUtils.isEmpty(displayName)) {
                    displayName = participant.getCName();
                }
                ImageUtils.setAvatar(mImageView, participant.getPhotoUri(), displayName);
            } else {
                ImageUtils.setAvatar(getActivity(), mImageView, filteredParticipantList,
                        groupList, true, pafHeader);
            }
        }

        String titleText = title;
        if (mTitleView != null) {
            if (!TextUtils.isEmpty(title)) {
                // The subject may carry HTML entities, so "A &amp; B" becomes "A & B". titleText
                // keeps the plain form for the phone and email checks below.
                String formattedTitle = Html.fromHtml(title).toString();
                titleText = formattedTitle;
                mTitleView.setText (formattedTitle);
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // Without a subject, the activity title is reset and the title view is composed
                // from the participants. The third argument is true unless the only participant is
                // the user's own line.
                if (getActivity() != null) {
                    getActivity().setTitle(R.string.menu_details);
                }
                TextViewUtils.formatGroupSubject(mTitleView,
                        filteredParticipantList != null ? filteredParticipantList : new ArrayList<>(),
                        filteredParticipantList.size() != 1
                                || !filteredParticipantList.get(0).isOwnLine(), 1,
                        null);
            }
        }

        // For a group, the subtitle counts the participants without the PAF header. If the full
        // list is expanded, the menu is rebuilt and the adapter gets every participant; otherwise
        // it gets three.
        if (isGroup) {
            mSubTitle.setText(UCCMainApp.getInstance().getString(
                    R.string.message_details_participants_count,
                    filteredParticipantList != null ? filteredParticipantList.size() :
                    0));
            boolean showAllViews;
            if (mSectionOne.getVisibility() == View.GONE || mSectionTwo.getVisibility() == View.GONE) {
                handleToolbarMenuItemsVisibility();
                showAllViews = true;
            } else {
                showAllViews = false;
            }
            setAdapterData(groupList,participantList,isGroupType,showAllViews);

        } else {
            // A one-to-one conversation has no participant list, so the label, the list and View
            // all are hidden.
            mParticipantsLabel.setVisibility(View.GONE);
            mParticipantRecyclerView.setVisibility(View.GONE);
            mViewAllMembers.setVisibility(View.GONE);
            // OneToOne: Use subTitle to show the number
            if (filteredParticipantList != null && !filteredParticipantList.isEmpty()) {
                // Start with the first participant
                Participant displayParticipant = filteredParticipantList.get(0);

                // In case it is own line, and there's two participants, then show the other participant details
                if (filteredParticipantList.size() == 2 && filteredParticipantList.get(0).isOwnLine()) {
                    displayParticipant = filteredParticipantList.get(1);
                }

                // A valid phone URI is shown in its formatted form in the subtitle.
                String uri = displayParticipant.getUri();
                if (NumberUtils.getInstance().isValidPhoneNumber(uri)) {
                    uri = NumberUtils.getInstance().getFormattedUSNumber(uri);
                }

                // With no display name, the title is usually the number or address itself, so the
                // subtitle shows "mobile" for a phone number, nothing for an email address, and
                // the URI otherwise.
                if (StringUtils.isEmpty(displayParticipant.getDisplayName())) {
                    if (NumberUtils.getInstance().isValidPhoneNumber(titleText)) {
                        mSubTitle.setText(R.string.mobile);
                    } else if (NumberUtils.getInstance().isValidEmailAddress(titleText)) {
                        mSubTitle.setText(R.string.empty);
                    } else {
                        mSubTitle.setText(uri);
                    }
                } else {
                    // An anonymous URI hides the subtitle instead of showing it.
                    if (Utils.isAnonymousUri(uri)) {
                        mSubTitle.setVisibility(View.GONE);
                    } else {
                        mSubTitle.setText(uri);
                    }
                }

                // For a voicemail pilot number, the checks above are overridden: the subtitle is
                // hidden and the avatar shows the voicemail label.
                if (mPresenter.isVmPilotNumber()) {
                    mSubTitle.setVisibility(View.GONE);
                    ImageUtils.setAvatar(mImageView, null, getString(R.string.voicemail));
                }
            }
        }

        // Don't display the options for Group with only one participant excluding own line
        if (filteredParticipantList != null && isGroupType) {
            int numOfParticipants = 0;
            // A list holding only the user's own line counts as 0. For a joined group, 0 matches
            // neither call branch of setMenuOptions, so both call items are hidden.
            if (!(filteredParticipantList.size() == 1 && filteredParticipantList.get(0).isOwnLine())) {
                numOfParticipants = filteredParticipantList.size();
            }
            setMenuOptions(mPresenter.getConversation().getType(), numOfParticipants,
                    mPresenter.getConversation().isUserJoined());
        }
    }

    /**
     * The presenter reorders the list before any trimming. When the full list is not requested and
     * there are more than three entries, only the first three are shown and View all appears. For
     * example, 5 participants give 3 rows, while 3 participants give 3 rows with no View all.
     */
    private void setAdapterData(List<Group> groupList, List<Participant> participantList,boolean isGroupType, boolean isAllDataShown) {
        if (mAdapter != null) {
            mPresenter.reArrangeParticipantsList(participantList);
            if(!isAllDataShown){
                if(participantList.size()>3){
                    mViewAllMembers.setVisibility(View.VISIBLE);
                    participantList=participantList.subList(0,3);
                }else {
                    int viewSize = participantList.size();
                    mViewAllMembers.setVisibility(View.GONE);
                }
                mAdapter.setData(groupList, participantList,
                        isGroupType);
            }else {
                mAdapter.setData(groupList, participantList,
                        isGroupType);
            }

        }
    }

    /**
     * invalidateOptionsMenu makes the framework call onCreateOptionsMenu and onPrepareOptionsMenu
     * again, which re-reads the section visibility and the flags.
     */
    private void handleToolbarMenuItemsVisibility() {
        if(getActivity()!=null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void showGroupIconPicker(File picturesDir, String fileName) {
        // Registers MessageListActivity as a temporary whitelisted activity with AppLockManager,
        // then sets the crop destination before the picker opens. An IllegalStateException from
        // any of these steps is logged instead of thrown.
        try {
            AppLockManager.getInstance().addTempWhiteListedActivity(MessageListActivity.class.getName());
            mCropImageUri = Uri.fromFile(new File(picturesDir, fileName));
            showImagePickerActionSheet();
        } catch (IllegalStateException stateEx) {
            FileLogUtils.e(TAG, "showGroupIconPicker()", stateEx);
        }
    }

    private void hideBottomSheet() {
        // The sheet is dismissed only while it is showing, so calls from the picker callbacks are
        // harmless when it has already closed.
        if (null != mBottomSheetFragment && mBottomSheetFragment.isVisible()) {
            mBottomSheetFragment.dismiss();
        }
    }
    private void showImagePickerActionSheet() {
        // The sheet is created once and reused, with this fragment receiving its item clicks in
        // onClick.
        if (mBottomSheetFragment == null) {
            mBottomSheetFragment = new BottomSheetFragment();
            mBottomSheetFragment.setOnClickListener(this);
        }

        if (getFragmentManager() == null) {
            return;
        }

        // The sheet is configured and shown only when it is neither visible nor added, so repeated
        // taps do not add it twice.
        if (!mBottomSheetFragment.isVisible() && !mBottomSheetFragment.isAdded()) {
            mBottomSheetFragment.setShowAsGrid(false);
            // Don't use random icon backgrounds
            mBottomSheetFragment.setUseRandomIconBgs(false);

            // Inflate menu resource
            mBottomSheetFragment.setMenuResource(R.menu.message_details_image_picker);

            // Set custom layout id for list item (optional)
            mBottomSheetFragment.setItemLayoutResource(R.layout.item_image_source_bottom_sheet);

            // Set dialog background dim behind (optional)
            mBottomSheetFragment.setDimBackground(true);

            // Manual margins for the icon and title view of list item (optional)
            mBottomSheetFragment.setIconMargins(16, 0);
            mBottomSheetFragment.setNameMargins(32, 32);

            // Hide remove image option if there is no existing image
            if (mPresenter.getConversation().getIcon() == null) {
                Menu menu = mBottomSheetFragment.getMenu(getContext());
                if (menu != null) {
                    MenuItem item = menu.findItem(R.id.remove_photo);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
            }

            FileLogUtils.d(TAG, "In showImagePickerActionSheet(), isVisible() : " + isVisible()
                    + ", isResumed() : " + isResumed());
            // Show the new BottomSheet
            if (isVisible()  && isResumed() ) {
                // The sheet is shown only while this fragment is visible and resumed; otherwise
                // the call ends without showing anything.
                mBottomSheetFragment.show(getFragmentManager(), "BottomSheetFragment");
            }

        }
    }


    private void startImageCropping(Uri imageUri) {
        // The dialog gets the source image, the destination mCropImageUri, and this fragment as
        // its listener. onPause dismisses it.
        mCropImageDialog = CropImageDialog.newInstance(imageUri);
        mCropImageDialog.setListener(this);
        mCropImageDialog.setCroppedImageUri(mCropImageUri);
        mCropImageDialog.show(getChildFragmentManager(), "CropImageDialog");
    }

    @Override
    public void onCropImageSuccess(Uri uri, Bitmap bitmap) {
        FileLogUtils.e(TAG, "onCropImageSuccess(): URI: " + uri);
        // A successful crop becomes the avatar preview and marks the photo as edited, so the next
        // Save includes the icon. A null URI changes nothing.
        if (uri != null) {
            ImageUtils.setAvatar(mImageView, uri.getPath(), null);
            mIsPhotoEdited = true;
            mEditIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCropImageFailed(String errorMessage) {
        FileLogUtils.e(TAG, "onCropImageFailed(): " + errorMessage);
        // A failed crop clears the edited flag, so Save does not send an icon update.
        mIsPhotoEdited = false;
        showToastMessage(errorMessage);
    }

    @Override
    public void setData(List<MediaModel> mediaList) {
        updateAttachmentData(mediaList);
    }

    private void updateAttachmentData(List<MediaModel> updatedMediaModeList) {
        if (mMediaViewPresenter != null && mFileAdapter != null) {

            // A null or empty list leaves the adapter unchanged; otherwise the adapter receives a
            // new ArrayList copy and is told its data changed. Nothing happens unless both the
            // media presenter and the file adapter exist.
            if (updatedMediaModeList != null && !updatedMediaModeList.isEmpty()) {
                mFileAdapter.setModifiedAdapterData(
                        new ArrayList<>(updatedMediaModeList));
                mFileAdapter.notifyDataSetChanged();
            }
        }
    }

    private BlockedContentViewHolder mBlockedContentViewHolder;
    /**
     * Created once, so each binding in onResume targets the same holder instance.
     */
    private BlockedContentViewHolder getBlockedContentViewHolder() {
        if (mBlockedContentViewHolder == null) {
            mBlockedContentViewHolder = new BlockedContentViewHolder();
        }
        return mBlockedContentViewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the release of a touch is checked; the field consumes the event only when it clears
        // the text.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right compound drawable. For example, with a width of 600 and a
            // drawable 48 wide, a release at x 552 or beyond clears the field.
            if (mEditTitle.getCompoundDrawables()[2] != null
                    && event.getX() >= (mEditTitle.getWidth() - mEditTitle.getCompoundDrawables()[2].getBounds().width())) {
                mEditTitle.setText("");
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the blocked panel's dismiss button. It hides the panel and records the dismissal
     * with the presenter, and onResume reads that back through getBlockedDialogStatus.
     */
    protected class BlockedContentViewHolder {
        @OnClick({R.id.blocked_view_content_dismiss_button})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.blocked_view_content_dismiss_button:
                    if(mEmptyViewBlockedContentPanel != null) {
                        mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
                        if (mPresenter != null) {
                            mPresenter.setBlockedDialogStatus();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        FileLogUtils.d(TAG, "length of string " + s.length());

        // The warning appears when the text length reaches the maximum, the same value the
        // LengthFilter from setupUI enforces. For example, with a maximum of 25, typing the 25th
        // character shows the toast.
        if (s.length() >= mPresenter.getMaxGroupSubjectSize()) {

            showToastMessage(String.format(getContext().getResources().getString(
                    R.string.conversations_toast_change_group_name_error_length_exceeded),
                    mPresenter.getMaxGroupSubjectSize()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only hides the panel; the reference is kept, so onResume shows the same panel again instead
     * of inflating it.
     */
    public void removeEmptyViewControlPanel() {
        if (mEmptyViewBlockedContentPanel != null && mEmptyViewBlockedContentPanel.getVisibility() == View.VISIBLE) {
            mEmptyViewBlockedContentPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the title view for the edit field, shows Select all, and prepares the icon. The
     * subject is prefilled, with the literal "null" treated as empty, and the menu is rebuilt so
     * that only Save shows.
     */
    private void startEditMode() {
        FileLogUtils.d(TAG, "startEditMode()");

        mIsInEditMode = true;
        mTitleView.setVisibility(View.GONE);
        mEditTitle.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.VISIBLE);
        handleGroupIconDuringEditMode(true);
        String subject = mPresenter.getConversation().getSubject();
        if (!TextUtils.isEmpty(subject) && !"null".equalsIgnoreCase(subject)) {
            mEditTitle.setText(subject);

        } else {
            mEditTitle.setText("");

        }
        if (getActivity()!=null){
            getActivity().setTitle(R.string.menu_edit_details);
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void stopEditMode() {
        FileLogUtils.d(TAG, "stopEditMode()");
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(()->{

            mTitleView.setVisibility(View.VISIBLE);
            mEditTitle.setVisibility(View.GONE);
            mSelectAll.setVisibility(View.GONE);
            handleGroupIconDuringEditMode(false);
            mIsInEditMode = false;
            mIsPhotoEdited = false;
            mCropImageUri = null;
            getActivity().setTitle(R.string.menu_details);
            getActivity().invalidateOptionsMenu();
            if (mPresenter!=null){
                mPresenter.resetGroupUpdateRequestFlags();
            }
        });

    }

    private void handleGroupIconDuringEditMode(boolean isEditMode) {
        String groupIcon = null;
        String pafHeader = null;
        // The icon path and the PAF header are read only when an icon exists, so the composite
        // avatar below always receives a null PAF header.
        if (mPresenter.getConversation().getIcon() != null) {
            groupIcon = mPresenter.getConversation().getIcon().getFilePath();
            pafHeader = mPresenter.getConversation().getPafHeader();

        }
        // Entering edit mode keeps an existing icon and shows the edit badge over it; with no
        // icon, the camera placeholder is shown.
        if (isEditMode) {
            if (!TextUtils.isEmpty(groupIcon)) {
                mEditIcon.setVisibility(View.VISIBLE);
            } else {
                mImageView.setImageResource(R.drawable.ic_camera_black_160);
                mEditIcon.setVisibility(View.GONE);
            }
        } else {
            // Leaving edit mode shows the icon again, or a composite avatar of the participants,
            // and always hides the edit badge.
            if (!TextUtils.isEmpty(groupIcon)) {
                ImageUtils.setAvatar(mImageView, groupIcon, null);
            } else if (getActivity() != null) {
                ImageUtils.setAvatar(getActivity(), mImageView, mPresenter.getConversation().getParticipantList(true),
                        null, true, pafHeader);
            }
            mEditIcon.setVisibility(View.GONE);
        }

    }

    public void showErrorDialogWithRemove(String msg,final ConversationParticipantItem item,final MessagesContract.Presenter presenter,int position,Context context) {

        // The dialog cannot be dismissed by cancelling. Confirming asks the presenter to remove
        // the participant only when the item has an id and a participant; otherwise it only logs.
        AlertDialog.Builder AlertDialogObj = new AlertDialog.Builder(context);
        AlertDialogObj.setMessage(msg).setTitle(R.string.dialog_remove_title).setCancelable(false)

                .setNegativeButton(R.string.gc_cancel,
                        (dialog, which) -> dialog.dismiss())

                .setPositiveButton(R.string.dialog_remove_btn,
                        (dialog, which) -> {
                            if (item != null && item.getId() != null) {
                                if(item.getmParticipant()!=null) {
                                    presenter.onContextMenuRemoveFromGroupClicked(position, item.getmParticipant());
                                }else {
                                    FileLogUtils.i(TAG, "onContextItemSelected():  participant selection does not exists !");
                                }
                            } else {
                                FileLogUtils.i(TAG, " something fishy with contact " + item);
                            }
                        });

        AlertDialog alert = AlertDialogObj.create();
        alert.show();
    }


    public void updateSelectAllTextView(){
        // Resets the toggle label to Select all.
        mSelectAll.setText(getString(R.string.select_all));
    }

    public boolean checkEditModeStatus(){
        // Lets other code check whether the screen is in edit mode.
        return mIsInEditMode;
    }

}
