/*
 * Robolectric tests of how the lock-screen wallpaper is chosen and then shown. The setting screen
 * takes an image either from the system picker, which sets mode 1 and stores a file path, or from
 * the in-app catalogue, which sets mode 0 and stores an index. A SlideLockScreenView built
 * afterwards reads those settings to pick its background. pick drives the round trip through the
 * picker, and backgroundColor renders a view's background so that one pixel can be checked. All
 * tests share the settings and app from AppTest.
 */
package com.ellatix.phone.launcher.tools.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.launcher.util.WallpaperCatalog;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellatix.phone.launcher.AppTest;
import com.ellatix.phone.launcher.tools.lock.view.SlideLockScreenView;
import com.ellatix.prank.transparentlauncher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LockWallpaperTest extends AppTest {

    /**
     * Each test gets a new directory that is deleted afterwards, so picked and broken files never
     * carry over into another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Clicks the gallery item and answers the picker with the given result. */
    private LockWallpaperSettingActivity pick(int resultCode, Uri picked) {
        // setupActivity takes the activity through create, start and resume, so its views exist
        // before the click.
        LockWallpaperSettingActivity activity = Robolectric.setupActivity(LockWallpaperSettingActivity.class);
        activity.findViewById(R.id.item_sys_wallpaper).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The gallery item must start a GET_CONTENT request; that same Intent is then answered
        // below.
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A null Uri sends no data Intent, as a cancelled picker does; otherwise the Uri becomes
        // the Intent data that receiveResult hands to the activity's onActivityResult.
        shadowOf(activity).receiveResult(request, resultCode, picked == null ? null : new Intent().setData(picked));
        return activity;
    }

    /**
     * Lays the view out at 100x100, stretches its background drawable over the same bounds, draws
     * it into a bitmap and returns the centre pixel (50,50), so a drawable covering the view
     * reports its own colour there.
     */
    private static int backgroundColor(View view) {
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.getBackground().setBounds(0, 0, 100, 100);
        view.getBackground().draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel(50, 50);
    }

    @Test
    public void pickedFileBecomesTheLockWallpaper() throws Exception {
        File file = savePng(folder.newFile("picked.png"), 40, 60, Color.YELLOW);
        LockWallpaperSettingActivity activity = pick(Activity.RESULT_OK, Uri.fromFile(file));
        assertEquals("Set success", ShadowToast.getTextOfLatestToast());
        // A file picked this way sets mode 1 and stores the file's own path.
        assertEquals(1, settings.getWallpaperMode());
        assertEquals(file.getPath(), settings.getLockWallpaperPath());
        assertEquals(View.VISIBLE, activity.sysWallpaperTick.getVisibility());
        assertEquals(View.GONE, activity.appWallpaperTick.getVisibility());

        // The view is created after the pick, so it reads the new settings; its background must be
        // a decoded bitmap rather than a catalogue resource.
        SlideLockScreenView lock = new SlideLockScreenView(app);
        assertTrue(lock.getBackground() instanceof BitmapDrawable);
        assertEquals(Color.YELLOW, backgroundColor(lock));

        // From mode 1 the app wallpaper item switches back to mode 0.
        activity.findViewById(R.id.item_app_wallpaper).performClick();
        assertEquals(0, settings.getWallpaperMode());
        // From mode 1 the click only changes the mode. From mode 0 the same item opens
        // LockWallpaperSettingAppActivity, as the last test shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contentUriIsResolvedThroughTheDataColumn() throws Exception {
        // Inserts a MediaStore row and then writes the image to the DATA path stored for that row.
        // The test expects the activity to turn the content Uri into that same path rather than
        // store the Uri.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File file;
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToNext();
            file = savePng(new File(cursor.getString(0)), 40, 60, Color.BLUE);
        }
        pick(Activity.RESULT_OK, uri);
        assertEquals("Set success", ShadowToast.getTextOfLatestToast());
        assertEquals(file.getPath(), settings.getLockWallpaperPath());
    }

    @Test
    public void missingFileFailsAndCancelChangesNothing() {
        // The file Uri names a file that does not exist, so the pick fails, the mode stays 0 and
        // the app tick stays visible.
        LockWallpaperSettingActivity activity = pick(Activity.RESULT_OK, Uri.parse("file:///nowhere/none.png"));
        assertEquals("Set failed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, settings.getWallpaperMode());
        assertEquals(View.VISIBLE, activity.appWallpaperTick.getVisibility());

        // Clears the toasts recorded so far, so that the null check after the cancel sees only
        // toasts shown by the cancel.
        ShadowToast.reset();
        pick(Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, settings.getWallpaperMode());
    }

    @Test
    public void undecodableWallpaperFallsBackToTheCatalogue() throws Exception {
        // newFile creates an empty file: it exists but cannot decode as an image.
        File broken = folder.newFile("broken.png");
        settings.setWallpaperMode(1);
        settings.setLockWallpaperPath(broken.getPath());
        // Even in mode 1, a path that cannot be decoded makes the view fall back to catalogue
        // entry 2, given by the lock index.
        settings.setLockWallpaperIndex(2);
        SlideLockScreenView lock = new SlideLockScreenView(app);
        assertEquals(WallpaperCatalog.wallpapers[2], shadowOf(lock.getBackground()).getCreatedFromResId());
    }

    @Test
    public void galleryTapSavesTheIndexAndShowsThePreview() {
        // From the default mode 0, the app item opens the gallery activity instead of switching
        // mode.
        LockWallpaperSettingActivity settingScreen = Robolectric.setupActivity(LockWallpaperSettingActivity.class);
        settingScreen.findViewById(R.id.item_app_wallpaper).performClick();
        Intent intent = shadowOf(settingScreen).getNextStartedActivity();
        assertEquals(LockWallpaperSettingAppActivity.class.getName(), intent.getComponent().getClassName());

        // Started activities are only recorded, not launched, so the gallery activity is set up
        // directly.
        LockWallpaperSettingAppActivity activity = Robolectric.setupActivity(LockWallpaperSettingAppActivity.class);
        LinearLayout gallery = activity.findViewById(R.id.wallpaper_gallery);
        assertEquals(WallpaperCatalog.wallpapers.length, gallery.getChildCount());
        // Tapping child 3 stores index 3, previews catalogue resource 3 and shows the overlay only
        // on that child, with child 0 as a check that it is unselected.
        gallery.getChildAt(3).performClick();
        assertEquals(3, settings.getLockWallpaperIndex());
        ImageView preview = activity.findViewById(R.id.wallpaper_preview);
        assertEquals(WallpaperCatalog.wallpapers[3], shadowOf(preview.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, ((LockWallpaperSettingAppActivity.WallpaperItemView) gallery.getChildAt(3)).selectedOverlay.getVisibility());
        assertEquals(View.GONE, ((LockWallpaperSettingAppActivity.WallpaperItemView) gallery.getChildAt(0)).selectedOverlay.getVisibility());
        // A lock view built in mode 0 takes its background from the saved index.
        assertEquals(WallpaperCatalog.wallpapers[3], shadowOf(new SlideLockScreenView(app).getBackground()).getCreatedFromResId());
    }
}
