/*
 * Lists apps as CleanItem entries in a ListView, each with an icon, a title and a check that shows
 * whether the app is pinned. Tapping a row flips its pinned flag, updates the check at once, and
 * reports the package name to the AppSelectionListener through addApp or removeApp. Icons load
 * through Glide from a PathModel built on the package name, with a cross-fade.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;
import com.drabeto.cleanmaster.cleaner.antivirus.util.glide.PathModel;

import java.util.List;

public class LockAppAdapter extends BaseAdapter {

    private Context context;
    private List<CleanItem> apps;
    private AppSelectionListener listener;

    public LockAppAdapter(Context context, List<CleanItem> apps,
                          AppSelectionListener listener) {
        this.context = context;
        this.apps = apps;
        // Must not be null, because row clicks call it without a check.
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed here; the row's CleanItem is read from apps or from the view
        // tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_lock_app, null);
        }
        final CleanItem item = apps.get(position);
        final ImageView selectButton = convertView.findViewById(R.id.select_btn);

        ImageView icon = convertView.findViewById(R.id.appIcon);
        Glide.with(context).load(new PathModel(item.packageName)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(icon);

        TextView tv_name = convertView.findViewById(R.id.appName);
        tv_name.setText(item.title);

        selectButton.setImageResource(item.pinned ? R.drawable.ic_check : R.drawable.ic_uncheck);
        // The tag and the listener are reset on every bind, so a recycled row's click acts on the
        // item it now shows, not on the one it was first built for.
        convertView.setTag(item);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectButton is the check view of this same row view, so it is updated directly
                // without waiting for a rebind.
                CleanItem item = (CleanItem) view.getTag();

                if (item.pinned) {
                    selectButton.setImageResource(R.drawable.ic_uncheck);
                    item.pinned = false;
                    listener.removeApp(item.packageName);
                } else {
                    selectButton.setImageResource(R.drawable.ic_check);
                    item.pinned = true;
                    listener.addApp(item.packageName);
                }

            }
        });
        return convertView;
    }

    public interface AppSelectionListener {
        public void removeApp(String packageName);
        public void addApp(String packageName);
    }
}
