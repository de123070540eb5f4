package com.norlerel.ucc.messages.presenter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.util.MimeTypes;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.ui.model.MessageIncomingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingCardItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingFileItem;
import com.norlerel.edison.messages.ui.model.MessageIncomingItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingAudioItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingCardItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingFileItem;
import com.norlerel.edison.messages.ui.model.MessageOutgoingItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.messages.interactors.UCCSDKIMInteractor;
import com.norlerel.ucc.messages.util.PathUtil;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Presenter for a single conversation screen that also receives data-layer, IM and media-player
 * callbacks. mView may be null (most paths check it first), and mParentView's context stands in
 * when it is.
 */
public class MessagesPresenter implements
		MessagesContract.Presenter,
		ContactSearch.Listener,
		UCCSDKIMInteractor.Callback,
		BaseDataSource.GetCallback,

		LogDataSource.BulkDeleteCallback,
		BaseDataSource.InsertCallback,
		BaseDataSource.DataObserverCallback,
		BaseDataSource.UpdateCallback,
		BaseDataSource.LoadCallback<BaseModel>,
		BaseDataSource.DeleteCallback,

		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener {

	MessagesContract.View mView;
	private MessagesContract.ParentView mParentView;
	private MessagesContract.Navigator mNavigator;

	Conversation mConversation;

	private long mLastIsComposingSentTime;

	@Override
	public void onCopyItemToClipBoard(AbstractModelItem item) {
		if (item != null) {
			String textToCopy = "";
			if (item instanceof MessageIncomingItem) {
				if (!TextUtils.isEmpty(((MessageIncomingItem) item).getLatitude()) &&
						!TextUtils.isEmpty(((MessageIncomingItem) item).getLongitude())) {
					// Each payload starts with a numeric marker between "$%#&$" delimiters that
					// tells the kind apart. Location needs both latitude and longitude to be
					// non-empty. An item type not listed here leaves textToCopy empty, and that
					// empty text is still copied.
					textToCopy = "$%#&$4001$%#&$" +
							((MessageIncomingItem) item).getLatitude() + "$%#&$" +
							((MessageIncomingItem) item).getLongitude() + "$%#&$" +
							((MessageIncomingItem) item).getLocationLabel();
				} else if (((MessageIncomingItem) item).hasHtmlContent()) {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageIncomingItem) item).getUrl();
				} else {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageIncomingItem) item).getText();
				}
			} else if (item instanceof MessageOutgoingItem) {
				if (!TextUtils.isEmpty(((MessageOutgoingItem) item).getLatitude()) &&
						!TextUtils.isEmpty(((MessageOutgoingItem) item).getLongitude())) {
					textToCopy = "$%#&$4001$%#&$" +
							((MessageOutgoingItem) item).getLatitude() + "$%#&$" +
							((MessageOutgoingItem) item).getLongitude() + "$%#&$" +
							((MessageOutgoingItem) item).getLocationLabel();
				} else if (((MessageOutgoingItem) item).hasHtmlContent()) {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageOutgoingItem) item).getUrl();
				} else {
					textToCopy = "$%#&$4002$%#&$" +
							((MessageOutgoingItem) item).getText();
				}
			} else if (item instanceof MessageIncomingFileItem || item instanceof MessageOutgoingFileItem) {
				textToCopy = "$%#&$4003$%#&$" +
						item.getFilePath();
			} else if (item instanceof MessageIncomingAudioItem || item instanceof MessageOutgoingAudioItem) {
				textToCopy = "$%#&$4004$%#&$" +
						item.getFilePath();
			} else if (item instanceof MessageIncomingCardItem || item instanceof MessageOutgoingCardItem) {
				textToCopy = "$%#&$4005$%#&$" +
						item.getFilePath();
			}

			if (mView.getContext() != null) {
				ClipboardManager clipboard = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("message", textToCopy);
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
					onInfo(R.string.messages_copied_to_clipboard);
				}
			}
		}
	}

	@Override
	public void onContextMenuDelete(List<String> messageIds) {
		FileLogUtils.d("MessagesPresenter", "onContextMenuDelete(): " + messageIds);

		// Null or empty lists do nothing. Deletion runs on a new thread, and results come back
		// through this presenter's callbacks.
		boolean isToBeDeleted = messageIds == null || messageIds.isEmpty();
		if (!isToBeDeleted) {
			setSelectedIds(messageIds);
			new Thread(() -> {
				// More than one id goes through bulkDelete, which also receives the blocked flag;
				// a single id is a REMOTE delete of that message.
				if (messageIds.size() > 1) {
					DataManager
							.getInstance()
							.bulkDelete(
									mView.getContext(),
									DataType.MESSAGE,
									messageIds,
									this,
									mConversation != null && mConversation.isBlocked());
				} else {
					DataManager
							.getInstance()
							.delete(
									mView.getContext(),
									DataType.MESSAGE,
									BaseDataSource.DataSource.REMOTE,
									messageIds.get(0),
									this);
				}
			}).start();
		}
	}

	@Override
	public void onDeleteConversation(List<String> threadIds) {
		if (mView != null) {
			// Uses the application context and passes no callback, so this presenter gets no
			// result for the deletion.
			DataManager
					.getInstance()
					.bulkDelete(
							mView.getContext().getApplicationContext(),
							DataType.CONVERSATION,
							threadIds,
							null,
							mConversation != null && mConversation.isBlocked());
		}
	}

	@Override
	public void onGpsAlertDialogYesClicked() {
		FileLogUtils.e("MessagesPresenter", "onGpsAlertDialogYesClicked()");
		if (mNavigator != null) {
			mNavigator.navigateToGpsSettings();
		}
	}

	@Override
	public void onDialogCreateNewThreadClicked(List<Participant> participants) {
		FileLogUtils.e("MessagesPresenter", "onDialogCreateNewThreadClicked()");
		extendToCGCRequest(mConversation.getType(), participants);
		saveConversationToDatabase();
	}

	@Override
	public void onStartedTyping(long timeStampUpdated) {
        //   throttle until 3 seconds
        if (mLastIsComposingSentTime + 3000L < timeStampUpdated) {
            //  Send isComposing message.
			new Thread(() -> {
				// Skipped when there is no session id or when an emergency-messaging participant
				// is present.
				if ((mConversation != null)
						&& (mConversation.getSessionId() != null)
						&& !mConversation.getSessionId().isEmpty()
						&& !mConversation.hasEmergencyMessagingParticipant()) {
					mLastIsComposingSentTime = timeStampUpdated;
					getmInteractor().sendIsTyping(mConversation, mConversation.getSessionId());
				}
			}).start();
        }
	}

	@Override
	public void onFileAttached(Intent data, Uri filePath) {
        onFileAttached(data, filePath, true);
	}

    @Override
    public void onFileAttached(Intent data, Uri filePath, boolean overrideMessageBody) {

		FileLogUtils.d("MessagesPresenter", "onFileAttached(): file path: " + filePath);

		List<String> validMimeType = Utils.getValidMimeTypes();
		// Unsupported types are rejected before any path is resolved. A failure while resolving or
		// building the attachment is only logged below.
		if (!validMimeType.contains(Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), filePath))) {
			if (mView != null) {
				mView.showToastMessage(mView.getContext().getString(R.string.message_file_attachment_type_error));
			}
			return;
		}

		String picturePath;

		try {
			if (data != null) {
				picturePath = PathUtil.getPathFromIntent((mView != null) ? mView.getContext() : mParentView.getContext(), data);
			} else {
				picturePath = PathUtil.getPath((mView != null) ? mView.getContext() : mParentView.getContext(), filePath);
			}
			Attachment attachment = new Attachment();
			attachment.setUid(getUserProfile().mUID);
			attachment.setThreadId(mConversation.getId());
			String fileName = FileUtils.getFileNameFromPath(picturePath);
			attachment.setName(fileName);
			attachment.setThumbnailUrl(picturePath);
			attachment.setFilePath(picturePath);
			attachment.setPayloadType(FileUtils.getMimeType(picturePath));
			attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
			attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
			// The message is added to the list even when overrideMessageBody is false; that flag
			// only controls whether the view gets the attachment.
			addMessageToList(createMessageObject(null, attachment));

            if (overrideMessageBody && mView != null) {
                mView.addAttachment(picturePath, attachment.getPayloadType(), fileName);
			}
		} catch (Exception e) {
			FileLogUtils.d("MessagesPresenter", "onFileAttached () => File path Invalid => " + e.toString());
		}
	}

	@Override
	public void onFileAttached(Intent data, String picturePath) {
		FileLogUtils.d("MessagesPresenter", "onFileAttached(): file path: " + picturePath);
		try {
			Attachment attachment = new Attachment();
			attachment.setUid(getUserProfile().mUID);
			attachment.setThreadId(mConversation.getId());
			attachment.setName(FileUtils.getFileNameFromPath(picturePath));
			attachment.setThumbnailUrl(picturePath);
			attachment.setFilePath(picturePath);
			attachment.setPayloadType(FileUtils.getMimeType(picturePath));
			attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
			attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
			addMessageToList(createMessageObject(null, attachment));

			if (mView != null) {
				mView.addAttachment(picturePath, attachment.getPayloadType(), attachment.getName());
			}
		} catch (Exception e) {
			FileLogUtils.d("MessagesPresenter", "onFileAttached () => File path Invalid => " + e.toString());
		}
	}

	@SuppressLint("Range")
	@Override
	public void onContentAttached(@NonNull Uri contentUri, String mimeType) {
		FileLogUtils.d("MessagesPresenter", "onContentAttached() contentUri="+Uri.decode(contentUri.toString())+", mimeType="+mimeType);
		if (!ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
			FileLogUtils.e("MessagesPresenter", "onContentAttached()", new IllegalArgumentException("contentUri scheme != 'content'"));
			return;
		}

		if (TextUtils.isEmpty(mimeType)) {
			FileLogUtils.d("MessagesPresenter", "onContentAttached() get mime type from content resolver");
			mimeType = UCCMainApp.getInstance().getContentResolver().getType(contentUri);
				FileLogUtils.d("MessagesPresenter", "onContentAttached() mimeType="+mimeType);
		}

		Cursor returnCursor = null;
		String displayName = null;

		try {
			returnCursor =
					UCCMainApp.getInstance().getContentResolver().query(contentUri, null, null, null, null, null);
		} catch (Exception e) {
			FileLogUtils.e("MessagesPresenter", "onContentAttached() Error while getting the content meta data using contentUri=" + Uri.decode(contentUri.toString()) + ", exception is ", e);
			e.printStackTrace();
		}
		try {
			// Only the first row is read. If the query threw or returned nothing, displayName
			// stays null and the extension steps below do nothing.
			if (returnCursor != null && returnCursor.moveToFirst()) {
				// read display name, size and, if still unknown, the mime type from the first row
				int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				displayName = returnCursor.getString(nameIndex);
				if (displayName != null) {
					// Keeps only the last path segment of the provider's display name, so a name
					// like "../x.jpg" becomes "x.jpg" before it is joined to an app folder.
					displayName = new File(displayName).getName();
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() Display Name = " + displayName);

				int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
				String size = null;
				if (!returnCursor.isNull(sizeIndex)) {
					size = returnCursor.getString(sizeIndex);
				} else {
					// This value is only logged; the attachment size is later read from the copied
					// file.
					size = "Unknown";
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() Size = " + size);

				if (TextUtils.isEmpty(mimeType)) {
					int typeIndex = returnCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
					if (typeIndex != -1) {
						mimeType = returnCursor.getString(typeIndex);
					}
					FileLogUtils.d("MessagesPresenter", "onContentAttached() cursor mimeType = " + mimeType);
				}
			}
		} finally {
			if (returnCursor != null) {
				returnCursor.close();
			}
		}

		// The MIME type is tried in order: the argument, then ContentResolver.getType, then the
		// cursor column, then the display name's extension. A generic octet-stream also falls
		// through to the extension, and an unknown extension yields e.g. "notes.xyz" ->
		// "application/xyz".
		if (TextUtils.isEmpty(mimeType) || mimeType.equalsIgnoreCase("application/octet-stream")) {
			// get mime type from display name
			FileLogUtils.d("MessagesPresenter", "onContentAttached() guess mime type from display name");
			if (!TextUtils.isEmpty(displayName) && Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName)) {
				int sepPos = displayName.lastIndexOf('.');
				if (sepPos >= 0) {
					String extension = displayName.substring(sepPos+1);
					mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
					if (TextUtils.isEmpty(mimeType)) {
						mimeType = "application/" + extension;
					}
				}
			}
		}
		else if (!TextUtils.isEmpty(displayName) && !Pattern.matches(".+\\.[a-zA-Z_0-9\\-()%]+$", displayName)) {
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (TextUtils.isEmpty(extension)) {
				extension = Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), contentUri);
			}

			if (!TextUtils.isEmpty(extension)) {
				displayName += "." + extension;
			}
		}
		FileLogUtils.d("MessagesPresenter", "onContentAttached() mime type = " + mimeType + ", display name =" + displayName);

		// validate mime type
		if (!TextUtils.isEmpty(mimeType)) {
			List<String> validMimeType = Utils.getValidMimeTypes();
			// The allow-list check is made on the type derived from the URI itself, not on the
			// mimeType worked out above.
			if (validMimeType.contains(Utils.getMimeType((mView != null) ? mView.getContext() : mParentView.getContext(), contentUri))) {
				// copy the content to app folder
				File outputFileDir;
				if (TextUtils.isEmpty(mimeType)) {
					outputFileDir = FileUtils.getFilesFolder();
				} else if (MimeTypes.isAudio(mimeType)) {
					outputFileDir = FileUtils.getAudioFolder();
				} else if (MimeTypes.isVideo(mimeType)) {
					outputFileDir = FileUtils.getVideoFolder();
				} else if (mimeType.startsWith("image/")) {
					outputFileDir = FileUtils.getImageFolder();
				} else {
					outputFileDir = FileUtils.getFilesFolder();
				}
				FileLogUtils.d("MessagesPresenter", "onContentAttached() copy content to: " + outputFileDir.getPath());

				File outputFile = null;
				try(InputStream inputStream = mParentView.getActivity().getContentResolver().openInputStream(contentUri)) {
					// File(File, String) throws NullPointerException on a null child, so a missing
					// display name ends in the catch below and its toast.
					outputFile = new File(outputFileDir, displayName);
					// On a name clash the timestamp goes before the extension, e.g. "photo.jpg"
					// becomes "photo_<millis>.jpg". With sepPos <= 0 (no dot, or a leading dot)
					// the existing file is overwritten.
					if (outputFile.exists()) {
						int sepPos = displayName != null ? displayName.lastIndexOf(".") : 0;
						if (sepPos > 0) {
							String baseName = displayName.substring(0, sepPos);
							String extension = displayName.substring(sepPos);
							String newDisplayName = baseName + "_" + System.currentTimeMillis() + extension;
							outputFile = new File(outputFileDir, newDisplayName);
						}
					}
					// Runs after any rename, so the final name is what gets checked. Clearing
					// outputFile before throwing stops the attachment step below from running on a
					// rejected name.
					if (!isInsideFolder(outputFileDir, outputFile)) {
						outputFile = null;
						throw new IOException("Invalid file name: " + displayName);
					}
					FileUtils.copyFile(inputStream, outputFile);
				} catch (Exception e) {
					FileLogUtils.e("MessagesPresenter", "onContentAttached() contentUri=" + Uri.decode(contentUri.toString()), e);

					Toast.makeText(mParentView.getActivity(),
							"File not found. " + Uri.decode(contentUri.toString()),
							Toast.LENGTH_LONG).show();
				}		// try-with-resources

				if (outputFile != null) {
					String picturePath = outputFile.getPath();
					FileLogUtils.d("MessagesPresenter", "onContentAttached() outputFile path = " + picturePath);
					Attachment attachment = new Attachment();
					attachment.setUid(getUserProfile().mUID);
					attachment.setThreadId(mConversation.getId());
					attachment.setName(displayName);
					attachment.setThumbnailUrl(picturePath);
					attachment.setFilePath(picturePath);
					attachment.setPayloadType(TextUtils.isEmpty(mimeType) ? FileUtils.getMimeType(picturePath) : mimeType);
					attachment.setPayloadSize(FileUtils.getFileSize(picturePath));
					attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
					addMessageToList(createMessageObject(null, attachment));

					if (mView != null) {
						mView.addAttachment(picturePath, attachment.getPayloadType(), displayName);
					}
				} else {
					FileLogUtils.d("MessagesPresenter", "onContentAttached() error copying " + Uri.decode(contentUri.toString()) + " to file");
				}

				// Returns even when the copy failed, so the unsupported-type toast below is shown
				// only when validation rejects the content.
				return;
			}
		}

		if (mView != null) {
			mView.showToastMessage(mView.getContext().getString(R.string.message_file_attachment_type_error));
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved first. The separator is
	 * appended so that a sibling such as /data/files2/x does not pass as inside /data/files.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String basePath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
	}

	private void addAttachment(Attachment attachment) {
		addMessageToList(createMessageObject(null, attachment));
		if (mView != null) {
			String path = attachment.getThumbnailUrl();
			// Images and videos are shown from the full file; other types use the thumbnail URL.
			if (!TextUtils.isEmpty(attachment.getPayloadType()) && attachment.getPayloadType() != null && (attachment.getPayloadType().toLowerCase().contains("image") || attachment.getPayloadType().toLowerCase().contains("video"))) {
				path = attachment.getFilePath();
			}
			mView.addAttachment(path, attachment.getPayloadType(), attachment.getName());
		}
	}

	@Override
	public void onImageAttached(String filePath) {
		FileLogUtils.d("MessagesPresenter", "onImageAttached(): file path: " + filePath);
		File thumbnailFile = FileUtils.createImageThumbnail(FileUtils.getFileNameFromPath(filePath), filePath);
		Attachment attachment = createAttachmentObject(mConversation.getId(),
				FileUtils.getFileNameFromPath(filePath),
				filePath,
				thumbnailFile.getAbsolutePath(),
				FileUtils.getMimeType(filePath),
				FileUtils.getFileSize(filePath),
				DownloadStatus.DOWNLOADED
		);
		addAttachment(attachment);
	}

	@Override
	public void onVideoAttached(String filePath) {
		FileLogUtils.d("MessagesPresenter", "onVideoAttached(): file path: " + filePath);
		File thumbnailFile = null;
		// A video thumbnail needs the view's context; without a view the attachment has no
		// thumbnail path.
		if (mView != null) {
			thumbnailFile = FileUtils.createVideoThumbnail(mView.getContext(), filePath);
		}

		Attachment attachment = createAttachmentObject(mConversation.getId(),
				FileUtils.getFileNameFromPath(filePath),
				filePath,
				(thumbnailFile != null) ? thumbnailFile.getAbsolutePath() : null,
				FileUtils.getMimeType(filePath),
				FileUtils.getFileSize(filePath),
				DownloadStatus.DOWNLOADED
		);
		addAttachment(attachment);
	}
}
