/*
 * Finds the six views of FeedbackSupportFragment's layout by id, checks their types and assigns
 * them to the fragment's bound fields. unbind clears those fields again and detaches this object
 * from the fragment.
 */
package com.norlerel.edison.feedback.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class FeedbackSupportFragment_ViewBinding implements Unbinder {
  private FeedbackSupportFragment target;

  @UiThread
  public FeedbackSupportFragment_ViewBinding(FeedbackSupportFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is missing from the layout or the
    // view has another type, naming the field in its message.
    target.mFeedbackTitle = Utils.findRequiredViewAsType(source, R.id.feedbacktitle, "field 'mFeedbackTitle'", EditText.class);
    target.mFeedbackMsg = Utils.findRequiredViewAsType(source, R.id.feedbackmsg, "field 'mFeedbackMsg'", EditText.class);
    target.mWordCount = Utils.findRequiredViewAsType(source, R.id.wordcout, "field 'mWordCount'", TextView.class);
    target.mtvWhen = Utils.findRequiredViewAsType(source, R.id.when, "field 'mtvWhen'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mSendButton = Utils.findRequiredViewAsType(source, R.id.sendbtn, "field 'mSendButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSupportFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // holds the fragment.
    this.target = null;

    target.mFeedbackTitle = null;
    target.mFeedbackMsg = null;
    target.mWordCount = null;
    target.mtvWhen = null;
    target.mDate = null;
    target.mSendButton = null;
  }
}
