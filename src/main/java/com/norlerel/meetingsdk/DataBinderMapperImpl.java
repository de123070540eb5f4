/*
 * Maps this module's layout resource ids and root-view tags to generated binding classes for the
 * androidx data-binding runtime. getDataBinder first narrows the resource id to a small internal
 * number through INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before constructing
 * the matching binding. getLayoutId does the reverse lookup from tag to resource id. The static
 * tables are filled when the class, or each nested holder, is first initialized, and are only read
 * afterwards.
 */
package com.norlerel.meetingsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlerel.meetingsdk.databinding.FragmentMeetingMsdkBindingImpl;
import com.norlerel.meetingsdk.databinding.FragmentParticipantMsdkBindingImpl;
import com.norlerel.meetingsdk.databinding.ItemParticipantMsdkBindingImpl;
import com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBindingImpl;
import com.norlerel.meetingsdk.databinding.VideoSliderLandscapeMsdkBindingImpl;
import com.norlerel.meetingsdk.databinding.VideoSliderMsdkBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1 because SparseIntArray.get returns 0 for a missing key. An
   * internal number of 0 therefore means "not a layout of this module".
   */
  private static final int LAYOUT_FRAGMENTMEETINGMSDK = 1;

  private static final int LAYOUT_FRAGMENTPARTICIPANTMSDK = 2;

  private static final int LAYOUT_ITEMPARTICIPANTMSDK = 3;

  private static final int LAYOUT_VIDEOSLIDERITEMMSDK = 4;

  private static final int LAYOUT_VIDEOSLIDERLANDSCAPEMSDK = 5;

  private static final int LAYOUT_VIDEOSLIDERMSDK = 6;

  /**
   * Keyed by R.layout resource id, with the LAYOUT_* number as value. The initial capacity of 6
   * matches the six entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.fragment_meeting_msdk, LAYOUT_FRAGMENTMEETINGMSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.fragment_participant_msdk, LAYOUT_FRAGMENTPARTICIPANTMSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.item_participant_msdk, LAYOUT_ITEMPARTICIPANTMSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.video_slider_item_msdk, LAYOUT_VIDEOSLIDERITEMMSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.video_slider_landscape_msdk, LAYOUT_VIDEOSLIDERLANDSCAPEMSDK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.norlerel.meetingsdk.R.layout.video_slider_msdk, LAYOUT_VIDEOSLIDERMSDK);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id from another module, the lookup yields 0, the if is skipped and null is
    // returned. Null tells the caller this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout variant it was inflated from. Without a tag the right
      // binding class cannot be confirmed, so this is a hard error rather than a null return.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts one exact tag. For example, a view from fragment_meeting_msdk tagged
      // "layout/fragment_meeting_msdk_0" yields FragmentMeetingMsdkBindingImpl. Any other tag for
      // a known layout throws IllegalArgumentException quoting the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTMEETINGMSDK: {
          if ("layout/fragment_meeting_msdk_0".equals(tag)) {
            return new FragmentMeetingMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_meeting_msdk is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARTICIPANTMSDK: {
          if ("layout/fragment_participant_msdk_0".equals(tag)) {
            return new FragmentParticipantMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_participant_msdk is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPARTICIPANTMSDK: {
          if ("layout/item_participant_msdk_0".equals(tag)) {
            return new ItemParticipantMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_participant_msdk is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSLIDERITEMMSDK: {
          if ("layout/video_slider_item_msdk_0".equals(tag)) {
            return new VideoSliderItemMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_slider_item_msdk is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSLIDERLANDSCAPEMSDK: {
          if ("layout/video_slider_landscape_msdk_0".equals(tag)) {
            return new VideoSliderLandscapeMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_slider_landscape_msdk is invalid. Received: " + tag);
        }
        case  LAYOUT_VIDEOSLIDERMSDK: {
          if ("layout/video_slider_msdk_0".equals(tag)) {
            return new VideoSliderMsdkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for video_slider_msdk is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Overload for layouts bound as several root views. Null or empty input returns null before
    // any lookup, and only the first view's tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so after the tag check every call returns null. A known layout
      // whose first view has no tag still throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse of the tag check in getDataBinder. For example, "layout/video_slider_msdk_0" gives
    // R.layout.video_slider_msdk. Null or unknown tags give 0 instead of throwing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids it does not hold. Only 0 and 1 are registered, so every
    // other BR id yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns a new list each call, holding the base adapters mapper, so the runtime can also
    // consult that library's layouts and ids.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: Java initializes it, and so fills sKeys, only on the first
   * convertBrIdToString call. The capacity of 3 is a sizing hint above the two entries actually
   * put.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "branding");
    }
  }

  /**
   * Same six layouts as INTERNAL_LAYOUT_ID_LOOKUP but keyed by tag string, so a tag maps straight
   * to its R.layout id. Adding a layout means updating both tables and the switch in
   * getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fragment_meeting_msdk_0", com.norlerel.meetingsdk.R.layout.fragment_meeting_msdk);
      sKeys.put("layout/fragment_participant_msdk_0", com.norlerel.meetingsdk.R.layout.fragment_participant_msdk);
      sKeys.put("layout/item_participant_msdk_0", com.norlerel.meetingsdk.R.layout.item_participant_msdk);
      sKeys.put("layout/video_slider_item_msdk_0", com.norlerel.meetingsdk.R.layout.video_slider_item_msdk);
      sKeys.put("layout/video_slider_landscape_msdk_0", com.norlerel.meetingsdk.R.layout.video_slider_landscape_msdk);
      sKeys.put("layout/video_slider_msdk_0", com.norlerel.meetingsdk.R.layout.video_slider_msdk);
    }
  }
}
