/*
 * Drag-and-drop handler for puzzle pieces in a PuzzleLevelActivity. Pressing a piece hides the
 * activity's piece list and arrows and stores the grab offset. Dragging moves the piece's
 * RelativeLayout margins under a right and bottom cap. Releasing snaps it onto its xCoord/yCoord
 * target when near enough, then locks it, sends it behind its siblings and runs the activity's
 * game-over check, which chooses a single flip or a staggered finishing animation. The screen
 * bounds are captured at construction into static fields.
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
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.activity.PuzzleLevelActivity;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter.PuzzlePiece;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.util.AppUtils;

public class TouchListenerLevel implements View.OnTouchListener {

    private PuzzleLevelActivity activity;
    /**
     * Distance from the raw touch point to the piece's margins at ACTION_DOWN. ACTION_MOVE
     * subtracts it, so the piece moves without its corner snapping under the finger.
     */
    private float xDelta;
    private float yDelta;
    /**
     * animasi_over indexes the next piece to flip in the game-over sequence, and animasi_close
     * notes whether the roll-out has already played.
     */
    int animasi_over = 0, animasi_close = 0;

    public TouchListenerLevel(PuzzleLevelActivity activity) {
        this.activity = activity;
        // Sets the static windowwidth/windowheight read as drag limits in ACTION_MOVE.
        setScreenSize(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();
        final double subArea_Width = view.getWidth();
        final double subArea_Height = view.getHeight();
        double diagonal = Math.sqrt(Math.pow(subArea_Width, 2) + Math.pow(subArea_Height, 2));
        // The tolerance is one tenth of the view diagonal: for a 200x100 view the diagonal is
        // about 223.6, giving about 22 pixels allowed on each axis.
        final double threshold = diagonal / 10;
        final PuzzlePiece piece = (PuzzlePiece) view;
        // The event is still consumed for a locked piece, so it cannot be picked up again.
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
                // The list and arrows reappear only if pieces_recycle is not empty.
                if (PuzzleLevelActivity.pieces_recycle.size() == 0) {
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
                // The piece snaps only when both axes are within the threshold; otherwise it stays
                // where dropped and the miss sound plays.
                if (xDiff <= threshold && yDiff <= threshold) {
                    lParams.leftMargin = piece.xCoord;
                    lParams.topMargin = piece.yCoord;
                    piece.setLayoutParams(lParams);
                    // Locked pieces return early from later touches, and moving the piece to the
                    // back keeps loose pieces drawn over placed ones.
                    piece.canMove = false;
                    sendViewToBack(piece);
                    // checkGameOver runs before isGameOver is read; the result selects the
                    // finishing sequence or a flip of just this piece.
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
                // These are the right and bottom caps. At density 2.0, with windowheight 1080 and
                // pieceHeight 150, the bottom cap is 1080 - 70 - 150 = 860. No lower limit is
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
     * One Runnable re-posts itself on a Handler using the calling thread's looper. For two pieces,
     * flips run at 300 and 600 ms, all pieces roll out at 900 ms and fade in at 2900 ms, and then
     * the chain stops.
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
                    // When animasi_close is 1, this pass is the closing fade-in, which clears the
                    // counter and posts nothing more.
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
     * Removing the view and inserting it at index 0 makes it draw first, beneath its siblings;
     * nothing happens if it has no parent.
     */
    public void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }

    }

    /**
     * Static, so whichever instance was constructed last determines the limits all instances see.
     */
    public static int windowheight, windowwidth;

    /**
     * Converts dp to pixels using the display density and truncates; 35 dp at density 3.0 gives
     * 105.
     */
    public static int getValueInDP(Context ctx, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, ctx.getResources().getDisplayMetrics());
    }

    public void setScreenSize(Context ctx) {
        int orientation = ctx.getResources().getConfiguration().orientation;
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int w, h;

        // On API 17+ getRealSize counts the system bars; getSize and the older getWidth/getHeight
        // give only the area available to the app.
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

        // Outside landscape, width and height are swapped: a 720x1280 portrait reading yields
        // windowwidth 1280 and windowheight 720.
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
