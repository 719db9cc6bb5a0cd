/*
 * Robolectric tests that turn a camera photo or a gallery image into a puzzle, under a fixed
 * 800x480dp landscape configuration. setUp grants the storage permissions and registers
 * FileProvider. It also makes an activity resolve ACTION_IMAGE_CAPTURE, then opens
 * GameLevelActivity for level "game". Each test taps a photo button, delivers a result back to
 * that screen and checks the intent that opens PuzzleActivity. It then plays that puzzle through
 * the helpers in Play.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PhotoPuzzleTest {

    private Application app;
    private String authority;
    private GameLevelActivity level;
    private PuzzleActivity puzzle;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        app = RuntimeEnvironment.getApplication();
        // The authority is the package name plus ".provider", the same one Play.checkSharedJpeg
        // expects on shared Uris.
        authority = app.getPackageName() + ".provider";
        // Constructed only for what it does on construction with the application; the instance is
        // not kept.
        new SettingLevel(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering the provider lets Uris under the authority open through the content
        // resolver, which the camera test writes into.
        Robolectric.setupContentProvider(FileProvider.class);
        // A camera app is installed.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without an activity that resolves ACTION_IMAGE_CAPTURE, the camera button would have
        // nothing to launch.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        level = Robolectric.buildActivity(GameLevelActivity.class,
                new Intent(app, GameLevelActivity.class).putExtra("LVL", "game")).setup().get();
    }

    private static void writePhoto(OutputStream out) throws Exception {
        // A 640x480 solid-colour bitmap is saved as a JPEG at quality 90. Closing the stream
        // flushes the file before the result is delivered.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 136, 229));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Taps one of the grid's photo buttons: 0 the camera, 1 the gallery.
     */
    private ShadowActivity.IntentForResult tapPhotoButton(int button) {
        ((ViewGroup) level.findViewById(R.id.photo_buttons)).getChildAt(button).performClick();
        // Returns the request the tap just started, with its intent and request code.
        return shadowOf(level).getNextStartedActivityForResult();
    }

    private void open(Intent intent) {
        puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // 100 ms of main-looper time runs the work the puzzle posts, such as layout, before any
        // assertion.
        Play.idle(100);
    }

    private String text(int id) {
        return ((TextView) puzzle.findViewById(id)).getText().toString();
    }

    @Test
    public void aCameraPhotoBecomesAPuzzleOf128PiecesPlayedToItsFinish() throws Exception {
        ShadowActivity.IntentForResult capture = tapPhotoButton(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a FileProvider content Uri, not a plain file Uri.
        assertEquals(authority, output.getAuthority());

        // The camera writes its photo where it was asked to, and reports OK.
        writePhoto(app.getContentResolver().openOutputStream(output));
        // The result comes with RESULT_OK and no data, since the photo is already at EXTRA_OUTPUT.
        // The level screen must then start the puzzle with the photo's file path.
        shadowOf(level).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent intent = shadowOf(level).getNextStartedActivity();
        assertEquals(new File(AppUtils.checkDirectori(app), "PUZZLE_CAMERA_IMAGES.jpg").getPath(),
                intent.getStringExtra("mCurrentPhotoPath"));

        open(intent);
        assertEquals("PUZZLE FROM CAMERA", text(R.id.title_textview));
        assertEquals("(0/128)", text(R.id.title_jml_puzzle));
        // placeAllBut with 0 moves every tray piece onto its own slot until the tray is empty,
        // taking the counter from 0/128 to 128/128.
        Play.placeAllBut(0, puzzle.rvPuzzle, PuzzleActivity.pieces);
        assertEquals("(128/128)", text(R.id.title_jml_puzzle));
        assertEquals(View.VISIBLE, puzzle.findViewById(R.id.game_finish).getVisibility());
        assertEquals("Puzzle Complete!!", text(R.id.kata_finish));

        // Restart takes another photo.
        puzzle.findViewById(R.id.btn_restart).performClick();
        // Restart launches a new capture for a result; it does not reuse the old photo.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                shadowOf(puzzle).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aGalleryPhotoBecomesAPuzzleAndIsSharedAsAJpeg() throws Exception {
        // The picker hands back an image Uri that the content resolver opens.
        Uri content = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.drawable.ic_launcher);

        ShadowActivity.IntentForResult pick = tapPhotoButton(1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(level).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(content));
        Intent intent = shadowOf(level).getNextStartedActivity();
        // A gallery image travels as a Uri string under mCurrentPhotoUri, while a camera photo
        // travels as a file path under mCurrentPhotoPath.
        assertEquals(content.toString(), intent.getStringExtra("mCurrentPhotoUri"));

        open(intent);
        assertEquals("PUZZLE FROM GALLERY", text(R.id.title_textview));
        assertEquals(128, PuzzleActivity.pieces.size());

        puzzle.findViewById(R.id.btn_share).performClick();
        // Sharing must write SHARE_GALLERY_IMAGES.jpg to the app's picture folder and send it
        // through a chooser.
        Play.checkSharedJpeg(puzzle, "SHARE_GALLERY_IMAGES.jpg");

        puzzle.findViewById(R.id.btn_mainmenu).performClick();
        // The main-menu button leads back to the level grid.
        assertEquals(GameLevelActivity.class.getName(),
                shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
    }
}
