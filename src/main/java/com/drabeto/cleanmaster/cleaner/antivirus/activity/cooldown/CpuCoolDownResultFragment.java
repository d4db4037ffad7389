/*
 * Shows the closing message of the CPU cool-down flow. The factory packs a reason and an app count
 * into the fragment arguments, and onCreate reads them back into fields. onCreateView then
 * inflates the layout and fills the description from those fields. setTvCoolDownDesc is public, so
 * it can rewrite the text later, but only once onCreateView has bound the text view.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CpuCoolDownActivity;

public class CpuCoolDownResultFragment extends BaseCoolDownFragment {
    private TextView tvCoolDownMain;
    private TextView tvCoolDownDesc;
    private CpuCoolDownActivity.ScanMessage stage = CpuCoolDownActivity.ScanMessage.MSG_DEFAULT;
    private int appNumber = 0;

    /**
     * The reason is passed as an int and read back through ScanMessage.fromOrdinal. Callers should
     * therefore pass a ScanMessage ordinal.
     */
    public static CpuCoolDownResultFragment newInstance(int reason, int appNumber) {
        CpuCoolDownResultFragment fragment = new CpuCoolDownResultFragment();
        Bundle data = new Bundle();
        data.putInt("extra_to_result_reason", reason);
        data.putInt("extra_to_result_app_number", appNumber);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is checked on its own. A missing key keeps its field default: stage MSG_DEFAULT
        // and an app count of 0.
        if (null != getArguments()) {
            Bundle data = getArguments();
            if (data.containsKey("extra_to_result_reason")) {
                stage = CpuCoolDownActivity.ScanMessage.fromOrdinal(data.getInt("extra_to_result_reason"));
            }
            if (data.containsKey("extra_to_result_app_number")) {
                appNumber = data.getInt("extra_to_result_app_number");
            }
        }
        setEnterTransition(new Fade());
        setExitTransition(new Fade());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_down_result_introduce, container, false);
        tvCoolDownMain = view.findViewById(R.id.tv_cpu_cool_down_result_main);
        tvCoolDownDesc = view.findViewById(R.id.tv_cpu_cool_down_result_desc);
        // The text is filled here rather than in onCreate because the TextView only exists once
        // the layout is inflated.
        setTvCoolDownDesc(stage, appNumber);
        return view;
    }

    public TextView getTvCoolDownDesc() {
        return tvCoolDownDesc;
    }

    public TextView getTvCoolDownMain() {
        return tvCoolDownMain;
    }

    /**
     * MSG_ANIMATION_END formats effectiveNumber into the effective-result string, so 3 yields that
     * text with 3 in it. MSG_SCAN_TIME_OUT uses the fixed time-out text, and every other stage
     * falls to the default text.
     */
    public void setTvCoolDownDesc(CpuCoolDownActivity.ScanMessage stage, int effectiveNumber) {
        switch (stage) {
            case MSG_ANIMATION_END:
                tvCoolDownDesc.setText(getString(R.string.text_desc_cpu_cooling_result_effective, effectiveNumber));
                break;
            case MSG_SCAN_TIME_OUT:
                tvCoolDownDesc.setText(R.string.text_desc_cpu_cooling_result_time_out);
                break;
            default:
                tvCoolDownDesc.setText(R.string.text_desc_cpu_cooling_result_default);

        }
    }
}
