package org.milatec.httper.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts key/value lists to and from the JSON text that history records keep, as an array of
 * {"key": ..., "value": ...} objects in list order.
 */
public class JsonUtils {

    public static JSONArray toJson(List<KeyValue> keyValues) {
        JSONArray array = new JSONArray();
        for (KeyValue keyValue : keyValues) {
            JSONObject object = new JSONObject();
            try {
                object.put("key", keyValue.getKey());
                object.put("value", keyValue.getValue());
            } catch (JSONException e) {
                // The names are literals, so this checked exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            array.put(object);
        }
        return array;
    }

    public static List<KeyValue> fromJson(JSONArray array) throws JSONException {
        List<KeyValue> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            // A missing key or value throws, and the whole list fails to load.
            result.add(new KeyValue(object.getString("key"), object.getString("value")));
        }
        return result;
    }
}
