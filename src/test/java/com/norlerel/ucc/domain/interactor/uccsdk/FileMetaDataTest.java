/*
 * Drives UCCDocumentShareInteractorImpl.fileTransferCompleted while the interactor is marked busy,
 * so the metadata request stays in mDSRequestQueue. The test then reads the queued request's
 * attribute list through reflection and expects "FileName" with the file's name as the first
 * attribute and "Date" as the second.
 */
package com.norlerel.ucc.domain.interactor.uccsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norlerel.edison.messages.MessagesTestApp;
import com.norlerel.ucc.documentshare.model.DSRequestInput;
import com.norlerel.ucc.domain.dataaccess.httpft.FileDetail;
import com.norlerel.ucc.domain.dataaccess.httpft.FileInfo;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCDocumentShareInteractorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Queue;

/** A finished upload queues the file's metadata: each attribute carries its name and its value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileMetaDataTest {

    @Test
    public void completedUploadQueuesTheFileNameAsAValue() throws Exception {
        MessagesTestApp.install();
        // Clearing the singleton field makes getInstance build a fresh interactor, with an empty
        // queue, instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(UCCDocumentShareInteractorImpl.class, "mInteractor", null);
        UCCDocumentShareInteractorImpl.getInstance(RuntimeEnvironment.getApplication());
        // getInstance's return value is not used; the instance is read from the static field that
        // getInstance filled.
        UCCDocumentShareInteractorImpl interactor = ReflectionHelpers.getStaticField(UCCDocumentShareInteractorImpl.class, "mInteractor");
        ReflectionHelpers.setField(interactor, "isRequestInProgress", true); // an earlier request is out: this one waits in the queue
        FileInfo file = new FileInfo();
        file.setFileName("report.pdf");
        // ReflectionHelpers.callConstructor calls the no-argument constructor even if it is not
        // public.
        FileDetail detail = ReflectionHelpers.callConstructor(FileDetail.class);
        detail.setmActualFileInfo(file);

        interactor.fileTransferCompleted("https://ms/folders/f1", "tel:+15550100", "k1", detail);

        Queue<UCCDocumentShareInteractor.DocumentShareRequestData> queue = ReflectionHelpers.getField(interactor, "mDSRequestQueue");
        // peek returns the head without removing it; a null head throws NullPointerException, and
        // a head of another request type fails the cast with ClassCastException.
        List<DSRequestInput.Attribute> attributes = ((DSRequestInput.DSFileMetaDataObjectRequestData) queue.peek().getDSBaseRequestData()).getAttributesList();
        assertEquals("FileName", attributes.get(0).getStrName());
        assertEquals("report.pdf", attributes.get(0).getStrValue());
        assertEquals("Date", attributes.get(1).getStrName());
    }
}
