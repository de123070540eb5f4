package com.norlerel.edison.core.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.norlerel.ucc.R;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * The dialog used to crop images
 */
public class CropImageDialog extends DialogFragment implements CropImageView.OnCropImageCompleteListener {
    public static final String TAG = "CropImageDialog";

    private static final String ARG_IMAGE_URI = TAG + ".ArgImageUri";

    /**
     * The crop dialog completion listener interface
     */
    public interface CropImageListener
    {
        /**
         * Called when the image is cropped successfully
         * @param imageUri the cropped image's URI
         * @param bitmap the cropped image
         */
        void onCropImageSuccess(Uri imageUri, Bitmap bitmap);

        /**
         * Called when image crop fails
         * @param errMsg the error message
         */
        void onCropImageFailed(String errMsg);
    }

    /**
     * Creates a new instance of the {@link CropImageDialog}
     * @param imageUri {@link Uri} of the image to be cropped
     * @return {@link CropImageDialog}
     */
    public static CropImageDialog newInstance(Uri imageUri) {
        // Only the source image URI goes into the arguments, so only it survives the fragment
        // being recreated. The listener, target URI and scale sizes are plain fields and must be
        // set again after recreation.
        final Bundle args = new Bundle();
        args.putParcelable(ARG_IMAGE_URI, imageUri);
        final CropImageDialog frag = new CropImageDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The listener that will be informed when an image is cropped
     */
    private CropImageListener mListener;

    /**
     * Gets the listener that will be informed when an image is cropped
     * @return the listener that will be informed when an image is cropped
     */
    public CropImageListener getListener() {
        return mListener;
    }

    /**
     * Sets the listener that will be informed when an image is cropped
     * @param listener the listener that will be informed when an image is cropped
     */
    public void setListener(CropImageListener listener) {
        this.mListener = listener;
    }

    /**
     * The {@link Uri} of where the cropped image will be saved. If not supplied, the image will not be
     * saved.
     */
    private Uri mCroppedImageUri = null;

    /**
     * Gets the {@link Uri} of where the cropped image will be saved. If not supplied, the image will not be
     * saved.
     */
    private Uri getCroppedImageUri() {
        return mCroppedImageUri;
    }

    /**
     * Sets the {@link Uri} of where the cropped image will be saved. If not supplied, the image will not be
     * saved.
     * @param croppedImageUri the {@link Uri} of where the cropped image will be saved. If not supplied,
     *                        the image will not be saved.
     */
    public void setCroppedImageUri(Uri croppedImageUri) {
        this.mCroppedImageUri = croppedImageUri;
    }

    /**
     * The width to scale the cropped image when saving to file
     */
    private int mScaleWidth = 200;

    /**
     * Gets the width to scale the cropped image when saving to file
     * @return mScaleWidth
     */
    private int getScaleWidth() {
        return mScaleWidth;
    }

    /**
     * Sets the width to scale the cropped image when saving to file
     * @param scaleWidth mScaleWidth
     */
    public void setScaleWidth(int scaleWidth) {
        this.mScaleWidth = scaleWidth;
    }

    /**
     * The height to scale the cropped image when saving to file
     */
    private int mScaleHeight = 200;

    /**
     * Gets the height to scale the cropped image when saving to file
     * @return mScaleHeight
     */
    private int getScaleHeight() {
        return mScaleHeight;
    }

    /**
     * Sets the height to scale the cropped image when saving to file
     * @param scaleHeight mScaleHeight
     */
    public void setScaleHeight(int scaleHeight) {
        this.mScaleHeight = scaleHeight;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_crop_image, null);

        // Null when the fragment was created without newInstance; the null is then handed to the
        // crop view unchanged.
        Uri imageUri = (getArguments() != null) ? getArguments().getParcelable(ARG_IMAGE_URI) : null;

        CropImageView cropImageView = rootView.findViewById(R.id.cropImageView);
        // Without a cropImageView in the layout the dialog still shows, but Choose does nothing
        // and no listener callback fires.
        if (cropImageView != null)
        {
            cropImageView.setImageUriAsync(imageUri);
            // Both the save path and the in-memory path report back through onCropImageComplete.
            cropImageView.setOnCropImageCompleteListener(this);
        }

        return new AlertDialog.Builder(getContext(), R.style.DialogTheme)
                .setView(rootView)
                .setPositiveButton(R.string.choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog closes itself after this click, so the crop result arrives
                        // asynchronously after the dialog is gone.
                        if (cropImageView != null)
                        {
                            // With a target URI the crop is saved as JPEG at quality 90 and shrunk
                            // to fit inside the scale size, keeping its aspect ratio. For example,
                            // an 800x400 crop with the default 200x200 becomes 200x100.
                            if (mCroppedImageUri != null) {
                                cropImageView.saveCroppedImageAsync(
                                        getCroppedImageUri(),
                                        Bitmap.CompressFormat.JPEG,
                                        90,
                                        getScaleWidth(),
                                        getScaleHeight(),
                                        CropImageView.RequestSizeOptions.RESIZE_INSIDE);
                            } else {
                                // Without a target URI nothing is written; the crop only comes
                                // back as a bitmap.
                                cropImageView.getCroppedImageAsync();
                            }
                        }
                    }
                })
                .setNeutralButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A result that arrives while no listener is set is dropped silently.
        if (result != null && mListener != null) {
            // A null error means success; otherwise only the error's localized message reaches the
            // listener.
            if (result.getError() == null) {
                mListener.onCropImageSuccess(result.getUri(), result.getBitmap());
            }
            else {
                mListener.onCropImageFailed(result.getError().getLocalizedMessage());
            }
        }
    }
}
