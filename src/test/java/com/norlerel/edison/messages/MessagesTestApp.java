/*
 * Creates a UCCMainApp without its start-up and attaches the Robolectric application as its base
 * context through ContextWrapper's protected attachBaseContext. It then stores the app in the
 * static sUCCMainAppInstance field and initializes PersistenceManager on the same application.
 */
package com.norlerel.edison.messages;

import android.content.Context;
import android.content.ContextWrapper;

import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.PersistenceManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Makes UCCMainApp.getInstance() answer with an app object on the test's context, without the app's start-up. */
public final class MessagesTestApp {
    public static UCCMainApp install() throws Exception {
        UCCMainApp app = new UCCMainApp();
        // attachBaseContext is protected, so it is called through reflection with setAccessible.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication());
        Field instance = UCCMainApp.class.getDeclaredField("sUCCMainAppInstance");
        instance.setAccessible(true);
        instance.set(null, app);
        PersistenceManager.initialize(RuntimeEnvironment.getApplication());
        return app;
    }
}
