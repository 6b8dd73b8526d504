/*
 * Read view of one benchmark result as prepared for export. It holds the headline texts and
 * overall score, and a per-pass score map keyed by pass and result type. It also holds formatted
 * name/value lists for details, settings, OpenCL, GPU, CPU and general information. Mobile and
 * desktop system information and an error text complete it. The error is the only property that
 * can be set through this interface.
 */
package com.nornetec.arielle.benchmarkresult;

import com.nornetec.arielle.benchmarkresult.impl.FormattedNameValue;
import com.nornetec.arielle.benchmarkresult.impl.FormattedNameValueObject;
import com.nornetec.arielle.benchmarkresult.impl.FormattedNameValueUnit;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public interface BenchmarkResult
{
    public String getTitle();

    public String getHeader();

    public Score getScore();

    public String getCpu();

    public String getGpu();

    public String getName();

    public String getDescription();

    public ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> getScores();

    public List<FormattedNameValue> getResultDetails();

    public List<FormattedNameValue> getSettings();

    public List<FormattedNameValue> getOpenCLs();

    public List<FormattedNameValueObject> getGpuInfo();

    public List<FormattedNameValue> getCpuInfo();

    public List<FormattedNameValue> getGeneralInfo();

    public void setError(String e);

    public String getError();

    /** A null or empty error text means no error. */
    public boolean hasError();

    public MobileSystemInfo getMobileSystemInfo();

    /**
     * The implementation below returns the mobile system data when mobile info is present, and
     * otherwise its own SystemInfo.
     */
    public SystemInfo getSystemInfo();

    public String getSourceId();

    /**
     * In the implementation below, returns a new result whose score map keeps only entries whose
     * key pass index equals passIndex. The receiver is left unchanged.
     */
    public BenchmarkResult copyWithOnlyPass(int passIndex);

    public String getBenchmarkRunId();

    public String getNameNotes();

    public String getDescriptionNotes();

}
