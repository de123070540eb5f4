/*
 * A row for a contact that is shown only by an address, and that cannot be dragged or swiped. The
 * single title comes from the first phone number, else the first email address, else the first
 * unknown number. The row never appears in search results, because filter returns false for every
 * constraint. Its inner ViewHolder reads mScrollAnimatorType when it is constructed, so
 * setScrollAnimatorType must run before the adapter creates holders.
 */
package com.norlerel.edison.contacts.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.NumberUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.List;

public class ContactUnknownItem extends AbstractModelItem<ContactUnknownItem.ViewHolder> implements IFilterable<String>, Serializable {
    private Contact mContact;
    private AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;


    public ContactUnknownItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_contact_unknown;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ContactUnknownItem.ViewHolder holder, int position, List payloads) {
        // mContact is dereferenced here, so setContact must run before binding. A voicemail pilot
        // number shows the voicemail string, and any other number is US-formatted. When all three
        // lists are null or empty, mTitle keeps the text of whichever item last used the recycled
        // holder.
        if (mContact.getPhoneNumbers() != null && !mContact.getPhoneNumbers().isEmpty()) {
            String phoneNumber = mContact.getPhoneNumbers().get(0).getValue();
            if (NumberUtils.getInstance().isVoiceMailPilotNumber(phoneNumber))
                holder.mTitle.setText(UCCMainApp.getInstance().getString(R.string.voicemail));
            else
                holder.mTitle.setText(NumberUtils.getInstance().getFormattedUSNumber(phoneNumber));
        } else if (mContact.getEmailAddresses() != null && !mContact.getEmailAddresses().isEmpty()) {
            String emailAddress = mContact.getEmailAddresses().get(0).getValue();
            holder.mTitle.setText(emailAddress);
        } else if (mContact.getUnKnownNumbers() != null && !mContact.getUnKnownNumbers().isEmpty()) {
            String unKnownNumber = mContact.getUnKnownNumbers().get(0).getValue();
            holder.mTitle.setText(unKnownNumber);
        }
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        // Stored for the ViewHolder constructor, which reads it when the adapter creates a holder.
        this.mScrollAnimatorType = scrollAnimatorType;
    }

    @Override
    public boolean filter(String constraint) {
        // Excludes this row from every filtered result, whatever the constraint.
        return false;
    }

    @NonNull
    @Override
    public String toString() {
        // getTitle comes from the base item. bindViewHolder here writes the label straight to the
        // view and does not store it there.
        return "ContactUnknownItem[" + getTitle() + "]";
    }

    final class ViewHolder extends ItemViewHolder {
        @BindView(R.id.title)
        TextView mTitle;

        /**
         * An inner class, so it passes the outer item's current scroll animator type to
         * ItemViewHolder before ButterKnife fills mTitle.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, mScrollAnimatorType);
            ButterKnife.bind(this, view);
        }
    }
}
