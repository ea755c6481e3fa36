/*
 * Adds a full-size SlideTextView as its only child on top of the container base and has no other
 * logic of its own.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.content.Context;

/**
 * Lock style 0: the wallpaper with the SlideTextView hint; a drag to the right unlocks.
 */
public class SlideLockScreenView extends LockContainerView {

    public SlideLockScreenView(Context context) {
        super(context);
        addView(new SlideTextView(context, null), new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }
}
