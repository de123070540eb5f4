/*
 * Paints a filled speech-bubble shape into the drawable bounds: a rectangle or rounded rectangle,
 * optionally with a straight triangular arrow or a curved tail on the left or right side. Shape
 * settings and the fill paint are read once from styled attributes in the constructor, and of
 * these only the color and alpha have setters. Each draw() copies the bounds into mBubbleRect,
 * lets the arrow routine pull one side in to make room, then fills what is left, so the arrow code
 * must run before the bubble code. In CURVED mode no separate bubble is filled: a single path,
 * built by four side builders in the order top, right, bottom, left, outlines both bubble and
 * tail.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;

/**
 * Draws background with corner radius or/and pointer arrow
 */

public class BubbleDrawable extends Drawable {

    /**
     * NONE draws only the bubble, STANDARD a triangle beside it, CURVED one combined outline; the
     * constructor picks the value by ordinal from arrow_type, so the attribute values must follow
     * this declaration order.
     */
    public enum ArrowType {NONE, STANDARD, CURVED}

    /**
     * Chosen by ordinal from arrow_position; it decides which side of mBubbleRect the arrow
     * routines pull in.
     */
    public enum ArrowPosition {LEFT, RIGHT}
    /**
     * Chosen by ordinal from arrow_align; TOP and BOTTOM put the standard arrow near that edge
     * and, in CURVED mode, turn that corner into the tail, while CENTER leaves a curved bubble
     * with four plain rounded corners.
     */
    public enum ArrowAlign {CENTER, TOP, BOTTOM}

    private ArrowType mArrowType = ArrowType.NONE;
    /**
     * Horizontal reach of the standard arrow from base to tip, in pixels; these initial values are
     * replaced in the constructor, which falls back to 0 when an attribute is missing.
     */
    private float mArrowWidth = 10;
    /**
     * Vertical size of the arrow base; the arrow spans half of it above and half below its center
     * line.
     */
    private float mArrowHeight = 20;
    private float mStrokeWidth = 0;
    /**
     * Radius in pixels; 0 sends every shape routine into its square-cornered branch, and in CURVED
     * mode it is also how far the arrow side is pulled in.
     */
    private float mCornerRadius = 0;
    private float mElevation;
    private ArrowPosition mArrowPosition = ArrowPosition.LEFT;
    private ArrowAlign mArrowAlign = ArrowAlign.CENTER;
    /**
     * Pixels added to the computed arrow center, so a positive value moves the standard arrow
     * down.
     */
    private int mArrowOffset = 0;
    private Paint mFillPaint;

    /**
     * Shared by both arrow routines, each of which resets it first so no earlier outline carries
     * over.
     */
    final private Path mArrowPath = new Path();
    /**
     * Working copy of the bounds, refilled in draw() and narrowed by the arrow routines before the
     * bubble is filled.
     */
    final private RectF mBubbleRect = new RectF();

    BubbleDrawable(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled once values are read, hence the finally block.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleDrawableView);
        try {
            mFillPaint = new Paint();
            mFillPaint.setAntiAlias(true);
            mFillPaint.setColor(a.getColor(R.styleable.BubbleDrawableView_elementColor, 0x00000000));
            mFillPaint.setStrokeWidth(a.getDimension(R.styleable.BubbleDrawableView_elementStrokeWidth, 0));
            // The style attribute is an index into Paint.Style (FILL, STROKE, FILL_AND_STROKE); an
            // out-of-range value throws ArrayIndexOutOfBoundsException, and the same holds for the
            // enum lookups below.
            mFillPaint.setStyle(Paint.Style.values()[a.getInt(R.styleable.BubbleDrawableView_elementStyle, 0)]);

            mElevation = a.getDimension(R.styleable.BubbleDrawableView_layout_elevation, 0);

            mCornerRadius = a.getDimension(R.styleable.BubbleDrawableView_corner_radius, 0);

            mArrowType = ArrowType.values()[a.getInteger(R.styleable.BubbleDrawableView_arrow_type, 0)];
            mArrowWidth = a.getDimension(R.styleable.BubbleDrawableView_arrow_width, 0);
            mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height, 0);
            mStrokeWidth = a.getDimension(R.styleable.BubbleDrawableView_elementStrokeWidth, 0);

