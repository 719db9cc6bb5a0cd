/*
 * Robolectric tests of how the ad layer shows on the level grid, the other-apps screen and the
 * level puzzle, in an 800x480 landscape configuration. Each test resets app state and starts
 * HomeActivity, whose context builds every screen intent. The shared AdvertiseHandling statics are
 * set or read directly, and the tests wait with Play.idle before checking what delayed ad work has
 * changed.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.HomeActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.OtherAppActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.leveling.GameLevelActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AdsTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Play.freshStart();
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    private static void goOffline(Context context) {
        // Clearing both the mobile and the wifi network info leaves the shadow ConnectivityManager
        // with no connection, which the screens then treat as offline.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // One intent carries the extras of every screen, LVL for the grid and LEVEL with
        // INDEX_GAMBAR 0 for the puzzle, so the same helper opens any of them.
        Intent intent = new Intent(home, screen).putExtra("LVL", "game")
                .putExtra("LEVEL", "game").putExtra("INDEX_GAMBAR", 0);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The level grid and the other-apps screen share one counter: the third opening shows the
     * wait overlay while an interstitial is asked for, the sixth wraps the counter.
     */
    private void checkCountClickCycle(Class<? extends Activity> screenClass) {
        // At 3 the opening asks for an interstitial: the overlay covers the screen, the bottom
        // container hides and the counter moves on to 4.
        AdvertiseHandling.count_click = 3;
        Activity screen = open(screenClass);
        assertEquals(View.VISIBLE, visibility(screen, R.id.advertise_notif_layout));
        assertEquals(View.INVISIBLE, visibility(screen, R.id.bottom_container_view));
        assertEquals(4, AdvertiseHandling.count_click);

        // The stand-in serves no ad: its failure closes the overlay at the next check.
        Play.idle(1000);
        assertEquals(View.INVISIBLE, visibility(screen, R.id.advertise_notif_layout));
        assertEquals(View.VISIBLE, visibility(screen, R.id.bottom_container_view));

        // From 6 the counter wraps to 1 and no overlay appears.
        AdvertiseHandling.count_click = 6;
        screen = open(screenClass);
        assertEquals(1, AdvertiseHandling.count_click);
        assertEquals(View.INVISIBLE, visibility(screen, R.id.advertise_notif_layout));
    }

    @Test
    public void theLevelGridAsksForAnInterstitialOnEverySixthOpening() {
        checkCountClickCycle(GameLevelActivity.class);
    }

    @Test
    public void theOtherAppsScreenAsksForAnInterstitialOnEverySixthOpening() {
        checkCountClickCycle(OtherAppActivity.class);
    }

    @Test
    public void onlineEveryScreenShowsTheBannerInItsFooter() {
        LinearLayout footer = open(GameLevelActivity.class).findViewById(R.id.footer);
        // Online, the banner flag is 1 and the footer's first child is an AdView; calling
        // seting_banner_iklan again with true and the ad_status string keeps the flag at 1.
        assertEquals(1, AdvertiseHandling.banner_ads_aktif);
        assertEquals(AdView.class, footer.getChildAt(0).getClass());
        AdvertiseHandling.seting_banner_iklan(true, home.getString(R.string.ad_status));
        assertEquals(1, AdvertiseHandling.banner_ads_aktif);

        // The puzzle screen puts its banner in the same first footer slot.
        footer = open(PuzzleLevelActivity.class).findViewById(R.id.footer);
        assertEquals(AdView.class, footer.getChildAt(0).getClass());
    }

    @Test
    public void theWaitOverlayClosesOnTheAdsFailureAndOpensTheFinishScreen() {
        PuzzleLevelActivity puzzle = open(PuzzleLevelActivity.class);
        Play.idle(100);
        // Placing every piece ends the level; while the interstitial is asked for, the overlay
        // shows and the finish screen stays hidden.
        Play.placeAllBut(0, puzzle.rvPuzzle, PuzzleLevelActivity.pieces);
        assertEquals(View.VISIBLE, visibility(puzzle, R.id.advertise_notif_layout));
        assertEquals(View.INVISIBLE, visibility(puzzle, R.id.game_finish));

        // A second later the failed ad request has closed the overlay and the finish screen
        // appears.
        Play.idle(1000);
        assertEquals(View.INVISIBLE, visibility(puzzle, R.id.advertise_notif_layout));
        assertEquals(View.VISIBLE, visibility(puzzle, R.id.game_finish));
    }

    @Test
    public void offlineThereIsNoBannerAPlacedPieceWarnsAndTheWaitEndsAfterTenSeconds() {
        goOffline(home);
        PuzzleLevelActivity puzzle = open(PuzzleLevelActivity.class);
        Play.idle(100);
        // Offline no banner is requested: the flag stays 0 and the footer is empty.
        assertEquals(0, AdvertiseHandling.banner_ads_aktif);
        assertEquals(0, ((LinearLayout) puzzle.findViewById(R.id.footer)).getChildCount());

        // Leaving all but one piece unplaced places a single piece, which already brings up the
        // no-internet warning.
        Play.placeAllBut(PuzzleLevelActivity.pieces.size() - 1, puzzle.rvPuzzle, PuzzleLevelActivity.pieces);
        assertEquals(View.VISIBLE, visibility(puzzle, R.id.no_internet));
        assertEquals(home.getString(R.string.no_internet_message),
                ((TextView) puzzle.findViewById(R.id.text_no_internet)).getText().toString());

        Play.placeAllBut(0, puzzle.rvPuzzle, PuzzleLevelActivity.pieces);
        // After the last piece the overlay counts seconds: at 1 s it reads 1/10, at 10 s the
        // finish screen is still hidden, and at 11 s the overlay closes and the finish screen
        // shows.
        Play.idle(1000);
        assertEquals("Please Wait 1/10 \n\n Open Your Internet Connection Please..",
                ((TextView) puzzle.findViewById(R.id.text_iklan)).getText().toString());
        Play.idle(9000);
        assertEquals(View.INVISIBLE, visibility(puzzle, R.id.game_finish));
        Play.idle(1000);
        assertEquals(View.INVISIBLE, visibility(puzzle, R.id.advertise_notif_layout));
        assertEquals(View.VISIBLE, visibility(puzzle, R.id.game_finish));
    }
}
