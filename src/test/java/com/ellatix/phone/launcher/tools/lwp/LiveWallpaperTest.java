/*
 * Robolectric tests of the launcher's live wallpaper. WallpaperSettingActivity saves a catalogue
 * index and broadcasts UPDATE, and the engine reloads on that broadcast and draws the chosen
 * colour over the whole frame. The tests also cover the live-wallpaper picker request, the result
 * toast and the rate overlay shown on back. draw renders one engine frame into a bitmap so its
 * pixels can be sampled.
 */
package com.ellatix.phone.launcher.tools.lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.ellatix.phone.launcher.AppTest;
import com.ellatix.prank.transparentlauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LiveWallpaperTest extends AppTest {

    /**
     * Asserted as the last broadcast the activity sends, and sent here so the engine reloads its
     * wallpaper.
     */
    private static final String UPDATE = "com.ellatix.phone.launcher.action.update_live_wallpaper";

    private static Bitmap draw(LiveWallpaper.LiveWallpaperEngine engine) {
        // The bitmap is sized to the engine's screen, so the corner pixels (0,0) and
        // (width-1,height-1) lie inside the frame.
        Bitmap frame = Bitmap.createBitmap(engine.screenWidth, engine.screenHeight, Bitmap.Config.ARGB_8888);
        engine.drawRenderer(new Canvas(frame));
        return frame;
    }

    @Test
    public void engineDrawsTheChosenWallpaperStretchedAndReloadsOnUpdate() {
        LiveWallpaper.LiveWallpaperEngine engine =
                (LiveWallpaper.LiveWallpaperEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        // The framework calls onCreate on a new engine; here the test calls it itself with the
        // engine's own surface holder.
        engine.onCreate(engine.getSurfaceHolder());
        Bitmap frame = draw(engine);
        assertEquals(0xFF1E3A5F, frame.getPixel(0, 0));
        // The same colour in opposite corners shows that the default wallpaper is stretched over
        // the full frame.
        assertEquals(0xFF1E3A5F, frame.getPixel(engine.screenWidth - 1, engine.screenHeight - 1));

        settings.setLauncherWallpaperIndex(3);
        app.sendBroadcast(new Intent(UPDATE));
        // The broadcast is processed before the next frame, which must show index 3 without a new
        // engine being created.
        idle();
        assertEquals(0xFFB71C1C, draw(engine).getPixel(engine.screenWidth / 2, engine.screenHeight / 2));
    }

    @Test
    public void wallpaperOutsideTheCatalogueDrawsBlack() {
        // 99 lies past the six catalogue entries, so no wallpaper can be loaded.
        settings.setLauncherWallpaperIndex(99);
        WallpaperRenderer renderer = new SimpleWallpaperRenderer(40, 40);
        renderer.refresh();
        Bitmap frame = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A white background proves the renderer paints black itself rather than leaving the frame
        // untouched.
        frame.eraseColor(Color.WHITE);
        renderer.draw(new Canvas(frame));
        assertEquals(Color.BLACK, frame.getPixel(20, 20));
    }

    @Test
    public void setSavesTheIndexBroadcastsAndOpensThePicker() {
        WallpaperSettingActivity activity = Robolectric.setupActivity(WallpaperSettingActivity.class);
        LinearLayout gallery = activity.findViewById(R.id.wallpaper_gallery);
        assertEquals(6, gallery.getChildCount());
        gallery.getChildAt(2).performClick();
        activity.findViewById(R.id.btn_set_wallpaper).performClick();

        assertEquals(2, settings.getLauncherWallpaperIndex());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, since earlier ones may also be recorded.
        assertEquals(UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker request names LiveWallpaper as the component to offer.
        ComponentName component = picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallpaper.class.getName(), component.getClassName());

        // An OK result from the picker finishes the activity and shows the success tips toast.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.set_wallpaper_success_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOverlayYesMarksRatedAndOpensTheMarket() {
        WallpaperSettingActivity activity = Robolectric.setupActivity(WallpaperSettingActivity.class);
        // Back first shows the rate overlay; choosing yes then marks the app rated, finishes the
        // activity and opens the market details page for this package.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.ratePopup.getVisibility());
        activity.findViewById(R.id.rate_btn_yes).performClick();
        assertTrue(settings.isRated());
        assertTrue(activity.isFinishing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
