/*
 * Adapts a named public one-argument method into a stateless4j Action1, so a callback that
 * receives a value, such as a transition, can be given by name. The method is resolved once at
 * construction from the exact parameter type given, and each doIt call passes its argument to it
 * through reflection.
 */
package com.nornetec.arielle.fsmutil;

import com.github.oxo42.stateless4j.delegates.Action1;
import com.github.oxo42.stateless4j.transitions.Transition;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @see ReflectionAction for more documentation of these library methods.
 */
@SuppressWarnings({"unused"})
public final class ReflectionAction1<TArg> implements Action1<TArg> {
    private final Object target;
    private final String methodName;
    private final Class<TArg> targ;
    private final Method method;

    private ReflectionAction1(Object target, String methodName, Class<TArg> targ) {
        this.target = target;
        this.methodName = methodName;
        this.targ = targ;
        try {
            // getMethod matches the parameter type exactly, so binding with a subclass of the
            // declared parameter type fails with NoSuchMethodException.
            method = target.getClass().getMethod(methodName, targ);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Looking for public method " + methodName + " with argument " + targ + " in " + target, e);
        }
    }

    public static <TArg> Action1<TArg> bind1(Object target, String methodName, Class<TArg> argType) {
        return new ReflectionAction1<>(target, methodName, argType);
    }

    /**
     * Convenience method for passing transition types.
     */
    public static <S, T> Action1<Transition<S, T>> bindTransitionArg(Object target,
                                                                     String methodName,
                                                                     Transition<S, T> t) {
        // The parameter class comes from the runtime class of the sample transition t, so the
        // target method must declare exactly that class; t itself is not kept. The cast is
        // unchecked because getClass loses the type arguments.
        return new ReflectionAction1<>(target, methodName, (Class<Transition<S, T>>) t.getClass());
    }

    @Override
    public void doIt(TArg arg) {
        try {
            // Method.invoke checks the argument against the parameter type on each call; a
            // mismatched arg raises IllegalArgumentException, which is not caught here.
            method.invoke(target, arg);
        } catch (InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException("Calling public method " + methodName + " with argument " + arg + " on " + target, e);
        }
    }

}
