/*
 * Builds fixed test data for the chunked-download model: two small text chunks, the keys of
 * several DLCs and one test product, expected JSON texts, and factories that assemble these into
 * model objects. The data is built up in layers. Each chunk content becomes a DisembodiedChunk
 * whose lengths equal the content length. Those chunks form the lists for "file1" and "file2",
 * which fill DLC manifests, which fill product manifests, which fill a ChopsVersions. Every
 * factory builds new manifests on each call but reuses the same static keys and immutable chunk
 * lists. The one mutable shared state is versionUniqueCounter, which generateVersion advances.
 */
package com.nornetec.chops.util;

import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.structure.BooleanValue;
import com.nornetec.arielle.model.structure.ChangeBehaviour;
import com.nornetec.arielle.model.structure.IntegerValue;
import com.nornetec.arielle.model.structure.SettingClassifier;
import com.nornetec.arielle.model.structure.SettingTemplate;
import com.nornetec.arielle.model.structure.TextValue;
import com.nornetec.arielle.model.types.Product;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.chops.model.ChopsDlcManifest;
import com.nornetec.chops.model.ChopsFile;
import com.nornetec.chops.model.ChopsProductManifest;
import com.nornetec.chops.model.ChopsVersions;
import com.nornetec.chops.model.DisembodiedChunk;
import com.nornetec.chops.values.ChopsDlcKey;
import com.nornetec.chops.values.ChopsDlcToProductBindingKey;
import com.nornetec.chops.values.ChopsProductManifestKey;
import com.nornetec.chops.values.ChopsVersionsKey;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Holds only static members, so tests use the constants and factories directly without creating an
 * instance.
 */
public class ChopsModelTestUtil {

  /*
   * Test hash used to address the below constant test data.
   */
  public static final String TEST_CHUNK_HASH =
      "e333341d99fac1a5b0e795176cc707e0e2f8856327c9dc015ebb90b7b8cb12fc";

  /**
   * Is 31 characters long, counting the trailing newline, which is why testChunk and the JSON
   * texts carry length 31 for this chunk.
   */
  public static final String testChunkContent = "This is an official test chunk\n";

  /**
   * Adds " 2" to the first content, giving 33 characters, the length used for testChunk2 and its
   * JSON entries.
   */
  public static final String testChunk2Content = "This is an official test chunk 2\n";

  /*
   * Test hash used to address the below constant test data.
   */
  public static final String TEST_CHUNK2_HASH =
      "868CA13B51C6DD26D1E1CF2C8D0852DCD43C628CAB2EEDD83E90660ED0A66E0A".toLowerCase(Locale.ROOT);

  /*
   * Test chunk used to build test file and manifest.
   */
  public static final DisembodiedChunk testChunk = new DisembodiedChunk(TEST_CHUNK_HASH,
      testChunkContent.length(), testChunkContent.length());

  /*
   * Chunks needed to build test file 1.
   */
  public static final ImmutableList<DisembodiedChunk> TEST_FILE_1_CHUNKS =
      ImmutableList.of(testChunk);

  /*
   * Test chunk used to build test file and manifest.
   */
  public static final DisembodiedChunk testChunk2 =
      new DisembodiedChunk(TEST_CHUNK2_HASH, testChunk2Content.length(),
          testChunk2Content.length());

  /*
   * Chunks needed to build test file 2.
   */
  public static final ImmutableList<DisembodiedChunk> TEST_FILE_2_CHUNKS =
      ImmutableList.of(testChunk2, testChunk, testChunk, testChunk2);

  /**
   * Keys the DLC that getTestChainedDlcManifest builds with no files and only links to dlcKeyA and
   * dlcKeyB.
   */
  public static final ChopsDlcKey dlcKeyChained = new ChopsDlcKey("dlcChained", new Version("1.0.0"));
  /**
   * Keys the default test DLC. Its name and version 1.2.6 match the
   * "dlcA_000001_000002_000006_000000_______" key text in the JSON strings, where each version
   * part is zero-padded to six digits.
   */
  public static final ChopsDlcKey dlcKeyA = new ChopsDlcKey("dlcA", new Version("1.2.6"));
  /**
   * Is the second DLC placed in the test product manifests. Version 1.3.6 matches
   * "dlcB_000001_000003_000006_000000_______" in the product and versions JSON.
   */
  public static final ChopsDlcKey dlcKeyB = new ChopsDlcKey("dlcB", new Version("1.3.6"));
  /**
   * Is used by getTestIceStormDlcManifest, which builds a manifest with every list empty.
   */
  public static final ChopsDlcKey dlcIceStorm = new ChopsDlcKey("icestorm", new Version("1.0.0"));
  public static final ChopsDlcKey dlcIceStormExtreme = new ChopsDlcKey("icestormX", new Version("1.0.1"));
  public static final ChopsDlcKey dlcIceStormUnlimited = new ChopsDlcKey("icestormU", new Version("1.0.2"));

