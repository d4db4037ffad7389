package com.flurry.android.analytics.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.flurry.android.AdConfigManager;
import com.flurry.record.PrefHelper;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusTest {
    // the first action BatteryStatus registers, as StringCipher gives it (nothing decoded)
    private static final String ACTION = "Vu0dVEeUoeIyQ3C3ULhk7vTUo9pFozhqnn4Y94xHxBg/XXfJrzMbUZV7kfKiGGJ1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void storesLevelTemperatureAndChargingFromItsBroadcasts() throws Exception {
        AdConfigManager.getInstance().init(app);
        Field instance = BatteryStatus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh monitor on this test's application
        BatteryStatus status = BatteryStatus.getInstance(app);

        // plugged 2 counts as charging. Level 40 becomes the start level. Temperature 305 is in
        // tenths of a degree, giving 30.5.
        send(2, 40, 305);
        // TIM_QCLS is 1 while charging and goes back to 0 once unplugged.
        await(() -> PrefHelper.getInt2(app, "TIM_QCLS", 0) == 1);
        assertTrue(status.isCharging());
        assertEquals(30.5f, status.getTemperature(), 0f);

        send(2, 55, 300); // still charging: the start level stays 40
        // The level change is current minus start: 55 - 40 = 15.
        await(() -> status.getLevelChange() == 15);

        // Unplugging (0) ends charging, and the change still counts from 40: 54 - 40 = 14.
        send(0, 54, 300);
        await(() -> PrefHelper.getInt2(app, "TIM_QCLS", 1) == 0);
        assertFalse(status.isCharging());
        assertEquals(14, status.getLevelChange());
    }

    private void send(int plugged, int level, int temperature) {
        app.sendBroadcast(new Intent(ACTION).putExtra("plugged", plugged).putExtra("level", level)
                .putExtra("temperature", temperature));
    }

    /**
     * Broadcasts are handled on the main looper, so waiting idles it. The wait is bounded at 500
     * rounds of 10 ms.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
