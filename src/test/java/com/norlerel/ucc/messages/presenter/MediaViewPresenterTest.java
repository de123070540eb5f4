/*
 * Passes two file rows through MediaViewPresenter.getMediaModelObjects with a document filter. The
 * test checks that the item built from the row with id 0 gets an id below 1.
 */
package com.norlerel.ucc.messages.presenter;

import static org.junit.Assert.assertTrue;

import com.norlerel.ucc.messages.conversation.models.ConversationModel;
import com.norlerel.ucc.messages.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaViewPresenterTest {

    /** A row without a message id must not take the id of another message, which a delete would remove. */
    @Test
    public void fileRowWithoutMessageIdGetsNoMessageId() {
        MediaViewPresenter presenter = new MediaViewPresenter(null);
        presenter.applyFilter(3, List.of(MediaViewPresenter.CONTENT_TYPE_DOCUMENT));
        ArrayList<ConversationModel> rows = new ArrayList<>();
        rows.add(fileRow(1, "/sdcard/Download/first.pdf"));
        // The first row's id 1 is the id the second row's item must not take.
        rows.add(fileRow(0, "/sdcard/Download/second.pdf"));

        for (MediaModel item : presenter.getMediaModelObjects(rows)) {
            if ("/sdcard/Download/second.pdf".equals(item.getDocUrl())) {
                // Below 1 accepts 0 or any negative id but rejects 1, the first row's id.
                assertTrue("id " + item.getId(), item.getId() < 1);
                return;
            }
        }
        // Reached when no item has the second file's URL, so a row dropped from the output fails
        // the test instead of passing.
        throw new AssertionError("no item for the second file");
    }

    private static ConversationModel fileRow(long id, String fileUrl) {
        ConversationModel row = new ConversationModel();
        row.setId(id);
        row.setFileUrl(fileUrl);
        // The name is the text after the last '/', e.g. "second.pdf".
        row.setFileName(fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
        row.setDate(String.valueOf(System.currentTimeMillis()));
        return row;
    }
}
