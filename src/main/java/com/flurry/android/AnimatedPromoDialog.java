/*
 * Runs a full-width promo overlay that shows a speed-boost animation and lets the user switch the
 * feature off. initContent inflates the layout and then calls bindViews, initListeners and
 * startShake, in that order. The front icon slides in and shakes while a repeating flyTask sends
 * line icons diagonally across the card. At the same time, a 6-second CountDownTimer counts a
 * percentage up. When that window ends, the icon leaves the card and the back icon spins, and the
 * running flag and the cancel of flyTask stop further fly-ins. A menu flips the "A_BS" preference
 * and the AdConfigManager setting for this overlay's type.
 */
package com.flurry.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurry.R;
import com.flurry.android.analytics.sdk.CloseReason;
import com.flurry.record.PrefHelper;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.flurry.sdk.ScreenType;
import com.flurry.sdk.DelayedTasks;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself as the click listener only for the close button, so onClick only has to check
 * that id.
 */
public class AnimatedPromoDialog extends BaseOverlayView implements View.OnClickListener {

    private RelativeLayout triggerLayout;
    private ImageView speedIconFront;
    private ImageView speedIconBack;
    private ImageView lineIcon1;
    private ImageView lineIcon2;
    private ImageView lineIcon3;
    private ImageView lineIcon4;
    private ImageView lineIcon5;
    private RelativeLayout contentLayout;
    private TextView percentText;
    /**
     * Filled by collectLineIcons in the order lineIcon5, lineIcon1 to lineIcon4, so list index 0
     * is lineIcon5, and flyTask picks entries by this index.
     */
    private ArrayList<View> lineIcons;
    /**
     * Stays null until the entry move in startShake ends; animateIcon cancels it before starting
     * any new move.
     */
    private AnimatorSet shakeAnimator;

    /**
     * Screen width minus 32dp, set in startShake; FlyInAnimation start points and animateIcon
     * targets are fractions of it.
     */
    private int availableWidth;
    private int cardWidth;
    /**
     * Counts every fly-in that has been started; taking it modulo the list size gives each slot in
     * turn.
     */
    private AtomicInteger flyCounter = new AtomicInteger(0);

    private Context appContext;
    /**
     * Set true in initListeners and false once the final spin begins; flyTask does nothing while
     * it is false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private final int stateHidden = 0;
    private final int stateShowing = 1;
    private final int stateWaiting = 2;
    private final int stateDone = 3;
    private final int stateFailed = 4;
    /**
     * Incremented once per countdown tick and reset to 0 when the countdown finishes.
     */
    private int percentCount = 0;

    /**
     * Holds one line icon's diagonal flight; the type passed in is the same index flyTask used to
     * pick the view from lineIcons.
     */
    private class FlyInAnimation {

        private int startX;
        private int startY;
        private int endX;
        private int endY;
        private AnimatorSet animatorSet;
        private long duration = 1000;
        private View target;
        private int index;

        private FlyInAnimation(View targetView, int animationType) {
            target = targetView;
            index = animationType;
            setupAnimation();
        }

