/*
 * Turns a list of MeetingRecordedObject segments into RecordItem entries for a FlexibleAdapter and
 * replaces the displayed data set with them. Each segment gets a numbered title, its duration as
 * subtitle, and its checked state.
 */
package com.norlerel.ucc.conference.ui.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.conference.models.MeetingRecordedObject;
import com.norlerel.ucc.conference.ui.model.RecordItem;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class MeetingRecordingsDialogAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
  /**
   * This keeps the last list passed to setData as is, alongside the items built from it.
   */
  private List<MeetingRecordedObject> mRecordings;

  public MeetingRecordingsDialogAdapter(@NonNull Context context,
      @Nullable List<AbstractFlexibleItem> items, Object listeners) {
    super(items, listeners, true);
  }
  public void setData(List<MeetingRecordedObject> recordedSegments) {
    mRecordings = recordedSegments;
    // The items are rebuilt from scratch on every call, so any item state not held in the segments
    // is lost.
    updateDataSet(buildItemList(recordedSegments), false);
  }

  private List<AbstractFlexibleItem> buildItemList(List<MeetingRecordedObject> recordedSegments) {
    List<AbstractFlexibleItem> list = new ArrayList<>();
    // Numbering starts at 1 and follows list order. For example, the third segment is titled
    // "Recording segment: 3", and its id string is "Item " followed by its clip id.
    int count = 1;
    // A null list yields an empty item list, which clears the displayed data.
    if (recordedSegments != null) {
      for (MeetingRecordedObject item : recordedSegments) {
        RecordItem recordItem = new RecordItem("Item " + item.getClipId());
        recordItem.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        recordItem.setTitle("Recording segment: " + count);
        recordItem.setSubtitle(item.getDuration());
        recordItem.setChecked(item.isChecked());
        list.add(recordItem);

        count++;
      }
    }

    return list;
  }
}
