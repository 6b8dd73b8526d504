/*
 * Reshapes models for the HTML report's JSON by attaching mix-ins when the module is registered on
 * a mapper. Each Score is written as its UI-formatted string through ScoreSerializer. A
 * BenchmarkResult gets a fixed leading property order, and its scores are renamed to subScores and
 * written as an array. Its system info and mobile system info are left out.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Map;

@SuppressWarnings("Duplicates")
final class HtmlExportJacksonModule extends SimpleModule
{
    private static final long serialVersionUID = -7023933588524631363L;

    public HtmlExportJacksonModule()
    {
        super("HtmlExportJacksonModule", new Version(1, 0, 0, "", "", ""));
    }

    @Override
    public void setupModule(SetupContext context)
    {
        context.setMixInAnnotations(Score.class, OverallScoreMixin.class);

        context.setMixInAnnotations(BenchmarkResult.class, BenchmarkResultMixin.class);
    }

    @JsonSerialize(using = ScoreSerializer.class)
    private interface OverallScoreMixin extends Score
    {
    }

    /**
     * The listed properties come first, in this order, and any unlisted properties follow after
     * them.
     */
    @JsonPropertyOrder(
            { "title", "header", "score", "gpu", "cpu", "name", "description", "scores" }
    )
    private interface BenchmarkResultMixin extends BenchmarkResult
    {
        @Override
        @JsonProperty("subScores")
        @JsonSerialize(using = MapToValuesArraySerializer.class)
        ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> getScores();

        @JsonIgnore
        @Override
        SystemInfo getSystemInfo();

        @JsonIgnore
        @Override
        MobileSystemInfo getMobileSystemInfo();
    }

    /**
     * Writes the score map as a JSON array of objects, each with name (the key's UI name), value
     * and unit, in the map's iteration order; a null value or unit comes out as JSON null.
     */
    private static class MapToValuesArraySerializer extends
            JsonSerializer<ImmutableMap<PassResultTypeKey, FormattedNameValueUnit>>
    {
        @Override
        public void serialize(ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> value, JsonGenerator gen,
                SerializerProvider serializers) throws IOException
        {
            gen.writeStartArray();
            for (Map.Entry<PassResultTypeKey, FormattedNameValueUnit> resultEntry : value.entrySet()) {
                gen.writeStartObject();
                gen.writeStringField("name", resultEntry.getKey().getUiName());
                gen.writeStringField("value", resultEntry.getValue().getValue());
                gen.writeStringField("unit", resultEntry.getValue().getUnit());
                gen.writeEndObject();
            }
            gen.writeEndArray();
        }
    }
}
