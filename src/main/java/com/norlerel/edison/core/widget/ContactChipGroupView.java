/*
 * A scroll area holding one Material chip per contact, backed by a list kept index-aligned with
 * the chip group's children. addChip appends to the list and to the group together, and both
 * removeChip methods take from both at the same index; removing a Group also removes every chip
 * whose minimal-match number equals a member's URI. Styled attributes control duplicates,
 * auto-scroll to the top or bottom after layout, a default icon, hiding when empty and a row limit
 * that caps the measured height. The registered ChipListener and OnClickListener hear about
 * additions, removals and chip taps.
 */
package com.norlerel.edison.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactChipGroupView extends ScrollView {
    /**
     * Values for the auto-scroll attribute, compared in onLayout; any other value behaves like
     * NONE.
     */
    public static final int NONE = 0;
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    private ContactChipGroup mChipGroup;
    private boolean mAllowDuplicates = true;
    private int mAutoScroll;
    @DrawableRes
    private int mDefaultIconDrawableRes;
    private boolean mHideWhenEmpty = false;
    private int mMaxRows = 0;
    private boolean mShowIcons = true;
    /**
     * Height cap in pixels derived from mMaxRows and the first chip's measured height; 0 means no
     * cap, and it stays 0 until a chip that has already been measured is present.
     */
    private int mMaxHeight = 0;
    /**
     * Kept parallel to the chip group's children, with the contact at index i belonging to child
     * i; removeChip and the chip ids depend on this pairing.
     */
    private List<Contact> mContactList = new ArrayList<>();
    private ChipListener mListener;
    private OnClickListener mClickListener;

    public class ContactChipGroup extends ChipGroup {
        public ContactChipGroup(Context context) {
            super(context);
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            super.addView(child, index, params);

            // Recomputes the cap on every addition. Example: 3 rows of 40 px chips with 8 px
            // vertical spacing give 3*40 + 2*8 = 136 px. A first chip that has not been measured
            // yet reports 0, and the cap is left as it was.
            if(mMaxRows > 0 && getChildCount() > 0) {
                int height = getChildAt(0).getMeasuredHeight();

                if(height > 0) {
                    mMaxHeight = (mMaxRows * height) + ((mMaxRows - 1) * getChipSpacingVertical());
                }
            }
        }

        protected Chip createNewChip(Contact contact) {
            // Create chip
            Chip chip = new Chip(getContext());
            // Called after the contact was appended, so the id equals the chip's index at
            // creation; ids are not renumbered after removals.
            chip.setId(mContactList.size());
            chip.setChipDrawable(ChipDrawable.createFromResource(getContext(), R.xml.contact_chip));
            // The label falls back from the name or URI to the first unknown number, and with
            // neither the chip has no text. The last-name-first preference is read for each new
            // chip, so existing chips keep their format when it changes.
            if (!TextUtils.isEmpty(contact.getNameOrUri(true))) {
                if(PersistenceManager.getInstance().getLastNameFirstValue()) {
                    chip.setText(TextViewUtils.performLastNameFirst(contact.getNameOrUri(true)));
                } else {
                    chip.setText(contact.getNameOrUri(true));
                }
            } else if((contact.getUnKnownNumbers() != null ) && (!contact.getUnKnownNumbers().isEmpty())) {
                chip.setText(contact.getUnKnownNumbers().get(0).getValue());
            }

            if(mShowIcons) {
                // The default icon is used only when the contact has no photo of any kind and a
                // default resource was configured; otherwise no icon is set here.
                if (TextUtils.isEmpty(contact.getPhotoUri()) &&
                        TextUtils.isEmpty(contact.getPhotoThumbnailUri()) &&
                        contact.getPhotoBitmap() == null && contact.getPhotoData() == null &&
                        mDefaultIconDrawableRes != 0) {
                    chip.setChipIconResource(mDefaultIconDrawableRes);
                }
            }

            chip.setOnClickListener((v) -> {
                if(mClickListener != null) {
                    mClickListener.onChipClicked(contact);
                }
            });

            chip.setOnCloseIconClickListener((v) -> {
               // Looks up the index when the close icon is clicked rather than capturing it,
               // because earlier removals shift positions.
               int index = indexOfChild(v);
               removeChip(index);
            });

            return chip;
        }
    }

    public interface OnClickListener {
        void onChipClicked(Contact contact);
    }

    public interface ChipListener {
        void onChipAdded(Contact contact);
        void onChipRemoved(Contact contact);
    }

    public ContactChipGroupView(Context context) {
        this(context, null);
    }

    public ContactChipGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactChipGroupView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ContactChipGroupView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        // Load data from attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ContactChipGroupView, defStyle, defStyleRes);
        // Defaults when an attribute is absent: no auto-scroll, duplicates allowed, no default
        // icon, visible when empty, unlimited rows and icons shown.
        mAutoScroll = attributes.getInt(1, NONE);
        mAllowDuplicates = attributes.getBoolean(0, true);
        mDefaultIconDrawableRes = attributes.getResourceId(2, 0 /* None */);
        mHideWhenEmpty = attributes.getBoolean(3, false);
        mMaxRows = attributes.getInteger(4, 0 /* Infinite */);
        mShowIcons = attributes.getBoolean(5, true);
        attributes.recycle();

        // Create the Chip Group
        mChipGroup = new ContactChipGroup(context);
        mChipGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The chip group becomes the ScrollView's single direct child, and every chip is added to
        // the group, not to this view.
        super.addView(mChipGroup);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the view be shorter than the cap when there are fewer rows, while taller
        // content scrolls inside it.
        heightMeasureSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after every layout pass, so each addition or removal moves the scroll position back
        // to the chosen edge.
        if(mAutoScroll == TOP) {
            fullScroll(View.FOCUS_UP);
        }
        else if(mAutoScroll == BOTTOM) {
            fullScroll(View.FOCUS_DOWN);
        }
    }

    /**
     * Returns the live list rather than a copy; changing it directly breaks the pairing between
     * list entries and chips.
     */
    public List<Contact> getContacts() {
        return mContactList;
    }

    /**
     * An object implementing both interfaces is stored in both slots, and an object of any other
     * type is ignored; each call replaces the earlier listener of that kind.
     */
    public void addListener(Object listener) {
        if(listener instanceof ChipListener) {
            mListener = (ChipListener) listener;
        }

        if(listener instanceof OnClickListener) {
            mClickListener = (OnClickListener) listener;
        }
    }

    /**
     * Classifies the trimmed text in order as a phone number, a phone number with special
     * characters, an email address, and otherwise an unknown number; every contact made here gets
     * the id "0".
     */
    public Contact createContact(String name) {
        Contact contact = new Contact();

        contact.setId("0");
        name = name.trim();
        contact.setDisplayName(name);
        if (NumberUtils.getInstance().isValidPhoneNumber(name))
            contact.addPhoneNumber(name,0,null);
        else if(NumberUtils.getInstance().isValidPhoneNumberSpecialCharacters(name))
            contact.addPhoneNumber(name,0,null);
        else if(NumberUtils.getInstance().isValidEmailAddress(name))
            contact.addEmailAddress(name,0,null);
        else
            contact.addUnknownNumber(name,0,null);

        return contact;
    }

    public void addChip(String name) {
        Contact contact = createContact(name);
        addChip(contact);
    }

    public void addChip(Contact contact) {
        if(mChipGroup != null) {
            // The duplicate test uses Contact.equals through List.contains; if there is no chip
            // group, nothing is added at all.
            if(!mAllowDuplicates && mContactList.contains(contact)) {
                return;
            }

            mContactList.add(contact);
            Chip newChip = mChipGroup.createNewChip(contact);
            mChipGroup.addView(newChip);
            if(mListener != null) {
                mListener.onChipAdded(contact);
            }
            // Checked after the listener has run, so hide-when-empty always reflects the new chip
            // count.
            updateVisibility();
        }
    }

    public void updateChip(Contact contact) {
    }

    /**
     * Finds the index in two passes: first by reference, then by matching non-empty ids, by the
     * contact's decoded lookup key containing a stored id, or by equals. Only the first match is
     * removed. For a removed Group, each member URI is reduced with getMinMatch, and any listed
     * contact with the same minimal match is removed through this same method.
     */
    public void removeChip(Contact contact) {
        int containedIndex = -1;
        for (int i = 0; i < mContactList.size(); i++) {
            if (mContactList.get(i) == contact) {
                containedIndex = i;
                break;
            }
        }
        for(int i = 0; containedIndex < 0 && i < mContactList.size(); i++) {
            Contact c = mContactList.get(i);
            if ((!StringUtils.isEmpty(c.getId()) && !TextUtils.isEmpty(contact.getId())) && c.getId().equals(contact.getId()) ||
                    (!TextUtils.isEmpty(contact.getLookUpKey()) && !TextUtils.isEmpty(c.getId()) &&
                            Uri.decode(contact.getLookUpKey()).contains(c.getId())) ||
                contact.equals(c)) {
                containedIndex = i;
                break;
            }
        }

        if(containedIndex >= 0) {
            Contact lContact = mContactList.remove(containedIndex);
            // Takes the child view at the same index as the list entry, which works only while the
            // list and the children stay aligned.
            View v = mChipGroup.getChildAt(containedIndex);
            if (v instanceof Chip) {
                mChipGroup.removeView(v);
            }
            if(mListener != null) {
                mListener.onChipRemoved(lContact);
            }
            if (lContact instanceof Group) {
                for (Participant p : ((Group) lContact).getGroupMembers()) {
                    if (mContactList != null && !TextUtils.isEmpty(p.getUri())) {
                        String target = NumberUtils.getInstance().getMinMatch(p.getUri());
                        // Iterate backwards, to update the underlying list immediately.
                        for (int i = mContactList .size() - 1; i >= 0; i--) {
                            Contact containedFriend = mContactList .get(i);
                            String containedNumber = NumberUtils.getInstance().getMinMatch(containedFriend.getUriOrName(false));
                            if (target != null && containedNumber != null && target.equals(containedNumber)) {
                                removeChip(containedFriend);
                            }
                        }
                    }
                }
            }
            updateVisibility();
        }
    }

    private boolean isSameNumber(Contact c1, Contact c2)
    {
        c1.getEmailAddresses();

        return false;
    }

    /**
     * A negative index is ignored; any other index must be below the list size. Group members are
     * then removed by index from the end backwards, so each removal leaves the lower indices still
     * to be visited unchanged.
     */
    public void removeChip(int index) {
        if(index >= 0) {
            Contact contact = mContactList.remove(index);
            View v = mChipGroup.getChildAt(index);
            if (v instanceof Chip) {
                mChipGroup.removeView(v);
            }
            if(mListener != null) {
                mListener.onChipRemoved(contact);
            }
            if (contact instanceof Group) {
                for (Participant p : ((Group) contact).getGroupMembers()) {
                    if (mContactList != null && !TextUtils.isEmpty(p.getUri())) {
                        String target = NumberUtils.getInstance().getMinMatch(p.getUri());
                        // Iterate backwards, to update the underlying list immediately.
                        for (int i = mContactList .size() - 1; i >= 0; i--) {
                            Contact containedFriend = mContactList .get(i);
                            String containedNumber = NumberUtils.getInstance().getMinMatch(containedFriend.getUriOrName(false));
                            if (target != null && containedNumber != null && target.equals(containedNumber)) {
                                removeChip(i);
                            }
                        }
                    }
                }
            }
            updateVisibility();
        }
    }

    /**
     * Empties the list and the chip group without calling onChipRemoved for the cleared contacts.
     */
    public void clearAll() {
        mContactList.clear();
        mChipGroup.removeAllViews();
        updateVisibility();
    }

    /**
     * Acts only when hide-when-empty is set, and otherwise leaves visibility to the caller; it
     * counts chip views, not list entries.
     */
    private void updateVisibility() {
        if(mHideWhenEmpty) {
            if(mChipGroup != null && mChipGroup.getChildCount() > 0) {
                setVisibility(VISIBLE);
            }
            else {
                setVisibility(GONE);
            }
        }
    }
}
