/*
 * Gives every test the application, a fresh LauncherSettings, and helpers that run the main looper
 * and feed touch events. The @Before step nulls private static instance fields by reflection and
 * clears the cached size class, because those statics outlive a single test. settings is fetched
 * only after that, so it reads this test's preferences. The gesture helpers build raw
 * MotionEvents, so views go through their real touch handling instead of performClick.
 */
package com.ellatix.phone.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.launcher.util.AppPreferences;
import android.launcher.util.DisplayUtils;
import android.launcher.util.LauncherSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.ellatix.prank.transparentlauncher.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Base of the tests: clears the singletons that Robolectric keeps between tests, and drives
 * views as a finger would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    protected LauncherSettings settings;

    @Before
    public void clearSingletons() throws Exception {
        // Each class must declare a static field named exactly instance, or getDeclaredField
        // throws and every test fails during setup.
        for (Class<?> type : new Class<?>[] {LauncherSettings.class, AppPreferences.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Clearing the cache stops a size class computed under an earlier test's display from
        // being reused.
        DisplayUtils.cachedSizeClass = 0;
        settings = LauncherSettings.getInstance();
    }

    /**
     * Runs every task already due on the main looper without moving the clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused clock forward and runs whatever falls due, so delayed posts such as the
     * tone release or shimmer steps fire.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the lock hint's own handler still has its next redraw or shimmer step queued. */
    protected static boolean redrawsPending(View hint) throws Exception {
        // Idling first lets due messages run, so only work still delayed counts. getDeclaredField
        // looks only at the runtime class, which must itself declare a field named handler, and
        // only messages with what 0 are checked.
        idle();
        Field field = hint.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        return ((Handler) field.get(hint)).hasMessages(0);
    }

    /** Writes a one-colour PNG of the given size to the file, making its folder. */
    protected static File savePng(File file, int width, int height, int color) throws Exception {
        // mkdirs lets the file sit in a folder that does not exist yet. PNG ignores the quality
        // value of 100.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Drags a finger from the left edge of the view to the given share of its width. */
    protected static void slide(View view, float share) {
        long now = SystemClock.uptimeMillis();
        // Starts one pixel inside the left edge at y 100. With share 0.8 on a 720-pixel-wide view,
        // the finger ends at x 577.
        float endX = 1 + view.getWidth() * share;
        // Down, a move 50 ms later, and up at 100 ms all share one down time, so the view sees a
        // single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, endX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, endX, 100, 0));
    }

    /**
     * Taps the digits of the code on the passcode pad inside the given view: a finger down and up
     * at the centre of the laid-out key whose tag is the digit, then the grid's own tap handling.
     */
    protected static void type(View root, String code) {
        GridView keys = root.findViewById(R.id.page_code_keyboard);
        // Idling first lets the grid lay out its key views before the search.
        idle();
        for (char c : code.toCharArray()) {
            View key = null;
            for (int i = 0; i < keys.getChildCount(); i++) {
                // Matches the key whose tag is the digit as an Integer, and the last match wins. A
                // digit with no key leaves key null, which throws on the next line.
                if (Integer.valueOf(c - '0').equals(keys.getChildAt(i).getTag())) {
                    key = keys.getChildAt(i);
                }
            }
            float x = (key.getLeft() + key.getRight()) / 2f;
            float y = (key.getTop() + key.getBottom()) / 2f;
            long now = SystemClock.uptimeMillis();
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keys.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            // 300 ms of clock after each tap lets the grid's tap handling and any delayed pad work
            // run before the next digit.
            idleFor(300);
        }
    }
}
