/*
 * Animates a view's bounds and its transform (scale, rotation) in one combined transition, with
 * both parts starting together; the constructor does all the setup, so a new instance is ready to
 * use.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.activity.transition;

import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * TransitionSet that runs ChangeBounds and ChangeTransform together.
 */

public class BoundsTransitionSet extends TransitionSet {

    public BoundsTransitionSet() {
        setupTransitions();
    }

    private void setupTransitions() {
        setOrdering(TransitionSet.ORDERING_TOGETHER);
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
    }
}
