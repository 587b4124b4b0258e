/*
 * Keeps the running Application in a static field at process start and initialises
 * PreferencesManager with it. Code without its own Context can then call getContext, which returns
 * null until onCreate has run, and share one Gson instance.
 */
package cz.dalnodex.nailtime;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import cz.dalnodex.nailtime.helpers.PreferencesManager;

public class MyApp extends Application {

    private static MyApp sInstance;
    private static final Gson sGson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PreferencesManager.initializeInstance(this);
    }

    public static Context getContext() {
        return sInstance;
    }

    public static Gson getGson() {
        return sGson;
    }
}
