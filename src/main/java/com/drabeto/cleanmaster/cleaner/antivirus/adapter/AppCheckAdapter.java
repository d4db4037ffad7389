/*
 * Shows a checkable list of apps in a RecyclerView, one row per AppInfo in the caller's list. Each
 * row loads the app icon through Glide from a PathModel built from the package name, shows the
 * app's label or falls back to the package name, and draws a check icon from AppInfo.checked.
 * Tapping the check area flips checked on that same AppInfo object in place, tells the optional
 * CheckChangeListener, then rebinds only that row. The caller can read the selection straight from
 * its own list.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.glide.PathModel;

import java.util.List;

public class AppCheckAdapter extends RecyclerView.Adapter<AppCheckAdapter.AppViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference and never copied, so the caller sees every checked
     * flip; it must not be null because getItemCount has no guard.
     */
    private List<AppInfo> items;
    /**
     * Optional and null until setCallback is called; taps still toggle the row without it.
     */
    private CheckChangeListener callback;

    public AppCheckAdapter(List<AppInfo> appList, Context context) {
        this.context = context;
        this.items = appList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets its layout params, but does not attach it,
        // because RecyclerView adds the view itself.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.item_notify, parent, false);
        return new AppViewHolder(contentView);
    }

    @SuppressWarnings("all")
    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        AppInfo item = items.get(position);
        Glide.with(context)
                .load(new PathModel(item.packageName))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.icon);
        String appName = MiscUtils.getNameByPackage(context, item.packageName);
        // An empty or missing label falls back to the raw package name, so the row is never blank.
        if (TextUtils.isEmpty(appName)) {
            holder.name.setText("" + item.packageName);
        } else {
            holder.name.setText(appName);
        }
        holder.checkIcon.setImageResource(item.checked ? R.drawable.ic_check : R.drawable.ic_uncheck);
        // The listener is replaced on every bind, and it reads the position at click time instead
        // of capturing it, because rows can shift after binding.
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // getAdapterPosition returns a negative value while the holder is being removed or
                // before the layout settles; such taps are ignored.
                if (adapterPosition < 0 || adapterPosition >= items.size()) {
                    return;
                }
                AppInfo clickedInfo = items.get(adapterPosition);
                // The flag is flipped before the callback, so the listener sees the new state.
                clickedInfo.checked = !clickedInfo.checked;
                if (null != callback) {
                    callback.clickAction(clickedInfo);
                }
                // Rebinding just this row redraws its check icon from the updated flag.
                AppCheckAdapter.this.notifyItemChanged(adapterPosition);
            }
        });
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon, checkIcon;
        private TextView name;
        private View checkContainer;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app);
            name = itemView.findViewById(R.id.tv_app_name);
            checkContainer = itemView.findViewById(R.id.rl_check);
            checkIcon = itemView.findViewById(R.id.iv_check);
        }
    }

    public void setCallback(CheckChangeListener callback) {
        this.callback = callback;
    }

    /**
     * 回调检查状态变化
     */
    public interface CheckChangeListener {
        void clickAction(AppInfo appInfo);
    }
}
