/*
 * Shows one image or GIF from the intent's data URI in an immersive full-screen window. The
 * toolbar's navigation arrow finishes the activity, and a menu item shares the URI through a
 * chooser. A MIME type containing "gif" sends the URI to mGifImage; any other type goes to
 * mFileImage with a pinch-to-zoom touch handler, and both are loaded with Glide. setImmersiveMode
 * stores the system UI flags in mFlags, which are reapplied when the bars reappear and when the
 * window regains focus. A granted storage permission result downloads the file named by the "path"
 * extra.
 */
package com.norlerel.edison.messages.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.Permission;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaFileViewActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MediaFileViewActivity";
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.file_image) ImageView mFileImage;
    @BindView(R.id.gif_image) ImageView mGifImage;

    /**
     * Set by setImmersiveMode during onCreate and read later in onWindowFocusChanged.
     */
    private int mCurrentApiVersion;
    private int mFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_preview);
        ButterKnife.bind(this);
        // Called before the toolbar setup, so the window flags are in place when the content is
        // laid out.
        setImmersiveMode();
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        mToolbar.setNavigationContentDescription(R.string.cd_back_navigation_button);
        mToolbar.setNavigationOnClickListener(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Uri uri = getIntent().getData();
        String mediaType = getIntent().getType();
        FileLogUtils.d(TAG, "Uri: " + uri + " ,Payload type: " + mediaType);
        // With no data URI, both image views keep their layout visibility and nothing is loaded.
        if (uri != null) {
            if (!TextUtils.isEmpty(mediaType) && mediaType.contains("gif")) {
                mGifImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(uri)
                        .into(mGifImage);
            } else {
                mFileImage.setVisibility(View.VISIBLE);
                // Only the static image gets the zoom handler; the GIF view has none.
                mFileImage.setOnTouchListener(new ImageMatrixTouchHandler(this));
                Glide.with(this).load(uri).into(mFileImage);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.media_file_view_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_share) {
            shareSelectedFile();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareSelectedFile() {
        ArrayList<Uri> fileUris = new ArrayList<>();
        if (getIntent().getData() != null) {
            fileUris.add(getIntent().getData());
        }

        String subject = "Sharing...";
        // At most one URI is ever collected, taken from the intent data.
        ArrayList<Uri> uris = fileUris;

        boolean filesAreAvailable = (uris != null && uris.size() > 0);

        Intent share = new Intent(Intent.ACTION_SEND);
        Set<String> mimeTypes = new HashSet<>();

        if (filesAreAvailable && !uris.isEmpty()) {
            share = new Intent(Intent.ACTION_SEND_MULTIPLE);

            for (int i = 0; i < uris.size(); i++) {
                // The value from Utils.getMimeType is passed to MimeTypeMap as an extension.
                mimeTypes.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getMimeType(this, uris.get(i))));

            }

            if (mimeTypes.size() == 1) {
                share.setType(mimeTypes.toArray(new String[1])[0]);
                FileLogUtils.d(TAG, "Mime type is " + mimeTypes.toArray(new String[1])[0]);
            } else {
                share.setType("*/*");
            }
        } else {
            // This happens only when there is no URI, and then no chooser opens, because the block
            // below is skipped.
            share.setType("text/plain");
        }

        if (filesAreAvailable) {
            // Lets the app the user picks read the content URI without its own permission to it.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // With one URI, the type is recomputed from that URI and replaces the one set above,
            // while the action stays SEND_MULTIPLE.
            if (uris.size() == 1) {
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                share.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.getMimeType(this, uris.get(0))));
                FileLogUtils.d(TAG, "Mime type is " + share.getType());
            } else {
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                share.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivity(Intent.createChooser(share, subject));

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As in the other activities, requestCode is ignored and only the first result is checked.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            FileLogUtils.d(TAG, "In onRequestPermissionsResult(): Permission allowed");
            String path = getIntent().getStringExtra("path");
            List<File> files = new ArrayList<>();
            // With no "path" extra the list stays empty and no download starts.
            if (path != null) {
                File file = new File(path);
                files.add(file);
            }
            if (files.size() > 0) {
                FileUtils.downloadMediaToDevice(files, true);
            }
        } else {
            FileLogUtils.d(TAG, "In onRequestPermissionsResult(): permission denied");
            Permission.showStoragePermissionModal(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Registered only as the toolbar navigation listener, so any click here means back.
        finish();
    }

    @TargetApi(19)
    private void setImmersiveMode() {
        Window w = getWindow();
        w.setStatusBarColor(Color.TRANSPARENT);
        mCurrentApiVersion = Build.VERSION.SDK_INT;

        // These let the layout extend under the system bars and hide the navigation bar. Sticky
        // immersive mode re-hides the bars shortly after the user swipes them in.
        mFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if(mCurrentApiVersion >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(mFlags);

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies mFlags whenever the reported visibility lacks
                    // SYSTEM_UI_FLAG_FULLSCREEN, a bit that mFlags itself does not set.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(mFlags);
                    }
                }
            });
        }
    }

    @TargetApi(19)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores the immersive flags when the window regains focus, such as after the share
        // chooser or the permission dialog closes.
        if(mCurrentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(mFlags);
        }
    }
}
