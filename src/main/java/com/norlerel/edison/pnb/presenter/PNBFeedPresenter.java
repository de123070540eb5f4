/*
 * Reuses the general FeedPresenter with the shared DataManager instance, passing true as the
 * superclass's final constructor argument, and adds no behaviour of its own.
 */
package com.norlerel.edison.pnb.presenter;

import com.norlerel.edison.feed.contract.FeedContract;
import com.norlerel.edison.feed.presenter.FeedPresenter;
import com.norlerel.ucc.data.source.DataManager;

public class PNBFeedPresenter extends FeedPresenter {

    public PNBFeedPresenter(FeedContract.View view, FeedContract.Navigator navigator) {

        super(DataManager.getInstance(), view, navigator, true);
    }
}
