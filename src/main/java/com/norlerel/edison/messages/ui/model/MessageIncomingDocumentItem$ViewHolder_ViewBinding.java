/*
 * Connects a document message row's view holder to its layout views. The constructor first lets
 * the parent binding attach the views shared by incoming messages. It then looks up each
 * document-specific child view by id, casts it to the expected widget type and stores it on the
 * holder. Clicks on the card and on both buttons, and long clicks on the card, are forwarded to
 * the holder's onClick and onLongClick. The constructor must run before the holder's fields are
 * read, and unbind undoes it by clearing the fields, detaching the listeners and then clearing the
 * parent's bindings.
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

public final class MessageIncomingDocumentItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  /**
   * Holder being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private MessageIncomingDocumentItem.ViewHolder target;

  /**
   * Kept only so unbind can remove the click and long-click listeners from this view.
   */
  private View cardViewClick;

  private View downloadButtonClick;

  private View cancelDownloadButtonClick;

  @UiThread
  public MessageIncomingDocumentItem$ViewHolder_ViewBinding(final MessageIncomingDocumentItem.ViewHolder target,
      View source) {
    // Shared incoming-message views are bound by the parent before the document-specific ones
    // below.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws instead of returning null, and the description names the field and
    // both handlers so the error says what needed the view.
    view = Utils.findRequiredView(source, R.id.cardView, "field 'mCardView', method 'onClick', and method 'onLongClick'");
    target.mCardView = Utils.castView(view, R.id.cardView, "field 'mCardView'", CardView.class);
    cardViewClick = view;
    // The debouncing listener suppresses repeated clicks delivered in quick succession, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The holder's return value is passed through, so the holder decides whether the long click is
    // consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    // All three clickable views call the same target.onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.downloadButton, "field 'mDownloadButton' and method 'onClick'");
    target.mDownloadButton = Utils.castView(view, R.id.downloadButton, "field 'mDownloadButton'", ImageView.class);
    downloadButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancelDownloadButton, "field 'mCancelDownloadButton' and method 'onClick'");
    target.mCancelDownloadButton = Utils.castView(view, R.id.cancelDownloadButton, "field 'mCancelDownloadButton'", ImageView.class);
    cancelDownloadButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mDownloadedFileContainer = Utils.findRequiredViewAsType(source, R.id.downloadedFileContainer, "field 'mDownloadedFileContainer'", LinearLayout.class);
    target.mDownloadProgressContainer = Utils.findRequiredViewAsType(source, R.id.downloadProgressContainer, "field 'mDownloadProgressContainer'", RelativeLayout.class);
    target.mFileSizeView = Utils.findRequiredViewAsType(source, R.id.fileSizeView, "field 'mFileSizeView'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageIncomingDocumentItem.ViewHolder target = this.target;
    // Calling unbind twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The anonymous listeners reference target, so removing them releases the holder from these
    // views.
    cardViewClick.setOnClickListener(null);
    cardViewClick.setOnLongClickListener(null);
    cardViewClick = null;
    downloadButtonClick.setOnClickListener(null);
    downloadButtonClick = null;
    cancelDownloadButtonClick.setOnClickListener(null);
    cancelDownloadButtonClick = null;

    // Parent bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
