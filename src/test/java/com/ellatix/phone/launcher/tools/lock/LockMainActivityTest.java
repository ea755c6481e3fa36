/*
 * Drives the lock tool's main screen through its items and the back key. The first test checks the
 * intent each item starts: two screens, a share chooser whose text ends with the package name, and
 * two market links. The others check the rate overlay that back can show. It appears at most once
 * a minute, back is ignored while it shows, and it never appears again once the user chose to
 * rate.
 */
package com.ellatix.phone.launcher.tools.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ellatix.phone.launcher.AppTest;
import com.ellatix.prank.transparentlauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LockMainActivityTest extends AppTest {

    /**
     * The package name the share text and market link are expected to end with.
     */
    private static final String PACKAGE = "com.ellatix.prank.transparentlauncher";

    @Test
    public void itemsOpenScreensShareAndMarket() {
        LockMainActivity activity = Robolectric.setupActivity(LockMainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.item_lock_preview).performClick();
        // getNextStartedActivity takes the oldest start not yet read, so each click is checked
        // right after it.
        assertEquals(LockPreviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.item_setting).performClick();
        assertEquals(LockSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.item_share).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.str_share_title), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.str_share_content) + PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.item_rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.item_more_app).performClick();
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void backShowsRateOverlayAtMostOnceAMinute() {
        LockMainActivity activity = Robolectric.setupActivity(LockMainActivity.class);
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.rateView.getVisibility());
        assertFalse(activity.isFinishing());
        // The overlay stores the time it was shown; a value within 5 s of now means it was just
        // written.
        assertTrue(System.currentTimeMillis() - settings.getLastShowRateTime() < 5000);
        // Back is ignored while the overlay shows.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Later hides the overlay and finishes without marking the app rated.
        activity.findViewById(R.id.rate_btn_later).performClick();
        assertEquals(View.GONE, activity.rateView.getVisibility());
        assertTrue(activity.isFinishing());
        assertFalse(settings.isRated());

        // A new activity within the minute exits on back straight away, since the last show time
        // is still recent.
        LockMainActivity again = Robolectric.setupActivity(LockMainActivity.class);
        again.onBackPressed();
        assertEquals(View.GONE, again.rateView.getVisibility());
        assertTrue(again.isFinishing());

        // 61 s back puts the last show just past one minute, so the overlay may show again.
        settings.setLastShowRateTime(System.currentTimeMillis() - 61 * 1000);
        LockMainActivity later = Robolectric.setupActivity(LockMainActivity.class);
        later.onBackPressed();
        assertEquals(View.VISIBLE, later.rateView.getVisibility());
    }

    @Test
    public void rateYesMarksRatedOpensMarketAndBackThenExits() {
        LockMainActivity activity = Robolectric.setupActivity(LockMainActivity.class);
        activity.onBackPressed();
        activity.findViewById(R.id.rate_btn_yes).performClick();
        assertTrue(settings.isRated());
        assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // Even with the show time reset to 0, a rated app exits on back with no overlay.
        settings.setLastShowRateTime(0);
        LockMainActivity again = Robolectric.setupActivity(LockMainActivity.class);
        again.onBackPressed();
        assertEquals(View.GONE, again.rateView.getVisibility());
        assertTrue(again.isFinishing());
    }
}
