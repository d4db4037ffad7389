package com.flurry.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The contact photo on the after-call screen.
 */
public class _CdasdaIasdsadVdasdieasdsaw extends ImageView {

    public _CdasdaIasdsadVdasdieasdsaw(Context context) {
        super(context);
    }

    public _CdasdaIasdsadVdasdieasdsaw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
