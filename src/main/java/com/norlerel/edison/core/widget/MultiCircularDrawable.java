/*
 * Draws a group of up to four circular avatars inside the drawable's bounds. Each avatar is either
 * a photo cropped to a circle or a filled circle with text. setList supplies the items, but it
 * does not compute any layout. Layout is computed in init, which runs from onBoundsChange, so the
 * list should be set before bounds are assigned or change. init stores a circle rectangle and a
 * text anchor in each item, and the placement pattern depends on mImageCount. draw then reads
 * those stored rectangles and paints each item.
 */
package com.norlerel.edison.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class MultiCircularDrawable extends Drawable {

    private List<BitmapItem> mBitmapItems = new ArrayList<>();

    /**
     * Fill paint for text circles and the paint passed to drawBitmap; setAlpha and setColorFilter
     * change only this paint.
     */
    private Paint mPaint;
    /**
     * Outline paint drawn around default avatars and text circles.
     */
    private Paint mStrokePaint;
    /**
     * Chooses the placement pattern in both bounds methods; it is set separately from the list
     * size and is not checked against it.
     */
    private int mImageCount;
    /**
     * Used both as the stroke width and, minus one, as the inset applied to bordered circles.
     */
    private float mImageBoundaryWidth;

    private Paint mTextPaint;
    /**
     * Text size when the list holds exactly one item; the "+" paint always uses it.
     */
    private float mTextSize;

    private Paint mTextPaintPlus;
    /**
     * Text size for initials when the list holds more than one item.
     */
    private float mTextSizeMulti;

    public MultiCircularDrawable(Context context, List<Bitmap> bitmapsList,
                                 List<String> initialList,
                                 int imageCount,
                                 float dimension1, float dimension2,
                                 int initialsColor,
                                 float initialsSize,
                                 float initialsSizeMulti,
                                 int color,
                                 @DrawableRes int defaultDrawable,
                                 float boundaryWidth,
                                 int boundaryColor) {
        mBitmapItems.clear();
        mImageCount = imageCount;
        mTextSize = initialsSize;
        mTextSizeMulti = initialsSizeMulti;
        mImageBoundaryWidth = boundaryWidth;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(boundaryColor);
        mStrokePaint.setStrokeWidth(boundaryWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        final Typeface normal = Typeface.create("sans-serif", Typeface.NORMAL);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(initialsColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(normal);

        final Typeface thin = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        mTextPaintPlus = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaintPlus.setColor(initialsColor);
        mTextPaintPlus.setTextAlign(Paint.Align.CENTER);
        mTextPaintPlus.setTypeface(thin);
    }

    public void setList(List<BitmapItem> bitmaps) {
        mBitmapItems.clear();
        mBitmapItems.addAll(bitmaps);
    }

    private void init() {
        final int size = mBitmapItems.size();

        // Text size must be set before getInitialsBounds runs, because the baseline offset there
        // comes from this paint's ascent and descent.
        if (size == 1)
            mTextPaint.setTextSize(mTextSize);
        else mTextPaint.setTextSize(mTextSizeMulti);

        mTextPaintPlus.setTextSize(mTextSize);

        // Only the first four items get bounds; later items keep whatever bounds they had,
        // normally null, so draw skips them.
        int max = size > 4 ? 4 : size;

        for (int i = 0 ; i < max ; i++) {
            BitmapItem item = mBitmapItems.get(i);
            // The fourth slot is turned into a text circle holding the number of items beyond the
            // first two; with 6 items, initials becomes "4".
            if (i == 3) {
                item.bitmap = null;
                item.initials = String.valueOf(size - 2);
            }
            // Only real photos use the full rectangle; default avatars and text circles are inset
            // so their outline stays inside the cell.
            item.bounds = getBitmapBounds(i, item.bitmap != null && !item.isDefaultAvatar);
            // Items with null initials get no text anchor, so draw skips them unless they have a
            // bitmap.
            if (item.initials != null) {
                item.textBounds = getInitialsBounds(i);
            }
        }
    }

    /**
     * Integer division on the bounds gives the cell for a slot. With mImageCount 2 and 110x110
     * bounds, slot 0 is (0,10,55,65) and slot 1 is (45,45,100,100), two circles overlapping on the
     * diagonal. Counts of 4 or more use plain quadrants.
     */
    private RectF getBitmapBounds(int pos, boolean withoutBorder) {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (pos == 0 ) {
            if (mImageCount == 1) {
                right = getBounds().width();
                bottom = getBounds().height();
            } else if (mImageCount == 2) {
                right = getBounds().width() / 2;
                top = getBounds().height() / 11;
                bottom = getBounds().height() / 2 + getBounds().height() / 11;
            } else if (mImageCount == 3) {
                // With three images, slot 0 is a narrower circle centred at the top. For width 240
                // it spans left 60 to right 60+120+6-10 = 176.
                left = getBounds().width() / 4;
                right = getBounds().width() / 4
                        + getBounds().width() / 2
                        + getBounds().width() / 40
                        - getBounds().width() / 24;
                top = getBounds().height() / 24;
                bottom = getBounds().height() / 2 + getBounds().height() / 40;
            } else {
                right = getBounds().width() / 2;
                bottom = getBounds().height() / 2;
            }
        } else if (pos == 1) {
            if (mImageCount == 2) {
                left = getBounds().width() / 2 - getBounds().width() / 11;
                top = getBounds().height() / 2 - getBounds().height() / 11;
                right = getBounds().width() - getBounds().width() / 11;
                bottom = getBounds().height() - getBounds().height() / 11;
            } else if (mImageCount == 3) {
                top = getBounds().height() / 2 - getBounds().height() / 40;
                right = getBounds().width() / 2;
                bottom = getBounds().height() - getBounds().height() / 40;
            } else {
                left = getBounds().width() / 2;
                right = getBounds().width();
                bottom = getBounds().height() / 2;
            }
        } else if (pos == 2) {
            if (mImageCount == 3) {
                left = getBounds().width() / 2;
                top = getBounds().height() / 2 - getBounds().height() / 40;
                right = getBounds().width();
                bottom = getBounds().height() - getBounds().height() / 40;
            } else {
                top = getBounds().height() / 2;
                right = getBounds().width() / 2;
                bottom = getBounds().height();
            }
        } else {
            left = getBounds().width() / 2;
            top = getBounds().height() / 2;
            right = getBounds().width();
            bottom = getBounds().height();
        }

        // With a boundary width of 3, each side moves inward by 2.
        if (withoutBorder) {
            return new RectF(left, top, right, bottom);
        } else {
            return new RectF(left + (mImageBoundaryWidth - 1), top + (mImageBoundaryWidth - 1),
                    right - (mImageBoundaryWidth - 1), bottom - (mImageBoundaryWidth - 1));
        }
    }

    /**
     * Returns the text anchor packed into a RectF: left holds the horizontal centre, top holds the
     * baseline, and right and bottom are unused zeros. Subtracting (descent+ascent)/2 from a
     * centre y puts that y midway through the glyphs, because ascent is negative.
     */
    private RectF getInitialsBounds(int pos) {
        float x = 0;
        float y = 0;
        float x1;

        if (pos == 0 ) {
            if (mImageCount == 1) {
                x = getBounds().width() / 2.0f;
                y = getBounds().height() / 2.0f - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else if (mImageCount == 2) {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() / 4.0f
                        + getBounds().width() / 11.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            } else if (mImageCount == 3) {
                x = getBounds().width() / 2.0f;
                y = getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f
                        + getBounds().height() / 28.0f;
            } else {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else if (pos == 1) {
            // This two-image case takes its vertical offset from the "+" paint's metrics rather
            // than the initials paint.
            if (mImageCount == 2) {
                x1 = getBounds().width() / 4.0f;
                x = getBounds().width() - x1
                        - getBounds().width() / 24.0f
                        - getBounds().width() / 17.0f;
                y = getBounds().height() - getBounds().height() / 4.0f
                        - getBounds().height() / 6.0f
                        - (mTextPaintPlus.descent() + mTextPaintPlus.ascent()) / 2.0f;
            } else if (mImageCount == 3) {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() - getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f
                        - getBounds().height() / 40.0f;
            } else {
                x = getBounds().width() - getBounds().width() / 4.0f;
                y = getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else if (pos == 2) {
            if (mImageCount == 3) {
                x = getBounds().width() - getBounds().width() / 4.0f;
                y = getBounds().height() - getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f
                        - getBounds().height() / 40.0f;
            } else {
                x = getBounds().width() / 4.0f;
                y = getBounds().height() - getBounds().height() / 4.0f
                        - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
            }
        } else {
            // Slot 3 is where "+" is drawn, so its baseline uses the "+" paint's metrics.
            x = getBounds().width() - getBounds().width() / 4.0f;
            y = getBounds().height() - getBounds().height() / 4.0f
                    - (mTextPaintPlus.descent() + mTextPaintPlus.ascent()) / 2.0f;
        }
        return new RectF(x, y, 0, 0);
    }


    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Bounds are now known, so item rectangles can be recomputed from the new width and
        // height.
        init();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mBitmapItems != null) {
            int count = 0;
            // The list is locked while it is iterated.
            synchronized (mBitmapItems) {
                for (BitmapItem item : mBitmapItems) {
                    // Photos are drawn only when their cell has a positive width and height.
                    if (item.bitmap != null && item.bounds != null
                            && item.bounds.right - item.bounds.left > 0
                            && item.bounds.bottom - item.bounds.top > 0) {


                        // Each draw scales and centre-crops the source to the cell size, then
                        // allocates a new circled copy.
                        Bitmap bitmap = ThumbnailUtils.extractThumbnail(item.bitmap,
                                (int) (item.bounds.right - item.bounds.left),
                                (int) (item.bounds.bottom - item.bounds.top));

                        canvas.drawBitmap(getCircledBitmap(bitmap), null, item.bounds, mPaint);
                        // Only default avatars get an outline; real photos are drawn without one.
                        if (item.isDefaultAvatar)
                            canvas.drawOval(item.bounds, mStrokePaint);

                    } else if (item.bounds != null && item.textBounds != null) {
                        canvas.drawOval(item.bounds, mPaint);
                        // count is the item's index, so index 3 shows "+" in the thin paint
                        // instead of its count string.
                        if (count == 3) {
                            canvas.drawText("+", item.textBounds.left, item.textBounds.top, mTextPaintPlus);
                            canvas.drawOval(item.bounds, mStrokePaint);
                        } else {
                            canvas.drawOval(item.bounds, mStrokePaint);
                            canvas.drawText(item.initials, item.textBounds.left, item.textBounds.top, mTextPaint);
                        }
                    }
                    count++;
                }
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circles stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Paints an opaque circle on a transparent bitmap of the same size. It then draws the source
     * with SRC_IN, so source pixels survive only inside the circle. The radius is half the width,
     * so a bitmap taller than it is wide keeps only a width-sized disc.
     */
    private Bitmap getCircledBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // Starts fully transparent, so the corners outside the circle carry no colour.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                bitmap.getWidth() / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Item holding the source image or text plus the layout rectangles that init fills in; its
     * fields are package-private and written directly.
     */
    public static class BitmapItem {
        Bitmap bitmap; // if null -> draw initials
        String initials; // use for drawing on canvas with bitmap == null
        RectF bounds; // bounds for drawing bitmap
        RectF textBounds; // position for drawing text
        boolean isDefaultAvatar;

        public BitmapItem(String initials, Bitmap bitmap, boolean isDefault) {
            this.initials = initials;
            this.bitmap = bitmap;
            isDefaultAvatar = isDefault;
        }
    }
}
