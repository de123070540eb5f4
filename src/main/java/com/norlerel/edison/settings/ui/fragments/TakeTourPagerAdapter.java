/*
 * Supplies a ViewPager with one page fragment per tour step, built up front from parallel arrays
 * of titles, image resource ids and subtitles. The constructor creates every TourItemFragment
 * through newFragment, and getItem and getCount then read that fixed array. Each page inflates its
 * layout once, binds it with ButterKnife and shows its stored title, subtitle and image.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;

class TakeTourPagerAdapter extends FragmentStatePagerAdapter {
  private final String[] mTitles;
  private final String[] mSubTitles;
  private final int[] mImages;
  private TourItemFragment[] mFragments;

  public TakeTourPagerAdapter(FragmentManager fragmentManager, String[] titles, int images[],
                       String subTitles[]) {
    super(fragmentManager);
    this.mTitles = titles;
    mImages = images;
    mSubTitles = subTitles;
    initialize();
  }

  private void initialize() {
    // The title array sets the page count, so images and subTitles must be at least as long. For
    // example, three titles with two images throws ArrayIndexOutOfBoundsException at i = 2.
    mFragments = new TourItemFragment[mTitles.length];
    for (int i = 0; i < mFragments.length; i++) {
      TourItemFragment tf = TourItemFragment.newFragment(mTitles[i], mImages[i], mSubTitles[i]);
      mFragments[i] = tf;
    }
  }

  @NonNull
  @Override
  public Fragment getItem(int i) {
    // A position outside 0 to getCount() - 1 throws rather than returning null.
    return mFragments[i];
  }

  @Override
  public int getCount() {
    return mFragments.length;
  }

  public static class TourItemFragment extends Fragment {
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.subtitle)
    TextView subtitleTv;
    @BindView(R.id.animationView)
    ImageView imageView;
    private int image;
    private View mView;
    private String subTitle;
    private String title;
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subTitle";
    private static final String KEY_IMAGE = "image";

    /**
     * Android re-creates fragments through this public no-argument constructor, so values from the
     * setters are lost and have to come back through onCreate.
     */
    public TourItemFragment() {
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setImage(int image) {
      this.image = image;
    }

    public void setSubTitle(String subTitle) {
      this.subTitle = subTitle;
    }

    public static TourItemFragment newFragment(String title, int image, String subTitle) {
      TourItemFragment tourItemFragment = new TourItemFragment();
      tourItemFragment.setTitle(title);
      tourItemFragment.setSubTitle(subTitle);
      tourItemFragment.setImage(image);
      return tourItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A null bundle means a fresh fragment whose fields were set by newFragment. Otherwise, the
      // values saved under the same keys in onSaveInstanceState replace them.
      if (savedInstanceState != null) {
        title = savedInstanceState.getString(KEY_TITLE);
        subTitle = savedInstanceState.getString(KEY_SUBTITLE);
        image = savedInstanceState.getInt(KEY_IMAGE);
      }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putString(KEY_TITLE, title);
      outState.putString(KEY_SUBTITLE, subTitle);
      outState.putInt(KEY_IMAGE, image);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // The inflated view is cached, so binding and filling in the text and image happen only on
      // the first call, and later calls return that same view.
      if (mView == null) {
        mView = inflater.inflate(R.layout.tour_pager_item, container, false);

        ButterKnife.bind(this, mView);
        titleTv.setText(title);
        subtitleTv.setText(subTitle);
        imageView.setImageResource(image);
      }
      return mView;
    }
  }
}