  /**
   * Holds only the DLC name with no version, unlike the ChopsDlcKey constants above.
   */
  public static final ChopsDlcToProductBindingKey dlcProductBindingKeyA = new ChopsDlcToProductBindingKey("dlcA");
  public static final ChopsDlcToProductBindingKey dlcProductBindingKeyB = new ChopsDlcToProductBindingKey("dlcB");

  /**
   * Has a fourth part with a text suffix. The product key text in the JSON shows it as
   * "000001_000002_000003_001246____s64".
   */
  public static final Version testProductVersion = new Version("1.2.3.1246s64");
  /**
   * Is the key shared by getTestDlcsManifest and getTestManifestNoFiles. The version-taking
   * factories build their own key from the version they are given.
   */
  public static final ChopsProductManifestKey testChopsProductManifestKey =
      new ChopsProductManifestKey(Product.TEST, testProductVersion);
  /**
   * Carries only the product, so one versions object covers every manifest version of
   * Product.TEST.
   */
  public static final ChopsVersionsKey testVersionsKey = new ChopsVersionsKey(Product.TEST);
  /**
   * Lays out the same DLC that getTestDlcManifest builds. It has no flags, localizations or
   * chained DLCs, and its file hash and checksum are null. It holds file1 with one 31-byte chunk,
   * and file2 with chunks in the order chunk2, chunk, chunk, chunk2. Compressed lengths equal the
   * plain lengths, as in the DisembodiedChunk constants. The hashes are spliced in from the
   * constants, so changing a hash constant keeps this text in step.
   */
  public static final String DLC_JSON_STRING =
      "{\n"
      + "  \"key\" : \"dlcA_000001_000002_000006_000000_______\",\n"
      + "  \"flags\" : [ ],\n"
      + "  \"chopsFiles\" : [ {\n"
      + "    \"path\" : \"file1\",\n"
      + "    \"hash\" : null,\n"
      + "    \"chunks\" : [ {\n"
      + "      \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
      + "      \"length\" : 31,\n"
      + "      \"compressedLength\" : 31\n"
      + "    } ],\n"
      + "    \"checksum\" : null\n"
      + "  }, {\n"
      + "    \"path\" : \"file2\",\n"
      + "    \"hash\" : null,\n"
      + "    \"chunks\" : [ {\n"
      + "      \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
      + "      \"length\" : 33,\n"
      + "      \"compressedLength\" : 33\n"
      + "    }, {\n"
      + "      \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
      + "      \"length\" : 31,\n"
      + "      \"compressedLength\" : 31\n"
      + "    }, {\n"
      + "      \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
      + "      \"length\" : 31,\n"
      + "      \"compressedLength\" : 31\n"
      + "    }, {\n"
      + "      \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
      + "      \"length\" : 33,\n"
      + "      \"compressedLength\" : 33\n"
      + "    } ],\n"
      + "    \"checksum\" : null\n"
      + "  } ],\n"
      + "  \"localizations\" : [ ],\n"
      + "  \"chainedDlcs\" : [ ]\n"
      + "}";

