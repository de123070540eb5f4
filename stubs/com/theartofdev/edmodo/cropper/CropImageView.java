// Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android-Image-Cropper, not served): an image with a draggable square crop window, cropped with Bitmap.createBitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's crop window can be resized by its handles; here it is always a square of the
 * image's shorter side that dragging only moves, kept inside the bitmap.
 */
public class CropImageView extends ImageView {
    private static final int MAX_SIZE = 2048;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public enum RequestSizeOptions { NONE, RESIZE_INSIDE }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Holds only the uri, bitmap and error, where the library's result also carries the original
     * image, the crop points and rectangle, and the rotation.
     */
    public static class CropResult {
        private final Uri mUri;
        private final Bitmap mBitmap;
        private final Exception mError;

        CropResult(Uri uri, Bitmap bitmap, Exception error) {
            mUri = uri;
            mBitmap = bitmap;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public Exception getError() {
            return mError;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The crop window in bitmap pixels. */
    private final Rect mCrop = new Rect();
    private Bitmap mBitmap;
    private OnCropImageCompleteListener mListener;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mShadePaint.setColor(0x88000000);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    /**
     * The image is not turned by its EXIF orientation, which the library applies by default when
     * it loads a uri.
     */
    public void setImageUriAsync(Uri uri) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inJustDecodeBounds = false;
                while (Math.max(options.outWidth, options.outHeight) / Math.max(1, options.inSampleSize) > MAX_SIZE) {
                    options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
                }
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception | OutOfMemoryError e) {
                // nothing shown, the crop then fails
            }
            Bitmap loaded = bitmap;
            mHandler.post(() -> {
                mBitmap = loaded;
                if (loaded != null) {
                    int side = Math.min(loaded.getWidth(), loaded.getHeight());
                    int left = (loaded.getWidth() - side) / 2;
                    int top = (loaded.getHeight() - side) / 2;
                    mCrop.set(left, top, left + side, top + side);
                }
                setImageBitmap(loaded);
            });
        });
    }

    public void getCroppedImageAsync() {
        crop(null, null, 0, 0, 0, RequestSizeOptions.NONE);
    }

    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth,
            int reqHeight, RequestSizeOptions options) {
        crop(saveUri, format, quality, reqWidth, reqHeight, options);
    }

    private void crop(Uri saveUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight,
            RequestSizeOptions options) {
        Bitmap source = mBitmap;
        Rect crop = new Rect(mCrop);
        EXECUTOR.execute(() -> {
            CropResult result;
            try {
                if (source == null) throw new IllegalStateException("No image to crop");
                Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                if (options == RequestSizeOptions.RESIZE_INSIDE
                        && (cropped.getWidth() > reqWidth || cropped.getHeight() > reqHeight)) {
                    float scale = Math.min((float) reqWidth / cropped.getWidth(), (float) reqHeight / cropped.getHeight());
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                if (saveUri != null) {
                    try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                        cropped.compress(format, quality, out);
                    }
                }
                result = new CropResult(saveUri, cropped, null);
            } catch (Exception | OutOfMemoryError e) {
                result = new CropResult(saveUri, null, e instanceof Exception ? (Exception) e : new Exception(e));
            }
            CropResult done = result;
            mHandler.post(() -> {
                if (mListener != null) mListener.onCropImageComplete(this, done);
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        RectF frame = new RectF(mCrop);
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(0, 0, getWidth(), frame.top, mShadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mShadePaint);
        canvas.drawRect(frame, mFramePaint);
    }

    /** Dragging moves the crop window over the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Matrix toBitmap = new Matrix();
            getImageMatrix().invert(toBitmap);
            float[] delta = {event.getX() - mLastX, event.getY() - mLastY};
            toBitmap.mapVectors(delta);
            int dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, Math.round(delta[0])));
            int dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, Math.round(delta[1])));
            mCrop.offset(dx, dy);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
