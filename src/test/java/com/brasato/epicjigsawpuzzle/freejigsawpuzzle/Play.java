package com.brasato.epicjigsawpuzzle.freejigsawpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.ads.AdvertiseHandling;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Plays the user and the host in the screen tests.
 */
final class Play {

    private Play() {
    }

    /**
     * A new install in a new process: the shared ad state at its first values and no file
     * roots cached from an earlier test's folders. Animations are off, as in the device's
     * developer options: the finish confetti never ends, and the host's looper would never go
     * idle while it runs.
     */
    static void freshStart() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ValueAnimator.setDurationScale(0f);
        AdvertiseHandling.banner_ads_aktif = 0;
        AdvertiseHandling.count_click = 1;
        AdvertiseHandling.status_iklan = 0;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets work on background threads finish and post its result, the clock running meanwhile.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle(25);
        }
    }

    /**
     * Checks that the screen just shared a JPEG from the app's picture folder: a chooser around
     * ACTION_SEND whose stream is the file's Uri from the FileProvider, and the file written.
     */
    static void checkSharedJpeg(Activity screen, String fileName) {
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(screen.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/" + fileName));
        assertTrue(new File(AppUtils.checkDirectori(screen), fileName).length() > 0);
    }

    /**
     * A finger's tap on a child view, in its parent's coordinates.
     */
    static void tap(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    /**
     * Taps the last piece the tray shows and gives back the piece that it put on the board.
     */
    static PuzzlePiece takeFromTray(RecyclerView tray, List<PuzzlePiece> pieces) {
        View item = tray.getChildAt(tray.getChildCount() - 1);
        PuzzlePiece piece = pieces.get(Integer.parseInt(item.getTag().toString()));
        tap(tray, item);
        return piece;
    }

    /**
     * Drags a piece by its top-left corner so that its margins end at (left, top).
     */
    static void drag(PuzzlePiece piece, int left, int top) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        float x = params.leftMargin;
        float y = params.topMargin;
        long now = SystemClock.uptimeMillis();
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, left, top, 0));
        piece.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, left, top, 0));
        idle(50);
    }

    /**
     * Takes the pieces from the tray, all but the given number, and drops each on its slot.
     */
    static void placeAllBut(int left, RecyclerView tray, List<PuzzlePiece> pieces) {
        while (tray.getAdapter().getItemCount() > left) {
            PuzzlePiece piece = takeFromTray(tray, pieces);
            drag(piece, piece.xCoord, piece.yCoord);
        }
    }
}
