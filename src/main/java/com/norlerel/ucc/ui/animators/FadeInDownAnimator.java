package com.norlerel.ucc.ui.animators;

import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

/**
 * preAnimateAddImpl moves the ViewHolder to the start position for the add animation:
 * X axis is unchanged, Y axis is shifted up by a quarter of the item height, opacity is zero.
 * <p>
 * animateAddImpl animates the position and opacity back to the final state.
 * </p>
 */
public class FadeInDownAnimator extends FlexibleItemAnimator {

    public FadeInDownAnimator() {
    }

    public FadeInDownAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Mirror of the add animation: the row slides up by a quarter of its height while fading out.
     * An 80px row ends 20px higher.
     */
    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder, int position) {
        ViewCompat.animate(holder.itemView)
                .translationY(-holder.itemView.getHeight() * 0.25f)
                .alpha(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .start();
    }

    @Override
    protected boolean preAnimateAddImpl(final RecyclerView.ViewHolder holder) {
        // Start state for an add: shifted up a quarter of the height and fully transparent.
        // animateAddImpl then returns the row to translation 0 and alpha 1.
        ViewCompat.setTranslationY(holder.itemView, -holder.itemView.getHeight() * 0.25f);
        ViewCompat.setAlpha(holder.itemView, 0f);
        return true;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder, int position) {
        ViewCompat.animate(holder.itemView)
                .translationY(0f)
                .alpha(1f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }

}
