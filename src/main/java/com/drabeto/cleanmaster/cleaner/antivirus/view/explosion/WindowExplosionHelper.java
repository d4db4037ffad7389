/*
 * Full-size overlay view that owns the running particle explosions and draws each one in onDraw.
 * explode(View) shakes the target and shrinks it away. It also snapshots the view and starts a
 * burst over the view's area, mapped into this overlay's coordinates. Each animator removes itself
 * from the list when it ends.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view.explosion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class WindowExplosionHelper extends View {

    private List<ParticleAnimator> explosions = new ArrayList<>();

    /**
     * Horizontal and vertical padding of 32 dp added around the target so particles have room to
     * fly.
     */
    private int[] insets = new int[2];

    public WindowExplosionHelper(Context context) {
        super(context);
        initInsets();
    }

    private void initInsets() {
        Arrays.fill(insets, ViewUtils.dp2Px(32));
    }

    public static WindowExplosionHelper attachToContainer(ViewGroup container, Context context) {
        WindowExplosionHelper explosionHelper = new WindowExplosionHelper(context);
        // Fills the container so explosions can be drawn anywhere over its children.
        container.addView(explosionHelper, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionHelper;
    }

    /**
     * delay and duration replace the animator's defaults; the list entry stays until the animation
     * ends.
     */
    public void explode(Bitmap bitmap, Rect bounds, long delay, long duration) {
        ParticleAnimator explosion = new ParticleAnimator(this, bitmap, bounds);
        explosion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the finished animator stops onDraw from drawing it; with an empty list,
                // no further frames are requested.
                explosions.remove(animation);
            }
        });
        explosion.setStartDelay(delay);
        explosion.setDuration(duration);
        explosions.add(explosion);
        explosion.start();
    }

    public void explode(final View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        int[] thisLoc = new int[2];
        getLocationOnScreen(thisLoc);
        // Converts the visible rect into this view's coordinates by subtracting the overlay's
        // on-screen position.
        rect.offset(-thisLoc[0], -thisLoc[1]);

        // A negative inset enlarges the rect by 32 dp on every side.
        rect.inset(-insets[0], -insets[1]);

        //shake view
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame moves the view by a random offset of up to ±2.5% of its size.
                view.setTranslationX((random.nextFloat() - 0.5f) * view.getWidth() * 0.05f);
                view.setTranslationY((random.nextFloat() - 0.5f) * view.getHeight() * 0.05f);
            }
        });
        animator.start();
        // Shrinking and fading begin after 100 ms, the same delay given to the particle burst, so
        // the two start together.
        view.animate().setDuration(150).setStartDelay(100)
                .scaleX(0).scaleY(0).alpha(0).start();

        // The snapshot is taken now, before the delayed shrink makes the view small or
        // transparent.
        explode(ViewUtils.createBitmapFromView(view), rect, 100, ParticleAnimator.duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Explosions are drawn in insertion order, so later bursts paint over earlier ones.
        for (ParticleAnimator explosion : explosions)
            explosion.draw(canvas);
    }
}
