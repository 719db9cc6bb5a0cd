/*
 * Robolectric tests of the level grid: which picture each cell shows for the saved progress, what
 * tapping a cell opens, and how back behaves. Progress is written with SettingLevel before the
 * grid is built. Cells are checked by comparing their centre pixel with an asset's centre pixel,
 * and taps wait a second before the started intent is read.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.GameWallpaperActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.SettingsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class LevelGridTest {

    private HomeActivity home;
    private GameLevelActivity level;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    private void openGrid(int... finished) {
        // Marks each given image finished by saving game_<index> = 1 before the grid is created,
        // so the grid reads it on creation; openGrid() with no indices is a fresh save.
        for (int index : finished) {
            SettingLevel.saveIntValue(home, "game_" + index, 1, SettingLevel.pref_level);
        }
        Intent intent = new Intent(home, GameLevelActivity.class).putExtra("LVL", "game");
        level = Robolectric.buildActivity(GameLevelActivity.class, intent).setup().get();
        grid = level.findViewById(R.id.grid_view);
    }

    private int shownColor(int position) throws InterruptedException {
        ImageView cell = grid.getChildAt(position).findViewById(R.id.gridImageview);
        // Waits until the cell's drawable holds a bitmap before sampling it.
        Play.await(() -> ((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
        return centre(((BitmapDrawable) cell.getDrawable()).getBitmap());
    }

    private int assetColor(String path) throws IOException {
        try (InputStream in = home.getAssets().open(path)) {
            return centre(BitmapFactory.decodeStream(in));
        }
    }

    private static int centre(Bitmap bitmap) {
        // Comparing just the centre pixel needs the shown and the decoded bitmap to agree only at
        // their middles, not in size.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private Intent tap(int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Gives the click a second to run before the started intent is read; null means nothing
        // was started.
        Play.idle(1000);
        return shadowOf(level).getNextStartedActivity();
    }

    @Test
    public void finishedCellsShowTheirImageTheNextTheOpenLockAndLaterOnesTheClosedLock() throws Exception {
        // With images 0 and 1 finished, cell 2 is the next to play and shows the open lock, while
        // cells 3 and 4 stay closed.
        openGrid(0, 1);
        String[] images = home.getAssets().list("img");

        assertEquals(assetColor("img/" + images[0]), shownColor(0));
        assertEquals(assetColor("img/" + images[1]), shownColor(1));
        assertEquals(assetColor("icon_lock/ic_locked_open.png"), shownColor(2));
        assertEquals(assetColor("icon_lock/ic_locked.png"), shownColor(3));
        assertEquals(assetColor("icon_lock/ic_locked.png"), shownColor(4));
    }

    @Test
    public void onAFreshSaveOnlyTheFirstCellOpensItsPuzzle() throws Exception {
        openGrid();
        assertEquals(assetColor("icon_lock/ic_locked_open.png"), shownColor(0));
        assertEquals(assetColor("icon_lock/ic_locked.png"), shownColor(1));

        // A locked cell starts nothing and only shows the locked-images toast.
        assertNull(tap(1));
        assertEquals(home.getString(R.string.locked_images_message), ShadowToast.getTextOfLatestToast());

        Intent puzzle = tap(0);
        assertEquals(PuzzleLevelActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals(0, puzzle.getIntExtra("INDEX_GAMBAR", -1));
    }

    @Test
    public void tappingTheNextOpenCellStartsItsPuzzle() {
        openGrid(0, 1);

        Intent puzzle = tap(2);
        assertEquals(PuzzleLevelActivity.class.getName(), puzzle.getComponent().getClassName());
        assertEquals("game", puzzle.getStringExtra("LEVEL"));
        assertEquals(2, puzzle.getIntExtra("INDEX_GAMBAR", -1));
        // The tapped position is also saved as the photo position under which the puzzle keeps its
        // progress.
        assertEquals(2, SettingsPreferences.getPhotoPosition(level));
    }

    @Test
    public void aRecreatedGridStillOpensItsLevels() {
        Intent intent = new Intent(home, GameLevelActivity.class).putExtra("LVL", "game");
        // recreate destroys and rebuilds the grid, as on a configuration change, and the rebuilt
        // grid must still open cell 0.
        level = Robolectric.buildActivity(GameLevelActivity.class, intent).setup().recreate().get();
        grid = level.findViewById(R.id.grid_view);

        assertEquals(PuzzleLevelActivity.class.getName(), tap(0).getComponent().getClassName());
    }

    @Test
    public void tappingAFinishedCellOpensItsWallpaperScreen() {
        openGrid(0, 1);

        // A finished cell leads to the wallpaper screen for that image instead of replaying its
        // puzzle.
        Intent wallpaper = tap(1);
        assertEquals(GameWallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertEquals("game", wallpaper.getStringExtra("LEVEL"));
        assertEquals(1, wallpaper.getIntExtra("INDEX_GAMBAR", -1));
    }

    @Test
    public void backGoesHomeUnlessTheAdOverlayIsUp() {
        openGrid();
        View overlay = level.findViewById(R.id.advertise_notif_layout);

        // While the ad overlay is up, back is swallowed and starts nothing.
        overlay.setVisibility(View.VISIBLE);
        level.onBackPressed();
        assertNull(shadowOf(level).getNextStartedActivity());

        overlay.setVisibility(View.INVISIBLE);
        // With the overlay hidden, back starts HomeActivity.
        level.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(level).getNextStartedActivity().getComponent().getClassName());
    }
}