  /**
   * Lays out the manifest from getTestProductManifest(): the product key, then dlcA and dlcB in
   * that order, each with the same two files as DLC_JSON_STRING. It ends with an empty chainedDlcs
   * list and empty change notes.
   */
  public static final String PRODUCT_MANIFEST_JSON_STRING =
      "{\n"
          + "  \"key\" : \"product-test-000001_000002_000003_001246____s64\",\n"
          + "  \"dlcs\" : [ {\n"
          + "    \"key\" : \"dlcA_000001_000002_000006_000000_______\",\n"
          + "    \"flags\" : [ ],\n"
          + "    \"chopsFiles\" : [ {\n"
          + "      \"path\" : \"file1\",\n"
          + "      \"hash\" : null,\n"
          + "      \"chunks\" : [ {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      } ],\n"
          + "      \"checksum\" : null\n"
          + "    }, {\n"
          + "      \"path\" : \"file2\",\n"
          + "      \"hash\" : null,\n"
          + "      \"chunks\" : [ {\n"
          + "        \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
          + "        \"length\" : 33,\n"
          + "        \"compressedLength\" : 33\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
          + "        \"length\" : 33,\n"
          + "        \"compressedLength\" : 33\n"
          + "      } ],\n"
          + "      \"checksum\" : null\n"
          + "    } ],\n"
          + "    \"localizations\" : [ ],\n"
          + "    \"chainedDlcs\" : [ ]\n"
          + "  }, {\n"
          + "    \"key\" : \"dlcB_000001_000003_000006_000000_______\",\n"
          + "    \"flags\" : [ ],\n"
          + "    \"chopsFiles\" : [ {\n"
          + "      \"path\" : \"file1\",\n"
          + "      \"hash\" : null,\n"
          + "      \"chunks\" : [ {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      } ],\n"
          + "      \"checksum\" : null\n"
          + "    }, {\n"
          + "      \"path\" : \"file2\",\n"
          + "      \"hash\" : null,\n"
          + "      \"chunks\" : [ {\n"
          + "        \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
          + "        \"length\" : 33,\n"
          + "        \"compressedLength\" : 33\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK_HASH+"\",\n"
          + "        \"length\" : 31,\n"
          + "        \"compressedLength\" : 31\n"
          + "      }, {\n"
          + "        \"hash\" : \""+TEST_CHUNK2_HASH+"\",\n"
          + "        \"length\" : 33,\n"
          + "        \"compressedLength\" : 33\n"
          + "      } ],\n"
          + "      \"checksum\" : null\n"
          + "    } ],\n"
          + "    \"localizations\" : [ ],\n"
          + "    \"chainedDlcs\" : [ ]\n"
          + "  } ],\n"
          + "  \"chainedDlcs\" : [ ],\n"
          + "  \"changeNotes\" : \"\"\n"
          + "}";

  /**
   * Lays out getChopsVersions(): a key object holding only the product, and a single manifest.
   * Inside it, each DLC lists only key, flags, localizations and chainedDlcs, with no chopsFiles,
   * unlike the product manifest JSON.
   */
  public static final String VERSIONS_JSON_STRING =
      "{\n"
      + "  \"key\" : {\n"
      + "    \"product\" : \"test\"\n"
      + "  },\n"
      + "  \"manifests\" : [ {\n"
      + "    \"key\" : \"product-test-000001_000002_000003_001246____s64\",\n"
      + "    \"dlcs\" : [ {\n"
      + "      \"key\" : \"dlcA_000001_000002_000006_000000_______\",\n"
      + "      \"flags\" : [ ],\n"
      + "      \"localizations\" : [ ],\n"
      + "      \"chainedDlcs\" : [ ]\n"
      + "    }, {\n"
      + "      \"key\" : \"dlcB_000001_000003_000006_000000_______\",\n"
      + "      \"flags\" : [ ],\n"
      + "      \"localizations\" : [ ],\n"
      + "      \"chainedDlcs\" : [ ]\n"
      + "    } ],\n"
      + "    \"chainedDlcs\" : [ ],\n"
      + "    \"changeNotes\" : \"\"\n"
      + "  } ]\n"
      + "}";

  /**
   * Is seeded from the clock once, when the class loads, so separate test runs start from
   * different values. Within a run it only grows, through generateVersion.
   */
  static long versionUniqueCounter = System.currentTimeMillis();

  /**
   * Wraps one default product manifest, so it matches VERSIONS_JSON_STRING.
   */
  public static ChopsVersions getChopsVersions() {
    ChopsVersions result = new ChopsVersions(testVersionsKey);

    // Calls the no-argument overload, so the stored manifest is keyed by testProductVersion.
    result.putManifest(getTestProductManifest());

    return result;
  }

