package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CpuCoolDownActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.transition.BoundsTransitionSet;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.util.RunningAppScanner;

import java.util.ArrayList;

/**
 * Cooling step: names each chosen app in turn, records them as just cleaned (the 15-minute list
 * the memory boost fills, so the next scans skip them), then sends the host MSG_ANIMATION_END
 * with arg1 = the number of apps cooled.
 */
public class AnimationFragment extends BaseCoolDownFragment {

    /**
     * Read from the arguments. It may be empty when no app was chosen.
     */
    private ArrayList<CpuCoolerAppBean> apps;
    private ValueAnimator coolingAnim;

    public static AnimationFragment newInstance(ArrayList<CpuCoolerAppBean> apps) {
        AnimationFragment fragment = new AnimationFragment();
        Bundle data = new Bundle();
        data.putParcelableArrayList("args_key_cooling_app_list", apps);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Framework transitions, since this step runs under the framework FragmentManager.
        setSharedElementEnterTransition(new BoundsTransitionSet());
        setEnterTransition(new Fade());
        setExitTransition(new Fade());
        apps = getArguments().getParcelableArrayList("args_key_cooling_app_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cpu_cool_down_animation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View ivCpu = view.findViewById(R.id.iv_cpu_cool_down_cooling_cpu);
        final TextView tvCooling = view.findViewById(R.id.tv_cpu_cool_down_cooling);
        // 800 ms per app (one step when none was chosen); the chip fades as the apps cool.
        coolingAnim = ValueAnimator.ofInt(0, apps.size());
        coolingAnim.setDuration(Math.max(apps.size(), 1) * 800);
        coolingAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                // Skips the final value, which equals the number of apps.
                if (index < apps.size()) {
                    tvCooling.setText(getString(R.string.cpu_cool_down_cooling_app, apps.get(index).getProcessName()));
                }
                // The chip fades from full opacity to half over the whole run.
                ivCpu.setAlpha(1f - 0.5f * animation.getAnimatedFraction());
            }
        });
        coolingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a CpuCoolDownActivity that is not finishing receives the result.
                if (getActivity() instanceof CpuCoolDownActivity && !getActivity().isFinishing()) {
                    finishCooling((CpuCoolDownActivity) getActivity());
                }
            }
        });
        coolingAnim.start();
    }

    private void finishCooling(CpuCoolDownActivity host) {
        ArrayList<String> packages = new ArrayList<>();
        for (CpuCoolerAppBean app : apps) {
            packages.add(app.getProcessPackageName());
        }
        // Nothing is saved when no app was cooled.
        if (!packages.isEmpty()) {
            // Stamped now, so these packages fall in the 15-minute window the scans skip.
            RunningAppScanner.saveAppCacheToSharePre(host, System.currentTimeMillis(), packages);
        }
        // The message code is the enum ordinal, arg1 is the app count and arg2 is unused.
        host.getMainHandler().obtainMessage(CpuCoolDownActivity.ScanMessage.MSG_ANIMATION_END.ordinal(),
                apps.size(), 0).sendToTarget();
    }

    @Override
    public void onDestroy() {
        // A cooling cut short by leaving the screen sends nothing.
        if (coolingAnim != null) {
            // cancel() still calls onAnimationEnd, so the listeners are removed first to keep
            // finishCooling from running.
            coolingAnim.removeAllListeners();
            coolingAnim.cancel();
        }
        super.onDestroy();
    }
}
