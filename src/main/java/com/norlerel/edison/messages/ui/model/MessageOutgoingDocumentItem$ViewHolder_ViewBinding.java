/*
 * Connects the outgoing document row's views to its ViewHolder. The constructor looks up ten views
 * by id and stores them in the holder's fields. It also attaches click listeners to the card,
 * download, cancel-download and retry views, plus a long-click listener to the card, and each one
 * calls the holder's onClick or onLongClick. The field names stored in the `*View` members let
 * unbind remove exactly those listeners. unbind may run once: it nulls the holder's fields and
 * listeners and then defers to the parent binding.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MessageOutgoingDocumentItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind, so a null value means the bindings are gone.
   */
  private MessageOutgoingDocumentItem.ViewHolder target;

  private View cardViewView;

  private View downloadButtonView;

  private View cancelDownloadButtonView;

  private View retryButtonView;

  @UiThread
  public MessageOutgoingDocumentItem$ViewHolder_ViewBinding(final MessageOutgoingDocumentItem.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The card carries both a field and two listeners, so the same View is cast for the field and
    // also kept in cardViewView for unbind.
    view = Utils.findRequiredView(source, R.id.cardView, "field 'mCardView', method 'onClick', and method 'onLongClick'");
    target.mCardView = Utils.castView(view, R.id.cardView, "field 'mCardView'", CardView.class);
    cardViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clicked) {
        return target.onLongClick(clicked);
      }
    });
    // The views that take no listener are found and cast in one step, and the binding keeps no
    // reference of its own to them.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    // A missing or wrongly typed downloadButton fails here with this description; each required id
    // must exist in item_message_document_outgoing.
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'mDownloadButton' and method 'onClick'");
    target.mDownloadButton = Utils.castView(view, R.id.downloadButton, "field 'mDownloadButton'", ImageView.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    // The cancel button routes to the same onClick as the other views, so the holder's switch on
    // view id decides what happens.
    view = Utils.findRequiredView(source, R.id.cancelDownloadButton, "field 'mCancelDownloadButton' and method 'onClick'");
    target.mCancelDownloadButton = Utils.castView(view, R.id.cancelDownloadButton, "field 'mCancelDownloadButton'", ImageView.class);
    cancelDownloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mDownloadedFileContainer = Utils.findRequiredViewAsType(source, R.id.downloadedFileContainer, "field 'mDownloadedFileContainer'", LinearLayout.class);
    target.mDownloadProgressContainer = Utils.findRequiredViewAsType(source, R.id.downloadProgressContainer, "field 'mDownloadProgressContainer'", RelativeLayout.class);
    target.mFileSizeView = Utils.findRequiredViewAsType(source, R.id.fileSizeView, "field 'mFileSizeView'", TextView.class);
    // The retry button is looked up only for its listener and never stored on the holder.
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MessageOutgoingDocumentItem.ViewHolder target = this.target;
    // A repeated unbind stops here, before the listener views below, which are already null, are
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every holder field drops its references to the row's views; code that reads these
    // fields after unbind sees null.
    target.mCardView = null;
    target.mImageView = null;
    target.mTitleView = null;
    target.mDownloadButton = null;
    target.mProgressBar = null;
    target.mProgressText = null;
    target.mCancelDownloadButton = null;
    target.mDownloadedFileContainer = null;
    target.mDownloadProgressContainer = null;
    target.mFileSizeView = null;

    // Removing the listeners also releases the anonymous listener objects, which hold the final
    // target.
    cardViewView.setOnClickListener(null);
    cardViewView.setOnLongClickListener(null);
    cardViewView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    cancelDownloadButtonView.setOnClickListener(null);
    cancelDownloadButtonView = null;
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;

    // The parent clears whatever it bound in super(target, source), after this class has cleared
    // its own part.
    super.unbind();
  }
}
