/*
 * Static image helpers: compress a bitmap to PNG bytes, decode a Base64 string to a bitmap while
 * also saving the decoded bytes to a new file, and scale an image file in place. The methods share
 * no state, and the private constructor blocks instantiation.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageBase64 {

    private static final String TAG = "ImageBase64Util";

    private ImageBase64() { }

    public static byte[] convertBitmapToByteArray(Bitmap bmp) {
        // The width times height capacity is only an initial size; the stream grows as needed. PNG
        // is lossless, so the quality value of 100 is ignored.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bmp.getWidth() * bmp.getHeight());
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }


    public static Bitmap decodeBase64(String input, Context context) {
        // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which is not
        // caught here.
        byte[] decodedByte = Base64.decode(input, 0);
        File file;
        // Uses an IMG folder under the public Pictures directory when external storage is mounted,
        // else the app cache directory; a failed mkdirs is only logged, and the later write
        // failure is logged too.
        if (Environment.getExternalStorageState().equals (Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG");
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.d("MySnaps", "failed to create directory");
                }
            }
        } else {
            file = new File(context.getCacheDir(), "");
        }
        String imageFileName;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // The name is the time to the second in "yyyyMMdd_HHmmss" form plus a number from
        // NumberUtils, always with a .jpeg extension whatever format the bytes hold.
        imageFileName = "IMG_" + dateFormat.format(new Date()) + NumberUtils.getInstance().generateRandomInteger(1000, true) + ".jpeg";
        File imageFile = new File(file, imageFileName);
        // Writes the raw decoded bytes without re-encoding; a write failure is logged and decoding
        // still goes ahead.
        try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
            fileOutputStream.write(decodedByte);
            fileOutputStream.flush();
        } catch (IOException e) {
            FileLogUtils.e(TAG, "decodeBase64(): " + e);
        }
        Log.i("Compress bitmap path", imageFile.getPath());

        Bitmap bitmap = null;
        try {
            // decodeByteArray returns null for bytes it cannot decode, and an OutOfMemoryError is
            // caught, so callers must handle a null result.
            bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (OutOfMemoryError | Exception e) {
            FileLogUtils.e(TAG, "decodeBase64(): " + e);
        }
        return bitmap;
    }

    /**
     * Overwrites the file at the URI's path with a PNG of exactly the given size; the aspect ratio
     * is not kept and no filtering is applied.
     */
    public static void resize(Uri uri, int newWidth, int newHeight) {
        Bitmap myBitmap = BitmapFactory.decodeFile(uri.getPath());
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, false);

        File lastFile = new File(uri.getPath());
        try {
            FileOutputStream out = new FileOutputStream(lastFile);
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Both bitmaps are recycled after the write to free their pixel memory.
            myBitmap.recycle();
            scaledBitmap.recycle();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "resize(): " + e);
        }
    }
}
