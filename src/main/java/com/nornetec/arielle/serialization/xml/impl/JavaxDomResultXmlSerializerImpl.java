/*
 * Converts benchmark run models to and from DOM XML, handing each section to its own per-section
 * serializer and guarding the full-document paths with model validation. serializeDocument
 * validates first, then checks the product, then builds the document. deserializeDocument parses
 * first and validates afterward, while deserializeDocumentInvalid skips validation so that models
 * which fail it can still be loaded. Parsing begins with the product and application version,
 * because the model cannot be constructed without them. Smaller helpers round-trip single workload
 * sets, workload results and settings lists through standalone documents or strings.
 */
package com.nornetec.arielle.serialization.xml.impl;

import com.nornetec.arielle.model.ApplicationInfo;
import com.nornetec.arielle.model.BenchmarkResult;
import com.nornetec.arielle.model.BenchmarkRunState;
import com.nornetec.arielle.model.BenchmarkTestInfoItem;
import com.nornetec.arielle.model.ConcreteSetting;
import com.nornetec.arielle.model.InstalledWorkload;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.WorkloadResult;
import com.nornetec.arielle.model.WorkloadSet;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.WorkloadSetType;
import com.nornetec.arielle.serialization.ResultSerializer;
import com.nornetec.arielle.serialization.SerializationException;
import com.nornetec.arielle.util.Pair;
import com.nornetec.arielle.util.XmlUtil;
import com.nornetec.arielle.validation.ArielleModelValidatorService;
import com.nornetec.arielle.validation.impl.ArielleModelValidatorServiceImpl;
import com.nornetec.arielle.validation.model.ArielleValidationError;
import com.nornetec.arielle.validation.model.ValidationResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM Serialization for Arielle.
 */
@Named
public final class JavaxDomResultXmlSerializerImpl implements ResultSerializer {

    /**
     * Used only by deserializeWorkloadSet, to log the XML of an element that failed to parse.
     */
    private static final Logger log = LoggerFactory.getLogger(JavaxDomResultXmlSerializerImpl.class);

    /**
     * Holds every Product constant, UNKNOWN included. A document without a product element
     * therefore still passes checkProductSupport.
     */
    public static final ImmutableSet<Product> SUPPORTED_PRODUCTS = ImmutableSet.copyOf(Product.values());

    /**
     * Serves both serializeDocument and deserializeDocument. Its initial value is
     * ArielleModelValidatorServiceImpl.
     */
    @Inject
    private final ArielleModelValidatorService validatorService = new ArielleModelValidatorServiceImpl();

    /**
     * A null product fails in checkNotNull with NullPointerException; a product outside
     * SUPPORTED_PRODUCTS throws IllegalArgumentException naming it.
     */
    private static void checkProductSupport(Product p) {
        Preconditions.checkNotNull(p);
        if (!SUPPORTED_PRODUCTS.contains(p))
            throw new IllegalArgumentException("Cannot initialize serializer for unsupported product: " + p.getName());
    }

    @Override
    public ImmutableSet<Product> getSupportedProducts() {
        return SUPPORTED_PRODUCTS;
    }

    @Override
    public Document serializeDocument(BenchmarkRunState result) {

        // Validation runs before the product check. An invalid model therefore fails with
        // ArielleValidationError carrying the full ValidationResult, and no document is created.
        ValidationResult validationResult = validatorService.getResult(result);
        if (validationResult.hasErrors()) {
            throw new ArielleValidationError(
                    validationResult,
                    "Strictly refusing to serialize invalid Arielle model. " +
                            "Never create invalid benchmark run XML anywhere! " +
                            "Having internal model in invalid state is ok. "
            );

        }

        checkProductSupport(result.getProduct());
        return DocumentSerializer.serializeDocumentInternal(result);
    }

    @Override
    public BenchmarkRunState deserializeDocumentInvalid(Document document) {
        // Skips validation only. A missing benchmark root or test_info element, or an unsupported
        // product, still throws.
        return deserializeDocumentInternal(document);
    }

    @Override
    public BenchmarkRunState deserializeDocument(Document document) {

        // The model is fully built before it is validated. Validation errors surface as
        // ArielleValidationError, whose message points to legacy XML that has not been adjusted.
        BenchmarkRunState s = deserializeDocumentInternal(document);

        ValidationResult validationResult = validatorService.getResult(s);
        if (validationResult.hasErrors()) {
            throw new ArielleValidationError(
                    validationResult,
                    "Arielle model deserialized from XML is invalid. " +
                            "Is this legacy XML and you forgot to apply QuirksMode to XML before parsing?"
            );
        }

        return s;
    }


