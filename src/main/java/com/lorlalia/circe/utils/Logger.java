package com.lorlalia.circe.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that logs obj.toString() under a fixed tag, the class name by
 * default.
 */
public final class Logger {
    private String tag;

    public Logger(String tag){
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> clazz){
        return new Logger(clazz.getName());
    }

    public static Logger getLogger(String tag){
        return new Logger(tag);
    }

    /**
     * A null argument throws NullPointerException here and in every level below.
     */
    public void debug(Object obj){
       Log.d(tag,obj.toString());
    }

    public void error(Object obj){
        Log.e(tag,obj.toString());
    }

    public void info(Object obj){
        Log.i(tag,obj.toString());
    }

    public void warn(Object obj){
        Log.w(tag,obj.toString());
    }

    /**
     * Logs the message with the throwable's stack trace; a null message is logged as "null".
     */
    public void warn(Object obj, Throwable t){
        Log.w(tag,String.valueOf(obj),t);
    }
}
