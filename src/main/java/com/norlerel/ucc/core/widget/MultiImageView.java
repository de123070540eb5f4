/*
 * Image view that shows either several pictures and initials combined into one grid or circular
 * drawable, or an ordinary drawable, clipped to rounded corners. addImage and addInitials append
 * items to one of two lists, chosen by the drawableStyle attribute. Each such change, and
 * attaching to a window, calls refresh, which builds a fresh composite drawable from that list.
 * draw clips composite drawables to a rounded rectangle; any other drawable is painted offscreen
 * and its corners are erased with a cached mask. Attributes are read once from XML; the setters
 * only store values, which apply at the next refresh.
 */
package com.norlerel.ucc.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norlerel.edison.core.widget.MultiCircularDrawable;
import com.norlerel.ucc.R;

import java.util.ArrayList;
import java.util.List;

public class MultiImageView extends AppCompatImageView {
    /**
     * Used in draw when the count is 1 and always for the corner mask; mMultiCornerRadius is used
     * for composites with any other count.
     */
    private float mCornerRadius;
    private float mMultiCornerRadius;
    private float mImageBoundaryWidth;
    private int mImageBoundaryColor;
    private float mTextSize;
    private float mTextSizeMulti;
    private int mDefaultImageRes;
    private int mTextColor;
    private int mTextBackgroundColor;
    /**
     * 0 selects MultiDrawable with mBitmapItems, and 1 selects MultiCircularDrawable with
     * mCircularBitmapItems; with any other value addImage, addInitials and refresh build nothing.
     */
    private int mDrawableStyle;
    private Paint mPaint, mMaskPaint;
    /**
     * Passed to each new drawable to choose its layout. It starts at 1 and addImage adds one per
     * call, while addInitials leaves it unchanged, so it is tracked apart from the list sizes.
     */
    private int mImageCount;

    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private final List<String> mInitials = new ArrayList<>();

    private final List<MultiDrawable.BitmapItem> mBitmapItems = new ArrayList<>();
    private final List<MultiCircularDrawable.BitmapItem> mCircularBitmapItems = new ArrayList<>();

    /**
     * Cached corner mask; it is rebuilt only when the view's size no longer matches it.
     */
    private Bitmap mMaskBitmap;

    public MultiImageView(Context context) {
        super(context);
        mImageCount = 1;
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageCount = 1;
        // Attributes and paints are read only outside the layout editor; draw takes the plain path
        // there.
        if(!isInEditMode())
            init(context, attrs);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageCount = 1;
        if(!isInEditMode())
            init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiImageView);
        try {
            mCornerRadius = typedArray.getDimension(R.styleable.MultiImageView_cornerRadius, 0);
            mMultiCornerRadius = typedArray.getDimension(R.styleable.MultiImageView_multiCornerRadius, 0);
            mTextBackgroundColor = typedArray.getColor(R.styleable.MultiImageView_textBackgroundColor, Color.WHITE);
            mTextColor = typedArray.getColor(R.styleable.MultiImageView_textColor, Color.BLACK);
            mTextSize = typedArray.getDimension(R.styleable.MultiImageView_textSize, 0);
            mTextSizeMulti = typedArray.getDimension(R.styleable.MultiImageView_textSizeMulti, 0);
            mDefaultImageRes = typedArray.getResourceId(R.styleable.MultiImageView_defaultImage, 0);
            mImageBoundaryColor = typedArray.getColor(R.styleable.MultiImageView_imageBoundaryColor, Color.BLACK);
            mImageBoundaryWidth = typedArray.getDimension(R.styleable.MultiImageView_imageBoundaryWidth, 0);
            mDrawableStyle = typedArray.getInt(R.styleable.MultiImageView_drawableStyle, 0);
        } finally {
            // Recycled in finally so the array is released even if a read throws.
            typedArray.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Drawing the mask with CLEAR erases the destination wherever the mask is opaque, which is
        // only at the corners.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Items added before the view was attached get their drawable here.
        refresh();
    }