  /**
   * Builds the same DLC pair as getTestProductManifest() under the fixed
   * testChopsProductManifestKey, which uses the same product and version.
   */
  public static ChopsProductManifest getTestDlcsManifest() {
    ChopsProductManifest result = new ChopsProductManifest(testChopsProductManifestKey);

    ChopsDlcManifest dlcA = getTestDlcManifest();
    // Repeats the dlcA file layout under dlcKeyB, so both DLCs refer to the same chunk lists. Only
    // the keys tell them apart.
    ChopsDlcManifest dlcB =
        new ChopsDlcManifest(dlcKeyB, ImmutableList.of(
            new ChopsFile("file1", TEST_FILE_1_CHUNKS),
            new ChopsFile("file2", TEST_FILE_2_CHUNKS)));

    // Sets dlcA before dlcB. That order is the one PRODUCT_MANIFEST_JSON_STRING lists.
    result.setDlcs(ImmutableList.of(dlcA, dlcB));

    return result;
  }

  public static ChopsProductManifest getTestProductManifest() {
    return getTestProductManifest(testProductVersion);
  }

  /**
   * Lets tests make several product manifests that differ only in version, for example with
   * generateVersion, while keeping the dlcA and dlcB content.
   */
  public static ChopsProductManifest getTestProductManifest(Version version) {
    ChopsProductManifest result =
        new ChopsProductManifest(new ChopsProductManifestKey(Product.TEST, version));

    // Goes through getTestDlcManifest, so dlcA here always has dlcKeyA's name and version.
    ChopsDlcManifest dlcA = getTestDlcManifest();
    ChopsDlcManifest dlcB =
        new ChopsDlcManifest(dlcKeyB, ImmutableList.of(
            new ChopsFile("file1", TEST_FILE_1_CHUNKS),
            new ChopsFile("file2", TEST_FILE_2_CHUNKS)));

    result.setDlcs(ImmutableList.of(dlcA, dlcB));

    return result;
  }

  /**
   * Attaches dlcA and dlcB through addChainedDlc instead of setDlcs. The regular DLC list keeps
   * whatever the single-key constructor starts with.
   */
  public static ChopsProductManifest getTestProductManifestWithChainedDlcs(Version version) {
    ChopsProductManifest result =
        new ChopsProductManifest(new ChopsProductManifestKey(Product.TEST, version));

    result.addChainedDlc(new ChopsDlcManifest(dlcKeyA, ImmutableList.of(
        new ChopsFile("file1", TEST_FILE_1_CHUNKS),
        new ChopsFile("file2", TEST_FILE_2_CHUNKS))));

    // Is added after dlcA, so the chained entries follow the order A, then B.
    result.addChainedDlc(new ChopsDlcManifest(dlcKeyB, ImmutableList.of(
          new ChopsFile("file1", TEST_FILE_1_CHUNKS),
          new ChopsFile("file2", TEST_FILE_2_CHUNKS))));

    return result;
  }

  /**
   * Gives a product manifest for testProductVersion with no DLCs set.
   */
  public static ChopsProductManifest getTestProductManifestWithoutDlcs() {
      return getTestProductManifestWithoutDlcs(testProductVersion);
  }

  /**
   * Only creates the key and the manifest. No DLC or chained list is touched, so tests see the
   * constructor's defaults.
   */
  public static ChopsProductManifest getTestProductManifestWithoutDlcs(Version version) {
      return new ChopsProductManifest(new ChopsProductManifestKey(Product.TEST, version));
  }

  /**
   * Passes dlcKeyA's parts through the general overload. The result carries a new key equal in
   * name and version to dlcKeyA, not the dlcKeyA instance itself.
   */
  public static ChopsDlcManifest<DisembodiedChunk> getTestDlcManifest() {
    return getTestDlcManifest(dlcKeyA.getName(), dlcKeyA.getVersion());
  }

  /**
   * Gives any name and version the standard two-file layout: file1 with one chunk and file2 with
   * four chunks that reuse both hashes.
   */
  public static ChopsDlcManifest<DisembodiedChunk> getTestDlcManifest(String name,Version version) {
    ChopsDlcKey key = new ChopsDlcKey(name,version);

    return new ChopsDlcManifest<>(key, ImmutableList.of(
        new ChopsFile("file1", TEST_FILE_1_CHUNKS),
        new ChopsFile("file2", TEST_FILE_2_CHUNKS)));
  }

