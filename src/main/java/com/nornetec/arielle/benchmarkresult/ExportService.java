/*
 * Turns lists of result packages into HTML, Excel or XML bytes, each shaped by a
 * BenchmarkResultConfig. getErrors exposes an error text for each package.
 */
package com.nornetec.arielle.benchmarkresult;

import com.nornetec.arielle.benchmarkresult.impl.BenchmarkResultConfig;
import com.nornetec.arielle.resultpackage.ResultPackageAsModels;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public interface ExportService
{

    public ImmutableMap<ResultPackageAsModels, String> getErrors();

    /**
     * Older HTML entry point that takes style, header and footer texts instead of packages and a
     * config.
     */
    @Deprecated
    public byte[] exportAsHtml(String style, String header, String footer);

    public byte[] exportAsHtml(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig brconfig);

    public byte[] exportAsExcel(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig brconfig);

    public byte[] exportAsXml(ImmutableList<ResultPackageAsModels> resultPackages, BenchmarkResultConfig brconfig);

}
