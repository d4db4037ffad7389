/*
 * Builds the app-lock list from CleanItems, mixing category headers and app rows, with isApp
 * choosing view type 0 for apps and 1 for headers. An app row shows its icon, title and a lock
 * icon taken from pinned. A click calls toggleLock, which flips pinned, plays a shrink-and-rotate
 * then grow-and-rotate animation on the lock button, and keeps lockedApps in step by saving it and
 * posting LockSettingsChanged on the EventBus. For items of type 4 while no "clean_locker_email"
 * is stored, the toggle waits for the ok callback of an EmailBindDialog. Headers of type 5 show an
 * email prompt while that preference is empty, and the row at position 1 posts a
 * PackageIconLoadedEvent after its first layout.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import de.greenrobot.event.EventBus;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;
import com.drabeto.cleanmaster.cleaner.antivirus.event.LockSettingsChanged;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.util.SystemPermissionUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.ToastUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.glide.PathModel;
import com.drabeto.cleanmaster.cleaner.antivirus.view.dialog.EmailBindDialog;

import java.util.List;

@SuppressWarnings("all")
public class AppLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CleanItem> items;
    /**
     * Loaded once in the constructor, then changed in place by toggleLock and saved whole after
     * each change; it is not read again from storage here.
     */
    private List<String> lockedApps;

    /**
     * The forward turn goes from 0 to 180 degrees and the backward turn from 180 to 360, so the
     * two phases together make one full turn that ends where it began. These holders are static
     * and shared by every animator.
     */
    private static final PropertyValuesHolder ROTATE_FORWARD = PropertyValuesHolder.ofFloat(View.ROTATION, 0, 180);
    private static final PropertyValuesHolder ROTATE_BACKWARD = PropertyValuesHolder.ofFloat(View.ROTATION, 180, 360);

    /**
     * Shrinking to 0.1 and growing back from 0.1 hides the icon swap at the button's smallest
     * size.
     */
    private static final PropertyValuesHolder SCALE_X_SHRINK = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.1f);
    private static final PropertyValuesHolder SCALE_X_GROW = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.1f, 1);
    private static final PropertyValuesHolder SCALE_Y_SHRINK = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.1f);
    private static final PropertyValuesHolder SCALE_Y_GROW = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.1f, 1);
    /**
     * Kept in a field so a second tap while the dialog is open reuses it and does not stack
     * another dialog.
     */
    private EmailBindDialog emailDialog;

    public AppLockAdapter(Context context, List<CleanItem> items) {
        this.context = context;
        this.items = items;
        this.lockedApps = MiscUtils.getLockedApp(context);
    }

    @Override
    public int getItemViewType(int position) {
        // These type numbers must match the cases in onCreateViewHolder.
        return items.get(position).isApp() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final int pos = position;
        final CleanItem item = items.get(pos);
        if (viewHolder instanceof CategoryViewHolder) {
            // Read again on every bind, so the email prompt disappears once an email is saved and
            // the header is rebound.
            String email = PrefsProvider.getLocalStatShared(context).getString("clean_locker_email", "");
            CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
            holder.categoryName.setText(items.get(pos).title);
            if (item.type == 5 && TextUtils.isEmpty(email))
                holder.emailName.setVisibility(View.VISIBLE);
            else
                holder.emailName.setVisibility(View.GONE);

        } else if (viewHolder instanceof AppItemViewHolder) {
            final AppItemViewHolder holder = (AppItemViewHolder) viewHolder;
            // 处理顶部或者底部分割线
            int next = pos + 1;
            // next is at most getItemCount, so this test is true only when a following row exists
            // and is an app. Take the list [header, A, B, header, C]. A has an app after it and a
            // header before it, so it shows only the top divider. B is followed by a header, so it
            // shows only the bottom divider. C is last and comes after a header, so it shows both.
            if (next != getItemCount() && (next >= getItemCount() || items.get(next).isApp())) {
                if (pos <= 0 || items.get(pos - 1).isApp() || !item.isApp()) {
                    holder.topDivider.setVisibility(View.GONE);
                    holder.bottomDivider.setVisibility(View.GONE);
                } else {
                    if (holder.topDivider != null)
                        holder.topDivider.setVisibility(View.VISIBLE);
                    if (next != getItemCount() && (next >= getItemCount() || items.get(next).isApp())) {
                        if (holder.bottomDivider != null)
                            holder.bottomDivider.setVisibility(View.GONE);
                    } else {
                        if (holder.bottomDivider != null)
                            holder.bottomDivider.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (holder.bottomDivider != null)
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                // The top divider is shown only when the row directly above is a header.
                if (pos <= 0 || items.get(pos - 1).isApp() || !item.isApp()) {
                    if (holder.topDivider != null)
                        holder.topDivider.setVisibility(View.GONE);
                } else {
                    if (holder.topDivider != null)
                        holder.topDivider.setVisibility(View.VISIBLE);
                }
            }
            // In a list that starts with a header, position 1 is the first app row; its top offset
            // is only known after layout.
            if (pos == 1) {
                // Report the position of the first app row once it has been laid out
                holder.itemView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int top = holder.itemView.getTop();
                        EventBus.getDefault().post(new PackageIconLoadedEvent(top,
                                MiscUtils.getPackageIcon(context, item.packageName), item.title));
                        // The listener removes itself, so each bind at position 1 posts the event
                        // once, on the first layout pass.
                        holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            Glide.with(context)
                    .load(new PathModel(item.packageName))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.appIcon);
            holder.appName.setText(item.title);
            // This sets the lock image from the current state at bind time; during a toggle,
            // toggleLock swaps the image itself, midway through the animation.
            holder.selectButton.setImageResource(item.pinned ? R.drawable.lock_list_icon_lock_on : R.drawable.lock_list_icon_lock_off);
            // The holder and item are captured from this bind, and rebinding replaces the
            // listener, so a recycled row never toggles its old item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选择一个应用锁
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        SystemPermissionUtils.isAppUsageOpen(context);

                    // Type 4 items need a bound email first; other items, or any item once an
                    // email is saved, toggle right away.
                    if (item.type == 4 && TextUtils.isEmpty(PrefsProvider.getLocalStatShared(context)
                            .getString("clean_locker_email", ""))) {
                        // A dialog not showing is rebuilt, so it toggles the row just clicked.
                        if (emailDialog == null || !emailDialog.isShowing()) {
                            // The ok callback captures the holder and item of the click that
                            // created the dialog.
                            emailDialog = new EmailBindDialog(context, new EmailBindDialog.OkCallback() {
                                @Override
                                public void ok() {
                                    toggleLock(holder, item);
                                }
                            }, false);
                        }
                        if (!emailDialog.isShowing()) emailDialog.show();
                    } else {
                        toggleLock(holder, item);
                    }

                }
            });
        }
    }

    @SuppressWarnings({"ConstantConditions", "deprecation"})
    private void toggleLock(final AppItemViewHolder holder, final CleanItem item) {
        // pinned is flipped first, and the branches below act on the new value.
        item.pinned = !item.pinned;
        // 切换应用的锁状态
        if (item.pinned) {
            // Each phase lasts 110 ms, so a toggle takes 220 ms; the lock-on image is set when the
            // first phase ends, then the button grows back.
            ObjectAnimator remove = ObjectAnimator.ofPropertyValuesHolder(holder.selectContainer, SCALE_X_SHRINK, SCALE_Y_SHRINK, ROTATE_FORWARD);
            remove.setDuration(110).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.selectButton.setImageResource(R.drawable.lock_list_icon_lock_on);
                    ObjectAnimator add = ObjectAnimator.ofPropertyValuesHolder(holder.selectContainer, SCALE_X_GROW, SCALE_Y_GROW, ROTATE_BACKWARD);
                    add.setDuration(110).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            remove.start();
            // The toast appears only when locking; unlocking is silent.
            ToastUtils.makeShortToast(context, context.getString(R.string.app_lock_success_tip, item.title));
            // The contains() guard keeps the list free of duplicates, so a save and a LockSettingsChanged
            // post happen only on a real change.
            if (!lockedApps.contains(item.packageName)) {
                lockedApps.add(item.packageName);
                MiscUtils.saveLockedApp(context, lockedApps);
                EventBus.getDefault().post(new LockSettingsChanged());
            }
        } else {
            // This is the same two-phase animation, ending on the lock-off image.
            ObjectAnimator remove = ObjectAnimator.ofPropertyValuesHolder(holder.selectContainer, SCALE_X_SHRINK, SCALE_Y_SHRINK, ROTATE_FORWARD);
            remove.setDuration(110).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.selectButton.setImageResource(R.drawable.lock_list_icon_lock_off);
                    ObjectAnimator add = ObjectAnimator.ofPropertyValuesHolder(holder.selectContainer, SCALE_X_GROW, SCALE_Y_GROW, ROTATE_BACKWARD);
                    add.setDuration(110).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            remove.start();
            // The list is saved and LockSettingsChanged is posted only if the package was actually in the
            // list.
            if (lockedApps.contains(item.packageName)) {
                // Because the argument is a String, this calls List.remove(Object) and removes the
                // package name, not an index.
                lockedApps.remove(item.packageName);
                MiscUtils.saveLockedApp(context, lockedApps);
                EventBus.getDefault().post(new LockSettingsChanged());
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty adapter rather than an exception.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                return new AppItemViewHolder(inflater.inflate(R.layout.list_item_lock_app, parent, false));
            case 1:
                return new CategoryViewHolder(inflater.inflate(R.layout.list_item_lock_category, parent, false));
        }
        // getItemViewType only returns 0 or 1, so this line is not reached.
        return null;
    }

    private class AppItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView appName;
        private ImageView selectButton;
        private FrameLayout selectContainer;
        private View topDivider;
        private View bottomDivider;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(R.id.top_view);
            bottomDivider = itemView.findViewById(R.id.bottom_view);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.appName);
            selectButton = itemView.findViewById(R.id.select_btn);
            selectContainer = itemView.findViewById(R.id.frame_container_select_btn);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private TextView emailName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            emailName = itemView.findViewById(R.id.email_name);
        }
    }

    /**
     * Posted with the laid-out top offset, icon and title of the app row at position 1.
     */
    public static class PackageIconLoadedEvent {
        /**
         * Set once in the constructor and only read through the getters.
         */
        private Drawable icon;
        private String name;
        private int top;

        PackageIconLoadedEvent(int top, Drawable drawable, String name) {
            this.top = top;
            this.icon = drawable;
            this.name = name;
        }

        public int getTop() {
            return top;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
