package com.drabeto.cleanmaster.cleaner.antivirus.view;

import android.transition.Transition;

/**
 * Empty implementation of Transition.TransitionListener, so a scene change can override only the
 * callbacks it needs.
 */
public abstract class SceneTransitionListener implements Transition.TransitionListener {
    /**
     * Every callback is a no-op; subclasses override only the ones they use.
     */
    @Override
    public void onTransitionStart(Transition transition) { }

    @Override
    public void onTransitionEnd(Transition transition) { }

    @Override
    public void onTransitionCancel(Transition transition) { }

    @Override
    public void onTransitionPause(Transition transition) { }

    @Override
    public void onTransitionResume(Transition transition) { }
}
