/*
 * Wraps one private SharedPreferences file in a lazily created singleton, so every caller shares
 * the same instance. Writes use commit, which saves synchronously before returning. Reads fall
 * back to fixed defaults: 0, false, an empty set or an empty string.
 */
package cz.dalnodex.nailtime.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferencesManager {

    private static final String PREF_NAME = "sharedPrefNailTime";

    public static final String USER_DATA = "USER_DATA";

    public static final String JWT_TOKEN = "JWT_TOKEN";

    private static PreferencesManager sInstance;
    private final SharedPreferences mPref;

    private PreferencesManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Once the instance
     * exists, later calls ignore the context passed in.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
    }

    public static synchronized PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            // Both methods lock the class monitor, and Java locks are reentrant, so this nested
            // call does not block.
            initializeInstance(context);
        }
        return sInstance;
    }

    public void putLong(String key, long data) {
        // commit writes to disk before returning, unlike apply, and reports success as a boolean
        // that is discarded here.
        mPref.edit().putLong(key, data).commit();
    }

    public void putFloat(String key, float data) {
        mPref.edit().putFloat(key, data).commit();
    }

    public void putString(String key, String data) {
        mPref.edit().putString(key, data).commit();
    }

    public long getLong(String key) {
        return mPref.getLong(key, 0);
    }

    public Set<String> getStringSet(String key) {
        return mPref.getStringSet(key, new HashSet<String>());
    }

    public int getInt(String key) {
        return mPref.getInt(key, 0);
    }

    public float getFloat(String key) {
        return mPref.getFloat(key, 0);
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public String getString(String key) {
        // ApiClient reads JWT_TOKEN through this overload on every request.
        return getString(key, "");
    }

    public boolean getBoolean(String key) {
        return mPref.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int data) {
        mPref.edit().putInt(key, data).commit();
    }

    public void putStringSet(String key, Set<String> value) {
        mPref.edit().putStringSet(key, value).commit();
    }

}
