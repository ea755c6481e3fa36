/*
 * Sorts pixel counts into five ascending size classes and maps a class back to its pixel bound,
 * which BitmapUtils uses to cap decode sizes. The screen's class is cached in a public static
 * field after the first lookup. It also converts dp to pixels.
 */
package android.launcher.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int cachedSizeClass = 0;

    public static int getScreenSizeClass(Context context){
        // A value of 0 means not yet computed. Once set, the class is never recomputed for the
        // rest of the process.
        if (cachedSizeClass > 0) {
            return cachedSizeClass;
        }else {
            cachedSizeClass = SIZE_CLASS_NORMAL;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int pixels = metrics.widthPixels * metrics.heightPixels;

            cachedSizeClass = pixelsToSizeClass(pixels);
            return cachedSizeClass;
        }
    }

    public static final int SIZE_CLASS_SMALL = 1;
    public static final int SIZE_CLASS_NORMAL = 2;
    public static final int SIZE_CLASS_TABLET = 3;
    public static final int SIZE_CLASS_LARGE = 4;
    public static final int SIZE_CLASS_XLARGE = 5;

    /**
     * The thresholds are inclusive upper bounds. 480x800 (384000) gives TABLET, and 1080x1920
     * (2073600) exceeds 1296000, so it gives XLARGE.
     */
    public static int pixelsToSizeClass (int pixels){
        if (pixels <= 153600) {
            return SIZE_CLASS_SMALL;
        }else if (pixels <= 307200) {
            return SIZE_CLASS_NORMAL;
        }else if(pixels <= 480000) {
            return SIZE_CLASS_TABLET;
        }else if (pixels <= 1296000) {
            return SIZE_CLASS_LARGE;
        }else {
            return SIZE_CLASS_XLARGE;
        }
    }

    /**
     * These match the thresholds in pixelsToSizeClass, plus 2073600 for XLARGE; any other value
     * returns 0.
     */
    public static int sizeClassToPixels(int sizeClass) {
        switch (sizeClass) {
            case SIZE_CLASS_SMALL:
                return 153600;
            case SIZE_CLASS_NORMAL:
                return 307200;
            case SIZE_CLASS_TABLET:
                return 480000;
            case SIZE_CLASS_LARGE:
                return 1296000;
            case SIZE_CLASS_XLARGE:
                return 2073600;
            default:
                return 0;
        }
    }

    public static int dpToPx(Context context, float dp){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
