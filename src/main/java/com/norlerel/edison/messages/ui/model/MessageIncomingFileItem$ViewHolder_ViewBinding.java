/*
 * Attaches the views of an incoming file-message row to the fields of
 * MessageIncomingFileItem.ViewHolder and routes their clicks back to it, using ButterKnife's Utils
 * lookups. The constructor finds each required view in source, casts it, stores it on target, and
 * for clickable views keeps a reference here so unbind can remove the listeners later. unbind
 * reverses all of this and may run only once per binding, because a second call finds target
 * already null and throws.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageIncomingFileItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
    /**
     * Non-null while bound; unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private MessageIncomingFileItem.ViewHolder target;

    /**
     * Kept because this view gets both a click and a long-click listener, and unbind must remove
     * both.
     */
    private View view7f0a02b0;

    private View view7f0a0574;

    private View view7f0a021f;

    private View view7f0a016d;

    @UiThread
    public MessageIncomingFileItem$ViewHolder_ViewBinding(final MessageIncomingFileItem.ViewHolder target,
                                                          View source) {
        // The parent binding runs first on the same source, so any views it binds are ready before
        // the file-specific ones below.
        super(target, source);

        this.target = target;

        View view;
        // If the id is not in source, this throws, and the message names the field and methods
        // that needed it.
        view = Utils.findRequiredView(source, R.id.fileContent, "field 'mFileThumbnail', method 'onClick', and method 'onLongClick'");
        target.mFileThumbnail = Utils.castView(view, R.id.fileContent, "field 'mFileThumbnail'", ImageView.class);
        view7f0a02b0 = view;
        // A debouncing listener ignores a second click that arrives before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The holder's return value decides whether the long press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.playButton, "field 'mPlayButton' and method 'onClick'");
        target.mPlayButton = Utils.castView(view, R.id.playButton, "field 'mPlayButton'", ImageView.class);
        view7f0a0574 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.downloadButton, "field 'mDownloadButton' and method 'onClick'");
        target.mDownloadButton = Utils.castView(view, R.id.downloadButton, "field 'mDownloadButton'", ImageView.class);
        view7f0a021f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // No listeners are set on these two views, so no reference is kept for unbind.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancelDownloadButton, "field 'mCancelDownloadButton' and method 'onClick'");
        target.mCancelDownloadButton = Utils.castView(view, R.id.cancelDownloadButton, "field 'mCancelDownloadButton'", ImageView.class);
        view7f0a016d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageIncomingFileItem.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call hits the guard above.
        this.target = null;

        target.mFileThumbnail = null;
        target.mPlayButton = null;
        target.mDownloadButton = null;
        target.mProgressBar = null;
        target.mProgressText = null;
        target.mCancelDownloadButton = null;

        // Listeners are removed so the views stop referring to the old holder after unbind.
        view7f0a02b0.setOnClickListener(null);
        view7f0a02b0.setOnLongClickListener(null);
        view7f0a02b0 = null;
        view7f0a0574.setOnClickListener(null);
        view7f0a0574 = null;
        view7f0a021f.setOnClickListener(null);
        view7f0a021f = null;
        view7f0a016d.setOnClickListener(null);
        view7f0a016d = null;

        // Parent bindings are released last, after this class has cleared its own fields.
        super.unbind();
    }
}
