/*
 * Shows a read-only list of apps from ScanResult entries, each row with the app's icon and label.
 * Each package's icon is resolved once and kept in iconCache, while labels are looked up on every
 * bind. There are no click handlers and only one layout, so every row looks the same.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.ScanResult;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CoverAppAdapter extends RecyclerView.Adapter<CoverAppAdapter.CoverViewHolder> {

    private Context context;
    private ArrayList<ScanResult> items;
    /**
     * Created on the first bind. A package whose icon lookup returns null is stored with the
     * platform default icon, so that lookup is not repeated for later binds of the same package.
     */
    private HashMap<String, Drawable> iconCache;

    public CoverAppAdapter(ArrayList<ScanResult> items, Context context){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CoverViewHolder holder, int position) {
        ScanResult model = items.get(position);
        if (iconCache == null) {
            iconCache = new HashMap<>();
        }
        if (iconCache.containsKey(model.packageName)) {
            holder.icon.setImageDrawable(iconCache.get(model.packageName));
        } else {
            Drawable icon = MiscUtils.getPackageIcon(context, model.packageName);
            if (icon == null) {
                icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
            }
            iconCache.put(model.packageName, icon);
            holder.icon.setImageDrawable(icon);
        }

        // When the label lookup gives null or empty text, the package name is shown instead.
        String appName = MiscUtils.getNameByPackage(context, model.packageName);
        if (TextUtils.isEmpty(appName)) {
            holder.name.setText("" + model.packageName);
        } else {
            holder.name.setText(appName);
        }
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater minflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = minflater.inflate(R.layout.item_battery_optimize_cover, parent, false);
        return new CoverViewHolder(view);
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;

        public CoverViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app);
            name = view.findViewById(R.id.tv_app_name);
        }
    }
}
