/*
 * Shows the scanning stage: a spinning scanner image beside the current CPU temperature and unit.
 * The holder starts the rotation as soon as onCreateView builds it. onViewCreated fills the
 * temperature and unit only when both the holder and the activity exist. getSharedElement exposes
 * the CPU icon, temperature, unit and description views, so another fragment can transition from
 * them.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.CpuTempReader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.StatConstants;

import java.lang.ref.WeakReference;

public class CpuCoolDownScanningFragment extends BaseCoolDownFragment {

    private ScanningViewHolder viewHolder;

    public static CpuCoolDownScanningFragment newInstance() {
        return new CpuCoolDownScanningFragment();
    }

    /**
     * The views come in the order CPU icon, temperature, unit, description. The array is valid
     * only after onCreateView has created the holder.
     */
    public View[] getSharedElement() {
        return new View[]{viewHolder.getIvCpu(), viewHolder.getTvTemperature(), viewHolder.getTvUnit(), viewHolder.getTvDesc()};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnterTransition(new Fade());
        setExitTransition(new Fade());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_down_scanning, container, false);
        viewHolder = new ScanningViewHolder(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both are needed: the holder to reach the views, and the activity to read the temperature
        // and the preferences.
        if (null != viewHolder && null != getActivity()) {
            viewHolder.setTvTemperature(CpuTempReader.getCpuTemp(getActivity(), StatConstants.StatScope.LOCAL));
            SharedPreferences setting = PrefsProvider.getLocalSettingShared(getActivity());
            // A value of "0", or no value at all, shows the Celsius sign. Any other value shows
            // the Fahrenheit sign, and the number itself is left as read.
            String temperatureUnitPref = setting.getString("settings_temperature_key", "0");
            String temperatureUnit = "0".equals(temperatureUnitPref) ? "\u2103" : "\u2109";
            viewHolder.setTvUnit(temperatureUnit);
        }
    }

    static class ScanningViewHolder {
        private TextView tvTemperature;
        private TextView tvUnit;
        private ImageView ivCpu;
        private TextView tvDesc;

        ScanningViewHolder(View view) {
            WeakReference<View> holder = new WeakReference<>(view);
            ImageView ivScanner = holder.get().findViewById(R.id.iv_cpu_cool_down_animation_scanner);
            tvTemperature = holder.get().findViewById(R.id.tv_cpu_cool_down_animation_temperature);
            tvUnit = holder.get().findViewById(R.id.tv_cpu_cool_down_animation_unit);
            ivCpu = holder.get().findViewById(R.id.iv_cpu_cool_down_cpu);
            tvDesc = holder.get().findViewById(R.id.tv_cpu_cool_down_desc);
            // Turns the scanner to 2160 degrees (six full turns) over 7200 ms. The linear
            // interpolator keeps the speed constant at one turn every 1.2 seconds. The animation
            // runs once, from the moment the holder is constructed, and the scanner view is not
            // kept in a field.
            ivScanner.animate().rotation(360 * 6).setDuration(2 * 3600)
                    .setInterpolator(new LinearInterpolator()).start();
        }

        public View getIvCpu() {
            return ivCpu;
        }

        public TextView getTvDesc() {
            return tvDesc;
        }

        public TextView getTvTemperature() {
            return tvTemperature;
        }

        public TextView getTvUnit() {
            return tvUnit;
        }

        /**
         * Shows the temperature as a plain decimal number. The unit is set separately through
         * setTvUnit.
         */
        public void setTvTemperature(int temperature) {
            tvTemperature.setText(String.valueOf(temperature));
        }

        public void setTvUnit(String unit) {
            tvUnit.setText(unit);
        }
    }
}
