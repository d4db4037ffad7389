package com.drabeto.cleanmaster.cleaner.antivirus.util.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * NATIVE graphics mode gives bitmaps real pixels, so the icon's colour can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppIconLoadTest {

    @Test
    public void iconOfAPackageLoadsIntoAnImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(app.getResources(), icon));

        ImageView view = new ImageView(app);
        // With a fixed layout size, Glide can size the request without waiting for a layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(12, 12));
        Glide.with(app).load(new PathModel(info.packageName)).into(view);
        // Glide decodes off the main thread and posts its result, so each round idles the main
        // looper and then sleeps. The wait is bounded at 500 rounds of 10 ms.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(12, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(6, 6));
    }
}
