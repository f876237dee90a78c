package com.bradaza.gcframework.helper;

import com.google.gson.Gson;

/**
 * The one Gson the framework shares.
 */
public class GsonProvider {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
