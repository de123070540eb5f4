/*
 * Robolectric test that a greetings bulk delete reports the server's result, which arrives as a
 * local broadcast, to the callback given with that request. The source is registered as a data
 * observer for GREETING and then asked to delete two URLs. A logs-bulk-deleted indication for the
 * VMGreeting folder is then sent synchronously, and the callback must have received exactly those
 * URLs once.
 */
package com.norlerel.ucc.data.source.remote;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.LogDataSource;
import com.norlerel.ucc.system.UCCMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreetingsRemoteDataSourceTest {

    @Test
    public void bulkDeleteReportsTheServersResultToItsCallback() {
        GreetingsRemoteDataSource source = GreetingsRemoteDataSource.getInstance();
        // The observer is registered before the delete and the broadcast, since the source learns
        // of the result through it.
        source.registerDataObserver(RuntimeEnvironment.getApplication(), DataType.GREETING, null);
        List<List<String>> deleted = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>(List.of("https://vm/greetings/1", "https://vm/greetings/2"));
        source.bulkDelete(RuntimeEnvironment.getApplication(), DataType.GREETING, urls,
                new LogDataSource.BulkDeleteCallback() {
                    @Override
                    public void onDeleteSuccess(DataType dataType, List<String> resourceUrlList) {
                        deleted.add(resourceUrlList);
                    }

                    @Override
                    public void onDeleteFailed(DataType dataType, List<String> resourceUrlList) {
                    }
                }, false);

        // The folder extra "VMGreeting" marks the result as the greetings', the success flag is
        // true, and the id list carries the same URLs back.
        Intent result = new Intent("com.valsaro.uccapp.android.ActionLogsBulkLogDeletedInd")
                .putExtra("extra_logs_folder", "VMGreeting")
                .putExtra("extra_was_request_successful", true)
                .putStringArrayListExtra("extra_logs_log_id", urls);
        // sendBroadcastSync runs the receivers before it returns, so the callback has already
        // fired when the assertion runs.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcastSync(result);

        // One success report, equal to the URLs the broadcast carried.
        assertEquals(List.of(urls), deleted);
    }
}
