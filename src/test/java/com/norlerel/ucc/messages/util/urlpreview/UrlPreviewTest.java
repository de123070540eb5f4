/*
 * Two tests on link previews. The first builds an HtmlContent from a small page with Regex and
 * TextTrimmer, stores it in HtmlContentCacheImpl by message id and reads it back, including misses
 * for unknown ids and an entry with no fields. The second writes a Message with one preview into a
 * Parcel and reads it back through Message.CREATOR.
 */
package com.norlerel.ucc.messages.util.urlpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.norlerel.ucc.data.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlPreviewTest {

    @Test
    public void scrapedPreviewIsCachedPerMessageAndEmptyEntriesMiss() {
        // The title holds a newline and two spaces, which extendedTrim must collapse to "Docs
        // page".
        String page = "<html><head><title>Docs\n  page</title><meta property=\"og:image\" content=\"https://x.org/a.png\"></head></html>";
        HtmlContent content = new HtmlContent();
        content.setUrl("https://x.org");
        content.setDescription("Guide");
        // Group 2 is the text between the title tags; group 1 holds any attributes inside the
        // opening tag, empty here.
        content.setTitle(TextTrimmer.extendedTrim(Regex.pregMatch(page, "<title(.*?)>(.*?)</title>", 2)));
        content.setImage(Regex.pregMatch(Regex.pregMatchAll(page, "<meta(.*?)>", 1).get(0), "content=\"(.*?)\"", 1));
        assertEquals("Docs page", content.getTitle());
        assertTrue(Regex.isImage(content.getImage()));
        assertFalse(Regex.isImage(content.getUrl()));

        HtmlContentCache cache = new HtmlContentCacheImpl(RuntimeEnvironment.getApplication());
        cache.addContent(7, content);
        HtmlContent cached = cache.getHtmlContentForMessage(7);
        assertTrue(cached.isSuccess());
        assertEquals("Docs page", cached.getTitle());
        assertEquals("https://x.org/a.png", cached.getImage());
        // Id 8 was never stored, so the lookup is a miss and returns null.
        assertNull(cache.getHtmlContentForMessage(8));

        // Null fields are left out of the stored JSON; the fields that are present are still read.
        cache.addContent(9, new HtmlContent());
        // A content with every field null reads back as null, the same as a miss.
        assertNull(cache.getHtmlContentForMessage(9));
        HtmlContent untitled = new HtmlContent();
        untitled.setDescription("Guide");
        cache.addContent(10, untitled);
        // With only a description set, that one field is still returned.
        assertEquals("Guide", cache.getHtmlContentForMessage(10).getDescription());
    }

    @Test
    public void aMessagePassedThroughAParcelKeepsItsLinkPreview() {
        HtmlContent content = new HtmlContent();
        content.setUrl("https://x.org");
        content.setTitle("Docs page");
        Message message = new Message();
        message.setTextContent("see https://x.org");
        message.addHtmlContent(content);
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end, where
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        Message passed = Message.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The preview's title must survive being written to and read from the parcel.
        assertEquals("Docs page", passed.getHtmlContentList().getHtmlContents().get(0).getTitle());
    }
}
