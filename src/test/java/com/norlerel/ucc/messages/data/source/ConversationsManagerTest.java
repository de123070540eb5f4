/*
 * Builds a conversation, an attachment and a message through DatabaseProvider, linked by thread_id
 * and file_id. It writes a 10-byte media file and a 3-byte thumbnail, then calls
 * ConversationsManager.setCPIMMediaDownloadInfo for the message's IMDN id. The attachment row's
 * payload_size must then be 10, the media file's length rather than the thumbnail's 3.
 */
package com.norlerel.ucc.messages.data.source;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.norlerel.ucc.data.source.local.model.AttachmentEntity;
import com.norlerel.ucc.data.source.local.model.ConversationEntity;
import com.norlerel.ucc.data.source.local.model.MessageEntity;
import com.norlerel.ucc.data.source.local.provider.DatabaseHelper;
import com.norlerel.ucc.data.source.local.provider.DatabaseProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversationsManagerTest {

    @Test
    public void mediaDownloadInfoStoresTheDownloadedFilesSize() throws Exception {
        // Registering DatabaseProvider under its authority makes resolver calls on these URIs
        // reach it.
        Robolectric.setupContentProvider(DatabaseProvider.class, DatabaseHelper.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues conversation = new ContentValues();
        conversation.put("uid", "u1");
        // parseId takes the trailing number of the returned row URI; that conversation id becomes
        // the message's thread_id.
        long threadId = ContentUris.parseId(resolver.insert(ConversationEntity.CONTENT_URI, conversation));
        ContentValues file = new ContentValues();
        file.put("name", "photo.jpg");
        Uri attachment = resolver.insert(AttachmentEntity.CONTENT_URI, file);
        ContentValues message = new ContentValues();
        message.put("uid", "u1");
        message.put("thread_id", threadId);
        message.put("imdn_message_id", "imdn-1");
        // The attachment's id from its URI links the message to the file row whose size is checked
        // later.
        message.put("file_id", ContentUris.parseId(attachment));
        resolver.insert(MessageEntity.CONTENT_URI, message);
        File media = new File(app.getFilesDir(), "photo.jpg");
        File thumbnail = new File(app.getFilesDir(), "photo_thumb.jpg");
        // The two sizes differ (10 and 3), so the assertion can tell which file's size was stored.
        Files.write(media.toPath(), new byte[10]);
        Files.write(thumbnail.toPath(), new byte[3]);

        new ConversationsManager(app, "u1").setCPIMMediaDownloadInfo("imdn-1", media.getPath(), thumbnail.getPath());

        // Queries the attachment's own row URI; moveToFirst is unchecked, so a missing row makes
        // getLong fail.
        try (Cursor cursor = resolver.query(attachment, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(10, cursor.getLong(cursor.getColumnIndexOrThrow("payload_size")));
        }
    }
}
