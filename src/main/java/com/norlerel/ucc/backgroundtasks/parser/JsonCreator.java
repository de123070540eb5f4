/*
 * Turns a list of resource URLs into the JSON body of one bulk request: a bulk delete, or a bulk
 * update that adds or removes the \Seen flag. Each public method wraps every URL in an object
 * reference, nests the reference list inside the request model objects and serialises the outer
 * request with Gson. A null or empty list is logged as an error and yields null instead of JSON.
 * One shared instance is reached through getInstance.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlerel.ucc.backgroundtasks.parser.model.BulkDeleteRequest;
import com.norlerel.ucc.backgroundtasks.parser.model.BulkUpdateRequest;
import com.norlerel.ucc.backgroundtasks.parser.model.Flags;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

public class JsonCreator {
    private static final String TAG = "JsonCreator";

    /**
     * Created on the first getInstance call and reused afterwards; the class has no instance
     * fields, so each method depends only on its argument.
     */
    private static JsonCreator sInstance = null;

    private JsonCreator() {
    }

    public static JsonCreator getInstance() {
        if (sInstance == null) {
            sInstance = new JsonCreator();
        }
        return sInstance;
    }

    public String createBulkDeleteJson(List<String> resourceUrls) {
        // HTML escaping is off so that characters such as = and & inside resource URLs are written
        // as they are, rather than as Unicode escape sequences.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json;
        // Both null and an empty list end here, so callers must handle a null return rather than
        // expect an empty request.
        if (resourceUrls == null || resourceUrls.isEmpty()) {
            FileLogUtils.e(TAG, "createBulkDeleteJson(): No resource URLs");
            json = null;
        } else {
            List<BulkDeleteRequest.ObjectReference> objectReferenceList = new ArrayList<>();
            BulkDeleteRequest.ObjectReference objectReference;
            // One reference per URL, in input order; duplicate URLs are kept as separate
            // references.
            for (String resourceUrl : resourceUrls) {
                objectReference = new BulkDeleteRequest.ObjectReference();
                objectReference.setResourceUrl(resourceUrl);
                objectReferenceList.add(objectReference);
            }
            // The reference list is wrapped from the inside out (objects, then bulkDelete, then
            // the outer request), so the serialised JSON nests in that order.
            BulkDeleteRequest.Objects objects = new BulkDeleteRequest.Objects();
            objects.setObjectReferenceList(objectReferenceList);
            BulkDeleteRequest.BulkDelete bulkDelete = new BulkDeleteRequest.BulkDelete();
            bulkDelete.setObjects(objects);
            BulkDeleteRequest bulkDeleteRequest = new BulkDeleteRequest();
            bulkDeleteRequest.setBulkDelete(bulkDelete);
            json = gson.toJson(bulkDeleteRequest);
        }
        return json;
    }

    /**
     * Builds the same reference nesting as the delete request, but inside a bulk update that adds
     * a single flag to every listed resource.
     */
    public String createBulkMarkAsReadJson(List<String> resourceUrls) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json;
        if (resourceUrls == null || resourceUrls.isEmpty()) {
            FileLogUtils.e(TAG, "createBulkMarkAsReadJson(): No resource URLs");
            json = null;
        } else {
            List<String> flagList = new ArrayList<>();
            // The Java literal holds one backslash, so the flag is \Seen, which Gson writes into
            // the JSON string as \\Seen.
            flagList.add("\\Seen");
            Flags flags = new Flags();
            flags.setFlagList(flagList);
            List<BulkUpdateRequest.ObjectReference> objectReferenceList = new ArrayList<>();
            BulkUpdateRequest.ObjectReference objectReference;
            for (String resourceUrl : resourceUrls) {
                objectReference = new BulkUpdateRequest.ObjectReference();
                objectReference.setResourceUrl(resourceUrl);
                objectReferenceList.add(objectReference);
            }
            BulkUpdateRequest.Objects objects = new BulkUpdateRequest.Objects();
            objects.setObjectReferenceList(objectReferenceList);
            BulkUpdateRequest.BulkUpdate bulkUpdate = new BulkUpdateRequest.BulkUpdate();
            bulkUpdate.setObjects(objects);
            // The operation string is the only difference from createBulkMarkAsUnreadJson; both
            // send the same one-entry flag list.
            bulkUpdate.setOperation("AddFlag");
            bulkUpdate.setFlags(flags);
            BulkUpdateRequest bulkUpdateRequest = new BulkUpdateRequest();
            bulkUpdateRequest.setBulkUpdate(bulkUpdate);
            json = gson.toJson(bulkUpdateRequest);
        }
        return json;
    }

    public String createBulkMarkAsUnreadJson(List<String> resourceUrls) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json;
        if (resourceUrls == null || resourceUrls.isEmpty()) {
            FileLogUtils.e(TAG, "createBulkMarkAsUnreadJson(): No resource URLs");
            json = null;
        } else {
            List<String> flagList = new ArrayList<>();
            flagList.add("\\Seen");
            Flags flags = new Flags();
            flags.setFlagList(flagList);
            List<BulkUpdateRequest.ObjectReference> objectReferenceList = new ArrayList<>();
            BulkUpdateRequest.ObjectReference objectReference;
            for (String resourceUrl : resourceUrls) {
                objectReference = new BulkUpdateRequest.ObjectReference();
                objectReference.setResourceUrl(resourceUrl);
                objectReferenceList.add(objectReference);
            }
            BulkUpdateRequest.Objects objects = new BulkUpdateRequest.Objects();
            objects.setObjectReferenceList(objectReferenceList);
            BulkUpdateRequest.BulkUpdate bulkUpdate = new BulkUpdateRequest.BulkUpdate();
            bulkUpdate.setObjects(objects);
            // Removing the same flag that the mark-as-read request adds is what marks the listed
            // resources unread.
            bulkUpdate.setOperation("RemoveFlag");
            bulkUpdate.setFlags(flags);
            BulkUpdateRequest bulkUpdateRequest = new BulkUpdateRequest();
            bulkUpdateRequest.setBulkUpdate(bulkUpdate);
            json = gson.toJson(bulkUpdateRequest);
        }
        return json;
    }

}
