/*
 * Shows a full-screen lock view as an overlay window and removes it again. The constructor
 * prepares the WindowManager and the layout parameters once. On first use, show builds a
 * slide-style or passcode-style container according to the saved lock style, then adds it to the
 * window. hide runs the view's stop and resume hooks, removes it and drops it, so the next show
 * builds a fresh one. The shown flag is checked inside the synchronized show and hide, so the view
 * is never added or removed twice. pause and resume only forward to a view that exists.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.content.Context;
import android.graphics.PixelFormat;
import android.launcher.util.LauncherSettings;
import android.view.WindowManager;

import com.ellatix.phone.launcher.tools.lock.view.LockContainerView;
import com.ellatix.phone.launcher.tools.lock.view.LockScreenView;
import com.ellatix.phone.launcher.tools.lock.view.SlideLockScreenView;

/**
 * lockscreen manager
 * 
 */
public class LockManager {
	
	private Context context;
	private WindowManager windowManager;
	private LockContainerView lockView;
	private WindowManager.LayoutParams layoutParams;
	private boolean shown;

	public LockManager(Context context) {
		this.context = context;
		initWindow(context);
	}

	/**
	 * init window params
	 */
	private void initWindow(Context context) {
		shown = false;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The window covers the whole screen as a translucent system-alert layer.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// This assignment replaces the flags passed to the constructor above rather than adding to
		// them, so the flags in effect are fullscreen and layout-in-screen only.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
	}

	/**
	 * If it has not shown yet, add and show it, if shown already, do nothing
	 * 
	 * @param context
	 */
	public synchronized void show(Context context) {
		if (!shown) {
			if (null == lockView) {
				// Lock style 0 picks the slide view; any other value picks the passcode view.
				if (LauncherSettings.getInstance().getLockStyle() == 0){
					lockView = new SlideLockScreenView(context);
				} else {
					lockView = new LockScreenView(context);
				}
				// The back link lets the container's unlock call hide on this manager.
				lockView.setLockMgr(this);
			}
			windowManager.addView(lockView, layoutParams);
		}
		shown = true;
	}

	/**
	 * If it is shown, remove and hide it (release resource),
	 * if it is not shown, do nothing
	 * 
	 */
	public synchronized void hide() {
		if (windowManager != null && shown) {
			lockView.onStop();
            lockView.onResume();
			windowManager.removeView(lockView);
			// With the view dropped, the next show rebuilds it, so it reads the current lock style
			// and wallpaper.
			lockView = null;
		}
		shown = false;
	}

	/**
	 * pause and resume do nothing until show has built a view.
	 */
	public void pause() {
		if (null != lockView) {
			lockView.onPause();
		}
	}

	public void resume() {
		if (null != lockView) {
			lockView.onResume();
		}
	}

}
