package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class AppUtils {
    /**
     * The AssetManager of the last getAssets call; the screens open the listed files through it.
     */
    public static AssetManager am;

    /**
     * File names in the given asset folder, or none when it can't be listed.
     */
    public static String[] getAssets(Context context, String folder) {
        am = context.getAssets();
        try {
            return am.list(folder);
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * Plays a raw sound once (or looping) at the given volume, releasing the player when it ends.
     */
    public static void playSound(Context context, int rawId, int volume, boolean looping) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // create gives null when the sound can't be played on this device.
        if (player == null) {
            return;
        }
        player.setVolume(volume, volume);
        player.setLooping(looping);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void vibrate(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * The app's own picture folder on external storage, made when it is missing.
     */
    public static String checkDirectori(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }
}
