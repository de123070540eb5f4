/*
 * A swipeable contact or group row in a FlexibleAdapter list that belongs to a ContactHeaderItem
 * section and can be filtered by a search string. bindViewHolder does the work on each bind. It
 * syncs selection with the adapter's current action and sets up to three action buttons from
 * resource ids stored beforehand. It also derives title and subtitle from the Contact, loads an
 * avatar through generateContactPhoto, and shows or hides the subtitle, the show-more view and the
 * XDMS check circle depending on whether the adapter has an active filter. filter matches against
 * the title and subtitle that bindViewHolder stores, and setContact must precede binding, equals
 * and hashCode.
 */
package com.norlerel.edison.contacts.ui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.norlerel.edison.contacts.ui.adapter.ContactsAdapter;
import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.edison.core.utils.ColorUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.contacts.util.AvatarCache;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ContactItem extends AbstractModelItem<BaseItemViewHolder> implements ISectionable<BaseItemViewHolder, ContactHeaderItem>, IFilterable<String>, Serializable {
    private static final String TAG = "ContactItem";

    private Contact mContact;

    /**
     * Compared case-insensitively with the contact's source to decide whether the checked circle
     * is shown.
     */
    private final String XDMS = "XDMS";

    private boolean mAreExpandableActionsEnabled;
    private boolean mDisplayPhoneNumberEnabled;

    @StringRes private int mLeftViewTitleResId;
    @StringRes private int mRightViewTitleResId;

    /**
     * Icon and content-description pairs for the three action buttons, read only when expandable
     * actions are enabled. The description ids default to 0, which getString cannot resolve, so
     * the matching setActionNResId must be called before such a bind.
     */
    @DrawableRes private int mAction1IconResId;
    @DrawableRes private int mAction2IconResId;
    @DrawableRes private int mAction3IconResId;

    @StringRes private int mContentDescription1ResId;
    @StringRes private int mContentDescription2ResId;
    @StringRes private int mContentDescription3ResId;

    /**
     * When set, bindViewHolder may show the first email address as the subtitle instead of the
     * number or email that getNumberOrEmail returns.
     */
    private String mSearchText;
    private ContactHeaderItem mHeaderItem;
    /**
     * The wanted selection state, copied into the adapter's selection on each bind unless the
     * adapter's action is SHOW_CONTACTS.
     */
    private boolean mSelected;

    public ContactItem(String id) {
        super(id);
        this.mAreExpandableActionsEnabled = false;
        this.mDisplayPhoneNumberEnabled = false;

        this.mLeftViewTitleResId = 0;
        this.mRightViewTitleResId = 0;

        this.mAction1IconResId = 0;
        this.mAction2IconResId = 0;
        this.mAction3IconResId = 0;

        // Unlike the header and unknown items, contact rows can be swiped.
        setDraggable(false);
        setSwipeable(true);
    }

    public Contact getContact() {
        return mContact;
    }

    public void setContact(Contact contact) {
        this.mContact = contact;
    }

    public void setLeftViewTitleResId(@StringRes int leftViewTitleResId) {
        this.mLeftViewTitleResId = leftViewTitleResId;
    }

    public void setRightViewTitleResId(@StringRes int rightViewTitleResId) {
        this.mRightViewTitleResId = rightViewTitleResId;
    }

    public void setAction1ResId(@DrawableRes int action1IconResId, @StringRes int contentDescription1ResId) {
        this.mAction1IconResId = action1IconResId;
        this.mContentDescription1ResId = contentDescription1ResId;
    }

    public void setAction2ResId(@DrawableRes int action2IconResId, @StringRes int contentDescription2ResId) {
        this.mAction2IconResId = action2IconResId;
        this.mContentDescription2ResId = contentDescription2ResId;
    }

    public void setAction3ResId(@DrawableRes int action3IconResId, @StringRes int contentDescription3ResId) {
        this.mAction3IconResId = action3IconResId;
        this.mContentDescription3ResId = contentDescription3ResId;
    }

    private boolean areExpandableActionsEnabled() {
        return mAreExpandableActionsEnabled;
    }

    public void setAreExpandableActionsEnabled(boolean isEnabled) {
        this.mAreExpandableActionsEnabled = isEnabled;
    }

    public boolean isDisplayPhoneNumberEnabled() {
        return mDisplayPhoneNumberEnabled;
    }

    public void setDisplayPhoneNumberEnabled(boolean isEnabled) {
        this.mDisplayPhoneNumberEnabled = isEnabled;
    }

    @Override
    public ContactHeaderItem getHeader() {
        return mHeaderItem;
    }

    @Override
    public void setHeader(ContactHeaderItem header) {
        this.mHeaderItem = header;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.contact_list_item;
    }

    @Override
    public BaseItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new BaseItemViewHolder(view, adapter, this);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, BaseItemViewHolder holder, int position, List payloads) {
        // The base binding runs first. Everything after it resets view state, because a recycled
        // holder keeps whatever the previous item set.
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();
        holder.setDescriptionForSelectionView(context.getResources().getString(R.string.un_selected));
        ContactsContract.Action action = null;
        if (adapter instanceof ContactsAdapter) {
            ((ContactsAdapter) adapter).updatePositionMap(getDbPosition(), position);
            action = ((ContactsAdapter) adapter).getAction();
            // In SHOW_CONTACTS mode the adapter's selection is not touched. In any other mode
            // mSelected is written into the adapter at this position before the activation state
            // is toggled.
            if (ContactsContract.Action.SHOW_CONTACTS.equals(action)) {
                holder.toggleActivation();
            } else {
                if (mSelected) {
                    adapter.addSelection(position);
                } else {
                    adapter.removeSelection(position);
                }
                holder.toggleActivation();
            }
        }

        // The action buttons are set up only when this is enabled. A holder without a given button
        // skips it.
        if (areExpandableActionsEnabled()) {
            holder.setExpandableActionsEnabled(areExpandableActionsEnabled());
            holder.setActionDetailEnabled(isDisplayPhoneNumberEnabled());

            if (holder.getAction1() != null) {
                holder.getAction1().setImageResource(mAction1IconResId);
                holder.getAction1().setContentDescription(context.getString(mContentDescription1ResId));
            }

            if (holder.getAction2() != null) {
                holder.getAction2().setImageResource(mAction2IconResId);
                holder.getAction2().setContentDescription(context.getString(mContentDescription2ResId));
            }

            if (holder.getAction3() != null) {
                holder.getAction3().setImageResource(mAction3IconResId);
                holder.getAction3().setContentDescription(context.getString(mContentDescription3ResId));
            }
        }

        // The actions container starts hidden on every bind, so an expanded row that is recycled
        // here does not stay open.
        if (holder.getActionsContainer() != null) {
            holder.getActionsContainer().setVisibility(View.GONE);
        }

        holder.getUnreadStatusBadge().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getDetail1Text().setVisibility(View.GONE);

        MultiImageView image = holder.getImage();
        if (image != null) {
            image.setContentDescription(context.getString(R.string.swipe_action,
                    context.getString(R.string.swipe_action_call), context.getString(R.string.swipe_action_delete)));
        }

        if (getContact() != null) {
            // A display name that is itself a valid number, such as an unsaved caller, is
            // formatted as a US number. Any other name goes through getSwappedNameIfRequired.
            if (Utils.Number.isValidNumber(getContact().getDisplayName())) {
                setTitle(NumberUtils.getInstance().getFormattedUSNumber(getContact().getDisplayName()));
            } else {
                setTitle(Utils.getSwappedNameIfRequired(getContact().getDisplayName()));
            }
            // The email becomes the subtitle only when a search text is set, the title does not
            // contain it, and the first email does, all compared case-insensitively. Example: with
            // search "smi", the title "Ann Lee" and a first email containing "smith", the email is
            // shown. With the title "Ann Smith", the number-or-email default is used.
            if (getTitle() != null && mSearchText != null && !getTitle().toLowerCase().contains(mSearchText.toLowerCase()) && getContact().getEmailAddresses() != null && !getContact().getEmailAddresses().isEmpty() && getContact().getEmailAddresses().get(0).getValue().toLowerCase().contains(mSearchText.toLowerCase())) {
                setSubtitle(getContact().getEmailAddresses().get(0).getValue());
            } else {
                setSubtitle(com.norlerel.ucc.contacts.util.ContactUtils.getNumberOrEmail(getContact()));
            }
            // The member count is kept in parentheses, so a group with 3 members gives "(3)".
            if (getContact() instanceof Group && ((Group) getContact()).getGroupMembers() != null)
                setGroupMembersCount("(" + ((Group) getContact()).getGroupMembers().size() + ")");
        } else {
            // Without a contact, title and subtitle are cleared so that stale values are neither
            // displayed nor matched by filter.
            setTitle(null);
            setSubtitle(null);
        }

        generateContactPhoto(holder);

        // The highlight string is set before the text so that the current filter match is
        // highlighted in the title.
        holder.getTitleView().setHighlightText((String) adapter.getFilter(String.class));
        holder.getTitleView().setText(getTitle());

        if (holder.getGroupMembersCount() != null)
            if (getContact() instanceof Group) {
                holder.getGroupMembersCount().setVisibility(View.VISIBLE);
                holder.getGroupMembersCount().setText(getGroupMembersCount());
            } else {
                holder.getGroupMembersCount().setVisibility(View.GONE);
            }

        if (holder.getSubtitle() != null) {
            holder.getSubtitle().setText(getSubtitle());
            holder.getSubtitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Subtitles are shown only while the adapter has a filter. Without a filter, the subtitle
        // and show-more views are hidden.
        if (adapter.hasFilter()) {
            if (holder.getSubtitle() != null) {
                if (TextUtils.isEmpty(holder.getSubtitle().getText().toString())) {
                    holder.getSubtitle().setVisibility(View.GONE);
                    if (holder.getShowMore() != null) {
                        holder.getShowMore().setVisibility(View.GONE);
                    }
                } else {
                    holder.getSubtitle().setVisibility(View.VISIBLE);

                    // In BLOCK_NUMBER mode, a single phone number is highlighted as usual. With
                    // several numbers the subtitle becomes a count, so 3 numbers fill
                    // contacts_subtitle_lines with 3. With no numbers the subtitle keeps the text
                    // set above, without highlighting.
                    if (action != null && action.equals(ContactsContract.Action.BLOCK_NUMBER)) {
                        if (getContact().getPhoneNumbers().size() == 1) {
                            ColorUtils.highlightText(holder.getSubtitle(), getSubtitle(), (String) adapter.getFilter(String.class), false);
                        } else if (getContact().getPhoneNumbers().size() > 1) {
                            holder.getSubtitle().setText(context.getString(R.string.contacts_subtitle_lines, getContact().getPhoneNumbers().size()));
                        }
                    } else {
                        ColorUtils.highlightText(holder.getSubtitle(), getSubtitle(), (String) adapter.getFilter(String.class), false);
                    }
                    if (holder.getShowMore() != null) {
                        // Show-more appears only when the contact has more than one entry in
                        // getAllItems.
                        if (getContact().getAllItems().size() > 1)
                            holder.getShowMore().setVisibility(View.VISIBLE);
                        else
                            holder.getShowMore().setVisibility(View.GONE);
                    }
                }
            }
        }else {
            holder.getSubtitle().setVisibility(View.GONE);
            if (holder.getShowMore() != null) {
                holder.getShowMore().setVisibility(View.GONE);
            }
        }

        if (holder.getCheckedCircle() != null) {
            // A null or empty source hides the circle. Any casing of XDMS shows it.
            if (TextUtils.isEmpty(getContact().getSource()) || !getContact().getSource().equalsIgnoreCase(XDMS))
                holder.getCheckedCircle().setVisibility(View.GONE);
            else
                holder.getCheckedCircle().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the first avatar source found, in this order: the conference-room icon for room
     * contacts, the raw photo data, a bitmap held on the contact, a thumbnail URI containing
     * neither "content" nor "storage" (checking AvatarCache by unique identifier first), the photo
     * URI, and finally the thumbnail URI even if it is empty. Calls that use a URI also pass the
     * title, or null when the title is empty.
     */
    private void generateContactPhoto(BaseItemViewHolder holder) {
        Contact contact = getContact();
        if (contact != null && holder.getImage() != null) {
            if (getContact().getType() == Contact.XDMSType.room) {
                holder.getImage().setImageResource(R.drawable.ic_action_conference_room_vector);
            } else if (getContact().getPhotoData() != null) {
                ImageUtils.setAvatar(holder.getImage(), getContact().getPhotoData());
            } else if (getContact().getPhotoBitmap() != null) {
                Bitmap bitmap = getContact().getPhotoBitmap();
                holder.getImage().setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(getContact().getPhotoThumbnailUri()) && !getContact().getPhotoThumbnailUri().contains("content") && !getContact().getPhotoThumbnailUri().contains("storage")) {

                Bitmap bitmap = null;
                if (mContact != null && mContact.getUniqueIdentifier() != null) {
                    bitmap = AvatarCache.getInstance().getBitmapFromCache(mContact.getUniqueIdentifier());
                }
                if (bitmap != null) {
                    ImageUtils.setAvatar(holder.getImage(), bitmap);
                } else {
                    ImageUtils.setAvatar(holder.getImage(), getContact().getPhotoThumbnailUri(), !TextUtils.isEmpty(getTitle()) ? getTitle() : null);
                }
            } else if (!TextUtils.isEmpty(getContact().getPhotoUri())) {
                ImageUtils.setAvatar(holder.getImage(), getContact().getPhotoUri(), !TextUtils.isEmpty(getTitle()) ? getTitle() : null);
            } else {
                ImageUtils.setAvatar(holder.getImage(), getContact().getPhotoThumbnailUri(), !TextUtils.isEmpty(getTitle()) ? getTitle() : null);
            }
        } else if (holder.getImage() != null) {
            ImageUtils.setAvatar(holder.getImage(), null, !TextUtils.isEmpty(getTitle()) ? getTitle() : null);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the lower-cased, trimmed title or subtitle contains constraint. The
        // constraint is not lower-cased here, so "ann" matches the title "Ann Lee" but "Ann" does
        // not.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint)) || (getSubtitle() != null && getSubtitle().toLowerCase().trim().contains(constraint));
    }

    @SuppressWarnings("unused")
    public void collapseItem() {
        BaseItemViewHolder itemViewHolder = (BaseItemViewHolder) getViewHolder();
        if (itemViewHolder != null) {
            // The toggle runs only when the item is expanded, so this call only ever collapses and
            // leaves a collapsed row as it is.
            if (isExpanded()) {
                itemViewHolder.toggleActionsContainer();
            }
        }
    }

    @SuppressWarnings("unused")
    public void swipeItemLeft() {
        BaseItemViewHolder itemViewHolder = (BaseItemViewHolder) getViewHolder();
        if (itemViewHolder != null) {
            itemViewHolder.activateLeftSwipeAction();
        }
    }

    @SuppressWarnings("unused")
    public void swipeItemRight() {
        BaseItemViewHolder itemViewHolder = (BaseItemViewHolder) getViewHolder();
        if (itemViewHolder != null) {
            itemViewHolder.activateRightSwipeAction();
        }
    }

    @Override
    public boolean equals(Object inObject) {
        // Another ContactItem is equal when its contact id equals this contact's id. setContact must
        // have run first, as hashCode also reads the contact id.
        if (inObject instanceof ContactItem) {
            ContactItem ins = (ContactItem) inObject;
            return ins.mContact != null && Objects.equals(ins.mContact.getId(), this.mContact.getId());
        }
        // Objects that are not ContactItem instances fall back to the base class equality.
        return super.equals(inObject);
    }

    @Override
    public int hashCode() {
        // A null contact id is accepted here and hashes to one fixed value.
        return Objects.hash(mContact.getId());
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }
}
