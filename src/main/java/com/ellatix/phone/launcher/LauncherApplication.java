/*
 * Stores itself in a static field when the process creates it and starts LockService at once, so
 * the lock service runs from app start.
 */
package com.ellatix.phone.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.ellatix.phone.launcher.tools.lock.LockService;

/**
 * The application; holds the process-wide context and starts LockService.
 */
public class LauncherApplication extends Application {

    /**
     * Null until onCreate runs, so getContext and getAppResources throw NullPointerException if
     * called earlier.
     */
    private static LauncherApplication instance;

    public static LauncherApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, LockService.class));
    }
}
