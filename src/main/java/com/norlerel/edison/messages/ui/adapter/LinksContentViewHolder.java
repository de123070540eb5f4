/*
 * Shows a link entry of the shared-media list as a preview card with image, description and site
 * text, plus a checkbox in selection mode. bindData(MediaModel) first checks whether stored
 * HtmlContent or the adapter's URL map lets it render at once. Otherwise, for a link item, it
 * extracts URLs from the file name and queues them in an HtmlContentQueue, whose callback stores
 * the result on the model and renders it. bindData(HtmlContent) fills the views, falling back when
 * fields are missing. Checkbox taps edit the adapter's selection map, and long presses hand the
 * model to the adapter in edit mode.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentQueue;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class LinksContentViewHolder extends MediaViewHolder
{
    private static final String TAG = "LinksContentViewHolder";
    @BindView(R.id.imagetype)
    ImageView mImageType;
    @BindView(R.id.details)
    TextView mDetails;
    @BindView(R.id.website_url)
    TextView mWebsiteUrl;
    @BindView(R.id.selected_file_box)
    ImageView mSelectedFileBox;


    LinksContentViewHolder(View view, MediaViewAdapter adapter)
    {
        super(view, adapter);
        ButterKnife.bind(this, view);
    }

    @Override
    void bindData(@NonNull MediaModel mModel)
    {
        // Assigned before any async work so the queue callback below can tell whether this holder
        // still shows the same model.
        this.mModel = mModel;

        String fileName = mModel.getFileName();
        int key;

        // The map key is the file name's hashCode, or the model id cast to int when the name is
        // null or empty; the cast keeps only the low 32 bits, so ids beyond int range can share a
        // key.
        if (TextUtils.isEmpty(fileName))
        {
            key = (int) mModel.getId();
        }
        else
        {
            key = fileName.hashCode();
        }
        if (mAdapter.isSelectionMode()) {
            mSelectedFileBox.setVisibility(View.VISIBLE);
            // Selections are keyed by the id as a string, matching onViewClick.
            mSelectedFileBox.setSelected(mAdapter.getSelections().containsKey(String.valueOf(mModel.getId())));
        }
        else {
            mSelectedFileBox.setVisibility(View.GONE);
        }

        HtmlContent htmlContent = mModel.getHtmlContent();

        // Stored content is used only when the URL map holds at least one entry; with an empty
        // map, binding falls through even if the model already has content.
        if (htmlContent != null && !mAdapter.getMessageIdUrlsMap().isEmpty())
        {
            bindData(htmlContent);
            return;
        }

        // A non-empty entry for this key renders htmlContent as it is, which shows the
        // could-not-fetch text when it is null.
        List<String> contents = mAdapter.getMessageIdUrlsMap().get(key);

        if (contents != null && !contents.isEmpty())
        {
            bindData(htmlContent);
            return;
        }

        // content type 4: link
        if (mModel.getContentType() == 4 && fileName != null)
        {
            List<String> urls = Utils.extractUrls(fileName);

            if (urls.isEmpty())
            {
                bindData(htmlContent);
                return;
            }

            HtmlContentQueue queue = new HtmlContentQueue((messageId, content) ->
            {
                mModel.setHtmlContent(content);
                // The lambda's mModel is the bound parameter and this.mModel is the field; if the
                // holder has since been rebound to another item, the content is still saved on the
                // original model but not drawn here.
                if (this.mModel == mModel)
                {
                    bindData(content);
                }
            });

            for (String url : urls)
            {
                // The map is re-read for each URL, so once an entry exists for key no further URL
                // is queued.
                contents = mAdapter.getMessageIdUrlsMap().get(key);

                if (contents == null)
                {
                    queue.addToQueue(key, url);
                }
            }
        }
    }

    void bindData(@Nullable HtmlContent content)
    {
        if (content != null)
        {
            FileLogUtils.d(TAG, "Html content " + content.getImage() + " desc " + content.getDescription() + " url " + content.getUrl());

            // The signature ties Glide's cache key to this ImageView's hash code; the photo
            // drawable shows while loading and when the load fails.
            RequestOptions options = new RequestOptions()
                    .signature(new ObjectKey(mImageType.hashCode()))
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo);

            Glide.with(mAdapter.getContext())
                    .load(content.getImage())
                    .apply(options)
                    .into(mImageType);

            // Details fall back from description to title to the not-available string; the URL
            // line below falls back from url to site name to meta URL to the same string.
            if (!TextUtils.isEmpty(content.getDescription()))
            {
                mDetails.setText(content.getDescription());
            }
            else if (!TextUtils.isEmpty(content.getTitle()))
            {
                mDetails.setText(content.getTitle());
            }
            else
            {
                mDetails.setText(mAdapter.getContext().getString(R.string.not_available));
            }

            if (!TextUtils.isEmpty(content.getUrl()))
            {
                mWebsiteUrl.setText(content.getUrl());
            }
            else if (!TextUtils.isEmpty(content.getSiteName()))
            {
                mWebsiteUrl.setText(content.getSiteName());
            }
            else if (!TextUtils.isEmpty(content.getMetaUrl()))
            {
                mWebsiteUrl.setText(content.getMetaUrl());
            }
            else
            {
                mWebsiteUrl.setText(mAdapter.getContext().getString(R.string.not_available));
            }
        }
        else
        {
            mImageType.setImageDrawable(mAdapter.getContext().getDrawable(R.drawable.photo));
            mDetails.setText(mAdapter.getContext().getString(R.string.media_couldnt_fetch_data));
            mWebsiteUrl.setText(mAdapter.getContext().getString(R.string.media_couldnt_fetch_data));
        }
    }

    @OnLongClick(R.id.links_container)
    @Override
    boolean onViewLongClick(View view)
    {
        // Outside edit mode the press does nothing; either way false is returned, so the press is
        // not reported as consumed.
        if (!mAdapter.checkEditModeStatus())
        {
            return false;
        }
        mAdapter.onLongClick(mModel);

        return false;
    }

    @OnClick(R.id.selected_file_box)
    @Override
    public void onViewClick(View view) {
        if (mAdapter.isSelectionMode()) {
            // A tap toggles the id in the selection map, then the action-mode title shows the
            // count with a leading space, for example " 2" after a second item is added.
            if (mAdapter.getSelections().containsKey(String.valueOf(mModel.getId()))) {
                mAdapter.getSelections().remove(String.valueOf(mModel.getId()));
            } else {
                mAdapter.getSelections().put(String.valueOf(mModel.getId()), mModel);
            }

            mAdapter.getActionMode().setTitle(" " + mAdapter.getSelections().size());
            // notifyDataSetChanged rebinds every row so each checkbox redraws from the updated
            // selections; enableDisableMenu then refreshes the menu for the current page.
            mAdapter.notifyDataSetChanged();
            mAdapter.enableDisableMenu(mAdapter.getPageNo(), null);
        }
    }
}
