/*
 * Compares an old and a new list for RecyclerView's DiffUtil. Two positions hold the same item
 * when the elements are equal by equals. Their contents match when id, status, attachment download
 * status and HTML preview list all agree. areContentsTheSame casts both elements to Message, so
 * both lists must contain only messages.
 */
package com.norlerel.ucc.messages.presenter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentList;

import java.util.List;

class MessageDiffCallback extends DiffUtil.Callback {
  
  private final List<BaseModel> mLstToCompare;
  private final List<BaseModel> mNewData;
  
  public MessageDiffCallback(List<BaseModel> oldLst, List<BaseModel> newData) {
    this.mLstToCompare = oldLst;
    this.mNewData = newData;
  }
  
  @Override
  public int getOldListSize() {
    return mLstToCompare.size();
  }
  
  @Override
  public int getNewListSize() {
    return mNewData.size();
  }
  
  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    // Identity relies entirely on BaseModel.equals.
    return (mLstToCompare.get(oldItemPosition).equals(mNewData.get(newItemPosition)));
  }
  
  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    Message oldMsg = (Message) mLstToCompare.get(oldItemPosition);
    Message newMsg = (Message) mNewData.get(newItemPosition);
    
    // Ids are compared again here, so content can differ even when equals reports the same item.
    boolean sameMsgStatus = oldMsg.getId() == newMsg.getId() && oldMsg.getStatus() == newMsg.getStatus();
    boolean sameDownloadStatus = isSameAttachmentStatus(oldMsg, newMsg);
    boolean sameHtmlContent = isSameHtmlContent(oldMsg, newMsg);
    return (sameMsgStatus && sameDownloadStatus && sameHtmlContent);
  }
  
  /**
   * Two missing attachments count as equal, and one missing attachment counts as different.
   * getDownloadStatus must be non-null on a1.
   */
  private boolean isSameAttachmentStatus(@NonNull Message m1, @NonNull Message m2) {
    Attachment a1 = m1.getAttachment();
    Attachment a2 = m2.getAttachment();
    if (a1 != null && a2 != null) {
      return a1.getDownloadStatus().equals(a2.getDownloadStatus());
    } else {
      return (a1 == null && a2 == null);
    }
  }
  
  /**
   * Null lists are treated the same way as attachments; otherwise HtmlContentList.equals decides.
   */
  private boolean isSameHtmlContent(@NonNull Message m1, @NonNull Message m2) {
    HtmlContentList h1 = m1.getHtmlContentList();
    HtmlContentList h2 = m2.getHtmlContentList();
    
    if (h1 != null && h2 != null) {
      return h1.equals(h2);
    } else {
      return (h1 == null && h2 == null);
    }
  }
}
