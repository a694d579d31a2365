/*
 * Wraps one int under launch_count in its own preferences file: reads give 0 before anything is
 * saved, writes go out asynchronously through apply, and the caller does the incrementing.
 */
package com.selnenix.rauf_faik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the app was started, kept in SharedPreferences across runs.
 */
public class LaunchCounter
{
    private SharedPreferences preferences;

    public LaunchCounter(Context context)
    {
        preferences = context.getSharedPreferences("launch_counter", Context.MODE_PRIVATE);
    }

    public int getLaunchCount()
    {
        return preferences.getInt("launch_count", 0);
    }

    public void setLaunchCount(int launchCount)
    {
        preferences.edit().putInt("launch_count", launchCount).apply();
    }
}
