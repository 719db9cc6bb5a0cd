/*
 * Robolectric tests of the two home-screen buttons, checking the intent each one starts and, for
 * Play, that the level grid built from that intent has one cell per image in the img asset folder.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.OtherAppActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.SettingLevel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
    }

    @Test
    public void playOpensTheLevelGridWithOneCellPerImage() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        int images = home.getAssets().list("img").length;
        // HomeActivity's onCreate has already stored one progress entry per image under the game
        // key, which the grid later reads.
        assertEquals(images, SettingLevel.loadArray("game", home, SettingLevel.pref_level).length);
        home.findViewById(R.id.btn_play).performClick();

        // getNextStartedActivity only returns the intent that was started, so the grid is built
        // from it by hand to check its cells.
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(GameLevelActivity.class.getName(), grid.getComponent().getClassName());
        assertEquals("game", grid.getStringExtra("LVL"));
        GameLevelActivity level = Robolectric.buildActivity(GameLevelActivity.class, grid).setup().get();
        GridView cells = level.findViewById(R.id.grid_view);
        assertEquals(images, cells.getAdapter().getCount());
    }

    @Test
    public void otherAppsOpensTheOtherAppsList() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_other_apps).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherAppActivity.class.getName(), next.getComponent().getClassName());
    }
}
