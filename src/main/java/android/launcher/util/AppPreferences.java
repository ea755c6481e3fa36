/*
 * Keeps one lazily created instance that reads and writes int and boolean values in a private
 * SharedPreferences file named after the app's package. Each accessor looks the file up again
 * through the stored context. Each write commits synchronously, so the value is on disk when the
 * put method returns.
 */
package android.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static AppPreferences instance;

    /**
     * The context passed on the first call is kept for the life of the process; contexts passed on
     * later calls are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private Context context;
    private final String packageName;

    private AppPreferences(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    /**
     * Returns defInteger when the key has never been written.
     */
    public int getInt(String key, int defInteger) {
        SharedPreferences preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defInteger);
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
