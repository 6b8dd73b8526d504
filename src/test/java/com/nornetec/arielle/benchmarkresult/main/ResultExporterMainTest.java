/*
 * Builds a one-workload benchmark run in memory, packs it into a result zip with
 * ResultPackageWriter, and then calls ResultExporterMain.main with string arrays to check the XML
 * export, the zipped HTML export and two error messages. The @Before method runs before each test,
 * so each test gets a fresh zip in its own temporary folder. It also keeps the run state in a
 * field, which the XML round-trip test extends. The arguments show that the input zip can be given
 * as a trailing path or after --input.
 */
package com.nornetec.arielle.benchmarkresult.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.BenchmarkTestVersion;
import com.nornetec.arielle.model.OpenCLDevice;
import com.nornetec.arielle.model.Status;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.Workload;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.impl.TypedWorkloadResultItem;
import com.nornetec.arielle.model.scores.ScoreEvaluator;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.TestAndPresetType;
import com.nornetec.arielle.model.types.TestRunType;
import com.nornetec.arielle.model.types.WorkloadSetTypeEnum;
import com.nornetec.arielle.model.types.WorkloadType;
import com.nornetec.arielle.resultpackage.impl.ResultPackageWriter;
import com.nornetec.arielle.serialization.xml.impl.JavaxDomResultXmlSerializerImpl;
import com.nornetec.arielle.util.BenchmarkRunStateBuilder;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultExporterMainTest {

    /** System info as ResultPackageWriter stores it (SI.xml). */
    private static final String SI_XML = "<System_Info><Version>5.4.642</Version>"
            + "<Operating_System_Info><Name>Android 9</Name></Operating_System_Info>"
            + "<CPUID_Info><Processors><Processor><Processor_Specification>Kryo 385</Processor_Specification>"
            + "<Core_Count>8</Core_Count></Processor></Processors></CPUID_Info>"
            + "<GPUZ_Info><GPUs><GPU><CARD_NAME>Adreno 630</CARD_NAME></GPU></GPUs></GPUZ_Info></System_Info>";

    /**
     * JUnit creates and deletes this folder around each test method, so zips and output files from
     * one test are never seen by another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept after setup so that anOpenClDeviceWithoutScoresIsReadBack can add a device to the same
     * run state that went into the zip.
     */
    private BenchmarkRunState state;
    private File resultZip;

    /** A run of the Indigo Room test as the app leaves it: a workload result and the overall score. */
    @Before
    public void writeResultZip() throws IOException {
        // Must run before any TestDb lookup below, because the test, the set types and the result
        // types are all looked up by Java constant name.
        TestDb.load(ImmutableSet.of(BenchmarkTestFamily.UNKNOWN, BenchmarkTestFamily.VRMA_INDIGO_ROOM_PERF),
                GeneratedTestDbLoader_VRMarkAndroid.class);
        TestAndPresetType test = TestDb.getTestByJavaConstantName("VRMA_INDIGO_ROOM_PERFORMANCE");
        state = new BenchmarkRunState(Product.VRM_ANDROID, new Version("1.3.2"),
                new BenchmarkTestInfoItem(new BenchmarkTestVersion(test, new Version("1.0")), TestRunType.EXPLICIT));
        // Parents go into the constructors and children are added separately (set to state,
        // workload to set), so the links in both directions are filled in.
        WorkloadSet set = new WorkloadSet(WorkloadSetTypeEnum.VRMA_INDIGO_ROOM_PERFORMANCE, state);
        Workload workload = new Workload(WorkloadType.VRMA_INDIGO_ROOM_PERFORMANCE, set);
        set.addWorkload(workload);
        state.addSet(set);
        // Marks the one set as selected for the run.
        state.setSelectedWorkloadSetTypes(ImmutableSet.of(set.getType()));
        // Called after the sets and workloads are attached, so the builder sees the whole tree.
        BenchmarkRunStateBuilder.addUuidsToBenchmarkRunState(state);
        // Run index 0 with status OK. Its primary item is the average FPS of 59.5, which the XML
        // export prints with two decimals as 59.50.
        WorkloadResult workloadResult = new WorkloadResult(0, Status.OK);
        workloadResult.setPrimaryResultItem(new TypedWorkloadResultItem(
                TestDb.getResultTypeByJavaConstantName("VRMA_INDIGO_ROOM_FPS_AVERAGE_P"), 59.5));
        workload.addResult(workloadResult);
        // The overall score of 4321 belongs to the run state under ALL_RUNS, not to the workload,
        // yet the exporter still finds it.
        state.addResult(new BenchmarkResult(ScoreEvaluator.ALL_RUNS,
                TestDb.getResultTypeByJavaConstantName("VRMA_INDIGO_ROOM_OVERALL_SCORE_P"), 4321, Status.OK));

        ResultPackageWriter writer = new ResultPackageWriter();
        writer.setRunState(state);
        // The writer needs both the run state and the system info bytes before writeTo. The
        // returned file is the zip that the tests feed to the exporter.
        writer.setSystemInfoBytes(SI_XML.getBytes(Charsets.UTF_8));
        resultZip = writer.writeTo(new File(tmp.getRoot(), "vrma-result.zip"));
        assertNotNull(resultZip);
    }

    @Test
    public void exportsResultZipToXmlAndHtml() throws IOException {
        File xml = new File(tmp.getRoot(), "out.xml");
        // Here the input zip is the trailing positional argument.
        ResultExporterMain.main(new String[]{"--product", "vrma", "--format", "xml", "--output", xml.getPath(),
                resultZip.getPath()});
        String xmlText = Files.asCharSource(xml, Charsets.UTF_8).read();
        // XML element names are the result type constant names in camel case, for example
        // VRMA_INDIGO_ROOM_OVERALL_SCORE_P becomes VrmaIndigoRoomOverallScoreP.
        assertTrue(xmlText, xmlText.contains("<VrmaIndigoRoomOverallScoreP>4321</VrmaIndigoRoomOverallScoreP>"));
        assertTrue(xmlText, xmlText.contains("<VrmaIndigoRoomFpsAverageP>59.50</VrmaIndigoRoomFpsAverageP>"));

        // The HTML export is a zip of the page and its support files
        File html = new File(tmp.getRoot(), "out.zip");
        // This time the same zip is named with --input, the other form of the argument.
        ResultExporterMain.main(new String[]{"--product", "vrma", "--format", "html", "--output", html.getPath(),
                "--input", resultZip.getPath()});
        // try-with-resources closes the zip even when an assertion fails.
        try (ZipFile zip = new ZipFile(html)) {
            String page = new String(ByteStreams.toByteArray(zip.getInputStream(zip.getEntry("index.html"))),
                    Charsets.UTF_8);
            assertTrue(page, page.contains("\"header\" : \"Indigo Room Performance\""));
            // The page shows the score with its thousands grouped by a space: 4321 becomes "4
            // 321".
            assertTrue(page, page.contains("\"score\" : \"4 321\""));
            assertTrue(page, page.contains("\"gpu\" : \"Adreno 630\""));
            // The expected OS value keeps a trailing space after the OS name from SI_XML.
            assertTrue(page, page.contains("\"value\" : \"Android 9 \""));
            assertNotNull(zip.getEntry("js/main.js"));
        }
    }

    @Test
    public void anOpenClDeviceWithoutScoresIsReadBack() {
        OpenCLDevice device = new OpenCLDevice();
        device.setId("0");
        device.setName("GPU");
        state.getApplicationInfo().getOpenCLDeviceInfo().addOpenCL11Device(device);

        JavaxDomResultXmlSerializerImpl xml = new JavaxDomResultXmlSerializerImpl();
        // Serializes the state to a DOM document and parses it back, with an OpenCL 1.1 device
        // that has only an id and a name and no scores.
        BenchmarkRunState back = xml.deserializeDocument(xml.serializeDocument(state));

        assertEquals("GPU", back.getApplicationInfo().getOpenCLDeviceInfo().getOpenCL11Devices().get(0).getName());
    }

    @Test
    public void missingInputAndUnknownFormatEndWithTheProgramsError() {
        String out = new File(tmp.getRoot(), "out.xml").getPath();
        // No --product is given and the input path was never created, so the missing-file check is
        // what ends the call.
        RuntimeException missing = assertThrows(RuntimeException.class, () -> ResultExporterMain.main(
                new String[]{"--format", "xml", "--output", out, new File(tmp.getRoot(), "nothing.zip").getPath()}));
        assertTrue(missing.getMessage(), missing.getMessage().endsWith("nothing.zip does not exist."));

        // The input exists this time, so only the unknown format "pdf" ends the call, with exactly
        // this message.
        RuntimeException format = assertThrows(RuntimeException.class, () -> ResultExporterMain.main(
                new String[]{"--product", "vrma", "--format", "pdf", "--output", out, resultZip.getPath()}));
        assertEquals("Unknown format pdf", format.getMessage());
    }
}
