/*
 * Shared state and actions for the media list pages: page number, presenter, adapter, an optional
 * list from the arguments, and the filter ids each page adds in setupUI. The
 * MediaDetailsFragment.IMediaActions calls are forwarded to the adapter, and each does nothing
 * while mAdapter is null, before setup or after onDestroy.
 */
package com.norlerel.edison.messages.ui.fragment;

import androidx.annotation.NonNull;

import com.norlerel.edison.core.fragment.DataBindingBaseFragment;
import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaBaseFragment extends DataBindingBaseFragment  implements MediaDetailsFragment.IMediaActions {

    int mPageNo;

    protected MediaViewAdapter mAdapter;
    protected MediaViewPresenter mPresenter;
    ArrayList<MediaModel> mListMediaFiles;

    /**
     * Filter ids appended by subclasses in setupUI, 2 for documents and 4 for links per their
     * comments.
     */
    List<Integer> mFilters = new ArrayList<>();

    MediaBaseFragment(@NonNull MediaViewPresenter presenter, int pageNo) {
        mPresenter = presenter;
        mPageNo = pageNo;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any selection mode the adapter holds whenever the fragment stops.
        closeActionMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping these is what turns the forwarding methods below into no-ops after destruction.
        mPresenter = null;
        mAdapter = null;
    }

    @Override
    public void closeActionMode() {
        if(mAdapter != null) {
            mAdapter.clearActionMode();
        }
    }

    @Override
    public void processDownload() {
        if(mAdapter != null) {
            mAdapter.processDownload();
        }
    }

    @Override
    public void selectAll() {
        if(mAdapter != null) {
            mAdapter.selectAll();
        }
    }

    @Override
    public void unSelectAll() {
        if(mAdapter != null) {
            mAdapter.unSelectAll();
        }
    }
}
