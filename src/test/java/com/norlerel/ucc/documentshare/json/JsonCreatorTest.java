/*
 * Robolectric test that the multipart body for creating a file's metadata carries each attribute's
 * value. A single Date attribute goes into a metadata request for folder-1, and the body is built
 * with the boundary b1. The first part's JSON is then parsed to read back the attribute's name and
 * its value array.
 */
package com.norlerel.ucc.documentshare.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.norlerel.ucc.documentshare.model.DSRequestInput;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCDocumentShareInteractor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonCreatorTest {

    @Test
    public void fileMetaDataSendsEachAttributesValue() throws Exception {
        DSRequestInput.Attribute date = new DSRequestInput.Attribute();
        // ATTR_NAME_DATE is expected to come out as the name "Date" in the JSON, as checked below.
        date.setStrName(DSRequestInput.Attribute.ATTR_NAME_DATE);
        date.setStrValue("2026-12-20");
        ArrayList<DSRequestInput.Attribute> attributes = new ArrayList<>();
        attributes.add(date);
        DSRequestInput.DSFileMetaDataObjectRequestData input = new DSRequestInput.DSFileMetaDataObjectRequestData();
        input.setParentFolder("folder-1");
        input.setAttributesList(attributes);

        // "b1" is the multipart boundary; the request type and input are wrapped as the
        // interactor's request data, with null as the third argument.
        String body = new JsonCreator().getCreateFileObjectMetaDataMultipartBody(new UCCDocumentShareInteractor.DocumentShareRequestData(
                UCCDocumentShareInteractor.DocumentShareRequest.DS_CREATE_METADATA_OF_FILE, input, null), "b1");
        // the first part's body: "--b1", its Content-Type, a blank line, then the attribute JSON
        JSONObject attribute = new JSONObject(body.split("\r\n")[3]).getJSONObject("object")
                .getJSONObject("attributes").getJSONArray("attribute").getJSONObject(0);
        // The constant's name is sent as "Date", and the value is sent as an array whose first
        // element is the string that was set, not as a plain string.
        assertEquals("Date", attribute.getString("name"));
        assertEquals("2026-12-20", attribute.getJSONArray("value").getString(0));
    }
}
