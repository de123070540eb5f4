/*
 * Creates ExoPlayer data source factories whose HTTP layer uses a user agent built from the app's
 * package name. A single static bandwidth meter is shared by every factory when metering is
 * requested. When it is not requested, null is passed in its place at both layers.
 */
package com.norlerel.ucc.mediaplayback.ui.util;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

/**
 * Builds data source factories for media playback.
 */
public class PlayerBuilder {
    /**
     * Built once per process with a null context and shared, so bandwidth estimates build up
     * across every factory that opts in.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(null).build();

    private static String getUserAgent(Context context) {
        // The package name is given as the application name to the library's user-agent builder.
        return Util.getUserAgent(context, context.getPackageName());
    }

    public static DataSource.Factory buildDataSourceFactory(Context context, boolean useBandwidthMeter) {
        // DefaultDataSourceFactory serves local schemes such as files and assets itself and hands
        // network URIs to the HTTP factory built below. The same flag decides the listener at both
        // layers, so metering is on or off for the whole stack.
        return new DefaultDataSourceFactory(context,
                useBandwidthMeter ? BANDWIDTH_METER : null,
                                    buildHttpDataSourceFactory(context, useBandwidthMeter));
    }

    // Private utils

    private static HttpDataSource.Factory buildHttpDataSourceFactory(Context context, boolean useBandwidthMeter) {
        // Passing null as the transfer listener means HTTP transfers are not reported to the
        // meter.
        return new DefaultHttpDataSourceFactory(getUserAgent(context), useBandwidthMeter ? BANDWIDTH_METER : null);
    }
}
