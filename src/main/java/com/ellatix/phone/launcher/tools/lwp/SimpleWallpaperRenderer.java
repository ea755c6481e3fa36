/*
 * Renderer that keeps WallpaperRenderer's behaviour unchanged; each override just delegates to the
 * parent.
 */
package com.ellatix.phone.launcher.tools.lwp;

import android.graphics.Canvas;

public class SimpleWallpaperRenderer extends WallpaperRenderer {
	public SimpleWallpaperRenderer(int screenWidth, int screenHeight) {
		super(screenWidth, screenHeight);
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}
}
