/*
 * Lists junk entries held in JunkNode wrappers, showing each entry's icon, name and size. An icon
 * is looked up from the package manager on the first bind and stored back on the JunkInfo, so
 * later binds reuse it. Entries without a package icon show a default junk drawable. removeData
 * deletes an entry from the shared list and animates its removal.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.resources.model.JunkInfo;
import com.lorvono.resources.model.JunkNode;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

import java.util.List;

public class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.JunkViewHolder> {

    private Context context;
    private List<JunkNode<JunkInfo>> items;

    public JunkAdapter(List<JunkNode<JunkInfo>> items, Context context){
        this.items = items;
        this.context = context;
    }

    public class JunkViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView size;
        public JunkViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_icon);
            name = view.findViewById(R.id.item_name);
            size = view.findViewById(R.id.item_size_text);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for an empty or null package name, when no ApplicationInfo comes back, or when
     * the lookup throws, for example for an unknown package. GET_UNINSTALLED_PACKAGES lets the
     * lookup also match packages that were uninstalled with their data kept.
     */
    protected Drawable getPackageIcon(String pkgName){
        if(TextUtils.isEmpty(pkgName)){
            return null;
        }
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info == null) {
                return null;
            }
            return info.loadIcon(pm);
        }catch (Exception e){
            // no icon available for this package
        }
        return null;
    }

    @Override
    public void onBindViewHolder(JunkViewHolder holder, int position) {
        JunkNode<JunkInfo> item = items.get(position);
        JunkInfo info = item.getContent();
        // Only a found icon is kept; when the lookup gives null, it is tried again on the next
        // bind.
        if(info.icon == null){
            info.icon = getPackageIcon(info.packageName);
        }
        if(info.icon != null){
            holder.icon.setImageDrawable(info.icon);
        }else{
            holder.icon.setImageResource(R.drawable.clean_defaule_junk);
        }
        holder.size.setText(MiscUtils.valueToDiskSize(info.size));
        holder.name.setText(item.getContent().name);
    }

    @Override
    public JunkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.clean_junk_item_layout,parent, false);
        return new JunkViewHolder(v);
    }

    public void removeData(int position) {
        // The entry leaves the backing list before the notify call, so getItemCount already
        // matches the new size.
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position);
    }
}
