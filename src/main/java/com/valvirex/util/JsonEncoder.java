/*
 * Converts between JSON and objects through a single shared Gson instance with default settings.
 * String, stream and ByteBuffer inputs are accepted, and the buffer forms wrap the buffer in
 * ByteBufferInputStream; fromJson(ByteBuffer, …) and decode just delegate. The stream and buffer
 * readers are closed after parsing, which affects the caller's source.
 */
package com.valvirex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;

public class JsonEncoder {
    private static final Gson GSON = new GsonBuilder().create();

    public static <T> T fromJsonStream(InputStream in, Class<T> clazz) {
        // Uses the platform default charset to decode bytes.
        InputStreamReader reader = new InputStreamReader(in);
        T obj = GSON.fromJson(reader, clazz);
        try {
            // Closing the reader also closes the caller's stream, so it cannot be read further
            // after this call.
            reader.close();
        } catch (IOException ignored) { }

        return obj;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJsonBuffer(ByteBuffer buf, Class<T> clazz) {
        // Closing this reader closes the ByteBufferInputStream, which clears buf: its position
        // returns to 0 and its limit to capacity.
        InputStreamReader reader = new InputStreamReader(new ByteBufferInputStream(buf));
        T obj = GSON.fromJson(reader, clazz);
        try {
            reader.close();
        } catch (IOException ignored) { }

        return obj;
    }

    public static <T> T fromJsonBuffer(ByteBuffer buf, Type type) {
        // Same as the Class form, but with a Type, which carries generic parameters such as a List
        // element type; buf is also cleared on close.
        InputStreamReader reader = new InputStreamReader(new ByteBufferInputStream(buf));
        T obj = GSON.fromJson(reader, type);
        try {
            reader.close();
        } catch (IOException ignored) { }

        return obj;
    }

    public static <T> T fromJson(ByteBuffer buf, Class<T> clazz) {
        return fromJsonBuffer(buf, clazz);
    }

    public static <T> T fromJson(ByteBuffer buf, Type type) {
        return fromJsonBuffer(buf, type);
    }

    public static <T> T decode(InputStream in, Class<T> clazz) {
        return fromJsonStream(in, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
