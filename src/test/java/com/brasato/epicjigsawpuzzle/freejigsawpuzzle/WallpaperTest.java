/*
 * Robolectric tests of GameWallpaperActivity, opened for image 1 of level "game" on top of
 * HomeActivity. Its buttons are found by their label in the wallpaper_buttons group. The tests
 * cover showing the finished image and saving it as game_1.jpeg. They also cover cropping it
 * through the Crop library into the system wallpaper, the crop's error and cancel paths, playing
 * again after a recreate, and sharing.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.GameWallpaperActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.SettingsPreferences;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private HomeActivity home;
    /**
     * The controller is kept so a test can recreate the activity.
     */
    private ActivityController<GameWallpaperActivity> screen;
    private GameWallpaperActivity wallpaper;
    private File jpeg;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        home = Robolectric.setupActivity(HomeActivity.class);
        Intent intent = new Intent(home, GameWallpaperActivity.class)
                .putExtra("LEVEL", "game").putExtra("INDEX_GAMBAR", 1);
        screen = Robolectric.buildActivity(GameWallpaperActivity.class, intent).setup();
        wallpaper = screen.get();
        // Saving, the crop output and sharing all use this one file for image 1 of level "game".
        jpeg = new File(AppUtils.checkDirectori(home), "game_1.jpeg");
    }

    /**
     * Clicks every child whose text equals word exactly. If none matches, nothing happens here,
     * and the test fails later on its assertions.
     */
    private void tapButton(String word) {
        ViewGroup buttons = wallpaper.findViewById(R.id.wallpaper_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            TextView button = (TextView) buttons.getChildAt(i);
            if (button.getText().toString().equals(word)) {
                button.performClick();
            }
        }
    }

    private ShadowActivity.IntentForResult startCrop() {
        tapButton("Wallpaper");
        return shadowOf(wallpaper).getNextStartedActivityForResult();
    }

    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view is a TextView that holds the message.
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    @Test
    public void showsTheFinishedImageAndSavesItAsAJpeg() throws Exception {
        Bitmap shown = ((BitmapDrawable) ((ImageView) wallpaper.findViewById(R.id.img_wallpaper)).getDrawable()).getBitmap();
        // Index 1 of the asset listing must be the image that INDEX_GAMBAR 1 selects.
        String image = home.getAssets().list("img")[1];
        try (InputStream in = home.getAssets().open("img/" + image)) {
            assertTrue(shown.sameAs(BitmapFactory.decodeStream(in)));
        }

        tapButton("Save");
        assertEquals("IMAGE SAVED, Please Check Gallery, Or Picture Folder", ShadowToast.getTextOfLatestToast());
        // The saved JPEG must decode with the image's height of 320.
        assertEquals(320, BitmapFactory.decodeFile(jpeg.getPath()).getHeight());
    }

    @Test
    public void aCroppedImageBecomesTheWallpaper() {
        ShadowActivity.IntentForResult crop = startCrop();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop writes its result back over the same saved JPEG.
        assertEquals(Uri.fromFile(jpeg), crop.intent.getParcelableExtra("output"));
        // 320x470 screen, 480x320 image: shrunk in sixteenths until the crop is under the image.
        assertEquals(220, crop.intent.getIntExtra("max_x", 0));
        assertEquals(319, crop.intent.getIntExtra("max_y", 0));

        // The result carries no data, so the wallpaper has to come from the crop's output file.
        shadowOf(wallpaper).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        Bitmap set = shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals("Success Set As Wallpaper", dialogText());
    }

    @Test
    public void aFailedCropSaysSoAndACancelledOneGoesBackToTheGrid() {
        ShadowActivity.IntentForResult crop = startCrop();
        // Crop.RESULT_ERROR differs from a cancel: it shows an error dialog, and the screen stays
        // where it is.
        shadowOf(wallpaper).receiveResult(crop.intent, Crop.RESULT_ERROR, new Intent());
        assertEquals("Error Cropping, Please Try Again..", dialogText());

        crop = startCrop();
        // A cancel starts the level grid again, passing the level under LVL.
        shadowOf(wallpaper).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        Intent grid = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(GameLevelActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("game", grid.getStringExtra("LVL"));
    }

    @Test
    public void playAgainReopensTheImagesPuzzleAfterARecreate() {
        // The recreated activity must still know its image index after the rebuild.
        wallpaper = screen.recreate().get();
        tapButton("Play Again");
        Intent puzzle = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(PuzzleLevelActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(1, puzzle.getIntExtra("INDEX_GAMBAR", -1));
        // Play Again also stores 1 as the photo position in preferences.
        assertEquals(1, SettingsPreferences.getPhotoPosition(home));
    }

    @Test
    public void shareSendsTheImageAsAJpegThroughTheFileProvider() {
        tapButton("Share");
        // Sharing sends the same game_1.jpeg that saving writes.
        Play.checkSharedJpeg(wallpaper, "game_1.jpeg");
    }
}
