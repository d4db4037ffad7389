package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import com.drabeto.cleanmaster.cleaner.antivirus.adapter.AppLockAdapter;
import com.drabeto.cleanmaster.cleaner.antivirus.bean.CleanItem;
import com.drabeto.cleanmaster.cleaner.antivirus.util.MiscUtils;
import com.drabeto.cleanmaster.cleaner.antivirus.util.PrefsProvider;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PasswordView;
import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Robolectric gives each test a fresh application, so locked apps and preferences from one test do
 * not reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The lock screens write the passcode, its mode and the e-mail address into these preferences.
     */
    private final SharedPreferences prefs = PrefsProvider.getLocalStatShared(app);

    @Test
    public void guideLocksTheTickedAppsWithAFourDotPatternAndOpensTheLockList() throws Exception {
        // Two launcher entries give the guide's list two apps to show.
        launcher("com.whatsapp", "WhatsApp");
        launcher("com.example.notes", "Notes");
        final LockerGuideStep1Activity step1 = Robolectric.buildActivity(LockerGuideStep1Activity.class).setup().get();
        final ListView list = step1.findViewById(R.id.protect_app_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        // WhatsApp is an important app and comes ticked; tick Notes too (row 0 is the header)
        list.getAdapter().getView(2, null, list).performClick();
        step1.findViewById(R.id.start_protect_button).performClick();
        // The pre-ticked app comes first in the order asserted, then the one ticked here.
        assertEquals(Arrays.asList("com.whatsapp", "com.example.notes"), MiscUtils.getLockedApp(app));

        Intent next = shadowOf(step1).getNextStartedActivity();
        LockerGuideStep2Activity step2 = Robolectric.buildActivity(LockerGuideStep2Activity.class, next).setup().get();
        PatternView pattern = step2.findViewById(R.id.passwordPatternView);
        TextView prompt = step2.findViewById(R.id.introduce_text);
        // A stroke from corner to corner crosses the centre cell, hence "048". That is three dots,
        // one short of the four needed.
        draw(pattern, 0, 8);
        assertEquals("048", pattern.getPatternString());
        assertEquals(step2.getString(R.string.lock_connect_4dots), prompt.getText().toString());
        // A first valid drawing only makes the screen ask for it again.
        draw(pattern, 0, 1, 2, 5);
        assertEquals(step2.getString(R.string.lock_pattern_confirm), prompt.getText().toString());
        // A different second drawing is refused, and nothing is stored yet.
        draw(pattern, 0, 1, 2, 4);
        assertEquals(step2.getString(R.string.lock_pattern_not_match), prompt.getText().toString());
        assertFalse(prefs.contains("locker_password"));
        // After a mismatch, the next drawing is checked against the first one, so this one saves
        // it.
        draw(pattern, 0, 1, 2, 5);
        assertEquals("0125", prefs.getString("locker_password", null));
        // The mode is 0 for a pattern here and 1 in the PIN tests.
        assertEquals(0, prefs.getInt("locker_setting_locker_mode", -1));
        assertTrue(prefs.getBoolean("stat_lock_skip_guide", false));

        next = shadowOf(step2).getNextStartedActivity();
        assertEquals(LockMainActivity.class.getName(), next.getComponent().getClassName());
        LockMainActivity main = Robolectric.buildActivity(LockMainActivity.class, next).setup().get();
        final RecyclerView rows = main.findViewById(R.id.lock_app_list);
        waitFor(() -> rows.getAdapter() != null);
        // a locked header above the two chosen apps
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void pinPathNeedsTwoMatchingFourDigitEntries() {
        LockerGuideStep2Activity step2 = Robolectric.buildActivity(LockerGuideStep2Activity.class).setup().get();
        step2.findViewById(R.id.change_to_pin_button).performClick();
        PasswordView pad = step2.findViewById(R.id.passwordView);
        TextView prompt = step2.findViewById(R.id.introduce_text);
        type(pad, "1234");
        assertEquals(step2.getString(R.string.lock_password_confirm), prompt.getText().toString());
        // A mismatching confirmation stores nothing; the third entry equals the first, so it saves
        // the PIN.
        type(pad, "1235");
        assertEquals(step2.getString(R.string.lock_pin_not_match), prompt.getText().toString());
        assertFalse(prefs.contains("locker_password"));
        type(pad, "1234");
        assertEquals("1234", prefs.getString("locker_password", null));
        assertEquals(1, prefs.getInt("locker_setting_locker_mode", -1));
        assertEquals(LockMainActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePasscodeReplacesTheStoredSecret() {
        // Starting from a saved pattern shows both the secret and the mode being replaced.
        prefs.edit().putString("locker_password", "0125").putInt("locker_setting_locker_mode", 0).commit();
        LockModifyPasswordActivity modify = Robolectric.buildActivity(LockModifyPasswordActivity.class).setup().get();
        modify.findViewById(R.id.change_to_pin_button).performClick();
        PasswordView pad = modify.findViewById(R.id.passwordView);
        type(pad, "4321");
        type(pad, "4321");
        assertEquals("4321", prefs.getString("locker_password", null));
        assertEquals(1, prefs.getInt("locker_setting_locker_mode", -1));
        assertEquals(View.VISIBLE, modify.findViewById(R.id.locker_result_view).getVisibility());
    }

    @Test
    public void lockListTogglesAnAppInAndOut() throws Exception {
        launcher("com.example.notes", "Notes");
        LockMainActivity main = Robolectric.buildActivity(LockMainActivity.class).setup().get();
        final RecyclerView rows = main.findViewById(R.id.lock_app_list);
        // row 0 is the "installed apps" header
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        // The first click locks the app with a toast naming it; the second click unlocks it.
        row.performClick();
        assertEquals(Collections.singletonList("com.example.notes"), MiscUtils.getLockedApp(app));
        assertEquals(main.getString(R.string.app_lock_success_tip, "Notes"), ShadowToast.getTextOfLatestToast());
        row.performClick();
        assertEquals(Collections.emptyList(), MiscUtils.getLockedApp(app));
    }

    @Test
    public void emailDialogLocksTheSystemAppClickedLast() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two system-app rows are bound directly, without the lock list screen.
        AppLockAdapter adapter = new AppLockAdapter(host, Arrays.asList(
                new CleanItem("Settings", info("com.android.settings"), 4),
                new CleanItem("Phone", info("com.android.dialer"), 4)));
        bind(adapter, host, 0).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        // Closing the first dialog locks nothing, so only the row clicked last ends up locked.
        first.findViewById(R.id.iv_close).performClick();
        bind(adapter, host, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        fillEmails(dialog.findViewById(R.id.dialog_edit_email), dialog.findViewById(R.id.dialog_ok_edit_email), "me@mail.com");
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("me@mail.com", prefs.getString("clean_locker_email", null));
        assertEquals(Collections.singletonList("com.android.dialer"), MiscUtils.getLockedApp(app));
    }

    @Test
    public void emailScreenKeepsAnInvalidAddressOutAndSavesAValidOne() {
        AppLockerEmailActivity screen = Robolectric.buildActivity(AppLockerEmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.edit_email);
        EditText confirm = screen.findViewById(R.id.ok_edit_email);
        // An address with no dot after the @ is refused, and the screen stays open.
        fillEmails(email, confirm, "me@mail");
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(prefs.contains("clean_locker_email"));
        assertFalse(screen.isFinishing());
        fillEmails(email, confirm, "me@mail.com");
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("me@mail.com", prefs.getString("clean_locker_email", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emailScreenChecksThePairAgainWhenOnlyTheFirstFieldChangesAndTakesADottedAddress() {
        AppLockerEmailActivity screen = Robolectric.buildActivity(AppLockerEmailActivity.class).setup().get();
        EditText email = screen.findViewById(R.id.edit_email);
        EditText confirm = screen.findViewById(R.id.ok_edit_email);
        // For the screen, "still open" means not finishing.
        changeOnlyTheFirstThenSaveADottedAddress(email, confirm, screen.findViewById(R.id.btn_ok), () -> !screen.isFinishing());
    }

    @Test
    public void emailDialogChecksThePairAgainWhenOnlyTheFirstFieldChangesAndTakesADottedAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppLockAdapter adapter = new AppLockAdapter(host, Collections.singletonList(
                new CleanItem("Settings", info("com.android.settings"), 4)));
        bind(adapter, host, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.dialog_edit_email);
        EditText confirm = dialog.findViewById(R.id.dialog_ok_edit_email);
        // For the dialog, "still open" means still showing.
        changeOnlyTheFirstThenSaveADottedAddress(email, confirm, dialog.findViewById(R.id.dialog_btn_ok), dialog::isShowing);
        assertEquals(Collections.singletonList("com.android.settings"), MiscUtils.getLockedApp(app));
    }

    @Test
    public void newlyInstalledAppIsLockedOnOk() {
        // The extra names the package offered for locking.
        Intent intent = new Intent(app, NewInstallAppRemindActivity.class).putExtra("new_package_name", "com.example.fresh");
        Robolectric.buildActivity(NewInstallAppRemindActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_button).performClick();
        assertEquals(Collections.singletonList("com.example.fresh"), MiscUtils.getLockedApp(app));
    }

    /** A pair that matched, then a changed first field only, is refused; a dotted, plus-tagged pair is saved. */
    private void changeOnlyTheFirstThenSaveADottedAddress(EditText email, EditText confirm, View ok, BooleanSupplier stillOpen) {
        // The pair matches first, so a later change to one side must be caught again.
        fillEmails(email, confirm, "me@mail.com");
        email.requestFocus();
        // Only the first field changes; the confirm field keeps the old address.
        email.setText("you@mail.com");
        ok.performClick();
        assertFalse(prefs.contains("clean_locker_email"));
        assertTrue(stillOpen.getAsBoolean());
        // Dots and a plus tag in the local part are accepted.
        fillEmails(email, confirm, "first.last+lock@mail.com");
        ok.performClick();
        assertEquals("first.last+lock@mail.com", prefs.getString("clean_locker_email", null));
    }

    private static ActivityInfo info(String pkg) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        // The activity name is derived from the package, for example com.example.notes.Main.
        info.name = pkg + ".Main";
        return info;
    }

    private void launcher(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = info(pkg);
        ri.nonLocalizedLabel = label;
        // Registers the package under MAIN/LAUNCHER with the given label.
        Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, ri);
    }

    private static View bind(AppLockAdapter adapter, Activity host, int position) {
        // A throwaway parent for inflating the row; the holder is never attached to it.
        RecyclerView parent = new RecyclerView(host);
        parent.setLayoutManager(new LinearLayoutManager(host));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The fields validate on losing focus, as when the user moves from one to the next. */
    private static void fillEmails(EditText email, EditText confirm, String address) {
        email.requestFocus();
        email.setText(address);
        confirm.requestFocus();
        confirm.setText(address);
    }

    private static void type(PasswordView pad, String digits) {
        for (char c : digits.toCharArray()) {
            // Each key of the pad carries its digit as its tag.
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** One stroke through the given cells (0-8, row by row). */
    private static void draw(PatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Each cell's centre has its column and row at 1/6, 3/6 or 5/6 of the view. Cell 5 is
            // column 2, row 1, so x is 5/6 of the width and y is 1/2 of the height.
            float x = view.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // One gesture: DOWN on the first cell, MOVE through the rest, and UP on the last.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, running the main looper each round.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the condition never came true within the rounds.
        assertTrue(done.call());
    }
}
