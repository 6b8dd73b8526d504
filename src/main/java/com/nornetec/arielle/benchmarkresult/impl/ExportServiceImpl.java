/*
 * Turns result packages into either a ZIP of HTML pages or an XML document, and exportAsExcel
 * returns that same XML. Both paths start in getExportModels, which builds one BenchmarkResult per
 * package and stores any per-package failures in the errors field that getErrors returns. The HTML
 * path renders each model into a template page with htmlJsonMapper and zips the pages together
 * with support files. The XML path splits models into single-pass copies, flattens each one
 * through xmlJsonMapper into a key map, and writes one result element per map.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.benchmarkresult.BenchmarkResultService;
import com.nornetec.arielle.benchmarkresult.ExportService;
import com.nornetec.arielle.model.ArielleConstants;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.nornetec.arielle.resultpackage.ResultPackageFactory;
import com.nornetec.arielle.resultpackage.impl.ResultPackageFactoryImpl;
import com.nornetec.arielle.util.FlatKey;
import com.nornetec.arielle.util.JsonFlattener;
import com.nornetec.arielle.util.JsonUtil;
import com.nornetec.arielle.util.ResourceUtil;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.arielle.util.ZipUtil;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.ByteSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class ExportServiceImpl implements ExportService {

  private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);
  private static final ResultPackageFactory resultPackageFactory = new ResultPackageFactoryImpl();
  /**
   * Both mappers come from JsonUtil.getCommonMapper() and are configured once, in the static block
   * below.
   */
  static final ObjectMapper htmlJsonMapper = JsonUtil.getCommonMapper();
  static final ObjectMapper xmlJsonMapper = JsonUtil.getCommonMapper();
  private static final BenchmarkResultService BENCHMARK_RESULT_SERVICE = new BenchmarkResultServiceImpl();

  static {
    htmlJsonMapper.registerModule(new HtmlExportJacksonModule());

    xmlJsonMapper.registerModule(new XmlExportJacksonModule());
    // NON_DEFAULT leaves out properties that hold null, empty or type-default values, so those
    // produce no XML elements.
    xmlJsonMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
  }

  /**
   * Holds the failures from the most recent getExportModels call; every export call replaces it,
   * so read getErrors right after the export it belongs to.
   */
  private ImmutableMap<ResultPackageAsModels, String> errors = ImmutableMap.of();
  /**
   * Only the deprecated single-package exportAsHtml overload uses this, to build its package; the
   * no-arg constructor sets UNKNOWN.
   */
  @Deprecated
  private final Product product;

  public ExportServiceImpl() {
    product = Product.UNKNOWN;
  }

  /**
   * @deprecated just for communicating to the deprecated API
   */
  @Deprecated
  public ExportServiceImpl(Product product) {
    this.product = product;
  }

  @Deprecated
  @Override
  public byte[] exportAsHtml(String name, String contentString, String id) {
    // Passes a null config, which the list overload replaces with HTML_DEFAULTS.
    return exportAsHtml(ImmutableList.of(
        resultPackageFactory.getPackage(name, null, contentString, product, id)),
        null);
  }

  @Override
  public byte[] exportAsHtml(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig configIn) {
    BenchmarkResultConfig config = configIn == null ? BenchmarkResultConfig.HTML_DEFAULTS : configIn;

    ImmutableList<BenchmarkResult> exportModels = getExportModels(resultPackages, config);
    return exportAsHtmlZip(exportModels);
  }

  /**
   * Yields exactly one model per input package, in input order, so outputs line up with inputs by
   * position. A package whose load or extraction throws gets a BenchmarkResultImpl carrying only
   * the error text, and the same text goes into the errors map.
   */
  private ImmutableList<BenchmarkResult> getExportModels(
      ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig config) {

    ImmutableList.Builder<BenchmarkResult> modelBuilder = new ImmutableList.Builder<>();
    ImmutableMap.Builder<ResultPackageAsModels, String> errorsBuilder = new ImmutableMap.Builder<>();

    for (ResultPackageAsModels resultPackage : resultPackages) {
      BenchmarkResult exportModel;
      try {
        // TestDb is loaded with this package's test families before extraction. If extraction
        // throws, evictCaches is skipped.
        TestDb.load(resultPackage.getBenchmarkRunState().getBenchmarkTestFamilies());
        exportModel = BENCHMARK_RESULT_SERVICE.extractBenchmarkResult(resultPackage, config);
        resultPackage.evictCaches();
      } catch (Exception e) {
        String sourceId = resultPackage.getSourceId();
        String errorMessage = "Failed to export result file " + sourceId + ":" + e.getMessage();
        log.error(errorMessage, e);

        BenchmarkResultImpl error = new BenchmarkResultImpl();
        error.setError(errorMessage);
        errorsBuilder.put(resultPackage, errorMessage);
        exportModel = error;
      }
      modelBuilder.add(exportModel);
    }
    // This is assigned even when nothing failed, which clears errors left from an earlier call.
    errors = errorsBuilder.build();
    return modelBuilder.build();
  }

  @Override
  public byte[] exportAsXml(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig config) {
    ImmutableList<ImmutableMap<FlatKey, Object>> maps = exportAsMaps(resultPackages, config);
    return exportMapsToXml(maps);
  }

  /**
   * A null config becomes ALL_TESTS_XML_DEFAULTS. Each model is split into one copy per pass index
   * found in its score keys, in first-seen order, matching ScoreMapXmlExportSerializer's one-pass
   * rule. For example, keys for passes 0, 1 and the over-all index give three copies, or two when
   * isExcelFriendly is set, because that skips the over-all index. A model with no remaining
   * passes is kept whole.
   */
  private ImmutableList<ImmutableMap<FlatKey, Object>> exportAsMaps(ImmutableList<ResultPackageAsModels> resultPackages,
      BenchmarkResultConfig configIn) {
    BenchmarkResultConfig config = configIn;

    if (config == null) {
      config = BenchmarkResultConfig.ALL_TESTS_XML_DEFAULTS;
    }

    ImmutableList<BenchmarkResult> exportModels = getExportModels(resultPackages, config);

    ImmutableList.Builder<BenchmarkResult> unzipBuilder = ImmutableList.builder();

    for (BenchmarkResult exportModel : exportModels) {
      Set<Integer> passes = new LinkedHashSet<>();
      for (PassResultTypeKey passResult : exportModel.getScores().keySet()) {
        if (config.isExcelFriendly() && passResult.getPassIndex() == ArielleConstants.PASS_INDEX_OVER_ALL_PASSES) {
          continue;
        }
        passes.add(passResult.getPassIndex());
      }
      if (passes.isEmpty()) {
        unzipBuilder.add(exportModel);
      }
      else {
        for (int pass : ImmutableSet.copyOf(passes)) {
          BenchmarkResult singlePassCopy = exportModel.copyWithOnlyPass(pass);
          unzipBuilder.add(singlePassCopy);
        }
      }
    }

    return convertExportModelsToMaps(unzipBuilder.build());
  }

  /**
   * Flattens each model into a FlatKey map by serializing it to a tree with xmlJsonMapper and
   * passing the tree to JsonFlattener. If any step throws, that row becomes a single error_message
   * entry and the other models still export.
   */
  private ImmutableList<ImmutableMap<FlatKey, Object>> convertExportModelsToMaps(
      ImmutableList<BenchmarkResult> exportModels) {
    ImmutableList.Builder<ImmutableMap<FlatKey, Object>> builder = new ImmutableList.Builder<>();
    for (BenchmarkResult exportModel : exportModels) {
      ImmutableMap<FlatKey, Object> map;
      try {
        ImmutableMap.Builder<String, Object> basicPropertiesBuilder = ImmutableMap.builder();
        basicPropertiesBuilder.put("name", exportModel.getName());
        basicPropertiesBuilder.put("description", exportModel.getDescription());
        for (FormattedNameValue sysInfo : exportModel.getResultDetails()) {
          basicPropertiesBuilder.put(sysInfo.getName(), sysInfo.getValue());
        }

        map = JsonFlattener.getMap(xmlJsonMapper.valueToTree(exportModel));
      } catch (Exception e) {
        String errorMessage = "Failed to export data:\n" + e.getMessage() + "\ndata:\n" + exportModel;
        log.error(errorMessage, e);
        map = ImmutableMap.of(new FlatKey(ImmutableList.of("error_message")), errorMessage);
      }
      builder.add(map);
    }
    return builder.build();
  }

  /**
   * Writes benchmark/results with one result element per map, in list order. A map that fails
   * partway keeps the children already added and gets an error_message element after them.
   */
  private byte[] exportMapsToXml(ImmutableList<ImmutableMap<FlatKey, Object>> xmlMaps) {
    log.trace("Exporting " + xmlMaps.size() + " rows to XML.");
    Document doc = XmlUtil.newDocument();
    Element e = XmlUtil.addElement(doc, "benchmark");
    Element results = XmlUtil.addElement(e, "results");

    for (ImmutableMap<FlatKey, Object> resultMap : xmlMaps) {
      Element result = XmlUtil.addElement(results, "result");
      try {
        addMap(result, resultMap);
      } catch (Exception ex) {
        Element error = XmlUtil.addElement(result, "error_message");
        String errorMessage = "Failed to export data:\n" + ex.getMessage() + "\ndata:\n" + resultMap;
        log.error(errorMessage, ex);
        error.setTextContent(errorMessage);
      }
    }

    // With zero or one rows, a commented empty result element is appended, so the output always
    // has at least two; for example, one map gives two result elements, the second one empty.
    if (XmlUtil.getElementChildren(results).size() <= 1) {
      Element result = XmlUtil.addElement(results, "result");
      XmlUtil
          .addComment(result, "Empty results element to give Excel a hint that there can be multiple result rows\n"
              + "and element names should be treated as column labels.");
    }

    log.trace("Generating XML.");
    return XmlUtil.documentToByteArray(doc);
  }

  @Override
  public ImmutableMap<ResultPackageAsModels, String> getErrors() {
    return errors;
  }

  @Override
  public byte[] exportAsExcel(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig config) {
    return exportAsXml(resultPackages, config);
  }

  /**
   * Each entry becomes a child element named by its FlatKey XML key, with the value's toString as
   * its text. Keys starting with Pcma get a result_ prefix, so PcmaScore becomes result_PcmaScore.
   * A null value throws here, and exportMapsToXml catches it.
   */
  private void addMap(Element parent, ImmutableMap<FlatKey, Object> resultMap) {
    for (Map.Entry<FlatKey, Object> entry : resultMap.entrySet()) {
      String xmlKey = entry.getKey().getXmlKey();
      if (xmlKey.startsWith("Pcma")) {
        xmlKey = "result_" + xmlKey;
      }
      Element element = XmlUtil.addElement(parent, xmlKey);
      XmlUtil.addText(element, entry.getValue().toString());
    }
  }

  /**
   * Turns the checked IOException into an unchecked RuntimeException, so exportAsHtml declares no
   * checked exception.
   */
  private byte[] exportAsHtmlZip(ImmutableList<BenchmarkResult> exportModels) {
    try {
      return createReportZip(exportModels);
    } catch (IOException e) {
      throw new RuntimeException("Could not create the report ZIP!", e);
    }
  }

  /**
   * Replaces every ${jsonData} in the UTF-8 index.html template with the model's pretty-printed
   * JSON and returns UTF-8 bytes; the JSON is also logged at info level.
   */
  static byte[] getExportHtml(BenchmarkResult m) {
    String template = ResourceUtil.getResourceUtf8String(ExportServiceImpl.class, "index.html");
    String json = JsonUtil.serializeObjectToPrettyJsonString(htmlJsonMapper, m);
    log.info(json);
    return template.replace("${jsonData}", json).getBytes(Charsets.UTF_8);
  }

  /**
   * Pages are named index.html, then index_2.html, index_3.html and so on; each
   * HTML_SUPPORT_FILE_PATHS resource follows under its own path. An empty list yields only the
   * support files.
   */
  private byte[] createReportZip(ImmutableList<BenchmarkResult> exportModels) throws IOException {
    ByteArrayOutputStream fos = new ByteArrayOutputStream(16384);
    try (ZipOutputStream out = new ZipOutputStream(fos)) {
      out.setLevel(Deflater.BEST_COMPRESSION);

      int index = 1;
      for (BenchmarkResult model : exportModels) {
        byte[] exportHtml = getExportHtml(model);
        String fileName = index > 1 ? String.format(Locale.ROOT, "index_%s.html", index) : "index.html";
        ZipUtil.writeEntry(out, fileName, ByteSource.wrap(exportHtml));
        index++;
      }

      for (String resourceName : ExportConstants.HTML_SUPPORT_FILE_PATHS) {
        ByteSource byteSource = ResourceUtil.getByteSource(ExportServiceImpl.class, resourceName);
        ZipUtil.writeEntry(out, resourceName, byteSource);
      }
    }
    // This read happens after try-with-resources has closed the ZipOutputStream, which is when the
    // archive's central directory gets written; reading earlier would give an incomplete ZIP.
    return fos.toByteArray();
  }

}
