/*
 * Animates an explosion of 225 circles whose colours are sampled on a 15×15 grid of a bitmap. The
 * particles burst from the centre of a bounds rect and fly along parabolic arcs. The animated
 * value runs from 0 to 1.4. The owning view must call draw from its onDraw: each call moves every
 * particle to the current value and invalidates the view to request the next frame.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ParticleAnimator extends ValueAnimator {
    /**
     * Package-visible default duration, also read by WindowExplosionHelper as its burst length.
     */
    static long duration = 1024;
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    /**
     * Sizes in pixels, computed once when the class loads.
     */
    private static final float maxRadius = ViewUtils.dp2Px(5);
    private static final float spread = ViewUtils.dp2Px(20);
    private static final float baseRadius = ViewUtils.dp2Px(2);
    private static final float minRadius = ViewUtils.dp2Px(1);

    private View view;
    private Particle[] particles;
    private Rect bounds;
    private Paint paint = new Paint();

    private class Particle {
        int color;
        float alpha, radius;
        float x, y;

        float originX, originY;
        float endRadius;

        float peakHeight, velocityX;

        float linearTerm, curveTerm;

        float fadeIn, fadeOut;

        public void advance(float time) {
            // normalise against the animator's end value of 1.4
            float progress = time / 1.4f;
            if (progress < fadeIn || progress > 1 - fadeOut) {
                alpha = 0;
                return;
            }

            // Remaps the visible window to 0..1. For example, with fadeIn 0.1, fadeOut 0.2 and
            // time 0.7: progress 0.5 becomes (0.5 − 0.1) / 0.7 ≈ 0.571, so time is about 0.8.
            progress = (progress - fadeIn) / (1 - fadeIn - fadeOut);

            time = progress * 1.4f;

            // Fully opaque until remapped progress 0.7, then linear fade: at 0.85 alpha is 1 −
            // 0.15 / 0.3 = 0.5.
            alpha = 1.0f - ((progress >= 0.7f) ? (progress - 0.7f) / 0.3f : 0);

            float translationX = time * velocityX;
            x = originX + translationX;
            // With the terms from createParticle this equals originY − 4·peakHeight·(t − t²). The
            // particle rises peakHeight at t 0.5, is back at origin height at t 1, and by t 1.4 is
            // 2.24·peakHeight below it.
            y = (float) (originY - curveTerm * Math.pow(translationX, 2)) - linearTerm * translationX;

            // Grows or shrinks linearly and overshoots endRadius past t 1, reaching base +
            // 1.4·(end − base) at t 1.4.
            radius = baseRadius + (endRadius - baseRadius) * time;
        }
    }

    public ParticleAnimator(View view, Bitmap bitmap, Rect bounds) {
        this.bounds = new Rect(bounds);
        this.particles = new Particle[225];
        Random rand = new Random(System.currentTimeMillis());

        // Dividing by 17 and sampling at multiples 1..15 skips the edges: a 170 px wide bitmap is
        // sampled at x = 10, 20 … 150.
        int xInterval = bitmap.getWidth() / 17;
        int yInterval = bitmap.getHeight() / 17;

        for (int i = 0; i < 15; i++)
            for (int j = 0; j < 15; j++) {
                int pixel = bitmap.getPixel((j + 1) * xInterval, (i + 1) * yInterval);
                particles[i * 15 + j] = createParticle(pixel, rand);
            }

        this.view = view;

        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(duration);
    }

    private Particle createParticle(int colour, Random rand) {
        Particle particle = new Particle();

        particle.color = colour;
        particle.radius = baseRadius;

        // About one particle in five grows toward maxRadius; the rest shrink toward values between
        // minRadius and baseRadius.
        if (rand.nextFloat() < 0.2f) {
            particle.endRadius = baseRadius + (maxRadius - baseRadius) * rand.nextFloat();
        } else {
            particle.endRadius = minRadius + (baseRadius - minRadius) * rand.nextFloat();
        }

        // One draw of r picks a speed class: below 0.2 keeps full speed with no extra height, 0.2
        // to 0.8 keeps 60% speed, and 0.8 and above keeps 30%; those last two get up to 20% extra
        // height.
        float r = rand.nextFloat();
        particle.peakHeight = bounds.height() * (0.2f + 0.18f * rand.nextFloat());
        if (r >= 0.2f) {
            particle.peakHeight += particle.peakHeight * 0.2f * rand.nextFloat();
        }

        // Horizontal speed is within ±0.9 of the bounds height, so taller targets throw particles
        // further.
        particle.velocityX = bounds.height() * (rand.nextFloat() - 0.5f) * 1.8f;

        particle.velocityX = r < 0.2f ? particle.velocityX :
                (r < 0.8f ? particle.velocityX * 0.6f : particle.velocityX * 0.3f);

        // Chosen so the arc peaks at peakHeight halfway through and returns to origin height at t
        // 1.
        particle.linearTerm = 4 * particle.peakHeight / particle.velocityX;
        particle.curveTerm = -particle.linearTerm / particle.velocityX;

        particle.originX = bounds.centerX() + spread * (rand.nextFloat() - 0.5f);
        particle.originY = bounds.centerY() + spread * (rand.nextFloat() - 0.5f);
        particle.x = particle.originX;
        particle.y = particle.originY;

        // Each particle appears up to 14% late and vanishes up to 40% early, so the burst does not
        // start or end all at once.
        particle.fadeIn = 0.14f * rand.nextFloat();
        particle.fadeOut = 0.4f * rand.nextFloat();

        particle.alpha = 1;

        return particle;
    }

    public boolean draw(Canvas canvas) {
        // False before start, so callers draw nothing for an unstarted animator.
        if (!isStarted())
            return false;

        for (Particle particle : particles) {
            particle.advance((Float) getAnimatedValue());
            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                // Scales the sampled pixel's own alpha, so transparent source pixels stay
                // invisible.
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }

        // Invalidates the whole view each frame, so drawing continues for as long as the owner
        // keeps calling draw.
        view.invalidate();

        return true;
    }

    @Override
    public void start() {
        super.start();
        // Invalidates the bounds once to trigger the first draw.
        view.invalidate(bounds);
    }
}
