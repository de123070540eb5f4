/*
 * Lets Gson read a list field that may arrive either as a JSON array or as a single JSON object.
 * Array items are converted one by one, and a lone object becomes a one-element list. Each item is
 * deserialized through the Gson context as the class given to the constructor.
 */
package com.norlerel.ucc.backgroundtasks.parser.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomTypeAdapter<T> implements JsonDeserializer<List<T>> {
    private final Class<T> clazz;

    public CustomTypeAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<T> list = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(context.deserialize(e, clazz));
            }
        } else if (json.isJsonObject()) {
            list.add(context.deserialize(json, clazz));
        } else {
            // Any other element, such as a string or number primitive, fails with a
            // RuntimeException whose message names the JsonElement subclass.
            throw new RuntimeException("Unexpected JSON type: " + json.getClass());
        }
        return list;
    }
}
