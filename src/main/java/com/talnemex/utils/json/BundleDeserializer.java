/*
 * Turns a JSON object into an Android Bundle for Gson, one bundle entry per top-level member, with
 * the entry type chosen by the JSON kind. Strings, numbers and booleans become string, long and
 * boolean entries. Arrays become string lists through readArray, nested objects are kept as their
 * JSON text, and null members are skipped.
 */
package com.talnemex.utils.json;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class BundleDeserializer implements JsonDeserializer<Bundle> {
    @Override
    public Bundle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final Bundle bundle = new Bundle();
        // getAsJsonObject fails when the root is not a JSON object, so only object roots can be
        // deserialized.
        for(Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()){
            String key = entry.getKey();
            JsonElement jsonElement = entry.getValue();

            if (jsonElement.isJsonNull())
                continue;

            if(jsonElement.isJsonPrimitive()){
                JsonPrimitive value = jsonElement.getAsJsonPrimitive();

                // Numbers are read with getAsLong, so a value such as 2.7 cannot keep its fraction
                // in the long entry.
                if (value.isString())
                    bundle.putString(key, value.getAsString());
                else if (value.isNumber())
                    bundle.putLong(key, value.getAsLong());
                else if (value.isBoolean())
                    bundle.putBoolean(key, value.getAsBoolean());

            }else if (jsonElement.isJsonArray()){
                bundle.putStringArrayList(key, readArray(jsonElement.getAsJsonArray()));
            } else {
                // The remaining case is a nested object, which is stored as its serialized JSON
                // text.
                bundle.putString(entry.getKey(), entry.getValue().toString());
            }
        }

    return bundle;
    }

    /**
     * Each element is read with getAsString, so an object or null element makes the read throw.
     */
    private static final ArrayList<String> readArray(JsonArray array) {
        final int length = array.size();
        final ArrayList<String> result = new ArrayList<>(array.size());
        for (int i = 0; i < length; ++i)
            result.add(array.get(i).getAsString());
        return result;
    }
}
