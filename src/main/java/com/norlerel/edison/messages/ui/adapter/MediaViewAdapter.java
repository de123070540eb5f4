/*
 * Drives a RecyclerView of media entries (headers, files, documents and links) and a contextual
 * action mode for picking entries to share, copy, delete or download. Holders get this adapter and
 * call back into onLongClick, select, openFile, openLink and the per-category "more" flags.
 * Selection state lives in mSelections, keyed by the item id as a string, together with
 * mIsSelectionMode and the ActionMode saved in onPrepareActionMode. A selection action must start
 * the action mode before select or enableDisableMenu run with a null menu, because both read
 * getActionMode(). Finishing the mode is the single path that clears selections, through
 * onDestroyActionMode. Link-preview images come back through onHtmlContentRetrieved and refresh
 * the matching rows.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.messages.contract.MediaViewContract;
import com.norlerel.edison.messages.ui.fragment.MessageDetailsFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.local.model.VoicemailEntity;
import com.norlerel.ucc.messages.model.MediaModel;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContent;
import com.norlerel.ucc.messages.util.urlpreview.HtmlContentQueue;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Doubles as the HtmlContentQueue listener, so preview results for any row arrive here and are
 * matched to rows by MediaModel id.
 */
@SuppressLint("WrongConstant")
public class MediaViewAdapter extends RecyclerView.Adapter<MediaViewHolder>
        implements HtmlContentQueue.HtmlContentQueueListener {
    private static final String TAG = "MediaViewAdapter";
    private final ClickListener mClickListener;
    private final Context mContext;
    private final MediaViewAdapterCallBack mCallBack;
    private final MediaViewContract.Presenter mPresenter;
    /**
     * Per-category "more" flags live on the adapter rather than in holders so they survive
     * rebinding and recycling; only the getters and setters below touch them.
     */
    private boolean mImageModeMore = false;
    private boolean mAudioModeMore = false;
    private boolean mVideoModeMore = false;
    private boolean mDocModeMore = false;
    private boolean mMiscModeMore = false;
    private boolean mIsSelectionMode;
    /**
     * Holds the caller's list by reference (setItems only assigns), so changes made here through
     * getItems() or setModifiedAdapterData are seen by the caller's list too.
     */
    private List<MediaModel> mItems;
    /**
     * Null until the framework calls onPrepareActionMode, and not reset when the mode is
     * destroyed, so it keeps pointing at the last mode.
     */
    private ActionMode mActionMode;
    /**
     * Keys are String.valueOf(id), so two models with the same id count as one selection;
     * clearAllSelections swaps in a new map, so a map fetched earlier keeps its old entries.
     */
    private Map<String, MediaModel> mSelections;
    /**
     * Page number 0, 1 or 2 picks the menu items, the copy format and the share format; other
     * values leave those switches doing nothing.
     */
    private int mPageNo;
    /**
     * Maps an item id to the preview image URLs collected for it, with no two differing only by
     * case.
     */
    private HashMap<Integer, ArrayList<String>> mMessageIdUrlsMap;

    /**
     * Selection mode starts off and both maps start empty; the list is not copied.
     */
    public MediaViewAdapter(MediaViewContract.Presenter presenter, Context context,
                            ClickListener clickListener,
                            MediaViewAdapterCallBack callBack, List<MediaModel> list, int pageNo) {
        mContext = context;
        setItems(list);
        mClickListener = clickListener;
        mCallBack = callBack;
        mPageNo = pageNo;
        mSelections = new HashMap<>();
        mMessageIdUrlsMap = new HashMap<>();
        mPresenter = presenter;
    }

    /**
     * Units step by 1024 and the result keeps two decimals, e.g. 1536 -> 1.5 -> "1.50 KB" and
     * 5242880 -> "5.00 MB". Anything under 1 MB, including 0 ("0.00 KB"), is shown in KB, and 1024
     * GB or more yields an empty string.
     */
    @NonNull
    static String getStringSizeLengthFile(long size) {
        DecimalFormat fmt = new DecimalFormat("0.00");

        String sizeDbl;

        final float OB_TO_KB = 1024;
        final float OB_TO_MB = 1024L * 1024L;
        final float OB_TO_GB = 1024L * 1024L * 1024L;


        if (size < OB_TO_MB) {
            sizeDbl = fmt.format(size / OB_TO_KB) + " KB";
        } else if (size < OB_TO_GB) {
            sizeDbl = fmt.format(size / OB_TO_MB) + " MB";
        } else if (size < OB_TO_GB * 1024L) {
            sizeDbl = fmt.format(size / OB_TO_GB) + " GB";
        } else {
            sizeDbl = "";
        }

        return sizeDbl;
    }

    /**
     * Returns the live map, so callers see later changes until clearAllSelections replaces it.
     */
    Map<String, MediaModel> getSelections() {
        return mSelections;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setNewList(List<MediaModel> list) {
        setItems(list);
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == 102) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_view_heder_item, parent, false);
            return new HeaderViewHolder(view, this);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_view_item_content, parent, false);
            return new ContentViewHolder(view, this);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_view_layout, parent, false);
            return new DocumentsContentViewHolder(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.links_view_layout, parent, false);
            return new LinksContentViewHolder(view, this);
        }

    }

    @Override
    public int getItemViewType(int position) {
        MediaModel object = mItems.get(position);
        int viewType = object.getItemViewType();
        if ((viewType == 102) || (viewType == 103)) {
            return viewType;
        } else if ((object.getContentType() == 1) || (object.getContentType() == 5)) {
            return viewType;
        } else if (object.getContentType() == 2) {
            return 3;
        } else if (object.getContentType() == 4) {
            return 4;
        } else {
            return viewType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder viewHolder, int position) {
        FileLogUtils.d(TAG, ":MediaViewAdapter: objectList.size() " + mItems.size());
        viewHolder.bindData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list; setModifiedAdapterData is the method that replaces a null
        // list with an empty one.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onHtmlContentRetrieved(int controlId, @NonNull HtmlContent htmlContent) {
        FileLogUtils.d(TAG, "onHtmlContentRetrieved : uniqueMessageId : " + controlId + " HtmlContent : " + htmlContent);
        if (htmlContent.isSuccess()) {
            ArrayList<String> htmlUrlList = new ArrayList<>();
            boolean isAlreadyAvailable = false;
            if (getMessageIdUrlsMap().containsKey(controlId)) {
                htmlUrlList = getMessageIdUrlsMap().get(controlId);
                // A key mapped to null stops processing, so that id gets no further URLs or
                // refreshes.
                if (htmlUrlList == null) {
                    return;
                }
                for (String item : htmlUrlList) {
                    if (htmlContent.getImage().equalsIgnoreCase(item)) {
                        isAlreadyAvailable = true;
                        break;
                    }
                }
                if (!isAlreadyAvailable) {
                    htmlUrlList.add(htmlContent.getImage());
                }
            } else {
                htmlUrlList.add(htmlContent.getImage());
            }
            // The put is needed when a new list was created; for an existing key it stores the
            // same list again.
            getMessageIdUrlsMap().put(controlId, htmlUrlList);
            if (!htmlUrlList.isEmpty()) updateMessageToView(controlId);
        }
    }

    /**
     * Every position whose model has this id is refreshed, so duplicate ids all redraw; positions
     * count every item, headers included.
     */
    private void updateMessageToView(int messageId) {
        int index = 0;
        for (MediaModel messages : mItems) {
            if (messages.getId() == messageId) {
                notifyItemChanged(index);
            }
            index++;
        }
    }

    /**
     * Assumes the context is an Activity; if no view with this id exists in its hierarchy, nothing
     * happens.
     */
    private void showActionModeCloseButton() {
        View closeButton = ((Activity) getContext()).findViewById(R.id.action_mode_close_button);
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * getFiles may throw IllegalFilePathException before anything is downloaded. The mode is
     * finished, which clears selections, only when at least one selected item had a file path.
     */
    public void processDownload() {
        Map<String, MediaModel> selections = getSelections();
        if (!selections.isEmpty()) {
            List<File> files = getFiles(selections);
            if (!files.isEmpty()) {
                FileUtils.downloadMediaToDevice(files, true);
                getActionMode().finish();
            }
        }

    }

    public Map<Integer, ArrayList<String>> getMessageIdUrlsMap() {
        return mMessageIdUrlsMap;
    }

    /**
     * Only the first long-press opens selection mode; later long-presses do nothing here and
     * selection goes through select. The flag is set before startActionMode because
     * onDestroyActionMode clears selections only when it is set. The title and menu calls rely on
     * onPrepareActionMode having stored the new mode during startActionMode.
     */
    void onLongClick(MediaModel object) {

        if (!isSelectionMode()) {
            mIsSelectionMode = true;
            ((Activity) getContext()).startActionMode(new ActionBarCallBack(getPageNo()));
            showActionModeCloseButton();
            getSelections().put(String.valueOf(object.getId()), object);
            getActionMode().setTitle(" " + getSelections().size());
            notifyDataSetChanged();
            enableDisableMenu(getPageNo(), null);
        }
    }

    /**
     * Toggles membership by id string, e.g. with {"5"} selected, selecting id 5 leaves the map
     * empty and hides share, copy and remove. The whole list is rebound so each holder can redraw
     * its checked state.
     */
    void select(@NonNull MediaModel object,int pageNo) {
        if (getSelections().containsKey(String.valueOf(object.getId()))) {
            getSelections().remove(String.valueOf(object.getId()));
        } else {
            getSelections().put(String.valueOf(object.getId()), object);
        }
        getActionMode().setTitle(" " + getSelections().size());
        notifyDataSetChanged();
        enableDisableMenu(pageNo, null);
    }
    void openLink( @NonNull String link) {
        String google = "http://";

        if (link.startsWith(google)) {
            google = link;
        } else if (link.startsWith("https://")) {
            google = link;
        } else {
            google = google+link;
        }

        Intent linksIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(google));
        try {
            getContext().startActivity(linksIntent);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, "onViewClick(): " + e);
        }
    }
    /**
     * From API 24 on, the uri argument is ignored and one is built from the file. setFlags
     * replaces any flags already on the intent. A missing viewer is only logged.
     */
    void openFile(File file, String type, Intent view, Uri uri) {

        if (Build.VERSION.SDK_INT >= 24) {

            view.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri uri_1;
            if(file.toString().contains("content:/")){
                uri_1 = Uri.parse(file.toString());
            }
            else if (file.toString().contains("^")){
                Integer index = file.toString().indexOf('^');
                file = new File(file.toString().substring(index+1));
                uri_1 = FileProvider.getUriForFile(
                        getContext(),
                        "com.valsaro.uccapp.Files", file);
            }else {
                uri_1 = FileProvider.getUriForFile(
                        getContext(),
                        "com.valsaro.uccapp.Files", file);
            }

            view.setDataAndType(uri_1, type);
        } else {
            view.setDataAndType(uri, type);
        }
        try {
            getContext().startActivity(view);
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, "onViewClick(): " + e);
        }
    }

    @NonNull
    public String getType(@NonNull MimeTypeMap mime, String path) {
        String extension = mime.getMimeTypeFromExtension(path);
        if (extension == null) {
            extension = "*/*";
        }
        if(extension.contains("video/")){
            return "video/*";
        }
        else if(extension.contains("image/")){
            return "image/*";
        }
        else if(extension.contains("audio/")){
            return "audio/*";
        }
        else{
            return extension;
        }

    }

    /**
     * Queries the voicemail provider by file_id and builds a model from the first row only.
     * Returns null when there is no row or the query throws, since exceptions are logged, not
     * rethrown. The cursor is closed in finally on every path.
     */
    Voicemail getVoiceMail(int fileID) {
        ContentResolver contentResolver = getContext().getContentResolver();
        String selection = "file_id=?";
        String[] selectionsArgs = {String.valueOf(fileID)};
        Cursor cursor = null;
        Voicemail model = null;
        try {
            cursor = contentResolver.query(
                    VoicemailEntity.CONTENT_URI,
                    null,
                    selection,
                    selectionsArgs,
                    null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                model = new Voicemail(cursor);
                FileLogUtils.d(TAG, "get(): " + model);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "get(): " + e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * Refills the current list in place instead of replacing it, so the list given earlier to the
     * constructor or setNewList is changed as well; no notify is sent.
     */
    public void setModifiedAdapterData(List<MediaModel> objectsControlIds) {
        if (mItems == null) {
            setItems(new ArrayList<>());
        }
        getItems().clear();
        mItems.addAll(objectsControlIds);
    }

    /**
     * Finishing the mode leads to onDestroyActionMode, which clears selections when selection mode
     * is on.
     */
    public void clearActionMode() {

        if (getActionMode() != null) {
            getActionMode().finish();
        }
    }

    /**
     * With a null menu it reads the action mode's menu, so a mode must already be prepared. On
     * pages 0 and 1 share and remove show only while something is selected, and move and copy stay
     * hidden. Page 2 also shows copy with a selection. Close is always shown, and any other page
     * number leaves the menu as it is.
     */
    void enableDisableMenu(int pageNo, Menu menu) {
        if (menu == null) {
            menu = getActionMode().getMenu();
        }
        boolean flag = !getSelections().isEmpty();
        switch (pageNo) {
            case 0:
            case 1:
                menu.findItem(R.id.media_share).setVisible(flag);
                menu.findItem(R.id.move_to).setVisible(false);
                menu.findItem(R.id.media_remove).setVisible(flag);
                menu.findItem(R.id.btnCopy).setVisible(false);
                menu.findItem(R.id.close).setVisible(true);
                break;
            case 2:
                menu.findItem(R.id.media_share).setVisible(flag);
                menu.findItem(R.id.btnCopy).setVisible(flag);
                menu.findItem(R.id.media_remove).setVisible(flag);
                menu.findItem(R.id.move_to).setVisible(false);
                menu.findItem(R.id.close).setVisible(true);
                break;
        }

    }


    /**
     * Only entries whose model view type is 1 are added, so headers are never selected. Existing
     * selections are kept and duplicates collapse by id; an empty or null list returns before
     * selection mode starts.
     */
    public void selectAll() {
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        if (!isSelectionMode()) {
            mIsSelectionMode = true;
            ((Activity) getContext()).startActionMode(new ActionBarCallBack(getPageNo()));
            showActionModeCloseButton();
        }
        for (MediaModel object : mItems) {
            if (object.getItemViewType() == 1) {
                getSelections().put(String.valueOf(object.getId()), object);
            }
        }
        getActionMode().setTitle(" " + getSelections().size());
        enableDisableMenu(getPageNo(), null);
        notifyDataSetChanged();
    }

    /**
     * Selections are cleared only through finishing the mode; when not in selection mode this does
     * nothing.
     */
    public void unSelectAll() {
        if (isSelectionMode()) {
            if (getActionMode() != null) {
                getActionMode().finish();
            }

        }
    }

    /**
     * Needs a FragmentActivity context; when the fragment in R.id.content is not a
     * MessageDetailsFragment, it returns true.
     */
    boolean checkEditModeStatus() {
        Fragment currentFragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.content);
        if (currentFragment instanceof MessageDetailsFragment) {
            return ((MessageDetailsFragment) currentFragment).checkEditModeStatus();
        }
        return true;
    }


    /**
     * Entries without a path are skipped. The first path FileUtils rejects throws
     * IllegalFilePathException and drops the files gathered so far. Order follows the HashMap's
     * iteration, not the list.
     */
    @NonNull
    private List<File> getFiles(@NonNull Map<String, MediaModel> selections) {
        List<File> list = new ArrayList<>();
        File file;
        for (Map.Entry<String, MediaModel> object : selections.entrySet()) {
            if (object == null || object.getValue() == null ||
                    object.getValue().getFilePath() == null) {
                continue;
            }
            file = new File(object.getValue().getFilePath());
            if (!FileUtils.isValidAppFilePath(file)) {
                throw (new IllegalFilePathException("invalid file path: " + file.getAbsolutePath()));
            }
            list.add(file);

        }
        return list;
    }


    Context getContext() {
        return mContext;
    }

    List<MediaModel> getItems() {
        return mItems;
    }

    private void setItems(List<MediaModel> items) {
        mItems = items;
    }

    MediaViewAdapterCallBack getCallBack() {
        return mCallBack;
    }

    int getPageNo() {
        return mPageNo;
    }

    boolean isSelectionMode() {
        return mIsSelectionMode;
    }

    ClickListener getClickListener() {
        return mClickListener;
    }


    boolean isImageModeMore() {
        return mImageModeMore;
    }

    void setImageModeMore(boolean imageModeMore) {
        mImageModeMore = imageModeMore;
    }

    boolean isVideoModeMore() {
        return mVideoModeMore;
    }

    void setVideoModeMore(boolean videoModeMore) {
        mVideoModeMore = videoModeMore;
    }

    boolean isAudioModeMore() {
        return mAudioModeMore;
    }

    void setAudioModeMore(boolean audioModeMore) {
        mAudioModeMore = audioModeMore;
    }

    boolean isDocModeMore() {
        return mDocModeMore;
    }

    void setDocModeMore(boolean docModeMore) {
        mDocModeMore = docModeMore;
    }

    boolean isMiscModeMore() {
        return mMiscModeMore;
    }

    void setMiscModeMore(boolean miscModeMore) {
        mMiscModeMore = miscModeMore;
    }

    /**
     * May be null before the first action mode has been prepared.
     */
    ActionMode getActionMode() {
        return mActionMode;
    }

    public interface MediaViewAdapterCallBack {

        void onNavigateToVoiceMail(long id);
    }


    /**
     * An inner class so it can read and reset the adapter's selection fields; its page number is
     * fixed when the mode starts.
     */
    class ActionBarCallBack implements ActionMode.Callback {
        private static final String TEXT_PLAIN = "text/plain";

        int mPageNo;

        ActionBarCallBack(int page) {
            mPageNo = page;
        }

        /**
         * Swapping in a new map rather than clearing the old one means a map taken earlier from
         * getSelections() keeps its entries. The flag is reset before the rebind so holders draw
         * unselected, and the fragment's select-all label is refreshed afterward.
         */
        private void clearAllSelections() {
            FileLogUtils.d(TAG, "clearAllSelections()");
            mSelections = null;
            mSelections = new HashMap<>();
            mIsSelectionMode = false;
            notifyDataSetChanged();

            Fragment fragment = ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment instanceof MessageDetailsFragment) {
                ((MessageDetailsFragment) fragment).updateSelectAllTextView();
            }
        }

        private MediaViewAdapter getAdapter() {
            return MediaViewAdapter.this;
        }

        /**
         * MenuItem has no getter for showAsAction, so the flag is rebuilt from MenuItemImpl's
         * query methods in the order always, if-room, with-text, never. The cast needs a
         * MenuItemImpl, which toogle checks before calling.
         */
        @SuppressLint({"RestrictedApi"})
        private int getShowAsActionFlag(@NonNull MenuItem menuItem) {
            MenuItemImpl item = (MenuItemImpl) menuItem;
            if (item.requiresActionButton()) {
                return MenuItem.SHOW_AS_ACTION_ALWAYS;
            }
            if (item.requestsActionButton()) {
                return MenuItem.SHOW_AS_ACTION_IF_ROOM;
            }
            if (item.showsTextAsAction()) {
                return MenuItem.SHOW_AS_ACTION_WITH_TEXT;
            }
            return MenuItem.SHOW_AS_ACTION_NEVER;
        }

        /**
         * Each click flips the item between never and if-room; items of other MenuItem classes are
         * left alone.
         */
        private void toogle(MenuItem menuItem) {
            if (menuItem instanceof MenuItemImpl) {
                if (getShowAsActionFlag(menuItem) == MenuItem.SHOW_AS_ACTION_NEVER) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, @NonNull MenuItem menuItem) {
            toogle(menuItem);
            switch (menuItem.getItemId()) {
                case R.id.move_to:
                    return move(actionMode);

                case R.id.btnCopy:

                    return copy();


                case R.id.media_share:
                    return share(actionMode);
                case R.id.media_remove:
                    remove(actionMode);
                    break;
                case R.id.close:
                    if (isSelectionMode()) {
                        if (getActionMode() != null) {
                            getActionMode().finish();
                        }
                    }
                    break;
            }

            return false;
        }

        /**
         * An empty selection returns true and leaves the clipboard alone. Pages 0 and 1 join
         * marker-wrapped file paths with "#####", and page 2 joins file names with newlines. Any
         * other page copies an empty string. The action mode stays open after copying.
         */
        public boolean copy() {
            Map<String, MediaModel> selections = getSelections();
            if (selections.isEmpty()) {
                return true;
            }
            String textPlus = "$%#&$";
            String dividerPlus = "#####";
            String dividerPlus1 = "\n";
            StringBuilder message = new StringBuilder();
            for (Map.Entry<String, MediaModel> map : selections.entrySet()) {
                switch (mPageNo) {

                    case 0:
                        // A separator is added only once something has already been written, so it
                        // falls between entries, never first.
                        if (message.toString().length() > 0) {
                            message.append(dividerPlus);
                        }
                        message.append(textPlus + "4003" + textPlus + map.getValue().getFilePath());
                        break;
                    case 1:
                        if (message.toString().length() > 0) {
                            message.append(dividerPlus);
                        }
                        message.append(textPlus + "4004" + textPlus + map.getValue().getFilePath());
                        break;
                    case 2:
                        if (message.toString().length() > 0) {
                            message.append(dividerPlus1);
                        }
                        message.append(map.getValue().getFileName());
                        break;
                }
            }
            // The clipboard service may be null, in which case nothing is copied and the method
            // still returns false.
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("message", message.toString());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            return false;
        }

        /**
         * The singular or plural text is chosen by selection count. Only the positive button
         * removes anything; cancel just closes the dialog and leaves selections and the mode as
         * they were.
         */
        public void remove(ActionMode actionMode) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            if (getSelections().size() > 1) {
                dialog.setMessage(getContext().getString(R.string.delete_media_dialog_messages));
            } else {
                dialog.setMessage(getContext().getString(R.string.delete_media_dialog_message));
            }
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    getContext().getString(R.string.delete),
                    (dialog12, which) -> {
                        // Each model is removed by equals from the shared item list. If exactly
                        // one item is left, it is cleared too, e.g. 3 items with 2 selected ends
                        // empty. The presenter gets the removed models, then finishing the mode
                        // clears the selections.
                        ArrayList<MediaModel> objects = new ArrayList<>();
                        for (Map.Entry<String, MediaModel> map : getAdapter().getSelections().entrySet()) {
                            objects.add(map.getValue());
                            getAdapter().getItems().remove(map.getValue());
                            getAdapter().notifyDataSetChanged();
                        }
                        if (getAdapter().getItems().size() == 1) {
                            getAdapter().getItems().clear();
                        }
                        if (getAdapter().mPresenter != null) {
                            getAdapter().mPresenter.onDeleteClicked(objects);
                        }
                        actionMode.finish();
                    });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getContext().getString(R.string.cancel),
                    (dialog1, which) -> dialog1.dismiss());
            dialog.show();

        }

        /**
         * Returns false for an empty selection. getFiles may throw. If no file was found or the
         * download reports failure, it returns true and the mode stays open. Success finishes the
         * mode and returns false.
         */
        public boolean move(@NonNull ActionMode actionMode) {
            Map<String, MediaModel> selections = getSelections();
            if (selections.isEmpty()) {
                return false;
            } else {
                List<File> fileList = getFiles(selections);
                boolean flag = false;
                if (!fileList.isEmpty()) {
                    flag = FileUtils.downloadMediaToDevice(fileList);
                }
                if (flag) {

                    actionMode.finish();
                    return false;
                } else {
                    return true;
                }

            }
        }

        /**
         * More selections than the media_selection_limit resource shows a toast and returns true
         * with the mode open. Each entry's path is the first non-empty of the image, document,
         * video, audio and misc URLs. With none, only content type 4 (link) entries go on with
         * their file name as text. Any other entry makes the method return false without sharing
         * or finishing the mode.
         */
        public boolean share(ActionMode actionMode) {
            Map<String, MediaModel> selections = getSelections();
            if (selections.size() > getContext().getResources().getInteger(R.integer.media_selection_limit)) {
                CustomToast.getInstance().makeToast(getContext(),
                        getContext().getString(R.string.media_selection_limit_exceed,
                                Integer.toString(getContext().getResources().getInteger(R.integer.media_selection_limit))),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
            ArrayList<Uri> uris = new ArrayList<>();
            List<String> stringList = new ArrayList<>();
            for (Map.Entry<String, MediaModel> object : selections.entrySet()) {
                String filePath;
                if (!TextUtils.isEmpty(object.getValue().getImgUrl())) {
                    filePath = object.getValue().getImgUrl();
                } else if (!TextUtils.isEmpty(object.getValue().getDocUrl())) {
                    filePath = object.getValue().getDocUrl();
                } else if (!TextUtils.isEmpty(object.getValue().getVideoUrl())) {
                    filePath = object.getValue().getVideoUrl();
                } else if (!TextUtils.isEmpty(object.getValue().getAudioUrl())) {
                    filePath = object.getValue().getAudioUrl();
                } else if (!TextUtils.isEmpty(object.getValue().getMiscUrl())) {
                    filePath = object.getValue().getMiscUrl();
                } else {
                    if (object.getValue().getContentType() != 4) {
                        return false;
                    }
                    filePath = object.getValue().getFileName();
                    stringList.add(filePath);
                }

                // Link entries (content type 4) are shared as text, not as file streams
                if (object.getValue().getContentType() != 4) {

                    // Every non-link path must pass FileUtils, or an IllegalFilePathException
                    // stops the share before any intent is sent.
                    if (!FileUtils.isValidAppFilePath(new File(filePath))) {
                        throw (new IllegalFilePathException("invalid file path: " + filePath));
                    }
                    // From Android N on, the URI comes from the FileProvider so the receiving app
                    // can be granted read access; earlier versions share a plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uris.add(FileProvider.getUriForFile(
                                getContext(),
                                "com.valsaro.uccapp.Files", new File(filePath)));
                    } else {
                        uris.add(Uri.fromFile(new File(filePath)));
                    }
                }
            }
            try {
                Intent sendIntent;

                // Page 2 shares only link texts, one per line, e.g. "a.com\nb.com"; other pages
                // share only the collected file streams with a read grant. A failure while
                // launching the chooser is logged, and the mode is finished either way.
                if (mPageNo != 2) {
                    sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.setType("*/*");
                    sendIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                } else {
                    StringBuilder strBuilder = new StringBuilder();
                    int size = stringList.size();
                    for (int i = 0; i < size; i++) {
                        strBuilder.append(stringList.get(i));
                        if (i < size - 1) {
                            strBuilder.append("\n");
                        }
                    }
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType(TEXT_PLAIN);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strBuilder.toString());
                }
                getContext().startActivity(Intent.createChooser(sendIntent,
                        getContext().getString(R.string.sharing)));
            } catch (Exception e) {
                FileLogUtils.e(TAG, "onActionItemClicked(): " + e);
            }
            actionMode.finish();
            return false;
        }

        @Override
        public boolean onCreateActionMode(@NonNull ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.media_view_menu, menu);
            enableDisableMenu(mPageNo, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            if (isSelectionMode()) {
                clearAllSelections();
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            mActionMode = actionMode;
            return false;
        }

    }

    /**
     * Nothing in this class calls these methods; it only passes the listener out through
     * getClickListener.
     */
    public interface ClickListener {

        void onShowItemImageClick(boolean visible);

        void onShowItemVideoClick(boolean videoClick);

        void onShowItemAudioClick(boolean audioClick);

        void onShowItemDocClick(boolean docClick);

        void onShowItemMiscClick(boolean miscClick);
    }


}
