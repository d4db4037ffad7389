/*
 * Guide animation in which four notification cards collapse one after another into small dots,
 * while a counter text steps from 1 to 4. The views come from an inflated layout.
 * startGuideAnimation builds four animator sets and chains them through end listeners, so each
 * card's collapse starts only after the previous one finishes. The sequence runs at most once per
 * view instance.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class NotificationCloseBoxGuideView extends RelativeLayout {

	private View titleLayout;
	private View cleanerLabel;
	/**
	 * The four cards are animated in this order, and the matching dot is revealed in place of each
	 * card.
	 */
	private View card1, card2, card3, card4;
	private View dot1, dot2, dot3, dot4;
	private TextView sizeText;
	/**
	 * Chained animations; each set's end listener starts the next one.
	 */
	private AnimatorSet animatorSet1, animatorSet2, animatorSet3, animatorSet4;
	/**
	 * Per-card translation distances in pixels, filled in when the animation starts.
	 */
	private float offsetX1, offsetY1;
	private float offsetX2, offsetY2;
	private float offsetX3, offsetY3;
	private float offsetX4, offsetY4;
    /**
     * Guards startGuideAnimation so the chain is built and run only once.
     */
    private boolean animationStarted = false;

	public NotificationCloseBoxGuideView(Context context) {
		this(context, null);
	}

    public NotificationCloseBoxGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Returns density × dp + 0.5 as a float; for example, 40 dp at density 2.0 gives 80.5.
	 */
	private float dpToPixels(float dp) {
		Resources resources = getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density * dp + 0.5f;
	}

	private void initViews() {
		// Inflates layout_notification_box as children of this layout. Each lookup below returns
		// null for any id that layout lacks.
		inflate(getContext(), R.layout.layout_notification_box, this);
		titleLayout = findViewById(R.id.ll_title);
		cleanerLabel = findViewById(R.id.tv_cleaner);
		card1 = findViewById(R.id.ll_1);
		card2 = findViewById(R.id.ll_2);
		card3 = findViewById(R.id.ll_3);
		card4 = findViewById(R.id.ll_4);
		dot1 = findViewById(R.id.v_1);
		dot2 = findViewById(R.id.v_2);
		dot3 = findViewById(R.id.v_3);
		dot4 = findViewById(R.id.v_4);
		sizeText = findViewById(R.id.tv_size);
	}

	/**
	 * Invoked after the fourth set ends; it has no body, so the sequence stops with all four dots
	 * shown.
	 */
	private void onSequenceEnd() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

    public void startGuideAnimation() {

        // A second call returns at once, and nothing here clears the flag, so the sequence cannot
        // be replayed on the same instance.
        if (animationStarted) {
            return;
        }
        animationStarted = true;

        // From card to card, the horizontal offset shrinks by 10 dp and the upward offset grows by
        // 56 dp: 43/40, 33/96, 23/152, 13/208.
        offsetX1 = dpToPixels(43);
        offsetY1 = dpToPixels(40);
        offsetX2 = dpToPixels(33);
        offsetY2 = dpToPixels(96);
        offsetX3 = dpToPixels(23);
        offsetY3 = dpToPixels(152);
        offsetX4 = dpToPixels(13);
        offsetY4 = dpToPixels(208);

        // Negative translations move the card left and up. ObjectAnimator finds setters by
        // property name, so "TranslationX" resolves to setTranslationX and "scaleX" to setScaleX.
        ObjectAnimator ll1TransX = ObjectAnimator.ofFloat(card1, "TranslationX", 0, -offsetX1);
        ObjectAnimator ll1TransY = ObjectAnimator.ofFloat(card1, "TranslationY", 0, -offsetY1);
        // Scaling to 0.057 horizontally and 0.28 vertically shrinks the card to a small blob. The
        // scaling happens about the view's pivot, which by default is its centre.
        ObjectAnimator ll1ScaleX = ObjectAnimator.ofFloat(card1, "scaleX", 1f, .057f);
        ObjectAnimator ll1ScaleY = ObjectAnimator.ofFloat(card1, "scaleY", 1f, .28f);
        animatorSet1 = new AnimatorSet();
        // play(...).with(...) runs all four property animations together over the same 800 ms with
        // linear timing.
        animatorSet1.play(ll1TransX).with(ll1TransY).with(ll1ScaleX).with(ll1ScaleY);
        animatorSet1.setDuration(800);
        animatorSet1.setInterpolator(new LinearInterpolator());


        ObjectAnimator ll2TransX = ObjectAnimator.ofFloat(card2, "TranslationX", 0, -offsetX2);
        ObjectAnimator ll2TransY = ObjectAnimator.ofFloat(card2, "TranslationY", 0, -offsetY2);
        ObjectAnimator ll2ScaleX = ObjectAnimator.ofFloat(card2, "scaleX", 1f, .057f);
        ObjectAnimator ll2ScaleY = ObjectAnimator.ofFloat(card2, "scaleY", 1f, .28f);
        animatorSet2 = new AnimatorSet();
        animatorSet2.play(ll2TransX).with(ll2TransY).with(ll2ScaleX).with(ll2ScaleY);
        animatorSet2.setDuration(800);
        animatorSet2.setInterpolator(new LinearInterpolator());

        ObjectAnimator ll3TransX = ObjectAnimator.ofFloat(card3, "TranslationX", 0, -offsetX3);
        ObjectAnimator ll3TransY = ObjectAnimator.ofFloat(card3, "TranslationY", 0, -offsetY3);
        ObjectAnimator ll3ScaleX = ObjectAnimator.ofFloat(card3, "scaleX", 1f, .057f);
        ObjectAnimator ll3ScaleY = ObjectAnimator.ofFloat(card3, "scaleY", 1f, .28f);
        animatorSet3 = new AnimatorSet();
        animatorSet3.play(ll3TransX).with(ll3TransY).with(ll3ScaleX).with(ll3ScaleY);
        animatorSet3.setDuration(800);
        animatorSet3.setInterpolator(new LinearInterpolator());

        ObjectAnimator ll4TransX = ObjectAnimator.ofFloat(card4, "TranslationX", 0, -offsetX4);
        ObjectAnimator ll4TransY = ObjectAnimator.ofFloat(card4, "TranslationY", 0, -offsetY4);
        ObjectAnimator ll4ScaleX = ObjectAnimator.ofFloat(card4, "scaleX", 1f, .057f);
        ObjectAnimator ll4ScaleY = ObjectAnimator.ofFloat(card4, "scaleY", 1f, .28f);
        animatorSet4 = new AnimatorSet();
        animatorSet4.play(ll4TransX).with(ll4TransY).with(ll4ScaleX).with(ll4ScaleY);
        animatorSet4.setDuration(800);
        animatorSet4.setInterpolator(new LinearInterpolator());

        // These end listeners form the chain: when set 1 ends, card 1 is hidden, dot 1 is shown,
        // the counter reads 1 and set 2 starts, and so on. The whole run takes about 4 × 800 ms =
        // 3.2 s.
        animatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the card's space in the layout, so hiding it does not change the
                // positions of its siblings.
                card1.setVisibility(View.INVISIBLE);
                dot1.setVisibility(View.VISIBLE);
                // The counter shows how many cards have collapsed so far.
                sizeText.setText("1");
                animatorSet2.start();
            }

            // Cancelling an Animator also delivers onAnimationEnd, so a cancelled set still runs
            // the end callback and starts the next set.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card2.setVisibility(View.INVISIBLE);
                dot2.setVisibility(View.VISIBLE);
                sizeText.setText("2");
                animatorSet3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        animatorSet3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card3.setVisibility(View.INVISIBLE);
                dot3.setVisibility(View.VISIBLE);
                sizeText.setText("3");
                animatorSet4.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet4.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card4.setVisibility(View.INVISIBLE);
                dot4.setVisibility(View.VISIBLE);
                sizeText.setText("4");
                // Last link in the chain: no further set is started.
                onSequenceEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // Only the first set is started here; the other three follow through the listeners.
        animatorSet1.start();
    }
}
