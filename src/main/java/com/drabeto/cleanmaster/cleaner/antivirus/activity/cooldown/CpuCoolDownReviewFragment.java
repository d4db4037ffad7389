/*
 * Lets the user review the apps a scan found using CPU before cooling starts. The scan results
 * arrive as a parcelable list in the arguments. onViewCreated keeps only the entries with a CPU
 * rate above zero, loads them into the adapter already selected, and shows the current CPU
 * temperature and unit. ReviewViewHolder holds the views, the adapter and two flags, and its click
 * and check listeners keep those flags in step with the icons. The start button posts
 * MSG_ANIMATION_START to the host activity's handler. The host can read the checked apps through
 * getHighCpuApkList and the CPU icon through getSharedElement.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.cooldown;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.CpuCoolDownActivity;
import com.drabeto.cleanmaster.cleaner.antivirus.activity.transition.BoundsTransitionSet;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.CpuCoolerAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;
import com.drabeto.cleanmaster.cleaner.antivirus.util.CpuTempReader;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.StatConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CpuCoolDownReviewFragment extends BaseCoolDownFragment {

    private ReviewViewHolder viewHolder;
    private List<CpuCoolerAppBean> scanResults;
    private List<CpuCoolerAppBean> highCpuApps;

    /**
     * Keeps only the results whose CPU rate is strictly above zero, so rates 12, 0 and 3 keep two
     * apps. An empty scan list leaves the adapter and the check state untouched. It relies on
     * viewHolder, which is built in onCreateView.
     */
    private void collectHighCpuApps() {
        // Runs on each onViewCreated, so the list is refilled rather than appended to.
        highCpuApps.clear();
        if (!scanResults.isEmpty()) {
            for (CpuCoolerAppBean scanResult : scanResults) {
                if (scanResult.getProcessCpuRateInPercentage() > 0) {
                    highCpuApps.add(scanResult);
                }
            }
            // Selecting everything right after loading means every listed app starts checked,
            // which matches the holder's initial allSelected of true.
            viewHolder.addApps(highCpuApps);
            viewHolder.selectAllApps();
        }
    }

    public static CpuCoolDownReviewFragment newInstance(ArrayList<CpuCoolerAppBean> bundledResults) {
        CpuCoolDownReviewFragment fragment = new CpuCoolDownReviewFragment();
        Bundle data = new Bundle();
        data.putParcelableArrayList("args_key_scan_result_list", bundledResults);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * 获取用户勾选的高CPU消耗APP列表
     *
     * @return Arraylist<CpuCoolerAppBean>
     */
    public ArrayList<CpuCoolerAppBean> getHighCpuApkList() {
        // Each entry from getSelectedAppList is used as an index into getHeatingAppBeans, in the
        // order the adapter returns them. With nothing selected, the result is an empty list.
        ArrayList<CpuCoolerAppBean> result = new ArrayList<>();
        for (int selected :
                viewHolder.adapter.getSelectedAppList()) {
            result.add(viewHolder.adapter.getHeatingAppBeans().get(selected));
        }
        return result;
    }

    public View getSharedElement() {
        return viewHolder.getIvCpu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One BoundsTransitionSet serves both the shared-element enter and the return, so the CPU
        // icon animates the same way in both directions.
        BoundsTransitionSet transitionSet = new BoundsTransitionSet();
        setSharedElementEnterTransition(transitionSet);
        setSharedElementReturnTransition(transitionSet);
        setEnterTransition(new Fade());
        setExitTransition(new Fade());
        // Both lists are created before the arguments are read, so they are non-null even when
        // there are no arguments. scanResults is replaced by the bundled list only when its key is
        // present.
        scanResults = new ArrayList<>();
        highCpuApps = new ArrayList<>();
        if (null != getArguments()) {
            Bundle data = getArguments();
            if (data.containsKey("args_key_scan_result_list")) {
                scanResults = data.getParcelableArrayList("args_key_scan_result_list");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_down_reviewing, container, false);
        viewHolder = new ReviewViewHolder(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Sets both holder flags back to their initial true values.
        viewHolder.allSelected = true;
        viewHolder.appListExpanded = true;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        collectHighCpuApps();
        // The temperature is read once, when the view is created. A unit preference of "0", which
        // is also the default when the key is unset, picks the Celsius sign. Any other value picks
        // the Fahrenheit sign, and the number is shown as read.
        viewHolder.setTemperature(CpuTempReader.getCpuTemp(getActivity(), StatConstants.StatScope.LOCAL));
        SharedPreferences setting = PrefsProvider.getLocalSettingShared(getActivity());
        String temperatureUnitPref = setting.getString("settings_temperature_key", "0");
        String temperatureUnit = "0".equals(temperatureUnitPref) ? "\u2103" : "\u2109";
        viewHolder.setUnit(temperatureUnit);
    }

    static class ReviewViewHolder {
        private TextView tvTemperature;
        private TextView tvUnit;
        private ImageView ivArrow;
        private ImageView ivCpu;
        private ImageView ivCheck;
        private RecyclerView rvAppList;
        private CpuCoolerAdapter adapter;
        private boolean appListExpanded = true;
        private boolean allSelected = true;
        /**
         * A single listener serves the arrow, the check icon and the start button, and tells them
         * apart by view id.
         */
        private View.OnClickListener appListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_cpu_cool_down_app_list_arrow:
                        toggleAppList();
                        break;
                    case R.id.tv_cpu_cool_down_start_operation:
                        // The start message is sent only when the view's context is
                        // CpuCoolDownActivity. The message's what value is the ordinal of
                        // MSG_ANIMATION_START.
                        if (v.getContext() instanceof CpuCoolDownActivity) {
                            ((CpuCoolDownActivity) v.getContext())
                                    .getMainHandler().sendEmptyMessage(CpuCoolDownActivity.ScanMessage.MSG_ANIMATION_START.ordinal());
                        }
                        break;
                    case R.id.iv_cpu_cool_down_app_list_check:
                        // When all apps are checked, a tap clears them all. When none or only some
                        // are checked, a tap checks them all.
                        if (allSelected) {
                            unselectAllApps();
                        } else {
                            selectAllApps();
                        }
                        break;
                    default:
                        break;
                }
            }

        };
        /**
         * The adapter reports the total and checked counts. No checked items shows the empty icon,
         * all checked shows the full icon, and anything in between shows the partial icon. For
         * example, total 5 with 2 checked gives the partial icon and sets allSelected to false.
         */
        private CpuCoolerAdapter.OnItemCheckListener checkListener = new CpuCoolerAdapter.OnItemCheckListener() {
            @Override
            public void onChecked(int total, int checked) {
                allSelected = total == checked;
                if (checked == 0) {
                    ivCheck.setImageResource(R.drawable.clean_uncheck);
                } else {
                    ivCheck.setImageResource(total == checked ? R.drawable.clean_check : R.drawable.clean_check_one);
                }
            }
        };

        /**
         * Binds the views, gives the list a vertical linear layout and the adapter, and wires the
         * check listener and the shared click listener to their views.
         */
        ReviewViewHolder(View view) {
            WeakReference<View> holder = new WeakReference<>(view);
            tvTemperature = holder.get().findViewById(R.id.tv_cpu_cool_down_temperature);
            tvUnit = holder.get().findViewById(R.id.tv_cpu_cool_down_unit);
            ivArrow = holder.get().findViewById(R.id.iv_cpu_cool_down_app_list_arrow);
            ivCpu = holder.get().findViewById(R.id.iv_cpu_cool_down_cpu);
            ivCheck = holder.get().findViewById(R.id.iv_cpu_cool_down_app_list_check);
            rvAppList = holder.get().findViewById(R.id.rv_cpu_cool_down_heating_app_list);
            TextView tvStart = holder.get().findViewById(R.id.tv_cpu_cool_down_start_operation);
            adapter = new CpuCoolerAdapter(holder.get().getContext());
            rvAppList.setLayoutManager(new LinearLayoutManager(holder.get().getContext()));
            rvAppList.setAdapter(adapter);
            rvAppList.setHasFixedSize(true);
            adapter.setOnItemCheckListener(checkListener);
            ivArrow.setOnClickListener(appListClickListener);
            ivCheck.setOnClickListener(appListClickListener);
            tvStart.setOnClickListener(appListClickListener);
        }

        /**
         * The flag is read before it flips. An expanded list is hidden and the arrow turns down; a
         * collapsed list is shown and the arrow returns to its normal image.
         */
        private void toggleAppList() {
            ivArrow.setImageResource(appListExpanded ? R.drawable.arrow_down : R.drawable.arrow);
            rvAppList.setVisibility(appListExpanded ? View.GONE : View.VISIBLE);
            appListExpanded = !appListExpanded;
        }

        private void setTemperature(int temperature) {
            tvTemperature.setText(String.valueOf(temperature));
        }

        private void setUnit(String unit) {
            tvUnit.setText(unit);
        }

        private void addApps(List<CpuCoolerAppBean> list) {
            adapter.add(list);
        }

        /**
         * Updates the adapter, the flag and the icon together, so a later tap on the check icon
         * takes the right branch.
         */
        private void selectAllApps() {
            adapter.selectAll();
            allSelected = true;
            ivCheck.setImageResource(R.drawable.clean_check);
        }

        private void unselectAllApps() {
            adapter.unselectAll();
            allSelected = false;
            ivCheck.setImageResource(R.drawable.clean_uncheck);
        }

        public View getIvCpu() {
            return ivCpu;
        }
    }
}
