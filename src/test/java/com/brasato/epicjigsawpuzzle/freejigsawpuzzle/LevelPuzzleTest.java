/*
 * Robolectric tests that play level puzzles in an 800x480 landscape configuration, from opening a
 * grid cell through placing pieces to the finish screen, the saved progress and the next level.
 * Pieces are moved with the Play helpers on the tray RecyclerView and the static
 * PuzzleLevelActivity.pieces list. The tests then read the placed-piece counter, the overlays and
 * the started intents. Save data is reset before each test, so only image 0 is playable until a
 * test saves more.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class LevelPuzzleTest {

    private HomeActivity home;
    private ActivityController<PuzzleLevelActivity> screen;
    private PuzzleLevelActivity puzzle;
    private RecyclerView tray;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    /**
     * Opens the level grid and taps the given cell, as a player would.
     */
    private void playFromGrid(int index) {
        // Goes through the grid rather than a direct intent, so the grid's lock rules and the
        // extras it sets are part of each such test; a locked cell would start nothing.
        Intent intent = new Intent(home, GameLevelActivity.class).putExtra("LVL", "game");
        GameLevelActivity level = Robolectric.buildActivity(GameLevelActivity.class, intent).setup().get();
        GridView grid = level.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(index), index, index);
        Play.idle(1000);
        open(shadowOf(level).getNextStartedActivity());
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(PuzzleLevelActivity.class, intent).setup();
        puzzle = screen.get();
        Play.idle(100);
        tray = puzzle.rvPuzzle;
    }

    private String count() {
        // The counter reads (placed/total), for example (0/18) at the start of the first image.
        return ((TextView) puzzle.findViewById(R.id.title_jml_puzzle)).getText().toString();
    }

    private View view(int id) {
        return puzzle.findViewById(id);
    }

    private void finishPuzzle() {
        Play.placeAllBut(0, tray, PuzzleLevelActivity.pieces);
    }

    @Test
    public void aLevelPlayedToItsFinishIsSavedAndLeadsOnToTheNextImage() {
        playFromGrid(0);
        assertEquals("(0/18)", count());
        assertEquals(18, tray.getAdapter().getItemCount());
        // Every board piece starts hidden while the 18 pieces wait in the tray.
        for (PuzzlePiece piece : PuzzleLevelActivity.pieces) {
            assertEquals(View.INVISIBLE, piece.getVisibility());
        }

        Play.placeAllBut(1, tray, PuzzleLevelActivity.pieces);
        assertEquals("(17/18)", count());
        // With one piece still out, game_0 stays 0 and no finish screen shows; progress is saved
        // only on the last piece.
        assertEquals(0, SettingLevel.getIntValue(puzzle, "game_0", 0, SettingLevel.pref_level));
        assertEquals(View.INVISIBLE, view(R.id.game_finish).getVisibility());

        Play.placeAllBut(0, tray, PuzzleLevelActivity.pieces);
        assertEquals("(18/18)", count());
        assertEquals(1, SettingLevel.getIntValue(puzzle, "game_0", 0, SettingLevel.pref_level));
        // Completing image 0 saves game_0 = 1, and the toast names level 2 of 5.
        assertEquals("Play Next game Level : 2/5", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.game_finish).getVisibility());

        // Five seconds later the screen starts the puzzle for image 1 on its own.
        Play.idle(5000);
        Intent next = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(PuzzleLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("INDEX_GAMBAR", -1));

        // The grid now lets the next image be played.
        playFromGrid(1);
        assertEquals("(0/32)", count());
    }

    @Test
    public void restartPlaysTheNextImageAtOnceAndMainMenuGoesToTheGrid() {
        playFromGrid(0);
        finishPuzzle();
        // Restart on the finish screen starts image 1 without waiting the five seconds.
        view(R.id.btn_restart).performClick();
        Play.idle(100);
        assertEquals(1, shadowOf(puzzle).getNextStartedActivity().getIntExtra("INDEX_GAMBAR", -1));

        // Image 1 is playable here because finishing image 0 saved its progress.
        playFromGrid(1);
        finishPuzzle();
        view(R.id.btn_mainmenu).performClick();
        Intent grid = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(GameLevelActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("game", grid.getStringExtra("LVL"));
    }

    @Test
    public void theLastLevelEndsBackAtTheGrid() {
        for (int index = 0; index < 4; index++) {
            // Marking images 0 to 3 finished unlocks image 4, the last of the five.
            SettingLevel.saveIntValue(home, "game_" + index, 1, SettingLevel.pref_level);
        }
        playFromGrid(4);
        finishPuzzle();

        // On the last image the finish texts change, and after five seconds the grid opens instead
        // of a next puzzle.
        assertEquals("All game Level Done", ShadowToast.getTextOfLatestToast());
        assertEquals("Level Complete!!", ((TextView) view(R.id.kata_finish)).getText().toString());
        assertEquals("Back To Home >>", ((Button) view(R.id.btn_restart)).getText().toString());
        Play.idle(5000);
        assertEquals(GameLevelActivity.class.getName(),
                shadowOf(puzzle).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPieceSnapsOnlyWithinATenthOfItsDiagonalOfItsSlot() {
        playFromGrid(0);
        PuzzlePiece piece = Play.takeFromTray(tray, PuzzleLevelActivity.pieces);
        // The snap distance is a tenth of the piece's diagonal, truncated: a 100x80 piece has a
        // diagonal of about 128.06, which gives 12.
        int threshold = (int) (Math.hypot(piece.getWidth(), piece.getHeight()) / 10);

        // Left of and above the slot: past the board's right edge the layout narrows a piece,
        // and with it the diagonal that the game measures.
        Play.drag(piece, piece.xCoord - threshold - 1, piece.yCoord);
        // One pixel past the threshold on a single axis leaves the piece loose.
        assertTrue(piece.canMove);
        assertEquals("(0/18)", count());

        // An offset of the full threshold on both axes still snaps, although its straight-line
        // distance is about 1.41 times the threshold, so each axis is checked on its own; with a
        // threshold of 12 that is (-12,-12), about 17 away.
        Play.drag(piece, piece.xCoord - threshold, piece.yCoord - threshold);
        assertFalse(piece.canMove);
        assertEquals("(1/18)", count());
    }

    @Test
    public void aPlacedPieceIsDrawnOverTheBoardImage() {
        playFromGrid(0);
        PuzzlePiece piece = Play.takeFromTray(tray, PuzzleLevelActivity.pieces);
        Play.drag(piece, piece.xCoord, piece.yCoord);
        assertFalse(piece.canMove);

        List<View> drawn = new ArrayList<>();
        drawOrder(puzzle.getWindow().getDecorView(), drawn);
        // The board image must come before the piece in that order, so the piece is drawn on top
        // of it.
        assertTrue(drawn.indexOf(puzzle.imageView) < drawn.indexOf(piece));
    }

    /**
     * Pre-order walk of the view tree; for ViewGroups that draw their children in index order,
     * this is the order in which views are painted.
     */
    private static void drawOrder(View view, List<View> drawn) {
        drawn.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawOrder(((ViewGroup) view).getChildAt(i), drawn);
            }
        }
    }

    @Test
    public void eachFifthOfTheLevelsAddsRowsAndColumns() {
        // Totals rise with each image: 18, 32, 50, 72 and 98 are 2·3², 2·4², 2·5², 2·6² and 2·7².
        String[] counts = {"(0/18)", "(0/32)", "(0/50)", "(0/72)", "(0/98)"};
        for (int index = 0; index < counts.length; index++) {
            open(new Intent(home, PuzzleLevelActivity.class).putExtra("LEVEL", "game").putExtra("INDEX_GAMBAR", index));
            assertEquals(counts[index], count());
            // Characters 3 and 4 of the counter are the two-digit total, for example 18 from
            // (0/18), which must match the number of pieces built.
            assertEquals(counts[index].substring(3, 5), String.valueOf(PuzzleLevelActivity.pieces.size()));
        }
    }

    @Test
    public void aRecreatedLevelKeepsItsImage() {
        open(new Intent(home, PuzzleLevelActivity.class).putExtra("LEVEL", "game").putExtra("INDEX_GAMBAR", 1));
        // After recreate the screen still shows image 1's 32 pieces, so the index survives the
        // rebuild.
        puzzle = screen.recreate().get();
        Play.idle(100);
        assertEquals("(0/32)", count());
    }

    @Test
    public void pauseFreezesThePiecesUntilResume() {
        playFromGrid(0);
        view(R.id.bt_game).performClick();
        assertEquals(View.VISIBLE, view(R.id.game_pause).getVisibility());
        for (PuzzlePiece piece : PuzzleLevelActivity.pieces) {
            // Pause clears both the piece's own enable flag and the view's enabled state, and
            // resume sets both again.
            assertFalse(piece.enable || piece.isEnabled());
        }

        view(R.id.btn_resume).performClick();
        assertEquals(View.INVISIBLE, view(R.id.game_pause).getVisibility());
        for (PuzzlePiece piece : PuzzleLevelActivity.pieces) {
            assertTrue(piece.enable && piece.isEnabled());
        }
    }

    @Test
    public void theBackKeyAsksBeforeLeavingTheLevel() {
        playFromGrid(0);
        // onKeyDown returns false for back here, yet it brings up the leave-level dialog instead
        // of leaving.
        assertFalse(puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, view(R.id.game_back).getVisibility());
        assertEquals("You In Game, Still Back?", ((TextView) view(R.id.kata_game_back)).getText().toString());
        assertEquals("Yes Back", ((Button) view(R.id.btn_back_game_back)).getText().toString());

        view(R.id.btn_resume_game_back).performClick();
        assertEquals(View.INVISIBLE, view(R.id.game_back).getVisibility());
        assertNull(shadowOf(puzzle).getNextStartedActivity());

        puzzle.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Yes Back opens the grid and finishes the puzzle screen.
        view(R.id.btn_back_game_back).performClick();
        Intent grid = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(GameLevelActivity.class.getName(), grid.getComponent().getClassName());
        assertTrue(puzzle.isFinishing());
    }

    @Test
    public void shareSendsTheLevelImageAsAJpegThroughTheFileProvider() {
        playFromGrid(0);
        view(R.id.btn_share).performClick();

        // For image 0 of the game level, the shared JPEG is expected to be named game_0.jpeg.
        Play.checkSharedJpeg(puzzle, "game_0.jpeg");
    }
}
