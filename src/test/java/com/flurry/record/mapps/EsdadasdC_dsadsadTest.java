package com.flurry.record.mapps;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.flurry.R;
import com.flurry.android.AdConfigManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EsdadasdC_dsadsadTest {

    @Test
    public void aSecondCallShowsItsOwnNumber() {
        AdConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        // the extras' keys are hidden texts, given here as the code reads them
        ActivityController<EsdadasdC_dsadsad> screen = Robolectric.buildActivity(EsdadasdC_dsadsad.class,
                new Intent().putExtra("", "5550100")).setup();
        TextView number = screen.get().findViewById(R.id.tv_c_afsll_numfs_berfds);
        assertEquals("5550100", number.getText().toString());

        // A new intent to the running screen replaces the shown number instead of keeping the
        // first.
        screen.newIntent(new Intent().putExtra("", "5550199"));
        assertEquals("5550199", number.getText().toString());
    }
}
