package com.drabeto.cleanmaster.cleaner.antivirus.view.explosion;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewUtils {

    /** dp to px with the screen density; needs no Context. */
    public static int dp2Px(int dp) {
        // Uses the system display metrics, e.g. 10 dp at density 2.75 is 27.5, rounded to 28 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Draws the view into a new bitmap of its size (at least 1 x 1, so an unlaid-out view works). */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // An unlaid-out view draws nothing, so the result is a blank 1 x 1 bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
