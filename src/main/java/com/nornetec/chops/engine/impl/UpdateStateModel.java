/*
 * Holds one DLC's update state together with the chunks already downloaded for it. Chunks can be
 * appended one at a time or replaced as a whole. Reads return an immutable snapshot, so callers
 * cannot change the internal list.
 */
package com.nornetec.chops.engine.impl;

import com.nornetec.chops.engine.UpdateCallback.UpdateState;
import com.nornetec.chops.model.FileSystemChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UpdateStateModel
{
    private List<FileSystemChunk> downloadedChunks = new ArrayList<>();

    /**
     * Starts as COMPLETED for the no-argument and key constructors until setState is called.
     */
    private UpdateState state = UpdateState.COMPLETED;

    private ChopsDlcKey key;


    public UpdateStateModel()
    {
    }

    /**
     * The chunk list is copied, so the copy and other can gain chunks independently, while the key
     * and state are shared references.
     */
    public UpdateStateModel(UpdateStateModel other)
    {
        state = other.state;
        downloadedChunks = Lists.newArrayList(other.getDownloadedChunks());
        key = other.key;
    }

    public UpdateStateModel(ChopsDlcKey key)
    {
        this.key = key;
    }

    public void setState(UpdateState state)
    {
        this.state = state;
    }

    public UpdateState getState()
    {
        return state;
    }

    public ChopsDlcKey getKey()
    {
        return key;
    }


    public ImmutableList<FileSystemChunk> getDownloadedChunks()
    {
        return ImmutableList.copyOf(downloadedChunks);
    }

    /**
     * Copies the collection so later changes to the caller's collection do not affect this model.
     */
    public void setDownloadedChunks(Collection<FileSystemChunk> downloadedChunks)
    {
        this.downloadedChunks = new ArrayList<>(downloadedChunks);
    }

    public void addDownloadedChunk(FileSystemChunk chunk)
    {
        this.downloadedChunks.add(chunk);
    }
}
