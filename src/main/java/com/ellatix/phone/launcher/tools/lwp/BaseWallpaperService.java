/*
 * Runs a redraw loop for a live wallpaper engine while it is visible. Visibility, surface-size and
 * offset callbacks each call scheduleDraw and then drawFrame. scheduleDraw cancels any pending
 * drawRunnable and, only while visible is true, posts it again 20 ms ahead. drawRunnable repeats
 * those two steps, so the loop keeps itself going. Hiding the wallpaper, losing the surface or
 * destroying the engine cancels the pending post, and subclasses supply drawFrame.
 */
package com.ellatix.phone.launcher.tools.lwp;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class BaseWallpaperService extends WallpaperService {

	protected abstract class BaseEngine extends Engine {
		/**
		 * Read only by scheduleDraw to decide whether to post another frame.
		 */
		private boolean visible;
		
		private Handler handler = new Handler();
		
		protected BaseEngine() {
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunnable);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if(visible) {
				scheduleDraw();
				drawFrame();
			}else {
				handler.removeCallbacks(drawRunnable);
			}
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height){
			scheduleDraw();
			drawFrame();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared before cancelling, so a scheduleDraw that runs later cannot restart the loop
			// after the surface is gone.
			visible = false;
			handler.removeCallbacks(drawRunnable);
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			scheduleDraw();
			drawFrame();
		}
		
		private Runnable drawRunnable = new Runnable() {		
			@Override
			public void run() {
				scheduleDraw();
				drawFrame();
			}
		};

		// Redraws every 20 ms while the wallpaper is visible
		protected void scheduleDraw() {
			// Removing first keeps at most one draw pending, so repeated callbacks never stack
			// parallel loops.
			handler.removeCallbacks(drawRunnable);
			if(visible) {
				handler.postDelayed(drawRunnable, 20);
			}
		}
		
		protected abstract void drawFrame();
	}
}
