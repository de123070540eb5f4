/*
 * Turns stored message models into the rows of a chat RecyclerView built on FlexibleAdapter, and
 * keeps those rows current. Each message is routed by its type, attachment, vCard text,
 * coordinates or link previews to one or more incoming, outgoing or participant-status rows. Each
 * row is attached to a date header, and same-sender grouping and timestamp visibility are marked
 * on it. setData, onLoadMore and insertItem build rows on worker threads through the synchronized
 * buildItemList and hand the result to the UI thread. During a pass they share mPreviousDate and
 * currentDate, so each pass must seed them before its first header is created. A map from db
 * position to view position (mPositions), filled by reIndexItems and updatePositionMap, lets the
 * download, progress and playback callbacks find the row for an id.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.model.MessageAudioItem;
import com.norlerel.edison.messages.ui.model.MessageHeaderItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingCardItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingDocumentItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingFileItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingLinkItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingLocationItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingModelItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingVoiceNoteItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingCardItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingDocumentItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingFileItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingLinkItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingLocationItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingModelItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingVoiceNoteItem;
import com.norlerel.edison.messages.ui.model.MessageParticipantStatusItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.BaseRecordingModel;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.util.MimeTypeUtils;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class MessageListAdapter extends FlexibleAdapter<AbstractFlexibleItem>
{
    private static final String TAG = "MessageListAdapter";

    /**
     * Id prefix for file, document and outgoing audio rows, joined to the message id; message 42
     * gives the id "MessageFile 42", the same as its incoming file or document row would get.
     */
    private static final String MESSAGE_FILE = "MessageFile ";
    /**
     * Matched against text that has been lowercased with the default locale, so "BEGIN:VCARD" and
     * "Begin:VCard" both match.
     */
    private static final String BEGIN_VCARD = "begin:vcard";
    /**
     * Extension that makes an audio attachment a voice note row instead of a plain audio row; it
     * is compared ignoring case, so "M4A" also counts.
     */
    private static final String FILE_EXTENSION_M4A = "m4a";
    /**
     * 60,000 ms. Used both to regroup consecutive incoming rows from one sender in addItem and to
     * hide timestamps in shouldShowTimestamp.
     */
    private static final int ONE_MINUTE = 60 * 1000;
    /**
     * 900,000 ms. A gap longer than this between two messages of today starts a new header even
     * though the day is unchanged.
     */
    protected static final long MESSAGE_HEADER_TIME_GAP = 15 * 60 * 1000;

    /**
     * Read by each builder when a row is created, so a change made through updateAdapterView
     * reaches only rows built afterwards.
     */
    private boolean mShowSenderNames;
    /**
     * Combined in the builders with the conversation type: conversation types 1 and 2 show avatars
     * whatever this flag says.
     */
    private boolean mShowAvatar;
    /**
     * Maps db position (the ordinal of a model row across the loaded list) to adapter position; it
     * is filled by reIndexItems and updatePositionMap and read by every download, progress and
     * playback callback.
     */
    private final SparseIntArray mPositions;
    /**
     * Must be set and have a context before any build, or createMessageItem drops every message;
     * it is also asked to fetch link metadata.
     */
    private MessagesContract.View mView;
    /**
     * Starts at 2 and is copied only onto outgoing vCard, location and text rows when they are
     * built.
     */
    private int mConversationBubbleType;
    /**
     * Applied only to the newest outgoing row of each built list; the constructor leaves it false.
     */
    private boolean mDisplayReadStatuses;
    /**
     * Date of the message last passed through createMessageHeaderItem; each pass seeds it first,
     * then each header decision overwrites it.
     */
    private Calendar mPreviousDate;
    /**
     * The clock time captured at the start of a buildItemList pass; header creation compares a
     * message's day of year against it to decide if it falls on today.
     */
    private Calendar currentDate;
    /**
     * 0 keeps same-sender incoming rows grouped however far apart they are; any other value
     * ungroups them after more than a minute.
     */
    private int mConversationType;
    /**
     * Size of mCurrentData as last recorded; onPostUpdate subtracts it from the new size to tell
     * the listener how many rows were added.
     */
    private int mDataSize;
    /**
     * This class's own copy of the full row list, apart from the library's list; written from
     * worker threads and read by onPostUpdate, recreateHeaders and checkIncomingHeaders.
     */
    private List<AbstractFlexibleItem> mCurrentData;
    /**
     * Attached to every row built; the constructor may replace it with the listeners object.
     */
    private AbstractModelItem.OnClickListener mOnClickListener;
    private AbstractModelItem.OnViewChangeListener mViewChangeListener;
    /**
     * Sorted set of view types of built rows except participant status rows. It is synchronized
     * because builds add to it on worker threads, and nothing in this class removes entries, so it
     * grows across builds.
     */
    private Set<Integer> mItemListIds;
    private final Context mContext;

    /**
     * Called directly by onPostUpdate and by the download complete, failed and canceled callbacks,
     * so it must be non-null before any of them run.
     */
    protected DataSetUpdateListener mDatasetUpdateListener;

    /**
     * Interface to notify when a data set changes.
     */
    public interface DataSetUpdateListener {
        /**
         * Called when a data set changes.
         *
         * @param itemsAdded The number of items added to the data set.
         */
        public void onDataSetChanged(int itemsAdded);
    }

    /**
     * Context supplies strings and is passed to row selection; itemList and listeners go straight
     * to FlexibleAdapter.
     */
    public MessageListAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> itemList, Object listeners, AbstractModelItem.OnClickListener onClickListener,
                              AbstractModelItem.OnViewChangeListener viewChangeListener, DataSetUpdateListener datasetUpdateListener) {
        // The third argument turns on stable ids in FlexibleAdapter.
        super(itemList, listeners, true);
        this.mShowSenderNames = false;
        this.mShowAvatar = true;
        this.mPositions = new SparseIntArray();
        // Default bubble type 2, unless setConversationBubbleType is called before rows are built.
        this.mConversationBubbleType = 2;
        this.mDisplayReadStatuses = true;
        this.mConversationType = 0;
        this.mContext = context;
        this.mOnClickListener= onClickListener;
        this.mDatasetUpdateListener = datasetUpdateListener;
        // Overrides the true set a few lines above, so by default the newest outgoing row is told
        // not to show its read status.
        setDisplayReadStatuses(false);

        // A listeners object that itself implements the click interface wins over the
        // onClickListener argument given above.
        if (listeners instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) listeners;
        }

        mViewChangeListener = viewChangeListener;
        // A synchronized TreeSet keeps the ids sorted and lets several worker-thread builds add to
        // it at once.
        mItemListIds = Collections.synchronizedSet(new TreeSet<Integer>());
    }

    public Context getContext() {
        return mContext;
    }

    /**
     *
     * @param view : Message View
     */
    public void setMessageView(MessagesContract.View view)
    {
        // Set this before setData or insertItem; builds run later on worker threads and read it at
        // that time.
        mView = view;
    }

    public MessagesContract.View getMessageView()
    {
        return mView;
    }

    public void setConversationBubbleType(int bubbleType)
    {
        // Only rows built after this call pick up the new value.
        mConversationBubbleType = bubbleType;
    }

    public int getConversationBubbleType()
    {
        return mConversationBubbleType;
    }

    public void setConversationType(int conversationType) {
        // Read by addItem, not by the row builders, which use each message's own conversation
        // type.
        mConversationType = conversationType;
    }

    public int getConversationType() {
        return mConversationType;
    }

    protected Calendar getPreviousDate() {
        // Protected so a subclass building rows can share the header state of the current pass.
        return mPreviousDate;
    }

    protected void setPreviousDate(Calendar date) {
        // Callers seed this before a header pass; createMessageHeaderItem then replaces it per
        // message.
        mPreviousDate = date;
    }

    /**
     * Indicator if we need to show the last outgoing message in the list as read/un-read
     */
    private void setDisplayReadStatuses(boolean displayReadStatuses) {
        // Called only from the constructor, so the value stays false.
        this.mDisplayReadStatuses = displayReadStatuses;
    }

    public SparseIntArray getPositions() {
        // Returns the live map; setData and reIndexItems clear it, and the callbacks read it.
        return mPositions;
    }

    public boolean showSenderNames() {
        return mShowSenderNames;
    }

    protected boolean showAvatar() {
        return mShowAvatar;
    }

    private void setCurrentDate(Calendar date) {
        // Set once per buildItemList pass; recreateHeaders reuses whatever value the last pass
        // left.
        currentDate = date;
    }

    protected Calendar getCurrentDate() {
        // Defines "today" for the 15-minute header rule.
        return currentDate;
    }

    /**
     * Updates groups settings
     * @param showSenderNames    flag must be true to show sender names
     * @param showAvatar         flag must be true to show avatar
     */
    public void updateAdapterView(boolean showSenderNames, boolean showAvatar)
    {
        // Rows already built keep their flags until the list is rebuilt.
        mShowSenderNames = showSenderNames;
        mShowAvatar = showAvatar;
    }

    /**
     * Get latest outgoing item from chat messages
     *
     * @return AbstractFlexibleItem
     */
    private MessageOutgoingModelItem getLastOutgoinMessageItem(List<AbstractFlexibleItem> msgList) {
        // Null result means no outgoing row exists, so buildItemList skips setting a read status.
        MessageOutgoingModelItem lastOutgoingModelItem = null;

        if (msgList == null || msgList.isEmpty()) {
            return lastOutgoingModelItem;
        }

        // Walks from the end, so the first outgoing row met is the newest one; for rows [in, out
        // A, in, out B, in] it returns B.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            AbstractFlexibleItem model = msgList.get(i);
            if (model instanceof  MessageOutgoingModelItem) {
                lastOutgoingModelItem = (MessageOutgoingModelItem)model;
                break;
            }
        }

        return lastOutgoingModelItem;
    }

    /**
     * Build the full List of IFlexible items composed of Headers and IFlexible items.
     * <p>If a IFlexible item hasn't a Header, its Header will be null.</p>
     *
     * @param items the generic model items.
     * @return a list of Headers and IFlexible items
     */
    @SuppressWarnings("unchecked")
    protected synchronized <T extends BaseModel> List<AbstractFlexibleItem> buildItemList(@Nullable List<T> items, boolean isPagination) {
        // Starting with no header makes the first message of every pass get a fresh header.
        MessageHeaderItem previousHeader = null;
        // Only a capacity hint; a message may yield zero, one or several rows.
        final List<AbstractFlexibleItem> itemList = new ArrayList<>(items != null ? items.size() : 0);
        int dbPosition = 0;
        if (items != null) {
            // With pagination, numbering continues after the rows on screen: 30 main rows plus 10
            // messages gives positions 30 to 39. onLoadMore renumbers them afterwards in
            // reIndexItems; insertItem keeps the value.
            if (isPagination) {
                dbPosition = getMainItemCount();
            }

            // Seeds the previous date at the epoch so the first header compares against a far-off
            // day.
            Calendar previousDate = Calendar.getInstance();
            previousDate.setTimeInMillis(0);
            setPreviousDate(previousDate);
            // Captured once, so every message in the pass is judged against the same today.
            setCurrentDate(Calendar.getInstance());

            // dbPosition advances once per message, not per row: a text with two link previews
            // gives both rows the same position, and a message that builds nothing still uses up a
            // number.
            for (T item : items) {
                previousHeader = buildItem(itemList, item, previousHeader, dbPosition);
                dbPosition++;
            }

            // Only the newest outgoing row gets the read-status flag; earlier outgoing rows are
            // left as built.
            MessageOutgoingModelItem lastOutgoingModelItem = getLastOutgoinMessageItem(itemList);
            if (lastOutgoingModelItem != null) {
                lastOutgoingModelItem.setShowReadStatus(mDisplayReadStatuses);
            }
        }
        //Check and show/hide message status
        calculateAndShowMessageStatus(itemList);
        // Also reached with null input, where the empty list makes the status pass return at once.
        return itemList;
    }


    /**
     * Add an item to list.
     * <p>Apply an additional processing to the element, before returning it to the list.</p>
     *
     * @param list    target list
     * @param newItem item to add
     */
    protected void addItem(List<AbstractFlexibleItem> list, AbstractModelItem newItem, int position) {
        // Grouping looks only at the row added just before in the same list, so the first row of a
        // page is never grouped with rows from other pages.
        AbstractModelItem itemToBeAdded = newItem;
        MessageIncomingModelItem incomingModelItem;
        //Check last item and decide if show Avatar and Sender name.
        if (!list.isEmpty()) {
            // Both rows must be incoming, and the senders' name-or-URI strings must match ignoring
            // case, before the builder's name and avatar flags are overridden.
            AbstractFlexibleItem lastItem = list.get(list.size() - 1);
            if (lastItem instanceof MessageIncomingModelItem && newItem instanceof MessageIncomingModelItem) {
                MessageIncomingModelItem lst = (MessageIncomingModelItem) lastItem;
                incomingModelItem = (MessageIncomingModelItem) newItem;

                if (lst.getSender() != null && incomingModelItem.getSender() != null &&
                        lst.getSender().getNameOrUri(true).equalsIgnoreCase(incomingModelItem.getSender().getNameOrUri(true))) {
                    // Conversation type 0 always hides them. Otherwise a gap over one minute shows
                    // them: 10:00:00 then 10:01:30 is 90,000 > 60,000, so the second row shows
                    // name and avatar; 10:00:00 then 10:00:45 hides them.
                    if (getConversationType() != 0 && (incomingModelItem.getDate() - lst.getDate()) > ONE_MINUTE) {
                        incomingModelItem.setShowSenderName(true);
                        incomingModelItem.setShowAvatar(true);

                    } else {
                        incomingModelItem.setShowSenderName(false);
                        incomingModelItem.setShowAvatar(false);
                    }
                    itemToBeAdded = incomingModelItem;
                }
            }
        }
        // The row is appended whether or not it was regrouped; only its view type record depends
        // on its class.
        list.add(itemToBeAdded);
        // Participant status rows are left out of the recorded view types.
        if (!(itemToBeAdded instanceof MessageParticipantStatusItem)) {
            mItemListIds.add(itemToBeAdded.getItemViewType());
        }
    }

    /**
     * Returns the live synchronized set, not a copy made here.
     */
    public Set<Integer> getItemViewTypeIds() {
        return mItemListIds;
    }

    /**
     * Marks the message item at the given index as selected
     */

    public void startSelectionMode(int index) {
        // Uses the library's current item list, so index is a position in that list.
        List<AbstractFlexibleItem> list = getCurrentItems();
        // Every branch increments i, so i always equals the loop index; only text rows of the two
        // classes below can be selected, and any other row at that index is passed over.
        int i = 0;

        for(AbstractFlexibleItem item : list)
        {
            if (item instanceof MessageIncomingItem )
            {
                // The context is passed so the row can restyle its own view.
                if(i == index) ((MessageIncomingItem) item).setViewSelected(mContext, true);
                i++;
            }
            else if ( item instanceof MessageOutgoingItem )
            {
                if(i == index) ((MessageOutgoingItem)item).setViewSelected(mContext, true);
                i++;
            }
            else
            {
                i++;
            }
        }
    }

    /**
     * Puts all items in chat in selection mode
     */
    public void startSelectionMode() {
        // Mode 2 is the same value every builder tests with getMode() == 2, so rows built later
        // also show checkboxes.
        FileLogUtils.d(TAG, "startSelectionMode");
        setMode(2);
        List<AbstractFlexibleItem> list = getCurrentItems();

        // Only incoming and outgoing model rows get a checkbox; any other row is left as is.
        for(AbstractFlexibleItem item : list)
        {
            if (item instanceof MessageIncomingModelItem )
            {
                ((MessageIncomingModelItem) item).showCheckbox(true);
            }
            else if ( item instanceof MessageOutgoingModelItem )
            {
                ((MessageOutgoingModelItem)item).showCheckbox(true);
            }
        }
    }

    /**
     * Exits out of selection mode for the list of chat messages
     */
    public void stopSelectionMode() {

        FileLogUtils.d(TAG, "stopSelectionMode");

        // Leaving mode 2 makes newly built rows hide their checkboxes again.
        setMode(0); // Restore to original mode

        List<AbstractFlexibleItem> list = getCurrentItems();
        // Each model row is both deselected and has its checkbox hidden, so the next selection
        // starts with nothing marked.
        for(AbstractFlexibleItem item : list)
        {
            if (item instanceof MessageIncomingModelItem )
            {
                ((MessageIncomingModelItem)item).setViewSelected(getContext(),false);
                ((MessageIncomingModelItem) item).showCheckbox(false);
            }
            else if ( item instanceof MessageOutgoingModelItem )
            {
                ((MessageOutgoingModelItem)item).setViewSelected(getContext(),false);
                ((MessageOutgoingModelItem)item).showCheckbox(false);
            }
        }
    }

    /**
     * Similar to {@link #updateDataSet(List, boolean)}.
     *
     * @param items      the List of items to newly display
     */
    public <T extends BaseModel> void setData(@Nullable final List<T> items) {
        // A null list is logged as size 0 and still rebuilds into an empty list.
        FileLogUtils.d(TAG, "setData(): size: " + (items != null ? items.size() : 0));
        // Cleared on the caller's thread before the rebuild starts; buildItemList does not refill
        // the map, so entries come back only through reIndexItems or updatePositionMap.
        getPositions().clear();
        // The build runs off the UI thread; buildItemList is synchronized, so overlapping setData,
        // onLoadMore and insertItem builds run one at a time and do not interleave the shared
        // header dates.
        new Thread(() -> {
            final List<AbstractFlexibleItem> itemList = buildItemList(items, false);
            // mCurrentData is replaced before the UI update is posted, so onPostUpdate sees the
            // new size.
            setCurrentData(itemList);
            // If the library has no handler yet, the list is stored but not shown.
            if (mHandler != null) {
                // The second argument false asks updateDataSet not to animate the change.
                mHandler.post(() -> updateDataSet(itemList, false));
            }
        }).start();
    }

    @Override
    protected void onPostUpdate() {
        // The library's own post-update work runs before the size comparison.
        super.onPostUpdate();
        // Example: 20 rows before and 26 now gives changeSize 6; 26 then 20 gives -6, and the
        // listener still runs but is told 0.
        int oldDataSize = getDataSize();
        // Needs mCurrentData to have been stored by setData or onLoadMore before the first update,
        // since its size is read directly.
        setDataSize(getCurrentData().size());
        int newDataSize = getDataSize();
        int changeSize = newDataSize - oldDataSize;
        boolean sizeChanged = changeSize != 0;

        FileLogUtils.d(TAG, "onPostUpdate(): sizeChanged:" + sizeChanged);

        if (sizeChanged) {
            // Negative changes are clamped to 0, so the listener hears only of growth.
            mDatasetUpdateListener.onDataSetChanged(changeSize > 0 ? changeSize : 0);
        }
    }

    /**
     * Prepends the given older items to the current data.
     */
    public <T extends BaseModel> void onLoadMore(final List<T> items) {
        // Nothing to add: completing the library's load-more cycle with null ends its pending
        // state without building anything.
        if (items == null || items.isEmpty()) {
            if (mHandler != null) {
                mHandler.post(() -> onLoadMoreComplete(null));
            }
            return;
        }

        new Thread(() -> {
            // Pagination mode starts numbering after the rows on screen; reIndexItems renumbers
            // them just below.
            final List<AbstractFlexibleItem> itemList = buildItemList(items, true);
            // An empty build skips all merging, yet onLoadMoreComplete below still receives the
            // empty list.
            if (!itemList.isEmpty()) {
                // Runs before the merge, while mCurrentData still holds only the rows already
                // shown, so headers across the seam can be rebuilt.
                checkTodayItems(items, itemList);
                // Renumbers the new rows from 0 and the existing rows after them, matching their
                // order once the older rows are put in front.
                reIndexItems(itemList);
                List<AbstractFlexibleItem> currentItems = getCurrentData();
                // The older rows go before the existing ones.
                LinkedList<AbstractFlexibleItem> list = new LinkedList<>(itemList);
                if (currentItems != null) {
                    list.addAll(currentItems);
                }
                setCurrentData(list);
                // mDataSize is brought up to date here, so a later onPostUpdate measures changes
                // from this merged size.
                setDataSize(list.size());
            }
            if (mHandler != null) {
                // Hands the built rows to the library on the handler thread to insert into the
                // view.
                mHandler.post(() -> onLoadMoreComplete(itemList));
            }
        }).start();
    }

    /**
     * Called only with a non-empty itemList, whose first row must implement ISectionable.
     */
    private <T extends BaseModel> void checkTodayItems(final List<T> items, final List<AbstractFlexibleItem> itemList) {
        /*
           Check and recreate headers for items dated today in the end of the previous data set
         */
        IHeader lastHeader = ((ISectionable)itemList.get(0)).getHeader();
        // Seeded from the header of the first built row; recreateHeaders uses its date as the
        // starting previous date.
        T lastTodayItem = null;
        LinkedList<AbstractFlexibleItem> originalTodayItems;
        // Today's midnight in the default time zone; any message at or after it counts as today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long midnight = calendar.getTimeInMillis();

        // Takes the first message in the page's order dated today. A non-Message model is skipped,
        // and any exception just leaves no match.
        try {
            for (T item : items) {
                if (item instanceof Message) {
                    Message msg = (Message)item;
                    if (msg.getDate() >= midnight) {
                        lastTodayItem = item;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            FileLogUtils.d(TAG, "checkTodayItems: No today items found");
        }

        // No message of today in the page means no header needs rebuilding.
        if (lastTodayItem == null) {
            return;
        }

        // The message index is used directly as a row index into itemList, which takes one row per
        // message before it: index 7 with 10 rows copies rows 7 to 9.
        int indexOfTodayItem = items.indexOf(lastTodayItem);
        int mainItemCount = itemList.size();
        if (indexOfTodayItem < mainItemCount) {
            originalTodayItems = new LinkedList<>(itemList.subList(indexOfTodayItem, mainItemCount));
        } else {
            // Null tells recreateHeaders to rebuild from the current rows alone.
            originalTodayItems = null;
        }

        recreateHeaders(lastHeader, originalTodayItems);
    }

    /**
     * Synchronized on the adapter, like buildItemList, so it cannot interleave with a running
     * build.
     */
    private synchronized void recreateHeaders(@Nullable IHeader lastHeader, @Nullable List<AbstractFlexibleItem> items) {
        List<AbstractFlexibleItem> currentList = getCurrentData();
        // Nothing has been stored yet, so there are no headers to redo.
        if (currentList == null) {
            return;
        }

        // Reverse order makes the later removals go from the highest position down; removing 5
        // before 12 would shift the old 12 to 11 and remove the wrong row.
        Set<Integer> headerPositions = new TreeSet<>(Collections.reverseOrder());
        IHeader header;

        // Every header attached to a current row is recorded by adapter position and detached, so
        // headers are rebuilt from scratch below.
        for (AbstractFlexibleItem abstractItem : currentList) {
            if (abstractItem instanceof ISectionable) {
                ISectionable item = (ISectionable)abstractItem;
                header = item.getHeader();
                if (header != null) {
                    headerPositions.add(getGlobalPositionOf(header));
                    item.setHeader(null);
                }
            }
        }

        // The sequence to rebuild is today's new rows, if any, followed by every current row;
        // addAll fills the list passed in by checkTodayItems.
        if (items == null) {
            items = new LinkedList<>(currentList);
        } else {
            items.addAll(currentList);
        }

        Calendar previousDate = Calendar.getInstance();
        // Starts from the date of the first header of the new page, or from the epoch, and relies
        // on the currentDate left by the buildItemList pass just before.
        previousDate.setTimeInMillis(lastHeader != null ? ((MessageHeaderItem)lastHeader).getDate() : 0);
        setPreviousDate(previousDate);

        List<AbstractFlexibleItem> newItemsToNotify = new LinkedList<>();
        MessageHeaderItem newHeader;
        long date;

        for (AbstractFlexibleItem item : items) {
            // Rows that are neither incoming nor outgoing model rows keep date 0 and get no
            // header.
            date = 0;

            if (item instanceof MessageOutgoingModelItem) {
                MessageOutgoingModelItem outgoingModelItem = (MessageOutgoingModelItem)item;
                date = outgoingModelItem.getDate();
            } else if (item instanceof MessageIncomingModelItem) {
                MessageIncomingModelItem incomingModelItem = (MessageIncomingModelItem)item;
                date = incomingModelItem.getDate();
            }

            if (date != 0) {
                // The cast assumes every header here is a MessageHeaderItem.
                newHeader = createMessageHeaderItem((MessageHeaderItem)lastHeader, date);

                //Reuse same Header no matter if the IFlexible is equal, do not build more!
                if (newHeader.equals(lastHeader)) {
                    // A header equal to the one in use is not attached again, so only the first
                    // row of each group carries it.
                    newHeader = null;
                } else {
                    lastHeader = newHeader;
                }

                //Remember the item to notify and set its header
                if (newHeader != null) {
                    // Remembered so the UI step can refresh it once its new header is in place.
                    newItemsToNotify.add(item);
                    ((ISectionable)item).setHeader(newHeader);
                }
            }
        }

        // All view changes are posted, and only when at least one old header was detached.
        if (mHandler != null && !headerPositions.isEmpty()) {
            mHandler.post(() -> {
                for (Integer position : headerPositions) {
                    // Old header rows go first, highest position first, so positions are still
                    // valid.
                    removeItem(position);
                }

                for (AbstractFlexibleItem item : newItemsToNotify) {
                    // Looked up after the removals, so the position reflects the shifted list; -1
                    // means the row is no longer shown.
                    int itemPosition = getGlobalPositionOf(item);
                    if (itemPosition != -1) {
                        notifyItemChanged(itemPosition);
                    }
                }
            });
        }
    }

    /**
     * Reassigns db positions to the new items followed by the current items.
     */
    private void reIndexItems(List<AbstractFlexibleItem> newIflexiblesToUpdateDB) {
        // A null or empty list leaves the map and positions as they were.
        if (newIflexiblesToUpdateDB == null || newIflexiblesToUpdateDB.isEmpty()) {
            return; //Nothing to do
        }

        // The map is rebuilt from scratch to cover new and existing rows alike.
        getPositions().clear();

        // dbPosition counts only model rows, viewPosition counts every row; for new rows [A, B]
        // and current rows [C] it gives 0→0, 1→1, 2→2.
        int dbPosition = 0;
        int viewPosition = 0;
        int size = newIflexiblesToUpdateDB.size();
        for (int count = 0; count < size; count++) {
            IFlexible iFlexible = newIflexiblesToUpdateDB.get(count);
            if (iFlexible instanceof AbstractModelItem) {
                AbstractModelItem modelItem = (AbstractModelItem) iFlexible;
                modelItem.setDbPosition(dbPosition);
                getPositions().put(dbPosition, viewPosition); //<ID, Position>
                dbPosition++;
            }
            viewPosition++;
        }

        // The library's current list, which the new rows will be put in front of, so numbering
        // goes on from where the new rows stopped.
        List<AbstractFlexibleItem> oldItems = getCurrentItems(); // Current items
        for (int j = 0, listSize = oldItems.size(); j < listSize; j++) {
            AbstractFlexibleItem iFlexible = null;
            // A failed read leaves null, which the check below skips, but the view position still
            // advances.
            try {
                iFlexible = oldItems.get(j);
            } catch (Exception e) {
            }
            if (iFlexible instanceof AbstractModelItem) {
                AbstractModelItem modelItem = (AbstractModelItem) iFlexible;
                modelItem.setDbPosition(dbPosition);
                getPositions().put(dbPosition, viewPosition); //<ID, Position>;
                dbPosition++;
            }
            viewPosition++;
        }
        //Verify if headers already exist for inserted items
        checkIncomingHeaders(newIflexiblesToUpdateDB, size);
    }

    /**
     * dbSize is the number of new rows; the backward scan starts there.
     */
    private void checkIncomingHeaders(List<AbstractFlexibleItem> newIflexiblesToUpdateDB, int dbSize) {
        IHeader prevHeader = null;
        ISectionable sectionableItem;
        IHeader tempHeader;
        AbstractFlexibleItem emptyRecycleItem;
        List<IHeader> currentHeaders = null;

        // A failure here is logged and treated as no headers, which ends the check.
        try {
            currentHeaders = getHeaderItems();
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "Error getting header items");
        }

        if (currentHeaders == null || currentHeaders.isEmpty()) {
            return;
        }

        // Walks back from the last new row to find the newest header in the new page.
        for (ListIterator<AbstractFlexibleItem> listIterator = newIflexiblesToUpdateDB.listIterator(dbSize); listIterator.hasPrevious();) {
            AbstractFlexibleItem item = listIterator.previous();
            if (item instanceof ISectionable) {
                tempHeader = ((ISectionable)item).getHeader();
                if (tempHeader != null) {
                    prevHeader = tempHeader;
                    break;
                }
            }
        }

        // The first header currently shown, compared with that newest new header by its own
        // equals.
        IHeader currentHeader = currentHeaders.get(0);
        List<AbstractFlexibleItem> itemList = getCurrentData();

        // If they are equal, the first current row drops its header, so the same date heading is
        // not shown twice where the pages meet; mCurrentData still holds only the old rows at this
        // point.
        if (currentHeader != null && currentHeader.equals(prevHeader) && !itemList.isEmpty()) {
            emptyRecycleItem = itemList.get(0);
            if (emptyRecycleItem instanceof ISectionable) {
                sectionableItem = (ISectionable)emptyRecycleItem;
                sectionableItem.setHeader(null);
            }
        }
    }

    /**
     *  Inserts item at the end of the list
     */
    public <T extends BaseModel> void insertItem(final T item) {
        // A null item is ignored.
        if (item != null) {
            // The single message is built in pagination mode, so its db position is the current
            // main item count.
            new Thread(() -> {
                List<T> items = new ArrayList<>();
                items.add(item);
                // Each build reseeds the header state, so the inserted row always gets its own new
                // header.
                final List<AbstractFlexibleItem> itemList = buildItemList(items, true);
                // Posting through the RecyclerView needs one attached to the adapter.
                mRecyclerView.post(() -> {
                    // A message that builds to nothing, such as one with no message view attached,
                    // an unparsable incoming vCard or a type other than 1, 2 or 6, leaves itemList
                    // empty and inserts nothing. Only the first row is inserted when a message
                    // builds to several.
                    if (itemList.isEmpty()) {
                        return;
                    }
                    AbstractFlexibleItem flexibleItem = itemList.get(0);
                    // The library's addItem appends the row; mCurrentData and mPositions are not
                    // changed here.
                    addItem(flexibleItem);
                    // Scrolls to the last main item so the new row comes into view.
                    mRecyclerView.scrollToPosition(getMainItemCount() - 1);
                    });
            }).start();
        }
    }

    /**
     *  Returns the current header item
     */
    protected MessageHeaderItem buildItem(List<AbstractFlexibleItem> itemList, BaseModel item, @Nullable MessageHeaderItem previousHeader, int position) {
        // Called for every model, so even a model that yields no row moves the previous date
        // forward.
        MessageHeaderItem newHeader = createMessageHeaderItem(previousHeader, item);

        //Reuse same Header no matter if the IFlexible is equal, do not build more!
        if (previousHeader != null && newHeader.equals(previousHeader)) {
            // Rows whose header equals the previous one get null, so the header shows once above
            // its group.
            newHeader = null;
        } else {
            // A different header becomes the one that later models compare against.
            previousHeader = newHeader;
        }

        //Create IFlexible basing on the data type.
        if (item instanceof Message) {
            // Only Message models yield rows; other BaseModel types just take part in header
            // dating.
            createMessageItem(itemList, (Message) item, newHeader, position);
        }

        // The caller passes this back in for the next model.
        return previousHeader;
    }

    /**
     * Creates Header based on its child date
     * @param prevHeader    previous header if it was created
     * @param item          Message
     * @return create Header based on previous
     */
    @NonNull
    protected MessageHeaderItem createMessageHeaderItem(@Nullable MessageHeaderItem prevHeader, BaseModel item) {

        // A model that is neither a log nor a recording keeps date 0, the epoch.
        long date = 0;
        if (item instanceof BaseLogModel) {
            date = ((BaseLogModel) item).getDate();
        } else if (item instanceof BaseRecordingModel) {
            date = ((BaseRecordingModel) item).getDate();
        }

        // The long overload below makes the header decision and updates the previous date.
        return createMessageHeaderItem(prevHeader, date);
    }

    /**
     * Creates Header based on its child date
     * @param prevHeader    previous header if it was created
     * @param date          date
     * @return create Header based on previous
     */
    @NonNull
    private MessageHeaderItem createMessageHeaderItem(@Nullable MessageHeaderItem prevHeader, long date) {
        //Check and create new Header
        Calendar currentCal = Calendar.getInstance();
        // Decides whether a message dated `date` needs a new header. A new header is made when
        // there is no previous header, when the day of year or year differs from the previous message's,
        // or when more than 15 minutes passed since the previous message and the message falls on
        // today's day of year. For example, with previous 10:00 and current 10:20 today, 20 > 15
        // gives a new header; the same pair on an earlier day shares one header. This method
        // replaces the stored previous date, so callers must seed it with setPreviousDate before a
        // pass.
        currentCal.setTimeInMillis(date);
        // Day of year alone repeats each year, so the year is checked next.
        int currentDay = currentCal.get(Calendar.DAY_OF_YEAR);
        // Both DAY_OF_YEAR and the year are compared, so the same calendar day in two different
        // years starts a new header.
        int previusDay = getPreviousDate().get(Calendar.DAY_OF_YEAR);
        int previousYear = getPreviousDate().get(Calendar.YEAR);
        // Taken before setPreviousDate, so it still holds the earlier message's time for the gap
        // test.
        long prevTime = getPreviousDate().getTimeInMillis();

        // Replaced before the tests below, so from here getPreviousDate() returns this message's
        // date.
        setPreviousDate(currentCal);
        boolean isNewHeader = currentDay != previusDay || currentCal.get(Calendar.YEAR) != previousYear;
        // Compares day of year only, not year, against the pass's start time.
        boolean isCurrentDay = currentDay == getCurrentDate().get(Calendar.DAY_OF_YEAR);

        // Any one reason is enough; if none applies, the incoming header is returned unchanged.
        if (prevHeader == null ||
                isNewHeader ||
                ((date - prevTime) > MESSAGE_HEADER_TIME_GAP && isCurrentDay)) {

            String dateString;
            // For a new day, the title is formatted with this date and the earlier message's time.
            if (prevHeader == null || isNewHeader) {
                dateString = DateUtils.getFormattedDate(getContext(),
                        date,
                        prevTime,
                        false);
            } else {
                // By now getPreviousDate() holds this message's own date, so both time arguments
                // are the same value.
                dateString = DateUtils.getFormattedDate(getContext(),
                        date,
                        getPreviousDate().getTimeInMillis(),
                        false);
            }

            FileLogUtils.d(TAG, "createMessageHeaderItem(): New header: " + dateString);

            // Each new header has its own date and title; equality with the previous header
            // decides reuse in the callers.
            MessageHeaderItem messageHeaderItem = new MessageHeaderItem();
            messageHeaderItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            messageHeaderItem.setDate(date);
            messageHeaderItem.setTitle(dateString);
            prevHeader = messageHeaderItem;
        }

        // Never null, because a null prevHeader always leads to a new header above.
        return prevHeader;
    }

    protected void createMessageItem(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position) {
        // Without a view or its context nothing is added and the message produces no row.
        if (getMessageView() == null || getMessageView().getContext() == null) {
            FileLogUtils.e(TAG, "createMessageItem(): mView or mView.getContext() is null");
            return;
        }

        // Type 2 goes to the incoming builders, type 1 to the outgoing ones and type 6 to a status
        // row; other types build nothing.
        if (item.getType() == 2) {
            // Tried in order: attachment, then vCard text, then coordinates, then plain text.
            if (item.getAttachment() != null) {
                createIncomingFT(itemList, item, newHeader, position);
            } else if (!TextUtils.isEmpty(item.getTextContent()) &&
                    (item.getTextContent().toLowerCase(Locale.getDefault()).contains(BEGIN_VCARD) ||
                            (item.getAttachment() != null && MimeTypeUtils.isFileVCard(item.getAttachment().getName(), item.getAttachment().getPayloadType())))) {
                // Without an attachment, text containing begin:vcard in any letter case is shown
                // as a vCard.
                createIncomingVCardMessage(itemList, item, newHeader, position);
            } else if (!TextUtils.isEmpty(item.getLatitude())) {
                // A non-empty latitude makes it a location row; the longitude is not checked here.
                createIncomingLocationMessage(itemList, item, newHeader, position);
            } else {
                createIncomingMessage(itemList, item, newHeader, position);
            }
        } else if (item.getType() == 1) {
            // Same order of checks as the incoming branch above.
            if (item.getAttachment() != null) {
                createOutgoingFT(itemList, item, newHeader, position);
            } else if (!TextUtils.isEmpty(item.getTextContent()) &&
                    (item.getTextContent().toLowerCase(Locale.getDefault()).contains(BEGIN_VCARD) ||
                            (item.getAttachment() != null && MimeTypeUtils.isFileVCard(item.getAttachment().getName(), item.getAttachment().getPayloadType())))) {
                createOutgoingVCardMessage(itemList, item, newHeader, position);
            } else if (!TextUtils.isEmpty(item.getLatitude())) {
                createOutgoingLocationMessage(itemList, item, newHeader, position);
            } else {
                createOutgoingMessage(itemList, item, newHeader, position);
            }
        } else if (item.getType() == 6) {
            // Status rows carry no bubble, avatar or checkbox.
            createParticipantStatusMessage(itemList, item, newHeader, position);
        }
    }

    private void createIncomingFT(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position) {
        // MIME type guessed from the file name, used together with the name and payload type
        // checks below.
        String mType = FileUtils.getMimeType(item.getAttachment().getName());

        if ((mType != null && mType.equals("text/x-vcard")) ||
                MimeTypeUtils.isFileVCard(item.getAttachment().getName(), item.getAttachment().getPayloadType())) {
            // A vCard attachment becomes a row only once its download status is DOWNLOADED; before
            // that it yields nothing.
            if (item.getAttachment().getDownloadStatus().equals(DownloadStatus.DOWNLOADED)) {
                // A caption that is not the localized "media file received" text gets its own text
                // row, placed before the card row.
                if (!TextUtils.isEmpty(item.getTextContent()) && !item.getTextContent().contains(mContext.getString(R.string.messages_media_file_received))) {
                    createIncomingContentForCPIMMessages(itemList, item, new HtmlContent(), newHeader, position);
                }
                createIncomingVCardMessage(itemList, item, newHeader, position);
            }
        }
        else if(MimeTypeUtils.isFileAudio(item.getAttachment().getName(), item.getAttachment().getPayloadType()))
        {
            // m4a files become voice note rows, other audio becomes plain audio rows.
            createIncomingAudioAttachment(itemList, item, newHeader, position, FILE_EXTENSION_M4A.equalsIgnoreCase(FileUtils.getFileExtension(item.getAttachment().getName())));
        }
        else if( MimeTypeUtils.isFileDocument(item.getAttachment().getName(), item.getAttachment().getPayloadType()))
        {
            createIncomingDocumentAttachment(itemList, item, newHeader, position);
        }
        else if(!MimeTypeUtils.isCPIMContent(item.getAttachment().getName(), item.getAttachment().getPayloadType()))
        {
            // Attachments seen as CPIM content yield no row; any other kind becomes a file row.
            createIncomingAttachment(itemList, item, newHeader, position);

            // The caption row follows the file row and shares its header and db position.
            if(!TextUtils.isEmpty(item.getTextContent()) && !item.getTextContent().contains(mContext.getString(R.string.messages_media_file_received)))
                createIncomingContentForCPIMMessages(itemList, item, new HtmlContent(), newHeader, position); // Same logic as URL preview
        }
    }

    protected void createIncomingContentForCPIMMessages(List<AbstractFlexibleItem> itemList, Message item, HtmlContent htmlContent, MessageHeaderItem newHeader, int position) {
        // The empty HtmlContent's URL is part of the id, keeping it apart from the "Message <id>"
        // id of a plain text row.
        String id = String.format(Locale.US, "Message %d %s", item.getId(), htmlContent.getUrl());
        MessageIncomingItem messageIncomingItem = new MessageIncomingItem(id);
        // Rows built during selection mode show their checkbox straight away.
        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);

        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);

        // Conversation type 2 uses the group colour; every other type uses the default incoming
        // colour.
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);

        messageIncomingItem.setDataId(item.getId());
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        // Location sharing message
        int locationIndex = item.getTextContent().indexOf("http://maps.google.com/maps?f=q&q=");
        messageIncomingItem.setText(item.getTextContent());
        if (locationIndex > 0) {
            messageIncomingItem.setLocationLabel(item.getTextContent());
            String url = null;
            try {
                url = item.getTextContent().substring(locationIndex);
            } catch (Exception e) {
                FileLogUtils.d(TAG, "url is null " + item.getTextContent());
            }
            // The URL is set only when the guarded substring above worked and is non-empty.
            if (!TextUtils.isEmpty(url)) {
                messageIncomingItem.setUrl(item.getTextContent().substring(locationIndex));
            }
        }
        messageIncomingItem.setImageUrl(htmlContent.getImage());
        final String htmlTitle = htmlContent.getTitle();
        // A non-empty preview title replaces the message text set earlier.
        if (!TextUtils.isEmpty(htmlTitle)) {
            messageIncomingItem.setText(htmlTitle);
        }
        messageIncomingItem.setDescription(htmlContent.getDescription());
        messageIncomingItem.setContentType(htmlContent.getType());
        messageIncomingItem.setDate(item.getDate());
        // The showAvatar flag matters only when the conversation type is neither 1 nor 2.
        boolean findAvatar = showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1;
        messageIncomingItem.setShowAvatar(findAvatar);

        // addItem may still hide the name and avatar to group this row with the one before it.
        addItem(itemList, messageIncomingItem, position);
    }

    private void createOutgoingFT(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position) {
        // Same MIME guess as the incoming path.
        String mType = FileUtils.getMimeType(item.getAttachment().getName());

        // Unlike incoming, an outgoing vCard attachment is built whatever its download status.
        if ((mType != null && mType.equals("text/x-vcard")) ||
                MimeTypeUtils.isFileVCard(item.getAttachment().getName(), item.getAttachment().getPayloadType())) {
            createOutgoingVCardMessage(itemList, item, newHeader, position);
        } else if (MimeTypeUtils.isFileAudio(item.getAttachment().getName(), item.getAttachment().getPayloadType())) {
            createOutgoingAudioAttachment(itemList, item, newHeader, position, FILE_EXTENSION_M4A.equalsIgnoreCase(FileUtils.getFileExtension(item.getAttachment().getName())));
        } else if (MimeTypeUtils.isFileDocument(item.getAttachment().getName(), item.getAttachment().getPayloadType())) {
            createOutgoingDocumentAttachment(itemList, item, newHeader, position);
        } else {
            // Every other outgoing attachment, CPIM content included, becomes a file row.
            createOutgoingAttachment(itemList, item, newHeader, position);
        }
    }

    private void createIncomingAudioAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position, boolean isVoiceNote)
    {
        // Without an attachment no audio row is made.
        if (item == null || item.getAttachment() == null) {
            return;
        }

        MessageIncomingModelItem model;
        // The two kinds get distinct id prefixes, so a voice note and an audio row of one message
        // never share an id.
        if (isVoiceNote) {
            String id = "MessageIncomingVoiceNoteFile " + item.getId();
            model = new MessageIncomingVoiceNoteItem(id);
        } else {
            String id = "MessageIncomingAudioFile " + item.getId();
            model = new MessageIncomingAudioItem(id);
        }

        // Shared row setup, as for the other incoming builders.
        model.showCheckbox(getMode() == 2);
        model.setDbPosition(position);
        model.setHeader(newHeader);
        model.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        model.addListener(mOnClickListener);
        model.addViewChangeListener(mViewChangeListener);

        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        model.setBubbleBackgroundColor(bubbleBackgroudColor);

        model.setDataId(item.getId());
        if (item.getAttachment() != null) {
            model.setTitle(item.getAttachment().getName());
            model.setFilePath(item.getAttachment().getFilePath());
            model.setAttachmentId(item.getAttachment().getId());
        }
        model.setSender(getSender(item));
        model.setShowSenderName(showSenderNames());
        final boolean showAvatar = (showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1);
        model.setShowAvatar(showAvatar);
        // Both classes made above must implement MessageAudioItem for this cast to succeed.
        setupAudioItem((MessageAudioItem)model, item);
        model.setDate(item.getDate());

        // Added last, after duration and date are known, so grouping in addItem sees the date.
        addItem(itemList, model, position);
    }

    private void setupAudioItem(@NonNull final MessageAudioItem item, @NonNull final Message message) {
        item.setConversationType(message.getConversationType());
        // Uses the attachment's download status as stored; the row updates it later through the
        // download callbacks.
        item.setDownloadStatus(message.getAttachment().getDownloadStatus());
        if (!TextUtils.isEmpty(message.getAttachment().getFilePath())) {
            // Reads the file's duration on the build thread; an empty path gives 0.
            item.setDuration(FileUtils.getAudioFileDuration(new File(message.getAttachment().getFilePath())));
        } else {
            item.setDuration(0);
        }
    }

    /**
     * Creates an incoming file attachment item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createIncomingAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // No attachment, no file row.
        if (item == null || item.getAttachment() == null)
            return;

        // Shares the MESSAGE_FILE prefix with document rows.
        String id = MESSAGE_FILE + item.getId();
        MessageIncomingFileItem messageIncomingItem = new MessageIncomingFileItem(id);

        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageIncomingItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
            messageIncomingItem.setAttachmentId(item.getAttachment().getId());
        }
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        final boolean showAvatar = (showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1);
        messageIncomingItem.setShowAvatar(showAvatar);
        messageIncomingItem.setThumbnailUri(item.getAttachment().getThumbnailUrl());
        messageIncomingItem.setFileType(item.getAttachment().getPayloadType());
        messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
        messageIncomingItem.setDownloadStatus(item.getAttachment().getDownloadStatus());
        // A non-empty address is shown as the file name in place of the attachment's own name.
        if (!TextUtils.isEmpty( item.getAddress())) {
            messageIncomingItem.setFileName( item.getAddress());
        } else {
            messageIncomingItem.setFileName(item.getAttachment().getName());
        }
        // The message text is kept alongside the file details.
        messageIncomingItem.setText(item.getTextContent());
        messageIncomingItem.setStatus(item.getStatus());
        messageIncomingItem.setDate(item.getDate());

        addItem(itemList, messageIncomingItem, position);
    }

    /**
     * Creates an incoming vCard item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createIncomingVCardMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // A null message adds nothing.
        if (item == null) {
            return;
        }

        String id = "Message " + item.getId();
        MessageIncomingCardItem messageIncomingItem = new MessageIncomingCardItem(id);

        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        // The card row also keeps the conversation type, which the plain file row does not.
        messageIncomingItem.setConversationType(item.getConversationType());
        messageIncomingItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
        }
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        final boolean showAvatar = (showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1);
        messageIncomingItem.setShowAvatar(showAvatar);
        // Every card row starts as not yet added to contacts.
        messageIncomingItem.setIsContactAdded(false);
        messageIncomingItem.setDate(item.getDate());

        List<VCard> vCardList = null;

        FileLogUtils.d(TAG, "createIncomingVCardMessage(): message.getAttachment() is " + item.getAttachment());
        // No attachment means the card is parsed from the message text.
        if (item.getAttachment() == null) {
            vCardList = Ezvcard.parse(item.getTextContent()).all();
        } else if (!TextUtils.isEmpty(item.getAttachment().getFilePath())) {
            File vCardFile = new File(item.getAttachment().getFilePath());
            // The path must pass the app's path check; otherwise an IllegalFilePathException is
            // thrown and escapes the build.
            if (!FileUtils.isValidAppFilePath(vCardFile)) {
                throw new IllegalFilePathException("Invalid file path: " + vCardFile.getAbsolutePath());
            }

            FileLogUtils.d(TAG, "createIncomingVCardMessage(): message.getAttachment().getDownloadStatus() is " + item.getAttachment().getDownloadStatus());
            // A missing file leaves the list null, and no row is added below.
            if (vCardFile.exists()) {
                try {
                    vCardList = Ezvcard.parse(vCardFile).all();
                } catch (IOException ioException) {
                    FileLogUtils.e(TAG, "createIncomingVCardMessage(): " + ioException);
                }
            }
        }

        FileLogUtils.e(TAG, "createIncomingVCardMessage(): vCardList is " + vCardList);
        // Unlike outgoing cards, an incoming card with nothing parsed yields no row at all.
        if( vCardList == null || vCardList.isEmpty())
        {
            FileLogUtils.e(TAG, "createIncomingVCardMessage(): vCard not supported !");
            return ;
        }

        // Only parsed cards reach the list.
        messageIncomingItem.setVCardList(vCardList);
        addItem(itemList, messageIncomingItem, position);
    }

    private void createIncomingDocumentAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // No attachment, no document row.
        if (item == null || item.getAttachment() == null)
            return;

        String id = MESSAGE_FILE + item.getId();
        MessageIncomingDocumentItem messageIncomingItem = new MessageIncomingDocumentItem(id);

        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageIncomingItem.setConversationType(item.getConversationType());
        if (item.getAttachment() != null) {
            messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
            messageIncomingItem.setAttachmentId(item.getAttachment().getId());
            // Document rows also carry the payload size.
            messageIncomingItem.setFileSize(item.getAttachment().getPayloadSize());
        }
        messageIncomingItem.setDataId(item.getId());
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        final boolean showAvatar = showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1;
        messageIncomingItem.setShowAvatar(showAvatar);
        messageIncomingItem.setFileType(item.getAttachment().getPayloadType());
        messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
        messageIncomingItem.setDownloadStatus(item.getAttachment().getDownloadStatus());
        // A non-empty address is shown as the file name, as for file rows.
        if (!TextUtils.isEmpty( item.getAddress())) {
            messageIncomingItem.setFileName( item.getAddress());
        } else {
            messageIncomingItem.setFileName(item.getAttachment().getName());
        }
        messageIncomingItem.setStatus(item.getStatus());
        messageIncomingItem.setDate(item.getDate());

        addItem(itemList, messageIncomingItem, position);
    }

    /**
     * Creates an incoming location item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    private void createIncomingLocationMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // A null message adds nothing.
        if (item == null) {
            return;
        }

        String id = "Message " + item.getId();
        MessageIncomingLocationItem messageIncomingItem = new MessageIncomingLocationItem(id);

        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        messageIncomingItem.setDataId(item.getId());
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        final boolean showAvatar = showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1;
        messageIncomingItem.setShowAvatar(showAvatar);
        // Latitude and longitude are copied as given, and the address becomes the label.
        messageIncomingItem.setLatitude(item.getLatitude());
        messageIncomingItem.setLongitude(item.getLongitude());
        messageIncomingItem.setLocationLabel(item.getAddress());
        messageIncomingItem.setConversationType(item.getConversationType());
        messageIncomingItem.setDate(item.getDate());

        addItem(itemList, messageIncomingItem, position);
    }

    /**
     * Creates an incoming text item and its link previews
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createIncomingMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // Text rows use "Message <id>"; link preview rows built from the same message add the URL
        // to that id.
        String id = "Message " + item.getId();
        MessageIncomingItem messageIncomingItem = new MessageIncomingItem(id);

        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageIncomingItem.setConversationType(item.getConversationType());
        messageIncomingItem.setDataId(item.getId());
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        final boolean showAvatar = showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1;
        messageIncomingItem.setShowAvatar(showAvatar);
        // Special characters in the text are unescaped before display.
        messageIncomingItem.setText(StringUtils.unescapeSpecialCharacters(item.getTextContent()));
        messageIncomingItem.setDate(item.getDate());

        // The plain text row is added only when the preview list exists and is empty. A message
        // with two previews yields two link rows and no text row; with a null list, a text that is
        // only a URL asks for metadata, and other text adds no row here.
        if (item.getHtmlContentList() != null && item.getHtmlContentList().isEmpty()) {
            addItem(itemList, messageIncomingItem, position);
        }

        // Always runs, so previews and metadata requests are handled after the text row decision.
        hasIncomingHtmlContent(itemList, item, newHeader, position);
    }

    private void hasIncomingHtmlContent(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position) {
        // One link row per stored preview, each with the message's header and db position.
        if (item.getHtmlContentList() != null && !item.getHtmlContentList().isEmpty()) {
            for (HtmlContent htmlContent : item.getHtmlContentList().getHtmlContents()) {
                createIncomingHtmlMessage(itemList, item, htmlContent, newHeader, position);
            }
        } else if (Utils.hasOnlyURL(item.getTextContent())) {
            // Check if HTML exist before to try download for metadata
            if (item.getHtmlContentList() != null && !item.getHtmlContentList().isEmpty()) {
                createIncomingHtmlMessage(itemList, item, item.getHtmlContentList().get(0), newHeader, position);
            } else if (getMessageView() != null) {
                // Asks the view to fetch metadata for a text that is only a URL; no row is built
                // now.
                getMessageView().downloadMetaData(item.getId(), item.getTextContent());
            }
        }
    }

    protected void createIncomingHtmlMessage(List<AbstractFlexibleItem> itemList, Message item, HtmlContent htmlContent, MessageHeaderItem newHeader, int position) {
        // Adding the URL keeps each preview row's id distinct within one message.
        String id = String.format(Locale.US, "Message %d %s", item.getId(), htmlContent.getUrl());
        MessageIncomingLinkItem messageIncomingItem = new MessageIncomingLinkItem(id);
        messageIncomingItem.showCheckbox(getMode() == 2);
        messageIncomingItem.setDbPosition(position);
        messageIncomingItem.setHeader(newHeader);
        messageIncomingItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageIncomingItem.addListener(mOnClickListener);
        messageIncomingItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_incoming;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_incoming_group;
        }
        messageIncomingItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageIncomingItem.setConversationType(item.getConversationType());
        messageIncomingItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageIncomingItem.setFilePath(item.getAttachment().getFilePath());
        }
        messageIncomingItem.setSender(getSender(item));
        messageIncomingItem.setShowSenderName(showSenderNames());
        messageIncomingItem.setText(item.getTextContent());
        messageIncomingItem.setImageUrl(htmlContent.getImage());
        // The preview title replaces the message text set on the line above.
        messageIncomingItem.setText(htmlContent.getTitle());
        messageIncomingItem.setDescription(htmlContent.getDescription());
        messageIncomingItem.setUrl(htmlContent.getUrl());
        messageIncomingItem.setContentType(htmlContent.getType());
        messageIncomingItem.setDate(item.getDate());
        // Same avatar rule as other incoming rows.
        final boolean showAvatar = (showAvatar() || item.getConversationType() == 2 || item.getConversationType() == 1);
        messageIncomingItem.setShowAvatar(showAvatar);
        addItem(itemList, messageIncomingItem, position);
    }

    /**
     * Creates an outgoing audio or voice note item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    private void createOutgoingAudioAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position, boolean isVoiceNote)
    {
        // No attachment, no audio row.
        if ((item == null) || (item.getAttachment() == null))
            return;

        MessageOutgoingModelItem model;
        // Both outgoing kinds use the MESSAGE_FILE prefix, so their ids follow the file row form.
        if (isVoiceNote) {
            String id = MESSAGE_FILE + item.getId();
            model = new MessageOutgoingVoiceNoteItem(id);
        } else {
            String id = MESSAGE_FILE + item.getId();
            model = new MessageOutgoingAudioItem(id);
        }

        model.showCheckbox(getMode() == 2);
        // Every outgoing builder turns this off.
        model.setDisplayCheckForSent(false);
        model.setDbPosition(position);
        model.setHeader(newHeader);
        model.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        model.addListener(mOnClickListener);
        model.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        model.setBubbleBackgroundColor(bubbleBackgroudColor);
        model.setDataId(item.getId());
        if (item.getAttachment() != null) {
            model.setTitle(item.getAttachment().getName());
            model.setFilePath(item.getAttachment().getFilePath());
            model.setAttachmentId(item.getAttachment().getId());
        }
        // Outgoing rows keep the whole participant list instead of a single sender.
        model.setParticipant(item.getParticipantList());
        model.setDate(item.getDate());
        model.setStatus(item.getStatus());
        // Sets download status and, when a path exists, duration.
        setupOutgoingAudioItem((MessageAudioItem)model, item);

        addItem(itemList, model, position);
    }

    private void setupOutgoingAudioItem(@NonNull final MessageAudioItem item, @NonNull final Message message) {
        // Unlike the incoming setup, this copies no conversation type.
        item.setDownloadStatus(message.getAttachment().getDownloadStatus());
        // With an empty path the duration is left as the row had it, not set to 0.
        if (!TextUtils.isEmpty(message.getAttachment().getFilePath())) {
            item.setDuration(FileUtils.getAudioFileDuration(new File(message.getAttachment().getFilePath())));
        }
    }

    private void createOutgoingDocumentAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // No attachment, no document row.
        if (item == null || item.getAttachment() == null) {
            return;
        }

        String id = MESSAGE_FILE + item.getId();
        MessageOutgoingDocumentItem messageOutgoingModelItem = new MessageOutgoingDocumentItem(id);

        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        messageOutgoingModelItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageOutgoingModelItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageOutgoingModelItem.setAttachmentId(item.getAttachment().getId());
            messageOutgoingModelItem.setFileType(item.getAttachment().getPayloadType());
            messageOutgoingModelItem.setFilePath(item.getAttachment().getFilePath());
            messageOutgoingModelItem.setFileSize(item.getAttachment().getPayloadSize());
        }
        // A non-empty address is shown as the file name, otherwise the attachment's name.
        if (!TextUtils.isEmpty( item.getAddress())) {
            messageOutgoingModelItem.setFileName( item.getAddress());
        } else {
            messageOutgoingModelItem.setFileName(item.getAttachment().getName());
        }
        messageOutgoingModelItem.setParticipant(item.getParticipantList());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());
        // Download status comes from the attachment; later callbacks update it.
        messageOutgoingModelItem.setDownloadStatus(item.getAttachment().getDownloadStatus());

        addItem(itemList, messageOutgoingModelItem, position);
    }

    /**
     * Creates an outgoing file attachment item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createOutgoingAttachment(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // No attachment, no file row.
        if ((item == null) || (item.getAttachment() == null))
            return;

        String id = MESSAGE_FILE + item.getId();
        MessageOutgoingFileItem messageOutgoingModelItem = new MessageOutgoingFileItem(id);

        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        messageOutgoingModelItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageOutgoingModelItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            // Thumbnail, path, id and payload type are all copied from the attachment.
            messageOutgoingModelItem.setThumbnailUri(item.getAttachment().getThumbnailUrl());
            messageOutgoingModelItem.setFilePath(item.getAttachment().getFilePath());
            messageOutgoingModelItem.setAttachmentId(item.getAttachment().getId());
            messageOutgoingModelItem.setFileType(item.getAttachment().getPayloadType());
        }
        // A non-empty address is shown as the file name.
        if (!TextUtils.isEmpty( item.getAddress())) {
            messageOutgoingModelItem.setFileName( item.getAddress());
        } else {
            messageOutgoingModelItem.setFileName(item.getAttachment().getName());
        }
        messageOutgoingModelItem.setParticipant(item.getParticipantList());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());
        messageOutgoingModelItem.setDownloadStatus(item.getAttachment().getDownloadStatus());

        addItem(itemList, messageOutgoingModelItem, position);
    }

    /**
     * Creates an outgoing vCard item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createOutgoingVCardMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // A null message adds nothing.
        if (item == null) {
            return;
        }

        String id = "Message " + item.getId();
        MessageOutgoingCardItem messageOutgoingModelItem = new MessageOutgoingCardItem(id);

        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        messageOutgoingModelItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageOutgoingModelItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageOutgoingModelItem.setFilePath(item.getAttachment().getFilePath());
        }
        messageOutgoingModelItem.setParticipant(item.getParticipantList());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());

        List<VCard> vCardList = null;

        // No attachment means the card is parsed from the message text.
        if (item.getAttachment() == null) {
            vCardList = Ezvcard.parse(item.getTextContent()).all();
        } else if (!TextUtils.isEmpty(item.getAttachment().getFilePath())) {
            File vCardFile = new File(item.getAttachment().getFilePath());
            // The path must pass the app's path check, or IllegalFilePathException is thrown out
            // of the build.
            if (!FileUtils.isValidAppFilePath(vCardFile)) {
                throw new IllegalFilePathException("Invalid file path: " + vCardFile.getAbsolutePath());
            }

            if (vCardFile.exists()) {
                try {
                    // A read failure is logged and the list stays null.
                    vCardList = Ezvcard.parse(vCardFile).all();
                } catch (IOException ioException) {
                    FileLogUtils.e(TAG, "createOutgoingVCardMessage(): " + ioException);
                }
            }
        } else {
            // An attachment with an empty path only logs; the list stays null.
            FileLogUtils.e(TAG, "createOutgoingVCardMessage(): failed path is invalid !");
        }

        // The row is added even when the list is null or empty, unlike incoming cards.
        messageOutgoingModelItem.setVCardList(vCardList);
        messageOutgoingModelItem.setConversationBubbleType(getConversationBubbleType());

        addItem(itemList, messageOutgoingModelItem, position);
    }

    /**
     * Creates an outgoing location item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    private void createOutgoingLocationMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // A null message adds nothing.
        if (item == null) {
            return;
        }

        String id = "Message " + item.getId();
        MessageOutgoingLocationItem messageOutgoingModelItem = new MessageOutgoingLocationItem(id);

        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        messageOutgoingModelItem.setDataId(item.getId());
        messageOutgoingModelItem.setParticipant(item.getParticipantList());
        // Coordinates and address are copied as for incoming location rows.
        messageOutgoingModelItem.setLatitude(item.getLatitude());
        messageOutgoingModelItem.setLongitude(item.getLongitude());
        messageOutgoingModelItem.setLocationLabel(item.getAddress());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());
        // Takes the adapter's bubble type at build time.
        messageOutgoingModelItem.setConversationBubbleType(getConversationBubbleType());

        addItem(itemList, messageOutgoingModelItem, position);
    }

    /**
     * Creates an outgoing text item and its link previews
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    protected void createOutgoingMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // Same id form as the incoming text row.
        String id = "Message " + item.getId();
        MessageOutgoingItem messageOutgoingModelItem = new MessageOutgoingItem(id);

        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        messageOutgoingModelItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageOutgoingModelItem.setDataId(item.getId());
        messageOutgoingModelItem.setParticipant(item.getParticipantList());
        messageOutgoingModelItem.setText(item.getTextContent());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());
        // Takes the adapter's bubble type at build time.
        messageOutgoingModelItem.setConversationBubbleType(getConversationBubbleType());

        // The same rule as incoming: the plain row appears only with an existing, empty preview
        // list.
        if (item.getHtmlContentList() != null && item.getHtmlContentList().isEmpty()) {
            addItem(itemList, messageOutgoingModelItem, position);
        }

        // Always runs to add preview rows or request metadata.
        hasOutgoingHtmlContent(itemList, item, newHeader, position);
    }

    private void hasOutgoingHtmlContent(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position) {
        // One link row per stored preview, all with the message's header and db position.
        if (item.getHtmlContentList() != null && !item.getHtmlContentList().isEmpty()) {
            for (HtmlContent htmlContent : item.getHtmlContentList().getHtmlContents()) {
                createOutgoingHtmlMessage(itemList, item, htmlContent, newHeader, position);
            }
        } else if (Utils.hasOnlyURL(item.getTextContent())) {
            // Check if HTML exist before to try download for metadata
            if (item.getHtmlContentList() != null && !item.getHtmlContentList().isEmpty()) {
                createOutgoingHtmlMessage(itemList, item, item.getHtmlContentList().get(0), newHeader, position);
            } else if (getMessageView() != null) {
                // A text that is only a URL with no stored preview asks the view to fetch
                // metadata.
                getMessageView().downloadMetaData(item.getId(), item.getTextContent());
            }
        }
    }

    protected void createOutgoingHtmlMessage(List<AbstractFlexibleItem> itemList, Message item, HtmlContent htmlContent, MessageHeaderItem newHeader, int position) {
        // A null preview yields no row, only a log line.
        if (htmlContent == null) {
            FileLogUtils.d(TAG, "createOutgoingHtmlMessage(): HTML content does not exist");
            return;
        }
        // A null URL is written as "Unknown" in the id.
        String id = String.format(Locale.US, "Message %d %s", item.getId(), (htmlContent.getUrl() == null) ? "Unknown" : htmlContent.getUrl());
        MessageOutgoingLinkItem messageOutgoingModelItem = new MessageOutgoingLinkItem(id);
        messageOutgoingModelItem.showCheckbox(getMode() == 2);
        messageOutgoingModelItem.setDisplayCheckForSent(false);
        messageOutgoingModelItem.setDbPosition(position);
        messageOutgoingModelItem.setHeader(newHeader);
        messageOutgoingModelItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageOutgoingModelItem.addListener(mOnClickListener);
        messageOutgoingModelItem.addViewChangeListener(mViewChangeListener);
        int bubbleBackgroudColor = R.color.message_bubble_outgoing;
        if (item.getConversationType() == 2) {
            bubbleBackgroudColor = R.color.message_bubble_outgoing_group;
        }
        messageOutgoingModelItem.setBubbleBackgroundColor(bubbleBackgroudColor);
        messageOutgoingModelItem.setDataId(item.getId());
        if (item.getAttachment() != null) {
            messageOutgoingModelItem.setFilePath(item.getAttachment().getFilePath());
        }
        messageOutgoingModelItem.setText(item.getTextContent());
        messageOutgoingModelItem.setDate(item.getDate());
        messageOutgoingModelItem.setStatus(item.getStatus());
        messageOutgoingModelItem.setImageUrl(htmlContent.getImage());
        // The preview title replaces the message text set earlier.
        messageOutgoingModelItem.setText(htmlContent.getTitle());
        messageOutgoingModelItem.setDescription(htmlContent.getDescription());
        messageOutgoingModelItem.setUrl(htmlContent.getUrl());
        messageOutgoingModelItem.setContentType(htmlContent.getType());
        addItem(itemList, messageOutgoingModelItem, position);
    }

    /**
     * Creates a participant status item
     * @param itemList
     * @param item
     * @param newHeader
     * @param position
     */
    private void createParticipantStatusMessage(List<AbstractFlexibleItem> itemList, Message item, MessageHeaderItem newHeader, int position)
    {
        // A null message adds nothing.
        if (item == null) {
            return;
        }

        String id = "Message " + item.getId();
        MessageParticipantStatusItem messageParticipantStatusItem = new MessageParticipantStatusItem(id);

        // Status rows get no checkbox or view-change listener, and no date, so recreateHeaders and
        // the timestamp pass leave them alone.
        messageParticipantStatusItem.setDbPosition(position);
        messageParticipantStatusItem.setHeader(newHeader);
        messageParticipantStatusItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        messageParticipantStatusItem.addListener(mOnClickListener);
        messageParticipantStatusItem.setDataId(item.getId());
        // The message text becomes the row's title.
        messageParticipantStatusItem.setTitle(item.getTextContent());

        addItem(itemList, messageParticipantStatusItem, position);
    }


    /*********************** downloading logic ***********************************/

    /**
     * Update UI when download of attachment starts
     * @param grId
     */
    public void onDownloadStarted(int grId) {
        // An id that was never mapped resolves to -1, for which getItem returns null.
        AbstractFlexibleItem item = getItem(getPositions().get(grId, -1));
        // grId is a db position key; the rows below are matched by class in this order.
        if( item instanceof  MessageIncomingFileItem)
        {
            MessageIncomingFileItem messageItem = (MessageIncomingFileItem) item;
            // The status is set before the row is told, so it redraws in the downloading state.
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
            messageItem.onDownloadStarted();
        }
        else if( item instanceof  MessageOutgoingFileItem)
        {
            MessageOutgoingFileItem messageItem = (MessageOutgoingFileItem) item;
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
            messageItem.onDownloadStarted();
        }
        else if(item instanceof  MessageAudioItem)
        {
            MessageAudioItem messageItem = (MessageAudioItem) item;
            // An audio row already downloaded is left as it is.
            if (messageItem.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
                messageItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
                messageItem.onDownloadStarted();
            }
        }
        else if( item instanceof MessageIncomingDocumentItem)
        {
            MessageIncomingDocumentItem messageItem = (MessageIncomingDocumentItem) item;
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
            messageItem.onDownloadStarted();
        }
        else if( item instanceof  MessageOutgoingDocumentItem)
        {
            MessageOutgoingDocumentItem messageItem = (MessageOutgoingDocumentItem) item;
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADING);
            messageItem.onDownloadStarted();
        }
    }

    /**
     * Notifies adapter when media file download is completed
     * @param grId
     * @param mFilePath
     */
    public void onDownloadComplete(int grId, String mFilePath) {
        // Same lookup as onDownloadStarted; an unmapped id gives no row.
        AbstractFlexibleItem item = getItem(getPositions().get(grId, -1));
        if (item instanceof MessageIncomingFileItem) {
            MessageIncomingFileItem messageItem = (MessageIncomingFileItem) item;
            // The downloaded file's path replaces the one the row was built with.
            messageItem.setFilePath(mFilePath);
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADED);
        } else if (item instanceof MessageOutgoingFileItem) {
            MessageOutgoingFileItem messageItem = (MessageOutgoingFileItem) item;
            messageItem.setFilePath(mFilePath);
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADED);
        } else if (item instanceof MessageAudioItem) {
            MessageAudioItem messageItem = (MessageAudioItem) item;
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADED);
            // The duration is read from the new file once it exists.
            messageItem.setDuration(FileUtils.getAudioFileDuration(new File(mFilePath)));
        } else if (item instanceof MessageIncomingDocumentItem) {
            MessageIncomingDocumentItem messageItem = (MessageIncomingDocumentItem) item;
            messageItem.setFilePath(mFilePath);
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADED);
        } else if (item instanceof MessageOutgoingDocumentItem) {
            MessageOutgoingDocumentItem messageItem = (MessageOutgoingDocumentItem) item;
            messageItem.setFilePath(mFilePath);
            messageItem.setDownloadStatus(DownloadStatus.DOWNLOADED);
        }
        // -1 stands for a missing row; no change is notified then.
        int position = item != null ? getGlobalPositionOf(item) : -1;
        if (item != null) {
            notifyItemChanged(position);
        }

        //Notify the listener when the last item changed
        boolean datasetChanged = position >= (getItemCount() - 1);
        // The listener is called with 0 when the changed row is the last adapter row.
        if (datasetChanged) {
            // With a missing row and an empty adapter, -1 >= 0 - 1 holds, so the listener is still
            // called with 0.
            mDatasetUpdateListener.onDataSetChanged(0);
        }
    }

    /**
     * Update UI when download attachment fails
     * @param grId
     */
    public void onDownloadFailed(int grId) {
        // An unmapped id gives no row and so no status change.
        AbstractFlexibleItem item = getItem(getPositions().get(grId, -1));
        // A failed download puts every row kind back to NOT_DOWNLOADED.
        if( item instanceof  MessageIncomingFileItem) {
            ((MessageIncomingFileItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageOutgoingFileItem) {
            ((MessageOutgoingFileItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageAudioItem) {
            ((MessageAudioItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof MessageIncomingDocumentItem) {
            ((MessageIncomingDocumentItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageOutgoingDocumentItem) {
            ((MessageOutgoingDocumentItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        // -1 stands for a missing row; no change is notified then.
        int position = item != null ? getGlobalPositionOf(item) : -1;
        if (item != null) {
            notifyItemChanged(position);
        }

        //Notify the listener when the last item changed
        boolean datasetChanged = position >= (getItemCount() - 1);
        // The listener runs when the changed row is the last one, or the adapter is empty.
        if (datasetChanged) {
            mDatasetUpdateListener.onDataSetChanged(0);
        }
    }

    /**
     * Update UI when download attachment is canceled
     * @param grId
     */
    public void onDownloadCanceled(int grId) {
        // An unmapped id gives no row and so no status change.
        AbstractFlexibleItem item = getItem(getPositions().get(grId, -1));
        // A cancel is handled like a failure: status goes back to NOT_DOWNLOADED.
        if( item instanceof  MessageIncomingFileItem) {
            ((MessageIncomingFileItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageOutgoingFileItem) {
            ((MessageOutgoingFileItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageAudioItem) {
            ((MessageAudioItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof MessageIncomingDocumentItem) {
            ((MessageIncomingDocumentItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        else if( item instanceof  MessageOutgoingDocumentItem) {
            ((MessageOutgoingDocumentItem) item).setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }
        // -1 stands for a missing row; no change is notified then.
        int position = item != null ? getGlobalPositionOf(item) : -1;
        if (item != null) {
            notifyItemChanged(position);
        }

        //Notify the listener when the last item changed
        boolean datascetChanged = position >= (getItemCount() - 1);
        // Same last-row rule as the other download callbacks.
        if (datascetChanged) {
            mDatasetUpdateListener.onDataSetChanged(0);
        }
    }

    /**
     * Update UI when download attachment bytes progress is received from server
     * @param attachmentId
     * @param grId
     * @param current
     * @param total
     */
    public void onDownloadProgress(long attachmentId, int grId, int current, int total) {
        int position;

        // A non-negative grId is looked up in the position map; a negative one falls back to a
        // search of visible rows by attachment id.
        if (grId >= 0) {
            // Both branches can miss, and both return -1 when they do.
            position = getPositions().get(grId, -1);
        } else {
            position = getViewPosition(attachmentId);
        }

        // A -1 from either lookup stops here. Progress for an attachment that is off screen
        // is dropped.
        if (position < 0) {
            return;
        }

        // Audio rows use their own progress method; the others share updateProgress.
        AbstractFlexibleItem item = getItem(position);
        if( item instanceof  MessageIncomingFileItem)
        {
            ((MessageIncomingFileItem) item).updateProgress(current, total);
        }
        else if( item instanceof  MessageOutgoingFileItem)
        {
            ((MessageOutgoingFileItem) item).updateProgress(current, total);
        }
        else if( item instanceof  MessageAudioItem)
        {
            ((MessageAudioItem) item).updateDownloadProgress(current, total);
        }
        else if( item instanceof  MessageIncomingDocumentItem) {
            ((MessageIncomingDocumentItem) item).updateProgress(current, total);
        }
        else if( item instanceof  MessageOutgoingDocumentItem) {
            ((MessageOutgoingDocumentItem) item).updateProgress(current, total);
        }
    }

    private void calculateAndShowMessageStatus(@NonNull final List<AbstractFlexibleItem> itemList) {
        // An empty list has no timestamps to set.
        if (itemList.isEmpty()) {
            return;
        }

        int itemCount = itemList.size();
        boolean showTimeStamp;
        AbstractFlexibleItem currentItem;
        AbstractFlexibleItem nextItem;

        // Each row is judged against the row right after it; the last row has none and so always
        // shows its timestamp.
        for (int i = 0; i < itemCount; i++) {
            currentItem = itemList.get(i);
            nextItem = null;
            if (i < itemCount - 1) {
                nextItem = itemList.get(i+1);
            }

            showTimeStamp = shouldShowTimestamp(currentItem, nextItem);
            // Only incoming and outgoing model rows store the result.
            if (currentItem instanceof MessageOutgoingModelItem) {
                ((MessageOutgoingModelItem)currentItem).setShowTimestamp(showTimeStamp);
            } else if (currentItem instanceof MessageIncomingModelItem) {
                ((MessageIncomingModelItem)currentItem).setShowTimestamp(showTimeStamp);
            }
        }
    }

    private boolean shouldShowTimestamp(final AbstractFlexibleItem item, final AbstractFlexibleItem nextItem) {
        // Defaults to showing, which covers rows of different directions.
        boolean showTimestamp = true;

        if (nextItem == null) {
            return true;
        }

        // Two outgoing rows in a row under a minute apart hide the first one's timestamp: 10:00:00
        // then 10:00:40 gives 40,000 < 60,000. Rows from one message share a date, so the
        // difference is 0 and the first is hidden.
        if (item instanceof MessageOutgoingModelItem && nextItem instanceof MessageOutgoingModelItem) {
            MessageOutgoingModelItem outgoingModelItem = (MessageOutgoingModelItem)item;
            MessageOutgoingModelItem nextOutgoingModelItem = (MessageOutgoingModelItem)nextItem;
            showTimestamp = (nextOutgoingModelItem.getDate() - outgoingModelItem.getDate()) < ONE_MINUTE ? false : true;
        } else if (item instanceof MessageIncomingModelItem && nextItem instanceof MessageIncomingModelItem) {
            MessageIncomingModelItem incomingModelItem = (MessageIncomingModelItem)item;
            MessageIncomingModelItem nextIncomingModelItem = (MessageIncomingModelItem)nextItem;
            // The same one-minute rule for two incoming rows in a row.
            showTimestamp = (nextIncomingModelItem.getDate() - incomingModelItem.getDate()) < ONE_MINUTE ? false : true;
        }

        return showTimestamp;
    }

    public void updatePlayButton(int id, boolean isPlay) {
        // The two-argument get returns 0 for an unmapped id, so the first row is looked at; only
        // an audio row there is changed.
        AbstractFlexibleItem item = getItem(getPositions().get(id));
        if(item instanceof MessageAudioItem) {
            FileLogUtils.i(TAG, "updatePlayButton(): MessageAudioItem" );
            ((MessageAudioItem)item).updatePlayButton(isPlay);
        }
    }

    public void onPlaybackStarted(int position){
        // Same lookup as updatePlayButton; only an audio row is marked as playing.
        AbstractFlexibleItem item = getItem(getPositions().get(position));
        if(item instanceof MessageAudioItem) {
            FileLogUtils.i(TAG, "onPlaybackStarted(): MessageOutgoingAudioItem" );
            ((MessageAudioItem)item).updatePlayButton(true);
        }
    }

    public void updateDuration(int position){
        // An unmapped id falls back to row 0, as above.
        AbstractFlexibleItem item = getItem(getPositions().get(position));
        if(item instanceof MessageAudioItem) {
            ((MessageAudioItem)item).updateDuration();
        }
    }

    public int getCurrentSeekbarPosition(int id) {
        // Any row that is not audio, including the row-0 fallback, gives 0.
        AbstractFlexibleItem item = getItem(getPositions().get(id));
        if (item instanceof MessageAudioItem) {
            return ((MessageAudioItem)item).getSeekBarPosition();
        }
        return 0;
    }

    public void resetListView(int position) {
        // Only an audio row is reset.
        AbstractFlexibleItem item = getItem(getPositions().get(position));
        if(item instanceof MessageAudioItem) {
            FileLogUtils.i(TAG, "resetListView(): MessageOutgoingAudioItem" );
            ((MessageAudioItem)item).resetView();
        }
    }

    private void setDataSize(int dataSize) {
        mDataSize = dataSize;
    }

    private int getDataSize() {
        return mDataSize;
    }

    private void setCurrentData(List<AbstractFlexibleItem> data) {
        mCurrentData = data;
    }

    @Nullable
    private List<AbstractFlexibleItem> getCurrentData() {
        return mCurrentData;
    }

    /**
     * Maps a db position to a view position
     * @param dbIndex <ID, Position>
     * @param viewIndex
     */
    public void updatePositionMap(int dbIndex, int viewIndex) {
        // Overwrites any view position already stored for this db index.
        mPositions.put(dbIndex, viewIndex);
    }

    /**
     * Returns the first {@link Participant} of the message as sender, or null
     * @param item
     * @return
     */
    @SuppressWarnings("unchecked")
    protected Participant getSender(Message item)
    {
        // The first participant is taken as the sender; a null or empty list gives null.
        Participant participant = null;
        if (item.getParticipantList() != null && !item.getParticipantList().isEmpty()) {
            // The unchecked cast assumes the list holds Participant objects.
            participant = (Participant) item.getParticipantList().get(0);
        }

        return participant;
    }

    protected int getViewPosition(long id) {
        // With no RecyclerView or layout manager there is nothing visible to search.
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) {
            FileLogUtils.e(TAG, "getViewPosition(): RecyclerView or LayoutManager is null");
            return -1;
        }

        int position = -1;
        // Assumes a LinearLayoutManager; only the visible range is searched, so off-screen rows
        // are not found.
        int firstVisibleItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        int idx = firstVisibleItem;
        // If nothing is visible both ends are -1, and getItem(-1) returns null, which the check
        // below skips.
        while (idx <= lastVisibleItem) {
            AbstractFlexibleItem item = getItem(idx);
            if (item instanceof  AbstractModelItem) {
                AbstractModelItem modelItem = (AbstractModelItem)item;
                Long attachmentId = modelItem.getAttachmentId();
                // The boxed id is unboxed for the comparison only after the null check.
                if (attachmentId != null && attachmentId == id) {
                    position = idx;
                    break;
                }
            }
            idx++;
        }

        // -1 when no visible row has this attachment id.
        return position;
    }

    public int getDbPosition(int listViewPosition) {
        int dbPosition = -1;
        // Linear search over the values; the first key whose value matches wins. Map {0→1, 1→2}
        // with view position 2 gives index 1 and so db position 1; an unmapped view position gives
        // -1.
        int position = mPositions.indexOfValue(listViewPosition);
        if (position >= 0) {
            dbPosition = mPositions.keyAt(position);
        }

        return dbPosition;
    }
}
