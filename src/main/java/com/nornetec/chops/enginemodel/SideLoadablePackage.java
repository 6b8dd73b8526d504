/*
 * Bundles one sideloadable DLC package found on disk: the outer zip file, the entry inside it, the
 * DLC manifest it carries and the product manifest that goes with it.
 * DiscoveryResult.storeManifestFromSideloadable stores both manifests and turns the location pair
 * into a DlcSideloadInfo keyed by the DLC manifest's key.
 */
package com.nornetec.chops.enginemodel;

import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsProductManifestKey;

import java.io.File;

public class SideLoadablePackage {
    private final File outerZipFileLocation;
    private final String innerZipEntryName;
    private final ChopsDlcManifest<DisembodiedChunk> dlcManifest;
    private final ChopsProductManifest productManifest;

    public SideLoadablePackage(File outerZipFileLocation, String innerZipEntryName, ChopsDlcManifest<DisembodiedChunk> dlcManifest, ChopsProductManifest productManifest) {
        this.outerZipFileLocation = outerZipFileLocation;
        this.innerZipEntryName = innerZipEntryName;
        this.dlcManifest = dlcManifest;
        this.productManifest = productManifest;
    }

    public ChopsDlcManifest<DisembodiedChunk> getDlcManifest() {
        return dlcManifest;
    }

    /**
     * Both key getters read the key from the held manifest rather than from a stored copy.
     */
    public ChopsProductManifestKey getProductManifestKey() {
        return productManifest.getKey();
    }

    @Override
    public String toString() {
        // A DLC named maps at version v in packs/a.zip prints as "maps - v - packs/a.zip"; the
        // inner entry name is left out.
        return dlcManifest.getDlcName() + " - " + dlcManifest.getVersion() + " - " + outerZipFileLocation.getPath();
    }

    public File getOuterZipFileLocation() {
        return outerZipFileLocation;
    }

    public String getInnerZipEntryName() {
        return innerZipEntryName;
    }

    public ChopsProductManifest getProductManifest() {
        return productManifest;
    }

    public ChopsDlcKey getDlcKey() {
        return dlcManifest.getKey();
    }

}
