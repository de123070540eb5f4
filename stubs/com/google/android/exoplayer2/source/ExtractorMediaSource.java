// Stand-in for com.google.android.exoplayer2.source.ExtractorMediaSource (dropped after ExoPlayer 2.11): a served 2.19.1 ProgressiveMediaSource for the uri.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends WrappingMediaSource {
    /**
     * Ignores eventHandler and eventListener, which the library registered for load errors.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, Object eventListener) {
        super(new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(MediaItem.fromUri(uri)));
    }
}
