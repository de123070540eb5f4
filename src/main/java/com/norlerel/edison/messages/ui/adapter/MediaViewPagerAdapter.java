/*
 * Supplies the three pages of a ViewPager2: media at position 0, documents at 1 and links at any
 * other position, each built with its position and the shared presenter. A fragment is reused
 * while it is alive and rebuilt once its lifecycle reports DESTROYED.
 */
package com.norlerel.edison.messages.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.norlerel.edison.messages.ui.fragment.DocumentsViewFragment;
import com.norlerel.edison.messages.ui.fragment.LinksViewFragment;
import com.norlerel.edison.messages.ui.fragment.MediaViewFragment;
import com.norlerel.ucc.messages.presenter.MediaViewPresenter;

public class MediaViewPagerAdapter extends FragmentStateAdapter {

    private MediaViewFragment mediaViewFragment;
    private DocumentsViewFragment documentsViewFragment;
    private LinksViewFragment linksViewFragment;

    /**
     * Handed to every page fragment, so all three pages work with the same presenter instance.
     */
    private final MediaViewPresenter mPresenter;

    public MediaViewPagerAdapter(@NonNull Fragment fragment, @NonNull MediaViewPresenter mPresenter) {
        super(fragment);
        this.mPresenter = mPresenter;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each page's fragment is created once and kept, so later calls for the same position
        // return that instance, until the pager has destroyed it; then a new one is created.
        Fragment fragment;
        switch (position){
            case 0:
                if (isGone(mediaViewFragment)){mediaViewFragment = MediaViewFragment.newInstance(position, mPresenter);}
                fragment = mediaViewFragment;
                break;
            case 1:
                if (isGone(documentsViewFragment)){documentsViewFragment = DocumentsViewFragment.newInstance(position, mPresenter);}
                fragment = documentsViewFragment;
                break;
            default:
                if (isGone(linksViewFragment)){linksViewFragment = LinksViewFragment.newInstance(position, mPresenter);}
                fragment = linksViewFragment;
                break;
        }
        return fragment;
    }

    private static boolean isGone(Fragment fragment) {
        // A null field means the page was never created, while DESTROYED covers a fragment that
        // has already been torn down.
        return fragment == null || fragment.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    @Override
    public int getItemCount() {
        // Fixed at three, so createFragment is asked only for positions 0 to 2, and the default
        // branch serves position 2.
        return 3;
    }
}
