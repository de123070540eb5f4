/*
 * Builds and drives a sectioned, searchable contact list on a FlexibleAdapter. setData turns a
 * list of Contact into items through buildItemList and buildItem, which give each entry an unknown
 * row placed at the top, no row at all, or a ContactItem under a header chosen by frequency, by
 * the search text or by the first letter of the name. When the next entry gets an equal header, it
 * reuses the previous header object. The SectionIndexer methods derive fast-scroll positions from
 * the section labels of the current items, so getSections must run before getPositionForSection.
 * The other methods keep a two-way map between db and adapter positions, switch swipe and
 * selection state, and track a single expanded item.
 */
package com.norlerel.edison.contacts.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.contacts.ui.model.ContactHeaderItem;
import com.norlerel.edison.contacts.ui.model.ContactItem;
import com.norlerel.edison.contacts.ui.model.ContactUnknownItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.contacts.presenter.ContactsContract;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings({"unchecked", "UnusedParameters", "UnusedReturnValue", "WeakerAccess"})
public class ContactsAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements SectionIndexer{

    private static final String TAG = "ContactsAdapter";

    private static final String HEADER = "Header-";
    // Held for the whole of buildItemList, so two builds cannot interleave their reset and use of
    // isFrequentList.
    private final Lock                     mBuildLock                    = new ReentrantLock();
    private final Context                  mContext;
    private final AbstractModelItem.OnClickListener   mOnClickListener;
    private final AbstractModelItem.onItemReleasedListener mOnReleaseListener;
    // Contacts already chosen as recipients; isContactSelected checks each newly built item
    // against them to preselect it. It may be null.
    private List<Contact>                  mRecipientsList;
    private       boolean                  mAreExpandableActionsEnabled  = true;
    private       boolean                  mDisplayPhoneNumberEnabled    = true;
    // The ContactItem last passed to setCurrentlyExpandedItem; it is collapsed when a different
    // item is expanded.
    private AbstractFlexibleItem mPreviousExpandedItem;
    // Full alphabet of section labels, rebuilt on each getSections call; getSectionIndex searches
    // it.
    private List<String> mSections;
    // Runs parallel to mSections and holds the index of the first current item in each section; it
    // stays null until getSections has run.
    private List<Integer> mSectionPositions;

    // Chooses which alphabet getSections returns and how getPositionForSection reads its index.
    private       boolean                  mIsKeyboardOpen               = false;
    // In block mode, buildItem sends different entries to the unknown row and leaves some entries
    // out.
    private       boolean                  mIsBlockCase;
    // mPositions maps adapter to db position, and mAdapterPositions maps the reverse;
    // SparseIntArray.get returns 0 for a missing key, so a position that was never mapped reads as
    // 0.
    private final SparseIntArray           mPositions                    = new SparseIntArray();
    private final SparseIntArray           mAdapterPositions             = new SparseIntArray();

    private ContactsContract.Action mAction = ContactsContract.Action.SHOW_CONTACTS;
    private ContactsContract.ContactFilter mContactFilter = ContactsContract.ContactFilter.ALL;

    // Once a frequent entry is built this stays set, and later non-frequent entries get search
    // headers instead of letter headers.
    private boolean isFrequentList = false;

    public ContactsAdapter(@NonNull Context context,
                           @Nullable
                                   List<AbstractFlexibleItem> items,
                           Object listeners,
                           AbstractModelItem.OnClickListener onClickListener,
                           AbstractModelItem.onItemReleasedListener onReleaseListener, boolean isBlockCase)
    {
        // Only items and listeners go to the base adapter; the click and release listeners are
        // kept here and attached to each item this class builds.
        super(items, listeners);
        mContext = context;
        mOnClickListener = onClickListener;
        mOnReleaseListener = onReleaseListener;
        mIsBlockCase = isBlockCase;
    }

    public void setKeyboardOpen(boolean keyboardOpen)
    {
        mIsKeyboardOpen = keyboardOpen;
    }

    public int getDbPosition(int adapterPosition)
    {
        // Returns 0 for an adapter position that updatePositionMap never recorded.
        return mPositions.get(adapterPosition);
    }

    public int getAdapterPosition(int dbPosition)
    {
        return mAdapterPositions.get(dbPosition);
    }

