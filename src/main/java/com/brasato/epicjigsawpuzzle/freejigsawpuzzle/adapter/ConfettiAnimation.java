/*
 * Starts a confetti rain over a ViewGroup using the jinatonic confetti library. The constructor
 * reads five colour resources into the static colors array. Hujan turns those colours into
 * confetti bitmaps and emits pieces, each showing one bitmap picked at random, from a line just
 * above the view's top edge.
 */
package com.brasato.epicjigsawpuzzle.freejigsawpuzzle.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.Utils;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.brasato.epicjigsawpuzzle.freejigsawpuzzle.R;

import java.util.List;
import java.util.Random;

public class ConfettiAnimation {

    private Context mContext;

    protected  int colorA, colorB, colorC, colorD, colorE;
    /**
     * Static, so each new ConfettiAnimation replaces the colours that every instance's Hujan uses.
     */
    public static int[] colors;

    public ConfettiAnimation(Context context) {
        mContext = context;

        Resources resources = mContext.getResources();
        colorA = resources.getColor(R.color.a);
        colorB = resources.getColor(R.color.b);
        colorC = resources.getColor(R.color.c);
        colorD = resources.getColor(R.color.d);
        colorE = resources.getColor(R.color.e);

        colors = new int[]{
                colorA,
                colorB,
                colorC,
                colorD,
                colorE
        };
    }

    /**
     * The view must already be laid out, since its width sets the emitter line; a width of 0
     * collapses the line to a point at x 0. rate is the number of pieces emitted per second.
     */
    public void Hujan(ViewGroup viewGroup, Resources resources, int emissiveRadius, int rate) {

        final List<Bitmap> allPossibleConfetti = Utils.generateConfettiBitmaps(colors, emissiveRadius);
        final int numConfetti = allPossibleConfetti.size();
        ConfettoGenerator confettoGenerator = new ConfettoGenerator() {
            @Override
            public Confetto generateConfetto(Random random) {
                int randomIndex = random.nextInt(numConfetti);
                Bitmap bitmap = allPossibleConfetti.get(randomIndex);
                return new BitmapConfetto(bitmap);
            }
        };

        int defaultSize = resources.getDimensionPixelSize(R.dimen.default_confetti_size);

        int defaultSlowVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        int defaultVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        int defaultFastVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_fast);

        int x1 = 0;
        // Putting the line one confetto size above the top lets pieces enter from off screen
        // instead of appearing inside the view.
        int y1 = -defaultSize;
        int x2 = viewGroup.getWidth();
        int y2 = y1;

        ConfettiSource confettiSource = new ConfettiSource(x1, y1, x2, y2);

        // Emission lasts Long.MAX_VALUE milliseconds, in effect without end. Horizontal speed is
        // spread around zero by the normal velocity and vertical speed centres on the normal
        // velocity with the slow one as spread, so pieces drift both ways while falling.
        final ConfettiManager confettiManager =
                new ConfettiManager(mContext, confettoGenerator, confettiSource, viewGroup)
                        .setEmissionDuration(Long.MAX_VALUE)
                        .setEmissionRate(rate)
                        .setVelocityX(0, defaultVelocity)
                        .setVelocityY(defaultVelocity, defaultSlowVelocity)
                        .setRotationalVelocity(180f)
                        .setRotationalAcceleration(180f, 90f)
                        .setTouchEnabled(true);
        confettiManager.animate();

    }

}
