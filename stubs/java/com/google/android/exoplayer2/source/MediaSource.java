// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core; the served 2.14 lacks this API); only the members the app calls.
package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.9's MediaSource (what a player is prepared with). */
public interface MediaSource {
}
