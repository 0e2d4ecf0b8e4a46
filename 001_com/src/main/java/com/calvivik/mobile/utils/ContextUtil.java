/*
 * Keeps the first Application passed to init; later calls are ignored and getInstance returns it.
 */
package com.calvivik.mobile.utils;

import android.app.Application;

public class ContextUtil {

    public static Application getInstance() {
        return instance;
    }

    private static Application instance;

    public static void init(Application context){
        if(instance==null){
            instance=context;
        }
    }
}
