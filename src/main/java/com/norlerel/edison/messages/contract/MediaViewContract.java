/*
 * Declares a media-list screen: the Presenter builds MediaModel lists from conversation models or
 * from attachments plus adapter items, and it filters, deletes and queries links. The View
 * receives the items through setData, and PermissonCallback holds one processDownload hook.
 */
package com.norlerel.edison.messages.contract;

import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.messages.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public interface MediaViewContract
{
    interface View extends BaseView
    {
        void setData(List<MediaModel> items);
    }

    interface Presenter extends BasePresenter
    {

        void onDeleteClicked(ArrayList<MediaModel> list);

        void queryForLinks();

        void bind();

        void unbind();

        void applyFilter(int selection, List<Integer> adapterItems);

        void setIsOwnLine(boolean isOwnLine);

        ArrayList<MediaModel> getMediaModelObjects(ArrayList<ConversationModel> list);

        ArrayList<MediaModel> getMediaModelObjectsFromAttachmentList(List<Attachment> attachmentList, List<Integer> adapterItems);

        void setThreadId(long threadId);


    }

    /**
     * Declares nothing itself; its methods come only from BaseNavigator bound to this contract's
     * Presenter.
     */
    interface Navigator extends BaseNavigator<Presenter>
    {

    }

    /*
     * interface for permissions
     * */

    public interface PermissonCallback
    {
        void processDownload();
    }
}