  /**
   * Starts from an empty file list, so this manifest only refers to other DLCs by key.
   */
  public static ChopsDlcManifest<DisembodiedChunk> getTestChainedDlcManifest() {
    ChopsDlcManifest<DisembodiedChunk> result =
        new ChopsDlcManifest<>(dlcKeyChained, ImmutableList.of());

    // Adds the chained keys in the order A, then B.
    result.addChainedDlc(dlcKeyA);
    result.addChainedDlc(dlcKeyB);

    return result;
  }

  /**
   * Builds dlcA's files plus two Properties objects passed together as the fourth constructor
   * argument. The second and fifth lists stay empty.
   */
  public static ChopsDlcManifest<DisembodiedChunk> getTestDlcManifestWithTestsAndLocalizations() {
    Properties props1 = new Properties();
    Properties props2 = new Properties();

    // Both Properties hold the same two names. Only the values differ, "en_US" with "Color"
    // against "en_UK" with "Colour", so a test can tell which entry it got.
    props1.setProperty("locale", "en_US");
    props1.setProperty("color", "Color");

    props2.setProperty("locale", "en_UK");
    props2.setProperty("color", "Colour");

    return new ChopsDlcManifest<>(dlcKeyA, ImmutableList.of(
            new ChopsFile("file1", TEST_FILE_1_CHUNKS),
            new ChopsFile("file2", TEST_FILE_2_CHUNKS)),
            ImmutableList.of(),
            ImmutableList.of(props1, props2),
            ImmutableList.of());
  }

  /**
   * Uses the five-argument constructor with all four lists empty, so this DLC has no files and
   * nothing else beyond its key.
   */
  public static ChopsDlcManifest<DisembodiedChunk> getTestIceStormDlcManifest() {
    return new ChopsDlcManifest<>(dlcIceStorm, ImmutableList.of(), ImmutableList.of(), ImmutableList.of(), ImmutableList.of());
  }

