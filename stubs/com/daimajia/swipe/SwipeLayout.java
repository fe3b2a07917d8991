/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout), which no registry serves here: only what
 * LogAdapter and its row layout use. Rows do not swipe.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The row container that the history rows are laid out in.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
