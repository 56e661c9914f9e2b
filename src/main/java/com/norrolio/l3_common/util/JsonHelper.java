package com.norrolio.l3_common.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads a JSON object or array without null checks at every step: a missing key gives null, 0,
 * false or the given default, and getAsJsonHelper of a missing key gives an empty helper.
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    private JsonElement json = JsonNull.INSTANCE;

    public JsonHelper() {
    }

    private JsonHelper(JsonElement json) {
        this.json = json == null ? JsonNull.INSTANCE : json;
    }

    public static JsonHelper from(JsonElement json) {
        return new JsonHelper(json);
    }

    /**
     * @throws com.google.gson.JsonSyntaxException when the text is not JSON
     */
    public static JsonHelper from(String json) {
        return from(json, true);
    }

    /**
     * @param data      a JsonHelper (returned as is), a JsonElement, JSON text or a bean
     * @param throwable false gives an empty helper instead of an exception for text that is not JSON
     */
    public static JsonHelper from(Object data, boolean throwable) {
        if (data instanceof JsonHelper) {
            return (JsonHelper) data;
        }
        if (data instanceof JsonElement) {
            return new JsonHelper((JsonElement) data);
        }
        if (data == null || data instanceof String) {
            JsonHelper helper = new JsonHelper();
            try {
                helper.setJson((String) data);
            } catch (RuntimeException e) {
                if (throwable) {
                    throw e;
                }
            }
            return helper;
        }
        return new JsonHelper(GSON.toJsonTree(data));
    }

    public void setJson(String json) {
        this.json = json == null || json.trim().isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(json);
    }

    public void setJson(JsonElement json) {
        this.json = json == null ? JsonNull.INSTANCE : json;
    }

    public boolean isNull() {
        return json.isJsonNull();
    }

    public boolean isArray() {
        return json.isJsonArray();
    }

    public boolean has(String key) {
        return json.isJsonObject() && json.getAsJsonObject().has(key);
    }

    /**
     * @return the object itself (changes write through), or null when this is not an object
     */
    public JsonObject asObject() {
        return json.isJsonObject() ? json.getAsJsonObject() : null;
    }

    public <T> T as(Type type) {
        return GSON.fromJson(json, type);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * An object or array value is returned as its JSON text.
     */
    public String getString(String key, String def) {
        return asString(element(key), def);
    }

    public int getInt(String key) {
        JsonElement element = element(key);
        try {
            return element == null ? 0 : element.getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * true, 1 and "1" count as true.
     */
    public boolean getBoolean(String key) {
        JsonElement element = element(key);
        if (element == null || !element.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        return "1".equals(primitive.getAsString()) || "true".equalsIgnoreCase(primitive.getAsString());
    }

    public <T> T get(Type type, String key) {
        return get(type, key, null);
    }

    public <T> T get(Type type, String key, T def) {
        JsonElement element = element(key);
        if (element == null) {
            return def;
        }
        T value = GSON.fromJson(element, type);
        return value == null ? def : value;
    }

    public <T> T get(Class<T> clazz, String key) {
        return get((Type) clazz, key, null);
    }

    public JsonHelper getAsJsonHelper(String key) {
        return new JsonHelper(element(key));
    }

    public int getArraySize() {
        return json.isJsonArray() ? json.getAsJsonArray().size() : 0;
    }

    public String getStringAt(int index) {
        return getStringAt(index, null);
    }

    public String getStringAt(int index, String def) {
        return asString(elementAt(index), def);
    }

    public JsonHelper getJsonHelperAt(int index) {
        return new JsonHelper(elementAt(index));
    }

    @Override
    public String toString() {
        return json.toString();
    }

    private JsonElement element(String key) {
        if (!json.isJsonObject()) {
            return null;
        }
        JsonElement element = json.getAsJsonObject().get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    private JsonElement elementAt(int index) {
        if (!json.isJsonArray() || index < 0 || index >= json.getAsJsonArray().size()) {
            return null;
        }
        JsonElement element = json.getAsJsonArray().get(index);
        return element.isJsonNull() ? null : element;
    }

    private static String asString(JsonElement element, String def) {
        if (element == null) {
            return def;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
