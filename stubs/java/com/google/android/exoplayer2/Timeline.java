// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-core; the served 2.14 lacks this API); only the members the app calls.
package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9's Timeline (structure of the media being played). */
public abstract class Timeline {
}
