/*
 * Supplies empty setup hooks and a findViewById shortcut. A subclass overrides only the hooks it
 * needs; findView returns a plain View that callers cast.
 */
package com.ellatix.phone.launcher;

import android.app.Activity;
import android.view.View;

/**
 * Base of the tool screens; subclasses override the steps that they call from onCreate.
 */
public class BaseActivity extends Activity {

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void bindClickListeners() {
    }

    protected View findView(int id) {
        return findViewById(id);
    }
}
