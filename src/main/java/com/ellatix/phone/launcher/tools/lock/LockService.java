/*
 * Keeps a custom lock screen in step with the device: it turns the system keyguard off or on and
 * shows a LockManager view when the screen turns off while no call is active. Screen and call
 * broadcasts reach two receivers registered in onCreate and unregistered in onDestroy. phoneBusy
 * is shared between those receivers and is also set by a delayed handler message. Other code
 * steers the service by starting it with one of four action strings.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LockService extends Service {
	LockManager screenLocker;
	private KeyguardManager.KeyguardLock keyguardLock;
	private boolean phoneBusy = false;
	/**
	 * Starts true, but onCreate replaces it with isLockEnabled; it then decides whether screen off
	 * shows the custom lock.
	 */
	private boolean keyguardDisabled = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("DEBUG", "lock service oncreate");
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);
		
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(phoneStateReceiver, phoneFilter);
		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardManager.inKeyguardRestrictedInputMode();
		// Created once here; later enable and disable calls both go through this lock.
		this.keyguardLock = keyguardManager.newKeyguardLock("LockScreen");
		screenLocker = new LockManager(getApplicationContext());
		
		// When isLockEnabled() is false the system keyguard stays on and screen off shows no custom
		// lock.
		keyguardDisabled = LauncherSettings.getInstance().isLockEnabled();
		if(keyguardDisabled){
			disableSystemKeyguard();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.lock.action_enable_sys_keyguard")) {
					enableSystemKeyguard();
				} else if (action.equals("com.lock.action_disable_sys_keyguard")) {
					disableSystemKeyguard();
				} else if (action.equals("com.lock.action_lock_screen")) {
					screenLocker.show(this.getApplicationContext());
				} else if (action.equals("com.lock.action_unlock_screen")) {
					screenLocker.hide();
				}
			}
		}
		// START_STICKY lets the system restart the service with a null intent, which the null
		// check above allows.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		unregisterReceiver(phoneStateReceiver);
		// Re-enabling here leaves the system keyguard on once this service ends.
		this.enableSystemKeyguard();
	}

	private void disableSystemKeyguard() {
		this.keyguardDisabled = true;
		this.keyguardLock.disableKeyguard();
	}

	private void enableSystemKeyguard() {
		this.keyguardDisabled = false;
		this.keyguardLock.reenableKeyguard();
	}

	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("DEBUG", "mScreenChanged: " + intent.getAction());
			// Screen on only pauses the lock view; it is shown and resumed on screen off.
			if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				screenLocker.pause();
			}
			else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
				// No custom lock is shown while a call is being dialled, ringing or off hook.
				if(!phoneBusy && keyguardDisabled){
					screenLocker.show(getApplicationContext());
					screenLocker.resume();
				}
			}
		}
	};
	
	/**
	 * Phone state handling
	 */
	@SuppressLint("HandlerLeak")
	private Handler callDelayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			phoneBusy = false;
		}
	};
	
	private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A new call state drops the pending end-of-call message, so it can't clear a later call.
			callDelayHandler.removeMessages(0);
			if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
				phoneBusy = true;
			}
			else{
				TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int callState = telephony.getCallState();
				switch (callState) {
				case TelephonyManager.CALL_STATE_RINGING:
					phoneBusy = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					phoneBusy = true;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					phoneBusy = false;
					// Example: a call goes idle, so phoneBusy is false at once, and a message sets
					// it false again 5000 ms later unless another call broadcast removes it first.
					callDelayHandler.sendEmptyMessageDelayed(0, 5000);
					break;
				}
			}
		}
	};
}
