/*
 * Lets the user choose between no lock security and a passcode, with a tick on the current choice.
 * onResume derives the mode from whether a passcode is stored, saves it as the security type and
 * redraws the ticks. Taps hand off to LockPasswordSettingActivity, which changes the stored
 * passcode, and the next onResume reflects the result. The final type is logged when the activity
 * is destroyed.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.ellatix.prank.transparentlauncher.R;
import com.stats.analytics.Analytics;

public class LockScreenSecurityActivity extends Activity implements OnClickListener {
	View noneTick;
	View passcodeTick;
	int securityMode = 0;
	String passcode;
	LauncherSettings preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_screeen_security);
		preferences = LauncherSettings.getInstance();
		initViews();
		initData();
		bindClickListeners();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This value is replaced right away: the mode follows only whether the passcode is empty
		// (null or ""), giving 0 for none and 1 for passcode, and the result is passed to
		// preferences.setSecurityType.
		securityMode = preferences.getSecurityType();
		passcode = preferences.getSecurityPasscode();
		
		if(TextUtils.isEmpty(passcode)){
			securityMode = 0;
		}
		else{
			securityMode = 1;
		}
		
		updateSecurityTick(securityMode);
		preferences.setSecurityType(securityMode);
		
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
		Analytics.logEvent(this, "screen_security_mode_select_result", 
				""+LauncherSettings.getInstance().getSecurityType());
	}

	private void initViews(){
		noneTick    = this.findViewById(R.id.tick_security_none);
		passcodeTick = this.findViewById(R.id.tick_security_passcode);
	}
	
	private void initData() {
		
	}
	
	private void bindClickListeners(){
		this.findViewById(R.id.item_screen_security_none).setOnClickListener(this);
		this.findViewById(R.id.item_screen_security_passcode).setOnClickListener(this);
	}
	
	private void updateSecurityTick(int securityMode){
		// Modes other than 0 and 1 leave both ticks as they are.
		switch (securityMode) {
		case 0:
			noneTick.setVisibility(View.VISIBLE);
			passcodeTick.setVisibility(View.GONE);
			break;
		case 1:
			noneTick.setVisibility(View.GONE);
			passcodeTick.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.item_screen_security_none){
			// Choosing none in mode 0 does nothing; in mode 1 it opens the passcode screen with
			// operate_type 0, which clears the code once the old one is entered.
			if(securityMode == 1) {
				Intent intent = new Intent();
				intent.setClass(this.getApplicationContext(), LockPasswordSettingActivity.class);
				intent.putExtra("operate_type", 0);
				this.startActivity(intent);
			}
		} else if(v.getId() == R.id.item_screen_security_passcode){
			// Opened with operate_type 1 in either mode: with no saved code that screen starts at
			// choosing one, otherwise it checks the old code first.
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(), LockPasswordSettingActivity.class);
			intent.putExtra("operate_type", 1);
			this.startActivity(intent);
		}
	}
	
}