    public void updatePositionMap(int dbPosition, int adapterPosition)
    {
        // Both maps are written together so the two getters stay inverses. Mapping the same db
        // position again overwrites it in mAdapterPositions, but the old adapter-position key
        // stays in mPositions.
        mPositions.put(adapterPosition, dbPosition);
        mAdapterPositions.put(dbPosition, adapterPosition);
    }

    private void addItem(@NonNull
                                 List<AbstractFlexibleItem> list,
                         AbstractModelItem item)
    {
        list.add(item);
    }

    @Override
    public Object[] getSections() {
        // Each line of the string resource becomes one section label.
        mSections = Utils.Array.toStringArrayList(mContext.getString(R.string.fast_scroll_alphabet).split("\n"));
        List<String> alfabet = Utils.Array.toStringArrayList(mContext.getString(R.string.fast_scroll_alphabet_short).split("\n"));
        // The list starts filled with -1, which marks a section that has no item yet.
        mSectionPositions = new ArrayList<>(mSections.size());
        for (int i = 0 ; i < mSections.size() ; i++) {
            mSectionPositions.add(-1);
        }
        final List<AbstractFlexibleItem> items = getCurrentItems();
        for (int i = 0 ; i < items.size() ; i++) {
            String section = getSectionText(items.get(i));
            // getSectionIndex maps a label that is not in the alphabet to section 0.
            int sectionPosition = getSectionIndex(section);
            // -1 marks "not yet set", so each section keeps the index of its first item, including
            // a section whose first item is at index 0.
            if (mSectionPositions.get(sectionPosition) == -1) {
                    mSectionPositions.set(sectionPosition, i);
            }
        }

        // Sections without items point to the previous section's position
        for (int i = 0 ; i < mSectionPositions.size();i++) {
            if(mSectionPositions.get(i) == -1)
            {
                // Example: positions [0, -1, 5] become [0, 0, 5]; a leading empty section points
                // to 0.
                mSectionPositions.set(i, i > 0 ? mSectionPositions.get(i - 1) : 0);
            }
        }

        // Positions are always computed against the full alphabet; only the labels returned to the
        // scroller differ.
        if (mIsKeyboardOpen) {
            return alfabet.toArray(new String[0]);
        } else {
            return mSections.toArray(new String[0]);
        }
    }

    // Linear search with exact equals; it returns 0 when the label is absent, so unknown labels
    // fall into the first section.
    private int getSectionIndex(String section) {
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.get(i).equals(section)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex indexes the alphabet last returned by getSections; the short list is mapped
        // onto the full alphabet.
        if (mIsKeyboardOpen) {
            List<String> alfabet = Utils.Array.toStringArrayList(mContext.getString(R.string.fast_scroll_alphabet_short).split("\n"));
            sectionIndex = getSectionIndex(alfabet.get(sectionIndex));
        }
        // Throws if getSections has not yet filled mSectionPositions.
        return mSectionPositions.get(sectionIndex);
    }

    // Changes only the items currently in the list; items built later by setData or
    // updateDataAtIndex are not made non-swipeable here.
    public void startSelectionMode()
    {
        List<AbstractFlexibleItem> items = getCurrentItems();
        for (AbstractFlexibleItem item : items)
        {
            if (item instanceof ContactItem)
            {
                ((ContactItem) item).setSwipeable(false);
            }
        }
    }

    public void stopSelectionMode()
    {
        List<AbstractFlexibleItem> items = getCurrentItems();
        for (AbstractFlexibleItem item : items)
        {
            if (item instanceof ContactItem)
            {
                ((ContactItem) item).setSwipeable(true);
            }
        }
    }

    public void enableExpandableActions(boolean enabled)
    {
        // Read only when items are built, so a change shows after the next setData or
        // updateDataAtIndex.
        this.mAreExpandableActionsEnabled = enabled;
    }

    public void enablePhoneNumberDisplay(boolean enabled)
    {
        // Like the expandable-actions flag, this takes effect only on items built afterwards.
        this.mDisplayPhoneNumberEnabled = enabled;
    }

