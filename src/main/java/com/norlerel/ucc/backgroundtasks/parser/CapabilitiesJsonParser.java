/*
 * Lazily created singleton that turns a capabilities JSON response into ContactServiceCapability
 * objects. The "contactServiceCapabilities" value is read inside a
 * "contactListServiceCapabilities" wrapper or at the top level, as an array or a single object.
 * Each element goes through Gson. Any exception is logged and the list built so far is returned,
 * so bad input gives an empty or partial list, never null.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.ContactServiceCapability;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CapabilitiesJsonParser {

    private static final String TAG = "CapabilitiesJsonParser";

    private static CapabilitiesJsonParser sInstance = null;

    public static CapabilitiesJsonParser getInstance() {
        if (null == sInstance) {
            sInstance = new CapabilitiesJsonParser();
        }
        return sInstance;
    }

    private CapabilitiesJsonParser() {
    }

    public List<ContactServiceCapability> parse(String responseString) {

        List<ContactServiceCapability> response = new ArrayList<>();

        Gson parser = new Gson();
        try {
            // Throws when the text is not a JSON object; the catch below then returns the empty
            // list.
            JSONObject mainObject = new JSONObject(responseString);
            if (mainObject.has("contactListServiceCapabilities")) {

                mainObject = mainObject.getJSONObject("contactListServiceCapabilities");

                // Inside the wrapper the key is required: get throws when it is missing, and the
                // result is an empty list.
                if (mainObject.get("contactServiceCapabilities") instanceof JSONArray) {
                    JSONArray servicesArray = mainObject.getJSONArray("contactServiceCapabilities");

                    for (int i = 0; i < servicesArray.length(); i++) {
                        // Each element is turned back into text so Gson can map it onto the model
                        // class.
                        JSONObject serviceObject = servicesArray.getJSONObject(i);

                        ContactServiceCapability contactService
                                = parser.fromJson(serviceObject.toString(),
                                ContactServiceCapability.class);
                        // Elements are added in array order; a failure partway keeps the ones
                        // already added.
                        response.add(contactService);
                    }
                } else {
                    // A single object gives a one-element list; a value that is neither array nor
                    // object throws and is caught.
                    JSONObject serviceObject = mainObject.getJSONObject("contactServiceCapabilities");

                    ContactServiceCapability contactService
                            = parser.fromJson(serviceObject.toString(),
                            ContactServiceCapability.class);

                    response.add(contactService);
                }

            } else {
                // Without either key, the list stays empty.
                if (mainObject.has("contactServiceCapabilities")) {

                    if (mainObject.get("contactServiceCapabilities") instanceof JSONArray) {
                        JSONArray servicesArray = mainObject.getJSONArray("contactServiceCapabilities");

                        for (int i = 0; i < servicesArray.length(); i++) {
                            ContactServiceCapability businessSharedContact =
                                    parser.fromJson(servicesArray.getJSONObject(i).toString(),
                                            ContactServiceCapability.class);
                            response.add(businessSharedContact);
                        }
                    } else {
                        ContactServiceCapability businessSharedContact =
                                parser.fromJson(mainObject.getJSONObject("contactServiceCapabilities")
                                                .toString(), ContactServiceCapability.class);
                        response.add(businessSharedContact);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, JSON or Gson, ends here and only logs.
            FileLogUtils.d(TAG, "parse(): " + e);
        }

        return response;
    }
}
