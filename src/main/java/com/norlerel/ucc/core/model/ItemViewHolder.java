/*
 * Base holder for rows in a FlexibleAdapter list that may show a selection checkbox and a
 * selection view, and that plays a scroll-in animation. The constructor binds the optional views
 * from the row. toggleActivation keeps the checkbox in step with the adapter's selection.
 * scrollAnimators turns the stored animator type into animators for the adapter to run.
 */
package com.norlerel.ucc.core.model;

import android.animation.Animator;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public abstract class ItemViewHolder extends FlexibleViewHolder {
    /**
     * Null when the row layout has no view with this ID, because the binding looks it up as
     * optional, so every use must check for null.
     */
    @Nullable
    @BindView(R.id.checkBox)
    CheckBox mCheckBox;

    @Nullable
    @BindView(R.id.message_selection_view)
    View mMessageSelectionView;
    /**
     * Fixed at construction; null means no scroll animation is added.
     */
    private final AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public View getSelectionView() {
        return mMessageSelectionView;
    }

    public ItemViewHolder(View view, FlexibleAdapter adapter, AbstractModelItem.ScrollAnimatorType scrollAnimatorType) {
        super(view, adapter);
        // Runs after super so the row view is set, and before any access to the nullable view
        // fields.
        ButterKnife.bind(this, view);
        mScrollAnimatorType = scrollAnimatorType;
    }

    @Override
    public void toggleActivation() {
        super.toggleActivation();
        if (mCheckBox != null) {
            // Reads the selection after super has toggled it, so the box shows the new state for
            // the holder's current adapter position.
            mCheckBox.setChecked(mAdapter.isSelected(getAdapterPosition()));
        }
    }

    /**
     * Adds the scroll animators for this item, chosen by its scroll animator type, to the given list.
     */
    @Override
    public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
        // Leaves the list unchanged, so the item gets no scroll animation.
        if (mScrollAnimatorType == null)
            return;
        switch (mScrollAnimatorType) {
            case Scale:
                AnimatorHelper.scaleAnimator(animators, itemView, 0f);
                break;
            case SlideInFromTop:
                AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                break;
            case SlideInFromBottom:
                AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                break;
            case SlideInFromLeft:
                AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                break;
            case SlideInFromRight:
                AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), .5f);
                break;
            case SlideInTopBottom:
                // Forward scrolling brings the item up from the bottom; backward scrolling brings
                // it down from the top.
                if (isForward) {
                    AnimatorHelper.slideInFromBottomAnimator(animators, itemView,
                            mAdapter.getRecyclerView());
                } else {
                    AnimatorHelper.slideInFromTopAnimator(animators, itemView,
                            mAdapter.getRecyclerView());
                }
                break;
            // Any other animator type falls back to a fade in from zero alpha.
            default:
                AnimatorHelper.alphaAnimator(animators, itemView, 0f);
                break;
        }
    }
}
