/*
 * Connects MessageListFragment's composer, participant and status views to its fields, and sends
 * clicks from five buttons to its single onClick, which has to tell them apart by the view it
 * gets. All views are required except recipientEditText and mRecipientNormalTextView, which are
 * optional and stay null when the layout lacks them. The five clicked views are kept in this
 * object so that unbind can remove their listeners after clearing the fragment's fields. A second
 * unbind throws.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.util.MediaEditText;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.chip.ContactChip;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  /**
   * These view fields exist only so unbind can detach the click listeners; the fragment never sees
   * them.
   */
  private View attachmentButtonView;

  private View emojiButtonView;

  private View sendButtonView;

  private View copyMessageButtonView;

  private View addParticipantButtonView;

  @UiThread
  public MessageListFragment_ViewBinding(final MessageListFragment target, View source) {
    this.target = target;

    View view;
    target.mParticipantLayout = Utils.findRequiredViewAsType(source, R.id.participantLayout, "field 'mParticipantLayout'", LinearLayout.class);
    // An optional lookup leaves the field null when the layout has no such view, so fragment code
    // must check for null before using it.
    target.recipientEditText = Utils.findOptionalViewAsType(source, R.id.recipientEditText, "field 'recipientEditText'", ContactChip.class);
    target.mRecipientNormalTextView = Utils.findOptionalViewAsType(source, R.id.recipientNormalTextView, "field 'mRecipientNormalTextView'", TextView.class);
    target.emergencyLayout = Utils.findRequiredViewAsType(source, R.id.emergency_layout, "field 'emergencyLayout'", LinearLayout.class);
    target.mTypingTextView = Utils.findRequiredViewAsType(source, R.id.statusTypingTextView, "field 'mTypingTextView'", TextView.class);
    target.mComposerContainer = Utils.findRequiredViewAsType(source, R.id.messageComposerContainer, "field 'mComposerContainer'", LinearLayout.class);
    target.mNoMoreSendOrReceiveTextView = Utils.findRequiredViewAsType(source, R.id.view_no_more_conversation, "field 'mNoMoreSendOrReceiveTextView'", TextView.class);
    target.mAttachmentContainer = Utils.findRequiredViewAsType(source, R.id.attachmentContainer, "field 'mAttachmentContainer'", LinearLayout.class);
    target.mAttachmentList = Utils.findRequiredViewAsType(source, R.id.attachmentList, "field 'mAttachmentList'", LinearLayout.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is an ImageView.
    view = Utils.findRequiredView(source, R.id.attachmentButton, "field 'mAttachButton' and method 'onClick'");
    target.mAttachButton = Utils.castView(view, R.id.attachmentButton, "field 'mAttachButton'", ImageView.class);
    attachmentButtonView = view;
    // Every button here calls the same onClick, passing the clicked view so the fragment can
    // branch on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMessageEditText = Utils.findRequiredViewAsType(source, R.id.messageEditText, "field 'mMessageEditText'", MediaEditText.class);
    view = Utils.findRequiredView(source, R.id.emojiButton, "field 'mEmojiButton' and method 'onClick'");
    target.mEmojiButton = Utils.castView(view, R.id.emojiButton, "field 'mEmojiButton'", ImageView.class);
    emojiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = Utils.castView(view, R.id.sendButton, "field 'mSendButton'", ImageButton.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.isTypingAnimatedView = Utils.findRequiredViewAsType(source, R.id.is_typing_animation, "field 'isTypingAnimatedView'", ImageView.class);
    // The copy button and the add-participant button get no fragment field; only the views stored
    // here can reach them.
    view = Utils.findRequiredView(source, R.id.ibCopyMessage, "method 'onClick'");
    copyMessageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addParticipantButton, "method 'onClick'");
    addParticipantButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a second call fail at the check above instead of
    // unbinding twice.
    this.target = null;

    target.mParticipantLayout = null;
    target.recipientEditText = null;
    target.mRecipientNormalTextView = null;
    target.emergencyLayout = null;
    target.mTypingTextView = null;
    target.mComposerContainer = null;
    target.mNoMoreSendOrReceiveTextView = null;
    target.mAttachmentContainer = null;
    target.mAttachmentList = null;
    target.mAttachButton = null;
    target.mMessageEditText = null;
    target.mEmojiButton = null;
    target.mSendButton = null;
    target.isTypingAnimatedView = null;

    // Each listener holds the fragment, so leaving any of them attached would keep the fragment
    // reachable from its views after unbind.
    attachmentButtonView.setOnClickListener(null);
    attachmentButtonView = null;
    emojiButtonView.setOnClickListener(null);
    emojiButtonView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    copyMessageButtonView.setOnClickListener(null);
    copyMessageButtonView = null;
    addParticipantButtonView.setOnClickListener(null);
    addParticipantButtonView = null;
  }
}