    public void setCurrentlyExpandedItem(AbstractFlexibleItem item)
    {
        // Other item types are ignored and do not replace the remembered item; expanding the same
        // item again does not collapse it.
        if (item instanceof ContactItem)
        {
            if (mPreviousExpandedItem != null && !item.equals(mPreviousExpandedItem))
            {
                ((ContactItem) mPreviousExpandedItem).collapseItem();
            }
            mPreviousExpandedItem = item;
        }
    }

    public void resetSwipeLayout(int position)
    {
        // Rebinds the row so its swipe layout is redrawn from the item's current state.
        notifyItemChanged(position);
    }


    /**
     * The presenter has already searched, so the search text only picks headers and highlights.
     * updateDataSet would filter the rows later whenever a search text is set (and skip a result
     * for the same text, as the remote one after the local one), so the list is replaced at once.
     * The update listener hears of it once the search text is back (it shows the search's count).
     */
    public void setData(List<Contact> data)
    {
        FileLogUtils.d(TAG, "setData(): size: " + (data != null ? data.size() : 0));
        // Items are built before the filter is cleared, so each item takes the current search text
        // and headers follow search mode.
        List<AbstractFlexibleItem> items = buildItemList(data);
        // The current search text is kept aside to be put back after the update.
        Serializable filter = getFilter(Serializable.class);
        OnUpdateListener updateListener = mUpdateListener;
        // Detached so the update with no filter does not report to the listener.
        mUpdateListener = null;
        setFilter(null);
        updateDataSet(items, false);
        // Put back so that later builds and items see the search text again.
        setFilter(filter);
        mUpdateListener = updateListener;
        onPostUpdate();
    }

