package com.lorvono.resources;

import static org.junit.Assert.assertEquals;

import com.drabeto.cleanmaster.cleaner.antivirus.R;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void everyStringIdMatchesTheResourceTable() throws Exception {
        Field[] fields = ResourceIds.StringIds.class.getFields();
        // The count pins the copy at exactly 250 ids, so adding one means raising this number.
        assertEquals(250, fields.length);
        for (Field field : fields) {
            assertEquals(field.getName(), R.string.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }
}
