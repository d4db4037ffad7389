package com.drabeto.cleanmaster.cleaner.antivirus.view;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator for lists that drop their head row one at a time: the removed row fades out and
 * the rows below move up, while the row rebound at the head changes in place without a
 * cross-fade.
 */
public class CoverItemAnimator extends DefaultItemAnimator {

    public CoverItemAnimator() {
        // Remove and move take the same time, so the fade and the slide up end together.
        setRemoveDuration(400);
        setMoveDuration(400);
        // The rebound head row updates in place instead of cross-fading.
        setSupportsChangeAnimations(false);
    }
}
