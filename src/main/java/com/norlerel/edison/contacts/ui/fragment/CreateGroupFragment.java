/*
 * Lets the user create a new contact group or edit an existing one, covering its name, picture and
 * members. The fragment is the passive view for a presenter built in setupUI from an optional
 * Group argument. User actions (adding members, picking an image, saving, removing or swiping away
 * a member) go to the presenter, which pushes state back through setData, setMembers, the loading
 * indicator and dialog methods, each switching to the UI thread. Picking a picture runs in stages:
 * choose the output file, check permissions, pick, then crop. The crop result's path goes back to
 * the presenter. isNewGroupContact, set in setData, decides which of two name fields and image
 * views are active.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.norlerel.edison.contacts.navigator.CreateGroupNavigator;
import com.norlerel.edison.contacts.ui.adapter.CreateGroupMembersAdapter;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.DataBindingBaseFragment;
import com.norlerel.edison.core.widget.CropImageDialog;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contract.CreateGroupContract;
import com.norlerel.ucc.contacts.domain.model.CountryCode;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.CreateGroupPresenter;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.StringUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CreateGroupFragment extends DataBindingBaseFragment
        implements CreateGroupContract.View,
        View.OnClickListener,
        AbstractModelItem.OnClickListener,
        CropImageDialog.CropImageListener,
        FlexibleAdapter.OnItemSwipeListener{

    /**
     * Bundle key under which newInstance stores the Group and setupUI reads it back.
     */
    private static final String ARG_GROUP = "CreateGroupFragment.ArgGroup";
    /* Request code for the camera permission request */
    private static final int CAMERA_REQUEST_CODE = 834;
    /* Request code for picking contacts */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;

    public static final String TAG = "CreateGroupFragment";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.imageView)
    CornerRadiusImageView mImageView;

    @BindView(R.id.imageView_newGroup)
    CornerRadiusImageView mImageViewNewGroup;

    @BindView(R.id.groupNameView)
    EditText mGroupNameView;

    @BindView(R.id.groupNameView_newGroup)
    EditText mGroupNameViewNewGroup;

    @BindView(R.id.member_count)
    TextView mCount;

    @BindView(R.id.save)
    TextView mSave;

    @BindView(R.id.cancel)
    TextView mCancel;

    @BindView(R.id.divider)
    View mDevider;

    @BindView(R.id.membersLabel)
    TextView mMembersLabelView;

    @BindView(R.id.addMembersButton)
    ImageButton mAddMembersButton;

    @BindView(R.id.action_container)
    LinearLayout mActionContainer;

    @BindView(R.id.new_group_dp_container)
    LinearLayout mNewGroupDpContainer;

    @BindView(R.id.edit_group_dp_container)
    LinearLayout mEditGroupDpContainer;

    private CreateGroupMembersAdapter mMembersAdapter;
    /**
     * Set only inside setData's UI-thread block. Until then getGroupName reads the edit-mode field
     * mGroupNameView.
     */
    boolean isNewGroupContact = false;

    private CreateGroupContract.Presenter mPresenter;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;

    /**
     * Holds the picked image URI while the storage-permission request is pending, so
     * onRequestPermissionsResult can resume cropping with it.
     */
    private Uri mOriginalImageUri = null;
    /**
     * Target file for the cropped picture, chosen in onImageClicked and handed to the crop dialog
     * in startImageCropping. It stays null if cropping starts before onImageClicked has run.
     */
    private Uri mCropImageUri = null;
    /**
     * Kept so onDestroy can dismiss a crop dialog that is still showing.
     */
    private CropImageDialog mCropImageDialog = null;


    /**
     * The group may be null; setupUI then passes null on to the presenter unchanged.
     */
    public static CreateGroupFragment newInstance(final Group group){
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GROUP, group);
        CreateGroupFragment fragment = new CreateGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState){
        FileLogUtils.d(TAG, "setupUI()");

        // Without arguments the presenter is also built with a null group, the same as calling
        // newInstance(null).
        final Group group = (getArguments() != null) ? getArguments().getParcelable(ARG_GROUP) : null;

        // The presenter receives this fragment as its view, so it can call back into any of the
        // contract methods below.
        mPresenter = new CreateGroupPresenter(this, group, new CreateGroupNavigator(this));
        mPresenter.create();

        // Bound to the looper of the thread running setupUI. dismissLoadingIndicator posts to this
        // handler, so setupUI must run before the presenter asks to hide the loading indicator.
        mHandler = new Handler(Looper.myLooper());
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).setToolbarBackClickListener(this);
        }
        // Both name fields share the file-name input filter from FileUtils, which limits the
        // characters a group name may contain.
        mGroupNameView.setFilters(new InputFilter[]{FileUtils.getFileNameInputFilter()});
        mGroupNameViewNewGroup.setFilters(new InputFilter[] {FileUtils.getFileNameInputFilter()});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_group;
    }

    @Override
    public void onResume() {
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
    public void onDestroy() {
        super.onDestroy();

        // The crop dialog is dismissed before the presenter is destroyed, so no crop callback
        // reaches a presenter that has been torn down.
        if (mCropImageDialog != null) {
            mCropImageDialog.dismiss();
        }

        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FileLogUtils.d(TAG, "onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Only RESULT_OK results are routed by request code. The crop activity's error code gets a
        // toast, and every other result is just passed to super.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            switch (requestCode) {
                case REQUEST_CODE_PICK_CONTACTS: {
                    // These extras are parallel lists from the contact picker and are handed to
                    // the presenter together. Their sizes are not checked against each other here.
                    ArrayList<String> rawContactIDs =
                            data.getStringArrayListExtra("ContactsFragment.ExtraRawContactIds");
                    ArrayList<String> contactIDS =
                            data.getStringArrayListExtra("ContactsFragment.ExtraContactIds");
                    ArrayList<String> contactLookUpKeys =
                            data.getStringArrayListExtra("ContactsFragment.ExtraContactLookupKeys");
                    ArrayList<String> contactsUris =
                            data.getStringArrayListExtra("ContactsFragment.ExtraContactURIS");
                    ArrayList<String> contactNames =
                            data.getStringArrayListExtra("ContactsFragment.ExtraContactNames");

                    if ((mPresenter != null)) {
                        int totalMemberCount = 0;

                        if (contactsUris != null) {
                            totalMemberCount = contactsUris.size();
                        }

                        // The count is the new picks plus the existing members. For example, with
                        // 8 members, 3 picked contacts and a maximum of 10, the total is 11, so
                        // nothing is added and the max-members toast is shown.
                        totalMemberCount += mPresenter.getGroupMembersSize();

                        // A null URI list also falls through to the toast, even when the limit is
                        // not reached.
                        if (contactsUris != null && totalMemberCount <= mPresenter.maxGroupMembersCount()) {
                            mPresenter.onContactsAdded(rawContactIDs,
                                    contactIDS,
                                    contactLookUpKeys,
                                    contactsUris,
                                    contactNames);
                        }
                        else {
                            showToastMessage(getString(R.string.max_members_reached));
                        }
                    }
                    break;
                }
                case CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE:
                    if (getContext() != null) {

                        // When the result has extras but no data URI, the image came from the
                        // camera and its file path is in the imageFilePath extra. That path is
                        // turned into a content URI through FileProvider.
                        if ((data != null) && (data.getData() == null)) {
                            // For taking photo from camera - this value will be returned.
                            String fileName = data.getStringExtra("imageFilePath");

                            if (!StringUtils.isEmpty(fileName) && getActivity() != null) {
                                File imageFile = new File(fileName);
                                imageUri = FileProvider.getUriForFile(getActivity(),
                                        "com.valsaro.uccapp.Files", imageFile);
                            }
                        }
                        else {
                            // Otherwise resolve the picked image URI
                            imageUri = CropImage.getPickImageResultUri(getContext(), data);
                        }

                        // When storage permission is needed, cropping is deferred. The URI is
                        // saved and the crop is resumed in onRequestPermissionsResult once the
                        // permission is granted.
                        if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), imageUri)) {
                            mOriginalImageUri = imageUri;

                            // Request permissions to read external storage
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE);
                        }
                        else if (imageUri != null) {
                            // No permissions required
                            startImageCropping(imageUri);
                        } else {
                            // Reached when neither branch produced a URI, for example when the
                            // camera extra was empty.
                            FileLogUtils.e( TAG, " image uri " + imageUri);
                        }
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // Result of crop image
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);

                    // The crop activity route gives the cropped file's path straight to the
                    // presenter. The CropImageDialog route does the same in onCropImageSuccess.
                    mPresenter.onPhotoAdded(result.getUri().getPath());
                    break;
            }
        }

        else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            showToastMessage(getString(R.string.create_group_toast_image_create_failed));
        }
        // super runs for every request and result code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CropImage.PICK_IMAGE_PERMISSIONS_REQUEST_CODE) {
            // Cropping resumes only when a URI was stored in onActivityResult and the first grant
            // result is granted. Otherwise a permission-denied toast is shown.
            if (mOriginalImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Required permissions granted, start crop image activity
                startImageCropping(mOriginalImageUri);
            } else {
                showToastMessage(getString(R.string.create_group_toast_image_permission_denied));
            }
        }

        // This request comes from onImageClicked when the camera permission was missing. When it
        // returns, the picker is opened as onImageClicked would have opened it.
        if (requestCode == CAMERA_REQUEST_CODE) {
            try {
                // Let the user take a picture or pick one from the gallery
                CropImage.startPickImageActivity(requireContext(), this );
            } catch (IllegalStateException ex) {
                // requireContext throws IllegalStateException when the fragment is not attached,
                // and that case is only logged.
                FileLogUtils.e(TAG, "onRequestPermissionsResult()", ex);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_group, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The toolbar send action and the save button both finish through the presenter's
        // onMenuOkClicked.
        if(item.getItemId() == R.id.action_send){
            if (mPresenter != null) {
                mPresenter.onMenuOkClicked();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * back_button is not in the binding list. Its case in the switch handles clicks delivered
     * through setToolbarBackClickListener(this) in setupUI.
     */
    @OnClick({R.id.addMembersButton, R.id.imageView, R.id.cancel, R.id.save, R.id.imageView_newGroup})
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.addMembersButton:

                if(mPresenter != null) {

                    // A full group is refused here before the picker opens. The size is also
                    // passed to the presenter so the picker is launched knowing how many members
                    // already exist.
                    if (mPresenter.getGroupMembersSize() == mPresenter.maxGroupMembersCount()) {
                        showToastMessage(getString(R.string.max_members_reached));
                        return;
                    }

                    // Only a count above the maximum reaches the else branch, which shows the same
                    // toast.
                    if(mPresenter.getGroupMembersSize() <= mPresenter.maxGroupMembersCount()) {
                        mPresenter.onAddMembersClicked(REQUEST_CODE_PICK_CONTACTS, mPresenter.getGroupMembersSize());
                    } else {
                        showToastMessage(getString(R.string.max_members_reached));
                    }                }
                break;
            case R.id.imageView:
            case R.id.imageView_newGroup:
                if (mPresenter != null) {
                    mPresenter.onImageClicked();
                }
                break;
            case R.id.save:
                if (mPresenter != null) {
                    mPresenter.onMenuOkClicked();
                }
                break;

            // Cancel and the toolbar back button both close the hosting activity without saving.
            case R.id.cancel :
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.back_button:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

        }
    }


    /**
     * Adapter row clicks arrive here. Only the remove button acts, and it translates the adapter
     * position to the database position the presenter expects.
     */
    @Override
    public void onClick(View view, int position, Long id) {

        if (view.getId() == R.id.removeButton) {

            if (mPresenter != null) {
                int databasePosition = mMembersAdapter.getDbPosition(position);
                mPresenter.onRemoveMemberClicked(databasePosition, id);
            }
        }
    }

    /**
     * Cropping through the dialog ends here. The crop output URI's path becomes the group photo
     * through the presenter.
     */
    @Override
    public void onCropImageSuccess(Uri uri, Bitmap croppedBitmap) {
        FileLogUtils.e(TAG, "onCropImageSuccess(): URI: " + uri);

        if (mPresenter != null && uri != null) {
            mPresenter.onPhotoAdded(uri.getPath());
        }
    }

    @Override
    public void onCropImageFailed(String message) {
        FileLogUtils.e(TAG, "onCropImageFailed(): " + message);
    }

    /**
     * Uses mCropImageUri from onImageClicked as the output location, and registers this fragment
     * as the listener for the success and failure callbacks.
     */
    private void startImageCropping(Uri imageUri) {
        mCropImageDialog = CropImageDialog.newInstance(imageUri);
        mCropImageDialog.setListener(this);
        mCropImageDialog.setCroppedImageUri(mCropImageUri);
        mCropImageDialog.show(getChildFragmentManager(), "CropImageDialog");
    }

    /**
     * Sets up the options menu, toolbar and the member list. The adapter starts with no items and
     * is filled later by setData or setMembers.
     */
    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProfileImage(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            getActivity().setTitle(R.string.create_group_title_new);
        }


        mMembersAdapter = new CreateGroupMembersAdapter(null, this);
        mMembersAdapter
                .setAnimationOnForwardScrolling(true)
                .setAnimationOnReverseScrolling(true)
                .setAnimationDuration(300L)
                .setAnimationInterpolator(new DecelerateInterpolator());

        mRecyclerView.setAdapter(mMembersAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only a left swipe is enabled. Each left swipe arrives in onItemSwipe.
        mMembersAdapter
                .setSwipeEnabled(true)
                .getItemTouchHelperCallback()
                .setSwipeFlags(ItemTouchHelper.LEFT);

    }

    /**
     * Shows a toast once the name reaches the integer resource's maximum length. The dialog's
     * TextWatcher also calls this directly, so the edit-name dialog gets the same warning.
     */
    @OnTextChanged(R.id.groupNameView)
    protected void groupNameTextChangedListener(CharSequence charSequence) {
        if (charSequence.toString().length() >= getResources().getInteger(R.integer.group_name_maximum_characters)) {
            Toast.makeText(getActivity(), getString(R.string.max_characters_group_name,
                    getResources()
                            .getInteger(R.integer.group_name_maximum_characters)),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from a background thread.
     */
    @Override
    public void showToastMessage(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public void setMembers(List<Participant> members) {
        // The count is taken before the null and activity checks, so the log shows 0 for a null
        // list.
        final int count;
        if (members != null) {
            count = members.size();
        }
        else {
            count = 0;
        }

        FileLogUtils.d(TAG, "setMembers(): count: " + count);

        // Calls that arrive before initializeControls created the adapter, or after the activity
        // is gone, are dropped.
        if (getActivity() == null || mMembersAdapter == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            mMembersAdapter.setData(members);
            // Shows the count beside the limit. For example, 4 members and a limit of 10 display "
            // (4/10)".
            mCount.setText(String.format(Locale.getDefault(),
                    " (%d/%d)", count, mPresenter.maxGroupMembersCount()));
        });
    }

    @Override
    public void setCountryCodeData(List<CountryCode> countryCodes, int selectedCC) {
        // Not used for groups
    }

    @Override
    public String getTags() {
        // Not used for groups
        return null;
    }

    @Override
    public String getDescription() {
        // Not used for groups
        return null;
    }

    @Override
    public int getCountryCode() {
        // Not used for groups
        return 0;
    }

    @Override
    public String getPhoneNumber() {
        // Not used for groups
        return null;
    }

    @Override
    public String getPhoneLabel() {
        // Not used for groups
        return null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void showLockDialog(boolean isSIP) {
        // Not used for groups
    }

    /**
     * Returns the text of the field that matches the mode chosen in setData. It returns null only
     * when that field is not bound.
     */
    @Override
    public String getGroupName() {

        if (isNewGroupContact) {
            if (mGroupNameViewNewGroup != null) {
                return mGroupNameViewNewGroup.getText().toString();
            }
        }
        else {
            if (mGroupNameView != null) {
                return mGroupNameView.getText().toString();
            }
        }

        return null;
    }

    @Override
    public void setLoadingIndicator(final int msgResId) {
        FileLogUtils.d(TAG, "setLoadingIndicator()");

        if (getActivity() == null) {
            return;
        }

        // The activity is checked again inside the runnable because it may finish between posting
        // and running. A single ProgressDialog is reused across calls, and only its message
        // changes.
        getActivity().runOnUiThread(() -> {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(getActivity());
                }

                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getString(msgResId));
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void dismissLoadingIndicator() {
        FileLogUtils.d(TAG, "dismissLoadingIndicator()");

        if (getActivity() == null) {
            return;
        }

        // The hide step goes through mHandler, so it is queued behind any work already posted to
        // that looper.
        getActivity().runOnUiThread(() -> mHandler.post(mHideLoadingProgressRunnable));
    }

    @Override
    public void setData(boolean isNewGroup,
                        Uri imageUri,
                        String displayName,
                        boolean isBlacklisted,
                        String tags,
                        int lockType,
                        String phoneNumber, int phoneCountryCode,
                        String phoneLabel,
                        List<String> emails,
                        List<Participant> Members) {

        if (getActivity() == null) {
            FileLogUtils.e(TAG, "setData(): No activity");
            return;
        }

        getActivity().runOnUiThread(() -> {

            /* Remember whether this is a new group */
            isNewGroupContact = isNewGroup;

            // The picture goes to the image view of the current mode, new or existing. With no
            // URI, neither view is changed.
            if (imageUri != null && isNewGroup) {
                Glide.with(this)
                        .load(imageUri.toString())
                        .into(mImageViewNewGroup);
            }
            else if (imageUri != null) {
                Glide.with(this)
                        .load(imageUri.toString())
                        .into(mImageView);
            }

            // A non-empty name makes the edit-mode field read-only: it is not focusable and has no
            // input type. Tapping it opens showEditGroupNameDialog, which writes the confirmed
            // text back into this field.
            if (!TextUtils.isEmpty(displayName)) {
                mGroupNameView.setText(displayName);
                mGroupNameView.setClickable(true);
                mGroupNameView.setFocusable(false);
                mGroupNameView.setInputType(InputType.TYPE_NULL);
                mGroupNameView.setOnClickListener((view) -> {
                    showEditGroupNameDialog();
                    });
            }

            /* Set the Group members for the recyclerview */
            if (Members != null) {
                // This runs without the adapter null check used in setMembers, so it depends on
                // initializeControls having run first.
                mMembersAdapter.setData(Members);
                mCount.setText(String.format(Locale.getDefault(),
                        " (%d/%d)", Members.size(), mPresenter.maxGroupMembersCount()));
            }

            /* Display Views based on the information available to us as to whether it is a
             * new group or an existing group */

            if (isNewGroup) {
                getActivity().setTitle(R.string.create_group_title_new);
                setToolbarVisibility(View.VISIBLE);
                mActionContainer.setVisibility(View.GONE);
                mMembersLabelView.setText(R.string.add_member);
                mDevider.setVisibility(View.GONE);
                mEditGroupDpContainer.setVisibility(View.GONE);
                mNewGroupDpContainer.setVisibility(View.VISIBLE);
                // The name is also copied into the new-group field that getGroupName reads in this
                // mode.
                mGroupNameViewNewGroup.setText(displayName);
            }

            else {
                getActivity().setTitle(R.string.create_group_title_existing);
                setToolbarVisibility(View.GONE);
                mActionContainer.setVisibility(View.VISIBLE);
                mMembersLabelView.setText(R.string.create_group_add_member);
                mDevider.setVisibility(View.VISIBLE);
                mEditGroupDpContainer.setVisibility(View.VISIBLE);
                mNewGroupDpContainer.setVisibility(View.GONE);

            }
        });
    }

    /**
     * The presenter supplies the directory and file name for the cropped output. The path is
     * checked with FileUtils before being stored as mCropImageUri, and a rejected path throws
     * IllegalFilePathException.
     */
    @Override
    public void onImageClicked(File dir, String fileName) {

        if (getContext() != null) {
            try {
                File file = new File(dir, fileName);

                if (!FileUtils.isValidAppFilePath(file)) {
                    throw new IllegalFilePathException("Illegal file path: " + file.getAbsolutePath());
                }

                mCropImageUri = Uri.fromFile(file);

                // With the camera permission already granted, the chooser opens at once. Otherwise
                // the permission is requested, and the chooser opens from
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    CropImage.startPickImageActivity(getContext(), this);
                }
                else {
                    requestPermissions(new String[] { Manifest.permission.CAMERA },
                            CAMERA_REQUEST_CODE);
                }

            }
            catch (IllegalStateException e) {
                FileLogUtils.e(TAG, "showGroupIconPicker()", e);
            }
        }
    }

    private void showEditGroupNameDialog() {

        if (getActivity() == null) {
            FileLogUtils.e(TAG, "showEditGroupNameDialog(): No activity");
            return;
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        View promptView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_group_name_dialog, null);
        // The dialog field starts with the current name. append places the cursor at the end of
        // the text.
        final EditText input = promptView.findViewById(R.id.groupNameView);
        input.append(mGroupNameView.getText().toString());
        alertDialogBuilder.setView(promptView);

        alertDialogBuilder.setPositiveButton(getString(R.string.my_profile_menu_save),
                (dialog, which) -> {
                    dialog.dismiss();
                    // Only the visible name field is updated here. The presenter reads the new
                    // value later through getGroupName.
                    mGroupNameView.setText(input.getText().toString());
                });

        alertDialogBuilder.setNegativeButton(getString(R.string.whiteboard_stoprecording_dialog_cancel_btn),
                (dialog, which) -> dialog.dismiss());


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();


        // getButton is read after show(), since AlertDialog builds its buttons when the dialog is
        // shown. The button stays disabled until the first edit, even though the field starts
        // filled.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setEnabled(false);

        input.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    // An empty name keeps Save disabled. Any non-empty text enables it and runs
                    // the max-length check.
                    @Override public void afterTextChanged(Editable s) {
                        if(TextUtils.isEmpty(s)) {
                            positiveButton.setEnabled(false);
                            return;
                        }
                        positiveButton.setEnabled(true);
                        groupNameTextChangedListener(s.toString());
                    }
                });
    }

    /**
     * Swipe positions are one greater than the index the presenter and getItemId use here. For
     * example, a swipe at adapter position 3 removes index 2 through the presenter, and the
     * adapter is notified at 3.
     */
    @Override
    public void onItemSwipe(int position, int direction) {
        position--;
        FileLogUtils.d( TAG, "onItemSwipe(): position: " + position);

        mPresenter.onRemoveMemberClicked(position, mMembersAdapter.getItemId(position));
        mMembersAdapter.notifyItemRemoved(position + 1);

    }

    @Override
    public void onActionStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    /**
     * Lists members that cannot be kept in the group, by name or URI. Title and message use the
     * singular form for one member and the plural form for more, and OK asks the presenter to
     * remove them.
     */
    @Override
    public void showNonOGCCapableParticipantListDialog(ArrayList<Participant> participants) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(()->{
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                if(participants.size() > 1) {
                    alertDialog.setTitle(R.string.invalid_participants);
                } else {
                    alertDialog.setTitle(R.string.invalid_participant);
                }

                List<String> items = new ArrayList<>(participants.size());

                for (Participant item : participants) {
                    items.add(item.getNameOrUri(true));
                }

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                        getActivity(),
                        R.layout.dialog_list_item_textview,
                        R.id.text_view,
                        items);
                LayoutInflater inflater = getLayoutInflater();
                View convertView = inflater.inflate(R.layout.list_msg_dialog, null);
                TextView messageTextView =  convertView.findViewById(R.id.tv_msg);
                if(items.size() > 1) {
                    messageTextView.setText(R.string.invalid_participants_dialog_message_group_contact);
                } else {
                    messageTextView.setText(R.string.invalid_participants_dialog_message_singlur);
                }
                ListView listView =  convertView.findViewById(R.id.lv_items);
                listView.setAdapter(arrayAdapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                alertDialog.setView(convertView);
                alertDialog.setPositiveButton(R.string.ok, (dialog, which) ->
                {
                    if(mPresenter != null) {
                        mPresenter.onRemoveNonCapableParticipants(participants);
                    }
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                alertDialog.create().show();
            });
        }
    }

    @Override
    public void onContactAdderError(int titleResId, int messageResId) {
        if (getActivity() != null) {

            // The dialog cannot be cancelled, so the close button is the only way to dismiss it.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(titleResId)
                    .setMessage(messageResId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cd_close_button, (dialog, which) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).create();
            alertDialog.show();
        }
    }

    /**
     * Callback used to hide the "Loading" indicator dialog
     */
    private final Runnable mHideLoadingProgressRunnable = () -> {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    };

}
