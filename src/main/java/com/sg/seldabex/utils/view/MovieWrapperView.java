package com.sg.seldabex.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The video editor's player frame: a RelativeLayout that hosts the player view
 * VideoFilterActivity adds to it and removes from it.
 */
public class MovieWrapperView extends RelativeLayout {

    public MovieWrapperView(Context context) {
        super(context);
    }

    public MovieWrapperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
