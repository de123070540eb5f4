/*
 * Shows a six-page guided tour in a ViewPager with a row of six progress dots and back, skip and
 * next controls. setupUI builds the pager adapter from string arrays of titles and subtitles plus
 * six animation drawables. A page listener highlights the new dot, clears the neighbour it came
 * from and relabels next as done on the last page. lastPosition remembers the previous page so the
 * listener knows the swipe direction. Back on the first page, skip, and next on the last page each
 * finish the host activity.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;

public class TakeTourFragment extends BaseFragment {
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Page selected before the current one. It starts at 0, matching the pager's first page.
     */
    private int lastPosition;

    /**
     * Dot index equals page position, so there must be as many dots as pages.
     */
    @BindViews({R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4, R.id.progress5, R.id.progress6})
    View[] mProgressDots;
    @BindView(R.id.tour_pager)
    ViewPager mPager;
    @BindView(R.id.skip)
    TextView mSkip;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.next)
    TextView mNext;

    @NonNull
    public static TakeTourFragment getInstance() {
        return new TakeTourFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getLayoutId() != 0) {
            View view = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, view);
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void setupUI(Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().setTitle("");
            ((BaseActivity) getActivity()).showProfileImage(false);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).showFab(false);
            // The titles, drawables and subtitles are matched up by index, one entry per page.
            final PagerAdapter adapter = new TakeTourPagerAdapter(
                    getChildFragmentManager(),
                    getResources().getStringArray(R.array.tour_titles),
                    new int[]{R.drawable.swipe_animation_1,
                            R.drawable.animation_2,
                            R.drawable.animation_3,
                            R.drawable.animation_4,
                            R.drawable.animation_5,
                            R.drawable.animation_6},
                    getResources().getStringArray(R.array.tour_subtitles));
            mPager.setAdapter(adapter);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Direction comes from comparing the old and new pages. Moving from page 1 to
                    // 2 gives forward as true, so dot 2 is highlighted and dot 1 reset.
                    selectDot(position, lastPosition < position);
                    // With six pages the label becomes done only on position 5.
                    setNextButtonText(position == adapter.getCount() - 1);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void setNextButtonText(boolean isLast) {
        if (isLast) {
            mNext.setText(R.string.done);
        } else {
            mNext.setText(R.string.next);
        }
    }

    @OnClick({R.id.back, R.id.skip, R.id.next})
    public void onClick(View v) {
        final int currentItem = mPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.back:
                // On the first page there is no earlier page, so back leaves the tour.
                if (currentItem != 0) {
                    mPager.setCurrentItem(currentItem - 1, true);
                } else {
                    requireActivity().finish();
                }
                break;

            case R.id.skip:
                requireActivity().finish();
                break;

            case R.id.next:
                // With no adapter, or on the last page, next finishes the activity. For example,
                // with six pages and current item 5, the check 5 < 5 is false.
                final boolean continueAnimation = mPager.getAdapter() != null
                        && currentItem < mPager.getAdapter().getCount() - 1;
                if (continueAnimation) {
                    mPager.setCurrentItem(currentItem + 1, true);
                } else {
                    requireActivity().finish();
                }
        }
    }

    /**
     * Highlights dot idx and resets only the neighbour on the side the user came from. Moving
     * forward to 3 resets dot 2, and moving back to 3 resets dot 4.
     */
    private void selectDot(int idx, boolean forward) {
        mProgressDots[idx].setBackgroundResource(R.drawable.oval_background_take_tour_magenta);
        int idxBack = (forward ? idx - 1 : idx + 1);
        mProgressDots[idxBack].setBackgroundResource(R.drawable.oval_background_take_tour);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_take_a_tour;

    }
}
