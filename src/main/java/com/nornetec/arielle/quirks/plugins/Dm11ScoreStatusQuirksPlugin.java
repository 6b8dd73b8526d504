/*
 * Rewrites the status text of every top-level result to Status enum names. An exact "ok" becomes
 * the name of OK and an exact "No preset" becomes the name of ERROR. Any other text, including
 * "OK" or "no preset", is left as it is.
 */
package com.nornetec.arielle.quirks.plugins;

import com.nornetec.arielle.model.Status;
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
public class Dm11ScoreStatusQuirksPlugin extends AbstractQuirkPlugin {

    /**
     * Lookup from client status text to Status names; a null from get means the text is not
     * rewritten.
     */
    static final ImmutableMap<String, String> mapping;
    private static final Logger log = LoggerFactory.getLogger(Dm11ScoreStatusQuirksPlugin.class);

    private static final String XPATH = "/benchmark/results/result/status";

    static {
        ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
        builder.put("ok", Status.OK.name());
        builder.put("No preset", Status.ERROR.name());
        mapping = builder.build();
    }

    @Override
    public void handleQuirk(Document document, Product product) {
       List<Element> statusNodes = XmlUtil.findElementsXpath(document, XPATH);

        for (Element script : statusNodes) {
            String originalValue = script.getTextContent();
            String newValue = mapping.get(originalValue);
            if (newValue != null) {
                log.debug("XML Quirk: @{} changing status of result from {} to {}", XPATH, originalValue, newValue);
                script.setTextContent(newValue);
            }

        }
    }

}
