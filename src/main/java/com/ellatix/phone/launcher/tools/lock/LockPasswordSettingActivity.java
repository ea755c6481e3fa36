/*
 * Runs a small state machine over 4-digit entries from an ISevenPageCode view, either to turn a
 * saved passcode off or to replace it. With operate_type 0 it checks the old code and then clears
 * it; with any other value it checks the old code and then asks for a new one twice. The listener
 * branches on step, and setStep updates the title and clears the input, or on success saves the
 * code and finishes.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ellatix.phone.launcher.tools.lock.view.ISevenPageCode;
import com.ellatix.prank.transparentlauncher.R;

public class LockPasswordSettingActivity extends Activity {
	ISevenPageCode passcodeView;
	int operateType = 0;
	String savedPasscode;
	String newPasscode;
	int step = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_lock_password_setting);
		passcodeView = (ISevenPageCode) this.findViewById(R.id.passcode_pagecode);
		// LockScreenSecurityActivity sends 0 or 1 here; a missing extra gives 0.
		operateType = this.getIntent().getIntExtra("operate_type", 0);
		savedPasscode = LauncherSettings.getInstance().getSecurityPasscode();
		// When getSecurityPasscode() is null there is no old code to check, so input starts at choosing a new
		// one.
		if(LauncherSettings.getInstance().getSecurityPasscode() == null)
			step = 1;
		else
			step = 0;
		passcodeView.hideActionButtons();
		passcodeView.setPasscodeInputListener(new ISevenPageCode.PasscodeInputListener() {
			@Override
			public int onPasscodeEntered(String passcode) {
				// Null entries and entries of any length other than 4 are ignored, and the step
				// stays as it is.
				if (passcode != null && passcode.length() == 4) {
					switch (step) {
					case 0:
						if (passcode.equals(savedPasscode)) {
							if (operateType == 0) {
								LauncherSettings.getInstance().setSecurityPasscode(null);
								Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_turn_off_success,
										Toast.LENGTH_LONG).show();
								LockPasswordSettingActivity.this.finish();
							} else {
								setStep(1);
							}
						} else {
							setStep(3);
						}
						break;
					case 1:
						// Kept only in this field until an entry in step 2 matches it; step 5 then
						// writes it to LauncherSettings.
						newPasscode = passcode;
						setStep(2);
						break;
					case 2:
						if (passcode.equals(newPasscode)) {
							setStep(5);
						} else {
							setStep(4);
						}
						break;
					case 3:
						if (passcode.equals(savedPasscode)) {
							setStep(1);
						} else {
							setStep(3);
						}
						break;
					}
				}
				return 0;
			}
		});
		// Applies the starting step's title and clears the input once the listener is in place.
		this.setStep(step);
	}

	// Steps 3 and 4 report a wrong entry and fall back to steps 0 and 1.
	public void setStep(int newStep) {
		this.step = newStep;
		switch (newStep) {
		case 0:
			passcodeView.setTipsTitle(R.string.str_passcode_setting_enter_old);
			passcodeView.reset();
			break;
		case 1:
			passcodeView.setTipsTitle(R.string.str_passcode_setting_choose_pc);
			passcodeView.reset();
			break;
		case 2:
			passcodeView.setTipsTitle(R.string.str_passcode_setting_confirm_pc);
			passcodeView.reset();
			break;
		case 3:
			step = 0;
			passcodeView.reset();
			passcodeView.shakeInput();
			passcodeView.setTipsTitle(R.string.str_passcode_setting_enter_old);
			break;
		case 4:
			step = 1;
			passcodeView.reset();
			passcodeView.shakeInput();
			passcodeView.setTipsTitle(R.string.str_passcode_setting_choose_pc);
			break;
		case 5:
			Toast.makeText(getApplicationContext(), R.string.str_passcode_setting_success, Toast.LENGTH_LONG).show();
			// Step 5 is reached only from step 2 after a matching entry. Example: 1234 then 1234
			// saves "1234"; 1234 then 1243 goes to step 4 and asks for a new code again.
			LauncherSettings.getInstance().setSecurityPasscode(newPasscode);
			LockPasswordSettingActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
