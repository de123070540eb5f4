package com.norlerel.ucc.mediaplayback.contract;

import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

/**
 * MVP contract for Media Player functionality.
 */
public interface MediaPlayerContract {
    /**
     * Interface for Media Player View.
     */
    interface View extends BaseView {
        /**
         * Sets up the player view
         * @param isHttp determine if protocol for streaming is HTTP or not
         * @param filePath path to streaming file
         */
        void prepareVideoView(boolean isHttp, String filePath);

        /**
         * Sets the name of the played media.
         **/
        void setMediaName(String name);
    }

    /**
     * Interface for MediaPlayerPresenter.
     */
    interface Presenter extends BasePresenter {
    }
}
