/*
 * Runs the user's own profile screen: the activity loads a MyProfileFragment into its content
 * area, exposes its header views (avatar, name line, secondary line, toolbar, progress bar) for
 * the fragment to fill, and handles changing the avatar. A long press on the avatar opens a bottom
 * sheet, and the camera or gallery choice starts a picker intent built by the fragment's
 * presenter. The result is turned into a Uri, storage permission is requested first if the cropper
 * needs it, and the image then opens in a crop dialog. A successful crop gives the cropped Uri to
 * the presenter and shows it as the avatar.
 */
package com.norlerel.edison.findmefollowme.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norlerel.edison.core.activity.DataBindingCollapsingToolbarActivity;
import com.norlerel.edison.core.widget.CropImageDialog;
import com.norlerel.edison.findmefollowme.ui.fragments.MyProfileFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.ThemeUtils;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

public class MyProfileActivity extends DataBindingCollapsingToolbarActivity implements View.OnClickListener, CropImageDialog.CropImageListener {

    /**
     * Request code shared by the camera and gallery picker intents, so onActivityResult treats
     * both results the same way.
     */
    private static final int PICK_IMAGE_REQUEST = 200;
    /**
     * Request code for the storage permission asked for in onActivityResult;
     * onRequestPermissionsResult matches on it to resume cropping.
     */
    private static final int CHANGE_PICTURE_PERMISSION_REQUEST_CODE = 201;
    // Result code reported when the image upload fails
    private static final int RESULT_IMAGE_ERROR = 204;

    @BindView(R.id.detail_internal_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.imageCircle)
    MultiImageView mAvatarView;

    @BindView(R.id.contact_name)
    TextView mContactName;

    @BindView(R.id.contact_number)
    TextView mContactNumber;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private CropImageDialog mCropImageDialog = null;
    /**
     * Holds the picked image while the permission prompt is open, because
     * onRequestPermissionsResult receives no Uri of its own.
     */
    private Uri mOriginalImageUri = null;

    /**
     * Kept so onClick can dismiss the sheet after any choice; each long press replaces it with a
     * new dialog.
     */
    private BottomSheetDialog mPictureSelectionDialog;
    public static final String TAG = "MyProfileActivity";
    private MyProfileFragment mFragment;

