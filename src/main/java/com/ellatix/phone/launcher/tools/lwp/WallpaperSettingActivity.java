/*
 * Screen for picking a wallpaper from WallpaperCatalog and applying it through LiveWallpaper.
 * onCreate sets up ads and builds one WallpaperThumb per catalog entry in a horizontal gallery. It
 * then selects the index stored in LauncherSettings, and tapping a thumbnail runs selectItem,
 * which updates selectedIndex, the overlays, the margins and the large preview. The button saves
 * the choice, broadcasts the update action and opens the system preview for the live wallpaper,
 * falling back to two other intents. An OK result closes the screen with a toast, and back may
 * first show a rating popup.
 */
package com.ellatix.phone.launcher.tools.lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.stats.analytics.Analytics;
import com.freeapp.ads.AdManager;
import com.freeapp.ads.AdType;
import com.ellatix.phone.launcher.tools.rate.RateView;
import com.ellatix.prank.transparentlauncher.R;
import android.launcher.util.BitmapUtils;
import android.launcher.util.LauncherSettings;
import android.launcher.util.WallpaperCatalog;

public class WallpaperSettingActivity extends Activity implements OnClickListener {
	ImageView previewImage;
	LinearLayout thumbnailGallery;
	HorizontalScrollView scrollView;
	RateView ratePopup;
	private Button setWallpaperButton;
	/**
	 * Stays -1 until onCreate's selectItem stores a clamped index; thumbnail clicks compare
	 * against it to skip reselecting the current item.
	 */
	private int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallpaper_setting);
		
		AdManager.getInstance().init(this, AdType.ADMOB, AdType.START_APP, null, new String[]{"YOUR_START_APP_ID_1", "YOUR_START_APP_ID_2"});
		AdManager.getInstance().loadAd(this, "YOUR_ADMOB_AD_UNIT_ID", null);
		
		previewImage = (ImageView) findViewById(R.id.wallpaper_preview);
		thumbnailGallery = (LinearLayout) findViewById(R.id.wallpaper_gallery);
		scrollView = (HorizontalScrollView) findViewById(R.id.wallpaper_scrollview);
		setWallpaperButton = (Button) findViewById(R.id.btn_set_wallpaper);
		
		ratePopup = new RateView(this, null);
		ratePopup.attachTo(this);
		// Kept attached but hidden; only showRatePopup makes it visible.
		ratePopup.setVisibility(View.GONE);

		setWallpaperButton.setOnClickListener(this);
		
		populateGallery();
		// Must follow populateGallery because selectItem walks the gallery children; with no
		// children only selectedIndex changes and the preview stays empty.
		selectItem(LauncherSettings.getInstance().getLauncherWallpaperIndex());
		Analytics.logEvent(getApplicationContext(), "fake_app_click", WallpaperSettingActivity.class.getName());
	}

	@Override
	protected void onResume() {		
		super.onResume();
		// Scroll the gallery so the selected thumbnail is visible
		scrollView.postDelayed(new Runnable() {			
			@Override
			public void run() {
				// 90 dp is the cell width used in populateGallery, so widthInPixel times i is
				// where cell i starts. With 10 wallpapers, index 9 is past 7 and scrolls 9 cells.
				// Index 5 scrolls 4 cells, leaving one thumbnail to its left, and indexes 0 to 2
				// do not scroll.
				int widthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
				int selectedIndex = LauncherSettings.getInstance().getLauncherWallpaperIndex();
				if(selectedIndex > WallpaperCatalog.wallpapers.length - 3) {
					scrollView.scrollTo(widthInPixel * selectedIndex, 0);
				}else if(selectedIndex > 2) {
					scrollView.scrollTo(widthInPixel * (selectedIndex - 1), 0);
				}
			}
		}, 200);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100012 is the request code of both startActivityForResult calls in onClick; the last
		// fallback uses startActivity and never returns here.
		if(resultCode == RESULT_OK && requestCode == 100012) {
			finish();
			Toast.makeText(this, getString(R.string.set_wallpaper_success_tips), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Once rated, back works normally. Otherwise back is ignored while the popup shows. With
		// the popup hidden, it is shown if more than one minute has passed since it last appeared,
		// so 30 s ago leaves the screen and 90 s ago shows the popup.
		if(LauncherSettings.getInstance().isRated()){
			super.onBackPressed();
		}else{
			if(ratePopup.getVisibility() == View.VISIBLE){
				return;
			}else{
				long lastShowRateTime = LauncherSettings.getInstance().getLastShowRateTime();
				if(System.currentTimeMillis() - lastShowRateTime > 1 * 60 * 1000) {
					showRatePopup();
				}else {
					super.onBackPressed();
				}
			}
		}
	}
	
	private void selectItem(int index) {
		// Out-of-range indexes are clamped: with 10 wallpapers, 12 becomes 9 and -3 becomes 0.
		if(index >= WallpaperCatalog.wallpapers.length) 
			index = WallpaperCatalog.wallpapers.length - 1;
		else if(index < 0)
			index = 0;
		selectedIndex = index;
		// The selected thumbnail gets a 15 dp bottom margin and every other one 0; the
		// LayoutParams objects are changed in place.
		int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		for (int i = 0; i < thumbnailGallery.getChildCount(); i++) {
			if(i == index){
				WallpaperThumb wallpaperThumb =  (WallpaperThumb) thumbnailGallery.getChildAt(i);
				wallpaperThumb.showSelection(true);
				previewImage.setImageResource(WallpaperCatalog.wallpapers[index]);
				LayoutParams layoutParams = (LayoutParams) wallpaperThumb.getLayoutParams();
				layoutParams.bottomMargin = bottomMargin;
			}else{
				WallpaperThumb wallpaperThumb = (WallpaperThumb) thumbnailGallery.getChildAt(i);
				wallpaperThumb.showSelection(false);
				LayoutParams layoutParams = (LayoutParams) wallpaperThumb.getLayoutParams();
				layoutParams.bottomMargin = 0;
			}
		}
	}
	
	private void populateGallery() {
		int thumbCellWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
		int thumbCellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
		for (int i = 0; i < WallpaperCatalog.wallpapers.length; i++) {
			WallpaperThumb wallpaperThumb = new WallpaperThumb(getApplicationContext());
			wallpaperThumb.loadThumbnail(WallpaperCatalog.wallpapers[i]);
			// A final copy of the loop index, so each listener selects its own position.
			final int position = i;
			wallpaperThumb.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					if(selectedIndex != position)
						selectItem(position);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbCellWidth, thumbCellHeight);
			thumbnailGallery.addView(wallpaperThumb, params);
		}
	}
	
	@Override
	public void onClick(View v) {
		LauncherSettings.getInstance().setLauncherWallpaperIndex(selectedIndex);
		// A running LiveWallpaper engine receives this and calls reload, which rereads the stored
		// index from preferences.
		sendBroadcast(new Intent("com.ellatix.phone.launcher.action.update_live_wallpaper"));
		
		// Try the live wallpaper preview first, then the chooser, then the Nook wallpaper action
		try{
			// The service is named by string, so this must match LiveWallpaper's package and class
			// name.
			ComponentName wallpaperComponent = new ComponentName(WallpaperSettingActivity.this.getPackageName(), "com.ellatix.phone.launcher.tools.lwp.LiveWallpaper");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wallpaperComponent);
			
			startActivityForResult(intent, 100012);
		}catch(ActivityNotFoundException e1){
			e1.printStackTrace();
			try {
				startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), 100012);
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
				try {
					// Started without a result, so a success here brings no toast and does not
					// finish the screen.
					Intent intent = new Intent();
					intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
					startActivity(intent);
				} catch (ActivityNotFoundException e3) {
					e3.printStackTrace();
				}
			}
		}
	}

	class WallpaperThumb extends RelativeLayout {
		ImageView imageView;
		ImageView selectionOverlay;
		
		public WallpaperThumb(Context context) {
			super(context);
			// Image and overlay share the same 100 dp width and centring; the overlay, added
			// second, is drawn on top of the image.
			int thumbImageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
			imageView = new ImageView(context);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbImageWidth, LayoutParams.MATCH_PARENT);
			imageView.setScaleType(ScaleType.FIT_XY);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(imageView, layoutParams);
			
			selectionOverlay = new ImageView(context);
			selectionOverlay.setScaleType(ScaleType.FIT_XY);
			selectionOverlay.setImageResource(R.drawable.pic_sel);
			selectionOverlay.setVisibility(View.GONE);
			RelativeLayout.LayoutParams selectionOverlayLayoutParams = new RelativeLayout.LayoutParams(thumbImageWidth, LayoutParams.MATCH_PARENT);
			selectionOverlayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			addView(selectionOverlay, selectionOverlayLayoutParams);
			
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			setPadding(padding, 0, padding, 0);
		}
		
		public void showSelection(boolean selected) {
			if(selected) {
				selectionOverlay.setVisibility(View.VISIBLE);
			}else {
				selectionOverlay.setVisibility(View.GONE);	
			}
		}
		
		public void loadThumbnail(final int wallpaperResId){
			// Decoding runs off the main thread. The bitmap field carries the result to
			// onPostExecute, which runs on the main thread and sets it on imageView.
			new AsyncTask<Void, Void, Void>() {
				Bitmap bitmap;
				
				@Override
				protected Void doInBackground(Void... params) {
					// 60 by 100 dp is the target size passed to decodeScaledResource for each
					// thumbnail.
					int thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
					int thumbHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
					bitmap = BitmapUtils.decodeScaledResource(getResources(), wallpaperResId, thumbWidth, thumbHeight);
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					imageView.setImageBitmap(bitmap);
				}
			}.execute();
		}
	}
	
	private void showRatePopup() {
		// The recorded time is what onBackPressed measures its one-minute gap from.
		LauncherSettings.getInstance().setLastShowRateTime(System.currentTimeMillis());
		ratePopup.setVisibility(View.VISIBLE);
		// The first listener marks the app rated, so later back presses skip the popup, and then
		// calls openMarket and finishes. The second finishes without marking, so the popup can
		// return after a minute.
		ratePopup.setButtonListeners(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Analytics.logEvent(getApplicationContext(), "popup_rate_click_result", "yes");
				ratePopup.setVisibility(View.GONE);
				LauncherSettings.getInstance().markRated();
				WallpaperCatalog.openMarket(WallpaperSettingActivity.this);
				finish();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.logEvent(getApplicationContext(), "popup_rate_click_result", "later");
				ratePopup.setVisibility(View.GONE);
				finish();
			}
		});
	}
}
