/*
 * Keeps a single boolean in a private preferences file: isFirstLaunch reads it with a default of
 * true, so a fresh install counts as a first launch until setFirstLaunch stores false.
 */
package com.dorlavia.smart.battery.saver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app has been launched before.
 */
public class InstallationUtils {
    private static final String PREFERENCES_INSTALLATION="preferences_installation";
    private static final String KEY_FIRST_LAUNCH="first_launch";

    /**
     * True until setFirstLaunch(context, false) is called.
     */
    public static boolean isFirstLaunch(Context context){
        SharedPreferences sp=context.getSharedPreferences(PREFERENCES_INSTALLATION, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean value){
        SharedPreferences.Editor editor=context.getSharedPreferences(PREFERENCES_INSTALLATION, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, value);
        // commit writes synchronously, so the flag is stored before this method returns and an
        // isFirstLaunch call right after it already sees the new value.
        editor.commit();
    }
}
