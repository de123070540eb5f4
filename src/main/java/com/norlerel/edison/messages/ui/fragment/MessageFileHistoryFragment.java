/*
 * Shows a tabbed pager of media for one thread. newInstance stores the thread id and the own-line
 * flag as arguments, setupUI reads them back to build and start a MediaViewPresenter, and
 * initializeControls builds the pager adapter from that presenter and links the tabs to the pages.
 * Selecting a tab makes its label bold and resets the other labels to normal. Select-all and
 * unselect-all are passed on to the page fragment now shown, which is looked up in the child
 * fragment manager. initializeControls casts mPresenter, so mPresenter must already hold a
 * MediaViewPresenter when it runs.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norlerel.edison.messages.ui.adapter.MediaViewPagerAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;

import java.util.List;

public class MessageFileHistoryFragment extends MediaDetailsFragment
        implements MediaDetailsFragment.IMediaActions{
    @BindView(R.id.tabLayout) TabLayout mTabLayout;
    @BindView(R.id.viewPager) ViewPager2 mViewPager;

    /**
     * The argument keys written here must match the ones read in setupUI, or the presenter gets 0
     * and false.
     */
    @NonNull
    public static MessageFileHistoryFragment newInstance(long dataId, boolean ownLine) {

        Bundle args = new Bundle();
        args.putLong("arg_data_id", dataId);
        args.putBoolean("arg_is_own_line", ownLine);

        MessageFileHistoryFragment fragment = new MessageFileHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Arguments exist only if the fragment was made through newInstance; a fragment built any
        // other way has none to read here.
        long dataId   = getArguments().getLong("arg_data_id");
        // If the flag is missing it falls back to false, which treats the thread as not on the
        // user's own line.
        boolean ownLine = getArguments().getBoolean("arg_is_own_line", false);

        mPresenter = new MediaViewPresenter(this);
        mPresenter.setThreadId(dataId);
        mPresenter.setIsOwnLine(ownLine);
        setPresenter(mPresenter);
        mPresenter.create();
    }

    @Override
    public void initializeControls() {
        // The adapter is created before the pager null check, so mViewPagerAdapter is set even
        // when the layout has no pager.
        mViewPagerAdapter = new MediaViewPagerAdapter(this, (MediaViewPresenter) mPresenter);
        if(mViewPager == null)
            return;
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so swiping to a nearby tab
        // does not rebuild its page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Qualified with the outer class so it reaches the fragment's onPageSelected; an
                // unqualified call would call this callback's own method again and recurse.
                MessageFileHistoryFragment.this.onPageSelected(position);
            }
        });

        if(mTabLayout == null)
            return;
        // setupTabs sets up each tab for its page position, and attach keeps tab and page
        // selection in step.
        new TabLayoutMediator(mTabLayout, mViewPager, this::setupTabs).attach();
        // Registering this fragment routes tab selection to onTabSelected below.
        mTabLayout.addOnTabSelectedListener(this);

        //Change font when view created
        TextView textView = (TextView) ((LinearLayout) ((ViewGroup)mTabLayout
                .getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Takes the tab strip, then its first tab view, then that view's second child as the
        // label, and makes it bold so the first tab, which matches the pager's starting page 0,
        // looks selected.
        textView.setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab is visited so the label that was bold before gets reset; for example, with
        // three tabs and tab 1 selected, tab 1's TextViews become BOLD and tabs 0 and 2 become
        // NORMAL.
        int count = mTabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab myTab = mTabLayout.getTabAt(i);
            // A missing tab gives a length of zero, so the inner loop is skipped for it.
            LinearLayout children = myTab != null ? (LinearLayout) myTab.view : null;
            int len = children != null ? children.getChildCount() : 0;
            for (int y = 0; y < len; y++) {
                if (children.getChildAt(y) instanceof TextView) {
                    TextView curTextView = (TextView) children.getChildAt(y);
                    if (i == tab.getPosition()) {
                        curTextView.setTypeface(null, Typeface.BOLD);
                    } else {
                        curTextView.setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    @Override
    public void selectAll() {
        if(mViewPagerAdapter != null) {
            // Finds the current page's fragment by a tag made from "f" and the adapter's item id
            // for the current pager position.
            Fragment fragment = getChildFragmentManager().findFragmentByTag(
                    "f" + mViewPagerAdapter.getItemId(mViewPager.getCurrentItem()));
            // The instanceof test is false for null, so nothing happens if no fragment was found
            // or it cannot handle selection.
            if (fragment instanceof IMediaActions) {
                ((IMediaActions) fragment).selectAll();
            }
        }
    }

    @Override
    public void unSelectAll() {
        // Uses the same tag lookup as selectAll and forwards unselect to the current page only.
        if(mViewPagerAdapter != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(
                    "f" + mViewPagerAdapter.getItemId(mViewPager.getCurrentItem()));
            if (fragment instanceof IMediaActions) {
                ((IMediaActions) fragment).unSelectAll();
            }
        }
    }

    /**
     * Does nothing here; page fragments are not told to close their action mode.
     */
    @Override
    public void closeActionMode() {

    }

    /**
     * Attachment updates are ignored by this container.
     */
    @Override
    public void updateAttachmentData(List<MediaModel> attachments) {
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the tabLayout and viewPager ids, because the view binding
        // requires both.
        return R.layout.filehistory_details;
    }
}
