/*
 * Shows a message thread's media on paged tabs, using the host activity's tab bar as the tab
 * strip. The thread id and own-line flag reach a MediaViewPresenter through the arguments. This
 * fragment forwards its lifecycle to that presenter and shares it with the pager adapter. Each
 * page change sends that page's filter list to the presenter, and results come back through
 * setData to whichever page is current. Pages are found by their pager tag and receive calls
 * through IMediaActions.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.core.fragment.DataBindingBaseFragment;
import com.norlerel.edison.messages.contract.MediaViewContract;
import com.norlerel.edison.messages.ui.adapter.MediaViewPagerAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaDetailsFragment extends DataBindingBaseFragment implements MediaViewContract.View, TabLayout.OnTabSelectedListener, MediaViewContract.PermissonCallback {

    public static final String TAG = MediaDetailsFragment.class.getCanonicalName();
    /**
     * Argument keys: newInstance writes them and setupUI reads them back, so a re-created fragment
     * gets the same values.
     */
    public static final String ARG_DATA_ID = "arg_data_id";
    public static final String ARG_IS_OWN_LINE = "arg_is_own_line";

    @BindView(R.id.viewPager)
    ViewPager2 mViewPager;

    /**
     * Built in initializeControls and cleared in onDestroy, so it is null before and after;
     * setData and onTabUnselected check for that.
     */
    MediaViewPagerAdapter mViewPagerAdapter;
    /**
     * Created in setupUI and reachable from the same package, so a MediaViewFragment page
     * re-created by the fragment manager can take it from this parent.
     */
    protected MediaViewContract.Presenter mPresenter;

    public MediaDetailsFragment()
    {
    }

    @NonNull
    public static MediaDetailsFragment newInstance(long threadId, boolean isOwnLine)
    {
        // The values go in the arguments bundle rather than in fields so the fragment manager
        // restores them when it re-creates the fragment.
        final Bundle args = new Bundle();
        args.putLong(ARG_DATA_ID, threadId);
        args.putBoolean(ARG_IS_OWN_LINE, isOwnLine);
        MediaDetailsFragment fragment = new MediaDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_details;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        long threadId = getArguments().getLong(ARG_DATA_ID);
        boolean isOwnLine = getArguments().getBoolean(ARG_IS_OWN_LINE, false);
        mPresenter = new MediaViewPresenter(this);
        // Thread id and own-line flag are set before create() so the presenter starts with them.
        mPresenter.setThreadId(threadId);
        mPresenter.setIsOwnLine(isOwnLine);
        setPresenter(mPresenter);
        mPresenter.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter exists only after setupUI has run, so resume is skipped before that.
        if(mPresenter != null)
        {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed and both references dropped, so later callbacks that check
        // for null do nothing.
        mPresenter.destroy();
        mPresenter = null;
        mViewPagerAdapter = null;
    }

    @Override
    public void onDestroyView() {
        // initializeControls adds this listener to the activity's tab bar with each new view.
        if(getActivity() instanceof BaseActivity)
        {
            TabLayout tabLayout = ((BaseActivity) getActivity()).getTabLayout();
            if(tabLayout != null)
            {
                tabLayout.removeOnTabSelectedListener(this);
            }
        }
        super.onDestroyView();
    }


    @Override
    public void initializeControls() {

        final   BaseActivity activity = (BaseActivity) getActivity();
        if(activity == null)
        {
            return;
        }
        activity.setTitle(R.string.messages_menu_file_history);
        mViewPagerAdapter = new MediaViewPagerAdapter(this, (MediaViewPresenter)mPresenter);

        if(mViewPager == null)
        {
            return;
        }
        mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them and getPage can still find them by tag.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                MediaDetailsFragment.this.onPageSelected(position);
            }
        });

        TabLayout tabLayout = activity.getTabLayout();
        if(tabLayout == null)
        {
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        // attach() builds one tab per page and names each through setupTabs. It needs the adapter
        // set above, since the mediator reads the page count from it.
        new TabLayoutMediator(tabLayout, mViewPager, (tab,position) -> MediaDetailsFragment.this.setupTabs(tab, position)).attach();
        // Added after attach so selecting a tab bolds its label and leaving one closes that page's
        // action mode. It is removed in onDestroyView because the tab bar belongs to the activity.
        tabLayout.addOnTabSelectedListener(this);
    }

    void setupTabs(TabLayout.Tab tab, int position) {

        if(!(getActivity() instanceof BaseActivity))
        {
            return;
        }

        // Example: page 1 gets the docs label, and any position past 1 falls through to the link
        // label.
        switch (position) {
            case 0:
                tab.setText(R.string.dashboard_media);
                break;
            case 1:
                tab.setText(R.string.meeting_details_tab_docs);
                break;
            default:
                tab.setText(R.string.header_media_view_link);
                break;
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(List<MediaModel> mediaList) {

        // Only the current page gets the list; other pages are not updated by this call.
        if(mViewPagerAdapter != null)
        {
            // Looks up the fragment the pager shows at the current page. Only results that implement
            // IMediaActions receive the list.
            Fragment fragment = getPage(mViewPager.getCurrentItem());
            FileLogUtils.d(TAG, "presenter " + mPresenter);
            if (fragment instanceof IMediaActions) {
                ((IMediaActions) fragment).updateAttachmentData(mediaList);
            }
        }
    }

    @Override
    public void processDownload() {

        Fragment fragment = getPage(mViewPager.getCurrentItem());

        if (fragment instanceof IMediaActions) {
            ((IMediaActions) fragment).processDownload();
        }
    }

    /**
     * The page fragment the pager holds for position, or null. The pager adds its pages under the
     * tag "f" + item id; createFragment would make a new, unattached one.
     */
    Fragment getPage(int position) {
        return getChildFragmentManager().findFragmentByTag("f" + mViewPagerAdapter.getItemId(position));
    }

    // Maps the selected page to the media type filters handed to the presenter
    void onPageSelected(int selectedPosition)
    {
         ArrayList<Integer> mFilters = new ArrayList<>();
         // Example: selecting page 0 calls applyFilter(0, [0, 1, 5]), page 1 sends [2], and page 2
         // or any later page sends [4].
         switch (selectedPosition)
         {
                case 1:
                    mFilters.add(2);
                    break;
                case 0:
                    mFilters.add(0);
                    mFilters.add(1);
                    mFilters.add(5);
                    break;
                default:
                    mFilters.add(4);
                    break;
         }

         if(mPresenter != null)
         {
            mPresenter.applyFilter(selectedPosition, mFilters);
         }
    }


    /**
     * Calls the parent makes on a page; pages that don't implement it are passed over by each
     * instanceof check here.
     */
    interface IMediaActions
    {
        void updateAttachmentData(List<MediaModel> mediaList);
        void selectAll();
        void unSelectAll();
        void processDownload();
        void closeActionMode();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        BaseActivity activity = (BaseActivity) getActivity();
        TabLayout tabLayout = null;
        if(activity != null)
        {
            tabLayout = activity.getTabLayout();
        }

        if(tabLayout != null)
        {
            // Walks the tab bar's view tree: the tab's position picks its view inside child 0, and
            // that view's child 1 is taken as the label and made bold.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            LinearLayout tabs = (LinearLayout) vg.getChildAt(tab.getPosition());
            TextView tabTextView = (TextView) tabs.getChildAt(1);
            tabTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // The label is child 1 of the tab's own view, whichever tab bar the tab is in.
        if(tab.view.getChildAt(1) instanceof TextView)
        {
            ((TextView) tab.view.getChildAt(1)).setTypeface(null, Typeface.NORMAL);
        }
        // Leaving a page closes that page's action mode, found by the unselected tab's position.
        if(mViewPagerAdapter != null){
            Fragment fragment = getPage(tab.getPosition());
            if (fragment instanceof IMediaActions) {
                ((IMediaActions) fragment).closeActionMode();
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Adds the same offset on all four sides of each grid item, so neighbouring items end up twice
     * the offset apart. Example: an offset of 4 px gives 8 px between items and 4 px at the list
     * edges.
     */
    public static class GridItemOffsetDecoration extends RecyclerView.ItemDecoration {
        private final int mItemOffset;

        GridItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        /**
         * Resolves a dimension resource to whole pixels for the current screen density.
         */
        GridItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }
}
