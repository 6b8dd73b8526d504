package com.nornetec.arielle.quirks.impl;

import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.QuirkPlugin;
import com.nornetec.arielle.quirks.QuirksMode;
import com.nornetec.arielle.quirks.SerializingContext;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.quirks.annotations.QuirkIgnore;
import com.nornetec.arielle.quirks.plugins.ApiOverheadQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.Dm11ScoreQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.Dm11ScoreStatusQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.Dm11TestInfoQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.Dm11WorkloadPresetQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.ExecutionStateMissingQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.LibreOfficeOpenClDeviceQuirksPlugin;
import com.nornetec.arielle.quirks.plugins.ProductTagQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.RemoveNotSelectedWorkloadSetsIosQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.ResultTypeQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.ResultsQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.TestInfoFromLegacyTestVersionsQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.TestInfoWorkloadSetsFromSelectedWorkloadsQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.TestInfoWorkloadSetsFromSetNamesQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.TopLevelScoreNamesQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.TopLevelScoresSelectedOnlyQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadNamesWithPresetQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadOutputElementQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadOutputOpenclQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadSetNames3dmWinNoPOrCQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadSetNamesIosIceStormQuirkPlugin;
import com.nornetec.arielle.quirks.plugins.WorkloadSetNamesWithPresetQuirkPlugin;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * The QuirksMode class implements legacy quirks, i.e., compatibility with old clients, utility
 * functionality etc. This is done using QuirkPlugin objects, which are called in order of definition
 * in this class. If a certain behavior is needed before another, the order of definition must be kept in mind.
 */
@Named
public class QuirksModeImpl implements QuirksMode {
    /**
     * Kept for logging alongside the plugin loop.
     */
    private static final Logger log = LoggerFactory.getLogger(QuirksModeImpl.class);

    private final ImmutableList<QuirkPlugin> plugins;

    /**
     * Order matters here: later plugins expect the element names and structure left by earlier
     * ones. Insert a new plugin where its input is already in the shape it needs.
     */
    public QuirksModeImpl() {
        // Initialize QuirkPlugin objects in ORDER OF PROCESSING
        ImmutableList.Builder<QuirkPlugin> builder = new ImmutableList.Builder<>();
        // IMPORTANT: these must be before other quirks
        builder.add(new ProductTagQuirkPlugin());
        // Placed second so invalid Farandole sets and results are gone before any later plugin
        // derives test_info or names from them.
        builder.add(new ApiOverheadQuirkPlugin());


        // Normalize submitter results and set-blocks iOS
        builder.add(new WorkloadSetNamesIosIceStormQuirkPlugin());

        // Normalize submitter results and set-blocks win
        builder.add(new WorkloadSetNames3dmWinNoPOrCQuirkPlugin());

        // <result> element - from older and newer clients
        builder.add(new ResultsQuirkPlugin());

        // <workload_set> elements
        builder.add(new TestInfoWorkloadSetsFromSelectedWorkloadsQuirkPlugin());
        // Runs after the selected-workloads variant, so it only fills in what that one left out.
        builder.add(new TestInfoWorkloadSetsFromSetNamesQuirkPlugin());

        // Derive test_info section from old test_version elements
        builder.add(new TestInfoFromLegacyTestVersionsQuirkPlugin());

        // Remove unselected workload sets from the result iOS
        builder.add(new RemoveNotSelectedWorkloadSetsIosQuirkPlugin());

        // Remove elements in <workload> elements older clients
        builder.add(new WorkloadOutputElementQuirkPlugin());

        // ADD _performance to <workload_set> elements
        builder.add(new WorkloadSetNamesWithPresetQuirkPlugin());

        // ADD _performance to <workload> elements
        builder.add(new WorkloadNamesWithPresetQuirkPlugin());

        // <api> elements
        builder.add(new WorkloadOutputOpenclQuirkPlugin());

        // Top-level <results> elements
        builder.add(new TopLevelScoreNamesQuirkPlugin());

        // Top level score only selected
        builder.add(new TopLevelScoresSelectedOnlyQuirkPlugin());

        // HACK: Additional results.result[name='ResultType']/value
        builder.add(new ResultTypeQuirkPlugin());

        // The four DM_11 plugins run late. The workload preset plugin reads the overall score
        // value before Dm11ScoreQuirksPlugin strips the preset letter from it, so it has to stay
        // first of the four.
        builder.add(new Dm11WorkloadPresetQuirksPlugin());
        builder.add(new Dm11TestInfoQuirksPlugin());
        builder.add(new Dm11ScoreQuirksPlugin());
        builder.add(new Dm11ScoreStatusQuirksPlugin());

        builder.add(new ExecutionStateMissingQuirksPlugin());
        builder.add(new LibreOfficeOpenClDeviceQuirksPlugin());
        plugins = builder.build();
    }


    /**
     * Callers with no context get CLIENT output.
     */
    @Override
    public void handleQuirks(Document document, Product product) {
        handleQuirks(document, product, SerializingContext.CLIENT);
    }

    @Override
    public void handleQuirks(Document document, Product product, SerializingContext context) {
        // The context is set before the ignore check, so even skipped plugins have it updated.
        for (QuirkPlugin plugin : plugins) {
            plugin.setSerializingContext(context);
            Class<?> pluginClass = plugin.getClass();

            // check ignore
            QuirkIgnore quirkIgnore = pluginClass.getAnnotation(QuirkIgnore.class);
            if (quirkIgnore != null) {
                continue;
            }
            // process quirk based on configuration
            QuirkConfig config = pluginClass.getAnnotation(QuirkConfig.class);
            // A plugin with no QuirkConfig runs for every product.
            if (config == null) {
                plugin.handleQuirk(document, product);
            } else {
                List<Product> products = Arrays.asList(config.value());
                if (products.contains(product)) {
                    plugin.handleQuirk(document, product);
                } else if (products == null || products.size() == 0) {
                    plugin.handleQuirk(document, product);
                }
            }
        }
    }
}
