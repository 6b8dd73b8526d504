/*
 * Declares what a product build supplies to the app: a sideloads directory, DLC definitions, a
 * result folder name and a test-database load flag.
 */
package com.nornetec.flamenco.providers;

import com.nornetec.arielle.productdb.DlcDefinition;
import com.google.common.collect.ImmutableList;

import java.io.File;

public interface BeautyProvider {

    File getSideloadsDirectory();

    ImmutableList<DlcDefinition> loadDlcData();

    String getResultFolderName();

    Boolean loadTestDb();
}
