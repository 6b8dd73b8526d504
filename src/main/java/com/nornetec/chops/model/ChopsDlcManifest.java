/*
 * Describes one DLC version as a mutable, JSON-mappable manifest: its key, an ordered list of
 * ChopsFile entries of chunk type T, flags, localization property sets and keys of chained DLCs.
 * Constructors copy incoming collections into private ArrayLists, and the list getters return
 * immutable snapshots. Callers therefore change contents only through the setters and add methods.
 * Equality and hashing cover files, flags and key only, so localizations and chained DLCs do not
 * affect them. Version, name and package name are read through the key, and Jackson skips those
 * derived getters and unknown JSON properties.
 */
package com.nornetec.chops.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornetec.arielle.model.Version;
import com.nornetec.chops.types.ChopsDlcFlag;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChopsDlcManifest<T extends Chunk> implements ChopsManifest {

    private ChopsDlcKey key = ChopsDlcKey.UNKNOWN_INSTANCE;
    private ArrayList<ChopsFile<T>> chopsFiles = new ArrayList<ChopsFile<T>>();
    private ArrayList<ChopsDlcFlag> flags;
    private ArrayList<Properties> localizations;
    private ArrayList<ChopsDlcKey> chainedDlcs;

    /**
     * Passes a null key, which replaces the field's UNKNOWN_INSTANCE default, so the key stays
     * null until setKey or deserialization assigns one. equals and hashCode accept that null,
     * while getVersion and getDlcName dereference the key.
     */
    public ChopsDlcManifest() {
        this(null, ImmutableList.<ChopsFile<T>>of(), ImmutableList.<ChopsDlcFlag>of(), ImmutableList
            .<Properties>of(), ImmutableList.<ChopsDlcKey>of());
    }

    public ChopsDlcManifest(ChopsDlcKey key) {
        this(key, ImmutableList.<ChopsFile<T>>of());
    }
    
    /**
     * Copies key, flags, localizations and chained DLCs from a manifest of any chunk type but
     * starts with no files, so the copy can be refilled with files of chunk type T.
     */
    public ChopsDlcManifest(ChopsDlcManifest<? extends Chunk> source) {
        this(source.getKey(), ImmutableList.<ChopsFile<T>>of(), source.flags, source.localizations,
                source.chainedDlcs);
    }

    public ChopsDlcManifest(ChopsDlcKey key, Collection<ChopsFile<T>> chopsFiles) {
        this(key, chopsFiles, ImmutableList.<ChopsDlcFlag>of(), ImmutableList.<Properties>of(), ImmutableList
            .<ChopsDlcKey>of());
    }    

    public ChopsDlcManifest(ChopsDlcKey key, Collection<ChopsFile<T>> chopsFiles,
                            Collection<ChopsDlcFlag> flags, Collection<Properties> localizations,
                            List<ChopsDlcKey> chainedDlcs) {
        this.key = key;
        this.chopsFiles = new ArrayList<ChopsFile<T>>(chopsFiles);
        this.flags = new ArrayList<ChopsDlcFlag>(flags);
        this.localizations = new ArrayList<Properties>(localizations);
        this.chainedDlcs = new ArrayList<ChopsDlcKey>(chainedDlcs);
    }

    /**
     * Keeps the caller's list itself rather than a copy, unlike the constructors and the other
     * setters, so later changes to that list show through in this manifest.
     */
    public void setFlags(ArrayList<ChopsDlcFlag> flags) {
        this.flags = flags;
    }

    public ImmutableList<ChopsDlcFlag> getFlags() {
        return ImmutableList.copyOf(this.flags);
    }

    public ImmutableList<Properties> getLocalizations() {
        return ImmutableList.copyOf(this.localizations);
    }

    @Override
    public ChopsDlcKey getKey() {
        return this.key;
    }

    @JsonIgnore
    public ChopsDlcToProductBindingKey getChopsDlcToProductBindingKey() {
        return key.getChopsDlcToProductBindingKey();
    }

    public void setKey(ChopsDlcKey key) {
        // Rejects null with NullPointerException and an invalid key with IllegalArgumentException;
        // on either failure the current key stays unchanged.
        Preconditions.checkNotNull(key, "ChopsDlcKey is null");
        Preconditions.checkArgument(key.isValid(), "ChopsDlcKey is not valid " + key);

        this.key = key;
    }

    public ImmutableList<ChopsFile<T>> getChopsFiles() {
        return ImmutableList.copyOf(this.chopsFiles);
    }

    public void setChopsFiles(List<ChopsFile<T>> chopsFiles) {
        this.chopsFiles = new ArrayList<ChopsFile<T>>(chopsFiles);
    }

    /**
     * Hashes files, flags and key, the same fields that equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.chopsFiles == null) ? 0 : this.chopsFiles.hashCode());
        result = prime * result
                 + ((this.flags == null) ? 0 : this.flags.hashCode());
        result = prime * result + ((this.key != null) ? this.key.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChopsDlcManifest)) {
            return false;
        }
        // The cast is unchecked because type parameters are erased. Files are compared with
        // List.equals, element by element in order.
        @SuppressWarnings("unchecked")
        final ChopsDlcManifest<T> other = (ChopsDlcManifest<T>) obj;

        if (this.chopsFiles == null) {
            if (other.chopsFiles != null) {
                return false;
            }
        } else if (!this.chopsFiles.equals(other.chopsFiles)) {
            return false;
        }
        if (this.flags == null) {
            if (other.flags != null) {
                return false;
            }
        } else if (!this.flags.equals(other.flags)) {
            return false;
        }
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!this.key.equals(other.key)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows only the file count, and shows the flags only when the list is non-empty.
        return "{" + key + ", " + chopsFiles.size() + " files"
               + ((flags.isEmpty()) ? "" : ", flags=" + flags) + "}";
    }

    public void addFile(ChopsFile<T> chopsFile) {
        this.chopsFiles.add(chopsFile);
    }

    /**
     * Scans linearly for an exact path match; with duplicate paths the first file in list order
     * wins. Null means no match, the same as findFile.
     */
    public ChopsFile<T> getChopsFile(String path) {
        for (ChopsFile<T> chopsFile : this.chopsFiles) {
            if (chopsFile.getPath().equals(path)) {
                return chopsFile;
            }
        }
        return null;
    }

    @JsonIgnore
    public Version getVersion() {
        return getKey().getVersion();
    }

    @JsonIgnore
    public String getDlcName() {
        return getKey().getName();
    }

    public ImmutableList<ChopsDlcKey> getChainedDlcs() {
        return ImmutableList.copyOf(this.chainedDlcs);
    }

    public void setChainedDlcs(List<ChopsDlcKey> newDlcList) {
        chainedDlcs = new ArrayList<ChopsDlcKey>(newDlcList);
    }

    /**
     * Add chained DLC instance to manifest. Only one version of the same DLC can be chained at time.
     * 
     * @param dlc DLC to add
     */
    @JsonIgnore
    public void addChainedDlc(ChopsDlcKey dlc) {
        // Rebuilds the list without any entry of the same DLC name, then appends the new key, so a
        // replaced DLC moves to the end. For example, chained [a 1.0, b 2.0] plus a 1.1 gives [b
        // 2.0, a 1.1].
        ArrayList<ChopsDlcKey> temp = new ArrayList<>();

        for (ChopsDlcKey item : chainedDlcs) {
            if (!item.getName().equals(dlc.getName())) {
                temp.add(item);
            }
        }

        temp.add(dlc);

        chainedDlcs = temp;
    }

    @JsonIgnore
    public String getFilePackageName() {
        return getKey().getFilePackageName();
    }

    @Nullable
    public ChopsFile<T> findFile(String path) {
        for (ChopsFile<T> chopsFile : chopsFiles) {
            if (chopsFile.getPath().equals(path)) {
                return chopsFile;
            }
        }

        return null;
    }

}
