/*
 * Holds the result of comparing one DLC-to-product binding's installed version with a target
 * version: the kind of update, both versions, classifier flags, parent bindings and total size.
 * Fields are final and set once by the constructor, and the getters expose them. The two key
 * methods combine the binding's name with either version. equals and hashCode agree on the same
 * six fields and leave the parents collection out, so two instances that differ only in parents
 * are equal. isChained and isSideloadable work out their answers from the update type and the
 * classifier set rather than storing them.
 */
package com.nornetec.chops.enginemodel;

import com.nornetec.arielle.model.Version;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Immutable POJO object describing update information for a product-DLC binding.
 */
@Immutable
public class UpdateInfo {

    /** Product-DLC binding */
    @Nonnull
    private final ChopsDlcToProductBindingKey productDlc;

    /** Type of update */
    @Nonnull
    private final UpdateType updateType;

    /** Currently installed version of the DLC. */
    @Nonnull
    private final Version currentlyInstalledVersion;

    /** DLC version to update to. */
    @Nonnull
    private final Version targetDlcVersion;

    /** Classifiers of this update. */
    @Nonnull
    private final ImmutableSet<UpdateClassifier> classifiers;

    /** Parent bindings of this DLC. */
    @Nonnull
    private final ImmutableCollection<ChopsDlcToProductBindingKey> parents;

    /** Total size of the DLC, in bytes */
    private final long totalDlcSizeBytes;

    public UpdateInfo(ChopsDlcToProductBindingKey productDlc,
                      UpdateType updateType,
                      Version currentlyInstalledVersion,
                      Version targetDlcVersion,
                      ImmutableSet<UpdateClassifier> classifiers,
                      @Nonnull ImmutableCollection<ChopsDlcToProductBindingKey> parents,
                      long totalDlcSizeBytes) {
        super();
        this.productDlc = productDlc;
        this.updateType = updateType;
        this.currentlyInstalledVersion = currentlyInstalledVersion;
        this.targetDlcVersion = targetDlcVersion;
        this.classifiers = classifiers;
        this.parents = parents;
        this.totalDlcSizeBytes = totalDlcSizeBytes;
    }

    public long getTotalDlcSizeBytes() {
        return totalDlcSizeBytes;
    }

    public Version getCurrentlyInstalledVersion() {
        return currentlyInstalledVersion;
    }

    public ChopsDlcToProductBindingKey getProductDlc() {
        return productDlc;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public boolean isSideloadable() {
        // True only when the classifier set holds SIDELOADABLE; other classifiers do not affect
        // the answer.
        return classifiers.contains(UpdateClassifier.SIDELOADABLE);
    }

    public boolean isChained() {
        // Delegates to UpdateType, which counts only the four chained variants as chained; UNKNOWN
        // and UNINSTALL are never chained.
        return updateType.isChained();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        UpdateInfo other = (UpdateInfo) obj;
        // Compares six fields and skips parents, which matches hashCode. updateType is compared by
        // identity because it is an enum.
        if (!classifiers.equals(other.classifiers)) return false;
        if (!currentlyInstalledVersion.equals(other.currentlyInstalledVersion)) return false;
        if (!productDlc.equals(other.productDlc)) return false;
        if (!targetDlcVersion.equals(other.targetDlcVersion)) return false;
        if (updateType != other.updateType) return false;
        if (totalDlcSizeBytes != other.totalDlcSizeBytes) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Seeds the hash with the binding's hash instead of 1, then folds in the same fields
        // equals uses, each step multiplied by 31. The long size goes through Long.hashCode, so
        // both halves of its bits count.
        int result = productDlc.hashCode();
        result = prime * result + updateType.hashCode();
        result = prime * result + currentlyInstalledVersion.hashCode();
        result = prime * result + classifiers.hashCode();
        result = prime * result + targetDlcVersion.hashCode();
        result = prime * result + Long.valueOf(totalDlcSizeBytes).hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(productDlc.getName());
        sb.append(" - ");
        sb.append(updateType);
        sb.append(" - ");
        sb.append(currentlyInstalledVersion);
        sb.append(" -> ");
        sb.append(targetDlcVersion);
        sb.append(" (");
        sb.append(totalDlcSizeBytes);
        sb.append(" bytes)");
        // The classifier group is appended only when the set is non-empty, so an unclassified
        // update ends with the byte count in parentheses.
        if (classifiers.size() > 0) {
            sb.append(" (");
            sb.append(Joiner.on(", ").join(classifiers));
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * @return A {@link ChopsDlcKey} for the target version (i.e. the resulting version after update is performed)
     */
    public ChopsDlcKey getTargetDlcKey() {
        // Builds a fresh key on each call from the binding's name and the target version; paired
        // with getCurrentDlcKey it gives the before and after keys of the same DLC.
        return new ChopsDlcKey(productDlc.getName(), targetDlcVersion);
    }

    /**
     * @return A {@link ChopsDlcKey} for the currently installed version.
     */
    public ChopsDlcKey getCurrentDlcKey() {
        return new ChopsDlcKey(productDlc.getName(), currentlyInstalledVersion);
    }

    public ImmutableSet<UpdateClassifier> getClassifiers() {
        return classifiers;
    }

    public Version getTargetDlcVersion() {
        return targetDlcVersion;
    }

    public ImmutableCollection<ChopsDlcToProductBindingKey> getParents() {
        return parents;
    }
}
