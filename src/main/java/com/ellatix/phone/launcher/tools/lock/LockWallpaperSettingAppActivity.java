/*
 * Lets the user pick the lock-screen wallpaper from the built-in catalog. onCreate builds one
 * thumbnail item per catalog entry in a horizontal strip, then selects the saved index. Tapping a
 * different item saves its index and shows the full image in the preview. It also marks that item
 * with an overlay and a raised bottom margin. Each thumbnail is decoded scaled down on a
 * background task and set when that task finishes. onResume scrolls the strip a moment later so
 * the saved item is in view.
 */
package com.ellatix.phone.launcher.tools.lock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.launcher.util.BitmapUtils;
import android.launcher.util.LauncherSettings;
import android.launcher.util.WallpaperCatalog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ellatix.prank.transparentlauncher.R;

public class LockWallpaperSettingAppActivity extends Activity {

    ImageView previewImage;
    LinearLayout galleryLayout;
    HorizontalScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_wallpaper_setting_app);

        previewImage = (ImageView) findViewById(R.id.wallpaper_preview);
        galleryLayout = (LinearLayout) findViewById(R.id.wallpaper_gallery);
        scrollView = (HorizontalScrollView) findViewById(R.id.wallpaper_scrollview);

        // The gallery has to be filled first, because selectWallpaper walks its children to find
        // the item to highlight.
        populateGallery();
        selectWallpaper(LauncherSettings.getInstance().getLockWallpaperIndex());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 200 ms delay gives the strip time to lay out its children before it is scrolled.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int childWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                        getResources().getDisplayMetrics());
                int selectItem = LauncherSettings.getInstance().getLockWallpaperIndex();
                // Items are 90 dp wide, as in populateGallery. With 10 wallpapers, index 8 is
                // above 7, so the strip scrolls 8 item widths. Index 4 scrolls 3 widths, which
                // keeps one item before it visible. Indexes 0 to 2 leave the strip at the start.
                if (selectItem > WallpaperCatalog.wallpapers.length - 3) {
                    scrollView.scrollTo(childWidth * selectItem, 0);
                } else if (selectItem > 2) {
                    scrollView.scrollTo(childWidth * (selectItem - 1), 0);
                }
            }
        }, 200);
    }

    /**
     * It starts at -1, so the first selection always differs from it.
     */
    private int selectedIndex = -1;

    private void selectWallpaper(int index) {
        selectedIndex = index;
        // The index is saved at once, so it is never written back to the settings later. On the
        // call from onCreate it rewrites the same value.
        LauncherSettings.getInstance().setLockWallpaperIndex(index);

        int itemOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        // Only the child at index is highlighted, previewed and given the 15 dp bottom margin;
        // every other child is cleared. An index outside the children's range matches none, so
        // nothing is highlighted or previewed.
        for (int i = 0; i < galleryLayout.getChildCount(); i++) {
            if (i == index) {
                WallpaperItemView itemView = (WallpaperItemView) galleryLayout.getChildAt(i);
                itemView.setHighlighted(true);
                if (index >= WallpaperCatalog.wallpapers.length) {
                    index = WallpaperCatalog.wallpapers.length -1;
                } else if (index < 0) {
                    index = 0;
                }
                previewImage.setImageResource(WallpaperCatalog.wallpapers[index]);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        itemView.getLayoutParams();
                params.bottomMargin = itemOffset;
            } else {
                WallpaperItemView itemView = (WallpaperItemView) galleryLayout.getChildAt(i);
                itemView.setHighlighted(false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                        itemView.getLayoutParams();
                params.bottomMargin = 0;
            }
        }
    }

    private void populateGallery() {
        int itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                getResources().getDisplayMetrics());
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        for (int i = 0; i < WallpaperCatalog.wallpapers.length; i++) {
            // Item views are built on the application context, not on the activity.
            WallpaperItemView wallpaperItemView = new WallpaperItemView(getApplicationContext());
            wallpaperItemView.loadThumbnail(WallpaperCatalog.wallpapers[i]);
            final int position = i;
            wallpaperItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected does nothing.
                    if (selectedIndex != position) {
                        selectWallpaper(position);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            galleryLayout.addView(wallpaperItemView, params);
        }
    }

    /**
     * One gallery cell, with a thumbnail and a selection overlay of the same size centered on top
     * of each other, and 10 dp of padding on each side.
     */
    class WallpaperItemView extends RelativeLayout {

        ImageView thumbnailView;
        ImageView selectedOverlay;

        public WallpaperItemView(Context context) {
            super(context);
            int thumbnailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                    getResources().getDisplayMetrics());

            thumbnailView = new ImageView(context);
            LayoutParams params = new RelativeLayout.LayoutParams(thumbnailWidth,
                    LayoutParams.MATCH_PARENT);
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(thumbnailView, params);

            selectedOverlay = new ImageView(context);
            selectedOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
            selectedOverlay.setImageResource(R.drawable.pic_sel);
            // The overlay stays hidden until setHighlighted(true) shows it.
            selectedOverlay.setVisibility(View.GONE);

            params = new RelativeLayout.LayoutParams(thumbnailWidth, LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(selectedOverlay, params);

            int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
        }

        public void setHighlighted(boolean selected) {
            if (selected) {
                this.selectedOverlay.setVisibility(View.VISIBLE);
            } else {
                this.selectedOverlay.setVisibility(View.GONE);
            }
        }

        /**
         * The resource is decoded to about 60 by 100 dp in doInBackground so the scroll strip
         * isn't held up. onPostExecute then sets the bitmap on the UI thread.
         */
        public void loadThumbnail(final int wallpaperResId) {
            new AsyncTask<Void, Void, Void>() {
                Bitmap bitmap;

                @Override
                protected Void doInBackground(Void... params) {
                    int targetWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                            getResources().getDisplayMetrics());
                    int targetHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                            getResources().getDisplayMetrics());
                    this.bitmap = BitmapUtils.decodeScaledResource(getResources(), wallpaperResId, targetWidth, targetHeight);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    thumbnailView.setImageBitmap(bitmap);
                }
            }.execute();
        }
    }
}
