/*
 * Displays the lock screen style chosen in LauncherSettings as this activity's content, with 0
 * giving the slide view and 1 the other view, and forwards resume and stop events to it.
 * setActivityInstance hands this activity to the view before the view becomes the content.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.os.Bundle;

import com.ellatix.phone.launcher.BaseActivity;
import com.ellatix.phone.launcher.tools.lock.view.LockContainerView;
import com.ellatix.phone.launcher.tools.lock.view.LockScreenView;
import com.ellatix.phone.launcher.tools.lock.view.SlideLockScreenView;

public class LockPreviewActivity extends BaseActivity {
	LockContainerView containerView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int style = LauncherSettings.getInstance().getLockStyle();
		if(style == 0){
			containerView = new SlideLockScreenView(getApplicationContext());
		} 
		else if(style == 1){
			containerView = new LockScreenView(getApplicationContext());
		}
		
		containerView.setActivityInstance(this);
		setContentView(containerView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		containerView.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		containerView.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		containerView.onStop();
	}
}
