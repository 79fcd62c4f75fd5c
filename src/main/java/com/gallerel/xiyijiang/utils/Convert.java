package com.gallerel.xiyijiang.utils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * One shared Gson for the network layer: JsonConvert reads response bodies with it, and the
 * error JSON carried in an exception message is read back with fromJson(String, Class).
 */
public class Convert {

    private static final Gson GSON = new Gson();

    private Convert() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return GSON.fromJson(reader, typeOfT);
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
