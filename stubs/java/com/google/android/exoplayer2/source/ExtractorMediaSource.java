// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core; the served 2.14 lacks this API); only the members the app calls.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** Stand-in for ExoPlayer 2.9's ExtractorMediaSource: a media source that keeps the Uri it plays. */
public final class ExtractorMediaSource implements MediaSource {

    private final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Makes sources reading through the given data source factory. */
    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
