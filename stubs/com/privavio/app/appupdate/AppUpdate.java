/*
 * Stand-in for the maker's app-update service, which can't be had: it calls no server and always
 * reports that there is no update.
 */
package com.privavio.app.appupdate;

import android.content.Context;
import android.util.Log;

public class AppUpdate {
    private static final String TAG = "AppUpdate";
    private static AppUpdate instance;

    private String mAppID;

    private AppUpdate() {
    }

    public static synchronized AppUpdate getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdate();
        }
        return instance;
    }

    public AppUpdate setAppID(String appID) {
        this.mAppID = appID;
        return this;
    }

    public void checkUpdate() {
        Log.i(TAG, "no update for " + mAppID);
    }
}
