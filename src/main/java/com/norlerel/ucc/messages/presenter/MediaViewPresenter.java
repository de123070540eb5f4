/*
 * Builds the rows of a thread's media gallery and hands them to the view. applyFilter stores the
 * option and content-type filters, then starts a query: attachments on a background thread for
 * options 0 and 1, or the thread's HTML content for option 2. The results come back through
 * onDataLoaded or onMessagesLoaded. Each record becomes a MediaModel, classified by MIME type or
 * file extension, and populateByContentType then interleaves date headers with the matching items.
 * setThreadId and setIsOwnLine must be called before a query, and resume and pause register and
 * unregister the observers that trigger re-queries.
 */
package com.norlerel.ucc.messages.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.norlerel.edison.messages.contract.MediaViewContract;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.data.source.MessageDataSource;
import com.norlerel.ucc.data.source.repository.ConversationsRepository;
import com.norlerel.ucc.data.source.repository.MessageRepository;
import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentList;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaViewPresenter implements
    MediaViewContract.Presenter,
    BaseDataSource.LoadCallback<BaseModel>,
    BaseDataSource.DataObserverCallback,
    MessageDataSource.LoadMessagesCallback,
    LogDataSource.BulkDeleteCallback,
    BaseDataSource.DeleteCallback
{

  /** Log tag */
  private static final String TAG = "MediaViewPresenter ";
  
  /**
   * Final and set only in the constructor; the callbacks still check it for null before calling
   * the view.
   */
  private final MediaViewContract.View mView;
  
  /**
   * Output of the last build: date header models followed by their content models, newest group
   * first when the input is sorted. Replaced, not cleared, on each build.
   */
  private ArrayList<MediaModel> mSortedItems;
  /**
   * Every model built from the current input before filtering and grouping; rebuilt at the start
   * of each build method.
   */
  private ArrayList<MediaModel> mItems;
  /**
   * populateByContentType tags kept items VIEW_TYPE_CONTENT and the headers it creates
   * VIEW_HEADER_TYPE_DATE.
   */
  public static final int VIEW_TYPE_HEADER = 0;
  public static final int VIEW_TYPE_CONTENT = 1;
  public static final int VIEW_TYPE_CONTENT_MEDIA = 2;
  public static final int VIEW_TYPE_CONTENT_DOCUMENTS = 3;
  public static final int VIEW_TYPE_CONTENT_LINKS = 4;
  public static final int VIEW_HEADER_TYPE_DATE = 102;
  public static final int VIEW_HEADER_TYPE_OTHER = 103;
  
  // content types
  public static final int CONTENT_TYPE_IMAGE = 0;
  /**
   * A model's content type is checked against the filter list to decide whether it is shown.
   */
  public static final int CONTENT_TYPE_VIDEO = 1;
  public static final int CONTENT_TYPE_DOCUMENT = 2;
  public static final int CONTENT_TYPE_MISC = 3;
  public static final int CONTENT_TYPE_LINK = 4;
  public static final int CONTENT_TYPE_AUDIO = 5;
  
  /**
   * Scopes both the attachment query and the link query to one thread.
   */
  private long mThreadId;
  
  /**
   * getMediaModelObjectsFromAttachmentList filters with this field, not with its own filters
   * argument; applyFilter sets both this field and the map entry to the same list.
   */
  private List<Integer> mFilters = new ArrayList<>();
  
  /** Filtering map */
  private HashMap<Integer, List<Integer>> mFilteringMap = new HashMap<>();
  
  /**
   * 0 selects media, 1 documents, 2 links. After applyFilter, mFilteringMap holds exactly one
   * entry, keyed by this value, so mFilteringMap.get(mOption) returns the current filters.
   */
  private int mOption;
  
  /**
   * While true, onMessagesLoaded discards results instead of updating the view.
   */
  private boolean mIsStopped;
  private boolean mIsOwnLine;
  
  //Handler for main thread for UI updates
  private Handler mHandler = new Handler();
  
  /**
   * Orders newest first by comparing rhs to lhs. A null attachment or date compares equal to
   * anything; Collections.sort is stable, so such entries keep their relative order.
   */
  private Comparator<Attachment> mAttachmentComparator = (lhs, rhs) -> {
    if (lhs != null && rhs != null) {
      if (lhs.getDate() != null && rhs.getDate() != null) {
        return rhs.getDate().compareTo(lhs.getDate());
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  };
  
  
  /**
   * @param view reference to the view
   */
  public MediaViewPresenter(MediaViewContract.View view) {
    
    FileLogUtils.d(TAG, "MediaViewPresenter()");
    mView = view;
    
  }
  
  @Override
  public void unbind() {
    FileLogUtils.d(TAG, "unbind()");
  }
  
  /**
   * A row with a file URL yields one file model, built with its index i. A row with only message
   * text yields one link model per URL found, possibly none. Filtering uses
   * mFilteringMap.get(mOption), so applyFilter must have run first.
   */
  @Override
  public synchronized ArrayList<MediaModel> getMediaModelObjects(@NonNull ArrayList<ConversationModel> conversations) {
    mItems = new ArrayList<>();
    String fileUrl;
    String fileName;
    long fileSize;
    MediaModel mediaModel;
    for (int i = 0; i < conversations.size(); i++) {
      ConversationModel conversationModel = conversations.get(i);
      fileUrl = conversationModel.getFileUrl();
      fileName = conversationModel.getMessage();
      fileSize = conversationModel.getFileSize();
      // Checks for handling media files
      if (!TextUtils.isEmpty(fileUrl)) {
        mediaModel = getFileMediaModel(conversationModel, i);
        mItems.add(mediaModel);
      } else if (!TextUtils.isEmpty(fileName)) {
        extractLinks(conversationModel, fileSize);
      }
    }
    
    mSortedItems = new ArrayList<>();
    populateByContentType(mFilteringMap.get(mOption));
    FileLogUtils.d(TAG, "TTPRES sorted list " + mSortedItems.size());
    return mSortedItems;
  }
  
  /**
   * Adds a link item for every URL found in the message text.
   *
   * @param conversationModel
   * @param fileSize
   */
  private void extractLinks(@NonNull ConversationModel conversationModel, long fileSize) {
    String dateAndTime;
    // Pairs the nth URL with the nth HtmlContent. With 3 URLs and 2 previews, the third link gets
    // a null htmlContent.
    int counter = 0;
    
    // get all fields first
    dateAndTime = conversationModel.getDate();
    String filePathUrl = conversationModel.getResourceUrl();
    String fileName = conversationModel.getMessage();
    HtmlContentList htmlContentList = conversationModel.getHtmlContentList();
    List<HtmlContent> htmlContents = null;
    int htmlContentsSize = 0;
    if (htmlContentList != null) {
      htmlContents = htmlContentList.getHtmlContents();
      htmlContentsSize = htmlContents.size();
    }
    // All links from one message share the message id, so deleting any one link deletes the whole
    // message through onDeleteClicked.
    List<String> urls = Utils.extractUrls(fileName);
    for (String url : urls) {
      counter++;
      MediaModel mediaModel;
      HtmlContent htmlContent = null;
      if (counter - 1 < htmlContentsSize) {
        htmlContent = htmlContents.get(counter - 1);
      }
      // The date string must parse as epoch milliseconds; anything else throws
      // NumberFormatException here.
      mediaModel = new MediaModel.Builder()
          .setId(conversationModel.getId())
          .setIsToday(DateUtils.isToday(Long.parseLong(dateAndTime)))
          .setHtmlContent(htmlContent)
          .setDateAndTime(dateAndTime)
          .setFileName(url)
          .setFileSize(fileSize)
          .setResourceUrl(filePathUrl)
          .setContentType(CONTENT_TYPE_LINK)
          .create();
      mItems.add(mediaModel);
    }
  }
  
  /**
   * Returns MediaModel for the conversationModel
   *
   * @param conversationModel
   * @param counter
   * @return
   */
  private MediaModel getFileMediaModel(@NonNull ConversationModel conversationModel, int counter) {
    long id;
    String fileUrl;
    String fileName;
    String dateAndTime;
    String resourceUrl;
    HtmlContent htmlContent;
    HtmlContentList htmlContentList;
    String previewPath;
    long fileSize;
    //get id, fileurl, filename and dateandtime
    id = conversationModel.getId();
    fileUrl = conversationModel.getFileUrl();
    fileName = conversationModel.getFileName();
    dateAndTime = conversationModel.getDate();
    resourceUrl = conversationModel.getResourceUrl();
    htmlContentList = conversationModel.getHtmlContentList();
    previewPath = conversationModel.getPreviewURL();
    fileSize = conversationModel.getFileSize();
    // The MIME type comes from the file URL. The display name comes from getFileName, not the
    // message text used by the caller's branch.
    String mimeType = FileUtils.getMimeType(fileUrl);
    MediaModel mediaModel;
    FileLogUtils.d(TAG, "mimeType : " + mimeType);
    
    // An id of 0 is replaced by the negated row's index plus one in the list passed in, so that id
    // is unique only within one call and never matches a message id that a delete could reach.
    if (id == 0) {
      id = -(counter + 1);
    }
    htmlContent = null;
    if (htmlContentList != null && !htmlContentList.isEmpty()) {
      // Only the first preview is attached to a file model.
      htmlContent = htmlContentList.get(0);
    }
    
    // Content type starts as CONTENT_TYPE_LINK and stays so unless the checks below match. In that
    // case populateByContentType uses the file name as the item's URL.
    MediaModel.Builder builder = new MediaModel.Builder()
        .setId(id)
        .setIsToday(DateUtils.isToday(Long.parseLong(dateAndTime)))
        .setHtmlContent(htmlContent)
        .setDateAndTime(dateAndTime)
        .setFileName(fileName)
        .setFileSize(fileSize)
        .setResourceUrl(resourceUrl)
        .setContentType(CONTENT_TYPE_LINK)
        .setPreviewPath(previewPath)
        .setFilePath(fileUrl)
        .setResourceUrl(resourceUrl);
    
    // Checks run in order: no MIME type goes straight to the extension check; otherwise image or
    // audio, then video, then the extension. For example, "application/pdf" fails the first two
    // checks, and "x.pdf" then becomes a document.
    if (TextUtils.isEmpty(mimeType)) {
      checkContentType(builder, fileName, fileUrl);
    } else if (!isImageOrAudio(builder, fileUrl, mimeType)) {
      if(!isVideo(builder, fileUrl, mimeType)){
        checkContentType(builder, fileName, fileUrl);
      }
    }
    
    mediaModel = builder.create();
    return mediaModel;
  }
  
  
  @Override
  public synchronized ArrayList<MediaModel> getMediaModelObjectsFromAttachmentList(@NonNull List<Attachment> attachments, List<Integer> filters) {
    mItems = new ArrayList<>();
    long id;
    String filePath;
    String fileName;
    long fileSize;
    String thumbnailUrl;
    String payloadUrl;
    long dateAndTime;
    MediaModel mediaModel;
    FileLogUtils.d(TAG, "getMediaModelObjectsFromAttachmentList : " + attachments.size());
    for (int i = 0; i < attachments.size(); i++) {
      // A new builder per attachment. An attachment with an empty file path still adds a model
      // built from this mostly unset builder, and populateByContentType keeps it only if its type
      // and URL qualify.
      MediaModel.Builder builder = new MediaModel.Builder();
      Attachment attachmentModel = attachments.get(i);
      FileLogUtils.d(TAG, "attachmentModel.getLogType() : " + attachmentModel.getLogType());
      if (attachmentModel.getLogType() == 6) {
        continue;
      }
      if ((attachmentModel.getName() != null && attachmentModel.getName().contains("voicemail"))
          || (attachmentModel.getFilePath() != null && attachmentModel.getFilePath().contains("voicemail"))) {
        continue;
      }
      if (attachmentModel.getFilePath() != null && attachmentModel.getFilePath().contains(".vcf")) {
        continue;
      }
      id = attachmentModel.getId();
      FileLogUtils.d(TAG, "fileId : " + id);
      fileName = attachmentModel.getName();
      filePath = attachmentModel.getFilePath();
      // With no name, the name falls back to the thumbnail's last path segment: "a/b/photo.jpg"
      // gives "photo.jpg".
      if (fileName == null && attachmentModel.getThumbnailUrl() != null) {
        thumbnailUrl = attachmentModel.getThumbnailUrl();
        fileName = thumbnailUrl.substring(thumbnailUrl.lastIndexOf('/') + 1);
      }
      
      dateAndTime = attachmentModel.getDate();
      payloadUrl = attachmentModel.getPayloadUrl();
      thumbnailUrl = attachmentModel.getThumbnailUrl();
      fileSize = attachmentModel.getPayloadSize();
      // Checks for handling media files
      FileLogUtils.d(TAG, "filePath : " + filePath);
      if (!TextUtils.isEmpty(filePath)) {
        String mimeType = FileUtils.getMimeType(filePath);
        FileLogUtils.d(TAG, "mimeType : " + mimeType + " filepath:" + filePath);
        builder.setId(id)
            .setDateAndTime(String.valueOf(dateAndTime));
        if (!TextUtils.isEmpty(fileName)) {
          builder.setFileName(fileName);
        }
        // A stored size of 0 is replaced by the size read from the file path.
        if (fileSize == 0 && !TextUtils.isEmpty(filePath)) {
          fileSize = FileUtils.getFileSize(filePath);
        }
        builder.setFileSize(fileSize)
            .setPreviewPath(thumbnailUrl)
            .setFilePath(filePath)
            .setResourceUrl(payloadUrl)
            .setIsToday(DateUtils.isToday(dateAndTime));
        
        if (!TextUtils.isEmpty(mimeType)) {
          if (!isImageOrAudio(builder, filePath, mimeType)) {
            if (!isVideo(builder, filePath, mimeType)) {
              checkContentType(builder, fileName, filePath);
            } else {
              builder.setVideoUrl(filePath)
                  .setPreviewPath(thumbnailUrl)
                  .setFilePath(filePath);
            }
          }
        } else {
          checkContentType(builder, fileName, filePath);
        }
      } else {
        if (!TextUtils.isEmpty("") && Patterns.WEB_URL.matcher("").matches()) {
          builder.setId(id)
              .setDateAndTime(String.valueOf(dateAndTime))
              .setFileName("")
              .setFileSize(fileSize)
              .setResourceUrl(payloadUrl)
              .setContentType(CONTENT_TYPE_LINK);
        }
      }
      mediaModel = builder.create();
      mItems.add(mediaModel);
    }
    mSortedItems = new ArrayList<>();
    // The output contains only items whose type is in mFilters and whose URL for that type is
    // non-empty.
    populateByContentType(mFilters);
    FileLogUtils.d(TAG, "sorted list size : " + mSortedItems.size());
    return mSortedItems;
  }
  
  /**
   * @param builder
   * @param filePath
   * @param mimeType
   * @return
   */
  private boolean isImageOrAudio(MediaModel.Builder builder, String filePath, @NonNull String mimeType) {
    // Uses contains, not a prefix match, so "image/" anywhere in the MIME string counts.
    if (mimeType.contains("image/")) {
      builder.setImgUrl(filePath)
          .setContentType(CONTENT_TYPE_IMAGE);
      return true;
    } else if (mimeType.contains("audio/")) {
      builder.setAudioUrl(filePath)
          .setContentType(CONTENT_TYPE_AUDIO);
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * @param builder
   * @param filePath
   * @param mimeType
   * @return
   */
  private boolean isVideo(MediaModel.Builder builder, String filePath, @NonNull String mimeType) {
    if (mimeType.contains("video/")) {
      builder.setVideoUrl(filePath)
          .setContentType(CONTENT_TYPE_VIDEO);
      
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * The extension is everything after the last '.' in the URL: "/files/Q3.PDF" gives "PDF", which
   * matches case-insensitively and becomes a document. A URL without a document extension becomes
   * misc only when it contains "vcf"; otherwise the builder is left unchanged.
   */
  private void checkContentType(MediaModel.Builder builder, String fileName, @NonNull String url) {
    int pos = url.lastIndexOf('.');
    if (pos != -1) {
      String extension = url.substring(pos + 1);
      if (isExtensionAllowed(extension)) {
        builder.setDocUrl(url)
            .setContentType(CONTENT_TYPE_DOCUMENT);
      } else if (!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(fileName)) {
        if (url.contains("vcf")) {
          builder.setMiscUrl(url)
              .setContentType(CONTENT_TYPE_MISC);
        }
      }
    }
  }
  
  /**
   * Matches ppt, pptx, xls, xlsx, doc, docx, txt and pdf regardless of case.
   */
  private boolean isExtensionAllowed(String extension) {
    return (!TextUtils.isEmpty(extension)
        && extension.equalsIgnoreCase("ppt"))
        || extension.equalsIgnoreCase("pptx")
        || extension.equalsIgnoreCase("xls")
        || extension.equalsIgnoreCase("xlsx")
        || extension.equalsIgnoreCase("doc")
        || extension.equalsIgnoreCase("docx")
        || extension.equalsIgnoreCase("txt")
        || extension.equalsIgnoreCase("pdf");
  }
  
  /**
   * Walks the items in order and keeps those whose type is in contentTypes (which must be
   * non-null) and whose URL for that type is non-empty. A header is emitted the first time a
   * formatted date label appears.
   */
  private void populateByContentType(List<Integer> contentTypes) {
    HashMap<String, String> labels = new HashMap<>();
    int contentType;
    String urlToCheck;
    String label;
    MediaModel labelMediaModel = null;
    // Iterates a snapshot of mItems, so reassigning the field during the walk does not affect this
    // pass.
    List<MediaModel> copyOfMediaList = new CopyOnWriteArrayList<>(mItems);
    
    for (MediaModel currentModel : copyOfMediaList) {
      contentType = currentModel.getContentType();
      if (!contentTypes.contains(contentType)) {
        continue;
      }
      
      urlToCheck = "";
      switch (contentType) {
      case CONTENT_TYPE_IMAGE:
        urlToCheck = currentModel.getImgUrl();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_IMAGE -> urlToCheck " + urlToCheck);
        break;
      case CONTENT_TYPE_VIDEO:
        urlToCheck = currentModel.getVideoUrl();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_VIDEO -> urlToCheck " + urlToCheck);
        break;
      case CONTENT_TYPE_DOCUMENT:
        urlToCheck = currentModel.getDocUrl();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_DOCUMENT -> urlToCheck " + urlToCheck);
        break;
      case CONTENT_TYPE_MISC:
        urlToCheck = currentModel.getMiscUrl();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_MISC -> urlToCheck " + urlToCheck);
        break;
      case CONTENT_TYPE_LINK:
        urlToCheck = currentModel.getFileName();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_LINK -> urlToCheck " + urlToCheck);
        break;
      case CONTENT_TYPE_AUDIO:
        urlToCheck = currentModel.getAudioUrl();
        FileLogUtils.d(TAG, "populateByContentType CONTENT_TYPE_AUDIO -> urlToCheck " + urlToCheck);
        break;
      default:
        break;
      }
      
      if (!TextUtils.isEmpty(urlToCheck)) {
        // Items share a header when Utils.getFormattedDate gives them the same label. The header
        // carries the content type and timestamp of the first item with that label.
        label = Utils.getFormattedDate(UCCMainApp.getInstance(), Long.parseLong(currentModel.getDateAndTime()));
        if (!labels.containsKey(label)) {
          // add label
          MediaModel labelModel = new MediaModel.Builder()
              .setItemViewType(VIEW_HEADER_TYPE_DATE)
              .setContentType(contentType)
              .setDateAndTime(currentModel.getDateAndTime())
              .create();
          labels.put(label, currentModel.getDateAndTime());
          mSortedItems.add(labelModel);
          labelMediaModel = mSortedItems.get(mSortedItems.size() - 1);
        }
      }
      

      if (!TextUtils.isEmpty(urlToCheck)) {
        currentModel.setContentType(contentType);
        currentModel.setItemViewType(VIEW_TYPE_CONTENT);
        // The count goes to the most recently added header, not the one for this item's label.
        // Counts therefore match only when same-label items are adjacent, which the newest-first
        // sort provides.
        if (labelMediaModel != null) {
          labelMediaModel.setChildCount(labelMediaModel.getChildCount() + 1);
        }
        mSortedItems.add(currentModel);
      }
    }
  }
  
  /**
   * @param option filter option: 0 media, 1 documents, 2 links
   * @param filters content types to show
   */
  @Override
  public void applyFilter(int option, List<Integer> filters) {
    mOption = option;
    mFilters = filters;
    mFilteringMap.clear();
    mFilteringMap.put(option, filters);
    
    // Options other than 0, 1 and 2 only store the filter without querying.
    switch (option) {
    case 0:
    case 1:
      queryAttachmentTable();
      break;
    case 2:
      queryForLinks();
      break;
    default:
      break;
    }
  }
  
  @Override
  public void onDeleteClicked(@NonNull ArrayList<MediaModel> selectedItems) {
    if (selectedItems.size() == 1) {
      DataManager.getInstance().delete(
          UCCMainApp.getInstance(),
          DataType.MESSAGE,
          BaseDataSource.DataSource.REMOTE,
          String.valueOf(selectedItems.get(0).getId()),
          this);
    } else {
      
      List<String> selectedEntryIds = new ArrayList<>();
      for (int i = 0; i < selectedItems.size(); i++) {
        selectedEntryIds.add(String.valueOf(selectedItems.get(i).getId()));
      }
      
      DataManager.getInstance().bulkDelete(
          UCCMainApp.getInstance(),
          DataType.MESSAGE,
          selectedEntryIds,
          this,
          false
      );
    }
  }
  
  @Override
  public void setThreadId(long threadId) {
    mThreadId = threadId;
  }
  
  
  
  @Override
  public void queryForLinks() {
    if (mView.getContext() != null) {
      // Skipped entirely when the view has no context, so the list is not refreshed.
      ConversationsRepository.getInstance().getHtmlContentInThread(mView.getContext(), mThreadId, this);
    }
  }
  
  ///// BulkDeleteCallback implementation
  
  @Override
  public void onDeleteSuccess(DataType type, List<String> entryIds) {
  }
  
  @Override
  public void onDeleteFailed(DataType type, List<String> entryIds) {
  }
  
  ///// DeleteCallback implementation
  @Override
  public void onDeleteSuccess(DataType type, int count) {
    // Re-queries by the deleted type: attachments reload the attachment list, and messages reload
    // links.
    FileLogUtils.d(TAG, "onDeleteSuccess(): Deleted " + count + " entries from DB");
    
    if (mView != null){
      if (type == DataType.ATTACHMENT) {
        queryAttachmentTable();
      }
      if (type == DataType.MESSAGE) {
        queryForLinks();
      }
    }
  }
  
  @Override
  public void onDeleteFailed(DataType type) {
    FileLogUtils.d(TAG, "onDeleteFailed()");
  }
  
  
  @Override
  public void onDataLoaded(@NonNull List<BaseModel> data) {
    FileLogUtils.d(TAG, "onDataLoaded");
    
    if (mView != null){
      if (!data.isEmpty()){
        List<Attachment> attachmentList = new ArrayList<>();
        ArrayList<ConversationModel> cvModelList = new ArrayList<>();
        for (BaseModel item: data ){
          if (item instanceof Attachment ){
            attachmentList.add((Attachment) item);
          } else if (item instanceof ConversationModel) {
            cvModelList.add((ConversationModel) item);
          }
        }
        
        if (!attachmentList.isEmpty()) {
          // sort attachments
          Collections.sort(attachmentList, mAttachmentComparator);
          // mFilteringMap.get(mOption) and mFilters refer to the same list after applyFilter.
          ArrayList<MediaModel> mediaModelList = getMediaModelObjectsFromAttachmentList(attachmentList, mFilteringMap.get(mOption));
          FileLogUtils.d(TAG, "Data is " + mediaModelList.toString());
          mView.setData(mediaModelList);
          
        } else if (!cvModelList.isEmpty()) {
          ArrayList<MediaModel> mediaModelList = getMediaModelObjects(cvModelList);
          mView.setData(mediaModelList);
        }
      }
      
      
    }
  }
  
  /**
   * When data is not available this will be used to notify the partners
   *
   * @param type
   */
  @Override
  public void onDataNotAvailable(DataType type) {
    FileLogUtils.d(TAG, "onDataNotAvailable");
    if (mView != null) {
      // The view receives null, not an empty list, when nothing is available.
      mView.setData(null);
    }
  }
  
  
  @Override
  public void onError(int error) {
  }
  
  @Override
  public void onInfo(int info) {
  }
  
  @Override
  public void bind() {
  }
  
  @Override
  public void create() {
    if (mView != null){
      mView.initializeControls();
    }
  }
  
  @Override
  public void destroy() {
  }
  
  @Override
  public void resume() {
    // Observers are registered before the stopped flag clears. Each resume registers again, and
    // pause unregisters.
    registerContentObserver();
    
    mIsStopped = false;
  }
  

  /**
   * Register content observer
   */
  private void registerContentObserver() {
    DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance(), DataType.ATTACHMENT, this);
    DataManager.getInstance().registerDataObserver(UCCMainApp.getInstance(), DataType.MESSAGE, this);
  }
  
  /**
   * Fetch attachments from ATTACHMENT table
   */
  private void queryAttachmentTable() {
    
    // we fetch the attachment as per the filter option. first we will build mimeTypes(a list) and query the DB
    
    List<String> mimeTypes = new ArrayList<>();
    // Option 0 requests image, audio and video patterns and option 1 requests application and
    // text; any other option sends an empty list.
    switch (mOption) {
    case 0:
      mimeTypes.add("image%");
      mimeTypes.add("audio%");
      mimeTypes.add("video%");
      break;
    case 1:
      mimeTypes.add("application%");
      mimeTypes.add("text%");
      break;
    default:
      break;
    }
    
    // Runs on a new thread, so the caller is not blocked. mThreadId and mIsOwnLine are read when
    // the thread starts.
    new Thread(() -> MessageRepository.getInstance().getAllMedia(
        UCCMainApp.getInstance(), DataType.MESSAGE, String.valueOf(mThreadId), this, mimeTypes, mIsOwnLine)
    ).start();
  }
  
  @Override
  public void pause() {
    //Unregister observers
    DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance(), DataType.ATTACHMENT, this);
    // Stops change notifications; unlike stop, this does not set mIsStopped.
    DataManager.getInstance().unregisterDataObserver(UCCMainApp.getInstance(), DataType.MESSAGE, this);
  }
  
  @Override
  public void stop() {
    // Later onMessagesLoaded results are dropped until resume clears the flag.
    mIsStopped = true;
  }
  
  @Override
  public void notifyDataSetChanged(DataType type) {
    // An attachment change always reloads attachments, even while option 2 is showing links.
    if (DataType.ATTACHMENT == type) {
  
      queryAttachmentTable();
  
    } else if (DataType.MESSAGE == type) {
      // option 2 shows links
      if (mOption == 2) {
        queryForLinks();
      } else {
        queryAttachmentTable();
      }
    }
  }
  
  @NonNull
  private List<Attachment> filterByContentType(@NonNull List<Message> messageList) {
    
    List<Attachment> filteredAttachments = new ArrayList<>();
    
    for (Message message : messageList) {
      if (message == null || message.getAttachment() == null) continue;
      if (message.getAttachment().isDownloaded() && !message.isDeleted()) {
        // we want every attachment that has been downloaded
        Attachment attachment = message.getAttachment();
        // move required info from message up to attachment
        attachment.setId(message.getId());
        attachment.setDate(message.getDate());
        
        String mimeType = FileUtils.getMimeType(attachment.getFilePath());
        if (mOption == 0 && mimeType != null &&
            (mimeType.contains("image/") || mimeType.contains("video/") || mimeType.contains("audio/"))){
          filteredAttachments.add(attachment);
        }
         else if (mOption == 1) {
           filteredAttachments.add(attachment);
         }
      }
    }
    return filteredAttachments;
  }
  
  
  @Override
  public void onMessagesLoaded(List<Message> messageList) {
    
    if(mIsStopped){
      return;
    }
    List<Attachment> filteredAttachments = filterByContentType(messageList);
    // An empty result leaves the view's previous list unchanged.
    if (filteredAttachments.isEmpty()) return;
  
    // sort attachments
    Collections.sort(filteredAttachments, mAttachmentComparator);
    
    List<MediaModel> mediaModelList = getMediaModelObjectsFromAttachmentList(filteredAttachments, mFilteringMap.get(mOption));
    
    // new Handler() binds to the looper of the thread that built the presenter, so setData runs
    // there and not on the query thread.
    mHandler.post(() -> mView.setData(mediaModelList));
  }

  @Override
  public void setIsOwnLine(boolean isOwnLine){
    mIsOwnLine = isOwnLine;
  }
  
}
