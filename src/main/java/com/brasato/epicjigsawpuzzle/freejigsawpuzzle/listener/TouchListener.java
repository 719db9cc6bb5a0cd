/*
 * Drag-and-drop handler for puzzle pieces in a PuzzleActivity. A press hides the activity's piece
 * list and arrows and records the grab offset. Moves shift the piece's RelativeLayout margins
 * within a right and bottom cap. A release snaps the piece onto its xCoord/yCoord target when
 * close enough. A snapped piece is locked, sent to the back of its parent, and triggers the
 * activity's game-over check, which picks a single flip or a staggered finishing animation. The
 * screen bounds are read in the constructor into static fields.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.listener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

public class TouchListener implements View.OnTouchListener {

    private PuzzleActivity activity;
    /**
     * Offset between the raw touch point and the piece's left/top margins. It is set on
     * ACTION_DOWN and subtracted on each ACTION_MOVE, so the piece keeps its grab point instead of
     * jumping its corner under the finger.
     */
    private float xDelta;
    private float yDelta;
    /**
     * Game-over sequence state: animasi_over is the index of the next piece to flip, and
     * animasi_close records whether the roll-out stage has run.
     */
    int animasi_over = 0, animasi_close = 0;

    public TouchListener(PuzzleActivity activity) {
        this.activity = activity;
        // Fills the static windowwidth/windowheight that ACTION_MOVE uses as drag limits.
        setScreenSize(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();
        final double subArea_Width = view.getWidth();
        final double subArea_Height = view.getHeight();
        double diagonal = Math.sqrt(Math.pow(subArea_Width, 2) + Math.pow(subArea_Height, 2));
        // The snap tolerance is a tenth of the view's diagonal: a 100x100 view has a diagonal of
        // about 141.4, so each axis may be off by up to 14 pixels.
        final double threshold = diagonal / 10;
        final PuzzlePiece piece = (PuzzlePiece) view;
        // Locked pieces still consume the event, so they cannot be dragged again.
        if (!piece.canMove) {
            return true;
        }
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activity.rvPuzzle.setVisibility(View.INVISIBLE);
                activity.next.setVisibility(View.INVISIBLE);
                activity.prev.setVisibility(View.INVISIBLE);
                xDelta = x - lParams.leftMargin;
                yDelta = y - lParams.topMargin;
                piece.bringToFront();
                AppUtils.playSound(activity, R.raw.diambil, 1, false);
                break;
            case MotionEvent.ACTION_UP:
                // The list and arrows come back only while pieces_recycle still holds pieces.
                if (PuzzleActivity.pieces_recycle.size() == 0) {
                    activity.rvPuzzle.setVisibility(View.INVISIBLE);
                    activity.next.setVisibility(View.INVISIBLE);
                    activity.prev.setVisibility(View.INVISIBLE);
                } else {
                    activity.rvPuzzle.setVisibility(View.VISIBLE);
                    activity.next.setVisibility(View.VISIBLE);
                    activity.prev.setVisibility(View.VISIBLE);
                }
                int xDiff = StrictMath.abs(piece.xCoord - lParams.leftMargin);
                int yDiff = StrictMath.abs(piece.yCoord - lParams.topMargin);
                // Both axes must be within the threshold; otherwise the piece stays where it was
                // dropped and the miss sound plays.
                if (xDiff <= threshold && yDiff <= threshold) {
                    lParams.leftMargin = piece.xCoord;
                    lParams.topMargin = piece.yCoord;
                    piece.setLayoutParams(lParams);
                    // Locking makes later touches return early, and sending the piece to the back
                    // keeps loose pieces drawn above placed ones.
                    piece.canMove = false;
                    sendViewToBack(piece);
                    // checkGameOver is called before isGameOver is read, which then picks the full
                    // finishing sequence or a single flip of this piece.
                    activity.checkGameOver();
                    if (activity.isGameOver()) {
                        piecesAnimationGameOver();
                    } else {
                        piecesAnimation(piece);
                    }
                } else
                    AppUtils.playSound(activity, R.raw.meleset, 1, false);
                break;
            case MotionEvent.ACTION_MOVE:
                lParams.leftMargin = (int) (x - xDelta);
                lParams.topMargin = (int) (y - yDelta);
                // These are the right and bottom caps. Example: windowwidth 1920 at density 2.0
                // with pieceWidth 200 gives 1920 - 240 - 100 = 1580. Only these upper limits are
                // applied.
                int width = windowwidth - getValueInDP(activity, 120) - piece.pieceWidth / 2;
                int height = windowheight - getValueInDP(activity, 35) - piece.pieceHeight;
                if (lParams.leftMargin >= width) lParams.leftMargin = width;
                if (lParams.topMargin >= height) lParams.topMargin = height;
                view.setLayoutParams(lParams);
                break;
        }
        return true;
    }

    private void piecesAnimation(View piece) {
        YoYo.with(Techniques.FlipInX).duration(500).repeat(0).playOn(piece);
    }

    /**
     * Re-posts one Runnable on a Handler bound to the calling thread's looper. With three pieces,
     * flips run at 300, 600 and 900 ms, all pieces roll out at 1200 ms and fade in at 3200 ms, and
     * then nothing is re-posted.
     */
    private void piecesAnimationGameOver() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animasi_over < activity.pieces.size() && animasi_close == 0) {
                    YoYo.with(Techniques.FlipInX).duration(500).repeat(0).playOn(activity.pieces.get(animasi_over));
                    animasi_over++;
                    handler.postDelayed(this, 300);
                } else {
                    // When animasi_close is 1, this call is the final fade-in, which resets the
                    // counter and ends the chain.
                    if (animasi_close < 1) {
                        for (PuzzlePiece piece : activity.pieces) {
                            YoYo.with(Techniques.RollOut).duration(1500).repeat(0).playOn(piece);
                        }
                        animasi_close++;
                        handler.postDelayed(this, 2000);
                    } else {
                        for (PuzzlePiece piece : activity.pieces) {
                            YoYo.with(Techniques.FadeIn).duration(2000).repeat(0).playOn(piece);
                        }
                        animasi_close = 0;
                    }
                    animasi_over = 0;
                }
            }
        }, 300);
    }

    /**
     * Re-adding at index 0 puts the view first in draw order, so its siblings paint over it; a
     * view without a parent is left alone.
     */
    public void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }

    }

    /**
     * Static, so the reading from the most recently constructed instance is what every instance
     * uses.
     */
    public static int windowheight, windowwidth;

    /**
     * Converts dp to pixels with the display density and truncates; at density 2.0, 120 dp gives
     * 240.
     */
    public static int getValueInDP(Context ctx, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.getResources().getDisplayMetrics());
    }

    public void setScreenSize(Context ctx) {
        int orientation = ctx.getResources().getConfiguration().orientation;
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int w, h;

        // getRealSize (API 17+) includes the system bars; getSize and the older getWidth/getHeight
        // report the size available to the app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
                w = size.x;
                h = size.y;
            } else {

                display.getSize(size);

                w = size.x;
                h = size.y;
            }
        } else {

            w = display.getWidth();
            h = display.getHeight();

        }

        // In any non-landscape orientation the values are swapped, so a 1080x1920 portrait reading
        // gives windowwidth 1920 and windowheight 1080.
        windowwidth = getWidth(w, h, orientation);
        windowheight = getHeight(w, h, orientation);

    }

    // This should return the visual height of the app on the screen.
    private int getHeight(int screenWidth, int screenHeight, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return screenHeight;
        } else {
            return screenWidth;
        }
    }

    // This should return the visual width of the app on the screen.
    private int getWidth(int screenWidth, int screenHeight, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return screenWidth;
        } else {
            return screenHeight;

        }

    }
}
