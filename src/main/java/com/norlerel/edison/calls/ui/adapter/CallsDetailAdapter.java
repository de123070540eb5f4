/*
 * Builds the call-detail list for one contact or meeting: a date header before the first entry of
 * each day label (Today, Yesterday, or month and day), followed by one detail item per log entry
 * carrying its time, label, duration, type icon and type text. Both setData overloads copy the
 * input into a synchronized linked list, build the items on the calling thread and post the swap
 * to the adapter's handler. Unless showall is set, the list stops after numberCallsToShow plus one
 * entries.
 */
package com.norlerel.edison.calls.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.calls.ui.model.CallDetailsItem;
import com.norlerel.edison.calls.ui.model.HeaderItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class CallsDetailAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    private static final String TAG = "CallsDetailAdapter";

    /**
     * Index at which a shortened list stops; entries 0 through this value are shown, so the
     * default 2 yields three entries.
     */
    private int numberCallsToShow = 2;
    private final Context mContext;

    public CallsDetailAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> listCallDetails,
                              Object listener) {
        super(listCallDetails, listener, true);

        mContext = context;
    }

    /**
     * Passes true for showall, so meeting logs are never shortened; the swap is posted to mHandler
     * and dropped when no handler exists.
     */
    public void setData(@NonNull List<MeetingLog> participantList, boolean showAll) {
        FileLogUtils.d(TAG, "setParticipantList(): count: "
                + participantList.size() + ", known contact: " + showAll);

        final List<AbstractFlexibleItem> items = buildItemList(Collections.synchronizedList(new LinkedList<>
                (participantList)), true);

        if (mHandler != null) {
            mHandler.post(() -> {
                updateDataSet(items, false);
            });
        }
    }

    /**
     * Unlike the meeting overload, this honours showall and, once the items are swapped in,
     * enables change notifications for unfiltered items.
     */
    public void setData(@NonNull List<CallLog> participantList, boolean calleeContactFound, boolean showall) {
        FileLogUtils.d(TAG, "setParticipantList(): count: "
                + participantList.size() + ", known contact: " + calleeContactFound);

        final List<AbstractFlexibleItem> items = buildItemList(
                Collections.synchronizedList(new LinkedList<>(participantList)), showall);

        if (mHandler != null) {
            mHandler.post(() -> {
                updateDataSet(items, false);
                setNotifyChangeOfUnfilteredItems(true);
            });
        }
    }

    private List<AbstractFlexibleItem> buildItemList(final List<BaseLogModel> participantList, boolean showall) {
        FileLogUtils.d(TAG, "buildItemList()");

        List<AbstractFlexibleItem> items = new LinkedList<>();

        if (participantList != null) {

            // Holds the day labels that already have a header, so only the first entry with each
            // label gets one. Entries of one day that are not adjacent get no second header.
            // Example: entries from today, today and an older day produce Today, item, item, the
            // month-day header, item.
            Set<String> dateMap = new HashSet<>();

            for (int i = 0; i < participantList.size(); i++) {
                BaseLogModel baseLogModel = participantList.get(i);

                String date = null;

                // Today and yesterday are tested before formatting, so those days get the
                // localized words instead of a month and day.
                if (DateUtils.Date.isDateToday(baseLogModel.getDate())) {
                    if (!dateMap.contains(mContext.getString(R.string.today))) {
                        date = mContext.getString(R.string.today);

                        dateMap.add(date);
                    }

                } else if (DateUtils.Date.isDateYesterday(baseLogModel.getDate())) {
                    if (!dateMap.contains(mContext.getString(R.string.yesterday))) {
                        date = mContext.getString(R.string.yesterday);
                        dateMap.add(date);
                    }

                } else {
                    // Older dates use the "MMMM dd" pattern, so the label has the month name and
                    // day but no year.
                    if (!dateMap.contains(DateFormat.format("MMMM dd", baseLogModel.getDate()).toString())) {
                        date = DateFormat.format("MMMM dd", baseLogModel.getDate()).toString();
                        dateMap.add(date);
                    }

                }

                if (date != null && !date.isEmpty()) {
                    HeaderItem headerItem = new HeaderItem("Header");
                    headerItem.setTitle(date);

                    items.add(headerItem);
                }

                // The item id is "Item " plus the model id, while every header shares the id
                // "Header".
                CallDetailsItem callDetailItem = new CallDetailsItem("Item "
                        + baseLogModel.getId());

                callDetailItem.setTime(baseLogModel.getDate());
                callDetailItem.setPhoneLabel(baseLogModel.getCustomLabel(mContext));
                callDetailItem.setDuration(baseLogModel.getDuration());

                // Meeting logs always get the group icon; media type 0 picks the group text, any
                // other value the video text.
                if (baseLogModel instanceof MeetingLog) {
                    MeetingLog meetingLog = (MeetingLog) baseLogModel;

                    // Media type 0 is audio only
                    String mediaTypeStr = mContext.getResources().getString(meetingLog.getMediaType() ==
                            0 ? R.string.calltype_group :
                            R.string.call_type_video);

                    callDetailItem.setTypeText(mediaTypeStr);
                    callDetailItem.setTypeIcon(R.drawable.ic_group_black_24dp);
                } else if (baseLogModel instanceof CallLog) {
                    CallLog callLog = (CallLog) baseLogModel;

                    Resources resources = mContext.getResources();
                    resources.getString(callLog.getMediaType()
                            == 0 ? R.string.call_type_audio : R.string
                            .call_type_video);

                    int typeIcon;

                    StringBuilder stringBuilder = new StringBuilder();

                    // Call types: 1 incoming, 2 outgoing, 3 missed, 4 voicemail, 5 rejected, 6 blocked
                    if (callLog.getType() == 3) {
                        typeIcon = R.drawable.ic_missed_call_details_small;
                        stringBuilder.append(mContext.getResources().getString(R.string.missed_type));
                    } else if (callLog.getType() == 2) {
                        typeIcon = R.drawable.ic_outgoing_call_details;
                        stringBuilder.append(mContext.getResources().getString(R.string.outgoing_type));
                    } else if (callLog.getType() == 1) {
                        typeIcon = R.drawable.ic_call_incoming_black_24dp;
                        stringBuilder.append(mContext.getResources().getString(R.string.incoming_type));
                    } else if (callLog.getType() == 5) {
                        typeIcon = R.drawable.reject_call;
                        stringBuilder.append(mContext.getResources().getString(R.string.reject_type));
                    } else if (callLog.getType() == 6) {
                        typeIcon = R.drawable.blocked_call;
                        stringBuilder.append(mContext.getResources().getString(R.string.blocked_type));
                    } else if (callLog.getType() == 4) {
                        typeIcon = R.drawable.voicemail;
                        stringBuilder.append(mContext.getString(R.string.call_log_voicemail));
                    } else {
                        typeIcon = R.drawable.ic_incoming_call;
                        stringBuilder.append("Unknown");
                    }

                    // Type text is the chosen label, one space, then the call string; an unknown
                    // type uses the literal "Unknown".
                    stringBuilder.append(" ");
                    stringBuilder.append(mContext.getResources().getString(R.string.call));

                    callDetailItem.setTypeIcon(typeIcon);
                    callDetailItem.setTypeText(stringBuilder.toString());
                }

                items.add(callDetailItem);

                // Unless all calls are requested, stop once the entry at index numberCallsToShow is added
                if (!showall && i == numberCallsToShow) {
                    break;
                }
            }

        }

        return items;
    }

    /**
     * Takes effect on the next build only; items already shown are not rebuilt.
     */
    public void setNumberCallsToShow(int numberCallsToShow) {
        this.numberCallsToShow = numberCallsToShow;
    }

}
