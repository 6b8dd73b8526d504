/*
 * Mutable holder for one benchmark result, filled through setters and implementing
 * BenchmarkResult. The no-arg constructor sets every collection and several strings to empty
 * values, so getters and toString work before any setter runs. The copy constructor and
 * copyWithOnlyPass share field references with their source, and copyWithOnlyPass narrows only the
 * per-pass score map. getSystemInfo prefers the mobile system data once it is set. equals and
 * hashCode cover the text, score and collection fields plus mobile system info, but leave out
 * identifiers, notes, error, pass index and the desktop SystemInfo.
 */
package com.nornetec.arielle.benchmarkresult.impl;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.nornetec.arielle.benchmarkresult.BenchmarkResult;
import com.nornetec.arielle.model.PassResultTypeKey;
import com.nornetec.arielle.model.device.MobileSystemInfo;
import com.nornetec.arielle.model.device.MobileSystemInfoImpl;
import com.nornetec.arielle.model.scores.Score;
import com.nornetec.arielle.model.systeminfo.SystemInfo;
import com.google.common.base.Objects;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public final class BenchmarkResultImpl implements BenchmarkResult
{

    private String title;
    private String header;
    private Score score;
    private String gpu;
    private String cpu;
    private String name;
    private String description;
    /**
     * Stays -2 unless this object, or the one it was copied from, came out of copyWithOnlyPass.
     * Jackson serializes it with NON_DEFAULT inclusion.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
    private int passIndex = -2;
    private String nameNotes;
    private String descriptionNotes;

    private MobileSystemInfo mobileSystemInfo;
    private SystemInfo systemInfo;

    private String sourceId;

    private String benchmarkRunId;

    private ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> scores;

    private List<FormattedNameValue> resultDetails;

    private List<FormattedNameValue> settings;

    private List<FormattedNameValue> openCLs;

    private List<FormattedNameValueObject> gpuInfo;

    private List<FormattedNameValue> cpuInfo;

    private List<FormattedNameValue> generalInfo;

    private String error;

    /**
     * Title, header, score, gpu, cpu, name, description and benchmarkRunId stay null until set.
     * Everything else starts empty.
     */
    public BenchmarkResultImpl()
    {
        this.scores = ImmutableMap.of();
        this.resultDetails = ImmutableList.of();
        this.settings = ImmutableList.of();
        this.openCLs = ImmutableList.of();
        this.gpuInfo = ImmutableList.of();
        this.cpuInfo = ImmutableList.of();
        this.generalInfo = ImmutableList.of();
        this.error = "";
        this.sourceId = "";
        // A shared sentinel instance. getSystemInfo compares against it by reference to decide
        // whether mobile data has been supplied.
        this.mobileSystemInfo = MobileSystemInfoImpl.EMPTY_SYSTEMINFO;
        this.systemInfo = new SystemInfo();
        this.nameNotes = "";
        this.descriptionNotes = "";
    }

    /**
     * Shallow copy: lists, maps and system info objects are the same references as in the source.
     * The immutable defaults are safe to share, but a mutable list passed to a setter is shared as
     * well.
     */
    public BenchmarkResultImpl(BenchmarkResultImpl copyable)
    {
        this.passIndex = copyable.passIndex;
        this.title = copyable.title;
        this.header = copyable.header;
        this.score = copyable.score;
        this.gpu = copyable.gpu;
        this.cpu = copyable.cpu;
        this.name = copyable.name;
        this.description = copyable.description;
        this.scores = copyable.scores;
        this.resultDetails = copyable.resultDetails;
        this.mobileSystemInfo = copyable.mobileSystemInfo;
        this.systemInfo = copyable.systemInfo;
        this.settings = copyable.settings;
        this.openCLs = copyable.openCLs;
        this.gpuInfo = copyable.gpuInfo;
        this.cpuInfo = copyable.cpuInfo;
        this.generalInfo = copyable.generalInfo;
        this.error = copyable.error;
        this.sourceId = copyable.sourceId;
        this.benchmarkRunId = copyable.benchmarkRunId;
        this.nameNotes = copyable.nameNotes;
        this.descriptionNotes = copyable.descriptionNotes;
    }

    /**
     * Builds on the shallow copy, then replaces only the score map and the pass index. For
     * example, with keys for passes 0, 0 and 1, calling copyWithOnlyPass(0) keeps the two pass-0
     * entries in their original order. An index that no key has yields an empty map.
     */
    @Override
    public BenchmarkResult copyWithOnlyPass(int passIndex)
    {
        BenchmarkResultImpl brImpl = new BenchmarkResultImpl(this);
        ImmutableMap.Builder<PassResultTypeKey, FormattedNameValueUnit> builder = ImmutableMap.builder();
        for (PassResultTypeKey key : scores.keySet())
        {
            if (key.getPassIndex() == passIndex)
            {
                builder.put(key, scores.get(key));
            }
        }
        brImpl.scores = builder.build();
        brImpl.passIndex = passIndex;
        return brImpl;
    }

    /**
     * Returns -2 for a result that has not been narrowed to a single pass.
     */
    public int getPassIndex()
    {
        return this.passIndex;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public void setSourceId(String sourceId)
    {
        this.sourceId = sourceId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getHeader()
    {
        return header;
    }

    public void setHeader(String header)
    {
        this.header = header;
    }

    public Score getScore()
    {
        return score;
    }

    public void setScore(Score score)
    {
        this.score = score;
    }

    public String getGpu()
    {
        return gpu;
    }

    public void setGpu(String gpu)
    {
        this.gpu = gpu;
    }

    public String getCpu()
    {
        return cpu;
    }

    public void setCpu(String cpu)
    {
        this.cpu = cpu;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> getScores()
    {
        return scores;
    }

    public void setScores(ImmutableMap<PassResultTypeKey, FormattedNameValueUnit> scores)
    {
        this.scores = scores;
    }

    public List<FormattedNameValue> getResultDetails()
    {
        return resultDetails;
    }

    public void setResultDetails(List<FormattedNameValue> resultDetails)
    {
        this.resultDetails = resultDetails;
    }

    public String getBenchmarkRunId()
    {
        return benchmarkRunId;
    }

    public void setBenchmarkRunId(String testRunId)
    {
        this.benchmarkRunId = testRunId;
    }

    public String getNameNotes()
    {
        return nameNotes;
    }

    public void setNameNotes(String nameNotes)
    {
        this.nameNotes = nameNotes;
    }

    public String getDescriptionNotes()
    {
        return descriptionNotes;
    }

    public void setDescriptionNotes(String descriptionNotes)
    {
        this.descriptionNotes = descriptionNotes;
    }

    public List<FormattedNameValue> getSettings()
    {
        return settings;
    }

    public void setSettings(List<FormattedNameValue> settings)
    {
        this.settings = settings;
    }

    public List<FormattedNameValue> getOpenCLs()
    {
        return openCLs;
    }

    public void setOpenCLs(List<FormattedNameValue> openCLs)
    {
        this.openCLs = openCLs;
    }

    public List<FormattedNameValueObject> getGpuInfo()
    {
        return gpuInfo;
    }

    public void setGpuInfo(List<FormattedNameValueObject> gpuInfo)
    {
        this.gpuInfo = gpuInfo;
    }

    public List<FormattedNameValue> getCpuInfo()
    {
        return cpuInfo;
    }

    public void setCpuInfo(List<FormattedNameValue> cpuInfo)
    {
        this.cpuInfo = cpuInfo;
    }

    public List<FormattedNameValue> getGeneralInfo()
    {
        return generalInfo;
    }

    /**
     * Any non-empty text makes hasError true. Passing null or "" clears the error state.
     */
    public void setError(String e)
    {
        this.error = e;
    }

    public String getError()
    {
        return error;
    }

    /**
     * Set to "" by the no-arg constructor; a null or empty error text means no error is reported.
     */
    public boolean hasError()
    {
        return error != null && !error.isEmpty();
    }

    public void setGeneralInfo(List<FormattedNameValue> generalInfo)
    {
        this.generalInfo = generalInfo;
    }

    public MobileSystemInfo getMobileSystemInfo()
    {
        return mobileSystemInfo;
    }

    /**
     * Any mobile info other than the sentinel wins, including a different empty instance. In that
     * case the systemInfo field is ignored even if it was set.
     */
    public SystemInfo getSystemInfo()
    {
        if (mobileSystemInfo != MobileSystemInfoImpl.EMPTY_SYSTEMINFO)
        {
            return mobileSystemInfo.getSystemData();
        }

        return systemInfo;
    }

    public void setMobileSystemInfo(MobileSystemInfo systemInfo)
    {
        this.mobileSystemInfo = systemInfo;
    }

    public void setSystemInfo(SystemInfo systemInfo)
    {
        this.systemInfo = systemInfo;
    }

    /**
     * Because the class is final, the instanceof check keeps equals symmetric. Two results that
     * differ only in sourceId, run id, error, notes, pass index or desktop SystemInfo compare
     * equal.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof BenchmarkResultImpl))
        {
            return false;
        }

        BenchmarkResultImpl that = (BenchmarkResultImpl) o;

        if (cpu != null ? !cpu.equals(that.cpu) : that.cpu != null)
        {
            return false;
        }
        if (cpuInfo != null ? !cpuInfo.equals(that.cpuInfo) : that.cpuInfo != null)
        {
            return false;
        }
        if (description != null ? !description.equals(that.description) : that.description != null)
        {
            return false;
        }
        if (generalInfo != null ? !generalInfo.equals(that.generalInfo) : that.generalInfo != null)
        {
            return false;
        }
        if (gpu != null ? !gpu.equals(that.gpu) : that.gpu != null)
        {
            return false;
        }
        if (gpuInfo != null ? !gpuInfo.equals(that.gpuInfo) : that.gpuInfo != null)
        {
            return false;
        }
        if (header != null ? !header.equals(that.header) : that.header != null)
        {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null)
        {
            return false;
        }
        if (openCLs != null ? !openCLs.equals(that.openCLs) : that.openCLs != null)
        {
            return false;
        }
        if (score != null ? !score.equals(that.score) : that.score != null)
        {
            return false;
        }
        if (settings != null ? !settings.equals(that.settings) : that.settings != null)
        {
            return false;
        }
        if (scores != null ? !scores.equals(that.scores) : that.scores != null)
        {
            return false;
        }
        if (resultDetails != null ? !resultDetails.equals(that.resultDetails) : that.resultDetails != null)
        {
            return false;
        }
        if (mobileSystemInfo != null ? !mobileSystemInfo.equals(that.mobileSystemInfo) : that.mobileSystemInfo != null)
        {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null)
        {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals, combined with the usual 31 multiplier, so equal objects get
     * equal hashes.
     */
    @Override
    public int hashCode()
    {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (score != null ? score.hashCode() : 0);
        result = 31 * result + (gpu != null ? gpu.hashCode() : 0);
        result = 31 * result + (cpu != null ? cpu.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (scores != null ? scores.hashCode() : 0);
        result = 31 * result + (resultDetails != null ? resultDetails.hashCode() : 0);
        result = 31 * result + (mobileSystemInfo != null ? mobileSystemInfo.hashCode() : 0);
        result = 31 * result + (settings != null ? settings.hashCode() : 0);
        result = 31 * result + (openCLs != null ? openCLs.hashCode() : 0);
        result = 31 * result + (gpuInfo != null ? gpuInfo.hashCode() : 0);
        result = 31 * result + (cpuInfo != null ? cpuInfo.hashCode() : 0);
        result = 31 * result + (generalInfo != null ? generalInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // List and map fields are reported by size only, so this throws NullPointerException if a
        // setter stored null in any of them.
        return MoreObjects.toStringHelper(this).add("title", title).add("header", header)
                .add("score", score).add("gpu", gpu).add("cpu", cpu).add("name", name).add("description", description)
                .add("scores", scores.size()).add("systemInfo", resultDetails.size()).add("settings", settings.size())
                .add("openCLs", openCLs.size()).add("gpuInfo", gpuInfo.size()).add("cpuInfo", cpuInfo.size())
                .add("generalInfo", generalInfo.size()).add("error", error).add("sourceId", sourceId).toString();
    }

}
