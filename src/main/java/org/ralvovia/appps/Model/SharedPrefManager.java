/*
 * Reads and writes the logged-in user in one private preferences file. userLogin stores all four
 * fields, getUser rebuilds a User from them, and updateprof replaces only the photo.
 */
package org.ralvovia.appps.Model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the logged-in user in SharedPreferences.
 */
public class SharedPrefManager {
    private static final String SHARED_PREF_NAME = "myhealthpref";
    private static final String KEY_ID = "keyid";
    private static final String KEY_NAME = "keyname";
    private static final String KEY_MOBILE = "keymobile";
    private static final String KEY_PHOTO = "keyphoto";

    private static SharedPrefManager mInstance;
    private Context mCtx;
    private SharedPreferences prefs;

    private SharedPrefManager(Context context) {
        mCtx = context.getApplicationContext();
        prefs = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefManager getInstance(Context context) {
        // A new manager is built whenever the application context differs from the one held, which
        // keeps the singleton tied to the current app context.
        if (mInstance == null || mInstance.mCtx != context.getApplicationContext()) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void userLogin(User user) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new values.
        prefs.edit()
                .putInt(KEY_ID, user.getId())
                .putString(KEY_NAME, user.getName())
                .putString(KEY_MOBILE, user.getMobile())
                .putString(KEY_PHOTO, user.getProfilePhoto())
                .apply();
    }

    public boolean isLoggedIn() {
        // Login state depends on the mobile key alone. Storing a null mobile removes that key, so
        // such a user counts as logged out.
        return prefs.getString(KEY_MOBILE, null) != null;
    }

    public User getUser() {
        // With nothing stored, the User has id -1 and a null name, mobile and photo.
        return new User(prefs.getInt(KEY_ID, -1), prefs.getString(KEY_NAME, null),
                prefs.getString(KEY_MOBILE, null), prefs.getString(KEY_PHOTO, null));
    }

    public void updateprof(String profilePhoto) {
        prefs.edit().putString(KEY_PHOTO, profilePhoto).apply();
    }
}
