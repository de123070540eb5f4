/*
 * Shows one page of a media screen as a vertical list of link entries. onCreate restores the page
 * number from the arguments, onCreateView binds the list and empty-state text, and setupUI takes
 * the parent's presenter when none was passed, builds a MediaViewAdapter and attaches it with
 * spacing between rows. Each updateAttachmentData call first records, in the adapter's
 * message-to-URL map, URLs for entries that carry HTML preview content, then hands the entries to
 * the adapter or shows the empty text from the UI thread.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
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

import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinksViewFragment extends MediaBaseFragment {

    @BindView(R.id.media_list_recylcler_view)
    RecyclerView mediaRecyclerView;

    @BindView(R.id.iv_media_view_empty)
    TextView emptyMediaTextView;

    /**
     * Used by the fragment manager when it re-creates the page (rotation, process death). The page
     * number then comes back from the arguments in onCreate and the presenter from the parent
     * fragment in setupUI.
     */
    public LinksViewFragment() {
        super(null, 0);
    }

    private LinksViewFragment(MediaViewPresenter presenter, int pageNo) {
        super(presenter, pageNo);
    }

    @NonNull
    public static LinksViewFragment newInstance(int pageNo, MediaViewPresenter presenter) {
        Bundle args = new Bundle();
        args.putInt("pageNo", pageNo);

        LinksViewFragment fragment = new LinksViewFragment(presenter, pageNo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mListMediaFiles = getArguments().getParcelableArrayList("list");
            // Falls back to the constructor's page number when the argument is absent.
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

        if (isVisibleToUser) {
            updateUi();
        }
    }

    @Override
    protected void updateUi() {

    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Returning here leaves mAdapter null, so every later update shows the empty text.
        if (activity == null){
            return;
        }

        // A page the fragment manager re-created has no presenter yet; it uses its parent's.
        if (mPresenter == null && getParentFragment() instanceof MediaDetailsFragment) {
            mPresenter = (MediaViewPresenter) ((MediaDetailsFragment) getParentFragment()).mPresenter;
        }

        // Links filter
        mFilters.add(4);

        mAdapter = new MediaViewAdapter(mPresenter, activity, null, null, null, mPageNo);
        updateDecoration();
    }

    private void updateDecoration() {

        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Adds spacing from the media_view_generic_decoration_padding dimension around each row,
        // which the documents page does not do.
        RecyclerView.ItemDecoration decoration = new MediaDetailsFragment.GridItemOffsetDecoration(getActivity(), R.dimen.media_view_generic_decoration_padding);
        mediaRecyclerView.addItemDecoration(decoration);
        mediaRecyclerView.setLayoutManager(linearLayoutManager);
        mediaRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_view;
    }

    @Override
    public void updateAttachmentData(List<MediaModel> attachmentInfo) {

        if(mPresenter != null && mAdapter != null && attachmentInfo != null && !attachmentInfo.isEmpty()) {

            // Runs before the adapter gets the new data and is notified, so the URL map is already
            // filled when rows are redrawn.
            setCachedData(attachmentInfo);
            mAdapter.setModifiedAdapterData(new ArrayList<>(attachmentInfo));
            mAdapter.notifyDataSetChanged();
            showEmptyMessage(false);
        } else {
            showEmptyMessage(true);
        }
    }

    private void setCachedData(@NonNull List<MediaModel> attachmentInfo) {

        Map<Integer, ArrayList<String>> messageIdUrlsMap= mAdapter.getMessageIdUrlsMap();
        for (MediaModel mediaModel : attachmentInfo) {

            HtmlContent htmlContent = mediaModel.getHtmlContent();
            String fileName = mediaModel.getFileName();
            // Map key: the hash of the file name when there is one, otherwise the model id
            // narrowed to int; the name "a" gives 97, an empty name with id 42 gives 42.
            int ID  = TextUtils.isEmpty(fileName) ? (int)mediaModel.getId() : fileName.hashCode();

            // Entries without HTML content are skipped, and an existing key is left unchanged, so
            // repeated updates keep the first URL list stored for a key.
            if (htmlContent != null && !messageIdUrlsMap.containsKey(ID))
            {
                // The URLs are parsed from the file name text; the result is cast to ArrayList to
                // fit the map's value type.
                List<String> urlList = Utils.extractUrls(fileName);
                messageIdUrlsMap.put(ID, (ArrayList<String>)urlList);
            }
        }
    }

    private void showEmptyMessage(boolean show){

        if( getActivity() != null ) {
            // Posting to the UI thread lets this run from any caller thread; with no activity the
            // call is dropped and both views keep their current state.
            getActivity().runOnUiThread(() -> {
                emptyMediaTextView.setVisibility((show) ? View.VISIBLE : View.GONE);
                mediaRecyclerView.setVisibility((show) ? View.GONE : View.VISIBLE);
            });
        }
    }
}
