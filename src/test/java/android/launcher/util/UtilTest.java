/*
 * Checks the util helpers against fixed inputs: scaled bitmap decoding, sample-size rounding,
 * screen size classes and dp conversion, the object pools, and stored preferences. Every test runs
 * on the AppTest base, so singletons start cleared and settings is a fresh LauncherSettings.
 */
package android.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ellatix.phone.launcher.AppTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;

import java.io.File;

public class UtilTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds options whose outWidth and outHeight give an image's size, so sample sizes can be
     * checked without any file.
     */
    private static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void decodesResourcesAndFilesScaledToFit() throws Exception {
        // Entry 1 is decoded to fit 90 by 90. Its height fills 90 and its width comes out as 51,
        // give or take 1, so the image is taller than wide and keeps its shape.
        Bitmap thumbnail = BitmapUtils.decodeScaledResource(app.getResources(), WallpaperCatalog.wallpapers[1], 90, 90);
        assertEquals(90, thumbnail.getHeight());
        assertEquals(51, thumbnail.getWidth(), 1);
        // Checking one pixel against a fixed colour shows that the image content survives scaling,
        // not just the size.
        assertEquals(0xFF2E7D32, thumbnail.getPixel(20, 45));

        File file = savePng(folder.newFile("wide.png"), 200, 100, Color.RED);
        // The 200 by 100 red PNG fits 50 by 50 as 50 by 25, keeping its 2:1 shape.
        Bitmap scaled = BitmapUtils.decodeScaledFile(file.getPath(), 50, 50);
        assertEquals(50, scaled.getWidth());
        assertEquals(25, scaled.getHeight());
        assertEquals(Color.RED, scaled.getPixel(10, 10));
    }

    @Test
    public void decodeReturnsNullForBadInput() throws Exception {
        // A zero target side gives null rather than an exception. So do a null path, a missing
        // file and a file with no bytes.
        assertNull(BitmapUtils.decodeScaledResource(app.getResources(), WallpaperCatalog.wallpapers[0], 0, 10));
        assertNull(BitmapUtils.decodeScaledFile(null, 10, 10));
        assertNull(BitmapUtils.decodeScaledFile(folder.getRoot() + "/missing.png", 10, 10));
        assertNull(BitmapUtils.decodeScaledFile(folder.newFile("empty.png").getPath(), 10, 10));
    }

    @Test
    public void sampleSizeRoundsToPowersOfTwoThenMultiplesOfEight() {
        // With -1 for both limits, a 100 by 100 image keeps sample 1.
        assertEquals(1, BitmapUtils.computeSampleSize(bounds(100, 100), -1, -1));
        // 4000 by 3000 is 12 million pixels, 12 times the cap. The square root, 3.46, rounds up to
        // 4, already a power of two.
        assertEquals(4, BitmapUtils.computeSampleSize(bounds(4000, 3000), -1, 1000000));
        // 3,000,000 / 40,000 = 75, whose root of about 8.66 rounds up to 9. Above 8 the next
        // multiple of 8 applies, giving 16.
        assertEquals(16, BitmapUtils.computeSampleSize(bounds(2000, 1500), -1, 40000));
        // 4,000,000 / 10,000 = 400, whose root is exactly 20, and the next multiple of 8 is 24.
        assertEquals(24, BitmapUtils.computeSampleSize(bounds(2000, 2000), -1, 10000));
        // The side limit gives the largest sample that keeps both sides long enough...
        assertEquals(8, BitmapUtils.computeSampleSize(bounds(1000, 800), 100, 1000000));
        // ...unless the pixel cap asks for more.
        assertEquals(16, BitmapUtils.computeSampleSize(bounds(1000, 800), 100, 4000));
    }

    @Test
    public void sizeClassBoundsAreInclusive() {
        // 153600 itself is still SIZE_CLASS_SMALL and one more is NORMAL. In the same way, 1296000
        // is the last value of LARGE.
        assertEquals(DisplayUtils.SIZE_CLASS_SMALL, DisplayUtils.pixelsToSizeClass(153600));
        assertEquals(DisplayUtils.SIZE_CLASS_NORMAL, DisplayUtils.pixelsToSizeClass(153601));
        assertEquals(DisplayUtils.SIZE_CLASS_NORMAL, DisplayUtils.pixelsToSizeClass(307200));
        assertEquals(DisplayUtils.SIZE_CLASS_TABLET, DisplayUtils.pixelsToSizeClass(480000));
        assertEquals(DisplayUtils.SIZE_CLASS_LARGE, DisplayUtils.pixelsToSizeClass(1296000));
        assertEquals(DisplayUtils.SIZE_CLASS_XLARGE, DisplayUtils.pixelsToSizeClass(1296001));
        // Every class's pixel value maps back to the same class, so sizeClassToPixels always
        // returns a value inside its class.
        for (int sizeClass = DisplayUtils.SIZE_CLASS_SMALL; sizeClass <= DisplayUtils.SIZE_CLASS_LARGE; sizeClass++) {
            assertEquals(sizeClass, DisplayUtils.pixelsToSizeClass(DisplayUtils.sizeClassToPixels(sizeClass)));
        }
        // 0 is not a class and maps to 0 pixels.
        assertEquals(0, DisplayUtils.sizeClassToPixels(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeClassAndDpFollowTheDisplay() {
        // 720 x 1280 pixels.
        assertEquals(DisplayUtils.SIZE_CLASS_LARGE, DisplayUtils.getScreenSizeClass(app));
        // 720 by 1280 is 921,600 pixels, above TABLET's 480,000 and within LARGE's 1,296,000. At
        // xhdpi one dp is two pixels, so 3 dp is 6, and 1.3 dp is 2.6, which comes out as 3.
        assertEquals(6, DisplayUtils.dpToPx(app, 3));
        assertEquals(3, DisplayUtils.dpToPx(app, 1.3f));
    }

    @Test
    public void poolsHandBackLastReleasedFirstAndRefuseWhenFullOrTwice() {
        // With capacity 2, a third release is refused with false and a repeated release throws.
        // Acquire hands objects back newest first and gives null once the pool is empty.
        Pools.Pool<Object> pool = new Pools.SynchronizedPool<>(2);
        Object first = new Object();
        Object second = new Object();
        assertNull(pool.acquire());
        assertTrue(pool.release(first));
        assertTrue(pool.release(second));
        assertFalse(pool.release(new Object()));
        try {
            pool.release(second);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertSame(second, pool.acquire());
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
        try {
            // A pool needs a positive size; 0 throws.
            new Pools.SimplePool<Object>(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void preferencesKeepValuesAcrossInstances() {
        // Every call goes through getInstance, so the values must read back straight away.
        AppPreferences.getInstance(app).putInt("count", 3);
        AppPreferences.getInstance(app).putBoolean("shown", true);
        assertEquals(3, AppPreferences.getInstance(app).getInt("count", 0));
        assertTrue(AppPreferences.getInstance(app).getBoolean("shown", false));

        // The lock is on by default.
        assertTrue(settings.isLockEnabled());
        settings.setLockEnabled(false);
        settings.setLockWallpaperIndex(4);
        // A second LauncherSettings built directly reads what the first wrote, so the values are
        // stored, not only held in memory.
        LauncherSettings other = new LauncherSettings(app);
        assertFalse(other.isLockEnabled());
        assertEquals(4, other.getLockWallpaperIndex());
    }
}
