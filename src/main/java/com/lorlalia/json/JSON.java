package com.lorlalia.json;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A JSON object: built empty or parsed from text, filled with put, read with get, written with
 * toJSONString and bound to a Java type with toObject. Java objects are mapped through their
 * getters and setters (fastjson underneath).
 */
public class JSON {
    private JSONObject object;

    public JSON() {
        this.object = new JSONObject();
    }

    public JSON(String text) {
        this.object = com.alibaba.fastjson.JSON.parseObject(text);
    }

    public static JSON fromJavaObject(Object obj) {
        JSON json = new JSON();
        json.object = (JSONObject) com.alibaba.fastjson.JSON.toJSON(obj);
        return json;
    }

    public static Map<String, Object> toMap(Object obj) {
        return fromJavaObject(obj).object;
    }

    public static String toString(Object obj) {
        return com.alibaba.fastjson.JSON.toJSONString(obj);
    }

    public Object get(String key) {
        return object.get(key);
    }

    public void put(String key, Object value) {
        object.put(key, value);
    }

    public String toJSONString() {
        return object.toJSONString();
    }

    public <T> T toObject(Class<T> clazz) {
        return object.toJavaObject(clazz);
    }
}
