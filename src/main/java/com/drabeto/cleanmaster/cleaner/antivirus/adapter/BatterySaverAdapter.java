/*
 * Shows a checkable list of apps under a section header that can select or clear every app row at
 * once. Each ListItem's viewType picks the layout and the holder fields: 1 is an app row with an
 * icon, a name and a check, and 2 is the section header with a three-state check. Row and header
 * clicks change the selection flags on the shared items list, redraw the list, and report the new
 * state through the optional BatterySaverCallback. Each package's icon is looked up once and kept
 * in iconCache for later binds.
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

public class BatterySaverAdapter extends RecyclerView.Adapter<BatterySaverAdapter.ItemViewHolder> {

    private Context context;
    private ArrayList<ListItem> items;
    private BatterySaverCallback callback;
    /**
     * Created on the first bind of an app row. It maps a package name to its icon. Packages whose
     * icon lookup returned null are stored with the platform default icon, so a failed lookup is
     * not repeated.
     */
    private HashMap<String, Drawable> iconCache;

    public BatterySaverAdapter(ArrayList<ListItem> items, Context context){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The viewType stored on each ListItem drives both onCreateViewHolder and the branches in
        // onBindViewHolder.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position){
        final ListItem item = items.get(position);
        if(item.viewType == 1) {
            if (iconCache == null) {
                iconCache = new HashMap<>();
            }
            if (iconCache.containsKey(item.packageName)) {
                holder.icon.setImageDrawable(iconCache.get(item.packageName));
            } else {
                Drawable icon = MiscUtils.getPackageIcon(context, item.packageName);
                if (icon == null) {
                    icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                }
                iconCache.put(item.packageName, icon);
                holder.icon.setImageDrawable(icon);
            }

            // When no app label is found, the package name is shown instead.
            String appName = MiscUtils.getNameByPackage(context, item.packageName);
            if (TextUtils.isEmpty(appName)) {
                holder.name.setText("" + item.packageName);
            } else {
                holder.name.setText(appName);
            }

            if(item.selected){
                holder.checkIcon.setImageResource(R.drawable.ic_check);
            }else{
                holder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            }

            // A new listener is set on every bind. It reads the holder's current adapter position
            // instead of the bound position, because the row may have moved since binding. It
            // ignores NO_POSITION (-1) and any index outside the list.
            holder.checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if(pos >= 0 && pos < items.size()){
                        ListItem model = items.get(pos);
                        if(model.viewType == 1) {
                            model.selected = !model.selected;
                            // Only the clicked row is redrawn. The header's section flags are not
                            // changed here, and the callback receives the row's new state.
                            notifyItemChanged(pos);
                            if(callback != null){
                                callback.clickAction(model.selected);
                            }
                        }
                    }
                }
            });
        }else if(item.viewType == 2){
            // sectionChecked takes priority over sectionUnchecked; when both are false, the header
            // shows the partial-selection icon.
            if(item.sectionChecked){
                holder.checkIcon.setImageResource(R.drawable.ic_check);
            }else if(item.sectionUnchecked){
                holder.checkIcon.setImageResource(R.drawable.ic_uncheck);
            }else{
                holder.checkIcon.setImageResource(R.drawable.ic_check_incompletion);
            }

            holder.checkArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    // The header toggle only acts when the header sits at adapter position 0.
                    if(pos == 0){
                        ListItem model = items.get(pos);
                        if(model.viewType == 2) {
                            if(model.sectionChecked) {
                                model.sectionChecked = false;
                                model.sectionUnchecked = true;
                                for(ListItem row : items){
                                    if(row.viewType == 1){
                                        row.selected = false;
                                    }
                                }
                                if(callback != null){
                                    callback.clickSectionAction(false);
                                }
                            }else{
                                // The unchecked state and the partial state both go to fully
                                // checked. For example, a header with 2 of 5 rows selected becomes
                                // checked, with all 5 rows selected.
                                model.sectionChecked = true;
                                model.sectionUnchecked = false;
                                for(ListItem row : items){
                                    if(row.viewType == 1){
                                        row.selected = true;
                                    }
                                }
                                if(callback != null){
                                    callback.clickSectionAction(true);
                                }
                            }
                            // Every row's check icon may have changed, so the whole list is
                            // rebound.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater minflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any viewType other than 1 gets the section layout.
        if(viewType == 1) {
            View view = minflater.inflate(R.layout.item_battery_saver, parent, false);
            return new ItemViewHolder(view, viewType);
        }else{
            View view = minflater.inflate(R.layout.item_battery_saver_section, parent, false);
            return new ItemViewHolder(view, viewType);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        private View checkArea;
        private ImageView checkIcon;

        public ItemViewHolder(View view, int viewType) {
            super(view);
            // A section holder leaves icon and name null, which matches onBindViewHolder touching
            // only checkArea and checkIcon for type 2.
            if(viewType == 1) {
                icon = view.findViewById(R.id.iv_app);
                name = view.findViewById(R.id.tv_app_name);
                checkArea = view.findViewById(R.id.rl_check);
                checkIcon = view.findViewById(R.id.iv_check);
            }else if(viewType == 2){
                checkArea = view.findViewById(R.id.rl_check);
                checkIcon = view.findViewById(R.id.iv_check);
            }
        }
    }

    /**
     * Whoever builds the item must set viewType to 1 or 2; with the default 0, onBindViewHolder
     * binds nothing. sectionChecked starts true, so a new header shows as fully checked.
     */
    public static class ListItem extends ScanResult{

        public int viewType;
        public boolean sectionChecked = true;
        public boolean sectionUnchecked;
    }

    public void setCallback(BatterySaverCallback callback){
        this.callback = callback;
    }

    /**
     * Both methods are called after the items have already been updated and redraw has been
     * requested.
     */
    public interface BatterySaverCallback{

        void clickSectionAction(boolean checked);

        void clickAction(boolean checked);
    }
}
