/*
 * Lazily creates one Volley RequestQueue and hands out the same instance on every call. Only the
 * first call's context builds the queue, and later contexts are ignored.
 */
package com.zalnolix.comuniapp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton instance; //Instancia única de esta clase
    private RequestQueue requestQueue;
    private VolleySingleton(Context context){
        requestQueue = Volley.newRequestQueue(context);
    }
    public static VolleySingleton getInstance(Context context){
        if (instance == null)
            instance = new VolleySingleton(context);
        return instance;
    }
    public RequestQueue getRequestQueue(){ return requestQueue; }
}
