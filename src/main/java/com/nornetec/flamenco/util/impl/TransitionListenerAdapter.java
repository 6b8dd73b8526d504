/*
 * Empty implementation of all five Transition.TransitionListener callbacks, so that an anonymous
 * subclass, such as the one in FViews, overrides only the callback it needs, here onTransitionEnd.
 */
package com.nornetec.flamenco.util.impl;

import android.support.annotation.NonNull;
import android.support.transition.Transition;

/**
 * Transition listener with no-op callbacks; subclasses override only the ones they need.
 */
public class TransitionListenerAdapter implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionEnd(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionCancel(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionPause(@NonNull Transition transition) {
    }

    @Override
    public void onTransitionResume(@NonNull Transition transition) {
    }
}
