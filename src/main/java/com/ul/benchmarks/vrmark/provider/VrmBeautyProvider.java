/*
 * Tells the shared framework where this product keeps its files and what content it has. That is
 * the sideload folder on external storage, the DLC definitions and test DB taken from the
 * product's generated loaders, and a fixed result folder name. loadTestDb fills the static TestDb
 * that name lookups elsewhere read from.
 */
package com.ul.benchmarks.vrmark.provider;

import android.os.Environment;

import com.nornetec.arielle.model.testdb.TestDb;
import com.nornetec.arielle.model.testdb.generated.GeneratedTestDbLoader_VRMarkAndroid;
import com.nornetec.arielle.model.types.BenchmarkTestFamily;
import com.nornetec.arielle.productdb.DlcDefinition;
import com.nornetec.arielle.productdb.generated.GeneratedDlcDefinitionLoader_VRMarkAndroid;
import com.nornetec.flamenco.providers.BeautyProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ul.benchmarks.vrmark.VrmAndroidConstants;

import java.io.File;

/**
 * Sideload folder, DLC definitions, result folder and test DB of this product.
 */
public class VrmBeautyProvider implements BeautyProvider {

    /**
     * A bare folder name; the caller decides what it is resolved against.
     */
    private static final String RESULT_FOLDER_NAME = "results";

    /**
     * The product folder on external storage, beside the license key file.
     */
    @Override
    public File getSideloadsDirectory() {
        // For example <external storage root>/<product name>; the path is built on each call and
        // is not checked for existence.
        return new File(Environment.getExternalStorageDirectory(), VrmAndroidConstants.DMDIR_ON_SD_CARD);
    }

    @Override
    public ImmutableList<DlcDefinition> loadDlcData() {
        // A new generated loader is made on each call, and the list it returns is immutable.
        return new GeneratedDlcDefinitionLoader_VRMarkAndroid().getDlcsDefinitionForVersion();
    }

    @Override
    public String getResultFolderName() {
        return RESULT_FOLDER_NAME;
    }

    /**
     * This product's test families plus UNKNOWN, which the generated loader also holds (the
     * UNKNOWN test and result types that TestDb lookups return for names they do not know).
     */
    private static final ImmutableSet<BenchmarkTestFamily> TEST_FAMILIES =
            ImmutableSet.<BenchmarkTestFamily>builder()
                    .add(BenchmarkTestFamily.UNKNOWN)
                    .addAll(BenchmarkTestFamily.VRMA_TESTS)
                    .build();

    /**
     * Loads this product's test families from the generated loader. A failed load throws from
     * TestDb; otherwise returns whether every family is now loaded.
     */
    @Override
    public Boolean loadTestDb() {
        TestDb.load(TEST_FAMILIES, GeneratedTestDbLoader_VRMarkAndroid.class);
        // True only if every family in TEST_FAMILIES, UNKNOWN included, is among the loaded ones.
        return TestDb.getLoadedBenchmarkTestFamilies().containsAll(TEST_FAMILIES);
    }
}
