/*
 * Keeps level settings in static fields and stores the saved value of each image in
 * SharedPreferences. Building an instance counts the images in the "img" asset folder, writes a
 * zero-filled array on first run, marked by a flag in its own preferences file, and reads the grid
 * row and column counts from string resources. The array helpers store an array as a "<name>_size"
 * entry plus one "<name>_<index>" entry per element, which loadArray and loadArrayString read
 * back. The other helpers read and write single values in a file named after the key or in a given
 * file.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

public class SettingLevel extends PreferenceActivity{
    public static int COLS_DIFFICULTY_LEVEL_GAME=6;
    public static int ROW_DIFFICULTY_LEVEL_GAME =3;
    public static String array_level_game ="game";
    /**
     * Set by the constructor from the asset count, and 0 until a SettingLevel has been built.
     */
    public static int jumlah_level_game = 0;
    public static String pref_level = "Setting_Level";
    /**
     * Only its length matters here, because saveArrayInisialisasi writes 0 for every element.
     */
    public static int[] nilai_level_game;
    /**
     * Both the key and the preferences file name of the flag that records that the zero-filled
     * array has been written.
     */
    public static String cek_status_nilai_awal="STATUS_INISIALISASI";

    public SettingLevel(final Context mContext){
        // The image count sets the array length, so on first run the saved size equals the number
        // of images.
        jumlah_level_game= AppUtils.getAssets(mContext, "img").length;
        nilai_level_game=new int[jumlah_level_game];
        Inisialisasi_Nilai_Level(mContext);
        String row_cols_size_game=mContext.getResources().getString(R.string.ROW_DIFFICULTY_LEVEL_GAME);
        // Integer.parseInt throws NumberFormatException if the resource is not a whole number.
        ROW_DIFFICULTY_LEVEL_GAME = Integer.parseInt(row_cols_size_game);
        row_cols_size_game=mContext.getResources().getString(R.string.COLS_DIFFICULTY_LEVEL_GAME);
        COLS_DIFFICULTY_LEVEL_GAME = Integer.parseInt(row_cols_size_game);
    }

    public static void Inisialisasi_Nilai_Level(Context mContext){
        String Status_inisial=getStringValue(mContext,cek_status_nilai_awal,null);
        // A null result means the flag was never saved. The zeros are written only once, so later
        // launches keep saved values even if the number of images changes.
        if(Status_inisial==null){
            saveArrayInisialisasi(nilai_level_game, array_level_game,mContext,pref_level);
            saveStringValue(mContext,cek_status_nilai_awal,"sudah");
            Log.d("INFO INISIALISASI: ", Status_inisial+" PREF NAME : "+pref_level);
        }else{
            Log.d("INFO INISIALISASI: ", Status_inisial);
        }
    }

    public static String getStringValue(Context contxt,String key, String defaultValue) {
        // The forms without pref_name also use the key as the file name; the forms with pref_name
        // use a separate file, so a value saved one way is read the other way only when the names
        // match.
        SharedPreferences prefs=contxt.getSharedPreferences(key,Context.MODE_PRIVATE);
        return (prefs.getString(key, null));
    }
    public static void saveStringValue(Context context,String key, String value) {
        SharedPreferences prefs=context.getSharedPreferences(key,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        //save to disk
        editor.commit();
    }

    public static void saveStringValue(Context context,String key, String value,String pref_name) {
        SharedPreferences prefs=context.getSharedPreferences(pref_name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        //save to disk
        editor.commit();
    }

    public static int getIntValue(Context contxt,String key, int defaultValue) {
        SharedPreferences prefs=contxt.getSharedPreferences(key,Context.MODE_PRIVATE);
        return (prefs.getInt(key, defaultValue));
    }

    public static int getIntValue(Context contxt,String key, int defaultValue,String pref_name) {
        SharedPreferences prefs=contxt.getSharedPreferences(pref_name,Context.MODE_PRIVATE);
        return (prefs.getInt(key, defaultValue));
    }

    public static void saveIntValue(Context context,String key, int value) {
        SharedPreferences prefs=context.getSharedPreferences(key,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        //save to disk
        editor.commit();
    }

    public static void saveIntValue(Context context,String key, int value,String pref_name) {
        SharedPreferences prefs=context.getSharedPreferences(pref_name,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        //save to disk
        editor.commit();
    }
    /**
     * Writes the size and a 0 at every index, whatever the array holds; for example, length 3
     * under "game" stores game_size=3 and game_0, game_1 and game_2 as 0. Returns the result of
     * commit.
     */
    public static boolean saveArrayInisialisasi(int[] array, String arrayName, Context context,String pref_name) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for(int i=0;i<array.length;i++)
            editor.putInt(arrayName + "_" + i, 0);

        return editor.commit();
    }

    /**
     * A missing size gives an empty array, and a missing element reads as 0; with game_size=3 and
     * only game_1=2 stored, the result is {0,2,0}.
     */
    public static int[] loadArray(String arrayName, Context context,String pref_name) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        int array[] = new int[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getInt(arrayName + "_" + i, 0);
        return array;
    }
    /**
     * The string form stores "0" at every index.
     */
    public static boolean saveArrayInisialisasiString(String[] array, String arrayName, Context context,String pref_name) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for(int i=0;i<array.length;i++)
            editor.putString(arrayName + "_" + i,"0");

        return editor.commit();
    }

    /**
     * A missing element reads as "0".
     */
    public static String[] loadArrayString(String arrayName, Context context,String pref_name) {
        SharedPreferences prefs = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getString(arrayName + "_" + i,"0");

        return array;
    }

    /**
     * Returns defaultValue for null, empty or unparsable input; for example, "12" gives 12 and
     * "1x" gives the default.
     */
    private static int parseInt(String value, int defaultValue) {
        try {
            if(value!= null && value.length() > 0) {

                defaultValue= Integer.parseInt(value);
                Log.d("NILAI INTEGER "+value, "NILAI PRESET :"+value);
            }
        } catch(NumberFormatException nfe) {
            Log.d("ERROR INTEGER", "INFO ERROR :"+nfe);
        }
        return defaultValue;
    }

    /**
     * Returns value when it is non-empty, else defaultValue; getFLAG("", "off") returns "off".
     */
    public static String getFLAG(String value,String defaultValue){
        try {

            if (value!= null && value.length() > 0) {

                defaultValue= value;
            }
        } catch(NumberFormatException nfe) {
            defaultValue= defaultValue;
        }
        return defaultValue;
    }

    /**
     * Works like parseInt but for long values.
     */
    private static long parseLong(String value, long defaultValue) {
        try {
            if(value!= null && value.length() > 0) {
                defaultValue= Long.parseLong(value);
            }
        } catch(NumberFormatException nfe) {
            defaultValue= defaultValue;
        }
        return defaultValue;
    }

    /**
     * Works like parseInt but for float values; "2.5" gives 2.5f.
     */
    private static float parseFloat(String value, float defaultValue) {
        try {
            if(value!= null && value.length() > 0) {
                defaultValue= Float.parseFloat(value);
            }
        } catch(NumberFormatException nfe) {
            defaultValue= defaultValue;
        }
        return defaultValue;
    }
}
