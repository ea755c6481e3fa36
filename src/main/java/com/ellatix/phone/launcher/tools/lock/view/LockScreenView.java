/*
 * Stacks a shimmering hint at the bottom and a full-screen passcode pad over the LockContainerView
 * base, showing only one of them. The base reports a finished slide through onSlide, which either
 * unlocks or flips to the pad. The pad calls back with each completed code. onResume and onStop
 * start and stop the hint's shimmer, so its redraws end once the view stops.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.content.Context;
import android.launcher.util.DisplayUtils;
import android.launcher.util.LauncherSettings;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * Lock style 1: a shimmering slide hint (mode 1); with a passcode stored, sliding shows the
 * passcode pad (mode 2), and the stored code unlocks.
 */
public class LockScreenView extends LockContainerView {

    ISixSlideTextView slideHint;
    ISevenPageCode pageCode;

    public LockScreenView(Context context) {
        super(context);
        slideHint = new ISixSlideTextView(context, null);
        slideHint.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        // Keeps the hint 80 dp above the bottom edge, converted to pixels for the screen density.
        params.bottomMargin = DisplayUtils.dpToPx(context, 80);
        addView(slideHint, params);

        pageCode = new ISevenPageCode(context, this);
        // Clickable, so touches on the pad do not reach the slide handling underneath.
        pageCode.setClickable(true);
        pageCode.setPasscodeInputListener(new ISevenPageCode.PasscodeInputListener() {
            @Override
            public int onPasscodeEntered(String passcode) {
                // A stored passcode may be null; calling equals on the entered code then just
                // yields false.
                if (passcode.equals(LauncherSettings.getInstance().getSecurityPasscode())) {
                    unlock();
                } else {
                    // A wrong code shakes and clears the field but stays in mode 2, so the user
                    // can try again at once.
                    pageCode.shakeInput();
                    pageCode.reset();
                }
                return 0;
            }
        });
        addView(pageCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The view always opens on the slide hint, whatever is stored.
        switchMode(1);
    }

    /**
     * Mode 1 shows the slide hint, mode 2 the passcode pad with nothing typed.
     */
    public void switchMode(int mode) {
        slideHint.setVisibility(mode == 1 ? VISIBLE : GONE);
        pageCode.setVisibility(mode == 1 ? GONE : VISIBLE);
        // Reset runs in both modes, so returning to the pad never shows digits from an earlier
        // try.
        pageCode.reset();
    }

    @Override
    protected void onSlide() {
        // isEmpty covers both null and an empty string, so with no code stored a slide unlocks
        // without the pad.
        if (TextUtils.isEmpty(LauncherSettings.getInstance().getSecurityPasscode())) {
            unlock();
        } else {
            switchMode(2);
        }
    }

    @Override
    public void onResume() {
        slideHint.startShimmer();
    }

    @Override
    public void onStop() {
        slideHint.stopShimmer();
    }
}
