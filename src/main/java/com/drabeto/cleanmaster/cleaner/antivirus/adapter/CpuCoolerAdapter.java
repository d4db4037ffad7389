/*
 * Lists apps with a check box each and tracks which ones are selected for cooling down. Selection
 * lives in two places that the methods keep in step: the selected flag on each CpuCoolerAppBean
 * and the selectedPositions list of indices into apps. One shared clickListener reads the row
 * index from the tag set during binding, toggles that entry, and reports the total and selected
 * counts to the optional OnItemCheckListener. selectAll and unselectAll rewrite both stores and
 * redraw every row.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CpuCoolerAppBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuCoolerAdapter extends RecyclerView.Adapter<CpuCoolerAdapter.CoolerAppViewHolder> {

    private List<CpuCoolerAppBean> apps;
    /**
     * Holds indices into apps. add only appends to apps, so indices already stored stay valid.
     */
    private List<Integer> selectedPositions;
    private Context context;

    private OnItemCheckListener listener;

    public CpuCoolerAdapter(Context context) {
        this.context = context;
        apps = new ArrayList<CpuCoolerAppBean>();
        selectedPositions = new ArrayList<Integer>();
    }

    private void toggleSelection(int position) {
        CpuCoolerAppBean app = apps.get(position);
        if (app.isSelected()) {
            // Removes by value through an Integer object, because remove(int) would instead delete
            // the entry at that index.
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(position);
        }

        // The flag is flipped after the list update, because the branch above depends on the old
        // value.
        app.setSelected(!app.isSelected());

        notifyItemChanged(position);
    }

    public void add(List<CpuCoolerAppBean> apps) {
        int oldSize = this.apps.size();
        int newSize = apps.size();
        this.apps.addAll(apps);
        // The second argument is the number of added items. For example, with 3 apps held and 2
        // added, rows 3 and 4 are announced as inserted.
        notifyItemRangeInserted(oldSize, newSize);
    }

    public List<CpuCoolerAppBean> getHeatingAppBeans() {
        // Returns the live list, so any change the caller makes shows up in the adapter.
        return apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    public List<Integer> getSelectedAppList() {
        // Sorts in place in descending order, for example [1, 4, 2] becomes [4, 2, 1], and returns
        // the live list. Removing apps by these indices in this order never shifts an index that
        // is still to be used.
        Collections.sort(selectedPositions, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return -o1.compareTo(o2);
            }
        });

        return selectedPositions;
    }

    @Override
    public void onBindViewHolder(CoolerAppViewHolder viewHolder, int position) {
        Drawable icon;

        PackageManager mPm = context.getPackageManager();

        CpuCoolerAppBean heatingAppBean = apps.get(position);
        String appName = heatingAppBean.getProcessName();
        String pkgName = heatingAppBean.getProcessPackageName();

        try {
            icon = mPm.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = context.getDrawable(android.R.drawable.sym_def_app_icon);
            e.printStackTrace();
        }

        // The tag carries the row index to the shared clickListener.
        viewHolder.setPosition(position);
        viewHolder.setIcon(icon);
        viewHolder.setName(appName);
        viewHolder.setChecked(heatingAppBean.isSelected());

    }

    @Override
    public CoolerAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CoolerAppViewHolder holder = new CoolerAppViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_cpu_cool_down_app, parent, false));
        // One listener instance serves every holder. It is set in a field initializer, so it
        // already exists before any holder is created.
        holder.setOnClickListener(clickListener);
        return holder;
    }

    public void selectAll() {
        // Cleared first so that positions already selected are not listed twice.
        selectedPositions.clear();
        for (int i = 0; i < apps.size(); i++) {
            CpuCoolerAppBean app = apps.get(i);
            app.setSelected(true);
            selectedPositions.add(i);
        }

        notifyItemRangeChanged(0, apps.size());
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public void unselectAll() {
        for (int i = 0; i < apps.size(); i++) {
            CpuCoolerAppBean app = apps.get(i);
            app.setSelected(false);
            selectedPositions.clear();
        }

        notifyItemRangeChanged(0, apps.size());
    }

    public interface OnItemCheckListener {
        void onChecked(int allCount, int checkedCount);
    }

    static class CoolerAppViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder's itemView keeps this view strongly referenced for the holder's lifetime, so
         * get() returns it in these methods.
         */
        private WeakReference<View> viewRef;

        private ImageView icon, checkBox;
        private TextView name;

        CoolerAppViewHolder(View view) {
            super(view);
            viewRef = new WeakReference<View>(view);

            icon = viewRef.get().findViewById(R.id.iv_app_icon);
            name = viewRef.get().findViewById(R.id.tv_app_name);
            checkBox = viewRef.get().findViewById(R.id.iv_check_box);
        }

        void setIcon(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        void setName(String name) {
            this.name.setText(name);
        }

        void setChecked(boolean selected) {
            checkBox.setImageResource(selected ? R.drawable.clean_check : R.drawable.clean_uncheck);
        }

        void setPosition(int position) {
            viewRef.get().setTag(position);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            viewRef.get().setOnClickListener(listener);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a tag have not been bound yet and are ignored.
            if (v.getTag() == null) return;

            int pos = (Integer) v.getTag();
            toggleSelection(pos);

            if (listener != null) {
                // Reports the totals after the toggle. For example, with 5 apps and 2 selected, a
                // click on an unselected row sends (5, 3).
                listener.onChecked(apps.size(), selectedPositions.size());
            }
        }
    };
}
