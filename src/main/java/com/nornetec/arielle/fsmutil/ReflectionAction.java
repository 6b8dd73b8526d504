/*
 * Adapts a named public no-argument method on an object into a stateless4j Action, so a state
 * machine callback can be given as a method name. The method is looked up once at bind time, so a
 * wrong name fails immediately with a RuntimeException rather than when the action fires.
 */
package com.nornetec.arielle.fsmutil;

import com.github.oxo42.stateless4j.delegates.Action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Convenient helper utility for binding an Action (with no argument) to a particular method on a particular instance.
 */
public final class ReflectionAction implements Action {

    private final Object target;
    private final String methodName;
    private final Method method;

    private ReflectionAction(Object target, String methodName) {
        this.target = target;
        this.methodName = methodName;
        try {
            // getMethod finds only public methods, inherited ones included, on the target's
            // runtime class.
            method = target.getClass().getMethod(methodName);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Looking for " + methodName + " in " + target, e);
        }
    }

    public static Action bind(Object target, String methodName) {
        return new ReflectionAction(target, methodName);
    }

    @Override
    public void doIt() {
        try {
            // An exception thrown by the target method arrives wrapped in
            // InvocationTargetException and is rewrapped here, so the original stays in the cause
            // chain.
            method.invoke(target);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException("Calling " + methodName + " on " + target, e);
        }
    }
}
