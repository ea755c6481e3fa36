/*
 * Loads the chosen wallpaper bitmap and paints it over the screen. The index stored as
 * "launcher_wallpaper_index" in the "launcher_settings" preferences selects an entry of
 * WallpaperCatalog.wallpapers. That entry is decoded scaled to width by height, and refresh and
 * reload both run this load. draw clears to black and stretches the bitmap over the full
 * rectangle.
 */
package com.ellatix.phone.launcher.tools.lwp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import android.launcher.util.BitmapUtils;
import android.launcher.util.WallpaperCatalog;
import com.ellatix.phone.launcher.LauncherApplication;

public class WallpaperRenderer {
	protected int width = 0;
	protected int height = 0;
	protected int scale = 1;
	protected Paint paint = null;
	protected Matrix matrix = null;
	
	public WallpaperRenderer(int width, int height){
		this.width = width;
		this.height = height;
		this.paint = new Paint();
		this.matrix = new Matrix();
	}
	
	public void refresh() {
		loadBitmap();
	}

	public void draw(Canvas canvas) {

		canvas.drawColor(Color.BLACK);

		// Before any bitmap has loaded, the frame stays plain black.
		if (bitmap != null) {
			RectF dstRect = new RectF(0, 0, width, height);
			canvas.drawBitmap(bitmap, null, dstRect, null);
		}
	}

	public void onTouch(MotionEvent event) {

	}

	private Bitmap bitmap;

	private void loadBitmap() {
		// MODE_MULTI_PROCESS lets a later reload pick up a value another process has written to
		// the same preferences file.
		int index = LauncherApplication.getInstance().getSharedPreferences("launcher_settings", Context.MODE_MULTI_PROCESS).getInt("launcher_wallpaper_index", 0);
		try {
			bitmap = BitmapUtils.decodeScaledResource(LauncherApplication.getAppResources(), WallpaperCatalog.wallpapers[index], width, height);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void reload(){
		loadBitmap();
	}
}
