/*
 * Hosts a non-swipeable ViewPager whose adapter depends on the conference type reported by the
 * hosting ConferenceAudioActivity. newInstance stores a meeting id in the fragment arguments.
 * setupUI gathers that id, the schedule join info from the activity's intent and the activity's
 * participant list, and hands the join info to the activity's presenter. It then builds either the
 * adhoc adapter or the regular one. Regular conferences keep two off-screen pages and open on the
 * page at index 1. getViewPagerAdapter picks its result from confType, which only the setup step
 * assigns.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.conference.ui.activities.ConferenceAudioActivity;
import com.norlerel.ucc.conference.ui.adapters.AdhocConfViewPagerAdapter;
import com.norlerel.ucc.conference.ui.adapters.ViewPagerAdapter;
import com.norlerel.ucc.conference.ui.utils.ScheduleConfJoinInfo;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.ui.customviews.NonSwipeableViewPager;

import java.util.List;

public class ConferenceContainerFragment extends BaseFragment {

  public static final String TAG = "ConferenceContainerFragment";
  /**
   * Passed to setOffscreenPageLimit, so up to two pages on each side of the current page stay
   * alive in the regular layout.
   */
  private static final int PAGE_LIMIT = 2;
  private static final String KEY_MEETING_ID = "meetingId";
  @BindView(R.id.view_pager)
  NonSwipeableViewPager viewPager;
  private ViewPagerAdapter viewPagerAdapter;
  private AdhocConfViewPagerAdapter adhocConfViewPagerAdapter;
  private String confType;


  /**
   * The argument is stored under KEY_MEETING_ID and later passed to the pager adapter as
   * videoChannel.
   */
  public static ConferenceContainerFragment newInstance(String videoCannelNumber) {
    ConferenceContainerFragment fragment = new ConferenceContainerFragment();
    Bundle args = new Bundle();
    args.putString(KEY_MEETING_ID, videoCannelNumber);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_conference_container;
  }

  @Override
  protected void setupUI(@Nullable Bundle savedInstanceState) {
    loadContainerScreens();
  }

  private void loadContainerScreens() {
    // When detached, no adapter is built and confType stays unset.
    if (getActivity() == null) {
      return;
    }
    // The join info can be null; it is handed to the presenter as is, and the branches below pass
    // null on to the adapters.
    ScheduleConfJoinInfo scheduleConfJoinInfo = getActivity().getIntent()
        .getParcelableExtra("extra_schedule_conf_join_info");
    ((ConferenceAudioActivity) getActivity()).getConferencePresenter()
        .setScheduleConfJoinInfo(scheduleConfJoinInfo);
    // Empty string is the default when no arguments were set; getString can still return null when
    // the key is absent.
    String videoChannel = "";
    if (getArguments() != null) {
      videoChannel = getArguments().getString(KEY_MEETING_ID);
    }
    // The casts require the host to be ConferenceAudioActivity; any other host throws
    // ClassCastException.
    confType = ((ConferenceAudioActivity) getActivity()).getConferenceType();
    List<ConferenceParticipant> conferenceParticipantList = ((ConferenceAudioActivity) getActivity()).getParticipantList();
    // The match ignores case, so "Adhoc" and "ADHOC" also select the adhoc pager.
    if (confType.equalsIgnoreCase("adhoc")) {
      if (scheduleConfJoinInfo != null) {
        // Pages are managed by the activity's fragment manager rather than this fragment's child
        // manager.
        adhocConfViewPagerAdapter = new AdhocConfViewPagerAdapter(
            getActivity().getSupportFragmentManager(), videoChannel, conferenceParticipantList,
            scheduleConfJoinInfo);
      } else {
        adhocConfViewPagerAdapter = new AdhocConfViewPagerAdapter(
            getActivity().getSupportFragmentManager(), videoChannel, conferenceParticipantList,
            null);
      }
      // The adhoc path keeps the pager's default off-screen limit and its starting page 0.
      viewPager.setAdapter(adhocConfViewPagerAdapter);
    } else {
      if (scheduleConfJoinInfo != null) {
        viewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(),
            videoChannel, conferenceParticipantList, scheduleConfJoinInfo);
      } else {
        viewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(),
            videoChannel, conferenceParticipantList, null);
      }
      // The limit is set before the adapter so the first population already keeps neighbouring
      // pages.
      viewPager.setOffscreenPageLimit(PAGE_LIMIT);
      viewPager.setAdapter(viewPagerAdapter);
      // Open the second page by default
      viewPager.setCurrentItem(1);
    }

  }


  /**
   * The result is tied to confType, so this gives the adapter built by setup only after setup has
   * run.
   */
  public FragmentStatePagerAdapter getViewPagerAdapter() {
    if (confType.equalsIgnoreCase("adhoc")) {
      return adhocConfViewPagerAdapter;
    } else {
      return viewPagerAdapter;
    }
  }

  public ViewPager getViewPager() {
    return viewPager;
  }

  /**
   * The null check covers calls made while no view is bound, when viewPager is null.
   */
  public void setSwipeEnabled(boolean isSwipeEnabled) {
    if (viewPager != null) {
      viewPager.setSwipeEnabled(isSwipeEnabled);
    }
  }
}
