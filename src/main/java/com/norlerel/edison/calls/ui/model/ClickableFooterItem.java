/*
 * A list footer row showing an icon, a title and an optional spacer above them, drawn through
 * FlexibleAdapter. createViewHolder builds a ViewHolder whose fields come from the generated
 * binding, and bindViewHolder shows or hides the spacer based on one flag and fills the icon and
 * title from the base item.
 */
package com.norlerel.edison.calls.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ClickableFooterItem extends AbstractModelItem<ClickableFooterItem.ViewHolder> {


    /**
     * Defaults to false, so the top spacer stays hidden unless setTopMargineVisibility(true) is
     * called before binding.
     */
    private boolean mTopMargineVisible = false;

    public ClickableFooterItem(String id) {
        super(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_list_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    public void setTopMargineVisibility(boolean visibility) {
        mTopMargineVisible = visibility;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Visibility is set in both branches because a recycled holder keeps whatever state it had
        // from an earlier item.
        if (mTopMargineVisible) {
            holder.mMargineTop.setVisibility(View.VISIBLE);
        } else {
            holder.mMargineTop.setVisibility(View.GONE);
        }
        // The icon and title come from the AbstractModelItem base, so they must be set on the item
        // before it is bound.
        holder.mIcon.setImageResource(getIcon());
        holder.mTitle.setText(getTitle());
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    class ViewHolder extends FlexibleViewHolder {

        @BindView(R.id.margineTop)
        TextView mMargineTop;

        @BindView(com.norlerel.ucc.R.id.icon)
        ImageView mIcon;

        @BindView(com.norlerel.ucc.R.id.title)
        TextView mTitle;


        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Fills the @BindView fields through ClickableFooterItem$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
