package com.flurry.android;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import com.flurry.R;
import com.flurry.record.PrefHelper;
import com.flurry.sdk.ScreenType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnimatedPromoDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void countsPercentThenShowsResult() {
        AnimatedPromoDialog dialog = new AnimatedPromoDialog(app);
        dialog.show();
        TextView percent = dialog.findViewById(R.id.te_xtV_iew2);

        // After 600 ms the counter is running and shows the prefix, a number and a percent sign.
        ShadowLooper.idleMainLooper(600, MILLISECONDS);
        String text = percent.getText().toString(); // "a5" is the hidden prefix, as given
        assertTrue(text, text.matches("a5 \\d+%"));

        ShadowLooper.idleMainLooper(9, SECONDS); // counter ends, icon swaps, fly-ins stop
        assertEquals("a6%", percent.getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_au_to_en_d_spe_ed).getVisibility());
        // On a fresh application, one finished run leaves ABP_NUMBER at 1.
        assertEquals(1, PrefHelper.getInt2(app, "ABP_NUMBER", 0));

        dialog.findViewById(R.id.iv_dasd).performClick();
        assertTrue(dialog.isClosed());
    }

    @Test
    public void menuSwitchStoresFeatureOffThenOn() {
        AnimatedPromoDialog dialog = new AnimatedPromoDialog(app);
        dialog.show();
        View menu = dialog.findViewById(R.id.layout_me_nu_bo_ost_disa_ble);
        TextView label = dialog.findViewById(R.id.tv_mgfde_dsngdfgdds_ablegfd);

        // The first tap opens the menu. Tapping the menu flips the feature and hides the menu
        // again.
        dialog.findViewById(R.id.layout_b1542_m78h).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        // Switching off writes both the A_BS preference and the M_1 config, and changes the label.
        assertFalse(PrefHelper.getBoolean2(app, "A_BS", true));
        assertFalse(AdConfigManager.getInstance().getConfig(ScreenType.M_1).enabled);
        assertEquals("a3", label.getText().toString());
        assertEquals(View.GONE, menu.getVisibility());

        // A second pair of taps restores both stores, so the menu toggles rather than only
        // disabling.
        dialog.findViewById(R.id.layout_b1542_m78h).performClick();
        menu.performClick();
        assertTrue(PrefHelper.getBoolean2(app, "A_BS", false));
        assertTrue(AdConfigManager.getInstance().getConfig(ScreenType.M_1).enabled);
        assertEquals("a1", label.getText().toString());

        ShadowLooper.idleMainLooper(9, SECONDS); // let the sequence end its fly-ins
    }
}
