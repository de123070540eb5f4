/*
 * Drives a BaseActivity's no-network banner through two re-registration status broadcasts. After
 * the screen is told the network is lost, a failed status keeps the banner visible and a
 * successful one hides it. MediaPlayerActivity serves as the concrete BaseActivity. Each broadcast
 * is followed by a main-looper idle so the local receiver runs before the visibility check.
 */
package com.norlerel.ucc.ui.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.messages.MessagesTestApp;
import com.norlerel.ucc.R;
import com.norlerel.ucc.mediaplayback.ui.activity.MediaPlayerActivity;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A screen's no-network banner as the SDK reports its re-registration status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReRegistrationBannerTest {

    /** The network goes and the SDK reports the failed re-registration: the banner stays; a later success hides it. */
    @Test
    public void failedReRegistrationKeepsTheBanner() throws Exception {
        MessagesTestApp.install();
        // The file-path extra gives the player screen a URI to start with; only its BaseActivity
        // banner behaviour is checked.
        BaseActivity screen = Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra(
                MediaPlayerActivity.EXTRA_FILE_PATH, Uri.fromFile(new File("tone.wav")).toString())).setup().get();
        View banner = screen.findViewById(R.id.no_network_banner_layout);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());

        // onLost is called directly with a null network to put the screen into the lost state that
        // both checks start from.
        screen.onLost(null);
        broadcasts.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(false));   // as the SDK manager reports the loss
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The success status alone, with no network callback, is expected to hide the banner.
        broadcasts.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgReRegStatusIndIntent(true));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
