/*
 * Runs small score scripts through ScoreEvaluator in strict mode and checks what they store into a
 * BenchmarkRunState. The tests cover operator precedence, a conditional with round, the
 * areAllGreaterOrEqual helper, and how a syntax error shows up. A script is a [calc] section of
 * semicolon-terminated assignments. A target named by a result type constant is stored as a
 * BenchmarkResult under ALL_RUNS, which getResult reads back. Other names, such as base and bonus,
 * only hold values in between. The test database is loaded once for the class because both the
 * scripts and the assertions resolve result types by constant name.
 */
package com.nornetec.arielle.model.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.ResultType;
import com.google.common.collect.ImmutableSet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreEvaluatorTest {

    /**
     * Used both to store the input result and as a variable name inside the script, so the script
     * reads the stored 60.0 through it.
     */
    private static final String FPS = "VRMA_INDIGO_ROOM_FPS_AVERAGE_P";
    private static final String SCORE = "VRMA_INDIGO_ROOM_OVERALL_SCORE_P";

    /**
     * Runs once, before any test here resolves a result type.
     */
    @BeforeClass
    public static void loadTestDb() {
        // UNKNOWN too, so that UnknownResultType finds it loaded
        TestDb.load(ImmutableSet.of(BenchmarkTestFamily.UNKNOWN, BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF),
                GeneratedTestDbLoader_VRMarkAndroid.class);
    }

    @Test
    public void formulaOverRunStateResultGivesHandWorkedValue() {
        BenchmarkRunState runState = new BenchmarkRunState(Product.VRM_ANDROID);
        ResultType fps = TestDb.getResultTypeByJavaConstantName(FPS);
        // The input is stored under ALL_RUNS, which is how the script's reference to the FPS name
        // finds the value 60.
        runState.addResult(new BenchmarkResult(ScoreEvaluator.ALL_RUNS, fps, 60.0, Status.OK));
        String script = "[calc]\n"
                // '^' binds tighter than '*' and '/' and to the right: 2 + 3 * 2^9 / 64 = 26
                + "base = 2 + 3 * 2 ^ 3 ^ 2 / 64;\n"
                // 60 >= 30, so round(60 / 7) = round(8.57) = 9
                + "bonus = isGreaterOrEqual(" + FPS + ", 30) ? round(" + FPS + " / 7) : 0;\n"
                // (26 + 9) * 2 - 1 = 69
                + SCORE + " = (base + bonus) * 2 - 1;\n";

        // The run state overload both reads the script's inputs from the state and writes its
        // assigned results back into it.
        new ScoreEvaluator(EvaluationMode.STRICT).evaluateString(runState, null, script);

        // The score is read back from the same run state under ALL_RUNS.
        BenchmarkResult score = runState.getResult(TestDb.getResultTypeByJavaConstantName(SCORE), ScoreEvaluator.ALL_RUNS);
        assertEquals(69.0, score.getValue(), 1e-9);
        assertEquals(Status.OK, score.getStatus());
    }

    @Test
    public void allGreaterOrEqualCountsValuesEqualToTheBound() {
        BenchmarkRunState runState = new BenchmarkRunState(Product.VRM_ANDROID);
        // 30 and 45 are both >= 30 (1); 29 is not (0), so the sum is 1
        new ScoreEvaluator(EvaluationMode.STRICT).evaluateString(runState, null, "[calc]\n" + SCORE
                + " = areAllGreaterOrEqual(30, 30, 45) + 10 * areAllGreaterOrEqual(30, 29, 45);\n");

        BenchmarkResult score = runState.getResult(TestDb.getResultTypeByJavaConstantName(SCORE), ScoreEvaluator.ALL_RUNS);
        assertEquals(1.0, score.getValue(), 1e-9);
    }

    @Test
    public void syntaxErrorIsReportedByParserAndFailsTheStatement() {
        // System.err is swapped out to capture the parser's message, and restored in finally so
        // that later output goes to the real stream.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            // The one-argument overload has no run state, so x is just a script variable.
            new ScoreEvaluator(EvaluationMode.STRICT).evaluateString("x = 1 + ;");
            fail("a statement without a value must not be stored");
        } catch (IllegalStateException e) {
            // The syntax error does not throw by itself: the statement evaluates to null, and the
            // assignment then refuses to store it.
            assertEquals("not allowed to assign null to 'x'", e.getMessage());
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString(), captured.toString().contains("line 1:8 no viable alternative at input '1+;'"));
    }
}
