/*
 * Wraps a fastjson JSONObject parsed from a string, or an empty object when the string is null or
 * empty, and offers typed getters that return a default when the key is absent. put2 adds entries
 * and returns the same wrapper so calls can chain, and toJsonString serializes the current object;
 * CatonHandlerCallback builds its upload body this way. getChild wraps the string form of a nested
 * value in a new wrapper, so that value is parsed again.
 */
package com.dratavia.abc.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 修改描述：    fastjson 操作
 */
public final class JsonWrapper {
    public static final Companion Companion;

    /**
     * Replaced by the parsed object when the source is non-empty; put2 and every getter use this
     * one object.
     */
    private JSONObject jsonObj;


    /**
     * Kept as given; the wrapped object is built from it once, in the constructor.
     */
    private final String source;

    public final JsonWrapper put2(String key, Object value) {



        Intrinsics.checkParameterIsNotNull(key, "key");
        // Modifies the wrapped object in place and overwrites any existing value for the key.
        jsonObj.put(key, value);
        return this;
    }

    public final String toJsonString() {
        String json = jsonObj.toJSONString();
        Intrinsics.checkExpressionValueIsNotNull(json, "jsonObj.toJSONString()");
        return json;
    }

    public final Object getRawJson() {
        // Returns the live object, not a copy, so changes through it show up in toJsonString;
        // getJsonObj returns the same object typed as JSONObject.
        return this.jsonObj;
    }

    public final JSONObject getJsonObj() {
        return this.jsonObj;
    }

    public JsonWrapper(String source) {
        super();
        this.source = source;
        jsonObj = new JSONObject();

        String text = source;
        boolean notEmpty=false;
        if (text != null) {
            // Only a non-null, non-empty source is parsed; malformed text makes JSON.parseObject
            // throw from the constructor.
            notEmpty = (text.length() > 0 ? 1 : 0) == 1;
        }

        if (notEmpty) {
            JSONObject parsed = JSON.parseObject(source);
            // If parseObject returns null, this Kotlin check throws IllegalStateException instead
            // of storing null.
            Intrinsics.checkExpressionValueIsNotNull(parsed, "JSON.parseObject(s)");
            jsonObj = parsed;
        }
    }

    public JsonWrapper(String source, int mask, DefaultConstructorMarker marker) {
        // Mask bit 1 replaces source with an empty string, so both the no-argument form and
        // JsonWrapper(null, 1, null) start from an empty object.
        this((mask & 1) != 0 ? "" : source);
    }

    public JsonWrapper() {
        this((String)null, 1, (DefaultConstructorMarker)null);
    }



    public final String getString(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        String result;
        // A key that holds a JSON null also returns null here, the same as an absent key.
        if (jsonObj.containsKey(key)) {
            result = jsonObj.getString(key);
        } else {
            result = null;
        }

        return result;
    }

    public final int getInt(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        int result;
        if (jsonObj.containsKey(key)) {
            // getIntValue gives 0 for a null value too, so an absent key, a null value and 0 all
            // read as 0.
            result = jsonObj.getIntValue(key);
        } else {
            result = 0;
        }

        return result;
    }

    public final long getLong(String s) {
        Intrinsics.checkParameterIsNotNull(s, "s");
        long result;
        if (jsonObj.containsKey(s)) {
            // getLongValue returns a primitive that is boxed here, so this null check cannot fail.
            Long value = jsonObj.getLongValue(s);
            Intrinsics.checkExpressionValueIsNotNull(value, "jsonObj.getLong(s)");
            result = value;
        } else {
            result = 0L;
        }

        return result;
    }

    public final String getObjectString(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        String result;
        if (jsonObj.containsKey(key)) {
            result = jsonObj.getJSONObject(key).toJSONString();
            Intrinsics.checkExpressionValueIsNotNull(result, "jsonObj.getJSONObject(key).toJSONString()");
        } else {
            // An absent key gives an empty string here, while getArrayString gives null.
            result = "";
        }

        return result;
    }

    public final String getArrayString(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        String result;
        if (jsonObj.containsKey(key)) {
            result = jsonObj.getJSONArray(key).toJSONString();
        } else {
            result = null;
        }

        return result;
    }

    public final <T> List<T> getList(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        List<T> result;
        if (jsonObj.containsKey(key)) {
            JSONArray array = jsonObj.getJSONArray(key);
            Intrinsics.checkExpressionValueIsNotNull(array, "jsonObj.getJSONArray(key)");
            Iterable<Object> items = array;
            // Elements are copied into a new list with unchecked casts, so a wrong element type
            // only fails where the caller reads it as T.
            Collection<T> collection = new ArrayList<T>(CollectionsKt.collectionSizeOrDefault(items, 10));
            Iterator<Object> iterator = items.iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();
                collection.add((T) item);
            }

            result = (List<T>)collection;
        } else {
            result = null;
        }

        return result;
    }

    public final boolean getBoolean(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        boolean result;
        if (jsonObj.containsKey(key)) {
            Boolean value = jsonObj.getBooleanValue(key);
            Intrinsics.checkExpressionValueIsNotNull(value, "jsonObj.getBoolean(key)");
            result = value;
        } else {
            result = false;
        }

        return result;
    }

    public final JSONObject getNestedObject(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JSONObject result;
        if (jsonObj.containsKey(key)) {
            result = jsonObj.getJSONObject(key);
        } else {
            result = null;
        }

        return result;
    }

    public final float getFloat(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        float result;
        if (jsonObj.containsKey(key)) {
            Float value = jsonObj.getFloatValue(key);
            Intrinsics.checkExpressionValueIsNotNull(value, "jsonObj.getFloat(key)");
            result = value.floatValue();
        } else {
            result = 0.0F;
        }

        return result;
    }

    public final JsonWrapper getChild(String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");

        JsonWrapper result;
        if (jsonObj.containsKey(key)) {
            // The child is built from the value's string form and parsed again, so changes to it
            // do not reach this object; a missing key gives an empty wrapper.
            result = new JsonWrapper(jsonObj.getString(key));
        } else {
            result = new JsonWrapper((String)null, 1, (DefaultConstructorMarker)null);
        }

        return result;
    }

    static {
        Companion = new Companion();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
