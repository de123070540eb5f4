/*
 * Checks that every start class loads, then runs the launcher activity through its lifecycle and
 * drains the main looper. It prints each visible non-empty text in the window's view tree and
 * renders the window at 1080 by 1920. If any class is missing, the run fails with the list of
 * missing names before any activity starts.
 */
package com.norlerel.edison;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: {@code mvn -q test -Dtest=AppStart}. Starts the manifest's Application
 * and launcher activity under Robolectric, prints what the first screen shows and writes a PNG of it
 * to target/start-screen.png. Not part of the test suite (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Index 1 is the activity that gets launched; the other entries are only checked for loading.
     */
    private static final String[] START_CLASSES = {
            "com.norlerel.edison.core.EdisonApp",
            "com.norlerel.edison.login.ui.activity.WelcomeActivity",
            "com.norlerel.ucc.ui.activity.LoginActivity",
            "com.norlerel.edison.main.ui.activity.MainActivity",
    };

    @Test
    public void start() throws Exception {
        List<String> lacking = new ArrayList<>();
        for (String name : START_CLASSES) {
            try {
                // Class.forName also initializes the class, so a class that is present but fails
                // to link or initialize is caught as a LinkageError and listed too.
                Class.forName(name);
            } catch (ClassNotFoundException | LinkageError e) {
                lacking.add(name);
            }
        }
        if (!lacking.isEmpty()) {
            fail("the start still lacks these classes (not compiled yet): " + lacking);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(START_CLASSES[1]);
        com.norlerel.edison.settings.StartedApp.startManifestProviders(); // Robolectric does not create them itself
        // setup drives create, start, postCreate, resume and visible before the activity is
        // returned.
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        // Runs tasks the activity posted during startup, so their effects are on screen before it
        // is read.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("First screen: " + activity.getClass().getName());
        printTexts(root);
        // An exact measure and layout give the decor view the same size as the bitmap it is drawn
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path is resolved against the working directory, and target must already exist
        // or the stream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Returning here skips a hidden view's whole subtree, including children that are
        // themselves marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
