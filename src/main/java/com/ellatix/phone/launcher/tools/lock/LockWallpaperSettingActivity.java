/*
 * Lets the user choose the lock wallpaper source and keeps that choice in LauncherSettings. Mode
 * and ticks are loaded on creation. Tapping the app wallpaper item switches back to mode 0 from
 * mode 1, or opens LockWallpaperSettingAppActivity when already in mode 0. Tapping the other item
 * opens a system image picker, and onActivityResult turns its result into a file path; only a path
 * to an existing file switches to mode 1 and is stored.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.ellatix.prank.transparentlauncher.R;
import com.stats.analytics.Analytics;

import java.io.File;

/**
 * Mode 0 uses the app wallpaper, mode 1 a picked image file; setWallpaperMode passes every mode to
 * LauncherSettings.setWallpaperMode.
 */
public class LockWallpaperSettingActivity extends Activity implements OnClickListener {
	private int wallpaperMode = 0;
	View appWallpaperTick;
	View sysWallpaperTick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_wallpaper_setting);
		initViews();
		loadWallpaperMode();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Analytics.logEvent(this, "wallpaper_mode_select_result", 
				""+LauncherSettings.getInstance().getWallpaperMode());
	}
	
	private void initViews(){
		appWallpaperTick = this.findViewById(R.id.tick_app_wallpaper);
		sysWallpaperTick = this.findViewById(R.id.tick_sys_wallpaper);
	}
	
	private void loadWallpaperMode(){
		// The mode read here is written straight back by setWallpaperMode, which also draws the
		// ticks.
		wallpaperMode = LauncherSettings.getInstance().getWallpaperMode();
		setWallpaperMode(wallpaperMode);
	}
	
	private void setWallpaperMode(int mode){
		LauncherSettings.getInstance().setWallpaperMode(mode);
		if(mode == 0){
			appWallpaperTick.setVisibility(View.VISIBLE);
			sysWallpaperTick.setVisibility(View.GONE);
		}
		else if(mode == 1){
			appWallpaperTick.setVisibility(View.GONE);
			sysWallpaperTick.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindClickListeners(){
		this.findViewById(R.id.item_app_wallpaper).setOnClickListener(this);
		this.findViewById(R.id.item_sys_wallpaper).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.item_app_wallpaper){
			// Only from mode 1 does this tap switch back, and the stored image path is left as it
			// is.
			if(wallpaperMode == 1){
				wallpaperMode = 0;
				setWallpaperMode(wallpaperMode);
			}
			else{
				startActivity(new Intent(this, LockWallpaperSettingAppActivity.class));
			}
		}
		else if(v.getId() == R.id.item_sys_wallpaper){
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 2 is the one onActivityResult checks; the catch keeps the screen
				// open if no app handles the picker intent.
				startActivityForResult(intent, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String path = null;
		// Any result other than RESULT_OK, such as a cancelled picker, does nothing.
		switch (resultCode) {
		case RESULT_OK:
		{
			if (requestCode == 2) {
				if (data == null){
					return;
				}
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					if (selectedImage.toString().startsWith("file://")) {
						path = selectedImage.getPath();
					} else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
						if (cursor != null){
							// Only the first row is read, and a missing cursor, row or column
							// leaves path null.
							if (cursor.moveToNext()){
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (columnIndex >= 0){
									path = cursor.getString(columnIndex);
								}
							}
							cursor.close();
						}
					}
					// The break leaves the switch and skips the failure toast; a null uri or an
					// unusable path falls through to "Set failed", while null data returns
					// silently.
					if(path != null && new File(path).exists()){
						LauncherSettings.getInstance().setWallpaperMode(1);
						LauncherSettings.getInstance().setLockWallpaperPath(path);
						Toast.makeText(this.getApplicationContext(), "Set success", Toast.LENGTH_SHORT).show();
						this.wallpaperMode = 1;
						this.setWallpaperMode(wallpaperMode);
						break;
					}
				}
				Toast.makeText(getApplicationContext(), "Set failed", Toast.LENGTH_SHORT).show();
			}
		} break;
		}
	}
}
