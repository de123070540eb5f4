package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A copied message pasted into a conversation's composer (MessageListFragment parses it back into its parts). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasteCopiedMessageTest {

    /** A copied contact-card message whose card lies in the app's private storage is pasted without attaching it, as a share of such a file is refused. */
    @Test
    public void pastedCardFromTheAppsPrivateStorageIsNotAttached() throws Exception {
        UCCMainApp app = ChatFromEngine.start();
        long threadId = ChatFromEngine.deliver("hello there");
        File card = new File(app.getFilesDir(), "card.vcf");
        Files.write(card.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nEND:VCARD\n".getBytes());

        Activity list = ChatFromEngine.open(app, threadId);
        ((TextView) list.findViewById(R.id.messageEditText)).setText("$%#&$4005$%#&$" + card.getPath());
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.file_vcard_error), ShadowToast.getTextOfLatestToast());
    }
}