    /**
     * Loaded lazily by getUserProfile and then reused for the life of the activity.
     */
    private UserProfile userProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // the user's chosen theme.
        setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_collapsing);

        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout; mToolbar is null before this.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // Navigation clicks reach onClick; any view other than the three sheet entries falls to
        // the default branch there and acts as back.
        mToolbar.setNavigationOnClickListener(this);

        mFragment = MyProfileFragment.newInstance();

        // Runs on every onCreate, including recreation, so mFragment always refers to the instance
        // added here.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment, MyProfileFragment.TAG).
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    public void onBackPressed() {

        // The fragment gets the first chance to consume back; only when it returns false does the
        // activity finish and report RESULT_OK to its caller.
        if (mFragment != null) {
            boolean isActive = mFragment.onBackPressed();
            if (!isActive) {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            }
        }
    }

    /**
     * Passes null as the name, unlike populateAccountInformation, which passes the display name
     * with the URL.
     */
    public void updateProfilePicture(String path) {
        ImageUtils.setAvatar(getAvatarView(), path, null);
    }

    @Override
    public void onClick(View v) {

        // Handles both the bottom-sheet entries and the toolbar navigation button, routing them by
        // view id.
        switch (v.getId()) {

            case R.id.camera_view: {
                // The fragment's presenter is null after its view is destroyed, so in that case no
                // picker is started.
                if (mFragment.getPresenter() != null) {
                    startActivityForResult(mFragment.getPresenter().pickImageCameraIntent(), PICK_IMAGE_REQUEST);
                }
            }
            break;

            case R.id.gallery_view: {
                if (mFragment.getPresenter() != null) {
                    startActivityForResult(mFragment.getPresenter().pickImageGalleryIntent(), PICK_IMAGE_REQUEST);
                }
            }
            break;

            case R.id.delete_view: {
            }
            break;

            default: {
                onBackPressed();
            }
            break;
        }

        // Runs after every branch, including back; the null check inside makes it harmless when no
        // sheet was ever shown.
        dismissPictureSelectionDialog();
    }

    @Override
    public MultiImageView getAvatarView() {
        return this.mAvatarView;
    }

    public TextView getContactName() {
        return mContactName;
    }

    public TextView getContactNumber() {
        return mContactNumber;
    }

    /**
     * Reached through the avatar's long-click listener set up in the view binding; returning true
     * consumes the press, so no ordinary click follows.
     */
    @OnLongClick(R.id.imageCircle)
    public boolean onLongPressViewInteraction(View view) {

        if (view.getId() == R.id.imageCircle) {
            FileLogUtils.d(TAG, "onLongPressViewInteraction()");

            // Whether an upload is allowed comes from the cached profile; when it isn't, the user
            // only sees a toast.
            if(getUserProfile().userImageUploadSupported) {
                showPictureSelectionDialog();
            } else {
                Toast.makeText(MyProfileActivity.this,  getString(R.string.picture_update_not_supported), Toast.LENGTH_SHORT).show();
            }

        }
        return true;
    }

    private void showPictureSelectionDialog() {
        // A fresh sheet and view are built on each call, with the activity as the listener for all
        // three entries.
        mPictureSelectionDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.my_profile_photo_bottom_sheet, null);
        ((TextView) view.findViewById(R.id.gallery_view)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.camera_view)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.delete_view)).setOnClickListener(this);
        mPictureSelectionDialog.setContentView(view);
        mPictureSelectionDialog.show();
    }

    private void dismissPictureSelectionDialog() {
        if (mPictureSelectionDialog != null) {
            mPictureSelectionDialog.dismiss();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FileLogUtils.d(TAG, "onActivityResult(): requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Only RESULT_OK and the custom RESULT_IMAGE_ERROR are acted on; other result codes are
        // only logged above.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = null;
            if (requestCode == PICK_IMAGE_REQUEST) {
                // When the returned intent has no data Uri, the image comes from its imageFilePath
                // extra and is wrapped in a FileProvider content Uri; otherwise, or for a null
                // intent, the cropper library works out the Uri from the intent.
                if (data != null && data.getData() == null) {
                    String imageFilePath = data.getStringExtra("imageFilePath");
                    if (!StringUtils.isEmpty(imageFilePath)) {
                        imageUri = FileProvider.getUriForFile(this, "com.valsaro.uccapp.Files", new File(imageFilePath));
                    }
                } else {
                    imageUri = CropImage.getPickImageResultUri(this, data);
                }

                // If reading this Uri needs a storage permission that isn't held, the Uri is kept
                // in mOriginalImageUri and cropping resumes from onRequestPermissionsResult.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    mOriginalImageUri = imageUri;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, CHANGE_PICTURE_PERMISSION_REQUEST_CODE);
                } else {
                    if (imageUri != null) {
                        startImageCropping(imageUri);
                    } else {
                        FileLogUtils.e(TAG, " image uri " + imageUri);
                    }
                }
            }

        } else if (resultCode == RESULT_IMAGE_ERROR) {

            // An upload error is only reported as a toast.
            Toast.makeText(MyProfileActivity.this, getString(R.string.messages_toast_error_uploading_icon), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CHANGE_PICTURE_PERMISSION_REQUEST_CODE) {

            // Cropping resumes only when a saved Uri exists and the first result is a grant; an
            // empty grantResults array, as when the prompt is interrupted, counts as denied.
            if (mOriginalImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startImageCropping(mOriginalImageUri);
            } else {
                Toast.makeText(MyProfileActivity.this, getString(R.string.create_group_toast_image_permission_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startImageCropping(Uri imageUri) {

        // The dialog reports back through onCropImageSuccess or onCropImageFailed on this
        // activity.
        mCropImageDialog = CropImageDialog.newInstance(imageUri);
        mCropImageDialog.setListener(this);

        // The crop output always goes to the same file in the thumbnail folder, so each crop
        // overwrites the previous one.
        File myDir = new File(FileUtils.getThumbnailFolder(), "profile_picture.jpg");
        Uri imageFileUri = Uri.fromFile(myDir);

        mCropImageDialog.setCroppedImageUri(imageFileUri);
        mCropImageDialog.show(getSupportFragmentManager(), "CropImageDialog");
    }

    @Override
    public void onCropImageSuccess(Uri imageUri, Bitmap croppedBitmap) {

        FileLogUtils.e(TAG, "onCropImageSuccess(): URI: " + imageUri);
        // The avatar is updated only when the presenter exists, so a crop that finishes after the
        // fragment's view is gone changes nothing.
        if (mFragment.getPresenter() != null) {
            mFragment.getPresenter().setCroppedImageUri(imageUri);
            ImageUtils.setAvatar(getAvatarView(), imageUri);
        }
    }

    @Override
    public void onCropImageFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The null check allows calls before binding or after unbind, when mProgressBar is cleared.
     */
    public void handleProgressbar(boolean show) {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }

    }

    public UserProfile getUserProfile() {
        // A null result isn't cached, so the next call tries PersistenceManager again; once
        // non-null, the object is returned even if the stored profile changes later.
        if(userProfile == null) {
            userProfile = PersistenceManager.getInstance().getUserProfile();
        }
        return userProfile;
    }

    public Toolbar getInternalToolbar() {
        return mToolbar;
    }
}
