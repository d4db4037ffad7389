package com.drabeto.cleanmaster.cleaner.antivirus.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.drabeto.cleanmaster.cleaner.antivirus.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {
    /**
     * Puts one extra, either a long or a boolean; any other value type fails the Boolean cast.
     */
    private static Activity show(String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivity.class);
        if (value instanceof Long) {
            // The value is unboxed so Java picks the primitive putExtra overload, not the
            // Serializable one.
            intent.putExtra(key, (long) (Long) value);
        } else {
            intent.putExtra(key, (boolean) (Boolean) value);
        }
        return Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheFreedSizeOrPerfectWhenAllWasCleaned() {
        // 3 × 1024 × 1024 = 3145728 bytes shows as "3.00" with unit "MB", so the units step by
        // 1024.
        Activity freed = show("selectedSize", 3L * 1024 * 1024);
        assertEquals("3.00", text(freed, R.id.junk_clean_size));
        assertEquals("MB", text(freed, R.id.junk_clean_unit));
        assertEquals("3.00", text(freed, R.id.total_size_text));

        // When isDeleteAll is set, both numbers become the perfect text and both unit views are
        // hidden.
        Activity all = show("isDeleteAll", true);
        String perfect = all.getString(R.string.clean_perfect);
        assertEquals(perfect, text(all, R.id.junk_clean_size));
        assertEquals(perfect, text(all, R.id.total_size_text));
        assertEquals(View.GONE, all.findViewById(R.id.junk_clean_unit).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.junk_unit_text).getVisibility());
    }
}
