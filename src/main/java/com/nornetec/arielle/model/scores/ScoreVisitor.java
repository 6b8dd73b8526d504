/*
 * Evaluates a parsed FmScore script by walking its ANTLR tree, with each visit returning an
 * FmVariable. Expressions are computed bottom-up, with the left operand visited before the right.
 * Statements with an identifier store their result in the shared VirtualMachineState, where later
 * variable, indirect and regex references read it back. Imports run another script through a fresh
 * ScoreEvaluator on that same state, class and monitoring data, so their definitions become
 * visible here. Function calls are resolved by name through FunctionCallUtil and invoked
 * reflectively as static methods.
 */
package com.nornetec.arielle.model.scores;

import static com.google.common.base.Preconditions.checkNotNull;

import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.scores.FunctionCallUtil.MethodMatch;
import com.nornetec.arielle.model.scores.antlr4.FmScoreBaseVisitor;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.ContextDeclarationContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.ExponentContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.FunctionCallContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.Import_declarationContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.IndirectContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.IntegerContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.MulDivContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.ParensContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.PlusMinusContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.RealContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.RegexContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.SettingContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.StatementContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.TernaryContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.TimeSeriesContext;
import com.nornetec.arielle.model.scores.antlr4.FmScoreParser.VariableContext;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.monitoring.SeriesKey;
import com.nornetec.arielle.monitoring.SeriesKeyUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScoreVisitor extends FmScoreBaseVisitor<FmVariable> {

    private static final Logger logger = LoggerFactory.getLogger(ScoreVisitor.class);

    private final EvaluationMode vmMode;
    private final VirtualMachineState vmState;
    /**
     * Class whose resource lookup finds imported scripts; it is also handed on to nested imports.
     */
    private final Class<?> clazz;
    /**
     * Locates the current script so that relative import paths can be resolved against it.
     */
    private ScriptSource scriptSource;
    /**
     * Monitoring series keyed by a name that SeriesKeyUtil parses; may be null, which makes every
     * time series empty.
     */
    private final ImmutableMap<String, ImmutableList<Double>> rawMonitoringData;

    private static final Logger log = LoggerFactory.getLogger(ScoreVisitor.class);

    public ScoreVisitor(EvaluationMode vmMode, VirtualMachineState vmState, Class<?> clazz, ScriptSource scriptSource,
            ImmutableMap<String, ImmutableList<Double>> rawMonitoringData) {
        checkNotNull(clazz);
        this.vmMode = vmMode;
        this.vmState = vmState;
        this.clazz = clazz;
        this.scriptSource = scriptSource;
        this.rawMonitoringData = rawMonitoringData;
    }

    /**
     * Builds a visitor with no machine state and no monitoring data, loading resources through
     * this class. Statements, variables, settings and imports all go through the machine state, so
     * they need one of the other constructors.
     */
    public ScoreVisitor(EvaluationMode vmMode, ScriptSource scriptSource) {
        this(vmMode, null, ScoreVisitor.class, scriptSource);
    }

    public ScoreVisitor(EvaluationMode vmMode, VirtualMachineState vmState, Class<?> clazz, ScriptSource scriptSource) {
        this(vmMode,vmState, clazz, scriptSource, null);
    }

    @Override
    public FmVariable visitTernary(TernaryContext ctx) {
        // Any value above zero counts as true, so 0 and negatives pick the right branch. Only the
        // chosen branch is visited, so the other branch's side effects never happen.
        boolean conditionTrue = visit(ctx.condition).doubleValue() > 0;
        return visit(conditionTrue ? ctx.left : ctx.right);
    }

    @Override
    public FmVariable visitImport_declaration(@NotNull Import_declarationContext ctx) {
        String path = ctx.PATH().getText();
        // The nested evaluator takes its mode from the machine state rather than from this
        // visitor's own mode field.
        ScoreEvaluator scoreEvaluator = new ScoreEvaluator(this.vmState.getVmMode());
        if (!path.startsWith("/")) {
            // A relative path is resolved against the current script's location; for example,
            // ../lib.fms from /a/b/main.fms gives /a/lib.fms. Without a known location this
            // throws.
            checkNotNull(scriptSource.getSource(), "it is illegal to have non-bound source with relative import path");
            // relative path
            path = getScriptSource().resolveRelativePath(path);
        }
        logger.trace("importing fmscore {}", path);
        // The path is loaded as a resource through the given class; a missing resource is logged
        // and raised as an IllegalStateException.
        InputStream importScript = clazz.getResourceAsStream(path);
        if (importScript == null) {
            logger.error("could not find imported stream {}", path);
            throw new IllegalStateException("no such stream " + path);
        }
        // Evaluating on this visitor's own state is what makes the imported definitions available
        // to the rest of this script; the import itself yields zero.
        scoreEvaluator.evaluateImport(new ScriptStream(importScript, path), this.vmState, this.clazz,
                this.rawMonitoringData);
        return FmTemporaryVariable.ZERO;
    }

    @Override
    public FmVariable visitContextDeclaration(@NotNull ContextDeclarationContext ctx) {
        // The whole text of the declaration node names the context that the state switches to.
        String context = ctx.getText();
        this.vmState.enterContext(context);
        return FmTemporaryVariable.ZERO;
    }

    @Override
    public FmVariable visitStatement(@NotNull StatementContext ctx) {
        try {
            // Multi-line statements log their line range; single-line ones log just the line.
            if (ctx.getStart().getLine() != ctx.getStop().getLine()) {
                logger.trace("visiting line {}-{}: {}", ctx.getStart().getLine(), ctx.getStop().getLine(), ctx.getText());
            } else {
                logger.trace("visiting line {}: {}", ctx.getStop().getLine(), ctx.getText());
            }
            // Only statements carrying an identifier are assignments. Anything else is not
            // evaluated here and just yields zero, like every statement.
            if (ctx.IDENTIFIER() != null) {
                String varName = ctx.IDENTIFIER().getText();
                FmVariable value = this.visit(ctx.expression());
                this.vmState.store(varName, value);
            }
            return FmTemporaryVariable.ZERO;
        } catch (Throwable e) {
            logger.error("failed to calculate statement {}", ctx.getText(), e);
            throw e;
        }
    }

    // function calls

    @Override
    public FmVariable visitFunctionCall(@NotNull FunctionCallContext ctx) {
        String name = ctx.IDENTIFIER().getText();
        // The boolean selects the second candidate list, which is used in the last search stage.
        // The call fails when the first list is empty, whatever the second holds.
        List<Method> nameMatches = FunctionCallUtil.getMethodNameMatches(name, false);
        List<Method> varArgMatches = FunctionCallUtil.getMethodNameMatches(name, true);
        if (nameMatches.isEmpty()) {
            throw new IllegalArgumentException("No such method " + name);
        }
        List<FmVariable> parameters = this.evaluateParameters(ctx);
        List<Number> evaluatedNumbers = FunctionCallUtil.evaluateNumbers(parameters);
        // Matching runs in three stages. First the parameters are tried as plain numbers. Then
        // each parameter is expanded into its array of call values, so functions over arrays can
        // match. Last, the second candidate list is tried with the plain numbers.
        MethodMatch methodMatch = FunctionCallUtil.searchForMatchingMethod(nameMatches, evaluatedNumbers);

        if (methodMatch == null) {
            // is this an aggregate method?
            List<Number[]> evaluatedNumbersWithAggregates = new ArrayList<Number[]>();
            // Each parameter contributes one Number array built from its call parameters, so a
            // function taking arrays can receive whole series.
            for (FmVariable fmVariable : parameters) {
                ImmutableList<? extends Number> numbers = fmVariable.getCallParameters();
                evaluatedNumbersWithAggregates.add(numbers.toArray(new Number[numbers.size()]));
            }

            // look if we find an aggregated match
            methodMatch = FunctionCallUtil.searchForMatchingMethod(nameMatches, evaluatedNumbersWithAggregates);
        }

        if (methodMatch == null) {
            methodMatch = FunctionCallUtil.searchForMatchingVarArgsMethod(varArgMatches, evaluatedNumbers);
        }

        if (methodMatch == null) {
            logger.error("No matching method found for: {}", ctx.getText());
            throw new RuntimeException("no matching method found for function call "+ctx.getText());
        }

        try {
            // Invoking with a null receiver means every candidate must be static; the result
            // records the non-null parameters as its dependencies.
            FmVariable result = (FmVariable) methodMatch.getMethod().invoke(null, methodMatch.getParametersArray());
            result.setDependencies(FunctionCallUtil.setOfNonNulls(parameters));
            return result;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    private List<FmVariable> evaluateParameters(FunctionCallContext ctx) {
        List<FmVariable> result = Lists.newArrayList();
        // Children of the parameter list alternate with comma tokens. These are skipped, so each
        // remaining child is evaluated once, in source order.
        for (ParseTree parameterTree : ctx.parameterDeclarations().children) {
            if (parameterTree.getText().equals(",")) {
                continue;
            }
            result.add(this.visit(parameterTree));
        }
        return result;
    }

    @Override
    public FmVariable visitParens(@NotNull ParensContext ctx) {
        FmVariable value = this.visit(ctx.expression());
        logger.trace("eval {} = {}", ctx.getText(), value);
        return value;
    }

    @Override
    public FmVariable visitInteger(@NotNull IntegerContext ctx) {
        log.trace("method ScoreVisitor.visitReal({}) called", ctx.INT().getText());
        // The token text is parsed as an int, so literals beyond the int range throw
        // NumberFormatException.
        return new FmTemporaryVariable(Integer.valueOf(ctx.INT().getText()));
    }

    @Override
    public FmVariable visitReal(@NotNull RealContext ctx) {
        log.trace("method ScoreVisitor.visitReal({}) called", ctx.FLOAT().getText());
        return new FmTemporaryVariable(Double.valueOf(ctx.FLOAT().getText()));
    }

    @Override
    public FmVariable visitIndirect(@NotNull IndirectContext ctx) {
        String matchFor = ctx.IDENTIFIER().getText();
        return this.vmState.dereferenceAllOf(matchFor);
    }

    @Override
    public FmVariable visitRegex(RegexContext ctx) {
        // The token's first character is dropped before the rest is used as the pattern.
        String regex = ctx.REGEX().getText().substring(1);
        return this.vmState.dereferenceAllMatchingRegex(regex);
    }

    @Override
    public FmVariable visitSetting(@NotNull SettingContext ctx) {
        String settingName = ctx.IDENTIFIER().getText();
        BenchmarkRunState runState = this.vmState.getOriginalRunState();
        // Without an original run state the result is a scalar zero rather than an empty array.
        if(runState == null)
            return new FmTemporaryVariable(0);
        ImmutableSet.Builder<FmVariable> builder = ImmutableSet.builder();
        for(Workload w : runState.getAllWorkloads()) {
            // SettingType.valueOf throws IllegalArgumentException for an unknown name outside the
            // parse guard, so that exception propagates out of the visit. Workloads without the
            // setting are skipped.
            ConcreteSetting setting = w.getSettingByType(SettingType.valueOf(settingName));
            if(setting == null)
                continue;
            try {
                // Values that fail to parse as doubles are logged and left out instead of failing
                // the call.
                builder.add(new FmTemporaryVariable(Double.valueOf(Double.parseDouble(setting.getStringValue()))));
            } catch (RuntimeException e) {
                log.error("failed to parse setting {}, skipping", settingName);
            }
        }
        // Collecting through a set keeps first-seen order but drops values that are equal under
        // FmTemporaryVariable's equals.
        return new FmArrayVariable(builder.build().asList());
    }

    @Override
    public FmVariable visitVariable(@NotNull VariableContext ctx) {
        String text = ctx.IDENTIFIER().getText();
        return this.vmState.dereferenceVariable(text);
    }

    @Override
    public FmVariable visitTimeSeries(@NotNull TimeSeriesContext ctx) {
        ImmutableList.Builder<FmVariable> timeseries = new ImmutableList.Builder<>();
        String dataSelector = ctx.IDENTIFIER().getText();
        // A RELTIMES_ prefix asks for the relative-time series of the named variable type; for
        // example, RELTIMES_load selects the relative series whose type name is load.
        boolean relativeTimestamps = dataSelector.startsWith("RELTIMES_");
        dataSelector = dataSelector.replace("RELTIMES_", "");
        if (this.rawMonitoringData != null) {
            for (String key : this.rawMonitoringData.keySet()) {
                SeriesKey seriesKey = SeriesKeyUtil.parseByName(key);
                // Only the first key whose time flag and type name both match is used; with no
                // data or no match, the result is an empty array.
                if (relativeTimestamps == seriesKey.isRelativeTimeKey() && seriesKey.getVariableType().getName().equals(
                        dataSelector)) {
                    for (Double value : this.rawMonitoringData.get(key)) {
                        timeseries.add(new FmTemporaryVariable(value));
                    }
                    return new FmArrayVariable(timeseries.build());
                }
            }
        }

        return new FmArrayVariable(timeseries.build());
    }

    // operator token types: 2 = exponent, 3 = multiply, 4 = divide, 5 = add, 6 = subtract

    @Override
    public FmVariable visitExponent(@NotNull ExponentContext ctx) {
        // Both operands are evaluated before the operator is checked, so an unknown operator still
        // runs their side effects.
        FmVariable left = this.visit(ctx.left);
        FmVariable right = this.visit(ctx.right);

        if (ctx.op.getType() == 2) {
            return left.exponent(right);
        } else {
            throw new IllegalArgumentException("Unknown operation " + ctx.op.getText());
        }
    }

    @Override
    public FmVariable visitMulDiv(@NotNull MulDivContext ctx) {
        FmVariable left = this.visit(ctx.left);
        FmVariable right = this.visit(ctx.right);

        if (ctx.op.getType() == 3) {
            return left.multiply(right);
        } else if (ctx.op.getType() == 4) {
            return left.divide(right);
        } else {
            throw new IllegalArgumentException("Unknown operation " + ctx.op.getText());
        }
    }

    @Override
    public FmVariable visitPlusMinus(@NotNull PlusMinusContext ctx) {
        FmVariable left = this.visit(ctx.left);
        FmVariable right = this.visit(ctx.right);

        if (ctx.op.getType() == 5) {
            return left.add(right);
        } else if (ctx.op.getType() == 6) {
            return left.subtract(right);
        } else {
            throw new IllegalArgumentException("Unknown operation " + ctx.op.getText());
        }
    }

    /**
     * Returns a new VirtualMachineState built from the current one, so callers get an object
     * separate from the visitor's own.
     */
    public VirtualMachineState getVirtualMachineState() {
        return new VirtualMachineState(this.vmState);
    }

    public ScriptSource getScriptSource() {
        return this.scriptSource;
    }

}
