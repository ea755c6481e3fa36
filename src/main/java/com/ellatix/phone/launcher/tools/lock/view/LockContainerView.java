/*
 * Base lock-screen view. On creation it sets its background from the saved wallpaper settings. It
 * unlocks when a touch lifts more than a third of its width to the right of where it went down.
 * Unlocking plays a sound and vibrates as the settings say. It then hides through the LockManager
 * if one is set, or otherwise finishes the given activity. onPause, onStop and onResume are empty
 * hooks that LockManager calls and subclasses can override.
 */
package com.ellatix.phone.launcher.tools.lock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.launcher.util.BitmapUtils;
import android.launcher.util.LauncherSettings;
import android.launcher.util.WallpaperCatalog;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ellatix.phone.launcher.tools.lock.LockManager;

/**
 * lock screen container view
 */
public class LockContainerView extends RelativeLayout {
	
	LockManager lockManager;
    Activity activity;

	public LockContainerView(Context context) {
		this(context, null);
	}

	public LockContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyWallpaperBackground();
	}

    public void setActivityInstance(Activity activity) {
        this.activity = activity;
    }

	public void setLockMgr(LockManager lockManager) {
		this.lockManager = lockManager;
	}

    private void applyWallpaperBackground() {
        try {
            // Mode 0 uses the built-in wallpaper at the saved index. Mode 1 decodes the saved file
            // scaled to the screen size and falls back to the built-in one if decoding returns
            // null. A null path or any other mode leaves the background unchanged. Any Throwable,
            // such as a bad index, is caught and only printed.
            int index = LauncherSettings.getInstance().getLockWallpaperIndex();
            int wallpaperMode = LauncherSettings.getInstance().getWallpaperMode();
            if(wallpaperMode==0){
                setBackgroundResource(WallpaperCatalog.wallpapers[index]);
            }else if(wallpaperMode==1){
                //自定义壁纸
                String imgPath = LauncherSettings.getInstance().getLockWallpaperPath();
                if (imgPath != null){
                    //----- check user wallpaper -----//
                    Bitmap bm = BitmapUtils.decodeScaledFile(imgPath,getResources()
                            .getDisplayMetrics().widthPixels,getResources()
                            .getDisplayMetrics().heightPixels);

                    if (bm == null){
                        //let user wallpaper to system wallpaper when user
                        // wallpaper can't decode!
                        setBackgroundResource(WallpaperCatalog.wallpapers[index]);
                    } else {
                        setBackground(new BitmapDrawable(getResources(), bm));
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private float downX;

    /**
     * With a width of 900, lifting at x 350 after touching down at 0 gives 350 > 300 and unlocks.
     * A drag to the left never unlocks. Every event is consumed, so touches don't reach what lies
     * under the lock view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > getWidth() / 3f) {
            onSlide();
        }
        return true;
    }

    /**
     * Called when a drag to the right crosses a third of the width.
     */
    protected void onSlide() {
        unlock();
    }

    /**
     * Plays the unlock sound and vibrates as the settings say, then removes the lock window, or
     * closes the preview.
     */
    protected void unlock() {
        if (LauncherSettings.getInstance().isUnlockSound()) {
            WallpaperCatalog.playUnlockSound(getContext());
        }
        if (LauncherSettings.getInstance().isUnlockVibrate()) {
            WallpaperCatalog.vibrate(getContext(), 30);
        }
        // A set LockManager takes precedence over the activity.
        if (lockManager != null) {
            lockManager.hide();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Empty hooks; subclasses can override them.
     */
    public void onPause(){

    }

    public void onStop(){
    }

    public void onResume() {
    }
}
