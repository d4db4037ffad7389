/*
 * Fills a ListView with installed apps from AppInfo entries, each row showing an icon, a name, a
 * size and a check mark. While the calculating flag set through setCalculation is true, every size
 * is replaced by a placeholder text.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.AppInfo;

import java.util.List;

public class InstalledAppAdapter extends BaseAdapter {

    private Context                    context  = null;
    private List<AppInfo> items    = null;
    private boolean                    calculating;

    public InstalledAppAdapter(Context context,List<AppInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo item = getItem(position);

        // Recycled rows skip inflation; only the bound values change.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.app_manager_item, null);
        }
        ImageView icon = convertView.findViewById(R.id.app_icon);
        icon.setImageBitmap(item.icon);

        TextView tv_name = convertView.findViewById(R.id.app_name_text);
        tv_name.setText(item.name);

        TextView sizeText = convertView.findViewById(R.id.app_size_text);
        // Shows the placeholder while calculating, or when the size is not yet positive. For
        // example, a size of 0 shows the placeholder, while a positive byte count is formatted by
        // Formatter.formatFileSize.
        sizeText.setText((calculating || (item.size <= 0)) ? context.getResources().getString(R.string.calculation) : Formatter.formatFileSize(context, item.size));

        ImageView checkIcon = convertView.findViewById(R.id.iv_select);
        checkIcon.setImageResource(item.checked ? R.drawable.ic_check : R.drawable.ic_uncheck);
        return convertView;
    }

    /**
     * Does not trigger a redraw. The new flag applies only to rows bound afterwards, such as after
     * notifyDataSetChanged.
     */
    public void setCalculation(boolean calculating) {
        this.calculating = calculating;
    }
}
