package com.nornetec.arielle.model.scores;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;

public class FunctionCallUtil {
    /**
     * Null arguments become NaN temporaries so they still appear in the set; duplicates collapse
     * under the tolerant equality.
     */
    public static ImmutableSet<FmVariable> setOfNonNulls(List<FmVariable> arguments) {
        ImmutableSet.Builder<FmVariable> builder = ImmutableSet.builder();
        for(FmVariable v : arguments){
            if(v != null){
                builder.add(v);
            }else{
                // NaN for nulls
                builder.add(new FmTemporaryVariable(Double.NaN));
            }
        }
        return builder.build();
    }

    public static final class MethodMatch {
        private final Method method;
        private final ImmutableList<Object> parameters;

        private MethodMatch(Method method, ImmutableList<Object> parameters) {
            this.method = method;
            this.parameters = parameters;
        }

        public Object[] getParametersArray(){
            return parameters.toArray();
        }

        public Method getMethod() {
            return method;
        }
    }

    // Tries to find a matching varargs method
    // Example:
    // if we have method sampleFunction(int a, int b, int... c)
    // and target arguments (1,2,5,6,7)
    // then this method will return method,  parameters [1, 2, new int[]{5,6,7}]
    // or null if not found
    public static MethodMatch searchForMatchingVarArgsMethod(List<Method> overloads, List<Number> arguments){
        METHOD:
        for(Method m : overloads) {
            Class<?>[] parameterTypes = m.getParameterTypes();

            // we might not yet have enough parameters to call it
            if(parameterTypes.length-1 > arguments.size()){
                continue;
            }

            // convert everything up to last element, which is the point where n arguments start
            ImmutableList.Builder<Object> paramsForInvoke = ImmutableList.builder();
            for(int i = 0; i < parameterTypes.length-1; ++i){
                Number candidate = arguments.get(i);
                // A null from conform means the parameter type is unsupported, so the whole
                // overload is skipped and the next one is tried.
                Object result = conform(parameterTypes[i], candidate);
                if(result == null){
                    continue METHOD;
                }
                paramsForInvoke.add(result);
            }

            // convert n arguments to an array
            // note that it is possible that we do not have an extra array/n params at all
            Object argumentsAfterFirstNToArray = Array.newInstance(parameterTypes[parameterTypes.length - 1].getComponentType(), arguments.size()-(parameterTypes.length-1));
            for(int i = parameterTypes.length-1; i < arguments.size(); ++i){
                Number candidate = arguments.get(i);
                Object result = conform(parameterTypes[parameterTypes.length - 1].getComponentType(), candidate);
                if(result == null){
                    continue METHOD;
                }
                Array.set(argumentsAfterFirstNToArray, i - (parameterTypes.length-1), result);
            }
            // The trailing array is always passed as the last parameter, matching how reflection
            // expects varargs.
            paramsForInvoke.add(argumentsAfterFirstNToArray);
            return new MethodMatch(m, paramsForInvoke.build());
        }
        return null;
    }


    public static MethodMatch searchForMatchingMethod(List<Method> overloads, List<?> arguments) {
        METHOD:
        for (Method m : overloads) {
            Class<?>[] parameterTypes = m.getParameterTypes();
            // The argument count must match exactly; arrays count as one argument each.
            if (parameterTypes.length != arguments.size()) {
                continue;
            }

            ImmutableList.Builder<Object> paramsForInvoke = ImmutableList.builder();
            for (int i = 0; i < arguments.size(); ++i) {
                Object argument = arguments.get(i);
                Object candidate;
                // A Number array must go to an array parameter and a single Number to a scalar
                // one; anything else rejects this overload.
                if (argument instanceof Number[]) {
                    candidate = conformArray(parameterTypes[i], (Number[]) argument);
                }
                else if (argument instanceof Number) {
                    candidate = conform(parameterTypes[i], (Number) argument);
                }
                else {
                    candidate = null;
                }

                if (candidate != null) {
                    paramsForInvoke.add(candidate);
                }
                else {
                    continue METHOD;
                }
            }
            return new MethodMatch(m, paramsForInvoke.build());
        }
        return null;
    }

    public static List<Number> evaluateNumbers(List<FmVariable> variables) {
        List<Number> nums = Lists.newArrayList();

        for (FmVariable a : variables) {
            if (a != null) {
                // An array variable expands into several numbers here, so the result can be longer
                // than the input list.
                nums.addAll(a.getCallParameters());
            }
            else {
                // A null variable contributes one NaN, keeping its argument position.
                nums.add(Double.NaN);
            }
        }
        return nums;
    }

    public static List<Method> getMethodNameMatches(String functionName, boolean varArg) {
        List<Method> methods = Lists.newArrayList();
        for(Method m : FmScoreMath.class.getDeclaredMethods()) {
            if(m.getName().equals(functionName)){
                // When varArg is set, only methods whose last parameter is an array are added to
                // the overload list.
                if(!varArg || isLastArgumentArray(m)){
                    methods.add(m);
                }
            }
        }
        return methods;
    }

    public static boolean isLastArgumentArray(Method m){
        Class<?>[] parameterTypes = m.getParameterTypes();
        // Throws ArrayIndexOutOfBoundsException for a method with no parameters.
        Class<?> lasttype = parameterTypes[parameterTypes.length - 1];
        return lasttype.isArray();
    }

    private static Object conformArray(final Class<?> requiredType, final Number[] currentType) {

        // todo: varargs that mimic streaming types?

        if(requiredType == int[].class || requiredType == Integer[].class) {
            int[] result = new int[currentType.length];
            for(int i = 0; i < currentType.length; ++i){
                result[i] = currentType[i].intValue();
            }
            return result;
        }
        if(requiredType == double[].class || requiredType == Double[].class) {
            double[] result = new double[currentType.length];
            for(int i = 0; i < currentType.length; ++i){
                result[i] = currentType[i].doubleValue();
            }
            return result;
        }
        if(requiredType == float[].class || requiredType == Float[].class) {
            float[] result = new float[currentType.length];
            for(int i = 0; i < currentType.length; ++i){
                result[i] = currentType[i].floatValue();
            }
            return result;
        }
        return null;
    }

    /**
     * Conversion truncates or rounds according to the Number methods, for example 2.7 passed to
     * int becomes 2. Returns null for types other than int, double and float.
     */
    private static Object conform(final Class<?> requiredType, final Number number) {
        // todo: do we need to worry about having Integer vs int here if such method is available? (e.g. would boxing prevent us from finding a method with int)
        // todo: same applies for floats and long... do they boxing problem exist?
        if(requiredType == int.class || requiredType == Integer.class) {
            return number.intValue();
        }
        if(requiredType == double.class || requiredType == Double.class) {
            return number.doubleValue();
        }
        if(requiredType == float.class || requiredType == Float.class) {
            return number.floatValue();
        }
        return null;
    }
}
