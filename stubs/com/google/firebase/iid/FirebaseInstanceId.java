// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid), which no registry serves for this
// support-library app. No Firebase server issues tokens here: the instance id and the push token are made on this
// device, once per install, and kept in its preferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private static Context appContext;

    private final SharedPreferences prefs;

    private FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    /** Called by the stand-in's FirebaseInstanceIdService when it starts (the real SDK gets it from FirebaseApp). */
    static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    // the real SDK learns the application from its init provider at start; the stand-in asks the process
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            if (appContext == null) {
                appContext = currentApplication();
            }
            instance = new FirebaseInstanceId(appContext);
        }
        return instance;
    }

    public String getId() {
        return read("id");
    }

    public String getToken() {
        return read("token");
    }

    private synchronized String read(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }
}
