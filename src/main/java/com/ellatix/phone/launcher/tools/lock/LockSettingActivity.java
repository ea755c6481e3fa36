/*
 * Settings screen for the custom lock, with on/off switches for the lock, unlock sound and unlock
 * vibration, a style picker, and links to the security and wallpaper screens. initData reads each
 * value from LauncherSettings into a field and draws the matching switch image, and each tap flips
 * the field, writes it back and redraws. Turning the lock on or off also starts LockService with
 * an action that disables or re-enables the system keyguard.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.launcher.util.WallpaperCatalog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ellatix.phone.launcher.BaseActivity;
import com.ellatix.prank.transparentlauncher.R;
import com.stats.analytics.Analytics;

public class LockSettingActivity extends BaseActivity implements OnClickListener {
	ImageView enableSwitch;
	ImageView soundSwitch;
	ImageView vibrateSwitch;
	ImageView lockStateIcon;
	/**
	 * These defaults are replaced by stored values in initData before any tap can read them.
	 */
	boolean lockEnabled = true;
	boolean soundEnabled = true;
	boolean vibrateEnabled = true;
	LauncherSettings preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_setting);
		preferences = LauncherSettings.getInstance();
		initViews();
		initData();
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
	protected void initViews() {
		enableSwitch = (ImageView) this.findViewById(R.id.switch_lock_enable);
		soundSwitch = (ImageView) this.findViewById(R.id.switch_lock_sound);
		vibrateSwitch = (ImageView) this.findViewById(R.id.switch_lock_vibrate);
		lockStateIcon = (ImageView) findView(R.id.lock_state);
	}

	@Override
	protected void initData(){
		lockEnabled = preferences.isLockEnabled();
		soundEnabled = preferences.isUnlockSound();
		vibrateEnabled = preferences.isUnlockVibrate();
		// Each switch image mirrors its field, and onClick redraws after flipping so the two stay
		// equal.
		setSwitchImage(enableSwitch, lockEnabled);
		setSwitchImage(soundSwitch, soundEnabled);
		setSwitchImage(vibrateSwitch, vibrateEnabled);
		if(lockEnabled){
			lockStateIcon.setImageResource(R.drawable.icon_lock_enable_lock);
		}
		else{
			lockStateIcon.setImageResource(R.drawable.icon_lock_enable_unlock);
		}
	}
	
	private void setSwitchImage(ImageView view, boolean on){
		if(on){
			view.setImageResource(R.drawable.switch_on);
		}
		else{
			view.setImageResource(R.drawable.switch_off);
		}
	}
	
	@Override
	protected void bindClickListeners() {
		this.findViewById(R.id.item_lock_style).setOnClickListener(this);
		this.findViewById(R.id.item_screen_security).setOnClickListener(this);
		this.findViewById(R.id.item_wallpaper_setting).setOnClickListener(this);
		this.findViewById(R.id.switch_lock_enable).setOnClickListener(this);
		this.findViewById(R.id.switch_lock_sound).setOnClickListener(this);
		this.findViewById(R.id.switch_lock_vibrate).setOnClickListener(this);
	}
	
	/**
	 * frontIndex is preselected; picking an item does not close the dialog unless the listener
	 * dismisses it, and Cancel closes it with no change.
	 */
	private void showSingleChoiceDialog(String title, String[] items, int frontIndex, DialogInterface.OnClickListener listener){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(items, frontIndex, listener);
		builder.setTitle(title);
		builder.setNegativeButton("Cancel", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.item_screen_security){
			openActivity(LockScreenSecurityActivity.class);
		}
		else if(v.getId() == R.id.item_lock_style){
			// styleId preselects an item; which is the item index, 0 or 1, the same values
			// LockPreviewActivity reads through getLockStyle().
			int styleId = preferences.getLockStyle();
			showSingleChoiceDialog("Lock Style", new String[]{
				"Style1", "Style2"
			}, styleId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Analytics.logEvent(getApplicationContext(), "lock_style_select_result", ""+which);
					LockSettingActivity.this.preferences.setLockStyle(which);
					dialog.dismiss();
				}
			});
		}
		else if(v.getId() == R.id.item_wallpaper_setting){
			Analytics.logEvent(getApplicationContext(), "wallpaper_setting_click");
			this.openActivity(LockWallpaperSettingActivity.class);
		}
		else if(v.getId() == R.id.switch_lock_enable){
			// The stored setting is written first, and the service then gets the matching action
			// on every toggle.
			lockEnabled = !lockEnabled;
			preferences.setLockEnabled(lockEnabled);
			toggleLockService(lockEnabled);
			if(lockEnabled){
				lockStateIcon.setImageResource(R.drawable.icon_lock_enable_lock);
			}
			else{
				lockStateIcon.setImageResource(R.drawable.icon_lock_enable_unlock);
			}
			setSwitchImage(enableSwitch, lockEnabled);
		}
		else if(v.getId() == R.id.switch_lock_sound){
			soundEnabled = !soundEnabled;
			preferences.setUnlockSound(soundEnabled);
			// A sample plays on every toggle, whether the sound is being turned on or off.
			WallpaperCatalog.playUnlockSound(this.getApplicationContext());
			setSwitchImage(soundSwitch, soundEnabled);
		}
		else if(v.getId() == R.id.switch_lock_vibrate){
			vibrateEnabled = !vibrateEnabled;
			preferences.setUnlockVibrate(vibrateEnabled);
			// Vibrates with the value 30 on every toggle, on or off.
			WallpaperCatalog.vibrate(getApplicationContext(), 30);
			setSwitchImage(vibrateSwitch, vibrateEnabled);
		}
	}
	
	/**
	 * Intents name LockService and carry an action; the strings must match those compared in
	 * LockService.onStartCommand.
	 */
	private void toggleLockService(boolean enable){
		Intent service;
		if(enable){
			service = new Intent("com.lock.action_disable_sys_keyguard");
		}
		else{
			service = new Intent("com.lock.action_enable_sys_keyguard");
		}
		// setClass makes the intent explicit, so only LockService gets the action.
		service.setClass(this, LockService.class);
		this.startService(service);
	}
	
	private void openActivity(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), cls);
		this.startActivity(intent);
	}
}
