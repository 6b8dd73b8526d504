/*
 * Appends the preset from the overall score to every workload set name and workload name. The
 * preset is read from the first character of the 3DMarkScore value, as in Dm11ScoreQuirksPlugin.
 * The value itself is left intact so that plugin can read it again later. PERFORMANCE adds
 * nothing, and any other preset, CUSTOM included, adds its short name.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.types.Preset;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.quirks.annotations.QuirkConfig;
import com.nornetec.arielle.util.XmlUtil;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@QuirkConfig(Product.DM_11)
public class Dm11WorkloadPresetQuirksPlugin extends AbstractQuirkPlugin {

    static final ImmutableMap<String, String> mapping;
    private static final Logger log = LoggerFactory.getLogger(Dm11WorkloadPresetQuirksPlugin.class);

    private static final String WORKLOAD_SETS = "/benchmark/sets/set/name";
    private static final String WORKLOADS = "/benchmark/sets/set/workloads/workload/name";
    private static final String OVERALL_SCORE = "/benchmark/results/result/name[text()=\"3DMarkScore\"]/..";

    static {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("3DMarkScore", "Dm11OverallScore");
        builder.put("GraphicsScore", "Dm11GraphicsScore");
        builder.put("PhysicsScore", "Dm11PhysicsScore");
        builder.put("CombinedScore", "Dm11CombinedScore");
        mapping = builder.build();
    }

    @Override
    public void handleQuirk(Document document, Product product) {
        // Without a 3DMarkScore result, no names change at all.
        Element overallScoreParent = XmlUtil.findSingleOrNoElementXpath(document, OVERALL_SCORE);
        if (overallScoreParent == null) {
            log.info("No overall score found, unable to process");
            return;
        }
        Element valueElement = XmlUtil.findSingleChildElement(overallScoreParent, "value");
        Preset scorePreset = Preset.CUSTOM;

        // Values of one character or less count as CUSTOM, so the CUSTOM short name is appended.
        if (valueElement.getTextContent().length() > 1) {
            scorePreset = Preset.getPresetByShortName(valueElement.getTextContent().substring(0, 1));
        }

        List<Element> workloadSets = XmlUtil.findElementsXpath(document, WORKLOAD_SETS);
        List<Element> workloads = XmlUtil.findElementsXpath(document, WORKLOADS);

        // The performance preset gets no postfix
        String postfix = "";
        if (scorePreset != Preset.PERFORMANCE) {
            postfix = scorePreset.getShortName();
        }

        // Every name is extended without any check; for example, with a preset whose short name is
        // S, set X becomes XS.
        for (Element script : workloadSets) {
            String name = script.getTextContent();

            String newName = name + postfix;

            log.debug("XML Quirk: @{} changing name of workload set from {} to {}", WORKLOAD_SETS, name, newName);
            script.setTextContent(newName);
        }


        // Workloads get the same postfix, so workload Y under that set becomes YS and stays
        // consistent with its set.
        for (Element script : workloads) {
            String name = script.getTextContent();

            String newName = name + postfix;

            log.debug("XML Quirk: @{} changing name of workload from {} to {}", WORKLOADS, name, newName);
            script.setTextContent(newName);
        }
    }

}