    @Override
    public void draw(Canvas canvas) {
        if(isInEditMode()) {
            super.draw(canvas);
            return;
        }

        // The same Path is rebuilt on each draw, so a size change needs no extra handling.
        if(overrideImageView()) {
            float cornerRadius = mMultiCornerRadius;
            if(mImageCount == 1) cornerRadius = mCornerRadius;
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
            canvas.clipPath(path);
            super.draw(canvas);
        } else if(getDrawable() != null) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offScreenCanvas = new Canvas(bitmap);
            super.draw(offScreenCanvas);
            // The mask is built at the drawn size and reused until that size changes.
            if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth()
                    || mMaskBitmap.getHeight() != getHeight()) {
                mMaskBitmap = createMask(getWidth(), getHeight());
            }
            offScreenCanvas.drawBitmap(mMaskBitmap, 0f, 0f, mMaskPaint);
            canvas.drawBitmap(bitmap, 0f, 0f, mPaint);
        }
    }
    
    /**
     * Produces an alpha mask that is opaque everywhere except inside a rounded rectangle of
     * mCornerRadius, leaving only the four corners opaque for mMaskPaint to erase.
     */
    private Bitmap createMask(final int width, final int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(0, 0, width, height, paint);

        // Clear a rounded rect so only the corners stay opaque in the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, paint);
        return mask;
    }

    /**
     * True when the list for the current style has items; only then does refresh build a composite
     * and draw clip it.
     */
    private boolean overrideImageView() {
        if(mDrawableStyle == 0)
            return mBitmapItems.size() > 0;
        else
            return mCircularBitmapItems.size() > 0;
    }

    /**
     * Builds a new composite on every call and hands it to the view, whose sizing of it runs the
     * drawable's layout. MultiDrawable gets this view's own list, so its in-place edits show up in
     * mBitmapItems. With an empty list nothing is set, so after clear the previous drawable stays
     * on the view.
     */
    private void refresh() {
        if(overrideImageView()) {
            switch (mDrawableStyle) {
                case 0:
                    MultiDrawable multiDrawable = new MultiDrawable(mImageCount, mTextColor,
                            mTextSize, mTextSizeMulti, mTextBackgroundColor);
                    multiDrawable.setList(mBitmapItems);
                    setImageDrawable(multiDrawable);
                    break;
                case 1:
                    MultiCircularDrawable multiCircularDrawable = new MultiCircularDrawable(getContext(), mBitmaps,
                            mInitials, mImageCount, mCornerRadius, mMultiCornerRadius, mTextColor,
                            mTextSize, mTextSizeMulti, mTextBackgroundColor, mDefaultImageRes,
                            mImageBoundaryWidth, mImageBoundaryColor);
                    multiCircularDrawable.setList(mCircularBitmapItems);
                    setImageDrawable(multiCircularDrawable);
                    break;
            }
        }
    }

    /**
     * Sets the layout count directly and rebuilds right away.
     */
    public void setImageCount(final int count) {
        mImageCount = count;
        refresh();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    /**
     * A null bitmap is replaced by the bundled contact image and flagged as initials; only
     * circular items keep that flag. Each call raises the count by one, so starting from the
     * constructor's 1, the first image makes it 2.
     */
    public void addImage(@Nullable Bitmap bitmap, boolean isInitials) {
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact);
            isInitials = true;
        }
        switch (mDrawableStyle) {
            case 0:
                mBitmapItems.add(new MultiDrawable.BitmapItem(null, bitmap));
                break;
            case 1:
                mCircularBitmapItems.add(new MultiCircularDrawable.BitmapItem(null, bitmap, isInitials));
                break;
        }
        mImageCount++;
        refresh();
    }

    /**
     * Initials are uppercased and added without changing the count. A null value adds the
     * placeholder image instead; the decrement first cancels addImage's increment, so the count
     * stays the same.
     */
    public void addInitials(@Nullable String initials) {
        if(initials != null){
            initials = initials.toUpperCase();
            switch (mDrawableStyle) {
                case 0:
                    mBitmapItems.add(new MultiDrawable.BitmapItem(initials, null));
                    break;
                case 1:
                    mCircularBitmapItems.add(new MultiCircularDrawable.BitmapItem(initials, null, false));
                    break;
            }
            refresh();
        } else {
            mImageCount--;
            addImage(null, true);
        }
    }

    /**
     * Resets the count and both lists. refresh then finds no items and sets nothing.
     */
    public void clear() {
        mImageCount=1;
        mBitmapItems.clear();
        mCircularBitmapItems.clear();
        refresh();
    }

    /**
     * Stored only; refresh applies it when it next builds a drawable.
     */
    public void setTextBackgroundColor(int color) {
        mTextBackgroundColor = color;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setImageBoundaryColor(int color) {
        mImageBoundaryColor = color;
    }

    public void setImageBoundaryWidth(int dp) {
        // Stored as given, with no unit conversion.
        mImageBoundaryWidth = dp;
    }
    /**
     * Raises the count without refreshing, so the drawable on screen keeps its old layout until
     * the next refresh.
     */
    public void incrementImageCount(){
        mImageCount++;
    }
}
