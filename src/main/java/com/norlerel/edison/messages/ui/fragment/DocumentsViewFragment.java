/*
 * Shows one page of a media screen as a vertical list of document entries. onCreate reads back the
 * arguments newInstance wrote, onCreateView inflates the layout and binds the list and empty-state
 * text with ButterKnife, and setupUI builds a MediaViewAdapter for the page and attaches it to the
 * list. Data arrives later through updateAttachmentData, which either fills the adapter or swaps
 * in the empty text. onDestroyView releases the bindings so the fragment keeps no references to
 * views it no longer owns.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Media page that lists documents. The presenter and page number come in through newInstance (a
 * re-created page gets them from its parent fragment and its arguments), and an empty-state text
 * replaces the list when there is nothing to show.
 */
public class DocumentsViewFragment extends MediaBaseFragment {

    private static final String TAG = "DocumentsViewFragment";

    @BindView(R.id.media_list_recylcler_view)
    RecyclerView mediaRecyclerView;

    @BindView(R.id.iv_media_view_empty)
    TextView emptyMediaTextView;

    /**
     * Handle returned by ButterKnife.bind in onCreateView, kept so onDestroyView can clear the
     * bound view fields; it is nulled there so a second unbind never reaches the binding, which
     * throws once cleared.
     */
    private Unbinder unbinder;

    /**
     * Used by the fragment manager when it re-creates the page (rotation, process death). The page
     * number then comes back from the arguments in onCreate and the presenter from the parent
     * fragment in setupUI.
     */
    public DocumentsViewFragment() {
        super(null, 0);
    }

    private DocumentsViewFragment(int pageNo, MediaViewPresenter presenter) {
        super(presenter, pageNo);
    }

    /**
     * Stores both the page number and the conversation list in the arguments Bundle, and onCreate
     * reads "list" back into mListMediaFiles; the presenter goes only to the constructor.
     */
    @NonNull
    public static DocumentsViewFragment newInstance(List<ConversationModel> conversationModel, int pageNo, MediaViewPresenter presenter) {
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        args.putParcelableArrayList("list", (ArrayList<ConversationModel>)conversationModel);
        DocumentsViewFragment fragment = new DocumentsViewFragment(pageNo, presenter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes no "list" entry, so onCreate's getParcelableArrayList finds no mapping and
     * mListMediaFiles becomes null.
     */
    @NonNull
    public static DocumentsViewFragment newInstance(int pageNo, MediaViewPresenter presenter) {
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);
        DocumentsViewFragment fragment = new DocumentsViewFragment(pageNo, presenter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mListMediaFiles = getArguments().getParcelableArrayList("list");
            // The constructor's value is the fallback, so a page from the no-argument constructor
            // without a "pageNo" argument keeps 0.
            mPageNo = getArguments().getInt("pageNo", mPageNo);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_view, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void updateUi() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so the new hint is recorded before updateUi; the refresh happens only
        // when the page turns visible, not when it is swiped away.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            updateUi();
        }
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A page the fragment manager re-created has no presenter yet; it uses its parent's.
            if (mPresenter == null && getParentFragment() instanceof MediaDetailsFragment) {
                mPresenter = (MediaViewPresenter) ((MediaDetailsFragment) getParentFragment()).mPresenter;
            }
            // Document filter
            mFilters.add(2);
            // Built only when an activity is present; otherwise mAdapter stays null and every
            // later updateAttachmentData call takes the empty-state branch.
            mAdapter = new MediaViewAdapter(mPresenter, activity, null, null, null, mPageNo);
            updateDecoration();
        } else {
            FileLogUtils.e(TAG, "setupUI(): getActivity() is null");
        }
    }

    /**
     * Reads mediaRecyclerView, which is only set once ButterKnife has bound the view in
     * onCreateView.
     */
    private void updateDecoration() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mediaRecyclerView.setLayoutManager(linearLayoutManager);
        mediaRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_view;
    }

    @Override
    public void updateAttachmentData(List<MediaModel> attachmentInfo) {
        // All four checks must hold to show data: a three-entry list with a null presenter, or an
        // empty list with everything set, both end in the empty text. Copying into a new ArrayList
        // keeps later changes to the caller's list out of the adapter.
        if(mPresenter != null && mAdapter != null && attachmentInfo != null && !attachmentInfo.isEmpty()) {
            mAdapter.setModifiedAdapterData(new ArrayList<>(attachmentInfo));
            mAdapter.notifyDataSetChanged();
            showEmptyMessage(false);
        }
        else {
            showEmptyMessage(true);
        }
    }

    /**
     * GONE rather than INVISIBLE lets whichever view is shown take the full space.
     */
    private void showEmptyMessage(boolean show) {
        emptyMediaTextView.setVisibility((show) ? View.VISIBLE : View.GONE);
        mediaRecyclerView.setVisibility((show) ? View.GONE : View.VISIBLE);
    }
}
