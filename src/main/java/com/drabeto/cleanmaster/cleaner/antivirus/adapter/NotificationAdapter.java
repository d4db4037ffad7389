/*
 * Backs a ListView of StatusBarNotification rows. Each row shows the notification's large icon, or
 * the posting package's icon when there is none, along with its title, its post time formatted by
 * MiscUtils.getTimeHMString, and its text. Tapping a row hands that row's position to
 * NotificationClickListener.openNotification. The position is stored in the view's tag on every
 * getView, so recycled row views report the position they currently show.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.util.AppUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    private Context context;
    private List<StatusBarNotification> notifications;
    /**
     * Required: the click handler calls it without a null check.
     */
    private NotificationClickListener callback;

    public interface NotificationClickListener{
        void openNotification(int position);
    }

    public NotificationAdapter(Context context, List<StatusBarNotification> notifications, NotificationClickListener callback) {
        this.context = context;
        this.notifications = notifications;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter's hasStableIds is false by default, so ListView does
        // not rely on these ids.
        return 0;
    }

    @SuppressWarnings("all")
    @Override
    public View getView(int position, View oldView, ViewGroup parent) {
        // A new row is inflated only when ListView offers no view to reuse; with a null root, the
        // root layout params from the XML are not applied.
        if (null == oldView){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            oldView = inflater.inflate(R.layout.item_notification, null);
        }
        StatusBarNotification sbn = notifications.get(position);
        ImageView appIcon = oldView.findViewById(R.id.app_icon);
        TextView title = oldView.findViewById(R.id.title);
        TextView time = oldView.findViewById(R.id.time);
        TextView content = oldView.findViewById(R.id.content);
        Bitmap bmp = null;
        // Any failure here, such as the extra holding a parcelable that is not a Bitmap (the cast
        // fails on assignment), leaves bmp null and falls back to the package icon.
        try {
            bmp = sbn.getNotification().extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        } catch (Exception e) {

        }
        if (null != bmp)
            appIcon.setImageBitmap(bmp);
        else
            appIcon.setImageDrawable(AppUtils.getPackageIcon(context, sbn.getPackageName()));
        title.setText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
        time.setText(MiscUtils.getTimeHMString(sbn.getPostTime()));
        content.setText(sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        // The tag is rewritten on every bind, so a reused view's listener reads the current
        // position rather than the one from when it was first inflated.
        oldView.setTag(position);
        oldView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag always holds the boxed Integer set above, so the unboxing cast succeeds.
                callback.openNotification((int) v.getTag());
            }
        });

        return oldView;
    }
}
