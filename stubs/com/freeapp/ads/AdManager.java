package com.freeapp.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service: it takes the calls that the screens make and shows no ad.
 */
public class AdManager {

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Activity activity, String appId, Object listener) {
        Log.d("AdManager", "init " + appId + ": no ads in this build");
    }

    public void init(Activity activity, AdType primary, AdType secondary, Object listener, String[] appIds) {
        Log.d("AdManager", "init " + primary + ", " + secondary + ": no ads in this build");
    }

    public void loadAd(Activity activity, String adUnitId, Object listener) {
        Log.d("AdManager", "loadAd " + adUnitId + ": no ad shown");
    }
}
