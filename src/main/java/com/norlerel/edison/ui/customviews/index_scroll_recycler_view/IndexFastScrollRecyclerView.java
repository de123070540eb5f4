/*
 * RecyclerView that draws an index strip at its right edge and handles touches on it. Both depend
 * on the adapter's sections and apply only when the adapter implements SectionIndexer and the bar
 * is visible. The view height is split into equal rows, one per section. draw writes each label in
 * its row, and onTouchEvent maps a touch y to a row and scrolls to that section's adapter
 * position. Touches left of the strip go to normal scrolling.
 */
package com.norlerel.edison.ui.customviews.index_scroll_recycler_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with an index bar along its right edge: the section names of a SectionIndexer
 * adapter, one under the other. Touching a name scrolls to its section.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIndexBarVisible = true;

    public IndexFastScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 12 sp converted to pixels; the strip width is derived from this size.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexBarVisibility(boolean shown) {
        mIndexBarVisible = shown;
        invalidate();
    }

    private Object[] getSections() {
        return mIndexBarVisible && getAdapter() instanceof SectionIndexer
                ? ((SectionIndexer) getAdapter()).getSections() : null;
    }

    private float getBarWidth() {
        // Two text sizes wide: at a scaled density of 2 the text is 24 px and the strip is 48 px.
        return mPaint.getTextSize() * 2;
    }

    @Override
    public void draw(Canvas canvas) {
        // The strip is drawn after super.draw so it lies on top of the list items.
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null || sections.length == 0) {
            return;
        }
        float rowHeight = (float) getHeight() / sections.length;
        float x = getWidth() - getBarWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            // Each label's baseline is the row middle plus half the text size; with height 1040
            // and 26 sections, rows are 40 px, so section 0 sits at 20 plus half the text size.
            canvas.drawText(String.valueOf(sections[i]), x, rowHeight * i + rowHeight / 2 + mPaint.getTextSize() / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = getSections();
        if (sections != null && sections.length > 0 && event.getX() >= getWidth() - getBarWidth()) {
            // Clamped so touches above or below the view still hit the first or last section: y
            // 1060 with height 1040 and 26 sections gives 26, clamped to 25.
            int section = Math.min(sections.length - 1, Math.max(0, (int) (event.getY() * sections.length / getHeight())));
            scrollToPosition(((SectionIndexer) getAdapter()).getPositionForSection(section));
            // Consuming the event keeps the list from also scrolling under the strip.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
