package com.bradaza.gcframework.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Emptiness checks for strings and JSON values.
 */
public class JsonUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Null, JSON null, an empty string, an empty object or an empty array is empty.
     */
    public static boolean isEmpty(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return true;
        }
        if (element.isJsonObject()) {
            return element.getAsJsonObject().size() == 0;
        }
        if (element.isJsonArray()) {
            return element.getAsJsonArray().size() == 0;
        }
        return element.getAsString().length() == 0;
    }

    public static boolean isNotEmpty(JsonObject element) {
        return !isEmpty(element);
    }
}
