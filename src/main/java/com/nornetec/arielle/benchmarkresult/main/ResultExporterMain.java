/*
 * Command-line exporter that turns result packages into one XML or HTML file. It works in a fixed
 * order: parse the options, load the test database if --product is given, and collect the input
 * paths. Directories are then expanded into their files, and the output file is overwritten with a
 * placeholder. After that each input is opened as a ResultPackageAsModels, and the whole list is
 * exported in a single ExportService call. Any per-package errors the service reports are logged,
 * and the exported bytes replace the placeholder.
 */
package com.nornetec.arielle.benchmarkresult.main;

import com.nornetec.arielle.benchmarkresult.ExportService;
import com.nornetec.arielle.benchmarkresult.impl.BenchmarkResultConfig;
import com.nornetec.arielle.benchmarkresult.impl.ExportServiceImpl;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.resultpackage.ResultPackageOpenService;
import com.nornetec.arielle.resultpackage.impl.ResultPackageOpenServiceImpl;
import com.google.common.base.Charsets;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.io.ByteSource;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultExporterMain {

    /**
     * The logger is per instance, not static, and is used only for parse errors, progress and the
     * error report.
     */
    Logger log = LoggerFactory.getLogger(ResultExporterMain.class);

    /**
     * Both services belong to this instance; the errors printed after the export come from the
     * same exportService object.
     */
    private ResultPackageOpenService packageOpenService = new ResultPackageOpenServiceImpl();
    private ExportService exportService = new ExportServiceImpl();

    /**
     * OptionBuilder keeps pending settings in static state that create() uses up, so each option's
     * calls must stay together and end with create() before the next option starts. Because format
     * and output are required, leaving either out makes parse throw MissingOptionException.
     */
    public Options getOptions() {
        Options options = new Options();

        OptionBuilder.withLongOpt("help");
        OptionBuilder.withDescription("Print this help");
        options.addOption(OptionBuilder.create('h'));

        OptionBuilder.withLongOpt("product");
        OptionBuilder.withDescription("This is only required when opening some legacy result files. Product short name eg. pcm8, 3dm, 3dma, pcma may be needed to open some old broken result files.");
        OptionBuilder.hasArg();
        OptionBuilder.withType(String.class);
        options.addOption(OptionBuilder.create());

        // The value is checked only later, in the switch in main; any value other than xml or html
        // throws after all inputs have been opened.
        OptionBuilder.withLongOpt("format");
        OptionBuilder.withDescription("Format to output: xml or html");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired();
        OptionBuilder.withType(String.class);
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("output");
        OptionBuilder.withDescription("Where to write the output file");
        OptionBuilder.hasArg();
        OptionBuilder.isRequired();
        OptionBuilder.withType(String.class);
        options.addOption(OptionBuilder.create());

        OptionBuilder.withLongOpt("input");
        OptionBuilder.withDescription("A single result file to export, instead of the INPUT arguments");
        OptionBuilder.hasArg();
        OptionBuilder.withType(String.class);
        options.addOption(OptionBuilder.create());

        // This is a flag with no argument; its presence alone turns on untyped measurements.
        OptionBuilder.withLongOpt("export-untyped");
        OptionBuilder.withDescription("If defined, untyped measurements are exported in addition to normal measurements");
        options.addOption(OptionBuilder.create());

        return options;
    }

    /**
     * Wraps the arguments in an immutable list and hands them to the instance method, which does
     * all the work.
     */
    public static void main(String[] args) {
        ResultExporterMain main = new ResultExporterMain();
        main.main(ImmutableList.copyOf(args));
    }

    public void main(ImmutableList<String> arguments) {
        Options options = getOptions();
        CommandLine line;
        try {
            CommandLineParser parser = new PosixParser();
            line = parser.parse(options, arguments.toArray(new String[]{}));
        } catch (MissingOptionException e) {
            System.out.println(e.getMessage());
            System.out.println();
            printHelp(options);
            return;
        } catch (ParseException e) {
            log.error("Parsing args", e);
            printHelp(options);
            return;
        }

        // This check is reached only when format and output were also supplied, since parsing runs
        // first.
        if (line.hasOption("help")) {
            printHelp(options);
            return;
        }

        Product product = null;
        // When product stays null, packages are later opened without a product hint.
        if (line.hasOption("product")) {
            String productShortName = line.getOptionValue("product");
            product = Product.parseShortName(productShortName);
            // An unrecognised short name prints the help and then aborts with an exception instead
            // of going on without a product.
            if (product == Product.UNKNOWN) {
                printHelp(options);
                throw new RuntimeException("Failed to parse product short name. " + productShortName);
            }
            // The test DB of this product is compiled in; other products' load from the test DB JSON.
            TestDb.load(ImmutableSet.copyOf(BenchmarkTestFamily.values()),
                    product == Product.VRM_ANDROID ? GeneratedTestDbLoader_VRMarkAndroid.class : null);
        }

        ArrayList<File> inputFiles = new ArrayList<>();

        // Single input file with --input option
        if (line.hasOption("input")) {
            inputFiles.add(new File(line.getOptionValue("input")));
            if (line.getArgs().length > 0) {
                printHelp(options);
                throw new RuntimeException("Unrecognized arguments: " + Joiner.on(" ").join(line.getArgs()));
            }
        } else { // just arguments of files/folder
            for (String filePath : line.getArgs()) {
                inputFiles.add(new File(filePath));
            }
        }

        // Directories are not expanded yet, so an empty directory still passes this check and can
        // leave the list empty after scanning.
        if (inputFiles.size() == 0) {
            System.out.println("No input files or folders were given.");
            printHelp(options);
            return;
        }

        // Replaces directories in the list with their contents in place, so the count logged next
        // is the number of files after expansion.
        scanForFiles(inputFiles);

        log.info("Processing " + inputFiles.size() + " files");

        File outputFile = new File(line.getOptionValue("output"));

        // The placeholder write creates or truncates the output first, so a path that cannot be
        // written fails before any package is opened. If no content is exported later, the file
        // keeps the word "exporting".
        try {
            Files.asByteSink(outputFile).write("exporting".getBytes(Charsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Failed to write " + outputFile, e);
        }

        ImmutableList.Builder<ResultPackageAsModels> packagesBuilder = new ImmutableList.Builder<>();
        for (File inputFile : inputFiles) {

            ByteSource byteSource = Files.asByteSource(inputFile);
            ResultPackageAsModels packageAsModels;

            // With a product given, openZip also receives it.
            if (product == null) {
                packageAsModels = packageOpenService.openZip(byteSource, inputFile.getAbsolutePath());
            } else {
                packageAsModels = packageOpenService.openZip(byteSource, product, inputFile.getAbsolutePath());
            }
            packagesBuilder.add(packageAsModels);
        }

        String format = line.getOptionValue("format");
        byte[] exportedContent;
        boolean isExportUntyped = line.hasOption("export-untyped");
        switch (format) {
            case "xml":
                // The config starts from the all-tests defaults for the chosen format, and the
                // untyped flag only switches whether unknown scores are included.
                BenchmarkResultConfig xmlConfig = BenchmarkResultConfig.ALL_TESTS_XML_DEFAULTS.withUnknownScoresIncluded(isExportUntyped);
                exportedContent = exportService.exportAsXml(packagesBuilder.build(), xmlConfig);
                break;
            case "html":
                BenchmarkResultConfig htmlConfig = BenchmarkResultConfig.ALL_TESTS_HTML_DEFAULTS.withUnknownScoresIncluded(isExportUntyped);
                exportedContent = exportService.exportAsHtml(packagesBuilder.build(), htmlConfig);
                break;
            default:
                throw new RuntimeException("Unknown format " + format);
        }

        ImmutableMap<ResultPackageAsModels, String> errors = exportService.getErrors();
        // Failures are only logged here, one value per failed package, followed by a list of
        // product short names to retry with; they do not stop the output from being written.
        if (errors.size() > 0) {
            log.info("Export failed for following files:");
            for (Map.Entry<ResultPackageAsModels, String> error : errors.entrySet()) {
                log.info("   * {}", error.getValue());
            }

            log.info("You can try to define the product (--product option) from the following list:");
            log.info("   * 3dm (3DMark)");
            log.info("   * 3dma (3DMark Android)");
            log.info("   * pcm8 (PCMark 8)");
            log.info("   * pcma (PCMark for Android)");
            log.info("eg. define the product by giving option such as --product pcm8");
        }

        // A null result leaves the placeholder written earlier in place.
        if (exportedContent != null) {

            try {
                Files.asByteSink(outputFile).write(exportedContent);
            } catch (IOException e) {
                throw new RuntimeException("Failed to write " + outputFile, e);
            }
        }

    }

    /**
     * Expands directories depth first while keeping the order of the list. A directory is removed
     * and its entries are inserted at the same index without advancing i, so those entries, and
     * any nested directories among them, are examined next. For example, [a.zip, d, z.zip] with d
     * holding y.zip and x.zip becomes [a.zip, d/x.zip, d/y.zip, z.zip]. Entries are sorted by File
     * natural ordering. A path that does not exist aborts the whole run. A directory whose
     * listFiles returns null, or that is empty, simply disappears from the list.
     */
    private void scanForFiles(ArrayList<File> inputFiles) {
        int i = 0;
        while (i < inputFiles.size()) {
            File inputFile = inputFiles.get(i);
            if (!inputFile.exists()) {
                throw new RuntimeException("File " + inputFile.getAbsolutePath() + " does not exist.");
            }

            if (inputFile.isDirectory()) {
                inputFiles.remove(i);

                // Add files from the directory
                File[] files = inputFile.listFiles();
                if (files != null) {
                    inputFiles.addAll(i, ImmutableSortedSet.copyOf(files));
                }
            } else { // isFile
                i++;
            }
        }
    }

    private void printHelp(Options options) {
        HelpFormatter formatter = new HelpFormatter();
        // A null comparator keeps the options in the order they were added instead of sorting
        // them.
        formatter.setOptionComparator(null);
        formatter.printHelp("arielle-result-exporter [OPTIONS]... [INPUT]...\n" +
                "Export Nornetec result files into XML or HTML formats. Input can be result files or directories containing result files.\n", options);
    }
}
