package com.norlerel.stubs.media;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for a device's media decoder (Robolectric has none): Robolectric's retriever, which answers what a test
 * registered, and otherwise measures the length of an AMR-NB file from its frames (20 ms each), as a device does for
 * the voicemail recordings the app downloads.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowAmrMetadataRetriever extends ShadowMediaMetadataRetriever {
    private static final String AMR_MAGIC = "#!AMR\n";
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0}; // by frame type
    private String path;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Override
    @Implementation
    protected String extractMetadata(int keyCode) {
        String registered = super.extractMetadata(keyCode);
        if (registered != null || keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null) return registered;
        try {
            byte[] file = Files.readAllBytes(Paths.get(path));
            if (!new String(file, 0, Math.min(file.length, AMR_MAGIC.length()), StandardCharsets.US_ASCII).equals(AMR_MAGIC)) return null;
            int frames = 0;
            for (int at = AMR_MAGIC.length(); at < file.length; at += 1 + FRAME_BYTES[(file[at] >> 3) & 0xF]) frames++;
            return Long.toString(frames * 20L);
        } catch (IOException | RuntimeException unreadable) {
            return null;
        }
    }

    @Resetter
    public static void reset() {
        ShadowMediaMetadataRetriever.reset();
    }
}
