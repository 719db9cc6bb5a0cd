/*
 * Keeps one int, the position of the image being played, in the private Settings preferences file;
 * it reads back as 0 until it is first set.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The position of the image being played, under which the level puzzle saves its progress.
 */
public class SettingsPreferences {
    private static final String PREF_NAME = "Settings";
    private static final String PHOTO_POSITION = "photo_position";

    public static void setPhotoPosition(Context context, int position) {
        // commit writes before returning, so a screen started next reads the new position.
        getPreferences(context).edit().putInt(PHOTO_POSITION, position).commit();
    }

    public static int getPhotoPosition(Context context) {
        return getPreferences(context).getInt(PHOTO_POSITION, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
