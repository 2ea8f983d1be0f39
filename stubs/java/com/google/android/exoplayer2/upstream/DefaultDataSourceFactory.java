// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core; the served 2.14 lacks this API); only the members the app calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Stand-in for ExoPlayer 2.9's DefaultDataSourceFactory (makes the data sources a player reads with). */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
