/*
 * Shows one page of a thread's media in a four-column grid, with a text message in place of the
 * grid when there is nothing to show. The page gets its presenter either from newInstance or,
 * after re-creation, from its MediaDetailsFragment parent. setupUI then builds the adapter and
 * grid and asks the presenter for the page's filter set. Results arrive through
 * updateAttachmentData, which either swaps the adapter's data or shows the empty message.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class MediaViewFragment extends MediaBaseFragment {

    public static final String TAG = "MediaViewFragment";
    /**
     * Columns in the grid; full-row items span all of them.
     */
    private static final int SPAN_COUNT = 4;
    @BindView(R.id.media_list_recylcler_view)
    RecyclerView mediaRecyclerView;
    @BindView(R.id.iv_media_view_empty)
    TextView emptyMediaTextView;

    /**
     * Used by the fragment manager when it re-creates the page (rotation, process death). The page
     * number then comes back from the arguments in onCreate and the presenter from the parent
     * fragment in setupUI.
     */
    public MediaViewFragment()
    {
        super(null, 0);
    }

    /**
     * Used by newInstance, which passes the presenter and page number directly; the page number
     * also goes into the arguments bundle for a re-created page.
     */
    private MediaViewFragment(MediaViewPresenter mediaViewPresenter, int pageNo)
    {
        super(mediaViewPresenter, pageNo);
    }

    @NonNull
    public static MediaViewFragment newInstance(int pageNo, MediaViewPresenter mediaViewPresenter) {
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);

        MediaViewFragment fragment = new MediaViewFragment(mediaViewPresenter, pageNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the page add items to the options menu.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // The bundle value wins, and if the key is absent the value from the private
            // constructor stays.
            mPageNo = getArguments().getInt("pageNo", mPageNo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_view, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this hint turns true, the page refreshes through updateUi.
        if(isVisibleToUser)
        {
            updateUi();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_view;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        FragmentActivity activity = getActivity();

        if(activity == null)
        {
            return;
        }
        // A page the fragment manager re-created has no presenter yet; it uses its parent's.
        if (mPresenter == null && getParentFragment() instanceof MediaDetailsFragment) {
            mPresenter = (MediaViewPresenter) ((MediaDetailsFragment) getParentFragment()).mPresenter;
        }

        // These are the same values MediaDetailsFragment.onPageSelected sends for page 0, in
        // another order, and they are also sent under index 0.
        mFilters.add(5);
        mFilters.add(1);
        mFilters.add(0);
        // The adapter must exist before updateDecoration, whose span lookup and setAdapter call
        // both read it.
        mAdapter = new MediaViewAdapter(mPresenter, activity, null, null, null,mPageNo) ;
        updateDecoration();
        mPresenter.applyFilter(0, mFilters);
        mediaRecyclerView.setVisibility(View.VISIBLE);
    }

    private void updateDecoration() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Example: with four ordinary items followed by a type-102 item, the four fill one
                // row and the 102 item takes the next row alone.
                int retValue = 1;
                // These view types take the full row
                switch (mAdapter.getItemViewType(position)) {
                    case 102:
                    case 103:
                        retValue = SPAN_COUNT;
                        break;
                    default:
                        break;
                }

                return retValue;
            }
        });
        mediaRecyclerView.setLayoutManager(gridLayoutManager);
        // Tells the list that its own size does not depend on adapter contents, so data changes
        // don't force it to re-measure.
        mediaRecyclerView.setHasFixedSize(true);
        mediaRecyclerView.setAdapter(mAdapter);

        if(getActivity() == null)
        {
            return;
        }
        mediaRecyclerView.addItemDecoration(new MediaDetailsFragment.GridItemOffsetDecoration(getActivity(), R.dimen.media_view_generic_decoration_padding));
    }

    @Override
    public void updateAttachmentData(List<MediaModel> mediaList) {
        // A null or empty list, or a missing presenter or adapter, shows the empty message and
        // leaves the adapter's data as it was.
        if (mPresenter != null && mAdapter != null && mediaList != null && !mediaList.isEmpty()) {

            // The adapter gets its own copy of the list, so later changes to the caller's list
            // don't reach it; notifyDataSetChanged then rebinds every row.
            mAdapter.setModifiedAdapterData(new ArrayList<>(mediaList));
            mAdapter.notifyDataSetChanged();
            showEmptyMessage(false);
        } else {
            showEmptyMessage(true);
        }
    }

    private void showEmptyMessage(boolean isEmpty) {

        if(getActivity() == null)
        {
            return;
        }

        // runOnUiThread runs the change at once on the main thread, or posts it there from any
        // other thread. With no activity, nothing changes.
        getActivity().runOnUiThread(() -> {
            emptyMediaTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            mediaRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        });
    }

}
