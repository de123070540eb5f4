/*
 * Abstract base activity holding the views of a collapsing toolbar header: toolbar, avatar, title,
 * subtitle, action container and shadow. CollapsingToolbarActivity_ViewBinding fills the fields
 * from the window's views, and subclasses reach them through the getters and setters. Fields
 * marked Nullable may be absent from the layout, while the binding treats the others as required.
 */
package com.norlerel.edison.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.widget.MultiImageView;

public abstract class CollapsingToolbarActivity extends AppCompatActivity {


    @BindView(R.id.detail_internal_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.fab)
    @Nullable
    FloatingActionButton mFab;

    @BindView(R.id.avatarContainer)
    FrameLayout mAvatarContainer;

    @BindView(R.id.imageCircle)
    @Nullable
    MultiImageView mAvatarView;

    @BindView(R.id.initials)
    @Nullable
    TextView mInitialsView;


    @BindView(R.id.actionContainer)
    LinearLayout mActionContainer;

    @BindView(R.id.contact_number)
    TextView contactNumber;

    @BindView(R.id.contact_name)
    TextView contactTitle;

    @BindView(R.id.shadow)
    LinearLayout mShadow;

    private BasePresenter mPresenter;

    @Override
    public void setContentView(int layoutResId) {
        // After the layout is inflated, the action container is looked up directly if binding has
        // not set it yet, so getActionContainer returns a view before binding runs.
        super.setContentView(layoutResId);

        //Default bindings
        if (mActionContainer == null)
            mActionContainer = (LinearLayout) findViewById(R.id.actionContainer);
    }

    public BasePresenter getPresenter() {
        return mPresenter;
    }

    /**
     * The count goes into the subtitle view, the same view getSubTitleView returns.
     */
    public void setGroupMembersCount(String membersCount) {
        contactNumber.setText(membersCount);
    }

    public void setExpandedToolbarCustomTitle(String value) {
        // The view is made visible before the text is set, so the title shows even if the layout
        // starts it hidden.
        if (contactTitle != null) {
            contactTitle.setVisibility(View.VISIBLE);
            contactTitle.setText(value);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public LinearLayout getActionContainer() {
        return mActionContainer;
    }

    public FrameLayout getAvatarContainer() {
        return mAvatarContainer;
    }

    public MultiImageView getAvatarView() {
        return mAvatarView;
    }

    public TextView getContactTitleView() {
        return contactTitle;
    }

    public TextView getSubTitleView() {
        return contactNumber;
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void setShadowVisibility(int visibility) {
        mShadow.setVisibility(visibility);
    }
}
