/*
 * Application class that tells the shared UCCMainApp base to open MainActivity as its main screen;
 * onCreate only defers to the base.
 */
package com.norlerel.edison.core;

import android.app.Activity;

import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.ucc.system.UCCMainApp;

public class EdisonApp extends UCCMainApp {

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
