package com.nornetec.arielle.fsmutil;

import com.github.oxo42.stateless4j.transitions.Transition;

/**
 * Library of utility routines for dealing with Transitions in stateless4j.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class TransitionUtil {

    public static String toString(Transition<?, ?> transition) {
        // Formats a transition as [source--(trigger)-->destination] using each part's toString.
        return "[" + transition.getSource() + "--(" + transition.getTrigger() + ")-->" + transition
                .getDestination() + "]";
    }

}
