/*
 * Supplies a ViewPager2 with three pages: a feed page at position 0, a calls page at 1 and a
 * conversation list at 2. The activity is set as the bulk-delete callback on the last two. getItem
 * finds an already created page in the activity's fragment manager by the tag "f" plus the item
 * id, and returns null when no fragment has that tag.
 */
package com.norlerel.edison.main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norlerel.edison.calls.ui.fragment.CallsFragment;
import com.norlerel.edison.feed.ui.fragment.FeedFragment;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.edison.messages.ui.fragment.ConversationListFragment;
import com.norlerel.ucc.util.FileLogUtils;

public class MainViewPagerAdapter extends FragmentStateAdapter {
  private static final String TAG = "MainViewPagerAdapter";
  /**
   * Position 2 and every higher position fall into the conversation-list branch of createFragment,
   * so this count keeps the pages to feed, calls and conversations.
   */
  private static final int ITEM_COUNT = 3;

  private MainActivity mActivity;

  public MainViewPagerAdapter(@NonNull MainActivity activity) {
    super(activity);
    // The activity is kept so it can serve as the bulk-delete callback and supply its fragment
    // manager.
    this.mActivity = activity;
  }

  @NonNull
  @Override
  public Fragment createFragment(int position) {
    FileLogUtils.d(TAG, "createFragment(): position = " + position);
    if (position == 0) {
      return new FeedFragment();
    } else if (position == 1) {
      CallsFragment callsFragment = new CallsFragment();
      callsFragment.setBulkDeleteCallBack(mActivity);
      return callsFragment;
    } else {
      ConversationListFragment conversationListFragment = new ConversationListFragment();
      conversationListFragment.setBulkDeleteCallBack(mActivity);
      return conversationListFragment;
    }
  }

  public Fragment getItem(int position) {
    Fragment fragment =
            mActivity.getSupportFragmentManager().findFragmentByTag("f" + getItemId(position));
    FileLogUtils.d(TAG, "getItem(): f" + getItemId(position) + ", " + fragment);
    return fragment;
  }

  @Override
  public int getItemCount() {
    return ITEM_COUNT;
  }

}
