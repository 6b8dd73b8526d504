/*
 * Binds a method name and a fixed argument into a no-argument stateless4j Action that calls the
 * method on the target with that argument each time it fires. The argument is captured once at
 * construction and reused for every call.
 */
package com.nornetec.arielle.fsmutil;

import com.github.oxo42.stateless4j.delegates.Action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Action which calls a method with a particular argument.
 */
public final class ReflectionActionWithArg implements Action {
    private final Object target;
    private final String methodName;
    private final Object arg;
    private final Method method;

    public ReflectionActionWithArg(Object target, String methodName, Object arg) {
        this.target = target;
        this.methodName = methodName;
        this.arg = arg;
        try {
            // Lookup uses the argument's runtime class exactly, so a method declared with a
            // supertype or primitive parameter is not found: an Integer arg does not match a
            // method taking int. A null arg fails here with NullPointerException.
            method = target.getClass().getMethod(methodName, arg.getClass());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Looking for public method " + methodName + " with argument " + arg + " in " + target, e);
        }
    }

    public static Action bindArg(Object target, String methodName, Object arg) {
        return new ReflectionActionWithArg(target, methodName, arg);
    }

    @Override
    public void doIt() {
        try {
            // The same arg object is passed on every call, so changes to a mutable arg between
            // calls reach the target.
            method.invoke(target, arg);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException("Calling public method " + methodName + " with argument " + arg + " on " + target, e);
        }
    }
}