            // For the five densities ldpi to xxhdpi, a density-specific height replaces the
            // general arrow_height when set; the current value is passed as the default, so a
            // missing attribute keeps it. Other densities keep the general value, and any failure
            // here is swallowed, leaving the height as read above.
            try {
                int dpi = a.getResources().getDisplayMetrics().densityDpi;
                if (dpi == DisplayMetrics.DENSITY_LOW) {
                    mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height_ldpi, mArrowHeight);
                } else if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
                    mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height_mdpi, mArrowHeight);
                } else if (dpi == DisplayMetrics.DENSITY_HIGH) {
                    mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height_hdpi, mArrowHeight);
                } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
                    mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height_xhdpi, mArrowHeight);
                } else if (dpi == DisplayMetrics.DENSITY_XXHIGH) {
                    mArrowHeight = a.getDimension(R.styleable.BubbleDrawableView_arrow_height_xxhdpi, mArrowHeight);
                }
            } catch (Throwable ignored) {
            }

            mArrowPosition = ArrowPosition.values()[a.getInteger(R.styleable.BubbleDrawableView_arrow_position, 0)];
            mArrowAlign = ArrowAlign.values()[a.getInteger(R.styleable.BubbleDrawableView_arrow_align, 0)];
            // Read as whole pixels, unlike the other dimensions, which stay fractional.
            mArrowOffset = a.getDimensionPixelSize(R.styleable.BubbleDrawableView_arrow_offset, 0);
        } finally {
            a.recycle();
        }
    }

    // Changes the fill color of the bubble
    public void setBubbleColor(int color) {
        // Replaces the whole color, alpha included, so a fully transparent color makes draw() skip
        // painting.
        this.mFillPaint.setColor(color);
        this.invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int color = mFillPaint.getColor();
        // The top byte of the ARGB color is its alpha; at 0 nothing would show, so drawing stops.
        // setAlpha writes into this same color, so setAlpha(0) also ends here.
        if (color >>> 24 == 0) {
            return;
        }

        // Must be refilled on every draw, because the arrow routines move its left or right edge.
        mBubbleRect.set(getBounds());

        if (this.mArrowType != ArrowType.NONE) {
            if (this.mArrowType == ArrowType.STANDARD) {
                // The arrow routine narrows mBubbleRect first, so the bubble then fills only the
                // area beside the arrow.
                drawArrowStandard(canvas);
                drawBubble(canvas);
            } else if (this.mArrowType == ArrowType.CURVED) {
                // No drawBubble here: the curved path already outlines the bubble and its tail.
                drawArrowCurved(canvas);
            }
        } else {
            drawBubble(canvas);
        }
    }

    private void drawArrowStandard(Canvas canvas) {
        final float arrowTopY;
        final float arrowBottomY;
        final float arrowStartX;
        final float arrowEndX;

        mArrowPath.reset();
        mArrowPath.setFillType(Path.FillType.EVEN_ODD);

// Arrow Start
        if (mArrowPosition == ArrowPosition.LEFT) {
            // Coordinates are snapped to n + 0.5, the center of a pixel. Example for LEFT with
            // bounds left 0 and width 10: tip x = 0.5, base x = floor(10.5) + 0.5 = 10.5, and the
            // bubble then starts at 10.
            arrowEndX = (float) Math.floor(mBubbleRect.left) + 0.5f;
            arrowStartX = (float) Math.floor(arrowEndX + mArrowWidth) + 0.5f;
            mBubbleRect.left = (float) Math.floor(arrowStartX);
        } else {
            // Example for RIGHT with bounds right 200 and width 10: arrowStartX, here the tip, is
            // 200.5, arrowEndX, the base, is floor(190.5) + 0.5 = 190.5, and the bubble ends at
            // 191.
            arrowStartX = (float) Math.floor(Math.round(mBubbleRect.right)) + 0.5f;
            arrowEndX = (float) Math.floor(arrowStartX - mArrowWidth) + 0.5f;
            mBubbleRect.right = (float) Math.floor(arrowEndX) + 1f;
        }

// Arrow End
        float center;
        final float half = mArrowHeight / 2;
        switch (mArrowAlign) {
            case TOP:
                // TOP and BOTTOM keep the whole base inside that edge by placing the center half
                // the arrow height away from it.
                center = mBubbleRect.top + half + mArrowOffset;
                break;
            case BOTTOM:
                center = mBubbleRect.bottom - half + mArrowOffset;
                break;
            case CENTER:
            default:
                // Example: bubble height 100, arrow height 20, offset 0 gives center 50, snapped
                // to 50.5, with the base running from 40.5 to 60.5.
                center = mBubbleRect.height() / 2 + mArrowOffset;
        }

        center = (float) Math.floor(center) + 0.5f;
        arrowTopY = (float) Math.floor(center - half) + 0.5f;
        arrowBottomY = (float) Math.floor(center + half) + 0.5f;

// Arrow
        if (mArrowPosition == ArrowPosition.LEFT) {
            // Left arrow: base on the bubble side at arrowStartX, tip outside at arrowEndX on the
            // center line.
            mArrowPath.moveTo(arrowStartX, arrowTopY);
            mArrowPath.lineTo(arrowStartX, arrowBottomY);
            mArrowPath.lineTo(arrowEndX, center);
        } else {
            // Right arrow: base at arrowEndX next to the bubble, tip at arrowStartX on the center
            // line.
            mArrowPath.moveTo(arrowEndX, arrowTopY);
            mArrowPath.lineTo(arrowEndX, arrowBottomY);
            mArrowPath.lineTo(arrowStartX, center);
        }
        mArrowPath.close();
        canvas.drawPath(mArrowPath, mFillPaint);

        // Fill the gap between the arrow base and the rounded bubble edge
        if (mCornerRadius > 0) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                // The strip is half the corner radius wide, e.g. 8 px for a radius of 16, and as
                // tall as the arrow base.
                canvas.drawRect(mBubbleRect.left, arrowTopY, mBubbleRect.left + (mCornerRadius / 2), arrowBottomY, mFillPaint);
            } else {
                canvas.drawRect(mBubbleRect.right - (mCornerRadius / 2), arrowTopY, mBubbleRect.right, arrowBottomY, mFillPaint);
            }
        }
    }

    private void drawArrowCurved(Canvas canvas) {
        mArrowPath.reset();
        mArrowPath.setFillType(Path.FillType.EVEN_ODD);

// Arrow Start
        if (mArrowPosition == ArrowPosition.LEFT) {
            // Pulls the arrow side in by the corner radius, leaving that strip for the tail arc;
            // e.g. left 0 with radius 16 gives left 16, and with radius 0 the rect keeps its
            // bounds.
            mBubbleRect.left = (float) Math.floor((float) Math.floor(mBubbleRect.left) + mCornerRadius);
            mBubbleRect.left = (float) Math.floor(mBubbleRect.left);
        } else {
            mBubbleRect.right = (float) Math.floor((float) Math.floor(Math.round(mBubbleRect.right)) - mCornerRadius);
            mBubbleRect.right = (float) Math.floor(mBubbleRect.right);
        }

        // Arrow
        if (mCornerRadius > 0) {
            drawTopLineWithCorners();
            drawRightLineWithCorners();
            drawBottomLineWithCorners();
            drawLeftLineWithCorners();
        } else {
            drawTopLine();
            drawRightLine();
            drawBottomLine();
            drawLeftLine();
        }

        // The clip limits the fill to the path interior.
        canvas.clipPath(mArrowPath);
        canvas.drawPath(mArrowPath, mFillPaint);
    }

    private void drawBubble(Canvas canvas) {
        // Square corners: a plain clip and fill of the possibly narrowed rect.
        if (this.mCornerRadius == 0) {
            canvas.clipRect(mBubbleRect);
            canvas.drawRect(mBubbleRect, mFillPaint);
        } else {
            canvas.clipPath(getRoundedRectClipPath());
            // drawRoundRect gets a copy of mBubbleRect.
            RectF rect = new RectF(mBubbleRect);
            canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mFillPaint);
        }
    }

    /**
     * With TOP alignment the top edge starts r left of the bubble on a left arrow, which is the
     * original bounds edge, or runs r past the right edge on a right arrow, where the arc from 270
     * back to 180 degrees bends from the tip (right + r, top) down to (right, top + r).
     */
    private void drawTopLineWithCorners() {
        if (mArrowAlign == ArrowAlign.TOP) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.moveTo(mBubbleRect.left - mCornerRadius, mBubbleRect.top); // left top
                mArrowPath.lineTo(mBubbleRect.right - mCornerRadius, mBubbleRect.top); // right top
                mArrowPath.arcTo(mBubbleRect.right - (mCornerRadius * 2), mBubbleRect.top, mBubbleRect.right, mBubbleRect.top + (mCornerRadius * 2), 270, 90, false);
            } else {
                mArrowPath.moveTo(mBubbleRect.left + mCornerRadius, mBubbleRect.top); // left top
                mArrowPath.lineTo(mBubbleRect.right + mCornerRadius, mBubbleRect.top); // right top
                mArrowPath.arcTo(mBubbleRect.right, mBubbleRect.top, mBubbleRect.right + (mCornerRadius * 2), mBubbleRect.top + (mCornerRadius * 2), 270, -90, false);
            }
        } else {
            mArrowPath.moveTo(mBubbleRect.left + mCornerRadius, mBubbleRect.top); // left top
            mArrowPath.lineTo(mBubbleRect.right - mCornerRadius, mBubbleRect.top); // right top
        }
    }

    private void drawRightLineWithCorners() {
        // Example for BOTTOM with a right arrow: the arc over the oval right..right + 2r runs from
        // 180 back to 90 degrees, from (right, bottom - r) out to the tip (right + r, bottom).
        mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.bottom - mCornerRadius); // right line
        if (mArrowAlign == ArrowAlign.BOTTOM) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.arcTo(mBubbleRect.right - (mCornerRadius * 2), mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.right, mBubbleRect.bottom, 0, 90, false);
            } else {
                mArrowPath.arcTo(mBubbleRect.right, mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.right + (mCornerRadius * 2), mBubbleRect.bottom, 180, -90, false);
            }
        } else {
            mArrowPath.arcTo(mBubbleRect.right - (mCornerRadius * 2), mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.right, mBubbleRect.bottom, 0, 90, false);
        }
    }

    private void drawBottomLineWithCorners() {
        // Left arrow at the bottom: a line out to the tip at (left - r, bottom), then an arc from
        // 90 back to 0 degrees into the bubble edge at (left, bottom - r).
        if (mArrowAlign == ArrowAlign.BOTTOM) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.lineTo(mBubbleRect.left - mCornerRadius, mBubbleRect.bottom); // bottom line
                mArrowPath.arcTo(mBubbleRect.left - (mCornerRadius * 2), mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.left, mBubbleRect.bottom, 90, -90, false);
            } else {
                mArrowPath.lineTo(mBubbleRect.left + mCornerRadius, mBubbleRect.bottom); // bottom line
                mArrowPath.arcTo(mBubbleRect.left, mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.bottom, 90, 90, false);
            }
        } else {
            mArrowPath.lineTo(mBubbleRect.left + mCornerRadius, mBubbleRect.bottom); // bottom line
            mArrowPath.arcTo(mBubbleRect.left, mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.bottom, 90, 90, false);
        }
    }

    /**
     * For TOP with a left arrow, the arc from 0 back to 270 degrees ends at (left - r, top), the
     * point where the top builder started, closing the tail.
     */
    private void drawLeftLineWithCorners() {
        mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.top + mCornerRadius); // left line
        if (mArrowAlign == ArrowAlign.TOP) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.arcTo(mBubbleRect.left - (mCornerRadius * 2), mBubbleRect.top, mBubbleRect.left, mBubbleRect.top + (mCornerRadius * 2), 0, -90, false);
            } else {
                mArrowPath.arcTo(mBubbleRect.left, mBubbleRect.top, mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.top + (mCornerRadius * 2), 180, 90, false);
            }
        } else {
            mArrowPath.arcTo(mBubbleRect.left, mBubbleRect.top, mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.top + (mCornerRadius * 2), 180, 90, false);
        }
    }

    /**
     * Reached only when mCornerRadius is 0 and the rect was not narrowed, so the radius terms here
     * and in the next three builders add nothing and any arc has a zero-size oval.
     */
    private void drawTopLine() {
        if (mArrowAlign == ArrowAlign.TOP) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.moveTo(mBubbleRect.left - mCornerRadius, mBubbleRect.top); // left top
                mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.top); // right top
            } else {
                mArrowPath.moveTo(mBubbleRect.left, mBubbleRect.top); // left top
                mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.top); // right top
            }
        } else {
            mArrowPath.moveTo(mBubbleRect.left, mBubbleRect.top); // left top
            mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.top); // right top
        }
    }

    private void drawRightLine() {
        if (mArrowAlign == ArrowAlign.BOTTOM) {
            if (mArrowPosition == ArrowPosition.RIGHT) {
                mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.bottom - mCornerRadius); // right line
                mArrowPath.arcTo(mBubbleRect.right, mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.right + (mCornerRadius * 2), mBubbleRect.bottom, 90, 90, false);
            }
        } else {
            mArrowPath.lineTo(mBubbleRect.right, mBubbleRect.bottom); // right line
        }
    }

    private void drawBottomLine() {
        if (mArrowAlign == ArrowAlign.BOTTOM) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.lineTo(mBubbleRect.left - mCornerRadius, mBubbleRect.bottom); // bottom line
                mArrowPath.arcTo(mBubbleRect.left - (mCornerRadius * 2), mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.left, mBubbleRect.bottom, 0, -90, false);
            } else {
                mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.bottom); // bottom line
            }
        } else {
            mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.bottom); // bottom line
        }
    }

    private void drawLeftLine() {
        if (mArrowAlign == ArrowAlign.TOP) {
            if (mArrowPosition == ArrowPosition.LEFT) {
                mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.top - mCornerRadius); // left line
                mArrowPath.arcTo(mBubbleRect.left - (mCornerRadius * 2), mBubbleRect.top, mBubbleRect.left, mBubbleRect.top + (mCornerRadius * 2), 0, -90, false);
            } else {
                mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.top); // left line
            }
        } else {
            mArrowPath.lineTo(mBubbleRect.left, mBubbleRect.top); // left line
        }
    }

    /**
     * Clockwise outline: each side line is followed by a 90-degree arc starting at 270, 0, 90 and
     * 180 degrees, and forceMoveTo false joins each arc to the line before it. Example: rect
     * 0..100 square, radius 10: starts at (10, 0), top line to (90, 0), first arc in the oval (80,
     * 0, 100, 20) ends at (100, 10).
     */
    private Path getRoundedRectClipPath() {
        final Path path = new Path();

        path.moveTo(mBubbleRect.left + mCornerRadius, mBubbleRect.top); // left top
        path.lineTo(mBubbleRect.right - mCornerRadius, mBubbleRect.top); // right top
        path.arcTo(mBubbleRect.right - (mCornerRadius * 2), mBubbleRect.top, mBubbleRect.right, mBubbleRect.top + (mCornerRadius * 2), 270, 90, false);
        path.lineTo(mBubbleRect.right, mBubbleRect.bottom - mCornerRadius); // right line
        path.arcTo(mBubbleRect.right - (mCornerRadius * 2), mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.right, mBubbleRect.bottom, 0, 90, false);
        path.lineTo(mBubbleRect.left + mCornerRadius, mBubbleRect.bottom); // bottom line
        path.arcTo(mBubbleRect.left, mBubbleRect.bottom - (mCornerRadius * 2), mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.bottom, 90, 90, false);
        path.lineTo(mBubbleRect.left, mBubbleRect.top + mCornerRadius); // left line
        path.arcTo(mBubbleRect.left, mBubbleRect.top, mBubbleRect.left + (mCornerRadius * 2), mBubbleRect.top + (mCornerRadius * 2), 180, 90, false);

        return path;
    }

    @Override
    public void setAlpha(int alpha) {
        // Changes only the alpha byte of the fill color, and invalidates only on an actual change.
        if (mFillPaint.getAlpha() != alpha) {
            mFillPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Maps the fill alpha: 0 reports TRANSPARENT, 255 OPAQUE, anything in between TRANSLUCENT;
        // the RGB part plays no role.
        switch (mFillPaint.getAlpha()) {
            case 0:
                return PixelFormat.TRANSPARENT;
            case 255:
                return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return super.getIntrinsicWidth();
    }

    @Override
    public boolean getPadding(@NonNull Rect padding) {
        // Leaves the rect untouched and returns false, reporting that this drawable adds no
        // padding.
        return false;
    }
}