    // Builds a ContactItem with the same settings as createContactItem and passes it to
    // updateItem; a null entry does nothing. The position is stored only as the item's db position
    // and is not used to find the row.
    public void updateDataAtIndex(int position, Contact entry)
    {
        if (entry != null)
        {
            ContactItem item = new ContactItem("Contact " + entry.getId());
            item.setSearchText(getFilter(String.class));
            item.setLeftViewTitleResId(R.string.call_log_swipe_left_title);
            item.setRightViewTitleResId(R.string.call_log_swipe_right_title);
            item.setAreExpandableActionsEnabled(mAreExpandableActionsEnabled);
            item.setDisplayPhoneNumberEnabled(mDisplayPhoneNumberEnabled);
            item.setAction1ResId(R.drawable.ic_message_24dp, R.string.call_log_message_cd);
            item.setAction2ResId(R.drawable.ic_call_24dp, R.string.call_log_call_cd);
            item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.call_log_details_cd);
            item.setDbPosition(position);
            // The header is always a letter header made for this entry alone, even in a search or
            // frequent list.
            item.setHeader(createContactHeaderItem(null, entry, false));
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            item.addListener(mOnClickListener);
            item.addReleaseListener(mOnReleaseListener);
            if(!TextUtils.isEmpty(entry.getId())) {
                try {
                    // A non-numeric id leaves the data id unset, but the item is still built and
                    // updated.
                    item.setDataId(Long.parseLong(entry.getId()));
                } catch (NumberFormatException ex) {
                    //do nothing
                }
            }
            item.setContact(entry);
            item.setSelected(isContactSelected(entry));
            updateItem(item);
        }
    }

    /**
     * This method should only be called from {@link #setData(List)}.
     *
     * @param data contains the items from the DB query.
     */
    private List<AbstractFlexibleItem> buildItemList(List<Contact> data)
    {
        List<AbstractFlexibleItem> items   = new ArrayList<>();
        ContactHeaderItem header = null;
        if (data != null)
        {
            mBuildLock.lock();
            try
            {
                // Reset so that the frequent state of a previous build does not carry over.
                isFrequentList = false;
                int position = 0;
                for (Contact entry : data)
                {
                    // The returned header is passed to the next entry, so consecutive contacts
                    // with equal headers share one header object.
                    header = buildItem(items, entry, header, position++);
                }
            }
            catch (Exception e)
            {
                // An exception ends the loop, and the items built before it are still returned.
                FileLogUtils.d(TAG, "buildItemList(): " + e.getMessage());
            }
            finally
            {
                mBuildLock.unlock();
            }
        }
        return items;
    }

    /**
     * Builds one item.
     * <p>It could be a ContactUnknownItem or a ContactItem with its header.</p>
     *
     * @param items    list where the new item will be added
     * @param entry    source entry containing values from DB
     * @param header   in case of a Contact, this is the header where the contact will be assigned to
     * @param position position in the db database
     * @return the header to use for the next entry, or null
     */
    private ContactHeaderItem buildItem(List<AbstractFlexibleItem> items,
                                        Contact entry,
                                        ContactHeaderItem header,
                                        int position)
    {
        if (entry != null)
        {
            // Outside block mode, an unknown contact with no unknown numbers becomes an unknown
            // row. In block mode, an unknown contact becomes one when it has a phone number or
            // email and no unknown numbers.
            if ((!mIsBlockCase && entry.isUnknownContact() && entry.getUnKnownNumbers().isEmpty()) || (mIsBlockCase && (!entry.getPhoneNumbers().isEmpty() || !entry.getEmailAddresses().isEmpty()) && entry.getUnKnownNumbers().isEmpty() && entry.isUnknownContact()))
            {
                // The header passes through unchanged, so the next contact can still share it.
                createUnknownContactItem(items, entry, position);
            }
            else if(mIsBlockCase && entry.getPhoneNumbers().isEmpty() && entry.isUnknownContact())
            {
                // Reached in block mode by unknown contacts with no phone numbers that the first
                // test did not take; no row is built, and the null return makes the next entry
                // start a new header.
                return null;
            }
            else
            {
                if (entry.isIsFrequent())
                {
                    header = createFrequentHeaderItem(header, entry);
                    // isFrequentList is reset at the start of each build and otherwise cleared only
                    // in the search branch, so while it is set, later non-frequent entries also take
                    // the search-header branch.
                    isFrequentList = true;

                }
                else if (TextUtils.isEmpty(getFilter(String.class)) && !isFrequentList)
                {
                    // With the favorites filter the header passes through unchanged, so a list
                    // that starts with no header keeps none; getSectionText then places favorite
                    // contacts under "*".
                    if (mContactFilter != ContactsContract.ContactFilter.FAVORITES) {
                        header = createContactHeaderItem(header, entry, false);
                    }
                }
                else
                {
                    header = createSearchHeaderItem(header, entry);
                    isFrequentList = false;
                }
                // The contact gets whichever header is current after the branches above, which may
                // be null.
                createContactItem(items, entry, header, position);
            }
        }
        else
        {
            FileLogUtils.e(TAG, "buildItem() argument entry is null. dbPosition=" + position);
            header = null;
        }
        return header;
    }

    // Throws for a non-frequent entry; buildItem calls it only for frequent ones. An equal
    // existing header is kept, so a run of frequent contacts shares one header.
    private ContactHeaderItem createFrequentHeaderItem(ContactHeaderItem header, Contact entry)
    {
        ContactHeaderItem headerItem;
        if (entry.isIsFrequent())
        {
            String text = mContext.getString(R.string.contacts_header_frequents);
            headerItem = new ContactHeaderItem(mContext, HEADER + text);
            headerItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            headerItem.setTitle(text);

            if (header == null)
            {
                header = headerItem;
            }
            else
            {
                if (!headerItem.equals(header))
                {
                    header = headerItem;
                }
            }
        }
        else
        {
            throw new IllegalArgumentException("Argument Contact entry is not a frequent contact");
        }
        return header;
    }

    private ContactHeaderItem createSearchHeaderItem(ContactHeaderItem header, Contact entry)
    {
        String text;
        ContactHeaderItem headerItem;

        // Any data source other than REMOTE gets the local title, so a run of entries from one
        // source shares one header.
        if (entry.getDataSource() == BaseDataSource.DataSource.REMOTE)
        {
            text = mContext.getString(R.string.contacts_header_remote);
        }
        else
        {
            text = mContext.getString(R.string.contacts_header_local);
        }

        headerItem = new ContactHeaderItem(mContext, HEADER + text);
        headerItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        headerItem.setTitle(text);

        if (header == null)
        {
            header = headerItem;
        }
        else
        {
            if (!headerItem.equals(header))
            {
                header = headerItem;
            }
        }
        return header;
    }

    /**
     * Creates a header item.
     *
     * @param header        header item, a new header (or new value for current header), null otherwise
     * @param entry        source entry containing values from DB
     * @param isFrequent    true when creating "frequents" header item. False otherwise
     * @return the current or new header item
     */
    @NonNull
    private ContactHeaderItem createContactHeaderItem(ContactHeaderItem header,
                                                      Contact entry,
                                                      boolean isFrequent)
    {
        // Both callers in this class pass isFrequent as false, so the title comes from the entry.
        String text = null;
        ContactHeaderItem headerItem;

        // Create the header item or retrieve it
        if (isFrequent)
        {
            text = mContext.getString(R.string.contacts_frequent);
        }
        else
        {
            if (!TextUtils.isEmpty(entry.getDisplayName()))
            {
                // Example: a display name "anna" gives the header "A".
                text = entry.getDisplayName().substring(0, 1).toUpperCase();
            }
            else
            {
                if (entry.getPhoneNumbers() != null && !entry.getPhoneNumbers().isEmpty())
                {
                    // With no name, the first character of the first phone number is used; a
                    // number starting with "+" ends up as "#" after the check below.
                    text = entry.getPhoneNumbers().get(0).getValue().substring(0, 1);
                }
                else
                {
                    if (entry.getEmailAddresses() != null && !entry.getEmailAddresses().isEmpty())
                    {
                        text = entry.getEmailAddresses().get(0).getValue().substring(0, 1);
                    }
                }
            }
        }

        // check for null/empty or not character headers
        if (text == null || TextUtils.isEmpty(text) || !Character.isLetter(text.charAt(0)))
        {
            // Every non-letter title, including digits and symbols, falls into the single "#"
            // section.
            text = "#";
        }

        headerItem = new ContactHeaderItem(HEADER + text);
        headerItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        headerItem.setTitle(text);

        if (header == null)
        {
            header = headerItem;
        }
        else
        {
            // An equal header keeps the previous object, so the items under it share one header.
            if (!headerItem.equals(header))
            {
                header = headerItem;
            }
        }
        return header;
    }


    /**
     * Enters a ContactUnknownItem at the top of the internal list of items.
     *
     * @param items    list where the new item will be added
     * @param entry    source entry containing values from DB
     * @param position position in the db database
     */
    private void createUnknownContactItem(List<AbstractFlexibleItem> items, Contact entry, int position)
    {
        if (entry != null)
        {
            // Every unknown item gets the same id, "Unknown".
            ContactUnknownItem item = new ContactUnknownItem("Unknown");

            item.setDbPosition(position);
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            item.addListener(mOnClickListener);
            item.addReleaseListener(mOnReleaseListener);
            item.setContact(entry);

            // Inserting at index 0 reverses the order of the unknown rows: unknown entries U1 then
            // U2 give [U2, U1, ...].
            items.add(0, item);
        }
    }

    /**
     * Enters a ContactItem into the internal list of items.
     *
     * @param items    list where the new item will be added
     * @param entry    source entry containing values from DB
     * @param header   header where the contact will be assigned to
     * @param position position in the db database
     */
    private void createContactItem(List<AbstractFlexibleItem> items, Contact entry, ContactHeaderItem header, int position)
    {
        if (entry != null)
        {
            ContactItem item = new ContactItem("Contact " + entry.getId());

            // The current search text is stored on the item for highlighting.
            item.setSearchText(getFilter(String.class));
            item.setLeftViewTitleResId(R.string.call_log_swipe_left_title);
            item.setRightViewTitleResId(R.string.call_log_swipe_right_title);
            item.setAreExpandableActionsEnabled(mAreExpandableActionsEnabled);
            item.setDisplayPhoneNumberEnabled(mDisplayPhoneNumberEnabled);
            item.setAction1ResId(R.drawable.ic_message_24dp, R.string.call_log_message_cd);
            item.setAction2ResId(R.drawable.ic_call_24dp, R.string.call_log_call_cd);
            item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.call_log_details_cd);
            item.setDbPosition(position);
            item.setHeader(header);
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            item.addListener(mOnClickListener);
            item.addReleaseListener(mOnReleaseListener);

            if(!TextUtils.isEmpty(entry.getId())) {
                try {
                    item.setDataId(Long.parseLong(entry.getId()));
                } catch (NumberFormatException ex) {
                    //do nothing
                }
            }
            item.setContact(entry);
            // Items for contacts already in the recipient list start out selected.
            item.setSelected(isContactSelected(entry));

            addItem(items, item);
        }
    }

    // An entry matches a recipient with an equal non-empty id. It also matches when the recipient
    // is not a Group, has an id other than "0", and that id appears in the entry's URL-decoded
    // lookup key. Example: recipient id "42" matches an entry whose decoded lookup key contains
    // "42".
    private boolean isContactSelected(Contact entry)
    {
        if (mRecipientsList != null && !mRecipientsList.isEmpty())
        {
                for (Contact contact : mRecipientsList)
                {
                    if (!TextUtils.isEmpty(contact.getId()) && contact.getId().equals(entry.getId()))
                        return true;

                    if (!TextUtils.isEmpty(contact.getId()) && !contact.getId().equals("0") && !(contact instanceof Group) && !TextUtils.isEmpty(entry.getLookUpKey()) && Uri.decode(entry.getLookUpKey()).contains(contact.getId()))
                        return true;
                }
        }

        return false;
    }

    private String getSectionText(IFlexible item)
    {
        // Gives the label getSections uses: the header title, or "*" for the frequent title; for
        // items without a header, "*" for favorites, otherwise the uppercased first letter of the
        // title or subtitle, or "#".
        if(item instanceof ContactItem)
        {
            ContactHeaderItem header = ((ContactItem) item).getHeader();
            if (header != null)
            {
                String title = header.getTitle();
                // A header titled with the contacts_frequent string is compared without regard to
                // case and maps to the "*" section.
                if (title.equalsIgnoreCase(mContext.getString(R.string.contacts_frequent))) {
                    return "*";
                }

                return title;
            }
            else
            {
                String title = null;
                ContactItem contactItem = ((ContactItem) item);
                if (contactItem.getContact() != null && contactItem.getContact().isFavorite())
                {
                    return "*";
                }
                else if (!TextUtils.isEmpty(contactItem.getTitle()))
                    title = contactItem.getTitle().substring(0, 1).toUpperCase();
                else if (!TextUtils.isEmpty(contactItem.getSubtitle()))
                    title = contactItem.getSubtitle().substring(0, 1).toUpperCase();

                if (title == null || TextUtils.isEmpty(title) || !Character.isLetter(title.charAt(0)))
                {
                    title = "#";
                }

                return title;
            }
        }
        else if(item instanceof ContactHeaderItem)
        {
            ContactHeaderItem header = ((ContactHeaderItem) item);
            if (header.getTitle().equalsIgnoreCase(mContext.getString(R.string.contacts_frequent))) {
                return "*";
            }

            return header.getTitle();
        }
        // Other item types give "", which getSectionIndex puts in section 0.
        return "";
    }

    public void setRecipientsList(List<Contact> recipients)
    {
        this.mRecipientsList = recipients;
    }

    public void setAction(ContactsContract.Action action)
    {
        mAction = action;
    }

    public ContactsContract.Action getAction() {
        return mAction;
    }

    public void setContactFilter(ContactsContract.ContactFilter filter)
    {
        mContactFilter = filter;
    }

    // Returns the index in getCurrentItems of the first ContactItem whose contact id equals the
    // entry's id, or -1 when the id is null or no item matches.
    public int getPosition(Contact entry)
    {
        final String contactId = entry.getId();
        if (contactId != null)
        {
            List<AbstractFlexibleItem> items    = getCurrentItems();

            for (int index = 0; index < items.size(); index++)
            {
                AbstractFlexibleItem currentFlexibleItem = items.get(index);

                if (currentFlexibleItem instanceof ContactItem)
                {
                    ContactItem contactItem = (ContactItem) currentFlexibleItem;

                    String itemId = contactItem.getContact().getId();

                    if (contactId.equals(itemId))
                    {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    public void unSelectAllSelectedItems()
    {
        for (int position : getSelectedPositions())
        {
            // toggleSelection clears the adapter's selection at this position; the item's own flag
            // is cleared separately, and the row is rebound so both show.
            toggleSelection(position);
            AbstractFlexibleItem item = getItem(position);
            if (item instanceof ContactItem)
            {
                ((ContactItem) item).setSelected(false);
            }
            notifyItemChanged(position);
        }
    }
    @Override
    public int getSectionForPosition(int i) {
        // Every position reports section 0.
        return 0;
    }
}
