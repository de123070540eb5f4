package com.norlerel.edison.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.messages.ui.adapter.DocumentsContentViewHolder;
import com.norlerel.edison.messages.ui.adapter.MediaViewAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.messages.model.MediaModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaViewTest {

    @Test
    public void documentsPageShowsEachDocumentWithItsSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaModel> items = new ArrayList<>();
        items.add(new MediaModel.Builder().setId(4).setFileName("report.pdf").setFileSize(1536)
                .setFilePath("/data/report.pdf").setItemViewType(1).setContentType(2).create());
        MediaViewAdapter adapter = new MediaViewAdapter(null, activity, null, null, items, 1);

        // Content type 2 (documents) is shown with the documents row.
        assertEquals(3, adapter.getItemViewType(0));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 3);
        assertTrue(holder instanceof DocumentsContentViewHolder);
        adapter.onBindViewHolder((DocumentsContentViewHolder) holder, 0);

        assertEquals("report.pdf", ((TextView) holder.itemView.findViewById(R.id.file_name)).getText().toString());
        assertEquals("1.50 KB", ((TextView) holder.itemView.findViewById(R.id.file_size)).getText().toString());
    }
}
