package com.norlerel.ucc.contacts.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.File;

/**
 * Single process-wide avatar cache: an LRU in memory backed by image files in the avatar folder.
 * Bitmaps found on disk are copied into memory on first read.
 */
public class AvatarCache {

    private static final String TAG = "AvatarCache";

    private static File mAvatarCacheFolder;
    private static AvatarCache sInstance;

    public static AvatarCache getInstance() {
        if (sInstance == null) {
            sInstance = new AvatarCache();
        }
        return sInstance;
    }

    /**
     * In-memory LRU cache of avatar bitmaps keyed by contact id
     */
    private final LruCache<String, Bitmap> mMemoryCache;

    private AvatarCache() {

        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // Size is counted in kilobytes to match cacheSize. A 256 MB heap gives 262144 KB, so the
        // cache holds 32768 KB. A 36864-byte bitmap counts as 36. Integer division makes bitmaps
        // under 1 KB count as 0.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
        mAvatarCacheFolder = FileUtils.getAvatarFolder();
    }

    private void addBitmapToCache(@NonNull String key, @NonNull Bitmap bitmap) {
        // The first bitmap stored under a key is kept. A later put for the same key is ignored
        // until that entry is evicted.
        if (mMemoryCache.get(key) == null) {
            FileLogUtils.d(TAG, "addBitmapToCache(): ID: " + key);
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * return bitmap from cache
     */
    @Nullable
    public Bitmap getBitmapFromCache(@NonNull String contactId) {
        FileLogUtils.d(TAG, "getBitmapFromCache(): ID: " + contactId);
        // The id is logged before this check, so empty ids are logged too.
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        Bitmap retVal = mMemoryCache.get(contactId);
        if (retVal == null) {
            retVal = getBitmapFromDiskCache(contactId);
            if (retVal != null) {
                addBitmapToCache(contactId, retVal);
            }
        }
        return retVal;
    }

    /**
     * get bitmap from file system
     *
     * @return bitmap object
     */
    private Bitmap getBitmapFromDiskCache(String mContactId) {

        // Extensions are tried in the order jpg, jpeg, png, and only the first existing file is
        // decoded. If that file fails to decode, the result is null and nothing is cached, so the
        // disk is read again on every call.
        File jpgFile = new File(mAvatarCacheFolder, "photo_" + mContactId + ".jpg");
        File jpegFile = new File(mAvatarCacheFolder, "photo_" + mContactId + ".jpeg");
        File pngFile = new File(mAvatarCacheFolder, "photo_" + mContactId + ".png");

        if (jpgFile.exists()) {
            return BitmapFactory.decodeFile(jpgFile.getAbsolutePath());
        } else if (jpegFile.exists()) {
            return BitmapFactory.decodeFile(jpegFile.getAbsolutePath());
        } else if (pngFile.exists()) {
            return BitmapFactory.decodeFile(pngFile.getAbsolutePath());
        }

        return null;
    }
}