  /**
   * Builds 32 setting templates. Each one's locked flag, the second constructor argument, comes
   * from the parameter. There are 8 text, 12 boolean and 12 integer settings. Every integer value
   * allows 0 to Integer.MAX_VALUE, and every template uses ChangeBehaviour.NO_BEHAVIOUR.
   */
  private static Set<SettingTemplate> createIceStormBaseSettings(boolean lockedOnLaunchPadCheck) {
    SettingTemplate SETTING1 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.CONFIG_XML_PATH,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING2 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.BLOOM,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING3 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.DEPTH_FOG,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING4 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.MOTION_BLUR,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING5 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.TRILINEAR_FILTERING,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING6 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.QUALITY_TEXTURES,
                            new BooleanValue(false, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING7 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.QUALITY_POST_PROCESSING,
                            new BooleanValue(false, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING8 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.CULLING_ENABLED,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING9 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.DRAWING_ENABLED,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING10 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.FORCE_SINGLE_THREAD,
                            new BooleanValue(false, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    // Is the only template classified DEPENDS_ON_HW_INTERNAL. All the others are
    // CONSTANT_FOR_WORKLOAD.
    SettingTemplate SETTING11 =
        new SettingTemplate(SettingClassifier.DEPENDS_ON_HW_INTERNAL,
                            SettingType.THREAD_COUNT,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING12 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.LOOPING,
                            new BooleanValue(false, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING13 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.WATERMARK,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING14 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.LICENSE_KEY,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    // Has one of two non-zero integer defaults, 1280. The other is FIXED_FPS with 10.
    SettingTemplate SETTING15 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.RENDERING_RESOLUTION_WIDTH,
                            new IntegerValue(1280, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING16 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.LOOP_COUNT,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING17 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.LOADING_SCREEN_ENABLED,
                            new BooleanValue(true, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING18 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.EGL_MSAA,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING19 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.EGL_COLOR_BPP,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING20 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.EGL_DEPTH_BPP,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING21 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.FIRST_FRAME,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING22 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.FRAME_COUNT,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING23 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.OFFSCREEN_MODE,
                            new BooleanValue(false, lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING24 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.FIXED_FPS,
                            new IntegerValue(10, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING25 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.WRITE_BENCHMARK_RUN_XML_PATH,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING26 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.WRITE_SET_XML_PATH,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING27 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.IMAGE_DUMP_PATH,
                            new TextValue("", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING28 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.FPS_LOG_INTERVAL,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING29 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.IMAGE_DUMP_TIMES,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING30 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.TIMELINE_FIXED_FPS,
                            new IntegerValue(0, lockedOnLaunchPadCheck, 0, Integer.MAX_VALUE, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    // The two data file paths are the only text settings with non-empty defaults. All the other
    // text settings start as "".
    SettingTemplate SETTING31 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.DATA_FILE_PATH_1,
                            new TextValue("3DMark/data0001.dat", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    SettingTemplate SETTING32 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.DATA_FILE_PATH_2,
                            new TextValue("3DMark/data0002.dat", lockedOnLaunchPadCheck, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);

    // A LinkedHashSet keeps the SETTING1 to SETTING32 insertion order for iteration. Whether two
    // templates count as duplicates depends on SettingTemplate's equals.
    return Sets.newLinkedHashSet(Lists.newArrayList(SETTING1, SETTING2, SETTING3,
            SETTING4, SETTING5, SETTING6, SETTING7, SETTING8, SETTING9, SETTING10, SETTING11, SETTING12,
            SETTING13, SETTING14, SETTING15, SETTING16, SETTING17, SETTING18, SETTING19, SETTING20,
            SETTING21, SETTING22, SETTING23, SETTING24, SETTING25, SETTING26, SETTING27, SETTING28,
            SETTING29, SETTING30, SETTING31, SETTING32));
  }

  /**
   * Starts from a single unlocked CONFIG_XML_PATH template holding configXmlPath, then merges in
   * the caller's templates. With no custom settings, the result holds just that one template.
   */
  private static Set<SettingTemplate> createIceStormPerformanceCustomSettings(String configXmlPath, SettingTemplate... customSettings) {
    SettingTemplate SETTING1 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.CONFIG_XML_PATH,
                            new TextValue(configXmlPath, false, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);

    Set<SettingTemplate> result = Sets.newLinkedHashSet(Lists.newArrayList(SETTING1));
    // Removes first because Set.add keeps an existing equal element. Without this step, a custom
    // setting equal to SETTING1 under SettingTemplate's equals would leave the old instance in
    // place instead of the caller's.
    result.removeAll(Arrays.asList(customSettings));
    // Adds in varargs order, after SETTING1, so custom settings come last in iteration order.
    result.addAll(Arrays.asList(customSettings));
    return result;
  }

  /**
   * Starts from the 32 unlocked base settings and adds an unlocked CONFIG_XML_PATH template with
   * an empty path. The base set already holds a template built from the same arguments.
   */
  private static Set<SettingTemplate> createIceStormExtremeCustomSettings() {
    Set<SettingTemplate> result = createIceStormBaseSettings(false);
    SettingTemplate SETTING1 =
        new SettingTemplate(SettingClassifier.CONSTANT_FOR_WORKLOAD,
                            SettingType.CONFIG_XML_PATH,
                            new TextValue("", false, ImmutableList.of()),
                            ChangeBehaviour.NO_BEHAVIOUR);
    // Changes nothing if SettingTemplate's equals treats this as the base CONFIG_XML_PATH
    // template. The set then keeps 32 entries and the original instance.
    result.add(SETTING1);
    return result;
  }

  /**
   * Uses the single-key DLC constructor, so dlcA and dlcB have keys but no file list given. This
   * suits tests that need manifest structure without any chunk data.
   */
  public static ChopsProductManifest getTestManifestNoFiles() {
    ChopsProductManifest result = new ChopsProductManifest(testChopsProductManifestKey);

    ChopsDlcManifest dlcA = new ChopsDlcManifest(dlcKeyA);
    ChopsDlcManifest dlcB = new ChopsDlcManifest(dlcKeyB);

    result.setDlcs(ImmutableList.of(dlcA, dlcB));

    return result;
  }

   /**
    * Is synchronized on the class, so concurrent callers each read and increment
    * versionUniqueCounter once. No two calls in one run get the same counter value.
    */
   public synchronized static Version generateVersion () {
     // Splits a single counter value into the version's components
     String counter = Long.toString(versionUniqueCounter++);
     // For a counter of 1234567890123 the text is "1.1234.5678.90123". The digits beyond the
     // eighth all go into the last part. The split needs at least eight digits, or substring
     // throws, and a clock value in milliseconds supplies far more.
     return new Version (
         "1." +
         counter.substring(0,4) + "." +
         counter.substring(4,8) + "." +
         counter.substring(8));
   }
}
