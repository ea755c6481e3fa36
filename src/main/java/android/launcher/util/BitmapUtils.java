/*
 * Decodes an image from a resource or a file into a Bitmap fitted inside a requested box. Each
 * decode runs twice: first for bounds only, then for pixels, at a sample size taken from a pixel
 * budget built from DisplayUtils size classes. A matrix then scales the result, keeping its aspect
 * ratio. Exceptions and out-of-memory errors are printed and turn into a null result.
 */
package android.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ellatix.phone.launcher.LauncherApplication;

import java.io.File;

/**
 * Utility class for bitmaps
 */
public class BitmapUtils {

    /**
     * Create a scaled bitmap for a resource id
     *
     * @param res       Resources
     * @param id        Id of resource to get bitmap for
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return bitmap
     */
    public static Bitmap decodeScaledResource(Resources res, int id, int reqWidth, int reqHeight) {
        // Non-positive target sizes give null before any decoding is attempted.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            BitmapFactory.decodeResource(res, id, options);

            // limit the decoded pixel count to the smaller of the screen's and the image's size class
            int screenSizeClass = DisplayUtils.getScreenSizeClass(LauncherApplication.getContext());
            int inSampleSizeClass = DisplayUtils.pixelsToSizeClass(options.outWidth * options.outHeight);
            // Capping the image at the large class keeps the budget at or below 1296000 pixels.
            // For example, a 2000x1500 image (3000000 pixels) on a 1080x1920 screen (class 5)
            // gives class 4, and 4 is not above 5, so maxPixels is 1296000.
            if (inSampleSizeClass == DisplayUtils.SIZE_CLASS_XLARGE) {
                inSampleSizeClass = DisplayUtils.SIZE_CLASS_LARGE;
            }
            int maxPixels = 0;
            if (inSampleSizeClass > screenSizeClass) {
                maxPixels = DisplayUtils.sizeClassToPixels(screenSizeClass);
            } else {
                maxPixels = DisplayUtils.sizeClassToPixels(inSampleSizeClass);
            }
            if (maxPixels == 0) {
                return null;
            }
            // The requested area also caps the budget. For a 2000x1500 image with req 400x300, the
            // cap is 120000: sqrt(3000000/120000) is 5, which rounds to a sample size of 8, so the
            // decode is about 250x187.
            options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, Math.min(maxPixels, reqWidth * reqHeight));
            options.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeResource(res, id, options);

            float sourceHeight = b.getHeight();
            float sourceWidth = b.getWidth();

            Matrix matrix = new Matrix();
            final float scaleHeight = reqHeight / sourceHeight;
            final float scaleWidth = reqWidth / sourceWidth;
            float scale = scaleHeight;
            // The smaller ratio is used so the whole image fits inside the box. A 250x187 decode
            // into 400x300 gives ratios 1.6 and about 1.604, so the scale is 1.6; a scale above 1
            // enlarges the bitmap.
            if (scaleHeight > scaleWidth) {
                scale = scaleWidth;
            }
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        return null;
    }

    /**
     * Create a scaled bitmap for a file
     *
     * @param path      path to file
     * @param reqWidth  required width
     * @param reqHeight required height
     * @return bitmap
     */
    public static Bitmap decodeScaledFile(String path, float reqWidth, float reqHeight) {
        // A null path or a file that does not exist also returns null without decoding.
        if (path == null || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // limit the decoded pixel count to the smaller of the screen's and the image's size class
            int screenSizeClass = DisplayUtils.getScreenSizeClass(LauncherApplication.getContext());
            int inSampleSizeClass = DisplayUtils.pixelsToSizeClass(options.outWidth * options.outHeight);
            if (inSampleSizeClass == DisplayUtils.SIZE_CLASS_XLARGE) {
                inSampleSizeClass = DisplayUtils.SIZE_CLASS_LARGE;
            }
            int maxPixels = 0;
            if (inSampleSizeClass > screenSizeClass) {
                maxPixels = DisplayUtils.sizeClassToPixels(screenSizeClass);
            } else {
                maxPixels = DisplayUtils.sizeClassToPixels(inSampleSizeClass);
            }
            if (maxPixels == 0) {
                return null;
            }
            // Unlike the resource variant, the requested area does not cap this budget, so the
            // decoded bitmap can be larger than the box before the matrix shrinks it.
            options.inSampleSize = BitmapUtils.computeSampleSize(options, -1, maxPixels);
            options.inJustDecodeBounds = false;
            Bitmap b = BitmapFactory.decodeFile(path, options);

            float sourceHeight = b.getHeight();
            float sourceWidth = b.getWidth();

            Matrix matrix = new Matrix();
            final float scaleHeight = reqHeight / sourceHeight;
            final float scaleWidth = reqWidth / sourceWidth;
            float scale = scaleHeight;
            if (scaleHeight > scaleWidth) {
                scale = scaleWidth;
            }
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

        return null;
    }

    /**
     * Raw sizes up to 8 round up to the next power of two (3 becomes 4, 5 becomes 8). Larger sizes
     * round up to a multiple of 8 (9 becomes 16, 17 becomes 24). Any raw size of 1 or less yields
     * 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * lowerBound is the smallest factor that brings w*h/size² within maxNumOfPixels; for example,
     * 3000x2000 with 1000000 gives ceil(sqrt(6)), which is 3. upperBound is the largest factor
     * that keeps both sides at least minSideLength. A value of -1 disables either limit.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options,
                                              int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When both limits are given and they conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
