/*
 * Wraps the SharedPreferences file "launcher_settings", opened with MODE_MULTI_PROCESS, in typed
 * getters and setters for lock screen, security, wallpaper and rating-prompt settings. getInstance
 * lazily builds one shared instance from LauncherApplication's context, but the public constructor
 * lets other code make more instances over the same file. Each setter commits synchronously, and
 * each getter supplies its own default for a missing key.
 */
package android.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellatix.phone.launcher.LauncherApplication;

/**
 * Launcher settings stored in shared preferences
 */
public class LauncherSettings {

    private static LauncherSettings instance;

    /**
     * LauncherApplication.getContext() must already return a usable context by the first call.
     */
    public static LauncherSettings getInstance() {
        if (instance == null) {
            instance = new LauncherSettings(LauncherApplication.getContext());
        }
        return instance;
    }

    private Context context;
    private SharedPreferences preferences;

    public LauncherSettings(Context context) {
        this.context = context;
        // The preferences object is fetched once here and reused by every accessor.
        preferences = this.context.getSharedPreferences("launcher_settings", Context.MODE_MULTI_PROCESS);
    }

    public boolean isDefaultWallpaperSet() {
        return preferences.getBoolean("has_set_default_wallpaper", false);
    }

    public void setDefaultWallpaperSet(boolean isSet) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("has_set_default_wallpaper", isSet);
        editor.commit();
    }

    public void setLockStyle(int lockStyle) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lock_style", lockStyle);
        editor.commit();
    }

    /**
     * A missing key gives 0, as it does for the other int settings here.
     */
    public int getLockStyle() {
        return preferences.getInt("lock_style", 0);
    }

    /**
     * Sound and vibration default to true, so both count as on until a setter stores false.
     */
    public boolean isUnlockSound() {
        return preferences.getBoolean("unlock_sound", true);
    }

    public void setUnlockSound(boolean isUnlockSound) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("unlock_sound", isUnlockSound);
        editor.commit();
    }

    public boolean isUnlockVibrate() {
        return preferences.getBoolean("unlock_vibrate", true);
    }

    public void setUnlockVibrate(boolean unlock) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("unlock_vibrate", unlock);
        editor.commit();
    }

    /**
     * Passing null removes the key, after which getSecurityPasscode returns null.
     */
    public void setSecurityPasscode(String passcode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("security_passcode", passcode);
        editor.commit();
    }

    public String getSecurityPasscode() {
        return preferences.getString("security_passcode", null);
    }

    public void setLockWallpaperIndex(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("lock_wallpaper_index", index);
        editor.commit();
    }

    public int getLockWallpaperIndex() {
        return preferences.getInt("lock_wallpaper_index", 0);
    }

    public void setWallpaperMode(int mode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("wallpaper_mode", mode);
        editor.commit();
    }

    public int getWallpaperMode() {
        return preferences.getInt("wallpaper_mode", 0);
    }

    /**
     * As with the passcode, storing null removes the path, and the getter then returns null.
     */
    public void setLockWallpaperPath(String path) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lock_wallpaper_path", path);
        editor.commit();
    }

    public String getLockWallpaperPath() {
        return preferences.getString("lock_wallpaper_path", null);
    }

    /**
     * Defaults to true, so the lock counts as enabled until it is turned off.
     */
    public boolean isLockEnabled() {
        return preferences.getBoolean("lock_enable", true);
    }

    public void setLockEnabled(boolean enable) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("lock_enable", enable);
        editor.commit();
    }

    public void setSecurityType(int type) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("security_type", type);
        editor.commit();
    }

    public int getSecurityType() {
        return preferences.getInt("security_type", 0);
    }

    /**
     * This only ever stores true; no method here clears the flag.
     */
    public void markRated() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("rate", true);
        editor.commit();
    }

    public boolean isRated() {
        return preferences.getBoolean("rate", false);
    }

    public void setLauncherWallpaperIndex(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("launcher_wallpaper_index", index);
        editor.commit();
    }

    public int getLauncherWallpaperIndex() {
        return preferences.getInt("launcher_wallpaper_index", 0);
    }

    public void setLastShowRateTime(long timeMillis) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("last_show_rate_time", timeMillis);
        editor.commit();
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public long getLastShowRateTime() {
        return preferences.getLong("last_show_rate_time", 0);
    }
}
