/*
 * Supplies engines that paint a renderer's bitmap across the whole screen. onCreate reads the
 * display size, builds a SimpleWallpaperRenderer, loads its bitmap and registers a receiver for
 * the update action. The settings screen broadcasts that action so the renderer reloads without a
 * new engine. Each frame locks the surface canvas, lets the renderer draw between save and
 * restore, and posts the canvas. Touch events are passed to the renderer after the base engine
 * handles them.
 */
package com.ellatix.phone.launcher.tools.lwp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaper extends BaseWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	class LiveWallpaperEngine extends BaseEngine{
		
		int offsetX;
		int offsetY;
		int screenWidth;
		int screenHeight;
		WallpaperRenderer renderer;
		
		LiveWallpaperEngine() {
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			
			// The size is taken once here, so the bitmap is scaled to the display size as it was
			// when the engine was created.
			renderer = new SimpleWallpaperRenderer(screenWidth, screenHeight);
			renderer.refresh();
			
			// Paired with the unregister in onDestroy, so the receiver lives as long as this
			// engine.
			registerReceiver(updateReceiver, new IntentFilter("com.ellatix.phone.launcher.action.update_live_wallpaper"));
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			unregisterReceiver(updateReceiver);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			offsetX = xPixelOffset;
			offsetY = yPixelOffset;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			
			renderer.onTouch(event);
		}

		@Override
		protected void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				// lockCanvas can return null, for example when no surface is ready; then this
				// frame is skipped and nothing is posted.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawRenderer(canvas);
				}
			} finally {
				// Only a canvas that was actually locked is posted, and any error while posting is
				// printed instead of leaving drawFrame.
				if(canvas != null) {
					try {
						holder.unlockCanvasAndPost(canvas);
					}catch(Throwable t){
						t.printStackTrace();
					}
				}
			}
		}

		void drawRenderer(Canvas canvas) {
			// save and restore keep any matrix or clip change the renderer makes from outlasting
			// its draw call.
			canvas.save();
			renderer.draw(canvas);
			canvas.restore();
		}
		
		@Override
		protected void scheduleDraw() {
			super.scheduleDraw();
		}
		
		// Reloads the wallpaper bitmap when the selection changes
		BroadcastReceiver updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver only swaps the bitmap; the next frame of the running draw loop is
				// what shows it.
				if(intent != null && "com.ellatix.phone.launcher.action.update_live_wallpaper".equals(intent.getAction())){
					if(renderer != null)
						renderer.reload();
				}
			}
		};
	}
}