        /**
         * Each index has its own start X and duration, and every start Y is 0. For an unknown
         * index, all four coordinates stay 0 and the duration stays 1000 ms.
         */
        private void setupAnimation() {
            switch (index) {
            case 0:
                startY = 0;
                // Slot 0 starts five sixths across: with availableWidth 1000, that is (1000/6)*5 =
                // 166*5 = 830, because of integer division.
                startX = (availableWidth / 6) * 5;
                int[] offset1 = computeOffsets(target, startY, startX);
                endX = offset1[0];
                endY = offset1[1];
                duration = 1000;
                break;

            case 1:
                startX = (availableWidth * 3) / 7;
                startY = 0;
                int[] offset2 = computeOffsets(target, startY, startX);
                endX = offset2[0];
                endY = offset2[1];
                duration = 1000;
                break;

            case 2:
                startX = (availableWidth * 2) / 7;
                startY = 0;
                int[] offset3 = computeOffsets(target, startY, startX);
                endX = offset3[0];
                endY = offset3[1];
                duration = 900;
                break;

            case 3:
                startX = (availableWidth * 6) / 7;
                startY = 0;
                int[] offset4 = computeOffsets(target, startY, startX);
                endX = offset4[0];
                endY = offset4[1];
                duration = 1200;
                break;

            case 4:
                // Slot 4 starts at 8/7 of the width, so with width 1000 it begins at x 1142, past
                // the right edge of the available width.
                startX = (availableWidth * 8) / 7;
                startY = 0;
                int[] offset5 = computeOffsets(target, startY, startX);
                endX = offset5[0];
                endY = offset5[1];
                duration = 1500;
                break;

            default:
                break;
            }
            // Both translations share one duration and run together, so the icon moves in a
            // straight diagonal line.
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "translationX", startX, endX);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "translationY", startY, endY);
            animatorSet.play(animatorX).with(animatorY);
        }
    }

    /**
     * Moves the front icon by its absolute X and Y. With entering set, it comes in over 500 ms;
     * otherwise it leaves toward the top right over 300 ms. The set has already started when it is
     * returned, so callers chain their next step through addListener on it.
     */
    private AnimatorSet animateIcon(boolean entering) {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        speedIconFront.setVisibility(View.VISIBLE);
        // measure(0, 0) gives the icon a measured size even before layout.
        speedIconFront.measure(0, 0);
        AnimatorSet moveAnimator = new AnimatorSet();
        int startX;
        int startY;
        int targetX;
        int targetY;
        // Worked numbers: availableWidth 1000, cardWidth 600 and 32dp = 96 px give start (104,
        // 600) and target (404, 204). The icon rises from below the card's left side to its
        // centre.
        if (entering) {
            targetX = (availableWidth / 2) - MiscUtils.dpToPx(appContext, 32);
            targetY = (cardWidth / 2) - MiscUtils.dpToPx(appContext, 32);
            startX = ((availableWidth / 2) - MiscUtils.dpToPx(appContext, 32)) -
                    (cardWidth / 2);
            startY = cardWidth;
            moveAnimator.setDuration(500L);
        } else {
            startX = (int) speedIconFront.getX();
            startY = (int) speedIconFront.getY();

            targetX = ((availableWidth / 2) + (cardWidth / 2)) -
                    MiscUtils.dpToPx(appContext, 32);
            targetY = 0 - MiscUtils.dpToPx(appContext, 32);
            moveAnimator.setDuration(300L);
        }
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(speedIconFront, "X", startX, targetX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(speedIconFront, "Y", startY, targetY);
        moveAnimator.play(xAnimator).with(yAnimator);
        moveAnimator.start();
        return moveAnimator;
    }

    /**
     * Returns the fly-in end point. X ends one measured width left of zero, and Y ends at yPos
     * plus the width plus xPos. Example: width 40 and start (300, 0) give end (-40, 340), so the
     * icon travels down and to the left.
     */
    private int[] computeOffsets(View item, int yPos, int xPos) {
        int[] offsets = new int[2];
        int targetY = yPos + item.getMeasuredWidth() + xPos;
        offsets[0] = -item.getMeasuredWidth();
        offsets[1] = targetY;
        return offsets;
    }

    /**
     * 初始化事件监听器
     */
    private void initListeners() {
        // Needs the line icon fields that bindViews has already set; called earlier, the list
        // would hold nulls.
        collectLineIcons();

        // 设置初始显示文本
        TextView titleTV = findView(TextView.class, R.id.tv_mgfde_dsngdfgdds_ablegfd);
        titleTV.setText(ConfigProvider.getInstance().getString("a1"));

        // running must be true before the first flyTask run, or that run returns at once. The task
        // repeats every 1000 ms with no initial delay.
        running.set(true);
        DelayedTasks.scheduleRepeating(0L, 1000L, flyTask);
        startCountdown();

        // Tapping the trigger area only opens the on/off menu; the menu's own listener does the
        // switching.
        triggerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findView(LinearLayout.class, R.id.layout_me_nu_bo_ost_disa_ble).setVisibility(View
                        .VISIBLE);
            }
        });

        // 根据状态修改初始弹窗文本
        findViewById(R.id.layout_me_nu_bo_ost_disa_ble).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "A_BS" defaults to true, so on first use a tap switches the feature off, and the
                // same tap again switches it back on.
                boolean enabled = PrefHelper.getBoolean2(appContext, "A_BS", true);
                if (enabled) {
                    PrefHelper.putBoolean2(appContext, "A_BS", false);

                    // 更新显示
                    TextView tip = findView(TextView.class, R.id.tv_mgfde_dsngdfgdds_ablegfd);
                    tip.setText(ConfigProvider.getInstance().getString("a3"));

                    // The preference flag and the AdConfigManager setting for this overlay's type
                    // are changed together. The off branch also stores the time of the change
                    // under "LCBS_TIME".
                    AdConfigManager.getInstance().setEnabled(type, false);
                    PrefHelper.putLong2(appContext, "LCBS_TIME", System.currentTimeMillis());
                } else {
                    TextView tip = findView(TextView.class, R.id.tv_mgfde_dsngdfgdds_ablegfd);
                    tip.setText(ConfigProvider.getInstance().getString("a1"));

                    AdConfigManager.getInstance().setEnabled(type, true);
                    PrefHelper.putBoolean2(appContext, "A_BS", true);
                }
                // The menu closes after either branch, so each tap makes exactly one toggle.
                findViewById(R.id.layout_me_nu_bo_ost_disa_ble).setVisibility(View.GONE);
            }
        });

        // Tapping the background closes an open menu without changing any setting.
        findViewById(R.id.ll_a_dasdsads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击背景时隐藏开关菜单
                if (findViewById(R.id.layout_me_nu_bo_ost_disa_ble).getVisibility() == View
                        .VISIBLE) {
                    findViewById(R.id.layout_me_nu_bo_ost_disa_ble).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 收集线条图标到列表中
     */
    private void collectLineIcons() {
        // Builds a new list on each call, so calling it again does not add duplicates.
        lineIcons = new ArrayList<View>();
        lineIcons.add(lineIcon5);
        lineIcons.add(lineIcon1);
        lineIcons.add(lineIcon2);
        lineIcons.add(lineIcon3);
        lineIcons.add(lineIcon4);
    }

    /**
     * 绑定所有视图元素
     */
    private void bindViews() {
        TextView titleTV = findViewById(R.id.tv_bo_t);
        titleTV.setText(ConfigProvider.getInstance().getString("a69"));

        // The close button gets this dialog as its listener before it may be hidden further down.
        triggerLayout = findView(RelativeLayout.class, R.id.layout_b1542_m78h);
        findViewById(R.id.iv_dasd).setOnClickListener(this);

        speedIconFront = findView(ImageView.class, R.id.iv_au_to_spe_ed);
        speedIconBack = findView(ImageView.class, R.id.iv_au_to_en_d_spe_ed);
        applyBackgrounds();

        contentLayout = findView(RelativeLayout.class, R.id.rl_s_fdsfs);
        lineIcon1 = findView(ImageView.class, R.id.iv_lin_e1);
        lineIcon2 = findView(ImageView.class, R.id.iv_lin_e2);
        lineIcon3 = findView(ImageView.class, R.id.iv_lin_e3);
        lineIcon4 = findView(ImageView.class, R.id.iv_lin_e4);
        lineIcon5 = findView(ImageView.class, R.id.iv_lin_e5);
        percentText = findView(TextView.class, R.id.te_xtV_iew2);

        // Any exception from the two Glide loads is swallowed, so a failed image load leaves the
        // icon unset instead of stopping the setup.
        try {
            Glide.with(appContext)
                    .load(ConfigProvider.getInstance().getString("a52"))
                    .into(speedIconBack);
            Glide.with(appContext)
                    .load(ConfigProvider.getInstance().getString("a20"))
                    .into(speedIconFront);
        } catch (Exception e) {
        }

        // Both values come from the config for this overlay's type, which the constructor set
        // before initContent runs.
        int closeDelayMillis = AdConfigManager.getInstance().getConfig(type).closeDelayMillis;
        int closeHidePercent = AdConfigManager.getInstance().getConfig(type).closeHidePercent;
        // 按概率先隐藏关闭按钮，延迟后再显示
        if (Math.random() * 100 < closeHidePercent) {
            findViewById(R.id.iv_dasd).setVisibility(View.GONE);
            DelayedTasks.postDelayed(closeDelayMillis, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.iv_dasd).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 应用背景资源
     */
    private void applyBackgrounds() {
        // Backgrounds are set in code for the container, the close button, the menu and all five
        // line icons, and the percent text colour is set the same way.
        findViewById(R.id.ll_a_dasdsads).setBackground(appContext.getResources().getDrawable(R.drawable
                .shsadsaape_ffffff_back));
        findViewById(R.id.mmm_1).setBackground(appContext.getResources().getDrawable(R.drawable.moasddre_bdsaack));
        findViewById(R.id.iv_dasd).setBackground(appContext.getResources().getDrawable(R.drawable
                .ico_spe_d_clo_e));
        findViewById(R.id.layout_me_nu_bo_ost_disa_ble).setBackground(appContext.getResources().getDrawable(R.drawable
                .b_dczxczcsdfer));
        findViewById(R.id.iv_lin_e1).setBackground(appContext.getResources().getDrawable(R.drawable.ico_to_spe_d_oe));
        findViewById(R.id.iv_lin_e2).setBackground(appContext.getResources().getDrawable(R.drawable.ico_a_sp152sadsa412eed_two));
        findViewById(R.id.iv_lin_e3).setBackground(appContext.getResources().getDrawable(R.drawable.ico_a_sp152sadsa412eed_two));
        findViewById(R.id.iv_lin_e4).setBackground(appContext.getResources().getDrawable(R.drawable.ico_ao_sed_the));
        findViewById(R.id.iv_lin_e5).setBackground(appContext.getResources().getDrawable(R.drawable.ico_a_star));
        ((TextView) findViewById(R.id.te_xtV_iew2)).setTextColor(appContext.getResources().getColor(R.color
                .color_FF4970F2));
    }

    /**
     * 开始倒计时动画
     */
    private void startCountdown() {
        // A 6000 ms window with a 60 ms interval gives roughly 100 ticks, so the shown count
        // climbs to about 100 before onFinish replaces it.
        new CountDownTimer(6000L, 60L) {
            @Override
            @SuppressLint({"StringFormatMatches", "SetTextI18n"})
            public void onFinish() {
                percentCount = 0;
                // nextInt(20) gives 0 to 19, so the final figure lies between 10 and 29.
                int randomPercent = new Random().nextInt(20) + 10;

                percentText.setText(String.format(ConfigProvider.getInstance().getString("a6"), randomPercent) + "%");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick wraps its count change and text update in DelayedTasks.postToMain
                // rather than writing percentText directly.
                DelayedTasks.postToMain(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        percentCount++;
                        percentText.setText(ConfigProvider.getInstance().getString("a5")
                                + " " + percentCount + "%");
                    }
                });
            }
        }.start();

        // Scheduled for the same 6000 ms as the countdown, so the icon's exit lines up with the
        // final percentage.
        DelayedTasks.postDelayed(6000, new Runnable() {
            @Override
            public void run() {
                // The nudge is 50 px left and 50 px down over 600 ms, and the exit move starts
                // only when it ends.
                AnimatorSet finishAnimator = new AnimatorSet();
                ObjectAnimator xFinishAnimator = ObjectAnimator.ofFloat(speedIconFront,
                        "translationX", speedIconFront.getX(), speedIconFront.getX() - 50);
                ObjectAnimator yFinishAnimator = ObjectAnimator.ofFloat(speedIconFront,
                        "translationY", speedIconFront.getY(), speedIconFront.getY() + 50);
                finishAnimator.setDuration(600L);
                finishAnimator.play(xFinishAnimator).with(yFinishAnimator);
                finishAnimator.start();
                finishAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The exit cancels the endless shake first, and only after the icon has
                        // left is it swapped for the back icon.
                        animateIcon(false).addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {}

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                speedIconFront.setVisibility(View.GONE);
                                speedIconBack.setVisibility(View.VISIBLE);
                                ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(speedIconBack,
                                        View.ROTATION_Y, 0, 360);
                                rotateAnimator.setDuration(1000L);
                                rotateAnimator.start();
                                // Clearing running and cancelling flyTask both stop new fly-ins; a
                                // run that is already queued still sees the false flag and
                                // returns.
                                running.set(false);
                                DelayedTasks.cancel(flyTask);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
            }
        });
    }

    /**
     * 开始抖动动画
     */
    private void startShake() {
        // These sizes must be set before animateIcon(true), which reads both.
        availableWidth = getResources().getDisplayMetrics().widthPixels - MiscUtils.dpToPx(appContext, 32);
        cardWidth = MiscUtils.dpToPx(appContext, 204);
        animateIcon(true).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The shake is built around the position where the entry move stopped.
                float originalX = speedIconFront.getX();
                float originalY = speedIconFront.getY();
                shakeAnimator = new AnimatorSet();
                shakeAnimator.setDuration(300L);
                ObjectAnimator xShakeAnimator = ObjectAnimator.ofFloat(speedIconFront,
                        "translationX", originalX, originalX - 10, originalX, originalX + 10,
                        originalX + 5);
                // It repeats forever. Only the cancel in animateIcon stops it.
                xShakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                ObjectAnimator yShakeAnimator = ObjectAnimator.ofFloat(speedIconFront,
                        "translationY", originalY, originalY - 10, originalY, originalY + 10,
                        originalY + 5);
                yShakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                shakeAnimator.play(xShakeAnimator).with(yShakeAnimator);
                shakeAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }

    /**
     * Each run queues one fly-in: it skips when running is false or the overlay is closed.
     * Otherwise it shows the next line icon and starts its flight.
     */
    Runnable flyTask = new Runnable() {
        @Override
        public void run() {
            DelayedTasks.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!running.get()) {
                        return;
                    }
                    if (isClosed()) {
                        return;
                    }
                    // Example: counter 7 with 5 icons gives index 2, which is lineIcon2 flying
                    // from 2/7 of the width over 900 ms.
                    int counter = flyCounter.getAndAdd(1);
                    int index = counter % lineIcons.size();
                    final View line = lineIcons.get(index);
                    line.setVisibility(View.VISIBLE);
                    try {
                        // Any exception while building or starting the flight is swallowed, so one
                        // failed fly-in does not stop later runs.
                        final FlyInAnimation flyAnim = new FlyInAnimation(line, index);
                        flyAnim.animatorSet.start();
                        flyAnim.animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                flyAnim.target.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The icon is hidden at the end of its flight, ready to be reused
                                // when its slot comes round again.
                                flyAnim.target.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {}

                            @Override
                            public void onAnimationRepeat(Animator animation) {}
                        });
                    } catch (Exception e) {}
                }
            });
        }
    };

    /**
     * The screen type is fixed here, before initContent reads the config for it.
     */
    public AnimatedPromoDialog(Context context) {
        super(context);
        type = ScreenType.M_1;
        appContext = context;
    }

    @Override
    protected void initContent() {
        setContentView(R.layout.a_1dsadad21);

        TextView titleTV = findViewById(R.id.tv_mgfde_dsngdfgdds_ablegfd);
        titleTV.setText(ConfigProvider.getInstance().getString("a1"));
        // The order matters: bindViews sets the view fields, initListeners reads them, and
        // startShake sets the sizes used by animateIcon.
        bindViews();
        initListeners();
        startShake();

        // Each display stores two timestamps and adds 1 to the "ABP_NUMBER" display count, which
        // starts from 0 if nothing was saved.
        PrefHelper.putLong2(appContext, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefHelper.putLong2(appContext, "TIM_LTAB", System.currentTimeMillis());

        int abpNumber = PrefHelper.getInt2(appContext, "ABP_NUMBER", 0);
        PrefHelper.putInt2(appContext, "ABP_NUMBER", abpNumber + 1);
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener, and closing passes reason M_2.
        if (v.getId() == R.id.iv_dasd) {
            close(CloseReason.M_2);
        }
    }
}
