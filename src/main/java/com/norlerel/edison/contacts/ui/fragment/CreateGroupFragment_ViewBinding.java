/*
 * Binds fourteen views of a CreateGroupFragment layout into its fields and attaches listeners to
 * six of them. Five views route clicks to the fragment's onClick, and the group name field reports
 * each text change to groupNameTextChangedListener. Every view that gets a listener is also kept
 * in a private field, so unbind can remove exactly those listeners after nulling the fragment's
 * fields. unbind may run once, and a second call throws IllegalStateException.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;

public class CreateGroupFragment_ViewBinding implements Unbinder {
  private CreateGroupFragment target;

  private View view7f0a0340;

  private View view7f0a02f3;

  /**
   * Kept so that unbind can remove this exact watcher instance, because removal matches the
   * instance that was added.
   */
  private TextWatcher view7f0a02f3TextWatcher;

  private View view7f0a0344;

  private View view7f0a0080;

  private View view7f0a016a;

  private View view7f0a05f0;

  @UiThread
  public CreateGroupFragment_ViewBinding(final CreateGroupFragment target, View source) {
    this.target = target;

    View view;
    // One findRequiredView lookup serves both the field and the listener, and castView then checks
    // the type. The description names both uses so that a missing id or a wrong type reports them.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onClick'");
    target.mImageView = Utils.castView(view, R.id.imageView, "field 'mImageView'", CornerRadiusImageView.class);
    view7f0a0340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.groupNameView, "field 'mGroupNameView' and method 'groupNameTextChangedListener'");
    target.mGroupNameView = Utils.castView(view, R.id.groupNameView, "field 'mGroupNameView'", EditText.class);
    view7f0a02f3 = view;
    // Only onTextChanged forwards, and it passes the full current text. The before and after
    // callbacks stay empty.
    view7f0a02f3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.groupNameTextChangedListener(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0a02f3TextWatcher);
    view = Utils.findRequiredView(source, R.id.imageView_newGroup, "field 'mImageViewNewGroup' and method 'onClick'");
    target.mImageViewNewGroup = Utils.castView(view, R.id.imageView_newGroup, "field 'mImageViewNewGroup'", CornerRadiusImageView.class);
    view7f0a0344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a listener are assigned directly and are not kept in private fields, since
    // unbind only has to null them on the fragment.
    target.mGroupNameViewNewGroup = Utils.findRequiredViewAsType(source, R.id.groupNameView_newGroup, "field 'mGroupNameViewNewGroup'", EditText.class);
    target.mMembersLabelView = Utils.findRequiredViewAsType(source, R.id.membersLabel, "field 'mMembersLabelView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addMembersButton, "field 'mAddMembersButton' and method 'onClick'");
    target.mAddMembersButton = Utils.castView(view, R.id.addMembersButton, "field 'mAddMembersButton'", ImageButton.class);
    view7f0a0080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mActionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'mActionContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
    view7f0a016a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", TextView.class);
    view7f0a05f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCount = Utils.findRequiredViewAsType(source, R.id.member_count, "field 'mCount'", TextView.class);
    // mDevider is bound as a plain View, so no type check is made for it.
    target.mDevider = Utils.findRequiredView(source, R.id.divider, "field 'mDevider'");
    target.mEditGroupDpContainer = Utils.findRequiredViewAsType(source, R.id.edit_group_dp_container, "field 'mEditGroupDpContainer'", LinearLayout.class);
    target.mNewGroupDpContainer = Utils.findRequiredViewAsType(source, R.id.new_group_dp_container, "field 'mNewGroupDpContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mGroupNameView = null;
    target.mImageViewNewGroup = null;
    target.mGroupNameViewNewGroup = null;
    target.mMembersLabelView = null;
    target.mAddMembersButton = null;
    target.mRecyclerView = null;
    target.mActionContainer = null;
    target.mCancel = null;
    target.mSave = null;
    target.mCount = null;
    target.mDevider = null;
    target.mEditGroupDpContainer = null;
    target.mNewGroupDpContainer = null;

    // Listeners are removed before the view references are dropped. The group name watcher is
    // removed through the same instance that was added, and the cast to TextView reaches the
    // removal method that EditText inherits.
    view7f0a0340.setOnClickListener(null);
    view7f0a0340 = null;
    ((TextView) view7f0a02f3).removeTextChangedListener(view7f0a02f3TextWatcher);
    view7f0a02f3TextWatcher = null;
    view7f0a02f3 = null;
    view7f0a0344.setOnClickListener(null);
    view7f0a0344 = null;
    view7f0a0080.setOnClickListener(null);
    view7f0a0080 = null;
    view7f0a016a.setOnClickListener(null);
    view7f0a016a = null;
    view7f0a05f0.setOnClickListener(null);
    view7f0a05f0 = null;
  }
}
