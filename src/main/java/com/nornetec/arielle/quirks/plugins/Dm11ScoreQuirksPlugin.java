/*
 * Renames DM 11 top-level scores to include the preset encoded in the overall score. The first
 * character of the 3DMarkScore value is read as a preset short name and stripped from the value.
 * Each mapped score name then gets its Dm11 name plus that short name, or "Custom" when the preset
 * is CUSTOM. QuirksModeImpl runs Dm11WorkloadPresetQuirksPlugin first, because after this pass the
 * prefix is gone and no result is named 3DMarkScore any more.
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
public class Dm11ScoreQuirksPlugin extends AbstractQuirkPlugin {

    /**
     * Maps old score names to new base names; names not listed are left untouched.
     */
    static final ImmutableMap<String, String> mapping;
    private static final Logger log = LoggerFactory.getLogger(Dm11ScoreQuirksPlugin.class);

    private static final String SCORE_NAMES = "/benchmark/results/result/name";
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
        Element overallScoreParent = XmlUtil.findSingleOrNoElementXpath(document, OVERALL_SCORE);
        if (overallScoreParent == null) {
            log.info("No overall score found, unable to process");
            return;
        }
        Element valueElement = XmlUtil.findSingleChildElement(overallScoreParent, "value");
        Preset scorePreset = Preset.CUSTOM;

        // A value of one character or less stays CUSTOM, so a lone digit such as "7" is never read
        // as a preset or stripped.
        if (valueElement.getTextContent().length() > 1) {
            scorePreset = Preset.getPresetByShortName(valueElement.getTextContent().substring(0, 1));
        }

        if (scorePreset != Preset.CUSTOM) {
            String scoreValue = valueElement.getTextContent().substring(1);
            valueElement.setTextContent(scoreValue);
        }

        List<Element> scoreNames = XmlUtil.findElementsXpath(document, SCORE_NAMES);

        String postfix = "Custom";
        if (scorePreset != Preset.CUSTOM) {
            postfix = scorePreset.getShortName();
        }

        // For example, with a preset whose short name is S, GraphicsScore becomes
        // Dm11GraphicsScoreS; with CUSTOM it becomes Dm11GraphicsScoreCustom.
        for (Element script : scoreNames) {
            String name = script.getTextContent();
            if (mapping.get(name) != null) {
                String newName = mapping.get(name) + postfix;
                log.debug("XML Quirk: @{} changing name of result from {} to {}", SCORE_NAMES, name, newName);
                script.setTextContent(newName);
            }

        }
    }

}
