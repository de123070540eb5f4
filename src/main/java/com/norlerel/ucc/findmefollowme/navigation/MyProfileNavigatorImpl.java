/*
 * Turns profile screen actions into activity launches from the FragmentActivity given at
 * construction. Sharing a contact sends the vCard URI through a system chooser. Sharing a location
 * opens the message screen activity that UCCMainApp supplies, with the location extras set.
 * Settings opens SettingsActivity.
 */
package com.norlerel.ucc.findmefollowme.navigation;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

public class MyProfileNavigatorImpl implements MyProfileNavigator {
    private static final String TAG = "MyProfileNavigatorImpl";

    private final FragmentActivity activity;
    private final FragmentManager fm;
    private final int containerViewId;

    public MyProfileNavigatorImpl(FragmentActivity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
        this.fm = activity.getSupportFragmentManager();
    }

    @Override
    @Deprecated
    public void navigateToShareContact(String userURI, String subject, String message) {
        // Deprecated
    }

    /**
     * The second argument is sent as EXTRA_SUBJECT. The vCard travels as EXTRA_STREAM with MIME
     * type text/x-vcard, so the chooser lists only apps that accept that type.
     */
    @Override
    public void navigateToShareContact(Uri vCardUri, String subject) {
        FileLogUtils.d(TAG, "navigateToShareContact(), vCard uri: "+vCardUri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_STREAM, vCardUri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Wrapping the intent in a chooser shows the app picker on every share, titled from
        // share_media_view_options, instead of going to a default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_media_view_options)));
    }

    /**
     * Opens the message screen composer to share the location.
     */
    @Override
    public void navigateToShareLocation(String userURI, String subject, String message){
        // Explicit intent, so the message screen class returned by UCCMainApp is started directly;
        // the action is set as a literal string.
        Intent intent = new Intent(activity, UCCMainApp.getInstance().getMessageScreenActivityClass());
        intent.setAction("InIMActions.ActionInitiateIM");
        intent.putExtra("extra_start_composer", true);
        intent.putExtra("MyProfileShareLocation", true);
        // The three arguments go under keys named differently from the parameters: userURI under
        // MyProfileAdapterEmail, subject under MyProfileAdapterLine and message under
        // MyProfileAdapterUser.
        intent.putExtra("MyProfileAdapterEmail", userURI);
        intent.putExtra("MyProfileAdapterLine", subject);
        intent.putExtra("MyProfileAdapterUser", message);
        activity.startActivity(intent);
    }

    @Override
    public void navigateToSettings() {
        FileLogUtils.d(TAG, "navigateToSettings()");
        // activity is final and set only in the constructor, so this check only guards a null
        // passed there.
        if (activity != null) {
            final Intent intent = SettingsActivity.getIntent(activity);
            activity.startActivity(intent);
        }
    }
}