    /**
     * Product and version come first because the BenchmarkRunState constructor needs them, and
     * test info parsing takes the product. Each collection setter runs only when the parsed
     * collection is non-empty, so otherwise the model keeps its constructed values. Run errors and
     * execution state are set unconditionally.
     */
    private BenchmarkRunState deserializeDocumentInternal(Document doc) {
        Pair<Product, Version> pair = parseAndDetermineProduct(doc);
        Product product = pair.first;
        BenchmarkRunState model = new BenchmarkRunState(product, pair.second);

        // Application Info
        ApplicationInfo ai = ApplicationInfoDeserializer.deserializeApplicationInfo(doc);
        model.setApplicationInfo(ai);

        // Testinfo
        Element testInfoElement = XmlUtil.findSingleChildElement(XmlUtil.getRootElement(doc, "benchmark"), "test_info");
        // test_info is the only section whose absence aborts parsing here. Its sub-readers are
        // still handed the whole document, not this element.
        if (testInfoElement == null)
            throw new SerializationException("XML deserialization failed.: No tag test_info found for benchmark");
        ImmutableList<BenchmarkTestInfoItem> items = TestInfoDeserializer.deserializeBenchmarkTestInfo(doc, product);
        if (!items.isEmpty()) {
            model.setBenchmarkTestInfoItems(items);
        }
        ImmutableSet<WorkloadSetType> workloadSetTypes = TestInfoDeserializer.deserializeWorkloadSetType(doc);
        if (!workloadSetTypes.isEmpty()) {
            model.setSelectedWorkloadSetTypes(workloadSetTypes);
        }

        ImmutableSet<InstalledWorkload> installedWorkloads = TestInfoDeserializer.deserializeInstalledWorkloads(doc);
        if (!installedWorkloads.isEmpty()) {
            model.setInstalledWorkloads(installedWorkloads);
        }

        // WorkloadSet
        ImmutableList<WorkloadSet> sets = WorkloadSetDeserializer.deserializeWorkloadSets(model, doc);
        if (!sets.isEmpty()) {
            model.setSets(sets);
        }

        // Result
        ImmutableList<BenchmarkResult> results = BenchmarkResultsSerializer.deserializeBenchmarkResults(doc);
        if (!results.isEmpty()) {
            model.setResults(results);
        }

        // Setting
        ImmutableList<ConcreteSetting> settings = SettingsSerializer.deserializeSettings(doc);
        if (!settings.isEmpty()) {
            model.setSettings(settings);
        }

        model.setRunErrors(BenchmarkRunErrorsSerializer.deserializeRunErrors(doc));
        model.setBmRunExecutionState(BmRunExecutionStateSerializer.deserializeBmRunExecutionState(doc));

        return model;
    }

    private Pair<Product, Version> parseAndDetermineProduct(Document doc) {

        Element benchmarkElement = XmlUtil.getRootElement(doc, "benchmark");

        // Identify the product
        Element productElement = XmlUtil.findSingleChildElement(benchmarkElement, "product");

        // The XPath finds the info entry whose name text is application_version and steps to its
        // value sibling. For example,
        // <info><name>application_version</name><value>2.1</value></info> yields "2.1".
        Element applicationVersionElem = XmlUtil.findSingleOrNoElementXpath(
                benchmarkElement,
                "application_info/info/name[text()=\"application_version\"]/../value");

        // A missing product element maps to Product.UNKNOWN. Otherwise the text goes through
        // tryParseProductByShortName.
        Product product = (productElement == null) ? Product.UNKNOWN :
                /* productElement may not exists when
                 * deserializing without valid test
                 * info section. */
                Product.tryParseProductByShortName(productElement.getTextContent());

        // With no application_version entry the version defaults to "0.0", which is the case when
        // application info was not serialized.
        Version version = applicationVersionElem == null
                ? new Version("0.0")
                : new Version(applicationVersionElem.getTextContent());

        // Runs after parsing, so an unsupported product stops deserialization before the model is
        // constructed.
        checkProductSupport(product);

        return Pair.makePair(product, version);
    }

    @Override
    public WorkloadSet deserializeWorkloadSet(Element element) {
        try {
            // A null model is passed, so the set is read without a surrounding run. Any
            // RuntimeException is logged together with the element's XML and then rethrown
            // unchanged.
            return WorkloadSetDeserializer.deserializeWorkloadSet(null, element);
        } catch (RuntimeException ex) {
            log.error("Could not deserialize {}", XmlUtil.documentToString(element), ex);
            throw ex;
        }
    }

    @Override
    public Element serializeWorkloadSet(WorkloadSet workloadSet) {
        // The returned element belongs to this new document. Under DOM rules, a caller has to
        // import or adopt it before inserting it into another document.
        Document doc = XmlUtil.newDocument();
        doc.appendChild(WorkloadSetSerializer.serializeWorkloadSet(doc, workloadSet));
        return doc.getDocumentElement();
    }

    @Override
    public String serializeWorkloadResult(WorkloadResult result) {
        Document doc = XmlUtil.newDocument();
        doc.appendChild(WorkloadsSerializer.serializeResult(doc, result));
        return XmlUtil.documentToString(doc);
    }

    @Override
    public List<ConcreteSetting> deserializeSettingsXml(String xml) {
        Document document = XmlUtil.stringToDocument(xml);
        Element root = document.getDocumentElement();
        // Any root other than settings yields an empty list instead of an error.
        // deserializeWorkloadResult, by contrast, throws for a wrong root.
        if (root != null && root.getNodeName().equals("settings")) {
            return SettingsSerializer.deserializeSettings(root);
        } else {
            return ImmutableList.of();
        }
    }

    @Override
    public WorkloadResult deserializeWorkloadResult(String string) {
        Document document = XmlUtil.stringToDocument(string);
        Element root = document.getDocumentElement();

        // The root element must be named result; otherwise IllegalArgumentException is thrown.
        if (root != null && root.getNodeName().equals("result")) {
            return ResultsDeserializer.deserializeWorkloadResult(root);
        } else {
            throw new IllegalArgumentException("could not read xml as a workload result");
        }
    }

    @Override
    public String serializeSettings(List<ConcreteSetting> settings) {
        // The settings element becomes the document root, which is the shape
        // deserializeSettingsXml expects when it reads the string back.
        Document doc = XmlUtil.newDocument();
        doc.appendChild(SettingsSerializer.serializeSettings(doc, settings));
        return XmlUtil.documentToString(doc);
    }

}
