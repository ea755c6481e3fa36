/*
 * Holds the fixed list of wallpaper drawables and static helpers for the tool screens. The helpers
 * start market and share intents, run a timed vibration and play a short confirmation tone. The
 * public wallpapers array is the only state; each helper acts at once through the activity or
 * system service it is handed.
 */
package android.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.ellatix.prank.transparentlauncher.R;

/**
 * The app's wallpapers, and the market, share, sound and vibration calls of the tool screens.
 */
public class WallpaperCatalog {

    /**
     * Callers pick a wallpaper by its position, 0 to 5. The array is public and mutable, so any
     * caller can replace an entry.
     */
    public static int[] wallpapers = {
            R.drawable.wallpaper_01, R.drawable.wallpaper_02, R.drawable.wallpaper_03,
            R.drawable.wallpaper_04, R.drawable.wallpaper_05, R.drawable.wallpaper_06
    };

    public static void vibrate(Context context, long duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }

    /**
     * Opens this app's page in the market.
     */
    public static void openMarket(Activity activity) {
        // The link is built from getPackageName, so it names whichever package is running rather
        // than a fixed id.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * Opens the market's list of the maker's apps.
     */
    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Ellatix")));
    }

    public static void share(Activity activity, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The title is both the message subject and the chooser's heading. The chooser wraps the
        // send intent and carries it in EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Plays a short system tone, and releases the generator once it has played.
     */
    public static void playUnlockSound(Context context) {
        // Each call makes its own generator on the system stream at half volume and keeps no
        // reference to it outside this method.
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, ToneGenerator.MAX_VOLUME / 2);
        tone.startTone(ToneGenerator.TONE_PROP_ACK, 150);
        // Release waits 300 ms, twice the 150 ms tone, so the tone can finish first. Posting to
        // the main looper's handler lets the release run even when the caller is on another
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 300);
    }
}
