/*
 * Holds the variable memory for evaluating score scripts. Names written entirely in upper case are
 * globals: they map to a ResultType through TestDb and live in globalMemory. Any other name is a
 * local in the current named context. store, hasVariable and dereferenceVariable pick the bank by
 * that case rule. Local access needs an earlier enterContext call, because currentContext stays
 * null until then. A copy made with the copy constructor is immutable and rejects every store.
 * Regex lookups gather matches from the attached run states and then from this state.
 */
package com.nornetec.arielle.model.scores;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualMachineState {

    private final static Logger logger = LoggerFactory.getLogger(VirtualMachineState.class);
    /**
     * Set true only through the copy constructor or the three-argument constructor; when true,
     * check throws on every store, and enterContext only looks contexts up and never creates them.
     */
    private final boolean immutable;
    private final EvaluationMode vmMode;

    /**
     * Each value wraps the stored variable together with the context that was current when it was
     * stored and the initial-value flag.
     */
    protected Map<ResultType, ContextAndNumber> globalMemory = new HashMap<>();
    /**
     * Maps a context name to that context's local variables, keyed by name.
     */
    protected Map<String, Map<String, FmVariable>> contextualMemory = new HashMap<>();
    /**
     * Alias of one map inside contextualMemory, so writes through it land in contextualMemory;
     * null until enterContext.
     */
    protected Map<String, FmVariable> currentContext;
    protected String currentContextName;
    /**
     * Searched before this state by dereferenceAllMatchingRegex.
     */
    protected ImmutableList<VirtualMachineState> runStates = ImmutableList.of();

    private BenchmarkRunState originalRunState;

    public VirtualMachineState(EvaluationMode mode) {
        this(false, mode);
    }

    /**
     * Copies each context map one level deep, so the FmVariable objects are shared with the
     * source. runStates, the current context and originalRunState are not copied, so the copy has
     * no current context until enterContext names a context that already exists.
     */
    public VirtualMachineState(VirtualMachineState copy) {
        this(true, copy.vmMode); // make the copy immutable
        for (String contextName : copy.contextualMemory.keySet()) {
            contextualMemory.put(contextName, new HashMap<>(copy.contextualMemory.get(contextName)));
        }
        globalMemory = new HashMap<>(copy.globalMemory);
    }

    public VirtualMachineState(boolean immutable, EvaluationMode mode) {
        this.immutable = immutable;
        this.vmMode = mode;
    }

    public void setRunStates(List<VirtualMachineState> runStates) {
        this.runStates = ImmutableList.copyOf(runStates);
    }

    public Set<ResultType> getGlobalVariables() {
        return globalMemory.keySet();
    }

    /**
     * Requires rt to have been stored, because the lookup result is dereferenced directly.
     */
    public boolean isInitialValue(ResultType rt) {
        return this.globalMemory.get(rt).isInitialValue;
    }

    public EvaluationMode getVmMode() {
        return vmMode;
    }

    /**
     * A mutable state creates an empty map the first time a name is entered. An immutable state
     * only looks the name up, so an unknown name makes checkNotNull throw.
     */
    public void enterContext(String contextName) {
        currentContextName = contextName;
        currentContext = contextualMemory.get(contextName);
        if (!immutable) {
            if (currentContext == null) {
                currentContext = new HashMap<>();
            }
            contextualMemory.put(contextName, currentContext);
        }
        Preconditions.checkNotNull(currentContext);
    }

    public boolean hasVariable(String name) {
        final boolean result;
        if (isAllUpperCase(name)) {
            // name is upper case, therefore variable is global
            ResultType rt = TestDb.getResultTypeByJavaConstantName(name);
            result = globalMemory.containsKey(rt);
        } else {
            result = currentContext.containsKey(name);
        }
        return result;
    }

    public boolean hasVariable(ResultType rt) {
        return globalMemory.containsKey(rt);
    }

    public FmVariable dereferenceVariable(ResultType rt) {
        return dereferenceVariable(rt.getJavaConstantName());
    }

    /**
     * A missing global yields a NaN value typed with its ResultType instead of null. A missing
     * local returns null, except in STRICT mode, where it throws.
     */
    public FmVariable dereferenceVariable(String name) {
        final FmVariable result;
        if (isAllUpperCase(name)) {
            // name is upper case, therefore variable is global

            ResultType rt = TestDb.getResultTypeByJavaConstantName(name);
            ContextAndNumber number = globalMemory.get(rt);
            if (number == null) {
                result = new FmTypedVariable(Double.NaN, rt);
            } else {
                result = number.number;
            }
        } else {
            result = currentContext.get(name);
            // if evaluating, nulls are not ok
            if (result == null && vmMode == EvaluationMode.STRICT) {
                logger.error("unknown variable '" + name + "'");
                throw new IllegalStateException("unknown variable '" + name + "'");
            }
        }
        return result;
    }

    public FmVariable dereferenceAllOf(String regex) {
        return dereferenceAllMatchingRegex(regex);
    }

    /**
     * The upper-case test is applied to the regex text itself to choose between globals and
     * locals. "SCORE_.*" stays the same when upper-cased, so it searches globals. "\\d+" becomes
     * "\\D+" when upper-cased, so it searches locals. Results come from runStates in list order,
     * then from this state; the order inside each state follows HashMap iteration.
     */
    public FmVariable dereferenceAllMatchingRegex(String regex) {
        final FmArrayVariable array;
        final Builder<FmVariable> builder = ImmutableList.builder();
        Pattern pattern = Pattern.compile(regex);
        Builder<VirtualMachineState> runStateBuilder = ImmutableList.builder();
        // Appending this state after runStates lets the current state's own values take part in
        // the match.
        ImmutableList<VirtualMachineState> vmsWithRun = runStateBuilder.addAll(runStates).add(this).build();
        if (isAllUpperCase(regex)) {
            for (VirtualMachineState vmState : vmsWithRun) {
                for (Entry<ResultType, ContextAndNumber> variable : vmState.globalMemory.entrySet()) {
                    if (pattern.matcher(variable.getKey().getJavaConstantName()).matches()) {
                        FmVariable value = vmState.dereferenceVariable(variable.getKey().getJavaConstantName());
                        builder.add(value);
                    }
                }
            }
            array = new FmArrayVariable(builder.build());
        } else {
            for (VirtualMachineState vmState : vmsWithRun) {

                // Walking the contexts calls enterContext on each run state, so the previous
                // context is restored afterwards. A state that had never entered a context is
                // returned to having no current context.
                String previousContext = vmState.currentContextName;
                for (String contextName : vmState.getContexts()) {
                    vmState.enterContext(contextName);
                    for (Entry<String, FmVariable> stringFmVariableEntry : vmState.contextualMemory.get(contextName).entrySet()) {
                        if (pattern.matcher(stringFmVariableEntry.getKey()).matches()) {
                            // Entries holding null are skipped, so the result contains no null
                            // elements.
                            if (stringFmVariableEntry.getValue() != null) {
                                FmVariable value = vmState.dereferenceVariable(stringFmVariableEntry.getKey());
                                builder.add(value);
                            }
                        }
                    }
                }
                if (previousContext != null) {
                    vmState.enterContext(previousContext);
                } else {
                    vmState.currentContextName = null;
                    vmState.currentContext = null;
                }
            }
            array = new FmArrayVariable(builder.build());
        }
        return array;
    }

    /**
     * The same case rule decides the bank here: "TOTAL_SCORE" is stored as a global and "tmp" as a
     * local.
     */
    public void store(final String recipient, final FmVariable value) {
        if (isAllUpperCase(recipient)) {
            // if recipient is all upper case, the left hand side is a type name and not a defined variable name
            storeGlobal(recipient, value);
        } else {
            storeLocal(recipient, value);
        }
    }

    public void storeGlobal(final String typeName, final FmVariable result) {
        storeGlobal(TestDb.getResultTypeByJavaConstantName(typeName), result, false);
    }

    public void storeGlobal(final ResultType typeName, final FmVariable result) {
        storeGlobal(typeName, result, false);
    }

    /**
     * A null result throws in STRICT mode and is otherwise ignored. check lets an existing global
     * be stored again only when the numbers are value-equal. The stored variable is a new
     * FmTypedVariable with result's number, retyped to typeName, that keeps result's dependencies;
     * the entry also records currentContextName and isInitialValue.
     */
    public void storeGlobal(final ResultType typeName, final FmVariable result, boolean isInitialValue) {

        if (result == null) {
            if (vmMode == EvaluationMode.STRICT) {
                throw new IllegalStateException("not allowed to assign null to '" + typeName + "'");
            } else {
                return;
            }
        }
        check(globalMemory, typeName, result);

        logger.trace("[global] {} = {}", typeName.getJavaConstantName(), result);
        FmVariable variable = new FmTypedVariable(result.getNumber(), typeName);
        variable.setDependencies(result.getDependencies());
        globalMemory.remove(typeName);
        globalMemory.put(typeName, new ContextAndNumber(currentContextName, variable, isInitialValue));
    }

    /**
     * Requires a current context. check is called without a value, so any name already in the
     * context throws, even when the new value is equal: storing x=1 twice fails, although a global
     * may be repeated with the same value.
     */
    public void storeLocal(final String recipient, final FmVariable result) {

        if (result == null) {
            if (vmMode == EvaluationMode.STRICT) {
                throw new IllegalStateException("not allowed to assign null to '" + recipient + "'");
            } else {
                return;
            }
        }

        check(currentContext, recipient);
        logger.trace("[local] {} = {}", recipient, result);

        FmVariable newValue;
        // An array is rebuilt from its numbers; a scalar becomes an FmUntypedVariable named after
        // the recipient. In both cases the incoming dependencies are copied onto the new object
        // below.
        if (result instanceof FmArrayVariable) {
            newValue = new FmArrayVariable(((FmArrayVariable) result).getNumbers());
        } else {
            newValue = new FmUntypedVariable(result.getNumber(), recipient);
        }

        newValue.setDependencies(result.getDependencies());
        currentContext.put(recipient, newValue);
    }

    private void check(final Map<?, ?> memoryBank, final Object variableName) {
        check(memoryBank, variableName, null);
    }

    /**
     * The immutability test comes first, so an immutable state refuses even brand-new keys. For an
     * existing key, a global entry is unwrapped from its ContextAndNumber before the numbers are
     * compared with valueEquals.
     */
    private void check(final Map<?, ?> memoryBank, final Object variableName, final FmVariable result) {

        if (immutable) {
            throw new IllegalAccessError("Not allowed to change immutable state");
        }

        if (memoryBank.containsKey(variableName)) {
            String name = variableName.toString();
            // For enum keys, name() gives the constant name for the message instead of toString.
            if (variableName instanceof Enum) {
                name = ((Enum<?>) variableName).name();
            }
            Object currentValue = memoryBank.get(variableName);

            FmVariable currentFmValue;
            if (currentValue instanceof ContextAndNumber) {
                currentFmValue = ((ContextAndNumber)currentValue).number;
            } else {
                currentFmValue = (FmVariable) currentValue;
            }

            if (result == null || !FmVariable.valueEquals(currentFmValue.getNumber(), result.getNumber())) {
                logger.info("setting existing key {} with value {} to {}, equals {}", variableName, memoryBank.get(variableName), result, memoryBank.get(variableName).equals(result));
                throw new IllegalStateException("Memory banks are immutable, not allowed to reset variable '" + name + "' in "
                        + (memoryBank == globalMemory ? "global" : "local") + " memory");
            }
        }
    }

    /**
     * Check if the name is a global variable name or a local variable name
     *
     * @param name
     * @return True if upper case name, otherwise false
     */
    public static boolean isAllUpperCase(String name) {
        // Uses Locale.ROOT so that the result does not depend on the default locale. Characters
        // without case pass unchanged, so "X1" and "_" count as global names while "x1" does not.
        return name.toUpperCase(Locale.ROOT).equals(name);
    }

    public Iterable<? extends String> getContexts() {
        return contextualMemory.keySet();
    }

    public Map<String, FmVariable> getContext(String s) {
        return contextualMemory.get(s);
    }

    /**
     * equals and hashCode use only number; context and isInitialValue are ignored. equals also
     * returns true for a bare FmVariable when that object equals number, which lets check's log
     * line compare an entry with a plain value.
     */
    private static class ContextAndNumber {
        final String context;
        final FmVariable number;
        final boolean isInitialValue;

        private ContextAndNumber(String context, FmVariable number, boolean isInitialValue) {
            this.context = context;
            this.number = number;
            this.isInitialValue = isInitialValue;
        }

        @Override
        public boolean equals(Object o) {
            final boolean result;
            if (this == o) {
                result = true;
            } else
                if (o instanceof FmVariable) {
                    result = o.equals(number);
                } else
                    if (!(o instanceof ContextAndNumber)) {
                        result = false;
                    } else {
                        ContextAndNumber that = (ContextAndNumber) o;
                        if (number != null ? !number.equals(that.number) : that.number != null) {
                            result = false;
                        } else {
                            result = true;
                        }
                    }
            return result;
        }

        @Override
        public String toString() {
            return number.toString();
        }

        @Override
        public int hashCode() {
            return number != null ? number.hashCode() : 0;
        }
    }

    public String getCurrentContextName() {
        return currentContextName;
    }

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    public BenchmarkRunState getOriginalRunState() {
        return originalRunState;
    }

    public void setOriginalRunState(BenchmarkRunState state) {
        this.originalRunState = state;
    }

}
