// Stand-in for com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory (dropped after ExoPlayer 2.15): the served 2.19.1 DefaultHttpDataSource.Factory.
package com.google.android.exoplayer2.upstream;

import java.util.Map;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final DefaultHttpDataSource.Factory mFactory;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        mFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(listener);
    }

    @Override
    public HttpDataSource createDataSource() {
        return mFactory.createDataSource();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
        mFactory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }
}
