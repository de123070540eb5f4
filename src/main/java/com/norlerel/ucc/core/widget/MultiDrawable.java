/*
 * Paints a grid of up to four tiles into the drawable's bounds. Each tile is either a bitmap
 * cropped to the tile size or a filled rectangle with centered text. The caller hands over a list
 * of items through setList. Whenever the bounds change, init picks the text size and writes each
 * visible item's tile rectangle and text anchor into the item itself, and draw then paints only
 * items that carry a rectangle. Tile geometry comes from the image count given to the constructor,
 * while the text size comes from the list's length.
 */
package com.norlerel.ucc.core.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

class MultiDrawable extends Drawable {

    /**
     * Picks the tile layout in getBitmapBounds and getInitialsBounds; it is fixed at construction
     * and is not taken from the list.
     */
    private int mImageCount;
    private float mTextSize, mTextSizeMulti;
    /**
     * mPaint both fills text tiles with the background color and draws bitmaps, so setAlpha and
     * setColorFilter reach both; mTextPaint draws text centered on its x coordinate.
     */
    private Paint mPaint, mTextPaint;
    /**
     * setList replaces this reference rather than copying the list, so init writes into the same
     * item objects the caller holds.
     */
    private List<BitmapItem> mBitmapItems = new ArrayList<>();

    /**
     * One tile's content: a bitmap, or, when that is null, initials on a filled rectangle. bounds
     * and textBounds stay null until init assigns them, and draw skips any item without bounds.
     */
    static class BitmapItem {
        String initials;
        Bitmap bitmap;
        RectF bounds;
        /**
         * Used only as a point: left holds the text's center x and top its baseline y, while right
         * and bottom stay zero.
         */
        RectF textBounds;

        BitmapItem(String initials, Bitmap bitmap) {
            this.initials = initials;
            this.bitmap = bitmap;
        }
    }

    MultiDrawable(int imageCount, int textColor, float textSize, float textSizeMulti, int textBackgroundColor) {
        mBitmapItems.clear();
        mImageCount = imageCount;
        mTextSize = textSize;
        mTextSizeMulti = textSizeMulti;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textBackgroundColor);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Takes effect at the next bounds change, because init runs only from onBoundsChange; items
     * added to the list after that get no tile until the bounds change again.
     */
    public void setList(List<BitmapItem> bitmapItems) {
        mBitmapItems = bitmapItems;
    }

    private void init() {
        int imageCount = mBitmapItems.size();
        // A single item uses the large text size; any other length, including zero, uses
        // mTextSizeMulti.
        if(imageCount == 1) {
            mTextPaint.setTextSize(mTextSize);
        }
        else
            mTextPaint.setTextSize(mTextSizeMulti);

        // Only the first four items get tiles; later ones keep null bounds, and draw skips them.
        for(int i = 0; i < (imageCount > 4 ? 4 : imageCount); i++) {
            BitmapItem item = mBitmapItems.get(i);
            // The fourth tile becomes a counter: its bitmap is dropped and its text is set to the
            // item count minus two, so with 6 items it reads 4. The item object itself is changed,
            // so the caller's list sees the change too.
            if(i == 3) {
                item.bitmap = null;
                item.initials = String.valueOf(imageCount - 2);
            }
            item.bounds = getBitmapBounds(i);
            // Checked after the counter replacement so the fourth tile always gets a text anchor;
            // a tile with neither bitmap nor initials gets bounds but no anchor, and draw paints
            // nothing for it.
            if(item.initials != null) {
                item.textBounds = getInitialsBounds(i);
            }
        }
    }

    /**
     * Works from mImageCount: one image fills the view, two split it into left and right halves,
     * three put index 0 on the left half and indexes 1 and 2 in the right quarters, and four or
     * more use quadrants in reading order. Halves use integer division, so a 101-pixel-wide view
     * gives tiles spanning 0–50 and 50–101.
     */
    private RectF getBitmapBounds(int index) {
        float left = 0, top = 0, right = 0, bottom = 0;
        if(index == 0) {
            if(mImageCount == 1) {
                left = 0;
                right = getBounds().width();
                top = 0;
                bottom = getBounds().height();
            }
            else if(mImageCount == 2 || mImageCount == 3) {
                left = 0;
                right = getBounds().width() / 2;
                top = 0;
                bottom = getBounds().height();
            }
            else {
                left = 0;
                right = getBounds().width() / 2;
                top = 0;
                bottom = getBounds().height() / 2;
            }
        }
        else if(index == 1) {
            left = getBounds().width() / 2;
            right = getBounds().width();
            if(mImageCount == 2) {
                top = 0;
                bottom = getBounds().height();
            }
            else {
                top = 0;
                bottom = getBounds().height() / 2;
            }
        }
        else if(index == 2) {
            if(mImageCount == 3) {
                left = getBounds().width() / 2;
                right = getBounds().width();
                top = getBounds().height() / 2;
                bottom = getBounds().height();
            }
            else {
                left = 0;
                right = getBounds().width() / 2;
                top = getBounds().height() / 2;
                bottom = getBounds().height();
            }
        }
        else {
            left = getBounds().width() / 2;
            right = getBounds().width();
            top = getBounds().height() / 2;
            bottom = getBounds().height();
        }
        return new RectF(left, top, right, bottom);
    }


    /**
     * Picks a tile center using the same index and count cases as getBitmapBounds. The baseline is
     * the center minus half of descent plus ascent; ascent is negative, so with ascent -30 and
     * descent 8 the baseline sits 11 pixels below the center, which centers the glyphs vertically.
     * Reads the text size that init set just before.
     */
    private RectF getInitialsBounds(int index) {
        float x = 0, y = 0;
        if(index == 0) {
            if(mImageCount == 1){
                x = getBounds().width() / 2.0f;
                y = getBounds().height() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else if(mImageCount < 4) {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() / 4.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else if(index == 1) {
            if(mImageCount < 3)  {
                x = getBounds().width() * 3 / 4.0f;
                y = getBounds().height() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else {
                x = getBounds().width() * 3 / 4.0f;
                y = getBounds().height() / 4.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else if(index == 2) {
            if(mImageCount == 3) {
                x = getBounds().width() * 3 / 4.0f;
                y = getBounds().height() * 3 / 4.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() * 3 / 4.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else {
            x = getBounds().width() * 3 / 4.0f;
            y = getBounds().height() * 3 / 4.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
        }
        // Only left and top carry meaning; draw reads them as the text's x and baseline y.
        return new RectF(x, y, 0, 0);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Every bounds change recomputes all tiles, so the layout follows the current size.
        init();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(mBitmapItems == null) return;
        for (BitmapItem item : mBitmapItems) {
            if(item.bitmap != null && item.bounds != null) {
                // extractThumbnail scales and center-crops the bitmap to the tile's pixel size,
                // keeping its aspect ratio and cutting the overflow; this is done again on every
                // draw.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(item.bitmap, (int) (item.bounds.right - item.bounds.left), (int) (item.bounds.bottom - item.bounds.top));
                Rect source = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
                canvas.drawBitmap(thumb, source, item.bounds, mPaint);
            } else if(item.bounds != null && item.textBounds != null) {
                canvas.drawRect(item.bounds, mPaint);
                canvas.drawText(item.initials, item.textBounds.left, item.textBounds.top, mTextPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only mPaint changes, so the text keeps its own opacity.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the tiles contain.
        return PixelFormat.TRANSLUCENT;
    }
}
