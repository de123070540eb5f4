/*
 * Lets the user pick up to a set number of local images, videos or both from the device media
 * store, and returns their file paths to the caller. onCreate reads the limit, mode and title from
 * the launching intent. It then queries the media store once into mMediaList, with a parallel list
 * of selection flags, and builds a four-column grid. Rows reach the adapter in pages of 18 through
 * a PublishProcessor: the first page at start, and on API 23+ further pages as the user scrolls.
 * Tapping a cell toggles its path in mediaSelected, and the add menu item returns that list with
 * RESULT_OK.
 */
package com.norlerel.edison.ui.customviews.mediapicker;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.ui.customviews.mediapicker.Adapters.MediaAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.PublishProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class OpenGallery extends AppCompatActivity {

    private static final String TAG = "OpenGallery";

    /**
     * Intent extra keys: the first, third and fourth are read in onCreate, and filePath carries
     * the selected paths back in the result.
     */
    public static final String EXTRA_MAX_SELECTION = "maxSelection";
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_TITLE = "title";

    /**
     * Values for EXTRA_MODE; any other value runs no query and shows an unknown-mode toast.
     */
    public static final int MODE_IMAGES = 0;
    public static final int MODE_VIDEOS = 1;
    public static final int MODE_IMAGES_VIDEOS = 2;
    public static final int DEFAULT_MAX_SELECTION = 10;
    public static final int SPAN_COUNT = 4;
    /**
     * Page size for each batch moved from mMediaList into the adapter.
     */
    private static final int ITEM_LOAD_LIMIT = 18;
    /**
     * Scroll loading starts only once the last visible grid position is greater than this.
     */
    private static final int VISIBLE_ITEM_THRESHOLD = 5;

    /**
     * AppBar View
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private RecyclerView recyclerView;
    private MediaAdapter mAdapter;
    /**
     * Every row kept from the query, newest first; the adapter receives slices of it.
     */
    private List<MediaFileData> mMediaList = new ArrayList<>();
    /**
     * Selection flag per row, kept index-aligned with mMediaList because getContent adds one false
     * per kept row; it is passed to the adapter's constructor.
     */
    private List<Boolean> mSelected = new ArrayList<>();

    private int mMaxSelection = DEFAULT_MAX_SELECTION;
    /**
     * Column names getContent reads: index 0 is the display name or title, index 1 the file path.
     */
    private String[] mProjection;
    /**
     * True while a page request is pending, so scrolling cannot queue another; cleared when the
     * page reaches the main-thread subscriber.
     */
    private boolean mLoading;
    /**
     * Picked paths in tap order; its size is checked against mMaxSelection and it becomes the
     * result extra.
     */
    private ArrayList<String> mediaSelected = new ArrayList<>();
    /**
     * Emits the start index of each page to load.
     */
    private PublishProcessor<Long> mPaginator = PublishProcessor.create();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Number of rows already handed to the adapter, which is also the start index of the next
     * page.
     */
    private int mCurrentLastLoadedSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        setContentView(R.layout.activity_open_gallery);

        ButterKnife.bind(this);

        mToolbar.setNavigationContentDescription(getString(R.string.cd_back_navigation_button));
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mMaxSelection = getIntent().getIntExtra(EXTRA_MAX_SELECTION, DEFAULT_MAX_SELECTION);

        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_IMAGES_VIDEOS);

        String title = getIntent().getStringExtra(EXTRA_TITLE);

        // Without a caller title the bar shows the count, e.g. 0/10 with the default limit; the
        // first tap replaces any title with the count.
        if (title == null) {
            title = String.format(Locale.US, "%d/%d", mediaSelected.size(), mMaxSelection);
        }
        getSupportActionBar().setTitle(title);

        recyclerView = findViewById(R.id.recycler_view);

        // getContent appends to both lists, so they start empty to stay the same length.
        mMediaList.clear();
        mSelected.clear();

        // Each branch sets mProjection before calling getContent, which reads column names from
        // that field rather than from its projection argument.
        switch (mode) {
            case MODE_IMAGES:

                mProjection = new String[]{
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA
                };
                getContent(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection, null, MediaStore.Images.Media.DATE_ADDED);
                break;

            case MODE_VIDEOS:
                mProjection = new String[]{
                        MediaStore.Video.Media.DISPLAY_NAME,
                        MediaStore.Video.Media.DATA
                };

                getContent(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection, null, MediaStore.Images.Media.DATE_ADDED);
                break;

            case MODE_IMAGES_VIDEOS:
                mProjection = new String[]{
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.MEDIA_TYPE,
                        MediaStore.Files.FileColumns.MIME_TYPE,
                };

                // Only this mode passes a selection, limiting the files table to image and video
                // rows; getContent uses that non-empty selection to add extensions to titles.
                getContent(MediaStore.Files.getContentUri("external"), mProjection, MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, MediaStore.Images.Media.DATE_ADDED);
                break;

            // No query runs here, so the grid is built over an empty list.
            default:
                Toast.makeText(this, R.string.media_selection_mode_unknown, Toast.LENGTH_SHORT).show();
                FileLogUtils.e(TAG, "onCreate: Error: Media Mode Unknown");
        }

        populateRecyclerView();
    }

    /**
     * Wires the grid, the scroll-driven pager and the tap handler, then starts the first page
     * load; it must run after getContent so mSelected already has one flag per row.
     */
    private void populateRecyclerView() {
        //marks selections for images from store

        for (int i = 0; i < mMediaList.size(); i++) {
            // Marks rows whose path is already in mediaSelected, so the flags agree with the
            // picked paths.
            mSelected.set(i, mediaSelected.contains(mMediaList.get(i).filePath));
        }

        int itemWidth = getItemWidth(SPAN_COUNT);
        // The adapter starts with no items; loadMediaFilesToGrid feeds it pages.
        mAdapter = new MediaAdapter(new ArrayList<>(), mSelected, getApplicationContext(), itemWidth);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), SPAN_COUNT);

        recyclerView.setLayoutManager(gridLayoutManager);

        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        // setOnScrollChangeListener on View exists only from API 23, so older devices get only the
        // first page.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {

            recyclerView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {

                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                FileLogUtils.d(TAG, "onScrollChange: " + mCurrentLastLoadedSize + " : " + lastVisibleItemPosition);

                // Example: after the first page mCurrentLastLoadedSize is 18; with 40 rows and
                // position 6 visible, this requests the page starting at 18.
                if (!mLoading
                        && mCurrentLastLoadedSize < mMediaList.size()
                        && (lastVisibleItemPosition > VISIBLE_ITEM_THRESHOLD)) {
                    // Set before emitting so further scroll events during the load are ignored.
                    mLoading = true;
                    mPaginator.onNext((long) mCurrentLastLoadedSize);
                }
            });
        }

        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemSelectedListener((v, position) -> {
            FileLogUtils.d(TAG, "onItemSelected: position : " + position + mMediaList.get(position));

            if (position > mMediaList.size()) {
                return;
            }

            // At the limit, tapping an unselected cell only shows this toast; the next branch
            // skips it because the size is not below mMaxSelection.
            if (mediaSelected.size() == mMaxSelection && !mSelected.get(position)) {
                Toast.makeText(this, getString(R.string.max_media_files_message, mMaxSelection), Toast.LENGTH_SHORT).show();
            }

            // Selecting needs room under the limit; deselecting also needs the path to be in
            // mediaSelected, so the flag and the path list change together.
            if (!mSelected.get(position) && mediaSelected.size() < mMaxSelection) {
                mediaSelected.add(mMediaList.get(position).filePath);
                mSelected.set(position, !mSelected.get(position));
                mAdapter.notifyItemChanged(position);
            } else if (mSelected.get(position) && mediaSelected.indexOf(mMediaList.get(position).filePath) != -1) {
                mediaSelected.remove(mMediaList.get(position).filePath);
                mSelected.set(position, !mSelected.get(position));
                mAdapter.notifyItemChanged(position);
            }

            String title = String.format(Locale.US, "%d/%d", this.mediaSelected.size(), mMaxSelection);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        });

        loadMediaFilesToGrid();
    }

    /**
     * Cell width in pixels is the screen width split evenly, e.g. 1080 / 4 = 270; integer division
     * drops any remainder.
     */
    private int getItemWidth(int spanCount) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return (size.x) / spanCount;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items.
        getMenuInflater().inflate(R.menu.settings_voicemail_custom_greetings, menu);
        // Reuses a shared menu resource and retitles its add item for this screen.
        menu.findItem(R.id.menuAdd).setTitle(getString(R.string.add_images));
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection.
        int itemId = item.getItemId();
        switch (itemId) {
            // The add item ends the picker with the current picks; home acts like Back, which
            // finishes without setResult, so the caller gets the default cancelled result.
            case R.id.menuAdd:
                FileLogUtils.d(TAG, "onClick: send_holder");
                returnResult();
                return true;

            case android.R.id.home:
                FileLogUtils.d(TAG, "onClick: back_btn");
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Hands back mediaSelected under EXTRA_FILE_PATH with RESULT_OK; the list is empty if nothing
     * was picked.
     */
    private void returnResult() {

        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_FILE_PATH, mediaSelected);

        setResult(RESULT_OK, result);
        finish();
    }


    /**
     * Runs the media-store query synchronously on the calling thread, sorted newest first by the
     * given column. It appends each existing, not-yet-seen file to mMediaList with a false flag in
     * mSelected. Exceptions are only logged before the empty check, and try-with-resources closes
     * the cursor.
     */
    public void getContent(Uri contentUri,
                           String[] projection,
                           String selection,
                           String sortOrderColumn) {

        try (Cursor cursor = getContentResolver().query(contentUri,
                projection,
                selection,
                null,
                sortOrderColumn + " desc")) {
            List<MediaFileData> list = new ArrayList<>();

            HashSet<String> fileNames = new HashSet<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // On interrupt the rows gathered so far are dropped and the empty check is
                    // skipped; Thread.interrupted also clears the flag.
                    if (Thread.interrupted()) {
                        return;
                    }
                    String fileName = cursor.getString(cursor.getColumnIndex(mProjection[0]));
                    String filepath = cursor.getString(cursor.getColumnIndex(mProjection[1]));
                    // Skips rows whose file is missing on disk, and repeated paths, which the
                    // HashSet catches.
                    if (new File(filepath).exists() && !fileNames.contains(filepath)) {
                        // Spaces are removed first because getFileExtensionFromUrl returns an
                        // empty extension for names containing them.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(filepath.replace(" ", ""));
                        // Only the combined mode passes a selection, and there column 0 is TITLE;
                        // e.g. title clip with path /x/clip.mp4 gives clip.mp4.
                        if (!TextUtils.isEmpty(selection) && !TextUtils.isEmpty(extension)) {
                            fileName = fileName + "." + extension;
                        }
                        list.add(new MediaFileData(fileName, filepath));
                        fileNames.add(filepath);
                        mSelected.add(false);
                    }
                } while (cursor.moveToNext());
            }

            // Rows are published only after the whole cursor has been read.
            mMediaList.addAll(list);

            FileLogUtils.d(TAG, "getContent(): mMediaList Size: " + mMediaList.size());

            isMediaListEmpty();

        } catch (Exception exception) {
            FileLogUtils.e(TAG, "getContent(): " + exception);
            isMediaListEmpty();
        }
    }

    /**
     * Shows the empty message when no rows exist; nothing here hides it again.
     */
    private void isMediaListEmpty() {
        if (mMediaList.isEmpty()) {
            findViewById(R.id.message_holder).setVisibility(View.VISIBLE);
        }
    }

    private void loadMediaFilesToGrid() {

        // Drops any earlier pager subscription so only one feeds the adapter.
        mCompositeDisposable.clear();

        Disposable disposable = mPaginator
                .onBackpressureDrop()
                .concatMap(lastRequestedSize -> {
                    mLoading = true;
                    int size = mMediaList.size();
                    // Page end is the smaller of start + 18 and the row count: with 40 rows, start
                    // 18 ends at 36 and start 36 ends at 40.
                    if (lastRequestedSize + ITEM_LOAD_LIMIT < size) {
                        size = (int) (lastRequestedSize + ITEM_LOAD_LIMIT);
                    }

                    int finalLastRequestedSize = lastRequestedSize.intValue();
                    int finalSize = size;
                    FileLogUtils.d(TAG, "onScrollChange: loadMore :"
                            + finalLastRequestedSize + " : " + finalSize);
                    // subList is a view over mMediaList, not a copy; this runs on whichever thread
                    // called onNext, the main thread in this class.
                    return Flowable.just(true).map(
                            item -> mMediaList.subList(finalLastRequestedSize, finalSize));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    FileLogUtils.d(TAG, "accept: ");
                    mLoading = false;
                    if (list != null) {
                        // Advances the next start index by the length of the page actually
                        // delivered.
                        mCurrentLastLoadedSize += list.size();
                        mAdapter.addMediaItems(list);
                    }
                });

        mCompositeDisposable.add(disposable);
        // Start index 0 loads the first page without waiting for a scroll.
        mPaginator.onNext(0L);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops page deliveries to the adapter after the activity is gone.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    /**
     * Name and path of one media row; being non-static, each instance holds a reference to this
     * activity, and the outer class reads filePath directly.
     */
    public class MediaFileData {
        private String fileName;
        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        private String filePath;

        MediaFileData(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }
    }
}
