/*
 * Shows the lock tool's home menu, whose five items open the preview and settings screens, share
 * the app, open the store page or list more apps, logging an analytics event per tap. A RateView
 * overlay is attached over the content in initViews and kept hidden. onBackPressed uses
 * LauncherSettings to decide whether a back press exits or shows that overlay, and showRatePopup
 * stamps the show time and wires its two buttons, both of which finish the activity.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.launcher.util.LauncherSettings;
import android.launcher.util.WallpaperCatalog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.freeapp.ads.AdManager;
import com.ellatix.phone.launcher.BaseActivity;
import com.ellatix.phone.launcher.tools.rate.RateView;
import com.ellatix.prank.transparentlauncher.R;
import com.stats.analytics.Analytics;

public class LockMainActivity extends BaseActivity implements OnClickListener {
	RateView rateView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdManager.getInstance().init(this, "ca-app-pub-0000000000000000/0000000000", null);
		setContentView(R.layout.activity_lock_main);
		// These BaseActivity hooks run in this order after setContentView, since both initViews
		// and bindClickListeners work on the inflated layout.
		initViews();
		initData();
		bindClickListeners();
		Analytics.logEvent(getApplicationContext(), "fake_app_click", LockMainActivity.class.getName());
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
	public void onBackPressed() {
		// When isRated() is true, back always exits; otherwise a back press while the overlay is
		// visible does nothing, so one of its buttons must be used.
		if(LauncherSettings.getInstance().isRated()){
			super.onBackPressed();
		} else {
			if(rateView.getVisibility() != View.VISIBLE){
				// Example: if the overlay was last shown at time T, a press at T+30000 ms gives
				// 30000, not above 60000, so the activity exits; a press at T+61000 shows the
				// overlay again.
				long lastShow = LauncherSettings.getInstance().getLastShowRateTime();
				// The overlay returns at most once per 60*1000 ms (60 seconds), measured from the
				// time showRatePopup passes to setLastShowRateTime; a back press inside that window exits
				// normally.
				if(System.currentTimeMillis() - lastShow > 60*1000){
					showRatePopup();
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	protected void initViews(){
		// The overlay is built in code rather than from the layout, and attachTo puts it over the
		// content that setContentView filled; GONE keeps it out of layout and touch until
		// showRatePopup.
		rateView = new RateView(this, null);
		rateView.attachTo(this);
		rateView.setVisibility(View.GONE);
	}

	@Override
	protected void initData(){
		
	}
	
	@Override
	protected void bindClickListeners(){
		this.findViewById(R.id.item_lock_preview).setOnClickListener(this);
		this.findViewById(R.id.item_setting).setOnClickListener(this);
		this.findViewById(R.id.item_share).setOnClickListener(this);
		this.findViewById(R.id.item_rate).setOnClickListener(this);
		this.findViewById(R.id.item_more_app).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch matches one of the five ids registered in bindClickListeners; any other id
		// does nothing.
		if(v.getId() == R.id.item_lock_preview){
			Analytics.logEvent(this, "preview_click");
			startActivity(new Intent(this, LockPreviewActivity.class));
		} else if(v.getId() == R.id.item_setting){
			Analytics.logEvent(this, "setting_click");
			startActivity(new Intent(this, LockSettingActivity.class));
		} else if(v.getId() == R.id.item_share){
			Analytics.logEvent(this, "share_click");
			// The share text is the string resource followed directly by the package name, with no
			// separator added here.
			WallpaperCatalog.share(this, this.getResources().getString(R.string.str_share_title),
					this.getResources().getString(R.string.str_share_content) + this.getPackageName());
		}else if(v.getId() == R.id.item_rate){
			Analytics.logEvent(this, "rate_click");
			WallpaperCatalog.openMarket(this);
		} else if(v.getId() == R.id.item_more_app){
			Analytics.logEvent(this, "more_app_click");
			WallpaperCatalog.openMoreApps(this);
		}
	}
	
	private void showRatePopup(){
		// Saving the time before showing starts the 60-second window that onBackPressed checks.
		LauncherSettings.getInstance().setLastShowRateTime(System.currentTimeMillis());
		rateView.setVisibility(View.VISIBLE);
		// Listeners are set again on every display; both buttons hide the overlay and finish the
		// activity, and only the yes button also calls markRated().
		rateView.setButtonListeners(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Analytics.logEvent(getApplicationContext(), "popup_rate_click_result", "yes");
				rateView.setVisibility(View.GONE);
				// After markRated, onBackPressed always exits directly, so this overlay is not
				// shown again.
				LauncherSettings.getInstance().markRated();
				WallpaperCatalog.openMarket(LockMainActivity.this);
				LockMainActivity.this.finish();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(getApplicationContext(), "popup_rate_click_result", "later");
				rateView.setVisibility(View.GONE);
				LockMainActivity.this.finish();
			}
		});
	}
}
